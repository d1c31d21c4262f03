/*
 * Drives a handheld barcode-scanning screen for NLT loading of one tally. It reads tally, vehicle,
 * branch and user details from shared preferences, downloads the tally's packages when none are
 * stored locally, and lists the scanned packages with a scanned/total count. Hardware scans start
 * from activity key events or a key-down broadcast; both call ScanBarcode, whose callback
 * validates the decoded text and passes it either to a GPS distance check or straight to saving.
 * The first save for a tally goes through a server cancel-status check before it is confirmed,
 * while later saves are verified directly through LoadingScanWorkflow. The scanner is opened on a
 * background task during onCreate and released in onDestroy.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import com.example.safexpresspropeltest.common_logic.LoadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.http_service.VolleyServiceCall;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.normal_loading.AddManifiest;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class HHG_C72_NLTLoadingActivity extends Activity {

    /**
     * Set to this activity in onCreate and handed to helpers, dialogs and network calls.
     */
    private Context ctx = null;
    /**
     * Refreshed by countScanPackages: total is the number of packages available for this tally and
     * user, count the number already scanned.
     */
    private int total = 0;
    private int count = 0;
    /**
     * scanType is set to "S" on each accepted hardware decode and passed on to the workflow's
     * verify and confirm calls.
     */
    private String scanType = "",branchId;
    private EditText edt;
    /**
     * Replaced by loadAdapter on every refresh; when it is empty, the next save is treated as the
     * tally's first and goes through the cancel-status check.
     */
    private  ArrayList<LoadingScanItem> mydata = new ArrayList<>();
    private String tallyNum,vehicleNum,tallyType = "",tally_id,userId;
    private CommonMethods cm = null;
    private LoadingScanWorkflow lsw = null;
    private SharedPreferences sp = null;
    /**
     * isCancelled holds the last cancel-status result; GPS validation runs only when both the
     * branch flag from preferences and the vehicle flag, set once vehicle coordinates are parsed,
     * are true.
     */
    private boolean isCancelled = false,isGpsBranch,isGpsVehicle;
    private String wbLength = "",pkgsLength = "";
    /**
     * gpsRadius is compared with the distance returned by the distance API, and distanceCounter
     * counts consecutive out-of-radius scans.
     */
    private int gpsRadius,distanceCounter,gpsInterval;

    private LoadingScanAdapter loadingAdapter;
    private ListView listview;
    private TextView date,textcount,text_tally,text_vehicle;
    private Button nextBtn,trackBtn;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private String formattedDate;
    private GPSTracker gpsTracker;
    /**
     * Device coordinates are re-read on every GPS check; vehicle coordinates are set only by a
     * successful vehicle lookup and stay null otherwise.
     */
    private Double deviceLatitude,deviceLongitude,vehicleLatitude,vehicleLongitude;
    private GpsRetrofitApi gpsRetrofitApi;
    private HeaderNavigation headerNavigation;

    /*********** PROSCAN SDK FIELDS *************/
    private String TAG = "MainActivity";
    /**
     * Last decoded scan text, reset to "" before each decode.
     */
    private String barCode = "";
    /**
     * Obtained in init_HHG, opened by InitTask and closed in onDestroy.
     */
    private Barcode2DWithSoft barcode2DWithSoft = null;
    private HomeKeyEventBroadCastReceiver receiver;
    /**
     * Charset name used to turn decoded bytes into a String; an unsupported name makes the
     * conversion throw UnsupportedEncodingException.
     */
    private String seldata = "ASCII";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_scan);
        try{
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);
            lsw = new LoadingScanWorkflow(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            // sp must be assigned before init(), which reads the tally, vehicle, branch and user
            // keys and the GPS settings from it.
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            init();
            /********* PROSCAN SDK INITIALIZE ***********/
            init_HHG();
            edt = (EditText)findViewById(R.id.ltEditText);
            // Disabled so the field only shows what the scan callback writes into it.
            edt.setEnabled(false);
            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help popup is opened for the current tally, user and tally id with the
                    // "NLT" mode.
                    LoadingHelpWorkflow lh = new LoadingHelpWorkflow(ctx);
                    lh.showHelpPopup(tallyNum, userId,"NLT", tally_id);
                }
            });
            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    callNextActivity();
                }
            });
            /*
             * Track device Battery charge low status
             * */
            cm.deviceChargeInfo();
            /*Track battery status */
            cm.saveBatteryStatus(tallyNum);
        }catch(Exception e){
            // Any setup failure is only printed, leaving the screen with whatever parts were
            // initialised before it.
            e.printStackTrace();
        }
    }


    /******** PROSCAN SDK IMPLEMENTATION *****************/
    public void init_HHG() {
        try {
            // The receiver is registered alongside the key handlers, so a scan can also start from
            // the scanner key broadcast.
            barcode2DWithSoft = Barcode2DWithSoft.getInstance();
            receiver = new HomeKeyEventBroadCastReceiver();
            registerReceiver(receiver,new IntentFilter("com.rscja.android.KEY_DOWN"));

            // Opening the scanner runs off the main thread; the scan callback is attached later,
            // in ScanBarcode.
            new InitTask().execute();
        }catch(Exception e)
        {

            // Shown as a toast; by this point the receiver may already be registered and is still
            // released in onDestroy.
            cm.showToast(e.toString());
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {

        Log.i(TAG, "onDestroy");
        // Any running scan is stopped before the scanner is closed; both steps are skipped if no
        // instance was obtained.
        if(barcode2DWithSoft != null)
        {
            barcode2DWithSoft.stopScan();
            barcode2DWithSoft.close();
        }
        // Unregistered only when init_HHG got far enough to create it, matching the
        // registerReceiver call there.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context arg0, Intent intent)
        {
            String action = intent.getAction();
            // Only the scanner key-down action is handled, and only when the key code is 280 or
            // Enter does it start a scan.
            if(action.equals("com.rscja.android.KEY_DOWN"))
            {
                int keyCode = intent.getIntExtra("Keycode",0);
                boolean keyDown = intent.getBooleanExtra("Pressed",false);
                if(keyCode == 280 || keyCode == KeyEvent.KEYCODE_ENTER)
                {
                    ScanBarcode();
                }
            }

        }

    }

    /**
     * Shows a spinner while the scanner opens in the background, then reports the outcome as a
     * toast.
     */
    public class InitTask extends AsyncTask<String ,Integer,Boolean>
    {

        boolean result = false;
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {
            // With no scanner instance, result stays false and the "fail" toast is shown.
            if(barcode2DWithSoft!=null)
            {
                result = barcode2DWithSoft.open(HHG_C72_NLTLoadingActivity.this);
                Log.i(TAG, "open=" + result);
            }
            return result;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Scanner parameters are written only after a successful open.
            if(result)
            {
                // Scanner configuration parameters
                barcode2DWithSoft.setParameter(6, 1);
                barcode2DWithSoft.setParameter(22, 0);
                barcode2DWithSoft.setParameter(23, 55);
                barcode2DWithSoft.setParameter(402, 1);
                Toast.makeText(HHG_C72_NLTLoadingActivity.this, "Success", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(HHG_C72_NLTLoadingActivity.this, "fail", Toast.LENGTH_SHORT).show();
            }
            // The dialog created in onPreExecute is dismissed on both the success and failure
            // paths.
            mypDialog.cancel();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(HHG_C72_NLTLoadingActivity.this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();

        }

    }

    void vibrateDevice()
    {
        Vibrator vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        // A 100 ms vibration is the feedback for a decode that passes the digits check.
        vibrator.vibrate(100);
    }

    /**
     * Starts a scan when a scanner key is pressed
     */
    private void ScanBarcode()
    {

        if(barcode2DWithSoft!=null)
        {

            Log.i(TAG, "ScanBarcode");
            // Each call starts a scan and registers ScanBack as the receiver of its result.
            barcode2DWithSoft.scan();
            barcode2DWithSoft.setScanCallback(ScanBack);
        }

    }

    public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {

        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            // A length below 1 carries no data: -1 means cancelled, 0 means timed out, and any
            // other negative value is only logged.
            if(length < 1){
                if(length == -1){
                    edt.setText("Scan cancel");
                }
                else if(length == 0){
                    edt.setText("Scan TimeOut");
                }
                else{
                    Log.i(TAG, "Scan fail");
                }
            }
            else {
                barCode = "";
                try {
                    // Only the first length bytes are converted, using the seldata charset.
                    barCode = new String(bytes,0, length, seldata);

                    // Text that fails the digits check plays the mismatch sound and shows
                    // WRONG_PKGS without saving.
                    if(BasicValidation.digitsValidation(barCode)) {
                        vibrateDevice();
                        if (barCode != null) {
                            scanType = "S";
                            edt.setText(barCode);
                            // Both flags must be true for the distance check; the single &
                            // evaluates both operands but gives the same result as && here.
                            if (isGpsBranch & isGpsVehicle) {
                                checkGpsValidation(barCode);
                            } else {
                                saveScannedPackage(barCode, tallyNum, userId);
                            }

                        } else {
                            cm.playPacketMismatchSound();
                            edt.setText(barCode);
                        }
                    }else{
                        cm.playPacketMismatchSound();
                        edt.setText(barCode);
                        cm.showToast(AppMessages.WRONG_PKGS);
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Runs after every callback, so any status text written above is replaced with an
            // empty field straight away.
            edt.setText("");
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // These key codes or Enter start a scan and consume the event; every other key falls
        // through to the default handling.
        if(keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 293 || keyCode == 280)
        {
            // A repeat count of 0 means only the first press starts a scan, not the auto-repeat
            // events produced while the key is held.
            if(event.getRepeatCount() == 0)
            {
                ScanBarcode();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        try
        {
            // Releasing key 139 stops the scan, so that key acts as a press-and-hold trigger.
            if(keyCode == 139)
            {
                if(event.getRepeatCount() == 0)
                {
                    barcode2DWithSoft.stopScan();
                    return true;
                }
            }
        }catch(Exception e)
        {
            // If no scanner was obtained, the NullPointerException from stopScan ends up here and
            // is shown as a toast.
            cm.showToast(e.toString());
        }

        return super.onKeyUp(keyCode, event);
    }




    /*
     * Screen Initialization
     */
    public void init() {
        try{
            calendar = Calendar.getInstance();
            // Formats the screen's date and time with a 12-hour clock and an AM/PM marker.
            dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = dateFormat.format(calendar.getTime());
            // The tally, vehicle, branch, user, tally id and mark values all come from "_ult" keys
            // and default to empty strings.
            tallyNum = sp.getString("tallyNum_ult", "");
            vehicleNum = sp.getString("vehicleNum_ult", "");
            branchId = sp.getString("Branch_ult", "");
            userId = sp.getString("userId_ult", "");
            tally_id = sp.getString("tally_id_ult", "");
            tallyType = sp.getString("mark_ult","");
            text_tally = (TextView) findViewById(R.id.textViewtally);
            text_vehicle = (TextView) findViewById(R.id.textViewveh);
            date = (TextView) findViewById(R.id.time_date);
            textcount =  (TextView) findViewById(R.id.textViewnum);
            listview =  (ListView) findViewById(R.id.listViewloadingscan);
            date.setText(formattedDate);
            text_tally.setText("Tally# : "+tallyNum);
            text_vehicle.setText("Vehicle# : "+vehicleNum);

            // Packages are downloaded only when none are stored locally for this tally and user;
            // offline, a message is shown and the screen carries on with local data.
            if(!lsw.isScanPacketAvailable_LT(tallyNum,userId)){
                if(CheckNetworkConnection.isNetworkAvailable(ctx)) {
                    callWebserviceApi();
                }else{
                    cm.showMessage("No internet connection found");
                }
            }

            // The vehicle lookup this may start is asynchronous, so scans made before it finishes
            // skip the GPS check because isGpsVehicle is still false.
            isGpsEnableBranch(vehicleNum);
            loadAdapter();
        }catch(Exception e){
           e.printStackTrace();
        }
    }

    /********************************* Click Events Starts *************************************/
    public void reloadTallyPackets(View v){
        try{
            callWebserviceApi();
        }catch(Exception e){
            e.printStackTrace();
        }
    }



    /********************************* Click Events Ends ***************************************/

    /*
    * This method used for showing all the scanned package details inside the list view
     */
    public void loadAdapter(){
        try{
            mydata.clear();
            // The list is replaced with the workflow's stored scanned packages for this tally and
            // user.
            mydata = lsw.getScannedPackages(tallyNum,userId);
           // The adapter is replaced only when rows exist, so an empty result leaves the previous
           // adapter on screen.
           if(mydata.size() > 0){
               loadingAdapter = new LoadingScanAdapter(ctx,R.layout.row_listview_loadingscan, mydata,userId);
               listview.setAdapter(loadingAdapter);
           }
            /* Count the scanned packages */
            countScanPackages();
        }catch(Exception e){
            cm.showMessage(e.toString());
        }
    }

    /*
    *  This method is used for getting count of scanned packages and shows to TextView
     */
    public void countScanPackages(){
        try {
            count = lsw.countScanPacket_LT(tallyNum,userId);
            total = lsw.countAvailableScanPacket(tallyNum,userId);
            // For example, 3 scanned out of 10 available shows "3/10".
            textcount.setText(count+"/"+total);
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }


    /*
     * This method is used for redirecting to next scan manifest verify page(AddManifiest.java)
     */
    public void callNextActivity(){
        try{
            // The tally, tally id, branch and user are passed as extras; this activity is not
            // finished, so it stays on the back stack.
            Intent add = new Intent(ctx, AddManifiest.class);
            add.putExtra("tally", tallyNum);
            add.putExtra("tally_id", tally_id);
            add.putExtra("branch_id",branchId);
            add.putExtra("user_id",userId);
            startActivity(add);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /*
    * This method is used for checking GPS enable for current branch
     */
    public void isGpsEnableBranch(String vehicle){
        // The GPS flag defaults to false and the radius and interval default to 0 when they are
        // not stored.
        isGpsBranch = sp.getBoolean("isGpsBranch",false);
        gpsRadius = sp.getInt("gpsRadius",0);
        gpsInterval = sp.getInt("gpsinterval",0);
        if(isGpsBranch){
            callVehicleLatLangApi(vehicle);
        }
    }

    /*
    * This method is used for poulating vehicle latitude and longitude
    * */
    public void callVehicleLatLangApi(String vehicle){
       // The task builds its request from the vehicleNum field and applies the result through
       // checkVehicleGpsData.
       VehicleGpsTask gpsTask = new VehicleGpsTask();
       gpsTask.execute();
    }

    /*
    *This method is use for checkingn gps authentication
     */
    public void checkGpsValidation(final String barcode){
        try{
            // Device coordinates are re-read for every scan so that the distance uses the current
            // position.
            refreshLatLong();
            if(deviceLatitude != null && deviceLongitude != null){
                // The distance call is asynchronous, so the package is saved, or refused, only
                // when the response arrives.
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric response) {
                        // The returned distance is cast to int and compared with gpsRadius as is,
                        // in the same units.
                        int data = (int) response.getGen();

                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if(distanceCounter <= 5 || data <= gpsRadius) {
                            if (data <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode, tallyNum, userId);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(barcode, tallyNum, userId);
                            }
                        }else{
                            // An out-of-range scan after the allowed run is not saved; the message
                            // is built from both positions and the distance.
                            cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, data));
                        }
                    }
                });
            }else{
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }
            // This clears the field right after the request is sent, before the distance response
            // comes back.
            edt.setText("");
        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }

    /*
    * This method is used for performing checking for packageAvailability,validation and savaing the package to internal database
     */
    public void saveScannedPackage(String barcode,String tallyNo,String user){
        try{
            // All three checks run up front, so the duplicate lookup also runs for barcodes that
            // fail validation.
            boolean isPkgLengthValid = BasicValidation.packageValidation(barcode,ctx);
            boolean isValid = BasicValidation.digitsValidation(barcode);
            boolean isDuplicate = lsw.isAlreadySaved(barcode,tallyNo,user);
            // The barcode must pass both the package-length check and the digits check; otherwise
            // INVALIDPKGS is shown with the mismatch sound.
            if(isPkgLengthValid && isValid) {
                if (isDuplicate) {
                    cm.customToast("", AppMessages.DUPLICATE);
                    cm.playPacketMismatchSound();
                } else {
                    // An empty list means no package has been scanned yet for this tally, so the
                    // server cancel status is checked before the first confirmation; later scans
                    // are verified directly.
                    if(mydata.size() == 0){
                        isTallyAlreadyCancelled(tallyNum, tally_id,barcode,user);
                    }  else {
                        lsw.varifyScannedPacket(barcode, tallyNo, scanType,user);
                    }
                }
                // On the first-scan path, this reload runs before the cancel-status response
                // arrives and the package is confirmed.
                loadAdapter();
                edt.setText("");
            } else {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    /*
    * This method is used for checking cancel status through status api and calling startscaconfirmation method
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo, String tally_id, final String barcode, final String user) {
        try{
            VolleyServiceCall vsc = new VolleyServiceCall(ctx);
            vsc.callNLTCheckStatusApi(tallyNo, tally_id, new DataCallbackVolley() {
                @Override
                public void onSuccess(String response) {
                    // The Volley response is parsed into CancelStatus before any of its fields are
                    // read.
                    CancelStatus cs = new Gson().fromJson(response, CancelStatus.class);
                    // The scan is confirmed only if the tally's user on the server matches the
                    // current user, ignoring case; otherwise a reassignment message names the
                    // assigned user.
                    if(cs.getUser().equalsIgnoreCase(user)){
                        // The tally counts as cancelled only when the result is "success" and the
                        // status code is "91".
                        if (cs.getResult().equalsIgnoreCase("success") && cs.getStatus().equalsIgnoreCase("91")) {
                            isCancelled = true;
                        } else {
                            isCancelled = false;
                        }
                        startScanconfirmation(isCancelled, barcode, tallyNo, user);
                    }else{
                        cm.showMessage(AppMessages.REASIGN_MSG+" \n"+"Assigned to "+cs.getUser());
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
        // Returns the field as it stands when this method returns; the callback updates it once
        // the response arrives.
        return isCancelled;
    }


    /*
    * This method is used for checking cancel or scan packege based on that showing relevant details
     */
    public void startScanconfirmation(boolean flg,String barcode,String tallyNo,String user){
        if(flg){
            // A cancelled tally shows a message that redirects home, and the package is not saved.
            cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyNo + ")");
        } else{
            // The workflow confirms the scan with the tally id, the "NLT" mode and the branch.
            lsw.startScanConfirmation(barcode, tallyNo, scanType,user,tally_id,"NLT",branchId);
        }
    }


    /*
     *This method is use for calling the webservice for getting the packages from tally(on every load)
     */
    public void callWebserviceApi(){
        try{
            // The request carries the branch, tally and user read in init.
            NLTPkgsRequest request = new NLTPkgsRequest();
            request.setBranch(branchId);
            request.setTally(tallyNum);
            request.setUser(userId);
            lsw.downloadNLTApiCall(request, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric response) {
                    String status = (String)response.getGen();
                    // On any response, the list and count are reloaded from local storage.
                    loadAdapter();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /*
    * This method is used for checking vehicle GPS data
     */
    public void checkVehicleGpsData(VehicleGPSData data){
        if(data != null){
            // Only a "success" result sets the coordinates and isGpsVehicle; any other result
            // leaves the flag false without a message.
            if("success".equalsIgnoreCase(data.getResult())){
                // parseDouble throws on text that is not a number, and this method does not catch
                // it.
                vehicleLatitude = Double.parseDouble(data.getLatitude());
                vehicleLongitude = Double.parseDouble(data.getLongitude());
                isGpsVehicle = true;
            }
        }else{
            cm.showToast("Unable to get vehicle gps details");
        }
    }


    /**
     * Fetches vehicle details off the main thread while the shared progress bar is shown.
     */
    public class VehicleGpsTask extends AsyncTask{

        String data ="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpServiceCall call = new HttpServiceCall();
            // The GET request is built from the vehicleNum field, and the raw response body is
            // kept in data for onPostExecute.
            data = call.callGetApi("https://vehicle-tracking.example/services/itl/vehicle/" + "details?key=API_KEY_PLACEHOLDER&vehicleNumber="+ vehicleNum);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();
            // The response is parsed on the main thread after the progress bar is stopped.
            VehicleGPSData vehicledata = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicledata);
        }
    }


    public void refreshLatLong(){
        try{
            // A new location helper is created on each call; if it throws, a toast is shown and
            // the previous coordinates are kept.
            LocationManagerDemo locmanagemet = new LocationManagerDemo(ctx);
            deviceLatitude = locmanagemet.getLatitude();
            deviceLongitude = locmanagemet.getLongitude();
        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }



}
