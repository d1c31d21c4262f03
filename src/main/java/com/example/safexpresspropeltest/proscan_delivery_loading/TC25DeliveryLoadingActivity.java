/*
 * Runs the screen for scanning packages onto a delivery loading tally. onCreate reads the tally,
 * vehicle, user and branch values from the default shared preferences. When the network is up, it
 * either shows the rows already stored locally for the tally or fetches them from the server, then
 * wires up the buttons and the barcode field. Each edit of the field is checked against the
 * allowed lengths and then handled by checkBarcode. When both GPS flags are set, the device's
 * distance from the vehicle is checked first. checkBarcode sends the first scan of a tally through
 * a server status check and a start confirmation, and later scans to DeliveryLoadingWorkflow.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.VolleyServiceCall;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;

public class TC25DeliveryLoadingActivity extends Activity {

    private DLTDba dba;
    private SharedPreferences sp1;


    private CommonMethods cm;
    private ImageView imagerefreash;
    /**
     * tallyId comes from the "provltid" preference, while branchId and mastid are both read from
     * the "mastid" preference; scanType is null until the first edit of the barcode field sets it.
     */
    private String vehicleno="",vendorname="",crdt="",tallyno="",route="",scanType=null,user_id="",tallyId="",branchId="",mastid="";
    private TextView textViewveh, textViewnum,time_date,textViewtally;
    private EditText ltEditText;
    private ListView listViewloadingscan;
    private Button nextloading;
    private Button addmore;
    private AlertDialog removeDialog;
    private InputMethodManager inputMethodManager;
    private DeliveryLoadingWorkflow dlw = null;
    private Context ctx=null;
    private ArrayList<WbScanData> wbList=new ArrayList<>();
    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow unloadingScanWorkflow;
    private boolean isCancelled=false;
    private Button help;
    /**
     * pkgsLength holds the comma-separated list of allowed barcode lengths that each edit of the
     * barcode field is checked against.
     */
    private String wbLength="",pkgsLength="";
    private GPSTracker gpsTracker;
    /**
     * isGpsBranch comes from preferences, but isGpsVehicle only becomes true after the vehicle GPS
     * request succeeds, so scans made before that reply skip the distance check.
     */
    private boolean isGpsVehicle, isGpsBranch;
    private Double deviceLatitude,deviceLongitude,vehicleLatitude,vehicleLongitude;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Maximum allowed distance, compared with the scaled distance in checkGpsValidation; it
     * defaults to 0 when the preference is absent.
     */
    private int gpsRadius;
    private HeaderNavigation headerNavigation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_deliveryloading);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            dba = new DLTDba(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");

            dlw = new DeliveryLoadingWorkflow(this);
            unloadingScanWorkflow = new UnloadingScanWorkflow(ctx);

            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            vendorname = sp1.getString("vendorname", "");
            crdt = sp1.getString("crdt", "");
            vehicleno = sp1.getString("vehicleno", "");
            route = sp1.getString("route", "");
            mastid = sp1.getString("mastid", "");
            user_id = sp1.getString("asgnur", "");
            tallyId = sp1.getString("provltid","");
            branchId = sp1.getString("mastid","");

            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            time_date = (TextView) findViewById(R.id.time_date);
            textViewnum = (TextView) findViewById(R.id.textViewnum);
            ltEditText = (EditText) findViewById(R.id.ltEditText);
            ltEditText.requestFocus();
            nextloading = (Button) findViewById(R.id.nextloading);
            addmore = (Button) findViewById(R.id.addmore);

            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);

            // With a connection, a tally already saved for this user is shown from the local
            // database, and otherwise it is fetched from the server, whose callback reloads the
            // list. Without a connection only the message is shown, but the later loadAdapter
            // calls still display whatever rows are stored locally.
            if(CheckNetworkState.isNetworkAvailable(ctx)){
                if(dba.isAlreadySaved_DLT_Tally(tallyno,user_id)){
                    loadAdapter();
                }else{
                    callPackageWebservice();
                }
            }else{
                cm.showMessage("Internet Connection Problem...");
            }

            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("" + crdt);
            loadAdapter();

            imagerefreash = (ImageView) findViewById(R.id.imagerefreash1);
            imagerefreash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CheckNetworkState.isNetworkAvailable(ctx)){
                        callPackageWebservice();
                    }else{
                        cm.showMessage("Internet Connection Problem...");
                    }
                }
            });

            nextloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ctx, UploadDeliveryLoading.class);
                    startActivity(intent);
                }
            });

            // Add More is allowed only after scanning has started for this tally. finish() closes
            // this screen so that TC25AddMoreActivity takes its place in the back stack.
            addmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    boolean b = CheckconditionDb.isScanningStartedDLT(tallyno);
                    dba.close();
                    if (b) {
                        Intent intent = new Intent(ctx, TC25AddMoreActivity.class);
                        startActivity(intent);
                        finish();

                    } else {
                        cm.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);

                    }
                }

            });

            ltEditText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ltEditText.setEnabled(false);
                    ltEditText.setEnabled(true);
                }
            });

            ltEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit marks the input as a scan with type "S", and that value is passed
                    // on to both scan workflows.
                    scanType = "S";
                    String barCode = s.toString();

                    // This runs on every edit, including the clear done by setText(""), so partial
                    // and empty input also reach this test. The length must equal one of the
                    // lengths listed in pkgs_length. For example, with pkgs_length "12,14" a length
                    // of 12 passes, but a length of 1 or 2 does not.
                    if(BasicValidation.lengthValidation(pkgsLength, barCode.length())){
                        // The distance check is used only when both the branch flag and the
                        // vehicle coordinates are available; otherwise the barcode goes straight
                        // to checkBarcode.
                        if(isGpsBranch && isGpsVehicle){
                            checkGpsValidation(barCode);
                        }else{
                            checkBarcode(barCode);
                        }
                    }else{
                        cm.playPacketMismatchSound();
                    }
                }
            });
            help = (Button) findViewById(R.id.helpBtnDlv_LT);

            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new DeliveryLoadingHelpActivity(ctx).showHelpPopup(tallyno,user_id,tallyId);
                }
            });

            loadAdapter();
            cm.deviceChargeInfo();
            cm.saveBatteryStatus(tallyno);

            // Runs last in onCreate, so the vehicle coordinates arrive asynchronously after the
            // screen is already accepting scans.
            isGpsEnableBranch(vehicleno);

        } catch (Exception e) {
            e.printStackTrace();
        }
    } // onCreate

    /**
     * Reads the branch GPS flag and radius from preferences, and requests the vehicle position
     * only when the flag is set.
     */
    public void isGpsEnableBranch(String vehicleno){
        isGpsBranch = sp1.getBoolean("isGpsBranch", false);
        gpsRadius = sp1.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleno);
        }
    }

    /**
     * Creates the GpsRetrofitApi that checkGpsValidation later reuses; that method runs only when
     * isGpsBranch is true, which is the same condition under which this is called. The vehicle's
     * latitude and longitude arrive as strings and are parsed into doubles. A result other than
     * "success" (compared ignoring case) clears isGpsVehicle.
     */
    public void callVehicleLatLangApi(String vehicleno){
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleno, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric.getGen();
                if(vehicleGPSData!=null){
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vehicleGPSData.getLatitude() + " Longitude : " + vehicleGPSData.getLongitude());
                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                }else{
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    /**
     * Takes a fresh device position from a new GPSTracker on each scan and asks the server for the
     * distance to the stored vehicle position. The barcode is processed only inside the callback.
     */
    public void checkGpsValidation(final String barCode){
        try{
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude =  gpsTracker.getLatitude();
            deviceLongitude =  gpsTracker.getLongitude();
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The returned integer is multiplied by 1000 before it is compared with
                    // gpsRadius. For example, a reply of 2 becomes 2000; with a radius of 500 the
                    // scan is refused and the excess of 1500 goes into the message. A reply of 0
                    // passes any radius of 0 or more.
                    int mDistance = ((Integer) dataGeneric.getGen()) * 1000;

                    if (mDistance <= gpsRadius) {
                        checkBarcode(barCode);
                    } else {
                        int diffDistance = mDistance - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,
                                deviceLatitude, deviceLongitude, diffDistance));
                    }
                }
            });
            // Clears the field as soon as the request is sent, before the distance reply arrives,
            // so the barcode is kept only in the callback's captured parameter.
            ltEditText.setText("");
        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }



    //on script scan or manually input check barcode
    public void checkBarcode(String barCode) {
        // An empty barcode is ignored without any message; this is what happens after each
        // setText("") clears the field.
        if (!barCode.equalsIgnoreCase("")) {
            //caling internal function to check digits
            if (BasicValidation.digitsValidation(barCode)) {
                //check whether scanning has already started for this tally
                dba.open();
                // Whether scanning has already started picks the path. The first scan of a tally
                // needs a server check that the tally is not cancelled and still assigned to this
                // user, while later scans go straight to the loading workflow.
                boolean b = CheckconditionDb.isScanningStartedDLT(tallyno);
                dba.close();

                if(!b) {
                    isTallyAlreadyCancelled(tallyno, tallyId, barCode);
                }else {
                    dlw.getFetchLoadingdata(barCode, tallyno, scanType, user_id);
                }
                // Reloads the list right away from the local database, which can happen before the
                // asynchronous status check or confirmation has finished.
                loadAdapter();
                ltEditText.setText("");
            }else{
                cm.customToast("",AppMessages.WRONG_PKGS);
            }
        }
    }//checkBarcode

    /**
     * Returns the isCancelled field as it stands when the request is sent; the callback sets it
     * later and acts on it through startScanConfirmation. A tally counts as cancelled when the
     * result is "success" and the status is "91". If the server reports another user, a
     * reassignment message is shown and no scan is started.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo,final String tallyId,final String barCode){

        try{
            //check tally status
            VolleyServiceCall volleyServiceCall=new VolleyServiceCall(this.ctx);
            volleyServiceCall.callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String result) {
                    SuccessRes sr = new Gson().fromJson(result, SuccessRes.class);
                    if(sr.getUser().equalsIgnoreCase(user_id)){
                        if(sr.getResult().equalsIgnoreCase("success") && sr.getStatus().equalsIgnoreCase("91")){
                            isCancelled = true;
                        }else{
                            isCancelled = false;
                        }
                        startScanConfirmation(isCancelled,barCode,tallyno,user_id);
                    }else{
                        cm.showMessage(AppMessages.REASIGN_MSG+" \nAssigned to "+ sr.getUser());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

        return isCancelled;
    }

    /**
     * A cancelled tally shows a message that redirects to home. Otherwise the shared
     * UnloadingScanWorkflow starts the scan with type "DLT" and this activity's tallyId and
     * branchId.
     */
    public void startScanConfirmation(boolean isCancelled,String barCode,String tallyNo,String userId){
        if(isCancelled){
            cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED+"("+tallyno+")");
        }else{
            unloadingScanWorkflow.startScanConfirmation(barCode, tallyNo, scanType, userId, tallyId, "DLT", branchId);
        }
    }


    /**
     * Inflates the custom toast layout, puts the message in it, and shows it centred with an
     * offset of 150 by 50 for the long duration.
     */
    public void displayToast(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_layout));

        TextView text = (TextView) layout.findViewById(R.id.textToShow);
        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Needs a focused view in the given activity, because the window token is taken from
     * getCurrentFocus().
     */
    public void hideSoftKeyboard(Activity activity) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Replaces wbList with a fresh query of this tally's waybills for the current user. An empty
     * result sets a null adapter, which clears the list view. It ends by refreshing the count
     * text, so every caller also updates the total.
     */
    public void loadAdapter() {
        try {
            dba.open();
            wbList.clear();
            wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno,user_id);
            dba.close();

            if (wbList.size() > 0) {
                ScanDeliveryLoadingAdapterNew sdlan = new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter,wbList);
                sdlan.notifyDataSetChanged();
                listViewloadingscan.setAdapter(sdlan);
            } else {
                listViewloadingscan.setAdapter(null);
            }
            dba.close();
            countTotal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countTotal() {
        // The text shown comes straight from DeliveryLoadingWorkflow.countRecord for this tally
        // and user.
        textViewnum.setText(dlw.countRecord(tallyno,user_id));
    }

    /**
     * The dialog cannot be cancelled, so only its Yes or No button closes it. Yes removes the
     * package through DLTDba.removePackage_DLT and shows the string that call returns as a toast.
     */
    public void sureToRemovePackage(final String pkg, String wb) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            View promptsView = ((Activity) ctx).getLayoutInflater().inflate(R.layout.removelayout,null);
            alertDialogBuilder.setView(promptsView);
            alertDialogBuilder.setCancelable(false);
            removeDialog = alertDialogBuilder.create();

            Button rmvYesBtn = (Button) promptsView.findViewById(R.id.btnYesRemove);
            Button rmvNoBtn = (Button) promptsView.findViewById(R.id.btnNoRemove);
            TextView removePkgWb = (TextView) promptsView.findViewById(R.id.removePkgWB);
            TextView removePkgMessage = (TextView) promptsView.findViewById(R.id.removePkgMessage);

            removePkgWb.setText("WB : " + wb );
            removePkgMessage.setText("Sure to remove package " + pkg);

            rmvYesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    String s = dba.removePackage_DLT(pkg);
                    dba.close();
                    removeDialog.dismiss();
                    Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
                }
            });

            rmvNoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeDialog.dismiss();
                }
            });
            removeDialog.getWindow().setLayout(100, 600);
            removeDialog.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }


    /**
     * Requests the tally's packages from the server using mastid, tallyno and user_id. On success
     * it recounts and then redraws the list from the local database.
     */
    public void callPackageWebservice(){
        dlw.callLoadingPackage(mastid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try{
                    countTotal();
                    loadAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

}//TC25DeliveryLoadingActivity class
