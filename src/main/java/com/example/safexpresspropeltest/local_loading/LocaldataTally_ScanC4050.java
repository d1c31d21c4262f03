/*
 * Scans package barcodes for one loading tally and records the ones that match the tally's
 * downloaded package list. onCreate reads the tally, vehicle and user from default
 * SharedPreferences. It then reuses the packages already stored in the local DAO, or downloads
 * them when none are stored. Each hardware scan passes length, digit and duplicate checks and,
 * when both GPS flags are set, a device-to-vehicle distance check. It then goes through
 * barCodeValidation and getFetchLoadingdata, which save it through LocalLoadingWorkflow and
 * refresh the list and the scanned/total counter. The scanner is opened in onResume by InitTask,
 * which attaches mScanCallback, and closed in onPause.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;

public class LocaldataTally_ScanC4050 extends Activity {

    Button help, btnext;
    ListView list;
    AlertDialog alertDialog;
    Toast toast;
    EditText edtbarcode;
    private MyDao dba = null;
    TextView txtTallyNo, txtMfstdate, txtVehicle, listcount;
    /**
     * tallyNo, vehicleNo, mfstdate, user and provltid are filled from default SharedPreferences in
     * onCreate and key every DAO and workflow call; barCode holds the text of the last hardware
     * scan.
     */
    String tallyNo = "", vehicleNo = "", mfstdate = "", barCode = "", pktCondval = "0",
            pktCondition = "Select", frombr = "", tobr = "", user = "", provltid = "", dmgcentr = "N", status = "New", crdt = "", hubbrmustid = "", addlmfst = "N";
    /**
     * barcodeList holds codes accepted in this session before the DAO check, and barcodeList2
     * holds package ids read back from the DAO's scanned rows; onScanComplete rejects a code found
     * in either list.
     */
    ArrayList barcodeList = new ArrayList();
    ArrayList barcodeList2 = new ArrayList();
    private ArrayList<LocalsubItemBean2> listarry = new ArrayList<LocalsubItemBean2>();
    SharedPreferences sp = null;
    TextView tvname, tvbranch, tvfromBranch;
    boolean isSelected = false;
    String strTobrid = "", strtoBranchname = "";
    private MediaPlayer player = null;
    CommonMethods_Lcl cm, cmlcl = null;
    ArrayList<LocalsubItemBean2> arrylist2 = new ArrayList<LocalsubItemBean2>();
    ScanloadingAdapter ada = null;
    LocalLoadingWorkflow llw = null;
    private CommonMethods cmm = null;
    /**
     * pkgsLength is what every scanned code's length is checked against in
     * BasicValidation.lengthValidation.
     */
    private String wbLength = "", pkgsLength = "";
    public Barcode2DWithSoft mReader;
    String scanType = "";
    String branchId = "";
    /**
     * isGpsBranch comes from preferences, and isGpsVehicle becomes true only after the vehicle GPS
     * call succeeds; scans take the distance check only when both are true.
     */
    private boolean isGpsBranch, isGpsVehicle;
    private GPSTracker gpsTracker;
    /**
     * Radius from the gpsRadius preference (0 when absent), compared in checkGpsValidation against
     * the scaled distance.
     */
    private int gpsRadius;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * The vehicle coordinates are set by the vehicle GPS callback; the device coordinates are read
     * again on every GPS-checked scan.
     */
    private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
    Context cxt;
    private HeaderNavigation headerNavigation;
    private Context ctx;
    private ImageView refresh;
    private UnloadingScanWorkflow usw;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_screen);

        try {
            /*----- scan screen common methods start -----*/
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            /*----- scan screen common methods end -----*/

            usw= new UnloadingScanWorkflow(ctx);
            cmlcl = new CommonMethods_Lcl(LocaldataTally_ScanC4050.this);
            cmm = new CommonMethods(LocaldataTally_ScanC4050.this);
            wbLength = cmm.getSpData("wb_length");
            pkgsLength = cmm.getSpData("pkgs_length");
            llw = new LocalLoadingWorkflow(LocaldataTally_ScanC4050.this);
            //view initialization
            sp = PreferenceManager.getDefaultSharedPreferences(LocaldataTally_ScanC4050.this);
            help = (Button) findViewById(R.id.trackBtn);
            btnext = (Button) findViewById(R.id.nextloading);
            refresh = (ImageView) findViewById(R.id.refreshData);
            list = (ListView) findViewById(R.id.listViewloadingscan);
            edtbarcode = (EditText) findViewById(R.id.ltEditText);

            // With manual keying blocked, the field is disabled and only the scan callback writes
            // a barcode into it.
            if (ManualKeyingBlock.isManualKeyBlock()){
                edtbarcode.setEnabled(false);
            }else {
                edtbarcode.setEnabled(true);
            }


            listcount = (TextView) findViewById(R.id.textViewnum);
            // Tapping the counter recomputes the scanned/total text from the DAO.
            listcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setTotalPkgs();
                }
            });
            txtTallyNo = (TextView) findViewById(R.id.textViewtally);
            txtMfstdate = (TextView) findViewById(R.id.time_date);
            txtVehicle = (TextView) findViewById(R.id.textViewveh);
            listcount.setText("");
            cm = new CommonMethods_Lcl(LocaldataTally_ScanC4050.this);
            dba = new MyDao(LocaldataTally_ScanC4050.this);

            //set values from sharedpreference
            tallyNo = sp.getString("tallyno", "");
            vehicleNo = sp.getString("vehicleno", "");
            mfstdate = sp.getString("mfstdate", "");
            user = sp.getString("user", "");
            provltid = sp.getString("provltid", "");
            branchId = sp.getString("BranchID", "");

            txtTallyNo.setText("Tally : " + tallyNo);
            txtMfstdate.setText(("" + mfstdate));
            txtVehicle.setText("Vehicle: " + vehicleNo);


            help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cmlcl.showTallyDetailsPopup(tallyNo, user);
                }
            });

            // Only gets the scanner instance here; opening it and attaching the callback happen in
            // onResume through InitTask.
            initChainwayContext();

            btnext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent in = new Intent(LocaldataTally_ScanC4050.this, UploadLocalDatatally.class);
                    in.putExtra("tallyno", tallyNo);
                    startActivity(in);

                }
            });

            // Refresh deletes the stored downloaded packages for this tally and user and requests
            // them again; the loadAdapter call here runs at once on the current data, and the web
            // callback reloads again on success.
            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    dba.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                    dba.close();
                    callPackageWebservice_LLT();
                    loadAdapter();
                }
            });


            // A stored count above 0 means the packages were downloaded earlier, so only the
            // scanned rows are loaded; otherwise the stored rows are cleared and a download is
            // requested, but only when the network is available. A count that fails to parse
            // throws to the outer catch, and the rest of setup is skipped.
            dba.open();
            if (Integer.parseInt(dba.countTotalDownloadPkgs_LLT(tallyNo, user)) > 0) {
                getDataLoadingdataSecond();
            } else {
                try {
                    if (CheckNetworkState.isNetworkAvailable(LocaldataTally_ScanC4050.this)) {
                        dba.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
                        callPackageWebservice_LLT();
                    } else {
                        cm.showMessage("Internet Connection Problem...");
                    }

                } catch (Exception e) {
                    cm.showMessage(e.toString());
                }
            }
            dba.close();
            loadAdapter();

            // Records the device's battery status against this tally.
            cmm.deviceChargeInfo();
            cmm.saveBatteryStatus(tallyNo);

            //for gps validation
            isGpsEnableBranch(vehicleNo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //************  Check is gps enable or not for that  ************//
    public void isGpsEnableBranch(String vehicle) {

        // Only a GPS branch asks for the vehicle location; until that callback succeeds,
        // isGpsVehicle stays false and scans skip the distance check.
        isGpsBranch = sp.getBoolean("isGpsBranch", false);
        gpsRadius = sp.getInt("gpsRadius", 0);

        if (isGpsBranch) {

            //Call  vehicle lat /long api to get vehicle current location details
            callVehicleLatLangApi(vehicle);
        } else {
            cmm.showToast("this is no a gps branch");
        }
    }

    /**
     * Creates the gpsRetrofitApi that checkGpsValidation reuses later; that method is reached only
     * once this call has set isGpsVehicle, so the instance already exists by then.
     */
    public void callVehicleLatLangApi(String vehicle) {

        gpsRetrofitApi = new GpsRetrofitApi(ctx);

        gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData gen = (VehicleGPSData) dataGeneric.getGen();

                if (gen != null) {

                    // A "success" result parses the latitude and longitude strings; any other
                    // result marks the vehicle as not GPS-tracked. A null payload shows a toast
                    // and leaves isGpsVehicle unchanged.
                    if (gen.getResult().equalsIgnoreCase("success")) {

                        vehicleLatitude = Double.parseDouble(gen.getLatitude());
                        vehicleLongitude = Double.parseDouble(gen.getLongitude());

                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    cmm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

    /**
     * Reads the device position, asks the distance API for the device-to-vehicle distance, and
     * multiplies the returned integer by 1000 before comparing it with gpsRadius. For example, a
     * return of 2 gives 2000, and with a radius of 500 the scan is refused and the message reports
     * an excess of 1500. A return of 0 always passes.
     */
    public void checkGpsValidation(final String barcode) {

        try {
            gpsTracker = new GPSTracker(ctx);
            deviceLatitude = gpsTracker.getLatitude();
            deviceLongitude = gpsTracker.getLongitude();

            gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {

                    int gpsDistance = (Integer) dataGeneric.getGen();
                    int distanceInMeter = gpsDistance * 1000;


                    if (distanceInMeter <= gpsRadius) {

                        //call bar code validation method
                        barCodeValidation(barcode);

                    } else {

                        int excessDistance = distanceInMeter - gpsRadius;
                        cm.showMessage(cmm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
                    }
                }
            });
            // The field is cleared as soon as the request is sent, before the callback runs;
            // validation uses the barcode parameter, so clearing it does not affect the result.
            edtbarcode.setText("");
        } catch (Exception e) {
            cmm.showToast(e.toString());
        }
    }

    public void initChainwayContext() {

        try {
            mReader = Barcode2DWithSoft.getInstance();

        } catch (Exception ex) {
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Checks run in order: decode the reported length of bytes, check the length against
     * pkgsLength, check for digits only, then check both duplicate lists. A failure at any step
     * plays the mismatch sound and stops there.
     */
    public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {

        @Override
        public void onScanComplete(int i, int length, byte[] bytes) {

            if (bytes != null) {
                barCode = new String(bytes, 0, length);
                //pkgs code length validation start
                if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                    //pkgs code length validation end
                    // digits validation start
                    if (BasicValidation.digitsValidation(barCode)) {
                        //digits validation end
                        edtbarcode.setText(barCode);
                        // Marks the entry as scanner-sourced; scanType is passed to
                        // saveDataToDevice.
                        scanType = "S";

                        if (!barcodeList.contains(edtbarcode.getText().toString()) && !barcodeList2.contains(edtbarcode.getText().toString())) {

                            // The distance check applies only when the branch is GPS-enabled and
                            // the vehicle location call succeeded; otherwise the code goes
                            // straight to validation.
                            if (isGpsBranch && isGpsVehicle) {

                                //call gps validation method
                                checkGpsValidation(barCode);

                            } else {
                                //call bar code validation method
                                barCodeValidation(barCode);
                            }

                        } else {
                            cmm.customToast("", AppMessages.DUPLICATE);
                            playPacketMismatchSound();
                        }
                    } else {
                        cmm.playPacketMismatchSound();
                        edtbarcode.setText(barCode);
                        cmm.showToast(AppMessages.WRONG_PKGS);
                    }
                } else {
                    // A failed length check shows the code in the field but no toast, unlike a
                    // failed digit check.
                    cmm.playPacketMismatchSound();
                    edtbarcode.setText(barCode);
                }
            } else {
                playPacketMismatchSound();
            }
        }
    };

    /**
     * Opens the scanner off the UI thread behind a non-cancelable spinner, and on a successful
     * open sets three reader parameters. onPostExecute attaches mScanCallback whenever mReader
     * exists, even if the open failed.
     */
    public class InitTask extends AsyncTask<String, Integer, Boolean> {
        ProgressDialog mypDialog;

        @Override
        protected Boolean doInBackground(String... params) {

            boolean result = false;

            if (mReader != null) {

                result = mReader.open(LocaldataTally_ScanC4050.this);

                if (result) {
                    // scanner configuration parameters
                    mReader.setParameter(324, 1);
                    mReader.setParameter(300, 0);
                    mReader.setParameter(361, 0);

                }
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mypDialog = new ProgressDialog(LocaldataTally_ScanC4050.this, ProgressDialog.THEME_HOLO_LIGHT);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setTitle(AppMessages.ALERT);
            mypDialog.setMessage("init process");
            mypDialog.setCanceledOnTouchOutside(false);
            mypDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            mypDialog.cancel();

            if (mReader != null) {
                mReader.setScanCallback(mScanCallback);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the reader while the screen is hidden; onResume runs InitTask again to reopen it
        // each time.
        if (mReader != null) {
            mReader.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mReader != null) {
            new InitTask().execute();
        }
    }

    /**
     * Adds the code to barcodeList before the DAO check; getFetchLoadingdata removes it again if
     * the package is invalid, so only valid codes stay and count as duplicates on a rescan.
     */
    public void barCodeValidation(String barCode) {
        barcodeList.add(barCode);
        getFetchLoadingdata(barCode);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 139 starts a scan only on its first press (repeat count 0), and releasing it
        // stops the scan.
        if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
            mReader.scan();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 139 && mReader != null) {
            mReader.stopScan();
        }
        return super.onKeyUp(keyCode, event);
    }

    public void playSound() {
        player = MediaPlayer.create(LocaldataTally_ScanC4050.this, R.raw.censorbeep);
        player.setVolume(100, 100);
        player.start();
    }

    /**
     * Releases any previous player before creating a new one, so repeated mismatches do not pile
     * up players.
     */
    public void playPacketMismatchSound() {
        if (player != null) {
            player.release();
        }
        player = MediaPlayer.create(LocaldataTally_ScanC4050.this, R.raw.success);
        player.setVolume(100, 100);
        player.start();
    }

    /**
     * A valid package that is not a duplicate is saved to the device; a valid duplicate shows a
     * toast; an invalid one is dropped from barcodeList. Every case ends by refreshing the counter
     * and list through getDataLoadingdataSecond.
     */
    public void getFetchLoadingdata(String strbarCode) {
        try {

            dba.open();
                /*check valid pkgs or not*/
            boolean validPkgs = dba.isScanPkgValid_LLT(strbarCode, tallyNo, user);
                /*check valid pkgs or not*/

                /*check duplicate pkgs or not*/
            boolean duplicatePkg = dba.isDuplicatePkgs_LLT(strbarCode, tallyNo, user);
                /*check duplicate pkgs or not*/


            if (validPkgs) {
                    /* Is duplicate pkgs not start*/
                if (!duplicatePkg) {
                       /* save data start*/

                    llw.saveDataToDevice(strbarCode, tallyNo, user, provltid, scanType);
                        /* save data end */
                } else {
                    displayToast(AppMessages.DUPLICATE);
                    playPacketMismatchSound();
                }
                /* Is duplicate pkgs not end */
            } else {
                // Removing the invalid code lets a rescan of it be checked again instead of being
                // treated as a duplicate.
                int indexBarcode = barcodeList.indexOf(strbarCode);
                barcodeList.remove(indexBarcode);
                displayToast("Miss match Package Id.");
                playPacketMismatchSound();
            }

            getDataLoadingdataSecond();
        } catch (Exception e) {
            cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
    }

    /**
     * Replaces listarry with the workflow's scanned packages. The adapter is rebuilt only when
     * that list is non-empty, so an empty result leaves the previous rows on screen. The counter
     * is updated in both cases.
     */
    public void loadAdapter() {
        try {
            listarry.clear();
            listarry = llw.getScannedPackages(tallyNo, user);
            if (listarry.size() > 0) {

                ada = new ScanloadingAdapter(LocaldataTally_ScanC4050.this, R.layout.local_loading_subitem_2, listarry, isGpsBranch, isGpsVehicle);
                list.setAdapter(ada);
                list.invalidate();
                ada.notifyDataSetChanged();
            }
            setTotalPkgs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows "scanned/total", for example "3/10" for 3 scanned of 10 downloaded packages. When
     * something is scanned, it copies the scanned rows into listarry and their package ids into
     * barcodeList2 and shows the Next button. It ends with loadAdapter, which replaces listarry
     * again from the workflow.
     */
    public void getDataLoadingdataSecond() {
        try {
            dba.open();

            Cursor c = dba.countTotalScannedPackage_LLT(tallyNo, user);

            c.moveToFirst();
            int pkgscan = c.getInt(0);
            int rowcount = getCountRow();
            listcount.setText(String.valueOf(pkgscan) + "/" + rowcount);
            c.close();

            if (pkgscan > 0) {

                Cursor get_c = dba.getAllScannedPackage_LLT(tallyNo, user);

                if (get_c != null && get_c.getCount() > 0) {
                    if (listarry.size() > 0) {
                        listarry.clear();
                    }

                    get_c.moveToFirst();

                    do {

                        String waybillno = get_c.getString(get_c.getColumnIndex("waybillno"));
                        String packageid = get_c.getString(get_c.getColumnIndex("packageid"));
                        String waybillid = get_c.getString(get_c.getColumnIndex("waybillid"));
                        // The stored pick date carries "%20" for spaces, which is turned back into
                        // a space here.
                        String pickdate = get_c.getString(get_c.getColumnIndex("pickdate")).replace("%20", " ");
                        String bookingbr = get_c.getString(get_c.getColumnIndex("bookingbr"));
                        String deliverybr = get_c.getString(get_c.getColumnIndex("deliverybr"));
                        String pktcondval = get_c.getString(get_c.getColumnIndex("pktcondval"));
                        String pktcondition = get_c.getString(get_c.getColumnIndex("pktcondition"));
                        listarry.add(new LocalsubItemBean2(waybillno, packageid, waybillid, pickdate, bookingbr, deliverybr, pktcondval, pktcondition));
                        // The ids are appended on every refresh, so entries repeat, but this list
                        // is only used for contains checks.
                        barcodeList2.add(packageid);

                    } while (get_c.moveToNext());

                } else {
                    cm.showMessage("Scan data load issue");
                }
                if (get_c != null) {
                    get_c.close();
                }

                btnext.setVisibility(View.VISIBLE);
            }

            loadAdapter();
        } catch (Exception e) {
            cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes explicitly to LocalLoadingList and finishes this screen instead of returning
        // along the back stack.
        startActivity(new Intent(LocaldataTally_ScanC4050.this, LocalLoadingList.class));
        finish();
    }

    /**
     * Returns 0 after showing a message when the DAO call or the number parse fails, so the
     * counter then reads "n/0".
     */
    public int getCountRow() {
        int countrow = 0;
        try {
            dba.open();
            countrow = Integer.parseInt(dba.countTotalDownloadPkgs_LLT(tallyNo, user));
        } catch (Exception e) {
            cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
        return countrow;
    }

    public void displayToast(String message) {

        LayoutInflater inflater = getLayoutInflater();
        // Custom toast layout, shown centered with an offset of 150, 50 and long duration.
        View layout = inflater.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));

        TextView displayMessage = (TextView) layout.findViewById(R.id.textToShow);
        displayMessage.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 150, 50);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Shows the scanned / total package count.
     */
    public void setTotalPkgs() {
        try {
            // Produces the same counter text as getDataLoadingdataSecond, but a failure is only
            // printed, with no message shown.
            Cursor c = dba.countTotalScannedPackage_LLT(tallyNo, user);

            c.moveToFirst();
            int pkgscan = c.getInt(0);
            int rowcount = getCountRow();
            listcount.setText(String.valueOf(pkgscan) + "/" + rowcount);
            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callPackageWebservice_LLT() {
        // The download is asynchronous; on success the counter takes the workflow's text and the
        // list is reloaded, and no failure path is handled in this callback.
        llw.callLocalLoadingPackage(tallyNo, user, new DataCallbackVolley() {
            @Override
            public void onSuccess(String string) {
                try {
                    listcount.setText(llw.setTotalPkgs(tallyNo, user));
                    loadAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
