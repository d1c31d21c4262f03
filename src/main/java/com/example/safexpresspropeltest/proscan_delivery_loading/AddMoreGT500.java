/*
 * Lets the user add extra waybills to the current delivery tally, either typed in or read by the
 * hardware scanner, and then submit them. onCreate reads tally and user values from default shared
 * preferences, opens the barcode reader and lists the waybills already queued for the tally. Each
 * accepted number goes through getFetchLoadingdata, which rejects existing or duplicate waybills,
 * stores the rest and reloads the list. Submitting asks for confirmation and, when a network is
 * available, passes the queued waybills with the tally ids to the delivery loading workflow.
 * loadAdapter2 writes the package rows held in arraylist2 to local tables, marks the tally's
 * waybills and shows a result dialog whose button clears the add-more rows and returns to
 * GT500DeliveryLoadingActivity.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.barcode.BarCodeManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddMoreGT500 extends Activity {
	EditText ltEditText;
	Button submit;
	DLTDba dba;
	String provltid = "";
	String dmgcentr = "N";
	/**
	 * statusnew and addlmfst are passed unchanged into every detail row that loadAdapter2 saves.
	 */
	String statusnew = "New";
	String addlmfst = "N";
	String response = "";
	String status = "";

	String waybill = "";
	/**
	 * tallyno, asgnur, crdt and mastid, plus provltid above, are read in onCreate from default
	 * shared preferences under keys of the same names; a missing key leaves an empty string.
	 */
	String tallyno = "";
	String asgnur = "";
	String crdt = "";
	String mastid = "";
	String data = "";
	public Barcode2DWithSoft mReader;
	ProgressDialog mProgressDialog;
	
	private static final String TAG = "BarCodeActivity";
	private static final int DEFAULT_BUADRATE = 9600;
	private Application mApp = null;
	private BarCodeManager mBarCode = null;
	private BarCodeManager.OnBarCodeReceivedListener mListener;
	ListView listViewloadingscan;
	private static final String ACTION_PASTE = "android.textview.action.paste";
	TextView textViewnum,textViewtally, textViewveh;
	TextView time_date;
	/**
	 * These condition, offload, spinner and remaining-status defaults go unchanged into every row
	 * loadAdapter2 saves; for example, each packet gets condition "Select" with value "0".
	 */
	String pktCondval = "0";
	String pktCondition = "Select";
	String offloadCondition = "Select";
	String offloadValue="0";
	String scanPkg = null;
	String spinnerValue = "N";
	String remainstatus = "1";
	/**
	 * Holds whichever dialog was built last, either the confirmation or the result dialog; the
	 * button handlers dismiss through this field.
	 */
	AlertDialog alertDialog;
	/**
	 * Status value stored with each waybill that getFetchLoadingdata saves.
	 */
	String wbStatus = "0";

	String wb = "";
	String result = "";
	String addmorewaybill = "";
	CommonMethods cm;
	String barCode = "";
	/**
	 * Set to "M" when the number comes from a tap on the text field and "S" when it comes from the
	 * scanner; loadAdapter2 stores the last value with each row.
	 */
	String scanType = null;
	CheckconditionDb checkconditiondb;
	SharedPreferences prefs;
	/**
	 * Rows shown in the main list, replaced from the database after each scan.
	 */
	ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();;
	/**
	 * Package rows that loadAdapter2 saves; afterwards it is replaced by per-waybill packet counts
	 * for the result dialog.
	 */
	ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();;
	ImageView logout,home,homeImage;
	android.content.Context ctx = null;
	/**
	 * At most one MediaPlayer is held, because each sound method releases the previous one first.
	 */
	private MediaPlayer player = null;
	ListView list;
	private DeliveryLoadingWorkflow dlw = null;
	/**
	 * Allowed waybill lengths, read in onCreate and checked for both manual and scanned input.
	 */
	private String wbLength = "";
	private String pkgsLength = "";
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmorepackage);
		ctx = this;
		try {
			dlw = new DeliveryLoadingWorkflow(this);
			// openBCR must run after this line, because it opens this service and attaches the
			// listener to it.
			mBarCode = (BarCodeManager) getSystemService("barcode");

			openBCR();
			
			dba = new DLTDba(this);
			cm = new CommonMethods(AddMoreGT500.this);
			
			// Both lengths are read before any input can arrive, since the click and scan handlers
			// compare against wbLength.
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			
			homeImage=(ImageView) findViewById(R.id.homeImage);
			home=(ImageView) findViewById(R.id.home);
			logout=(ImageView) findViewById(R.id.logout);
			ltEditText = (EditText) findViewById(R.id.amltEditText);
			submit = (Button) findViewById(R.id.submit);
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());

			tallyno = prefs.getString("tallyno", "");
			mastid = prefs.getString("mastid", "");
			asgnur = prefs.getString("asgnur", "");
			crdt = prefs.getString("crdt", "");
			provltid = prefs.getString("provltid", "");

			listViewloadingscan = (ListView) findViewById(R.id.amlistViewloadingscan);
			// dba stays open for the list query that follows; getFetchLoadingdata closes it after
			// each scan and reopens it itself.
			dba.open();
			arraylist = checkconditiondb.getAddMoredataShow(tallyno);
			loadAdapter(arraylist);
			// The field cannot take focus until tapped; the click handler below then makes it
			// focusable in touch mode.
			ltEditText.setFocusable(false);

			ltEditText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ltEditText.setFocusableInTouchMode(true);
					// Each tap reads the current text, and an empty field does nothing, so a first
					// tap only enables editing.
					wb = ltEditText.getText().toString();
					scanType = "M";
					
					if(!wb.equalsIgnoreCase("")){
						
						// A length passes if it equals one of the lengths listed in wb_length. For
						// example, with wb_length "10,12" a 12-digit entry passes. Digits-only is
						// checked as well.
						if (!(BasicValidation.lengthValidation(wbLength, wb.length())) || !BasicValidation.digitsValidation(wb)) {
							cm.customToast("", "wrong pkg scan, please scan again...");
							return;
						}
						
						
						getFetchLoadingdata(wb);
					}

				}

			});

			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String result = "";

					dba.open();
					// Only the string "true", in any case, opens the confirmation dialog; any
					// other value reports that no waybills were added.
					result = checkconditiondb.checkUploadScanWayvill(tallyno);

					if (result.equalsIgnoreCase("true")) {
						showpopup();
					} else {
						cm.showMessage("No Add more Waybill no.");
					}
				}
			});

		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Detaches the scan listener and closes the reader, or does nothing if the service was never
	 * obtained; onDestroy calls it.
	 */
	public void closeBCR() {
		if (mBarCode == null) {
			return;
		}
		mBarCode.removeListener(mListener);
		mBarCode.close();
	}

	/**
	 * Opens the reader, then registers a listener that sends each scanned message through the same
	 * check and save path as manual entry. An exception from open or the type query is only
	 * logged, and the listener is still added afterwards.
	 */
	public void openBCR() {
		
		try {
			if (mBarCode.open()) {
				mBarCode.getBarCodeReaderType();
			}
		} catch (Exception ex) {
			Log.d(TAG, "ex: " + ex.getMessage());
		}
		
		mListener = new BarCodeManager.OnBarCodeReceivedListener() {

			@Override
			public void OnBarCodeReceived(String message) {
				try {
					// Readers reporting API version 0x14 or higher have the message handled here;
					// older ones get it handed to the focused view.
					if (mBarCode.getAPIVersion() >= 0x00000014) {
						if (message != null) {
							scanType = "S";
							// The text is shown before validation, so a rejected scan stays
							// visible; unlike manual entry, no message is shown for it.
							ltEditText.setText(message);

							if (!(BasicValidation.lengthValidation(wbLength, message.length())) || !BasicValidation.digitsValidation(message)) {
								return;
							}
							// The value is read back from the field, so what gets saved matches
							// what was displayed.
							String scanned = ltEditText.getText().toString();
							getFetchLoadingdata(scanned);
						
						} else {
							cm.playPacketMismatchSound();
							ltEditText.setText(message);
						}
					} else {
						
						// return data to OS system
						mBarCode.setBarCodeToFocusView(message);
					}
				} catch (Exception ex) {
					Log.d(TAG, "OnBarCodeReceived ex: " + ex.getMessage());
				}
			}
		};
		mBarCode.addListener(mListener);
	}

	public void onResume() {
		Log.i(TAG, "onResume()");
		
		super.onResume();
	}

	public void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
	}

	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		
		super.onDestroy();
		// The reader is released only here, not in onPause.
		closeBCR();
	}

	/**
	 * Turns buflen bytes starting at startIdx into uppercase hex, two characters per byte; values
	 * under 16 get a leading zero, so bytes 0x0A, 0xFF give "0AFF". startIdx + buflen must stay
	 * within buf.
	 */
	private String hexToString(byte[] buf, int buflen, int startIdx) {
		StringBuffer ret = new StringBuffer(buflen * 2);
		for (int i = startIdx; i < (startIdx + buflen); i++) {
			if ((buf[i] & 0xff) < 16) { 
				ret.append("0");
			}
			ret.append(Integer.toString(buf[i] & 0xff, 16).toUpperCase());
		}
		return ret.toString();
	}

	/**
	 * Parses pairs of hex characters into bytes, and an odd-length string gets one extra byte
	 * whose last character is padded with a leading zero. For "ABC" the array has 2 slots: "AB"
	 * gives 0xAB, then "C" becomes "0C" and gives 0x0C. A non-hex character makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	private byte[] stringToHex(String str) {
		byte[] src = str.getBytes();
		byte[] ret = null;
		if (str.length() % 2 == 0) {
			ret = new byte[str.length() / 2];
		} else {
			ret = new byte[(str.length() / 2) + 1];
		}

		int j = 0;
		byte[] buf = new byte[2];
		for (int i = 0; i < str.length();) {
			if (((i + 1) < src.length)) {
				buf[0] = src[i];
				buf[1] = src[i + 1];
			} else if (i < src.length) {
				buf[0] = '0';
				buf[1] = src[i];
			}
			ret[j++] = (byte) Integer.parseInt(new String(buf), 16);
			i += 2;
		}
		return ret;
	}

	/**
	 * Sends a two-byte command to the reader and reports success when the first reply byte is
	 * 0x01. A reply longer than two bytes has everything after its first byte turned into text,
	 * which is logged and passed to the focused view; on failure the second byte is logged as the
	 * error code. Exceptions are logged and give false.
	 */
	private boolean getDecoderRevision() {
		if (mBarCode == null) {
			return false;
		}
		byte[] buf = null;
		boolean bRet = false;
		try {
			buf = new byte[2];
			buf[0] = (byte) 0xA3;
			buf[1] = (byte) 0x00;
			buf = mBarCode.transreceive(buf);
			if ((buf != null) && (buf[0] == (byte) 0x01)) {
				bRet = true;
			}

			if ((buf != null) && (buf.length > 2)) {
				String sRev = new String(buf, 1, buf.length - 1);
				Log.d(TAG, "<<< Revision= " + sRev);
				mBarCode.setBarCodeToFocusView(sRev);
			}

			if (!bRet) {
				if (buf.length >= 2) {
					Log.d(TAG, "error code = "
							+ buf[1]);
				}
			} 
			Log.d(TAG, "Cmd test " + (bRet ? "OK" : "NG"));
		} catch (Exception ex) {
			Log.e(TAG, "getDecoderRevision(): " + ex.getMessage());
		}
		return bRet;
	}

	/**
	 * Sends a fixed five-byte command, with the same 0x01 success rule, and logs the whole reply
	 * in hex through hexToString; exceptions are logged and give false.
	 */
	private boolean cmdTest2() {
		if (mBarCode == null) {
			return false;
		}
		byte[] buf = null;
		boolean bRet = false;
		try {
			buf = new byte[5];
			buf[0] = (byte) 0xC6;
			buf[1] = (byte) 0x08;
			buf[2] = (byte) 0xFF;
			buf[3] = (byte) 0xEB;
			buf[4] = (byte) 0x01;
			buf = mBarCode.transreceive(buf);
			if ((buf != null) && (buf[0] == (byte) 0x01)) {
				bRet = true;
			} else {
				bRet = false;
			}
			if ((buf != null) && (buf.length > 1)) {
				Log.d(TAG, "<<< RES= " + hexToString(buf, buf.length, 0));

			}
			if (!bRet) {
				if (buf.length >= 2) {
					Log.d(TAG, "error code = "
							+ buf[1]);
				}

			}
			Log.d(TAG, "cmdTest2 " + (bRet ? "OK" : "NG"));
		} catch (Exception ex) {
			Log.e(TAG, "cmdTest2(): " + ex.getMessage());

		}
		return bRet;
	}

	// saves a scanned waybill and refreshes the list
	public void getFetchLoadingdata(String wb) {
		dba.open();
		String scntime = "";
		// current date and time
		final Calendar c = Calendar.getInstance();
		// Scan time uses a 12-hour clock with an AM/PM marker and a two-digit year.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
		scntime = df.format(c.getTime());

		result = checkconditiondb.addmoreCheckWabill(tallyno, wb);

		// An existing waybill is rejected first; only otherwise does the duplicate result from
		// above decide whether the waybill is saved.
		String isExistingWaybill=CheckconditionDb.addmoreCheckWabillIsExisting(tallyno,wb);
		if(isExistingWaybill.equalsIgnoreCase("true")){
			playPacketMismatchSound();
			displayToast("Existing Waybill.");
		}else{
		if (!result.equalsIgnoreCase("true")) {

			// The waybill is stored with wbStatus "0" and the scan time, and playSound signals
			// that it was accepted.
			dba.saveAddmorewaybill(wb, scntime, tallyno, wbStatus);
			playSound();
		} else {
			playPacketMismatchSound();
			displayToast("Duplicate Packets.");
		}}
		 // The list is reloaded whether or not anything was saved, then dba is closed and the
		 // field cleared for the next entry.
		 arraylist = checkconditiondb.getAddMoredataShow(tallyno);
		 loadAdapter(arraylist);
		dba.close();
		ltEditText.setText("");
	}

	/**
	 * Builds a non-cancelable confirmation dialog, so only its buttons can close it.
	 */
	private void showpopup() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.alert, null);

		builder.setView(dialogLayout);
		builder.setTitle("Alert!");
		builder.setCancelable(false);
		alertDialog = builder.create();
		Button ok = (Button) dialogLayout.findViewById(R.id.btok);
		Button cancel = (Button) dialogLayout.findViewById(R.id.btcancel);
		TextView weight = (TextView) dialogLayout.findViewById(R.id.textalert);
		weight.setText("Are you sure to add more waybill to this tally!");

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a network the dialog stays open and shows a message, so the user can try
				// again.
				if (CheckNetworkState.isNetworkAvailable(ctx)) {
					dba.open();
					// All queued waybills for the tally go to the workflow in one call, together
					// with mastid, provltid, tallyno and asgnur.
					addmorewaybill = checkconditiondb.getMoreWabill(tallyno);
					dlw.getAddMorePackage(mastid,addmorewaybill,provltid,tallyno,asgnur);
					alertDialog.dismiss();
				} else {
					cm.showMessage("Internet Connection Problem...");
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				alertDialog.dismiss();
			}

		});
		alertDialog.getWindow().setLayout(100, 600);
		alertDialog.show();
	}

	public void playSound() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(ctx, R.raw.censorbeep);
		player.setVolume(100, 100);
		player.start();
	}
	
	public void playPacketMismatchSound() {
		if (player != null) {
			player.release();
		}
		player = MediaPlayer.create(ctx, R.raw.success);
		player.setVolume(100, 100);
		player.start();
	}
	// Method to display all the added packages in listview
	public void loadAdapter(ArrayList<Dlbean> arraylist) {

		try {
			// A new adapter is built on each call, so the list shows exactly the rows passed in;
			// errors are printed and leave the previous adapter in place.
			AddMoreAdapter adapter = new AddMoreAdapter(ctx,
					R.layout.add_more_item_adapter, arraylist);
			listViewloadingscan.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Saves every row in arraylist2 into three local tables (add-more detail, second loading data
	 * and spinner), using the field defaults for condition, status and offload values. It then
	 * marks the tally's waybills and shows a dialog with packet counts per waybill. An exception
	 * stops the loop, is printed and skips the dialog.
	 */
	public void loadAdapter2() {
		dba.open();
		try {
			for (Dlbean2 rowItem2 : arraylist2) {  
				// The row's own provltid is used here, shadowing the field read from preferences.
				String provltid = rowItem2.getProvltid();
				String waybillno = rowItem2.getWaybillno();
				String waybillid = rowItem2.getWaybillid();
				String pktid = rowItem2.getPktid();
				String noofpkgs = rowItem2.getNoofpkgs();
				String brnm = rowItem2.getBrnm();
				String deliverygty = rowItem2.getDeliverygty();
				String deliverystatus = rowItem2.getDeliverystatus();
			
				dba.saveAddmoredetails(provltid, tallyno, waybillno, waybillid,
						pktid, brnm, noofpkgs, deliverygty, pktCondval,
						pktCondition, crdt, statusnew, addlmfst, asgnur,
						offloadCondition, offloadValue, scanPkg,
						deliverystatus, remainstatus);
				dba.saveDLoadingdataSecond(provltid, tallyno, waybillno,
						waybillid, pktid, brnm, noofpkgs, deliverygty,
						pktCondval, pktCondition, crdt, statusnew, addlmfst,
						asgnur, offloadCondition, offloadValue, scanPkg,
						deliverystatus, scanType);

				dba.saveSpinner(waybillno, waybillid, pktid, spinnerValue,
						tallyno);
			}

			updateAddwaybill(tallyno);
			dba.open();
			updateAddwaybill(tallyno);
			// arraylist2 is replaced with packet counts, so the saved rows are no longer held
			// after this.
			arraylist2 = checkconditiondb.addmoreDetailPecketCount(tallyno);
			
			showAddmoreDetails(arraylist2);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

	}

/**
 * Groups the tally's add-more detail rows by waybill and sets remainstatus "1" on each matching
 * addmorewaybill row, through a separate DLTHelper connection opened and closed for each waybill.
 * With no rows, moveToFirst fails and the first read throws; the exception is only printed. The
 * method returns "success" in every case, and the cursor is closed in finally.
 */
public String updateAddwaybill(String tallyno){
	Cursor updatecursor = null;
	try{
	int finalpktno = 0;
	String pkhno = "";
	updatecursor = dba.db
			.rawQuery(
					"select count(waybillno) as pkhno, waybillno from addmoredetail where "
			                + " tallyno=?  group by waybillno", new String[] { tallyno });
	updatecursor.moveToFirst();
	finalpktno = updatecursor.getInt(0);
		do {
			String waybillno = updatecursor.getString(updatecursor
			.getColumnIndex("waybillno"));
			pkhno = updatecursor.getString(updatecursor
					.getColumnIndex("pkhno"));
		DLTHelper dlt = new DLTHelper(ctx,"deliveryloading.db",null,1);
		SQLiteDatabase db = dlt.getWritableDatabase();
		
			ContentValues values1 = new ContentValues();
			values1.put("remainstatus", "1");
			db.update("addmorewaybill", values1, "waybillno=?",
					new String[] { waybillno });
			dlt.close();
	}while(updatecursor.moveToNext());
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		if (updatecursor != null) {
			updatecursor.close();
		}
	}
	return "success";
}
	/**
	 * Shows the packet counts in a non-cancelable dialog; Validate deletes the tally's add-more
	 * waybill and detail rows before opening GT500DeliveryLoadingActivity, so the next add-more
	 * session for the tally starts empty.
	 */
	private void showAddmoreDetails(ArrayList<Dlbean2> arraylist2) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.add_more_detail_item,
				null);

		builder.setView(dialogLayout);
		builder.setTitle("Result!");
		builder.setCancelable(false);
		alertDialog = builder.create();

		Button validate = (Button) dialogLayout.findViewById(R.id.btnValidate);
		list = (ListView) dialogLayout.findViewById(R.id.listViewAddDeatils);
		// The list field must be assigned before addloadAdapter, which binds arraylist2 to it.
		addloadAdapter();

		validate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i1 = new Intent(ctx,GT500DeliveryLoadingActivity.class);
				dba.removeAddMoareWaybill(tallyno);
				dba.removeAddMoarDetail(tallyno);
				startActivity(i1);
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setLayout(100, 600);
		alertDialog.show();
	}

	public void addloadAdapter() {

		try {
			AddmoredetailsitemAdapter adapter = new AddmoredetailsitemAdapter(
					this, R.layout.add_more_item_adapter, arraylist2);
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		Intent i2 = new Intent(ctx,GT500DeliveryLoadingActivity.class);
		startActivity(i2);
		this.finish();
	}

	/**
	 * Shows the message in a custom layout, centered and offset by 150 and 50 pixels, for the long
	 * toast duration.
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
	 * Unlike onBackPressed, this only finishes the activity and opens no other.
	 */
	public void goback(View v) {
		finish();
	}

	public void logout(View v) {
		new NavigateTo(ctx).logout();
	}
}
