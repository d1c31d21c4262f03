/*
 * Drives barcode scanning of packages while a tally is unloaded from an air shipment, on a device
 * with a built-in scanner. onCreate reads the tally details from the launching intent through
 * init, fetches the package list from the web service when the tally is not stored locally, and
 * shows the list with a scanned/total count. onResume opens the scanner and registers a receiver
 * for its decode broadcast, and onPause closes and unregisters both. Each broadcast passes a
 * length and digits check, an optional GPS distance check and checkBarcode, then reaches
 * loadScannedPacket. loadScannedPacket marks a tally package scanned, rejects duplicates, or
 * offers to save an unknown package as excess. tally, user, scanType and pkgList are shared across
 * these steps.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_unloading.WaybillReceived;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UrovoAULTScanActivity extends Activity {
	private HeaderNavigation headerNavigation;

	private Vibrator mVibrator;
	private ScanManager mScanManager;
	private SoundPool soundpool = null;
	private int soundid;
	private String barcodeStr;
	private boolean isScaning = false;
	/**
	 * Fallback broadcast action, used when the scanner reports no configured action of its own.
	 */
	private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";//default action
	/**
	 * Filled from the launching intent in init; tallyid, branch, tally and user are the arguments
	 * of the package web service call.
	 */
	private String brnm = "", crby = "", frombr = "", tallyid = "", mfstid = "", lid = "";
	private String tally = "", unloadtm = "", branch = "", user = "";
	/**
	 * Set to "S" before each validated scan and stored with the package record.
	 */
	private String scanType = "";
	private TextView tvTally, tvPkg, tvDate, tvVhl;
	private EditText etScan;
	private ListView scanLv;
	private ImageView ivRefresh;
	private Button btnHelp, btnNext;
	private AirUnloadingWorkflow auw = null;
	private Context ctx = null;
	private CommonMethods cm = null;
	/**
	 * Replaced by the list loadAdapter returns; varifyScannedPkgs uses its emptiness to decide
	 * whether to ask for confirmation first.
	 */
	private ArrayList<AirPkgData> pkgList = new ArrayList<AirPkgData>();
	private AlertDialog ad = null;
	/**
	 * Month/day/two-digit year with a 12-hour clock and AM/PM marker; used for scan timestamps.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
    private String wbLength = "";
    private String pkgsLength = "";
    private String vehicle = "";
    private SharedPreferences sp;
    private GpsRetrofitApi gpsRetrofitApi;
    private GPSTracker gpsTracker;

    /**
     * Vehicle coordinates are set only by a successful vehicle GPS call; device coordinates are
     * read on each GPS-checked scan.
     */
    private Double vehicleLatitude;
    private Double vehicleLongitude;
    private Double deviceLatitude;
    private Double deviceLongitude;
    /**
     * isGpsVehicle becomes true only after a "success" vehicle GPS result; gpsRadius comes from
     * preferences and defaults to 0.
     */
    private boolean isGpsVehicle;
    private boolean isGpsBranch;
    private int gpsRadius;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unloading_scan);
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            cm = new CommonMethods(ctx);
            wbLength = cm.getSpData("wb_length");
            pkgsLength = cm.getSpData("pkgs_length");
			auw = new AirUnloadingWorkflow(ctx);
			// init must run here because it assigns the views and reads the intent extras that the
			// listeners and the tally checks below use.
			init();
            // Runs after init, so the scan field ends up disabled whatever init chose from
            // ManualKeyingBlock.
            etScan.setEnabled(false);



			// Manual refresh reloads packages from the server only when a network is available;
			// otherwise a message is shown.
			ivRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                        callPackageWebservice();
                    } else {
                        cm.showMessage(AppMessages.NETWORK);
                    }
				}
			});

			btnHelp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirUnloadingHelpWorkflow airUnloadingHelpWorkflow =
							new AirUnloadingHelpWorkflow(ctx);
					airUnloadingHelpWorkflow.showHelpPopup(tally, user);
				}
			});

			// Opens the waybill screen with empty scan data and tally type "air" for the current
			// tally, branch and user.
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, WaybillReceived.class);
					intent.putExtra("scandata", "");
					intent.putExtra("tallytype", "air");
					intent.putExtra("tallyno", tally);
					intent.putExtra("branch", branch);
					intent.putExtra("user", user);
					startActivity(intent);
				}
			});


			// The server is queried only when the tally is not yet saved locally; loadAdapter then
			// shows the local rows at once, and the web call reloads them again on success.
			if (!auw.isTallySaved_AULTString(tally, user)) {
                if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
					callPackageWebservice();
				} else {
					cm.showMessage(AppMessages.NETWORK);
				}
			}
			loadAdapter();

			// The battery status is recorded against the current tally.
			cm.deviceChargeInfo();
			cm.saveBatteryStatus(tally);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Convert bytes to a hex string
	public static String bytesToHexString(byte[] src) {
		// Returns null for a null or empty array; otherwise each byte is masked to 0–255 and
		// padded to two digits, e.g. byte -1 gives "ff" and byte 5 gives "05".
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		try {
			for (int i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				String hexString = Integer.toHexString(v);
				if (hexString.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hexString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * 初始化扫描头
	 */
	private void initScan() {
		try {
			// Called from each onResume; a new ScanManager and SoundPool are created every time
			// because onPause closes and releases them.
			mScanManager = new ScanManager();
			mScanManager.openScanner();

			mScanManager.switchOutputMode(0);
			soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			// The returned sound id is what the receiver plays on every decode.
			soundid = soundpool.load("/etc/Scan_new.ogg", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	protected void onDestroy() {
		super.onDestroy();
	}


	protected void onPause() {
		super.onPause();
		// Decoding is stopped before the scanner is closed so that no further broadcasts arrive
		// while paused.
		if (mScanManager != null) {
			mScanManager.stopDecode();
			isScaning = false;
			mScanManager.closeScanner();
		}
		if (soundpool != null) {
			soundpool.release();
			// Nulling the pool lets the next onResume build a fresh one.
			soundpool = null;
		}

		try {
			// Unregistering can throw if onResume failed before registerReceiver ran, so that case
			// is caught and logged.
			unregisterReceiver(mScanReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		try {
			initScan();
			// Intent filter
			IntentFilter filter = new IntentFilter();
			// Two scanner parameters are read by id; the first returned value, when non-empty, is
			// the action the scanner broadcasts, so the filter must use it to receive decodes.
			int[] idbuf = new int[]{200000, 200002};
			String[] value_buf = mScanManager.getParameterString(idbuf);
			if (value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
				filter.addAction(value_buf[0]);
			} else {
				filter.addAction(SCAN_ACTION);
			}
			registerReceiver(mScanReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}


	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Menu item 1 opens the scanner settings screen in a new task; a missing settings
			// activity is only logged.
			case 1:
				try {
					Intent it = new Intent("android.intent.action.SCANNER_SETTINGS");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				/**
				 * Context.getPackageManager ()
				 * Retrieve a package manager for accessing the  package */
				PackageManager pm = getPackageManager();
				try {
					/**
					 * PackageManager.getPackageInfo (String packageName, int )
					 * Retrieve package information and show its version name */
					PackageInfo info = pm.getPackageInfo(getPackageName(), 0);
					Toast.makeText(this, "V" + info.versionName, Toast.LENGTH_SHORT).show();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void init() {
		try {
			tvVhl = (TextView) findViewById(R.id.textViewveh);
			tvPkg = (TextView) findViewById(R.id.textViewnum);
			tvTally = (TextView) findViewById(R.id.textViewtally);
			tvDate = (TextView) findViewById(R.id.time_date);
			etScan = (EditText) findViewById(R.id.ultEditTex);
			// Typing into the scan field is allowed only when manual keying is not blocked.
			if (ManualKeyingBlock.isManualKeyBlock()){
				etScan.setEnabled(false);
			}else {
				etScan.setEnabled(true);
			}
			scanLv = (ListView) findViewById(R.id.listViewloadingscan);
			ivRefresh = (ImageView) findViewById(R.id.imageView1);
			btnHelp = (Button) findViewById(R.id.trackBtn);
			btnNext = (Button) findViewById(R.id.nextloading);
			// Any missing extra leaves its field null and is shown as "null" in the labels below.
			Intent intent = getIntent();
			brnm = intent.getStringExtra("brnm");
			crby = intent.getStringExtra("crby");
			frombr = intent.getStringExtra("frombr");
			tallyid = intent.getStringExtra("id");
			mfstid = intent.getStringExtra("mfstid");
			lid = intent.getStringExtra("lid");
			tally = intent.getStringExtra("tally");
			unloadtm = intent.getStringExtra("unloadtm");
			branch = intent.getStringExtra("branch");
			user = intent.getStringExtra("user");
			vehicle = intent.getStringExtra("vehicle");
			tvVhl.setText("Tally : " + tally);
			tvTally.setText("Branch : " + brnm);
			tvDate.setText(unloadtm);
            // Must run after vehicle is read and after onCreate has set sp, which
            // isGpsEnableBranch reads.
            isGpsEnableBranch(vehicle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    public void isGpsEnableBranch(String vehicle) {
	     // The vehicle position is fetched only when the branch-level GPS flag is stored as true.
	     isGpsBranch = sp.getBoolean("isGpsBranch", false);
		gpsRadius = sp.getInt("gpsRadius",0);
	     if(isGpsBranch){
	         callVehicleLatLangApi(vehicle);
         }
    }

    public void callVehicleLatLangApi(String vehicle) {
         gpsRetrofitApi = new GpsRetrofitApi(ctx);
         gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
            public void onSuccess(DataGeneric dataGeneric) {
                 VehicleGPSData gpsData = (VehicleGPSData) dataGeneric.getGen();
                if (gpsData != null) {
                    // On success the coordinates are parsed to doubles; any other result clears
                    // isGpsVehicle, so later scans skip the distance check.
                    if (gpsData.getResult().equalsIgnoreCase("success")) {
                        cm.showToast("Latitude : " + gpsData.getLatitude() + " Longitude : " + gpsData.getLongitude());
						vehicleLatitude = Double.parseDouble(gpsData.getLatitude());
						vehicleLongitude = Double.parseDouble(gpsData.getLongitude());
                        isGpsVehicle = true;
                    } else {
                        isGpsVehicle = false;
                    }
                } else {
                    // A null payload leaves isGpsVehicle unchanged, so it stays false unless an
                    // earlier call succeeded.
                    cm.showToast("Unable to get vehicle gps details");
                }
            }
        });
    }

  public void checkGpsValidation(final String baCode) {
      try {
          gpsTracker = new GPSTracker(ctx);
		  deviceLatitude = gpsTracker.getLatitude();
		  deviceLongitude = gpsTracker.getLongitude();
          // The call is asynchronous; checkBarcode runs only inside the callback, and only when
          // the device is within the radius.
          gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
              @Override
              public void onSuccess(DataGeneric dataGeneric) {
                  // The returned value is multiplied by 1000 before comparison, e.g. 2 becomes
                  // 2000, and with a radius of 500 the message reports a difference of 1500.
                  int gpsDistance = ((Integer) dataGeneric.getGen()) * 1000;
                  if (gpsDistance <= gpsRadius) {
                      checkBarcode(baCode);
                  } else {
                      int diffValue = gpsDistance - gpsRadius;
                      cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, diffValue));
                  }
              }
          });

		  // The field is cleared as soon as the request is sent, before the distance result
		  // arrives.
		  etScan.setText("");

      } catch (Exception e) {
          // Failures here are shown to the user as a toast of the exception.
          cm.showToast(e.toString());
      }
	 }

	public void reloadTallyPackets(View v) {
		// Unlike the refresh icon handler, this calls the web service without checking the
		// network.
		callPackageWebservice();
	}


	public void varifyScannedPkgs(String barCode) {
		try {
			// An empty list means nothing is loaded for the tally, so the user must confirm before
			// the first scan is processed.
			if (pkgList.size() == 0) {
				startScanConfirmation(barCode);
			} else {
				loadScannedPacket(barCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void checkBarcode(String brcode) {
		// Both the digits check and the package check must pass; either failure gives the same
		// message and mismatch sound.
		if (BasicValidation.digitsValidation(brcode)) {
			if (BasicValidation.packageValidation(brcode, ctx)) {
				scanType = "S";
				varifyScannedPkgs(brcode);
			} else {
				cm.showMessage("Invalid barcode scanned. please scan again");
				cm.playPacketMismatchSound();
			}
		} else {
			cm.showMessage("Invalid barcode scanned. please scan again");
			cm.playPacketMismatchSound();
		}
	}


	public void loadScannedPacket(String barCode) {
		try {
			Date date = new Date();
			String scannedDate = sdf.format(date);
			// A true result from isPackageWrong_AULT is treated as the package belonging to the
			// tally; false leads to the excess-package prompt.
			boolean isOnTally = auw.isPackageWrong_AULT(barCode, tally);
			if (isOnTally) {
				boolean sccanExits = auw.isPackageAlreadyScan_AULT(barCode, tally);
				if (!sccanExits) {
					// Marks the package scanned with scan type and timestamp; only a
					// case-insensitive "success" counts as saved.
					String issaved = auw.updateScanPkgStatus(barCode, "true", "no",
							scanType, scannedDate, user);
					if (issaved.equalsIgnoreCase("success")) {
						cm.playSound();
					} else {
						cm.playPacketMismatchSound();
						cm.showMessage("Problem to scan package, Please scan again...");
					}
				} else {
					cm.playPacketMismatchSound();
					cm.customToast("", AppMessages.DUPLICATE);
				}
			} else {
				cm.playPacketMismatchSound();
				// The list below is reloaded before the user answers; answering Yes saves the row
				// and reloads again.
				excessReceiveConfirmation(barCode);
			}
			loadAdapter();
			etScan.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startScanConfirmation(final String brcode) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(AppMessages.ALERT);
			builder.setMessage(AppMessages.SURETOPROCEEDS);
			final String barCode = brcode;
			builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Yes continues with the normal scan path; No only dismisses the dialog held
					// in ad.
					loadScannedPacket(barCode);
				}
			});
			builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					ad.dismiss();
				}
			});
			ad = builder.create();
			ad.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void loadAdapter() {
		try {
			pkgList.clear();
			// The list is replaced by the stored rows for the tally and user; an adapter is set
			// only when there are rows.
			pkgList = auw.getAirPkgList(tally, user);
				if (pkgList.size() > 0) {
					AirScanPkgAdapter adapter = new AirScanPkgAdapter(this,
							R.layout.row_listview_loadingscan, pkgList);
					scanLv.setAdapter(adapter);
				}
			// The scanned/total counter is refreshed even when the list is empty.
			setScanAndAvailable();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setScanAndAvailable() {
		try {
			String scanPkgs = auw.getTotalScannedPkgs(tally, user);
			String totalPkgs = auw.countTotalPkgs_AULT(tally, user);
			// Shown as scanned over total, e.g. "3/10".
			tvPkg.setText(scanPkgs + "/" + totalPkgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void excessReceiveConfirmation(final String brc) {
		Date date = new Date();
		// The timestamp is taken when the dialog opens, not when Yes is pressed.
		final String scannedDate = sdf.format(date);
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(AppMessages.ALERT);
			builder.setMessage(AppMessages.EXCESSPKG);
			final String barCode = brc;
			builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					pkgList.clear();
					// The first eight characters become the waybill number, e.g. barcode
					// "123456780012" gives "12345678"; the row is saved as already scanned with
					// count "1".
					String wbNo = barCode.substring(0, 8);
					pkgList.add(new AirPkgData(tally, wbNo, barCode, wbNo,
							"", "", "", "1", "", "true",
							"true", scanType, scannedDate, user));
					auw.saveScannedData(pkgList);
					loadAdapter();
					cm.playPacketMismatchSound();
				}
			});
			builder.create().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void callPackageWebservice() {
		// Asynchronous; the list and counter are refreshed only when the call reports success.
		auw.callAirUnloadingPackage(tallyid, branch, tally, user, new DataCallbackVolley() {
			@Override
			public void onSuccess(String str) {
				try {
					// The list and the counts are reloaded through loadAdapter.
					loadAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				isScaning = false;
				// Every decode sounds and vibrates for 100 ms before any validation, so rejected
				// barcodes also give this feedback.
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				mVibrator.vibrate(100);
				byte[] barcode = intent.getByteArrayExtra("barcode");
				// Only the first length bytes form the barcode string; a missing length extra
				// defaults to 0 and gives an empty string.
				int barcodelen = intent.getIntExtra("length", 0);
				byte temp = intent.getByteExtra("barcodeType", (byte) 0);
				Log.i("debug", "----codetype--" + temp);
				barcodeStr = new String(barcode, 0, barcodelen);
				etScan.setText(barcodeStr);

				// The length check is an exact match against the lengths listed in the stored
				// pkgs_length string, so the barcode's length must equal one of them. For
				// example, with "12,14" a 14-character scan passes.
				if (barcodeStr != null &&
						BasicValidation.lengthValidation(pkgsLength, barcodeStr.length())) {
					// Only all-digit barcodes continue, e.g. "1234567890" passes and "12AB" is
					// rejected with a message.
					if (barcodeStr.matches("[0-9]+")) {
						scanType = "S";
                        // The GPS distance check applies only when both the branch flag and a
                        // successful vehicle position are present.
                        if(isGpsBranch && isGpsVehicle){
                            checkGpsValidation(barcodeStr);
                        }else {
                            checkBarcode(barcodeStr);
                        }

					} else {
						cm.showMessage("Invalid barcode scanned. please scan again : " + barcodeStr);
						cm.playPacketMismatchSound();
					}
				} else {
					cm.playPacketMismatchSound();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
