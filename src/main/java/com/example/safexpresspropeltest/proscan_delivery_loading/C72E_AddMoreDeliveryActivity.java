/*
 * Collects waybill numbers for the current tally, from the hardware barcode reader or typed into
 * the edit box, and stores them locally before uploading them. onCreate reads tallyno, mastid and
 * the other session values from default shared preferences, then init_HHG opens the reader, and
 * loadAdapter lists what is already stored. A trigger key or broadcast calls ScanBarcode, and the
 * ScanBack callback validates the decoded text and passes it to getFetchLoadingdata. That method
 * saves the waybill and refreshes the list. Submit asks for confirmation in showpopup and then
 * hands the joined waybills to DeliveryLoadingWorkflow. loadAdapter2 writes the rows held in
 * arraylist2 into several tables and shows a result dialog whose OK clears the add-more tables.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class C72E_AddMoreDeliveryActivity extends Activity {

    private String TAG = "MainActivity";

    public Barcode2DWithSoft mReader;
    private AlertDialog alertDialog;

    private DLTDba dba;
    private String barCode = "";

    private Button submit;
    private Barcode2DWithSoft barcode2DWithSoft = null;
    private HomeKeyEventBroadCastReceiver receiver;
    private CommonMethods cm;
    private String seldata = "ASCII";
    private EditText edt;
    private ListView list;
    private ListView listViewloadingscan;
    private  SharedPreferences prefs;
    /**
     * statusnew and addlmfst are fixed values written into every detail row that loadAdapter2
     * saves; tallyno keys every local query and delete in this class.
     */
    private String provltid = "", statusnew = "New", addlmfst = "N", tallyno = "";
    private String asgnur = "";
    private String crdt = "";
    private String mastid = "";
    private String data = "";
    /**
     * pktCondval, pktCondition, offloadCondition, offloadValue and scanPkg are never reassigned
     * here, so each saved detail row gets these defaults, with scanPkg as null.
     */
    private String pktCondval = "0";
    private String pktCondition = "Select";
    private String offloadCondition = "Select";
    private String offloadValue = "0";
    private String scanPkg = null;
    /**
     * spinnerValue goes to saveSpinner, and wbStatus is the status stored with each waybill saved
     * by getFetchLoadingdata; wb holds the last typed entry.
     */
    private String spinnerValue = "N", remainstatus = "1", wbStatus = "0", wb = "";
    private String result = "";
    private String addmorewaybill = "";
    /**
     * Set to "M" only by the typed-entry path; the scanner path leaves it unchanged before
     * loadAdapter2 passes it to saveDLoadingdataSecond.
     */
    private String scanType = null;

    /**
     * arraylist backs the main list of stored waybills; arraylist2 holds detail rows that
     * loadAdapter2 writes and then replaces with a fresh query result.
     */
    private ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();
    private ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();

    private String wbLength = "", pkgsLength = "";

    private Context ctx = null;
    private ProgressDialog pd = null;
    private DeliveryLoadingWorkflow deliveryLoadingWorkflow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmorepackage);
        try {
            ctx = this;
            dba = new DLTDba(this);
            cm = new CommonMethods(this);

            // Both length lists must be loaded before any entry is checked, because the manual and
            // scanner paths validate against wbLength.
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            deliveryLoadingWorkflow = new DeliveryLoadingWorkflow(this);

            edt = (EditText) findViewById(R.id.amltEditText);
            submit = (Button) findViewById(R.id.submit);

            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = prefs.getString("tallyno", "");
            mastid = prefs.getString("mastid", "");
            asgnur = prefs.getString("asgnur", "");
            crdt = prefs.getString("crdt", "");
            provltid = prefs.getString("provltid", "");
            listViewloadingscan = (ListView) findViewById(R.id.amlistViewloadingscan);
            init_HHG();
            loadAdapter();
            // Starting non-focusable makes the first tap fire the click listener instead of
            // opening the keyboard. That click, with empty text, only enables touch focus so the
            // user can type. A later tap submits the typed text.
            edt.setFocusable(false);
            edt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt.setFocusableInTouchMode(true);
                    wb = edt.getText().toString();
                    scanType = "M";
                    if (!wb.equalsIgnoreCase("")) {
                        // Length is checked by exact list item: the entry's length must equal one
                        // of the lengths in the stored wb_length value. With wb_length "9,10", a
                        // 10-character entry passes because "10" is listed in it. Only all-digit
                        // entries are then accepted.
                        if (BasicValidation.lengthValidation(wbLength, wb.length()) && BasicValidation.digitsValidation(wb)) {
                            getFetchLoadingdata(wb);
                        } else {
                            cm.customToast("", "wrong pkg scan, please scan again...");
                        }
                    }

                }
            });


            submit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database is opened before CheckconditionDb is queried, following the
                    // same open-then-query order used by every other method here.
                    dba.open();
                    String count = CheckconditionDb.checkUploadScanWayvill(tallyno);
                    if (count.equalsIgnoreCase("true")) {
                        showpopup();
                    } else {
                        cm.showMessage("No Add more Waybill no.");

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registers the receiver for the reader's key-down broadcast and opens the reader on a
     * background thread through InitTask. Scans only work once InitTask reports success.
     */
    public void init_HHG() {
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter("com.rscja.android.KEY_DOWN"));

        InitTask inittask = new InitTask();
        inittask.execute();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Stops any running scan and releases the reader, and unregisters the receiver registered
        // in init_HHG so it does not outlive the activity.
        if (barcode2DWithSoft != null) {
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Vibrates the device for 100 milliseconds.
     */
    void vibrate3() {
        Vibrator vib;
        vib = (Vibrator) this.getSystemService(this.VIBRATOR_SERVICE);
        vib.vibrate(100);
    }


    /**
     * Reacts only to the reader's KEY_DOWN broadcast; a Keycode extra of 280 or ENTER starts a
     * scan, and any other code is ignored.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";// home key
        static final String SYSTEM_RECENT_APPS = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.rscja.android.KEY_DOWN")) {
                int keyCode = intent.getIntExtra("Keycode", 0);
                boolean keyDown = intent.getBooleanExtra("Pressed", false);

                switch (keyCode) {
                    case 280:
                    case KeyEvent.KEYCODE_ENTER:

                        ScanBarcode();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Starts a scan and then attaches ScanBack; the decoded result arrives asynchronously in
     * ScanBack.onScanComplete, not from this call.
     */
    private void ScanBarcode() {
        if (barcode2DWithSoft != null) {
            Log.i(TAG, "ScanBarcode");
            barcode2DWithSoft.scan();

            barcode2DWithSoft.setScanCallback(ScanBack);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any of these key codes starts a scan. Requiring a repeat count of 0 means that holding
        // the key triggers one scan instead of one per auto-repeat event.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {
            ScanBarcode();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing key 139 stops the scan started on its key-down; other key releases fall
        // through to the default handling.
        if ((keyCode == 139) && event.getRepeatCount() == 0) {
            if (barcode2DWithSoft != null) {
                barcode2DWithSoft.stopScan();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    /**
     * A length below 1 means no barcode: -1 shows "Scan cancel", 0 shows "Scan TimeOut", and other
     * values are only logged. Otherwise the bytes are decoded with the seldata charset ("ASCII")
     * and shown in the edit box. The text is saved only if it passes the same length and digits
     * checks as typed entry. A scan that fails the checks stays on screen with no error toast,
     * unlike the typed path.
     */
    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytedata) {
            if (length < 1) {
                if (length == -1) {
                    edt.setText("Scan cancel");
                } else if (length == 0) {
                    edt.setText("Scan TimeOut");
                } else {

                    Log.i(TAG, "Scan fail");
                }

            } else {
                barCode = "";
                try {

                    Log.i("Ascii", seldata);
                    barCode = new String(bytedata, 0, length, seldata);
                    edt.setText(barCode);
                    if (BasicValidation.lengthValidation(wbLength, barCode.length()) && BasicValidation.digitsValidation(barCode)) {
                        // The text is read back from the edit box, which was just set to barCode,
                        // so the value is the same decoded string.
                        String wb = edt.getText().toString();
                        getFetchLoadingdata(wb);
                    }

                } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
                    localUnsupportedEncodingException.printStackTrace();
                }

            }
        }
    };


    /**
     * onPreExecute shows a non-dismissable spinner, doInBackground opens the reader off the main
     * thread, and onPostExecute applies reader parameters only when the open succeeded. In every
     * case onPostExecute toasts the outcome and cancels the spinner.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (barcode2DWithSoft != null) {
                result = barcode2DWithSoft.open(ctx);
                Log.i(TAG, "open=" + result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                barcode2DWithSoft.setParameter(6, 1);
                barcode2DWithSoft.setParameter(22, 0);
                barcode2DWithSoft.setParameter(23, 0x37);
                barcode2DWithSoft.setParameter(402, 1);
                Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, "fail", Toast.LENGTH_SHORT).show();
            }
            mypDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ctx);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    /**
     * Saves one waybill for the current tally with a 12-hour timestamp carrying an AM/PM marker.
     * The list is reloaded and the edit box cleared on every outcome, saved or rejected.
     */
    public void getFetchLoadingdata(String wb) {

        dba.open();
        Calendar calander = Calendar.getInstance();
        SimpleDateFormat simpledateformat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        String date = simpledateformat.format(calander.getTime());
          // Stored in the result field, so after this call result holds the duplicate-check
          // outcome for the last waybill entered.
          result = CheckconditionDb.addmoreCheckWabill(tallyno, wb);
        String veryfyWaybill = CheckconditionDb.addmoreCheckWabillIsExisting(tallyno, wb);
        // The existing-waybill check comes first, so a number that fails both checks reports
        // "Existing Waybill." and never "Duplicate Packets.". Only when neither check returns
        // "true" is the waybill saved with wbStatus "0".
        if (!veryfyWaybill.equalsIgnoreCase("true")) {
            if (!result.equalsIgnoreCase("true")) {
                 dba.saveAddmorewaybill(wb, date, tallyno, wbStatus);
                cm.playSound();
            } else {
                cm.playPacketMismatchSound();
                displayToast("Duplicate Packets.");
            }
        } else {

            cm.playPacketMismatchSound();
            displayToast("Existing Waybill.");
        }

        // loadAdapter closes dba, so the database is left closed after each entry even though this
        // method opened it.
        loadAdapter();
        edt.setText("");
    }

    // for show alert dailog for upload delivery data
    private void showpopup() {
        try {

            // Builds a modal confirmation dialog from the alert layout; it cannot be dismissed by
            // tapping outside it, only by its OK or cancel buttons.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            LayoutInflater layoutInflater = ((Activity) ctx).getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.alert, null);
            alertDialogBuilder.setView(dialogView);
            alertDialogBuilder.setTitle("Alert!");
            alertDialogBuilder.setCancelable(false);
            alertDialog = alertDialogBuilder.create();
            final Button b = (Button) dialogView.findViewById(R.id.btok);
            Button cancel = (Button) dialogView.findViewById(R.id.btcancel);
            TextView wabilno = (TextView) dialogView.findViewById(R.id.textalert);
            wabilno.setText("Are you sure upload record!");

            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the dialog stays open with a message, so the user can
                    // retry. With a network, the stored waybills for the tally are fetched as one
                    // string and passed with the session values to the workflow before the dialog
                    // closes.
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        dba.open();
                        addmorewaybill = CheckconditionDb.getMoreWabill(tallyno);
                        deliveryLoadingWorkflow.getAddMorePackage(mastid, addmorewaybill, provltid, tallyno, asgnur);
                        alertDialog.dismiss();
                    } else {
                        cm.showMessage("Internet Connection Problem...");
                    }
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            // Fixes the dialog window at 100 by 600 pixels before it is shown.
            alertDialog.getWindow().setLayout(100, 600);
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the database, reads the stored waybills for the tally, closes it again, and installs a
     * new adapter each time, so every call rebuilds the list from the database.
     */
    public void loadAdapter() {
        try {
            dba.open();
            arraylist = CheckconditionDb.getAddMoredataShow(tallyno);
            dba.close();
            AddMoreAdapter adapter = new AddMoreAdapter(ctx, R.layout.add_more_item_adapter, arraylist);
            listViewloadingscan.setAdapter(adapter);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * For each row in arraylist2 this saves an add-more detail record, a second loading record and
     * a spinner record, and toasts the string returned by saveAddmoredetails. It then marks the
     * waybills through updateAddwaybill, reloads the per-waybill counts into arraylist2 and shows
     * them in the result dialog. An exception part way through the loop skips the remaining rows,
     * but rows already written stay saved.
     */
    public void loadAdapter2(){
        String provltid = "", waybillno = "", waybillid = "", pktid = "", noofpkgs = "", brnm = "", deliverygty = "",
                deliverystatus = "";

        dba.open();
        try {

                for ( Dlbean2 dlbean2:arraylist2) {
                    provltid = dlbean2.getProvltid();
                    waybillno=dlbean2.getWaybillno();
                    waybillid = dlbean2.getWaybillid();
                    pktid = dlbean2.getPktid();
                    noofpkgs = dlbean2.getNoofpkgs();
                    brnm = dlbean2.getBrnm();
                    deliverygty = dlbean2.getDeliverygty();
                    deliverystatus = dlbean2.getDeliverystatus();
                    String d =dba.saveAddmoredetails(provltid,tallyno, waybillno, waybillid, pktid, brnm, noofpkgs, deliverygty,pktCondval, pktCondition, crdt, statusnew,
                            addlmfst, asgnur, offloadCondition, offloadValue, scanPkg,deliverystatus,remainstatus);
                    dba.saveDLoadingdataSecond(provltid, tallyno, waybillno, waybillid, pktid, brnm,noofpkgs, deliverygty, pktCondval, pktCondition, crdt, statusnew,
                            addlmfst, asgnur, offloadCondition, offloadValue, scanPkg, deliverystatus,scanType);
                    dba.saveSpinner(waybillno, waybillid, pktid, spinnerValue, tallyno);
                    Toast.makeText(ctx, "Add more Details:::" + d, Toast.LENGTH_LONG).show();

                }
                updateAddwaybill(tallyno);
                // The second updateAddwaybill call runs after reopening dba, against the same
                // tally rows as the first.
                dba.open();
                updateAddwaybill(tallyno);
                ArrayList<Dlbean2> listdata=CheckconditionDb.addmoreDetailPecketCount(tallyno);
                arraylist2=listdata;
                showAddmoreDetails(listdata);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Groups addmoredetail rows of the tally by waybillno and sets remainstatus to "1" on the
     * addmorewaybill rows of each grouped waybill. Each group opens its own writable handle on
     * deliveryloading.db, version 5. With no matching rows, cursor.getInt throws on the empty
     * cursor and the exception is caught, so the method returns "success" even then.
     */
    public String updateAddwaybill(String tallyno) {

        try {
            Cursor cursor = DLTDba.db.rawQuery("select count(waybillno) as pkhno, waybillno from addmoredetail where  " +
                    " tallyno=?  group by waybillno ", new String[]{tallyno});

            cursor.moveToFirst();
            int pkt=cursor.getInt(0);
            do {
                String waybill = cursor.getString(cursor.getColumnIndex("waybillno"));
                String pkgscount = cursor.getString(cursor.getColumnIndex("pkhno"));

                SQLiteDatabase db = new DLTHelper(ctx, "deliveryloading.db", null,5).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("remainstatus", "1");
                db.update("addmorewaybill", values, "waybillno=?", new String[]{waybill});
            } while (cursor.moveToNext());


        } catch (Exception e) {

            e.printStackTrace();
        }
        return "success";
    }

    // shows the add more result list in a dialog
    private void showAddmoreDetails(final ArrayList<Dlbean2> listdata2) {
       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
         LayoutInflater layoutInflater = ((Activity) ctx).getLayoutInflater();
         View dialogView = layoutInflater.inflate(R.layout.add_more_detail_item, null);
         alertDialogBuilder.setView(dialogView);
         alertDialogBuilder.setTitle("Result!");
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        final Button ok = (Button) dialogView.findViewById(R.id.btnValidate);
        list = (ListView) dialogView.findViewById(R.id.listViewAddDeatils);
        addloadAdapter(tallyno);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
              final Intent intent = new Intent(ctx, ScanDeliveryLoadingC4050New.class);
                dba.removeAddMoareWaybill(tallyno);
                dba.removeAddMoarDetail(tallyno);

                startActivity(intent);
                alertDialog.dismiss();
            }
        });
        alertDialog.getWindow().setLayout(100, 600);
        alertDialog.show();
    }

    /**
     * Requires list to be set first, as showAddmoreDetails does. arraylist2 is cleared and then
     * replaced by the per-waybill count query. The method returns null if the query or adapter
     * setup throws.
     */
    public AddmoredetailsitemAdapter addloadAdapter(String tallyno) {
        AddmoredetailsitemAdapter adapter =null;
        try {
            arraylist2.clear();
            ArrayList<Dlbean2> listdata=CheckconditionDb.addmoreDetailPecketCount(tallyno);
            arraylist2=listdata;
           adapter = new AddmoredetailsitemAdapter(ctx, R.layout.add_more_item_adapter, arraylist2);
            list.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return adapter;
    }
    //print error messages in custom toast
    public void displayToast(String amess) {

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.my_custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout)

        );

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(amess);

        // Toast...
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }


    public void goback(View view) {

        finish();
        recreate();
    }

    // log the user out
    public void logout(View view) {
        new NavigateTo(ctx).logout();
    }


}
