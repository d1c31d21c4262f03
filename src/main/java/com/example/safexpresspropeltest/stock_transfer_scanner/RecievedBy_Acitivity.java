/*
 * Confirms who received the stock transfer held in the local stocktransfer table, stamps that
 * receiver on every row of the current transfer type, uploads the rows, and shows the result for
 * each packet. The "sttype" preference picks one of two modes. In "tobr" mode the fields are
 * filled from preferences and locked, and a yes/no dialog makes the stored userid the receiver. In
 * any other mode the typed receiver id and password are first checked through the login API.
 * Either way the chain runs updateRcvdById, uploadDetails, UploadDataOnServer,
 * parseStockTransferResponse and getRemarkAdaptar, sharing strRecievby, stType, listrmk and
 * contactList; the result dialog's OK button clears the local data and opens the main menu.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.model.LoginRequest;
import com.example.safexpresspropeltest.model.LoginResponse;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferHelper;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecievedBy_Acitivity extends Activity {
    private String allResult = "";
    private String strdelete = "";
    private String response = "";
    private String error = "";

    private AlertDialog cdig, confirmDialog, remarkDialog;
    private Button btConfirm, btCancle;
    private EditText edtRecivedBr, edtRecievedby, edtPassword;
    private TextView tvFromBr, tvToBr, tvReceivedBy;
    private LinearLayout llFromBr, llToBr;
    /**
     * Map keys shared by the HashMap rows built in getRemarkAdaptar and the SimpleAdapter "from"
     * array, so each value lands in its matching text view.
     */
    private static final String waybill1 = "waybill";
    private static final String pktid1 = "pktid";
    private static final String remark1 = "remark";
    private String strRecievby, strPass, strMsg;
    private String userid;
    private JSONObject mainObj;
    private String toBranch = "";
    private String fromBranch = "";
    private SharedPreferences defaultPrefs;
    private CommonMethods cm;
    private StDao dbo = null;
    /**
     * Rows for the result list, built from listrmk; entries are only ever appended while this
     * activity lives.
     */
    private ArrayList<HashMap<String, String>> contactList;
    /**
     * Holds one result row per reply entry, plus one for each locally scanned packet the server
     * reply does not mention.
     */
    private ArrayList<Count_Pkt_waybillBean> listarry = new ArrayList<Count_Pkt_waybillBean>();
    private ArrayList<Remark_waybillBean> listrmk = new ArrayList<Remark_waybillBean>();
    private ProgressDialog pd = null;
    private Context ctx = null;
    private List<WbValidationData> wbList = new ArrayList<>();
    private SharedPreferences prefs = null;
    private String stType = "";
    private String fromBrId = "";
    private String toBrId = "";
    private HeaderNavigation headerNavigation;
    private String password;
    private ProgressDialog progressDialog;
    private RetroFitApiCaller retroFitApiCaller;
    private StockTransferOprs stOprs;

    /**
     * Reads the transfer mode, user and branch values from default preferences, sets up the form
     * for the mode, and wires the two buttons; any exception during setup is only printed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recievedby_activity);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(RecievedBy_Acitivity.this);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            stOprs = new StockTransferOprs(ctx);
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            stType = prefs.getString("sttype", "");
            userid = prefs.getString("userid", "");
            fromBrId = prefs.getString("frombrid", "");
            toBrId = prefs.getString("tobrid", "");

            llFromBr = (LinearLayout) findViewById(R.id.llFromBr);
            tvFromBr = (TextView) findViewById(R.id.tvFromBr);
            tvToBr = (TextView) findViewById(R.id.tvToBr);
            tvReceivedBy = (TextView) findViewById(R.id.tvReceivedBy);
            btConfirm = (Button) findViewById(R.id.bt_confirm);
            btCancle = (Button) findViewById(R.id.bt_cancl);
            edtRecivedBr = (EditText) findViewById(R.id.edt_recBr);
            edtRecievedby = (EditText) findViewById(R.id.edt_recby);
            edtPassword = (EditText) findViewById(R.id.edt_password);

            cm = new CommonMethods(RecievedBy_Acitivity.this);
            dbo = new StDao(RecievedBy_Acitivity.this);
            contactList = new ArrayList<HashMap<String, String>>();

            // Reads the same default preferences file as prefs; the branch names shown on screen
            // come from the keys frbranch1 and tobranch1.
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            fromBranch = defaultPrefs.getString("frbranch1", "");
            toBranch = defaultPrefs.getString("tobranch1", "");

            // In "tobr" mode the labels are swapped and all three fields are filled and locked.
            // The received branch shows toBranch, the "received by" field shows fromBranch, and
            // the password field shows the stored userid as plain text, so the user types nothing.
            if (stType.equalsIgnoreCase("tobr")) {
                tvFromBr.setText("Received Branch");
                tvToBr.setText("Transfer From");
                tvReceivedBy.setText("Received By");
                edtRecivedBr.setText(toBranch);
                edtRecivedBr.setEnabled(false);
                edtRecievedby.setText(fromBranch);
                edtRecievedby.setEnabled(false);
                edtPassword.setText(userid);
                edtPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                edtPassword.setEnabled(false);
            } else {
                // In any other mode only the received branch is filled; the receiver id and
                // password must be typed.
                edtRecivedBr.setText(toBranch);
            }

            btConfirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "tobr" mode goes straight to the upload confirmation with no credential
                    // check.
                    if (stType.equalsIgnoreCase("tobr")) {
                        sureToUploadData();
                    } else {
                        strRecievby = edtRecievedby.getText().toString().trim();
                        strPass = edtPassword.getText().toString().trim();
                        // An empty receiver or an empty password, after trimming, gives the same
                        // message and stops before any network call.
                        if (strRecievby.equals("")) {
                            cm.showMessage("Please enter your complete credentials");
                        } else {
                            if (strPass.equals("")) {
                                cm.showMessage("Please enter your complete credentials");
                            } else {
                                try {
                                    // The login call is made only when the network check passes;
                                    // any exception it throws is shown as a message.
                                    if (CheckNetworkState.isNetworkAvailable(RecievedBy_Acitivity.this)) {
                                        callWebService_Login(strRecievby, strPass, cm.getApkVersionCode(), cm.getApkVersionName());
                                    } else {
                                        cm.showMessage("Internet Connection Problem...");
                                    }
                                } catch (Exception e) {
                                    cm.showMessage("RecievedBy_Acitivity page: " + e.toString());
                                }
                            }
                        }
                    }
                }
            });

            btCancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecievedBy_Acitivity.this.finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the typed credentials, the app version code and name, and an empty IMEI to the login
     * API. The reply arrives later in the callback, so everything after a successful login runs
     * from onSuccess.
     */
    private void callWebService_Login(String username, String password, String versionCode, String versionName) {
        LoginRequest req = new LoginRequest();
        req.setUserid(username);
        req.setPassword(password);
        req.setAppversion(versionCode);
        req.setAppversionname(versionName);
        req.setImeino("");
        retroFitApiCaller.callUserLoginApi(req, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                LoginResponse response = (LoginResponse) dataGeneric.getGen();
                if (response != null) {
                    // A result other than "success" in any letter case counts as failed
                    // authentication; a null response object gets the retry toast instead.
                    if (response.getResult().equalsIgnoreCase("success")) {

                        SharedPreferences shPrf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        userid = shPrf.getString("userid", "");

                        // The receiver must be a different user from the one stored under
                        // "userid". If the typed id equals the stored one, the flow stops with the
                        // "not reciever" toast and nothing is written or uploaded.
                        if (!userid.equals(strRecievby)) {
                            updateRcvdById();
                        } else {
                            strMsg = "You are not reciever.";
                            popUpToast(strMsg);
                        }

                    } else {
                        cm.showMessage("Authentication UnSucessful");
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Writes strRecievby into recvdBy on every row whose sttype matches stType, then starts the
     * upload. Rows are counted first because the do/while below reads the first row right after
     * moveToFirst, which would fail on an empty cursor. For example, three "tobr" rows give three
     * updates and one upload; zero rows give the toast and no upload.
     */
    public void updateRcvdById() {
        try {
            dbo.open();
            int count = 0;
            Cursor c = dbo.db.rawQuery("select count(*) from stocktransfer where sttype=?", new String[]{stType});
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
            if (count != 0) {
                Cursor cur = dbo.db.rawQuery("select * from stocktransfer where sttype=?", new String[]{stType});
                // Row updates share one writable database opened through its own helper, while the
                // read cursor comes from dbo.
                SQLiteDatabase db = null;
                try {
                    db = new StockTransferHelper(RecievedBy_Acitivity.this).getWritableDatabase();
                    cur.moveToFirst();
                    String pktId = "";
                    do {
                        pktId = cur.getString(cur.getColumnIndex("pktid"));
                        ContentValues cValues = new ContentValues();
                        cValues.put("recvdBy", strRecievby);
                        // Each update is keyed by the packet id read from the row. SQLite matches
                        // column names without regard to case, so pktId here and pktid in the read
                        // are the same column.
                        db.update("stocktransfer", cValues, "pktId=?", new String[]{pktId});
                    } while (cur.moveToNext());
                } finally {
                    cur.close();
                    if (db != null) {
                        db.close();
                    }
                }
                // Upload runs only after every row is stamped, because uploadDetails reads recvdBy
                // back from these rows.
                uploadDetails();
            } else {
                strMsg = "No any record in database.";
                popUpToast(strMsg);
            }
        } catch (Exception e) {
            cm.showMessage("RecievedBy Activity page: " + e.toString());
        }
    }

    /**
     * Turns every stocktransfer row of the stored transfer type into one upload bean and sends
     * them all in a single request. Reading the type again from preferences uses the same key that
     * onCreate used for stType. The same count-first guard as in updateRcvdById keeps the do/while
     * off an empty cursor.
     */
    public void uploadDetails() {
        try {
            SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(ctx);
            String sttype = prfs.getString("sttype", "");
            String image = "null";
            JSONArray arr = new JSONArray();
            dbo.open();
            int count = 0;
            Cursor c = dbo.db.rawQuery("select count(*) from stocktransfer where sttype=?", new String[]{sttype});
            c.moveToFirst();
            count = c.getInt(0);
            c.close();
            if (count != 0) {
                Cursor cursor = dbo.db.rawQuery("select * from stocktransfer where sttype=?", new String[]{sttype});
                cursor.moveToFirst();
                mainObj = new JSONObject();
                StockTransferUploadRequest req = new StockTransferUploadRequest();
                List<StockTransferUploadBean> list = new ArrayList<>();
                StockTransferUploadBean bean = null;
                do {
                    bean = new StockTransferUploadBean();
                    bean.setWaybill(cursor.getString(cursor.getColumnIndex("waybillno")));
                    bean.setPktid(cursor.getString(cursor.getColumnIndex("pktid")));
                    bean.setPktcond(cursor.getString(cursor.getColumnIndex("pktcondval")));
                    bean.setFrombr(cursor.getString(cursor.getColumnIndex("frombr")));
                    bean.setTobr(cursor.getString(cursor.getColumnIndex("tobr")));
                    bean.setCrby(cursor.getString(cursor.getColumnIndex("crby")));
                    bean.setRecvdby(cursor.getString(cursor.getColumnIndex("recvdBy")));
                    // Every bean's image is the literal four-letter string "null", not a Java
                    // null.
                    bean.setImage(image);
                    bean.setStockMode(cursor.getString(cursor.getColumnIndex("stockmode")));
                    bean.setSe(cursor.getString(cursor.getColumnIndex("se")));
                    list.add(bean);
                } while (cursor.moveToNext());
                cursor.close();
                req.setDetail(list);
                UploadDataOnServer(req);
            } else {
                strMsg = "No any record in database.";
                popUpToast(strMsg);
            }
        } catch (Exception e) {
            cm.showMessage("RecievedBy_Acitivity page: " + e.toString());
        }
    }

    /**
     * Only a "success" result, in any letter case, is passed on to be parsed. Any other result is
     * shown together with the server message, and a missing response gives the retry toast.
     */
    private void UploadDataOnServer(StockTransferUploadRequest req) {
        retroFitApiCaller.callStockTransferUploadApi(req, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                StockTransferUploadResponse response = (StockTransferUploadResponse) dataGeneric.getGen();
                if (response != null) {
                    if (response.getResult().equalsIgnoreCase("success")) {
                        parseStockTransferResponse(response.getRstprocedure());
                    } else {
                        cm.showMessage(response.getResult() + " " + response.getMessage());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Builds one remark row per server reply entry, then checks each locally scanned packet of
     * stType against the reply's packet ids, ignoring case. A packet with no matching reply gets
     * its own row with the remark "Stock Already Transferred" and an empty request number. For
     * example, with local packets P1 and P2 and a reply naming only P1, listrmk ends as [P1 reply
     * row, P2 synthesized row]. The result dialog then opens.
     */
    public void parseStockTransferResponse(List<Rstprocedure> datalist) {
        try {
            String waybill = null;
            String remark = null;
            String pktid = null;
            String reqno = "";
            for (Rstprocedure fList : datalist) {
                waybill = fList.getWaybill();
                remark = fList.getRemark();
                pktid = fList.getPktid();
                reqno = fList.getReqno();
                listrmk.add(new Remark_waybillBean(waybill, pktid, remark, reqno));
            }

            stOprs.openDb();
            List<String> pktList = stOprs.getAllScannedPkgs(stType);
            stOprs.closeDb();


            if (pktList.size() > 0) {
                for (String pkt : pktList) {
                    boolean flag = false;
                    for (Remark_waybillBean replyBean : listrmk) {
                        if (pkt.equalsIgnoreCase(replyBean.getPktid())) {
                            flag = true;
                            break;
                        }
                    }
                    if (!flag) {
                        // The waybill is taken as the first eight characters of the packet id,
                        // e.g. "12345678001" gives "12345678". A packet id shorter than eight
                        // characters throws, and the catch below shows the message instead of the
                        // dialog.
                        String shortWaybill = pkt.substring(0, 8);
                        listrmk.add(new Remark_waybillBean(shortWaybill, pkt, "Stock Already Transferred", ""));
                    }
                }
            }

            getRemarkAdaptar();
        } catch (Exception e) {
            cm.showMessage("RecievedBy_Acitivity page: " + e.toString());
        }
    }

    /**
     * Shows a message that cannot be cancelled. Ok just closes it; Remove deletes all local stock
     * transfer data and opens the main menu.
     */
    public void confirmationPopup(final String msg) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setTitle("App Message");
            alertDialogBuilder.setMessage("" + msg);
            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    confirmDialog.dismiss();
                }
            });
            alertDialogBuilder.setNegativeButton("Remove", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stOprs.openDb();
                    stOprs.deleteStockTransferData();
                    stOprs.closeDb();
                    redirectToHome();
                }
            });
            confirmDialog = alertDialogBuilder.create();
            confirmDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the result list in a dialog that cannot be cancelled, with a header naming the
     * branches, the receiver and a transfer number. Only the confirm button leaves it, and that
     * button deletes the local data.
     */
    private void getRemarkAdaptar() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RecievedBy_Acitivity.this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View lView = getLayoutInflater().inflate(R.layout.remark_list, null);
        alertDialogBuilder.setView(lView);
        alertDialogBuilder.setCancelable(false);
        remarkDialog = alertDialogBuilder.create();
        Button btOk = (Button) lView.findViewById(R.id.remak_done);
        TextView txtHeader = (TextView) lView.findViewById(R.id.txtheader);

        ListView lv = (ListView) lView.findViewById(R.id.listRemark);
        String waybill = null;
        String remark = null;
        String pktid = null;
        String reqno = "";
        for (Remark_waybillBean contct : listrmk) {
            HashMap<String, String> contact = new HashMap<String, String>();
            waybill = contct.getWaybill();
            remark = contct.getRemark();
            pktid = contct.getPktid();
            // Only two exact server texts are recognised. "Inventory not available…" becomes
            // Rejected and "Successfully Updated" becomes Success; every other text, including the
            // synthesized "Stock Already Transferred", shows as Fail.
            if (remark.equals("Inventory not available for this waybill at logged in branch")) {
                remark = "Rejected";
            } else if (remark.equals("Successfully Updated")) {
                remark = "Success";
            } else {
                remark = "Fail";
            }

            // reqno ends as the request number of the last Success row in list order, or stays ""
            // when no row succeeded.
            if (remark.equalsIgnoreCase("success")) {
                reqno = contct.getReqno();
            }

            contact.put(waybill1, waybill);
            contact.put(remark1, remark);
            contact.put(pktid1, pktid);
            contactList.add(contact);
        }


        String[] from = {waybill1, pktid1, remark1};
        int[] to = {R.id.waybill_rmk, R.id.pktid_rmk, R.id.remark_rmk};

        ListAdapter adapter = new SimpleAdapter(RecievedBy_Acitivity.this, contactList, R.layout.waybill_remark_popup, from, to);
        lv.setAdapter(adapter);

        lv.setDividerHeight(3);
        txtHeader.setText("Stock Transfer from " + fromBranch + " to " + toBranch + ", Recv. by " + strRecievby + " Stock transfer No. " + reqno);

        // Deleting the local rows here means the same packets are not sent again; the main menu is
        // started after the delete.
        btOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stOprs.openDb();
                stOprs.deleteStockTransferData();
                stOprs.closeDb();
                redirectToHome();
            }
        });

        remarkDialog.getWindow().setLayout(100, 600);
        remarkDialog.show();
    }


    /**
     * Shows msg in white on the inflated custom toast layout, centred vertically with the given
     * x/y offsets, for the long duration.
     */
    public void popUpToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setTextColor(Color.WHITE);
        text.setText(msg);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void logout(View v) {
        new NavigateTo(RecievedBy_Acitivity.this).logout();
    }

    public void goback(View v) {
        finish();
    }

    public void redirectToHome() {
        startActivity(new Intent(RecievedBy_Acitivity.this, MainMenu.class));
    }

    /**
     * Asks for confirmation before uploading in "tobr" mode. Yes makes the stored userid the
     * receiver and runs the same update and upload chain as the login path; No only closes the
     * dialog.
     */
    public void sureToUploadData() {
        try {
            AlertDialog.Builder alertbox = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            alertbox.setTitle(AppMessages.CONFIRMATION);
            alertbox.setMessage(AppMessages.UPLOAD);
            alertbox.setCancelable(false);
            alertbox.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    strRecievby = userid;
                    updateRcvdById();
                }
            });
            alertbox.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cdig.dismiss();
                }
            });
            cdig = alertbox.create();
            cdig.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
