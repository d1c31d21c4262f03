/*
 * Shows the local loading tallies stored on the device and opens a scanning screen for the one the
 * user taps. The rows come from LocalLoadingWorkflow, which reads the tally table through MyDao.
 * When that table is empty on start, or when Refresh is pressed with a network, the table is
 * cleared and refilled from the server list API for the stored branch id, and the list is reloaded
 * in the success callback. Tapping a row copies its fields into the activity, saves them to shared
 * preferences and a header row, then starts the activity chosen by device model.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.LLTListRes;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class LocalLoadingList extends Activity implements AdapterView.OnItemClickListener {

    private String branchid = "";
    private String userId = "";
    private ListView list;
    private MyDao dba;
    private ArrayList<LocalsubItemBean> arrylist = new ArrayList<>();
    /**
     * tallyNo through provltid hold the row last tapped in onItemClick and are read by
     * loadAdapter2; they stay empty until a row is tapped.
     */
    private String tallyNo = "";
    private String vehicleNo = "";
    private String mfstdate = "";
    private String user = "";
    private String tobr = "";
    private String frombr = "";
    private String provltid = "";
    private String crdt = "";
    private String hubbrmustid = "";
    /**
     * dmgcentr and status1 are never reassigned in this class, so every header saved by
     * databaseInsert gets "N" and "New".
     */
    private String dmgcentr = "N";
    private String status1 = "New";
    private SharedPreferences sp = null;
    private CommonMethods_Lcl cm;
    private CommonMethods cmt = null;
    private Button refresh;
    private LocalLoadingWorkflow llw = null;
    private RetroFitApiCaller retroFitApiCaller;
    private Context ctx = null;
    private HeaderNavigation headerNavigation;
    private ProscanApplication pa = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_loading_activity);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            pa = (ProscanApplication) getApplicationContext();
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            branchid = sp.getString("branchid", "");
            // The hub branch of each saved header is the logged-in branch; a missing preference
            // leaves both values as empty strings.
            hubbrmustid = branchid;
            userId = sp.getString("userid", "");

            llw = new LocalLoadingWorkflow(LocalLoadingList.this);
            list = (ListView) findViewById(R.id.ListfirstLoading);
            list.setOnItemClickListener(this);
            cm = new CommonMethods_Lcl(LocalLoadingList.this);
            cmt = new CommonMethods(LocalLoadingList.this);
            dba = new MyDao(LocalLoadingList.this);

            // crdt is taken once, in onCreate, so every header saved from this screen carries the
            // same creation time. SSS prints milliseconds as three digits: 7 ms prints as 007 and
            // 123 ms as 123.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            crdt = sdf.format(c.getTime());
            refresh = (Button) findViewById(R.id.lclRefresh);
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only when the network is reachable, so when offline the
                    // stored tallies stay on screen and only the network message is shown.
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        dba.open();
                        dba.deleteLocalTallyList();
                        dba.close();
                        callLocalLoadingList_WS(branchid, userId);

                        // This reload runs right after the delete and again in the success
                        // callback. Because the local list was just deleted, the screen shows no
                        // rows until the server reply arrives.
                        loadAdapter();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });
            // Stored data comes first; the server is called only when the local table has no rows,
            // so a non-empty stored list is shown without any network call.
            arrylist = llw.getLocalLoadingList();
            if (arrylist == null || arrylist.size() == 0) {
                if (CheckNetworkState.isNetworkAvailable(ctx)) {
                    dba.open();
                    dba.deleteLocalTallyList();
                    dba.close();
                    callLocalLoadingList_WS(branchid, userId);
                } else {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }
        } catch (Exception e) {
            cmt.showMessage("Main Method Error : " + e.toString());
        }
        // Runs even when setup threw, so the list shows whatever the local table holds now; the
        // server reply, which arrives later, triggers another reload.
        loadAdapter();
    }

    /**
     * After the first load, arrylist is the workflow's own list object. Clearing it here also
     * clears the workflow's copy, and getLocalLoadingList then refills that same object. An empty
     * result removes the previous adapter.
     */
    public void loadAdapter() {
        try {
            arrylist.clear();
            arrylist = llw.getLocalLoadingList();
            if (arrylist.size() > 0) {
                LocalloadingAdapter adapter = new LocalloadingAdapter(LocalLoadingList.this, R.layout.localloading_subitem_1, arrylist);
                list.setAdapter(adapter);
            } else {
                list.setAdapter(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows msg_data in a cancelable dialog, with the message and the button text in the same
     * colour; the OK handler is empty, so pressing it only dismisses the dialog.
     */
    public void showMessage(String msg_data) {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(LocalLoadingList.this);
            Spannable wordtoSpan = new SpannableString(msg_data);
            wordtoSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")), 0, msg_data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setMessage(wordtoSpan);
            Spannable word = new SpannableString(Html.fromHtml("<b>" + "OK" + "</b>"));

            // The span end of 2 matches the two characters of "OK"; a longer label would need a
            // longer span.
            word.setSpan(new ForegroundColorSpan(Color.parseColor("#005128")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setCancelable(true);
            builder.setPositiveButton(word, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // position indexes arrylist, the same list the adapter was built from in loadAdapter,
            // so the tapped row and the item read here match as long as no reload happened in
            // between.
            frombr = arrylist.get(position).getFormBr();
            tallyNo = arrylist.get(position).getTallyNo();
            vehicleNo = arrylist.get(position).getVehicle();
            mfstdate = arrylist.get(position).getMfstdate();
            user = arrylist.get(position).getUser();
            tobr = arrylist.get(position).getToBr();
            provltid = arrylist.get(position).getProvltid();
            loadAdapter2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdapter2() {
        try {
            Intent intent = null;
            // The scanning screen depends on the device model
            String model = Build.MODEL;
            // Build.MODEL is compared without regard to case against fixed model names; any model
            // not listed falls through to NormalAndroidDevices, so intent is never null when the
            // extras are added.
            if (model.equalsIgnoreCase("C4050") || model.equalsIgnoreCase("C4050-Q4") || model.equalsIgnoreCase("C4000")) {
                intent = new Intent(LocalLoadingList.this, LocaldataTally_ScanC4050.class);
            } else if (model.equalsIgnoreCase("GT-500") || model.equalsIgnoreCase("PD450")) {
                intent = new Intent(LocalLoadingList.this, GT500LocalLoadingActivity.class);
            } else if (model.equalsIgnoreCase("hhg") || model.equalsIgnoreCase("C72") || model.equalsIgnoreCase("C76") || model.equalsIgnoreCase("c72e")) {
                intent = new Intent(LocalLoadingList.this, LLTScanningActivity.class);
            } else if (model.equalsIgnoreCase("SQ51C") || model.equalsIgnoreCase("i6300")) {
                intent = new Intent(LocalLoadingList.this, UrovoLLTScanActivity.class);
            } else if (model.equalsIgnoreCase("TC25") || model.equalsIgnoreCase("TC26") || model.equalsIgnoreCase("i6310")) {
                intent = new Intent(LocalLoadingList.this, TC25LocalLoadingActivity.class);
            } else {
                intent = new Intent(LocalLoadingList.this, NormalAndroidDevices.class);
            }
            // The user extra is the selected row's user, while the "user" preference below stores
            // the logged-in userId.
            intent.putExtra("tallyNo", tallyNo);
            intent.putExtra("vehicleNo", vehicleNo);
            intent.putExtra("mfstdate", mfstdate);
            intent.putExtra("user", user);
            intent.putExtra("provltid", provltid);

            SharedPreferences.Editor editor = sp.edit();
            editor.putString("tallyno", tallyNo);
            editor.putString("vehicleno", vehicleNo);
            editor.putString("mfstdate", mfstdate);
            editor.putString("user", userId);
            editor.putString("provltid", provltid);
            // commit writes the preferences synchronously, so they are stored before the scan
            // screen starts.
            editor.commit();
            // The header is saved before startActivity; databaseInsert catches its own failures
            // and only shows a toast, so the scan screen opens even when the insert failed.
            databaseInsert(frombr, tallyNo, vehicleNo, mfstdate, user, tobr, provltid, dmgcentr, status1, crdt, hubbrmustid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database, saves one header row and closes the database in finally, so the
     * connection is closed whether or not the save throws.
     */
    public void databaseInsert(String frombr, String tallyNo, String vehicleNo, String mfstdate, String user, String tobr, String provltid, String dmgcentr, String status1, String crdt, String hubbrmustid) {
        try {
            dba.open();
            dba.saveLocalLoadingheader(frombr, tallyNo, vehicleNo, mfstdate, user, tobr, provltid, dmgcentr, status1, crdt, hubbrmustid);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
        } finally {
            dba.close();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Requests the tally list for branchId. Only a reply whose status equals "success", ignoring
     * case, is saved under the logged-in userId and shown; any other status shows the server's
     * message, and a null body shows a retry message.
     */
    public void callLocalLoadingList_WS(String branchId, String user) {
        retroFitApiCaller.callLLTListApi(branchId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                LLTListRes gen = (LLTListRes) dataGeneric.getGen();
                if (gen != null) {
                    if (gen.getStatus().equalsIgnoreCase("success")) {
                        llw.saveLocalLoadingList(gen.getData(),userId);
                        loadAdapter();
                    } else {
                        cm.showMessage(gen.getMessage());
                    }

                } else {
                    cm.showMessage("Api or Network issue, please try again...");
                }
            }
        });
    }


}
