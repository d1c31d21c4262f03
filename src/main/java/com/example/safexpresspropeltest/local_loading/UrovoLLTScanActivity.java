/*
 * Runs one local loading scan session. onCreate reads the tally details, downloads the packages
 * when none are stored, and shows the scanned list with its counter. Each decoded barcode passes a
 * length check, then a device-to-vehicle distance check when both the branch and the vehicle have
 * GPS data, then a digits check, and finally a database check for validity and duplicates before
 * LocalLoadingWorkflow saves it. The receiver is registered in onResume and removed in onPause,
 * and the scanner is opened again on each resume. The tally and user pair, the GPS flags and
 * coordinates, and the list adapter are shared across these steps.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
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

import java.util.ArrayList;

/**
 * Local loading scan screen for Urovo devices. The tally comes from the preferences stored by
 * LocalLoadingList; barcodes arrive by the scanner's decode broadcast and are checked against the
 * packages downloaded for that tally and user.
 */
public class UrovoLLTScanActivity extends Activity {

    /**
     * Used when the scanner reports no configured action name; see onResume.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";   //default action
    private ScanManager mScanManager;
    /**
     * Created once in initScan and kept across resumes; the receiver plays soundid on it for every
     * decode.
     */
    private SoundPool soundpool = null;
    private int soundid;
    private Vibrator mVibrator;

    private Context ctx;
    private EditText scanEditText;
    private TextView listcount, txtTallyNo, txtMfstdate, txtVehicle;
    private ListView list;
    private Button btnext, help;
    private ImageView refresh;
    private HeaderNavigation headerNavigation;

    private SharedPreferences prefs = null;
    private MyDao database = null;
    private CommonMethods commonMethods = null;
    private CommonMethods_Lcl localCommonMethods = null;
    /**
     * Does the saving, listing and counting for this screen and owns the DAO (dba) that
     * saveDataToDevice writes through, which is separate from database.
     */
    private LocalLoadingWorkflow localLoadingWorkflow = null;
    /**
     * Replaced on each loadAdapter call with the packages scanned for the tally and user.
     */
    private ArrayList<LocalsubItemBean2> listarry = new ArrayList<LocalsubItemBean2>();

    /**
     * Read once from preferences in onCreate and empty when a key is missing; tallyNo and user key
     * every database and download call, and scanType is set to "S" before each save.
     */
    private String tallyNo = "", vehicleNo = "", mfstdate = "", user = "", provltid = "", scanType = "";
    /**
     * Allowed barcode lengths from the stored pkgs_length setting, read once in onCreate.
     */
    private String pkgsLength = "";

    //gps validation handling
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * isGpsBranch comes from preferences, while isGpsVehicle becomes true only when the vehicle
     * position call succeeds, so until then scans skip the distance check.
     */
    private boolean isGpsBranch, isGpsVehicle;
    /**
     * Greatest allowed distance, compared with the scaled API distance; it is 0 when the setting
     * is missing, so then only a distance of zero passes.
     */
    private int gpsRadius;
    private Double deviceLatitude, deviceLongitude;
    /**
     * Null until the vehicle position call succeeds; checkGpsValidation reads them only after
     * that, because it needs isGpsVehicle to be true.
     */
    private Double vehicleLatitude, vehicleLongitude;

    /**
     * Handles each decode broadcast: it beeps and vibrates, shows the code in the field and passes
     * it to the GPS or barcode check. Any exception, for example from a missing barcode extra, is
     * printed and that scan is dropped.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                soundpool.play(soundid, 1, 1, 0, 0, 1);
                mVibrator.vibrate(100);
                // Only the first "length" bytes of the broadcast hold the barcode.
                byte[] barcode = intent.getByteArrayExtra("barcode");
                int barcodelen = intent.getIntExtra("length", 0);
                // A length of 0, the default when the extra is missing, gives an empty string.
                String barcodeStr = new String(barcode, 0, barcodelen);
                scanEditText.setText(barcodeStr);

                // The length must equal one of the lengths listed in the pkgs_length setting.
                if (BasicValidation.lengthValidation(pkgsLength, barcodeStr.length())) {
                    // Both flags must hold, so a GPS branch whose vehicle position call failed
                    // falls back to the plain barcode check.
                    if (isGpsBranch && isGpsVehicle) {
                        checkGpsValidation(barcodeStr);
                    } else {
                        barcodeValidation(barcodeStr);
                    }
                } else {
                    commonMethods.playPacketMismatchSound();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wires the views and click handlers, then makes sure packages for the tally and user are on
     * the device before the first loadAdapter. An exception anywhere is printed and leaves the
     * rest of the setup undone.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_screen);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            ctx = this;
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            headerNavigation = new HeaderNavigation(this);
            localCommonMethods = new CommonMethods_Lcl(this);
            commonMethods = new CommonMethods(this);
            pkgsLength = commonMethods.getSpData("pkgs_length");
            localLoadingWorkflow = new LocalLoadingWorkflow(this);
            database = new MyDao(this);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            tallyNo = prefs.getString("tallyno", "");
            vehicleNo = prefs.getString("vehicleno", "");
            mfstdate = prefs.getString("mfstdate", "");
            user = prefs.getString("user", "");
            provltid = prefs.getString("provltid", "");

            help = (Button) findViewById(R.id.trackBtn);
            btnext = (Button) findViewById(R.id.nextloading);
            refresh = (ImageView) findViewById(R.id.refreshData);
            list = (ListView) findViewById(R.id.listViewloadingscan);
            listcount = (TextView) findViewById(R.id.textViewnum);
            txtTallyNo = (TextView) findViewById(R.id.textViewtally);
            txtMfstdate = (TextView) findViewById(R.id.time_date);
            txtVehicle = (TextView) findViewById(R.id.textViewveh);
            scanEditText = (EditText) findViewById(R.id.ltEditText);
            // Packages enter only through the scanner broadcast while manual keying is blocked.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                scanEditText.setEnabled(false);
            } else {
                scanEditText.setEnabled(true);
            }

            txtTallyNo.setText("Tally : " + tallyNo);
            txtMfstdate.setText("" + mfstdate);
            txtVehicle.setText("Vehicle: " + vehicleNo);

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    localCommonMethods.showTallyDetailsPopup(tallyNo, user);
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

            // Drops the downloaded packages and fetches them again; the download callback reloads
            // the list.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is reloaded at once here and again in the download callback.
                    database.open();
                    database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                    database.close();
                    callPackageWebservice_LLT();
                    loadAdapter();
                }
            });

            // Packages already downloaded for this tally and user are reused; otherwise they are
            // downloaded when a network is available.
            database.open();
            // The count comes back as text. A non-numeric value throws here, and the outer catch
            // then skips the rest of setup, including loadAdapter and the GPS lookup.
            int downloaded = Integer.parseInt(database.countTotalDownloadPkgs_LLT(tallyNo, user));
            if (downloaded <= 0) {
                if (CheckNetworkState.isNetworkAvailable(ctx)) {
                    // Clears any rows for this tally and user before the fresh download.
                    database.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                    callPackageWebservice_LLT();
                } else {
                    localCommonMethods.showMessage("Internet Connection Problem...");
                }
            }
            database.close();
            loadAdapter();

            // Battery details are saved against the tally first, and the GPS settings load last,
            // so a scan made before the vehicle call answers skips the distance check.
            commonMethods.deviceChargeInfo();
            commonMethods.saveBatteryStatus(tallyNo);
            isGpsEnableBranch(vehicleNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a code that has passed the length check, reached directly or after the
     * distance check passes. A code that fails digitsValidation stays in the field with a mismatch
     * sound and toast; an accepted one is marked "S" and the field is cleared after the database
     * check.
     */
    public void barcodeValidation(String barCode) {
        if (BasicValidation.digitsValidation(barCode)) {
            scanType = "S";
            getFetchLoadingdata(barCode);
            scanEditText.setText("");
        } else {
            commonMethods.playPacketMismatchSound();
            scanEditText.setText(barCode);
            commonMethods.showToast(AppMessages.WRONG_PKGS);
        }
    }

    /**
     * Checks a digits-only code against the downloaded packages for the tally and user and saves
     * it when it is valid and not yet scanned; otherwise it shows a toast and plays the mismatch
     * sound. Any exception is shown in a message with the exception text.
     */
    public void getFetchLoadingdata(String strbarCode) {
        try {
            database.open();
            // The database decides both validity and duplication per tally and user.
            boolean pkgValid = database.isScanPkgValid_LLT(strbarCode, tallyNo, user);
            boolean isDuplicate = database.isDuplicatePkgs_LLT(strbarCode, tallyNo, user);
            if (pkgValid) {
                if (!isDuplicate) {
                    // saveDataToDevice works on the workflow's own DAO, which loadAdapter left closed.
                    localLoadingWorkflow.dba.open();
                    localLoadingWorkflow.saveDataToDevice(strbarCode, tallyNo, user, provltid, scanType);
                } else {
                    displayToast(AppMessages.DUPLICATE);
                    commonMethods.playPacketMismatchSound();
                }
            } else {
                displayToast("Miss match Package Id.");
                commonMethods.playPacketMismatchSound();
            }
            // The counter and list are refreshed after every scan, accepted or not.
            loadAdapter();
        } catch (Exception e) {
            localCommonMethods.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
    }

    /**
     * Reloads the scanned packages for the tally and user into the list and sets the counter text.
     * It runs after setup, after every scan and after every successful download; any exception is
     * printed and the old display is kept.
     */
    public void loadAdapter() {
        try {
            listarry = localLoadingWorkflow.getScannedPackages(tallyNo, user);
            // An empty result keeps whatever adapter was set before.
            if (listarry.size() > 0) {
                ScanloadingAdapter scanAdapter = new ScanloadingAdapter(ctx, R.layout.local_loading_subitem_2, listarry,
                        isGpsBranch, isGpsVehicle);
                list.setAdapter(scanAdapter);
                // The next button appears once at least one package has been scanned.
                btnext.setVisibility(View.VISIBLE);
            }
            // Shows scanned over downloaded packages, for example "3/10".
            listcount.setText(localLoadingWorkflow.setTotalPkgs(tallyNo, user));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onSuccess is handled, so the list changes only after a successful download reply.
     */
    public void callPackageWebservice_LLT() {
        localLoadingWorkflow.callLocalLoadingPackage(tallyNo, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                loadAdapter();
            }
        });
    }

    /**
     * Shows the message in the custom toast layout, centred and shifted by 150 and 50 pixels, for
     * the long duration; used for duplicate and mismatch feedback.
     */
    public void displayToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Back always opens LocalLoadingList and closes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(ctx, LocalLoadingList.class);
        startActivity(intent);
        finish();
    }

    // ------------------------Gps logic------------------------//

    public void isGpsEnableBranch(String vehicleNo) {
        // The vehicle position is requested only for a GPS branch; otherwise isGpsVehicle keeps
        // its false default and every scan skips the distance check.
        isGpsBranch = prefs.getBoolean("isGpsBranch", false);
        gpsRadius = prefs.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleNo);
        }
    }

    /**
     * Creates the GPS API client that checkGpsValidation later reuses, then fetches the vehicle
     * position. A "success" result stores the coordinates and sets isGpsVehicle, any other result
     * clears the flag, and a null payload only shows a toast and leaves the flag as it was.
     */
    public void callVehicleLatLangApi(String vehicleNo) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric response) {
                VehicleGPSData gpsData = (VehicleGPSData) response.getGen();
                if (gpsData != null) {
                    // Scans are distance-checked only after the vehicle position is known.
                    if (gpsData.getResult().equalsIgnoreCase("success")) {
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

    /**
     * Reads the device position from GPSTracker and asks the API for its distance to the vehicle.
     * Only a distance within gpsRadius lets the code go on to barcodeValidation; otherwise a
     * message shows both positions and the excess. Example: a reply of 2 becomes 2000, and with
     * gpsRadius 1500 the excess shown is 500.
     */
    public void checkGpsValidation(final String barCode) {
        try {
            GPSTracker gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude,
                    vehicleLatitude, vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric response) {
                            // The API distance is scaled by 1000 before it is compared with
                            // gpsRadius, as on the other local loading screens.
                            int finalDistance = ((Integer) response.getGen()) * 1000;
                            if (finalDistance <= gpsRadius) {
                                barcodeValidation(barCode);
                            } else {
                                int excessDistance = finalDistance - gpsRadius;
                                localCommonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude,
                                        vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
                            }
                        }
                    });
            // Cleared whatever the distance reply decides; an accepted code is cleared again in
            // barcodeValidation.
            scanEditText.setText("");
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    // ------------------------Urovo scanner------------------------//

    private void initScan() {
        try {
            // The ScanManager is created once and reused, but openScanner and switchOutputMode run
            // on every resume.
            if (mScanManager == null) {
                mScanManager = new ScanManager();
            }
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
            if (soundpool == null) {
                // At most one stream plays at a time; the scan sound is loaded from a file path on
                // the device once, together with the pool.
                soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
                soundid = soundpool.load("/etc/Scan_new.ogg", 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Decoding stops only if initScan has created the scanner.
        if (mScanManager != null) {
            mScanManager.stopDecode();
        }
        // Pairs with the registration in onResume.
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example when onResume failed before registerReceiver.
            unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // initScan must come first, because getParameterString needs mScanManager.
            initScan();
            IntentFilter filter = new IntentFilter();
            // scanner property ids: wedge intent action name, wedge intent data string tag
            int[] idbuf = new int[]{200000, 200002};
            // Only value_buf[0] is read here; the receiver always takes the barcode from the
            // "barcode" and "length" extras.
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The action configured on the scanner is used when set; otherwise the default decode
            // action.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            // Registered on each resume and removed on each pause, so scans are handled only while
            // this screen is in front.
            registerReceiver(mScanReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
