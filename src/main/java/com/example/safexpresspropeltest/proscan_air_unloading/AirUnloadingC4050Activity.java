/*
 * Runs the air-tally unloading screen on a device with a built-in barcode reader. It reads the
 * tally details from the launching intent and downloads the tally's packages through
 * AirUnloadingWorkflow when the workflow reports the tally as not saved. It then lists the
 * packages with a scanned/total count. The Barcode2DWithSoft reader is opened by InitTask on each
 * resume and closed on pause. Each scan must pass a length check, then a GPS distance check when
 * both GPS flags are set, then barcode validation. Only then is it marked scanned in the local
 * store or offered as an excess package. The GPS flags and vehicle coordinates are filled in
 * asynchronously by the vehicle GPS callback, so scans made before it answers skip the distance
 * check.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AirUnloadingC4050Activity extends Activity {

    private Context ctx = null;
    private GpsRetrofitApi gpsRetrofitApi;
    private CommonMethods cm = null;
    private GPSTracker gpsTracker;

    /* Branch tally list values */
    private String brnm = "", crby = "", frombr = "", tallyid = "", mfstid = "", lid = "", tally = "",
            unloadtm = "", branch = "", user = "", scanType = "";

    private String vehicle = "";

    /**
     * isGpsBranch comes from preferences, while isGpsVehicle turns true only after the vehicle GPS
     * call reports success. The distance check runs only when both are true.
     */
    private boolean isGpsBranch = false, isGpsVehicle = false;

    /**
     * Allowed gap between the device and the vehicle, compared against the distance callback's
     * value after that value is multiplied by 1000.
     */
    private int gpsRadius = 0;


    private HeaderNavigation headerNavigation;
    private TextView tvVhl, tvPkg, tvTally, tvDate;
    private EditText etScan;
    private ListView scanLv;
    private ImageView ivRefresh;
    private Button btnHelp, btnNext;

    /**
     * Holds the rows last loaded from the workflow; excessReceiveConfirmation briefly reuses it
     * for the single row it saves.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<>();
    /**
     * Keeps the start-scan confirmation dialog so its No button can dismiss it.
     */
    private AlertDialog ad = null;

    private SharedPreferences sp;
    /* Branch tally */
    private AirUnloadingWorkflow auw = null;

    private SimpleDateFormat sdf = new SimpleDateFormat(
            "MM/dd/yy hh:mm:ss aa");

    /**
     * Reader instance shared by the key handlers, the lifecycle methods and InitTask; it stays
     * null if getInstance throws.
     */
    public Barcode2DWithSoft mReader;

    /**
     * Length rules read from preferences; only pkgsLength is used by the scan callback.
     */
    private String wbLength = "", pkgsLength = "";
    /**
     * Vehicle coordinates stay null until the vehicle GPS call succeeds.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);

        try {
            ctx = this;

            headerNavigation = new HeaderNavigation(ctx);

            // sp must be assigned before init(), because init calls isGpsEnableBranch, which reads
            // it.
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);

            cm = new CommonMethods(ctx);
            wbLength = cm.getSpData("wb_length");

            pkgsLength = cm.getSpData("pkgs_length");

            // auw is created before init and loadAdapter, since every tally lookup and count goes
            // through it.
            auw = new AirUnloadingWorkflow(ctx);

            init();
            initChainwayC4050Context();
            // The field ends up disabled whatever init set from ManualKeyingBlock, so text reaches
            // it only through setText from the scan callback.
            etScan.setEnabled(false);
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
                    // The help popup is built from the current tally and user taken from the
                    // intent.
                    new AirUnloadingHelpWorkflow(ctx).showHelpPopup(tally, user);
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    // Opens the waybill summary with an empty scandata and an "air" tally type, so
                    // that screen knows which kind of tally the number belongs to.
                    intent.putExtra("scandata", "");
                    intent.putExtra("tallytype", "air");
                    intent.putExtra("tallyno", tally);
                    intent.putExtra("branch", branch);
                    intent.putExtra("user", user);
                    startActivity(intent);
                }
            });

            // Downloads packages only when the workflow reports the tally as not saved for this
            // user; otherwise the stored list is shown without a network call.
            if (!auw.isTallySaved_AULTString(tally, user)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                    callPackageWebservice();
                } else {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }

            // Runs even when a download was started, so the saved or empty state shows at once;
            // the download callback calls loadAdapter again when it finishes.
            loadAdapter();

            /* Charge information save to SP */
            cm.deviceChargeInfo();

            // Battery status is stored against the tally number after the charge info is saved.
            cm.saveBatteryStatus(tally);
        } catch (Exception e) {
            cm.showMessage("" + e.toString());
        }
    }

    public void initChainwayC4050Context() {
        try {
            // If this throws, a toast shows the message and mReader stays null, which turns off
            // scanning, opening and closing throughout the class.
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception e) {
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReader != null) {
            // Releases the reader whenever the screen leaves the foreground; onResume opens it
            // again through InitTask.
            mReader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mReader != null) {
                // Opening the reader happens on a background task because open and setParameter
                // run in doInBackground; the scan callback is attached only afterwards.
                new InitTask().execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware scan trigger key
        if (keyCode == 139) {
            // A repeat count of zero means only the first key-down event of a press starts a scan;
            // events from holding the key are ignored.
            if (event.getRepeatCount() == 0 && mReader != null) {
                mReader.scan();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            // Releasing the trigger key stops the scan that onKeyDown started.
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }

    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);
            if (bytes != null) {
                // Builds the text from the first length bytes using the platform default charset.
                String scanned = new String(bytes, 0, length);
                // The scan is accepted when its length equals one of the numbers in the
                // pkgs_length preference string. With "12,16", only scans of 12 or 16 characters pass.
                if (BasicValidation.lengthValidation(pkgsLength, scanned.length())) {
                    etScan.setText(scanned);
                    // Until the vehicle position has arrived, or on branches without GPS, the scan
                    // goes straight to barcode validation.
                    if (isGpsBranch && isGpsVehicle) {
                        checkGpsValidation(scanned);
                    } else {
                        checkBarcode(scanned);
                    }
                } else {
                    cm.playPacketMismatchSound();
                }
            } else {
                cm.playPacketMismatchSound();
                // A null buffer clears the field; the length-failure path leaves the previous text
                // in place.
                etScan.setText("");
            }

        }
    };

    public void init() {
        try {
            tvVhl = (TextView) findViewById(R.id.textViewveh);
            tvPkg = (TextView) findViewById(R.id.textViewnum);
            tvTally = (TextView) findViewById(R.id.textViewtally);
            tvDate = (TextView) findViewById(R.id.time_date);
            etScan = (EditText) findViewById(R.id.ultEditTex);
            // Manual typing into the scan field is allowed only when ManualKeyingBlock does not
            // block it.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                etScan.setEnabled(false);
            } else {
                etScan.setEnabled(true);
            }
            scanLv = (ListView) findViewById(R.id.listViewloadingscan);
            ivRefresh = (ImageView) findViewById(R.id.imageView1);
            btnHelp = (Button) findViewById(R.id.trackBtn);
            btnNext = (Button) findViewById(R.id.nextloading);

            // List transfer from activity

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

            // The vehicle number is only used to look up the vehicle's GPS position.
            vehicle = intent.getStringExtra("vehicle");

            // The vehicle TextView shows the tally number, and the tally TextView shows the branch
            // name.
            tvVhl.setText("Tally : " + tally);
            tvTally.setText("Branch : " + brnm);
            tvDate.setText(unloadtm);

            isGpsEnableBranch(vehicle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isGpsEnableBranch(String vehicle) {

        // Both values come from default preferences, defaulting to false and 0 when absent.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);

        if (isGpsBranch) {

            callVehicleLatLangApi(vehicle);

        }

    }

    public void callVehicleLatLangApi(String vehicle) {

        gpsRetrofitApi = new GpsRetrofitApi(ctx);

        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {

                // The generic payload is cast to VehicleGPSData; the coordinates are parsed from
                // strings before they are used.
                VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric.getGen();

                if (vehicleGPSData != null) {

                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {

                        cm.showToast("Latitude : " + vehicleGPSData.getLatitude() + " Longitude : " + vehicleGPSData.getLongitude());

                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());

                        isGpsVehicle = true;

                    } else {
                        // A non-success result clears the flag, so later scans skip the distance
                        // check; a null payload only shows a toast and leaves the flag as it was.
                        isGpsVehicle = false;
                    }

                } else {
                    cm.showToast("Unable to get vehicle gps details");
                }

            }
        });

    }

    public void checkGpsValidation(final String barcode) {
        try {

            // The device position is read fresh for every scan from a new GPSTracker.
            gpsTracker = new GPSTracker(ctx);

            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude,
                    vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric dataGeneric) {
                            // The callback's integer is multiplied by 1000 before the comparison.
                            // For example, 2 becomes 2000; with a radius of 1500 the scan is
                            // refused and the excess shown is 500.
                            int distance = (Integer) dataGeneric.getGen() * 1000;

                            if (distance <= gpsRadius) {
                                checkBarcode(barcode);
                            } else {

                                int excess = distance - gpsRadius;

                                cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, excess));

                            }

                        }
                    });

            // Runs right after the request is sent, before the distance answer arrives, so the
            // field is cleared whether the scan is later accepted or refused.
            etScan.setText("");

        } catch (Exception e) {
            cm.showToast(e.toString());
        }

    }

    public void reloadTallyPackets(View v) {
        // Takes a View so it can act as a click handler; unlike the refresh icon, it downloads
        // without checking the network first.
        callPackageWebservice();
    }

    public void varifyScannedPkgs(String pkgs) {
        try {
            // An empty list means nothing is loaded for the tally, so the user must confirm before
            // the first scan is processed.
            if (pkgList.size() == 0) {
                startScanConfirmation(pkgs);
            } else {
                loadScannedPacket(pkgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkBarcode(String barCode) {

        if (BasicValidation.digitsValidation(barCode) && BasicValidation.packageValidation(barCode, ctx)) {
            // Sets the scan type to "S" for every validated scan; the value is stored with the
            // packet status and with excess rows.
            scanType = "S";
            varifyScannedPkgs(barCode);
        } else {
            cm.showMessage("Invalid barcode scanned. please scan again");
            cm.playPacketMismatchSound();
        }

    }

    public void loadScannedPacket(final String barCode) {

        try {

            Date date = new Date();
            // The scan time is stamped in sdf's 12-hour format with an AM/PM marker.
            String scanDate = sdf.format(date);
            // Check whether the packet is in particular tally
            // number or not.

            if (auw.isPackageWrong_AULT(barCode, tally)) {

                // check package already scanned or not

                if (!auw.isPackageAlreadyScan_AULT(barCode, tally)) {

                    // If the scan status is saved, the
                    // success sound will play.

                    if (auw
                            .updateScanPkgStatus(barCode, "true", "no", scanType, scanDate, user)
                            .equalsIgnoreCase("success")) {

                        // The success sound plays only when the workflow returns "success" for the
                        // status update.
                        cm.playSound();

                    } else {

                        // Not able to update local db will scan
                        // same package

                        cm.playPacketMismatchSound();
                        cm.showMessage("Problem to scan package, Please scan again...");
                    }
                } else {
                    cm.playPacketMismatchSound();
                    cm.customToast("", AppMessages.DUPLICATE);
                }
            } else {
                // Package not available in particular
                // tally
                cm.playPacketMismatchSound();
                excessReceiveConfirmation(barCode);
            }

            // Reloading after every branch keeps the list and the scanned/total count in step with
            // the local store.
            loadAdapter();
            etScan.setText("");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startScanConfirmation(final String barCode) {

        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
                    AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage(AppMessages.SURETOPROCEEDS);
            builder.setPositiveButton(AppMessages.YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            loadScannedPacket(barCode);
                        }
                    });

            builder.setNegativeButton(AppMessages.NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Dissmiss alertbox
                            ad.dismiss();
                        }
                    });

            ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAdapter() {
        try {
            pkgList.clear();
            // The list is replaced by the workflow's result; an empty result leaves any earlier
            // adapter on the ListView but still refreshes the counts.
            pkgList = auw.getAirPkgList(tally, user);

            if (pkgList.size() > 0) {
                AirScanPkgAdapter adapter = new AirScanPkgAdapter(this,R.layout.row_listview_loadingscan, pkgList);
                scanLv.setAdapter(adapter);
            }

            setScanAndAvailable();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScanAndAvailable() {
        try {
            // Display scanned and available packet count.

            String totalScannedPkgs = auw.getTotalScannedPkgs(tally, user);
            String totalPkgs = auw.countTotalPkgs_AULT(tally, user);
            // Shows scanned over total, for example "5/20" when 5 of 20 packets are scanned.
            tvPkg.setText(totalScannedPkgs + "/" + totalPkgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void excessReceiveConfirmation(final String barcode) {

        Date date = new Date();
        final String dateStr = sdf.format(date);

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage(AppMessages.EXCESSPKG);
            builder.setPositiveButton(AppMessages.YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // On Yes, the list is emptied so that saveScannedData receives only
                            // this one excess row. The row uses the waybill derived from the
                            // barcode, marks the packet scanned, and carries the scan type, time
                            // and user. The full list is then reloaded from the store.
                            pkgList.clear();
                            String waybillFromBarcode = cm.getWaybillFromBarcode(barcode);
                            pkgList.add(new AirPkgData(
                                    tally, waybillFromBarcode, barcode, waybillFromBarcode, "", "", "", "1", "", "true", "true", scanType, dateStr, user));
                            auw.saveScannedData(pkgList);
                            loadAdapter();
                            cm.playPacketMismatchSound();
                        }
                    });
            // This dialog has no negative button and is kept in a local variable, separate from
            // the field used for the start-scan dialog.
            AlertDialog ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void callPackageWebservice() {

        // The tally id, branch, tally number and user select which packages the workflow downloads
        // and stores.
        auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The list rows and counts are refreshed after the download.
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = false;

            if (mReader != null) {
                // The three parameters are set only when open succeeds; the result is handed to
                // onPostExecute.
                result = mReader.open(ctx);
                if (result) {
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

            // The spinner shown in onPreExecute is closed whether or not the reader opened.
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
            }
            if (mReader != null) {
                // The callback is attached even after a failed open, as long as the reader
                // instance exists.
                mReader.setScanCallback(mScanCallback);
            }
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

}
