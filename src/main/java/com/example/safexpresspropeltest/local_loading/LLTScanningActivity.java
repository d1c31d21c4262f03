/*
 * Runs the package-scanning screen for one local loading tally, keyed by the tally number and user
 * read from default shared preferences. On start it shows the stored scans or, when no package
 * list is stored, downloads it, and keeps a "scanned/total" counter above the list. Hardware scans
 * arrive through getBarcode and pass a length check, then an optional GPS distance check against
 * the vehicle position, a digits check and an in-memory duplicate check. getFetchLoadingdata then
 * checks the package against the database and saves it through LocalLoadingWorkflow. The scan
 * engine is set up in onResume and shut in onPause, while trigger keys start and stop each read.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;

public class LLTScanningActivity extends Activity implements BarcodeListener {

    private String TAG = "MainActivity";
    private String barCode = "";
    private Barcode2DWithSoft barcode2DWithSoft = null;
    private String seldata = "ASCII";
    private ImageView refresh, back;
    private Button btnext, help;
    private ListView list;
    private TextView listcount, txtMfstdate, txtTallyNo, txtVehicle;
    private MyDao database = null;
    private String tallyNo = "", vehicleNo = "", mfstdate = "", user = "", branchId = "", provltid = "",
            scanType = "";
    private Context ctx;

    /**
     * Barcodes accepted in this session before their database check; getFetchLoadingdata removes a
     * barcode again when the tally does not contain it, so it can be scanned again.
     */
    private ArrayList<String> barcodeList = new ArrayList<String>();
    /**
     * Package ids read back from stored scans by getDataLoadingdataSecond; it is only appended to,
     * so ids repeat across reloads, which does not affect the contains checks in
     * barcodeValidation.
     */
    private ArrayList<String> barcodeList2 = new ArrayList<String>();

    /**
     * Rows behind the ListView; loadAdapter replaces it with the list returned by
     * LocalLoadingWorkflow.getScannedPackages.
     */
    private ArrayList<LocalsubItemBean2> listarry = new ArrayList<LocalsubItemBean2>();
    private SharedPreferences prefs = null;
    private CommonMethods_Lcl localCommonMethods = null;

    private ScanloadingAdapter scanAdapter = null;
    private LocalLoadingWorkflow localLoadingWorkflow = null;
    private CommonMethods commonMethods = null;
    private EditText scanEditText;
    private HeaderNavigation headerNavigation;
    /**
     * pkgsLength feeds the length check in getBarcode, where a scan passes only if its length
     * matches one of the listed lengths.
     */
    private String wbLength = "", pkgsLength = "";

    private String deviceModel = "", deviceName = "";
    private int deviceOSVersion;

    //gps validation handling
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Scans go through the GPS distance check only when both are true; isGpsVehicle turns true
     * only after the vehicle position request succeeds.
     */
    private boolean isGpsBranch,isGpsVehicle;
    /**
     * Read from preferences with a default of 0 and compared with the distance API result
     * multiplied by 1000.
     */
    private int gpsRadius;
    private GPSTracker gpsTracker;
    private Double deviceLatitude, deviceLongitude;
    private Double vehicleLatitude, vehicleLongitude;

    //scanner device handling
    private boolean isC4050Device, isC72Device;
    private C4050ScannerDevice c4050Device;
    private C72_C72E_V11_ScannerDevice c72Device;
    private C72E_ScanningActivity.HomeKeyEventBroadCastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_screen);
        // Keeps the soft keyboard hidden when the screen opens, because input is expected from the
        // hardware scanner.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            this.ctx = this;
            headerNavigation = new HeaderNavigation(this);
            localCommonMethods = new CommonMethods_Lcl(this);

            commonMethods = new CommonMethods(this);
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");
            localLoadingWorkflow = new LocalLoadingWorkflow(this);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            help = findViewById(R.id.trackBtn);
            btnext = findViewById(R.id.nextloading);
            back = findViewById(R.id.ivBack);
            refresh = findViewById(R.id.refreshData);

            list = findViewById(R.id.listViewloadingscan);

            scanEditText = findViewById(R.id.ltEditText);
            //keypad on off handling
            if (ManualKeyingBlock.isManualKeyBlock()) {
                scanEditText.setEnabled(false);
            } else {
                scanEditText.setEnabled(true);
            }

            listcount = findViewById(R.id.textViewnum);
            // Tapping the counter recounts scanned and downloaded packages from the database.
            listcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTotalPkgs();
                }
            });
            txtTallyNo = findViewById(R.id.textViewtally);
            txtMfstdate = findViewById(R.id.time_date);
            txtVehicle = findViewById(R.id.textViewveh);
            listcount.setText("");
            database = new MyDao(this);
            // These values default to empty strings and key every database query and web call on
            // this screen.
            tallyNo = prefs.getString("tallyno", "");
            vehicleNo = prefs.getString("vehicleno", "");
            mfstdate = prefs.getString("mfstdate", "");
            user = prefs.getString("user", "");
            provltid = prefs.getString("provltid", "");
            branchId = prefs.getString("BranchID", "");

            txtTallyNo.setText("Tally : " + tallyNo);
            txtMfstdate.setText("" + mfstdate);
            txtVehicle.setText("Vehicle: " + vehicleNo);

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localCommonMethods.showTallyDetailsPopup(tallyNo, user);
                }
            });

            // The header back icon only finishes this activity, whereas the system back key opens
            // LocalLoadingList in onBackPressed.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ctx, UploadLocalDatatally.class);
                    i.putExtra("tallyno", tallyNo);
                    startActivity(i);
                }
            });

            // Refresh deletes the downloaded package list for this tally and user and downloads it
            // again; the list is redrawn now and again when the download callback fires.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    database.open();
                    database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                    database.close();
                    callPackageWebservice_LLT();
                    loadAdapter();
                }
            });

            database.open();
            // The stored count is a string; if it is not numeric, parseInt throws, and the outer
            // catch skips the rest of setup, including scanner initialisation.
            int t = Integer.parseInt(database.countTotalDownloadPkgs_LLT(tallyNo, user));
            // A stored package list means the tally was already downloaded, so only the scanned
            // rows are loaded; otherwise the list is fetched when a network is available.
            if (t > 0) {
                getDataLoadingdataSecond();
            } else {
                try {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        // Clears any leftover rows so the download starts from an empty package
                        // set for this tally and user.
                        database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                        callPackageWebservice_LLT();
                    } else {
                        localCommonMethods.showMessage("Internet Connection Problem...");
                    }

                } catch (Exception e) {
                    localCommonMethods.showMessage(e.toString());
                }
            }
            database.close();
            loadAdapter();
            // Runs after the preference values are loaded, because the battery record and the GPS
            // request use tallyNo and vehicleNo.
            runOnSeparateThread();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Despite its name, this calls each step directly on the caller's thread. It records battery
     * state for the tally, sets the GPS flags and starts the vehicle position request, then picks
     * the scanner wrapper.
     */
    public void runOnSeparateThread(){
        commonMethods.deviceChargeInfo();
        commonMethods.saveBatteryStatus(tallyNo);
        isGpsEnableBranch(vehicleNo);
        initScannerDevice();
    }

    public void initScannerDevice(){
        try{
            //check device model and initilize the scanner according to modal
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();
            // Models are compared ignoring case, so "C72E" also selects the C72 wrapper. An
            // unmatched model leaves both flags false, and then trigger keys and lifecycle calls
            // do nothing.
            if (deviceModel.equalsIgnoreCase("hhg")
                    || deviceModel.equalsIgnoreCase("C72")
                    || deviceModel.equalsIgnoreCase("C76")
                    || deviceModel.equalsIgnoreCase("c72e")) {
                c72Device = new C72_C72E_V11_ScannerDevice(ctx, this);
                isC72Device = true;

            } else if (deviceModel.equalsIgnoreCase("C4050")
                    || deviceModel.equalsIgnoreCase("C4050-Q4")
                    || deviceModel.equalsIgnoreCase("C4000")) {
                c4050Device = new C4050ScannerDevice(ctx, this);
                isC4050Device = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts one read on the selected scanner; results come back asynchronously through
     * getBarcode.
     */
    public void startScanning(){
        try{
            if(isC72Device){
                c72Device.start();
            }else if(isC4050Device){
                c4050Device.startScann();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For the C4050 the engine is paused before the scan is stopped.
     */
    public void stopScanning(){
        try{
            if(isC72Device){
                c72Device.stop();
            }else if(isC4050Device){
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void getBarcode(String strCommBarcodeString) {
        if ((strCommBarcodeString == null) || (strCommBarcodeString.length() <= 0)
                || strCommBarcodeString.equalsIgnoreCase("fail")) { // Failure
            commonMethods.playPacketMismatchSound();
            return;
        }

        scanEditText.setText(strCommBarcodeString);
        barCode = strCommBarcodeString;
        if (barCode != null) {
            // The length is accepted when it equals one of the lengths listed in pkgsLength. For
            // example, a 12-character barcode passes if pkgsLength lists "12".
            if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                // With both GPS flags set, validation continues asynchronously from the distance
                // callback; otherwise the barcode is validated immediately.
                if (isGpsBranch & isGpsVehicle) {
                    checkGpsValidation(barCode);
                } else {
                    barcodeValidation(barCode);
                }

            } else {
                commonMethods.playPacketMismatchSound();
            }

        }
    }

    // hardware scan trigger keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The listed trigger key codes and Enter start a read on the first press only, because
        // repeats are ignored. The event is consumed so it does not reach the views.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {

            startScanning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the same keys stops the read started in onKeyDown.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {

            stopScanning();
            return  true;
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate, so initScannerDevice has already chosen the wrapper when
        // the engine is set up here.
        startTheScanEngine();
    }

    public void startTheScanEngine(){
        // The null checks cover a wrapper whose constructor threw inside initScannerDevice after
        // its flag was tested.
        if(isC4050Device){
            if(c4050Device != null){
                c4050Device.initChainwayC4050Context();// setting up and register the C4050 scan engine
            }
        }else if(isC72Device){
            if(c72Device != null){
                c72Device.init_HHG(); //Scan device Initialization
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shuts the scan engine whenever the screen leaves the foreground, so onResume must set it
        // up again.
        stopTheScanEngine();
    }

    public void stopTheScanEngine(){
        if(isC4050Device){
            if(c4050Device != null){
                c4050Device.onPause(); // Turn off scan engine
            }
        }else if(isC72Device){
            if(c72Device != null){
                c72Device.close(); //Turn off scan engine
            }
        }
    }

    /**
     * gps code start here
     */
    public void isGpsEnableBranch(String vehicleNo){
        isGpsBranch = prefs.getBoolean("isGpsBranch", false);
        gpsRadius = prefs.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleNo);
        }else {
            commonMethods.showToast("this is no a gps branch");
        }
    }
    public void callVehicleLatLangApi(String vehicleNo){
        // Builds the API client that checkGpsValidation reuses; that method runs only when
        // isGpsBranch is true, which is also the only case where this client is built.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric response) {
                VehicleGPSData gpsData = (VehicleGPSData) response.getGen();
                if (gpsData != null) {
                    // Coordinates arrive as strings and are parsed into doubles. A non-success
                    // result sets isGpsVehicle to false and leaves the earlier coordinates
                    // unchanged.
                    if (gpsData.getResult().equalsIgnoreCase("success")) {
                        commonMethods.showToast("Latitude : " + gpsData.getLatitude() + " Longitude : "+
                                gpsData.getLongitude());
                        vehicleLatitude = Double.parseDouble(gpsData.getLatitude());
                        vehicleLongitude = Double.parseDouble(gpsData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    commonMethods.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    //for getting the distance between vehicle & device
    public void checkGpsValidation(String barcode){
        // The device position comes from a new GPSTracker, and the API returns the distance to the
        // vehicle. That distance is multiplied by 1000 and compared with gpsRadius. For example, a
        // distance of 2 with gpsRadius 500 gives 2000, an excess of 1500, and the barcode is
        // rejected with a message.
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude,
                    vehicleLatitude, vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric response) {
                            int gpsDistance = (int) response.getGen();
                            int finalDistance = gpsDistance * 1000;
                            if (finalDistance <= gpsRadius) {
                                //goes for barcode validation
                                barcodeValidation(barcode);
                            } else {
                                int excessDistance = finalDistance - gpsRadius;
                                localCommonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude,
                                        vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
                            }
                        }
                    });
            // The field is cleared right after the request is sent, before the distance result
            // arrives.
            scanEditText.setText("");

        }catch (Exception e){
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Both checks look up the barcode for this tally and user. A valid, non-duplicate package is
     * saved with the scanType set by barcodeValidation, and the list and counter are then
     * reloaded.
     */
    public void getFetchLoadingdata(String strbarCode) {
        try {
            database.open();
            boolean pkgValid = database.isScanPkgValid_LLT(strbarCode, tallyNo, user);
            boolean isDuplicate = database.isDuplicatePkgs_LLT(strbarCode, tallyNo, user);

            if (pkgValid) {
                if (!isDuplicate)
                    localLoadingWorkflow.saveDataToDevice(strbarCode, tallyNo, user, provltid, scanType);
                else {
                    displayToast(AppMessages.DUPLICATE);
                    commonMethods.playPacketMismatchSound();
                }
            } else {
                // barcodeValidation added this barcode just before calling here, so indexOf finds
                // it.
                int index = barcodeList.indexOf(strbarCode);
                barcodeList.remove(index);
                displayToast("Miss match Package Id.");
                commonMethods.playPacketMismatchSound();
            }

            this.getDataLoadingdataSecond();
        } catch (Exception e) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
    }

    /**
     * An adapter is built only when packages exist, so an empty result leaves the earlier adapter
     * in place; the GPS flags are passed on to the adapter.
     */
    public void loadAdapter() {
        try {

            listarry.clear();
            listarry = localLoadingWorkflow.getScannedPackages(tallyNo, user);

            if (listarry.size() > 0) {
                scanAdapter = new ScanloadingAdapter(ctx, R.layout.local_loading_subitem_2, listarry,isGpsBranch
                        ,isGpsVehicle);
                list.setAdapter(scanAdapter);
                list.invalidate();
                scanAdapter.notifyDataSetChanged();
            }

            setTotalPkgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the counter, for example "3/10" for 3 scanned out of 10 downloaded. When scans exist,
     * it rebuilds the rows from the cursor, records their ids in barcodeList2 and shows the Next
     * button. loadAdapter then replaces the rows with the workflow's list.
     */
    public void getDataLoadingdataSecond() {
        try {
            database.open();
            int n, m;
            String wb, pkgid, wBillId, pdate, bookingBr, deliveryBr, pktCondVal, pktCondition;
            Cursor cur = database.countTotalScannedPackage_LLT(tallyNo, user);
            cur.moveToFirst();
            n = cur.getInt(0);
            m = getCountRow();
            listcount.setText(String.valueOf(n) + "/" + m);
            cur.close();
            if (n > 0) {
                Cursor cur1 = database.getAllScannedPackage_LLT(tallyNo, user);
                if (cur1 != null && cur1.getCount() > 0) {
                    if (listarry.size() > 0) {
                        listarry.clear();
                    }
                    cur1.moveToFirst();
                    do {
                        wb = cur1.getString(cur1.getColumnIndex("waybillno"));
                        pkgid = cur1.getString(cur1.getColumnIndex("packageid"));
                        wBillId = cur1.getString(cur1.getColumnIndex("waybillid"));
                        pdate = cur1.getString(cur1.getColumnIndex("pickdate"));
                        // Stored pick dates keep URL-encoded spaces, which are turned back into
                        // plain spaces for display.
                        pdate = pdate.replace("%20", " ");
                        bookingBr = cur1.getString(cur1.getColumnIndex("bookingbr"));
                        deliveryBr = cur1.getString(cur1.getColumnIndex("deliverybr"));
                        pktCondVal = cur1.getString(cur1.getColumnIndex("pktcondval"));
                        pktCondition = cur1.getString(cur1.getColumnIndex("pktcondition"));


                        listarry.add(new LocalsubItemBean2(wb, pkgid, wBillId, pdate, bookingBr, deliveryBr, pktCondVal, pktCondition));

                        barcodeList2.add(pkgid);
                    } while (cur1.moveToNext());
                } else {
                    localCommonMethods.showMessage("Scan data load issue");
                }
                if (cur1 != null) {
                    cur1.close();
                }
                btnext.setVisibility(View.VISIBLE);
            }
            loadAdapter();

        } catch (Exception e) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ctx, LocalLoadingList.class);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the number of downloaded packages for the tally, or 0 after showing a message if the
     * count cannot be read or parsed.
     */
    public int getCountRow() {
        int number = 0;
        try {
            database.open();
            number = Integer.parseInt(database.countTotalDownloadPkgs_LLT(tallyNo, user));

        } catch (Exception e) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
        return number;
    }

    /**
     * Shows the message in the custom toast layout, offset 150 and 50 pixels from the centre, for
     * the long duration.
     */
    public void displayToast(String massage) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        // set a message
        TextView text = layout.findViewById(R.id.textToShow);
        text.setText(massage);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Recomputes the same "scanned/total" counter text as getDataLoadingdataSecond without
     * reloading the list.
     */
    public void setTotalPkgs() {
        try {
            int n, m;
            Cursor cur = database.countTotalScannedPackage_LLT(tallyNo, user);
            cur.moveToFirst();
            n = cur.getInt(0);
            m = getCountRow();
            listcount.setText(String.valueOf(n) + "/" + m);
            cur.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The download runs asynchronously; only its success callback is handled, and it updates the
     * counter and redraws the list.
     */
    public void callPackageWebservice_LLT() {
        localLoadingWorkflow.callLocalLoadingPackage(tallyNo, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {

                    listcount.setText(localLoadingWorkflow.setTotalPkgs(tallyNo, user));
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Accepts only barcodes that pass the digits check and are in neither barcodeList nor
     * barcodeList2. Accepted codes get scanType "S" and go to the database check; rejected ones
     * play the mismatch sound.
     */
    public void barcodeValidation(String barCode){
        if (BasicValidation.digitsValidation(barCode)) {
            scanType = "S";

            if (!barcodeList.contains(barCode) && (!barcodeList2.contains(barCode))) {
                barcodeList.add(barCode);
                getFetchLoadingdata(barCode);
            } else {
                commonMethods.customToast("", AppMessages.DUPLICATE);
                commonMethods.playPacketMismatchSound();
            }
        } else {
            commonMethods.playPacketMismatchSound();
            scanEditText.setText(barCode);
            commonMethods.showToast(AppMessages.WRONG_PKGS);
        }
    }
}
