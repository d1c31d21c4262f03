/*
 * Runs the air-loading package scan screen for one tally. It reads the tally, branch and user from
 * default shared preferences, fills the header, and shows the package list. That list comes from
 * the local store, or from loadAirLoadingPkgs when nothing is stored yet. Hardware trigger keys
 * start and stop the matching scanner, which sends codes back through getBarcode. Each code passes
 * length checks, then a device-to-vehicle distance check when both branch and vehicle are
 * GPS-enabled, then validateBarcode, which records it through AirLoadingOprs and refreshes the
 * list and the counter.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.safexpresspropeltest.scanners.BarcodeListener;
import com.example.safexpresspropeltest.scanners.C4050ScannerDevice;
import com.example.safexpresspropeltest.scanners.C72_C72E_V11_ScannerDevice;
import com.example.safexpresspropeltest.scanners.CheckScannerDetails;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ALTScanningActivity extends Activity implements BarcodeListener {

	private int deviceOSVersion;
	private ListView lv=null;
	private EditText edt=null;
	private String deviceModel="";
	private String deviceName="";
	private String scanType="";
	private String wbLength="";
	private String pkgsLength="";
	private TextView tvTally=null;
	private TextView tvTallyDate=null;
	private TextView tvVehicle=null;
	private TextView tvCounter=null;
	private C72_C72E_V11_ScannerDevice c72Device;
	private C4050ScannerDevice c4050Device;
	private SharedPreferences sp=null;
	private Button trackBtn;
	private String branchName;
	private String branchId;
	private String userId;
	private CommonMethods cm;
	private Context ctx;
	/**
	 * Tally being loaded, parsed in onCreate from the JSON under the "airlt" preference; init and
	 * every scan path read its number, id or vehicle.
	 */
	private ALTListBean tallyRow=null;
	private List<ALTPkgsBean> list=new ArrayList<ALTPkgsBean>();
	private AirLoadingOprs oprs=null;
	private String userName="";
	private HeaderNavigation headerNavigation;
	/**
	 * Set by initScannerDevice, which sets at most one of the two flags; the flag chooses the
	 * device object used to start, stop, pause and resume scanning.
	 */
	private boolean isC4050Device;
	private boolean isC72Device;
	/**
	 * Read from preferences in isGpsEnableBranch; the distance check runs only when this and
	 * isGpsVehicle are both true.
	 */
	private boolean isGpsBranch;
	
	/**
	 * Becomes true only after the vehicle GPS API replies with a "success" result.
	 */
	private boolean isGpsVehicle;
	private Double deviceLatitude;
	private Double deviceLongitude;
	private Double vehicleLatitude;
	private Double vehicleLongitude;
	//gps radius from branch
	private int gpsRadius;
	private UnloadingScanWorkflow usw;
	private AirLoadingWorkFlow airLoadingWorkFlow;
	private GPSTracker gpsTracker;
	private GpsRetrofitApi gpsRetrofitApi;
	private Button btnNext;
	/**
	 * Latest snapshot of the tally's packages from the store; loadAdapter reloads it and it feeds
	 * the counter and the first-scan test in validateBarcode.
	 */
	private List<AirLoadingScanPojo> scanList=new ArrayList<AirLoadingScanPojo>();
	private String vehicle="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_loading_scan_c4050);
		try{
			ctx=this;
			headerNavigation=new HeaderNavigation(this);
			airLoadingWorkFlow=new AirLoadingWorkFlow(ctx);
			cm=new CommonMethods(this);
			wbLength=cm.getSpData("wb_length");
			pkgsLength=cm.getSpData("pkgs_length");
			oprs=new AirLoadingOprs(this);
			usw=new UnloadingScanWorkflow(ctx);
			sp=PreferenceManager.getDefaultSharedPreferences(this);			
			branchName=sp.getString("BranchName", "");
			branchId=sp.getString("BranchID", "");
			userId=sp.getString("userID", "");
			userName=sp.getString("username", "");		
			String airltJson = sp.getString("airlt", "");
			// Must be parsed before init, which writes the tally number, date and upper-cased
			// vehicle into the header.
			tallyRow=new Gson().fromJson(airltJson, ALTListBean.class);
			vehicle=tallyRow.getVhlno();

			init();
			oprs.openDb();
			scanList=oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
			oprs.closeDb();
			// Stored rows for this tally and user are shown directly; otherwise the packages are
			// fetched and loadAdapter runs in that call's callback.
			if(scanList.size()>0){
				loadAdapter();
			}else{
				loadAirLoadingPkgs();
			}

			runOnSeparateThread();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Despite its name this posts work with runOnUiThread; called from onCreate, already on the UI
	 * thread, so battery logging and scanner set-up run at once.
	 */
	public void runOnSeparateThread(){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				cm.deviceChargeInfo();
				cm.saveBatteryStatus(tallyRow.getTallyno());
				initScannerDevice();

			}
		});
	}

	/**
	 * Chooses the scanner wrapper by a case-insensitive match on the device model; for any other
	 * model neither flag is set and the trigger keys start nothing.
	 */
	public void initScannerDevice(){
		try{
			deviceModel=CheckScannerDetails.getDeviceModel();
			deviceName=CheckScannerDetails.getDeviceName();
			deviceOSVersion=CheckScannerDetails.getDeviceOSVersion();
			if(deviceModel.equalsIgnoreCase("hhg") || deviceModel.equalsIgnoreCase("C72")
					 || deviceModel.equalsIgnoreCase("C76") || deviceModel.equalsIgnoreCase("c72e")){				
				c72Device=new C72_C72E_V11_ScannerDevice(ctx, this);
				isC72Device=true;
			}else if(deviceModel.equalsIgnoreCase("C4050") || deviceModel.equalsIgnoreCase("C4050-Q4")
					|| deviceModel.equalsIgnoreCase("C4000")){				
				c4050Device=new C4050ScannerDevice(ctx, this);
				isC4050Device=true;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}


	public void startScanning(){
		try{
			if(isC72Device){
				c72Device.start();
			}else if(isC4050Device){
				c4050Device.startScann();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public void stopScanning(){
		try{
			if(isC72Device){
				c72Device.stop();
			}else if(isC4050Device){
				c4050Device.onPause();
				c4050Device.stopScan();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	
	@Override
	public void getBarcode(String barcodeStr) {
		// Null, empty or the literal "fail" reading only plays the mismatch sound; anything else
		// is shown in the field and validated.
		if(barcodeStr == null || barcodeStr.length()<=0 || barcodeStr.equalsIgnoreCase("fail")){
			cm.playPacketMismatchSound();
		}else{
			edt.setText(barcodeStr);
			barcodeValidation(barcodeStr);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean retVal = true;
		switch (keyCode){		
		case 139:
		case 66:
		case 280:
		case 293:{
			// Each of the four trigger codes starts a scan only on the first down event; held-key
			// repeats and other keys get the default handling.
			if (event.getRepeatCount() == 0) {
				startScanning();
			}else{
				retVal = super.onKeyDown(keyCode, event);
			}
			break;
		}
		default: {
			retVal = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return retVal;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		boolean retVal = true;
		switch (keyCode){
		case 139:
		case 66:
		case 280:
		case 293: {
			// Releasing the same keys stops the scanner, so a scan lasts only while the key is
			// held.
			if (event.getRepeatCount() == 0) {
				stopScanning();
			}else{
				retVal = super.onKeyUp(keyCode, event);
			}
			break;
		}
		// Handle other keycodes as normal.
		default: {
			retVal = super.onKeyUp(keyCode, event);
			break;
		}
		}
		return retVal;
	}


	@Override
	protected void onPause() {
		super.onPause();
		stopTheScanEngine();
	}

	/**
	 * The C4050 device is paused while the C72 device is closed; startTheScanEngine re-initialises
	 * whichever one exists on resume.
	 */
	public void stopTheScanEngine(){
		if(isC4050Device && c4050Device != null){
			c4050Device.onPause();
		}else if(isC72Device && c72Device != null){
			c72Device.close();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		startTheScanEngine();
	}

	public void startTheScanEngine(){
		if(isC4050Device && c4050Device != null){
			c4050Device.initChainwayC4050Context();
		}else if(isC72Device && c72Device != null){
			c72Device.init_HHG();
		}
	}

	
	public void barcodeValidation(String barCode){
		// A length passes when it equals one of the lengths listed in pkgsLength, e.g. length 12
		// against "10,12".
		if(barCode == null || !BasicValidation.lengthValidation(pkgsLength, barCode.length())){
			cm.playPacketMismatchSound();
		}else{
			// Until the vehicle API has replied with success, isGpsVehicle is false and scans skip
			// the distance check.
			if(isGpsBranch && isGpsVehicle){
				checkGpsValidation(barCode);
			}else{
				checkBarcode(barCode);
			}			
		}
	}

	public void loadAirLoadingPkgs(){		
		// On success the list is reloaded from the store that the workflow call filled.
		airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {	
			@Override
			public void onSuccess(String result) {	
				loadAdapter();
			}
		});
	}

	
	public void init(){
		try{	
			tvTally=(TextView) findViewById(R.id.tvAirPkgsTally);
			tvTallyDate=(TextView) findViewById(R.id.tvAirPkgsDate);
			tvVehicle=(TextView) findViewById(R.id.tvAirPkgsVehicle);
			tvCounter=(TextView) findViewById(R.id.tvAirPkgsCount);
			tvTally.setText("Tally: "+tallyRow.getTallyno());
			tvTallyDate.setText("Date: "+tallyRow.getCrdt());
			tvVehicle.setText("Vehicle: "+tallyRow.getVhlno().toUpperCase());
			tvCounter.setText("0");
			edt=(EditText) findViewById(R.id.etAirpkgs);	
			if(ManualKeyingBlock.isManualKeyBlock()){
				edt.setEnabled(false);
			}else{
				edt.setEnabled(true);
			}
			lv=(ListView) findViewById(R.id.lvAirLoadingPkgs);			
			trackBtn=(Button) findViewById(R.id.trackBtn);
			trackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirLoadingHelp airLoadingHelp=new AirLoadingHelp(ctx);
					airLoadingHelp.showHelpPopup(tallyRow.getTallyno(), userId);
				}
			});
			btnNext=(Button) findViewById(R.id.btnAirLoadingPkgsNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ctx, AirLoadingMotherBagActivity.class);
					startActivity(intent);
				}
			});
			
			// Runs after the views exist; the vehicle lookup it may start replies later through a
			// callback.
			isGpsEnableBranch(vehicle);
		}
		catch(Exception e){
			e.printStackTrace();
		}	
	}

	public void isGpsEnableBranch(String vehicle){
		// Defaults are false and a radius of 0 when the preferences were never written.
		this.isGpsBranch=sp.getBoolean("isGpsBranch",false);
		this.gpsRadius=sp.getInt("gpsRadius",0);
		if(isGpsBranch){			
			callVehicleLatLangApi(vehicle);
		}
	}

	public void callVehicleLatLangApi(String vehicle){
		gpsRetrofitApi=new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData gen=(VehicleGPSData)dataGeneric.getGen();
				// A null payload only shows a toast and leaves isGpsVehicle as it was; a
				// non-success result clears it.
				if(gen != null){
					if(gen.getResult().equalsIgnoreCase("success")){
						cm.showToast("Latitude : "+gen.getLatitude()+" Longitude : "+gen.getLongitude());
						vehicleLatitude=Double.parseDouble(gen.getLatitude());
						vehicleLongitude=Double.parseDouble(gen.getLongitude());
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

	
	public void checkGpsValidation(final String barcode){
		try{		
			// Takes the current device position, then asks the service for the distance to the
			// stored vehicle position; the scan carries on only inside that callback.
			gpsTracker=new GPSTracker(ctx);
			deviceLatitude=gpsTracker.getLatitude();
			deviceLongitude=gpsTracker.getLongitude();

			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude,deviceLongitude,vehicleLatitude,vehicleLongitude, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					// The returned integer is scaled by 1000 before comparison, e.g. 2 becomes
					// 2000, and with gpsRadius 500 the message reports an excess of 1500.
					int distance=(Integer)dataGeneric.getGen()*1000;
					if(distance <= gpsRadius){
						checkBarcode(barcode);
					}else{
						int excessDistance=distance-gpsRadius;					
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, excessDistance));
					}
				}
			});

			// Clears the field right after sending the request, without waiting for the reply.
			edt.setText("");
		}
		catch(Exception e){
			cm.showToast(e.toString());
		}
	}

	/**
	 * Accepts a code only if it belongs to this tally and user and was not scanned before. When no
	 * package has been scanned yet, the code goes to usw.startScanConfirmation. Later codes are
	 * written with updateScannedPkgs, and a true result reloads the list and plays the success
	 * sound.
	 */
	public void validateBarcode(String barcode){
		try{
			oprs.openDb();
			if(oprs.isCorrectPkgs(barcode, tallyRow.getTallyno(), userId)){
				if(!oprs.isDuplicatePkgs(barcode, tallyRow.getTallyno(), userId)){
					boolean updated=false;
					if(oprs.getScanCount(scanList) == 0){
						usw.startScanConfirmation(barcode,tallyRow.getTallyno(),scanType,userId,tallyRow.getId(),"alt",branchId);
					}else{						
						updated=oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), userId,branchId);
					}
					if(updated){
						loadAdapter();	
						cm.playSound();
					}else if(oprs.getScanCount(scanList) != 0){
						cm.showToast("Problem to update barcode");
						cm.playPacketMismatchSound();
					}
				}else{
					cm.showToast(AppMessages.DUPLICATE);
					cm.playPacketMismatchSound();
				}
			}else{
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}
			oprs.closeDb();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	public void loadAdapter(){
		try{		
			oprs.openDb();
			// Reads the store again on every call, so the counter reflects writes just made by
			// validateBarcode; the adapter is replaced only when rows exist.
			scanList=oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(), userId);
			oprs.closeDb();
			if(scanList.size() > 0){
				AirScanPkgsAdapter adapter=new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, scanList);
				lv.setAdapter(adapter);	
			}
			// Counter shows scanned over available, e.g. 3 scanned of 10 gives "3/10".
			tvCounter.setText(oprs.getScanCount(scanList)+"/"+oprs.getAvlCount(scanList));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

		
	
	/**
	 * Takes a View so it can serve as a click handler; it refetches the tally's packages and
	 * refreshes the list.
	 */
	public void reloadTallyPackets(View v){
		loadAirLoadingPkgs();
	}

	
	public void checkBarcode(String barCode){
		// Refills the field, because checkGpsValidation clears it before the distance reply
		// arrives.
		edt.setText(barCode);
		// Needs a numeric code accepted by packageValidation, then repeats the pkgsLength check
		// already made in barcodeValidation; a wrong length shows WRONG_PKGS.
		if((BasicValidation.digitsValidation(barCode) && BasicValidation.packageValidation(barCode, ctx))){			
			if(BasicValidation.lengthValidation(pkgsLength, barCode.length())){
				validateBarcode(barCode);
			}else{
				cm.showToast(AppMessages.WRONG_PKGS);
				cm.playPacketMismatchSound();
			}
		}else{
			cm.showMessage("Invalid barcode scanned. please scan again");
			cm.playPacketMismatchSound();
		}		
	}
}
