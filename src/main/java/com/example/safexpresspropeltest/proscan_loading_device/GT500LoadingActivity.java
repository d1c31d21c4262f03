/*
 * Runs the loading-scan screen for one tally: it reads the tally, vehicle, branch and user from
 * shared preferences, shows a scanned/available count, and downloads the tally's package list when
 * none is stored locally. Scanner results arrive through a listener registered in openBCR, pass
 * length and digit checks, and go to saveScannedPackage. While no package has been scanned yet, a
 * scan first goes through a cancel-status API call, then a start-confirmation dialog and service
 * call. Only after that does saveDataToDevice verify the package and store it with device and
 * vehicle coordinates. Every later scan is saved directly, and each save path ends by rebuilding
 * the list through loadAdapter. When the branch is marked for GPS, the vehicle's coordinates are
 * fetched once during init.
 */
package com.example.safexpresspropeltest.proscan_loading_device;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LoadingHelpWorkflow;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.common_logic.ScanConfirmation;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class GT500LoadingActivity extends Activity {

    private static final String TAG = "BarCodeActivity";

    /**
     * The vehicle number is appended to the end of this URL, so it must stay the last query
     * parameter; VehicleGpsTask is what uses it.
     */
    private static final String GPS_API_URL = "https://vts.example/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber=";

    /**
     * The scanner service is looked up in onCreate. closeBCR and the two command helpers return
     * early when it is null.
     */
    private BarCodeManager mBarCode;
    /**
     * The listener is kept in a field so that closeBCR removes the same instance that openBCR
     * registered.
     */
    private BarCodeManager.OnBarCodeReceivedListener mListener;
    private GPSTracker gpsTracker;

    private ListView listview;
    private TextView text_tally;
    private TextView text_vehicle;
    private TextView date;
    private TextView textcount;
    private EditText scanEditText;
    private Button nextBtn;
    private Button trackBtn;
    private String tallyNum;
    private String vehicleNum;
    private String formattedDate;
    private Context ctx = null;
    /**
     * total and count are refreshed together by countScanPackages and shown as "count/total".
     */
    private int total = 0;
    private int count = 0;
    private LoadingScanAdapter loadingAdapter;
    private Calendar calendar;
    private SimpleDateFormat dateFormat;
    /**
     * This is set to "S" when a barcode comes from the scanner. saveDataToDevice passes it to
     * varifyScannedPacket, and startScanConfirmation passes it to the popup.
     */
    private String scanType = "";
    private String branchId;
    /**
     * loadAdapter replaces this list each time. An empty list is what makes saveScannedPackage run
     * the first-scan cancel check instead of saving directly.
     */
    private ArrayList<LoadingScanItem> mydata = new ArrayList<>();
    private CommonMethods commonMethods = null;
    private LoadingScanWorkflow loadingScanWorkflow = null;
    private SharedPreferences sharedPrefs = null;
    private String tally_id;
    private String userId;
    private String tallyType = "";
    private HeaderNavigation headerNavigation;
    private Double vehicleLatitude;
    private Double vehicleLongitude;
    private Double deviceLatitude;
    private Double deviceLongitude;
    private RetroFitApiCaller retroFitApiCaller;
    private GpsRetrofitApi gpsRetrofitApi;
    /**
     * Shared by isTallyAlreadyCancelled and checkTallyStatus. Each of them resets it to false
     * before deciding.
     */
    private boolean isCancelled = false;
    private String wbLength = "";
    /**
     * Read in onCreate before the scanner listener exists, because every received barcode's length
     * is checked against it.
     */
    private String pkgsLength = "";
    private boolean isGpsBranch;
    private boolean isGpsVehicle;
    /**
     * This is the allowed scanner-to-vehicle distance in meters for checkGpsValidation. With the
     * stored default of 0, only a distance of 0 counts as inside the radius.
     */
    private int gpsRadius;
    private int gpsInterval;
    /**
     * Counts consecutive scans saved while outside gpsRadius. An inside-radius scan resets it to
     * 0.
     */
    private int distanceCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_scan);
        // The helpers are created before init() because init reads through loadingScanWorkflow and
        // commonMethods. Any exception in this setup is only printed, so the screen can stay open
        // partly initialised.
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            gpsRetrofitApi = new GpsRetrofitApi(ctx);
            retroFitApiCaller = new RetroFitApiCaller(ctx);
            loadingScanWorkflow = new LoadingScanWorkflow(this);
            commonMethods = new CommonMethods(this);

            // The length settings are read here from stored values; the listener compares each
            // barcode's length with pkgsLength.
            wbLength = commonMethods.getSpData("wb_length");
            pkgsLength = commonMethods.getSpData("pkgs_length");

            init();
            scanEditText = (EditText) findViewById(R.id.ltEditText);
            // When manual keying is blocked, the field is disabled so the operator cannot type a
            // number. The listener still writes scanned text into it.
            if (ManualKeyingBlock.isManualKeyBlock()) {
                scanEditText.setEnabled(false);
            } else {
                scanEditText.setEnabled(true);
            }
            trackBtn = (Button) findViewById(R.id.trackBtn);
            trackBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    LoadingHelpWorkflow Obj = new LoadingHelpWorkflow(ctx);
                    Obj.showHelpPopup(tallyNum, userId, "NLT", tally_id);
                }
            });

            nextBtn = (Button) findViewById(R.id.nextloading);
            nextBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    callNextActivity();

                }
            });

            // The service is looked up by the name "barcode". openBCR has to come after this line
            // because it calls mBarCode directly.
            mBarCode = (BarCodeManager) getSystemService("barcode");
            openBCR();
            commonMethods.deviceChargeInfo();
            // Battery status is saved against tallyNum, which init() has just loaded from
            // preferences.
            commonMethods.saveBatteryStatus(tallyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Called from onDestroy. It unregisters the listener before closing the reader.
     */
    public void closeBCR() {
        if (mBarCode == null) {
            return;
        }
        mBarCode.removeListener(mListener);
        mBarCode.close();
    }

    /**
     * Tries to open the reader and, if that works, queries the reader type. The listener is
     * registered whether or not open() succeeded, because addListener sits outside the try.
     */
    public void openBCR() {
        boolean ret;
        try {
            ret = mBarCode.open();
            if (ret == true) {
                mBarCode.getBarCodeReaderType();
            }
        } catch (Exception e) {
            Log.d(TAG, "ex: " + e.getMessage());
        }

        mListener = new BarCodeManager.OnBarCodeReceivedListener() {
            @Override
            public void OnBarCodeReceived(String aBarCodeText) {

                try {
                    // Readers reporting API version 20 or higher are validated and saved here.
                    // Lower versions instead have the raw text pushed into the focused view, with
                    // no checks at all.
                    if (mBarCode.getAPIVersion() >= 20) {

                        if (aBarCodeText != null) {

                            // The length must equal one of the numbers in the stored length setting.
                            // For example, a 12-character barcode passes when pkgs_length lists 12.
                            // Any other length is refused with the mismatch sound and toast.
                            if (BasicValidation.lengthValidation(pkgsLength, aBarCodeText.length())) {

                                // The barcode must pass digitsValidation as well as the length
                                // check. Failing either check gives the same sound and toast, and
                                // the text stays visible in the field.
                                if (BasicValidation.digitsValidation(aBarCodeText)) {

                                    scanEditText.setText(aBarCodeText);
                                    // The scan type is set before saving so that
                                    // varifyScannedPacket receives "S" for scanner input.
                                    scanType = "S";
                                    saveScannedPackage(aBarCodeText, tallyNum, userId);
                                } else {
                                    commonMethods.playPacketMismatchSound();
                                    scanEditText.setText(aBarCodeText);
                                    commonMethods.showToast(AppMessages.WRONG_PKGS);
                                }
                            } else {
                                commonMethods.playPacketMismatchSound();
                                scanEditText.setText(aBarCodeText);
                                commonMethods.showToast(AppMessages.WRONG_PKGS);
                            }
                        } else {
                            // A null barcode only plays the mismatch sound, with no toast.
                            commonMethods.playPacketMismatchSound();
                            scanEditText.setText(aBarCodeText);
                        }
                    } else {
                        mBarCode.setBarCodeToFocusView(aBarCodeText);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mBarCode.addListener(mListener);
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
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
        // The scanner is released after super.onDestroy, so the listener stays registered until
        // the activity is fully torn down.
        closeBCR();
    }


    /**
     * Turns len bytes starting at offset into uppercase hex, two characters per byte. For example,
     * bytes 0x01 and 0xAB give "01AB".
     */
    private String hexToString(byte[] buf, int len, int offset) {
        StringBuffer sb = new StringBuffer(len * 2);
        for (int i = offset; i < offset + len; i++) {
            // byte to unsigned byte
            if ((buf[i] & 0xff) < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toString((buf[i] & 0xff), 16).toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Parses hex text two characters at a time into bytes. For example, "ABC" gives a two-byte
     * result: "AB" becomes 0xAB, and the lone "C" is read as "0C", giving 0x0C.
     */
    private byte[] stringToHex(String bs) {
        byte[] bytes = bs.getBytes();
        byte[] two_bytes = new byte[2];
        byte[] result;

        // An odd-length input needs one extra byte for its final single character.
        if (bs.length() % 2 == 0) {
            result = new byte[bs.length() / 2];
        } else {
            result = new byte[(bs.length() / 2) + 1];
        }

        String buf_1;

        int j = 0;

        for (int i = 0; i < bs.length(); i += 2) {
            if ((i + 1) < bytes.length) {
                two_bytes[0] = bytes[i];
                two_bytes[1] = bytes[i + 1];

            } else if (i < bytes.length) {
                // 48 is the character '0', which pads a trailing odd character into a two-digit
                // pair.
                two_bytes[0] = (byte) (48);
                two_bytes[1] = bytes[i];
            }

            buf_1 = new String(two_bytes);

            // Integer.parseInt throws NumberFormatException for any pair that is not valid hex, so
            // the input must be hex text only.
            result[j] = (byte) (Integer.parseInt(buf_1, 16));

            j++;

        }

        return result;
    }

    /**
     * Sends a fixed two-byte command through transreceive and reports success when the first reply
     * byte is 1. It logs the rest of the reply as text, pushes it to the focused view, and logs
     * the second byte as an error code on failure.
     */
    private boolean getDecoderRevision() {
        final byte[] GET_REVISION = new byte[]{(byte) 0xA3, (byte) 0x00};
        boolean res = false;

        if (mBarCode == null) {
            return false;
        }

        try {
            byte[] ret = mBarCode.transreceive(GET_REVISION);

            res = ((ret[0] & 0xff) == 0x01);

            // Everything after the leading status byte is treated as the revision string.
            if (ret != null && ret.length > 2) {
                String rev = new String(ret, 1, (ret.length - 1));
                Log.d(TAG, "<<< Revision= " + rev);
                mBarCode.setBarCodeToFocusView(rev);
            }

            if (res == false && ret.length >= 2) {
                Log.d(TAG, "error code = " + ret[1]);
            }

            Log.d(TAG, "Cmd test " + ((res == true) ? "OK" : "NG"));

        } catch (Exception ex) {
            Log.e(TAG, "getDecoderRevision(): " + ex.getMessage());
        }
        return res;
    }

    /**
     * Follows the same request, status-byte and logging pattern as getDecoderRevision, but with a
     * five-byte command, and logs the whole reply as hex through hexToString.
     */
    private boolean cmdTest2() {
        final byte[] CMD2 = new byte[]{(byte) 0xC6, (byte) 0x08, (byte) 0xFF, (byte) 0xEB, (byte) 0x01};
        boolean res = false;

        if (mBarCode == null) {
            return false;
        }

        try {
            byte[] ret = mBarCode.transreceive(CMD2);

            res = ((ret[0] & 0xff) == 0x01);

            if (ret != null && ret.length > 1) {
                Log.d(TAG, "<<< RES= " + hexToString(ret, ret.length, 0));
            }

            if (res == false && ret.length >= 2) {
                Log.d(TAG, "error code = " + ret[1]);
            }

            Log.d(TAG, "cmdTest2 " + ((res == true) ? "OK" : "NG"));
        } catch (Exception ex) {
            Log.e(TAG, "cmdTest2(): " + ex.getMessage());

        }
        return res;
    }

    /**
     * Loads the tally context, fills the header views, downloads the package list if needed,
     * starts the GPS branch check, and fills the list.
     */
    public void init() {

        try {
            calendar = Calendar.getInstance();
            dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            formattedDate = dateFormat.format(calendar.getTime());
            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            // Keys that are missing default to an empty string, so an unset tally still produces
            // "Tally# : " with nothing after it.
            tallyNum = sharedPrefs.getString("tallyNum_ult", "");
            vehicleNum = sharedPrefs.getString("vehicleNum_ult", "");
            branchId = sharedPrefs.getString("Branch_ult", "");
            userId = sharedPrefs.getString("userId_ult", "");
            tally_id = sharedPrefs.getString("tally_id_ult", "");
            tallyType = sharedPrefs.getString("mark_ult", "");
            text_tally = (TextView) findViewById(R.id.textViewtally);
            text_vehicle = (TextView) findViewById(R.id.textViewveh);
            date = (TextView) findViewById(R.id.time_date);
            textcount = (TextView) findViewById(R.id.textViewnum);
            listview = (ListView) findViewById(R.id.listViewloadingscan);
            date.setText(formattedDate);
            text_tally.setText("Tally# : " + tallyNum);
            text_vehicle.setText("Vehicle# : " + vehicleNum);
            // The download runs only when no scan packets are stored locally for this tally and
            // user. When offline, a message is shown instead and nothing is retried.
            if (!loadingScanWorkflow.isScanPacketAvailable_LT(tallyNum, userId)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                    callWebserviceApi();
                } else {
                    commonMethods.showMessage("No internet connection found");
                }
            }

            // This must follow the preferences lookup above, because isGpsEnableBranch reads
            // sharedPrefs.
            isGpsEnableBranch(vehicleNum);
            // This fills the list right away from local data. If a download was started, its
            // callback calls loadAdapter again once it finishes.
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-downloads the tally's package list without checking local data or connectivity. The
     * callback refreshes the list.
     */
    public void reloadTallyPackets(View view) {
        try {
            callWebserviceApi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces mydata with the scanned packages for this tally and user. A new adapter is set only
     * when that list is non-empty, but the count is always refreshed.
     */
    public void loadAdapter() {
        try {
            mydata.clear();
            mydata = loadingScanWorkflow.getScannedPackages(tallyNum, userId);
            if (mydata.size() > 0) {
                loadingAdapter = new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan, mydata, userId);
                listview.setAdapter(loadingAdapter);
            }
            countScanPackages();
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Shows scanned packets against available packets for this tally and user; for example, 3
     * scanned of 10 available shows "3/10".
     */
    public void countScanPackages() {
        try {
            count = loadingScanWorkflow.countScanPacket_LT(tallyNum, userId);
            total = loadingScanWorkflow.countAvailableScanPacket(tallyNum, userId);
            textcount.setText(count + "/" + total);
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Passes tally, tally id, branch and user to AddManifiest without finishing this screen, so
     * Back returns here.
     */
    public void callNextActivity() {
        try {
            Intent intent = new Intent(ctx, AddManifiest.class);
            intent.putExtra("tally", tallyNum);
            intent.putExtra("tally_id", tally_id);
            intent.putExtra("branch_id", branchId);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the flag is missing it defaults to false and the radius and interval default to 0. A
     * non-GPS branch only gets a toast and never fetches vehicle coordinates.
     */
    public void isGpsEnableBranch(String vehicleNum) {

        isGpsBranch = sharedPrefs.getBoolean("isGpsBranch", false);
        gpsRadius = sharedPrefs.getInt("gpsRadius", 0);
        gpsInterval = sharedPrefs.getInt("gpsinterval", 0);

        if (isGpsBranch) {
            callVehicleLatLangApi(vehicleNum);
        } else {
            commonMethods.showToast("this is no a gps branch");
        }
    }

    /**
     * On a "success" result, the latitude and longitude strings are parsed into the vehicle fields
     * and isGpsVehicle is set. Any other result clears the flag, and a null payload only shows a
     * toast.
     */
    public void callVehicleLatLangApi(String vehicleNum) {
        gpsRetrofitApi.callGpsDataApi(vehicleNum, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric.getGen();
                if (vehicleGPSData != null) {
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
     * Refreshes the device location, asks the distance API for the device-to-vehicle distance, and
     * saves the scan only under the radius rule below.
     */
    public void checkGpsValidation(final String barcode) {
        try {
            refreshLatLong();

            if (deviceLatitude != null && deviceLongitude != null) {
                gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                    @Override
                    public void onSuccess(DataGeneric dataGeneric) {

                        // The callback payload is cast to Integer and used as the distance in
                        // meters.
                        int distanceInMeter = (Integer) dataGeneric.getGen();

                        // A scan is saved when it is within gpsRadius, which resets the counter,
                        // or while the counter is at most 5, which increments it. For example,
                        // with radius 100 and every scan at 250 m, six scans are saved (counter 0
                        // to 5) and the seventh gets the distance message until an in-radius scan
                        // resets the counter.
                        if (distanceCounter <= 5 || distanceInMeter <= gpsRadius) {
                            if (distanceInMeter <= gpsRadius) {
                                distanceCounter = 0;
                                saveScannedPackage(barcode, tallyNum, userId);
                            } else {
                                distanceCounter++;
                                saveScannedPackage(barcode, tallyNum, userId);
                            }
                        } else {
                            commonMethods.showMessage(commonMethods.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distanceInMeter));
                        }
                    }
                });
            } else {
                // The location is refreshed again so that the next scan has a chance of finding a
                // fix.
                refreshLatLong();
                commonMethods.playPacketMismatchSound();
                commonMethods.showToast("Unable to get device gps location, please scan again");
            }

            // The field is cleared as soon as the distance request is sent, before its result
            // arrives.
            scanEditText.setText("");
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Rejects invalid, non-digit or duplicate barcodes. While no package is saved yet, it routes
     * through the cancel check and start confirmation; otherwise it saves directly.
     */
    public void saveScannedPackage(String barcode, String tallyNum, String userId) {
        try {
            boolean isValidBarcode = BasicValidation.packageValidation(barcode, ctx);
            boolean isAllDigits = BasicValidation.digitsValidation(barcode);
            boolean isAlreadySaved = loadingScanWorkflow.isAlreadySaved(barcode, tallyNum, userId);

            if (isValidBarcode && isAllDigits) {
                if (isAlreadySaved) {
                    commonMethods.customToast("", AppMessages.DUPLICATE);
                    commonMethods.playPacketMismatchSound();
                } else {
                    // An empty list means this is the tally's first scan for this user. The save
                    // then happens later, inside the confirmation callbacks, which reload the list
                    // themselves.
                    if (mydata.size() == 0) {
                        isTallyAlreadyCancelled(this.tallyNum, tally_id, barcode, userId);
                    } else {
                        saveDataToDevice(barcode, tallyNum, userId);
                    }
                }
                // This reloads right away. On the first-scan path nothing has been saved yet, so
                // the list is unchanged until the confirmation finishes.
                loadAdapter();
            } else {
                commonMethods.showMessage(AppMessages.INVALIDPKGS);
                commonMethods.playPacketMismatchSound();
            }
            scanEditText.setText("");
        } catch (Exception e) {
            commonMethods.showMessage(e.toString());
        }
    }

    /**
     * Saves location data only when varifyScannedPacket returns "success". Any other response is
     * ignored here with no message.
     */
    public void saveDataToDevice(String barcode, String tallyNum, String userId) {
        String varifyResponse = loadingScanWorkflow.varifyScannedPacket(barcode, tallyNum, scanType, userId);

        if (varifyResponse.equalsIgnoreCase("success")) {

            Date crdt = new Date();
            // The record's creation time uses day, abbreviated month, four-digit year and 24-hour
            // time.
            SimpleDateFormat crdtDate = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
            String formatCrdtDate = crdtDate.format(crdt);

            LatLongBean latLong = new LatLongBean();
            latLong.setTally(tallyNum);
            // The waybill is the barcode minus its last four characters; for example,
            // "123456789012" gives "12345678".
            latLong.setWaybill(barcode.substring(0, barcode.length() - 4));
            latLong.setPkgs(barcode);
            // If no device location was obtained, these Double fields are null, and string
            // concatenation stores the text "null".
            latLong.setLatitude(deviceLatitude + "");
            latLong.setLongitude(deviceLongitude + "");
            latLong.setCrdt(formatCrdtDate);
            latLong.setCrby(userId);
            latLong.setTallytype("NLT");
            latLong.setVehicleLatitude(vehicleLatitude + "");
            latLong.setVehicleLongitude(vehicleLongitude + "");

            commonMethods.saveLatLong(latLong);
        }
    }

    /**
     * Acts only when the tally's assigned user matches the current user, ignoring case. It then
     * either blocks a cancelled tally or opens the start popup. Another user's tally shows the
     * reassignment message, opens no popup and returns false.
     */
    public boolean checkTallyStatus(CancelStatus cancelStatus, String userId, String barcode, String tallyNum) {
        isCancelled = false;
        if (cancelStatus.getUser().equalsIgnoreCase(userId)) {
            if (cancelStatus.getResult().equalsIgnoreCase("success") && cancelStatus.getStatus().equalsIgnoreCase("91")) { // 91 for cancel tally
                isCancelled = true;
            } else {
                isCancelled = false;
            }
            startScanConfirmation(isCancelled, barcode, tallyNum, userId);
        } else {
            commonMethods.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + cancelStatus.getUser());
        }

        return isCancelled;
    }

    /**
     * The cancel-status API answers asynchronously. The actual decision and popup come from
     * checkTallyStatus inside the callback.
     */
    public boolean isTallyAlreadyCancelled(final String tallyNum, final String tallyId, final String barcode, final String userId) {
        isCancelled = false;

        retroFitApiCaller.callNLTCancelCheckApi(tallyNum, tallyId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                CancelStatus cancelStatus = (CancelStatus) dataGeneric.getGen();
                isCancelled = checkTallyStatus(cancelStatus, userId, barcode, tallyNum);
            }
        });
        return isCancelled;
    }

    /**
     * A cancelled tally shows a message that redirects home. Otherwise the start popup opens with
     * tally type "NLT", the stored tally id and the branch id.
     */
    public void startScanConfirmation(boolean isCancelled, String barcode, String tallyNum, String userId) {
        if (isCancelled) {
            commonMethods.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED + "(" + tallyNum + ")");
        } else {
            startScanPopup(barcode, tallyNum, scanType, userId, tally_id, "NLT", branchId);
        }
    }

    /**
     * Yes sends the start confirmation and hands the response to checkStartConfirmationResponse.
     * Cancel only dismisses, so the package is not saved, the list stays empty, and the next scan
     * repeats the first-scan path.
     */
    public void startScanPopup(final String barcode, final String tally, final String scanType, final String user, final String tallyid, final String tallytype, final String branch_id) {
        new SuccessRes();

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN)
                    .setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    new ScanConfirmation(ctx).callService2(tallyid, "", tallytype, branch_id, new DataCallbackVolley() {
                        @Override
                        public void onSuccess(String response) {
                            checkStartConfirmationResponse(response, barcode, tally, user);
                        }
                    });
                }
            });
            builder.setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both "success" and an empty response count as a confirmed start, so the package is saved and
     * the list reloaded. Any other text is shown to the user and nothing is saved.
     */
    public void checkStartConfirmationResponse(String result, String barCode, String tallyNum, String userId) {
        if (result.equalsIgnoreCase("success") || result.equalsIgnoreCase("")) {
            saveDataToDevice(barCode, tallyNum, userId);
            loadAdapter();
        } else {
            commonMethods.showMessage("Problem to save tally start confirmation status to propel due to : " + result);
        }
    }

    /**
     * Builds the download request from the branch, tally and user, and reloads the list once the
     * workflow reports back.
     */
    public void callWebserviceApi() {
        try {
            NLTPkgsRequest nltPkgsRequest = new NLTPkgsRequest();
            nltPkgsRequest.setBranch(branchId);
            nltPkgsRequest.setTally(tallyNum);
            nltPkgsRequest.setUser(userId);

            loadingScanWorkflow.downloadNLTApiCall(nltPkgsRequest, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    String message = (String) dataGeneric.getGen();
                    loadAdapter();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the coordinates the same way as callVehicleLatLangApi. A non-success result leaves
     * isGpsVehicle unchanged, and comparing against the literal "success" avoids calling a method
     * on a null result.
     */
    public void checkVehicleGpsData(VehicleGPSData vehicleData) {

        if (vehicleData != null) {
            if ("success".equalsIgnoreCase(vehicleData.getResult())) {
                vehicleLatitude = Double.parseDouble(vehicleData.getLatitude());
                vehicleLongitude = Double.parseDouble(vehicleData.getLongitude());
                isGpsVehicle = true;
            }
        } else {
            commonMethods.showToast("Unable to get vehicle gps details");
        }
    }

    /**
     * A new LocationManagerDemo is created for each call. Either coordinate can come back null,
     * which checkGpsValidation checks before calling the distance API.
     */
    public void refreshLatLong() {
        try {
            LocationManagerDemo locationManagerDemo = new LocationManagerDemo(ctx);
            deviceLatitude = locationManagerDemo.getLatitude();
            deviceLongitude = locationManagerDemo.getLongitude();
        } catch (Exception e) {
            commonMethods.showToast(e.toString());
        }
    }

    /**
     * Shows a progress bar, runs a GET for this vehicle on the background thread, then on the UI
     * thread parses the response and passes it to checkVehicleGpsData. The data field carries the
     * response from doInBackground to onPostExecute.
     */
    public class VehicleGpsTask extends AsyncTask {

        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            commonMethods.showProgressBar();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // The background call ignores the task arguments and uses the vehicleNum field that
            // init loaded.
            data = new HttpServiceCall().callGetApi(GPS_API_URL + vehicleNum);
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            commonMethods.stopProgressBar();
            VehicleGPSData vehicleData = gpsRetrofitApi.getVehicleData(data);
            checkVehicleGpsData(vehicleData);
        }
    }
}
