/*
 * Runs a local-loading scan screen for one tally. On creation it opens the device barcode engine,
 * reads the tally, vehicle and user from default shared preferences, and lists the tally's scanned
 * packages from the local database. If none are stored and a network is available, it downloads
 * them first through LocalLoadingWorkflow. Each hardware scan is checked for length and digits,
 * then refused as a duplicate or passed to barCodeValidation, either directly or after a GPS
 * distance check when the branch and vehicle both have GPS. The vehicle GPS flag is set
 * asynchronously by callVehicleLatLangApi, so scans that arrive before its callback skip the GPS
 * check.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.Application;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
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
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.util.ArrayList;

public class GT500LocalLoadingActivity extends Activity {

	private static final String TAG = "BarCodeActivity";
	private static final int DEFAULT_BUADRATE = 9600;
	private static final String ACTION_PASTE = "android.textview.action.paste";
	private BarCodeManager mBarCode;
	private Application mApp;
	private BarCodeManager.OnBarCodeReceivedListener mListener;
	private EditText edtbarcode;
	/**
	 * Written back into the edit field when a scan fails the digit check.
	 */
	private String barCode = "";
	private Button help, btnext;
	private ImageView refresh;
	private Context ctx;
	private int gpsRadius;
	private TextView txtTallyNo, txtVehicle, txtMfstdate, listcount;
	private String tallyNo = "", vehicleNo = "", mfstdate = "";
	private CommonMethods cm;
	private String pktCondval = "0", pktCondition = "Select", frombr = "",
			tobr = "", user = "", provltid = "";
	private ListView list;
	private String dmgcentr = "N";
	private String status = "New";
	private String crdt = "";
	private String hubbrmustid = "";
	private String addlmfst = "N";
	/**
	 * Set to "S" for hardware scans and passed on to getFetchLoadingdata with each validated code.
	 */
	private String scanType = "";
	private HeaderNavigation headerNavigation;
	/**
	 * isGpsBranch comes from preferences; isGpsVehicle becomes true only in the vehicle GPS
	 * callback. A scan goes through the distance check only when both are true.
	 */
	private boolean isGpsBranch, isGpsVehicle;
	private GPSTracker gpsTracker;
	private Double vehicleLatitude, vehicleLongitude, deviceLatitude,
			deviceLongitude;
	private GpsRetrofitApi gpsRetrofitApi;

	private SharedPreferences sp = null;

	private CommonMethods_Lcl cmlcl = null;

	private MyDao dba = null;

	private LocalLoadingWorkflow llw = null;
	/**
	 * barcodeList collects every code handed to barCodeValidation. The scan listener checks it
	 * together with barcodeList2 to refuse duplicates.
	 */
	private ArrayList barcodeList = new ArrayList();
	private ArrayList barcodeList2 = new ArrayList();

	private ArrayList<LocalsubItemBean2> listarry = new ArrayList<>();
	/**
	 * Read from shared data in onCreate; pkgsLength decides which scan lengths the listener
	 * accepts.
	 */
	private String wbLength = "", pkgsLength = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_screen);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			// The listener registered by openBCR needs this service, so openBCR is called right
			// after it is fetched.
			mBarCode = (BarCodeManager) this.getSystemService("barcode");
			openBCR();

			// Must be set before init, which reads all screen values from these preferences.
			this.sp = PreferenceManager.getDefaultSharedPreferences(this);
			this.cmlcl = new CommonMethods_Lcl(this);
			this.cm = new CommonMethods(this);
			this.wbLength = this.cm.getSpData("wb_length");
			this.pkgsLength = this.cm.getSpData("pkgs_length");
			this.dba = new MyDao(this);
			this.llw = new LocalLoadingWorkflow(this);

			// init fills tallyNo and user, which the package count query below depends on.
			init();

			this.dba.open();
			// The count comes back as text and is parsed. Stored packages are reused; otherwise
			// the tally's rows are cleared and downloaded again.
			if (Integer.parseInt(this.dba.countTotalDownloadPkgs_LLT(this.tallyNo, this.user)) > 0)
				this.listarry = this.llw.getScannedPackages(this.tallyNo,
						this.user);
			else {
				try {
					if (CheckNetworkState.isNetworkAvailable(this.ctx)) {
						this.dba.removeLocalLoadingDownloadPkgs_LLT(
								this.tallyNo, this.user);
						// The download is asynchronous, and its callback refreshes the count and
						// the list.
						callPackageWebservice_LLT();
					} else {
						this.cm.showMessage("Network Problem...");
					}
				} catch (Exception ex) {
					this.cm.showMessage(ex.toString());
				}
			}

			// Runs at once, so during a pending download the list shows whatever is stored locally
			// until the callback reloads it.
			loadAdapter();
			this.cm.deviceChargeInfo();
			this.cm.saveBatteryStatus(this.tallyNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void barCodeValidation(String barCode) {
		// The code is recorded before the workflow call and regardless of its outcome, so a repeat
		// scan is always refused as a duplicate.
		barcodeList.add(barCode);

		this.llw.getFetchLoadingdata(barCode, barcodeList, this.scanType,
				this.tallyNo, this.user);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void closeBCR() {
		/* 关闭扫描引擎 */
		if (mBarCode == null) {
			return;
		}
		mBarCode.removeListener(mListener);
		mBarCode.close();
	}

	public void openBCR() {
		try {
			// Barcode 연결
			if (mBarCode.open() == true) {
				mBarCode.getBarCodeReaderType();
			}
		} catch (Exception e) {
			Log.d(TAG, "ex: " + e.getMessage());
		}

		/* 添加条码扫描结果监听处理 */
		mListener = new BarCodeManager.OnBarCodeReceivedListener() {
			@Override
			public void OnBarCodeReceived(String scannedCode) {
				try {
					// Engines reporting API version 20 or higher are validated here. Older ones
					// just push the raw code into the focused view.
					if (mBarCode.getAPIVersion() >= 20) {

						if (scannedCode != null) {
							// A scan passes when its length, as decimal text, equals one of the
							// numbers in the pkgs_length text. With "12", only a 12-character code
							// passes.
							if (BasicValidation.lengthValidation(GT500LocalLoadingActivity.this.pkgsLength,
									scannedCode.length())) {
								if (BasicValidation.digitsValidation(scannedCode)) {
									GT500LocalLoadingActivity.this.scanType = "S";

									// The code is routed through the edit field and read back, so
									// the field's text is what gets validated.
									GT500LocalLoadingActivity.this.edtbarcode
											.setText(scannedCode);

									String barcode = GT500LocalLoadingActivity.this.edtbarcode
											.getText().toString();

									if (!barcode.equalsIgnoreCase("")) {
										if ((GT500LocalLoadingActivity.this.barcodeList
												.contains(barcode))
												|| (GT500LocalLoadingActivity.this.barcodeList2
														.contains(barcode))) {
											GT500LocalLoadingActivity.this.cm
													.customToast("",
															AppMessages.DUPLICATE);
											GT500LocalLoadingActivity.this.cm
													.playPacketMismatchSound();
										} else if ((GT500LocalLoadingActivity.this.isGpsBranch)
												&& (GT500LocalLoadingActivity.this.isGpsVehicle)) {
											GT500LocalLoadingActivity.this
													.checkGpsValidation(barcode);
										} else {
											GT500LocalLoadingActivity.this
													.barCodeValidation(barcode);
										}

										// Cleared after every non-empty scan, whether it was
										// refused as a duplicate, validated, or sent for the
										// distance check.
										GT500LocalLoadingActivity.this.edtbarcode
												.setText("");
									}
								} else {
									GT500LocalLoadingActivity.this.cm
											.playPacketMismatchSound();

									GT500LocalLoadingActivity.this.edtbarcode
											.setText(GT500LocalLoadingActivity.this.barCode);
									GT500LocalLoadingActivity.this.cm
											.showToast(AppMessages.WRONG_PKGS);
								}

								// Runs whenever the length passes, even when the digit check
								// failed.
								loadAdapter();
							} else {

								GT500LocalLoadingActivity.this.cm
										.playPacketMismatchSound();

								GT500LocalLoadingActivity.this.edtbarcode
										.setText(scannedCode);
							}
						} else {
							GT500LocalLoadingActivity.this.cm
									.playPacketMismatchSound();

							GT500LocalLoadingActivity.this.edtbarcode
									.setText(scannedCode);
						}
					} else {

						mBarCode.setBarCodeToFocusView(scannedCode);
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
		// Removes the scan listener, then closes the engine.
		closeBCR();
		if (this.dba != null)
			this.dba.close();
	}

	/**
	 * Turns len bytes starting at start into uppercase hex, two digits per byte with zero padding.
	 * For example, {0x0A, 0xFF} gives "0AFF".
	 */
	private String hexToString(byte[] p, int len, int start) {
		StringBuffer strBuff = new StringBuffer(len * 2);
		for (int i = start; i < start + len; i++) {
			if ((p[i] & 0xFF) < 16)
				strBuff.append("0");
			strBuff.append(Integer.toString(p[i] & 0xFF, 16).toUpperCase());
		}
		return strBuff.toString();
	}

	/**
	 * Packs hex text two characters per byte, and pads a lone last character with a leading '0'.
	 * For example, "ABC" gives {0xAB, 0x0C}.
	 */
	private byte[] stringToHex(String s) {
		byte[] data = s.getBytes();
		byte[] buffer;
		if (s.length() % 2 == 0)
			buffer = new byte[s.length() / 2];
		else
			buffer = new byte[s.length() / 2 + 1];
		byte[] temp = new byte[2];
		int j = 0;
		for (int i = 0; i < s.length();) {
			if (i + 1 < data.length) {
				temp[0] = data[i];
				temp[1] = data[i + 1];
			} else {
				if (i < data.length) {
					temp[0] = (byte) '0';
					temp[1] = data[i];
				}
			}
			// Integer.parseInt throws NumberFormatException when a pair is not valid hex.
			buffer[j++] = (byte) Integer.parseInt(new String(temp), 16);
			i++;
			i++;
		}
		return buffer;
	}

	private boolean getDecoderRevision() {
		/* Rev 정보 요청 */
		boolean ret = false;
		if (mBarCode == null)
			return ret;

		try {
			byte[] cmd = new byte[] { (byte) 0xA3, 0x00 };
			// transreceive sends the command bytes to the engine and returns its raw reply.
			byte[] res = mBarCode.transreceive(cmd);

			// Success is judged only by a first reply byte of 0x01.
			ret = (res != null && res[0] == 0x01);
			// In a reply longer than two bytes, everything after the first byte is treated as
			// revision text and shown in the focused view.
			if (res != null && res.length > 2) {
				String rev = new String(res, 1, res.length - 1);
				Log.d(TAG, "<<< Revision= " + rev);
				mBarCode.setBarCodeToFocusView(rev);
			}
			// On failure, the second reply byte is logged as the error code.
			if (!ret && res.length >= 2)
				Log.d(TAG, "error code = " + res[1]);
			Log.d(TAG, "Cmd test " + (ret ? "OK" : "NG"));
		} catch (Exception e) {
			Log.e(TAG, "getDecoderRevision(): " + e.getMessage());
		}

		return ret;
	}

	private boolean cmdTest2() {
		boolean ret = false;
		if (mBarCode == null)
			return ret;

		try {
			byte[] cmd = new byte[] { (byte) 0xC6,
					0x08, (byte) 0xFF, (byte) 0xEB, 0x01 };
			byte[] res = mBarCode.transreceive(cmd);

			ret = (res != null && res[0] == 0x01);
			if (res != null && res.length > 1)
				Log.d(TAG, "<<< RES= " + hexToString(res, res.length, 0));
			if (!ret && res.length >= 2)
				Log.d(TAG, "error code = " + res[1]);
			Log.d(TAG, "cmdTest2 " + (ret ? "OK" : "NG"));
		} catch (Exception e) {
			Log.e(TAG, "cmdTest2(): " + e.getMessage());
		}
		return ret;
	}

	public void init() {
		try {
			help = (Button) findViewById(R.id.trackBtn);

			btnext = (Button) findViewById(R.id.nextloading);

			refresh = (ImageView) findViewById(R.id.refreshData);
			list = (ListView) findViewById(R.id.listViewloadingscan);
			edtbarcode = (EditText) findViewById(R.id.ltEditText);
			// When manual keying is blocked, the field is disabled so that codes can only come
			// from the scanner.
			if (ManualKeyingBlock.isManualKeyBlock()) {
				edtbarcode.setEnabled(false);
			} else {
				edtbarcode.setEnabled(true);
			}
			listcount = (TextView) findViewById(R.id.textViewnum);
			txtTallyNo = (TextView) findViewById(R.id.textViewtally);
			txtMfstdate = (TextView) findViewById(R.id.time_date);
			txtVehicle = (TextView) findViewById(R.id.textViewveh);

			// Missing preference keys yield empty strings, which then flow into every query for
			// this tally.
			tallyNo = this.sp.getString("tallyno", "");
			vehicleNo = this.sp.getString("vehicleno", "");
			mfstdate = this.sp.getString("mfstdate", "");
			user = this.sp.getString("user", "");
			provltid = this.sp.getString("provltid", "");

			listcount.setText("");
			// Tapping the count recomputes it from the workflow for this tally and user.
			listcount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					GT500LocalLoadingActivity.this.listcount
							.setText(GT500LocalLoadingActivity.this.llw.setTotalPkgs(
									GT500LocalLoadingActivity.this.tallyNo, GT500LocalLoadingActivity.this.user));
				}
			});
			txtTallyNo.setText("Tally : " + tallyNo);
			txtMfstdate.setText("" + mfstdate);
			txtVehicle.setText("Vehicle: " + vehicleNo);
			help.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					GT500LocalLoadingActivity.this.cmlcl.showTallyDetailsPopup(GT500LocalLoadingActivity.this.tallyNo,
							GT500LocalLoadingActivity.this.user);
				}
			});

			btnext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(ctx,
							UploadLocalDatatally.class);
					intent.putExtra("tallyno", tallyNo);
					startActivity(intent);
				}
			});

			// Deletes the local package rows and downloads them again. Unlike onCreate, this path
			// does not check the network first.
			refresh.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					GT500LocalLoadingActivity.this.dba.removeLocalLoadingDownloadPkgs_LLT(GT500LocalLoadingActivity.this.tallyNo,
							GT500LocalLoadingActivity.this.user);

					GT500LocalLoadingActivity.this.callPackageWebservice_LLT();
				}
			});

			// Uses cm, which onCreate creates before calling init.
			isGpsEnableBranch(vehicleNo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void isGpsEnableBranch(String regNo) {
		this.isGpsBranch = this.sp.getBoolean("isGpsBranch", false);
		// Defaults to 0. checkGpsValidation compares the scaled distance against this radius.
		this.gpsRadius = this.sp.getInt("gpsRadius", 0);
		if (this.isGpsBranch)
			callVehicleLatLangApi(regNo);
		else
			this.cm.showToast("this is no a gps branch");
	}

	/*
	 * to get vehicle lat lang
	 */

	public void callVehicleLatLangApi(String regNo) {
		// checkGpsValidation reuses this instance. It is only reached after isGpsVehicle has been
		// set true in the callback below, so this method has already run.
		this.gpsRetrofitApi = new GpsRetrofitApi(this.ctx);
		this.gpsRetrofitApi.callGpsDataApi(regNo, new DataCallback() {

			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData vehicleGPSData = (VehicleGPSData) dataGeneric
						.getGen();
				if (vehicleGPSData != null) {
					// Only a "success" result stores the vehicle coordinates and enables GPS
					// checking. A null payload just shows a toast and leaves the flag unchanged.
					if (vehicleGPSData.getResult()
							.equalsIgnoreCase("success")) {
						GT500LocalLoadingActivity.this.cm.showToast("Latitude : "
								+ vehicleGPSData.getLatitude() + " Longitude : "
								+ vehicleGPSData.getLongitude());
						GT500LocalLoadingActivity.this.vehicleLatitude = Double
								.valueOf(Double.parseDouble(vehicleGPSData
										.getLatitude()));
						GT500LocalLoadingActivity.this.vehicleLongitude = Double
								.valueOf(Double.parseDouble(vehicleGPSData
										.getLongitude()));
						GT500LocalLoadingActivity.this.isGpsVehicle = true;
					} else {
						GT500LocalLoadingActivity.this.isGpsVehicle = false;
					}
				} else {
					GT500LocalLoadingActivity.this.cm
							.showToast("Unable to get vehicle gps details");
				}
			}
		});
	}

	/*
	 * to check gps validation
	 */

	public void checkGpsValidation(final String barcode) {
		try {
			// A new tracker supplies the device position on every call.
			this.gpsTracker = new GPSTracker(this.ctx);
			this.deviceLatitude = Double.valueOf(this.gpsTracker.getLatitude());
			this.deviceLongitude = Double
					.valueOf(this.gpsTracker.getLongitude());
			this.gpsRetrofitApi.callGpsDistanceCalculationApi(
					this.deviceLatitude, this.deviceLongitude,
					this.vehicleLatitude, this.vehicleLongitude,
					new DataCallback() {
						public void onSuccess(DataGeneric dataGeneric) {
							int gpsDistance = ((Integer) dataGeneric.getGen())
									.intValue();
							// The returned integer is multiplied by 1000 before comparison. For
							// example, a reply of 2 gives 2000; with gpsRadius 500 the scan is
							// refused, and the message receives 1500, the excess over the radius.
							int distance = gpsDistance * 1000;

							// Only scans within the radius reach barCodeValidation. Refused codes
							// stay out of barcodeList, so they can be scanned again.
							if (distance <= GT500LocalLoadingActivity.this.gpsRadius)
								GT500LocalLoadingActivity.this
										.barCodeValidation(barcode);
							else {
								distance -= GT500LocalLoadingActivity.this.gpsRadius;
								GT500LocalLoadingActivity.this.cm
										.showMessage(GT500LocalLoadingActivity.this.cm
												.getGpsDistanceMessage(
														GT500LocalLoadingActivity.this.vehicleLatitude,
														GT500LocalLoadingActivity.this.vehicleLongitude,
														GT500LocalLoadingActivity.this.deviceLatitude,
														GT500LocalLoadingActivity.this.deviceLongitude,
														distance));
							}
						}
					});
			// Cleared right after the request is sent, before the distance reply arrives.
			this.edtbarcode.setText("");
		} catch (Exception e) {
			this.cm.showToast(e.toString());
		}
	}

	public void loadAdapter() {
		try {
			this.listarry.clear();
			this.listarry = this.llw.getScannedPackages(this.tallyNo,
					this.user);
			// A new adapter is set only when rows exist. With an empty result, the previous
			// adapter stays on screen, while the count below is still refreshed.
			if (this.listarry.size() > 0) {
				// The GPS flags are passed to the adapter along with the rows.
				ScanloadingAdapter adapter = new ScanloadingAdapter(ctx,
						R.layout.local_loading_subitem_2, this.listarry,
						this.isGpsBranch, this.isGpsVehicle);
				this.list.setAdapter(adapter);

				this.list.invalidate();
				adapter.notifyDataSetChanged();
			}
			this.listcount
					.setText(this.llw.setTotalPkgs(this.tallyNo, this.user));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void callPackageWebservice_LLT() {

		this.llw.callLocalLoadingPackage(this.tallyNo, this.user,
				new DataCallbackVolley() {
					public void onSuccess(String result) {
						try {

							// After the download finishes, the count and the list are both
							// refreshed from the stored packages.
							GT500LocalLoadingActivity.this.listcount.setText(GT500LocalLoadingActivity.this.llw
									.setTotalPkgs(GT500LocalLoadingActivity.this.tallyNo,
											GT500LocalLoadingActivity.this.user));
							GT500LocalLoadingActivity.this.loadAdapter();

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
