/*
 * Drives the package scanning screen for local loading of one tally, with the tally number,
 * vehicle, user and branch taken from default shared preferences. On start it shows the locally
 * stored package list, or downloads the expected packages when none are stored, then opens the
 * handheld scanner in the background and asks for the vehicle's location. A trigger key or the key
 * broadcast starts a scan. ScanBack decodes the bytes and checks the code's length, then
 * optionally checks device-to-vehicle distance. barcodeValidation and getFetchLoadingdata then
 * check digits, duplicates and database validity before the workflow saves the package. After each
 * scan the shared MyDao, the two in-memory code lists and the scanned/downloaded counter are
 * refreshed.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class C72E_ScanningActivity extends Activity {
    // region Declarations
    private Context ctx;
    private String TAG = "MainActivity";
    private String barCode = "";
    private EditText scanEditText;
    private Barcode2DWithSoft barcode2DWithSoft = null;
    /**
     * Charset name passed to the String constructor in ScanBack; an unknown name there raises
     * UnsupportedEncodingException, which ScanBack catches.
     */
    private String seldata = "ASCII";
    private Button btnext;
    private Button help;
    private ListView list;
    private ImageView back;
    private ImageView refresh;
    private TextView txtTallyNo;
    private TextView txtVehicle;
    private TextView txtMfstdate;
    private TextView listcount;
    private MyDao database = null;
    private String tallyNo = "";
    private String vehicleNo = "";
    private String mfstdate = "";
    private String user = "";
    private String branchId = "";
    private String provltid = "";
    private String scanType = "";
    /**
     * Codes accepted during this screen's life, added before the database check;
     * getFetchLoadingdata removes a code again when the database rejects it, so that code can be
     * rescanned.
     */
    private ArrayList<String> barcodeList = new ArrayList<String>();
    /**
     * Package ids read from the scanned-package table in getDataLoadingdataSecond; it is only ever
     * appended to and only read through contains() in barcodeValidation.
     */
    private ArrayList<String> barcodeList2 = new ArrayList<String>();
    /**
     * Rows for the list view; loadAdapter replaces this reference with the workflow's list on
     * every call.
     */
    private ArrayList<LocalsubItemBean2> listarry = new ArrayList<LocalsubItemBean2>();
    private HomeKeyEventBroadCastReceiver receiver;

    private HeaderNavigation headerNavigation;
    private SharedPreferences prefs = null;
    private CommonMethods_Lcl localCommonMethods = null;
    private ScanloadingAdapter scanAdapter = null;
    private LocalLoadingWorkflow localLoadingWorkflow = null;
    private CommonMethods commonMethods = null;
    private String wbLength = "";
    /**
     * Allowed code lengths, handed to BasicValidation.lengthValidation for every scan.
     */
    private String pkgsLength = "";
    /**
     * Becomes true only when the vehicle location request answers "success"; together with
     * isGpsBranch it decides whether a scan goes through the distance check.
     */
    private boolean isGpsVehicle;
    private boolean isGpsBranch;
    //Current Lat Lang and vehicle Lat Lang
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;
    private GPSTracker gpsTracker;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Allowed device-to-vehicle distance, compared against the metre value computed in
     * checkGpsValidation; it defaults to 0 when the preference is missing.
     */
    private int gpsRadius;

    // End Region
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_screen);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            localCommonMethods = new CommonMethods_Lcl(this);
            commonMethods = new CommonMethods(this);
            // Both length settings come from CommonMethods' stored data; they are not
            // shared-preference reads here.
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");
            localLoadingWorkflow = new LocalLoadingWorkflow(this);
            prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
            help = (Button) findViewById(R.id.trackBtn);
            btnext = (Button) findViewById(R.id.nextloading);
            back = (ImageView) findViewById(R.id.ivBack);
            refresh = (ImageView) findViewById(R.id.refreshData);
            list = (ListView) findViewById(R.id.listViewloadingscan);
            scanEditText = (EditText) findViewById(R.id.ltEditText);
            // Manual keying is disabled when blocked for this device
            if (ManualKeyingBlock.isManualKeyBlock()) {
                scanEditText.setEnabled(false);
            } else {
                scanEditText.setEnabled(true);
            }
            listcount = (TextView) findViewById(R.id.textViewnum);
            // Tapping the counter recomputes it from the database, giving a manual way to resync
            // the scanned/downloaded figure.
            listcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTotalPkgs();
                }
            });
            txtTallyNo = (TextView) findViewById(R.id.textViewtally);
            txtMfstdate = (TextView) findViewById(R.id.time_date);
            txtVehicle = (TextView) findViewById(R.id.textViewveh);
            listcount.setText("");
            database = new MyDao(this);
            // Missing preference keys yield empty strings, so every later query then runs with an
            // empty tally or user.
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
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Next passes only the tally number on; the other tally details stay in
                    // preferences.
                    Intent in = new Intent(ctx, UploadLocalDatatally.class);
                    in.putExtra("tallyno", tallyNo);
                    startActivity(in);
                }
            });

            // Refresh deletes the downloaded packages for this tally and user, then downloads them
            // again. loadAdapter runs immediately with whatever is left, and runs again from the
            // download's success callback.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    database.open();
                    database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                    database.close();
                    callPackageWebservice_LLT();
                    loadAdapter();
                }
            });

            database.open();
            // The count comes back as a string. A non-numeric value throws here, and the outer
            // catch then skips the rest of setup, including scanner init and the GPS lookup.
            String count = database.countTotalDownloadPkgs_LLT(tallyNo, user);
            int cnt = Integer.parseInt(count);
            // Stored packages mean the local copy is reused and no download happens. With none,
            // leftovers are cleared and a download is requested only when the network is up.
            if (cnt > 0) {
                getDataLoadingdataSecond();
            } else {
                try {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                        callPackageWebservice_LLT();
                    } else {
                        localCommonMethods.showMessage("Internet Connection Problem...");
                    }
                } catch (Exception ex) {
                    localCommonMethods.showMessage(ex.toString());
                }
            }
            database.close();
            //load the adapter
            loadAdapter();
            //Device Charging info
            commonMethods.deviceChargeInfo();
            //battery status
            commonMethods.saveBatteryStatus(tallyNo);
            // The scanner is initialised after the data setup. The GPS lookup runs last, so scans
            // skip the distance check until the vehicle location request succeeds.
            init_HHG();
            isGpsEnableBranch(vehicleNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isGpsEnableBranch(String vehicleNo) {
        /*
        * vehicle and branch both are true
        * apply validation for both
        * in any one false
        * gps validation not apply
        * */
        isGpsBranch = prefs.getBoolean("isGpsBranch", false);
        // With the default radius of 0, only a computed distance of 0 metres passes
        // checkGpsValidation.
        gpsRadius = prefs.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            // The request only sets isGpsVehicle when its callback arrives; until then scans
            // behave as in a non-GPS branch.
            callVehicleLatLangApi(vehicleNo);
        } else {
            commonMethods.showToast("this is no a gps branch");
        }
    }

    public void callVehicleLatLangApi(String vehicleNo) {
        // This instance is reused by checkGpsValidation, which only runs once isGpsVehicle is
        // true, so by then this method has created it.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric.getGen();
                if (vehicleGPSData != null) {
                    // The result is compared case-insensitively. On success the coordinates are
                    // parsed to doubles for the distance request; any other result turns the GPS
                    // check off.
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
                        commonMethods.showToast("Latitude : "+vehicleGPSData.getLatitude()+" Longitude : "+vehicleGPSData.getLongitude());
                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    // A null payload leaves isGpsVehicle at its earlier value.
                    commonMethods.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    //comparing device current lat lang and vehicle lat lang and apply condition
    public void checkGpsValidation(final String barcode) {
        try {
            // A new tracker is created for every scan, so the device position is read fresh each
            // time.
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The returned integer is scaled by 1000 before the comparison. For example, 2
                    // gives 2000 metres; with gpsRadius 500 that fails, and 1500 is passed to the
                    // message builder as the excess distance. A returned 0 passes any non-negative
                    // radius.
                    int distanceInMeters = (Integer) dataGeneric.getGen() * 1000;
                    if (distanceInMeters <= gpsRadius) {
                        barcodeValidation(barcode);
                    } else {
                        int radiusDiffBetwenVehicleAndDevice = distanceInMeters - gpsRadius;
                        String msg = commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,deviceLatitude,deviceLongitude, radiusDiffBetwenVehicleAndDevice);
                        localCommonMethods.showMessage(msg);
                    }
                }
            });
            // The field is cleared right after the request is handed off; ScanBack then writes the
            // decoded code back into it.
            scanEditText.setText("");
        } catch (Exception ex) {
            commonMethods.showToast(ex.toString());
        }
    }

    /**
     * Initialises the barcode scanner and registers the key receiver.
     */
    public void init_HHG() {
        // The receiver registered here and the scanner opened by InitTask are both released in
        // onDestroy.
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter(
                "com.rscja.android.KEY_DOWN"));
        new InitTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Scanning is stopped before the scanner is closed. The receiver is unregistered only if
        // init_HHG got far enough to create it.
        if (barcode2DWithSoft != null) {
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Starts a scan when the device's scan key is pressed.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The key code extra defaults to 0, so a broadcast without it starts no scan; only
            // code 280 or Enter does.
            if (action.equals("com.rscja.android.KEY_DOWN")) {
                int Keycode = intent.getIntExtra("Keycode", 0);
                intent.getBooleanExtra("Pressed", false);
                if (Keycode == 280 || Keycode == KeyEvent.KEYCODE_ENTER) {
                    ScanBarcode();
                }
            }
        }
    }

    /**
     * Opens the scanner in the background and applies its parameters.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created in onPreExecute, which runs on the UI thread before doInBackground, so it exists
         * when onPostExecute cancels it.
         */
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (barcode2DWithSoft != null) {
                // The scanner is opened off the main thread; with no scanner instance the result
                // stays false and "fail" is shown.
                result = barcode2DWithSoft.open(ctx);
                Log.i(TAG, "open=" + result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // These parameters are applied only after a successful open.
                barcode2DWithSoft.setParameter(6, 1);
                barcode2DWithSoft.setParameter(22, 0);
                barcode2DWithSoft.setParameter(23, 55);
                barcode2DWithSoft.setParameter(402, 1);
                Toast.makeText(ctx, "Success",
                        Toast.LENGTH_SHORT).show();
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

    private void ScanBarcode() {
        // Both the key broadcast and onKeyDown route here; the scan is started and the result
        // callback set on the same instance.
        if (barcode2DWithSoft != null) {
            Log.i(TAG, "ScanBarcode");
            barcode2DWithSoft.scan();
            barcode2DWithSoft.setScanCallback(ScanBack);
        }
    }

    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytedata) {

            // A length below 1 means no code: -1 shows a cancel message, 0 a timeout, and any
            // other negative value is only logged.
            if (length < 1) {
                if (length == -1) {
                    scanEditText.setText("Scan cancel");
                } else if (length == 0) {
                    scanEditText.setText("Scan TimeOut");
                } else {
                    Log.i(TAG, "Scan fail");
                }
            } else {
                barCode = "";

                try {
                    Log.i("Ascii",seldata);
                    // Only the first length bytes are decoded, using the charset named in seldata.
                    barCode = new String(bytedata, 0, length, seldata);

                    // The length must equal a length listed in pkgs_length. A 12-character code
                    // passes when "12" is listed there. Codes of any other length only play the
                    // mismatch sound.
                    if (barCode!=null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                        // The distance check applies only when both the branch and the vehicle
                        // flags are true; otherwise the code goes straight to barcodeValidation.
                        if (isGpsBranch & isGpsVehicle) {
                            checkGpsValidation(barCode);
                        } else {
                            barcodeValidation(barCode);
                        }
                    } else {
                        commonMethods.playPacketMismatchSound();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The field ends up showing the decoded code whatever the validation outcome, or
                // an empty string if decoding threw, since barCode was reset just before.
                scanEditText.setText(barCode);
            }
        }
    };

    void vibrateDevice() {
        // Vibrates the device once for 100 ms.
        Vibrator vv1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vv1.vibrate(100);
    }

    // Scanner trigger keys start a scan
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // The zero repeat count makes a held key start only one scan. Returning true consumes the
        // key so the default handling does not run.
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == 280 || keyCode == 293)
                && event.getRepeatCount() == 0) {
            ScanBarcode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Only key 139 stops the scan on release; the other trigger keys leave the scan running
        // when released.
        if (keyCode == 139 && event.getRepeatCount() == 0) {
            barcode2DWithSoft.stopScan();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void getFetchLoadingdata(String strbarCode) {
        try {
            database.open();
            // Validity means the code matches a downloaded package for this tally and user; the
            // second query checks whether it is already saved as scanned.
            boolean pkgIsValid = database
                    .isScanPkgValid_LLT(strbarCode, tallyNo, user);
            // valid
            boolean pkgExists = database
                    .isDuplicatePkgs_LLT(strbarCode, tallyNo, user);
            // duplicate
            if (pkgIsValid) {
                if (!pkgExists) {
                    // valid one
                    localLoadingWorkflow.saveDataToDevice(strbarCode, tallyNo, user, provltid, scanType);
                } else {
                    displayToast(AppMessages.DUPLICATE);
                    commonMethods.playPacketMismatchSound();
                }
            } else {
                // The code is always in barcodeList here because barcodeValidation adds it just
                // before calling this method. Removing it lets the same code be scanned again
                // later.
                int position = barcodeList.indexOf(strbarCode);
                barcodeList.remove(position);
                displayToast("Miss match Package Id.");
                commonMethods.playPacketMismatchSound();
            }
            // Runs on every outcome, so the counter and list reflect the database after each scan.
            getDataLoadingdataSecond();
        } catch (Exception ex) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + ex.toString());
        }
    }

    public void loadAdapter() {
        try {
            // The adapter is rebuilt only when the workflow returns rows; the counter is refreshed
            // either way. The GPS flags are passed as they stand at the moment of the call.
            listarry.clear();
            listarry = localLoadingWorkflow.getScannedPackages(tallyNo, user);
            if (listarry.size() > 0) {
                scanAdapter = new ScanloadingAdapter(ctx, R.layout.local_loading_subitem_2, listarry, isGpsBranch, isGpsVehicle);
                list.setAdapter(scanAdapter);
                list.invalidate();
                scanAdapter.notifyDataSetChanged();
            }
            setTotalPkgs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * ***
     * getDataLoadingdataSecond() - Load the list
     */
    public void getDataLoadingdataSecond() {
        try {
            database.open();
            // total Scanned Package Count
            Cursor oCursor = database.countTotalScannedPackage_LLT(tallyNo,
                    user);
            oCursor.moveToFirst();
            int scannedPkgs = oCursor.getInt(0);
            // Total downloaded packages
            int totlcount = getCountRow();
            listcount.setText(String.valueOf(scannedPkgs) + "/" + totlcount);
            oCursor.close();
            // The loop fills listarry and barcodeList2 from the scanned table. loadAdapter then
            // replaces listarry with the workflow's list, so what persists from this loop is the
            // ids added to barcodeList2.
            if (scannedPkgs > 0) {
                // get the scanned packages
                Cursor ol = database.getAllScannedPackage_LLT(tallyNo, user);
                if (ol != null && ol.getCount() > 0) {
                    if (listarry.size() > 0) {
                        listarry.clear();
                    }

                    String waybillno;
                    String packageid;
                    String waybillid;
                    String pickdate;
                    String bookingbr;
                    String pktcondval;
                    String pktcondition;
                    String deliverybr;
                    ol.moveToFirst();
                    do {
                        waybillno = ol.getString(ol.getColumnIndex("waybillno"));
                        packageid = ol.getString(ol.getColumnIndex("packageid"));
                        waybillid = ol.getString(ol.getColumnIndex("waybillid"));
                        pickdate = ol.getString(ol.getColumnIndex("pickdate"));
                        // Pick dates are stored with "%20" in place of spaces; for example "a%20b"
                        // becomes "a b".
                        pickdate = pickdate.replace("%20", " ");
                        bookingbr = ol.getString(ol.getColumnIndex("bookingbr"));
                        deliverybr = ol.getString(ol.getColumnIndex("deliverybr"));
                        pktcondval = ol.getString(ol.getColumnIndex("pktcondval"));
                        pktcondition = ol.getString(ol.getColumnIndex("pktcondition"));
                        LocalsubItemBean2 sc = new LocalsubItemBean2(waybillno,
                                packageid, waybillid, pickdate, bookingbr, deliverybr, pktcondval, pktcondition);
                        listarry.add(sc);
                        // barcodeList2 is never cleared, so each reload appends the same ids
                        // again; contains() checks are unaffected.
                        barcodeList2.add(packageid);
                    }
                    while (ol.moveToNext());
                } else {
                    localCommonMethods.showMessage("Scan data load issue");
                }
                if (ol != null) ol.close();
                // The Next button is shown only once at least one package has been scanned.
                btnext.setVisibility(View.VISIBLE);
            }
            //load the adapter
            loadAdapter();
        } catch (Exception ex) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns explicitly to LocalLoadingList and finishes this screen, rather than using
        // the default back behaviour.
        Intent iAsset = new Intent(ctx, LocalLoadingList.class);
        startActivity(iAsset);
        finish();
    }

    // total row
    public int getCountRow() {
        try {
            database.open();
            // Any exception, including a non-numeric count, shows a message and makes this method
            // return 0.
            String count = database.countTotalDownloadPkgs_LLT(tallyNo, user);
            return Integer.parseInt(count);
        } catch (Exception ex) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: "
                    + ex.toString());
        }
        return 0;
    }

    /**
     * ***
     * displayToast()
     *
     * @param msg - display toast Message
     */
    public void displayToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout));

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(msg);

        // Toast...
        Toast toast = new Toast(getApplicationContext());
        // The custom toast is centred and offset by 150 and 50 pixels, using the inflated custom
        // layout instead of the default toast view.
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    public void setTotalPkgs() {
        try {
            // total Scanned Package Count
            Cursor oCursor = database.countTotalScannedPackage_LLT(tallyNo,
                    user);
            oCursor.moveToFirst();
            int scannedPkgs = oCursor.getInt(0);
            // Total downloaded packages
            int totlcount = getCountRow();
            listcount.setText(String.valueOf(scannedPkgs) + "/" + totlcount);
            oCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*Call Network Api*/
    public void callPackageWebservice_LLT() {
        localLoadingWorkflow.callLocalLoadingPackage(tallyNo, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    // On a successful download the counter text is taken from the workflow's own
                    // total, then the list is rebuilt; exceptions here are only printed.
                    listcount.setText(localLoadingWorkflow.setTotalPkgs(tallyNo, user));
                    loadAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void barcodeValidation(String code) {
        // Only all-digit codes proceed to the duplicate and database checks. Any other code plays
        // the mismatch sound, stays in the field and shows the wrong-package message.
        boolean isNumaric = BasicValidation.digitsValidation(code);
        if (isNumaric) {
            scanType = "S";
            // A code counts as a duplicate if it was accepted in this session or is already listed
            // as scanned in the database rows loaded so far.
            if (!barcodeList.contains(code) && !barcodeList2.contains(code)) {
                barcodeList.add(code);
                getFetchLoadingdata(code);
            } else {
                commonMethods.customToast("", AppMessages.DUPLICATE);
                commonMethods.playPacketMismatchSound();
            }
        } else {
            commonMethods.playPacketMismatchSound();
            scanEditText.setText(code);
            commonMethods.showToast(AppMessages.WRONG_PKGS);
        }
    }
}
