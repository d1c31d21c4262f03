/*
 * Runs the air-loading package scan screen for one tally. The tally row is read as JSON from
 * default shared preferences. Its scanned and available packages come from the local database
 * through AirLoadingOprs, or from the server when none are stored, and are shown in a list with a
 * scanned/available counter. Hardware-key scans reach mScanCallback, which checks the code's
 * length and then, when GPS applies, checks the distance before checkBarcode and validateBarcode
 * record the package and refresh the list. The reader is opened in a background task on each
 * resume and closed on pause, and the scan callback is attached only once that task finishes.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AirLoadingC4050Activity extends Activity {
	private Context ctx = null;
	private SharedPreferences sp = null;
	private CommonMethods cm = null;
	private TextView tvTally, tvTallyDate, tvVehicle, tvCounter ;
	private EditText edt;
	private ALTListBean tallyRow = null ;
	private ListView lv;
	private List<ALTPkgsBean> list = new ArrayList<ALTPkgsBean>();
	private Button trackBtn, btnNext;
	private AirLoadingOprs oprs = null;
	private String branchName, branchId, userId, userName ;
	/**
	 * Set to "S" by the scan callback before each code is handled, and passed on to the first-scan
	 * confirmation.
	 */
	private String scanType = "";
	/**
	 * Cached rows for this tally and user; loadAdapter reloads it, and validateBarcode reads its
	 * scan count to tell the first scan from later ones.
	 */
	private List<AirLoadingScanPojo> scanList = new ArrayList<>() ;
	private HeaderNavigation headerNavigation;
	private AirLoadingWorkFlow airLoadingWorkFlow;
	private UnloadingScanWorkflow usw;
	/**
	 * pkgsLength is a comma-separated list of accepted package barcode lengths; vehicle is the
	 * tally's vehicle number used for the GPS lookup.
	 */
	private String wbLength = "", pkgsLength="", vehicle="" ;

	//GPS Variables
	private boolean isGpsVehicle, isGpsBranch;
	private GPSTracker gpsTracker;
	private int gpsRadius;
	private Double deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude;
	private GpsRetrofitApi gpsRetrofitApi ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_loading_scan_c4050);
		try {
			this.ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			airLoadingWorkFlow = new AirLoadingWorkFlow(this.ctx);
			this.cm = new CommonMethods(this);
			wbLength = this.cm.getSpData("wb_length");
			pkgsLength = this.cm.getSpData("pkgs_length");
			this.oprs = new AirLoadingOprs(this);
			usw = new UnloadingScanWorkflow(this.ctx);
			this.sp = PreferenceManager.getDefaultSharedPreferences(this);
			this.branchName = this.sp.getString("BranchName", "");
			this.branchId = this.sp.getString("BranchID", "");
			this.userId = this.sp.getString("userID", "");
			this.userName = this.sp.getString("username", "");
			String airJson = this.sp.getString("airlt", "");
			// Later steps all dereference tallyRow, so any failure in this block is caught below
			// and onCreate returns before the reader is obtained.
			tallyRow = new Gson().fromJson(airJson, ALTListBean.class);
			this.vehicle = tallyRow.getVhlno();
			init();
			this.oprs.openDb();
			// Stored rows are shown directly; with none, the packages are fetched from the server
			// first.
			scanList = this.oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), this.userId);
			this.oprs.closeDb();
			if (scanList.size() > 0)
				loadAdapter();
			else
				loadAirLoadingPkgs() ;

		} catch (Exception e) {
			e.printStackTrace();
			// Returning here leaves mReader null, so onResume skips both the list refresh and
			// reader setup.
			return ;
		}

		// barcode reader initialization
		try{
			mReader = Barcode2DWithSoft.getInstance();
		}catch(Exception ex){
			return ;
		}

		try{
			// check battery
			this.cm.deviceChargeInfo() ;
			// Battery status is saved against the current tally number.
			this.cm.saveBatteryStatus(tallyRow.getTallyno());
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// loading packets function to server
	public void loadAirLoadingPkgs() {
		// The list is refreshed only from the success callback, after the server data has been
		// stored.
		airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				loadAdapter();
			}
		});
	}

	public void init() {
		try {
			this.tvTally = findViewById(R.id.tvAirPkgsTally);
			this.tvTallyDate = findViewById(R.id.tvAirPkgsDate);
			this.tvVehicle = findViewById(R.id.tvAirPkgsVehicle);
			this.tvCounter =  findViewById(R.id.tvAirPkgsCount);

			this.tvTally.setText("Tally: " + tallyRow.getTallyno());
			this.tvTallyDate.setText("Date: " + tallyRow.getCrdt());
			this.tvVehicle.setText("Vehicle: " + tallyRow.getVhlno().toUpperCase());
			this.tvCounter.setText("0");
			this.edt = findViewById(R.id.etAirpkgs);
			// When manual keying is blocked, the field is disabled so codes can only arrive from
			// the reader.
			if (ManualKeyingBlock.isManualKeyBlock())
				this.edt.setEnabled(false);
			else
				this.edt.setEnabled(true);

			this.lv = findViewById(R.id.lvAirLoadingPkgs);
			this.trackBtn = findViewById(R.id.trackBtn);
			this.trackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					AirLoadingHelp alh = new AirLoadingHelp(ctx);
					alh.showHelpPopup(tallyRow.getTallyno() , userId );
				}
			});

			this.btnNext = findViewById(R.id.btnAirLoadingPkgsNext);
			this.btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Moves on to the mother bag step without checking the scan counter.
					Intent intent = new Intent(ctx, AirLoadingMotherBagActivity.class);
					startActivity(intent);
				}
			});

			// Gps API Call
			isGpsEnableBranch(vehicle);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*--------------------------------- API call for getting latitude and longitude ----------------------*/
	//Android Side Check is GPS required for this branch or not
	public void isGpsEnableBranch(String vehicle) {
		isGpsBranch = sp.getBoolean("isGpsBranch", false);
		// The radius defaults to 0 when not stored.
		gpsRadius = sp.getInt("gpsRadius", 0);
		if (isGpsBranch) {
			callVehicleLatLangApi(vehicle);
		}
	}

	//Api call for getting vehicle gps details
	public void callVehicleLatLangApi(String vehicle) {
		gpsRetrofitApi = new GpsRetrofitApi(ctx);
		// Runs asynchronously; until it succeeds, isGpsVehicle stays false and scans bypass the
		// distance check. A null payload only shows a toast and leaves the flag unchanged.
		gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData data = (VehicleGPSData) dataGeneric.getGen();
				if (data != null) {
					if (data.getResult().equalsIgnoreCase("success")) {
						cm.showToast( "Latitude : " + data.getLatitude()+" Longitude : " +data.getLongitude());
						vehicleLatitude = Double.parseDouble(data.getLatitude());
						vehicleLongitude = Double.parseDouble(data.getLongitude());
						isGpsVehicle = true;
					} else {
						isGpsVehicle = false;
					}
				} else {
					cm.showToast( "Unable to get vehicle gps details");
				}
			}
		});
	}

	//API call for validate gps data
	public void checkGpsValidation(final String barcode) {
		try {
			// Device coordinates are read fresh for every scan, while vehicle coordinates come
			// from the earlier lookup.
			gpsTracker = new GPSTracker(ctx);
			deviceLatitude = gpsTracker.getLatitude();
			deviceLongitude = gpsTracker.getLongitude();
			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					// The returned distance is multiplied by 1000 and compared with gpsRadius: a
					// result of 1 gives 1000, so with a radius of 500 the scan is rejected and
					// exceedRadius is 500.
					int distanceMeters = (int) dataGeneric.getGen() * 1000;
					if (distanceMeters <= gpsRadius) {
						checkBarcode(barcode);
					} else {
						int exceedRadius = distanceMeters - gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, exceedRadius));
					}
				}
			});
			// The field is cleared straight away, before the asynchronous distance result arrives.
			edt.setText("");
		} catch (Exception e) {
			cm.showToast(e.toString());
		}
	}

	// function for validating barcode
	public void validateBarcode(String barcode) {
		try {
			this.oprs.openDb();
			// The wrong-package check comes before the duplicate check, so a package not on this
			// tally is never reported as a duplicate.
			if (!this.oprs.isCorrectPkgs(barcode, tallyRow.getTallyno(), this.userId)) {
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}else if( this.oprs.isDuplicatePkgs(barcode , tallyRow.getTallyno() , this.userId )){
				cm.showToast(AppMessages.DUPLICATE);
				cm.playPacketMismatchSound();
			} else {
				boolean updateBarcode = false ;
				// When nothing is scanned yet, the scan goes to the confirmation workflow instead
				// of a direct update, and updateBarcode stays false.
				if( this.oprs.getScanCount(scanList) == 0 ){
					usw.startScanConfirmation(barcode, tallyRow.getTallyno(), scanType , this.userId , tallyRow.getId(), "alt", this.branchId);
				}else{
					// Store the scanned packets to the database
					updateBarcode = this.oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), this.userId , this.branchId);
				}
				if( updateBarcode ){
					loadAdapter();
					cm.playSound();
				}else if( this.oprs.getScanCount(scanList) != 0 ){
					cm.showToast("Problem to update barcode");
					cm.playPacketMismatchSound();
				}
			}
			this.oprs.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------function for checking barcode-------------------------------//
	public void checkBarcode(String barCode) {
		this.edt.setText(barCode);
		// Both digit and package checks must pass before the length is tested.
		if( !BasicValidation.digitsValidation(barCode) || !BasicValidation.packageValidation(barCode, this.ctx) ) {
			cm.showMessage("Invalid barcode scanned. please scan again");
			cm.playPacketMismatchSound();
		}else {
			// A length passes when it equals one of the comma-separated values in pkgsLength; with
			// "10,12" stored, a 12-digit code matches. A similar test runs in the scan callback, but
			// it is repeated here because the GPS path also reaches this method.
			if( Arrays.asList(this.pkgsLength.split("\\s*,\\s*")).contains(barCode.length()+"") ){
				validateBarcode(barCode);
			}else{
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}
		}

	}

	// function for load adapter to list view
	public void loadAdapter() {
		try {
			this.oprs.openDb();
			this.scanList = this.oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(),this.userId);
			this.oprs.closeDb() ;
			if (scanList.size() > 0) {
				// The adapter is replaced only when rows exist; an empty result leaves the
				// previous adapter in place.
				final AirScanPkgsAdapter adapter = new AirScanPkgsAdapter(this.ctx, R.layout.air_loading_scan_pkgs_row, scanList);
				lv.setAdapter(adapter);
			}
			// Shows scanned over available, e.g. "3/10" for three of ten packages scanned.
			this.tvCounter.setText(this.oprs.getScanCount(scanList) + "/" + this.oprs.getAvlCount(scanList));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// reload packets by user
	public void reloadTallyPackets(View v){
    	// Takes a View so it can act as a click handler; it refetches the tally's packages from
    	// the server and refreshes the list on success.
    	loadAirLoadingPkgs() ;
	}

	// -------------- code for barcode reader start -------------------
	public Barcode2DWithSoft mReader;
	public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
		@Override
		public void onScanComplete(int i, int length, byte[] bytes) {
			scanType = "S";
			if (bytes != null) {
				// Only the first length bytes form the code, decoded with the platform default
				// charset.
				String code = new String(bytes, 0, length);
				// A length rejected here only plays the mismatch sound and leaves the field as it
				// was.
				if (BasicValidation.lengthValidation(pkgsLength, code.length())) {
					edt.setText(code);
					// GPS checking applies only when the branch requires it and the vehicle
					// coordinates were obtained.
					if( isGpsBranch && isGpsVehicle ){
						checkGpsValidation(code);
					}else{
						checkBarcode(code);
					}
				}
				else{
					cm.playPacketMismatchSound();
				}
			}else {
				cm.playPacketMismatchSound();
				edt.setText("");
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Closing here means the callback is attached again only after InitTask reopens the reader
		// on resume.
		if (mReader != null){
			mReader.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mReader != null) {
			// Refreshes the list on every return to the screen, including just after onCreate.
			loadAdapter();
			new InitTask().execute();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 starts one scan per key press instead of one for each key repeat
		// while the key is held.
		if (keyCode == 139 && event.getRepeatCount() == 0 && mReader != null) {
			mReader.scan();
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the key stops the scan started in onKeyDown.
		if (keyCode == 139 && mReader != null) {
			mReader.stopScan();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Opens the reader off the main thread while a spinner dialog blocks the screen, then attaches
	 * mScanCallback.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean>{
		ProgressDialog mypDialog;
		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			if( mReader != null ){
				result = mReader.open(AirLoadingC4050Activity.this.ctx);
				if (result) {
					// Parameters are set only when the reader opened successfully.
					mReader.setParameter(324, 1);
					mReader.setParameter(300, 0);
					mReader.setParameter(361, 0);
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mypDialog.cancel();
			// The callback is attached whenever mReader exists, after the dialog is dismissed.
			if( mReader != null )
				mReader.setScanCallback(mScanCallback);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog cannot be dismissed by touching outside it, so the user waits until the
			// reader has opened.
			mypDialog = new ProgressDialog(AirLoadingC4050Activity.this.ctx, ProgressDialog.THEME_HOLO_LIGHT);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			mypDialog.show();
		}
	}
	// -------------- code for barcode reader end -------------------------------
}
