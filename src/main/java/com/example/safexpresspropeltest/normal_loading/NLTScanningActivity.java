/*
 * Drives barcode scanning of packages onto a tally. On create it reads the tally, vehicle, branch
 * and user from the default shared preferences, downloads the tally's packages when none are
 * stored for this tally and user, and shows a scanned/available count. A scanner class is chosen
 * from the device model, started and stopped with the activity's resume and pause, and triggered
 * by the hardware scan keys. Each decoded code passes through barcodeValidation, then through a
 * distance check against the vehicle's position when branch and vehicle GPS are both enabled, and
 * finally through saveScannedPackage, which rejects invalid or duplicate codes. The first package
 * of an empty list triggers a remote cancel-status check before the scan is confirmed, and the
 * list and count are rebuilt after each save attempt.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.content.Context;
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
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NLTScanningActivity extends Activity implements BarcodeListener {

    private Context ctx=null;
    private TextView text_tally;
    private TextView text_vehicle;
    private ListView listview;
    private LoadingScanAdapter scanAdapter;
    private SimpleDateFormat df;
    private Calendar calendar;
    private EditText edt;
    private TextView date;
    private TextView textcount;
    /**
     * count is the number of scanned packages and total the number of available packages for this
     * tally and user. countScanPackages rereads both from storage and shows them as count/total.
     */
    private int total=0,count=0;
    /**
     * Set to "S" on every code that passes the digits check, then passed on to verification and
     * confirmation.
     */
    private String scanType ="";
    private String tally_id;
    private String tallyNo, vehicleNo, branchId,userId;
    /**
     * loadAdapter replaces this list rather than filling it. A size of zero marks the tally's
     * first scan, which routes that scan through the cancel-status check.
     */
    private ArrayList<LoadingScanItem> mydata = new ArrayList<>();
    private String formattedDate;
    private String tallyType = "";
    private Button nextBtn, trackBtn;
    private CommonMethods cm = null;
    private LoadingScanWorkflow lsw = null;
    private SharedPreferences sp = null;
    /**
     * At most one of these flags is set, in initScannerDevice. If both are false the model was not
     * recognised, and the scan start and stop methods do nothing.
     */
    private boolean isC72Device,isC4050Device;
    private C4050ScannerDevice c4050Device;
    private boolean isCancelled = false;
    private C72_C72E_V11_ScannerDevice c72Device;
    private String wbLength = "";
    private String pkgsLength = "";
    /**
     * Both must be true for a scan to go through the distance check. isGpsBranch comes from
     * preferences, and isGpsVehicle is set only after the vehicle position lookup returns
     * "success".
     */
    private boolean isGpsBranch,isGpsVehicle;
    /**
     * The vehicle coordinates come from checkVehicleGpsData and the device coordinates from
     * refreshLatLong. The device pair stays null until a position is read, and a null pair blocks
     * the GPS save path.
     */
    private Double vehicleLatitude;
    private Double vehicleLongitude;
    private Double deviceLatitude;
    private Double deviceLongitude;
    private GPSTracker gpsTracker;
    /**
     * gpsRadius is the limit the distance API result is compared with. distanceCounter counts
     * consecutive out-of-radius scans.
     */
    private int gpsRadius;
    private int gpsInterval, distanceCounter;
    private HeaderNavigation headerNavigation;
    private GpsRetrofitApi gpsRetrofitApi;
    private String deviceName, deviceModel;
    private int deviceOSVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nltscanning);
        // Order matters here: the preferences and helper objects must exist before initLayout,
        // which reads preferences and may start the package download and the GPS lookup.
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);

            lsw = new LoadingScanWorkflow(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            sp = PreferenceManager.getDefaultSharedPreferences(this);
            initLayout();

            edt = (EditText) findViewById(R.id.ltEditText);
            // The edit box only echoes scanned codes, because typing into it is disabled.
            edt.setEnabled(false);

            trackBtn = (Button)findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LoadingHelpWorkflow tr = new LoadingHelpWorkflow(ctx);
                    // Opens the help popup for this tally, tagged with the "NLT" type.
                    tr.showHelpPopup(tallyNo,userId,"NLT",tally_id);
                }
            });

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    callNextActivity();
                }
            });

            // Battery reporting runs after initLayout, so tallyNo has already been loaded from
            // preferences when it is passed on.
            runInSeperateThread();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreate, which already runs on the UI thread, so runOnUiThread runs the
     * runnable at once. The scanner object therefore exists before onResume tries to start it.
     */
    public void runInSeperateThread(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                cm.deviceChargeInfo();
                cm.saveBatteryStatus(tallyNo);
                initScannerDevice();


            }
        });
    }


    /**
     * Chooses the scanner class by case-insensitive model name: four models map to the C72 class
     * and three to the C4050 class. Any other model leaves both device fields null and both flags
     * false.
     */
    public void initScannerDevice(){
        try{

            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();

            if(deviceModel.equalsIgnoreCase("hhg") ||
                    deviceModel.equalsIgnoreCase("C72") || deviceModel.equalsIgnoreCase("C76") ||
                    deviceModel.equalsIgnoreCase("c72e")){

                // Passes this activity as the BarcodeListener, so decoded codes arrive in
                // getBarcode.
                c72Device = new C72_C72E_V11_ScannerDevice(ctx,this);
                isC72Device = true;

            }

            else if( deviceModel.equalsIgnoreCase("C4050") ||
                    deviceModel.equalsIgnoreCase("C4050-Q4") ||
                    deviceModel.equalsIgnoreCase("C4000")){

                c4050Device = new C4050ScannerDevice(ctx,this);
                isC4050Device = true;

            }
        }
        catch (Exception e){

            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    /**
     * Reinitialises the chosen scanner on every resume. The null checks cover models with no
     * scanner and a constructor that threw.
     */
    public void startTheScanEngine(){
        if(isC4050Device && c4050Device != null){
            //re-init the context
            c4050Device.initChainwayC4050Context();
        }

        else if(isC72Device && c72Device != null){
            c72Device.init_HHG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    /**
     * Releases the scanner while the activity is paused, and startTheScanEngine sets it up again
     * on resume.
     */
    public void stopTheScanEngine(){
        if(isC4050Device && c4050Device != null){
            c4050Device.onPause();
        }

        else if(isC72Device && c72Device != null){
            c72Device.close();
        }
    }


    /**
     * Checks only the flag, which is safe because each flag is set only after its device object
     * has been constructed.
     */
    public void startScanning(){
        try{

            if(isC72Device){
                c72Device.start();
            }

            else if(isC4050Device){
                c4050Device.startScann();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called when a trigger key is released, pairing each start with one stop.
     */
    public void stopScanning(){
        try{

            if(isC72Device){
                c72Device.stop();
            }

            else if(isC4050Device){
                c4050Device.onPause();
                c4050Device.stopScan();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Called by the scanner with each decode. A null or empty result, or "fail" in any case, only
     * plays the mismatch sound. For example, "FAIL" is rejected, while "00123" goes on to
     * barcodeValidation.
     */
    @Override
    public void getBarcode(String code) {
        if (code != null && code.length() > 0 && !code.equalsIgnoreCase("fail")) {
            edt.setText(code);
            barcodeValidation(code);

        }

        else{
            cm.playPacketMismatchSound();
        }
    }

    /**
     * Pressing any of the listed key codes or Enter starts a scan. Repeats from a held key have a
     * repeat count above zero and fall through to default handling, so a long press starts only
     * one scan.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //handle physical button
        switch (keyCode) {
            case 139:
            case KeyEvent.KEYCODE_ENTER:
            case 280:
            case 293:
                if (event.getRepeatCount() == 0) {

                    startScanning();
                    return true;
                }

                return super.onKeyDown(keyCode, event);

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Releasing the same keys stops the scan. Keys outside the list keep their default behaviour.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 139:
            case KeyEvent.KEYCODE_ENTER:
            case 280:
            case 293:

                if (event.getRepeatCount() == 0) {
                    stopScanning();
                    return true;
                }

                return super.onKeyUp(keyCode, event);

            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Codes that fail the digits check get the sound, the echo and a toast. Codes that pass go
     * through the GPS distance check only when branch and vehicle GPS are both enabled, and
     * otherwise straight to saving.
     */
    public void barcodeValidation(String barCode){
        if(BasicValidation.digitsValidation(barCode)){
            if(barCode != null){

                scanType = "S";
                edt.setText(barCode);

                // The single & evaluates both booleans. Because both are plain fields, the result
                // is the same as with &&.
                if(isGpsBranch & isGpsVehicle) {

                    checkGpsValidation(barCode);
                } else{

                    saveScannedPackage(barCode,tallyNo,userId);
                }
            } else{
                cm.playPacketMismatchSound();
                edt.setText(barCode);
            }

        } else{
            cm.playPacketMismatchSound();
            edt.setText(barCode);
            cm.showToast(AppMessages.WRONG_PKGS);
        }
    }

    /**
     * Loads the session values stored under the *_ult preference keys, which default to empty
     * strings, then fills the header and decides whether packages must be downloaded.
     */
    public void initLayout() {

        try {
            calendar = Calendar.getInstance();
            // Uses a 12-hour clock with an AM/PM marker. The date is taken once here and is not
            // refreshed later.
            df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = df.format(calendar.getTime());
            tallyNo = sp.getString("tallyNum_ult", "");
            vehicleNo = sp.getString("vehicleNum_ult", "");
            branchId = sp.getString("Branch_ult", "");
            userId = sp.getString("userId_ult", "");
            tally_id = sp.getString("tally_id_ult", "");
            tallyType = sp.getString("mark_ult", "");


            text_tally = (TextView) findViewById(R.id.textViewtally);
            text_vehicle = (TextView) findViewById(R.id.textViewveh);
            date = (TextView) findViewById(R.id.time_date);

            textcount = (TextView) findViewById(R.id.textViewnum);

            listview = (ListView) findViewById(R.id.listViewloadingscan);

            date.setText(formattedDate);
            text_tally.setText("Tally# : " + tallyNo);
            text_vehicle.setText("Vehicle# : " + vehicleNo);

            // Downloads only when no scan packets are stored for this tally and user. Without a
            // network the method shows a message, and the list is built from whatever is stored.
            if(!lsw.isScanPacketAvailable_LT(tallyNo, userId)){
                if(CheckNetworkConnection.isNetworkAvailable(ctx)) {

                    callWebserviceApi();
                }

                else{
                    cm.showMessage("No internet connection found");
                }
            }

            // Starts the vehicle GPS lookup early so the position can be ready before the first
            // scan. loadAdapter then shows the stored packages.
            isGpsEnableBranch(vehicleNo);

            loadAdapter();

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Takes a View, which is the shape of a click handler. It always starts a fresh download,
     * whether or not packages are already stored.
     */
    public void reloadTallyPackets(View view){

        try{
            callWebserviceApi();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces mydata with the stored scanned-package list for this tally and user. A new adapter
     * is set only when that list is non-empty, and the count is refreshed either way.
     */
    public void loadAdapter() {
        try {

            mydata.clear();
            mydata = lsw.getScannedPackages(tallyNo, userId);
            if(mydata.size() > 0) {
                scanAdapter = new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan, mydata, userId);
                listview.setAdapter(scanAdapter);

            }

            countScanPackages();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }

    }

    /**
     * Shows, for example, "3/10" when 3 of 10 available packets for this tally and user are
     * scanned. Any exception is shown as a message instead.
     */
    public void countScanPackages(){
        try{

            count = lsw.countScanPacket_LT(tallyNo, userId);
            total = lsw.countAvailableScanPacket(tallyNo, userId);
            textcount.setText(count+"/"+total);
        }
        catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    /**
     * Passes only the tally, tally id, branch and user to AddManifiest as intent extras.
     */
    public void callNextActivity() {
      try{

          Intent intent = new Intent(ctx,AddManifiest.class);

          intent.putExtra("tally",tallyNo);
          intent.putExtra("tally_id", tally_id);
          intent.putExtra("branch_id",branchId);
          intent.putExtra("user_id",userId);

          startActivity(intent);
      }
      catch (Exception e){
          e.printStackTrace();
      }

    }

    /**
     * Reads the branch GPS settings, which default to off and 0. The vehicle lookup starts only
     * for GPS branches, so otherwise isGpsVehicle stays false and scans skip the distance check.
     */
    public void isGpsEnableBranch(String vehicleNumber){
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);
        gpsInterval = sp.getInt("gpsinterval", 0);
        if(isGpsBranch){

            callVehicleLatLangApi(vehicleNumber);
        }
    }

    /**
     * Fetches vehicle details over HTTP in doInBackground, with a progress bar shown from
     * pre-execute to post-execute. The raw response is parsed in onPostExecute and handed to
     * checkVehicleGpsData.
     */
    public class VehicleGpsTask extends AsyncTask{
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The vehicle number comes from the vehicleNo field, not from the argument given to
            // callVehicleLatLangApi.
            data = new HttpServiceCall().callGetApi("https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber="+vehicleNo);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();

            VehicleGPSData vehicleData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleData);
        }
    }

    /**
     * Creates a new task for each call, because an AsyncTask instance can be executed only once.
     */
    public void callVehicleLatLangApi(String vehicle){
        new VehicleGpsTask().execute();
    }

    /**
     * Reads the device position, then asks the distance API for the distance to the stored vehicle
     * position and saves the package from the callback. The edit box is cleared at the end whether
     * or not a request was sent.
     */
    public void checkGpsValidation(final String barcode){

        try{
            refreshLatLong();

            if(deviceLatitude != null && deviceLongitude != null) {

                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude,
                        vehicleLatitude, vehicleLongitude, new DataCallback() {
                            @Override
                            public void onSuccess(DataGeneric result) {
                                // The result is compared with gpsRadius. For example, 120 against
                                // a radius of 100 counts as out of range and raises the counter.
                                int distance = (int) result.getGen();

                                // distanceCounter counts consecutive out-of-radius scans. Six in a
                                // row are still saved (counter 0 to 5). From the seventh on,
                                // out-of-radius scans are refused until a scan within range
                                // resets the counter.
                                if (distanceCounter <= 5 || distance <= gpsRadius) {
                                    if (distance <= gpsRadius) {

                                        distanceCounter = 0;
                                        saveScannedPackage(barcode, tallyNo, userId);

                                    } else {

                                        distanceCounter++;
                                        saveScannedPackage(barcode, tallyNo, userId);
                                    }
                                } else {
                                    // Past the allowance the package is not saved, and a message
                                    // shows both positions and the distance.
                                    cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,
                                            deviceLatitude, deviceLongitude, distance));
                                }
                            }
                        });
            }else{

                // Without a device fix the scan is dropped, and one more position read is made so
                // the next scan may have one.
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }

            edt.setText("");
        }
        catch (Exception e){
            cm.showToast(e.toString());
        }

    }

    /**
     * Vehicle coordinates are stored and isGpsVehicle is set only when the result is "success" in
     * any case. Any other result keeps the GPS check off with no message, while a null object
     * shows a toast.
     */
    public void checkVehicleGpsData(VehicleGPSData data){
        if(data != null){

            String result = data.getResult();

            if("success".equalsIgnoreCase(result)) {

                vehicleLatitude = Double.parseDouble(data.getLatitude());
                vehicleLongitude = Double.parseDouble(data.getLongitude());
                isGpsVehicle = true;
            }
        }

        else{
            cm.showToast("Unable to get vehicle gps details");
        }
    }

    /**
     * Takes a fresh position on each call. If an exception is thrown before the assignments, the
     * previous coordinates stay in place.
     */
    public void refreshLatLong(){
        try{

            LocationManagerDemo dv = new LocationManagerDemo(ctx);
            deviceLatitude = dv.getLatitude();
            deviceLongitude = dv.getLongitude();

        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }

    /**
     * Saves only when both the package check and the all-digits check pass. A code already saved
     * for this tally and user is reported as a duplicate with a sound and is not saved again. The
     * parameters shadow the fields of the same names.
     */
    public void saveScannedPackage(String barCode, String tallyNo, String userId)
    {
        try {

            boolean packetValidation = BasicValidation.packageValidation(barCode, ctx);
            boolean isAllDigits = BasicValidation.digitsValidation(barCode);
            boolean isAlreadySaved = lsw.isAlreadySaved(barCode, tallyNo, userId);
            if (packetValidation && isAllDigits) {
                if ( isAlreadySaved ) {
                    cm.customToast("", AppMessages.DUPLICATE);
                    cm.playPacketMismatchSound();
                } else {

                    // An empty list means this is the tally's first scan, so the remote
                    // cancel-status check runs first and confirms the scan from its callback.
                    // Later scans are verified directly without that check.
                    if (mydata.size() == 0) {
                        isTallyAlreadyCancelled(this.tallyNo, tally_id, barCode, userId);
                    } else {

                        lsw.varifyScannedPacket(barCode, tallyNo, scanType, userId);
                    }
                }
                // Runs after both new and duplicate scans, so the list and count are refreshed
                // each time.
                loadAdapter();
                edt.setText("");

            } else {

                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
        }
        catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    //Check the tally is already cancelled or not( Network Call)
    public boolean isTallyAlreadyCancelled(final String tally, final String tally_id, final String packetNo, final String userId){

        try{

            // The response is parsed into CancelStatus. The scan continues only when the returned
            // user matches this user, and a "success" result with status "91" sets isCancelled. A
            // different user gets the reassignment message, and the scan is not confirmed.
            VolleyServiceCall vsc = new VolleyServiceCall(ctx);
            vsc.callNLTCheckStatusApi(tally, tally_id, new DataCallbackVolley() {

                @Override
                public void onSuccess(String result) {

                    Gson gson = new Gson();
                    CancelStatus cs = gson.fromJson(result, CancelStatus.class);

                    if (cs.getUser().equalsIgnoreCase(userId)) {

                        if (cs.getResult().equalsIgnoreCase("success") && cs.getStatus().equalsIgnoreCase("91")) {
                            isCancelled = true;

                        } else {

                            isCancelled = false;
                        }

                        startScanconfirmation(isCancelled, packetNo, tally, userId);

                    } else {
                        cm.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + cs.getUser());
                    }

                }

            });

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return isCancelled;
    }

    /**
     * A cancelled tally shows a message that redirects home. Otherwise the scan is confirmed with
     * the "NLT" type tag, the tally id and the branch.
     */
    public void startScanconfirmation(boolean isCancelled,String packetNo,String tally, String user){

        if(isCancelled){
            cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED+"("+tally+")");
        }

        else {
            lsw.startScanConfirmation(packetNo,tally,scanType,user, tally_id,"NLT",branchId);
        }
    }

    /**
     * Builds the request from branch, tally and user. When the download callback runs, the list
     * and count are reloaded.
     */
    public void callWebserviceApi(){
        try {

            NLTPkgsRequest request = new NLTPkgsRequest();
            request.setBranch(branchId);
            request.setTally(tallyNo);
            request.setUser(userId);
            lsw.downloadNLTApiCall(request, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric result) {
                    String msg = (String) result.getGen();
                    loadAdapter();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

}
