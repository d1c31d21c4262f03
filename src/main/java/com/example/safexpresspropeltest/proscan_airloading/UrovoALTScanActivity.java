/*
 * Runs the air-loading package scan screen on a Urovo handheld scanner. It restores the selected
 * tally from preferences, lists that tally's packages from the local database (fetching them from
 * the server when none are stored), and checks each scanned barcode. The scanner is opened in
 * onResume and closed in onPause, and it sends each barcode by broadcast to mScanReceiver. The
 * receiver filters barcodes by length and digits. When both the branch and the vehicle are
 * GPS-enabled, it first asks a distance service whether the device is within the configured radius
 * of the vehicle. checkBarcode and validateBarcode accept a package only if it belongs to the
 * tally and was not scanned before; the first scan goes through a confirmation workflow, and later
 * scans update the database and refresh the list and counter.
 */
package com.example.safexpresspropeltest.proscan_airloading;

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
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTPkgsBean;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UrovoALTScanActivity extends Activity {

      private TextView tvTally, tvTallyDate, tvVehicle;
      private EditText edt;
      private TextView tvCounter;
      private ListView lv;
      private Button btnNext;
      private ScanManager mScanManager;
      private SoundPool soundpool = null;
      private int soundid;
      /**
       * Last decoded barcode text, overwritten on every broadcast from the scanner.
       */
      private String barcodeStr;
      /**
       * Reset to false on pause and on every received scan; nothing in this class sets it to true.
       */
      private boolean isScaning = false;
      private Vibrator mVibrator;
      private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
      private SharedPreferences sp = null;
      private String branchName;
      private String branchId;
      private CommonMethods cm = null;
      private ALTListBean tallyRow = null;
      private List<ALTPkgsBean> list = new ArrayList<>();
      private Context ctx;
      private AirLoadingOprs oprs = null;
      private UnloadingScanWorkflow usw;
      /**
       * Set to "S" for barcodes arriving through the scanner broadcast, then passed to the
       * scan-confirmation workflow in validateBarcode.
       */
      private String scanType = "";
      /**
       * Packages of the current tally as read from the local database; validateBarcode uses its
       * scan count to decide whether a scan is the tally's first.
       */
      private List<AirLoadingScanPojo> scanList = new ArrayList<>();
      /**
       * Comma-style length rules read from shared data in onCreate; pkgsLength is checked against
       * every scanned barcode.
       */
      private String wbLength = "", pkgsLength = "";
      private String vehicle = "",userId,userName;
      private Button trackBtn;


      /**
       * True only after the vehicle GPS call reports success; until that asynchronous reply
       * arrives, scans skip the distance check.
       */
      private boolean isGpsVehicle;
      private boolean isGpsBranch;
      /**
       * Allowed distance read from preferences, compared with the service distance after it is
       * multiplied by 1000 in checkGpsValidation.
       */
      private int gpsRadius;
      private Double vehicleLatitude;
      private Double vehicleLongitude;
      private Double deviceLatitude;
      private Double deviceLongitude;
      private GPSTracker gpsTracker;
      private GpsRetrofitApi gpsRetrofitApi;
      private HeaderNavigation headerNavigation;
      private AirLoadingWorkFlow airLoadingWorkFlow;

      @Override
      protected void onCreate (Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.air_loading_scan_c4050);
            // The steps run in order: tallyRow must be parsed from the "airlt" preference before
            // init(), because init() and the database queries read the tally number and vehicle
            // from it.
            try{
                  getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                  mVibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
                  ctx = UrovoALTScanActivity.this;
                  headerNavigation = new HeaderNavigation(ctx);
                  airLoadingWorkFlow = new AirLoadingWorkFlow(ctx);
                  cm = new CommonMethods(UrovoALTScanActivity.this);
                  wbLength = cm.getSpData("wb_length");
                  pkgsLength = cm.getSpData("pkgs_length");
                  oprs = new AirLoadingOprs(UrovoALTScanActivity.this);
                  usw = new UnloadingScanWorkflow(ctx);
                  sp = PreferenceManager.getDefaultSharedPreferences(UrovoALTScanActivity.this);
                  branchName = sp.getString("BranchName", "");
                  branchId = sp.getString("BranchID", "");
                  userId = sp.getString("userID", "");
                  userName = sp.getString("username", "");
                  String json = sp.getString("airlt", "");
                  tallyRow = new Gson().fromJson(json, ALTListBean.class);
                  vehicle = tallyRow.getVhlno();
                  init();
                  oprs.openDb();
                  // Packages already stored locally for this tally and user decide the source: a
                  // non-empty list is shown directly, otherwise the list is fetched from the
                  // server, whose callback also ends in loadAdapter.
                  scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(),userId);
                  oprs.closeDb();
                  if (scanList.size() > 0) {
                        loadAdapter();
                  } else {
                        loadAirLoadingPkgs();
                  }
                  // Device charge information is recorded against the tally number once the screen
                  // has been set up.
                  cm.deviceChargeInfo();
                  cm.saveBatteryStatus(tallyRow.getTallyno());
            }catch (Exception e){e.printStackTrace();}
      }


      /**
       * Turns each byte into two lowercase hex digits; a null or empty array gives null rather
       * than an empty string.
       */
      public static String bytesToHexString(byte[] src) {
            StringBuilder stringBuilder = new StringBuilder("");
            if (src == null || src.length <= 0) {
                  return null;
            }
            try {
                  for (int i = 0; i < src.length; i++) {
                        // Masking with 0xFF turns a negative byte such as (byte)0xFF into 255, so
                        // toHexString yields "ff" instead of a sign-extended value.
                        int v = src[i] & 0xFF;
                        String hv = Integer.toHexString(v);
                        // Single-digit values get a leading 0 so each byte takes two characters;
                        // for example, bytes {0x0A, 0xFF} give "0aff".
                        if (hv.length() < 2) {
                              stringBuilder.append(0);
                        }
                        stringBuilder.append(hv);
                  }
            } catch (Exception e) {
                  e.printStackTrace();
            }
            return stringBuilder.toString();
      }


      /**
       * Opens the scanner and loads the beep sound; it is called from every onResume and undone in
       * onPause, so the two must stay paired.
       */
      private void initScan () {
            try {
                  mScanManager = new ScanManager();
                  mScanManager.openScanner();
                  // Output mode is switched before any scan so that barcodes are delivered through
                  // the broadcast handled by mScanReceiver rather than typed into a focused field.
                  mScanManager.switchOutputMode(0);
                  soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
                  soundid = soundpool.load("/etc/Scan_new.ogg", 1);
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      @Override
      protected void onDestroy () {
            super.onDestroy();
      }

      @Override
      protected void onPause () {
            super.onPause();
            // Decoding is stopped before the scanner is closed, so no scan is taken while the
            // screen is not visible.
            if (mScanManager != null) {
                  mScanManager.stopDecode();
                  isScaning = false;
                  mScanManager.closeScanner();
            }
            // The sound pool is released and cleared here and rebuilt by initScan on the next
            // resume.
            if (soundpool != null) {
                  soundpool.release();
                  soundpool = null;
            }
            try {
                  // Unregistering throws IllegalArgumentException when onResume failed before
                  // registerReceiver, so the exception is caught to let the pause finish.
                  unregisterReceiver(mScanReceiver);
            } catch (IllegalArgumentException e) {
                  e.printStackTrace();
            }
      }

      @Override
      protected void onResume () {
            super.onResume();
            try {
                  initScan();
                  IntentFilter filter = new IntentFilter();
                  // ask the scanner which broadcast action it uses, falling back to the default one
                  int[] idbuf = new int[]{200000, 200002};
                  String[] value_buf = mScanManager.getParameterString(idbuf);
                  if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
                        filter.addAction(value_buf[0]);
                  } else {
                        filter.addAction(SCAN_ACTION);
                  }
                  // The receiver is registered only after initScan, because the action lookup
                  // above needs mScanManager to exist.
                  registerReceiver(mScanReceiver, filter);
            } catch (Exception e) {
                  e.printStackTrace();
            }

      }

      @Override
      protected void onStart () {
            super.onStart();
      }

      /**
       * Handles each decoded barcode: beeps, vibrates, echoes the text in the input field and
       * routes digit-only barcodes of an accepted length to the GPS check or straight to
       * checkBarcode.
       */
      private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive (Context context, Intent intent) {
                  try {
                        isScaning = false;
                        soundpool.play(soundid, 1, 1, 0, 0, 1);
                        mVibrator.vibrate(100);
                        byte[] barcode = intent.getByteArrayExtra("barcode");
                        int barcodelen = intent.getIntExtra("length", 0);
                        byte temp = intent.getByteExtra("barcodeType", (byte) 0);
                        Log.i("debug", "----codetype--" + temp);
                        // Only the first length bytes of the barcode buffer are used, and they are
                        // decoded with the platform default charset.
                        barcodeStr = new String(barcode, 0, barcodelen);
                        edt.setText(barcodeStr);
                        // A scan is accepted here when its character count equals one of the
                        // lengths listed in the pkgs_length preference. With pkgs_length
                        // "12", a 12-character barcode passes this test.
                        if (barcodeStr != null && BasicValidation.lengthValidation(pkgsLength, barcodeStr.length())) {
                              if (barcodeStr.matches("[0-9]+")) {
                                    scanType = "S";
                                    // Both flags must be true for the GPS check; if the vehicle
                                    // lookup has not answered yet or failed, the barcode goes
                                    // straight to checkBarcode.
                                    if (isGpsBranch && isGpsVehicle) {
                                          checkGpsValidation(barcodeStr);
                                    } else {
                                          checkBarcode(barcodeStr);
                                    }
                              } else {
                                    cm.showMessage("Invalid barcode scanned. please scan again : " + barcodeStr);
                                    cm.playPacketMismatchSound();
                              }
                        } else {
                              cm.playPacketMismatchSound();
                              cm.showToast(AppMessages.WRONG_PKGS);
                        }
                  } catch (Exception e) {
                        e.printStackTrace();
                  }
            }
      };

      @Override
      public boolean onKeyDown (int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
      }

      @Override
      public boolean onOptionsItemSelected (MenuItem item) {
            // Item 1 opens the scanner settings screen and item 2 shows the app version name in a
            // toast; every item is then passed to the superclass.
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
                        PackageManager manager = this.getPackageManager();
                        PackageInfo info;
                        try {
                              info = manager.getPackageInfo(this.getPackageName(), 0);
                              Toast.makeText(this, "V" + info.versionName, Toast.LENGTH_SHORT).show();
                        } catch (PackageManager.NameNotFoundException e) {
                              e.printStackTrace();
                        }
                        break;
            }
            return super.onOptionsItemSelected(item);
      }

      /**
       * Asks the air-loading workflow to fetch this tally's packages for the branch and user; the
       * list is redrawn from the local database only after the success callback.
       */
      public void loadAirLoadingPkgs() {
            airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {
                  @Override
                  public void onSuccess(String gen) {
                        loadAdapter();
                  }
            });
      }

      /**
       * Binds the views, fills the tally header and wires the help and next buttons. It then
       * starts the vehicle GPS lookup, so it must run after tallyRow and sp are set.
       */
      public void init() {
            try{
                  tvTally = (TextView)findViewById(R.id.tvAirPkgsTally);
                  tvTallyDate = (TextView)findViewById(R.id.tvAirPkgsDate);
                  tvVehicle = (TextView)findViewById(R.id.tvAirPkgsVehicle);
                  tvCounter = (TextView)findViewById(R.id.tvAirPkgsCount);
                  tvTally.setText("Tally: " + tallyRow.getTallyno());
                  tvTallyDate.setText("Date: " + tallyRow.getCrdt());
                  tvVehicle.setText("Vehicle: " + tallyRow.getVhlno().toUpperCase());
                  tvCounter.setText("0");
                  edt = (EditText)findViewById(R.id.etAirpkgs);
                  // When manual keying is blocked, the input field is disabled so that barcodes
                  // can only arrive from the scanner broadcast.
                  if( ManualKeyingBlock.isManualKeyBlock() )
                  {
                        edt.setEnabled(false);
                  }
                  else{
                        edt.setEnabled(true);
                  }
                  lv = (ListView)findViewById(R.id.lvAirLoadingPkgs);
                  trackBtn = (Button)findViewById(R.id.trackBtn);
                  trackBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              // The help popup is built for the current tally and user each time
                              // the button is pressed.
                              AirLoadingHelp airLoadingHelp = new AirLoadingHelp(ctx);
                              airLoadingHelp.showHelpPopup(tallyRow.getTallyno(),userId);
                        }
                  });
                  btnNext = (Button)findViewById(R.id.btnAirLoadingPkgsNext);
                  btnNext.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                              Intent i = new Intent(ctx, AirLoadingMotherBagActivity.class);
                              startActivity(i);
                        }
                  });
                  isGpsEnableBranch(vehicle);
            }catch(Exception e) {e.printStackTrace();}
      }

      /**
       * Reads the branch GPS flag and radius from preferences; the vehicle's position is requested
       * only for GPS branches, and otherwise isGpsVehicle stays false.
       */
      public void isGpsEnableBranch(String vehicleNo) {
            isGpsBranch = sp.getBoolean("isGpsBranch", false);
            gpsRadius = sp.getInt("gpsRadius", 0);
            if (isGpsBranch) {
                  callVehicleLatLangApi(vehicleNo);
            }
      }

      public void callVehicleLatLangApi(String vehicleNo) {
            gpsRetrofitApi = new GpsRetrofitApi(ctx);
            // The reply is asynchronous: the vehicle coordinates and isGpsVehicle are stored only
            // when the result equals "success", ignoring case. A null reply shows a toast and
            // leaves the flag unchanged.
            gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
                  @Override
                  public void onSuccess(DataGeneric gen) {
                        VehicleGPSData vgps = (VehicleGPSData) gen.getGen();
                        if (vgps != null) {
                              if (vgps.getResult().equalsIgnoreCase("success")) {
                                    cm.showToast("Latitude : " + vgps.getLatitude() + " Longitude : " + vgps.getLongitude());
                                    // The coordinates arrive as strings and are parsed to Double
                                    // here; checkGpsValidation later sends them to the distance
                                    // service.
                                    vehicleLatitude = Double.parseDouble(vgps.getLatitude());
                                    vehicleLongitude = Double.parseDouble(vgps.getLongitude());
                                    isGpsVehicle = true;
                              } else {
                                    isGpsVehicle = false;
                              }
                        } else {
                              cm.showToast("Unable to get vehicle gps details");
                        }
                  }
            });
      }

      /**
       * Reads the device position and asks the service for its distance to the vehicle; the
       * barcode is checked only if that distance is within gpsRadius.
       */
      public void checkGpsValidation(final String barcodeID) {
            try {
                  gpsTracker = new GPSTracker(ctx);
                  deviceLatitude = gpsTracker.getLatitude();
                  deviceLongitude = gpsTracker.getLongitude();
                  gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
                        @Override
                        public void onSuccess(DataGeneric gen) {
                              int distanceMtr;
                              // The integer from the service is scaled by 1000 before the
                              // comparison. For example, a reply of 2 gives 2000, and with a
                              // radius of 500 the scan is refused with an excess of 1500.
                              distanceMtr = (((Integer) gen.getGen()).intValue()) * 1000;
                              if (distanceMtr <= gpsRadius) {
                                    checkBarcode(barcodeID);
                              } else {
                                    int exceedRadius = distanceMtr - gpsRadius;
                                    cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, exceedRadius));
                              }
                        }
                  });
                  // The field is cleared as soon as the request is sent, before the reply;
                  // checkBarcode writes the barcode back if the distance check passes.
                  edt.setText("");
            } catch (Exception e) {
                  cm.showToast(e.toString());
            }
      }

      /**
       * The database is opened once for the whole decision: the package must belong to the tally
       * and must not already be scanned.
       */
      public void validateBarcode(String barcode) {
            boolean scanInsertFlag = false;
            try {
                  oprs.openDb();
                  if (oprs.isCorrectPkgs(barcode, tallyRow.getTallyno(), userId)) {
                        if (!oprs.isDuplicatePkgs(barcode, tallyRow.getTallyno(), userId)) {
                              // When nothing of the tally has been scanned yet, the scan goes to
                              // the unloading scan workflow's confirmation step instead of being
                              // written here.
                              if (oprs.getScanCount(scanList) == 0) {
                                    usw.startScanConfirmation(barcode, tallyRow.getTallyno(), scanType, userId,tallyRow.getId(), "alt",branchId);
                              } else {
                                    // Later scans are written directly; on success the list and
                                    // counter are rebuilt from the database so the new scan
                                    // appears.
                                    scanInsertFlag = oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), userId,branchId);
                                    if (scanInsertFlag) {
                                          loadAdapter();
                                          cm.playSound();
                                    } else {
                                          cm.showToast("Problem to update barcode");
                                          cm.playPacketMismatchSound();
                                    }
                              }
                        } else {
                              cm.showToast(AppMessages.DUPLICATE);
                              cm.playPacketMismatchSound();
                        }
                  } else {
                        cm.showToast(AppMessages.WRONG_PKGS);
                        cm.playPacketMismatchSound();
                  }
                  oprs.closeDb();
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * A second gate after the receiver: the barcode must be all digits and pass the package
       * check, and its length must again match pkgsLength, before the database is consulted.
       */
      public void checkBarcode(String barCode) {
            edt.setText(barCode);
            if (BasicValidation.digitsValidation(barCode) && BasicValidation.packageValidation(barCode, ctx)) {
                  if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
                        validateBarcode(barCode);
                  } else {
                        cm.showToast(AppMessages.WRONG_PKGS);
                        cm.playPacketMismatchSound();
                  }
            } else {
                  cm.showMessage("Invalid barcode scanned. please scan again");
                  cm.playPacketMismatchSound();
            }
      }

      /**
       * Re-reads the tally's packages from the local database each time, so the list always
       * reflects what validateBarcode stored.
       */
      public void loadAdapter() {
            try {
                  oprs.openDb();
                  scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(),userId);
                  oprs.closeDb();
                  // An empty result leaves the previous adapter on the list view; only the counter
                  // is updated.
                  if (scanList.size() > 0) {
                        AirScanPkgsAdapter a = new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, scanList);
                        lv.setAdapter(a);
                  }
                  // Counter format is scanned over available, for example "3/10" when three of ten
                  // packages are marked scanned.
                  tvCounter.setText(oprs.getScanCount(scanList) + "/" + oprs.getAvlCount(scanList));
            } catch (Exception e) {
                  e.printStackTrace();
            }
      }

      /**
       * Re-fetches the tally's packages from the server whichever view triggered it, then redraws
       * the list through loadAdapter.
       */
      public void reloadTallyPackets(View view) {
            loadAirLoadingPkgs();
      }

}
