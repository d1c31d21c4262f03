/*
 * Drives the scanning screen for one air unloading tally, using a built-in 2D barcode scanner to
 * mark packages as received. onCreate reads the tally details from the launching intent, loads or
 * downloads the tally's packages through AirUnloadingWorkflow, and opens the scanner on a
 * background task. A trigger key, seen either as a key event or as a vendor broadcast, starts a
 * scan. The decoded text passes a length check, then an optional distance check against the
 * vehicle's GPS position, then digit and package checks, before the workflow records it. pkgList
 * and the package counter are reloaded from the workflow after each recorded scan.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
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

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class C72E_AirUnloadingActivity extends Activity {

    private String TAG = "MainActivity";
    /**
     * Reset at the start of every successful callback and written into edt once the checks have
     * run.
     */
    private String barCode = "";
    private Barcode2DWithSoft barcode2DWithSoft = null;
    /**
     * Charset name used to turn scanner bytes into text; an unknown name raises
     * UnsupportedEncodingException, which the scan callback catches.
     */
    private String seldata = "ASCII";
    private HomeKeyEventBroadCastReceiver receiver;
    /**
     * scanType stays empty until checkBarcode sets it to "S", and it is stored with each recorded
     * or excess package.
     */
    private String scanType = "", brnm = "", crby = "", frombr = "";
    private String tallyid = "", mfstid = "", lid = "";
    private String tally = "", unloadtm = "", branch = "", user = "";
    /**
     * Every read or write of the tally's package state goes through this object.
     */
    private AirUnloadingWorkflow auw = null;
    /**
     * Replaced by loadAdapter with a fresh list. varifyScannedPkgs uses its size to decide whether
     * to ask for confirmation, and excessReceiveConfirmation refills it as a one-item batch to
     * save.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<>();
    /**
     * Kept as a field so the NO button's listener can dismiss the dialog it belongs to.
     */
    private AlertDialog ad = null;
    /**
     * Uses a 12-hour clock with an AM/PM marker and is applied to every scan timestamp.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
    /**
     * pkgsLength is matched by equality, not by substring: a scan length must equal one of the
     * lengths listed in it. With "12,13", a 12-character barcode passes because 12 is listed.
     */
    private String wbLength = "", pkgsLength = "", vehicle = "";
    private GPSTracker gpsTracker;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Distance checks run only when both flags are true. isGpsVehicle turns true only after the
     * vehicle GPS reply arrives, so scans made before that reply skip the check.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private SharedPreferences sp;
    /**
     * Read from preferences with 0 as the default, and compared against the distance value after
     * it is multiplied by 1000.
     */
    private int gpsRadius;
    /**
     * The vehicle coordinates come from callVehicleLatLangApi and the device coordinates from
     * checkGpsValidation.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;

    private Context ctx;
    private CommonMethods cm;
    private HeaderNavigation headerNavigation;
    private TextView tvVhl, tvPkg, tvTally, tvDate;
    private EditText edt;
    private ImageView ivRefresh;
    private Button btnHelp, btnNext;
    private ListView scanLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            cm = new CommonMethods(C72E_AirUnloadingActivity.this);
            // The length limits are read before any scanning can start; pkgsLength gates every
            // decoded barcode.
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            ctx = this;
            cm = new CommonMethods(C72E_AirUnloadingActivity.this);
            // auw must exist before the tally check and loadAdapter further down.
            auw = new AirUnloadingWorkflow(ctx);
            // init fills tally, user, branch and the other fields that every later step depends
            // on.
            init();
            init_HHG();
            // Runs after init, so the field ends up disabled whatever init chose from
            // ManualKeyingBlock, and it only shows scanner output.
            edt.setEnabled(false);

            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The download is attempted only when a network connection is available;
                    // otherwise only a message is shown.
                    if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });

            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AirUnloadingHelpWorkflow auhw = new AirUnloadingHelpWorkflow(ctx);
                    auhw.showHelpPopup(tally, user);
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends an empty scandata value and the fixed tally type "air" along with
                    // tally, branch and user.
                    Intent i = new Intent(ctx, WaybillReceived.class);
                    i.putExtra("scandata", "");
                    i.putExtra("tallytype", "air");
                    i.putExtra("tallyno", tally);
                    i.putExtra("branch", branch);
                    i.putExtra("user", user);
                    startActivity(i);
                }
            });

            // Packages are downloaded only when the workflow has no saved copy of this tally for
            // this user; otherwise the stored data is used.
            if (!auw.isTallySaved_AULTString(tally, user)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                    callPackageWebservice();
                } else {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }
            // Runs right away, even while a download is still pending. The download's success
            // callback refreshes only the counter, not the list.
            loadAdapter();
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tally);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the scanner instance, listens for the vendor key-down broadcast, then opens the scanner
     * through InitTask.
     */
    public void init_HHG() {
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter("com.rscja.android.KEY_DOWN"));
        new InitTask().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // The null check covers the case where setup failed before init_HHG ran; scanning is
        // stopped before the scanner is closed.
        if (barcode2DWithSoft != null) {
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
        // Matches the registration made in init_HHG.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Vibrates the device for 100 ms.
     */
    void zt() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Starts one scan and sets ScanBack to receive its result; nothing happens if the scanner was
     * never obtained.
     */
    private void ScanBarcode() {
        if (barcode2DWithSoft != null) {
            Log.i(TAG, "ScanBarcode");
            barcode2DWithSoft.scan();
            barcode2DWithSoft.setScanCallback(ScanBack);
        }
    }

    /**
     * A negative or zero length reports a result with no data: -1 shows "Scan cancel", 0 shows
     * "Scan TimeOut", and any other value is only logged. Otherwise the first length bytes are
     * decoded. With pkgsLength "12,13", an 11-character barcode only plays the mismatch sound.
     */
    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            if (length < 1) {
                if (length == -1) {
                    edt.setText("Scan cancel");
                } else if (length == 0) {
                    edt.setText("Scan TimeOut");
                } else {
                    Log.i(TAG, "Scan fail");
                }
            } else {
                barCode = "";
                try {
                    Log.i("Ascii", seldata);
                    barCode = new String(bytes, 0, length, seldata);
                    if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                        // With both GPS flags set, the scan waits for the distance reply before
                        // checkBarcode runs; otherwise it is checked at once.
                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(barCode);
                        } else {
                            checkBarcode(barCode);
                        }
                    } else {
                        cm.playPacketMismatchSound();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after the checks, so the field shows this scan's text even when a check has
                // already cleared it.
                edt.setText(barCode);
            }
        }
    };

    /**
     * Turns the vendor key-down broadcast into a scan when its Keycode extra is 280 or Enter.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.rscja.android.KEY_DOWN")) {
                int keyCode = intent.getIntExtra("Keycode", 0);
                intent.getBooleanExtra("Pressed", false);
                // 280 is the device's scan trigger key
                if (keyCode == 280 || keyCode == KeyEvent.KEYCODE_ENTER) {
                    ScanBarcode();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 139, 280 and 293 are the device's scan trigger keys
        if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                ScanBarcode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only releasing key 139 stops the scan; the other trigger keys let the scan run until its
        // callback reports a result.
        if (keyCode == 139) {
            if (event.getRepeatCount() == 0) {
                barcode2DWithSoft.stopScan();
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens the scanner off the UI thread and shows a spinner until the open completes.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {

        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if (barcode2DWithSoft != null) {
                result = barcode2DWithSoft.open(ctx);
                Log.i(TAG, "open=" + result);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Scanner parameters are applied only after a successful open.
                barcode2DWithSoft.setParameter(6, 1);
                barcode2DWithSoft.setParameter(22, 0);
                barcode2DWithSoft.setParameter(23, 55);
                barcode2DWithSoft.setParameter(402, 1);
                Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(ctx, "fail", Toast.LENGTH_SHORT).show();
            }
            // Runs on both outcomes, so the spinner always closes.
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

    /**
     * Binds the views and copies the launching intent's extras into fields; a missing extra leaves
     * its field null.
     */
    public void init() {
        try {
            tvVhl = (TextView) findViewById(R.id.textViewveh);
            tvPkg = (TextView) findViewById(R.id.textViewnum);
            tvTally = (TextView) findViewById(R.id.textViewtally);
            tvDate = (TextView) findViewById(R.id.time_date);
            edt = (EditText) findViewById(R.id.ultEditTex);
            if (ManualKeyingBlock.isManualKeyBlock()) {
                edt.setEnabled(false);
            } else {
                edt.setEnabled(true);
            }
            scanLv = (ListView) findViewById(R.id.listViewloadingscan);
            ivRefresh = (ImageView) findViewById(R.id.imageView1);
            btnHelp = (Button) findViewById(R.id.trackBtn);
            btnNext = (Button) findViewById(R.id.nextloading);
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
            vehicle = intent.getStringExtra("vehicle");

            // The view named for the vehicle shows the tally, and the one named for the tally
            // shows the branch name.
            tvVhl.setText("Tally : " + tally);
            tvTally.setText("Branch : " + brnm);
            tvDate.setText(unloadtm);

            // Relies on sp, which onCreate sets before it calls init.
            isGpsEnableBranch(vehicle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * When the branch flag is off, isGpsVehicle stays false, so scans skip the distance check.
     */
    public void isGpsEnableBranch(String vehicle) {
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);

        if (isGpsBranch) {
            callVehicleLatLangApi(vehicle);
        }
    }

    /**
     * gpsRetrofitApi is created only here. checkGpsValidation runs only when isGpsBranch is true,
     * which is the case that reaches this call, so it is set by then.
     */
    public void callVehicleLatLangApi(String vehicleNo) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vgd = (VehicleGPSData) dataGeneric.getGen();
                if (vgd != null) {
                    // A "success" result (any letter case) stores the vehicle coordinates and
                    // turns on isGpsVehicle. Any other result turns it off, and a null reply
                    // leaves it unchanged.
                    if (vgd.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vgd.getLatitude() + " Longitude : " + vgd.getLongitude());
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
     * Sends the device position and the stored vehicle position to the distance service. If the
     * reply times 1000 is within gpsRadius, the barcode goes on to checkBarcode; otherwise the
     * excess is shown. With gpsRadius 500, a reply of 1 gives 1000 and reports 500 over, while a
     * reply of 0 gives 0 and is accepted.
     */
    public void checkGpsValidation(final String barcode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    int distance = (int) dataGeneric.getGen() * 1000;
                    if (distance <= gpsRadius) {
                        checkBarcode(barcode);
                    } else {
                        int extraKM = (distance - gpsRadius);
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, extraKM));
                    }
                }
            });
            // Cleared right away, before the distance reply arrives.
            edt.setText("");
        } catch (Exception ex) {
            // Errors here appear as a toast instead of being printed.
            cm.showToast(ex.toString());
        }
    }

    /**
     * Takes a View so it can be used as a layout click handler; it downloads without checking the
     * network.
     */
    public void reloadTallyPackets(View v) {
        callPackageWebservice();
    }

    /**
     * When isPackageWrong_AULT returns true, a repeat scan is refused, and otherwise the package
     * is marked scanned with the current time. When it returns false, the scan is offered as an
     * excess package.
     */
    public void loadScannedPacket(String barCode) {
        try {
            Date date = new Date();
            String currentDate = sdf.format(date);
            if (auw.isPackageWrong_AULT(barCode, tally)) {
                if (!auw.isPackageAlreadyScan_AULT(barCode, tally)) {
                    String result = auw.updateScanPkgStatus(barCode, "true", "no", scanType, currentDate, user);
                    // Only a "success" result (any letter case) counts as recorded; any other
                    // result asks the user to scan again.
                    if (result.equalsIgnoreCase("success")) {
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
                excessReceiveConfirmation(barCode);
            }
            // The list and counter are reloaded after every outcome, before the excess dialog is
            // answered; that dialog's YES reloads them again.
            loadAdapter();
            edt.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * YES records the scan through loadScannedPacket; NO closes the dialog and records nothing.
     */
    public void startScanConfirmation(final String barCode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage(AppMessages.SURETOPROCEEDS);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    loadScannedPacket(barCode);
                }
            });

            builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ad.dismiss();
                }
            });
            ad = builder.create();
            ad.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * pkgList is replaced by the workflow's list. The adapter is set only when that list has
     * items, so an empty reload leaves the earlier rows on screen, while the counter is refreshed
     * either way.
     */
    public void loadAdapter() {
        try {
            pkgList.clear();
            pkgList = auw.getAirPkgList(tally, user);
            if (pkgList.size() > 0) {
                AirScanPkgAdapter adapter = new AirScanPkgAdapter(C72E_AirUnloadingActivity.this, R.layout.row_listview_loadingscan, pkgList);
                scanLv.setAdapter(adapter);
            }
            setScanAndAvailable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setScanAndAvailable() {
        try {
            String scanpkg = auw.getTotalScannedPkgs(tally, user);
            String totalPkg = auw.countTotalPkgs_AULT(tally, user);
            // Shows scanned over total, for example "3/10".
            tvPkg.setText(scanpkg + "/" + totalPkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The timestamp is taken when the dialog is built, not when YES is pressed.
     */
    public void excessReceiveConfirmation(final String barcode) {
        Date date = new Date();
        String currentDate = sdf.format(date);
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage(AppMessages.EXCESSPKG);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    pkgList.clear();
                    // The first 8 characters are taken as the waybill number and used in two
                    // fields, so "123456789012" gives "12345678".
                    String wbno = barcode.substring(0, 8);
                    pkgList.add(new AirPkgData(tally, wbno, barcode, wbno, "", "", "", "1", "", "true", "true", scanType, currentDate, user));
                    // Saves a single package with count "1" through the workflow, then reloads the
                    // list and counter.
                    auw.saveScannedData(pkgList);
                    loadAdapter();
                    cm.playPacketMismatchSound();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success only the counter is refreshed; the list rows change on the next loadAdapter call.
     */
    public void callPackageWebservice() {
        auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    setScanAndAvailable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Both failing checks, digits first and then package validation, give the same message and
     * sound. scanType is set only once both pass.
     */
    public void checkBarcode(String barcode) {
        if (BasicValidation.digitsValidation(barcode)) {
            if (BasicValidation.packageValidation(barcode, ctx)) {
                scanType = "S";
                varifyScannedPkgs(barcode);
            } else {
                cm.showMessage("Invalid barcode scanned. please scan again");
                cm.playPacketMismatchSound();
            }
        } else {
            cm.showMessage("Invalid barcode scanned. please scan again");
            cm.playPacketMismatchSound();
        }
    }

    /**
     * When pkgList is empty, the first scan needs confirmation; once packages are listed, scans
     * are recorded directly.
     */
    public void varifyScannedPkgs(String path) {
        try {
            if (pkgList.size() == 0) {
                startScanConfirmation(path);
            } else {
                loadScannedPacket(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
