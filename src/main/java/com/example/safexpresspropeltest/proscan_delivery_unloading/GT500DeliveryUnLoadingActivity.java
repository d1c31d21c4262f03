/*
 * Runs the delivery-unloading scan screen for one tally. On creation it reads tally, vehicle and
 * user values from default shared preferences and opens the hardware barcode reader. When a
 * network is available, it downloads the tally's packages unless the local database already marks
 * the tally as saved. On reader API version 20 or above, a scan whose length passes the
 * pkgs_length check goes to checkBarcode, after a GPS distance check if one is enabled.
 * checkBarcode hands the code to UnloadingScanWorkflow for the first scan of the tally and to
 * DeliveryUnloadingWorkflow after that, then rebuilds the list from the database through
 * loadAdapter, which also refreshes the scanned/available counter.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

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
import android.widget.AdapterView;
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
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_loading.WbScanData;
import com.example.safexpresspropeltest.proscan_unloading_device.Application;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.util.ArrayList;

public class GT500DeliveryUnLoadingActivity extends Activity implements AdapterView.OnItemClickListener{

	/**
	 * Screen state shared by the handlers. Most values are filled from shared preferences in init,
	 * and scanType is set to "S" for reader scans just before checkBarcode runs.
	 */
	public String asgnur = "", vehicleno = "", vendorname = "", crdt = "",tallyno = "", route = "", barCode="",provlid="",gtymastid="",scanType=null,user_id="", dmgcentr="N", statusnew = "New", addlmfst="N", pktCondval = "0", pktCondition = "Select",offloadCondition="Select",offloadValue="0",scanPkg=null, dlvStatus="157",
			data = "", response = "", status = "";
	private static final String TAG ="BarCodeActivity";
	public EditText ltEditText;
	public TextView textViewveh,textViewnum,textViewtally,time_date;
	public ListView listViewloadingscan;
	public Context ctx;
	public Button help,nextloading;
	public ImageView home,imagerefreash, logout,homeImage;
	public CommonMethods cm = null ;
	public SharedPreferences sp1=null;	public DeliveryUnloadingWorkflow duw=null;
	public DLTDba dba=null;
	public ArrayList<UDlbean2> arraylist = new ArrayList<UDlbean2>();
	private static final int DEFAULT_BUADRATE = 9600;

	private Application mApp;
	private UnloadingScanWorkflow usw;

	private BarCodeManager mBarCode;
	private static final String ACTION_PASTE = "android.textview.action.paste";
	private BarCodeManager.OnBarCodeReceivedListener mListener;
	private HeaderNavigation headerNavigation ;  
	private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>(); 
	private ProscanApplication pa=null;

	/**
	 * Hold the allowed-lengths settings read in onCreate. Of the two, only pkgsLength is checked
	 * against reader scans here.
	 */
	private String wbLength="", pkgsLength="";

	private GpsRetrofitApi gpsRetrofitApi;
	private GPSTracker gpsTracker;
	/**
	 * isGpsBranch comes from preferences. isGpsVehicle and the vehicle coordinates are set by the
	 * vehicle position callback. gpsRadius is compared against a distance in metres.
	 */
	private boolean isGpsBranch,isGpsVehicle;
	private Double vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude;
	private int gpsRadius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_delivery_unloading);

		try {

			// The reader is looked up by the service name "barcode", and openBCR registers the
			// scan listener on it at once.
			mBarCode = (BarCodeManager)getSystemService("barcode");
			openBCR();
			
			pa = (ProscanApplication) getApplicationContext();
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			cm = new CommonMethods(this); 
			wbLength=cm.getSpData("wb_length");
			pkgsLength=cm.getSpData("pkgs_length");
			// init must come after ctx and cm are set because it uses both. It also supplies
			// tallyno, user_id and the list view that the saved-tally check and loadAdapter below
			// depend on.
			init();

			dba=new DLTDba(this);
			duw=new DeliveryUnloadingWorkflow(this);
			
			usw=new UnloadingScanWorkflow(ctx);

			// Online, the server download is skipped when this tally is already saved for this
			// user. Offline, only a message is shown and the list comes from locally stored rows.
			if (CheckNetworkState.isNetworkAvailable(ctx)) {
				dba.open();
				boolean isTallySavedDb = dba.isAlreadySaved_DULT_Tally(tallyno,user_id);
				dba.close();
				if(isTallySavedDb){
					loadAdapter();
				}else{
					callWebservice();
				}
			} else {
				cm.showMessage(AppMessages.NETWORK);
			}
			// This runs on every path, so the list and counter show local data while a download
			// started by callWebservice is still pending. Its callback rebuilds the list again.
			loadAdapter();
			cm.deviceChargeInfo();
			cm.saveBatteryStatus(tallyno);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}  

	
	
	
	/**
	 * A code is accepted only if it passes digits validation. The scan-started flag for this tally
	 * is read from the database: before scanning has started, the code goes to
	 * startScanConfirmation with the "DULT" type; afterwards it goes to getFetchLoadingdata.
	 * Either way the list is refreshed and the field cleared. A rejected code stays in the field
	 * with the mismatch sound and a toast.
	 */
	public void checkBarcode(String scanData) {
		if (BasicValidation.digitsValidation(scanData)) { 
			dba.open();
			boolean isScanStarted =	CheckconditionDb.isScanningStartedDULT(tallyno);
			dba.close();

			if (!isScanStarted) { 
				usw.startScanConfirmation(scanData,tallyno,scanType,user_id,provlid,"DULT",gtymastid); 
			} else { 
				duw.getFetchLoadingdata(scanData, scanType, user_id);
			}
			loadAdapter();
			ltEditText.setText("");
		} else {
			cm.playPacketMismatchSound();
			ltEditText.setText(scanData);
			cm.showToast(AppMessages.WRONG_PKGS);
		}
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Detaches the listener before closing the reader, and returns quietly if no reader service
	 * was found.
	 */
	public void closeBCR() {
		if (mBarCode == null) {
			return;
		}
		mBarCode.removeListener(mListener);
		mBarCode.close();
		
	}
	
	/**
	 * Failures from open() are only logged. The listener below is still created and registered
	 * either way.
	 */
	public void openBCR() {
		try {
			if(mBarCode.open()) {
				mBarCode.getBarCodeReaderType();
			}
			
		} catch (Exception e) {
			Log.d(TAG, "ex: " + e.getMessage());
		}
		
		mListener = new BarCodeManager.OnBarCodeReceivedListener() {
			@Override
			public void OnBarCodeReceived(String scannedCode) {
				try {
					
					// Below API version 20, the code is pushed into the focused view by the reader
					// instead of being validated here.
					if ( mBarCode.getAPIVersion() >= 20) {
						
						// Accepts the scan only when the code's length equals one of the lengths
						// listed in the pkgs_length setting. With "12,16", only lengths 12 and 16
						// pass. A null or rejected code is left in the field after the mismatch
						// sound.
						if(scannedCode==null || !BasicValidation.lengthValidation(pkgsLength, scannedCode.length())){
							cm.playPacketMismatchSound();
							ltEditText.setText(scannedCode);
						}else{
							scanType = "S";
							ltEditText.setText(scannedCode);
							// barCode is read back from the field, so the empty check below runs
							// on what the field actually holds.
							barCode = ltEditText.getText().toString();
							if (!barCode.equalsIgnoreCase("")) {
								// The distance check applies only when both the branch setting and
								// a successful vehicle position lookup are true. Otherwise scans
								// go straight to checkBarcode.
								if(isGpsBranch && isGpsVehicle){
									checkGpsValidation(barCode);
								}else{
									checkBarcode(barCode);
								}
							} else {
								cm.playPacketMismatchSound();
								ltEditText.setText("");
							}
						}
						
					} else {
						mBarCode.setBarCodeToFocusView(scannedCode);
					}
				} catch (Exception e) {
					Log.d(TAG, "OnBarCodeReceived ex: " + e.getMessage());
				}
			}
		};
		mBarCode.addListener(mListener);
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
		// Rebuilds the list so that database changes made while the screen was in the background
		// are shown.
		loadAdapter();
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
		closeBCR();
	}
	
	/**
	 * Formats size bytes starting at index as uppercase hex, two characters per byte. Values below
	 * 0x10 get a leading zero, so bytes {0x01, 0xAB} give "01AB".
	 */
	private String hexToString(byte[] rbytes, int size, int index){
		StringBuffer txtbuf = new StringBuffer(size*2);
		for (int i=index; i < index+size; i++) {
			if ((rbytes[i]&0xFF) < 0x10) {
				txtbuf.append("0");
			}
			txtbuf.append(Integer.toString(rbytes[i]&0xFF, 16).toUpperCase());
		}
		return txtbuf.toString();
	}
	
	/**
	 * Parses hex text two characters per byte. With an odd length, the last character is padded
	 * with a leading '0'. For "ABC", the result has 2 bytes: "AB" gives 0xAB, and "C" becomes
	 * "0C", giving 0x0C.
	 */
	private byte[] stringToHex(String str) {
		byte [] result;
		byte [] buf;
		byte [] sbuf;
		sbuf = str.getBytes();
		buf = new byte[2];
		
		if( (str.length() % 2) == 0 )
		{
			result = new byte[str.length() / 2];
		}
		else
		{
			result = new byte[str.length() / 2 + 1];
		}

		for( int i = 0, l = 0; i < str.length(); i = i + 2, l++ )
		{
			if( (i+1) < sbuf.length )
			{
				buf[0] = sbuf[i];
				buf[1] = sbuf[i+1];
			}
			else if( i < sbuf.length )
			{
				buf[0] = '0';
				buf[1] = sbuf[i];
			}

			String tmp = new String (buf);
			result[l] = (byte)Integer.parseInt(tmp,16);
		}

		return result;
	}
	
	
	/**
	 * Sends a fixed command to the reader and treats a first reply byte of 1 as success. Bytes
	 * after the first are logged as revision text and pushed to the focused view. On failure, the
	 * second byte is logged as the error code. The loop always ends after one pass through break.
	 */
	private boolean getDecoderRevision() {
		byte[] rbytes;
		String revarg="";
		boolean ret=false;
		
		if (mBarCode==null)return ret;
		while(true){
			try {
				rbytes = mBarCode.transreceive(new byte[]{(byte) 0xA3,0x00});
				if(rbytes != null && rbytes[0] == 1) {
					ret=true;
				} else{
					ret=false;
				}
				if (rbytes != null && rbytes.length > 2) {
					revarg = new String(rbytes, 1, rbytes.length-1);
					Log.d(TAG,"<<< Revision= "+revarg);
					mBarCode.setBarCodeToFocusView(revarg);
				}   
				if (ret==false) {
					if(rbytes.length >= 2)
						Log.d(TAG,"error code = "+rbytes[1]);
				}
				Log.d(TAG,"Cmd test "+(ret?"OK":"NG"));
				break;
			} catch (Exception e) {
				Log.e(TAG, "getDecoderRevision(): " + e.getMessage());
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Performs the same single-pass exchange with a different fixed command, logging the whole
	 * reply in hex through hexToString.
	 */
	private boolean cmdTest2() {
		byte[]rbytes;
		boolean ret=false;
		
		if (mBarCode==null)return ret;
		while(true){
			try {
				rbytes = mBarCode.transreceive(new byte[]{(byte) 0xC6,0x08,(byte)0xFF,(byte)0xEB,0x01});
				if(rbytes != null && rbytes[0] == 1) {
					ret=true;
				} else{	
					ret=false;
				}

				if (rbytes != null && rbytes.length > 1) { 
					Log.d(TAG,"<<< RES= "+hexToString(rbytes, rbytes.length, 0));
				}   
				if (ret==false) {
					if(rbytes.length >= 2)
						Log.d(TAG,"error code = "+rbytes[1]);
				}
				Log.d(TAG,"cmdTest2 "+(ret?"OK":"NG"));
				break;
			} catch (Exception e) {
				Log.e(TAG, "cmdTest2(): " + e.getMessage());
				break;
			}
		}
		return ret;
	}

	/*	This Method for initialization  */
	public void init() {
		// Missing preference keys read as empty strings. The GPS setup runs last, once sp1 and
		// vehicleno are set. Any exception is shown as a message rather than rethrown.
		try {
			sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			tallyno=sp1.getString("tallyno", "");
			vendorname=sp1.getString("vendorname", "");
			crdt=sp1.getString("crdt", "");
			vehicleno=sp1.getString("vehicleno", "");
			route=sp1.getString("route", "");
			asgnur=sp1.getString("asgnur", "");
			provlid=sp1.getString("provlid", "");
			gtymastid=sp1.getString("gtymastid", "");

			user_id=sp1.getString("userid", "");

			textViewtally= (TextView) findViewById(R.id.textViewtally);
			textViewveh= (TextView) findViewById(R.id.textViewveh);
			textViewnum= (TextView) findViewById(R.id.textViewnum);

			time_date= (TextView) findViewById(R.id.time_date);

			home=(ImageView) findViewById(R.id.home);
			logout=(ImageView) findViewById(R.id.logout);
			help = (Button) findViewById(R.id.addmore);
			help.setText("Help");
			textViewtally.setText("Tally# : "+tallyno);
			textViewveh.setText("Vehicle# : "+vehicleno);
			time_date.setText("Date#:"+crdt);

			listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);
			listViewloadingscan.setOnItemClickListener(this);

			help = (Button) findViewById(R.id.addmore);
			help.setText("Help");
			help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DeliveryUnLoadingHelpActivity deliveryUnLoadingHelpActivity=new DeliveryUnLoadingHelpActivity(ctx);
					deliveryUnLoadingHelpActivity.showHelpPopup(tallyno, asgnur);

				}
			});

			ltEditText =  (EditText) findViewById(R.id.ltEditText);
			// While manual keying is blocked, the field is disabled, so codes can only arrive
			// through the reader listener, which sets the text in code.
			if(ManualKeyingBlock.isManualKeyBlock()){
				ltEditText.setEnabled(false);
			}else{
				ltEditText.setEnabled(true);
			}

			imagerefreash=(ImageView) findViewById(R.id.imagerefreash);
			imagerefreash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { 
					// The list is rebuilt at once from local data, then again in callWebservice's
					// success callback once the download finishes.
					if (CheckNetworkState.isNetworkAvailable(ctx)) {
						callWebservice();

					} else {
						cm.showMessage(AppMessages.NETWORK);
					}
					loadAdapter();

				}
			});

			nextloading = (Button) findViewById(R.id.nextloading);
			nextloading.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx,
							UploadDeliveryUnloading.class);
					startActivity(intent);
				}
			});


			homeImage=(ImageView) findViewById(R.id.ivLogo);
			homeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					duw.showPopup();
				}
			});
			isGpsEnableBranch(vehicleno);
				
				

		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}
	
	/**
	 * A missing radius reads as 0. The vehicle position is requested only when the branch flag is
	 * on, and it arrives asynchronously, so scans made before the reply skip the GPS check because
	 * isGpsVehicle is still false.
	 */
	public void isGpsEnableBranch(String vehicleNo) {
		isGpsBranch = sp1.getBoolean("isGpsBranch", false);
		gpsRadius=sp1.getInt("gpsRadius", 0);
		if(isGpsBranch){
			callVehicleLatLangApi(vehicleNo);
		}
	}
	
	/**
	 * On a "success" result, the vehicle coordinates are parsed and isGpsVehicle is set; any other
	 * result clears the flag. A null payload only shows a toast and leaves the flag unchanged.
	 */
	public void callVehicleLatLangApi(String vehicleNo) {
		gpsRetrofitApi = new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicleNo, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				VehicleGPSData vehicleGpsData = (VehicleGPSData) dataGeneric.getGen();
				if(vehicleGpsData!=null){
					if(vehicleGpsData.getResult().equalsIgnoreCase("success")){
						cm.showToast("Latitude : "+vehicleGpsData.getLatitude() +" Longitude : "+vehicleGpsData.getLongitude());
						vehicleLatitude=Double.parseDouble(vehicleGpsData.getLatitude());
						vehicleLongitude=Double.parseDouble(vehicleGpsData.getLongitude());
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
	
	/**
	 * Takes the device position and asks the distance service how far it is from the stored
	 * vehicle position. barCode is captured for the callback, which runs checkBarcode only within
	 * gpsRadius. The field is cleared immediately, before the reply arrives.
	 */
	public void checkGpsValidation(String inputBarCode) {
		try {
			final String barCode=inputBarCode;
			gpsTracker=new GPSTracker(ctx);
			deviceLatitude=gpsTracker.getLatitude();
			deviceLongitude=gpsTracker.getLongitude();
			
			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					int distanceInMeter=(int) dataGeneric.getGen();
					// A returned value of 1 becomes 1000 m. With gpsRadius 500, that scan is
					// rejected and the message reports 500 m beyond the radius; a returned 0
					// passes.
					distanceInMeter=distanceInMeter*1000;//converting into meter
					if(distanceInMeter<=gpsRadius){
						checkBarcode(barCode);
					}else{
						distanceInMeter=distanceInMeter-gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude, distanceInMeter));
					}
				}
			});
			ltEditText.setText("");
			
			
		} catch (Exception e) {
			cm.showToast(e.toString());
		}
		
	}
	
	public void loadAdapter(){
				try {
				// Each call builds a new adapter from this tally's waybills for the user. The
				// database is closed before countrecord opens it again.
				dba.open();
				wbList=CheckconditionDb.getWaybillDetails_DULT(tallyno,user_id); 
				ScanUnDeliveryloadingAdapter listAdapter = new ScanUnDeliveryloadingAdapter(ctx, R.layout.scan_delivery_item_adapter, wbList);
				listViewloadingscan.setAdapter(listAdapter);
				listViewloadingscan.setOnItemClickListener(this); 
				dba.close();
				countrecord(); 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/* on click on single row  */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3){
		// Row details are delegated to duw together with the tally and user.
		duw.showDisplay(position,tallyno,arraylist,user_id);
	}

	public void goback(View view) {
		finish();
	}

	public void logout(View view) {
		NavigateTo navigateTo=new NavigateTo(ctx);
		navigateTo.logout();
	}

	public void callWebservice(){  
		// The list is rebuilt only in the success callback. Errors there are printed and not shown
		// to the user.
		duw.callDeliveryUnloadingPackage(gtymastid,provlid,tallyno,user_id,new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				try {
					loadAdapter();  
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		});
	}


	/* Shows scanned / available package count for this tally */
	public void countrecord(){
		// Three scanned packages out of ten available display as "3/10". On an exception, the
		// label keeps its previous text.
		int countAvilabeWaybill=0,countSacnWaybill=0;
		try{
			dba.open();
			countAvilabeWaybill = CheckconditionDb.getDULDAvailableCount(tallyno,user_id); 
			countSacnWaybill = CheckconditionDb.countUnDAvlpkg(tallyno,user_id);
			textViewnum.setText(""+countSacnWaybill+"/"+countAvilabeWaybill);
			dba.close();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
