/*
 * Drives the scanning screen for unloading one tally: it reads the tally, vehicle, branch, user
 * and tally type from the default SharedPreferences, shows them, and takes package barcodes typed
 * or scanned into a single text field. Each barcode of an accepted length and all digits goes
 * through saveScannedPackage, which validates it, reports duplicates through UnloadingScanWorkflow
 * and stores new packages. The first package of a tally waits for a start confirmation dialog and
 * a ScanConfirmation call before it is stored. Packages come from the local store when already
 * downloaded, or otherwise from the network per Booking or Route tally type. After each change,
 * loadAdapter rebuilds the shared static list and the scanned/available counter. The onCreate
 * steps must keep their order, because init reads preferences that onCreate opens just before it.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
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
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Fields marked static (scanType, user, tallyNo, mydata, remark) belong to the class, so a new
 * instance of this screen starts with the values the previous one left until init and loadAdapter
 * overwrite them.
 */
public class TC25UnloadingActivity extends Activity {
    /**
     * Set to "S" just before a watcher-driven save and passed into every later save, including
     * saves made from the confirmation callback.
     */
    private  static String scanType="";
    private EditText edt;
    private  static String user;
    private  static String tallyNo;
    private TextView wb;
    private Button nextBtn;
    private  Calendar c;
    private SimpleDateFormat df;
    private String formattedDate;
    private TextView text_tally;
    private  TextView date;
    private TextView text_vehicle;
    private TextView textcount;
    /**
     * An empty list marks the first scan of the tally, which triggers the start confirmation;
     * loadAdapter replaces this list with a fresh one each time.
     */
    private static ArrayList<LoadingScanItem> mydata =new ArrayList<LoadingScanItem>();
    private ListView scanListView;
    private int total=0;
    private int count=0;
    private String tallyType="";
    private CommonMethods cm=null;
    private UnloadingScanWorkflow usw=null;
    private String tally_id;
    private Context ctx=null;
    private boolean isStopBranch=false;
    /**
     * Must be assigned before init runs, since init reads all tally values from it.
     */
    private SharedPreferences sp=null;
    private String branch;
    private int gpsRadius;
    /**
     * Boxed Doubles, so null stands for no location yet; string concatenation later turns a null
     * into the text "null".
     */
    private Double deviceLatitude, deviceLongitude,vehicleLatitude,vehicleLongitude ;
    private GPSTracker gpsTracker;
    private AlertDialog gateDig=null;
    private String wbLength="";
    /**
     * Holds the accepted package barcode lengths that the text watcher checks against.
     */
    private String pkgsLength="";
    private String vehicle="";
    private String idleDateTime;
    private GpsRetrofitApi gpsRetrofitApi;
    private boolean isGpsBranch;
    private boolean isGpsVehicle;
    private int gpsInterval;
    private Button trackBtn;
    private HeaderNavigation headerNavigation;
    public static ArrayList<String> remark;
    /**
     * Only used to stamp idleDateTime when the screen is created; getDistanceCalculationDetails
     * declares its own local formatter with another pattern.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);
        // Keeps the soft keyboard hidden when the window gains focus, so the field can take
        // scanner input without the keyboard covering the list.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {

            // Set first because HeaderNavigation, GpsRetrofitApi, UnloadingScanWorkflow and init
            // all use the context.
            ctx=this;
            headerNavigation=new HeaderNavigation(ctx);
            gpsRetrofitApi=new GpsRetrofitApi(ctx);
            cm=new CommonMethods(this);
            wbLength=cm.getSpData("wb_length");
            pkgsLength=cm.getSpData("pkgs_length");
            usw=new UnloadingScanWorkflow(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(this);
            isStopBranch=sp.getBoolean("stopbranch", false);

            Date emptyVehicleDate = new Date();
            idleDateTime = sdf.format(emptyVehicleDate);


            // Runs after sp is assigned and fills tallyNo, user, tallyType and branch, which every
            // later step in onCreate depends on.
            init();

            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the fixed type "BULT" to the help popup whatever the tally type is.
                    new UnloadingHelpWorkflow(ctx).showHelpPopup(tallyNo,user,"BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);
            edt.requestFocus();
            edt.setEnabled(true);

            edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Disabling and re-enabling the field on tap leaves it enabled and editable
                    // afterwards.
                    edt.setEnabled(false);
                    edt.setEnabled(true);
                }
            });

            edt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                    String barcode=s.toString();

                    // The barcode length is turned into text and compared with each length listed
                    // in pkgsLength, so this fires only for a length equal to one of them.
                    // Clearing the field after a scan calls this watcher again with an
                    // empty string.
                    if(BasicValidation.lengthValidation(pkgsLength, barcode.length())) {
                        // A barcode of an accepted length that contains a non-digit is rejected
                        // with a warning and a mismatch sound and is never saved.
                        if(cm.isDigits(barcode))
                        {
                            scanType = "S";
                            saveScannedPackage(barcode);
                        }
                        else
                        {
                            String warning = "Invalid barcode scanned. please scan again : " + barcode;
                            cm.showMessage(warning);
                            cm.playPacketMismatchSound();
                        }
                    }
                }
            });

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    // Starts the waybill screen without finishing this one, so going back returns
                    // here.
                    Intent intent = new Intent(ctx, WaybillReceived.class);
                    startActivity(intent);
                }
            });

            cm.deviceChargeInfo();
            // Uses tallyNo, so it has to run after init.
            cm.saveBatteryStatus(tallyNo);

            // Shows the packages from the local store when this tally and user were already
            // downloaded; otherwise it fetches them, and only when a network is available.
            if(usw.isPacketAlreadyDownloaded(tallyNo,user))
            {
                loadAdapter();
            }
            else
            {
                if(CheckNetworkConnection.isNetworkAvailable(ctx))
                {
                    callWebservices();
                }
                else
                {
                    cm.showMessage(AppMessages.NETWORK);
                }
            }

            // When the branch is not GPS-enabled this loads the adapter again, so the list may be
            // built twice while the screen opens.
            isGpsEnableBranch(vehicle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init()
    {
        try {
            c = Calendar.getInstance();
            // hh with aa gives a 12-hour clock followed by an AM/PM marker.
            df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = df.format(c.getTime());

            // Reads the values under the keys ending in _ult; a missing key gives an empty string,
            // and an empty tally type later makes callWebservices show the Booking/Route mismatch
            // message.
            tallyNo=sp.getString("tallyNum_ult","");
            vehicle=sp.getString("vehicleNum_ult","");
            branch=sp.getString("Branch_ult","");
            user=sp.getString("userId_ult","");
            tally_id=sp.getString("tally_id_ult","");
            tallyType=sp.getString("mark_ult","");

            // Writes the same tally values back under the plain keys of the same default
            // preferences; commit saves them synchronously before the views are looked up.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
            editor.putString("tallyNum", tallyNo);
            editor.putString("tally_id", tally_id);
            editor.putString("Branch_id", branch);
            editor.putString("user_id", user);
            editor.putString("Mark", tallyType);
            editor.commit();

            edt=(EditText) findViewById(R.id.ultEditTex);
            text_tally=(TextView) findViewById(R.id.textViewtally);
            text_vehicle=(TextView) findViewById(R.id.textViewveh);
            date=(TextView) findViewById(R.id.time_date);
            textcount=(TextView)findViewById(R.id.textViewnum);
            scanListView=(ListView)findViewById(R.id.listViewloadingscan);
            wb=(TextView)findViewById(R.id.editTextwb);
            wb.setText("");
            date.setText(formattedDate);
            text_tally.setText("Tally# : "+tallyNo);
            text_vehicle.setText("Vehicle# : "+vehicle);

            text_vehicle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The vehicle coordinates stay null, and are shown as "null", until
                    // checkVehicleGpsData gets a success result.
                    String message="Vehicle Latitude : "+vehicleLatitude+"\nVehicle Longitude : "+vehicleLongitude;
                    cm.showToast(message);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void isGpsEnableBranch(String vehicleNo)
    {
        try {
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            // Both values default to 0 when missing; with a radius of 0, only a distance of
            // exactly 0 counts as in range in checkGpsValidation.
            gpsRadius = sp.getInt("gpsRadius", 0);
            gpsInterval = sp.getInt("gpsinterval", 0);

            // A GPS-enabled branch goes to callVehicleLatLangApi instead of reloading the list.
            if (isGpsBranch) {
                callVehicleLatLangApi(vehicleNo);
            }
            else
            {
                loadAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callVehicleLatLangApi(String vehicleNo)
    {
    }

    public void checkVehicleGpsData(VehicleGPSData gpsData)
    {
        // A non-null result whose status is not "success" leaves the earlier coordinates and
        // isGpsVehicle unchanged and shows no message.
        if(gpsData!=null)
        {
            if("success".equalsIgnoreCase(gpsData.getResult()))
            {
                // Double.parseDouble throws NumberFormatException for text that is not a number,
                // and nothing in this method catches it, so it reaches the caller.
                vehicleLatitude=Double.parseDouble(gpsData.getLatitude());
                vehicleLongitude=Double.parseDouble(gpsData.getLongitude());
                isGpsVehicle=true;
            }
        }
        else
        {
            cm.showToast("Unable to get vehicle gps details");
        }

    }
    /**
     * Kept only in memory for this instance and reset only by a scan within range, so it starts
     * again at 0 when the screen is created again.
     */
    private int distanceCounter=0;
    public void checkGpsValidation(final String barcode)
    {
        try {

            // Reads a fresh device location before every distance check.
            refreshLatLong();
            if(deviceLatitude!=null&&deviceLongitude!=null)
            {
                // The distance request is asynchronous, so edt is cleared below before this
                // callback runs. With a radius of 100 and a counter of 3, a distance of 150 still
                // saves the package and moves the counter to 4.
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric dataGeneric) {
                        int gpsDistance = (int) dataGeneric.getGen();
                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if (distanceCounter <= 5 || gpsDistance <= gpsRadius) {
                            if (gpsDistance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode);
                            } else {
                                distanceCounter = distanceCounter + 1;
                                saveScannedPackage(barcode);
                            }
                        } else {
                            String message = cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, gpsDistance);
                            cm.showMessage(message);
                        }
                    }
                });
            }
            else
            {
                // Without a device fix the barcode is not saved; the location is only read again
                // for the next attempt.
                refreshLatLong();
            }
            edt.setText("");
        }
        catch (Exception e)
        {
            cm.showToast(e.toString());
        }
    }

    public void refreshLatLong()
    {
        try
        {
            LocationManagerDemo ld=new LocationManagerDemo(ctx);
            deviceLatitude=ld.getLatitude();
            deviceLongitude=ld.getLongitude();
        }
        catch(Exception e)
        {
            cm.showToast(e.toString());
        }
    }

    public void saveScannedPackage(String barcode)
    {
        try
        {
            boolean isPkgsMatched=BasicValidation.packageValidation(barcode,ctx);
            boolean isPkgsDigit=BasicValidation.digitsValidation(barcode);
            // The duplicate lookup runs even for a barcode that fails the other two checks; its
            // result only matters when both checks pass.
            boolean isPacketAlreadySaved=usw.isAlreadySaved_ULT(barcode,tallyNo,user);

            if(isPkgsMatched && isPkgsDigit)
            {
                if(isPacketAlreadySaved)
                {
                    // A duplicate stores nothing and only shows the gateway it was recorded with,
                    // then speaks "DUPLICATE".
                    String deliveryGateway=usw.getDeliveryGatewayByPkgs(barcode,tallyNo,user);
                    String message="Gateway : "+deliveryGateway;
                    cm.customToast("",message);
                    cm.textToSpeech("DUPLICATE");
                }
                else
                {
                    // Built from the current device and vehicle coordinates, either of which may
                    // still be null.
                    LatLongBean latLongBean=getDistanceCalculationDetails(barcode);

                    // The first scan of a tally needs a start confirmation before saving
                    if(mydata.size()==0)
                    {
                        startScanConfirmation(barcode,tallyNo,scanType,user,tally_id,tallyType,branch,latLongBean);
                    }
                    else
                    {
                        saveDataToDevice(barcode,tallyNo,scanType,user,latLongBean);
                    }
                }

                // On a first scan this runs before the dialog is answered, so the new package
                // appears only after saveDataToDevice reloads the list following confirmation.
                loadAdapter();
            }
            else
            {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }

            edt.setText("");
        }
        catch(Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    public void saveDataToDevice(String barCode,String tallyNo,String scanType,String user,LatLongBean latLongBean)
    {
        // Only a case-insensitive "success" from the workflow also stores the location record; any
        // other result is not shown here, and a null result would throw NullPointerException.
        String result=usw.varifyScannedPacket(barCode, tallyNo, scanType, user);
        if(result.equalsIgnoreCase("success"))
        {
            String status=cm.saveLatLong(latLongBean);
            cm.showToast("Latlong Save Status : "+status);
        }
        loadAdapter();
    }

    public void startScanConfirmation(final String pkgs, final String tally, final String scanType, final String user, final String tallyId, final String tallyType, final String branchId, final LatLongBean latLongBean)
    {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN)
                    .setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    ScanConfirmation sc=new ScanConfirmation(ctx);
                    // The confirmation call passes an empty string as its second argument and
                    // sends the response text to checkStartConfirmationResponse.
                    sc.callService2(tallyId, "", tallyType, branchId, new DataCallbackVolley() {
                        @Override
                        public void onSuccess(String result) {
                            checkStartConfirmationResponse(result,pkgs,tally,user,latLongBean);
                        }
                    });
                }
            });
            builder.setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancelling saves nothing; the list stays empty, so the next scan asks for
                    // confirmation again.
                    dialog.dismiss();
                }
            });
            builder.create().show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkStartConfirmationResponse(String result,String barCode,String tallyNo,String user,LatLongBean latlongBean)
    {
        // Both "success" and an empty response save the package. Any other text is shown and the
        // package is dropped, and because the list is still empty the next scan asks again.
        if(result.equalsIgnoreCase("success"))
        {
            saveDataToDevice(barCode,tallyNo,scanType,user,latlongBean);
        }
        else if(result.equalsIgnoreCase(""))
        {
            saveDataToDevice(barCode,tallyNo,scanType,user,latlongBean);
        }
        else {
            String message = "Problem to save tally start confirmation status to propel due to : " + result;
            cm.showMessage(message);
        }
    }

    public void loadAdapter()
    {
        try
        {
            // If getScannedPackages throws, mydata stays cleared and the error text is shown.
            mydata.clear();
            mydata=usw.getScannedPackages(tallyNo,user);

            // With no rows the ListView keeps the adapter it had before, while mydata is now
            // empty.
            if(mydata.size()>0)
            {
                // The adapter receives the user, the GPS flags and the tally type along with the
                // rows.
                UltAdapter myadapter = new UltAdapter(ctx,R.layout.row_listview_loadingscan,mydata,user,isGpsBranch,isGpsVehicle,tallyType);
                scanListView.setAdapter(myadapter);
            }
            countScanPackages();
        }
        catch(Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    public void countScanPackages()
    {
        try
        {
            count=0;
            total=0;
            // Both counts come from the workflow for this tally and user; 3 scanned out of 10
            // available shows "3/10".
            count=usw.countScanPacket_ULT(tallyNo,user);
            total=usw.countAvailableScanPacket_ULT(tallyNo,user);
            textcount.setText(count+"/"+total);
        }
        catch (Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Takes a View so it can serve directly as a click handler; the reload starts only after the
     * user presses Ok.
     */
    public void reloadTallyPackets(View v) {
        AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        alert.setTitle("Confirmation");
        alert.setMessage("Sure To Reload Data?")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // callWebservices returns before its request completes, so the next line
                        // lists the local data first, and the download callbacks only refresh the
                        // counter.
                        callWebservices();
                        loadAdapter();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        alert.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // The row index comes from the "id" preference, defaulting to 0, and selects the
            // package in mydata whose waybill rows receive the image.
            int position = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("id", 0);
            String pakets = mydata.get(position).getPakets();
            // Reads the bitmap from the "data" extra of the returned intent; a missing intent or
            // bitmap throws, and the exception is only printed.
            Bitmap photo = data.getExtras().getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the bytes.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            SQLiteDatabase dbObj;
            DbHelper dbh = new DbHelper(ctx);
            dbObj = dbh.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("image", byteArray);
            // Stores the image on every waybill row whose pack_id equals the selected package.
            dbObj.update("waybill", values, "pack_id=?", new String[]{pakets});
            dbObj.close();
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callWebservices()
    {
        try
        {
            // Tally types are compared case-insensitively; each branch only recounts when its
            // download reports back.
            if(tallyType.equalsIgnoreCase("Booking"))
            {
                usw.callBookingPkgs(branch, tallyNo, user, new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {

                        try
                        {
                            countScanPackages();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else if(tallyType.equalsIgnoreCase("Route"))
            {
                usw.callRoutePkgs(branch,tallyNo,user,new DataCallbackVolley() {
                    @Override
                    public void onSuccess(String result) {

                        try
                        {
                            countScanPackages();
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
            else
            {
                String message="Sorry tally type mismatch (Booking/Route)";
                cm.showMessage(message);
            }
        }
        catch(Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    public LatLongBean getDistanceCalculationDetails(String barcode)
    {
        LatLongBean lb=new LatLongBean();

        try {

            // The tally type is tagged "ULT" by default, "BULT" for Booking tallies and "RULT" for
            // Route tallies.
            String type="ULT";

            if(tallyType.equalsIgnoreCase("Booking"))
            {
                type="BULT";
            }
            else
            if(tallyType.equalsIgnoreCase("Route"))
            {
                type="RULT";
            }

            Date currentdate = new Date();
            // This local formatter hides the field of the same name and writes the month as a
            // short name.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String crdt = sdf.format(currentdate);

            lb.setTally(tallyNo);
            // Drops the last four characters to get the waybill, so "123456789012" gives
            // "12345678"; a barcode shorter than four characters throws, and the toast below
            // reports it.
            lb.setWaybill(barcode.substring(0, barcode.length() - 4));
            lb.setPkgs(barcode);
            // A null coordinate is stored as the text "null".
            lb.setLatitude(""+deviceLatitude);
            lb.setLongitude(""+deviceLongitude);
            lb.setCrdt(crdt);
            lb.setCrby(user);
            lb.setTallytype(type);

            lb.setVehicleLatitude(""+vehicleLatitude);
            lb.setVehicleLongitude(""+ vehicleLongitude);

        }
        catch (Exception e)
        {
            cm.showToast(e.toString());
        }

        // Returned even after an exception, holding only the fields set before the failure.
        return  lb;
    }
}
