/*
 * Runs the air-loading scan screen for one tally. It restores the tally, saved as JSON in shared
 * preferences, fills the header views, and lists the tally's packages from the local store through
 * AirLoadingOprs. When nothing is stored yet, it first fetches the packages through
 * AirLoadingWorkFlow. A hardware barcode listener takes each scan and checks its length and
 * format. Where GPS applies, it then checks through the GPS services that the device is within
 * gpsRadius of the vehicle, and validateBarcode records the package and refreshes the list and
 * counter. The help button opens AirLoadingHelp, and the next button moves on to the mother-bag
 * screen.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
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
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTPkgsBean;
import com.example.safexpresspropeltest.proscan_unloading_device.Application;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AirLoadingGT500Activity extends Activity {
	private static final String TAG = "BarCodeActivity";
	private static final int DEFAULT_BUADRATE = 9600;
	private static final String ACTION_PASTE = "android.textview.action.paste";
	
	/**
	 * Holds the last scanned or typed package number; the scan listener writes the reading here
	 * and reads it back before validating.
	 */
	private EditText edt;
	private BarCodeManager mBarCode;
	private BarCodeManager.OnBarCodeReceivedListener mListener;
	private Application mApp;
	private Button btnNext;
	private SharedPreferences sp = null;
	private CommonMethods cm = null;
	private ListView lv;
	private Context ctx;
	/**
	 * Tally restored from the "airlt" preference in onCreate; nearly every method reads its tally
	 * number, so it must be set before init or any store call.
	 */
	private ALTListBean tallyRow = null;
	private List<ALTPkgsBean> list = new ArrayList<ALTPkgsBean>();
	private AirLoadingOprs oprs = null;
	private String branchId,branchName,userId,userName;
	/**
	 * Set to "S" when a package arrives from the scanner, and passed on when the first package of
	 * the tally starts a scan confirmation.
	 */
	private String scanType = "";
	private TextView tvTally,tvTallyDate,tvVehicle,tvCounter;
	private Button trackBtn;
	private HeaderNavigation headerNavigation;
	private AirLoadingWorkFlow airLoadingWorkFlow;
	/**
	 * Local rows for this tally and user, reloaded by loadAdapter; its scanned count decides
	 * whether validateBarcode starts a new scan or updates an existing row.
	 */
	private List<AirLoadingScanPojo> scanList = new ArrayList<AirLoadingScanPojo>();
	
	/**
	 * isGpsBranch comes from preferences; isGpsVehicle turns true only once the vehicle position
	 * call succeeds, and the distance check runs only when both are true.
	 */
	private boolean isGpsBranch,isGpsVehicle;
	private Double vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude;
	private GpsRetrofitApi gpsRetrofitApi; 
	private GPSTracker gpsTracker;
	private int gpsRadius;
	private UnloadingScanWorkflow usw;
	private boolean isNetwork =false;	
	private String vehicle ="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_loading_scan_c4050);
		// All setup shares one try, so any failure is only printed and leaves the screen partly
		// set up; a missing or malformed "airlt" value that leaves tallyRow null is one such case.
		try{
			ctx = this;
			headerNavigation = new HeaderNavigation(this);
			airLoadingWorkFlow = new AirLoadingWorkFlow(ctx);
			cm = new CommonMethods(this); 
			oprs = new AirLoadingOprs(this);
			usw = new UnloadingScanWorkflow(ctx);
			isNetwork = CheckNetworkConnection.isNetworkAvailable(this);
			mBarCode = (BarCodeManager)getSystemService("barcode");
			openBCR();
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			branchName = sp.getString("BranchName", "");
			branchId = sp.getString("BranchID", "");		
			userId = sp.getString("userID", "");	
			userName = sp.getString("username","");
			String airJson = sp.getString("airlt","");
			tallyRow = new Gson().fromJson(airJson, ALTListBean.class); 
			vehicle = tallyRow.getVhlno();
			// init must run before the list is loaded, because loadAdapter writes to the list view
			// and counter that init looks up.
			init();
			oprs.openDb();
			scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(),userId);
			oprs.closeDb();
			// Packages already stored for this tally and user are shown directly; otherwise they
			// are fetched, and loadAdapter runs in the success callback.
			if(scanList.size()>0){
				loadAdapter();
			}else{
				loadAirLoadingPkgs();
			}					
			cm.deviceChargeInfo(); // save day battery status
			cm.saveBatteryStatus(tallyRow.getTallyno());
		}catch(Exception err){err.printStackTrace();}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Removes the listener before closing, so no scan reaches this screen after it is destroyed; a
	 * null manager is skipped.
	 */
	public void closeBCR() {
		if (mBarCode == null) {
			return;
		}
		mBarCode.removeListener(mListener);
		mBarCode.close();
	}

	public void openBCR() {
		try {
			// A failure to open is only printed; the listener is still built and registered below.
			if(mBarCode.open()==true) {
				mBarCode.getBarCodeReaderType();
			}
		}catch(Exception err){err.printStackTrace();}
		mListener = new BarCodeManager.OnBarCodeReceivedListener() {
			public void OnBarCodeReceived(String barCode) {				
				try{
					// When the scanner API version is 20 or more, the scan is handled here; on
					// older versions the text is just pushed into the focused view.
					if (mBarCode.getAPIVersion() >= 20)
					{    
						// Only readings of 12, 13, 19 or 21 characters go on to validation; any
						// other reading is shown in the field with the mismatch sound and is not
						// recorded.
						if(barCode!=null && (barCode.length()==12 || barCode.length()==13 || barCode.length()==19 || barCode.length()==21)){
							edt.setText("");
							edt.setText(barCode);
							scanType = "S";
							String packet = edt.getText().toString(); 
							// Both the digits-only check and the package-format check must pass;
							// for example, a 12-character reading that contains a letter fails the
							// first and gives the "Invalid barcode" toast.
							if(BasicValidation.digitsValidation(packet) && 
									BasicValidation.packageValidation(packet, ctx)){
								if((packet.length()==12 || packet.length()==13) || packet.length()==19 || packet.length()==21){
									if(isGpsBranch && isGpsVehicle){
										//gps Enabled
										checkGpsValidation(packet);
									}else{
										//gps not Enabled
										validateBarcode(packet);
									}
								}else{
									cm.showToast(AppMessages.WRONG_PKGS);
									cm.playPacketMismatchSound();
								}
							}else{
								cm.showToast("Invalid barcode scanned. please scan again");			
								cm.playPacketMismatchSound();
							}
						}else{
							cm.playPacketMismatchSound();
							edt.setText(barCode);	
						}
					}
					else
					{
						mBarCode.setBarCodeToFocusView(barCode);
					}
				}catch(Exception e){e.printStackTrace();}
			}
		};
		mBarCode.addListener(mListener);
	}

	@Override 
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeBCR();
	}

	/**
	 * Writes leng bytes starting at offs as two uppercase hex digits each, padding values below 16
	 * with a zero; for example, {0x0A, 0xFF} gives "0AFF".
	 */
	private String hexToString(byte[] data, int leng, int offs)
	{
    	StringBuffer buf = new StringBuffer(leng*2);
    	for (int i = offs; i < offs + leng; i++) {  
        	if ((data[i]&0xFF) < 16) buf.append("0");	// padding if need
        	buf.append(Integer.toString(data[i]&0xFF, 16).toUpperCase());
    	}
    	return buf.toString();
	}

	/**
	 * Reads the string two characters at a time as hex bytes; with an odd length the last
	 * character is paired with a leading '0', so "ABC" gives {0xAB, 0x0C}.
	 */
	private byte[] stringToHex(String value)
	{
    	byte[] ba = value.getBytes();
    	byte[] in = new byte[2];
    	int i = 0;
    	int j = 0;
    	byte[] out;
    	if (value.length() % 2 == 0) 
    		out = new byte[(value.length()/2)];
        else out = new byte[(value.length()/2)+1];
    	while (i < value.length()){
    		if ((i + 1) < ba.length) {
    			in[0] = ba[i];
    			in[1] = ba[i+1];
        	}
        	else if (i < ba.length) {
        		in[0] = (byte) '0'; 
        		in[1] = ba[i];
        	}
        	out[j++] = (byte)Integer.parseInt(new String(in), 16);
        	i += 2;
    	}
    	return out;
	}

	/**
	 * Sends a fixed command through transreceive and reports success when the first reply byte is
	 * 0x01; a reply longer than two bytes is read as text after that first byte, then logged and
	 * pushed to the focused view.
	 */
	private boolean getDecoderRevision()
	{
    	if (mBarCode==null) return false;
    	boolean rc = false;
    	try 
    	{		
    		byte[] cmd = new byte[] { (byte)0xa3, (byte)0x00 };
    		byte[] recv = mBarCode.transreceive(cmd);
    		if (recv!=null && recv[0]==0x01) rc = true;
    		if (recv!=null && recv.length>2) {
    			String rev = new String(recv,1,recv.length-1);
    			Log.d(TAG, "<<< Revision= "+rev);
    			mBarCode.setBarCodeToFocusView(rev);
    		}
			if (!rc && recv.length>=2) {
				Log.d(TAG, "error code = "+recv[1]);
    		}
    		Log.d(TAG, "Cmd test " + ((rc) ? "OK" : "NG"));
		} 
		catch (Exception e)
		{
			Log.e(TAG, "getDecoderRevision(): "+e.getMessage());
		}
    	return rc;
	}

	/**
	 * Sends a fixed five-byte command, reports success when the first reply byte is 0x01, and logs
	 * the whole reply in hex through hexToString.
	 */
	private boolean cmdTest2()
	{
		if (mBarCode == null) return false;
		boolean	rc = false;
		try 
		{		
			byte[] cmd = new byte[] { (byte)0xc6, (byte)0x08, (byte)0xff, (byte)0xeb, (byte)0x01 };
			byte[] recv = mBarCode.transreceive(cmd);
    		if (recv != null && recv[0] == 0x01) rc = true;
    		else rc = false;
    		if (recv != null && recv.length > 1) {
    			Log.d(TAG, "<<< RES= " + hexToString(recv, recv.length, 0));
    		}
			if (!rc && recv.length>=2) {
				Log.d(TAG, "error code = "+recv[1]);
			}
			Log.d(TAG, "cmdTest2 " + ((rc) ? "OK" : "NG"));
		} catch (Exception e) {
			Log.e(TAG, "cmdTest2(): "+e.getMessage());
		}
		return rc;
	}
	
	/**
	 * Fetches the tally's packages for this branch and user; the callback only redraws from the
	 * local store, so the list shows only what the workflow saved there.
	 */
	public void loadAirLoadingPkgs(){
		airLoadingWorkFlow.loadAirLoadingPkgs(tallyRow.getTallyno(), branchId, userId, new DataCallbackVolley() {
			
			@Override
			public void onSuccess(String result) {
				loadAdapter();				
			}
		});
	}
	public void init(){
		try{
			tvTally = (TextView)findViewById(R.id.tvAirPkgsTally);
			tvTallyDate = (TextView)findViewById(R.id.tvAirPkgsDate);
			tvVehicle = (TextView)findViewById(R.id.tvAirPkgsVehicle);
			tvCounter = (TextView)findViewById(R.id.tvAirPkgsCount);
			tvTally.setText("Tally: "+tallyRow.getTallyno());
			tvTallyDate.setText("Date: "+tallyRow.getCrdt());
			tvVehicle.setText("Vehicle: " + tallyRow.getVhlno().toUpperCase());
			tvCounter.setText("0");		
			edt = (EditText)findViewById(R.id.etAirpkgs);
			// Manual typing is disabled when ManualKeyingBlock says so, which leaves scanning as
			// the only input.
			if(ManualKeyingBlock.isManualKeyBlock()){
				edt.setEnabled(false);
			}else{
				edt.setEnabled(true);
			}
			lv = (ListView)findViewById(R.id.lvAirLoadingPkgs);
			trackBtn = (Button)findViewById(R.id.trackBtn);
			trackBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AirLoadingHelp airLoadingHelp = new AirLoadingHelp(ctx);
					airLoadingHelp.showHelpPopup(tallyRow.getTallyno(), userId);				
				}
			});
			
			btnNext = (Button)findViewById(R.id.btnAirLoadingPkgsNext);
			btnNext.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, AirLoadingMotherBagActivity.class);
					startActivity(intent);
				}
			});			
			// The GPS lookup starts last, after all views are found.
			isGpsEnableBranch(vehicle);
		}catch(Exception err){
			err.printStackTrace();
		}
	}	
		
	/**
	 * Reads the branch flag and radius from preferences; with the flag off, no vehicle call is
	 * made and scans skip the distance check.
	 */
	public void isGpsEnableBranch(String vehicle){
		isGpsBranch = sp.getBoolean("isGpsBranch",false);
		gpsRadius = sp.getInt("gpsRadius", 0);
		if(isGpsBranch){
			callVehicleLatLangApi(vehicle);
		}
	}
	
	public void callVehicleLatLangApi(String vehicle){
		gpsRetrofitApi = new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
			
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData vehicleGPSData = (VehicleGPSData)dataGeneric.getGen();
				if(vehicleGPSData != null){
					// The vehicle coordinates are kept only on a "success" result, in any letter
					// case; otherwise isGpsVehicle is cleared and later scans are not GPS-checked.
					if(vehicleGPSData.getResult().equalsIgnoreCase("success")){						
							cm.showToast("Latitude : "+vehicleGPSData.getLatitude() +" Longitude : "+vehicleGPSData.getLongitude());
							vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
							vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
							isGpsVehicle = true;									
					}else{
						isGpsVehicle =false;
					}
				}else{
					cm.showToast("Unable to get vehicle gps details");
				}				
			}
		});
	}	
	
	/**
	 * Takes the device position, asks the distance service how far it is from the vehicle, and
	 * records the package only when it is inside the radius.
	 */
	public void checkGpsValidation(final String barcode){
		try{
			gpsTracker = new GPSTracker(ctx);
			deviceLatitude = gpsTracker.getLatitude();
			deviceLongitude = gpsTracker.getLongitude();
			
			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					// The returned distance is multiplied by 1000 before the comparison; for
					// example, 2 becomes 2000, so with gpsRadius 500 the scan is refused and the
					// message reports 1500 as the excess.
					int distance = ((Integer)dataGeneric.getGen()) * 1000;
					if(distance <= gpsRadius){ 
						validateBarcode(barcode);
					}else{
						int distanceObtain = distance - gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude, vehicleLongitude, deviceLatitude, deviceLongitude, distanceObtain));
					}					
				}
			});
			// The field is cleared as soon as the request is sent, before the asynchronous reply
			// arrives.
			edt.setText("");
		}catch(Exception err){cm.showToast(err.toString());}
	}
	
	/**
	 * The checks run in order: the package must belong to this tally for this user, and then it
	 * must not already be scanned; each failure gives a toast and the mismatch sound.
	 */
	public void validateBarcode(String barcode){
		try{
			oprs.openDb();
			if(oprs.isCorrectPkgs(barcode, tallyRow.getTallyno(),userId)){
				if(!oprs.isDuplicatePkgs(barcode, tallyRow.getTallyno(), userId)){
					boolean isRowUpdate = false;
					// With nothing scanned yet, the package goes to startScanConfirmation and
					// isRowUpdate stays false, so neither branch below fires for it; each later
					// package updates its stored row.
					if(oprs.getScanCount(scanList)==0){	
						// Create scan id
						usw.startScanConfirmation(barcode, tallyRow.getTallyno(), scanType, userId, tallyRow.getId(), "alt", branchId);
					}else{
						isRowUpdate = oprs.updateScannedPkgs(barcode, tallyRow.getTallyno(), userId, branchId);
					}
					if(isRowUpdate==true){
						loadAdapter();
						cm.playSound();
					}else if(oprs.getScanCount(scanList)!=0){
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
		}catch(Exception err){err.printStackTrace();}
	}
	
	/**
	 * Reloads the rows and replaces the adapter only when rows exist. The counter is always set to
	 * the scanned and available counts joined by a slash, for example "3/10".
	 */
	public void loadAdapter(){
		try{
			oprs.openDb();
			scanList = oprs.getAirLoadingScanedAvlPkgsList(tallyRow.getTallyno(),userId);
			oprs.closeDb();
			if(scanList.size()>0){
				AirScanPkgsAdapter adapter = new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, scanList);
				lv.setAdapter(adapter);
			}
			tvCounter.setText(oprs.getScanCount(scanList)+"/"+oprs.getAvlCount(scanList));
		}catch(Exception err){err.printStackTrace();}
	}
	
	/**
	 * Takes a View so it can be bound as a layout click handler; it refetches every package for
	 * the tally.
	 */
	public void reloadTallyPackets(View v){
		loadAirLoadingPkgs();//reload all packages
	}
	
}
