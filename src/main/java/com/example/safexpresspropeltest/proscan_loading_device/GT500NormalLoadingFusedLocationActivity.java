/*
 * Runs a package-loading scan screen for one tally. Scanned barcodes are validated, optionally
 * checked against the vehicle's GPS position, and saved locally through LoadingScanWorkflow, and
 * the list and count refresh after each save. onCreate calls init, which reads tally, user and
 * branch keys from default SharedPreferences, downloads the tally's packages when none are stored
 * locally, and starts the vehicle GPS lookup. Each scan goes from the text watcher to
 * checkGpsValidation (only when the branch and vehicle GPS flags are both true) to
 * saveScannedPackage. When the loaded list is empty, that path adds a network cancel check, a
 * confirmation dialog and a start-confirmation call before saveDataToDevice runs. The class also
 * holds Google API client and fused-location code with its runtime permission requests.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LoadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.common_logic.ScanConfirmation;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.gps.DistanceCalculator;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import static com.example.safexpresspropeltest.common_logic.AppMessages.ALERT;
import static com.example.safexpresspropeltest.common_logic.AppMessages.CANCEL;
import static com.example.safexpresspropeltest.common_logic.AppMessages.DUPLICATE;
import static com.example.safexpresspropeltest.common_logic.AppMessages.INVALIDPKGS;
import static com.example.safexpresspropeltest.common_logic.AppMessages.REASIGN_MSG;
import static com.example.safexpresspropeltest.common_logic.AppMessages.STARTSCAN;
import static com.example.safexpresspropeltest.common_logic.AppMessages.TALLY_CANCELLED;
import static com.example.safexpresspropeltest.common_logic.AppMessages.WRONG_PKGS;
import static com.example.safexpresspropeltest.common_logic.AppMessages.YES;

public class GT500NormalLoadingFusedLocationActivity  extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Collects the permissions found not granted after each permission result. Entries are only
     * ever added to it.
     */
    private ArrayList<String> permissionsRejected = new ArrayList();
    private ArrayList<String> permissions = new ArrayList();
    /**
     * Holds the location permissions that were not yet granted when initFusedLocation ran.
     * onRequestPermissionsResult iterates this list, so initFusedLocation must run before a
     * permission result arrives.
     */
    private ArrayList<String> permissionsToRequest;
    /**
     * Built only in initFusedLocation. onStart, onPause and onRequestPermissionsResult each check
     * it for null before use.
     */
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    private static final int ALL_PERMISSIONS_RESULT = 1011;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Both values are in milliseconds and are equal, so the request asks for an update every 5000
     * ms and accepts none sooner.
     */
    private static final long UPDATE_INTERVAL = 5000 ;  /* 5 secs */
    private static final long FASTEST_INTERVAL = 5000; /* 5 sec */

    private GPSTracker gpsTracker = null;
    private RetroFitApiCaller retroFitApiCaller = null;
    private Location location = null;

    private Button trackBtn = null;

    private Context ctx=null;
    private ListView listview = null;
    private EditText edt = null;
    private TextView text_tally, text_vehicle, date, textcount;
    private SharedPreferences sp = null;
    private Calendar calendar ;
    private SimpleDateFormat dateFormat ;
    private String formattedDate ;
    /**
     * Shown together with count as "count/total". For example, 3 scanned packets out of 10
     * available shows "3/10".
     */
    private int total=0;
    private int count = 0;
    /**
     * The text watcher sets scanType to "S" before any save. It is then passed to
     * varifyScannedPacket and to the start confirmation.
     */
    private String tallyNum,vehicleNum , userId, branchId ,scanType="", tally_id;
    private LoadingScanAdapter loadingScanAdapter=null;
    /**
     * loadAdapter replaces this list on every reload. An empty list sends the next scan through
     * the tally cancel check instead of saving it directly.
     */
    private ArrayList<LoadingScanItem> mydata =new ArrayList();
    private Button nextBtn = null;
    private TextView tvDist, tvVhl;
    /**
     * Read only by onLocationChanged. GPS validation and saved records use vehicleLatitude and
     * vehicleLongitude instead.
     */
    private double vehicleLat, vehicleLong;
    private TextView locationTv;
    private String tallyType = "";
    private CommonMethods cm = null;
    private LoadingScanWorkflow lsw = null;
    private boolean isCancelled = false;
    /**
     * Both are read once in onCreate. pkgsLength decides which entry lengths make the text watcher
     * act.
     */
    private String wbLength = "", pkgsLength = "";
    /**
     * These stay null until a successful vehicle lookup. String concatenation writes a null value
     * as "null" in the vehicle text popup and in saveDataToDevice.
     */
    private Double vehicleLongitude , vehicleLatitude;
    private  Double deviceLongitude,deviceLatitude;
    /**
     * isGpsBranch comes from preferences. isGpsVehicle turns true only after a successful vehicle
     * lookup, and the distance check runs only when both are true.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Radius read from preferences, with 0 as the default. Each scan's truncated distance result
     * is compared against it.
     */
    private int gpsRadius;
    private int distanceCounter = 0;
    private HeaderNavigation headerNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_scan);
        // Keeps the soft keyboard from opening, so entries reach the field without it showing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try{
            ctx=this;
            headerNavigation = new HeaderNavigation(this);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);
            lsw = new LoadingScanWorkflow(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            // sp must be assigned before init() runs, because init reads every tally value from
            // it.
            sp=PreferenceManager.getDefaultSharedPreferences(this);
            init();
            edt=findViewById(R.id.ltEditText);

            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String st = s.toString();
                    // The length of the typed text is turned into a string and looked up among
                    // the numbers in the configured pkgsLength string. For example, if pkgsLength
                    // held "15", a 15-character entry would trigger the save.
                    if(BasicValidation.lengthValidation(pkgsLength, st.length())){
                        scanType="S";
                        boolean isDigit = BasicValidation.digitsValidation(st);
                        if(isDigit){
                            // isGpsVehicle is set asynchronously by the vehicle lookup. Scans that
                            // arrive before that lookup succeeds skip the distance check and are
                            // saved directly.
                            if(isGpsBranch && isGpsVehicle){
                                checkGpsValidation(st);
                            }else{
                                saveScannedPackage(st,tallyNum,userId);
                            }
                        }
                        else{
                            // A non-digit entry of a matching length only raises the sound and
                            // toast, and the field is left as is.
                            cm.playPacketMismatchSound();
                            cm.showToast(WRONG_PKGS);
                        }
                    }
                }
            });

            edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt.setEnabled(false);
                    edt.setEnabled(true);
                }
            });

            trackBtn = findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the help popup for this tally with the fixed tally type "NLT".
                    new LoadingHelpWorkflow(ctx).showHelpPopup(tallyNum , userId,"NLT",tally_id);
                }
            });

            nextBtn = findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callNextActivity();
                }
            });

            // Runs after init(), so tallyNum is already read from preferences when the battery
            // status is saved against it.
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyNum);
        }catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * Builds the permission list, asks for missing permissions on API 23 and up, then builds the
     * client. The client connects later in onStart, or in onRequestPermissionsResult once nothing
     * is rejected. Each call appends the two permissions again, so repeated calls put duplicates
     * in the list.
     */
    public void initFusedLocation(){
        permissions.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissionsToRequest = permissionsToRequest(permissions);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permissionsToRequest.size() > 0) {
                requestPermissions(permissionsToRequest.toArray(
                        new String[permissionsToRequest.size()]), ALL_PERMISSIONS_RESULT);
            }
        }
        googleApiClient = new GoogleApiClient.Builder(this).
                addApi(LocationServices.API).
                addConnectionCallbacks(this).
                addOnConnectionFailedListener(this).build();
    }

    public void init(){
        try {
            calendar = Calendar.getInstance();
            // Header time uses a 12-hour clock with an AM/PM marker and is formatted once, when
            // the screen is set up.
            dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = dateFormat.format(calendar.getTime());
            // Each key falls back to "" when absent, so a missing tally or user yields empty
            // strings in the labels, queries and requests below.
            tallyNum = sp.getString("tallyNum_ult", "");
            vehicleNum = sp.getString("vehicleNum_ult", "");
            branchId = sp.getString("Branch_ult", "");
            userId = sp.getString("userId_ult", "");
            tally_id = sp.getString("tally_id_ult", "");
            tallyType = sp.getString("mark_ult","");

            text_tally = (TextView) findViewById(R.id.textViewtally);
            text_vehicle = (TextView) findViewById(R.id.textViewveh);
            date = (TextView) findViewById(R.id.time_date);
            textcount = (TextView) findViewById(R.id.textViewnum);
            listview = (ListView) findViewById(R.id.listViewloadingscan);
            date.setText(formattedDate);
            text_tally.setText("Tally# : " + tallyNum);
            text_vehicle.setText("Vehicle# : " + vehicleNum);
            // Before a successful vehicle lookup, String.valueOf on the null coordinates makes
            // this popup show "null,null".
            text_vehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cm.showMessage("Vehicle Lat/Long : "+String.valueOf(vehicleLatitude)+","+ String.valueOf(vehicleLongitude));
                }
            });

            // Downloads only when no local packets exist for this tally and user. When offline, it
            // shows a message and does not download.
            boolean scanValue=lsw.isScanPacketAvailable_LT(tallyNum, userId);
            if(!scanValue) {
                if(CheckNetworkConnection.isNetworkAvailable(ctx))
                    callWebserviceApi();
                else
                    cm.showMessage("No internet connection found");
            }
            // The download and the vehicle lookup both run asynchronously. loadAdapter below shows
            // local data at once, and the download callback reloads the list again.
            isGpsEnableBranch(vehicleNum);
            loadAdapter();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the tally packets every time it is called, unlike init, which downloads only when
     * none are stored locally.
     */
    public void reloadTallyPackets(View v){
        try{
            callWebserviceApi();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    ///load adapter ...
    public void loadAdapter(){
        // The adapter is replaced only when the query returns rows, so an empty result leaves the
        // previous adapter on the list. The count is refreshed in either case.
        try{
            mydata.clear();
            mydata=lsw.getScannedPackages(tallyNum, userId);
            if(mydata.size()>0){
                loadingScanAdapter=new LoadingScanAdapter(ctx,R.layout.row_listview_loadingscan,mydata, userId);
                listview.setAdapter(loadingScanAdapter);
            }
            countScanPackages();
        }catch(Exception e){
            cm.showMessage(e.toString());
        }
    }

    public void countScanPackages(){
        try {
            // count is the packets scanned so far, and total is the packets available for this
            // tally and user.
            this.count  = lsw.countScanPacket_LT(tallyNum, userId);
            this.total = lsw.countAvailableScanPacket(tallyNum , userId);
            textcount .setText(count+"/"+total);
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    /// start next activity ...
    public void callNextActivity(){
        try{
            // Hands the tally number, tally id, branch and user to AddManifiest. Those values were
            // read in init.
            Intent intent=new Intent(ctx, AddManifiest.class);
            intent.putExtra("tally",tallyNum);
            intent.putExtra("tally_id", tally_id);
            intent.putExtra("branch_id",branchId);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /// for vehicle gps
    public void isGpsEnableBranch(String vehicle){
        // Both values come from preferences with defaults false and 0. Vehicle coordinates are
        // fetched only for a GPS branch.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius",0);
        if(isGpsBranch){
            callVehicleLatLangApi(vehicle);
        }else{
            cm.showToast("this is no a gps branch");
        }
    }

    /**
     * ASYNCTASK for load web service
     */
    public void callVehicleLatLangApi(String vehicle){
        // Starts the fetch on AsyncTask's default executor. The task reads the vehicleNum field.
        new VehicleGpsTask().execute();
    }

    /**
     * Runs the HTTP GET off the main thread. It parses and applies the response in onPostExecute
     * on the main thread, around a progress bar.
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
            // Appends the vehicle number to the query. The raw response text is kept in data for
            // onPostExecute.
            data = new HttpServiceCall().callGetApi("https://vehicle-tracking.example/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber="+vehicleNum);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            cm.stopProgressBar();
            // A response that cannot be parsed into vehicle data takes the null branch of
            // checkVehicleGpsData.
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }

    /**
     * Coordinates are stored and isGpsVehicle is set only when the result equals "success",
     * ignoring case. A non-null response with any other result changes nothing and shows no
     * message. Double.parseDouble throws if a coordinate is not numeric text.
     */
    public void checkVehicleGpsData(VehicleGPSData vehicle){
        if(vehicle!=null){
            if("success".equalsIgnoreCase(vehicle.getResult())){
                vehicleLatitude = Double.parseDouble(vehicle.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicle.getLongitude());
                isGpsVehicle = true;
            }
        }else{
            cm.showToast("Unable to get vehicle gps details");
        }
    }


    /**
     * Takes a fresh device fix from a new GPSTracker on each scan. It then asks the distance API
     * for the distance to the vehicle and saves the package only inside that callback.
     */
    public void checkGpsValidation(final String barcode){
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
            float accuracy = gpsTracker.getAccuracy();
            cm.showToast("Accuracy : "+accuracy);
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude,deviceLongitude
                    ,vehicleLatitude,vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric dataGeneric) {
                            // The returned distance is cast to int, which truncates it. For
                            // example, 49.9 becomes 49 before it is compared with gpsRadius.
                            int distance = (int) dataGeneric.getGen();
                            // distanceCounter counts consecutive out-of-radius scans. Six in a row
                            // are still saved (counter 0 to 5). From the seventh on, out-of-radius
                            // scans are refused until a scan within range resets the counter.
                            if(distanceCounter <= 5 || distance <= gpsRadius){
                                if(distance <= gpsRadius){
                                    distanceCounter = 0;
                                    saveScannedPackage(barcode,tallyNum,userId);
                                }else{
                                    distanceCounter++;
                                    saveScannedPackage(barcode,tallyNum,userId);
                                }
                            }else{
                                // Refused scans are not saved. The message carries both coordinate
                                // pairs and the distance.
                                cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude,vehicleLongitude
                                        ,deviceLatitude,deviceLongitude,distance));
                            }
                        }
                    });
            // Clears the field right away, before the distance callback returns, so the next entry
            // can start while the check is pending.
            edt.setText("");
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    /**
     * All three checks are computed before any branch, including the duplicate lookup for an
     * invalid barcode. Only a valid, digit-only barcode that is not yet saved goes on to be
     * stored.
     */
    public void saveScannedPackage(String barcode, String tallyNo, String user){
        try {
            boolean barcodeLen = BasicValidation.packageValidation(barcode, ctx);
            boolean isDigit = BasicValidation.digitsValidation(barcode);
            boolean isPkgsAlreadySaved = lsw.isAlreadySaved(barcode, tallyNo, user);

            if(barcodeLen && isDigit){
                if(isPkgsAlreadySaved){
                    cm.customToast("",DUPLICATE);
                    cm.playPacketMismatchSound();
                }else{
                    // With no packets loaded, saving waits for the cancel check and start
                    // confirmation. Otherwise the package is verified and stored at once.
                    if(mydata.size() == 0){
                        isTallyAlreadyCancelled(tallyNum, tally_id, barcode, user);
                    }else{
                        saveDataToDevice(barcode,tallyNo,user);
                    }
                }
                // On the cancel-check path the save has not happened yet at this point.
                // checkStartConfirmationResponse reloads the list again after it saves.
                loadAdapter();
                edt.setText("");
            }else{
                cm.showMessage(INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    /**
     * Only a verification result equal to "success", ignoring case, leads to the location record.
     * The verification call itself comes from LoadingScanWorkflow.
     */
    public void saveDataToDevice(String barcode, String tallyNo, String user){
        boolean isVarify = lsw.varifyScannedPacket(barcode, tallyNo, scanType,user).equalsIgnoreCase("success");
        if(isVarify){
            Date c = new Date();
            // The record time uses a 24-hour clock and the three-letter month abbreviation.
            SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String strDate = df.format(c);

            LatLongBean bean = new LatLongBean();
            bean.setTally(tallyNo);
            // The waybill is the barcode without its last seven characters. For example, a
            // 15-character barcode gives an 8-character waybill.
            bean.setWaybill(barcode.substring(0,barcode.length()-7));
            bean.setPkgs(barcode);
            // deviceLatitude and deviceLongitude are set only by checkGpsValidation, so scans
            // saved on the non-GPS path write "null" here.
            bean.setLatitude(deviceLatitude+"");
            bean.setLongitude(deviceLongitude+"");
            bean.setCrdt(strDate);
            bean.setCrby(user);
            bean.setTallytype("NLT");
            bean.setVehicleLatitude(vehicleLatitude+"");
            bean.setVehicleLongitude(vehicleLongitude+"");

            // The save status text is shown in a toast.
            String status = cm.saveLatLong(bean);
            cm.showToast("Latilaong Save Status : "+status);
        }
    }

    /**
     * The outcome is acted on inside the callback: checkTallyStatus either starts the confirmation
     * dialog or shows a message.
     */
    public boolean isTallyAlreadyCancelled(String tallyNo, String tally_Id, final String barcode, final String user){
        isCancelled = false;
        final String tally = tallyNo;
        retroFitApiCaller.callNLTCancelCheckApi(tallyNo, tally_Id, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                CancelStatus resObj = (CancelStatus) dataGeneric.getGen();
                isCancelled = checkTallyStatus(resObj,user, barcode,tally);
            }
        });
        return isCancelled;
    }

    public boolean checkTallyStatus(CancelStatus status , String user, String barcode, String tallyNo){
        isCancelled=false;
        CancelStatus cs = status;
        // When the tally's user differs from the current user, ignoring case, only the
        // reassignment message is shown and the package is not saved.
        if(cs.getUser().equalsIgnoreCase(user)){
            // The tally counts as cancelled only when the result is "success" and the status is
            // "91". Any other pair leads to the start confirmation.
            if(cs.getResult().equalsIgnoreCase("success") && cs.getStatus().equalsIgnoreCase("91")){
                isCancelled = true;
            }else{
                isCancelled = false;
            }
            startScanConfirmation(isCancelled, barcode, tallyNo, user);
        }else{
            cm.showMessage(REASIGN_MSG + " \nAssigned to "+cs.getUser());
        }
        return isCancelled;
    }

    /**
     * A cancelled tally shows a message with the tally number in parentheses and redirects home.
     * Otherwise the seven-argument overload opens the confirmation dialog.
     */
    public void startScanConfirmation(boolean isCancelled, String barcode ,String tallyNo ,String user){
        if(isCancelled)
            cm.showMessageWith_HomeRedirect(TALLY_CANCELLED +"("+tallyNo+")");
        else
            startScanConfirmation(barcode,tallyNo,scanType,user,tally_id, "NLT",branchId);
    }

    //// call web service ...
    public void callWebserviceApi(){
        // Requests the packets for this branch, tally and user. On success, the callback reloads
        // the list and count from local storage.
        try {
            NLTPkgsRequest nltPkgs = new NLTPkgsRequest();
            nltPkgs.setBranch(branchId);
            nltPkgs.setTally(tallyNum);
            nltPkgs.setUser(userId);

            lsw.downloadNLTApiCall(nltPkgs, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    String status = (String) dataGeneric.getGen();
                    loadAdapter();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Yes sends the start confirmation with an empty second argument and passes the response to
     * checkStartConfirmationResponse. Cancel only dismisses the dialog, so the pending barcode is
     * not saved.
     */
    public void startScanConfirmation(final String barcode, final String tally, final String scanType,
                                      final String user , final String tallyId, final String tallyType, final String branchId){
        SuccessRes sr = new SuccessRes();
        try {
            // Builds the dialog on the Holo light theme with the shared alert title and start-scan
            // message.
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);

            alertDialogBuilder.setMessage(STARTSCAN).setTitle(ALERT);
            alertDialogBuilder.setPositiveButton(YES,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            ScanConfirmation scanConfirmation = new ScanConfirmation(ctx);
                            scanConfirmation.callService2(tallyId, "" ,tallyType, branchId, new DataCallbackVolley() {
                                @Override
                                public void onSuccess(String result) {
                                    checkStartConfirmationResponse(result,barcode,tally,user);
                                }
                            });
                        }
                    });
            alertDialogBuilder.setNegativeButton(CANCEL,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An empty response is treated the same as "success": the package is saved and the list
     * reloaded. Any other response is shown in a message and the package is not saved.
     */
    public void checkStartConfirmationResponse(String response,String barCode, String tallyNo, String user){
        if(response.equalsIgnoreCase("success") || response.equalsIgnoreCase("")){
            saveDataToDevice(barCode,tallyNo,user);
            loadAdapter();
        }else{
            cm.showMessage("Problem to save tally start confirmation status to propel due to : "+response);
        }
    }

    // Permission to use gps ...
    private ArrayList<String> permissionsToRequest(ArrayList<String> wantedPermissions) {
        // Keeps only the permissions that hasPermission reports as not granted, in their original
        // order.
        ArrayList<String> result = new ArrayList();
        Iterator<String> iterator = wantedPermissions.iterator();
        while(iterator.hasNext()) {
            String perm = iterator.next();
            if (!this.hasPermission(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private boolean hasPermission(String permission) {
        // Below API 23, permissions are granted at install time, so the answer is always true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? true : checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    // Implement googl api client and fused location provider ...
    protected void onStart() {
        super.onStart();
        if (googleApiClient != null) {
            googleApiClient.connect();
        }

    }

    /**
     * When locationTv is not set, the Play Services warning falls back to a toast.
     */
    protected void onResume() {
        super.onResume();
        if (!checkPlayServices()) {
            if (locationTv != null) {
                locationTv.setText("You need to install Google Play Services to use the App properly");
            } else {
                cm.showToast("You need to install Google Play Services to use the App properly");
            }
        }

    }

    /**
     * Disconnects while the screen is not visible. onStart connects again when it returns.
     */
    protected void onPause() {
        super.onPause();
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }

    }

    /**
     * A resolvable error shows Google's dialog with request code 9000. Any other error finishes
     * the activity. Both cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                finish();
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Either location permission is enough. The last known location is shown when one exists, and
     * then startLocationUpdates runs.
     */
    public void onConnected(Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            if (location != null) {
                locationTv.setText("Latitude : " + location.getLatitude() + "\nLongitude : " + location.getLongitude());
            }

            startLocationUpdates();
        }

    }

    /**
     * Sets up a high-accuracy request at the 5000 ms interval. It shows a toast when neither
     * location permission is granted.
     */
    private void startLocationUpdates() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(UPDATE_INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "You need to enable permissions to display location !", Toast.LENGTH_SHORT).show();
        }
    }

    public void onConnectionSuspended(int i) {
    }

    /**
     * Shows the new fix, the vehicleLat/vehicleLong pair and the distance between them as computed
     * by DistanceCalculator.
     */
    public void onLocationChanged(Location location) {
        if (location != null) {
            locationTv.setText("Latitude : " + location.getLatitude() + "\nLongitude : " + location.getLongitude());
            tvVhl.setText("Vehicle Lat/Long : " + vehicleLat + "," + vehicleLong);
            double dis = DistanceCalculator.calculateDistance(location.getLatitude(), location.getLongitude(), vehicleLat, vehicleLong);
            tvDist.setText("" + dis);
        }

    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            // When none of the requested permissions is rejected, the client connects. When some
            // are rejected and a rationale should be shown, the OK button requests them again.
            case ALL_PERMISSIONS_RESULT:
                Iterator<String> iterator = this.permissionsToRequest.iterator();

                while(iterator.hasNext()) {
                    String perm = iterator.next();
                    if (!this.hasPermission(perm)) {
                        this.permissionsRejected.add(perm);
                    }
                }

                if (this.permissionsRejected.size() > 0) {
                    // The rationale check looks only at the first rejected permission. The OK
                    // button then asks again for every rejected permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.shouldShowRequestPermissionRationale(this.permissionsRejected.get(0))) {
                        (new AlertDialog.Builder(this.ctx)).setMessage("These permissions are mandatory to get your location. You need to allow them.").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(GT500NormalLoadingFusedLocationActivity.this.permissionsRejected.toArray(new String[GT500NormalLoadingFusedLocationActivity.this.permissionsRejected.size()]), ALL_PERMISSIONS_RESULT);
                                }

                            }
                        }).setNegativeButton("Cancel", null).create().show();
                        // Returns without connecting while the rationale dialog is shown. Rejected
                        // permissions with no rationale also leave the client unconnected.
                        return;
                    }
                } else if (this.googleApiClient != null) {
                    this.googleApiClient.connect();
                }
        }

    }

    /**
     * Connection failures are ignored.
     */
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * These three callbacks come from android.location.LocationListener and have empty bodies.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
