/*
 * Runs the screen where packages are scanned while a delivery tally is unloaded. onCreate reads
 * the tally context from default shared preferences and builds the database and workflow helpers.
 * It then fills the package list from the local database or from the server. A barcode comes from
 * the hardware scanner through getBarcode and must pass a length check. When GPS applies, it must
 * also pass a distance check against the vehicle's position. checkBarcode then hands it to
 * UnloadingScanWorkflow for the first scan of the tally, or to DeliveryUnloadingWorkflow after
 * that, and redraws the list and the scanned/total counter. Key events and onPause/onResume drive
 * the scanner engine, and isGpsVehicle is set later by an asynchronous callback.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_loading.WbScanData;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each scanner device object is built with this activity as its listener, so decoded codes arrive
 * in getBarcode.
 */
public class DULTScanningActivity extends Activity implements BarcodeListener {

    private TextView textViewtally,textViewveh,textViewnum;
    private TextView time_date;
    private EditText ltEditText;
    private SharedPreferences sp1 ;
    /**
     * These tally context values are copied from shared preferences in onCreate, and a missing key
     * leaves an empty string.
     */
    private String vehicleno ="",vendorname="",crdt="";
    private String tallyno ="";
    private String route = "";
    private String provlid ="";
    private String gtymastid ="";
    /**
     * Stays null until a code passes the length check in barcodeValidation, which sets it to "S"
     * before it is passed to either workflow.
     */
    private String scanType =null;
    private String user_id ="";
    private DeliveryUnloadingWorkflow dulw = null;
    private HeaderNavigation headerNavigation;
    private AlertDialog dig;
    private ArrayList<WbScanData> wbList = new ArrayList<>();
    private ProscanApplication pa = null;
    /**
     * pkgsLength holds the comma-separated list of allowed package code lengths that
     * barcodeValidation tests against.
     */
    private String wbLength = "",pkgsLength="";
    private ImageView homeImage;
    private CommonMethods cm;
    private ListView listViewloadingscan;
    private Context ctx;
    private ImageView imagerefreash;
    private Button nextloading,help;

    private C72_C72E_V11_ScannerDevice c72Device;
    private C4050ScannerDevice c4050Device;
    private InputMethodManager imm;
    private AlertDialog popupDialog;
    private DLTDba dba;
    private int deviceOSVersion;
    private String deviceModel = "", deviceName = "", barCode = "";
    /**
     * initScannerDevice sets at most one of these flags; on any other model both stay false and
     * every start/stop call does nothing.
     */
    private boolean isC72Device, isC4050Device ;

    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow usw;

    private GPSTracker gpsTracker;
    /**
     * The vehicle coordinates stay null until the vehicle GPS request returns "success"; the
     * device coordinates are refreshed on each GPS-checked scan.
     */
    private Double deviceLatitude,deviceLongitude,vehicleLatitude,vehicleLongitude;
    /**
     * Radius in metres, compared with distanceInMeter in checkGpsValidation; it defaults to 0 when
     * the preference is absent.
     */
    private int gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * isGpsBranch comes from preferences, but isGpsVehicle is set only inside the vehicle GPS
     * callback. Scans made before a successful response skip the distance check.
     */
    private boolean isGpsBranch,isGpsVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_delivery_unloading);

        // If any step throws, the trace is printed and the rest of the setup is skipped, so later
        // listeners and the scanner may never be wired.
        try {

            pa = ((ProscanApplication) getApplicationContext());

            ctx = this;
            headerNavigation = new HeaderNavigation(DULTScanningActivity.this);
            dba = new DLTDba(ctx);
            cm = new CommonMethods(ctx);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            dulw = new DeliveryUnloadingWorkflow(ctx);
            usw = new UnloadingScanWorkflow(ctx);

            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            vendorname = sp1.getString("vendorname", "");
            crdt = sp1.getString("crdt", "");
            vehicleno = sp1.getString("vehicleno", "");
            route= sp1.getString("route", "");
            provlid= sp1.getString("provlid", "");
            gtymastid= sp1.getString("gtymastid","");
            user_id= sp1.getString("userid","");

            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            textViewnum = (TextView) findViewById(R.id.textViewnum);
            time_date = (TextView) findViewById(R.id.time_date);
            imagerefreash = (ImageView) findViewById(R.id.imagerefreash);
            ltEditText = (EditText)findViewById(R.id.ltEditText);

            // When manual keying is blocked the field cannot be typed into, but it still displays
            // codes set from the scanner.
            if(ManualKeyingBlock.isManualKeyBlock()) {
                ltEditText.setEnabled(false);
            } else {
                ltEditText.setEnabled(true);
            }

            nextloading = (Button) findViewById(R.id.nextloading);

            //FOR SHOW HELP
            help = findViewById(R.id.addmore);
            help.setText("Help");
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DeliveryUnLoadingHelpActivity helpActivity=new DeliveryUnLoadingHelpActivity(ctx);
                    helpActivity.showHelpPopup(tallyno, user_id);
                }
            });

            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);
            // With network, a tally already saved locally is shown from the database; otherwise
            // the server is called and its callback reloads the list. Without network only a
            // message appears.
            if(CheckNetworkState.isNetworkAvailable(ctx)){
                dba.open();
                Boolean flag = dba.isAlreadySaved_DULT_Tally(tallyno, user_id);
                dba.close();
                if(flag){
                    loadAdapter();
                } else {
                    callWebservice();
                }
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }
            // This runs in every case, so local rows appear at once, even before a server response
            // arrives.
            loadAdapter();

            textViewtally.setText("Tally# : "+ tallyno);
            textViewveh.setText("Vehicle# : "+vehicleno);
            time_date.setText("Date#:"+crdt);
            // Refresh always reloads from the local database after starting the server call; the
            // server result redraws the list again when it arrives.
            imagerefreash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CheckNetworkState.isNetworkAvailable(ctx)) {
                        callWebservice();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                    loadAdapter();
                }
            });

            nextloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the upload screen without finishing this one, so back navigation can
                    // return here.
                    Intent intent=new Intent(ctx,UploadDeliveryUnloading.class);
                    startActivity(intent);
                }
            });
            runOnSeparateThread();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void runOnSeparateThread() {
        // onCreate runs on the main thread, where runOnUiThread executes the runnable immediately.
        // The scanner devices therefore exist before the first onResume.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cm.deviceChargeInfo();
                cm.saveBatteryStatus(tallyno);
                isGpsEnableBranch(vehicleno);
                initScannerDevice();
            }
        });
    }

    public void initScannerDevice() {
        try {
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();

            // Model names are matched without case, so "C72E" and "c72e" both select the C72
            // driver.
            if (deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72") ||
                    deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e")) {
                c72Device = new C72_C72E_V11_ScannerDevice(ctx, this);
                isC72Device = true;
            } else if (deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4")
                    || deviceModel.equalsIgnoreCase("C4000") ) {
                c4050Device = new C4050ScannerDevice(ctx, this);
                isC4050Device = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScanning() {
        try {
            if (isC72Device) {
                c72Device.start();
            } else if (isC4050Device) {
                c4050Device.startScann();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScanning() {
        try {
            if (isC72Device) {
                c72Device.stop();
            } else if (isC4050Device) {
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBarcode(String barcode) {
        // An empty read, a null read or the literal "fail" only plays the mismatch sound. Any
        // other text is shown in the field and validated.
        if(barcode != null && barcode.length() > 0 && !barcode.equalsIgnoreCase("fail")){
            barCode = barcode;
            ltEditText.setText(barcode);
            barcodeValidation(barcode);
        }else {
            cm.playPacketMismatchSound();
        }
    }

    // Scanner trigger and enter keys start the scan engine
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        int repeatCount = keyEvent.getRepeatCount();
        if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
            if (repeatCount == 0) {
                startScanning();
                return true;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Releasing the same keys stops scanning, so the engine reads only while the trigger is held.
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        int repeatCount = keyEvent.getRepeatCount();
        if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
            if (repeatCount == 0) {
                stopScanning();
                return true;
            }
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is released whenever the screen leaves the foreground and re-initialised in
        // onResume.
        stopTheScanEngine();
    }

    public void stopTheScanEngine() {
        // The null checks cover a device constructor that threw after its model matched.
        if (isC4050Device && c4050Device != null) {
            c4050Device.onPause();
        } else if (isC72Device && c72Device != null) {
            c72Device.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    public void startTheScanEngine() {
        if (isC4050Device && c4050Device != null) {
            c4050Device.initChainwayC4050Context();
        } else if (isC72Device && c72Device != null) {
            c72Device.init_HHG();
        }
    }

    public void barcodeValidation(String barCode){

        // Acceptance requires the code length to equal one of the comma-separated lengths in the
        // stored setting. With "12,14" stored, only 12- and 14-character codes pass.
        if (barCode != null && Arrays.asList(pkgsLength.split("\\s*,\\s*")).contains(""+barCode.length())){
            // For example, with "12,14" stored, a 12-character code sets scanType to "S" and
            // continues to the GPS or barcode check.
            scanType ="S";
            ltEditText.setText(barCode);

            if(!ltEditText.getText().toString().equalsIgnoreCase("")) {
                // The distance check runs only when the branch enables GPS and the vehicle
                // position was fetched successfully; otherwise the code goes straight to
                // checkBarcode.
                if(isGpsBranch && isGpsVehicle) {
                    checkGpsValidation(barCode);
                } else {
                    checkBarcode(barCode);
                }
            } else {
                cm.playPacketMismatchSound();
            }
        } else {
            cm.playPacketMismatchSound();
        }
    }

    public void isGpsEnableBranch(String vehicleNo) {
        // Reads the branch GPS flag and radius; only when the flag is set is the vehicle position
        // requested.
        isGpsBranch = sp1.getBoolean("isGpsBranch", false);
        gpsRadius= sp1.getInt("gpsRadius", 0);

        if(isGpsBranch) {
            callVehicleLatLangApi(vehicleNo);
        }
    }

    public void callVehicleLatLangApi(String vehicleNo) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        // A "success" result parses and stores the coordinates and enables the distance check. Any
        // other result disables it, and a null body leaves isGpsVehicle unchanged.
        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData obj = (VehicleGPSData) dataGeneric.getGen();
                if(obj != null) {
                    if(obj.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + obj.getLatitude() + " Longitude : " + obj.getLongitude());
                        vehicleLatitude = Double.parseDouble(obj.getLatitude());
                        vehicleLongitude = Double.parseDouble(obj.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    /**
     * The device position comes from GPSTracker, and the server returns a whole number of
     * kilometres. That number is scaled to metres and compared with gpsRadius. For example, a
     * result of 2 with a radius of 1500 gives 2000 > 1500, so a message with an excess of 500 is
     * shown and the code is not processed. A result of 0 passes any radius of 0 or more.
     */
    public void checkGpsValidation(final String barCode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    int distanceInKm = ((Integer) dataGeneric.getGen()).intValue();
                    int distanceInMeter = distanceInKm * 1000;

                    if(distanceInMeter <= gpsRadius) {
                        checkBarcode(barCode);
                    } else {
                        int exceedDistance = distanceInMeter - gpsRadius;
                        String message = cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, exceedDistance);
                        cm.showMessage(message);
                    }
                }
            });
            // The field is cleared as soon as the request is sent, before the distance result
            // arrives.
            ltEditText.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public void checkBarcode(String barCode) {
        // Only digit codes proceed. A failing code stays in the field with a mismatch sound and a
        // wrong-package toast.
        if (BasicValidation.digitsValidation(barCode)) {
            dba.open();
            // Before any scan is recorded for the tally, the code goes to the start-scan
            // confirmation of the shared unloading workflow; after that, DeliveryUnloadingWorkflow
            // handles each code.
            boolean flag = CheckconditionDb.isScanningStartedDULT(tallyno);
            dba.close();

            if (!flag) {
                usw.startScanConfirmation(barCode, tallyno, scanType, user_id, provlid, "DULT", gtymastid);
            } else {
                dulw.getFetchLoadingdata(barCode, scanType, user_id);
            }

            // Redraws the list and counter from the local database right after the hand-off and
            // clears the field for the next scan.
            loadAdapter();
            ltEditText.setText("");
        } else {
            cm.playPacketMismatchSound();
            ltEditText.setText(barCode);
            cm.showToast(AppMessages.WRONG_PKGS);
        }
    }

    private void showpopup()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        View view = ((Activity) ctx).getLayoutInflater()
                .inflate(R.layout.scan_delivery_popup, null);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        popupDialog =  alertDialogBuilder.create();

        Button button = (Button) view.findViewById(R.id.btscanpopup);
        TextView vendorName = (TextView) view.findViewById(R.id.vendorname);
        TextView routeTxt = (TextView) view.findViewById(R.id.route);


        vendorName.setText(vendorname);
        // The route preference may hold the literal text "null", which is shown as blank rather
        // than printed.
        if(route.equals("null"))
            routeTxt.setText("");
        else
            routeTxt.setText(route);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });

        // The dialog window size is fixed at 100 by 600 pixels before it is shown, and only the
        // button dismisses it because cancelling is disabled.
        popupDialog.getWindow().setLayout(100, 600);
        popupDialog.show();
    }

    /**
     * Shows msg in the custom toast layout, centred with a 150/50 offset, for the long duration.
     */
    public void displayToast(String msg){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout));

        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void onBackPressed() {
        // Back always opens the delivery unloading list screen and finishes this one, instead of
        // returning to the previous screen.
        Intent intent = new Intent(ctx, DeliveryUnloadingListActivity.class);
        startActivity(intent);
        finish();
    }

    public void hideSoftKeyboard(Activity activity) {
        // Hides the keyboard for the view that currently has focus in the given activity.
        imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Rebuilds the list from the local database for the current tally and user, replaces wbList,
     * and then updates the counter. Any exception is printed and the old list stays on screen.
     */
    public void loadAdapter(){
        try {
            dba.open();
            wbList = CheckconditionDb.getWaybillDetails_DULT(tallyno, user_id);
            ScanUnDeliveryloadingAdapter adapter = new ScanUnDeliveryloadingAdapter(ctx,R.layout.scan_delivery_item_adapter,wbList);
            listViewloadingscan.setAdapter(adapter);
            dba.close();
            countrecord();
        }catch (Exception e){
            e.printStackTrace();
        }}

    public void countrecord(){
        try{
            dba.open();
            // The counter reads scanned/total; for example, 3 scanned packages out of 10 show as
            // "3/10".
            int totalBC = CheckconditionDb.getDULDAvailableCount(tallyno, user_id);
            int scannedBC = CheckconditionDb.countUnDAvlpkg(tallyno, user_id);
            textViewnum.setText("" + scannedBC + "" + "/" +  totalBC ) ;
            dba.close();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void callWebservice(){
        // The server call downloads the tally's packages. On success the counter and list are
        // refreshed from the database, and any error during the refresh is only printed.
        dulw.callDeliveryUnloadingPackage(gtymastid, provlid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    countrecord();
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
