/*
 * Runs the unloading scan screen on a device whose barcode reader is reached through the "barcode"
 * system service. Each package number, whether it comes from the reader or is typed into the edit
 * box, is validated and then saved through UnloadingScanWorkflow. When both the branch and the
 * vehicle have GPS data, the save first passes through a distance check. init() reads the tally,
 * vehicle, branch and user from default shared preferences and binds the views. It runs before
 * initGT500() registers the scan listener, which depends on those fields. loadAdapter and
 * countScanPackages rebuild the list and the scanned/total counter from the database after each
 * change, and VehicleGpsTask fetches the vehicle position in the background.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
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
import android.view.Menu;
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
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class GT500UnloadingActivity extends Activity
{
    private static final int DEFAULT_BUADRATE = 9600;
    private static final String ACTION_PASTE = "android.textview.action.paste";
    private static final String TAG = "BarCodeActivity";
    Application mApp;
    private BarCodeManager mBarCode;
    public static ArrayList<String> remark;


    /**
     * Static, so it is shared by every instance of this activity. init() overwrites it from
     * preferences, and the help popup and every workflow query use it as their key.
     */
    private static String tallyNo;
    private String vehicleNo;
    private String branch;
    private static String user;
    private String tally_id;

    private BarCodeManager.OnBarCodeReceivedListener mListener;
    private UnloadingScanWorkflow usw = null;
    private CommonMethods cm = null;
    private TextView waybillText;

    /**
     * Set to "S" for a reader scan and "M" for manual keying just before a save, then passed to
     * the workflow as the source of the scan.
     */
    private static String scanType = "";

    private Button nextBtn;
    private TextView text_vehicle,text_tally,date,textcount;
    private SimpleDateFormat dateFormat;
    private Calendar calendar;
    private String formattedDate;
    private ListView scanListView;
    private int total = 0;
    private int count = 0;
    private Button trackBtn;
    private String tallyType ="";
    private Context ctx = null;
    /**
     * When true, manual keying is switched off and only the reader can add packages.
     */
    private boolean isStopBranch = false;
    private SharedPreferences preferences = null;
    private EditText edt;
    private String wbLength = "";
    private String pkgsLength = "";
    /**
     * Scans go through checkGpsValidation only when both flags are true. isGpsVehicle turns true
     * only after the vehicle position has been fetched and parsed successfully.
     */
    private boolean  isGpsBranch,isGpsVehicle;
    /**
     * gpsRadius is the limit compared with the distance returned by the distance API. Both values
     * come from preferences and default to 0.
     */
    private int gpsRadius,gpsInterval;
    /**
     * Static and replaced on every loadAdapter call. When it is empty, the next save takes the
     * first-scan path, and onActivityResult picks rows from it by index.
     */
    private static ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
    private Double vehicleLatitude,vehicleLongitude;
    private Double deviceLatitude,deviceLongitude;
    /**
     * Starts at 0 for each instance; it counts consecutive scans outside the radius.
     */
    private int distanceCounter;
    private GpsRetrofitApi gpsRetrofitApi;
    private HeaderNavigation headerNavigation;
    private GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unloading_scan);

        try
        {
            ctx = GT500UnloadingActivity.this;
            headerNavigation = new HeaderNavigation(ctx);
            cm = new CommonMethods(GT500UnloadingActivity.this);
            // These reads and the workflow and API helpers are done before init(), because init()
            // already calls into usw and cm.
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            usw = new UnloadingScanWorkflow(ctx);
            gpsRetrofitApi=new GpsRetrofitApi(ctx);

            init();

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            // The "stopbranch" flag defaults to false, so manual keying stays on unless the flag
            // is set.
            isStopBranch = preferences.getBoolean("stopbranch", false);

            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new UnloadingHelpWorkflow(ctx).showHelpPopup(tallyNo, user, "BULT");
                }
            });

            edt = (EditText) findViewById(R.id.ultEditTex);

            if (isStopBranch == true) {
                edt.setEnabled(false);
            } else {
                // The typed number is submitted when the box is clicked, not as each key is
                // pressed.
                edt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // countManualKeys returns how many packages this user has already keyed by
                        // hand on this tally. With 8 recorded, the click still saves a 9th; with 9
                        // or more, the box is disabled and nothing is saved.
                        int mCount = usw.countManualKeys(tallyNo, user);
                        if (mCount > 8) {
                            cm.showMessage("You completed the manual keying limit. You can only do manual key for 9 package");
                            edt.setEnabled(false);
                            cm.playPacketMismatchSound();
                        } else {
                            edt.setEnabled(true);
                            String pkgs = edt.getText().toString();
                            if (BasicValidation.digitsValidation(pkgs) == true) {
                                scanType = "M";
                                // Even when the digit check passes, empty text saves nothing and
                                // gives no feedback.
                                if (pkgs != null && !pkgs.equalsIgnoreCase("")) {
                                    if (isGpsBranch && isGpsVehicle) {
                                        checkGpsValidation(pkgs);
                                    } else {
                                        saveScannedPackage(pkgs);
                                    }
                                }
                            } else {
                                cm.playPacketMismatchSound();
                                // Leaves the rejected text in the box so the user can see what
                                // failed.
                                edt.setText(pkgs);
                                cm.showToast(AppMessages.WRONG_PKGS);
                            }
                        }
                    }
                });
            }

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent i = new Intent(ctx, WaybillReceived.class);
                    startActivity(i);
                }
            });

            // Called last, so the listener only starts receiving scans once tally data, views and
            // helpers are in place.
            initGT500();
            cm.deviceChargeInfo();
            // Records the battery state against the current tally number read in init().
            cm.saveBatteryStatus(tallyNo);
        } catch(Exception ex)
        {
            // A failure anywhere in setup is only printed. The screen stays open with whatever
            // steps completed before the failure.
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Detaches the listener and closes the reader. It returns at once when the service was never
     * obtained, so onDestroy can call it even if initGT500 did not run.
     */
    public void closeBCR()
    {
        if (mBarCode == null) {
            return;
        }
        mBarCode.removeListener(mListener);
        mBarCode.close();
    }

    public void initGT500()
    {
        // Looks the reader up by the service name "barcode". On a device without that service,
        // getSystemService returns null.
        mBarCode = (BarCodeManager) getSystemService("barcode");

        openBCR();
    }

    public void openBCR()
    {
        try {
            // A failure to open is only logged, and the listener below is still built and
            // registered.
            if( mBarCode.open() ) {
                mBarCode.getBarCodeReaderType();
            }
        } catch (Exception e){
            Log.d(TAG, "ex: " + e.getMessage());
        }

        mListener = new BarCodeManager.OnBarCodeReceivedListener() {
            @Override
            public void OnBarCodeReceived(String data){
                try {
                    // With reader API version 20 or later, this activity validates and saves the
                    // data itself. Older versions only push the text into the focused view.
                    if ( mBarCode.getAPIVersion() >= 20 ){

                        // A null read plays the mismatch sound and leaves the box empty.
                        if(data == null)
                        {
                            cm.playPacketMismatchSound();
                            edt.setText(data);
                        }else
                        {
                            boolean isDigit = BasicValidation.digitsValidation(data);
                            if(isDigit)
                            {
                                edt.setText(data);
                                scanType = "S";
                                // Reads the number back from the box, which now holds the same
                                // text as data, so scans and manual keying take the same path from
                                // here.
                                String pkgs = edt.getText().toString();
                                if(isGpsBranch && isGpsVehicle)
                                {
                                    checkGpsValidation(pkgs);
                                }else {
                                    saveScannedPackage(pkgs);
                                }
                            }
                            else
                            {
                                cm.playPacketMismatchSound();
                                edt.setText(data);
                                cm.showToast(AppMessages.WRONG_PKGS);
                            }
                        }
                    } else {
                        mBarCode.setBarCodeToFocusView( data );
                    }
                } catch (Exception e){
                    Log.d(TAG, "OnBarCodeReceived ex: " + e.getMessage());
                }
            }
        };
        // If the service lookup returned null, this call throws, and the exception reaches
        // onCreate's catch.
        mBarCode.addListener( mListener );
    }

    @Override
    public void onResume()
    {
        Log.i(TAG, "onResume()");
        // Refreshes the list and counter every time the screen returns to the foreground, for
        // example after WaybillReceived or the camera.
        loadAdapter();
        super.onResume();
    }

    @Override
    public void onPause()
    {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The reader is closed after super.onDestroy when it was obtained.
        closeBCR();
    }



    /**
     * Renders size bytes, starting at offset, as uppercase hex with two characters per byte. For
     * example, {0x0A, 0xFF} gives "0AFF"; the leading "0" is added because Integer.toString with
     * radix 16 drops it.
     */
    private String hexToString( byte[] buf, int size, int offset ) {

        StringBuffer hexBuf = new StringBuffer(size*2);

        for ( int i=offset; i<(offset+size); i++ ) {
            if ( (buf[i]&0xFF) < 0x10 ) {
                hexBuf.append( "0" );
            }
            hexBuf.append( Integer.toString(buf[i]&0xFF, 16).toUpperCase() );
        }

        return hexBuf.toString();
    }

    /**
     * Parses hex text into bytes, two characters per byte. A trailing odd character becomes the
     * low nibble of the last byte, so "ABC" gives {0xAB, 0x0C}. Characters that are not hex make
     * parseInt throw NumberFormatException.
     */
    private byte[] stringToHex( String str ) {

        byte[] tmp = str.getBytes();
        byte[] ss  = new byte[2];
        byte[] hex;

        if ( (str.length()%2) == 0 ) {
            hex = new byte[ str.length() / 2 ];
        } else {
            hex = new byte[ str.length() / 2 + 1 ];
        }

        for ( int i=0, k=0; i<str.length(); i+=2, k++ ) {
            if ( (i+1) < tmp.length ) {
                ss[0] = tmp[i];
                ss[1] = tmp[i+1];
            } else if ( i < tmp.length ) {
                ss[0] = '0';
                ss[1] = tmp[i];
            }

            hex[k] = (byte) Integer.parseInt( new String(ss), 16 );
        }

        return hex;
    }

    /**
     * Sends a command with transreceive and treats a reply whose first byte is 0x01 as success.
     * The bytes after the first are read as revision text and pushed to the focused view, and on
     * failure the second byte is logged as the error code. Exceptions are logged and the method
     * returns false.
     */
    private boolean getDecoderRevision()
    {
        if ( mBarCode == null ) {
            return false;
        }

        boolean statCode = false;

        byte[] cmdByte = {
                (byte) 0xA3, (byte) 0x00 // Revision
        };

        try {
            byte[] resByte  = mBarCode.transreceive( cmdByte );

            if ( (resByte != null) && (resByte[0] == (byte) 0x01) ) {
                statCode = true;
            }

            // Needs at least two bytes after the status byte before the rest is treated as text.
            if ( (resByte != null) && (resByte.length > 2) ) {
                String strRevision = new String(resByte, 1, resByte.length-1);
                Log.d(TAG, "<<< Revision= " + strRevision);
                mBarCode.setBarCodeToFocusView( strRevision );
            }

            if ( (statCode == false) && (resByte.length >= 2) ) {
                Log.d(TAG, "error code = " + (int)resByte[1]);
            }

            Log.d(TAG, "Cmd test " + (statCode ? "OK" : "NG"));

        } catch (Exception e) {
            Log.e(TAG, "getDecoderRevision(): " + e.getMessage());
        }

        return statCode;
    }

    /**
     * Uses the same reply convention as getDecoderRevision: a first byte of 0x01 means success.
     * The whole reply is logged as hex through hexToString, and an exception gives false.
     */
    private boolean cmdTest2()
    {
        if ( mBarCode == null ) {
            return false;
        }

        boolean statCode = false;

        byte[] cmdByte = {
                (byte) 0xC6, (byte) 0x08, (byte) 0xFF, (byte) 0xEB, (byte) 0x01
        };

        try {
            byte[] resByte = mBarCode.transreceive( cmdByte );

            if ( (resByte != null) && (resByte[0] == (byte) 0x01) ) {
                statCode = true;
            } else {
                statCode = false;
            }

            if ( (resByte != null) && (resByte.length > 1) ) {
                Log.d(TAG, "<<< RES= " + hexToString( resByte, resByte.length, 0));
            }

            if ( (statCode == false) && (resByte.length >= 2) ) {
                Log.d(TAG, "error code = " + (int)resByte[1]);
            }

            Log.d(TAG, "cmdTest2 " + (statCode ? "OK" : "NG"));

        } catch (Exception e) {
            Log.e(TAG, "cmdTest2(): " + e.getMessage());
        }

        return statCode;
    }

    private void init()
    {
        calendar = Calendar.getInstance();
        // Twelve-hour clock with an AM/PM marker and a two-digit year. The time is formatted once
        // here and is not updated afterwards.
        dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = dateFormat.format(calendar.getTime());
        // getting values from shared preferences
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Every key defaults to "", so a missing tally leads to empty strings in every workflow
        // query.
        tallyNo = preferences.getString("tallyNum_ult", "");
        vehicleNo = preferences.getString("vehicleNum_ult", "");
        branch = preferences.getString("Branch_ult", "");
        user = preferences.getString("userId_ult", "");
        tally_id = preferences.getString("tally_id_ult", "");
        tallyType = preferences.getString("mark_ult", "");

        // Copies the values under the unsuffixed keys. commit() writes them synchronously before
        // init() goes on.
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
        scanListView =(ListView) findViewById(R.id.listViewloadingscan);
        waybillText = (TextView) findViewById(R.id.editTextwb);
        waybillText.setText("");
        date.setText(formattedDate);
        text_tally.setText("Tally# : " + tallyNo);
        text_vehicle.setText("Vehicle# : " + vehicleNo);

        // Packages already stored for this tally and user are shown from the database. Otherwise
        // they are downloaded when a network is available, and without one only a message is
        // shown.
        if(usw.isPacketAlreadyDownloaded(tallyNo,user) == true)
        {
            loadAdapter();
        }else{
            if(CheckNetworkConnection.isNetworkAvailable(ctx))
            {
                callWebservices();
            }else {
                cm.showMessage(AppMessages.NETWORK);
            }
        }
        isGpsEnableBranch(vehicleNo);

        // Runs whichever branch was taken above. A download started there updates only the counter
        // when it completes, through its callback.
        loadAdapter();
    }

    /**
     * Validates a package number and reports a duplicate with its delivery gateway. Otherwise it
     * records the scan: the first package of the tally, when the list is empty, goes through
     * startScanConfirmation, and later ones go through varifyScannedPacket.
     */
    public void saveScannedPackage(String pkgs)
    {
        try
        {
            if(mydata.size() == 0)
            {
                // Reloads from the database first, so packages saved earlier are not mistaken for
                // an empty tally.
                loadAdapter();
            }
            boolean validatePkgs = BasicValidation.packageValidation(pkgs,ctx);
            boolean isDigit = BasicValidation.digitsValidation(pkgs);

            boolean isExists = usw.isAlreadySaved_ULT(pkgs,tallyNo,user);
            if(validatePkgs && isDigit)
            {
                if(isExists == true)
                {
                    String gtway = usw.getDeliveryGatewayByPkgs(pkgs,tallyNo,user);
                    cm.customToast("","Gateway : "+gtway);
                    cm.textToSpeech("DUPLICATE");
                } else {
                    if (mydata.size() == 0) {
                        usw.startScanConfirmation(pkgs, tallyNo, scanType, user, tally_id, tallyType, branch);
                    } else {
                        usw.varifyScannedPacket(pkgs, tallyNo, scanType, user);
                    }
                }
                loadAdapter();
            }else
            {
                cm.showMessage(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }
            // The box is cleared on every path except an exception, which is shown as a message
            // instead.
            edt.setText("");
        }catch (Exception e)
        {
            cm.showMessage(e.toString());
        }


    }

    public void loadAdapter()
    {
        try
        {
            // The list is emptied and then replaced by the query result. An adapter is attached
            // only when rows exist, while the counter is refreshed either way.
            mydata.clear();
            mydata = usw.getScannedPackages(tallyNo,user);
            if (mydata.size()>0)
            {
                UltAdapter adapter=new UltAdapter(ctx,R.layout.row_listview_loadingscan, mydata,user, isGpsBranch, isGpsVehicle, tallyType);
                scanListView.setAdapter(adapter);
            }
            countScanPackages();
        }catch (Exception e)
        {
            cm.showMessage(e.toString());
        }

    }

    public void countScanPackages()
    {
        try
        {
            count = usw.countScanPacket_ULT(tallyNo,user);
            total = usw.countAvailableScanPacket_ULT(tallyNo,user);
            // Shows scanned over available; for example, 12 scanned out of 40 displays "12/40".
            textcount.setText(count + "/" + total);
        }catch (Exception e)
        {
            cm.showMessage(e.toString());
        }

    }

    /**
     * Takes a View so the layout can use it as a click handler. After confirmation it downloads
     * the packages again, and unlike init() it does not check the network first. Cancel only
     * dismisses the dialog.
     */
    public void reloadTallyPackets(View v) {
        AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
        alertDialogBuilder.setTitle("Confirmation");
        alertDialogBuilder.setMessage("Sure To Reload Data?").setCancelable(false)
                .setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                callWebservices();
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Stores a camera thumbnail against a package. The row index saved under the "id" preference
     * picks the package from mydata. The bitmap in the "data" extra is PNG-encoded and written to
     * the image column of the waybill rows with that pack_id. A null intent, a missing extra or an
     * index out of range is only printed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        try
        {
            int num = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("id", 0);
            String PackageId = mydata.get(num).getPakets();
            Bitmap photo = data.getExtras().getParcelable("data");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect.
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            DbHelper helper = new DbHelper(ctx);
            SQLiteDatabase database = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("image", byteArray);
            database.update("waybill", values, "pack_id=?", new String[]{PackageId});
            database.close();
            loadAdapter();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void callWebservices()
    {
        try
        {
            // The tally type is matched without regard to case. "Booking" and "Route" call
            // different download services, and any other value only shows an error.
            if(tallyType.equalsIgnoreCase("Booking"))
            {
                usw.callBookingPkgs(branch, tallyNo,user,new DataCallbackVolley(){
                    @Override
                    public void onSuccess(String result)
                    {
                        try
                        {
                            // After a download, only the counter is refreshed; the list itself is
                            // rebuilt on the next loadAdapter call.
                            countScanPackages();
                        }catch(Exception j)
                        {
                            j.printStackTrace();
                        }
                    }
                });

            }else if (tallyType.equalsIgnoreCase("Route"))
            {
                usw.callRoutePkgs(branch, tallyNo, user,new DataCallbackVolley(){
                    @Override
                    public void onSuccess(String result)
                    {
                        try
                        {
                            countScanPackages();
                        }catch(Exception j)
                        {
                            j.printStackTrace();
                        }
                    }
                });
            }else{
                cm.showMessage("Sorry tally type mismatch found");
            }
        }catch (Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    public void isGpsEnableBranch(String vehiclenumber)
    {
        try {
            // The GPS settings come from the same preferences, each with a default of false or 0.
            isGpsBranch = preferences.getBoolean("isGpsBranch", false);
            gpsRadius = preferences.getInt("gpsRadius", 0);
            gpsInterval = preferences.getInt("gpsinterval", 0);

            if (isGpsBranch) {
                // The vehiclenumber argument is passed along but not used further; the task builds
                // its request from the vehicleNo field.
                callVehicleLatLangApi(vehiclenumber);
            } else {
                loadAdapter();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void callVehicleLatLangApi(String vehiclenumber)
    {
       // The fetch runs on a background thread, and its result is handled on the main thread in
       // onPostExecute.
       new VehicleGpsTask().execute();
    }

    /**
     * Refreshes the device position and, when it is known, asks the distance API for the distance
     * to the vehicle. The save decision is made in the callback, after the box has already been
     * cleared below.
     */
    public void checkGpsValidation(final String pkgs)
    {
        try {
            refreshLatLong();
            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric data) {
                        // The distance is compared directly with gpsRadius, so both must be in the
                        // same unit.
                        int distance = (Integer) data.getGen();
                        // distanceCounter counts consecutive out-of-radius scans. Six in a row are
                        // still saved (counter 0 to 5). From the seventh on, out-of-radius scans
                        // are refused until a scan within range resets the counter.
                        if (distanceCounter <= 5 || distance <= gpsRadius) {
                            if (distance <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(pkgs);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(pkgs);
                            }
                        } else {
                            String message = cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance);
                            cm.showMessage(message);
                        }
                    }
                });
            } else {
                // Tries again to get a position so that the next scan has a fix. The current scan
                // is dropped.
                refreshLatLong();
                cm.playPacketMismatchSound();
                cm.showToast("Unable to get device gps location, please scan again");
            }

            edt.setText("");
        }catch (Exception e)
        {
            cm.showToast(e.toString());
        }
    }

    public void refreshLatLong()
    {
        try
        {
            // The local gpsTracker hides the field of the same name, which is never assigned. A
            // new locator is created on every call.
            LocationManagerDemo gpsTracker = new LocationManagerDemo(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();
        }catch (Exception e)
        {
            cm.showToast(e.toString());
        }
    }
    public void checkVehicleGpsData(VehicleGPSData vehicalGpsdata)
    {
        // Only a result of "success", in any case, enables the vehicle check. Otherwise
        // isGpsVehicle stays false and scans skip the distance check. Coordinates that are not
        // numbers make parseDouble throw.
        if(vehicalGpsdata != null && "success".equalsIgnoreCase(vehicalGpsdata.getResult())) {
            vehicleLatitude = Double.parseDouble(vehicalGpsdata.getLatitude());
            vehicleLongitude = Double.parseDouble(vehicalGpsdata.getLongitude());
            isGpsVehicle=true;
            loadAdapter();
        }
    }

    public class VehicleGpsTask extends AsyncTask
    {
        /**
         * Carries the response text from doInBackground to onPostExecute.
         */
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cm.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] params)
        {
            // The vehicle number is appended to the query without URL encoding.
            String url = "https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber="+vehicleNo;
            data = new HttpServiceCall().callGetApi(url);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Stops the progress bar that onPreExecute started, before the response is parsed.
            cm.stopProgressBar();
            VehicleGPSData vehicleGPSData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleGPSData);
        }
    }
}
