/*
 * Runs the delivery-unloading scan screen for one tally. onCreate reads the tally, vehicle and
 * user keys from default SharedPreferences. When the tally is not yet saved locally and the
 * network is up, it fetches the package list from the server; it then shows the local waybill rows
 * and a count. Barcode broadcasts come from the ScanManager between onResume and onPause.
 * All-digit codes go through an optional GPS distance check before validateBarcode.
 * validateBarcode either starts the scan confirmation or processes the package. The Next button
 * opens the upload screen only once no unscanned packages remain.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_loading.WbScanData;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("static-access")
public class UrovoDULTScanActivity extends Activity {

	/**
	 * Holds the last scanned or typed code. validateBarcode does nothing while this is empty, and
	 * it clears the field after handling a valid code.
	 */
	private EditText ltEditText;
	private SoundPool soundpool = null;
	private int soundid;
	private String barcodeStr;
	private boolean isScaning = false;
	private ListView listViewloadingscan;
	private TextView textViewtally,textViewveh,textViewnum,time_date;
	private Button nextloading,help;
	private String vehicleno = "", vendorname = "", crdt = "", tallyno = "",route = "";
	/**
	 * scanType stays null until the first broadcast sets it to "S", which marks a scanner entry
	 * for the workflows.
	 */
	private String barCode = "",provlid = "", gtymastid = "",scanType = null;
	private Context ctx;
	private ImageView homeImage,imagerefreash;
	private SharedPreferences sp1;
	private AlertDialog dig,popupDialog;
	/**
	 * Fallback broadcast action, used when the scanner reports no configured action name.
	 */
	private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
	private ScanManager mScanManager;
	private CommonMethods cm;
	private DLTDba dba;
	private InputMethodManager inputMethodManager;
	private HeaderNavigation headerNavigation;
	private Vibrator mVibrator;
	private String user_id = "";
	/**
	 * Each instance creates its own in onCreate.
	 */
	private UnloadingScanWorkflow usw;
	/**
	 * Used for both the server fetch in callWebservice and per-package processing once scanning
	 * has started for the tally.
	 */
	private DeliveryUnloadingWorkflow duw = null;
	private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
	private ProscanApplication pa = null;
	private MediaPlayer player = null;
	private String wbLength="",pkgsLength="";
	private GPSTracker gpsTracker;
	/**
	 * Compared with the scaled distance from the GPS API. It defaults to 0 when the preference is
	 * missing, and then only a distance of 0 passes.
	 */
	private int gpsRadius;
	/**
	 * The vehicle coordinates stay null until the vehicle GPS call returns a success result.
	 */
	private Double deviceLatitude,deviceLongitude,vehicleLatitude,vehicleLongitude;
	/**
	 * The receiver uses the GPS path only when both flags are true. isGpsVehicle is set only by
	 * the vehicle API callback.
	 */
	private boolean isGpsBranch,isGpsVehicle;
	private GpsRetrofitApi gpsRetrofitApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_delivery_unloading);
		// All setup sits in one try block, so an exception at any step skips the remaining steps.
		// For example, listeners after the failing line are never attached. The exception is only
		// logged.
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			pa = (ProscanApplication) getApplicationContext();
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			dba = new DLTDba(this);
			cm = new CommonMethods(this);
			wbLength=cm.getSpData("wb_length");
			pkgsLength=cm.getSpData("pkgs_length");
			duw = new DeliveryUnloadingWorkflow(this);
			usw = new UnloadingScanWorkflow(ctx);
			sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			// Missing keys become empty strings, and the DB queries and labels below use those
			// values as they are.
			tallyno = sp1.getString("tallyno", "");
			vendorname = sp1.getString("vendorname", "");
			crdt = sp1.getString("crdt", "");
			vehicleno = sp1.getString("vehicleno", "");
			route = sp1.getString("route", "");
			provlid = sp1.getString("provlid", "");
			gtymastid = sp1.getString("gtymastid", "");
		user_id=sp1.getString("userid", "");

		textViewtally = (TextView) findViewById(R.id.textViewtally);
		textViewveh = (TextView) findViewById(R.id.textViewveh);
		textViewnum = (TextView) findViewById(R.id.textViewnum);
		time_date = (TextView) findViewById(R.id.time_date);
		imagerefreash = (ImageView) findViewById(R.id.imagerefreash);

		ltEditText = (EditText) findViewById(R.id.ltEditText);
		// When manual keying is blocked, the field is disabled, so only the receiver's
		// programmatic setText can fill it.
		if (ManualKeyingBlock.isManualKeyBlock()) {
			ltEditText.setEnabled(false);
		} else {
			ltEditText.setEnabled(true);
		}
		nextloading = (Button) findViewById(R.id.nextloading);
		help = (Button) findViewById(R.id.addmore);
		help.setText("Help");

		help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new DeliveryUnLoadingHelpActivity(ctx).showHelpPopup(tallyno,
						user_id);
			}
		});
		listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);


			// Online, a tally already saved locally just shows its stored rows. Otherwise the
			// server fetch runs, and its callback reloads the list. Offline, only a message is
			// shown.
			if (CheckNetworkState.isNetworkAvailable(ctx)) {
				dba.open();
				boolean isDULTTallyAdded = dba.isAlreadySaved_DULT_Tally(tallyno, user_id);
				dba.close();
				if (isDULTTallyAdded) {
					loadAdapter();
				} else {
					callWebservice();
				}
			} else {
				cm.showMessage(AppMessages.NETWORK);
			}

			// Shows whatever local rows exist right away, whichever branch ran above, because the
			// server callback arrives later.
			loadAdapter();
		textViewtally.setText("Tally# : " + tallyno);
		textViewveh.setText("Vehicle# : " + vehicleno);
		time_date.setText("Date#:" + crdt);

		imagerefreash.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CheckNetworkState.isNetworkAvailable(ctx)) {
					callWebservice();
				} else {
					cm.showMessage(AppMessages.NETWORK);
				}
				loadAdapter();
			}
		});

		nextloading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Next lists each unscanned package on its own line. Only a null or empty list
				// opens UploadDeliveryUnloading.
				dba.open();
				List<String> unScannedPkgs = dba.getUnScannedPkgs(tallyno, user_id);
				dba.close();
				if (unScannedPkgs != null && unScannedPkgs.size() > 0) {
					String pkgs = "";
					for (String item : unScannedPkgs) {
						pkgs += "\n" + item;
					}
					cm.showMessage("Please scan following waybill undelivered from safedrop.\n" + pkgs);
				} else {
					Intent next = new Intent(ctx, UploadDeliveryUnloading.class);
					startActivity(next);
				}
			}
		});

		cm.deviceChargeInfo();
		// Battery status is saved against the current tally number.
		cm.saveBatteryStatus(tallyno);

		//gps functionality
		isGpsEnableBranch(vehicleno);

		}catch(Exception ex){
			ex.printStackTrace();
		}
	}


	/**
	 * Reads the GPS flags and radius from preferences. The vehicle lookup, which is what creates
	 * gpsRetrofitApi, runs only when the branch flag is true.
	 */
	public void isGpsEnableBranch(String vehicleNo){
		isGpsBranch=sp1.getBoolean("isGpsBranch",false);
		gpsRadius=sp1.getInt("gpsRadius",0);
		if(isGpsBranch){
			callVehicleLatLangApi(vehicleNo);
		}
	}

	/**
	 * Asynchronous. A success result parses the latitude and longitude strings into doubles and
	 * enables the GPS check. Any other result disables it. A null payload only shows a toast and
	 * leaves the flags as they were.
	 */
	public void callVehicleLatLangApi(String vehicleNo){
		gpsRetrofitApi=new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData vehicleGPSData=(VehicleGPSData)dataGeneric.getGen();
				if(vehicleGPSData!=null) {
					if (vehicleGPSData.getResult().equalsIgnoreCase("success")) {
						cm.showToast("Latitude : "+vehicleGPSData.getLatitude() +" Longitude : "+vehicleGPSData.getLongitude());

						vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
						vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
						isGpsVehicle=true;
					}else{
						isGpsVehicle=false;
					}
				}else{
					cm.showToast("Unable to get vehicle gps details");
				}
			}
		});
	}

	public void checkGpsValidation(final String barCode){
		try{
			// A new GPSTracker supplies the device position on every scan. The distance itself is
			// computed by the remote API from both coordinate pairs.
			gpsTracker=new GPSTracker(ctx);
			deviceLatitude=gpsTracker.getLatitude();
			deviceLongitude=gpsTracker.getLongitude();
			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					// The API value is scaled by 1000 before it is compared with gpsRadius.
					// Example: a result of 2 gives 2000, and with a radius of 1500 the message
					// reports a difference of 500. A result of 1 gives 1000, which passes and
					// validates the code.
					int distance=((Integer)(dataGeneric.getGen()))*1000;
					if(distance<=gpsRadius){
						validateBarcode(barCode);
					}else{
						int diff=distance-gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude,diff));
					}
				}
			});
			ltEditText.setText("");
		}catch(Exception e){
			cm.showToast(e.toString());
		}
	}


	/**
	 * Masks each byte to 0..255 and writes two lowercase hex digits, padding with a leading zero.
	 * For example, bytes 0x0A and 0xFF give "0aff". A null or empty array returns null rather than
	 * "".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		try {
			for (int i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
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
	 * Registered in onResume for the scanner's action and unregistered in onPause, so scans arrive
	 * only while the screen is in the foreground.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				isScaning = false;
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				mVibrator.vibrate(100);
				byte[] barcode = intent.getByteArrayExtra("barcode");
				int barcodelen = intent.getIntExtra("length", 0);
				byte temp = intent.getByteExtra("barcodeType", (byte) 0);
				android.util.Log.i("debug", "----codetype--" + temp);
				// Decodes only the first "length" bytes of the payload with the platform default
				// charset.
				barcodeStr = new String(barcode, 0, barcodelen);

				ltEditText.setText(barcodeStr);
				ltEditText.setText(barcodeStr);

				// Only all-digit strings reach validation. Anything else shows the raw text and
				// plays the mismatch sound. The GPS check is used only when both the branch and
				// vehicle flags are set.
				if(barcodeStr.matches("[0-9]+")){
					barCode = ltEditText.getText().toString();
					scanType="S";
					if(isGpsBranch && isGpsVehicle) {
						checkGpsValidation(barCode);
					}else{
						validateBarcode(barCode);
					}
				}else {
					cm.showMessage("Invalid barcode scanned. please scan again : " + barcodeStr);
					cm.playPacketMismatchSound();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creates a fresh ScanManager and SoundPool on every resume. onPause closes and releases both,
	 * so the two methods must stay paired.
	 */
	private void initScan() {
		try {
			mScanManager = new ScanManager();
			mScanManager.openScanner();

			mScanManager.switchOutputMode(0);
			soundpool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 100);
			soundid = soundpool.load("/etc/Scan_new.ogg", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops decoding and closes the scanner. IllegalArgumentException is caught because
		// unregistering fails when onResume threw before registerReceiver ran.
		if (mScanManager != null) {
			mScanManager.stopDecode();
			isScaning = false;
			mScanManager.closeScanner();
		}
		try {
			unregisterReceiver(mScanReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (soundpool != null) {
			soundpool.release();
			// Nulled so that the next initScan builds a new pool instead of reusing a released
			// one.
			soundpool = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			initScan();
			IntentFilter filter = new IntentFilter();
			// scanner property ids: wedge intent action name and data string tag
			int[] idbuf = new int[] { 200000, 200002 };
			String[] value_buf = mScanManager.getParameterString(idbuf);
			// Uses the scanner's configured action name when it returns a non-empty one. Otherwise
			// it falls back to SCAN_ACTION.
			if (value_buf != null && value_buf[0] != null
					&& !value_buf[0].equals("")) {
				filter.addAction(value_buf[0]);
			} else {
				filter.addAction(SCAN_ACTION);
			}
			registerReceiver(mScanReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 opens the scanner settings screen, and item 2 shows the app version name in a
		// toast. Both still fall through to the superclass handler.
		switch (item.getItemId()) {
		case 1:
			Intent intent1 = null;
			try {
				intent1 = new Intent(
						"android.intent.action.SCANNER_SETTINGS");
				intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent1);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			PackageManager pm = getPackageManager();
			PackageInfo info;
			try {
				info = pm.getPackageInfo(getPackageName(), 0);
				String appVersion = info.versionName;
				Toast.makeText(this, "V" + appVersion, Toast.LENGTH_SHORT)
						.show();
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Precondition: the field is non-empty and the code is all digits. Before scanning has started
	 * for the tally, the code goes to startScanConfirmation with type "DULT". Afterwards it goes
	 * to getFetchLoadingdata. The list is then reloaded and the field cleared. A failed digit
	 * check puts the code back in the field and plays the mismatch sound.
	 */
	public void validateBarcode(String barcode) {
		if (!ltEditText.getText().toString().equalsIgnoreCase("")) {
				if(BasicValidation.digitsValidation(barcode)) {
					String pkgNo = ltEditText.getText().toString();
					dba.open();
					boolean isStartedDCS = CheckconditionDb.isScanningStartedDULT(tallyno);
					dba.close();
					if (!isStartedDCS) {
						usw.startScanConfirmation(barcode, tallyno, scanType, user_id, provlid, "DULT",gtymastid);
					} else {
						duw.getFetchLoadingdata(pkgNo, scanType, user_id);
					}
					loadAdapter();
					ltEditText.setText("");
				}else{
					cm.playPacketMismatchSound();
					ltEditText.setText(barcode);
					cm.showToast(AppMessages.WRONG_PKGS);
				}
		}
	}

	/**
	 * Releases the previous player before creating a new one, so at most one clip holds a
	 * MediaPlayer at a time.
	 */
	public void playSound() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(ctx, R.raw.censorbeep);
		player.setVolume(100, 100);
		player.start();
	}

	/**
	 * Same release-then-create pattern as playSound, but it plays the success resource.
	 */
	public void playPacketMismatchSound() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(ctx, R.raw.success);
		player.setVolume(100, 100);
		player.start();
	}

	/**
	 * Builds a non-cancelable dialog showing the vendor and route, so only its button dismisses
	 * it.
	 */
	private void showpopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.scan_delivery_popup, null);
		builder.setView(dialogView);
		builder.setCancelable(false);
		popupDialog = builder.create();
		Button btscanpopup = (Button) dialogView.findViewById(R.id.btscanpopup);
		TextView vendornamepop = (TextView) dialogView.findViewById(R.id.vendorname);
		TextView routepop = (TextView) dialogView.findViewById(R.id.route);
		vendornamepop.setText(vendorname);
		// A route stored as the literal text "null" is shown as blank.
		if(route.equals("null")) {
			routepop.setText("");
		} else {
			routepop.setText(route);
		}
		btscanpopup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		popupDialog.getWindow().setLayout(100, 600);
		popupDialog.show();
	}

	/**
	 * Inflates the custom toast layout and shows it centered with a 150,50 offset for the long
	 * duration.
	 */
	public void displayToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView text = (TextView) layout.findViewById(R.id.textToShow);
		text.setText(message);
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 150, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Back explicitly reopens the unloading list screen and finishes this one instead of popping
	 * the task stack.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(ctx, DeliveryUnloadingListActivity.class);
		startActivity(i);
		finish();
	}

	public void hideSoftKeyboard(Activity activity) {
		// Hides the keyboard using the window token of the activity's currently focused view.
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Rebuilds the adapter from the local waybill rows for this tally and user on every call, then
	 * refreshes the counter.
	 */
	public void loadAdapter() {
		try{
			dba.open();
			wbList = CheckconditionDb.getWaybillDetails_DULT(tallyno, user_id);
			ScanUnDeliveryloadingAdapter adao = new ScanUnDeliveryloadingAdapter(ctx, R.layout.scan_delivery_item_adapter, wbList);
			listViewloadingscan.setAdapter(adao);
			dba.close();

			countrecord();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void countrecord() {
		try{
			int evAvlPkg,unEvAvlPkg;
			dba.open();
			evAvlPkg=CheckconditionDb.getDULDAvailableCount(tallyno, user_id);
			unEvAvlPkg=CheckconditionDb.countUnDAvlpkg(tallyno, user_id);
			// Shows the countUnDAvlpkg result before the slash and the getDULDAvailableCount
			// result after it. For example, 3 and 10 display as "3/10".
			textViewnum.setText(unEvAvlPkg+"/"+evAvlPkg);
			dba.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * On success, refreshes the counter and the list from the database. This callback defines no
	 * failure handling.
	 */
	public void callWebservice() {
		duw.callDeliveryUnloadingPackage(gtymastid, provlid, tallyno, user_id, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				try {
					countrecord();
					loadAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
