/*
 * Runs a loading-scan screen on a device with a built-in scanner. Decoded barcodes arrive as
 * broadcasts and are checked for length and digits. When both the branch and the vehicle have GPS
 * data, each scan is also gated by the distance between the device and the vehicle. Passing scans
 * go to LoadingScanWorkflow for duplicate checks, cancellation checks and saving. Tally, vehicle,
 * branch and user values come from default shared preferences in init(), and the scanner, sound
 * and receiver live only between onResume and onPause.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.device.ScanManager;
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
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UrovoNLTLoadingActivity extends Activity{

    /**
     * Last decoded barcode text, rebuilt on every broadcast.
     */
    private String barcodeStr;
    private EditText editText;
    private TextView textcount;
    private TextView date,text_vehicle,text_tally;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private String formattedDate;
    private ListView listview;
    private Context ctx=null;
    private String userId,tallyNo,tally_id,vehicleNo,branchId;
    private int total=0;
    private int count=0;
    private LoadingScanAdapter adapter;
    private String scanType="";
    /**
     * Packets already scanned for this tally and user; whether it is empty decides if a scan first
     * goes through the server cancellation check.
     */
    private ArrayList<LoadingScanItem> mydata =new ArrayList<>();
    private String tallyType="";
    private Button nextBtn,trackBtn;

    private CommonMethods commonMethods=null;
    private LoadingScanWorkflow scanWorkflow=null;
    private SharedPreferences preferences=null;
    /**
     * Written inside an asynchronous callback, so it only reflects the server answer after that
     * callback has run.
     */
    private boolean isCancelled=false;
    private String wbLength="",pkgsLength="";

    private GpsRetrofitApi gpsRetrofitApi;
    private Double vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude;
    private HeaderNavigation headerNavigation;
    // variables to read barcode

    private ScanManager mScanManager;
    /**
     * Used as the receiver's action only when the scanner reports no action name of its own.
     */
    private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";   //default action
    private SoundPool soundpool = null;
    private int soundid;
    private boolean isScaning = false;
    private GPSTracker gpsTracker;
    /**
     * Counts consecutive scans made outside gpsRadius; an in-radius scan resets it to zero.
     */
    private int distanceCounter = 0;
    private int gpsInterval=0;
    private boolean isGpsBranch;
    private boolean isGpsVehicle;
    private int gpsRadius;
    private Vibrator mVibrator;


    /**
     * Receives each decoded barcode, gives sound and vibration feedback, then validates the text
     * before saving it; exceptions are only printed, so a failed scan leaves the screen unchanged.
     */
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                isScaning = false;
                soundpool.play(soundid, 1, 1, 0, 0, 1);
                mVibrator.vibrate(100);

                byte[] barocode = intent.getByteArrayExtra("barcode");
                int barocodelen = intent.getIntExtra("length", 0);
                byte temp = intent.getByteExtra("barcodeType", (byte)0);
                Log.i("debug", "----codetype--" + temp);
                // Only the first length bytes are used, decoded with the platform default charset;
                // a missing length extra of 0 yields an empty string.
                barcodeStr = new String(barocode, 0, barocodelen);
                editText.setText(barcodeStr);

                // Marks the packet as scanned; saveScannedPackage and the workflow calls read this
                // field rather than taking it as a parameter.
                scanType = "S";

                String pkgs = barcodeStr;

                // The scan length must equal one of the lengths listed in the stored pkgs_length
                // string; a 12-character scan passes when that string lists "12".
                if(BasicValidation.lengthValidation(pkgsLength, pkgs.length())){
                    if(BasicValidation.digitsValidation(pkgs)){
                        editText.setText(pkgs);
                        // GPS gating applies only when the branch allows it and the vehicle lookup
                        // succeeded; until VehicleGpsTask finishes, scans are saved without a
                        // distance check.
                        if(isGpsBranch && isGpsVehicle){
                            checkGpsValidation(pkgs);
                        }else{
                            saveScannedPackage(pkgs,tallyNo,userId);
                        }
                    }else{
                        commonMethods.playPacketMismatchSound();
                        editText.setText(pkgs);
                        commonMethods.showToast(AppMessages.WRONG_PKGS);
                    }
                }else{
                    commonMethods.playPacketMismatchSound();
                    editText.setText(pkgs);
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the loading screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.loading_scan);

        try {
            mVibrator = (Vibrator) getSystemService(UrovoNLTLoadingActivity.this.VIBRATOR_SERVICE);
            ctx = this;
            headerNavigation=new HeaderNavigation(ctx);
            gpsRetrofitApi=new GpsRetrofitApi(ctx);
            scanWorkflow=new LoadingScanWorkflow(this);

            commonMethods=new CommonMethods(this);
            // Allowed barcode lengths are read once here, so changes to the stored values need the
            // screen recreated.
            wbLength=commonMethods.getSpData("wb_length");
            pkgsLength=commonMethods.getSpData("pkgs_length");

            // preferences must be assigned before init(), which reads every tally field from it.
            preferences=PreferenceManager.getDefaultSharedPreferences(this);
            String latitude=preferences.getString("devicelatitude", "0");
            String longitude=preferences.getString("devicelongitude", "0");
            vehicleLatitude=Double.parseDouble(latitude);
            vehicleLongitude=Double.parseDouble(longitude);




            init();

            editText=(EditText)findViewById(R.id.ltEditText);

            // When manual keying is blocked, the field only shows scanned text and cannot be typed
            // into.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                editText.setEnabled(false);
            } else {
                editText.setEnabled(true);
            }



            trackBtn=(Button)findViewById(R.id.trackBtn);

            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LoadingHelpWorkflow(ctx).showHelpPopup(tallyNo,userId,"NLT",tally_id);
                }
            });

            nextBtn=(Button)findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNextActivity();
                }
            });

            // Runs after init() so that tallyNo is already loaded from preferences when the
            // battery status is saved.
            commonMethods.deviceChargeInfo();
            commonMethods.saveBatteryStatus(tallyNo);


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the tally context from preferences, fills the header views, downloads the tally
     * packets when none are stored locally, starts the GPS lookup and shows the list; it uses
     * commonMethods and scanWorkflow, so those must exist first.
     */
    public void init(){
        try {
            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = dateFormat.format(calendar.getTime());
            tallyNo=preferences.getString("tallyNum_ult", "");
            vehicleNo=preferences.getString("vehicleNum_ult", "");
            branchId=preferences.getString("Branch_ult", "");
            userId =preferences.getString("userId_ult", "");
            tally_id=preferences.getString("tally_id_ult","");
            tallyType=preferences.getString("mark_ult","");
            text_tally=(TextView)findViewById(R.id.textViewtally);
            text_vehicle=(TextView)findViewById(R.id.textViewveh);
            date=(TextView)findViewById(R.id.time_date);
            textcount=(TextView)findViewById(R.id.textViewnum);
            listview=(ListView)findViewById(R.id.listViewloadingscan);

            date.setText(formattedDate);
            text_tally.setText("Tally# : "+tallyNo);
            text_vehicle.setText("Vehicle# : "+vehicleNo);


            // When the local store has no packets for this tally and user, they are fetched from
            // the server, but only if a network is available.
            boolean isScanAvailable=scanWorkflow.isScanPacketAvailable_LT(tallyNo,userId);

            if(isScanAvailable==false){
                if(CheckNetworkConnection.isNetworkAvailable(ctx)){
                    callWebserviceApi();
                }else{
                    commonMethods.showMessage("No internet connection found");
                }
            }

            isGpsEnableBranch(vehicleNo);

            loadAdapter();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Takes a View so it can act as a click handler; unlike init() it calls the download without
     * checking the network first.
     */
    public void reloadTallyPackets(View view){
        try{
           callWebserviceApi();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Replaces mydata with a fresh list from the workflow; the adapter is only set when that list
     * has rows, while the counter is always refreshed.
     */
    public void loadAdapter(){
        try {
            mydata.clear();
            mydata=scanWorkflow.getScannedPackages(tallyNo,userId);
            if(mydata.size()>0){
                adapter=new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan,mydata,userId);
                listview.setAdapter(adapter);
            }
            countScanPackages();

        }catch(Exception e){
            commonMethods.showMessage(e.toString());
        }
    }

    public void countScanPackages(){
        try{
            count=scanWorkflow.countScanPacket_LT(tallyNo,userId);
            total=scanWorkflow.countAvailableScanPacket(tallyNo,userId);
            // Shows scanned over available packets, for example 3 scanned of 10 gives "3/10".
            textcount.setText(count+"/"+total);
        }catch (Exception e){
            commonMethods.showMessage(e.toString());
        }
    }


    public void callNextActivity(){
        try{
            Intent addManifiest=new Intent(ctx, AddManifiest.class);
            addManifiest.putExtra("tally", tallyNo);
            addManifiest.putExtra("tally_id", tally_id);
            addManifiest.putExtra("branch_id", branchId);
            addManifiest.putExtra("user_id", userId);
            startActivity(addManifiest);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    // ------------------------Gps logic------------------------//

    public void isGpsEnableBranch(String vehicle_no) {

        isGpsBranch = preferences.getBoolean("isGpsBranch",false);

        gpsRadius = preferences.getInt("gpsRadius",0);
        gpsInterval = preferences.getInt("gpsinterval",0);


        if (isGpsBranch) {
            callVehicleLatLangApi(vehicle_no);
        }

    }


    public void callVehicleLatLangApi(String vehicle_no) {
        new VehicleGpsTask().execute();

    }


    /**
     * Reads the current device location and asks the distance API how far the device is from the
     * vehicle; the scan is saved or rejected inside the asynchronous callback.
     */
    public void checkGpsValidation(final String barcode) {
        try{
            refreshLatLong();

            if(deviceLatitude!=null&&deviceLongitude!=null){
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric data) {
                        int kmDistance = (int) data.getGen();

                        // A scan inside gpsRadius always saves and resets the counter, and up to
                        // six consecutive scans outside it still save. Trace: the counter goes 0
                        // to 6 over those six scans, then the seventh distant scan sees 6 > 5 and
                        // only shows the distance message.
                        if (distanceCounter <= 5 || kmDistance <= gpsRadius) {

                            if (kmDistance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode,tallyNo,userId);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(barcode,tallyNo,userId);
                            }

                        } else {
                            commonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude,kmDistance));
                        }

                    }
                });
            }else{
                // Without a device location the scan is rejected; the location is re-read so the
                // next scan has a chance of succeeding.
                refreshLatLong();
                commonMethods.playPacketMismatchSound();
                commonMethods.showToast("Unable to get device gps location, please scan again");
            }

            // Cleared right away, before the asynchronous distance result arrives.
            editText.setText("");
        }catch (Exception e){
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Fetches the vehicle's details by vehicleNo over HTTP in the background and shows a progress
     * bar meanwhile. The raw response is parsed on the main thread and passed to
     * checkVehicleGpsData.
     */
    public class VehicleGpsTask extends AsyncTask {
        String data="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commonMethods.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpServiceCall httpServiceCall=new HttpServiceCall();
            data=httpServiceCall.callGetApi("https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber="+vehicleNo);
            return null;
        }
        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            commonMethods.stopProgressBar();
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }

    /**
     * Only a result of "success", in any letter case, updates the vehicle coordinates and enables
     * GPS gating. Any other result leaves the earlier values with no message, and a null parse
     * shows a toast.
     */
    public void checkVehicleGpsData(VehicleGPSData vehicleGPSData) {
        if (vehicleGPSData != null) {
            if ("success".equalsIgnoreCase(vehicleGPSData.getResult())) {
                vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                isGpsVehicle=true;
            }

        } else {
            commonMethods.showToast("Unable to get vehicle gps details");
        }

    }


    /**
     * Builds a new LocationManagerDemo on each call; if it throws, the previous device coordinates
     * are kept and a toast shows the error.
     */
    public void refreshLatLong(){
        try{
            LocationManagerDemo demo=new LocationManagerDemo(ctx);
            deviceLatitude=demo.getLatitude();
            deviceLongitude=demo.getLongitude();

        }catch (Exception e){
            commonMethods.showToast(e.toString());
        }
    }





    // -----------------------------scan logic------------------------//

    public void saveScannedPackage(final String barcode, final String tallyNo, final String user){
        try {
            boolean isPkgValid = BasicValidation.packageValidation(barcode, ctx);
            boolean isAllDigits=BasicValidation.digitsValidation(barcode);

            boolean isRecordAvailableInTrasactionTable = scanWorkflow.isAlreadySaved(barcode, tallyNo, user);
            if (isPkgValid) {
                if(isAllDigits) {
                    if (!isRecordAvailableInTrasactionTable) {
                        if(mydata.size()==0){
                            // Passes the field tallyNo rather than the parameter, and runs
                            // asynchronously, so loadAdapter below may run before this scan is
                            // confirmed.
                            isTallyAlreadyCancelled(this.tallyNo, tally_id,barcode,user);
                        }else{
                            scanWorkflow.varifyScannedPacket(barcode, tallyNo, scanType,user);
                        }

                    } else {
                        // A duplicate is reported and not saved again, but the list is still
                        // refreshed.
                        commonMethods.customToast("", AppMessages.DUPLICATE);
                        commonMethods.playPacketMismatchSound();
                    }

                    loadAdapter();
                    editText.setText("");
                }else{
                    commonMethods.showMessage(AppMessages.INVALIDPKGS);
                    commonMethods.playPacketMismatchSound();
                }

            } else {
                commonMethods.showMessage(AppMessages.INVALIDPKGS);
                commonMethods.playPacketMismatchSound();
            }

        }catch (Exception e){
            commonMethods.showMessage(e.toString());
        }
    }


    /**
     * Asks the server for the tally's status and parses the JSON into CancelStatus. If the tally
     * is now assigned to another user, the reassignment message is shown and scanning stops there.
     * Otherwise the cancelled flag is set and startScanconfirmation runs.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo, final String tallyId,final String barcode,final String user){
        try {
            VolleyServiceCall volleyServiceCall=new VolleyServiceCall(ctx);
            volleyServiceCall.callNLTCheckStatusApi(tallyNo,tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String result){
                    CancelStatus cancelStatus = new Gson().fromJson(result, CancelStatus.class);

                    if(cancelStatus.getUser().equalsIgnoreCase(user)) {

                        // Both conditions must hold; for example result "SUCCESS" with status "91"
                        // counts as cancelled, while "success" with any other status does not.
                        if (cancelStatus.getResult().equalsIgnoreCase("success") && cancelStatus.getStatus().equalsIgnoreCase("91")) {
                            isCancelled=true;
                        } else {
                            isCancelled=false;
                        }
                        startScanconfirmation(isCancelled,barcode,tallyNo,user);
                    }else{
                        commonMethods.showMessage(AppMessages.REASIGN_MSG+" \nAssigned to "+cancelStatus.getUser());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return isCancelled;
    }


    /**
     * A cancelled tally shows a message that redirects home and saves nothing; otherwise the
     * workflow confirms the scan for this tally under type "NLT".
     */
    public void startScanconfirmation(boolean isCancelled,String barcode,String tallyNo,String user) {
        if (isCancelled) {
            commonMethods.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyNo + ")");
        } else {
            scanWorkflow.startScanConfirmation(barcode, tallyNo, scanType, user, tally_id, "NLT",branchId);
        }
    }


    //----------------------------------------------------get tally packets api--------------------------------------//
    public void callWebserviceApi(){
        try{
            NLTPkgsRequest nltPkgsRequest=new NLTPkgsRequest();
            nltPkgsRequest.setBranch(this.branchId);
            nltPkgsRequest.setTally(tallyNo);
            nltPkgsRequest.setUser(userId);

            scanWorkflow.downloadNLTApiCall(nltPkgsRequest, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric data) {
                    String result=(String) data.getGen();
                    loadAdapter();
                }
            });



        }catch (Exception e){
            e.printStackTrace();
        }
    }







    /**
     * Transforming binary scanning gun output data to HEXADECIMAL digital string
     * @param data Binary data
     * @return String
     */
    public static String bytesToHexString(byte[] data) {
        // Each byte is masked to 0 to 255 and padded to two hex digits, for example {0x0A,
        // (byte)0xFF} gives "0aff"; null or empty input returns null.
        StringBuilder stringBuilder = new StringBuilder("");
        if (data == null || data.length <= 0) {
            return null;
        }
        try {
            for (int i = 0; i < data.length; i++) {
                int v = data[i] & 0xFF;
                String hexString = Integer.toHexString(v);
                if (hexString.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hexString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }





    /**
     * Opens the scanner and loads the scan beep into a one-stream SoundPool; failures are only
     * printed, which can leave mScanManager or soundpool unset.
     */
    private void initScan() {
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            mScanManager.switchOutputMode( 0);
            soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
            soundid = soundpool.load("/etc/Scan_new.ogg", 1);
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

        // Stops decoding and closes the scanner so it is not held while the screen is in the
        // background; onResume reopens it.
        if (mScanManager != null) {
            mScanManager.stopDecode();
            mScanManager.closeScanner();
            isScaning = false;
        }
        if (soundpool != null) {
            // Released and set to null so onResume builds a fresh pool.
            soundpool.release();
            soundpool = null;
        }
        try {
            // The catch covers the case where onResume failed before registering, since
            // unregistering an unknown receiver throws IllegalArgumentException.
            unregisterReceiver(mScanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            initScan();

            IntentFilter filter = new IntentFilter();
            // scanner property ids: wedge intent action name, wedge intent data string tag
            int[] idbuf = new int[]{200000, 200002};
            // If initScan failed, mScanManager is null here and the receiver is never registered;
            // onPause then hits the caught IllegalArgumentException.
            String[] value_buf = mScanManager.getParameterString(idbuf);
            // The scanner's own configured action is used when it is non-empty, otherwise the
            // default decode action.
            if(value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                filter.addAction(value_buf[0]);
            } else {
                filter.addAction(SCAN_ACTION);
            }

            registerReceiver(mScanReceiver, filter);

        }catch (Exception e){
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Menu item 1 opens the scanner settings screen if one exists, and item 2 shows the
        // installed app version; other ids fall through to the default handling.
        switch (item.getItemId()) {
            case 1:
                try {
                    Intent intent = new Intent("android.intent.action.SCANNER_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                PackageManager manager = getPackageManager();
                PackageInfo info;
                try {
                    info = manager.getPackageInfo(getPackageName(), 0);
                    Toast.makeText(this, "V" + info.versionName, Toast.LENGTH_SHORT).show();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
