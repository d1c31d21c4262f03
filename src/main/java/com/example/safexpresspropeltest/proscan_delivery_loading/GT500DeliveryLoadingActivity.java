/*
 * Runs the delivery-loading scan screen for one tally and reads the tally, vehicle, user and
 * branch from default shared preferences. The hardware barcode listener hands digit scans either
 * to a GPS distance check or straight to checkBarcode. checkBarcode chooses between a server
 * status check before the first scan and the DeliveryLoadingWorkflow for later scans. The
 * scanned-waybill list is rebuilt from the local database through loadAdapter after each step.
 * init has to run before the workflows, the list and the GPS check are used, because it fills the
 * shared fields and sp1 that they read.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.barcode.BarCodeManager.OnBarCodeReceivedListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.example.safexpresspropeltest.proscan_unloading_device.Application;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;

public class GT500DeliveryLoadingActivity extends Activity implements OnItemClickListener {

    private static final String TAG = "BarCodeActivity";
    private static final String ACTION_PASTE = "android.textview.action.paste";
    private static final int DEFAULT_BUADRATE = 9600;



    /**
     * Held per activity, so each screen uses its own workflow instance.
     */
    private UnloadingScanWorkflow usw;
    /**
     * Set to the activity itself in onCreate and passed to every helper and service call.
     */
    public Context ctx;

    private EditText ltEditText;
    private ListView listViewloadingscan;

    private HeaderNavigation headerNavigation;

    private BarCodeManager mBarCode;
    private OnBarCodeReceivedListener mListener;
    private Application mApp;

    private String asgnur = "";
    private String vehicleno = "";
    private String vendorname = "";
    private String crdt = "";
    private String tallyno = "";
    private String route = "";
    private String barCode = "";
    /**
     * Set to "S" only in the barcode listener, before the code is passed on to the workflows.
     */
    private String scanType = null;

    private TextView textViewtally, textViewveh, time_date, textViewnum;
    private Button nextloading, addmore, help;
    private String user_id = "";
    private String tallyId = "";
    private String branchId = "";
    private String status = "";
    private String mastid = "";
    private String data = "";
    private ArrayList<Dlbean2> arraylist = new ArrayList<>();
    private DLTDba dba;
    public DeliveryLoadingWorkflow dlw = null;
    private CommonMethods cm;
    private ImageView imagerefreash;
    /**
     * Written by the status-check callback; true only when the server reports status "91" for this
     * user.
     */
    private boolean isCancelled = false;
    private String wbLength = "";
    private String pkgsLength = "";
    /**
     * Replaced, not refilled, on each loadAdapter call with the list read from the database.
     */
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
    private SharedPreferences sp1;
    private GPSTracker gpsTracker;
    private Double deviceLatitude;
    private Double deviceLongitude;
    private boolean isGpsBranch;
    /**
     * True only after the vehicle-coordinate call reports success; scans go through the GPS check
     * only while this and isGpsBranch are both true.
     */
    private boolean isGpsVehicle;
    private Double vehicleLatitude;
    private Double vehicleLongitude;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Read from preferences, defaulting to 0, and compared with the scaled distance returned by
     * the distance API.
     */
    private int gpsRadius;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_deliveryloading);

        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);

            // Looks the reader up under the service name "barcode"; closeBCR guards against a null
            // result.
            mBarCode = (BarCodeManager) getSystemService("barcode");
            // Runs before init, so the listener is registered before the scan text field is looked
            // up.
            openBCR();

            dba = new DLTDba(this);

            cm = new CommonMethods(GT500DeliveryLoadingActivity.this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            // Must come before the network check and isGpsEnableBranch, which read tallyno, asgnur
            // and sp1 set here.
            init();
            dlw = new DeliveryLoadingWorkflow(GT500DeliveryLoadingActivity.this);
            usw = new UnloadingScanWorkflow(ctx);
            // Found only here, after init; loadAdapter needs it and calls setAdapter on it.
            listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);

            listViewloadingscan.setOnItemClickListener(this);

            // When online and the tally is already stored for the assigned user, the screen shows
            // the local rows; otherwise it downloads the packages, and the callback reloads the
            // list. When offline it only shows a message.
            if (CheckNetworkState.isNetworkAvailable(ctx)) {
                if (dba.isAlreadySaved_DLT_Tally(tallyno, asgnur))
                    loadAdapter();
                else
                    callPackageWebservice();
            } else
                cm.showMessage("Internet Connection Problem...");


            // Runs in every case, so local rows show even when offline or while the download is
            // still pending.
            loadAdapter();
            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("" + crdt);

            imagerefreash = (ImageView) findViewById(R.id.imagerefreash1);
            imagerefreash.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a download and then reloads the list at once from local data; the
                    // download callback reloads it again when the response arrives.
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else
                        cm.showMessage(AppMessages.NETWORK);
                    loadAdapter();
                }
            });

            nextloading.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent l1 = new Intent(ctx, UploadDeliveryLoading.class);
                    startActivity(l1);
                }
            });

            addmore.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database is opened only for the static check and closed right after it.
                    dba.open();
                    boolean checkStartedDLT = CheckconditionDb.isScanningStartedDLT(tallyno);
                    dba.close();
                    // Adding more is allowed only after scanning has started for this tally;
                    // finish() removes this screen from the back stack.
                    if (checkStartedDLT) {
                        Intent l1 = new Intent(ctx, AddMoreGT500.class);
                        startActivity(l1);
                        finish();
                    } else
                        cm.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);

                }
            });


            help = (Button) findViewById(R.id.helpBtnDlv_LT);
            help.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    new DeliveryLoadingHelpActivity(ctx).showHelpPopup(tallyno, user_id, tallyId);
                }
            });
            cm.deviceChargeInfo();
            // Saves the battery status against the current tally, and then the GPS check is set up
            // for the vehicle.
            cm.saveBatteryStatus(tallyno);
            isGpsEnableBranch(vehicleno);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void isGpsEnableBranch(String vehicleNo) {

        // Both values default to false and 0 when the preferences lack them; the vehicle position
        // is requested only for GPS-enabled branches.
        isGpsBranch = sp1.getBoolean("isGpsBranch", false);
        gpsRadius = sp1.getInt("gpsRadius", 0);
        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleNo);
        }

    }

    public void callVehicleLatLangApi(String vehiceNo) {
        // gpsRetrofitApi is created here, and checkGpsValidation relies on it because isGpsVehicle
        // can only become true inside this callback.
        gpsRetrofitApi = new GpsRetrofitApi(ctx);
        gpsRetrofitApi.callGpsDataApi(vehiceNo, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vGPS = (VehicleGPSData) dataGeneric.getGen();
                if (vGPS != null) {
                    // A case-insensitive "success" result parses the coordinates as doubles and
                    // turns on GPS checking for later scans.
                    if (vGPS.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + vGPS.getLatitude() + " Longitude : " + vGPS.getLongitude());
                        vehicleLatitude = Double.parseDouble(vGPS.getLatitude());
                        vehicleLongitude = Double.parseDouble(vGPS.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        // Any other result turns GPS checking off, so scans go straight to
                        // checkBarcode.
                        isGpsVehicle = false;
                    }
                } else {
                    // A null payload leaves isGpsVehicle at its current value.
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }


    public void checkGpsValidation(final String barcode) {
        try {

            // A new tracker is made on each scan to take the current device position.
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    // The returned value is unboxed as an int and multiplied by 1000. For example,
                    // 2 gives 2000: with gpsRadius 500 the scan is refused, and 1500, the excess,
                    // goes into the message.
                    int distance = (int) dataGeneric.getGen() * 1000;
                    if (distance <= gpsRadius) {
                        // The scan goes on only when the distance is within the radius; otherwise
                        // the barcode is dropped after the message.
                        checkBarcode(barcode);
                    } else {
                        distance = distance - gpsRadius;
                        cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
                    }
                }
            });
            // Clears the field right after the distance request is made, without waiting for its
            // result.
            ltEditText.setText("");
        } catch (Exception e) {
            cm.showToast(e.toString());
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    public void closeBCR() {
        // Nothing to release when the system returned no reader.
        if (mBarCode == null) {
            return;
        }
        // The listener is removed before the reader is closed.
        mBarCode.removeListener(mListener);
        mBarCode.close();
    }

    public void openBCR() {
        try {
            if (mBarCode.open() == true) {
                mBarCode.getBarCodeReaderType();
            }
        } catch (Exception e) {
            Log.d(TAG, "ex: " + e.getMessage());
        }

        mListener = new BarCodeManager.OnBarCodeReceivedListener() {
            @Override
            public void OnBarCodeReceived(String str) {
                try {
                    // Scans are handled here only for reader API version 20 and above; older
                    // versions just push the text into the focused view.
                    if (mBarCode.getAPIVersion() >= 20) {
                        if (str != null) {
                            scanType = "S";
                            ltEditText.setText(str);
                            // Only non-empty strings that pass BasicValidation.digitsValidation
                            // are processed; other text stays in the field.
                            if (!str.equalsIgnoreCase("") && BasicValidation.digitsValidation(str)) {
                                String barcode = ltEditText.getText().toString();
                                // The GPS check applies only when both the branch and the vehicle
                                // position allow it.
                                if (isGpsBranch && isGpsVehicle) {
                                    checkGpsValidation(barcode);
                                } else {
                                    checkBarcode(barcode);
                                }
                            }
                        } else {
                            // A null scan plays the mismatch sound and is not processed.
                            cm.playPacketMismatchSound();
                            ltEditText.setText(str);
                        }
                    }
                    else
                        mBarCode.setBarCodeToFocusView(str);


                } catch (Exception e) {
                    Log.d(TAG, "OnBarCodeReceived ex: " + e.getMessage());
                }

            }
        };
        mBarCode.addListener(mListener);
    }

    public void checkBarcode(String code) {
        // The database is opened just for the static "scanning started" check.
        dba.open();
        boolean checkStartedDLT = CheckconditionDb.isScanningStartedDLT(tallyno);
        dba.close();
        // Before the first scan the tally's server status is checked and confirmed before any
        // scanning; once scanning has started, the workflow fetches and records the package.
        if (!checkStartedDLT) {
            isTallyAlreadyCancelled(tallyno, tallyId, code);
        } else
            dlw.getFetchLoadingdata(code, tallyno, scanType, user_id);


        // Runs at once, so when the status check is still pending the list shows the rows from
        // before the confirmation.
        loadAdapter();
        ltEditText.setText("");
    }

    /**
     * The returned value is the field as it stands when this method returns; the callback sets the
     * field later, and checkBarcode ignores the return value.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo, final String tallyId, final String barCode) {
        try {
            new VolleyServiceCall(ctx).callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String jsonObject) {

                    // The response is parsed into SuccessRes.
                    SuccessRes res = new Gson().fromJson(jsonObject, SuccessRes.class);
                    // The tally must still be assigned to this user; otherwise a reassignment
                    // message naming the other user is shown and the scan stops.
                    if (res.getUser().equalsIgnoreCase(user_id)) {
                        if (res.getResult().equalsIgnoreCase("success")) {
                            // status "91" marks a cancelled tally
                            if (res.getStatus().equalsIgnoreCase("91"))
                                isCancelled = true;
                            else
                                isCancelled = false;

                        } else isCancelled = false;

                        // A non-success result counts as not cancelled, so confirmation goes
                        // ahead.
                        startScanConfirmation(isCancelled, barCode, tallyno, user_id);
                    } else {
                        cm.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + res.getUser());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
        return isCancelled;
    }

    public void startScanConfirmation(boolean isCancelled, String barcode, String tallyno, String user_id) {
        // A cancelled tally shows a message with the tally number and redirects home; otherwise
        // the shared unloading workflow confirms the scan with type "DLT" and the branch.
        if (isCancelled) {
            cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyno + ")");
        } else {
            usw.startScanConfirmation(barcode, tallyno, scanType, user_id, tallyId, "DLT", branchId);
        }

    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
        // Rebuilds the list from the database whenever the screen leaves the foreground.
        loadAdapter();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // Releases the barcode reader and its listener when the activity is destroyed.
        closeBCR();
    }

    /**
     * Writes len bytes starting at offset as uppercase hex, two characters per byte, padding
     * values below 16 with a leading zero. For example, the bytes 0x0A and 0xFF become "0AFF". buf
     * must hold offset+len bytes.
     */
    private String hexToString(byte[] buf, int len, int offset) {
        StringBuffer s = new StringBuffer(len * 2);
        String s2;
        for (int i = offset; i < (offset + len); i++) {
            if ((buf[i] & 0xFF) < 16)
                s.append("0");
            s2 = Integer.toString((buf[i] & 0xFF), 16).toUpperCase();
            s.append(s2);
        }

        return s.toString();
    }

    /**
     * Turns each pair of hex characters into one byte. An odd-length input gets a leading '0' on
     * its last character: "ABC" gives two bytes, 0xAB and 0x0C. Characters that are not hex make
     * parseInt throw.
     */
    private byte[] stringToHex(String s) {
        byte[] buf = s.getBytes();
        byte[] ret;
        if (s.length() % 2 == 0) {
            ret = new byte[s.length() / 2];
        } else {
            ret = new byte[(s.length() / 2) + 1];
        }

        int i = 0;
        int pos = 0;
        byte[] tmp = new byte[2];
        while (i < s.length()) {
            if ((i + 1) < buf.length) {
                tmp[0] = buf[i];
                tmp[1] = buf[i + 1];
            } else {
                if (i < buf.length) {
                    tmp[0] = '0';
                    tmp[1] = buf[i];
                }
            }
            ret[pos] = (byte) Integer.parseInt(new String(tmp), 16);
            i += 2;
            pos++;
        }

        return ret;
    }

    /**
     * Sends a fixed command to the reader and treats a first response byte of 0x01 as success.
     * When the response is longer than two bytes, the bytes after the first are logged as text and
     * pushed to the focused view. On failure the second byte is logged as the error code.
     */
    private boolean getDecoderRevision() {
        byte[] cmd = {(byte) 0xA3, (byte) 0x00};
        byte[] rcv;
        boolean r = false;

        if (mBarCode == null)
            return false;

        try {
            rcv = mBarCode.transreceive(cmd);

            if (rcv != null && rcv[0] == 0x01)
                r = true;

            if (rcv != null && rcv.length > 2) {
                String s = new String(rcv, 1, rcv.length - 1);
                Log.d(TAG, "<<< Revision= " + s);
                mBarCode.setBarCodeToFocusView(s);
            }

            if (r == false && rcv.length >= 2) {
                Log.d(TAG, "error code = " + rcv[1]);
            }

            Log.d(TAG, "Cmd test " + (r ? "OK" : "NG"));
        } catch (Exception e) {
            Log.e(TAG, "getDecoderRevision(): " + e.getMessage());
        }

        return r;
    }

    /**
     * Sends a fixed five-byte command; success is a first response byte of 0x01. The full response
     * is logged as hex through hexToString, and on failure the second byte is logged as the error
     * code.
     */
    private boolean cmdTest2() {
        byte[] cmd = {(byte) 0xC6, (byte) 0x08, (byte) 0xFF, (byte) 0xEB, (byte) 0x01};
        byte[] rcv;
        String hexString;
        boolean r = false;

        if (mBarCode == null)
            return false;

        try {
            rcv = mBarCode.transreceive(cmd);

            if (rcv != null && rcv[0] == 0x01)
                r = true;
            else
                r = false;

            if (rcv != null && rcv.length > 1) {
                hexString = hexToString(rcv, rcv.length, 0);
                Log.d(TAG, "<<< RES= " + hexString);
            }

            if (r == false && rcv.length >= 2) {
                Log.d(TAG, "error code = " + rcv[1]);
            }
            Log.d(TAG, "cmdTest2 " + (r ? "OK" : "NG"));
        } catch (Exception e) {
            Log.e(TAG, "cmdTest2(): " + e.getMessage());
        }

        return r;
    }

    ///////////////////////////////////////// Helper
    ///////////////////////////////////////// Method////////////////////////////////////////

    public void init() {

        try {
            // Missing preference keys become empty strings; tallyId comes from the key "provltid".
            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            vendorname = sp1.getString("vendorname", "");
            crdt = sp1.getString("crdt", "");
            vehicleno = sp1.getString("vehicleno", "");
            route = sp1.getString("route", "");
            asgnur = sp1.getString("asgnur", "");
            mastid = sp1.getString("mastid", "");
            user_id = sp1.getString("userid", "");
            tallyId = sp1.getString("provltid", "");
            branchId = sp1.getString("BranchID", "");

            textViewtally = (TextView) findViewById(R.id.textViewtally);
            textViewveh = (TextView) findViewById(R.id.textViewveh);
            time_date = (TextView) findViewById(R.id.time_date);
            textViewnum = (TextView) findViewById(R.id.textViewnum);

            ltEditText = (EditText) findViewById(R.id.ltEditText);
            // When manual keying is blocked the field is disabled, so only scanner input fills it.
            if (ManualKeyingBlock.isManualKeyBlock())
                ltEditText.setEnabled(false);
            else
                ltEditText.setEnabled(true);
            nextloading = (Button) findViewById(R.id.nextloading);
            addmore = (Button) findViewById(R.id.addmore);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadAdapter() {

        try {
            // The database is opened for the static query and closed before countTotal.
            dba.open();
            wbList.clear();

            // An empty result shows an empty list, and the count still updates.
            wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno, user_id);

            // Both branches install a fresh adapter; only the non-empty branch registers the click
            // listener again, which onCreate already set.
            if (wbList.size() > 0) {
                ScanDeliveryLoadingAdapterNew sdlan = new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList);
                sdlan.notifyDataSetChanged();
                listViewloadingscan.setAdapter(sdlan);
                listViewloadingscan.setOnItemClickListener(this);
            } else {
                listViewloadingscan.setAdapter(new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList));
            }
            dba.close();
            countTotal();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void countTotal() {

        // The count text comes from the workflow for this tally and user.
        textViewnum.setText(dlw.countRecord(tallyno, user_id));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Delegates the tapped row's position, with the tally, the user and arraylist, to the
        // workflow.
        dlw.showDisplay(position, tallyno, arraylist, user_id);
    }

    public void callPackageWebservice() {

        // Downloads the package data for the master id, tally and user; on success the list is
        // rebuilt, and any failure while rebuilding is only printed.
        dlw.callLoadingPackage(mastid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String jsonObject) {

                try {
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
