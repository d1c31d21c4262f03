/*
 * Runs the screen for scanning an air unloading tally's packages on a device with a built-in
 * barcode reader. onCreate reads intent extras and preferences, then registers a reader listener.
 * If the tally is not yet stored locally, it also fetches the tally's packages through
 * AirUnloadingWorkflow. Each scan is checked for length, digits and package validity, and for
 * distance to the vehicle when both GPS flags are on. It is then marked scanned locally or offered
 * as an excess package, and the list and scanned/total counter are reloaded. The activity fields
 * (tally, user, scanType, pkgList, the GPS coordinates) carry state between these asynchronous
 * steps.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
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
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.proscan_unloading_device.Application;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AirUnloadingGT500Activity extends Activity {

    private static final String TAG = "BarCodeActivity";
    private static final String ACTION_PASTE =
            "android.textview.action.paste";
    private static final int DEFAULT_BUADRATE = 9600;

    private Application mApp;
    private BarCodeManager mBarCode;
    /**
     * Kept in a field so closeBCR can remove the same listener instance that openBCR added.
     */
    private BarCodeManager.OnBarCodeReceivedListener mListener;

    private TextView tvVhl, tvPkg, tvTally, tvDate;
    private EditText etScan;
    private ImageView ivRefresh;
    private Button btnHelp, btnNext;
    private ListView scanLv;
    private HeaderNavigation headerNavigation;


    /**
     * Filled from intent extras in init; tally and user key every workflow query, so both must be
     * set before any scan or list load.
     */
    private String brnm = "", crby = "", frombr = "", tallyid = "", mfstid = "", lid = "", tally = "", unloadtm = "";
    /**
     * scanType is set to "S" on each accepted hardware scan and is stored with every saved or
     * excess package.
     */
    private String branch = "", barCode = "", user = "", scanType = "";

    private AirUnloadingWorkflow auw = null;
    private Context ctx = null;
    private CommonMethods cm = null;
    /**
     * Replaced wholesale by loadAdapter with the workflow's list. An empty list is what makes the
     * first scan ask for confirmation. excessReceiveConfirmation also reuses it as a one-element
     * save batch.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<>();
    /**
     * Holds the start-scan dialog so its No button can dismiss it; the excess dialog uses a local
     * variable instead.
     */
    private AlertDialog ad = null;

    /**
     * Two-digit month, day and year followed by 12-hour time with an AM/PM marker; used for every
     * scan timestamp.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
    private String wbLength = "", pkgsLength = "";
    /**
     * Read once in onCreate and never refreshed, so the refresh button and startup fetch both use
     * the connectivity seen at launch.
     */
    private boolean isNetwork = false;
    private String vehicle = "";

    /*  GPS validation */
    private GPSTracker gpsTracker;
    /**
     * Read from preferences in isGpsEnableBranch; the GPS distance check runs only when this and
     * isGpsVehicle are both true.
     */
    private boolean isGpsBranch;
    private GpsRetrofitApi gpsRetrofitApi;
    private Double deviceLatitude, deviceLongitude;
    private Double vehicleLatitude, vehicleLongitude;
    /**
     * Set to true only after the vehicle GPS request returns a success result, so scans made
     * before that reply skip the distance check.
     */
    private boolean isGpsVehicle;
    /**
     * Compared against the distance from the server after it is multiplied by 1000; defaults to 0
     * when the preference is missing.
     */
    private int gpsRadius;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init looks up every view by id.
        setContentView(R.layout.unloading_scan);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            // Must be assigned before init, since init calls isGpsEnableBranch, which reads these
            // preferences.
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            cm = new CommonMethods(ctx);
            wbLength = cm.getSpData("wb_length");
            // Loaded before openBCR registers the listener, which validates each scan's length
            // against this value.
            pkgsLength = cm.getSpData("pkgs_length");
            auw = new AirUnloadingWorkflow(ctx);
            init();

            isNetwork = CheckNetworkConnection.isNetworkAvailable(this);
            mBarCode = (BarCodeManager) getSystemService("barcode");
            openBCR();
            // Runs after init, so the field ends up disabled whichever way ManualKeyingBlock
            // decided; hardware scans still reach it through setText.
            etScan.setEnabled(false);

            ivRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetwork) {
                        callPackageWebservice();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
                }
            });

            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AirUnloadingHelpWorkflow(ctx).
                            showHelpPopup(tally, user);
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent nextActivityIn = new Intent(ctx, WaybillReceived.class);
                    nextActivityIn.putExtra("scandata", "");
                    nextActivityIn.putExtra("tallytype", "air");
                    nextActivityIn.putExtra("tallyno", tally);
                    nextActivityIn.putExtra("branch", branch);
                    nextActivityIn.putExtra("user", user);
                    startActivity(nextActivityIn);
                }
            });

            // The server fetch happens only for a tally not already stored locally. loadAdapter
            // below shows local data at once, and the fetch's callback reloads again when it
            // finishes.
            if (!auw.isTallySaved_AULTString(tally, user)) {
                if (isNetwork) {
                    callPackageWebservice();
                } else {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }
            // Fills the list and the counter from local storage regardless of whether a fetch was
            // started.
            loadAdapter();
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tally);
        } catch (Exception ex) {
            // Any setup failure, including a missing view or a null extra, is shown to the user as
            // a message instead of crashing the screen.
            cm.showMessage("" + ex.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void closeBCR() {
        // Guards against getSystemService having returned no reader; onDestroy calls this
        // unconditionally.
        if (mBarCode == null) {
            return;
        }
        mBarCode.removeListener(mListener);
        mBarCode.close();
    }

    public void openBCR() {
        try {
            // A failed open is only logged, and the listener below is still registered.
            if (mBarCode.open()) {
                mBarCode.getBarCodeReaderType();
            }
        } catch (Exception e) {
            Log.d(TAG, "ex: " + e.getMessage());
        }

        mListener = new BarCodeManager.OnBarCodeReceivedListener() {
            @Override
            public void OnBarCodeReceived(String scanCode) {
                try {
                    // With reader API version 20 or higher, scans are validated here; with older
                    // versions the raw code is passed to the focused view and no validation runs.
                    if (mBarCode.getAPIVersion() >= 20) {
                        // A scan is accepted when its length equals one of the numbers in the
                        // stored pkgs_length value. For example, a 12-character code passes
                        // if that value lists 12. Rejected codes are still shown in the
                        // field, but nothing is saved.
                        if (scanCode != null && BasicValidation.lengthValidation(pkgsLength, scanCode.length())) {
                            etScan.setText(scanCode);
                            scanType = "S";
                            barCode = etScan.getText().toString();
                            // The GPS path is asynchronous, and varifyScannedPkgs runs only from
                            // the distance reply; without both flags the scan is verified
                            // immediately.
                            if (isGpsBranch && isGpsVehicle) {
                                checkGpsValidation(barCode);
                            } else {
                                varifyScannedPkgs(barCode);
                            }
                        } else {
                            cm.playPacketMismatchSound();
                            etScan.setText(scanCode);
                        }
                    } else {
                        mBarCode.setBarCodeToFocusView(scanCode);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "OnBarCodeReceived ex: " + e.getMessage());
                }
            }
        };
        mBarCode.addListener(mListener);
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The reader is released after the activity's own teardown so no further scans reach a
        // destroyed screen.
        closeBCR();
    }

    /**
     * Formats size bytes starting at offset status as uppercase hex with two digits per byte. For
     * example, bytes 0x0A and 0xFF give "0AFF", where the leading zero comes from the under-0x10
     * check.
     */
    private String hexToString(byte[] data, int size, int status) {
        int end = status + size;
        StringBuffer hexid = new StringBuffer(2 * size);
        for (int p = status; p < end; p++) {
            if ((data[p] & 0xff) < 0x10)
                hexid.append("0");
            hexid.append(
                    Integer.toString((data[p] & 0xff), 16).toUpperCase());
        }

        return (hexid.toString());
    }

    /**
     * Parses hex text two characters at a time into bytes, padding a trailing odd character with a
     * leading '0'. For example, "ABC" gives pairs "AB" and "0C", which are the bytes 0xAB and 0x0C
     * in an array of length 2.
     */
    private byte[] stringToHex(String str) {
        byte[] data = str.getBytes();
        byte[] pair = new byte[2];
        byte[] hex;
        if (str.length() % 2 == 0)
            hex = new byte[str.length() / 2];
        else
            hex = new byte[str.length() / 2 + 1];

        int hexPos = 0;
        for (int pos = 0; pos < str.length(); pos += 2) {
            if (pos + 1 < data.length) {
                pair[0] = data[pos];
                pair[1] = data[pos + 1];
            } else if (pos < data.length) {
                pair[0] = '0';
                pair[1] = data[pos];
            }

            hex[hexPos++] = (byte) Integer.parseInt(new String(pair), 16);
        }

        return hex;
    }

    /**
     * Sends the decoder revision command and shows the reply.
     */
    private boolean getDecoderRevision() {
        // Returns false without sending anything when no reader was obtained.
        if (mBarCode == null)
            return false;

        byte[] cmd = new byte[2];
        cmd[0] = (byte) 0xA3;
        cmd[1] = (byte) 0x00;

        byte[] res;

        boolean status = false;
        try {
            res = mBarCode.transreceive(cmd);
            // status becomes true only when the reply's first byte equals 0x01.
            if (res != null && res[0] == 0x01)
                status = true;

            if (res != null && res.length > 2) {
                String decoder = null;
                // Everything after the first reply byte is read as text, logged, and written into
                // the focused view.
                decoder = new String(res, 1, res.length - 1);
                Log.d(TAG, "<<< Revision= " + decoder);
                mBarCode.setBarCodeToFocusView(decoder);
            }

            if (!status && res.length >= 2)
                Log.d(TAG, "error code = " + res[1]);

            Log.d(TAG, "Cmd test " + (status == true ? "OK" : "NG"));
        } catch (Exception e) {
            Log.e(TAG, "getDecoderRevision(): " + e.getMessage());
        }

        return status;
    }

    /**
     * Sends a raw command to the reader and logs the reply.
     */
    private boolean cmdTest2() {
        if (mBarCode == null)
            return false;

        byte[] res;
        boolean status = false;

        byte[] cmd = new byte[5];
        cmd[0] = (byte) 0xC6;
        cmd[1] = (byte) 0x08;
        cmd[2] = (byte) 0xFF;
        cmd[3] = (byte) 0xEB;
        cmd[4] = (byte) 0x1;

        try {
            // status follows the same first-byte test as getDecoderRevision, and the whole reply
            // is logged as hex through hexToString.
            res = mBarCode.transreceive(cmd);
            if (res != null && res[0] == 0x01)
                status = true;

            if (res != null && res.length > 1) {
                Log.d(TAG, "<<< RES= " + hexToString(res, res.length, 0));
            }

            if (!status && res.length >= 2)
                Log.d(TAG, "error code = " + res[1]);

            Log.d(TAG, "cmdTest2 " + (status == true ? "OK" : "NG"));
        } catch (Exception e) {
            Log.e(TAG, "cmdTest2(): " + e.getMessage());
        }

        return status;
    }

    // this will be used to initialize the variables and ui controls
    public void init() {
        try {
            tvVhl = (TextView) findViewById(R.id.textViewveh);
            tvPkg = (TextView) findViewById(R.id.textViewnum);
            tvTally = (TextView) findViewById(R.id.textViewtally);
            tvDate = (TextView) findViewById(R.id.time_date);
            etScan = (EditText) findViewById(R.id.ultEditTex);

            // Chooses whether manual typing is allowed; onCreate later disables the field anyway.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                etScan.setEnabled(false);
            } else {
                etScan.setEnabled(true);
            }

            scanLv = (ListView) findViewById(R.id.listViewloadingscan);
            ivRefresh = (ImageView) findViewById(R.id.imageView1);
            btnHelp = (Button) findViewById(R.id.trackBtn);
            btnNext = (Button) findViewById(R.id.nextloading);
            Intent in = getIntent();
            // getStringExtra returns null for an absent key, so any missing extra replaces the
            // field's empty default with null.
            brnm = in.getStringExtra("brnm");
            crby = in.getStringExtra("crby");
            frombr = in.getStringExtra("frombr");
            tallyid = in.getStringExtra("id");
            mfstid = in.getStringExtra("mfstid");
            lid = in.getStringExtra("lid");
            tally = in.getStringExtra("tally");
            unloadtm = in.getStringExtra("unloadtm");
            branch = in.getStringExtra("branch");
            user = in.getStringExtra("user");
            vehicle = in.getStringExtra("vehicle");
            // tvVhl is labelled with the tally number and tvTally with the branch name.
            tvVhl.setText("Tally" + " : " + tally);
            tvTally.setText("Branch" + " : " + brnm);
            tvDate.setText(unloadtm);

            // check gps enable or not useing shared prefences
            isGpsEnableBranch(vehicle);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
   check branch gps validation enable or not
    */
    public void isGpsEnableBranch(String vehicle) {
        // Both values fall back to off and 0 when the preferences were never written.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicle);
        }
    }

    public void callVehicleLatLangApi(String vehicle) {
        // The API object is created only here, so it exists only when the branch GPS flag is on.
        // checkGpsValidation relies on this, because it is reached only when that flag is true.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vGpsData = (VehicleGPSData) dataGeneric.getGen();
                if (vGpsData != null) {
                    // The result is compared ignoring case. On success both coordinates are parsed
                    // from strings, and any other result clears isGpsVehicle. A null payload only
                    // shows a toast and leaves the flag unchanged.
                    if (vGpsData.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vGpsData.getLatitude() + " Longitude : " + vGpsData.getLongitude());
                        vehicleLatitude = Double.parseDouble(vGpsData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vGpsData.getLongitude());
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


    /*
    checks the device distance from the vehicle before accepting a scan
     */
    public void checkGpsValidation(final String barcode) {
        try {
            // A new tracker is created for every scan so each check uses the device's current
            // position.
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The returned distance is scaled by 1000 before comparison. For example, a
                    // reply of 2 becomes 2000; with a radius of 1500 the scan is refused and an
                    // excess of 500 goes into the message.
                    Integer distance = ((Integer) dataGeneric.getGen());
                    distance = distance * 1000;
                    if (distance <= gpsRadius) {
                        varifyScannedPkgs(barcode);
                    } else {
                        int excessDistance = (distance - gpsRadius);
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
                    }
                }
            });
            // The field is cleared as soon as the request is sent, before the distance reply comes
            // back.
            etScan.setText("");
        } catch (Exception ex) {
            cm.showToast(ex.toString());
        }
    }


    /**
     * Has the public void (View) form that layout onClick handlers use, and always fetches without
     * checking isNetwork.
     */
    public void reloadTallyPackets(View V) {
        callPackageWebservice();
    }

    public void varifyScannedPkgs(String barcode) {
        try {
            // Both the digits check and the package check must pass, and either failure shows the
            // same toast. An empty pkgList sends the first scan through a confirmation dialog.
            if (BasicValidation.digitsValidation(barcode)) {
                if (BasicValidation.packageValidation(barcode, ctx)) {
                    if (pkgList.size() == 0) { //while first scanning
                        startScanConfirmation(barcode);
                    } else {
                        loadScannedPacket(barcode);
                    }
                } else {
                    cm.customToast("", "Wrong package scan, please scan again...");
                }
            } else {
                cm.customToast("", "Wrong package scan, please scan again...");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void loadScannedPacket(String barcode) {
        try {
            Date toDay = new Date();
            String scanTime = sdf.format(toDay);
            // When isPackageWrong_AULT returns true, the barcode goes on to the duplicate check
            // and status update; when it returns false, the barcode is offered as an excess
            // package.
            if (auw.isPackageWrong_AULT(barcode, tally)) {
                if (!auw.isPackageAlreadyScan_AULT(barcode, tally)) {
                    // Only a "success" status, compared ignoring case, plays the normal sound; any
                    // other status asks the user to scan again.
                    String status = auw.updateScanPkgStatus(barcode, "true", "no", scanType, scanTime, user);
                    if (status.equalsIgnoreCase("success")) {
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
                excessReceiveConfirmation(barcode);
            }
            // Reloads the list and counter after every outcome, even while the excess dialog is
            // still open.
            loadAdapter();
            etScan.setText("");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Yes sends the barcode through loadScannedPacket, so the normal wrong, duplicate and excess
     * checks still apply after confirmation.
     */
    public void startScanConfirmation(final String barCode) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            dialogBuilder.setTitle(AppMessages.ALERT);
            dialogBuilder.setMessage(AppMessages.SURETOPROCEEDS);
            dialogBuilder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    loadScannedPacket(barCode);
                }
            });
            dialogBuilder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ad.dismiss();
                }
            });
            ad = dialogBuilder.create();
            ad.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public void loadAdapter() {
        try {
            // The field is replaced by the workflow's list and reversed from the order the
            // workflow returns it. When the result is empty, the previous adapter stays on the
            // ListView, but the counter is still refreshed.
            pkgList.clear();
            pkgList = auw.getAirPkgList(tally, user);
            Collections.reverse(pkgList);
            if (pkgList.size() > 0) {
                AirScanPkgAdapter pkgAdapter = new AirScanPkgAdapter(AirUnloadingGT500Activity.this, R.layout.row_listview_loadingscan, pkgList);
                scanLv.setAdapter(pkgAdapter);
            }
            setScanAndAvailable();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setScanAndAvailable() {
        try {
            // Shows scanned over total for this tally and user, for example "3/10".
            tvPkg.setText(auw.getTotalScannedPkgs(tally, user) + "/" + auw.countTotalPkgs_AULT(tally, user));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void excessReceiveConfirmation(final String barcode) {
        // The timestamp is taken when the dialog is built, not when Yes is tapped.
        Date toDay = new Date();
        final String toDayDate = sdf.format(toDay);
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ctx);
            dialogBuilder.setTitle(AppMessages.ALERT);
            dialogBuilder.setMessage(AppMessages.EXCESSPKG);
            dialogBuilder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String brCd = "";
                    pkgList.clear();
                    // The first 8 characters of the barcode fill both the second and fourth
                    // AirPkgData fields, and the record is saved with "true" in both status
                    // fields.
                    brCd = barcode.substring(0, 8);
                    pkgList.add(new AirPkgData(tally, brCd, barcode, brCd, "", "", "", "1", "", "true", "true",
                            scanType, toDayDate, user));
                    // pkgList holds just this one record when saved; the loadAdapter call
                    // afterwards replaces it with the full stored list.
                    String statusSaved = auw.saveScannedData(pkgList);
                    Toast.makeText(ctx, "Excess Saved : " + statusSaved, Toast.LENGTH_SHORT).show();
                    loadAdapter();
                }
            });
            AlertDialog ad = dialogBuilder.create();
            ad.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void callPackageWebservice() {
        // The fetch is keyed by tally id, branch, tally number and user. The callback reloads the
        // list whatever status string it receives.
        auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String status) {
                try {
                    // After a server fetch the list and the counter are reloaded.
                    loadAdapter();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

}
