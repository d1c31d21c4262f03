/*
 * Collects extra waybill numbers for the current tally and stores them locally until they are
 * uploaded. A number can come from two places: tapping the edit box, which reads whatever is
 * typed, or a broadcast from the device's ScanManager. Each number must pass the length and digit
 * checks, then the existing-waybill and duplicate checks in getFetchLoadingdata, before it is
 * saved and the list is redrawn by loadAdapter. The tally identifiers are read from default shared
 * preferences in onCreate and are used by every later database call. The scanner and its receiver
 * are set up in onResume and released in onPause, so scans arrive only while the screen is in the
 * foreground.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.device.ScanManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.local_loading.CheckNetworkState;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class UrovoAddMoreActivity extends Activity  {
	// 1. initialization
	private ListView listViewloadingscan;
	public Barcode2DWithSoft mReader;
	private EditText edt;
	private ListView list;
	private Button submit;
	/**
	 * Sound id returned by SoundPool.load in initScan and played on each scan broadcast.
	 */
	private int soundid;
	/**
	 * Null until initScan runs, and released and set back to null in onPause, so each resume
	 * builds a fresh pool.
	 */
	private SoundPool soundpool = null;
	private AlertDialog alertDialog;
	private ScanManager mScanManager;
	/**
	 * Broadcast action used when the scanner reports no action of its own in onResume.
	 */
	private static final String SCAN_ACTION = "android.intent.ACTION_DECODE_DATA";
	private Vibrator mVibrator;

	private boolean isScaning = false;	
	
	/**
	 * barcodeStr holds the last decoded scan text; barCode is the same value read back from the
	 * edit box.
	 */
	private String barcodeStr, barCode ="";
	/**
	 * The fixed values below are written unchanged into every row saved by loadAdapter2.
	 */
	private String provltid="";
	private String statusnew="New";
	private String addlmfst="N";
	/**
	 * Tally identifiers loaded from preferences in onCreate; each is the empty string when the key
	 * is absent.
	 */
	private String tallyno ="", asgnur ="", crdt ="", mastid ="" ;
	private String data ="";
	private String pktCondval ="0" ;
	private String pktCondition = "Select";
	private String offloadCondition= "Select";
	private String offloadValue ="0";
	private String scanPkg=null;
	private String spinnerValue ="N";
	private String remainstatus="1";
	private String wbStatus="0";
	private String wb="";
	private String result ="";
	private String addmorewaybill ="";
	private SharedPreferences sp1;
	private DLTDba dba;
	/**
	 * Set to "M" for a tapped manual entry and "S" for a scanner read, before getFetchLoadingdata
	 * runs; loadAdapter2 stores it with each saved row.
	 */
	private String scanType = null;
	/**
	 * Rows for the main list, replaced on every loadAdapter call.
	 */
	private ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();
	/**
	 * Packet rows for the tally, reloaded by addloadAdapter and iterated by loadAdapter2.
	 */
	private ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();
	/**
	 * Allowed waybill lengths from the "wb_length" setting, checked by
	 * BasicValidation.lengthValidation for both manual and scanned input.
	 */
	private String wbLength  ="";
	private String pkgsLength  ="";
	private Context ctx=null;
	private CommonMethods cm=null;
	private ProgressDialog pd=null;
	private DeliveryLoadingWorkflow dlw=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmorepackage);
		try{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			ctx = UrovoAddMoreActivity.this;
			dba= new DLTDba(this);
			cm =new CommonMethods(this);
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			dlw=new DeliveryLoadingWorkflow(this);
			//edittext initialization
			edt =(EditText) findViewById(R.id.amltEditText);
			//button initialization
			submit = (Button)findViewById(R.id.submit);
			sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			tallyno =sp1.getString("tallyno","");
			mastid=sp1.getString("mastid","");
			asgnur=sp1.getString("asgnur","");
			crdt=sp1.getString("crdt","");
			provltid=sp1.getString("provltid","");
			
			listViewloadingscan = (ListView)findViewById(R.id.amlistViewloadingscan);
			// Shows any waybills already saved for this tally before anything new is scanned.
			loadAdapter();
			// The box starts unfocusable; the first tap makes it focusable in touch mode and also
			// runs the manual-entry check on its current text.
			edt.setFocusable(false);
			edt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					edt.setFocusableInTouchMode(true);
					// An empty box makes the tap do nothing.
					wb = edt.getText().toString();
					scanType = "M";
					if(wb.equalsIgnoreCase(""))
					{
						
					}
					else
					{
						// A length passes when it equals one of the lengths listed in the
						// "wb_length" setting, for example 12 with "11,12"; the value must
						// also be all digits.
						if(BasicValidation.lengthValidation(wbLength, wb.length()) && BasicValidation.digitsValidation(wb))
						{
							getFetchLoadingdata(wb);
						}
						else
						{
							cm.customToast("", "wrong pkg scan, please scan again...");
						}
					}
				}
			});


			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// dba is opened before the CheckconditionDb query, and the confirmation popup
					// appears only when that query returns the string "true".
					dba.open();
					if(CheckconditionDb.checkUploadScanWayvill(tallyno).equalsIgnoreCase("true"))
					{
						showpopup();	
					}
					else
					{
						cm.showMessage("No Add more Waybill no.");
					}
					
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Masks each byte to 0..255 and writes it as two lowercase hex digits, padding with a leading
	 * 0. For example {0x0A, 0xFF} gives "0aff". Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] src){
		StringBuilder stringBuilder = new StringBuilder("");
		try{
			if (src == null || src.length <= 0) {
				return null;
			}
			for (int i = 0; i < src.length; i++) {
				int v = src[i] & 0xFF;
				String hv = Integer.toHexString(v);
				if (hv.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hv);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuilder.toString();
	}

	/**
	 * Any failure here is only logged, so onResume still goes on to register the receiver.
	 */
	private void initScan() { try{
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

	/**
	 * Stops decoding and closes the scanner, then frees the sound pool. Unregistering throws
	 * IllegalArgumentException when onResume failed before registerReceiver, and that case is
	 * caught here.
	 */
	@Override
	protected void onPause() { super.onPause();
		if (mScanManager != null) {
			mScanManager.stopDecode();
			isScaning = false;
			mScanManager.closeScanner();
		}
		if (soundpool != null) {
			soundpool.release();
			soundpool = null;
		}
		try {
			unregisterReceiver(mScanReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			initScan();
			IntentFilter filter = new IntentFilter();
			// scanner property ids; the first returned value is the broadcast action
			int[] idbuf = new int[] { 200000, 200002 };
			String[] value_buf = mScanManager.getParameterString(idbuf);
			// Registers for the action the scanner reports, falling back to SCAN_ACTION when the
			// value is null or empty.
			if(value_buf != null && value_buf[0] != null && !value_buf[0].equals("")) {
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
	protected void onStart() { super.onStart();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 1 opens the scanner settings screen and item 2 shows the app version as a toast,
		// for example "V" followed by versionName.
		switch (item.getItemId()) {
		case 1:
			Intent it = new Intent("android.intent.action.SCANNER_SETTINGS");
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			String versionName = null;
			PackageManager manager = getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(getPackageName(), 0);
				versionName = info.versionName;
				Toast.makeText(this, "V" + versionName, Toast.LENGTH_SHORT)
				.show();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Checks run in a set order. An existing waybill wins over a duplicate, and both cases play
	 * the mismatch sound and save nothing. Otherwise the waybill is saved with a timestamp and
	 * wbStatus "0". In every outcome the list is reloaded and the box is cleared, so the next scan
	 * starts empty.
	 */
	public void getFetchLoadingdata(String wb)
	{
		dba.open();
			Calendar calendar = Calendar.getInstance();
			// Twelve-hour timestamp with seconds and an AM/PM marker, for example 02:05:09 PM
			// after the month/day/year part.
			DateFormat dateFormat = new SimpleDateFormat(
					"MM/dd/yy hh:mm:ss aa");
			String dateTime = dateFormat.format(calendar.getTime());
			// The duplicate result is computed before the existing-waybill check, though it is
			// used only when that check fails.
			result=CheckconditionDb.addmoreCheckWabill(tallyno,wb);
			String waybillwise=CheckconditionDb.addmoreCheckWabillIsExisting(tallyno,wb);
			
			if(waybillwise.equalsIgnoreCase("true")){
				//validation for existing waybill
				cm.playPacketMismatchSound();
				displayToast("Existing Waybill.");

			} else {
				//validation for duplicate packets
				if(result.equalsIgnoreCase("true")){
					cm.playPacketMismatchSound();
					displayToast("Duplicate Packets.");
				}else{
					//Saving data....code to save at table
					dba.saveAddmorewaybill(wb, dateTime, tallyno,wbStatus);
					// sound for correct packet
					cm.playSound();
				}
			
			}
			loadAdapter();
			edt.setText("");
	}
	
	// on-submit alertdialog box definition
		private void showpopup() {
			try{
				AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx,
						AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
				// Layout for design
				LayoutInflater inflate = ((Activity) ctx).getLayoutInflater();
				View view = inflate.inflate(R.layout.alert, null);
				alt_bld.setView(view);
				alt_bld.setTitle("Alert!");
				alt_bld.setCancelable(false);
				alertDialog = alt_bld.create();
				// buttons
				Button btok = (Button) view.findViewById(R.id.btok);
				Button btcancel = (Button) view.findViewById(R.id.btcancel);
				TextView t = (TextView) view.findViewById(R.id.textalert);
				t.setText("Are you sure upload record!");
				btok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
								// Without a network connection the dialog stays open and only a
								// message is shown.
								if(CheckNetworkState.isNetworkAvailable(ctx)){
									dba.open();
									// Reads the tally's saved waybills from the database and
									// passes them to DeliveryLoadingWorkflow together with the
									// tally identifiers.
									addmorewaybill = CheckconditionDb.getMoreWabill(tallyno);
									dlw.getAddMorePackage(mastid,addmorewaybill,provltid,tallyno,asgnur);
									alertDialog.dismiss();
								}else{
									cm.showMessage("Internet Connection Problem...");
								}
							}
						
				});
				btcancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
					}

				});
				alertDialog.getWindow().setLayout(100, 600);
				alertDialog.show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		/**
		 * Opens the database, reads the rows, and closes it again before building the adapter. A
		 * failure leaves the previous list on screen.
		 */
		public void loadAdapter() {
			try
			{
				dba.open();
				arraylist = CheckconditionDb.getAddMoredataShow(tallyno);
				dba.close();
				AddMoreAdapter adapter_list = new AddMoreAdapter( UrovoAddMoreActivity.this,
						R.layout.add_more_item_adapter, arraylist);
				listViewloadingscan.setAdapter(adapter_list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Expects arraylist2 to be filled already. Each row is written to three tables with the
		 * fixed defaults, and a toast shows the result string from saveAddmoredetails. Afterwards
		 * the remaining status is set, the packet rows are reloaded, and the result dialog opens.
		 */
		public void loadAdapter2() {
			dba.open();
			
			try {
				for(Dlbean2 dbn:arraylist2){
					String provltid=dbn.getProvltid();
					String waybillno=dbn.getWaybillno();
					String waybillid=dbn.getWaybillid();
					String pktid=dbn.getPktid();
					String noofpkgs=dbn.getNoofpkgs();
					String brnm=dbn.getBrnm();
					String deliverygty=dbn.getDeliverygty();
					String deliverystatus=dbn.getDeliverystatus();
					// scanPkg is still null at this point, so a null is passed through to both
					// save calls.
					String s5 = dba.saveAddmoredetails(provltid,tallyno,waybillno,waybillid,pktid,brnm,noofpkgs,deliverygty,pktCondval,pktCondition,crdt,statusnew,addlmfst,asgnur,offloadCondition,offloadValue,scanPkg,deliverystatus,remainstatus);
					dba.saveDLoadingdataSecond(provltid,tallyno, waybillno, waybillid, pktid,brnm,noofpkgs,deliverygty,pktCondval,pktCondition,crdt,statusnew,addlmfst,asgnur,offloadCondition,offloadValue,scanPkg,deliverystatus,scanType);
					dba.saveSpinner(waybillno, waybillid, pktid, spinnerValue,tallyno);
					Toast.makeText(ctx, "Add more Details:::"+s5,Toast.LENGTH_LONG).show();
				}
				updateAddwaybill(tallyno);
				
				dba.open();
				updateAddwaybill(tallyno);
				arraylist2=CheckconditionDb.addmoreDetailPecketCount(tallyno);
			
				showAddmoreDetails(arraylist2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
		
		
		//update addmorewaybill
		public String updateAddwaybill(String tallyno)
		{
			try
			{
		      	String queryToSelect ="select count(waybillno) as pkhno, waybillno from addmoredetail where "
						+"  tallyno=? "
						+" group by waybillno";
			// Queries through the static DLTDba.db, so dba must be open before this runs.
			Cursor mCursor = DLTDba.db.rawQuery(queryToSelect, new String[]{tallyno});
			// With no rows the first read throws and is caught, so nothing is updated.
			mCursor.moveToFirst();
			mCursor.getInt(0);
			do	    {
				String waybillno =mCursor.getString(mCursor.getColumnIndex("waybillno"));
				mCursor.getString(mCursor.getColumnIndex("pkhno"));
				DLTHelper helper = new DLTHelper(ctx, "deliveryloading.db", null, 5);
				SQLiteDatabase db = helper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("remainstatus", "1");
				db.update("addmorewaybill", values, "waybillno"+"=?", new String[]{waybillno});
				}
			while (mCursor.moveToNext());
			  	   
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			return "success";
				
		}
		
		/**
		 * Fills the dialog's list from addloadAdapter. OK deletes both add-more tables for the
		 * tally, then returns to ScanDeliveryLoadingC4050New.
		 */
		private void showAddmoreDetails(ArrayList<Dlbean2> listarry2){
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			// Layout for design
			LayoutInflater inflate = ((Activity)ctx).getLayoutInflater();
			View view = inflate.inflate(R.layout.add_more_detail_item, null);
			alt_bld.setView(view);
			alt_bld.setTitle("Result!");
			alt_bld.setCancelable(false);
			alertDialog = alt_bld.create();
			// buttons
			Button btok=(Button) view.findViewById(R.id.btnValidate);
			list=(ListView)view.findViewById(R.id.listViewAddDeatils);
			// list must be assigned above before this call, because addloadAdapter sets its
			// adapter.
			addloadAdapter(tallyno);
			
			//clik event for goback to activity
			btok.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(ctx,ScanDeliveryLoadingC4050New.class);
					dba.removeAddMoareWaybill(tallyno);
					dba.removeAddMoarDetail(tallyno);
					startActivity(intent);
					alertDialog.dismiss();
				}
			});
		
			
			alertDialog.getWindow().setLayout(100, 600);
			alertDialog.show();
		}

		/**
		 * Reloads the packet rows for the tally and binds them to list. It returns null if
		 * anything throws, such as list not yet being set.
		 */
		public AddmoredetailsitemAdapter addloadAdapter(String tallyno) {
			AddmoredetailsitemAdapter adapter_list =null;
			try {
					arraylist2.clear();
					arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);

				 adapter_list = new AddmoredetailsitemAdapter(UrovoAddMoreActivity.this, R.layout.add_more_item_adapter, arraylist2);
				list.setAdapter(adapter_list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return adapter_list;
			
		}

		public void displayToast(String msg)
		{
			Toast toast;
			// Inflates the custom toast layout and shows it for a long duration, centered and
			// shifted by 150, 50.
			View layout = getLayoutInflater().inflate(R.layout.my_custom_toast,
					(ViewGroup) findViewById(R.id.custom_toast_layout));
			TextView textToShow = (TextView) layout
					.findViewById(R.id.textToShow);
			textToShow.setText(msg);
			toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.CENTER, 150, 50);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}



	public void goback(View v)
	{
		finish();
		recreate();
	}


	public void logout(View v)
	{
		new NavigateTo(ctx).logout();
	}

	/**
	 * Gives a sound and a vibration on every scan. The text is built from the first "length" bytes
	 * of the "barcode" extra. All-digit text of a wrong length is dropped with no message.
	 * Non-digit text shows a message and plays the mismatch sound.
	 */
	private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				isScaning = false;
				// If initScan failed, soundpool is null here; the exception is caught and the scan
				// is lost.
				soundpool.play(soundid, 1, 1, 0, 0, 1);
				mVibrator.vibrate(100);
				byte[] barcode = intent.getByteArrayExtra("barcode");
				int barocodelen = intent.getIntExtra("length", 0);
				byte temp = intent.getByteExtra("barcodeType", (byte) 0);
				Log.i("debug", "----codetype--" + temp);
				barcodeStr = new String(barcode, 0, barocodelen);	
				
				//set barcode string to editText
				edt.setText(barcodeStr);

				edt.setText(barcodeStr);
				// For example "123456789012" passes this test, but it goes on to the database
				// checks only when 12 is among the allowed "wb_length" values.
				if(barcodeStr.matches("[0-9]+")){
				barCode= edt.getText().toString();
				scanType = "S";
				if(BasicValidation.lengthValidation(wbLength, barCode.length()) && BasicValidation.digitsValidation(barCode))
				{
					String scanned = edt.getText().toString();
					getFetchLoadingdata(scanned);
				}
				} else {
					cm.showMessage("Invalid barcode scanned. "
							+ "please scan again : "+barcodeStr);
				cm.playPacketMismatchSound();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
