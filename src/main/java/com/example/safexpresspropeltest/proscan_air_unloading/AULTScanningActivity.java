/*
 * Runs the air-unloading scan screen for one tally. It reads the tally details from the launching
 * intent, fetches the tally's packages from the web when they are not stored locally, and lists
 * them with a scanned/total count. Scans arrive from a C72-family or C4050-family scanner through
 * getBarcode. Each scan passes a length check, an optional GPS-distance check, and digit and
 * package checks. It then marks a listed package scanned, asks to confirm the very first scan, or
 * offers to save the barcode as an excess package. Changes go through AirUnloadingWorkflow, and
 * loadAdapter then rebuilds the list from it. Scanning starts on a scan-key press and stops on
 * release, and the scan engine is released in onPause and reopened in onResume.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements BarcodeListener so the scanner device classes, which receive this activity in their
 * constructors, can deliver decoded barcodes to getBarcode.
 */
public class AULTScanningActivity extends Activity implements BarcodeListener {
    private ListView scanLv;
    private ImageView ivRefresh;
    private Button btnHelp, btnNext;
    private Context ctx;
    private HeaderNavigation headerNavigation;
    private CommonMethods cm;
    private EditText edt;
    private TextView tvVhl, tvPkg, tvTally, tvDate;
    /**
     * Tally context copied from the launching intent in init(). scanType stays empty until
     * checkBarcode accepts a barcode and sets it to "S", the value stored with scanned and excess
     * packages.
     */
    private String scanType = "", brnm = "", crby = "", frombr = "", tallyid = "", mfstid = "", lid = "", tally = "", unloadtm = "", branch = "", user = "", vehicle ="";
    private AirUnloadingWorkflow auw = null;
    /**
     * Rows currently shown. loadAdapter replaces this list with the workflow's list, and
     * excessReceiveConfirmation briefly reuses it as a one-row buffer for saving. Its size decides
     * whether a scan needs first-scan confirmation.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<AirPkgData>();
    /**
     * Only the first-scan confirmation dialog is kept here, so that its No button can dismiss it.
     */
    private AlertDialog ad = null;
    /**
     * Month/day/two-digit year with a 12-hour clock and an AM/PM marker; this text is stored as
     * the scan date of each package.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");


    //scanners
    private C72_C72E_V11_ScannerDevice c72Device;
    private C4050ScannerDevice c4050Device;
    /**
     * Set by initScannerDevice. When neither is true, the start and stop calls do nothing.
     */
    private boolean isC72Device, isC4050Device;
    private String deviceModel = "", deviceName = "";
    private int deviceOSVersion;

    //preferences and barcode lengths
    private SharedPreferences sp;
    /**
     * pkgsLength is read from preferences key "pkgs_length" and passed to
     * BasicValidation.lengthValidation for every scan.
     */
    private String wbLength = "", pkgsLength = "";


    //gps
    private boolean isGpsBranch, isGpsVehicle;
    private GPSTracker gpsTracker;
    /**
     * Allowed distance read from preferences with a default of 0. It is compared against the
     * returned distance after that value has been multiplied by 1000.
     */
    private int gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);

            //preferences and barcode lengths
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            cm = new CommonMethods(AULTScanningActivity.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");


            ctx = this;
            cm = new CommonMethods(this);
            auw = new AirUnloadingWorkflow(ctx);
            // init() fills tally and user from the intent, so it has to run before the saved-tally
            // check and loadAdapter below.
            init();

            //Disabled Manual Entry
            edt.setEnabled(false);

            //refresh packets
            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });

            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AirUnloadingHelpWorkflow air = new AirUnloadingHelpWorkflow(ctx);
                    air.showHelpPopup(tally,user);

                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hands the tally to WaybillReceived with an empty scandata extra and the
                    // tally type "air".
                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    intent.putExtra("scandata", "");
                    intent.putExtra("tallytype", "air");
                    intent.putExtra("tallyno", tally);
                    intent.putExtra("branch", branch);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
            });

            // Packages are fetched only when the tally is not already saved locally. The web
            // callback reloads the list and the counts from local data.
            if (!auw.isTallySaved_AULTString(tally, user)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                    callPackageWebservice();
                } else {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }

            // Shows the locally stored packages right away. If the web call above is running, its
            // callback reloads the list again.
            loadAdapter();

            //battery status and scanner
            runOnSeparateThread();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //battery status and scanner initiation
    public void runOnSeparateThread()
    {
        // runOnUiThread runs the block at once when called from the UI thread, as it is from
        // onCreate. The scanner objects therefore exist before the first onResume opens the
        // engine.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                cm.deviceChargeInfo();
                // Records battery status against the current tally, so tally must already be set
                // by init().
                cm.saveBatteryStatus(tally);

                initScannerDevice();

            }
        });
    }

    //Initiate scanner device
    public void initScannerDevice()
    {
        try {
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();

            // Model names reported by CheckScannerDetails choose the driver. Any other model
            // leaves both flags false, and no scanner is created.
            if ((deviceModel.equalsIgnoreCase("hhg")
                    || deviceModel.equalsIgnoreCase("C72")
                    || deviceModel.equalsIgnoreCase("C76")
                    || deviceModel.equalsIgnoreCase("c72e")))
            {
                c72Device = new C72_C72E_V11_ScannerDevice(ctx, AULTScanningActivity.this);
                isC72Device = true;
            }

            else
                if ((deviceModel.equalsIgnoreCase("C4050") || (deviceModel.equalsIgnoreCase("C4050-Q4") || (deviceModel.equalsIgnoreCase("C4000")))))
                {
                c4050Device = new C4050ScannerDevice(ctx, AULTScanningActivity.this);
                isC4050Device = true;
                }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //start scan function
    public void startScanning()
    {
        try {
            if (isC72Device)
                c72Device.start();
            else if (isC4050Device)
                c4050Device.startScann();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //stop scan function
    public void stopScanning()
    {
        try {
            if (isC72Device)
                c72Device.stop();
            else
            if (isC4050Device)
            {
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void getBarcode(String barcode) {

        // A null, empty or "fail" result (in any letter case) is rejected with the mismatch sound,
        // and nothing is written.
        if (barcode != null && (barcode.length() > 0) && (!barcode.equalsIgnoreCase("fail")))
        {
            // The barcode is shown in the field before validation; later steps clear it.
            edt.setText(barcode);
            barcodeValidation(barcode);

        }else cm.playPacketMismatchSound();
    }


    // Start scanning when a scan key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts to Enter and the other listed key codes. The repeat-count test ignores
        // auto-repeat events while the key is held, so scanning starts once per press.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293)
                && event.getRepeatCount() == 0) {
            startScanning();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // Stop scanning when a scan key is released
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirror of onKeyDown, so releasing the same key ends the scan.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293)
                && event.getRepeatCount() == 0) {
            stopScanning();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    public void stopTheScanEngine()
    {
        // The C4050 engine is paused while the C72 engine is closed. startTheScanEngine
        // re-initialises each one with its own init call on resume.
        if (isC4050Device && c4050Device != null)
            c4050Device.onPause();

        else
            if (isC72Device && c72Device != null)
                c72Device.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    public void startTheScanEngine()
    {
        if (isC4050Device && c4050Device != null)
            c4050Device.initChainwayC4050Context();

        else
        if (isC72Device && c72Device != null)
            c72Device.init_HHG();
    }


    /**
     * Checks run in this order: length, then GPS distance when both GPS flags are on, then the
     * digit and package rules in checkBarcode. A failed length check only plays the mismatch
     * sound, with no message.
     */
    public void barcodeValidation(String barCode)
    {
        //check packet length
        if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length()))
        {
            if (isGpsBranch && isGpsVehicle)
                checkGpsValidation(barCode);
            else
                checkBarcode(barCode);

        }else
        cm.playPacketMismatchSound();
    }

    //initialization
    public void init() {

        try {

            //Initiate controllers
            tvVhl = (TextView) findViewById(R.id.textViewveh);
            tvPkg = (TextView) findViewById(R.id.textViewnum);
            tvTally = (TextView) findViewById(R.id.textViewtally);
            tvDate = (TextView) findViewById(R.id.time_date);

            edt=(EditText)findViewById(R.id.ultEditTex);
            // Chooses manual entry from ManualKeyingBlock, though onCreate disables the field
            // again right after init returns.
            if(ManualKeyingBlock.isManualKeyBlock())
                edt.setEnabled(false);
            else
                edt.setEnabled(true);

            scanLv=(ListView)findViewById(R.id.listViewloadingscan);
            ivRefresh = (ImageView) findViewById(R.id.imageView1);
            btnHelp = (Button) findViewById(R.id.trackBtn);
            btnNext=(Button)findViewById(R.id.nextloading);

            //get data from local bundle
            Intent intent = getIntent();
            brnm = intent.getStringExtra("brnm");
            crby = intent.getStringExtra("crby");
            frombr = intent.getStringExtra("frombr");
            // The "id" extra becomes tallyid, which callPackageWebservice sends. tally, from the
            // "tally" extra, is what the local workflow queries receive.
            tallyid = intent.getStringExtra("id");
            mfstid = intent.getStringExtra("mfstid");
            lid = intent.getStringExtra("lid");
            tally = intent.getStringExtra("tally");
            unloadtm = intent.getStringExtra("unloadtm");
            branch = intent.getStringExtra("branch");
            user = intent.getStringExtra("user");
            vehicle = intent.getStringExtra("vehicle");

            //Set data in the controllers
            tvVhl.setText("Tally : "+tally);
            tvTally.setText("Branch : "+brnm);
            tvDate.setText(unloadtm);


            //check branch gps enabled or not
            isGpsEnableBranch(vehicle);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    //check branch gps enabled
    public void isGpsEnableBranch(String vehicle)
    {
        isGpsBranch = sp.getBoolean("isGpsBranch",false);
        // With the default of 0, GPS checking refuses any scan whose computed distance is above
        // zero.
        gpsRadius = sp.getInt("gpsRadius",0);

        if (isGpsBranch)
        {
            //call api for vehicle gps service
            callVehicleLatLangApi(vehicle);

        }
    }

    //Call Vehicle Lat Lang api
    public void callVehicleLatLangApi(String vehicle)
    {
        // This is the only place gpsRetrofitApi is created. checkGpsValidation relies on it, which
        // holds because isGpsVehicle can only become true in this callback.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {

                VehicleGPSData vgd = (VehicleGPSData) dataGeneric.getGen();
                if (vgd != null)
                {
                    // A result other than success leaves the GPS check switched off.
                    if (vgd.getResult().equalsIgnoreCase("success"))
                    {
                        cm.showToast("Latitude : "+vgd.getLatitude()+" Longitude : "+vgd.getLongitude());
                        vehicleLatitude = Double.parseDouble(vgd.getLatitude());
                        vehicleLongitude = Double.parseDouble(vgd.getLongitude());
                        isGpsVehicle = true;

                    }else isGpsVehicle = false;

                }else cm.showToast("Unable to get vehicle gps details");
            }
        });
    }


    //Check Gps validation
    public void checkGpsValidation(final String barcode)
    {
        try {

            // The device position is read fresh from GPSTracker on every scan, while the vehicle
            // position is the one fetched when the screen opened.
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude =  gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();


            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {

                    // The returned value is multiplied by 1000 before the comparison. For example,
                    // 2 becomes 2000; with gpsRadius 500 the scan is refused and the message gets
                    // the difference 1500. A returned 0 always passes.
                    int distance = (int) dataGeneric.getGen();
                    distance = distance * 1000;
                    if (distance <= gpsRadius)
                    {
                        checkBarcode(barcode);

                    }else {

                        int diff = distance - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, diff));
                    }
                }
            });

            // Clears the field at once, before the distance answer arrives; the scan itself
            // continues in the callback.
            edt.setText("");

        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }


    /**
     * Takes a View so it can serve as a click handler. It refetches packages like the refresh icon
     * does, but without the network check.
     */
    public void reloadTallyPackets(View v)
    {
        callPackageWebservice();
    }

//Check scan bar code - Valid or Excess
    public void loadScannedPacket(String barCode)
    {
        try {

            Date date = new Date();
            String formattedDate = sdf.format(date);

            //get package scan
            if(auw.isPackageWrong_AULT(barCode,tally))
            {
                 //check package is already scanned or not
                    if(!auw.isPackageAlreadyScan_AULT(barCode,tally))
                    {
                        // Marks the package scanned with the excess flag "no", the current
                        // scanType, time and user. Any result other than "success" asks for a
                        // rescan.
                        String result = auw.updateScanPkgStatus(barCode, "true", "no", scanType, formattedDate, user);
                        if (result.equalsIgnoreCase("success")) {
                            cm.playSound();
                        } else {
                            cm.playPacketMismatchSound();
                            cm.showMessage("Problem to scan package, Please scan again...");
                        }
                    }

                    else{
                        cm.playPacketMismatchSound();
                        cm.customToast("", AppMessages.DUPLICATE);
                }

            }else{
                //play sound
                cm.playPacketMismatchSound();
                //check shipment excess or not
                excessReceiveConfirmation(barCode);
            }

            // Runs before the excess dialog is answered, so the count shown here excludes that
            // package until the dialog's Yes handler reloads.
            loadAdapter();
            //clear EditText
            edt.setText("");

        }catch (Exception e){
            e.printStackTrace();
        }


    }



    //Confirm before scanning the first package
    public void startScanConfirmation(final String barCode){

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage(AppMessages.SURETOPROCEEDS);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadScannedPacket(barCode);
                }
            });


            // setting NO Button
            builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ad.dismiss();
                }
            });

            ad = builder.create();
            ad.show();


        }catch (Exception e){
            e.printStackTrace();
        }

    }


    //re-load Adapter
    public void loadAdapter() {
        try {
            pkgList.clear();
            pkgList = auw.getAirPkgList(tally,user);

            // When the workflow returns an empty list, the ListView keeps its previous adapter.
            // The counts below are refreshed in either case.
            if (pkgList.size() > 0) {
                AirScanPkgAdapter adp = new AirScanPkgAdapter(AULTScanningActivity.this, R.layout.row_listview_loadingscan, pkgList);
                scanLv.setAdapter(adp);
            }
            setScanAndAvailable();

        }catch (Exception e){
          e.printStackTrace();
        }
    }


    //load scan and available packages count
    public void setScanAndAvailable(){

        try {
            // Both counts come from the workflow as strings; for example, "3" and "10" display as
            // 3/10.
            String scannedPkg = auw.getTotalScannedPkgs(tally,user);
            String totalPkg = auw.countTotalPkgs_AULT(tally,user);
            tvPkg.setText(scannedPkg + "/" + totalPkg);

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public void excessReceiveConfirmation(final String barcode)
    {

        // The scan time is taken when the dialog is built, not when Yes is tapped.
        Date date = new Date();
        String formattedDate = sdf.format(date);

        try {
            AlertDialog.Builder ad = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            ad.setTitle(AppMessages.ALERT);

            // Setting Dialog Message
            ad.setMessage(AppMessages.EXCESSPKG);

            ad.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //insert this package in package table
                    pkgList.clear();

                    // The waybill is the first 8 characters of the barcode, so 1234567890 gives
                    // 12345678. The same value also fills pkgId.
                    String waybill = barcode.substring(0, 8);
                    // The row is stored as scanned and excess, with total packages "1" and empty
                    // branch fields, and the list is then rebuilt from the workflow. There is no
                    // No button, so closing the dialog saves nothing.
                    pkgList.add(new AirPkgData(tally, waybill, barcode, waybill, "", "", "", "1","","true","true",scanType,formattedDate, user));
                    auw.saveScannedData(pkgList);
                    loadAdapter();
                    cm.playPacketMismatchSound();
                }
            });
            ad.create().show();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    //Call Json for package data
    public void callPackageWebservice()
    {
       // Sends the intent's tally id, branch, tally and user. The callback ignores the result
       // string and rebuilds the list from the workflow.
       auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley(){

           @Override
           public void onSuccess(String result)
           {
               try {
                   loadAdapter();
               }catch (Exception e){
                   e.printStackTrace();
               }
           }
       });
    }




    //Check bar code validation
    public void checkBarcode(String barCode)
    {
        // Both failures show the same message and play the same sound. Only a barcode that passes
        // both checks sets scanType to "S".
        if (BasicValidation.digitsValidation(barCode))
        {
            if (BasicValidation.packageValidation(barCode,ctx)) {
                scanType = "S";
                varifyScannedPkgs(barCode);
            } else {
                cm.showMessage("Invalid barcode scanned. please scan again");
                cm.playPacketMismatchSound();
            }

        } else {
            cm.showMessage("Invalid barcode scanned. please scan again");
            cm.playPacketMismatchSound();
        }
    }



//Varify Scanned packages
    public void varifyScannedPkgs(String pkgs)
    {
        try{
            //check package list empty - Available packets
            if (pkgList.size() == 0)
                startScanConfirmation(pkgs);

                //check new packet - Excess Packet
            else   loadScannedPacket(pkgs);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
