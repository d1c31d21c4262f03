/*
 * Collects extra waybill numbers for the current tally, either decoded by a hardware scanner or
 * typed into the edit field, stores them locally and uploads them on submit. The session values
 * (tallyno, mastid, asgnur, crdt, provltid) are read once from default shared preferences in
 * onCreate and passed to every database call. A scan goes getBarcode → barcodeValidation →
 * getFetchLoadingdata, which saves the waybill only if it is neither existing nor duplicate and
 * then refreshes the list through loadAdapter. The scan engine is started in onResume and stopped
 * in onPause, and the trigger keys start or stop a single scan. Submit asks for confirmation, then
 * DeliveryLoadingWorkflow.getAddMorePackage sends the stored waybills.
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
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements BarcodeListener so the scanner device objects built in initScannerDevice can deliver
 * each decoded string to getBarcode.
 */
public class DLTAddMoreScanningActivity extends Activity implements BarcodeListener{

    private EditText edt;
    private ListView listViewloadingscan,list;
    private Button submit;

    /**
     * statusnew and addlmfst are fixed values written into every row saved by loadAdapter2; the
     * empty strings are filled from preferences in onCreate.
     */
    private String provltid="",statusnew="New",addlmfst="N",tallyno="",asgnur="",crdt="",mastid="",data="";

    /**
     * Defaults copied into each saved row: the packet and offload conditions start as
     * "0"/"Select", spinnerValue "N" goes to saveSpinner, and wbStatus "0" is stored with every
     * scanned waybill.
     */
    private String pktCondval="0",pktCondition="Select",offloadCondition="Select",
            offloadValue="0",scanPkg=null,spinnerValue="N",remainstatus="1",wbStatus="0",wb="",result="",addmorewaybill="";
    /**
     * Set to "M" only when the edit field is tapped; until then loadAdapter2 passes null to
     * saveDLoadingdataSecond.
     */
    private String scanType=null;

    /**
     * Rows shown in the main list; loadAdapter replaces the whole list from the database on each
     * refresh.
     */
    private ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();
    /**
     * Package rows that loadAdapter2 writes to the local tables, later replaced by the packet
     * counts shown in the result dialog.
     */
    private  ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();
    private DLTDba dba;
    private Context ctx;

    /**
     * wbLength is the list of allowed waybill lengths that every typed or scanned number is
     * checked against.
     */
    private String wbLength="",pkgsLength="";
    private CommonMethods cm;
    private SharedPreferences sp1;
    /**
     * Shared by showpopup and showAddmoreDetails, so a button dismisses whichever dialog was
     * created most recently.
     */
    private AlertDialog dialog;
    private ProgressDialog pd=null;
    private DeliveryLoadingWorkflow dlw = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addmorepackage);
        try{
            ctx = this;
            // Opened before each use of the database in this class; loadAdapter closes it again
            // after reading.
            dba=new DLTDba(this);
            cm = new CommonMethods(DLTAddMoreScanningActivity.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            dlw = new DeliveryLoadingWorkflow(this);

            edt = (EditText)findViewById(R.id.amltEditText);
            submit = (Button)findViewById(R.id.submit);

            // Read once, so a later change to these preferences has no effect until the activity
            // is created again.
            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno","");
            mastid = sp1.getString("mastid", "");
            asgnur = sp1.getString("asgnur", "");
            crdt = sp1.getString("crdt", "");
            provltid = sp1.getString("provltid", "");

            listViewloadingscan = (ListView) findViewById(R.id.amlistViewloadingscan);
            loadAdapter();
            // The field takes no focus until the first tap, so that tap both enables typing and
            // validates the current text, which is empty at first and so does nothing.
            edt.setFocusable(false);
            edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    edt.setFocusableInTouchMode(true);
                    // Example: typing "1234567890" with wb_length "10" passes and is saved;
                    // "12345A7890" fails the digits check and plays the mismatch sound.
                    wb = edt.getText().toString();
                    scanType="M";
                    if(!wb.equalsIgnoreCase("")){
                        // Length check is an exact match against the lengths listed in the stored
                        // wb_length text, e.g. "10,12" accepts lengths 10 and 12 and no others.
                        if(BasicValidation.lengthValidation(wbLength, wb.length()) && BasicValidation.digitsValidation(wb)) {
                            getFetchLoadingdata(wb);
                        } else {
                            cm.customToast("","wrong pkg scan, please scan again...");
                            cm.playPacketMismatchSound();
                        }
                    }
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    // The query result is a string, and only "true" (any case) opens the
                    // confirmation popup.
                    if(CheckconditionDb.checkUploadScanWayvill(tallyno).equalsIgnoreCase("true")){
                        showpopup();
                    } else {
                        cm.showMessage("No Add more Waybill no.");
                    }
                }
            });
            // Only builds the device object; the engine itself is started by onResume, which runs
            // after onCreate.
            initScannerDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String deviceModel = "";
    private String deviceName = "";
    private String barCode = "";
    private int deviceOSVersion;
    private C4050ScannerDevice c4050Device = null;
    public Barcode2DWithSoft mReader;
    private C72_C72E_V11_ScannerDevice c72Device = null;

    private boolean isC4050Device = false;
    private boolean isC72Device = false;

    /**
     * Picks the scanner class by model name, ignoring case; any other model leaves both flags
     * false, so the scan calls do nothing and only typed entry works.
     */
    public void initScannerDevice(){
        try{
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();


            if(deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72") || deviceModel.equalsIgnoreCase("C76")
                    || deviceModel.equalsIgnoreCase("c72e")) {
                c72Device = new C72_C72E_V11_ScannerDevice(ctx,this);
                // The flag is set after the constructor returns, so a constructor that throws
                // leaves the flag false.
                isC72Device = true;
            } else if(deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4") || deviceModel.equalsIgnoreCase("C4000")){
                c4050Device = new C4050ScannerDevice(ctx,this);
                isC4050Device = true;
            }
        }catch(Exception r){
            r.printStackTrace();
        }
    }

    // must be call onResume.
    public void startTheScanEngine(){
        if(isC4050Device && c4050Device !=null){
            c4050Device.initChainwayC4050Context();
        } else if(isC72Device && c72Device !=null){
            c72Device.init_HHG();
        }
    }

    public void startScanning(){
        try{
            if(isC72Device){
                c72Device.start();
            } else if(isC4050Device){
                c4050Device.startScann();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void stopScanning(){
        try{
            if(isC72Device){
                c72Device.stop();
            } else if(isC4050Device){
                c4050Device.stopScan();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void getBarcode(String sean) {
        if(sean!=null && sean.length()>0 && !sean.equalsIgnoreCase("fail")){
            barCode = sean;
            edt.setText(sean);
            barcodeValidation(sean);
        } else{
            cm.playPacketMismatchSound();
        }
    }

    // hardware scan trigger keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking getRepeatCount() == 0 means holding the key starts one scan, not one per key
        // repeat; the matching key-up stops it.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == 280 || keyCode == 293)
                && event.getRepeatCount() == 0) {
            startScanning();
            return true;
        }
        // Every other key keeps the default Activity behaviour.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == 280 || keyCode == 293)
                && event.getRepeatCount() == 0) {
            stopScanning();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    // must be call onPause.
    public void stopTheScanEngine(){
        if(isC4050Device && c4050Device!=null){
            c4050Device.onPause();
        }  else if(isC72Device && c72Device !=null){
            c72Device.close();
        }
    }

    /**
     * Unlike the tap path, a number that fails length or digit validation here is dropped
     * silently, with no sound or toast.
     */
    public void barcodeValidation(String scanCode) {
        barCode = scanCode;
        edt.setText(scanCode);
        if (BasicValidation.lengthValidation(wbLength, barCode.length()) && BasicValidation.digitsValidation(barCode)) {
            getFetchLoadingdata(edt.getText().toString());
        }
    }

    /**
     * Checks the existing-waybill result first, so a number that is both existing and duplicate is
     * reported as "Existing Waybill."; only a number passing both checks is saved with the current
     * time.
     */
    public void getFetchLoadingdata(String wb){
        dba.open();
        Calendar calendar = Calendar.getInstance();
        // Twelve-hour time with an AM/PM marker in the device's default locale; this string is
        // stored as the scan time.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        String dateTime = sdf.format(calendar.getTime());

        result = CheckconditionDb.addmoreCheckWabill(tallyno, wb);
        String result2 = CheckconditionDb.addmoreCheckWabillIsExisting(tallyno,wb);
        if(!result2.equalsIgnoreCase("true")) {
            if (!result.equalsIgnoreCase("true")) {
                dba.saveAddmorewaybill(wb, dateTime, tallyno, wbStatus);
                cm.playSound();
            }else {
                cm.playPacketMismatchSound();
                displayToast("Duplicate Packets.");
            }
        } else {
            cm.playPacketMismatchSound();
            displayToast("Existing Waybill.");
        }
        // Runs in all three outcomes, so the list always reflects the database and the field is
        // cleared for the next scan.
        loadAdapter();
        edt.setText("");
    }

    /**
     * Confirmation dialog for the upload; nothing is sent until OK is pressed.
     */
    private void showpopup() {
        try{
            AlertDialog.Builder builder=new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            View layout=((Activity) ctx).getLayoutInflater().inflate(R.layout.alert,null);
            builder.setView(layout);
            builder.setTitle("Alert!");
            builder.setCancelable(false);
            dialog = builder.create();

            Button btok=(Button)layout.findViewById(R.id.btok);
            Button btcancel=(Button)layout.findViewById(R.id.btcancel);
            TextView textalert = (TextView)layout.findViewById(R.id.textalert);
            textalert.setText("Are you sure upload record!");
            btok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Without a network the dialog stays open, so the user can retry OK once
                    // connected.
                    if(CheckNetworkState.isNetworkAvailable(ctx)) {
                        dba.open();
                        // The stored add-more waybills for this tally are fetched at click time
                        // and passed as returned to the upload call.
                        addmorewaybill = CheckconditionDb.getMoreWabill(tallyno);
                        dlw.getAddMorePackage(mastid,addmorewaybill,provltid,tallyno,asgnur);
                        dialog.dismiss();
                    } else {
                        cm.showMessage("Internet Connection Problem...");
                    }
                }
            });

            btcancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Width and height are set to fixed values before show().
            dialog.getWindow().setLayout(100,600);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Reads the rows into memory before closing the database, so the adapter does not depend on
     * the open connection.
     */
    public void loadAdapter(){
        try{
            dba.open();
            arraylist = CheckconditionDb.getAddMoredataShow(tallyno);
            dba.close();
            AddMoreAdapter adapter = new AddMoreAdapter(ctx,R.layout.add_more_item_adapter,arraylist);
            listViewloadingscan.setAdapter(adapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each row in arraylist2, writes the same package into the add-more detail table, the
     * second loading table and the spinner table with the default status fields, and shows a toast
     * with the result of the first save.
     */
    public void loadAdapter2(){
        dba.open();
        try{
            for(Dlbean2 i:arraylist2){
                String provltid =  i.getProvltid();
                String rpwaybillno =  i.getWaybillno();
                String rpwaybillid =  i.getWaybillid() ;
                String rppktid =  i.getPktid();
                String rpnoofpkgs =  i.getNoofpkgs();
                String rpbrnm =  i.getBrnm();
                String rpdeliverygty = i.getDeliverygty();
                String rpdeliverystatus =  i.getDeliverystatus();



                String resval  = dba.saveAddmoredetails(provltid, tallyno, rpwaybillno, rpwaybillid, rppktid, rpbrnm,
                        rpnoofpkgs, rpdeliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur,
                        offloadCondition, offloadValue, scanPkg, rpdeliverystatus, remainstatus);

                dba.saveDLoadingdataSecond(provltid, tallyno, rpwaybillno, rpwaybillid, rppktid, rpbrnm,
                        rpnoofpkgs, rpdeliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur,
                        offloadCondition, offloadValue, scanPkg, rpdeliverystatus, scanType);

                dba.saveSpinner(rpwaybillno, rpwaybillid ,rppktid,spinnerValue,tallyno);
                Toast.makeText(ctx, "Add more Details:::"+resval, Toast.LENGTH_LONG).show();
            }
            updateAddwaybill(tallyno);
            dba.open();
            updateAddwaybill(tallyno);
            // Replaces the package list with per-waybill packet counts before showing the result
            // dialog.
            arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
            showAddmoreDetails(arraylist2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each distinct waybill in addmoredetail for this tally, sets remainstatus to "1" on
     * addmorewaybill rows with that waybill number; the update filters by waybillno alone.
     * Exceptions are printed and "success" is returned either way.
     */
    public String updateAddwaybill(String tallyno) {
        try {
            // Grouping by waybillno yields one row per waybill with its row count in pkhno.
            Cursor cursor4 = DLTDba.db.rawQuery("select count(waybillno) as pkhno, waybillno from addmoredetail where  tallyno=?  group by waybillno", new String[] { tallyno });

            cursor4.moveToFirst();
            cursor4.getInt(0);
            do {
                String waybillno = cursor4.getString(cursor4
                        .getColumnIndex("waybillno"));
                cursor4.getString(cursor4
                        .getColumnIndex("pkhno"));

                // The update goes through a helper opened on "deliveryloading.db" at version 5,
                // once for each waybill, not through the DLTDba.db handle used by the query.
                DLTHelper helper = new DLTHelper(ctx, "deliveryloading.db", null, 5);
                SQLiteDatabase sdb = helper.getWritableDatabase();

                ContentValues cv = new ContentValues();
                cv.put("remainstatus", "1");
                sdb.update("addmorewaybill", cv, "waybillno=?",
                        new String[] { waybillno });

            } while (cursor4.moveToNext());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "success";
    }

    /**
     * Result dialog listing packet counts; OK clears both add-more tables for the tally before
     * opening the loading screen, so scanning here later starts from an empty list.
     */
    private void showAddmoreDetails(ArrayList<Dlbean2> listarry2) {
        AlertDialog.Builder builder=new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View layout=((Activity) ctx).getLayoutInflater().inflate(R.layout.add_more_detail_item,null);
        builder.setView(layout);
        builder.setTitle("Result!");
        builder.setCancelable(false);
        dialog = builder.create();

        Button btok=(Button)layout.findViewById(R.id.btnValidate);
        list = (ListView)layout.findViewById(R.id.listViewAddDeatils);

        // Needs list, which is assigned just above, because addloadAdapter sets its adapter on
        // that view.
        addloadAdapter(tallyno);
        btok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ScanDeliveryLoadingC4050New.class);
                dba.removeAddMoareWaybill(tallyno);
                dba.removeAddMoarDetail(tallyno);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        dialog.getWindow().setLayout(100,600);
        dialog.show();
    }

    /**
     * Reloads the packet counts into arraylist2 and binds them to the dialog list; returns null if
     * the query or binding throws.
     */
    public AddmoredetailsitemAdapter addloadAdapter(String tallyno){
        AddmoredetailsitemAdapter addmoreitemadapter = null;
        try {
            arraylist2.clear();
            arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
            addmoreitemadapter = new AddmoredetailsitemAdapter(DLTAddMoreScanningActivity.this,R.layout.add_more_item_adapter,arraylist2);
            list.setAdapter(addmoreitemadapter);
        }catch(Exception pap){
            pap.printStackTrace();
        }
        return addmoreitemadapter;
    }

    /**
     * Shows the message in the custom toast layout, centred and offset by 150 and 50, for the long
     * duration.
     */
    public void displayToast(String disp) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.my_custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout));
        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(disp);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);

        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Takes a View so it can serve as a click handler; it only closes this screen.
     */
    public void goback(View v) {
        finish();
    }
    public void logout(View v) {

        // Logout is delegated entirely to NavigateTo.
        NavigateTo nt = new NavigateTo(ctx);
        nt.logout();
    }

}
