/*
 * Runs the handheld screen for unloading the delivery packages of one tally. onCreate reads the
 * tally, vehicle and user from default shared preferences. It then fills the package list from the
 * local database, or fetches it remotely when this user has not saved the tally yet. A hardware
 * key press or a vendor key broadcast starts the scanner, and ScanBack receives the decoded bytes.
 * Codes that pass the length check go through an optional GPS distance check to checkBarcode,
 * which hands them to one of two workflows and reloads the list. init_HHG must run before
 * scanning; onDestroy releases the scanner and the receiver.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Fields hold the tally context and the scanner handle for the lifetime of one screen; the GPS
 * fields are filled later by asynchronous callbacks.
 */
public class C72EDeliveryUnloadingActivity extends Activity {
	
	private Context ctx;
	private TextView textViewtally,textViewveh,textViewnum,time_date;
	private Button nextloading,help;
	private ImageView imagerefreash;
	private String TAG = "MainActivity";
	private String barCode = "";
	private Barcode2DWithSoft barcode2DWithSoft = null;
	private InputMethodManager inputMethodManager;
	private String seldata = "ASCII";
	private ListView listViewloadingscan;

	private AlertDialog popupDialog;
	private AlertDialog dig;
	/**
	 * Each is read once in onCreate and falls back to an empty string when its preference key is
	 * absent.
	 */
	private String tallyno="",vehicleno="",vendorname="",crdt="",provlid="",gtymastid="",route="";
	
	/**
	 * Stays null until a scan completes, then ScanBack sets it to "S" before the code is passed to
	 * either workflow.
	 */
	private String scanType = null;
	private CommonMethods cm;
	private SharedPreferences sharedPreferences;
	private String user_id = "";
	
	/**
	 * Held per activity, so each screen uses its own workflow instance.
	 */
	private UnloadingScanWorkflow unloadingScanWorkflow;
	/**
	 * Takes over each scan once scanning for the tally has started, and also performs the remote
	 * package download.
	 */
	private DeliveryUnloadingWorkflow duw = null;
	private ArrayList<WbScanData> wbList=new ArrayList<WbScanData>();
	private HeaderNavigation headerNavigation;
	private DLTDba dba;
	/**
	 * isGpsVehicle becomes true only after a successful vehicle lookup, so scans made before that
	 * callback skip the distance check.
	 */
	private boolean isGpsBranch,isGpsVehicle;
	private int gpsRadius;
	private Double vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude;
	private ProscanApplication pa = null;
	private String wbLength = "";
	/**
	 * Holds the accepted barcode lengths that BasicValidation.lengthValidation compares against.
	 */
	private String pkgsLength = "";
	private GpsRetrofitApi gpsRetrofitApi;
	private EditText ltEditText;
	private GPSTracker gpsTracker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_delivery_unloading);

		// All setup shares one try block, so an exception stops the rest (listeners, scanner init,
		// GPS lookup) and only prints a stack trace.
		try {

			pa = (ProscanApplication) getApplicationContext();
			ctx = this;
			headerNavigation = new HeaderNavigation(this);
			dba = new DLTDba(this);
			cm = new CommonMethods(this);
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			duw = new DeliveryUnloadingWorkflow(this);
			unloadingScanWorkflow = new UnloadingScanWorkflow(ctx);
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

			tallyno = sharedPreferences.getString("tallyno", "");
			vendorname = sharedPreferences.getString("vendorname", "");
			crdt = sharedPreferences.getString("crdt", "");
			vehicleno = sharedPreferences.getString("vehicleno", "");
			route = sharedPreferences.getString("route", "");
			provlid = sharedPreferences.getString("provlid", "");
			gtymastid = sharedPreferences.getString("gtymastid", "");
			user_id = sharedPreferences.getString("userid", "");

			textViewtally = findViewById(R.id.textViewtally);
			textViewveh = findViewById(R.id.textViewveh);
			textViewnum = findViewById(R.id.textViewnum);
			time_date = findViewById(R.id.time_date);
			imagerefreash = findViewById(R.id.imagerefreash);
			ltEditText = (EditText) findViewById(R.id.ltEditText);

			// When manual keying is blocked the field cannot be typed into, so codes can only
			// arrive from the scanner.
			if (ManualKeyingBlock.isManualKeyBlock()) {
				ltEditText.setEnabled(false);
			} else {
				ltEditText.setEnabled(true);
			}
			nextloading = findViewById(R.id.nextloading);
			help = findViewById(R.id.addmore);
			help.setText("Help");

			help.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					DeliveryUnLoadingHelpActivity dulHelp = new DeliveryUnLoadingHelpActivity(ctx);
					dulHelp.showHelpPopup(tallyno, user_id);
				}
			});
			listViewloadingscan = findViewById(R.id.listViewloadingscan);

			// With a network, the local copy is reused if this user already saved the tally;
			// otherwise a download starts. Without a network, only a message is shown and local
			// rows are used.
			if (CheckNetworkState.isNetworkAvailable(ctx)) {
				dba.open();
				boolean dussExist = dba.isAlreadySaved_DULT_Tally(tallyno, user_id);
				dba.close();
				if (dussExist) {
					loadAdapter();
				} else {
					callWebservice();
				}
			} else {
				cm.showMessage(AppMessages.NETWORK);
			}
			// Runs in every branch, so local rows appear immediately; callWebservice reports
			// asynchronously and reloads the list again in its own callback.
			loadAdapter();
			textViewtally.setText("Tally# : " + tallyno);
			textViewveh.setText("Vehicle# : " + vehicleno);
			time_date.setText("Date#:" + crdt);


			imagerefreash.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (CheckNetworkState.isNetworkAvailable(ctx)) {
						callWebservice();
					} else {
						cm.showMessage(AppMessages.NETWORK);
					}
					// Same pattern as onCreate: show what is stored now and refresh again when the
					// download succeeds.
					loadAdapter();
				}
			});

			nextloading.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent inte = new Intent(ctx, UploadDeliveryUnloading.class);
					startActivity(inte);
				}
			});
			// Runs after the views exist, because scanner callbacks write into ltEditText.
			init_HHG();
			cm.deviceChargeInfo();
			cm.saveBatteryStatus(tallyno);
			// Starts an asynchronous vehicle lookup only when the branch flag is set.
			isGpsEnableBranch(vehicleno);
		}catch (Exception e){
            e.printStackTrace();
        }
	}

	public void isGpsEnableBranch(String vehicleno){

		// A missing flag means no GPS check, and a missing radius defaults to 0.
		isGpsBranch = sharedPreferences.getBoolean("isGpsBranch",false);
		gpsRadius = sharedPreferences.getInt("gpsRadius",0);
		if(isGpsBranch){
			callVehicleLatLangApi(vehicleno);
		}
	}

	public void callVehicleLatLangApi(String vehicle){

		gpsRetrofitApi = new GpsRetrofitApi(ctx);
		gpsRetrofitApi.callGpsDataApi(vehicle, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric result) {

				// A non-success result turns the distance check off, while a null payload only
				// shows a toast and leaves the flag unchanged.
				VehicleGPSData vehicleGPSData = (VehicleGPSData) result.getGen();

				if(vehicleGPSData != null){
					if(vehicleGPSData.getResult().equalsIgnoreCase("success")){
						cm.showToast("Latitude : "+vehicleGPSData.getLatitude()+" Longitude : "+vehicleGPSData.getLongitude());
						vehicleLatitude = Double.parseDouble(vehicleGPSData.getLatitude());
						vehicleLongitude = Double.parseDouble(vehicleGPSData.getLongitude());
						isGpsVehicle = true;
					}
					else
						isGpsVehicle = false;
				}
				else{
					cm.showToast("Unable to get vehicle gps details");
				}
			}
		});
	}

	/**
	 * Reads the device fix, asks the server for the distance to the vehicle, scales it by 1000 and
	 * compares it with gpsRadius. For example, a result of 2 becomes 2000; with a radius of 500
	 * the scan is rejected and the message reports 1500.
	 */
	public void checkGpsValidation(final String barcode){

		try {
			// gpsRetrofitApi exists here because isGpsVehicle, which gates this call, is only set
			// inside the callback of callVehicleLatLangApi.
			gpsTracker = new GPSTracker(ctx);
			deviceLatitude = gpsTracker.getLatitude();
			deviceLongitude = gpsTracker.getLongitude();

			gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric result) {
					int distance = (Integer) result.getGen();
					distance = distance*1000;
					if(distance <= gpsRadius){
						checkBarcode(barcode);
					}
					else{
						int calculateDistance = distance - gpsRadius;
						cm.showMessage(cm.getGpsDistanceMessage(vehicleLatitude,vehicleLongitude,deviceLatitude,deviceLongitude,calculateDistance));
					}
				}
			});

			// Cleared as soon as the request is sent, before the distance answer arrives.
			ltEditText.setText("");

		}
		catch(Exception e){
			// Any exception here is shown to the user as raw toast text.
			cm.showToast(e.toString());
		}
	}

	/**
	 * Accepts only digit-only codes. While scanning has not started for the tally, the code goes
	 * to startScanConfirmation with type "DULT"; afterwards each code goes to duw. A code like
	 * "12A4" fails: it plays the mismatch sound, keeps the text in the field and shows a toast.
	 */
	public void checkBarcode(String barCode){

		if(BasicValidation.digitsValidation(barCode)){
			// The database is opened only for the duration of the started-check.
			dba.open();
			boolean isScanningStarted = CheckconditionDb.isScanningStartedDULT(tallyno);
			dba.close();
			if(!isScanningStarted){
				unloadingScanWorkflow.startScanConfirmation(barCode, tallyno, scanType,user_id, provlid, "DULT",gtymastid);
			}
			else{
				duw.getFetchLoadingdata(barCode,scanType,user_id);
			}
			// Refreshes the list and counts after the workflow call, then clears the field ready
			// for the next code.
			loadAdapter();
			ltEditText.setText("");
		}
		else{
			cm.playPacketMismatchSound();
			ltEditText.setText(barCode);
			cm.showToast(AppMessages.WRONG_PKGS);
		}
	}

	/**
	 * Gets the scanner singleton, listens for the vendor key broadcast, and opens the scanner on a
	 * background task.
	 */
	public void init_HHG(){

		barcode2DWithSoft = Barcode2DWithSoft.getInstance();
		receiver = new HomeKeyEventBroadCastReceiver();
		registerReceiver(receiver, new IntentFilter("com.rscja.android.KEY_DOWN"));
		new InitTask().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		// Scanning is stopped before the scanner is closed. The receiver is unregistered only if
		// init_HHG got far enough to create it.
		if (barcode2DWithSoft != null) {
			barcode2DWithSoft.stopScan();
			barcode2DWithSoft.close();
		}
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}

	void vibrateDevice() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(100);
	}

	/**
	 * The callback is attached right after scan is started, and the results arrive in ScanBack.
	 */
	private void ScanBarcode() {
		if (barcode2DWithSoft != null) {
			Log.i(TAG, "ScanBarcode");
			barcode2DWithSoft.scan();
			barcode2DWithSoft.setScanCallback(ScanBack);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 139, 280 and 293 are hardware scan keys on the handheld
		if (keyCode == 139 || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == 280 || keyCode == 293) {
			// A zero repeat count means holding a key starts only one scan.
			if (event.getRepeatCount() == 0) {
				this.ScanBarcode();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only key 139 stops the scan on release; the other scan keys leave it running until it
		// completes or times out.
		if (keyCode == 139) {
			if (event.getRepeatCount() == 0) {
				barcode2DWithSoft.stopScan();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {

		@Override
		public void onScanComplete(int i, int length, byte[] bytes) {
			// A length of -1 means cancel and 0 means timeout, both shown in the field; any other
			// negative value is only logged.
			if (length < 1) {
				if (length == -1) {
					ltEditText.setText("Scan cancel");
				} else if(length == 0) {
					ltEditText.setText("Scan TimeOut");
				} else {
					Log.i(TAG,"Scan fail");
				}
			}
			else {
				barCode = "";
				try {

					// Decodes with the charset named in seldata; an unsupported charset is caught
					// below and only printed.
					barCode = new String(bytes, 0, length, seldata);
					// The decoded length must equal one of the lengths listed in the pkgs_length
					// setting. For example, a 12-character code passes when that setting lists
					// "12".
					if(barCode != null && BasicValidation.lengthValidation(pkgsLength, barCode.length())){

						// Marks the code as scanner input for the workflows.
						scanType = "S";

						ltEditText.setText(barCode);
						if(!ltEditText.getText().toString().equalsIgnoreCase("")){
							// The distance check is used only when both the branch and the vehicle
							// GPS flags are set.
							if(isGpsBranch && isGpsVehicle)
								checkGpsValidation(barCode);
							else
								checkBarcode(barCode);
						}
						else
							cm.playPacketMismatchSound();
					}
					else
					{
						cm.playPacketMismatchSound();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Builds a non-cancelable dialog showing the vendor and route, where the literal string "null"
	 * is shown as an empty route. Its button only dismisses it.
	 */
	private void showpopup() {
		final AlertDialog.Builder mBuilder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		View dView = ((Activity)ctx).getLayoutInflater().inflate(R.layout.scan_delivery_popup, null);
		mBuilder.setView(dView);
		mBuilder.setCancelable(false);
		popupDialog = mBuilder.create();

		Button btscan = (Button) dView.findViewById(R.id.btscanpopup);
		TextView vname = (TextView) dView.findViewById(R.id.vendorname);
		final TextView rid = (TextView) dView.findViewById(R.id.route);

		vname.setText(vendorname);

		if(route.equals("null")){
			rid.setText("");
		}
		else{
			rid.setText(route);
		}

		btscan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupDialog.dismiss();
			}
		});
		// Sets the window size in pixels.
		popupDialog.getWindow().setLayout(100, 600);
		popupDialog.show();
	}

	/**
	 * Shows msg in a custom long toast, centered with a fixed offset.
	 */
	public void displayToast(String msg) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));

		TextView text = (TextView) layout.findViewById(R.id.textToShow);
		text.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 150, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Opens the list screen and finishes this one, so pressing back again does not return here.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(ctx, DeliveryUnloadingListActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Hides the soft keyboard using the window token of the view that currently has focus in the
	 * given activity.
	 */
	public void hideSoftKeyboard(Activity activity) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	private HomeKeyEventBroadCastReceiver receiver;
	/**
	 * Reacts only to the vendor key-down broadcast and starts a scan when the Keycode extra is 280
	 * or Enter; any other key is ignored.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.rscja.android.KEY_DOWN")) {
				int keyCode = intent.getIntExtra("Keycode", 0);
				boolean down = intent.getBooleanExtra("Pressed", false);

				if (keyCode != 280 && keyCode != KeyEvent.KEYCODE_ENTER) {
					return;
				}
				C72EDeliveryUnloadingActivity.this.ScanBarcode();
			}
		}
	}

	/**
	 * Opens the scanner off the main thread behind a spinner, then reports the outcome on the main
	 * thread.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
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
				// These parameters are applied only after a successful open.
				barcode2DWithSoft.setParameter(6, 1);
				barcode2DWithSoft.setParameter(22, 0);
				barcode2DWithSoft.setParameter(23, 55);
				barcode2DWithSoft.setParameter(402, 1);
				Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx, "fail", Toast.LENGTH_SHORT).show();
			}
			// The dialog created in onPreExecute is dismissed in both outcomes.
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

	/**
	 * Builds a new adapter from the stored waybill rows on every call, then updates the counter.
	 */
	public void loadAdapter() {
		try {
			dba.open();
			wbList=CheckconditionDb.getWaybillDetails_DULT(tallyno, user_id);
			ScanUnDeliveryloadingAdapter adapter = new ScanUnDeliveryloadingAdapter(ctx, R.layout.scan_delivery_item_adapter, wbList);
			listViewloadingscan.setAdapter(adapter);
			dba.close();
			// Called after close because countrecord opens and closes the database itself.
			countrecord();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void countrecord() {
		try {
			dba.open();
			int countdugShipmentOrderDetails= CheckconditionDb.getDULDAvailableCount(tallyno, user_id);
			int countUnDAvlpkg= CheckconditionDb.countUnDAvlpkg(tallyno, user_id);
			// Shows the countUnDAvlpkg figure over the getDULDAvailableCount figure; for example,
			// 3 and 10 appear as "3/10".
			textViewnum.setText(countUnDAvlpkg + "/" + countdugShipmentOrderDetails);
			dba.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads the tally's packages through duw. Only the success callback is handled here, and
	 * it recounts and reloads the list.
	 */
	public void callWebservice(){
		duw.callDeliveryUnloadingPackage(gtymastid, provlid, tallyno, user_id, new DataCallbackVolley() {
			@Override
			public void onSuccess(String json) {

				try {
					// loadAdapter also calls countrecord, so the counter is computed twice on each
					// success.
					countrecord();
					loadAdapter();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
