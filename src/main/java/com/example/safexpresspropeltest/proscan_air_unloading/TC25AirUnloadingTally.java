/*
 * Screen for scanning the packages of an air unloading tally. Tally details come in as intent
 * extras, and the package rows are fetched from a web service unless the tally is already saved
 * locally. The list and the scanned/total count are always redrawn from the AirUnloadingWorkflow
 * store. Each scanned barcode goes through a length check, an optional GPS distance check against
 * the vehicle's reported position, and digit and package checks. It is then recorded as a scan,
 * rejected as a duplicate, or offered as an excess package. pkgList, scanType and the GPS fields
 * are shared by these steps.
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
import android.text.Editable;
import android.text.TextWatcher;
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
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TC25AirUnloadingTally extends Activity {

    private String brnm = "";// Branch name
    private String crby = "";// Create BY
    private String frombr = "";// Frombr
    private String tallyid = "";// Tallyid
    private String mfstid = "";// Mfstid
    private String lid = "";// lid
    private String tally = "";// Tally number
    private String unloadtm = "";// Date
    private String branch = "";// Branch
    private String user = "";// User

    /**
     * Set to "S" in checkBarcode before any scan is recorded, and stored with each scanned or
     * excess package row.
     */
    private String scanType = "";// Scan Type


    private TextView tvVhl, tvPkg, tvTally, tvDate; // TextView Address
    private EditText etScan; // EditText
    private ImageView ivRefresh; // ImageView Address
    private Button btnHelp, btnNext; // Button Address
    private ListView scanLv; // ListView Address

    /**
     * Local store and web-service wrapper for tally packages; every list, count and scan update
     * goes through it.
     */
    private AirUnloadingWorkflow auw = null; // Air Unloading WorkFlow
    private Context ctx = null; // Context
    private CommonMethods cm = null; // CommonMethods
    /**
     * Rebuilt from auw on each loadAdapter call. In excessReceiveConfirmation it is briefly reused
     * as a one-element list to save the excess package.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<AirPkgData>(); // Adapter
    // List

    private AlertDialog ad = null; // AlertDialog
    /**
     * Timestamp recorded with every scan: two-digit month, day and year, then a 12-hour clock with
     * an AM/PM marker.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa"); //Date format

    private String wbLength = ""; // Wb Length for validation
    private String pkgsLength = ""; // Package Length for Validation

    // GPS Related Variable
    private boolean isGpsVehicle;
    private boolean isGpsBranch;
    /**
     * Device coordinates are read at scan time. Vehicle coordinates are filled only by a
     * successful vehicle GPS response.
     */
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
    private GPSTracker gpsTracker;
    private String vehicle = "";
    /**
     * Maximum allowed distance read from preferences (default 0). It is compared with the scaled
     * distance in checkGpsValidation.
     */
    private int gpsRadius;
    private SharedPreferences sp;
    private GpsRetrofitApi gpsRetrofitApi;
    private HeaderNavigation headerNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {

            ctx = this;
            headerNavigation = new HeaderNavigation(this);
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);

            // For getting sp data
            cm = new CommonMethods(ctx);
            // wbLength and pkgsLength come from shared preferences; pkgsLength is the barcode
            // length that triggers processing in the text watcher.
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            auw = new AirUnloadingWorkflow(ctx);
            // init must run before the saved-tally check because it fills tally and user from the
            // intent.
            init();

            // Tally is saved or not
            if (!auw.isTallySaved_AULTString(tally, user)) {
                // The server package list is fetched only for a tally not yet saved locally.
                // Otherwise the stored rows and scans are reused as they are.
                if (CheckNetworkConnection.isNetworkAvailable(ctx))
                    callPackageWebservice();
                else
                    cm.showMessage(AppMessages.NETWORK);

            }

            // Runs immediately, before any web-service callback; callPackageWebservice reloads the
            // list again when its response arrives.
            loadAdapter(); // To load the list

            cm.deviceChargeInfo();// this code is for getting device battery
            // related information
            cm.saveBatteryStatus(tally);

        } catch (Exception e) {
            // Any failure during setup is shown to the user as a message.
            cm.showMessage("" + e.toString());
        }
    }

    // Initialization of the variables
    public void init() {
        try {
            tvVhl = (TextView) findViewById(R.id.textViewveh);
            tvPkg = (TextView) findViewById(R.id.textViewnum);
            tvTally = (TextView) findViewById(R.id.textViewtally);
            tvDate = (TextView) findViewById(R.id.time_date);
            etScan = (EditText) findViewById(R.id.ultEditTex);
            scanLv = (ListView) findViewById(R.id.listViewloadingscan);
            ivRefresh = (ImageView) findViewById(R.id.imageView1);
            btnHelp = (Button) findViewById(R.id.trackBtn);
            // The view lookups must come before the listeners below are attached to these views.
            btnNext = (Button) findViewById(R.id.nextloading);

            // To get the data through intent a get String type
            Intent intent = getIntent();
            brnm = intent.getStringExtra("brnm");
            crby = intent.getStringExtra("crby");
            frombr = intent.getStringExtra("frombr");
            tallyid = intent.getStringExtra("id");
            mfstid = intent.getStringExtra("mfstid");
            lid = intent.getStringExtra("lid");
            tally = intent.getStringExtra("tally");
            unloadtm = intent.getStringExtra("unloadtm");
            branch = intent.getStringExtra("branch");
            user = intent.getStringExtra("user");
            // vehicle is passed to isGpsEnableBranch at the end of init to fetch the vehicle's
            // position.
            vehicle = intent.getStringExtra("vehicle");

            tvVhl.setText("Tally : " + tally);
            tvTally.setText("Branch : " + brnm);
            tvDate.setText(unloadtm);

            // EditText Click
            etScan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etScan.setEnabled(false);
                    etScan.setEnabled(true);
                }
            });

            // Edit text Change Listener
            etScan.addTextChangedListener(new TextWatcher() {


                public void afterTextChanged(Editable s) {
                    // Runs on every text change, including the clearing setText("") calls made
                    // after each scan.
                    String barCode = s.toString();

                    // Length Validation of the barcode
                    if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                        // isGpsVehicle stays false until the asynchronous vehicle GPS call
                        // succeeds, so scans made before that go straight to checkBarcode.
                        if (isGpsBranch && isGpsVehicle)
                            checkGpsValidation(barCode);
                        else
                            checkBarcode(barCode);
                    }
                }


                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });

            // Refresh Button for Tally PKGs
            ivRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Manual refresh re-fetches the tally packages from the server; the callback
                    // redraws the list and the count.
                    if (CheckNetworkConnection.isNetworkAvailable(ctx))
                        callPackageWebservice();
                    else
                        cm.showMessage(AppMessages.NETWORK);
                }
            });

            // Help Button
            btnHelp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AirUnloadingHelpWorkflow(ctx).showHelpPopup(tally, user);

                }
            });

            // Next Button
            btnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the waybill received screen for this tally, with an empty scandata and
                    // the tally type "air".
                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    intent.putExtra("scandata", "");
                    intent.putExtra("tallytype", "air");
                    intent.putExtra("tallyno", tally);
                    intent.putExtra("branch", branch);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
            });

            // Call the Gps Method
            isGpsEnableBranch(vehicle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Check whether GPS is enabled for the branch
    public void isGpsEnableBranch(String vehicle) {
        // Both flags come from default shared preferences. A branch without the flag never calls
        // the vehicle GPS API, so gpsRetrofitApi stays null in that case.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicle);
        }
    }

    // Fetch the vehicle latitude and longitude
    public void callVehicleLatLangApi(String vehicle) {
        // The instance created here is also used by checkGpsValidation for the distance call. That
        // path is reachable only after this call succeeds and sets isGpsVehicle.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric data) {

                VehicleGPSData vehicleGPSData = (VehicleGPSData) data.getGen();

                if (vehicleGPSData != null) {
                    // Only a "success" result stores the parsed coordinates and enables GPS
                    // validation. Any other result turns it off.
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vehicleGPSData.getLatitude() + " Longitude : " + vehicleGPSData.getLongitude());
                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    // A null payload leaves isGpsVehicle at its previous value.
                    cm.showToast("Unable to get vehicle gps details");
                }
            }

        });
    }

    // Check Gps Validation
    public void checkGpsValidation(final String barcode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            // The device position is read fresh for each scan, so the check uses where the handset
            // is at scan time.
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            // The distance comes back asynchronously; the barcode is processed only inside the
            // callback.
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric data) {
                    // The cast binds before the multiplication, so the returned value becomes an
                    // int first and is then scaled. For example, 2 becomes 2000 and is compared
                    // with gpsRadius.
                    int distance = (int) data.getGen() * 1000;
                    if (distance <= gpsRadius) {
                        checkBarcode(barcode);
                    } else {
                        // The excess distance is passed to the message. For example, a distance of
                        // 2000 against a radius of 500 reports 1500.
                        int dif = distance - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, dif));
                    }
                }
            });
            // Clears the field right after the asynchronous request is sent, before its response
            // arrives, so the next scan can begin.
            etScan.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    // Reload the List
    public void reloadTallyPackets(View v) {
        callPackageWebservice();
    }

    // Packages are verified
    public void varifyScannedPkgs(String barCode) {
        try {
            // An empty list (nothing loaded for this tally) asks for confirmation before the first
            // scan. Once rows exist, scans are recorded directly.
            if (pkgList.size() == 0) { // New scan entry
                startScanConfirmation(barCode);
            } else { // OLD scan entry
                loadScannedPacket(barCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Barcode is validated
    public void checkBarcode(String barcode) {
        // Both checks must pass. Otherwise the scan is rejected with a sound and the field is
        // cleared.
        if (BasicValidation.digitsValidation(barcode)
                && BasicValidation.packageValidation(barcode, ctx)) {
            scanType = "S"; // Scan Mode

            varifyScannedPkgs(barcode);
        } else {
            cm.showMessage("Invalid barcode scanned. please scan again");
            cm.playPacketMismatchSound();
            etScan.setText("");
        }
    }

    // loadScannedPacket is saved in database
    public void loadScannedPacket(String barCode) {
        try {

            Date date = new Date(); // Getting the date
            String dateStr = sdf.format(date); // Date format Change

            // If the packet is correct or not
            if (auw.isPackageWrong_AULT(barCode, tally)) {

                // If the packet is already scanned or not
                if (!auw.isPackageAlreadyScan_AULT(barCode, tally)) {

                    // If the packet saved in database or not
                    if (auw.updateScanPkgStatus(barCode, "true",
                            "no", scanType, dateStr,
                            user).equalsIgnoreCase("success")) {
                        cm.playSound();
                    } else {
                        cm.playPacketMismatchSound();
                        cm.showMessage("Problem to scan package, Please scan again...");
                    }
                } else {
                    cm.playPacketMismatchSound();
                    cm.customToast("", AppMessages.DUPLICATE);
                }
            } else {
                cm.playPacketMismatchSound();
                // The dialog is non-blocking, so the list reload and field clearing below run
                // before the user answers.
                excessReceiveConfirmation(barCode);
            }

            // Always reloads from the store, so the list and count reflect whichever branch ran
            // above.
            loadAdapter();
            etScan.setText("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Confirmation for Alert Dialog
    public void startScanConfirmation(final String barCode) {
        try {
            AlertDialog.Builder ab = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            ab.setTitle(AppMessages.ALERT);
            ab.setMessage(AppMessages.SURETOPROCEEDS);

            ab.setPositiveButton(AppMessages.YES,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Yes records this first scan through the normal path. No only closes
                            // the dialog, and the barcode stays in the field.
                            loadScannedPacket(barCode);
                        }
                    });

            ab.setNegativeButton(AppMessages.NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // ad holds this dialog because it was assigned before show().
                            ad.dismiss();
                        }
                    });

            ad = ab.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Adapter is loaded
    public void loadAdapter() {
        try {
            // The list is then replaced by the store's result. When that result is empty, the
            // adapter is not reset and the previous adapter stays on the ListView.
            pkgList.clear(); // Clear Array List
            pkgList = auw.getAirPkgList(tally, user); // Getting the Data
            if (pkgList.size() > 0) {
                AirScanPkgAdapter adapter = new AirScanPkgAdapter(this,
                        R.layout.row_listview_loadingscan, pkgList);
                scanLv.setAdapter(adapter);
            }
            // The count is refreshed even when no rows exist.
            setScanAndAvailable(); // Count of the packages
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Count of the Packages
    public void setScanAndAvailable() {
        try {
            String totalScan = auw.getTotalScannedPkgs(tally, user);
            String totalAvl = auw.countTotalPkgs_AULT(tally, user);
            // Shown as scanned over total; for example, 3 scanned of 10 gives "3/10".
            tvPkg.setText(totalScan + "/" + totalAvl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Pop Up if any packages is exceeded
    public void excessReceiveConfirmation(final String barcode) {
        Date date = new Date();
        // The timestamp is taken when the dialog opens, not when Yes is pressed.
        String dateStr = sdf.format(date);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            // There is only a Yes button; an excess package is saved only when Yes is pressed.
            builder.setMessage(AppMessages.EXCESSPKG);

            builder.setPositiveButton(AppMessages.YES,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            pkgList.clear();
                            // The waybill number is the first 8 characters of the barcode, so the
                            // barcode must have at least 8 characters. For example, "123456780001"
                            // gives "12345678".
                            String wbno = barcode.substring(0, 8);
                            // Builds a single row with quantity "1" and both flag fields set to
                            // "true", stamped with the scan type, the dialog's timestamp and the
                            // user, and saves it through auw.
                            pkgList.add(new AirPkgData(tally, wbno, barcode,
                                    wbno, "", "", "", "1", "",
                                    "true",
                                    "true", scanType,
                                    dateStr, user));
                            auw.saveScannedData(pkgList);
                            // The reload replaces the temporary one-element list with the full
                            // stored list.
                            loadAdapter();
                            cm.playPacketMismatchSound();
                        }
                    });
            AlertDialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Web Service for package data
    public void callPackageWebservice() {
        // Sends the tally id, branch, tally and user. Only the success callback is handled, and it
        // redraws the list from the local store rather than from the returned string.
        auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    // On success the list and the counts are reloaded.
                    loadAdapter(); // List and package count
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
