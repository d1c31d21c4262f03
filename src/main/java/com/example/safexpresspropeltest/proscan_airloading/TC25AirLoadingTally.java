/*
 * Runs the package scanning screen for one air loading tally. On creation it reads the tally row
 * stored as JSON in shared preferences and shows its details. It then fills the list from scans
 * already held in the local store, or, when there are none, asks the workflow to load the tally's
 * packages and refreshes afterwards. Typed or scanned text that reaches an accepted length may
 * first pass a device-to-vehicle distance check. It is then checked for format, tally membership
 * and duplicates before it is recorded. The local store is opened before and closed after each
 * group of queries, and the counter shows scanned over available.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTPkgsBean;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TC25AirLoadingTally extends Activity {

    private EditText edt;
    private TextView tvTally, tvTallyDate, tvVehicle, tvCounter;
    private ListView lv;
    private Button trackBtn, btnNext;
    private CommonMethods cm = null;
    private ALTListBean tallyRow = null;
    private SharedPreferences sp = null;
    private List<ALTPkgsBean> list = new ArrayList<ALTPkgsBean>();
    private String branchId, branchName, userId, userName;
    private AirLoadingOprs oprs = null;
    /**
     * Set to "S" on every text change and passed on to the scan confirmation workflow.
     */
    private String scanType = "";
    /**
     * Rows of this tally read back from the local store. The scanned and available counts are
     * derived from this list, and its scanned count decides how validateBarcode records a package.
     */
    private List<AirLoadingScanPojo> scanList = new ArrayList<AirLoadingScanPojo>();
    /**
     * pkgsLength holds the accepted package barcode lengths as text from stored settings. vehicle
     * is the tally's vehicle number, used for the GPS lookup.
     */
    private String wbLength = "", pkgsLength = "", vehicle = "";
    private Context ctx;
    private UnloadingScanWorkflow usw;
    private AirLoadingWorkFlow airLoadingWorkFlow;
    private HeaderNavigation headerNavigation;
    private GPSTracker gpsTracker;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * isGpsBranch comes from preferences. isGpsVehicle becomes true only after the vehicle
     * position lookup succeeds. Both must be true before a scan goes through the distance check.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
    /**
     * Radius in metres, compared with a distance converted to metres. It defaults to 0 when the
     * preference is absent.
     */
    private int gpsRadius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_loading_scan_c4050);
        // Keeps the soft keyboard hidden, so the field takes input without it opening.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            ctx = TC25AirLoadingTally.this;
            headerNavigation = new HeaderNavigation(ctx);
            airLoadingWorkFlow = new AirLoadingWorkFlow(ctx);
            cm = new CommonMethods(TC25AirLoadingTally.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            oprs = new AirLoadingOprs(TC25AirLoadingTally.this);
            usw = new UnloadingScanWorkflow(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(TC25AirLoadingTally.this);
            branchName = sp.getString("BranchName", "");
            branchId = sp.getString("BranchID", "");
            userId = sp.getString("userID", "");
            userName = sp.getString("username", "");
            String json = sp.getString("airlt", "");
            Gson gson = new Gson();
            // Every later step reads the tally number from tallyRow, so an earlier screen must
            // have stored it. Any exception here is caught below and leaves the screen only partly
            // set up.
            tallyRow = gson.fromJson(json, ALTListBean.class);
            vehicle = tallyRow.getVhlno();
            // init must come after tallyRow is set, because it fills the header from it and starts
            // the GPS lookup for its vehicle.
            init();

            oprs.openDb();
            scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
            oprs.closeDb();
            // Existing local scans are shown directly. Otherwise the packages are loaded first and
            // the list is filled in the callback.
            if (scanList.size() > 0) {
                loadAdapter();
            } else {
                loadAirLoadingPkgs();
            }
            cm.deviceChargeInfo();
            // Saves the battery status against this tally number.
            cm.saveBatteryStatus(tallyRow.getTallyno());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAirLoadingPkgs() {
        // The result string is ignored. The list is refreshed only when the workflow reports
        // success.
        airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                loadAdapter();
            }
        });
    }

    public void init() {
        try {
            tvTally = (TextView) findViewById(R.id.tvAirPkgsTally);
            tvTallyDate = (TextView) findViewById(R.id.tvAirPkgsDate);
            tvVehicle = (TextView) findViewById(R.id.tvAirPkgsVehicle);
            tvCounter = (TextView) findViewById(R.id.tvAirPkgsCount);
            tvTally.setText("Tally: " + tallyRow.getTallyno());
            tvTallyDate.setText("Date: " + tallyRow.getCrdt());
            tvVehicle.setText("Vehicle: " + tallyRow.getVhlno().toUpperCase());
            tvCounter.setText("0");
            edt = (EditText) findViewById(R.id.etAirpkgs);
            edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt.setEnabled(false);
                    edt.setEnabled(true);
                }
            });

            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The scan type is reset on every change, before the length is even checked.
                    scanType = "S";
                    String barcode = s.toString();
                    // The accepted lengths are kept as one text value and each listed length is
                    // matched exactly, so nothing runs until the typed text reaches one of them.
                    if (BasicValidation.lengthValidation(pkgsLength, barcode.length())) {
                        // The distance check runs only when both the branch and the vehicle have
                        // GPS enabled. Otherwise the barcode goes straight to the format checks.
                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(barcode);
                        } else {
                            checkBarcode(barcode);
                        }
                    }
                }
            });
            lv = (ListView) findViewById(R.id.lvAirLoadingPkgs);
            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the help popup for this tally and user.
                    AirLoadingHelp asw = new AirLoadingHelp(ctx);
                    asw.showHelpPopup(tallyRow.getTallyno(), userId);
                }
            });

            btnNext = (Button) findViewById(R.id.btnAirLoadingPkgsNext);
            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(ctx, AirLoadingMotherBagActivity.class);
                    startActivity(it);
                }
            });
            // Runs last, after all views exist, so a failure in view setup above skips the GPS
            // lookup entirely.
            isGpsEnableBranch(vehicle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * When the branch has no GPS, isGpsVehicle stays false, and every scan skips the distance
     * check.
     */
    public void isGpsEnableBranch(String vehicle) {
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicle);
        }
    }

    public void callVehicleLatLangApi(String vehicle) {

        // The API instance created here is reused by checkGpsValidation. That method only runs
        // after this call succeeds, so the reference is set by then.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vgd = (VehicleGPSData) dataGeneric.getGen();
                if (vgd!= null) {
                    // On any result other than success, the vehicle flag is cleared. A null
                    // response only shows a toast and leaves the flag as it was.
                    if (vgd.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : "+vgd.getLatitude() +" Longitude : "+vgd.getLongitude());
                        // Coordinates arrive as text and are parsed to numbers here. A non-numeric
                        // value throws inside the callback.
                        vehicleLatitude = Double.parseDouble(vgd.getLatitude());
                        vehicleLongitude = Double.parseDouble(vgd.getLongitude());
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
     * Reads the device position and asks the service for the distance to the stored vehicle
     * position. The barcode is accepted only if that distance is within the radius.
     */
    public void checkGpsValidation(final String barcode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The service returns whole kilometres, which are multiplied up to metres. For
                    // example, 2 km becomes 2000 m; with a 500 m radius the scan is refused with
                    // an overage of 1500 m. A result of 0 km passes for any radius of 0 or more.
                    int mDistanceInKilometre = (Integer) dataGeneric.getGen();
                    int mDistanceInMetre = mDistanceInKilometre * 1000;
                    if (mDistanceInMetre <= gpsRadius) {
                        checkBarcode(barcode);
                    } else {
                        int over = mDistanceInMetre - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, over));
                    }
                }
            });
            // The field is cleared as soon as the request is sent, before the distance result
            // arrives.
            edt.setText("");
        } catch (Exception e) {
            // Any exception while reading the position or sending the request is shown as a toast.
            cm.showToast(e.toString());
        }
    }

    /**
     * Checks that the barcode belongs to this tally and user and has not been scanned already,
     * then records it. Each failure shows its own message and plays the mismatch sound.
     */
    public void validateBarcode(String barcode) {
        try {
            boolean b = false;
            oprs.openDb();
            if (oprs.isCorrectPkgs(barcode, tallyRow.getTallyno(), userId)) {
                if (!oprs.isDuplicatePkgs(barcode, tallyRow.getTallyno(), userId)) {
                    // While nothing is counted as scanned yet, the scan goes through the
                    // confirmation workflow instead of a direct update, and no failure is reported.
                    if (oprs.getScanCount(scanList) == 0) {
                        usw.startScanConfirmation(barcode, tallyRow.getTallyno(), scanType, userId, tallyRow.getId(), "alt", branchId);
                    } else {
                        b = oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), userId, branchId);
                    }
                    // b can only become true through the direct update. The confirmation path
                    // therefore never refreshes the list or plays the success sound here.
                    if (b) {
                        loadAdapter();
                        cm.playSound();
                    } else if (oprs.getScanCount(scanList) != 0) {
                        // Reached only when the direct update ran and returned false. For example,
                        // with 3 packages already scanned, a failed update shows this message.
                        cm.showToast("Problem to update barcode");
                        cm.playPacketMismatchSound();
                    }
                } else {
                    cm.showToast(AppMessages.DUPLICATE);
                    cm.playPacketMismatchSound();
                }
            } else {
                cm.showToast(AppMessages.WRONG_PKGS);
                cm.playPacketMismatchSound();
            }
            oprs.closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks digits and package format first, then repeats the length check from the text watcher.
     * The field is cleared only when the format checks pass; invalid text stays in place with a
     * message.
     */
    public void checkBarcode(String barcode) {
        if (BasicValidation.digitsValidation(barcode) && BasicValidation.packageValidation(barcode, ctx)) {
            if (BasicValidation.lengthValidation(pkgsLength, barcode.length())) {
                validateBarcode(barcode);
            } else {
                cm.showToast(AppMessages.WRONG_PKGS);
                cm.playPacketMismatchSound();
            }
            edt.setText("");
        } else {
            cm.showMessage("Invalid barcode scanned. please scan again");
            cm.playPacketMismatchSound();
        }
    }

    /**
     * Rereads the tally's rows from the local store. The adapter is replaced only when rows exist,
     * so an empty result keeps any earlier list on screen. The counter is always rewritten, for
     * example "3/10" for 3 scanned of 10 available.
     */
    public void loadAdapter() {
        try {
            oprs.openDb();
            scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
            oprs.closeDb();
            if (scanList.size() > 0) {
                AirScanPkgsAdapter adapter = new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, scanList);
                lv.setAdapter(adapter);
            }
            tvCounter.setText(oprs.getScanCount(scanList) + "/" + oprs.getAvlCount(scanList));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores its view argument and reloads the packages through the workflow, which refreshes the
     * list on success.
     */
    public void reloadTallyPackets(View v) {
        loadAirLoadingPkgs();
    }

}
