/*
 * Runs the unloading scan screen for one tally. init reads the tally, vehicle, branch and user
 * from shared preferences and loads the package list, from local storage or over the network. It
 * also starts the vehicle location lookup. Barcodes arrive either from a hardware scanner through
 * getBarcode or from the manual text field. Each one is validated and, when both GPS flags are
 * true, checked for distance before saveScannedPackage stores it and reloads the list and counter.
 * The scanner is opened in onResume and paused or closed in onPause.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The activity passes itself to both scanner classes and receives their decoded data through the
 * BarcodeListener method getBarcode.
 */
public class TULTScanningActivity extends Activity implements BarcodeListener {
    private EditText edt;
    private CommonMethods cm = null;
    private UnloadingScanWorkflow usw = null;
    /**
     * Static, so the list outlives a single instance of the screen. loadAdapter replaces it,
     * saveScannedPackage uses its size to detect the first package, and onActivityResult indexes
     * into it by position.
     */
    private static ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
    public static ArrayList<String> remark;
    private static String tallyNo, user;
    /**
     * Set to "M" for manual entry and "S" for scanner input just before a save path runs, and read
     * by saveScannedPackage when it hands the package on.
     */
    private static String scanType = "";
    /**
     * Read from the "stopbranch" preference; when true the manual entry field is disabled and only
     * hardware scans can add packages.
     */
    private boolean isStopBranch = false;
    private C4050ScannerDevice c4050Device;
    private C72_C72E_V11_ScannerDevice c72Device;
    private boolean isC72Device, isC4050Device;
    private HeaderNavigation headerNavigation;
    private String branch;
    private ListView scanListView;
    private TextView textcount, wb, text_tally, text_vehicle, date;
    private SimpleDateFormat df;
    private String formattedDate;
    private Calendar calendar;
    private String vehicleNum;
    private String tally_id;
    /**
     * count is the scanned total and total is the available total; countScanPackages shows them
     * together as count/total.
     */
    private int total = 0, count = 0;
    private String tallyType = "";
    private Button nextBtn, trackBtn;
    private Context ctx = null;
    private SharedPreferences sp = null;
    /**
     * pkgsLength holds a comma-separated list of accepted barcode lengths, which barcodeValidation
     * matches against.
     */
    private String wbLength = "", pkgsLength = "";
    private String barCode = "";
    private String deviceModel = "", deviceName = "";
    private int deviceOSVersion;

    /**
     * isGpsBranch comes from preferences, but isGpsVehicle stays false until checkVehicleGpsData
     * gets a successful vehicle response. Both must be true before any scan is distance-checked.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private int distanceCounter, gpsInterval, gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Vehicle coordinates start from the "devicelatitude"/"devicelongitude" preferences and are
     * later overwritten by the vehicle lookup. Device coordinates stay null until refreshLatLong
     * runs.
     */
    private Double vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude;
    private GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);

        // Any exception during setup is only printed, and every step after the failing one is
        // skipped, so a failure in init leaves the buttons unwired.
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);

            cm = new CommonMethods(TULTScanningActivity.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            // usw and sp must exist before init() runs, because init reads the tally preferences
            // and queries usw straight away.
            usw = new UnloadingScanWorkflow(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(TULTScanningActivity.this);
            isStopBranch = sp.getBoolean("stopbranch", false);

            // Created before init because init can start VehicleGpsTask, whose onPostExecute
            // parses the response with this object.
            gpsRetrofitApi = new GpsRetrofitApi(ctx);

            init();

            // These parses run after init has started the vehicle lookup. The task's onPostExecute
            // cannot run until onCreate returns on the main thread, so the API coordinates later
            // replace these defaults, not the reverse. A non-numeric stored value throws, and the
            // catch below then skips the rest of setup.
            String devicelatitude = sp.getString("devicelatitude", "0");
            String devicelongitude = sp.getString("devicelongitude", "0");
            vehicleLatitude = Double.parseDouble(devicelatitude);
            vehicleLongitude = Double.parseDouble(devicelongitude);

            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the static tally number and user together with a fixed label string.
                    new UnloadingHelpWorkflow(ctx).showHelpPopup(tallyNo, user, "BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);

            if (isStopBranch) {
                edt.setEnabled(false);
            } else {
                // Manual input is processed when the field is tapped, using whatever text it holds
                // at that moment.
                edt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pcount = usw.countManualKeys(tallyNo, user);

                        // With 8 manual keys already recorded the entry still proceeds. From 9
                        // onward the field is disabled and nothing is saved.
                        if (pcount > 8) {
                            cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
                            edt.setEnabled(false);
                            cm.playPacketMismatchSound();
                        } else {
                            edt.setEnabled(true);
                            String barVal = edt.getText().toString();
                            boolean isvalid = BasicValidation.digitsValidation(barVal);

                            if (isvalid) {
                                // Set before branching so that both the GPS path and the direct
                                // save record the package as manually keyed.
                                scanType = "M";
                                if (barVal != null && !barVal.equalsIgnoreCase("")) {
                                    // The distance check runs only when both the branch and the
                                    // vehicle are GPS-enabled; otherwise the package is saved
                                    // directly.
                                    if (isGpsBranch && isGpsVehicle) {
                                        checkGpsValidation(barVal);
                                    } else {
                                        saveScannedPackage(barVal);
                                    }
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                // The rejected text is written back so the user can see and
                                // correct it.
                                edt.setText(barVal);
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
                    // The activity is not finished, so returning from the next screen comes back
                    // to this scan list.
                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    startActivity(intent);
                }
            });
            // Because onCreate already runs on the UI thread, runOnUiThread executes the runnable
            // immediately, so scanner setup happens synchronously here.
            runOnSeparateThread();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnSeparateThread() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cm.deviceChargeInfo();
                // Uses the static tallyNo, which init has already filled in.
                cm.saveBatteryStatus(tallyNo);
                initScannerDevice();
            }
        });
    }

    /**
     * Picks the scanner class from the device model string, compared case-insensitively. On any
     * other model both flags stay false, so the trigger keys do nothing and only manual entry
     * works.
     */
    public void initScannerDevice() {
        try {
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();
            if (deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72") || deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e")) {
                c72Device = new C72_C72E_V11_ScannerDevice(ctx, TULTScanningActivity.this);
                // Each flag is set only after its device object has been created, so startScanning
                // and stopScanning can rely on the flag alone.
                isC72Device = true;
                c72Device.init_HHG();
            } else if (deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4") || deviceModel.equalsIgnoreCase("C4000")) {
                c4050Device = new C4050ScannerDevice(ctx, TULTScanningActivity.this);
                isC4050Device = true;
                c4050Device.initChainwayC4050Context();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    public void startTheScanEngine() {
        if (isC4050Device && c4050Device != null) {
            c4050Device.initChainwayC4050Context();
        } else if (isC72Device && c72Device != null) {
            c72Device.init_HHG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    /**
     * The one device in use is either paused or closed; startTheScanEngine initialises it again on
     * the next resume.
     */
    public void stopTheScanEngine() {
        if (isC4050Device && c4050Device != null) {
            c4050Device.onPause();
        } else if (isC72Device && c72Device != null) {
            c72Device.close();
        }
    }

    public void startScanning() {
        try {
            if (isC72Device) {
                c72Device.start();
            } else if (isC4050Device) {
                c4050Device.startScann();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScanning() {
        try {
            if (isC72Device) {
                c72Device.stop();
            } else if (isC4050Device) {
                // Stopping this device pauses it first and then stops the scan.
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getBarcode(String data) {
        // Null, empty or "fail" (any case) input is rejected with only a sound, and the text field
        // keeps its previous content.
        if (data != null && data.length() > 0 && !data.equalsIgnoreCase("fail")) {
            edt.setText(data);
            // The raw value is kept and shown before validation, so even a rejected scan stays
            // visible in the field.
            barCode = data;
            barcodeValidation(data);
        } else {
            cm.playPacketMismatchSound();
        }
    }

    // hardware scan trigger keys start and stop the scanner
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
            // Only the first event of a held key is handled. Auto-repeat events fall through to
            // the default handling, and returning true consumes the key so it has no other effect.
            if (event.getRepeatCount() == 0) {
                startScanning();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
            if (event.getRepeatCount() == 0) {
                stopScanning();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Chains three checks: the barcode length must be in the accepted list, it must pass
     * digitsValidation, and then it goes to the GPS check or barcodeReader. Any exception is shown
     * as a toast rather than propagated.
     */
    public void barcodeValidation(String barcode) {
        try {
            // The length check compares against each comma-separated value of the stored
            // pkgs_length string. With "12,14" stored, only 12- and 14-digit barcodes pass.
            if (barcode != null && Arrays.asList(pkgsLength.split("\\s*,\\s*")).contains(barcode.length() + "")) {
                boolean isvalid = BasicValidation.digitsValidation(barcode);
                if (isvalid) {
                    if (barcode != null) {
                        // Marks the package as scanned before it is handed on for saving.
                        scanType = "S";
                        if (isGpsBranch && isGpsVehicle) {
                            checkGpsValidation(barcode);
                        } else {
                            // This branch is reached when either the branch or the vehicle GPS
                            // flag is false. barcodeReader tests both flags as well, so such a
                            // scan is saved without the distance check.
                            barcodeReader(barcode);
                        }
                    } else {
                        cm.playPacketMismatchSound();
                        edt.setText(barcode);
                    }
                } else {
                    cm.playPacketMismatchSound();
                    edt.setText(barcode);
                    cm.showToast(AppMessages.WRONG_PKGS);
                }
            } else {
                cm.playPacketMismatchSound();
                edt.setText(barcode);
                cm.showToast(AppMessages.WRONG_PKGS);
            }
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    private void init() {
        calendar = Calendar.getInstance();
        // The screen timestamp uses a 12-hour clock with an AM/PM marker and is formatted once, so
        // it shows when the screen opened.
        df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = df.format(calendar.getTime());

        // The tally context is read from the "_ult" keys with empty defaults. It is then copied to
        // the unsuffixed keys with commit, which writes synchronously, so anything reading those
        // keys sees this tally.
        tallyNo = sp.getString("tallyNum_ult", "");
        vehicleNum = sp.getString("vehicleNum_ult", "");
        branch = sp.getString("Branch_ult", "");
        user = sp.getString("userId_ult", "");
        tally_id = sp.getString("tally_id_ult", "");
        tallyType = sp.getString("mark_ult", "");

        SharedPreferences.Editor speditor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
        speditor.putString("tallyNum", tallyNo);
        speditor.putString("tally_id", tally_id);
        speditor.putString("Branch_id", branch);
        speditor.putString("user_id", user);
        speditor.putString("Mark", tallyType);
        speditor.commit();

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

        // Packages are fetched only when none are stored for this tally and user. With no network,
        // only a message is shown and the list stays empty.
        if (usw.isPacketAlreadyDownloaded(tallyNo, user)) {
            loadAdapter();
        } else {
            if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                callWebservices();
            } else {
                cm.showMessage(AppMessages.NETWORK);
            }
        }
        // loadAdapter also runs on the next line and, for non-GPS branches, inside
        // isGpsEnableBranch, so the list can be rebuilt more than once during init.
        isGpsEnableBranch(vehicleNum);
        loadAdapter();
    }

    /**
     * packageValidation checks the length and digitsValidation checks the content. The duplicate
     * lookup runs first so its result is ready when both checks pass. A duplicate is only
     * announced with its gateway, speech and a sound, and is not stored again.
     */
    public void saveScannedPackage(String pkt) {
        try {
            boolean isPkgLengthValid = BasicValidation.packageValidation(pkt, ctx);
            boolean valid = BasicValidation.digitsValidation(pkt);
            boolean isduplicate = usw.isAlreadySaved_ULT(pkt, tallyNo, user);
            if (isPkgLengthValid && valid) {
                if (isduplicate) {
                    String deliveryGatewayByPkgs = usw.getDeliveryGatewayByPkgs(pkt, tallyNo, user);
                    cm.customToast("", "Gateway : " + deliveryGatewayByPkgs);
                    cm.textToSpeech("DUPLICATE");
                    cm.playPacketMismatchSound();
                } else {
                    // The first-package decision uses the list cached by the last loadAdapter. An
                    // empty list means the package starts the scan with the tally id, type and
                    // branch; otherwise it is verified against the tally.
                    int size = mydata.size();
                    if (size == 0) {
                        usw.startScanConfirmation(pkt, tallyNo, scanType, user, tally_id, tallyType, branch);
                    } else {
                        usw.varifyScannedPacket(pkt, tallyNo, scanType, user);
                    }
                }
                loadAdapter();
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
            // The field is cleared after both the valid and the invalid path, but not when an
            // exception is shown.
            edt.setText("");
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Replaces the cached list with a fresh query result. A new adapter is set only when at least
     * one package comes back, and the counter is refreshed every time.
     */
    public void loadAdapter() {
        try {
            mydata.clear();
            mydata = usw.getScannedPackages(tallyNo, user);

            int len = mydata.size();
            if (len > 0) {
                // The adapter takes the GPS flags and tally type as they are at this moment, which
                // is why checkVehicleGpsData reloads the list after setting isGpsVehicle.
                UltAdapter adapter = new UltAdapter(TULTScanningActivity.this, R.layout.row_listview_loadingscan, mydata, user, isGpsBranch, isGpsVehicle, tallyType);
                scanListView.setAdapter(adapter);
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
            // For example, 3 scanned out of 20 available shows as "3/20".
            textcount.setText(count + "/" + total);
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Asks for confirmation before downloading the tally packages again. Cancel closes the dialog
     * with no change.
     */
    public void reloadTallyPackets(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TULTScanningActivity.this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Confirmation");
        builder.setMessage("Sure To Reload Data?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // loadAdapter runs right after callWebservices returns; the download
                        // callbacks only recount packages and do not rebuild the list.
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
            // The row position comes from the "id" preference, defaulting to 0, and selects the
            // package in the cached list whose photo is being attached.
            int pos = sp.getInt("id", 0);
            String pakets = mydata.get(pos).getPakets();
            Bitmap photo = data.getExtras().getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byte_arr = stream.toByteArray();
            // initialize dbhelper
            DbHelper helper = new DbHelper(ctx);
            SQLiteDatabase sd = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("image", byte_arr);
            // Only rows whose pack_id matches are updated; if none match, no row is added.
            sd.update("waybill", cv, "pack_id=?", new String[]{pakets});
            sd.close();
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callWebservices() {
        try {
            // The tally type is matched case-insensitively. An empty or unknown type downloads
            // nothing and shows the mismatch message.
            if (tallyType.equalsIgnoreCase("Booking")) {
                usw.callBookingPkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String pkgs) {
                        try {
                            // A successful download only refreshes the scanned/available counter.
                            countScanPackages();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (tallyType.equalsIgnoreCase("Route")) {
                usw.callRoutePkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String pkgs) {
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
            cm.showMessage(e.toString());
        }
    }

    public void barcodeReader(String barcode) {
        // The whole string must be one or more ASCII digits, so an empty string or any letter or
        // space is rejected with a message that includes the barcode.
        if (barcode.matches("[0-9]+")) {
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

    /**
     * Reads the branch GPS settings. For a GPS branch the vehicle lookup starts; otherwise the
     * list is reloaded and isGpsVehicle stays false.
     */
    public void isGpsEnableBranch(String vehicleNumber) {
        try {
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            // With the default radius of 0, only a computed distance of 0 counts as within range.
            gpsRadius = sp.getInt("gpsRadius", 0);
            gpsInterval = sp.getInt("gpsinterval", 0);

            if (isGpsBranch) {
                callVehicleLatLangApi(vehicleNumber);
            } else {
                loadAdapter();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callVehicleLatLangApi(String vehicleNo) {
        // The request reads the vehicleNum field; the vehicleNo argument is not passed on.
        new TULTScanningActivity.VehicleGpsTask().execute();
    }

    /**
     * The progress bar is shown on the main thread, the HTTP GET runs in the background, and
     * parsing and applying the result happen back on the main thread. The data field carries the
     * response between these phases.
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
            // The vehicle number is URI-encoded so spaces and reserved characters don't break the
            // query string.
            String url = "https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber=" + Uri.encode(vehicleNum);
            data = new HttpServiceCall().callGetApi(url);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();
            // A null parse result leads checkVehicleGpsData to show a toast.
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }

    /**
     * Refreshes the device position, then asks the distance service to compare it with the vehicle
     * position. The save decision happens later in the callback. The field is cleared as soon as
     * the request is sent, before the callback runs.
     */
    public void checkGpsValidation(final String pkt) {
        try {
            refreshLatLong();
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric data) {
                        int distance = 0;
                        // The result is cast to Integer inside the callback. An exception there is
                        // thrown outside this method's try block, so it is not caught here.
                        distance = (Integer) data.getGen();

                        // distanceCounter counts consecutive scans saved outside gpsRadius, and an
                        // in-radius scan is always saved and resets it. Out-of-radius scans at
                        // counters 0 to 5 are saved, so six in a row get through. After that an
                        // out-of-radius scan only shows the distance message until an in-radius
                        // scan resets the counter.
                        if (distance <= gpsRadius) {
                            distanceCounter = 0;
                            saveScannedPackage(pkt);
                        } else if (distanceCounter <= 5) {
                            distanceCounter++;
                            saveScannedPackage(pkt);
                        } else {
                            // An out-of-range scan over the limit is not saved and plays no sound;
                            // only the distance message appears.
                            cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
                        }
                    }
                });
            } else {
                // When either coordinate is null, nothing is sent and the position is refreshed
                // again before the user is asked to rescan.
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
        try {
            // A new location object is created on every call. If it throws, the toast is shown and
            // the previous device coordinates are kept.
            LocationManagerDemo gpsTracker1 = new LocationManagerDemo(ctx);
            deviceLatitude = gpsTracker1.getLatitude();
            deviceLongitude = gpsTracker1.getLongitude();
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * Only a result of "success", in any case, replaces the vehicle coordinates and enables the
     * distance check. Any other result changes nothing and shows no message, so scans continue
     * without the check.
     */
    public void checkVehicleGpsData(VehicleGPSData vehicleGPSData) {
        if (vehicleGPSData != null) {
            if ("success".equalsIgnoreCase(vehicleGPSData.getResult())) {
                vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                isGpsVehicle = true;
                // Reloading passes the now-true isGpsVehicle into a new adapter.
                loadAdapter();
            }
        } else {
            cm.showToast("Unable to get vehicle gps details");
        }
    }
}
