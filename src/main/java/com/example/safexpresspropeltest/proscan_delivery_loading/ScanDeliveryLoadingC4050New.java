/*
 * Drives the delivery-loading scan screen for one tally, using session values read from default
 * shared preferences. On create it loads the tally's packages from the local store, or from the
 * server when none are saved locally, and lists them with a running count. On each resume the
 * hardware barcode reader is opened in a background task and given a scan callback. Each scan is
 * checked for length and, when the branch and vehicle both have GPS, for the device's distance
 * from the vehicle. The scan then goes either to a server cancellation and reassignment check
 * before scanning starts, or to the loading workflow once it has started.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;

/**
 * A hardware trigger key drives scanning: key down starts a scan, key up stops it, and decoded
 * codes come back through mScanCallback.
 */
public class ScanDeliveryLoadingC4050New extends Activity {

    private Button help;
    private Button addmore;
    private Button nextloading;
    private ImageView imagerefreash;
    private ListView listViewloadingscan;
    private InputMethodManager inputMethodManager;
    private SharedPreferences sharedPreferences;
    private CommonMethods commonMethods;
    private HeaderNavigation headerNavigation;
    /**
     * These session fields start empty and are filled from shared preferences in onCreate; every
     * database lookup and server call in this screen is keyed by tallyno and user_id.
     */
    private String vehicleno = "";
    private String vendorname = "";
    private String crdt = "";
    private String tallyno = "";
    private String route = "";
    private String barCode = "";
    /**
     * Stays null until the first scan sets it to "S", and it is passed to both workflows with each
     * code.
     */
    private String scanType = null;
    private String user_id = "";
    private String tallyId = "";
    private String branchId = "";
    private EditText ltEditText;
    private TextView textViewtally, textViewveh;
    private TextView time_date, textViewnum;
    private DLTDba dltDba;
    private String mastid = "";
    private DeliveryLoadingWorkflow deliveryLoadingWorkflow = null;
    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow unloadingScanWorkflow = null;
    private AlertDialog removeDialog;
    /**
     * Remains null when onCreate fails before the reader instance is obtained, and every reader
     * call checks for null first.
     */
    public Barcode2DWithSoft mReader;
    private Context ctx = null;
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
    /**
     * Written by the status callback in isTallyAlreadyCancelled, so its value lags one request
     * behind any call that reads it right away.
     */
    private boolean isCancelled = false;
    /**
     * Comma-separated lists of allowed barcode lengths read from stored settings; only pkgsLength
     * is checked against scans here.
     */
    private String wbLength = "";
    private String pkgsLength = "";
    /**
     * isGpsBranch comes from preferences, and isGpsVehicle becomes true only after the vehicle
     * location lookup returns success, so the distance check runs only when both hold.
     */
    private boolean isGpsBranch, isGpsVehicle;
    /**
     * Allowed distance in metres, compared against the kilometre result multiplied by 1000; it
     * defaults to 0, so a missing setting only passes a distance of zero.
     */
    private int gpsRadius;
    private Double vehicleLatitude;
    private Double vehicleLongitude;
    private Double deviceLatitude;
    private Double deviceLongitude;
    private GPSTracker gpsTracker;
    private GpsRetrofitApi gpsRetrofitApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_deliveryloading);
        // Any exception in this setup block is logged and onCreate returns early, which leaves
        // mReader null, so onResume never opens the scanner.
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            dltDba = new DLTDba(this);
            commonMethods = new CommonMethods(this);
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");
            deliveryLoadingWorkflow = new DeliveryLoadingWorkflow(this);
            unloadingScanWorkflow = new UnloadingScanWorkflow(ctx);
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // mastid is read twice: once for the package request and once as the branch id sent
            // with scan confirmation.
            tallyno = sharedPreferences.getString("tallyno", "");
            vendorname = sharedPreferences.getString("vendorname", "");
            crdt = sharedPreferences.getString("crdt", "");
            vehicleno = sharedPreferences.getString("vehicleno", "");
            route = sharedPreferences.getString("route", "");
            mastid = sharedPreferences.getString("mastid", "");
            user_id = sharedPreferences.getString("asgnur", "");
            tallyId = sharedPreferences.getString("provltid", "");
            branchId = sharedPreferences.getString("mastid", "");

            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            time_date = (TextView) findViewById(R.id.time_date);
            textViewnum = (TextView) findViewById(R.id.textViewnum);
            ltEditText = (EditText) findViewById(R.id.ltEditText);
            // When manual keying is blocked, the field only displays scanned codes, so codes can
            // come only from the reader.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                ltEditText.setEnabled(false);
            } else {
                ltEditText.setEnabled(true);
            }
            nextloading = (Button) findViewById(R.id.nextloading);
            addmore = (Button) findViewById(R.id.addmore);
            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);

            // Online, a locally saved tally is shown directly and an unsaved one is fetched from
            // the server. Offline, only a message appears, and the local list is still shown by
            // the loadAdapter call below.
            if (CheckNetworkState.isNetworkAvailable(ctx))                                    // if internet is available
            {
                if (dltDba.isAlreadySaved_DLT_Tally(tallyno, user_id))                        // Packages of this tally already saved locally
                {
                    loadAdapter();
                } else {
                    callPackageWebservice();
                }
            } else {
                commonMethods.showMessage("Internet Connection Problem...");
            }

            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("" + crdt);

            loadAdapter();

            imagerefreash = (ImageView) findViewById(R.id.imagerefreash1);
            // Refresh always asks the server again, whether or not the tally is already saved
            // locally; it needs a connection.
            imagerefreash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
                        commonMethods.showMessage("Internet Connection Problem...");
                    }
                }
            });

            nextloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, UploadDeliveryLoading.class);
                    startActivity(i);
                }
            });

            // Adding packages is allowed only after scanning has started for this tally. This
            // screen is then finished, so a fresh instance is created when the user returns.
            addmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dltDba.open();
                    boolean isScanStart = CheckconditionDb.isScanningStartedDLT(tallyno);
                    dltDba.close();
                    if (isScanStart) {
                        Intent i = new Intent(ctx, AddMorepackageC4050.class);
                        startActivity(i);
                        finish();
                    } else {
                        commonMethods.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);
                    }
                }
            });

            help = (Button) findViewById(R.id.helpBtnDlv_LT);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DeliveryLoadingHelpActivity(ctx).showHelpPopup(tallyno, user_id, tallyId);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        /*
         * Barcode Reader Library Initialized
         */
        // Step 1 : To Create Instance of Barcode2DWithSoft
        try {
            // A failure here returns before the list, battery info and GPS check below are set up.
            mReader = Barcode2DWithSoft.getInstance();
        } catch (Exception ex) {
            return;
        }

        // Battery status is stored against the tally number, and the GPS branch check starts the
        // asynchronous vehicle location lookup.
        try {
            loadAdapter();
            commonMethods.deviceChargeInfo();                               // For Device Charging Info
            commonMethods.saveBatteryStatus(tallyno);                              // For Device Charging Info

            // Check GPS Enable or not
            isGpsEnableBranch(vehicleno);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the branch GPS flag and radius from preferences, and asks for the vehicle location
     * only when the flag is set; otherwise scans skip distance checks.
     */
    public void isGpsEnableBranch(String vehicleno) {
        isGpsBranch = sharedPreferences.getBoolean("isGpsBranch", false);
        gpsRadius = sharedPreferences.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleno);
        }
    }

    /**
     * Keeps the GpsRetrofitApi it creates in a field; checkGpsValidation later reuses it, which is
     * only reached after this lookup succeeded.
     */
    public void callVehicleLatLangApi(String vehicleno) {
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehicleno, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric gen) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) gen.getGen();
                if (vehicleGPSData != null) {
                    // The result string is compared without regard to case. On failure,
                    // isGpsVehicle is cleared and scans continue without a distance check; a null
                    // response leaves the flags as they were.
                    if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
                        commonMethods.showToast("Latitude : " + vehicleGPSData.getLatitude() + " Longitude : " + vehicleGPSData.getLongitude());

                        vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
                        vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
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
     * Reads the device position, then asks the server for the distance between the device and the
     * vehicle. The scan proceeds to checkBarcode only inside the radius. For example, a result of
     * 2 km with a 500 m radius gives 2000 m and an excess of 1500 m in the message.
     */
    public void checkGpsValidation(final String barCode) {
        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            // Get distance between device and vehicle location
            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude,
                    vehicleLatitude, vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric gen) {
                            // The result is unboxed as a whole number of kilometres before
                            // scaling, so 1 becomes 1000 m.
                            int distance = ((int) gen.getGen()) * 1000;                   // For convert Km to meter

                            if (distance <= gpsRadius) {                                    // Within allowed radius
                                checkBarcode(barCode);
                            } else {
                                int excessDistance = distance - gpsRadius;
                                commonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
                            }
                        }
                    });
            // Clears the field as soon as the distance request is sent, before its result arrives;
            // the code itself travels to the callback through the final parameter.
            ltEditText.setText("");
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReader != null)
            mReader.close();
    }

    @Override
    protected void onResume() {
        // Reloads the list so that changes made on other screens, such as added packages, show on
        // return.
        super.onResume();
        if (mReader != null) {
            loadAdapter();
            new InitTask().execute(); // Step 2: Initialization
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 means holding the trigger starts only one scan; the key event
        // still reaches the default handling.
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {    // Scanner trigger key
            mReader.scan();                                                 // Step 3: Start Scanning
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            mReader.stopScan();                                             // Step 4 : To stop da Scanning
        }
        return super.onKeyUp(keyCode, event);
    }

    // Step 5 : Call Initialization Class
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = false;
            if (mReader != null) {                                                                  // initialization of scanner
                result = mReader.open(ctx);                                                   // Step 6 - Initialized and Open da Barcode Scanner
                // Reader parameters are set only when open succeeds; their numeric ids and values
                // are given to the library unchanged.
                if (result) {
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);
                }
            }
            return result;
        }

        //after executing the code in the thread
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // The callback is attached whenever a reader exists, after the open attempt finishes.
            mypDialog.cancel();
            if (mReader != null)
                mReader.setScanCallback(mScanCallback);               // This is for callback scanning object/Data
        }

        //before starting background thread Show Progress Dialog
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(ctx, AlertDialog.THEME_HOLO_LIGHT);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage("init...");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();
        }
    }

    /**
     * Runs for each completed scan. A null buffer or a length not in pkgsLength plays the mismatch
     * sound and goes no further.
     */
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {
            scanType = "S";                      // 'S' = Scan
            if (bytes != null) {                                // Check data is not null
                barCode = new String(bytes, 0, length);                   // get barcode details from byte[] class reference
                // The allowed lengths are stored as one string, and the scan length must equal one
                // of the lengths listed in it. For example, "12,14" accepts 12- and 14-digit codes.
                if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {     // To check barcode length is match with our list
                    ltEditText.setText(barCode);
                    if (isGpsBranch && isGpsVehicle) {
                        // Checking for gps validation of device and vehicle
                        checkGpsValidation(barCode);
                    } else {
                        checkBarcode(barCode);
                    }
                }else {
                    commonMethods.playPacketMismatchSound();
                }
            }else {
                commonMethods.playPacketMismatchSound();
            }
        }
    };

    /**
     * Empty codes are ignored silently, and codes that fail the digit check show a wrong-package
     * toast. The code sent to the workflow is read back from ltEditText, not from the parameter.
     */
    public void checkBarcode(String barCode) {
        if (!barCode.equalsIgnoreCase("")) {
            if (BasicValidation.digitsValidation(barCode)) {
                String ltText = ltEditText.getText().toString();
                dltDba.open();
                // Before the first scan of the tally, the server must confirm the tally is neither
                // cancelled nor reassigned; after scanning has started, codes go straight to the
                // loading workflow.
                boolean result = CheckconditionDb.isScanningStartedDLT(tallyno);
                dltDba.close();
                if (!result) {
                    isTallyAlreadyCancelled(tallyno, tallyId);
                } else {
                    // Call Barcode Data in workflow
                    deliveryLoadingWorkflow.getFetchLoadingdata(ltText, tallyno, scanType, user_id);
                }
                // The list and count are reloaded synchronously here, so a confirmation that
                // completes later appears on the next reload.
                loadAdapter();
                ltEditText.setText("");
            } else {
                commonMethods.customToast("", AppMessages.WRONG_PKGS);
            }
        }
    }

    // Check Cancel Tally Condition
    public boolean isTallyAlreadyCancelled(final String tallyNo, final String tallyId) {
        try {
            VolleyServiceCall volleyServiceCall = new VolleyServiceCall(ctx);
            volleyServiceCall.callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String generic) {
                    SuccessRes successRes = new Gson().fromJson(generic, SuccessRes.class);
                    // Tally Re-assign to user or Not
                    if (successRes.getUser().equalsIgnoreCase(user_id)) {
                        // Check Tally is Cancelled or not
                        if (successRes.getResult().equalsIgnoreCase("success") && successRes.getStatus().equalsIgnoreCase("91")) {
                            isCancelled = true;
                        } else {
                            isCancelled = false;
                        }
                        // Passes the barCode field, which holds the last scanned code, rather than
                        // a value from this method's arguments.
                        startScanConfirmation(isCancelled, barCode, tallyno, user_id);
                    } else {
                        commonMethods.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + successRes.getUser());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCancelled;
    }

    /**
     * A cancelled tally shows a message that sends the user home. Otherwise the shared unloading
     * workflow confirms the scan start, tagged "DLT" with this tally's ids and branch.
     */
    public void startScanConfirmation(boolean isCancelled, String barCode, String tallyNo, String user_id) {
        if (isCancelled) {
            commonMethods.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyno + ")");
        } else {
            unloadingScanWorkflow.startScanConfirmation(barCode, tallyNo, scanType, user_id, tallyId, "DLT", branchId);
        }
    }

    // Toast message
    public void displayToast(String msg) {
        // Inflates the custom toast layout and shows it centred with a 150, 50 offset for the long
        // duration.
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

    // Hide the soft keyboard
    public void hideSoftKeyboard(Activity a) {
        // Needs a view in the activity to hold focus, because its window token is what the
        // keyboard is hidden from.
        inputMethodManager = (InputMethodManager) a.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                a.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Replaces wbList with the tally's waybill rows from the local database, rebinds the list view
     * and refreshes the package count. Any error is only logged.
     */
    public void loadAdapter() {
        try {
            dltDba.open();
            // The cleared list is replaced by the query result on the next line, so the clear only
            // empties the previous list.
            wbList.clear();                                                                 // clear list
            wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno, user_id);                // get waybill details in array list of wbscan data class reference
            dltDba.close();
            // A new adapter is set only when rows exist. With no rows, the adapter is cleared.
            if (wbList.size() > 0) {
                ScanDeliveryLoadingAdapterNew adapter = new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList);
                adapter.notifyDataSetChanged();
                listViewloadingscan.setAdapter(adapter);                                        // Set it in layout
            } else {
                listViewloadingscan.setAdapter(null);
            }
            dltDba.close();
            countTotal();                                                                       // Show package count
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void countTotal() {
        // The count text comes from the workflow's record count for this tally and user.
        textViewnum.setText(deliveryLoadingWorkflow.countRecord(tallyno, user_id));
    }

    // When Clicked On Remove From Scan Delivery Loading Adapter
    public void sureToRemovePackage(final String pkg, String wb) {
        try {
            AlertDialog.Builder build = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View convertView = inflater.inflate(R.layout.removelayout, null);
            build.setView(convertView);
            build.setCancelable(false);

            removeDialog = build.create();
            Button yesButton = (Button) convertView.findViewById(R.id.btnYesRemove);
            Button noButton = (Button) convertView.findViewById(R.id.btnNoRemove);
            TextView wbno = (TextView) convertView.findViewById(R.id.removePkgWB);
            TextView pkgMessage = (TextView) convertView.findViewById(R.id.removePkgMessage);

            wbno.setText("WB : " + wb);
            pkgMessage.setText("Sure to remove package " + pkg);

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dltDba.open();
                    // Removes the package by its number from the local store, and the returned
                    // message is shown as a short toast.
                    String msg = dltDba.removePackage_DLT(pkg);                                                           // Remove
                    dltDba.close();
                    removeDialog.dismiss();
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeDialog.dismiss();
                }
            });

            // The window size is set before show(), in pixels.
            removeDialog.getWindow().setLayout(100, 600);
            removeDialog.show();

        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Fetches the tally's packages from the server through the workflow using the branch id, tally
     * and user. On success it refreshes the count and list, and any error there is only logged.
     */
    public void callPackageWebservice() {
        deliveryLoadingWorkflow.callLoadingPackage(mastid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String generic) {
                try {
                    countTotal();
                    loadAdapter();                                   // To set adapter
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
