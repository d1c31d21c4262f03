/*
 * Runs the delivery-loading scan screen for one tally on a handheld with a built-in 2D decoder.
 * onCreate reads the tally, vehicle, user and branch values from default shared preferences and
 * fills the waybill list from the local DLT tables. When the network is up and the tally is not
 * yet stored for this user, it first pulls the package list from the service. A hardware key press
 * or a key broadcast starts a decode, and ScanBack checks the decoded length before checkBarcode.
 * checkBarcode checks the digits, then either hands the code to the workflow or first asks the
 * server whether the tally was cancelled. init_HHG opens the decoder in the background, and
 * onDestroy stops it, closes it and unregisters the key receiver.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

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
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.http_service.VolleyServiceCall;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.google.gson.Gson;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class C72E_DeliveryLoadingActivity extends Activity {

	private String TAG = "MainActivity";
	private String barCode = "";
	private EditText edt;
	private Barcode2DWithSoft barcode2DWithSoft = null;
	private HomeKeyEventBroadCastReceiver receiver;
	private Context ctx;
	private Button help, nextloading, addmore;
	/**
	 * Charset name passed to the String constructor when decoded bytes become text.
	 */
	private String seldata = "ASCII";
	private TextView textViewtally, textViewveh, time_date, textViewnum;
	private String vehicleno = "", vendorname = "", crdt = "", tallyno = "", route = "";
	private ListView listViewloadingscan;
	/**
	 * Stays null until a hardware decode sets it to "S", and is passed on to both workflows with
	 * each code.
	 */
	private String scanType = null;
	private SharedPreferences sp;
	private ImageView homeImage;
	private String user_id = "", tallyId = "", branchId = "", mastid = "";
	private HeaderNavigation headerNavigation;
	private DeliveryLoadingWorkflow dlw = null;
	private ArrayList<WbScanData> wbList = new ArrayList<WbScanData>();
	private DLTDba dba;
	private CommonMethods cm;
	/**
	 * Held per activity, so each screen uses its own workflow instance.
	 */
	private UnloadingScanWorkflow usw;
	/**
	 * Written by the status callback in isTallyAlreadyCancelled and read when that method returns.
	 */
	private boolean isCancelled = false;
	private String wbLength = "", pkgsLength = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_deliveryloading);

		try {

			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			dba = new DLTDba(C72E_DeliveryLoadingActivity.this);
			cm = new CommonMethods(ctx);
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			dlw = new DeliveryLoadingWorkflow(C72E_DeliveryLoadingActivity.this);
			usw = new UnloadingScanWorkflow(ctx);
			sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			tallyno = sp.getString("tallyno", "");
			vendorname = sp.getString("vendorname", "");
			crdt = sp.getString("crdt", "");
			vehicleno = sp.getString("vehicleno", "");
			route = sp.getString("route", "");
			mastid = sp.getString("mastid", "");
			user_id = sp.getString("asgnur", "");
			tallyId = sp.getString("provltid", "");
			branchId = sp.getString("mastid", "");
			textViewtally = (TextView) findViewById(R.id.textViewtally);
			textViewveh = (TextView) findViewById(R.id.textViewveh);
			time_date = (TextView) findViewById(R.id.time_date);
			textViewnum = (TextView) findViewById(R.id.textViewnum);
			homeImage = (ImageView) findViewById(R.id.ivLogo);

			edt = (EditText) findViewById(R.id.ltEditText);
			// When manual keying is blocked, the field only shows decoded text and cannot be typed
			// into.
			if(ManualKeyingBlock.isManualKeyBlock()){
				edt.setEnabled(false);
			}else{
				edt.setEnabled(true);
			}
			nextloading = (Button) findViewById(R.id.nextloading);

			addmore = (Button) findViewById(R.id.addmore);
			listViewloadingscan = (ListView) findViewById(R.id.listViewloadingscan);
			// Only the online path decides between the local rows and a server fetch, based on
			// whether this tally is already saved for this user. Offline, the message is shown and
			// the later loadAdapter calls still fill the list from local data.
			if(CheckNetworkState.isNetworkAvailable(ctx)){
				boolean isTallyExit = dba.isAlreadySaved_DLT_Tally(tallyno, user_id);
				if(isTallyExit){
					loadAdapter();
				}else{
					callPackageWebservice();
				}
			}else{
				cm.showMessage("Internet Connection Problem...");
			}

			textViewtally.setText("Tally# : " +tallyno);
			textViewveh.setText("Vehicle# : " +vehicleno);
			time_date.setText("" +crdt);

			// Fills the list from the local rows at once; the server fetch, if started, refreshes
			// it again in its own callback.
			loadAdapter();

			imagerefreash = (ImageView) findViewById(R.id.imagerefreash1);
			imagerefreash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pulls the package list again on demand, so the local rows and the count are
					// rebuilt once the response arrives.
					if(CheckNetworkState.isNetworkAvailable(ctx)){
						callPackageWebservice();
					}else{
						cm.showMessage("Internet Connection Problem...");
					}
				}
			});


			nextloading.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(ctx, UploadDeliveryLoading.class);
					startActivity(i);
				}
			});



			homeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showpopup();
				}
			});

			addmore.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Add-more opens only after the first scan for this tally has been recorded;
					// it then replaces this screen rather than stacking on it.
					dba.open();
					boolean scanning = CheckconditionDb.isScanningStartedDLT(tallyno);
					dba.close();
					if(scanning) {

						Intent i = new Intent(ctx, C72E_AddMoreDeliveryActivity.class);
						startActivity(i);
						finish();
					}else {
						cm.showMessage(AppMessages.ADD_MORE_AFTER_SCAN_START);
					}
				}
			});

			help = (Button) findViewById(R.id.helpBtnDlv_LT);
			help.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new DeliveryLoadingHelpActivity(ctx).showHelpPopup(tallyno,user_id,tallyId);
				}
			});

			// Registers the key receiver and starts opening the decoder; scans triggered before
			// InitTask finishes reach a decoder that is not open yet.
			init_HHG();
			loadAdapter();
			cm.deviceChargeInfo();
			cm.saveBatteryStatus(tallyno);

		} catch (Exception e) {
			// Any failure during setup is shown as a toast, and the screen stays open in whatever
			// state it reached.
			cm.showToast(e.toString());
		}

	}

	public void init_HHG() {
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
		// Releases the decoder only if init_HHG obtained it, and unregisters the receiver only if
		// it was created, so teardown after a failed setup does not touch missing objects.
		if (barcode2DWithSoft != null) {
			barcode2DWithSoft.stopScan();
			barcode2DWithSoft.close();
		}
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}

	void vibrateDevice() {

		Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 100 milliseconds.
		vibe.vibrate(100);
	}

	private void ScanBarcode() {
		if (barcode2DWithSoft != null) {
			Log.i(TAG, "ScanBarcode");
			// The callback is attached after scan() on every trigger, so each decode result is
			// delivered to ScanBack.
			barcode2DWithSoft.scan();
			barcode2DWithSoft.setScanCallback(ScanBack);
		}

	}
	private ImageView imagerefreash;
	public Barcode2DWithSoft.ScanCallback ScanBack = new Barcode2DWithSoft.ScanCallback() {

		@Override
		public void onScanComplete(int i, int length, byte[] bytedata) {

			// A negative or zero length means no code was read. -1 shows "Scan cancel" and 0 shows
			// "Scan TimeOut" in the field; any other negative value is only logged.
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
					// Decodes exactly length bytes. For example, 12 bytes decode to a 12-character
					// string, which is also shown in the field before validation.
					barCode = new String(bytedata, 0, length, seldata);
					scanType = "S";
					edt.setText(barCode);

					// The length test compares against the lengths listed in the stored pkgs_length
					// value. A length passes only when it equals one of them: with "12" stored, a
					// 12-character code goes on to checkBarcode, while a 13-character code only
					// plays the mismatch sound.
					if(!BasicValidation.lengthValidation(pkgsLength, barCode.length())){
						cm.playPacketMismatchSound();
					}else {
						checkBarcode(barCode);
					}
				} catch (UnsupportedEncodingException e) {
					// Only thrown if the charset name is unknown; the code is then dropped without
					// a message.
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listed hardware key codes and Enter start one decode per press; repeat events from a
		// held key go to the default handling, so holding a key does not start a new scan on every
		// repeat.
		switch (keyCode) {
		case 139:
		case 280:
		case 293:
		case KeyEvent.KEYCODE_ENTER: {
			if (event.getRepeatCount() == 0) {
				ScanBarcode();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing two of the trigger keys stops the decode in progress. Releasing 280 or Enter
		// does not stop it here, so a decode started by those keys ends through the decoder
		// callback.
		switch (keyCode) {
		case 139:
		case 293: {
			if (event.getRepeatCount() == 0) {
				barcode2DWithSoft.stopScan();
				return true;
			}
			return super.onKeyUp(keyCode, event);
		}
		default:
			return super.onKeyUp(keyCode, event);
		}
	}

	private InputMethodManager inputMethodManager;

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// Only the vendor KEY_DOWN action is handled, and only key 280 or Enter starts a scan;
			// the Pressed extra is read but not used.
			if (action.equals("com.rscja.android.KEY_DOWN")) {
				int keyCode = intent.getIntExtra("Keycode", 0);
				intent.getBooleanExtra("Pressed", false);
				if (keyCode == 280 || keyCode == KeyEvent.KEYCODE_ENTER) {
					ScanBarcode();
				}
			}
		}
	}

	public class InitTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			if (barcode2DWithSoft != null) {
				// Opening the decoder runs off the main thread; result stays false when no decoder
				// instance was obtained.
				result = barcode2DWithSoft.open(ctx);
				Log.i(TAG, "open=" + result);
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Decoder parameters are applied only after a successful open; either way the progress
			// dialog created in onPreExecute is cancelled.
			if (result) {
				barcode2DWithSoft.setParameter(6, 1);
				barcode2DWithSoft.setParameter(22, 0);
				barcode2DWithSoft.setParameter(23, 55);
				barcode2DWithSoft.setParameter(402, 1);
				Toast.makeText(ctx, "Success", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ctx, "fail", Toast.LENGTH_SHORT).show();
			}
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

	public void checkBarcode(String barcode) {
		// An empty code is ignored without any message; a code that fails the digits check shows
		// the wrong-package toast instead.
		if(!barcode.equalsIgnoreCase("") ) {

			if(BasicValidation.digitsValidation(barcode)) {

				// The workflow receives the field text rather than the parameter; ScanBack has
				// just written the same code into the field.
				String getWB = edt.getText().toString();

				dba.open();
				boolean scanning = CheckconditionDb.isScanningStartedDLT(tallyno);
				dba.close();
				// Until the first scan for this tally is recorded, the code waits for the server
				// status check. The confirmation then starts from that callback using the barCode
				// field, not getWB.
				if(!scanning){
					isTallyAlreadyCancelled(tallyno, tallyId);
				}else{
					dlw.getFetchLoadingdata(getWB, tallyno, scanType, user_id);
				}
				// Refreshes the list and clears the field right away; rows added by the
				// asynchronous status path appear only on a later reload.
				loadAdapter();
				edt.setText("");
			}else {
				cm.customToast("", AppMessages.WRONG_PKGS);
			}

		}
	}


	public boolean isTallyAlreadyCancelled(final String tallyNo, final String tallyId) {
		try {
			VolleyServiceCall http = new VolleyServiceCall(ctx);

			http.callDLTCheckStatusApi(tallyNo, tallyId, new DataCallbackVolley() {
				@Override
				public void onSuccess(String result) {
					Gson gson = new Gson();
					SuccessRes res = gson.fromJson(result, SuccessRes.class);
					// The response is acted on only when the tally is still assigned to this user;
					// otherwise the reassignment message names the user it now belongs to.
					if (res.getUser().equalsIgnoreCase(user_id)) {
						// Only a "success" result with status "91" marks the tally as cancelled;
						// any other combination lets scanning continue.
						if (res.getResult().equalsIgnoreCase("success") && res.getStatus().equalsIgnoreCase("91")) {
							isCancelled = true;
						} else {
							isCancelled = false;
						}
						startScanConfirmation(isCancelled, barCode, tallyno, user_id);
					} else {
						cm.showMessage(AppMessages.REASIGN_MSG + " \nAssigned to " + res.getUser());
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The server answer is handled inside the callback through startScanConfirmation; the
		// value returned here is the field as it stood when the request was queued.
		return isCancelled;
	}

	public void startScanConfirmation(boolean isTallyCancelled, String barCode, String tallyno, String user_id){
		// A cancelled tally ends scanning with a message that sends the user home; otherwise the
		// code goes to the shared confirmation flow under the "DLT" process code with this user's
		// tally and branch.
		if(isTallyCancelled) {
			cm.showMessageWith_HomeRedirect(AppMessages.TALLY_CANCELLED+"("+this.tallyno+")");
		}else {
			usw.startScanConfirmation(barCode,tallyno,scanType,user_id,tallyId,"DLT", branchId);
		}

	}

	private AlertDialog popupDialog;

	private void showpopup() {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View innerView = inflater.inflate(R.layout.scan_delivery_popup, null);
		builder.setView(innerView);
		builder.setCancelable(false);
		popupDialog = builder.create();

		Button btscanpopup = (Button) innerView.findViewById(R.id.btscanpopup);
		TextView tvname = (TextView) innerView.findViewById(R.id.vendorname);
		TextView vendoradd = (TextView) innerView.findViewById(R.id.route);

		tvname.setText(vendorname);

		// Shared preferences can hold the literal text "null" for the route; it is shown as blank
		// rather than printed.
		if (route.equals("null")) {
			vendoradd.setText("");
		} else {
			vendoradd.setText(route);
		}

		btscanpopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The popup is not cancelable, so this button is the only way to close it.
				popupDialog.dismiss();
			}
		});

		popupDialog.getWindow().setLayout(100, 600);
		popupDialog.show();

	}

	public void displayToast(String msg) {
		LayoutInflater toastlay = getLayoutInflater();
		// Builds the toast view from the custom layout, offset from the centre by 150 and 50
		// pixels and shown for the long duration.
		View toastView = toastlay.inflate(R.layout.my_custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView textToShow = (TextView) toastView.findViewById(R.id.textToShow);
		textToShow.setText(msg);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity((Gravity.CENTER | Gravity.CENTER), 150, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}

	public void hideSoftKeyboard(Activity activity) {
		inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// Hides the keyboard for whichever view in the given activity currently has focus.
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	public void loadAdapter() {

		try {

			dba.open();
			// clear() empties the list the current adapter was built on. When the query returns no
			// rows, the adapter is cleared.
			wbList.clear();
			// The field is replaced by the list the query returns for this tally and user, so each
			// call rebuilds the list from the local tables.
			wbList = CheckconditionDb.getWaybillDetails_DLT(tallyno, user_id);
			dba.close();
			// A new adapter is built on every reload; with no rows, the adapter is removed and the
			// list shows empty.
			if (wbList.size() >0) {
				ScanDeliveryLoadingAdapterNew adapter = new ScanDeliveryLoadingAdapterNew(ctx, R.layout.scan_delivery_item_adapter, wbList);
				adapter.notifyDataSetChanged();
				listViewloadingscan.setAdapter(adapter);
			} else {
				listViewloadingscan.setAdapter(null);
			}

			dba.close();

			// Runs after each successful reload, so the counter follows the local rows; an
			// exception skips it and leaves the old count.
			countTotal();
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void countTotal() {

		textViewnum.setText(dlw.countRecord(tallyno, user_id));

	}

	/**
	 * Asks before deleting one package row from the local DLT data by package number; the waybill
	 * is only shown in the dialog.
	 */
	public void sureToRemovePackage(final String pkgNo, String wb) {

	try {

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater innflater = ((Activity) ctx).getLayoutInflater();
		View inerview = innflater.inflate(R.layout.removelayout, null);
		builder.setView(inerview);
		builder.setCancelable(false);
		// The dialog reuses the popupDialog field, so the buttons dismiss the most recently
		// created dialog.
		popupDialog = builder.create();

		Button yesBtn = (Button) inerview.findViewById(R.id.btnYesRemove);
		Button noBtn = (Button) inerview.findViewById(R.id.btnNoRemove);

		TextView wbNo = (TextView) inerview.findViewById(R.id.removePkgWB);
		TextView removePkgNo = (TextView) inerview.findViewById(R.id.removePkgMessage);
		wbNo.setText("WB : " + wb);
		removePkgNo.setText("Sure to remove package " + pkgNo);
		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dba.open();
				// The message returned by the local removal is shown as a toast after the dialog
				// closes.
				String msg = dba.removePackage_DLT(pkgNo);
				dba.close();
				popupDialog.dismiss();

				Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			}
		});

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		popupDialog.getWindow().setLayout(100, 600);
		popupDialog.show();
	} catch (Exception e) {
		cm.showMessage(e.toString());
	}
}



	public void callPackageWebservice() {
		// Fetches the package list for this branch, tally and user through the workflow. On
		// success the count and list are refreshed, and loadAdapter updates the count once more.
		dlw.callLoadingPackage(mastid,tallyno,user_id, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				try {
					countTotal();
					loadAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
