/*
 * Runs the delivery loading scan for one tally on a Urovo handheld. It reads the tally, vehicle,
 * branch and user from the default preferences, downloads the tally's packages when none are
 * stored for the user, and lists the scanned waybills from the local database. Each decoded
 * barcode passes a length check, an optional GPS distance check against the vehicle and a digits
 * check. It then goes either to a server status check (first scan) or to the loading workflow
 * (later scans). The scanner and its sound are opened in onResume and released in onPause, and the
 * decode receiver is registered and removed in the same two methods.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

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
import android.view.View;
import android.view.WindowManager;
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
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.VolleyServiceCall;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Delivery loading scan screen for Urovo devices. The tally comes from the preferences stored by
 * DeliveryLoadingListActivity; barcodes arrive by the scanner's decode broadcast. Add More opens
 * UrovoAddMoreActivity.
 */
public class UrovoDLTScanActivity extends Activity {

    /**
     * Fallback broadcast action, used only when the scanner has no action of its own configured.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";   //default action
    private ScanManager mScanManager;
    /**
     * Created in initScan and set back to null in onPause, so it exists only between onResume and
     * onPause, the same window in which the receiver is registered.
     */
    private SoundPool soundpool = null;
    private int soundid;
    private Vibrator mVibrator;

    private Context ctx;
    private EditText ltEditText;
    private TextView textViewtally, textViewveh, time_date, textViewnum;
    private ListView listViewloadingscan;
    private Button nextloading, addmore, help;
    private ImageView imagerefreash, homeImage;
    private HeaderNavigation headerNavigation;

    private SharedPreferences sp;
    private DLTDba dba;
    private CommonMethods cm;
    /**
     * Both are built in onCreate. dlw fetches packages and records later scans, and usw runs the
     * first-scan confirmation.
     */
    private DeliveryLoadingWorkflow dlw = null;
    private UnloadingScanWorkflow usw = null;
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();

    /**
     * Tally context loaded once from preferences in onCreate; each falls back to an empty string
     * when its key is missing.
     */
    private String vehicleno = "", vendorname = "", crdt = "", tallyno = "", mastid = "", user_id = "", tallyId = "";
    /**
     * Set to "S" by the scanner receiver and passed on as the entry type; it stays null until the
     * first scan.
     */
    private String scanType = null;
    /**
     * Allowed barcode lengths, read from the pkgs_length setting in onCreate.
     */
    private String pkgsLength = "";

    //gps validation handling
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * isGpsBranch comes from preferences, and isGpsVehicle turns true only when the vehicle
     * position call succeeds. Scans are distance-checked only while both are true, so until the
     * vehicle reply arrives, scans go straight to checkBarcode.
     */
    private boolean isGpsBranch, isGpsVehicle;
    /**
     * Allowed distance from the vehicle. It is read with a default of 0, so when it is unset only
     * a distance of 0 passes.
     */
    private int gpsRadius;
    /**
     * Boxed Doubles: the vehicle pair stays null until a successful GPS reply, which isGpsVehicle
     * guards.
     */
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;

    /**
     * Each decode broadcast plays the beep, vibrates for 100 ms, shows the code in the text field
     * and then validates it; any exception is printed and the scan is dropped.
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
                // Decoded with the platform default charset; length defaults to 0 when absent,
                // which gives an empty string.
                String barcodeStr = new String(barcode, 0, barcodelen);
                ltEditText.setText(barcodeStr);
                scanType = "S";

                // The length, as decimal text, must be one of the values in the pkgs_length setting.
                if (BasicValidation.lengthValidation(pkgsLength, barcodeStr.length())) {
                    // With both GPS flags set, the barcode is checked only inside the distance
                    // callback; otherwise it is checked at once.
                    if (isGpsBranch && isGpsVehicle) {
                        checkGpsValidation(barcodeStr);
                    } else {
                        checkBarcode(barcodeStr);
                    }
                } else {
                    // A wrong length only sounds the mismatch tone, and the text field keeps the
                    // scanned value.
                    cm.playPacketMismatchSound();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_deliveryloading);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            ctx = this;
            mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            headerNavigation = new HeaderNavigation(ctx);
            dba = new DLTDba(this);
            cm = new CommonMethods(this);
            // Read here, before any scan can arrive, because the receiver is registered later in
            // onResume.
            pkgsLength = cm.getSpData("pkgs_length");
            dlw = new DeliveryLoadingWorkflow(this);
            usw = new UnloadingScanWorkflow(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp.getString("tallyno", "");
            vendorname = sp.getString("vendorname", "");
            crdt = sp.getString("crdt", "");
            vehicleno = sp.getString("vehicleno", "");
            // The "mastid" preference holds the branch id.
            mastid = sp.getString("mastid", "");
            user_id = sp.getString("asgnur", "");
            // provltid is the tally id sent with the status check and the help popup.
            tallyId = sp.getString("provltid", "");

            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            time_date = (TextView) findViewById(R.id.time_date);
            textViewnum = (TextView) findViewById(R.id.textViewnum);
            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);
            nextloading = (Button) findViewById(R.id.nextloading);
            addmore = (Button) findViewById(R.id.addmore);
            help = (Button) findViewById(R.id.helpBtnDlv_LT);
            imagerefreash = (ImageView) findViewById(R.id.imagerefreash1);
            homeImage = (ImageView) findViewById(R.id.ivLogo);
            ltEditText = (EditText) findViewById(R.id.ltEditText);
            // Packages enter only through the scanner broadcast while manual keying is blocked.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                ltEditText.setEnabled(false);
            } else {
                ltEditText.setEnabled(true);
            }

            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("" + crdt);

            // A tally already stored for this user is shown from the database; otherwise its
            // packages are downloaded first and the list reloads in the callback.
            if (CheckNetworkState.isNetworkAvailable(ctx)) {
                // A download happens only when the device is online and nothing is stored for this
                // tally and user; offline, the stored list is still shown.
                if (!dba.isAlreadySaved_DLT_Tally(tallyno, user_id)) {
                    callPackageWebservice();
                }
            } else {
                cm.showMessage("Internet Connection Problem...");
            }
            // Shows stored rows right away; if a download was started, its callback reloads the
            // list again.
            loadAdapter();

            imagerefreash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refresh always downloads again, even when the tally is already stored.
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
                        cm.showMessage("Internet Connection Problem...");
                    }
                }
            });

            nextloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the upload screen without finishing this one, so back returns here.
                    startActivity(new Intent(ctx, UploadDeliveryLoading.class));
                }
            });

            // The logo shows the tally's vendor and route.
            homeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlw.showPopup(vendorname);
                }
            });

            addmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database is opened just around the check and closed right after it, the
                    // same pattern used for each CheckconditionDb call here.
                    dba.open();
                    boolean isDLScanStarted = CheckconditionDb.isScanningStartedDLT(tallyno);
                    dba.close();
                    // Add-more is allowed only once scanning has started for this tally.
                    if (isDLScanStarted) {
                        startActivity(new Intent(ctx, UrovoAddMoreActivity.class));
                        // Finished so that the add-more screen replaces this one in the back
                        // stack.
                        finish();
                    } else {
                        cm.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);
                    }
                }
            });

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeliveryLoadingHelpActivity(ctx).showHelpPopup(tallyno, user_id, tallyId);
                }
            });

            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyno);
            isGpsEnableBranch(vehicleno);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for a barcode that passed the length check and any GPS check. An empty code is
     * ignored, and a code with non-digits shows the wrong-package toast. Otherwise the code is
     * routed by whether scanning has started for the tally, the list is reloaded and the field is
     * cleared.
     */
    public void checkBarcode(String barCode) {
        if (!barCode.equalsIgnoreCase("")) {
            if (BasicValidation.digitsValidation(barCode)) {
                dba.open();
                boolean isScanStarted = CheckconditionDb.isScanningStartedDLT(tallyno);
                dba.close();
                // Before the first scan of a tally the server is asked whether it was cancelled
                // or reassigned; later scans go straight to the workflow.
                if (!isScanStarted) {
                    isTallyAlreadyCancelled(tallyno, tallyId, barCode);
                } else {
                    dlw.getFetchLoadingdata(barCode, tallyno, scanType, user_id);
                }
                loadAdapter();
                ltEditText.setText("");
            } else {
                cm.customToast("", AppMessages.WRONG_PKGS);
            }
        }
    }

    /**
     * Asks the server for the tally's current user and status before the first scan. The order
     * matters: a reassigned tally stops with a message before the cancelled check, and only a
     * tally still with this user and not cancelled starts the scan confirmation.
     */
    public void isTallyAlreadyCancelled(final String tallyNo, final String tallyId, final String barCode) {
        try {
            new VolleyServiceCall(ctx).callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String result) {
                    SuccessRes sr = new Gson().fromJson(result, SuccessRes.class);
                    // The tally must still be assigned to this user.
                    if (!sr.getUser().equalsIgnoreCase(user_id)) {
                        cm.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + sr.getUser());
                        return;
                    }
                    // A "success" result with status "91" marks the tally as cancelled.
                    if (sr.getResult().equalsIgnoreCase("success") && sr.getStatus().equalsIgnoreCase("91")) {
                        cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyno + ")");
                    } else {
                        usw.startScanConfirmation(barCode, tallyNo, scanType, user_id, tallyId, "DLT", mastid);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the scanned waybills of this tally and user from the database and refreshes the
     * count label.
     */
    public void loadAdapter() {
        try {
            dba.open();
            wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno, user_id);
            dba.close();
            // An empty result keeps whatever adapter is already set.
            if (wbList.size() > 0) {
                listViewloadingscan.setAdapter(new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList));
            }
            // The count is refreshed even when the list is empty.
            textViewnum.setText(dlw.countRecord(tallyno, user_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the tally's packages for the branch, tally and user, then reloads the list once
     * the call succeeds.
     */
    public void callPackageWebservice() {
        dlw.callLoadingPackage(mastid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                loadAdapter();
            }
        });
    }

    // ------------------------Gps logic------------------------//

    public void isGpsEnableBranch(String vehicleno) {
        // Reads the branch GPS flag and radius from preferences. The vehicle position is requested
        // only for GPS branches, so for other branches gpsRetrofitApi stays null and scans never
        // reach checkGpsValidation.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleno);
        }
    }

    public void callVehicleLatLangApi(String vehicleno) {
        // Kept in a field because checkGpsValidation reuses it for the distance call.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleno, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric.getGen();
                if (vehicleGPSData != null) {
                    // Scans are distance-checked only after the vehicle position is known.
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
                        // Latitude and longitude arrive as text; a value that is not a number
                        // throws NumberFormatException inside the callback.
                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    // A null reply leaves isGpsVehicle unchanged, so scans keep skipping the
                    // distance check while it is false.
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    public void checkGpsValidation(final String barCode) {
        try {
            // The device position is taken from GPSTracker at the moment of the scan.
            GPSTracker gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The API distance is scaled by 1000 before it is compared with gpsRadius, as
                    // on the other delivery loading screens.
                    int mDistance = ((Integer) dataGeneric.getGen()) * 1000;
                    // Worked example: a reported 2 with gpsRadius 2500 gives 2000, which passes; a
                    // reported 3 gives 3000, which is 500 over, so the distance message is shown
                    // with 500.
                    if (mDistance <= gpsRadius) {
                        checkBarcode(barCode);
                    } else {
                        int diffDistance = mDistance - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,
                                deviceLatitude, deviceLongitude, diffDistance));
                    }
                }
            });
            // The field is cleared right after the request is sent, before the distance reply
            // returns.
            ltEditText.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    // ------------------------Urovo scanner------------------------//

    private void initScan() {
        // Opens the scanner and switches its output mode, then loads the scan sound into a
        // SoundPool of at most one stream; failures are only printed.
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
            soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
            soundid = soundpool.load("/etc/Scan_new.ogg", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops decoding and closes the scanner when the screen leaves the foreground.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            soundpool.release();
            // Set to null after release; initScan creates a new pool on the next resume.
            soundpool = null;
        }
        // Pairs with the registration in onResume.
        try {
            unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // initScan must run before the parameter lookup below, because it creates
            // mScanManager.
            initScan();
            IntentFilter filter = new IntentFilter();
            // scanner property ids: wedge intent action name, wedge intent data string tag
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The action configured on the scanner is used when set; otherwise the default decode
            // action.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }
            // Registered on each resume, since onPause unregisters it.
            registerReceiver(mScanReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
