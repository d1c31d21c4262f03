/*
 * Runs the delivery-unloading scan screen for one tally. It reads the tally, vehicle and user keys
 * from the default SharedPreferences and, when online, fetches the tally's packages from the
 * server unless they are already stored locally. It then shows the stored waybills with a
 * scanned/total count. A barcode entered in the input field is handled only at length 12, 13, 19
 * or 21, and is distance-checked first when both the branch and the vehicle are GPS-enabled. The
 * first scan of a tally goes to UnloadingScanWorkflow to start scanning, and later scans go to
 * DeliveryUnloadingWorkflow; the list is reloaded after each.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import java.util.ArrayList;

public class TC25DeliveryUnloadingActivity extends Activity {

    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow usw;
    private Context ctx;
    private CommonMethods cm;
    private AlertDialog popupDialog;
    private HeaderNavigation headerNavigation;
    private InputMethodManager inputMethodManager;
    /**
     * Read from preferences in isGpsEnableBranch. Together with isGpsVehicle it decides whether a
     * scan goes through checkGpsValidation.
     */
    private boolean isGpsBranch;
    private EditText ltEditText;
    private ImageView homeImage, imagerefreash;

    private TextView time_date, textViewtally, textViewveh, textViewnum;
    private ListView listViewloadingscan;
    private Button nextloading,help;
    private String vehicleno = "", vendorname = "", crdt = "", tallyno = "", route = "", provlid = "", gtymastid = "";
    private AlertDialog dig;
    /**
     * Set to "S" for every barcode of an accepted length before it is validated.
     */
    private String scanType = null;
    private String user_id = "";
    private SharedPreferences sp1;
    private DeliveryUnloadingWorkflow duw = null;
    private DLTDba dba;
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
    private ProscanApplication pa = null;
    private MediaPlayer player = null;
    private GPSTracker gpsTracker;
    /**
     * Vehicle coordinates stay null until the vehicle GPS call returns "success". Device
     * coordinates are refreshed on every GPS check.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;
    /**
     * Allowed distance in meters, compared against the API distance times 1000; it is 0 when the
     * preference is missing.
     */
    private int gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Stays false until the asynchronous vehicle GPS reply arrives, so scans made before then skip
     * the distance check.
     */
    private boolean isGpsVehicle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_delivery_unloading);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Any exception during setup is shown as a message, and the remaining setup steps after
        // the failing one are skipped.
        try {
            pa = (ProscanApplication) getApplicationContext();
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            dba = new DLTDba(this);
            cm = new CommonMethods(this);
            duw = new DeliveryUnloadingWorkflow(this);
            usw = new UnloadingScanWorkflow(ctx);
            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            vendorname = sp1.getString("vendorname", "");
            crdt = sp1.getString("crdt", "");
            vehicleno = sp1.getString("vehicleno", "");
            route = sp1.getString("route", "");
            provlid = sp1.getString("provlid", "");
            gtymastid = sp1.getString("gtymastid", "");
            user_id = sp1.getString("userid", "");
            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            textViewnum = (TextView) findViewById(R.id.textViewnum);
            time_date = (TextView) findViewById(R.id.time_date);
            imagerefreash = (ImageView) findViewById(R.id.imagerefreash);

            ltEditText = (EditText) findViewById(R.id.ltEditText);
            nextloading = (Button) findViewById(R.id.nextloading);
            help = (Button) findViewById(R.id.addmore);
            help.setText("Help");

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DeliveryUnLoadingHelpActivity dh = new DeliveryUnLoadingHelpActivity(ctx);
                    dh.showHelpPopup(tallyno, user_id);
                }
            });
            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);

            // Online with the tally already saved, the list is only reloaded. Otherwise the server
            // is called, and its callback reloads the list when the reply arrives.
            if (CheckNetworkState.isNetworkAvailable(ctx)) {
                dba.open();
                boolean isDULT = dba.isAlreadySaved_DULT_Tally(tallyno, user_id);
                dba.close();

                if (isDULT) {
                    loadAdapter();
                } else {
                    callWebservice();
                }
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }

            // Runs in every case, so local data appears at once while offline or while the server
            // call is pending; when the tally is already saved the list loads twice.
            loadAdapter();

            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("Date#:" + crdt);

            imagerefreash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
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
                    Intent listing = new Intent(ctx, UploadDeliveryUnloading.class);
                    startActivity(listing);
                }
            });
            // Barcode scanning input
            ltEditText.requestFocus();
            ltEditText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ltEditText.setEnabled(false);
                    ltEditText.setEnabled(true);
                }
            });

            // The watcher fires on every edit, including the clear after a scan. That empty text
            // fails the length check, so the clear never triggers a second scan.
            ltEditText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void afterTextChanged(Editable s) {

                    String barcode = s.toString();
                    // Partial input of any other length is ignored until the text reaches one of
                    // the accepted lengths.
                    if (barcode.length() == 12 || barcode.length() == 13 || barcode.length() == 19 || barcode.length() == 21) {
                        scanType = "S";
                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(barcode);
                        } else {
                            validateBarcode(barcode);
                        }
                    }
                }
            });

            // device charging information.
            cm.deviceChargeInfo();

            cm.saveBatteryStatus(tallyno);


            // Check for branch is GPS enabled or not.
            isGpsEnableBranch(vehicleno);

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * The vehicle position is requested only for GPS branches; otherwise isGpsVehicle stays false
     * and no scan is distance-checked.
     */
    public void isGpsEnableBranch(String vanRegNo) {
        isGpsBranch = sp1.getBoolean("isGpsBranch", false);
        gpsRadius = sp1.getInt("gpsRadius", 0);

        if (isGpsBranch) {
            callVehicleLatLangApi(vanRegNo);
        }
    }

    public void callVehicleLatLangApi(String vehicleRegNo) {
        // The only place gpsRetrofitApi is created. checkGpsValidation reuses it, and can only be
        // reached after this call has set isGpsVehicle.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleRegNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric obj) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) obj.getGen();

                if (vehicleGPSData != null) {
                    // A non-success result clears isGpsVehicle, so later scans skip the distance
                    // check. A null payload only shows a toast and leaves the flags unchanged.
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {

                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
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
     * Sends the device position and the stored vehicle position to the distance API. The barcode
     * is validated in the callback only if the device is within gpsRadius.
     */
    public void checkGpsValidation(final String barcode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric obj) {
                    Integer distance = (Integer) obj.getGen();
                    // For example, an API distance of 2 with a radius of 500 gives 2000 > 500, so
                    // the message reports an excess of 1500 and the barcode is not validated.
                    int distanceMeters = distance * 1000;

                    if (distanceMeters <= gpsRadius) {
                        validateBarcode(barcode);
                    } else {
                        int gpsDistance = distanceMeters - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, gpsDistance));
                    }
                }
            });

            // Cleared right after the request is sent, before the reply. The barcode reaches the
            // callback through the final parameter, not the field.
            ltEditText.setText("");

        } catch (Exception ex) {
            cm.showToast(ex.toString());
        }
    }

    public void validateBarcode(String barcode) {

        // Empty input is ignored. A non-empty barcode must pass digitsValidation before any
        // database work.
        if (!barcode.equalsIgnoreCase("")) {
            if (BasicValidation.digitsValidation(barcode)) {
                dba.open();
                // The scanning-started check chooses the path. The first scan of a tally goes to
                // startScanConfirmation with type "DULT", and every later scan goes to
                // getFetchLoadingdata.
                boolean isScanStarted = CheckconditionDb.isScanningStartedDULT(tallyno);
                dba.close();

                if (!isScanStarted) {
                    usw.startScanConfirmation(barcode, tallyno, scanType, user_id, provlid, "DULT", gtymastid);
                } else {
                    duw.getFetchLoadingdata(barcode, scanType, user_id);
                }
                // The list and count are refreshed and the field is cleared only on the
                // valid-digits path. A rejected barcode stays in the field.
                loadAdapter();
                ltEditText.setText("");
            } else {
                cm.playPacketMismatchSound();
                cm.showToast(AppMessages.WRONG_PKGS);
            }
        }
    }

    /**
     * Any previous player is released before a new one is created, so this method and
     * playPacketMismatchSound share a single MediaPlayer.
     */
    public void playSound() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(ctx, R.raw.censorbeep);
        player.setVolume(100, 100);
        player.start();
    }


    public void playPacketMismatchSound() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(ctx, R.raw.success);
        player.setVolume(100, 100);
        player.start();
    }


    /**
     * Builds a non-cancelable dialog showing the vendor and route. Only its scan button dismisses
     * it.
     */
    private void showpopup() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
        final View vi = inflater.inflate(R.layout.scan_delivery_popup, null);

        builder.setView(vi);
        builder.setCancelable(false);
        popupDialog = builder.create();
        Button btnScan = (Button) vi.findViewById(R.id.btscanpopup);
        TextView tvvendor = (TextView) vi.findViewById(R.id.vendorname);
        TextView tvroute = (TextView) vi.findViewById(R.id.route);
        tvvendor.setText(vendorname);
        // A route stored as the text "null" is shown blank.
        if (route.equals("null")) {
            tvroute.setText("");
        } else {
            tvroute.setText(route);
        }
        btnScan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupDialog.dismiss();

            }
        });
        // The size is set before show(): 100 wide by 600 high, in pixels.
        popupDialog.getWindow().setLayout(100, 600);
        popupDialog.show();
    }

    /**
     * Shows the custom toast layout centered, offset by 150 and 50, for the long duration.
     */
    public void displayToast(String msg) {

        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        // set the text in the view
        TextView tv = (TextView) layout.findViewById(R.id.textToShow);
        tv.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Opens the tally list and finishes this screen, so Back does not return here.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(ctx, DeliveryUnloadingListActivity.class));
        finish();
    }

    // Hide keyboard
    public void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the window token of the activity's currently focused
        // view.
        inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Each call reads the tally's waybills for this user, replaces wbList, and sets a new adapter.
     * It then refreshes the count. Any exception is only printed.
     */
    public void loadAdapter() {
        try {
            dba.open();
            wbList = CheckconditionDb.getWaybillDetails_DULT(tallyno, user_id);
            ScanUnDeliveryloadingAdapter adapter = new ScanUnDeliveryloadingAdapter(ctx, R.layout.scan_delivery_item_adapter, wbList);
            listViewloadingscan.setAdapter(adapter);
            dba.close();
            // call countrecord method
            countrecord();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void countrecord() {
        try {
            dba.open();
            // The label shows scanned over total; for example, 3 scanned of 10 reads "3/10".
            int totalwaybill = CheckconditionDb.getDULDAvailableCount(tallyno, user_id);
            int waybillscan = CheckconditionDb.countUnDAvlpkg(tallyno, user_id);
            textViewnum.setText(waybillscan + "/" + totalwaybill);
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The request is asynchronous. On success both the count and the list are refreshed, and the
     * count is recomputed a second time inside loadAdapter.
     */
    public void callWebservice() {
        duw.callDeliveryUnloadingPackage(gtymastid, provlid, tallyno, user_id, new DataCallbackVolley() {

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
