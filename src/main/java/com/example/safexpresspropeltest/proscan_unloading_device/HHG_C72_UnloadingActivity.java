/*
 * Runs the unloading scan screen on a handheld with a built-in 2D scanner. It reads the tally,
 * vehicle, branch and user from default shared preferences, copies them under generic keys, and
 * fills the scanned-package list through UnloadingScanWorkflow. Package codes come either from the
 * hardware scanner or from text typed into the edit box. A key broadcast or key press starts a
 * scan, and its callback checks length and digits; typed entry is capped by a count of manual
 * keys. When both the branch and the vehicle are GPS-enabled, each code must first pass a
 * device-to-vehicle distance check before saveScannedPackage stores it, and after each save the
 * list and the scanned/available counter are rebuilt from the workflow.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HHG_C72_UnloadingActivity extends Activity {
    private EditText edt;
    /**
     * Holds the rows last read by loadAdapter. saveScannedPackage uses its size to choose between
     * starting the scan confirmation and verifying a further packet, and onActivityResult indexes
     * it by a stored position. Being static, it outlives a single instance of the activity.
     */
    private static ArrayList<LoadingScanItem> mydata = new ArrayList<>();

    private String tally_id;
    private String branch;
    private Context ctx = null;
    public static ArrayList<String> remark;
    /**
     * Read from the "stopbranch" preference. When true, the manual entry box is disabled and never
     * gets its click handler.
     */
    private boolean isStopBranch = false;

    private SharedPreferences sp = null;
    private GpsRetrofitApi gpsRetrofitApi;
    private GPSTracker gpsTracker;
    /**
     * isGpsBranch comes from preferences, while isGpsVehicle is set only after the vehicle
     * location lookup succeeds. Both must be true before any code is routed through
     * checkGpsValidation.
     */
    private boolean isGpsBranch, isGpsVehicle;

    private String tallyType = "";


    /**
     * Starts at 0 and is reset to 0 by any scan that falls within gpsRadius.
     */
    private int distanceCounter;
    private int gpsInterval, gpsRadius;
    private Button nextBtn, trackBtn;
    private int total = 0;
    private int count = 0;

    /**
     * Length settings read from CommonMethods storage; pkgsLength is the list the scan callback
     * checks decoded codes against.
     */
    private String wbLength = "";
    private String pkgsLength = "";
    private String TAG = "MainActivity";

    private CommonMethods cm = null;
    private UnloadingScanWorkflow usw = null;
    private static String tallyNo;
    private TextView wb, date, textcount;
    private String v;
    private ListView scanListView;
    /**
     * "M" for manual entry or "S" for scanner input, set just before a save and passed to the
     * workflow. It is static, so it keeps the last value across instances.
     */
    private static String scanType = "";

    private static String user;
    private String formattedDate;
    private Calendar c;
    private SimpleDateFormat df;
    private TextView text_tally, text_vehicle;
    /**
     * The vehicle coordinates start from the stored device coordinates and are replaced when the
     * vehicle lookup succeeds. The device coordinates are refreshed before each distance check.
     */
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
    private HeaderNavigation headerNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);

        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(HHG_C72_UnloadingActivity.this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            usw = new UnloadingScanWorkflow(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(HHG_C72_UnloadingActivity.this);
            isStopBranch = sp.getBoolean("stopbranch", false);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);

            // init reads sp and queries usw, so both must be assigned above before this call.
            init();

            // Registers the scanner key receiver and opens the scanner on a background task.
            init_HHG();
            // VehicleGpsTask, started inside init, posts its result on the main thread only after
            // onCreate returns. So these seed values are overwritten by a successful lookup, not
            // the other way round.
            String devLatitude = sp.getString("devicelatitude", "0");
            String devLongitude = sp.getString("devicelongitude", "0");
            vehicleLatitude = Double.parseDouble(devLatitude);
            vehicleLongitude = Double.parseDouble(devLongitude);


            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UnloadingHelpWorkflow unloadingHelpWorkflow = new UnloadingHelpWorkflow(ctx);
                    // Opens the help popup for the current tally and user, tagged "BULT".
                    unloadingHelpWorkflow.showHelpPopup(tallyNo, user, "BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);
            if (isStopBranch) {
                edt.setEnabled(false);
            } else {
                // Manual entry works by tapping the box: each tap submits whatever text is
                // currently typed.
                edt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A count above 8 means at least nine codes were keyed already. For
                        // example, with 8 recorded, 8 > 8 is false, so one more is allowed, which
                        // gives the nine stated in the message.
                        int manualCount = usw.countManualKeys(tallyNo, user);
                        if (manualCount > 8) {
                            cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
                            edt.setEnabled(false);
                            cm.playPacketMismatchSound();
                        } else {
                            edt.setEnabled(true);
                            String barcode = edt.getText().toString();
                            // The digit check runs before the empty check, so even if an empty
                            // string passed it, the test below would still stop the save.
                            boolean digitValidation = BasicValidation.digitsValidation(barcode);
                            if (digitValidation) {
                                scanType = "M";
                                if (barcode != null && !barcode.equalsIgnoreCase("")) {
                                    if (isGpsBranch && isGpsVehicle) {
                                        checkGpsValidation(barcode);
                                    } else {
                                        saveScannedPackage(barcode);
                                    }
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                // Puts the rejected text back in the box so the user can correct
                                // it.
                                edt.setText(barcode);
                                cm.showToast(AppMessages.WRONG_PKGS);
                            }
                        }
                    }
                });
            }

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Opens WaybillReceived on top of this screen without finishing it.
                    Intent i = new Intent(ctx, WaybillReceived.class);
                    startActivity(i);
                }
            });

            // The catch below only prints the stack trace, so an exception in any earlier step
            // skips every step after it, including these battery records for the tally.
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyNo);
        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    /**
     * The receiver is registered before the scanner has finished opening. ScanBarcode only checks
     * that the instance exists, not that open succeeded.
     */
    public void init_HHG() {
        barcode2DWithSoft = Barcode2DWithSoft.getInstance();
        receiver = new HomeKeyEventBroadCastReceiver();
        registerReceiver(receiver, new IntentFilter("com.rscja.android.KEY_DOWN"));
        new InitTask().execute();
    }

    /**
     * init status.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        /**
         * Created in onPreExecute and cancelled in onPostExecute, so the spinner covers the whole
         * open call.
         */
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;

            if (barcode2DWithSoft != null) {
                // Opening runs off the UI thread, and the result stays false when getInstance
                // returned null.
                result = barcode2DWithSoft.open(HHG_C72_UnloadingActivity.this);
                Log.i(TAG, "open=" + result);
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // These four scanner parameters are applied only after a successful open.
                barcode2DWithSoft.setParameter(6, 1);
                barcode2DWithSoft.setParameter(22, 0);
                barcode2DWithSoft.setParameter(23, 55);
                barcode2DWithSoft.setParameter(402, 1);
                Toast.makeText(HHG_C72_UnloadingActivity.this, "Success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(HHG_C72_UnloadingActivity.this, "fail", Toast.LENGTH_SHORT).show();
            }
            // The dialog is cancelled whether open succeeded or failed.
            mypDialog.cancel();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(HHG_C72_UnloadingActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {

        Log.i(TAG, "onDestroy");

        // Releases the scanner and the receiver set up in init_HHG. The null checks cover an
        // onCreate that stopped before either was assigned.
        if (barcode2DWithSoft != null) {
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Receive broadcast
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // Only the key-down action triggers a scan. The Keycode extra defaults to 0, which
            // matches neither accepted value, so a broadcast without that extra starts nothing.
            if (action.equals("com.rscja.android.KEY_DOWN")) {
                int keyCode = intent.getIntExtra("Keycode", 0);
                boolean keyDown = intent.getBooleanExtra("Pressed", false);
                if (keyCode == 280 || keyCode == KeyEvent.KEYCODE_ENTER) {
                    ScanBarcode();
                }
            }
        }
    }

    /**
     * A 100 ms vibration is given as feedback only when a scanned code passes both the length and
     * digit checks.
     */
    void vibrateDevice(){
        Vibrator vibs = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibs.vibrate(100);
    }

    /**
     * Holds the last decoded scan text and is reset before each decode.
     */
    private String barCode = "";

    //Realize the scanning interface
    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {

            // The callback signals failure through length: -1 means cancelled, 0 means timeout,
            // and any other negative value is only logged.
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
                    // Decodes exactly length bytes using the charset named in seldata. An unknown
                    // charset name throws UnsupportedEncodingException, which is caught below.
                    barCode = new String(bytes, 0, length, seldata);
                    // The length rule is an exact match against the lengths listed in the stored
                    // pkgs_length text, so a code of length 12 passes whenever that text lists 12.
                    if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {

                        boolean digitValidation = BasicValidation.digitsValidation(barCode);

                        if (digitValidation) {
                            vibrateDevice();
                            if (barCode != null) {
                                scanType = "S";
                                if (isGpsBranch && isGpsVehicle) {
                                    checkGpsValidation(barCode);
                                } else {
                                    // With GPS checking off, barcodeReader re-tests the digits
                                    // against its own pattern and then saves.
                                    barcodeReader(barCode);
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                edt.setText(barCode);
                            }
                        } else {
                            cm.playPacketMismatchSound();
                            edt.setText(barCode);
                            cm.showToast(AppMessages.WRONG_PKGS);
                        }
                    } else {
                        cm.playPacketMismatchSound();
                        edt.setText(barCode);
                        cm.showToast(AppMessages.WRONG_PKGS);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This runs after the save path, which clears the box. A decoded code of any
                // length therefore ends up shown in the box, even after a successful save.
                edt.setText(barCode);
            }

        }
    };

    /**
     * Stays null until init_HHG; seldata names the charset used to turn scanned bytes into text.
     */
    private Barcode2DWithSoft barcode2DWithSoft = null;
    private String seldata = "ASCII";
    private HomeKeyEventBroadCastReceiver receiver;

    /**
     * Scan the barcode
     */
    private void ScanBarcode() {

        // Starts a scan and then attaches the result callback; nothing happens if the scanner was
        // never created.
        if (barcode2DWithSoft != null) {
            Log.i(TAG, "ScanBarcode");

            barcode2DWithSoft.scan();
            barcode2DWithSoft.setScanCallback(ScanBack);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Requiring a repeat count of 0 means holding a trigger key starts one scan, not one per
        // key repeat. Handled keys are consumed so they do not reach the default handling.
        if ((keyCode == 139 ||
                keyCode == KeyEvent.KEYCODE_ENTER ||
                keyCode == 280 ||
                keyCode == 293) && event.getRepeatCount() == 0) {
            ScanBarcode();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Releasing key 139 stops the running scan; all other key releases go to the default
        // handling.
        if (keyCode == 139 && event.getRepeatCount() == 0) {
            barcode2DWithSoft.stopScan();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }


    private void init() {

        // The timestamp is formatted once, in 12-hour form with AM/PM, and shown as the screen
        // date.
        c = Calendar.getInstance();
        df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = df.format(c.getTime());

        // Each value is read from its "_ult" preference key, with an empty string when the key is
        // absent.
        tallyNo = sp.getString("tallyNum_ult", "");
        v = sp.getString("vehicleNum_ult", "");
        branch = sp.getString("Branch_ult", "");
        user = sp.getString("userId_ult", "");
        tally_id = sp.getString("tally_id_ult", "");
        tallyType = sp.getString("mark_ult", "");

        // commit writes synchronously, so the generic keys are stored before the workflow calls
        // below run.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        editor.putString("tallyNum", tallyNo);
        editor.putString("tally_id", tally_id);
        editor.putString("Branch_id", branch);
        editor.putString("user_id", user);
        editor.putString("Mark", tallyType);
        editor.commit();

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
        text_vehicle.setText("Vehicle# : " + v);

        //call webservices if packets are not loaded already.
        if (usw.isPacketAlreadyDownloaded(tallyNo, user)) {
            loadAdapter();
        } else {
            // A download is attempted only when a network is available; otherwise only a message
            // is shown and the list stays as stored.
            if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                callWebservices();
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }
        }
        // isGpsEnableBranch may start the asynchronous vehicle lookup. loadAdapter then runs at
        // once, so the list is shown before that lookup finishes.
        isGpsEnableBranch(v);
        loadAdapter();
    }

    public void saveScannedPackage(String pakets) {

        try {
            // All three checks are computed up front, so the duplicate lookup also runs for input
            // that turns out invalid.
            boolean validPakets = BasicValidation.packageValidation(pakets, ctx);
            boolean isBarcodeNumeric = BasicValidation.digitsValidation(pakets);
            boolean isDuplicate = usw.isAlreadySaved_ULT(pakets, tallyNo, user);


            if (validPakets && isBarcodeNumeric) {
                // A duplicate is not saved again; it shows its delivery gateway and speaks
                // "DUPLICATE".
                if (isDuplicate) {
                    String gateway = usw.getDeliveryGatewayByPkgs(pakets, tallyNo, user);
                    cm.customToast("", "Gateway : " + gateway);
                    cm.textToSpeech("DUPLICATE");

                } else {
                    // An empty list from the last loadAdapter means this is the first packet for
                    // the tally and user. It starts the scan confirmation with tally id, type and
                    // branch, while later packets are only verified.
                    if (mydata.size() == 0) {
                        usw.startScanConfirmation(pakets, tallyNo, scanType, user, tally_id, tallyType, branch);
                    } else {
                        usw.varifyScannedPacket(pakets, tallyNo, scanType, user);
                    }
                }
                // The list is rebuilt after any valid input, whether or not it was a duplicate.
                loadAdapter();
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
            // The box is cleared after both valid and invalid input, but not when an exception is
            // thrown; then the exception text is shown instead.
            edt.setText("");

        } catch (Exception x) {
            cm.showMessage(x.toString());
        }
    }

    public void loadAdapter() {

        try {
            // The list is refilled from the workflow's stored packages. The adapter is replaced
            // only when that query returns at least one row.
            mydata.clear();
            mydata = usw.getScannedPackages(tallyNo, user);

            if (mydata.size() > 0) {
                // The adapter also gets the user, both GPS flags and the tally type.
                UltAdapter adapter = new UltAdapter(ctx, R.layout.row_listview_loadingscan, mydata, user, isGpsBranch, isGpsVehicle, tallyType);
                scanListView.setAdapter(adapter);
            }

            //countScanPackages
            countScanPackages();
        } catch (Exception x) {
            cm.showMessage(x.toString());
        }

    }

    public void countScanPackages() {

        try {
            // The screen shows scanned against available packets, for example "12/40" when 12 of
            // 40 are scanned.
            count = usw.countScanPacket_ULT(tallyNo, user);
            total = usw.countAvailableScanPacket_ULT(tallyNo, user);
            textcount.setText(count + "/" + total);
        } catch (Exception x) {
            cm.showMessage(x.toString());
        }

    }

    public void reloadTallyPackets(View v) {

        // The dialog cannot be dismissed by back or outside touch. Ok restarts the download and
        // reloads the list right away, while the counter is refreshed only when the download
        // callback reports success.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Confirmation");
        builder.setMessage("Sure To Reload Data?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        callWebservices();
                        loadAdapter();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.show();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            // The row position is read from the "id" preference, defaulting to 0, and used to pick
            // the packet number from mydata. Null intent data or an empty list throws, and that
            // exception is only printed.
            int position = sp.getInt("id", 0);
            String paketNo = mydata.get(position).getPakets();

            Bundle extras = data.getExtras();
            Bitmap imagebitmap = extras.getParcelable("data");
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The thumbnail from the "data" extra is encoded as PNG. PNG is lossless, so the
            // quality value of 100 has no effect.
            imagebitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            byte[] photo = bos.toByteArray();

            DbHelper db = new DbHelper(ctx);
            SQLiteDatabase sqlitedb = db.getWritableDatabase();

            ContentValues content = new ContentValues();
            content.put("image", photo);
            // Stores the image on each waybill row whose pack_id equals the packet number. No row
            // changes if none matches.
            sqlitedb.update("waybill", content, "pack_id=?", new String[]{paketNo});
            sqlitedb.close();
            loadAdapter();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    public void callWebservices() {

        try {
            // The tally type chooses the download call, compared case-insensitively. Any value
            // other than Booking or Route only shows a message.
            if (tallyType.equalsIgnoreCase("Booking")) {

                usw.callBookingPkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            // On success only the counter is refreshed here; the list itself is
                            // reloaded by the caller.
                            countScanPackages();
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                });
            } else if (tallyType.equalsIgnoreCase("Route")) {

                usw.callRoutePkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            countScanPackages();
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                    }
                });
            } else {
                cm.showMessage("Sorry tally type mismatch (Booking/Route)");
            }
        } catch (Exception x) {
            cm.showMessage(x.toString());
        }
    }

    public void barcodeReader(String barcode) {

        // The pattern needs one or more digits, so an empty string is rejected as invalid.
        boolean isNumericBarcode = barcode.matches("[0-9]+");
        if (isNumericBarcode) {
            scanType = "S";
            if (isGpsBranch && isGpsVehicle) {
                checkGpsValidation(barcode);
            } else {
                saveScannedPackage(barcode);
            }
        } else {
            cm.showMessage("Invalid barcode scanned. please scan again : " + barcode);
            cm.playPacketMismatchSound();
        }
    }


    public void isGpsEnableBranch(String vehicleNumber) {

        try {
            // Defaults are false for the flag and 0 for radius and interval when the preferences
            // are missing.
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            gpsRadius = sp.getInt("gpsRadius", 0);
            gpsInterval = sp.getInt("gpsinterval", 0);
            if (isGpsBranch) {
                callVehicleLatLangApi(vehicleNumber);
            } else {
                loadAdapter();
            }

        } catch (Exception x) {
            x.printStackTrace();
        }
    }


    public void callVehicleLatLangApi(String vehicleNumber) {

        new VehicleGpsTask().execute();
    }

    public class VehicleGpsTask extends AsyncTask {
        /**
         * Written by the background request and read in onPostExecute, which runs on the main
         * thread after doInBackground returns.
         */
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            HttpServiceCall httpServiceCall = new HttpServiceCall();
            // Uses the vehicle number field v read in init.
            String url = "https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber=" + v;
            data = httpServiceCall.callGetApi(url);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            cm.stopProgressBar();
            // The response is parsed into vehicle data; a null result leads to the "Unable to get
            // vehicle gps details" toast.
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }

    /*
     * Check device gps data's
     * */
    public void checkGpsValidation(final String barcode) {

        try {
            // The device location is refreshed before each check. If either coordinate is still
            // null, a second refresh is made and the user is asked to scan again, without saving.
            refreshLatLong();
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric m) {
                        // The distance is taken as an Integer and compared directly with
                        // gpsRadius, in whatever unit the distance call returns.
                        int distance = (Integer) m.getGen();
                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if (distanceCounter <= 5 || distance <= gpsRadius) {
                            if (distance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode);
                            } else {
                                // Example: with radius 100, distance 250 and counter 3, the
                                // counter test lets the scan through; it is saved and the counter
                                // becomes 4.
                                distanceCounter++;
                                saveScannedPackage(barcode);
                            }
                        } else {
                            // The scan is not saved; the message is built from both coordinate
                            // pairs and the distance.
                            cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
                        }
                    }
                });
            } else {
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }
            // The box is cleared at once, before the asynchronous distance result arrives.
            edt.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /*
     * refresh device gps data */
    public void refreshLatLong() {
        try {
            // A new location helper is made on every call. If it throws, the exception text is
            // shown and the previous coordinates stay.
            LocationManagerDemo locationManagerDemo = new LocationManagerDemo(ctx);
            deviceLatitude = locationManagerDemo.getLatitude();
            deviceLongitude = locationManagerDemo.getLongitude();
        } catch (Exception x) {
            cm.showToast(x.toString());
        }
    }


    /*
     * Check vehicle gps data's
     * */
    public void checkVehicleGpsData(VehicleGPSData vehicleGPSData) {

        if (vehicleGPSData != null) {
            // Only a "success" result, compared case-insensitively, updates the vehicle
            // coordinates and sets isGpsVehicle. Any other result leaves isGpsVehicle unchanged
            // and shows no message.
            if ("success".equalsIgnoreCase(vehicleGPSData.getResult())) {
                vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                isGpsVehicle = true;
                loadAdapter();
            }
        } else {
            cm.showToast("Unable to get vehicle gps details");
        }
    }
}
