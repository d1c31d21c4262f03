/*
 * Drives the unloading-scan screen on a handheld with a built-in 2D barcode reader. Package codes
 * arrive either from the hardware trigger through the reader's scan callback or from manual keying
 * in the edit text. Each code is checked for digits and length, then goes straight to
 * saveScannedPackage, or first through a GPS distance check when both the branch and the vehicle
 * have GPS enabled. onCreate reads the tally details from default shared preferences and either
 * shows the packages already stored or downloads them through the unloading workflow. The reader
 * is opened in a background task on each resume and closed on pause. The static tallyNo, user,
 * scanType and mydata are read by both the save path and the display path.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.ScanConfirmation;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChainwayUnLoadingC4050Activity extends Activity {


    /**
     * Stays null when getInstance threw in initChainwayC4050Context; every reader call in this
     * class checks for null first, so a missing reader only disables scanning.
     */
    public Barcode2DWithSoft mReader;
    private TextView text_tally, textcount, text_vehicle;
    private EditText edt;
    private Button nextBtn, trackBtn;
    /**
     * Set only by countScanPackages from the workflow's two count queries for this tally and user,
     * and shown together as count/total.
     */
    private int total = 0, count = 0;
    private TextView wb, date;
    private String formattedDate;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    private ListView scanListView;
    /**
     * Static, so the values outlive this instance. scanType is "S" for reader scans and "M" for
     * manual keying, and is set just before either save path runs.
     */
    private static String tallyNo, user, scanType = "";
    private String vehicleNo;
    private String tally_id, branch, tallyType = "";
    /**
     * Static list replaced by loadAdapter. An empty list makes the next new package go through the
     * start confirmation, and onActivityResult indexes into it.
     */
    private static ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();

    private CommonMethods cm = null;
    private UnloadingScanWorkflow usw = null;

    private Context ctx = null;
    /**
     * Read once in onCreate; when true the manual-entry field is disabled and never gets its click
     * handler.
     */
    private boolean isStopBranch = false;
    private SharedPreferences sp = null;
    private AlertDialog gateDig = null;
    /**
     * pkgsLength is the list of allowed package lengths that lengthValidation checks on both entry
     * paths.
     */
    private String wbLength = "", pkgsLength = "";
    private HeaderNavigation headerNavigation;

    /**
     * All four stay null until set. The vehicle pair is filled by the vehicle-location callbacks,
     * the device pair by refreshLatLong, and the distance request is sent only when the device
     * pair is non-null.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude,
            deviceLongitude;
    private GPSTracker gpsTracker;

    public static ArrayList<String> remark;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Read from preferences in isGpsEnableBranch, defaulting to 0; gpsRadius is the threshold that
     * each distance result is compared against.
     */
    private int gpsInterval, gpsRadius;
    /**
     * isGpsBranch comes from preferences, while isGpsVehicle becomes true only after a successful
     * vehicle-location response. Scans use checkGpsValidation only while both are true.
     */
    private boolean isGpsBranch = false, isGpsVehicle = false;
    /**
     * Per-instance count of consecutive out-of-radius results, so a newly created screen starts
     * again at 0.
     */
    private int distanceCounter = 0;
    private String idleDateTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);

        try {
            this.ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);

            // Only obtains the reader instance. Opening it and attaching the scan callback happen
            // later, in onResume's InitTask.
            initChainwayC4050Context();

            cm = new CommonMethods(ChainwayUnLoadingC4050Activity.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            usw = new UnloadingScanWorkflow(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(this);
            isStopBranch = sp.getBoolean("stopbranch", false);

            // Must run after sp, cm and usw are assigned, because init reads preferences and
            // queries the workflow.
            init();

            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    UnloadingHelpWorkflow uhw = new UnloadingHelpWorkflow(ctx);
                    // Passes the static tallyNo and user set by init, together with the fixed mark
                    // "BULT".
                    uhw.showHelpPopup(tallyNo, user, "BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);

            if(isStopBranch) {
                edt.setEnabled(false);
            } else {
                edt.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // More than 8 stored manual keys means all nine allowed entries are used.
                        // Example: with 9 recorded, countManualKeys returns 9 > 8, so the field is
                        // disabled and the keyed text is not processed.
                        if(usw.countManualKeys(tallyNo, user) > 8){
                            cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
                            edt.setEnabled(false);
                            cm.playPacketMismatchSound();
                        }else{
                            edt.setEnabled(true);
                            // Validation runs when the field is clicked, not on each keystroke, so
                            // the whole current text is checked at once.
                            String pkgs = edt.getText().toString();
                            if (pkgs != null && !pkgs.equalsIgnoreCase("")) {
                                // An exact match against the numbers in the stored length list. If
                                // pkgs_length holds "12,13", only 12- and 13-digit codes pass.
                                if (BasicValidation.lengthValidation(pkgsLength, pkgs.length())) {
                                    boolean test = BasicValidation.digitsValidation(pkgs);
                                    if (test) {
                                        // Marks the package as manually keyed before either save
                                        // path reads the static field.
                                        scanType = "M";
                                        if (pkgs != null
                                                && !pkgs.equalsIgnoreCase("")) {
                                            if (isGpsBranch && isGpsVehicle) {
                                                checkGpsValidation(pkgs);
                                            } else {
                                                saveScannedPackage(pkgs);
                                            }
                                        }
                                    } else {
                                        cm.playPacketMismatchSound();
                                        // Puts the rejected text back in the field so it stays
                                        // visible for correction.
                                        edt.setText(pkgs);
                                        cm.showToast(AppMessages.WRONG_PKGS);
                                    }
                                } else {
                                    cm.playPacketMismatchSound();
                                    edt.setText(pkgs);
                                    cm.showToast(AppMessages.WRONG_PKGS);
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                edt.setText(pkgs);
                                cm.showToast(AppMessages.WRONG_PKGS);
                            }
                        }
                    }
                });
            }

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    startActivity(intent);
                }
            });

            // The battery status is recorded against the tally number that init just loaded.
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyNo);
            // With GPS off for the branch the list loads at once; with GPS on it loads only after
            // a successful vehicle-location response.
            isGpsEnableBranch(vehicleNo);

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }


    /* ================================== C4050 Methods ========================================= */

    //Chainway
    public void initChainwayC4050Context(){
        // ctx must already be set for the failure toast, which onCreate does first. On failure
        // mReader stays null.
        try {
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception ex) {
            Toast.makeText(ctx, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The reader is released on each pause and reopened by InitTask on the next resume.
        if(mReader != null)
            mReader.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // Init
            if(mReader != null)
                new InitTask().execute();
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // key code 139 is the hardware scan trigger
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held trigger starts one scan, not one per key-repeat event;
        // the event is still passed on to the superclass.
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null)
            mReader.stopScan();
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Registered only in InitTask.onPostExecute, so no scans are delivered before the reader's
     * open attempt has finished.
     */
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback()
    {
        @Override
        public void onScanComplete(int i, int length, byte[] data)
        {

            Log.i("ErDSoftScanFragment", "onScanComplete() i=" + i);

            if (data != null) {

                // Decodes only the first length bytes, using the platform default charset.
                String pkgs = new String(data, 0, length);

                // The raw text is shown before validation, so an invalid code stays visible; a
                // valid one is cleared later by the save or GPS path.
                edt.setText(pkgs);

                // Unlike manual entry, digits are checked here with a regex, and a length failure
                // only plays the sound without showing a message.
                boolean digits = pkgs.matches("[0-9]+");
                if (digits){
                    if (BasicValidation.lengthValidation(pkgsLength, pkgs.length())) {
                        scanType = "S";

                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(pkgs);
                        } else {
                            saveScannedPackage(pkgs);
                        }

                    } else {
                        cm.playPacketMismatchSound();
                    }
                } else {
                    cm.showMessage("Invalid barcode scanned. please scan again : " + pkgs);
                    cm.playPacketMismatchSound();
                }
            }else {
                // A callback without data plays the mismatch sound and empties the field.
                cm.playPacketMismatchSound();
                edt.setText("");
            }
        }
    };

    /**
     * Opens the reader off the UI thread while a spinner that ignores touches outside it is shown.
     * The three parameters are set only when opening succeeds.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean opened = false;
            if (mReader != null) {
                opened = mReader.open(ctx);
                if (opened) {
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return opened;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();
            if (!result) {
                Toast.makeText(ctx, "init fail", Toast.LENGTH_SHORT).show();
            }
            // The callback is attached whenever the instance exists, even after a failed open.
            if (mReader != null) {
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

    /* ======================================= Methods =========================================== */

    private void init() {

        calendar = Calendar.getInstance();
        // Uses a 12-hour clock with an AM/PM marker. The text is computed once, so the label does
        // not update while the screen is open.
        dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = dateFormat.format(calendar.getTime());

        // Reads the unloading keys ending in _ult; a missing key gives an empty string.
        tallyNo = sp.getString("tallyNum_ult", "");
        vehicleNo = sp.getString("vehicleNum_ult", "");
        branch = sp.getString("Branch_ult", "");
        user = sp.getString("userId_ult", "");
        tally_id = sp.getString("tally_id_ult", "");
        tallyType = sp.getString("mark_ult", "");


        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = pref.edit();

        // Republishes the same values under the generic keys, overwriting what was stored there;
        // commit writes them synchronously.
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
        text_vehicle.setText("Vehicle# : " + vehicleNo);

        text_vehicle.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                cm.showToast("Vehicle Latitude : "
                        + String.valueOf(vehicleLatitude)
                        + "\nVehicle Longitude : "
                        + String.valueOf(vehicleLongitude));
            }
        });

        // Downloads only when nothing is stored yet for this tally and user; after that, fresh
        // data comes only through reloadTallyPackets.
        if (usw.isPacketAlreadyDownloaded(tallyNo, user)) {
            loadAdapter();
        } else {
            boolean online = false;

            online = CheckNetworkConnection.isNetworkAvailable(ctx);

            if (online) {
                callWebservices();
            } else {
                // When offline, only a message is shown and the list stays empty.
                cm.showMessage(AppMessages.NETWORK);
            }
        }
    }

    /* ========================================= Storage ========================================= */

    public void saveScannedPackage(String barCode) {
        try {
            // Validation is repeated here because both the scan path and the GPS callback call
            // this method directly.
            boolean isPkgLengthValid = BasicValidation.packageValidation(barCode, ctx);

            boolean isAllDigits = BasicValidation.digitsValidation(barCode);

            // The duplicate lookup is keyed on the barcode, tally and user together.
            boolean isPkgsInTable = usw.isAlreadySaved_ULT(barCode, tallyNo, user);

            if (isPkgLengthValid && isAllDigits) {
                // A duplicate is not saved again. The toast shows the delivery gateway stored for
                // it, and the device speaks the word DUPLICATE.
                if (isPkgsInTable) {
                    String gateway = usw.getDeliveryGatewayByPkgs(barCode, tallyNo, user);

                    cm.customToast("", "Gateway : " + gateway);
                    cm.textToSpeech("DUPLICATE");
                } else {
                    /* ============= Distance Calculation Api Detailis ============= */

                    LatLongBean apiParams = getDistanceCalculationDetails(barCode);

                    // An empty list means nothing is stored for the tally yet, so the first
                    // package waits for the confirmation dialog and the remote call. Later
                    // packages are verified and saved by the workflow directly, without the
                    // coordinate save done in saveDataToDevice.
                    if (mydata.size() == 0) {
                        startScanConfirmation(barCode, tallyNo, scanType, user, tally_id, tallyType, branch, apiParams);
                    } else {
                        usw.varifyScannedPacket(barCode, tallyNo, scanType, user);
                    }
                }
                // Runs at once, before any confirmation dialog is answered; the first package
                // shows up only when saveDataToDevice reloads the list.
                loadAdapter();
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
            // The field is cleared on every path that does not throw, including duplicates and
            // invalid codes.
            edt.setText("");
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Coordinates are saved only when verification returns "success", compared without case; the
     * list reloads either way.
     */
    public void saveDataToDevice(String barCode, String tally, String scanType, String user, LatLongBean params) {

        String status = usw.varifyScannedPacket(barCode, tallyNo, scanType, user);

        if (status.equalsIgnoreCase("success")) {

            /* ====== GPS Distance Calculation ======== */
            String res = cm.saveLatLong(params);
            cm.showToast("Latilaong Save Status : " + res);

        }
        loadAdapter();
    }

    /* ===================== Scan Confirmation ================================= */

    public void startScanConfirmation(final String pkgs, final String tally, final String scanType,
                                      final String user, final String tallyId, final String tallyType,
                                      final String branchId, final LatLongBean apiParams) {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN)
                    .setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ScanConfirmation sc = new ScanConfirmation(ctx);
                            // The save happens only from this success callback. Cancelling the
                            // dialog leaves the package unsaved, and its text is already cleared
                            // from the field.
                            sc.callService2(tallyId, "", tallyType, branchId, new DataCallbackVolley() {

                                @Override
                                public void onSuccess(String result) {

                                    // The class name is needed because the scanType parameter
                                    // shadows the static field.
                                    ChainwayUnLoadingC4050Activity.scanType = scanType;
                                    checkStartConfirmationResponse(result, pkgs, tally, user, apiParams);
                                }
                            });
                        }
                    });

            builder.setNegativeButton(AppMessages.CANCEL,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });

            AlertDialog alert = builder.create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkStartConfirmationResponse(String response, String barCode, String tallyNo, String user, LatLongBean apiParams) {

        cm.showToast(response);
        // An empty response counts as success. The save uses the static scanType, which the
        // confirmation callback sets back to the first package's own type.
        if (response.equalsIgnoreCase("success") || response.equalsIgnoreCase("")) {
            saveDataToDevice(barCode, tallyNo, scanType, user, apiParams);
        } else {
            cm.showMessage("Problem to save tally start confirmation status to propel due to : " + response);
        }
    }


    /* ================================= Display Methods ================================= */

    // adapter
    public void loadAdapter() {
        try {
            mydata.clear();

            mydata = usw.getScannedPackages(tallyNo, user);
            // With zero packages the adapter is not replaced, so any earlier adapter stays on the
            // list view; the counter is refreshed in both cases.
            if (mydata.size() > 0) {
                UltAdapter myAdapter = new UltAdapter(ChainwayUnLoadingC4050Activity.this,
                        R.layout.row_listview_loadingscan, mydata, user,
                        isGpsBranch, isGpsVehicle, tallyType);
                scanListView.setAdapter(myAdapter);
            }
            countScanPackages();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    public void countScanPackages() {
        try {
            count = usw.countScanPacket_ULT(tallyNo, user);
            total = usw.countAvailableScanPacket_ULT(tallyNo, user);

            // Example: with 3 scanned out of 10 available, the label reads 3/10.
            textcount.setText(count + "/" + total);
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Its public void (View) signature fits a layout onClick attribute. The dialog cannot be
     * dismissed by touching outside it, and Cancel does nothing.
     */
    public void reloadTallyPackets(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Confirmation");
        builder.setMessage("Sure To Reload Data?").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The download runs asynchronously, so loadAdapter first shows the stored
                        // data, and the download callback reloads the list once it finishes.
                        callWebservices();
                        loadAdapter();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //images
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is handled alike, whatever the request or result code. The package comes
        // from mydata at the position stored under the "id" preference, which defaults to 0.
        try {

            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(ctx);
            int position = sp.getInt("id", 0);
            String pkgs = mydata.get(position).getPakets();


            Bitmap imageBitmap = data.getExtras().getParcelable("data");

            // byte array
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect. The bytes are written to
            // the image column of every waybill row whose pack_id matches.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            final byte[] image = outputStream.toByteArray();

            DbHelper db = new DbHelper(ctx);
            SQLiteDatabase database = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("image", image);

            database.update("waybill", values, "pack_id=?",
                    new String[]{pkgs});
            database.close();
            loadAdapter();
        } catch (Exception e) {
            // Any failure, such as null result data, is only logged and leaves the table
            // unchanged.
            e.printStackTrace();
        }
    }

    public void callWebservices() {
        try {
            // The tally type, compared without case, decides the download: "Booking" or "Route".
            // Any other value shows a mismatch message and downloads nothing.
            if (tallyType.equalsIgnoreCase("Booking")) {
                usw.callBookingPkgs(branch, tallyNo, user, new DataCallbackVolley() {

                    @Override
                    public void onSuccess(String result) {

                        try {

                            countScanPackages();
                            loadAdapter();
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
                            loadAdapter();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                cm.showMessage("Sorry tally type mismatch (Booking/Route)");
            }
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    //*********Get Vehicle Data.*********//*
    public void isGpsEnableBranch(String vehicleNo) {
        try {
            // Missing preferences give false for the flag and 0 for the radius and interval.
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            gpsRadius = sp.getInt("gpsRadius", 0);
            gpsInterval = sp.getInt("gpsinterval", 0);

            if (isGpsBranch) {
                // If the vehicle lookup fails, isGpsVehicle stays false, so scans skip the
                // distance check.
                callVehicleLatLangApi(vehicleNo);
            } else {
                loadAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callVehicleLatLangApi(String vehicleNo) {

        gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {

            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vd = (VehicleGPSData) dataGeneric.getGen();
                if (vd != null) {
                    String result = vd.getResult();
                    if (result.equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vd.getLatitude() + " Longitude : " + vd.getLongitude());
                        // parseDouble throws if the text is not numeric, and it does so before
                        // isGpsVehicle is set.
                        vehicleLatitude = Double.parseDouble(vd.getLatitude());
                        vehicleLongitude = Double.parseDouble(vd.getLongitude());
                        isGpsVehicle = true;
                        loadAdapter();
                    } else {
                        // A non-success result turns the GPS path off without reloading the list.
                        isGpsVehicle = false;
                    }
                } else {
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    /**
     * Performs a blocking GET on the background thread, then parses and checks the response on the
     * UI thread while the progress bar is shown.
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

            String url = "https://vehicle-gps.example/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber=" + vehicleNo;
            HttpServiceCall call = new HttpServiceCall();
            data = call.callGetApi(url);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();

            VehicleGPSData vd = gpsRetrofitApi.getVehicleData(data);

            checkVehicleGpsData(vd);
        }
    }

    public void checkVehicleGpsData(VehicleGPSData vd) {
        if (vd != null) {
            String result = vd.getResult();
            // Written constant-first, so a null result counts as failure without throwing. A
            // non-success result changes nothing, and only a null object shows the toast.
            if ("success".equalsIgnoreCase(result)) {
                vehicleLatitude = 28.549049;
                vehicleLongitude = 77.129433;
                isGpsVehicle = true;
                loadAdapter();
            }
        } else {
            cm.showToast("Unable to get vehicle gps details");
        }
    }

//*******Check validation.*******//*

    public void checkGpsValidation(final String barCode) {

        try {
            refreshLatLong();
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude,
                        vehicleLatitude, vehicleLongitude, new DataCallback() {

                            @Override
                            public void onSuccess(DataGeneric vehicleGPSData) {
                                int vdata = (Integer) vehicleGPSData.getGen();

                                // An in-radius result always saves and resets distanceCounter.
                                // Up to six out-of-radius results in a row still save; after
                                // that only the distance message shows until an in-radius result.
                                if (vdata <= gpsRadius) {
                                    distanceCounter = 0;
                                    saveScannedPackage(barCode);
                                } else if (distanceCounter <= 5) {
                                    distanceCounter++;
                                    saveScannedPackage(barCode);
                                } else {
                                    cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, vdata));
                                }
                            }
                        });
            } else {
                // The location is looked up again so a later scan may have a fix; this scan is
                // dropped.
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }
            edt.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }



    public void refreshLatLong() {
        // If a lookup throws, any coordinate not yet reassigned keeps its earlier value.
        try {
            LocationManagerDemo ld = new LocationManagerDemo(ctx);
            deviceLatitude = ld.getLatitude();
            deviceLongitude = ld.getLongitude();

        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public LatLongBean getDistanceCalculationDetails(String barCode) {
        LatLongBean params = new LatLongBean();

        try {
            // Example: a "Route" tally gives "RULT", and any type other than Booking or Route
            // gives "ULT".
            String mark = (tallyType.equalsIgnoreCase("Booking") ? "BULT" : (tallyType.equalsIgnoreCase("Route") ? "RULT" : "ULT"));
            // The waybill is the barcode minus its last four characters, so "123456789012" gives
            // "12345678". A code shorter than four characters throws here, and the bean is
            // returned with no fields set.
            String wb = barCode.substring(0, barCode.length() - 4);

            Date d = new Date();
            // Uses a 24-hour clock and the month abbreviation of the default locale.
            String formattedDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(d);

            params.setTally(tallyNo);
            params.setWaybill(wb);
            params.setPkgs(barCode);
            // Concatenating a null Double gives the text "null", which is what is stored when no
            // fix is available.
            params.setLatitude("" + deviceLatitude);
            params.setLongitude("" + deviceLongitude);
            params.setCrdt(formattedDate);
            params.setCrby(user);
            params.setTallytype(mark);
            params.setVehicleLatitude("" + vehicleLatitude);
            params.setVehicleLongitude("" + vehicleLongitude);

        } catch (Exception e) {
            cm.showToast(e.toString());
        }

        return params;
    }
}
