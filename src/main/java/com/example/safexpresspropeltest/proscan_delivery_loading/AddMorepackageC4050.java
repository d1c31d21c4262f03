/*
 * Screen for adding extra waybills to a delivery-loading tally. Waybills come in by tapping the
 * text field (scan type "M") or by a hardware-triggered barcode scan (scan type "S"). Both paths
 * validate the text and call getFetchLoadingdata, which rejects existing or duplicate waybills,
 * saves new ones locally and reloads the list through loadAdapter. Submit opens a confirmation
 * dialog that passes the collected waybills to DeliveryLoadingWorkflow, using tally, master,
 * assignee and loading ids read from default shared preferences in onCreate. loadAdapter2 stores
 * package details for the tally and shows a result dialog whose button clears the add-more tables
 * and opens the next scan screen.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("ALL")
public class AddMorepackageC4050 extends Activity {
    CheckconditionDb checkconditiondb;
    ImageView home, logout, homeImage;
    EditText ltEditText;
    Button submit;
    /**
     * Holds the duplicate-packet check result from getFetchLoadingdata; it is compared with "true"
     * (case ignored) only when the waybill is not already existing.
     */
    String result = "";
    DLTDba dltDba;
    ListView listViewloadingscan;
    TextView textViewveh, textViewtally, textViewnum, time_date;
    ListView list;
    AlertDialog alertDialog;

    String provltid = "";
    /**
     * Fixed values that loadAdapter2 writes into every detail row it saves, alongside the per-row
     * values from arraylist2.
     */
    String dmgcentr = "N";
    String statusnew = "New";
    String addlmfst = "N";
    String response = "";
    String status = "";
    String waybill = "";
    String tallyno = "";
    String asgnur = "";
    String crdt = "";
    String mastid = "";
    String data = "";
    String pktCondval = "0";
    String pktCondition = "Select";
    String offloadCondition = "Select";
    String offloadValue = "0";
    String scanPkg = null;
    String spinnerValue = "N";
    String remainstatus = "1";
    /**
     * Status passed to saveAddmorewaybill for every newly accepted waybill.
     */
    String wbStatus = "0";
    String wb = "";
    String addmorewaybill = "";
    String barCode = "";
    /**
     * Set to "M" by the text-field path or "S" by the scan callback before each lookup, and saved
     * by loadAdapter2 with each row; it stays null until the first entry.
     */
    String scanType = null;
    SharedPreferences sharedPreferences;

    /**
     * Rows shown in the main list, replaced from the database on every loadAdapter call.
     */
    ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();
    /**
     * Package detail rows; loadAdapter2 saves the current contents, then replaces the list with
     * per-waybill package counts read back for the tally.
     */
    ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();

    private MediaPlayer player = null;
    private Context ctx = null;
    private ProgressDialog pd = null;
    private DeliveryLoadingWorkflow deliveryLoadingWorkflow = null;
    private String wbLength = "";
    private String pkgsLength = "";

    /**
     * Stays null if getInstance throws, and then onResume, the key handlers and onPause skip all
     * scanner work.
     */
    public Barcode2DWithSoft mReader;
    ProgressDialog mProgressDialog;
    CommonMethods commonMethods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmorepackage);

        // Any exception during setup is printed and onCreate returns early, so the scanner is
        // never looked up and mReader stays null.
        try {
            ctx = this;
            dltDba = new DLTDba(this);
            commonMethods = new CommonMethods(this);
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");

            deliveryLoadingWorkflow = new DeliveryLoadingWorkflow(AddMorepackageC4050.this);

            homeImage = (ImageView) findViewById(R.id.homeImage);
            home = (ImageView) findViewById(R.id.home);
            logout = (ImageView) findViewById(R.id.logout);
            ltEditText = (EditText) findViewById(R.id.amltEditText);
            submit = (Button) findViewById(R.id.submit);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Missing preference keys become empty strings, so every later tally query then runs
            // with an empty tally number.
            tallyno = sharedPreferences.getString("tallyno", "");
            mastid = sharedPreferences.getString("mastid", "");
            asgnur = sharedPreferences.getString("asgnur", "");
            crdt = sharedPreferences.getString("crdt", "");
            provltid = sharedPreferences.getString("provltid", "");
            listViewloadingscan = (ListView) findViewById(R.id.amlistViewloadingscan);
            // Must run after tallyno is read and the list view is found, because it queries by
            // tally and sets the adapter on that view.
            loadAdapter();

            // The field starts unfocusable; the first tap makes it focusable in touch mode and
            // reads whatever text is already there, and empty text is ignored without a message.
            ltEditText.setFocusable(false);
            ltEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ltEditText.setFocusableInTouchMode(true);
                    wb = ltEditText.getText().toString();
                    scanType = "M";
                    if (wb.equalsIgnoreCase("")) {
                    } else {
                        // The length check accepts the entry only when its length appears as a
                        // whole number in the stored wb_length text. The entry must
                        // also pass the digits check before anything is looked up.
                        if (BasicValidation.lengthValidation(wbLength, wb.length()) && BasicValidation.digitsValidation(wb)) {
                            getFetchLoadingdata(wb);
                        } else {
                            commonMethods.customToast("", "wrong pkg scan, please scan again...");
                        }
                    }

                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dltDba.open();
                    // The upload dialog opens only when the check returns "true" (case ignored);
                    // any other value shows a message instead.
                    if (CheckconditionDb.checkUploadScanWayvill(tallyno).equalsIgnoreCase("true")) {
                        showpopup();
                    } else {
                        commonMethods.showMessage("No Add more Waybill no.");
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // A failure here is swallowed and leaves mReader null, so scanning stays off for this
            // screen.
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closed on every pause and reopened by InitTask on every resume, so the reader is held
        // only while the screen is in front.
        if (mReader != null) {
            mReader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReader != null) {
            new InitTask().execute();
        }
    }

    /**
     * Opens the reader off the UI thread and sets three reader parameters when open succeeds.
     * onPostExecute then registers mScanCallback back on the UI thread, whatever the open result
     * was.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            if (mReader != null) {
                result = mReader.open(AddMorepackageC4050.this);
                if (result) {
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // mypDialog is created in onPreExecute, which always runs before this method.
            mypDialog.cancel();

            if (mReader != null) {
                mReader.setScanCallback(mScanCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(AddMorepackageC4050.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A zero repeat count starts the scan only on the first key-down event, so holding the key
        // does not restart it; onKeyUp stops it.
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }


    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {

            // Null bytes play a sound and skip the lookup. Otherwise the first length bytes become
            // the text, decoded with the platform default charset.
            if (bytes != null) {
                barCode = new String(bytes, 0, length);

                ltEditText.setText(barCode);
                scanType = "S";
                // Unlike the text-field path, a scan that fails the length or digits check is
                // dropped without a message and stays in the field.
                if (BasicValidation.lengthValidation(wbLength, barCode.length()) && BasicValidation.digitsValidation(barCode)) {
                    String wb = ltEditText.getText().toString();
                    getFetchLoadingdata(wb);
                }

            } else {
                playPacketMismatchSound();
            }
        }
    };


    /**
     * An existing waybill takes precedence over a duplicate: if both checks return "true", only
     * "Existing Waybill." is shown. A waybill is saved only when neither check returns "true",
     * with a local timestamp on a 12-hour clock plus an AM/PM marker. The list reload and field
     * clearing run after every outcome.
     */
    public void getFetchLoadingdata(String wb) {
        dltDba.open();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        // This local timestamp shadows the crdt field, which keeps the preference value that
        // loadAdapter2 uses.
        String crdt = sdf.format(cal.getTime());
        result = CheckconditionDb.addmoreCheckWabill(tallyno, wb);
        if (CheckconditionDb.addmoreCheckWabillIsExisting(tallyno, wb).equalsIgnoreCase("true")) {
            playPacketMismatchSound();
            displayToast("Existing Waybill.");
        } else {
            if (result.equalsIgnoreCase("true")) {
                playPacketMismatchSound();
                displayToast("Duplicate Packets.");
            } else {
                dltDba.saveAddmorewaybill(wb, crdt, tallyno, wbStatus);
                playSound();
            }
        }
        loadAdapter();
        ltEditText.setText("");
    }

    /**
     * Asks for upload confirmation. OK needs a network connection: it reads this tally's waybills
     * through getMoreWabill and hands them to DeliveryLoadingWorkflow. Without a connection it
     * shows a message and leaves the dialog open. Cancel only dismisses.
     */
    private void showpopup() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Alert!");
        alertDialogBuilder.setCancelable(false);

        alertDialog = alertDialogBuilder.create();

        Button btok = (Button) dialogView.findViewById(R.id.btok);
        Button btcancel = (Button) dialogView.findViewById(R.id.btcancel);
        final TextView messg = (TextView) dialogView.findViewById(R.id.textalert);
        messg.setText("Are you sure upload record!");
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckNetworkState.isNetworkAvailable(AddMorepackageC4050.this)) {
                    dltDba.open();
                    addmorewaybill = CheckconditionDb.getMoreWabill(tallyno);
                    deliveryLoadingWorkflow.getAddMorePackage(mastid, addmorewaybill, provltid, tallyno, asgnur);
                    alertDialog.dismiss();
                } else {
                    commonMethods.showMessage("Internet Connection Problem...");
                }
            }
        });
        btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // The window size is set on the created dialog before show, as width 100 and height 600 in
        // pixels.
        alertDialog.getWindow().setLayout(100, 600);
        alertDialog.show();
    }


    /**
     * The previous player is released before a new one is created, so at most one MediaPlayer is
     * held by the activity at a time.
     */
    public void playSound() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.censorbeep);
        player.setVolume(100, 100);
        player.start();

    }

    public void playPacketMismatchSound() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(this, R.raw.success);
        player.setVolume(100, 100);
        player.start();

    }

    /**
     * Opens the database, reads this tally's add-more rows, closes it again and binds a fresh
     * adapter. On an exception the list keeps its previous adapter.
     */
    public void loadAdapter() {

        try {
            dltDba.open();
            arraylist = CheckconditionDb.getAddMoredataShow(tallyno);
            dltDba.close();
            AddMoreAdapter ca = new AddMoreAdapter(this, R.layout.add_more_item_adapter, arraylist);
            listViewloadingscan.setAdapter(ca);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Saves each row of arraylist2 into three stores with this screen's fixed values and shows a
     * toast with the first save's result. It then sets remainstatus on the tally's waybills,
     * reloads the package counts and shows the result dialog. An exception on any row stops the
     * remaining rows and skips the dialog.
     */
    public void loadAdapter2() {
        dltDba.open();
        try {
            for (Dlbean2 dl : arraylist2) {
                String provltid = dl.getProvltid();
                String waybillno = dl.getWaybillno();
                String waybillid = dl.getWaybillid();
                String pktid = dl.getPktid();
                String noofpkgs = dl.getNoofpkgs();
                String brnm = dl.getBrnm();
                String deliverygty = dl.getDeliverygty();
                String deliverystatus = dl.getDeliverystatus();
                String res = dltDba.saveAddmoredetails(provltid, tallyno, waybillno, waybillid, pktid, brnm, noofpkgs, deliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur, offloadCondition, offloadValue, scanPkg, deliverystatus, remainstatus);
                dltDba.saveDLoadingdataSecond(provltid, tallyno, waybillno, waybillid, pktid, brnm, noofpkgs, deliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur, offloadCondition, offloadValue, scanPkg, deliverystatus, scanType);
                dltDba.saveSpinner(waybillno, waybillid, pktid, spinnerValue, tallyno);
                Toast.makeText(this, "Add more Details:::" + res, Toast.LENGTH_LONG).show();
            }
            updateAddwaybill(tallyno);
            dltDba.open();
            updateAddwaybill(tallyno);
            arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
            showAddmoreDetails(arraylist2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups addmoredetail rows for the tally by waybill and sets remainstatus to "1" in
     * addmorewaybill for each waybill found. Example: detail rows for waybills A, A and B give two
     * groups and two updates. Each update opens its own helper on deliveryloading.db at version 5.
     * With no rows, getInt(0) throws after moveToFirst, the exception is printed, and "success" is
     * still returned, as in every case.
     */
    public String updateAddwaybill(String tallyno) {
        Cursor cursor = null;
        try {
            String query = "select count(waybillno) as pkhno, waybillno from addmoredetail" +
                    " where  tallyno=?  group by waybillno";

            // Reads through the static DLTDba.db, so dltDba.open must have run before this call.
            cursor = DLTDba.db.rawQuery(query, new String[]{tallyno});
            cursor.moveToFirst();
            cursor.getInt(0);
            do {
                String addwaybill = cursor.getString(cursor.getColumnIndex("waybillno"));
                String npkt = cursor.getString(cursor.getColumnIndex("pkhno"));
                DLTHelper dh = new DLTHelper(this,
                        "deliveryloading.db", null,
                        5);

                SQLiteDatabase db = dh.getWritableDatabase();
                ContentValues record = new ContentValues();
                record.put("remainstatus", "1");
                db.update("addmorewaybill", record, "waybillno=?", new String[]{addwaybill});
                db.close();
                dh.close();


            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "success";
    }

    /**
     * list must be assigned from the dialog view before addloadAdapter runs, since that method
     * sets its adapter on list.
     */
    private void showAddmoreDetails(ArrayList<Dlbean2> arraylist2) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_more_detail_item, null);
        alertDialogBuilder.setView(dialogView);
        alertDialogBuilder.setTitle("Result!");
        alertDialogBuilder.setCancelable(false);

        alertDialog = alertDialogBuilder.create();
        Button btnValidate = (Button) dialogView.findViewById(R.id.btnValidate);
        list = (ListView) dialogView.findViewById(R.id.listViewAddDeatils);
        addloadAdapter(tallyno);

        btnValidate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMorepackageC4050.this, ScanDeliveryLoadingC4050New.class);
                // Both add-more tables are emptied for this tally before the next scan screen
                // starts, so a later visit starts with no pending waybills.
                dltDba.removeAddMoareWaybill(tallyno);
                dltDba.removeAddMoarDetail(tallyno);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });

        alertDialog.getWindow().setLayout(100, 600);
        alertDialog.show();

    }

    /**
     * Clears arraylist2 and replaces it with fresh package counts for the tally. Returns null if
     * the query or adapter setup throws, and in that case the dialog list keeps no new adapter.
     */
    public AddmoredetailsitemAdapter addloadAdapter(String tallyno) {
        AddmoredetailsitemAdapter ca = null;
        try {
            arraylist2.clear();
            arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
            ca = new AddmoredetailsitemAdapter(this, R.layout.add_more_item_adapter, arraylist2);
            list.setAdapter(ca);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ca;
    }

    /**
     * Inflates the custom toast layout and shows it centred with an offset of 150 by 50 for the
     * long duration.
     */
    public void displayToast(String msg) {

        LayoutInflater inflator = getLayoutInflater();
        View layout = inflator.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        TextView tv = (TextView) layout.findViewById(R.id.textToShow);
        tv.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    //Back Button Method
    public void goback(View v) {
        finish();
        recreate();
    }

    //Logout Method
    public void logout(View v) {
        // Logout is handed entirely to NavigateTo.
        NavigateTo navigateTo = new NavigateTo(this);
        navigateTo.logout();
    }
}
