/*
 * Runs the unloading scan screen for one tally, using a handheld scanner and manual digit entry.
 * It reads tally, vehicle, branch and user details from default shared preferences and copies them
 * under generic keys. It then fills the list from the workflow's stored scans, downloading the
 * tally's packages by tally type when none are stored yet. Scanner decode broadcasts (the scanner
 * is opened in onResume and closed in onPause) and typed digits both go to saveScannedPackage, or
 * first to checkGpsValidation when branch and vehicle GPS are both on. The GPS path compares the
 * device position with a vehicle position fetched in a background task. After each save,
 * loadAdapter rebuilds the list and the scanned/available count.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.device.ScanManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.adapters.UltAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.UnloadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UrovoUnloaidngActivity extends Activity {
    private String tally_id, branch, vehicleNum, formattedDate;
    /**
     * Static, so the tally number outlives this instance; the help popup, battery status and every
     * workflow query are keyed by it together with user.
     */
    private static String tallyNo;
    private TextView text_tally, text_vehicle, textcount, date;
    private ListView scanListView;
    private EditText edt;
    private SharedPreferences sp;
    /**
     * Static list that loadAdapter replaces with the workflow's stored scans. Its size decides
     * whether a new scan starts confirmation or is verified, and onActivityResult indexes it by a
     * saved list position.
     */
    private static ArrayList<LoadingScanItem> mydata = new ArrayList<>();
    private int total = 0, count = 0;
    public static ArrayList<String> remark;

    private ScanManager mScanManager;
    private Vibrator mVibrator;
    /**
     * scanType is set to "M" for manual entry or "S" for a scanner read just before the save call,
     * and the workflow receives it with the package.
     */
    private static String user, scanType = "";
    private SoundPool soundpool = null;
    private int soundid;
    private CommonMethods cm = null;
    private boolean isScaning = false;
    private Button nextBtn, trackBtn;
    private String wb_length, pkgs_length, barcodeStr;
    private TextView wb;
    private UnloadingScanWorkflow usw = null;
    private SimpleDateFormat df;
    private String tallyType = "";
    private Context ctx = null;
    private Calendar c;
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
    private boolean isStopBranch = false;

    private HeaderNavigation headerNavigation;
    private GPSTracker gpsTracker;

    /**
     * isGpsBranch comes from preferences, while isGpsVehicle becomes true only when the vehicle
     * lookup returns a success result; the distance check runs only when both are true.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private int gpsRadius, gpsInterval;

    /**
     * Stay null until refreshLatLong fills them; checkGpsValidation refuses a scan while either is
     * null.
     */
    private Double deviceLatitude, deviceLongitude;
    private Double vehicleLatitude, vehicleLongitude;
    /**
     * Consecutive out-of-radius scans accepted so far; it starts at 0 and is reset by any
     * in-radius scan.
     */
    private int distanceCounter;

    private GpsRetrofitApi gpsRetrofitApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.unloading_scan);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);
            mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // cm and usw must exist before init(), which reads from both.
            cm = new CommonMethods(UrovoUnloaidngActivity.this);
            wb_length = cm.getSpData("wb_length");
            // pkgs_length holds the accepted barcode lengths that the scan receiver checks each
            // read against.
            pkgs_length = cm.getSpData("pkgs_length");
            usw = new UnloadingScanWorkflow(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(UrovoUnloaidngActivity.this);
            // At a stop branch the manual entry box is disabled below, so only scanner reads can
            // add packages.
            isStopBranch = sp.getBoolean("stopbranch", false);
            init();
            // Default vehicle position, taken from stored device coordinates or "0" when absent.
            // init has already started the vehicle lookup, but its onPostExecute runs on the main
            // thread only after onCreate returns, so a successful lookup overwrites these
            // defaults.
            String lat = sp.getString("devicelatitude", "0");
            String lang = sp.getString("devicelongitude", "0");
            vehicleLatitude = Double.parseDouble(lat);
            vehicleLongitude = Double.parseDouble(lang);
            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UnloadingHelpWorkflow unloadingHelpWorkflow = new UnloadingHelpWorkflow(ctx);
                    // Opens the help popup for this tally and user, passing the fixed type "BULT".
                    unloadingHelpWorkflow.showHelpPopup(tallyNo, user, "BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);
            if (isStopBranch) {
                edt.setEnabled(false);
            } else {
                edt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit counts manual keys already stored for this tally and user:
                        // with 8 stored the entry goes through and becomes the ninth, while with 9
                        // stored the box is disabled.
                        int manualCount = usw.countManualKeys(tallyNo, user);
                        if (manualCount > 8) {
                            cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
                            edt.setEnabled(false);
                            cm.playPacketMismatchSound();
                        } else {
                            edt.setEnabled(true);
                            String scantext = edt.getText().toString();
                            // Only all-digit text goes on; an empty box passes this test but is
                            // then skipped by the non-empty check.
                            boolean IsValidPackage = BasicValidation.digitsValidation(scantext);
                            if (IsValidPackage) {
                                scanType = "M";
                                if (scantext != null && !scantext.equalsIgnoreCase("")) {
                                    // Manual entry is distance-checked only when both branch and
                                    // vehicle GPS are on. The scanner path uses the same
                                    // test.
                                    if (isGpsBranch && isGpsVehicle) {
                                        checkGpsValidation(scantext);
                                    } else {
                                        saveScannedPackage(scantext);
                                    }
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                // The rejected text is left in the box so the user can correct it.
                                edt.setText(scantext);
                                cm.showToast(AppMessages.WRONG_PKGS);
                            }
                        }
                    }
                });
            }

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(ctx, WaybillReceived.class);
                    startActivity(in);
                }
            });

            //get battery status
            cm.deviceChargeInfo();
            //save battery status
            cm.saveBatteryStatus(tallyNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Initialize activity variables and views
    private void init() {
        c = Calendar.getInstance();
        // 12-hour format with AM/PM marker, e.g. 03/14/24 02:05:09 PM; the date label is set once
        // here and is not refreshed later.
        df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = df.format(c.getTime());

        // Tally details are read from the keys with the _ult suffix, defaulting to empty strings.
        tallyNo = sp.getString("tallyNum_ult", "");
        vehicleNum = sp.getString("vehicleNum_ult", "");
        branch = sp.getString("Branch_ult", "");
        user = sp.getString("userId_ult", "");
        tally_id = sp.getString("tally_id_ult", "");
        tallyType = sp.getString("mark_ult", "");
        //Save tally details to default preferences
        SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor e = sp1.edit();
        e.putString("tallyNum", tallyNo);
        e.putString("tally_id", tally_id);
        e.putString("Branch_id", branch);
        e.putString("user_id", user);
        e.putString("Mark", tallyType);
        e.commit();

        edt = (EditText) findViewById(R.id.ultEditTex);
        text_tally = (TextView) findViewById(R.id.textViewtally);
        text_vehicle = (TextView) findViewById(R.id.textViewveh);
        date = (TextView) findViewById(R.id.time_date);
        textcount = (TextView) findViewById(R.id.textViewnum);
        scanListView = (ListView) findViewById(R.id.listViewloadingscan);
        wb = (TextView) findViewById(R.id.editTextwb);
        wb.setText("");

        date.setText(formattedDate);
        text_tally.setText("Tally# : " + tallyNo);
        text_vehicle.setText("Vehicle# : " + vehicleNum);

        // Packages already stored locally for this tally and user are shown at once; otherwise a
        // download is needed, and without a network only a message is shown.
        boolean isAlreadyDownload = usw.isPacketAlreadyDownloaded(tallyNo, user);
        if (isAlreadyDownload) {
            loadAdapter();
        } else {
            if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                callWebservices();
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }
        }

        //check vehicle and branch both gps on or not
        isGpsEnableBranch(vehicleNum);
        // isGpsEnableBranch may already have called loadAdapter. Each call rebuilds the list and
        // count from the store, so repeated calls show the same state.
        loadAdapter();
    }

    //Define Scan Package method
    public void saveScannedPackage(String barcode) {
        try {
            // Three checks: the package rules, digits only, and whether this tally and user
            // already stored the barcode.
            boolean isVpkg = BasicValidation.packageValidation(barcode, ctx);
            boolean IsValidPackage = BasicValidation.digitsValidation(barcode);
            boolean isDuplicate = usw.isAlreadySaved_ULT(barcode, tallyNo, user);
            if (isVpkg && IsValidPackage) {
                // A duplicate is reported with its gateway and spoken aloud, and nothing is saved.
                // isDuplicate is computed even when the package then fails validation.
                if (isDuplicate) {
                    String error_pkg = usw.getDeliveryGatewayByPkgs(barcode, tallyNo, user);
                    cm.customToast("", "Gateway : " + error_pkg);
                    cm.textToSpeech("DUPLICATE");
                } else {
                    // With an empty list the first scan goes through startScanConfirmation, which
                    // also gets the tally id, tally type and branch; any later scan is checked
                    // with varifyScannedPacket.
                    if (mydata.size() == 0) {
                        usw.startScanConfirmation(barcode, tallyNo, scanType, user, tally_id, tallyType, branch);
                    } else {
                        usw.varifyScannedPacket(barcode, tallyNo, scanType, user);
                    }
                }
                // The list and count are refreshed after both a duplicate and a save.
                loadAdapter();
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
            // The entry box is cleared whether the package was accepted or rejected.
            edt.setText("");
        } catch (Exception e) {
            cm.showMessage("" + e.toString());
        }
    }

    //Bind scan packages to list view
    public void loadAdapter() {
        try {
            mydata.clear();
            // The workflow returns a new list, and the field then points to it.
            mydata = usw.getScannedPackages(tallyNo, user);
            if (mydata.size() > 0) {
                // The adapter receives the user, both GPS flags and the tally type in addition to
                // the rows.
                UltAdapter IssueAdapter = new UltAdapter(ctx, R.layout.row_listview_loadingscan, mydata, user,isGpsBranch,isGpsVehicle,tallyType);
                scanListView.setAdapter(IssueAdapter);
            }
            countScanPackages();
        } catch (Exception e) {
            cm.showMessage("" + e.toString());
        }
    }

    //Count scan packages
    public void countScanPackages() {
        try {
            count = usw.countScanPacket_ULT(tallyNo, user);
            total = usw.countAvailableScanPacket_ULT(tallyNo, user);
            // Shown as scanned over available, e.g. 3 of 10 packages gives 3/10.
            textcount.setText(count + "/" + total);
        } catch (Exception e) {
            cm.showMessage("" + e.toString());
        }
    }

    //Reload tally packages
    public void reloadTallyPackets(View v) {
        // Takes a View so it can act as a click handler. Reload happens only after the user
        // presses Ok.
        AlertDialog.Builder builder = new AlertDialog.Builder(UrovoUnloaidngActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Confirmation");
        builder.setMessage("Sure To Reload Data?").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The download runs asynchronously, so loadAdapter shows the current store
                        // right away and the callbacks update only the count when the download
                        // finishes.
                        callWebservices();
                        loadAdapter();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The list position saved under the "id" preference selects which package the photo
            // belongs to.
            int position = sp.getInt("id", 0);
            String paketID = mydata.get(position).getPakets();
            Bitmap photo = data.getExtras().getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap from the result's "data" extra is compressed to PNG and stored in the
            // image column of waybill rows whose pack_id matches. A missing extra or a bad
            // position throws, and the exception is only printed.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            DbHelper dbo = new DbHelper(ctx);
            SQLiteDatabase dbw = dbo.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("image", byteArray);
            dbw.update("waybill", values, "pack_id=?", new String[]{paketID});
            dbw.close();
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callWebservices() {
        try {
            // Tally type is compared ignoring case, and only Booking and Route have a download;
            // any other value shows a mismatch message.
            if (tallyType.equalsIgnoreCase("Booking")) {
                usw.callBookingPkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // The success callback refreshes only the count text, not the list
                            // rows.
                            countScanPackages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (tallyType.equalsIgnoreCase("Route")) {
                usw.callRoutePkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            countScanPackages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                cm.showMessage("Sorry tally type mismatch (Booking/Route)");
            }
        } catch (Exception e) {
            cm.showMessage("" + e.toString());
        }
    }


    /**
     * Each byte is masked to 0–255 and written as two lowercase hex digits, padded with a leading
     * zero. For example {0x0A, (byte) 0xFF} gives "0aff", while null or empty input gives null.
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        try {
            for (int i = 0; i < src.length; i++) {
                int v = src[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    private void initScan() {
        try {
            // A new scanner and sound pool are created on every resume, because onPause closes the
            // scanner and releases the pool.
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode(0);
            // The pool plays one stream at a time on the notification stream and loads the beep
            // from a file path on the device.
            soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
            String fileName = "/etc/Scan_new.ogg";
            soundid = soundpool.load(fileName, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scanner is stopped and closed and the sound pool is released and nulled, so nothing
        // is held while the screen is in the background.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            isScaning = false;
            mScanManager.closeScanner();
        }
        if (soundpool != null) {
            soundpool.release();
            soundpool = null;
        }
        try {
            // Unregistering throws IllegalArgumentException if onResume failed before registering;
            // the exception is caught here so onPause still completes.
            this.unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            initScan();
            IntentFilter filter = new IntentFilter();
            // scanner property ids: broadcast action name and data string tag
            int[] idbuf = new int[]{200000, 200002};
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The receiver listens for the broadcast action set on the scanner if it reports a
            // non-empty one, and otherwise for the default SCAN_ACTION.
            if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(UrovoUnloaidngActivity.SCAN_ACTION);
            }
            registerReceiver(mScanReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    //Call Scan and version check method
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 opens the scanner settings screen and item 2 shows the app version name in a
        // toast; every item then also goes to the superclass handler.
        switch (item.getItemId()) {
            case 1:
                try {
                    Intent newIntent = new Intent("android.intent.action.SCANNER_SETTINGS");
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(newIntent);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                PackageManager manager = this.getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
                    String version = info.versionName;
                    Toast.makeText(this, "V" + version, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                isScaning = false;
                // Each read gives a beep and a 100 ms vibration before any validation, so rejected
                // reads are also signalled.
                soundpool.play(soundid, 1, 1, 0, 0, 1);
                mVibrator.vibrate(100);
                byte[] barcode = intent.getByteArrayExtra("barcode");
                int barcodelen = intent.getIntExtra("length", 0);
                byte temp = intent.getByteExtra("barcodeType", (byte) 0);
                Log.i("debug", "----codetype--" + temp);
                // Only the first length bytes of the barcode extra are decoded, using the platform
                // default charset.
                barcodeStr = new String(barcode, 0, barcodelen);
                edt.setText(barcodeStr);
                edt.setText(barcodeStr);

                // The length must equal one of the lengths listed in the stored pkgs_length text.
                // With "10,12" stored, only lengths 10 and 12 pass.
                if (barcodeStr != null && BasicValidation.lengthValidation(pkgs_length, barcodeStr.length())) {
                    // Reads of the right length that contain any non-digit are rejected with the
                    // scanned text shown.
                    if (barcodeStr.matches("[0-9]+")) {
                        scanType = "S";
                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(barcodeStr);
                        } else {
                            saveScannedPackage(barcodeStr);
                        }
                    } else {
                        cm.showMessage("Invalid barcode scanned. please scan again : " + barcodeStr);
                        cm.playPacketMismatchSound();
                    }
                } else {
                    cm.playPacketMismatchSound();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //check branch gps enable or no
    public void isGpsEnableBranch(String vehicleNum) {
        try {
            // GPS settings come from preferences, defaulting to off and zero; gpsRadius is the
            // limit that the distance result is compared against.
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            gpsRadius = sp.getInt("gpsRadius", 0);
            gpsInterval = sp.getInt("gpsinterval", 0);
            if (isGpsBranch) {
                // With branch GPS on, the vehicle position is fetched in the background, and the
                // list is reloaded only if that lookup succeeds.
                callVehicleLatLangApi(vehicleNum);
            } else {
                loadAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //call vehicle data from api
    public void callVehicleLatLangApi(String vehicleNum) {
        // vehicleNum is not passed into the task; the task reads the activity's field instead.
        new VehicleGpsTask().execute();
    }

    //check gps valiadtion
    public void checkGpsValidation(final String packet) {
        try {
            //check mobile lat lang
            refreshLatLong();
            // The distance check needs a device fix. Without one the scan is refused with a sound
            // and a toast after a second refresh attempt.
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric distanceResult) {
                        // The callback's generic value is cast to Integer as the distance between
                        // device and vehicle.
                        int distance = (Integer) distanceResult.getGen();
                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if (distanceCounter <= 5 || distance <= gpsRadius) {
                            if (distance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(packet);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(packet);
                            }
                        } else {
                            // Refused scans show a message built from both positions and the
                            // measured distance, and nothing is saved.
                            cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
                        }
                    }
                });
            } else {
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }
            // The box is cleared right away, before the asynchronous distance result arrives.
            edt.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    //Refresh Device Latitude And Longitude
    public void refreshLatLong() {
        try {
            // Each refresh creates a new LocationManagerDemo and reads its current latitude and
            // longitude.
            LocationManagerDemo locationManagerDemo = new LocationManagerDemo(ctx);
            deviceLatitude = locationManagerDemo.getLatitude();
            deviceLongitude = locationManagerDemo.getLongitude();
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    //check vehicleGpsData
    public void checkVehicleGpsData(VehicleGPSData vehicleGPSData) {
        if (vehicleGPSData != null) {
            // Only a result equal to "success", ignoring case, updates the vehicle position. Any
            // other result leaves isGpsVehicle false and shows nothing.
            if ("success".equalsIgnoreCase(vehicleGPSData.getResult())) {
                vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                isGpsVehicle = true;
                // The list is reloaded so the adapter receives isGpsVehicle as true.
                loadAdapter();
            }
        } else {
            cm.showToast("Unable to get vehicle gps details");
        }
    }

    /**
     * The data field carries the response text from doInBackground to onPostExecute, which runs on
     * the main thread.
     */
    public class VehicleGpsTask extends AsyncTask {
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HttpServiceCall sc = new HttpServiceCall();
            // The request is a GET for the vehicle details of the activity's vehicleNum, and the
            // response string is kept in data.
            data = sc.callGetApi("https://vts.example/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber=" + vehicleNum);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();
            // The response text is parsed into VehicleGPSData after the progress bar stops, and
            // checkVehicleGpsData also handles a null result.
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }
}
