/*
 * Runs the screen where packages are scanned onto a delivery-loading tally. onCreate reads the
 * tally, vehicle, user and branch values from the default shared preferences. It then shows the
 * waybills already saved on the device, or downloads the tally's packages first through
 * DeliveryLoadingWorkflow. Barcodes arrive in getBarcode from a scanner object chosen by device
 * model and must pass length and digit checks. Before the tally's first scan, a server status
 * check decides whether scanning may start; after that, scans go to the loading workflow. The scan
 * engine starts in onResume and stops in onPause, on back, and before the add-more screen opens;
 * loadAdapter re-reads the list and count after each change.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.safexpresspropeltest.http_service.VolleyServiceCall;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Receives scanner callbacks through BarcodeListener.getBarcode, so the scanner objects are built
 * with this activity as their listener.
 */
public class DLTScanningActivity extends Activity implements BarcodeListener {

    private ImageView homeImage, imagerefreash;;
    private Button nextloading, addmore, help;
    private CommonMethods cm;
    private EditText edt;
    private ListView listViewloadingscan;
    private TextView textViewveh, textViewtally, time_date, textViewnum;
    /**
     * Filled in onCreate from default shared preferences; each is "" when its key is absent.
     */
    private String vehicleno = "", vendorname = "", crdt = "", tallyno = "", route = "";
    private Context ctx;
    /**
     * Set to "S" in getBarcode and passed to the workflows with every scan from the hardware
     * scanner.
     */
    private String scanType = null;
    private DLTDba dba;
    private SharedPreferences sp;
    private AlertDialog dialog;
    private HeaderNavigation headerNavigation;
    private String user_id = "";
    private UnloadingScanWorkflow usw;
    private String tallyId = "";
    private String branchId = "";
    private String mastid = "";
    /**
     * Handles package download, the per-scan loading logic and the record count shown in
     * textViewnum.
     */
    private DeliveryLoadingWorkflow dlw = null;
    /**
     * Replaced, not refilled, by each loadAdapter call with the rows read from the database for
     * this tally and user.
     */
    private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
    /**
     * Written inside the asynchronous status callback, so it only holds the server's answer after
     * that callback has run.
     */
    private boolean isCancelled = false;
    private String wbLength = "";
    /**
     * Comma-separated list of allowed barcode lengths, read once from CommonMethods settings and
     * checked in barcodeValidation.
     */
    private String pkgsLength = "";
    private InputMethodManager inputMethodManager;
    private int deviceOSVersion;
    private String deviceModel = "", deviceName = "";
    /**
     * At most one is set by initScannerDevice; when neither is set, the start, stop and scan
     * methods do nothing.
     */
    private boolean isC72Device, isC4050Device;
    private C4050ScannerDevice c4050Device;
    private C72_C72E_V11_ScannerDevice c72Device;
    /**
     * The last barcode from getBarcode, kept so the asynchronous status callback can pass it on to
     * startScanConfirmation.
     */
    private String barCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_deliveryloading);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(this);
            dba = new DLTDba(this);
            cm = new CommonMethods(this);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
            dlw = new DeliveryLoadingWorkflow(this);
            usw = new UnloadingScanWorkflow(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp.getString("tallyno", "");
            vendorname = sp.getString("vendorname", "");
            crdt = sp.getString("crdt", "");
            vehicleno = sp.getString("vehicleno", "");
            route = sp.getString("route", "");
            mastid = sp.getString("mastid", "");
            user_id = sp.getString("asgnur", "");
            tallyId = sp.getString("provltid", "");
            // branchId comes from the same "mastid" preference as mastid, so both always hold the
            // same value.
            branchId = sp.getString("mastid", "");

            textViewtally = findViewById(R.id.textViewtally);
            textViewveh = findViewById(R.id.textViewveh);
            time_date = findViewById(R.id.time_date);
            textViewnum = findViewById(R.id.textViewnum);
            homeImage = findViewById(R.id.ivLogo);
            edt = findViewById(R.id.ltEditText);
            // When manual keying is blocked, the field is disabled so barcodes can only come in
            // through the scanner callback.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                edt.setEnabled(false);
            } else {
                edt.setEnabled(true);
            }
            nextloading = findViewById(R.id.nextloading);
            addmore = findViewById(R.id.addmore);
            listViewloadingscan = findViewById(R.id.listViewloadingscan);
            if (CheckNetworkState.isNetworkAvailable(ctx)) {
                // A tally already saved for this user is shown from the local database; otherwise
                // its packages are downloaded first, and the download callback refreshes the list.
                if (dba.isAlreadySaved_DLT_Tally(tallyno, user_id)) {
                    loadAdapter();
                } else {
                    callPackageWebservice();
                }
            } else {
                cm.showMessage("Internet Connection Problem...");
            }
            textViewtally.setText("Tally# : " + tallyno);
            textViewveh.setText("Vehicle# : " + vehicleno);
            time_date.setText("" + crdt);
            // Runs whether or not the network was available, so the locally stored list and count
            // are shown even offline.
            loadAdapter();
            // The refresh icon downloads the tally's packages again and redraws the list when the
            // call succeeds.
            imagerefreash = findViewById(R.id.imagerefreash1);
            imagerefreash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CheckNetworkState.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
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
            homeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showpopup();
                }
            });
            // Add-more is only allowed once scanning has started for this tally. The scan engine
            // is stopped before leaving, and this screen finishes so that back does not return to
            // it.
            addmore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    boolean isDLScanStarted = CheckconditionDb.isScanningStartedDLT(tallyno);
                    dba.close();
                    if (isDLScanStarted) {
                        stopTheScanEngine();
                        Intent intent = new Intent(ctx, DLTAddMoreScanningActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        cm.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);
                    }

                }
            });
            help = findViewById(R.id.helpBtnDlv_LT);
            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryLoadingHelpActivity dh = new DeliveryLoadingHelpActivity(ctx);
                    dh.showHelpPopup(tallyno, user_id, tallyId);
                }
            });
            // Called from onCreate on the main thread, so runOnUiThread runs the task at once. The
            // scanner object therefore exists before onResume calls startTheScanEngine.
            runTaskInBackground();
        } catch (Exception e) {
            // Any failure during setup is shown as a toast, and the rest of onCreate is skipped.
            cm.showToast(e.toString());
        }
    }

    public void runTaskInBackground() {
        Runnable r = new Runnable() {
            public void run() {
                initScannerDevice();
                loadAdapter();
                cm.deviceChargeInfo();
                cm.saveBatteryStatus(tallyno);
            }
        };
        runOnUiThread(r);
    }

    /**
     * Picks the scanner class by matching the device model string case-insensitively. For example,
     * "C72" or "c72e" selects the C72 object and "C4000" the C4050 object; any other model leaves
     * both flags false and the device without a scanner.
     */
    public void initScannerDevice() {
        try {
            deviceModel = CheckScannerDetails.getDeviceModel();
            deviceName = CheckScannerDetails.getDeviceName();
            deviceOSVersion = CheckScannerDetails.getDeviceOSVersion();
            if (deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72") || deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e")) {
                isC72Device = true;
                c72Device = new C72_C72E_V11_ScannerDevice(ctx, this);
            } else if (deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4") || deviceModel.equalsIgnoreCase("C4000")) {
                isC4050Device = true;
                c4050Device = new C4050ScannerDevice(ctx, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopTheScanEngine();
    }

    /**
     * Null checks are needed because initScannerDevice may have thrown before creating the object
     * while the flag was already set. The C4050 object is paused, but the C72 object is closed.
     */
    public void stopTheScanEngine() {
        if (isC4050Device && c4050Device != null) {
            c4050Device.onPause();
        } else if (isC72Device && c72Device != null) {
            c72Device.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTheScanEngine();
    }

    /**
     * Re-initialises the chosen scanner on every resume, matching the pause or close done in
     * stopTheScanEngine.
     */
    public void startTheScanEngine() {
        if (isC4050Device && c4050Device != null) {
            c4050Device.initChainwayC4050Context();
        } else if (isC72Device && c72Device != null) {
            c72Device.init_HHG();
        }
    }

    /**
     * Called on key press; a scanned code comes back later through getBarcode rather than from
     * this call.
     */
    public void startScanning() {
        try {
            if (isC72Device) {
                c72Device.start();
            } else if (isC4050Device) {
                c4050Device.startScann();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopScanning() {
        try {
            if (isC72Device) {
                c72Device.stop();
            } else if (isC4050Device) {
                c4050Device.stopScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty result, a null result or the literal "fail" only plays the mismatch sound. Any
     * other code is shown in the field and validated.
     */
    @Override
    public void getBarcode(String barcode) {
        if (barcode != null && barcode.length() > 0 && !barcode.equalsIgnoreCase("fail")) {
            scanType = "S";
            barCode = barcode;
            edt.setText(barcode);
            barcodeValidation(barcode);
        } else {
            cm.playPacketMismatchSound();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // hardware scan trigger keys and enter
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {
            startScanning();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {
            stopScanning();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Rejects codes whose length is not allowed before any database or network work is done.
     */
    public void barcodeValidation(String barCode) {
        if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
            checkBarcode(barCode);
        } else {
            // Only lengths listed in the "pkgs_length" setting reach checkBarcode. The test is an
            // exact match, so with "12,14" only the lengths 12 and 14 pass.
            cm.playPacketMismatchSound();
        }
    }

    /**
     * An empty code is ignored and a code with non-digits shows WRONG_PKGS. The workflow gets the
     * field text, which getBarcode has just set to the same code. Before the tally's first scan,
     * the code goes to the status check instead of the workflow. The field is cleared afterwards
     * so that the next scan starts empty.
     */
    public void checkBarcode(String barCode) {
        if (!barCode.equalsIgnoreCase("")) {
            if (BasicValidation.digitsValidation(barCode)) {
                String data = edt.getText().toString();
                dba.open();
                boolean isScanStarted = CheckconditionDb.isScanningStartedDLT(tallyno);
                dba.close();
                if (!isScanStarted) {
                    isTallyAlreadyCancelled(tallyno, tallyId);
                } else {
                    dlw.getFetchLoadingdata(data, tallyno, scanType, user_id);
                }
                loadAdapter();
                edt.setText("");
            } else {
                cm.customToast("", AppMessages.WRONG_PKGS);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopTheScanEngine();
    }

    /**
     * The server answer arrives in the callback, so the value returned here is whatever
     * isCancelled held before this call. The real decision continues in startScanConfirmation,
     * which the callback calls.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNo, final String tallyId) {
        try {
            VolleyServiceCall vc;
            vc = new VolleyServiceCall(ctx);
            vc.callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    SuccessRes res = gson.fromJson(result, SuccessRes.class);
                    // If the server reports another assigned user, a message names that user, and
                    // scanning does not start for this scan.
                    if (!res.getUser().equalsIgnoreCase(user_id)) {
                        cm.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + res.getUser());
                        return;
                    }
                    // Only a "success" result with status "91" counts as cancelled; any other
                    // combination lets scanning start.
                    if (res.getResult().equalsIgnoreCase("success") && res.getStatus().equalsIgnoreCase("91")) {
                        isCancelled = true;
                    } else {
                        isCancelled = false;
                    }
                    startScanConfirmation(isCancelled, barCode, tallyno, user_id);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isCancelled;
    }

    /**
     * A cancelled tally shows a message that redirects to home. Otherwise the shared unloading
     * workflow confirms the first scan, tagged "DLT" with this tally and branch.
     */
    public void startScanConfirmation(boolean _isCancelled, String barcode, String tallyNo, String userId) {
        if (_isCancelled) {
            cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyno + ")");
        } else {
            usw.startScanConfirmation(barcode, tallyNo, scanType, userId, tallyId, "DLT", branchId);
        }
    }

    /**
     * Shows the vendor and route from preferences in a dialog that can only be closed with its
     * button.
     */
    private void showpopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
        View v = inflater.inflate(R.layout.scan_delivery_popup, null);
        builder.setView(v);
        builder.setCancelable(false);
        dialog = builder.create();
        Button btdrivedetailspopup = (Button) v.findViewById(R.id.btscanpopup);
        TextView vname = (TextView) v.findViewById(R.id.vendorname);
        TextView rout = (TextView) v.findViewById(R.id.route);
        vname.setText(vendorname);
        // A stored route of the text "null" is shown as blank.
        if (route.equals("null")) {
            rout.setText("");
        } else {
            rout.setText(route);

        }
        btdrivedetailspopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setLayout(100, 600);
        dialog.show();
    }

    /**
     * Builds a long toast from a custom layout, centred with a fixed offset.
     */
    public void displayToast(String data) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
        TextView textView = layout.findViewById(R.id.textToShow);
        textView.setText(data);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Hides the soft keyboard for the window of the view that currently has focus in the given
     * activity.
     */
    public void hideSoftKeyboard(Activity activity) {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Opens the database, reads this tally's waybills for the user, and sets a new adapter on each
     * call.
     */
    public void loadAdapter() {
        try {
            dba.open();
            wbList.clear();
            wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno,user_id);
            dba.close();
            // An empty result clears the adapter. The count below is refreshed
            // in every case.
            if (wbList.size() > 0) {
                ScanDeliveryLoadingAdapterNew sdlan = new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList);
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

    /**
     * Shows the text returned by the workflow's record count for this tally and user.
     */
    private void countTotal() {
        textViewnum.setText(dlw.countRecord(tallyno,user_id));
    }

    /**
     * Asks for confirmation before deleting one package. On yes, it deletes the package from the
     * database, reloads the list and count, and shows the message returned by the database call.
     */
    public void sureToRemovePackage(final String pkg, String wb) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
            View v = inflater.inflate(R.layout.removelayout, null);
            builder.setView(v);
            builder.setCancelable(false);
            dialog = builder.create();
            Button yes = v.findViewById(R.id.btnYesRemove);
            Button no = v.findViewById(R.id.btnNoRemove);
            TextView wb_ = v.findViewById(R.id.removePkgWB);
            TextView msg = v.findViewById(R.id.removePkgMessage);
            wb_.setText("WB : " + wb);
            msg.setText("Sure to remove package " + pkg);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    String message = dba.removePackage_DLT(pkg);
                    dba.close();
                    loadAdapter();
                    dialog.dismiss();
                    Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.getWindow().setLayout(100, 600);
            dialog.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Downloads the tally's packages for mastid and user. The list and count are only refreshed in
     * the success callback.
     */
    public void callPackageWebservice() {
        dlw.callLoadingPackage(mastid, tallyno, user_id, new DataCallbackVolley() {
            @Override
            public void onSuccess(String result) {
                try {
                    countTotal();
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
