/*
 * Drives the package-loading scan screen for one tally on a handheld with a built-in 2D scanner.
 * onCreate reads the tally, vehicle, branch and user from shared preferences, downloads the
 * tally's packages when none are stored locally, and shows the scanned list with a
 * scanned/available count. Each scan arrives through the scanner callback, is checked for length,
 * digits and duplicates, and is saved with device and vehicle coordinates; the first package of a
 * tally must first pass a server cancel check and a start-confirmation dialog. The reader is
 * opened in onResume and closed in onPause. When the branch flag is set, the vehicle position is
 * fetched, and a GPS check can hold back scans made too far from the vehicle.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LoadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.common_logic.ScanConfirmation;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.normal_loading.AddManifiest;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ChainwayLoadingC4050Activity extends Activity {

    private TextView  text_tally, text_vehicle, date,textcount;
    private EditText scanInput;
    private Button nextBtn, trackBtn;
    private String tallyNum, vehicleNum, userId, tally_id, branchId, formattedDate;
    /**
     * Set to "S" by the scanner callback before each scan is handled, then passed on to
     * varifyScannedPacket and the start-confirmation popup; it stays empty until the first
     * hardware scan.
     */
    private String scanType = "";
    private Context ctx = null;
    /**
     * count is the number of packages already scanned and total is the number available for the
     * tally; countScanPackages shows them as count/total.
     */
    private int total = 0, count = 0;
    private ListView listview;
    private LoadingScanAdapter adapter;
    /**
     * Holds the rows shown in the list. It is replaced on every loadAdapter call, and
     * saveScannedPackage reads its size to tell whether the current scan is the tally's first
     * package.
     */
    private ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
    private Calendar calendar = null;
    private SimpleDateFormat dateFormat;
    private String tallyType = "";
    public Barcode2DWithSoft mReader;
    private CommonMethods commonMethods = null;
    private LoadingScanWorkflow loadingScanWorkflow = null;
    private SharedPreferences sharedPrefs = null;
    /**
     * Shared by isTallyAlreadyCancelled and checkTallyStatus. The server callback sets it, so its
     * value depends on whether that callback has run yet.
     */
    private boolean isCancelled = false;
    /**
     * Read from app storage in onCreate; pkgsLength lists the barcode lengths that the scanner
     * callback accepts.
     */
    private String wbLength = "", pkgsLength = "";

    //================= GPS Work =================
    private GPSTracker gpsTracker = null;
    private RetroFitApiCaller retroFitApiCaller = null;
    private boolean isGpsBranch = false, isGpsVehicle = false;
    /**
     * gpsRadius is the largest vehicle distance a scan may have without raising distanceCounter;
     * distanceCounter counts consecutive scans made beyond it.
     */
    private int gpsRadius = 0, gpsInterval = 0, distanceCounter = 0;
    /**
     * Boxed Doubles, so null means a position is not known yet; checkGpsValidation uses that to
     * refuse a scan when the device has no fix.
     */
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
    private HeaderNavigation headerNavigation = null;
    private GpsRetrofitApi gpsRetrofitApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps below matters. init reads sharedPrefs and calls
        // loadingScanWorkflow, so both must be created first, and the battery save uses the
        // tallyNum that init loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_scan);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            loadingScanWorkflow = new LoadingScanWorkflow(ChainwayLoadingC4050Activity.this);
            commonMethods = new CommonMethods(ChainwayLoadingC4050Activity.this);
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ChainwayLoadingC4050Activity.this);

            init();

            initChainwayContext();

            // scanInput is looked up only after init, so it is still null while init runs; the
            // scanner callback is the first code to write to it.
            scanInput = (EditText) findViewById(R.id.ltEditText);

            // When manual keying is blocked, the field only shows what the scanner or the save
            // flow writes into it, so a barcode cannot be typed in.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                scanInput.setEnabled(false);
            } else {
                scanInput.setEnabled(true);
            }

            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingHelpWorkflow loadingHelpWorkflow = new LoadingHelpWorkflow(ctx);
                    // Opens the help popup for this tally, tagged as type "NLT", the same type
                    // used when saving coordinates and confirming the start.
                    loadingHelpWorkflow.showHelpPopup(tallyNum, userId, "NLT",tally_id);
                }
            });
            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNextActivity();
                }
            });

            //-------------- Battery Info Saving -------------
            commonMethods.deviceChargeInfo();
            commonMethods.saveBatteryStatus(tallyNum);

            // Gets an initial device position, so deviceLatitude and deviceLongitude are set
            // before the first save writes them into a LatLongBean.
            refreshLatLong();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the scanner instance only. The reader is opened later by InitTask in onResume; if
     * getInstance throws, mReader stays null and every scanner call in this activity is skipped.
     */
    public void initChainwayContext(){
        try{
            mReader = Barcode2DWithSoft.getInstance();
        }catch(Exception ae){
            Toast.makeText(ChainwayLoadingC4050Activity.this, ae.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closing the reader on pause frees the hardware. onResume reopens it, so the scanner
        // works only while this screen is in the foreground.
        if (mReader != null) {
            mReader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(mReader != null){
            new InitTask().execute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 139 is the device's hardware scan key
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
            // getRepeatCount() == 0 starts a scan only on the first press, not again for each
            // auto-repeat while the key is held down; onKeyUp stops it.
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == 139 && mReader != null){
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Opens the reader off the UI thread behind a spinner that cannot be dismissed by touching
     * outside it, then sets the scan callback on the UI thread.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            boolean result = false;
            if(mReader != null){
                result = mReader.open(ChainwayLoadingC4050Activity.this);
                if(result) {
                    // Reader parameters are applied only after a successful open; if open fails
                    // they are skipped and a failure toast is shown.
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
            mypDialog.cancel();

            if (!result) {
                Toast.makeText(ChainwayLoadingC4050Activity.this, "init fail",
                        Toast.LENGTH_SHORT).show();
            }

            if (mReader != null) {
                // The callback is set even when open failed, as long as the reader instance
                // exists.
                mReader.setScanCallback(mScanCallback);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ChainwayLoadingC4050Activity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            String scanResult = "";
            scanType = "S";
            if (bytes != null) {
                scanResult = new String(bytes, 0, length);
                scanInput.setText(scanResult);

                // The scan length must equal one of the lengths listed in the stored pkgs_length
                // value. For example, a 14-character barcode passes when that value lists "14".
                if (BasicValidation.lengthValidation(pkgsLength, scanResult.length())) {
                    if (BasicValidation.digitsValidation(scanResult)) {
                        saveScannedPackage(scanResult, tallyNum, userId);
                    } else {
                        commonMethods.playPacketMismatchSound();
                        scanInput.setText(scanResult);
                        commonMethods.showToast(AppMessages.WRONG_PKGS);
                    }
                } else {
                    commonMethods.playPacketMismatchSound();
                    scanInput.setText(scanResult);
                    commonMethods.showToast(AppMessages.WRONG_PKGS);
                }


            } else {
                // A scan that returns no bytes clears the input and plays the mismatch sound.
                commonMethods.playPacketMismatchSound();
                scanInput.setText("");
            }
        }
    };

    /**
     * Loads the tally context saved by the previous screen under the _ult keys, each defaulting to
     * an empty string, and fills the header views.
     */
    public void init() {
        try {

            calendar = Calendar.getInstance();
            // hh with aa gives a 12-hour clock with an AM/PM marker, so the header shows something
            // like 03/07/24 02:15:09 PM.
            dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = dateFormat.format(calendar.getTime());
            tallyNum = sharedPrefs.getString("tallyNum_ult", "");
            vehicleNum = sharedPrefs.getString("vehicleNum_ult", "");
            branchId = sharedPrefs.getString("Branch_ult", "");
            userId = sharedPrefs.getString("userId_ult", "");
            tally_id = sharedPrefs.getString("tally_id_ult", "");
            tallyType = sharedPrefs.getString("mark_ult", "");

            text_tally = (TextView) findViewById(R.id.textViewtally);
            text_vehicle = (TextView) findViewById(R.id.textViewveh);
            date = (TextView) findViewById(R.id.time_date);
            textcount = (TextView) findViewById(R.id.textViewnum);
            listview = (ListView) findViewById(R.id.listViewloadingscan);

            date.setText(formattedDate);
            text_tally.setText("Tally# : " + tallyNum);
            text_vehicle.setText("Vehicle# : " + vehicleNum);

            // Packages are downloaded only when none are stored locally for this tally and user;
            // once any exist, reloadTallyPackets is the only way to fetch again.
            if (!loadingScanWorkflow.isScanPacketAvailable_LT(tallyNum, userId)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {

                    callWebserviceApi();

                } else {
                    commonMethods.showMessage("No internet connection found");
                }
            }

            //Check GPS Flag for download Vehicle Latitude and Longitude from Vehicle Tracking System (VTS)
            isGpsEnableBranch(vehicleNum);
            loadAdapter();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Takes a View so it can act as a click handler declared in a layout; it downloads again
     * whether or not packages already exist.
     */
    public void reloadTallyPackets(View v) {
        try {
            callWebserviceApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the current list and refreshes the old adapter first, then reads the stored packages
     * again. A new adapter is set only when at least one row exists, and the count is updated in
     * every case.
     */
    public void loadAdapter() {
        try {
            mydata.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            mydata = loadingScanWorkflow.getScannedPackages(tallyNum, userId);
            if (mydata.size() > 0) {
                adapter = new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan, mydata, userId);
                listview.setAdapter(adapter);
            }
            countScanPackages();
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Both counts come from local storage; for example, 3 scanned out of 10 available shows
     * "3/10".
     */
    public void countScanPackages() {
        try {
            count = loadingScanWorkflow.countScanPacket_LT(tallyNum, userId);
            total = loadingScanWorkflow.countAvailableScanPacket(tallyNum, userId);
            textcount.setText(count + "/" + total);
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    public void callNextActivity() {
        try {
            // Hands the tally, tally id, branch and user to the manifest screen as intent extras.
            Intent scanpro = new Intent(ctx, AddManifiest.class);
            scanpro.putExtra("tally", tallyNum);
            scanpro.putExtra("tally_id", tally_id);
            scanpro.putExtra("branch_id", branchId);
            scanpro.putExtra("user_id", userId);
            startActivity(scanpro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //================================= GPS Work ========================================= //
    public void isGpsEnableBranch(String vehicleNumber) {
        // GPS settings come from shared preferences, with false and 0 as defaults, so a branch
        // without these keys never requests vehicle GPS.
        isGpsBranch = sharedPrefs.getBoolean("isGpsBranch", false);
        gpsRadius = sharedPrefs.getInt("gpsRadius", 0);
        gpsInterval = sharedPrefs.getInt("gpsinterval", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleNumber);
        }
    }

    /**
     * Fetches the vehicle's last known position. On a success result it stores the parsed
     * coordinates and sets isGpsVehicle; Double.parseDouble throws if the text is not a number.
     * Any other result clears the flag and keeps the old coordinates.
     */
    public void callVehicleLatLangApi(String vehicleNumber) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleNumber, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric result) {
                VehicleGPSData gpsData = (VehicleGPSData) result.getGen();
                if (gpsData != null) {
                    if (gpsData.getResult().equalsIgnoreCase("success")) {
                        commonMethods.showToast("Latitude : " + gpsData.getLatitude() + " Longitude : " + gpsData.getLongitude());
                        vehicleLatitude = Double.parseDouble(gpsData.getLatitude());
                        vehicleLongitude = Double.parseDouble(gpsData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    commonMethods.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    /**
     * Refreshes the device position and asks the server for the distance to the vehicle, then
     * saves the scan or shows the distance message in the callback. It uses the gpsRetrofitApi
     * that callVehicleLatLangApi creates.
     */
    public void checkGpsValidation(String barcode) {
        try {
            refreshLatLong();
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric result) {
                        int vehicleDistance = (Integer) result.getGen();
                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if (distanceCounter <= 5 || vehicleDistance <= gpsRadius) {
                            if (vehicleDistance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode, tallyNum, userId);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(barcode, tallyNum, userId);
                            }
                        } else {
                            commonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,
                                    deviceLatitude, deviceLongitude, vehicleDistance));
                        }
                    }
                });
            } else {
                // With no device fix, the scan is not saved; the position is refreshed again so a
                // rescan has a better chance of getting one.
                refreshLatLong();
                commonMethods.playPacketMismatchSound();
                commonMethods.showToast("Unable to get device gps location, please scan again");
            }
            // The input is cleared as soon as the distance request is sent, before its callback
            // decides whether to save.
            scanInput.setText("");
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Runs three checks in turn: length through packageValidation, all digits, and whether this
     * barcode is already saved for this tally and user. A duplicate is refused with a toast and
     * sound, and an invalid barcode with a message and sound.
     */
    public void saveScannedPackage(String barcode, String tallyNo, String user) {
        try {
            boolean isPkgLengthValid = BasicValidation.packageValidation(barcode, ctx);
            boolean isAllDigits = BasicValidation.digitsValidation(barcode);
            boolean isDuplicate = loadingScanWorkflow.isAlreadySaved(barcode, tallyNo, user);

            if (isPkgLengthValid && isAllDigits) {
                if (isDuplicate) {
                    commonMethods.customToast("", AppMessages.DUPLICATE);
                    commonMethods.playPacketMismatchSound();
                } else {

                    // An empty list means this is the tally's first package, so it is saved only
                    // after the cancel check and the start confirmation, both of which finish
                    // asynchronously; later packages are saved directly.
                    if (mydata.size() == 0) {
                        isTallyAlreadyCancelled(tallyNum, tally_id, barcode, user);

                    } else {
                        saveDataToDevice(barcode, tallyNo, user);
                    }

                }
                // This reload runs right away, so for a first package it comes before the
                // asynchronous save; checkStartConfirmationResponse reloads again after saving.
                loadAdapter();
                scanInput.setText("");
            } else {
                commonMethods.showMessage(AppMessages.INVALIDPKGS);
                commonMethods.playPacketMismatchSound();
            }
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Records coordinates only when varifyScannedPacket returns "success". The waybill is the
     * barcode without its last four characters: 12345678900001 gives waybill 1234567890. String
     * concatenation writes a null coordinate as the text "null".
     */
    public void saveDataToDevice(String barcode, String tallyNo, String user) {
        String result = loadingScanWorkflow.varifyScannedPacket(barcode, tallyNo, scanType, user);
        if (result.equalsIgnoreCase("success")) {
            Date dt = new Date();
            SimpleDateFormat s = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String currentTime = s.format(dt);

            LatLongBean bean = new LatLongBean();
            bean.setTally(tallyNo);
            bean.setWaybill(barcode.substring(0, barcode.length() - 4));
            bean.setPkgs(barcode);
            bean.setLatitude(deviceLatitude + "");
            bean.setLongitude(deviceLongitude + "");
            bean.setCrdt(currentTime);
            bean.setCrby(user);
            bean.setTallytype("NLT");
            bean.setVehicleLatitude(vehicleLatitude + "");
            bean.setVehicleLongitude(vehicleLongitude + "");
            commonMethods.saveLatLong(bean);
        }
    }


    /**
     * Resets the flag and starts the server cancel check. The follow-up, checkTallyStatus and then
     * the confirmation popup, runs in the callback when the response arrives.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo, String tallyId, final String barcode, final String user) {
        isCancelled = false;
        retroFitApiCaller.callNLTCancelCheckApi(tallyNo, tallyId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric result) {
                CancelStatus cs = (CancelStatus) result.getGen();
                isCancelled = checkTallyStatus(cs, user, barcode, tallyNo);
            }
        });
        return isCancelled;
    }

    public boolean checkTallyStatus(CancelStatus cs, String user, String barcode, String tallyNo) {
        isCancelled = false;
        // The tally must still be assigned to the scanning user; otherwise a reassignment message
        // names the current user and nothing is saved.
        if (cs.getUser().equalsIgnoreCase(user)) {
            // Only a success result with status "91" counts as cancelled; any other result or
            // status lets the first scan go ahead to the confirmation popup.
            if (cs.getResult().equalsIgnoreCase("success") && cs.getStatus().equalsIgnoreCase("91")) {
                isCancelled = true;
            } else {
                isCancelled = false;
            }
            startScanConfirmation(isCancelled, barcode, tallyNo, user);
        } else {
            commonMethods.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + cs.getUser());
        }

        return isCancelled;
    }

    public void startScanConfirmation(boolean isCancelled, String barcode, String tallyNo, String user) {


        if (isCancelled) {
            // A cancelled tally shows a message that redirects to the home screen, and the scan is
            // not saved.
            commonMethods.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyNo + ")");
        } else {
            startScanPopup(barcode, tallyNo, scanType, user, tally_id, "NLT", branchId);
        }

    }

    /**
     * Asks the user to confirm the start of the tally. Yes sends the start confirmation to the
     * server and hands its response to checkStartConfirmationResponse; Cancel only closes the
     * dialog, so the first package stays unsaved until it is scanned again.
     */
    public void startScanPopup(final String barcode, final String tally, final String scanType, final String user, final String tallyId, final String type, final String branchId) {
        final SuccessRes res = new SuccessRes();
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN)
                    .setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    new ScanConfirmation(ctx).callService2(tallyId, "", type, branchId, new DataCallbackVolley() {
                        @Override
                        public void onSuccess(String result) {
                            checkStartConfirmationResponse(result, barcode, tally, user);
                        }
                    });

                }
            }).setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void checkStartConfirmationResponse(String result, String barCode, String tallyNo, String user) {
        // An empty response is treated as success, so the package is saved and the list reloaded;
        // any other text is shown as an error and nothing is saved.
        if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("")) {
            saveDataToDevice(barCode, tallyNo, user);
            loadAdapter();
        } else {
            commonMethods.showMessage("Problem to save tally start confirmation status to propel due to : " + result);
        }
    }


    /**
     * Requests the tally's packages for this branch, tally and user; when the download callback
     * fires, the list and count are rebuilt from local storage whatever status text it returned.
     */
    public void callWebserviceApi() {
        try {
            NLTPkgsRequest pkgsRequest = new NLTPkgsRequest();
            pkgsRequest.setBranch(branchId);
            pkgsRequest.setTally(tallyNum);
            pkgsRequest.setUser(userId);

            loadingScanWorkflow.downloadNLTApiCall(pkgsRequest, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric result) {
                    String status = (String) result.getGen();
                    loadAdapter();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a fresh device position. If it fails, a toast shows the error and the last known
     * coordinates stay in place.
     */
    public void refreshLatLong() {
        try {
            LocationManagerDemo locationManagerDemo = new LocationManagerDemo(ctx);
            deviceLatitude = locationManagerDemo.getLatitude();
            deviceLongitude = locationManagerDemo.getLongitude();
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Same success handling as the callback in callVehicleLatLangApi, except that a non-success
     * result leaves isGpsVehicle and the coordinates unchanged.
     */
    public void checkVehicleGpsData(VehicleGPSData gpsData) {
        if (gpsData != null) {
            if ("success".equalsIgnoreCase(gpsData.getResult())) {
                vehicleLatitude = Double.parseDouble(gpsData.getLatitude());
                vehicleLongitude = Double.parseDouble(gpsData.getLongitude());
                isGpsVehicle = true;
            }
        } else {
            commonMethods.showToast("Unable to get vehicle gps details");
        }
    }

    /**
     * Fetches vehicle details with a plain HTTP GET for the current vehicle number in the
     * background, then parses the response on the UI thread through gpsRetrofitApi, which must
     * already exist. The progress bar is shown before the request and hidden after it.
     */
    public class VehicleGpsTask extends AsyncTask {
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commonMethods.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpServiceCall httpServiceCall = new HttpServiceCall();
            data = httpServiceCall.callGetApi("https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_VTS_API_KEY&vehicleNumber=" + vehicleNum);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            commonMethods.stopProgressBar();
            VehicleGPSData gpsData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(gpsData);
        }
    }


}
