/*
 * Runs the delivery-unloading scan screen for one tally: onCreate reads the tally, vehicle and
 * user values from default shared preferences. It downloads the package list when the local
 * database has no saved tally for this user, then fills the list and the scanned/total counter
 * from the local database. The scanner is obtained in onCreate, opened off the UI thread in
 * onResume by InitTask (which also registers mScanCallback) and closed in onPause. Each scan goes
 * through a length check, an optional GPS distance check, then validateBarcode, which records it
 * through one of two workflows and refreshes the list.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;

public class ScanUnDeliveryloadingC4050 extends Activity {
    public Barcode2DWithSoft mReader;
    private TextView textViewtally, textViewveh, textViewnum, time_date;
    private EditText ltEditText;
    private ImageView homeImage, imagerefreash;
    private ListView listViewloadingscan;
    private Context ctx;
    private Button nextloading, help;
    private CommonMethods cm;
    private SharedPreferences sp1;
    /**
     * Session values are read once in onCreate and fall back to an empty string when the
     * preference key is absent; scanType stays null until a scan passes the length check and sets
     * it to "S" before it reaches either workflow.
     */
    private String vehicleno = "", vendorname = "", crdt = "", tallyno = "", route = "", barCode = "",
            provlid = "", gtymastid = "", scanType = null, user_id = "";
    private InputMethodManager inputMethodManager;
    /**
     * Used for both the initial package download and for recording scans once scanning has started
     * for the tally.
     */
    private DeliveryUnloadingWorkflow duw = null;
    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow usw;
    private AlertDialog popupDialog, alertDialog;
    private DLTDba dba;
    /**
     * Replaced with a fresh query result on each loadAdapter call rather than updated in place.
     */
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
    private HeaderNavigation headerNavigation;
    private ProscanApplication pa = null;
    private MediaPlayer player = null;
    /**
     * pkgsLength is the allowed-lengths value that the scan callback checks each code's length
     * against.
     */
    private String wbLength = "", pkgsLength = "";

    //////////////////////////////////////////////////////GPS Variables//////////////////////////////////////////////////////////////////////////////////
    private boolean isGpsBranch;
    /**
     * Compared against the API distance after it is multiplied by 1000, and defaults to 0 when the
     * preference is missing.
     */
    private int gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Set true only by a successful vehicle GPS response; together with isGpsBranch it decides
     * whether scans must pass the distance check.
     */
    private boolean isGpsVehicle;
    /**
     * Vehicle coordinates stay null until the vehicle GPS call succeeds; device coordinates are
     * refreshed on every distance check.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;
    private GPSTracker gpsTracker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_delivery_unloading);
        // All setup runs inside one try, so any exception is only logged and leaves the screen
        // partly initialised.
        try {
            pa = (ProscanApplication) getApplicationContext();
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            dba = new DLTDba(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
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
            ////////////////////////////////Manual Key Block///////////////////////////////////

            if (ManualKeyingBlock.isManualKeyBlock()) {
                ltEditText.setEnabled(false);
            } else {
                ltEditText.setEnabled(true);
            }
            ////////////////////////////////Manual Key Block///////////////////////////////////
            nextloading = (Button) findViewById(R.id.nextloading);
            help = (Button) findViewById(R.id.addmore);
            help.setText("Help");
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryUnLoadingHelpActivity uls = new DeliveryUnLoadingHelpActivity(ctx);
                    uls.showHelpPopup(tallyno, user_id);
                }
            });

            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);
            // Online, a tally not yet saved locally for this user is downloaded; otherwise the
            // local rows are shown. Offline only a message appears.
            if (CheckNetworkState.isNetworkAvailable(ctx)) {
                dba.open();
                boolean DULT_TALLY = dba.isAlreadySaved_DULT_Tally(tallyno, user_id);
                dba.close();
                if (DULT_TALLY == false) {
                    callWebservice();
                } else {
                    loadAdapter();
                }
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }
            // Runs whatever the network branch did, so locally saved rows show even offline; when
            // online with a saved tally the list therefore loads twice.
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
            // Next Loading
            nextloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, UploadDeliveryUnloading.class);
                    startActivity(intent);
                }
            });
            // Scanner Confuguration
            try {
                mReader = Barcode2DWithSoft.getInstance();
            } catch (Exception e) {
                return;
            }
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyno);

            //////////////////////////Call vehicle gps latlang////////////////////////////
            isGpsEnableBranch(vehicleno);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the branch GPS flag and radius from preferences and asks for the vehicle position only
     * when the flag is true; otherwise isGpsVehicle stays false and scans skip the distance check.
     */
    public void isGpsEnableBranch(String vehicleno) {
        isGpsBranch = sp1.getBoolean("isGpsBranch", false);
        gpsRadius = sp1.getInt("gpsRadius", 0);

        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleno);
        }
    }

    public void callVehicleLatLangApi(String vehicleno) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        // A "success" result parses both coordinates and enables the distance check; any other
        // result disables it. A null payload only shows a toast and leaves isGpsVehicle as it was.
        gpsRetrofitApi.callGpsDataApi(vehicleno, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric generic) {
                VehicleGPSData gpsData = (VehicleGPSData) generic.getGen();
                if (gpsData != null) {
                    if (gpsData.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + gpsData.getLatitude() + " Longitude : " + gpsData.getLongitude());
                        // Double.parseDouble throws NumberFormatException for text that is not a
                        // number.
                        vehicleLatitude = Double.parseDouble(gpsData.getLatitude());
                        vehicleLongitude = Double.parseDouble(gpsData.getLongitude());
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
     * Reads the device position from GPSTracker and asks the distance API for the gap to the
     * vehicle; only a result within gpsRadius lets the scan go on to validateBarcode. The text
     * field is cleared once the request call returns.
     */
    public void checkGpsValidation(final String barcode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude,
                    new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric generic) {
                            Integer distance = (Integer) generic.getGen();

                            // The API distance is scaled by 1000 before comparing: a distance of 2
                            // gives 2000, and with a radius of 1500 the check fails with diff 500,
                            // shown alongside both positions.
                            int deviceDistance = (distance * 1000);
                            if (deviceDistance <= gpsRadius) {
                                validateBarcode(barcode);
                            } else {
                                int diff = deviceDistance - gpsRadius;
                                cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, diff));
                            }
                        }
                    });
            ltEditText.setText("");

        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    @Override
    protected void onPause() {
        // Releases the scanner while the screen is hidden; onResume reopens it through InitTask.
        super.onPause();
        if (mReader != null) {
            mReader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReader != null) {
            // Refreshes the list first, then opens the scanner in the background, since InitTask
            // blocks with a spinner until the reader is ready.
            loadAdapter();
            new InitTask().execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 139 starts a scan only on its first press event (repeat count 0), so holding
        // the key does not restart it; the matching key-up stops the scan.
        if ((keyCode == 139) && event.getRepeatCount() == 0 && mReader != null) {
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Registered on the reader by InitTask.onPostExecute; receives the decoded bytes and their
     * length for each scan.
     */
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {

        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            if (bytes != null) {
                // Decoded with the platform default charset, using only the first length bytes of
                // the buffer.
                barCode = new String(bytes, 0, length);
                // A scan passes the length check when its length, written as text, equals one of
                // the numbers in the stored pkgs_length value; with "12", a 12-character code passes
                // and anything else plays the mismatch sound and stays in the field.
                if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                    scanType = "S";
                    ltEditText.setText(barCode);
                    // The distance check applies only when the branch has GPS enabled and the
                    // vehicle position was fetched successfully.
                    if (isGpsBranch && isGpsVehicle) {
                        checkGpsValidation(barCode);
                    } else {
                        validateBarcode(barCode);
                    }

                } else {
                    cm.playPacketMismatchSound();
                    ltEditText.setText(barCode);
                }
            } else {
                // A null buffer uses this class's own sound method, which plays the R.raw.success
                // resource.
                playPacketMismatchSound();
            }
        }
    };

    /**
     * Does nothing when the text field is empty. A code that passes the digits check either starts
     * scan confirmation, when scanning has not yet begun for this tally, or is recorded by
     * DeliveryUnloadingWorkflow using the field text. Either way the list reloads and the field is
     * cleared. A failing code plays the mismatch sound, stays in the field and shows the
     * wrong-package toast.
     */
    public void validateBarcode(String barcode) {
        if (!ltEditText.getText().toString().equalsIgnoreCase("")) {
            boolean digitsValidation = BasicValidation.digitsValidation(barcode);
            if (digitsValidation) {
                String sacn_ltno = ltEditText.getText().toString();
                dba.open();
                boolean isScanningStartedDULT = CheckconditionDb.isScanningStartedDULT(tallyno);
                dba.close();
                if (isScanningStartedDULT == false) {
                    // Passes "DULT" as the workflow type so UnloadingScanWorkflow records the
                    // confirmation for delivery unloading.
                    usw.startScanConfirmation(barcode, tallyno, scanType, user_id, provlid, "DULT", gtymastid);
                } else {
                    duw.getFetchLoadingdata(sacn_ltno, scanType, user_id);
                }
                loadAdapter();
                ltEditText.setText("");
            } else {
                cm.playPacketMismatchSound();
                ltEditText.setText(barcode);
                cm.showToast(AppMessages.WRONG_PKGS);
            }
        }
    }

    /**
     * Shows a spinner before running, opens the reader in the background, then dismisses the
     * spinner and registers the scan callback.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (mReader != null) {
                result = mReader.open(ctx);
                // Engine parameters are set only when open succeeds.
                if (result) {
                    // Scanner engine parameters
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The dialog is always created in onPreExecute, which runs before this method, so it
            // is non-null here.
            mypDialog.cancel();
            if (!result) {
            }
            // The callback is registered even when open failed, since only a null reader skips it.
            if (mReader != null) {
                mReader.setScanCallback(mScanCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }

    }

    /**
     * Releases any earlier player before creating a new one, so the activity holds at most one
     * MediaPlayer at a time for either sound.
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
     * Builds a non-cancelable dialog showing the vendor name and route; a route stored as the text
     * "null" is shown as blank.
     */
    private void showpopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();

        View layout = inflater
                .inflate(R.layout.scan_delivery_popup, null);
        builder.setView(layout);
        builder.setCancelable(false);
        popupDialog = builder.create();
        Button btscanpopup = (Button) layout.findViewById(R.id.btscanpopup);
        TextView vendorname1 = (TextView) layout.findViewById(R.id.vendorname);
        TextView route1 = (TextView) layout.findViewById(R.id.route);
        vendorname1.setText(vendorname);
        if (route.equals("null")) {
            route1.setText("");
        } else {
            route1.setText(route);
        }

        btscanpopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupDialog.dismiss();
            }
        });
        // Fixes the dialog window at 100 by 600 pixels.
        popupDialog.getWindow().setLayout(100, 600);
        popupDialog.show();
    }

    /**
     * Shows a long toast using a custom layout, centred and shifted 150 pixels right and 50 down.
     */
    public void displayToast(String toastMessage) {
        // Inflate the Layout
        LayoutInflater inflater = getLayoutInflater();
        View customToastroot = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        // Set the message in the textToShow TextView
        TextView textToShow = (TextView) customToastroot.findViewById(R.id.textToShow);
        textToShow.setText(toastMessage);
        // Display the Toast
        Toast toast = new Toast(getApplicationContext());
        int offsetX = 150;
        int offsetY = 50;
        toast.setGravity(Gravity.CENTER, offsetX, offsetY);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(customToastroot);
        toast.show();
    }

    /**
     * Back opens the delivery-unloading list and finishes this screen instead of returning to the
     * previous one.
     */
    @Override
    public void onBackPressed() {
        Intent in2 = new Intent(ctx, DeliveryUnloadingListActivity.class);
        startActivity(in2);
        finish();
    }

    /**
     * Hides the keyboard using the window token of the activity's currently focused view.
     */
    public void hideSoftKeyboard(Activity activity) {
        inputMethodManager = (InputMethodManager)
                activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Queries this user's waybill rows for the tally, sets a new adapter on every call, then
     * refreshes the counter; on an exception the error is logged and the list keeps its previous
     * contents.
     */
    public void loadAdapter() {
        try {
            dba.open();
            wbList = CheckconditionDb.getWaybillDetails_DULT(tallyno, user_id);
            ScanUnDeliveryloadingAdapter adapter = new ScanUnDeliveryloadingAdapter(ctx, R.layout.scan_delivery_item_adapter, wbList);
            listViewloadingscan.setAdapter(adapter);
            dba.close();
            countrecord();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows scanned over total for this tally and user, e.g. 3 scanned of 10 available displays
     * "3/10".
     */
    public void countrecord() {
        try {
            dba.open();
            int total = CheckconditionDb.getDULDAvailableCount(tallyno, user_id);
            int scanned = CheckconditionDb.countUnDAvlpkg(tallyno, user_id);
            textViewnum.setText(scanned + "/" + total);
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the tally's packages through DeliveryUnloadingWorkflow; on success the counter and
     * list are reloaded from the local database.
     */
    public void callWebservice() {
        duw.callDeliveryUnloadingPackage(gtymastid, provlid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String tripStatus) {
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
