/*
 * Runs the package-scanning screen for one air loading tally on a handheld with a built-in 2D
 * scanner. onCreate reads the user, the branch and the tally JSON from shared preferences. It then
 * shows the tally's packages from the local database, or fetches them from the server first, and
 * opens the scanner in the background. Trigger keys and the key broadcast start a scan, and
 * ScanBack decodes the bytes and checks the length. It may also check the device's distance from
 * the vehicle before handing the code to checkBarcode and validateBarcode, which match it against
 * the local tally data and record it. After each change, loadAdapter rereads the database to
 * refresh the list and the scanned/available counter.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class C72E_AirLoadingActivity extends Activity {

	private String TAG = "MainActivity";

	/**
	 * Last decoded barcode; it is reset before each decode, so a failed conversion leaves it
	 * empty.
	 */
	private String barCode = "";

	private Barcode2DWithSoft barcode2DWithSoft = null;

	/**
	 * Charset name handed to the String constructor when decoding scan bytes; an unknown name
	 * throws UnsupportedEncodingException.
	 */
	private String seldata = "ASCII";

	private HomeKeyEventBroadCastReceiver receiver;

	private Context ctx;

	private EditText edt;

	private Button btnNext,trackBtn;

	private TextView tvTally, tvTallyDate, tvVehicle, tvCounter;

	private ListView lv;

	/**
	 * Passed unchanged to startScanConfirmation for the first scan of the tally.
	 */
	private String scanType = "";

	private SharedPreferences sp = null;
	/**
	 * Tally chosen earlier, parsed from the airlt JSON in preferences; its tally number keys every
	 * database query on this screen.
	 */
	private ALTListBean tallyRow = null;

	private List<ALTPkgsBean> list = new ArrayList<ALTPkgsBean>();
	private UnloadingScanWorkflow usw;
	private AirLoadingWorkFlow airLoadingWorkFlow;

	private AirLoadingOprs oprs = null;

	private String userName = "";

	private String branchName, branchId, userId,airltJson;

	/**
	 * Packages of this tally and user as last read from the database; the scanned and available
	 * counts shown on screen are computed from it.
	 */
	private List<AirLoadingScanPojo> scanList = new ArrayList<>();

	private CommonMethods cm;

	private String wbLength = "",pkgsLength="";

	private HeaderNavigation headerNavigation;

	/**
	 * A scan goes through the GPS distance check only when both are true: the branch flag from
	 * preferences and a successful vehicle position lookup.
	 */
	private  boolean isGpsVehicle,isGpsBranch;

	private GPSTracker gpsTracker;
	private GpsRetrofitApi gpsRetrofitApi;
	private Double vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude;
	private String vehicle="";
	/**
	 * Allowed distance, compared against the scaled API distance; it reads as 0 when nothing is
	 * stored.
	 */
	private  int gpsRadius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_loading_scan_c4050);
		try{
			ctx = this;
			headerNavigation = new HeaderNavigation(this);
			airLoadingWorkFlow = new AirLoadingWorkFlow(ctx);
			cm = new CommonMethods(this);
			wbLength = cm.getSpData("wb_length");
			pkgsLength=cm.getSpData("pkgs_length");
			oprs = new AirLoadingOprs(this);
			usw = new UnloadingScanWorkflow(ctx);
			sp = PreferenceManager.getDefaultSharedPreferences(C72E_AirLoadingActivity.this);
			branchName = sp.getString("BranchName", "");
			branchId = sp.getString("BranchID", "");
			userId = sp.getString("userID", "");
			userName = sp.getString("username", "");
			airltJson = sp.getString("airlt", "");
			// An empty stored string makes Gson return null, so the next line throws and the catch
			// below ends setup before the scanner is opened.
			tallyRow = new Gson().fromJson(airltJson, ALTListBean.class);
			vehicle = tallyRow.getVhlno();
			// init must run before loadAdapter, because it binds the list view and counter that
			// loadAdapter fills.
			init();
			oprs.openDb();
			scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
			oprs.closeDb();
			// Rows already in the local database are shown directly; otherwise they are downloaded
			// first and shown in the success callback.
			if (scanList.size() > 0) {
				loadAdapter();
			} else {
				loadAirLoadingPkgs();
			}
			init_HHG();
			cm.deviceChargeInfo();
			/*Save battery percentage*/
			cm.saveBatteryStatus(tallyRow.getTallyno());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void init_HHG()
	{
		barcode2DWithSoft = Barcode2DWithSoft.getInstance();
		receiver = new HomeKeyEventBroadCastReceiver();
		// Hardware key presses also arrive as this broadcast; the receiver is unregistered in
		// onDestroy.
		registerReceiver(receiver, new IntentFilter("com.rscja.android.KEY_DOWN"));
		// Opens the scanner off the main thread while a progress dialog blocks the screen.
		new InitTask().execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Stops any scan in progress before releasing the scanner.
		if (barcode2DWithSoft != null) {
			barcode2DWithSoft.stopScan();
			barcode2DWithSoft.close();
		}
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}

	void vibrateDevice() {
		Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrate for 100 milliseconds
		v.vibrate(100);
	}

	private void ScanBarcode() {
		if (barcode2DWithSoft != null) {
			Log.i(TAG, "ScanBarcode");
			barcode2DWithSoft.scan();
			// Results arrive asynchronously in ScanBack.
			barcode2DWithSoft.setScanCallback(ScanBack);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits a held key to a single scan.
		if ((keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) && event.getRepeatCount() == 0) {
			ScanBarcode();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing key 139 ends the scan started by its press.
		if (keyCode == 139 && event.getRepeatCount() == 0) {
			barcode2DWithSoft.stopScan();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the key-down broadcast is handled; keycode 280 or Enter starts a scan, matching
			// onKeyDown.
			if (action.equals("com.rscja.android.KEY_DOWN")) {
				int keycode = intent.getIntExtra("Keycode", 0);
				boolean ACTION_DOWN = intent.getBooleanExtra("Pressed", false);
				if (keycode == 280 || keycode == KeyEvent.KEYCODE_ENTER) {
					ScanBarcode();
				}
			}
		}
	}


	public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {

		@Override
		public void onScanComplete(int i, int length, byte[] bytedata) {
			// A length below 1 means no data: -1 shows cancel, 0 shows timeout, and any other
			// value is only logged.
			if (length < 1) {
				if (length == -1) {
					edt.setText("Scan cancel");
				} else if (length == 0) {
					edt.setText("Scan TimeOut");
				} else {
					Log.i(TAG, "Scan fail");
				}
			} else {
				barCode = "";
				try {
					Log.i("Ascii", seldata);
					barCode = new String(bytedata, 0, length, seldata);
					// The length must equal one of the lengths in pkgsLength: a 14-character code
					// passes when "14" is listed in it.
					if (barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())) {

						// isGpsVehicle becomes true only after the vehicle lookup succeeds, so
						// scans made before then skip the distance check.
						if(isGpsBranch && isGpsVehicle){
							checkGpsValidation(barCode);
						}else {
							checkBarcode(barCode);
						}

					}else{
						cm.playPacketMismatchSound();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The text is set even when the length check fails, so the operator sees what was
				// read.
				edt.setText(barCode);
			}
		}
	};

	public void loadAirLoadingPkgs()
	{
		// The callback ignores the result string and rebuilds the list from the local database.
		airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				loadAdapter();
			}
		});
	}

	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false when no scanner instance was obtained, which leads to the fail toast.
			boolean result = false;
			if (barcode2DWithSoft != null) {
				result = barcode2DWithSoft.open(ctx);
				Log.i(TAG, "open=" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// Scanner settings are applied only after a successful open.
				barcode2DWithSoft.setParameter(6, 1);
				barcode2DWithSoft.setParameter(22, 0);
				barcode2DWithSoft.setParameter(23, 55);
				barcode2DWithSoft.setParameter(402, 1);
				Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx, "fail", Toast.LENGTH_SHORT).show();
			}
			// The dialog from onPreExecute is closed on both outcomes.
			mypDialog.cancel();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog = new ProgressDialog(ctx);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
		}
	}

	public void init() {
		try {
			tvTally = (TextView) findViewById(R.id.tvAirPkgsTally);
			tvTallyDate = (TextView) findViewById(R.id.tvAirPkgsDate);
			tvVehicle = (TextView) findViewById(R.id.tvAirPkgsVehicle);
			tvCounter = (TextView) findViewById(R.id.tvAirPkgsCount);
			tvTally.setText("Tally: "+tallyRow.getTallyno());
			tvTallyDate.setText("Date: "+tallyRow.getCrdt());
			tvVehicle.setText("Vehicle: "+tallyRow.getVhlno().toUpperCase());
			tvCounter.setText("0");
			edt = (EditText) findViewById(R.id.etAirpkgs);
			// When keying is blocked, manual typing is turned off and the scanner is the only
			// input.
			if(ManualKeyingBlock.isManualKeyBlock())
			{
				edt.setEnabled(false);
			}else{
				edt.setEnabled(true);
			}

			lv = (ListView) findViewById(R.id.lvAirLoadingPkgs);

			trackBtn = (Button) findViewById(R.id.trackBtn);
			trackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AirLoadingHelp(ctx).showHelpPopup(tallyRow.getTallyno(),userId);
				}
			});

			btnNext = (Button) findViewById(R.id.btnAirLoadingPkgsNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves on to the motherbag step; this screen stays on the back stack because
					// it is not finished.
					Intent intent = new Intent(ctx, AirLoadingMotherBagActivity.class);
					startActivity(intent);
				}
			});

			// Needs sp, which onCreate sets before it calls init.
			isGpsEnableBranch(vehicle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*Check whether gps is enabled for the branch and fetch the vehicle lat lang*/
	public void isGpsEnableBranch(String vehicle){
		isGpsBranch = sp.getBoolean("isGpsBranch", false);
		// A missing radius reads as 0, so only a scaled distance of 0 passes the check.
		gpsRadius = sp.getInt("gpsRadius", 0);
		if(isGpsBranch){
			callVehicleLatLangApi(vehicle);
		}
	}

	/*Get vehicle lat and Lang*/
	public void callVehicleLatLangApi(String vehicle){
		gpsRetrofitApi = new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData data = (VehicleGPSData) dataGeneric.getGen();
				if(data != null){
					// A non-success result clears isGpsVehicle; a null body shows a toast and
					// leaves the flag as it was.
					if(data.getResult().equalsIgnoreCase("success")){
						cm.showToast("Latitude : "+data.getLatitude()+" Longitude : "+data.getLongitude());
						// Coordinates arrive as strings; a non-numeric value throws inside the
						// callback.
						vehicleLatitude = Double.parseDouble(data.getLatitude());
						vehicleLongitude = Double.parseDouble(data.getLongitude());
						isGpsVehicle = true;
					}else{
						isGpsVehicle = false;
					}
				}else{
					cm.showToast("Unable to get vehicle gps details");
				}
			}
		});
	}

	/*Check vehicle gps radius with mobile*/
	public void  checkGpsValidation(final String barcode){
		try{
			gpsTracker = new GPSTracker(ctx);
			// The device position is read afresh for each scan that takes the GPS path.
			deviceLatitude = gpsTracker.getLatitude();
			deviceLongitude = gpsTracker.getLongitude();

			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					// The API distance is multiplied by 1000 before it is compared with gpsRadius.
					// A returned 2 becomes 2000, which passes with a radius of 2000. With a radius
					// of 1500 it fails, and the message is given the excess of 500.
					int distance = (Integer) dataGeneric.getGen();
					distance = distance*1000;
					if(distance <= gpsRadius){
						checkBarcode(barcode);
					}else{
						distance =  distance - gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distance));
					}
				}
			});
			edt.setText("");
		}catch(Exception ex){
			cm.showToast(ex.toString());
		}
	}

	public void validateBarcode(String barcode) {
		try {
			// All checks and the update share one open database session.
			oprs.openDb();
			// The code must belong to this tally and user and must not have been scanned already.
			if(oprs.isCorrectPkgs(barcode,tallyRow.getTallyno(),userId)) {
				if (!oprs.isDuplicatePkgs(barcode, tallyRow.getTallyno(),userId)) {
					boolean updated = false;
					// With nothing scanned yet, the first code goes through startScanConfirmation
					// instead of a direct update. updated stays false, and because the count is
					// still 0, no error is shown.
					if (oprs.getScanCount(scanList) == 0) {
						usw.startScanConfirmation(barcode, tallyRow.getTallyno(),scanType,userId,tallyRow.getId(),"alt",branchId);
					} else {
						updated = oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), userId,branchId);
					}

					if (updated) {
						loadAdapter();
						cm.playSound();
					} else if (oprs.getScanCount(scanList) != 0) {
						cm.showToast("Problem to update barcode");
						cm.playPacketMismatchSound();
					}
				} else {
					cm.showToast(AppMessages.DUPLICATE);
					cm.playPacketMismatchSound();
				}
			}else{
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}
			oprs.closeDb();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void loadAdapter() {
		try {
			oprs.openDb();
			/*Show list and count*/
			scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
			oprs.closeDb();
			// An empty result keeps the previous adapter in place, but the counter is still reset
			// from the empty list.
			if(scanList.size() > 0)
			{
				AirScanPkgsAdapter scanAdapter = new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, scanList);
				lv.setAdapter(scanAdapter);

			}
			// Shown as scanned/available, for example 3/10 when three of ten packages are scanned.
			tvCounter.setText(oprs.getScanCount(scanList) + "/" + oprs.getAvlCount(scanList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void reloadTallyPackets(View v)
	{
		// Re-downloads the tally's packages and rebuilds the list, as onCreate does when the
		// database has none.
		loadAirLoadingPkgs();
	}

	public void checkBarcode(String barCode) {

		edt.setText(barCode);
		// Digit and package checks run before the length check. A failure of either shows the
		// invalid-barcode message, while a length mismatch shows the wrong-packages toast.
		if (BasicValidation.digitsValidation(barCode) && BasicValidation.packageValidation(barCode, ctx)) {
			if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
				validateBarcode(barCode);
			} else {
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}
		}else{
			cm.showMessage("Invalid barcode scanned. please scan again");
			cm.playPacketMismatchSound();
		}
	}
}
