/*
 * Lets the user add extra waybills to the current tally, then copy their packages into the
 * delivery loading tables. A waybill typed into the entry field is checked for allowed length and
 * digits. It is rejected if it is already stored for the tally or if CheckconditionDb flags it;
 * otherwise DLTDba saves it, and the list reloads. Submit confirms that pending waybills exist,
 * asks for confirmation and, with a network, passes them to DeliveryLoadingWorkflow with tally,
 * master and user values from shared preferences. loadAdapter2 writes the rows in arraylist2 to
 * the add-more, second loading and spinner tables, then shows a result dialog whose Validate
 * button clears the add-more tables and opens ScanDeliveryLoadingC4050New.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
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

public class TC25AddMoreActivity extends Activity
{

	ListView listViewloadingscan,list;
	public Barcode2DWithSoft mReader;
	DLTDba dba;
	TextView time_date, textViewnum,textViewveh,textViewtally;
	Button submit;
	SharedPreferences sp1;
	EditText ltEditText;
	
	private String wbLength = "";
	private String pkgsLength = "";
	
	ImageView home, logout, homeImage;
	
	ProgressDialog mProgressDialog;
	
	String provltid = "";
	/**
	 * statusnew and addlmfst are stored with every package that loadAdapter2 saves.
	 */
	String dmgcentr="N";String statusnew="New";String addlmfst="N";String response="";String status="";
	String waybill ="";String tallyno ="";String asgnur ="";String crdt ="";String mastid ="",data = "";
	/**
	 * These defaults are the same "Select"/"0" pair that ScanDeliveryloadingAdapter treats as no
	 * condition chosen.
	 */
	String pktCondval="0", pktCondition="Select", offloadCondition="Select";
	String offloadValue = "0"; String scanPkg = null;
	/**
	 * spinnerValue goes to saveSpinner, remainstatus to the add-more detail row, and wbStatus to
	 * every waybill saved by getFetchLoadingdata.
	 */
	String spinnerValue = "N";String remainstatus="1";String  wbStatus ="0";
	String wb="";String result=""; String addmorewaybill="";
	String barCode = "";
	String scanType = null;
	CommonMethods cm;
	private MediaPlayer player = null;
	
	private Context ctx=null;
	private ProgressDialog pd=null;
	private DeliveryLoadingWorkflow dlw=null;
	
	AlertDialog alertDialog;
	

	ArrayList<Dlbean> arraylist = new ArrayList<Dlbean>();
	ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();
	CheckconditionDb checkconditiondb ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addmorepackage);

		try {
			this.ctx=this;
			dba = new DLTDba(this);
			this.cm=new CommonMethods(this);
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			
			this.dlw=new DeliveryLoadingWorkflow(this);
			
			homeImage = (ImageView) findViewById(R.id.homeImage);
			home = (ImageView) findViewById(R.id.home);
			logout = (ImageView) findViewById(R.id.logout);
			
			ltEditText = (EditText) findViewById(R.id.amltEditText);
			submit = (Button) findViewById(R.id.submit);
			sp1= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			// Missing preference keys become empty strings; tallyno keys nearly every query and
			// save in this screen.
			tallyno = sp1.getString("tallyno", "");
			mastid = sp1.getString("mastid", "");
			asgnur=sp1.getString("asgnur", "");
			crdt=sp1.getString("crdt", "");
			provltid =sp1.getString("provltid","");
			listViewloadingscan = (ListView) findViewById(R.id.amlistViewloadingscan);
			loadAdapter();
			// The field starts unfocusable. Each click makes it focusable in touch mode and also
			// processes any text already in it.
			ltEditText.setFocusable(false);
			ltEditText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ltEditText.setFocusableInTouchMode(true);
					wb = ltEditText.getText().toString();
					// scanType is later stored with each package row that loadAdapter2 writes to
					// the second loading table.
					scanType = "M";
					if (!wb.equalsIgnoreCase("")) {
						// A waybill passes only if its length equals one of the lengths listed in
						// wb_length and it is all digits. For example, with "10,12" a 10-digit or
						// 12-digit number is accepted.
						if (BasicValidation.lengthValidation(wbLength, wb.length()) && BasicValidation.digitsValidation(wb)) {
							getFetchLoadingdata(wb);
						} else
							cm.customToast("", "wrong pkg scan, please scan again...");
					}
				}
			});
			
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			// As with the other CheckconditionDb calls in this class, dba is opened before the
			// static query runs.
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
		}
		catch (Exception e) {
			// Any exception during setup is only printed, so the listeners after the failing step
			// are never attached.
			e.printStackTrace();
		}
	}
	
	



	public void getFetchLoadingdata(String wb) {
		dba.open();
		Calendar calandar = Calendar.getInstance();
		// The time uses a 12-hour clock with an AM/PM marker and a two-digit year.
		SimpleDateFormat sdf1 = new SimpleDateFormat(
				"MM/dd/yy hh:mm:ss aa");
		String currenttime = sdf1.format(calandar.getTime());
		result=CheckconditionDb.addmoreCheckWabill(tallyno, wb);

		// The existing check is applied first, so a waybill that is both stored and flagged
		// reports Existing Waybill. result is consulted only when the waybill is not already
		// stored.
		if(!CheckconditionDb.addmoreCheckWabillIsExisting(tallyno, wb).equalsIgnoreCase("true"))
		{
			if (!result.equalsIgnoreCase("true")) 
			{
				dba.saveAddmorewaybill(wb, currenttime, tallyno, wbStatus);
				playSound();
			}
			else
			{
				playPacketMismatchSound();
				displayToast("Duplicate Packets.");
			}
		}else
		{
			playPacketMismatchSound();
			displayToast("Existing Waybill.");
		}
		// The list reloads and the field clears in every branch, so a rejected waybill has to be
		// entered again.
		loadAdapter();
	ltEditText.setText("");
	}

private void showpopup() {
	android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

	try {

		LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.alert, null);
		alertBuilder.setView(dialogLayout);
		alertBuilder.setTitle("Alert!");
		alertBuilder.setCancelable(false);
		alertDialog =alertBuilder.create();

		Button ok = (Button) dialogLayout.findViewById(R.id.btok);
		Button nook = (Button) dialogLayout.findViewById(R.id.btcancel);
		TextView alertTextView = (TextView) dialogLayout.findViewById(R.id.textalert);

		alertTextView.setText("Are you sure upload record!");
		
		ok.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
			
				// Without a network the dialog stays open and shows a message; it is dismissed
				// only after the hand-off.
				if(CheckNetworkState.isNetworkAvailable(ctx))
				{


					dba.open();
					// All pending add-more waybills for the tally are fetched as one string and
					// sent in a single getAddMorePackage call.
					addmorewaybill=CheckconditionDb.getMoreWabill(tallyno);
					dlw.getAddMorePackage(mastid, addmorewaybill, provltid, tallyno, asgnur);
					alertDialog.dismiss();
				}
				else
				{
					cm.showMessage("Internet Connection Problem...");
				}
				
			}
		});

		nook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				
				alertDialog.dismiss();
			}
		});
		alertDialog.getWindow().setLayout(100, 600);
		alertDialog.show();

	} catch (Exception e) {
		cm.showToast(e.toString());
	}
}


	
	public void playSound() {
		// The previous player is released first, so at most one MediaPlayer is held.
		// getFetchLoadingdata calls playSound after a save and playPacketMismatchSound after a
		// rejection.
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


	public void loadAdapter() {
		AddMoreAdapter adapter = null;
		try {
			dba.open();
			// Each call builds a new adapter from what CheckconditionDb returns for the tally,
			// instead of updating the old one.
			this.arraylist = CheckconditionDb.getAddMoredataShow(tallyno);
			dba.close();
			adapter = new AddMoreAdapter(ctx, R.layout.add_more_item_adapter,
					this.arraylist);
			listViewloadingscan.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Works on the rows already held in arraylist2. Each row is written to three tables with the
	 * condition and status defaults from the fields.
	 */
	public void loadAdapter2() {
		
		
		dba.open();
		
		
		
		try {
			for(Dlbean2 listarry2: arraylist2)
			{
				String provltid=listarry2.getProvltid();
				String waybillno=listarry2.getWaybillno();
				String waybillid=listarry2.getWaybillid();
				String packageid=listarry2.getPktid();
				String noofpkgs=listarry2.getNoofpkgs();
				String brcd=listarry2.getBrnm();
				String deliverygty=listarry2.getDeliverygty();
				String deliverystatus=listarry2.getDeliverystatus();
				// The string returned by saveAddmoredetails is used only in the per-row toast.
				String addcommDt=dba.saveAddmoredetails(provltid, tallyno, waybillno, waybillid, packageid, brcd, noofpkgs, deliverygty,  pktCondval, 
						pktCondition, crdt, statusnew, addlmfst, asgnur, offloadCondition, offloadValue, scanPkg,deliverystatus,remainstatus);
				
				// The second loading row gets the same values, but with scanType where the detail
				// row has remainstatus.
				dba.saveDLoadingdataSecond(provltid, tallyno, waybillno, waybillid, packageid, brcd, noofpkgs, deliverygty,  pktCondval, 
						pktCondition, crdt, statusnew, addlmfst, asgnur, offloadCondition, offloadValue, scanPkg,deliverystatus,scanType);
				

				dba.saveSpinner(waybillno, waybillid, packageid, spinnerValue, tallyno);
				

				Toast. makeText(ctx, "Add more Details:::"+addcommDt, Toast.LENGTH_LONG).show();
				
			}
			// The update runs once before and once after dba is reopened; the second run writes
			// remainstatus 1 again.
			updateAddwaybill(tallyno);
			
			dba.open();
			updateAddwaybill(tallyno);
			
				// arraylist2 is replaced by the rows that addmoreDetailPecketCount returns for the
				// tally.
				this.arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);	
				
				
				showAddmoreDetails(arraylist2);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	// Marks every waybill that has added details for this tally as remaining
	public String updateAddwaybill(String tallyno)
	{
		// The method returns "success" in every case, including when the query throws and the
		// exception is caught.
		String result="success";
		try {

			String countStr = "select count(waybillno) as pkhno, waybillno "
					+ " from addmoredetail" 
					+ " where  tallyno=? "
					+ " group by waybillno";
			
			// This uses the static database handle on DLTDba, so dba must be open before the call,
			// as loadAdapter2 ensures.
			Cursor cursor = DLTDba.db.rawQuery(countStr, new String[]{tallyno});

			// On an empty result getInt(0) throws, the catch prints the error, and no row is
			// updated.
			cursor.moveToFirst();
			cursor.getInt(0);
			do 
			{
				String waybillno = cursor.getString(cursor.getColumnIndex("waybillno"));

				cursor.getString(cursor.getColumnIndex("pkhno"));

				
				// A new helper and writable database are opened for each waybill. The update
				// filters on waybillno alone, so matching rows of any tally are set to 1.
				DLTHelper dltHelper = new DLTHelper(ctx, "deliveryloading.db", null, 5);
				SQLiteDatabase db = dltHelper.getWritableDatabase();
				ContentValues values = new ContentValues();       
				values.put("remainstatus", "1");
				db.update("addmorewaybill", values, "waybillno=?", new String[]{waybillno});
				
			} while (cursor.moveToNext());

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	private void showAddmoreDetails(ArrayList<Dlbean2> listarry2) {
		
		android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	    LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
	    View dialogLayout = inflater.inflate(R.layout.add_more_detail_item, null);
	    alertBuilder.setView(dialogLayout);
	    alertBuilder.setTitle("Result!");
	    alertBuilder.setCancelable(false);
	    alertDialog =alertBuilder.create();

		Button btnValidate = (Button) dialogLayout.findViewById(R.id.btnValidate);
		// The list field must point at the dialog's list view before addloadAdapter runs, since
		// that method sets its adapter.
		list=(ListView) dialogLayout.findViewById(R.id.listViewAddDeatils);
		// addloadAdapter queries again for the tally rather than showing the listarry2 argument.
		addloadAdapter(tallyno);

		btnValidate.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(ctx,ScanDeliveryLoadingC4050New.class);
				
				// Both add-more tables are cleared for the tally before the next screen starts, so
				// those waybills no longer appear on this screen.
				dba.removeAddMoareWaybill(tallyno);
				dba.removeAddMoarDetail(tallyno);
				startActivity(intent);
				alertDialog.dismiss();
			}
		});

		alertDialog.getWindow().setLayout(100, 600);
		alertDialog.show();
	}
	
	
	
	
	public AddmoredetailsitemAdapter addloadAdapter(String tallyno) {
		AddmoredetailsitemAdapter adapter = null;
		try {
			
			// The old list object is emptied before the field is pointed at the freshly queried
			// rows.
			arraylist2.clear();
			arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
		
			adapter = new AddmoredetailsitemAdapter(this, R.layout.add_more_item_adapter,
					this.arraylist2);
			list.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adapter;
	}
	public void displayToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.my_custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView text = (TextView) layout.findViewById(R.id.textToShow);
		text.setText(message);
		Toast toast = new Toast(getApplicationContext());
		// The toast is centred, then offset 150 pixels horizontally and 50 pixels vertically.
		toast.setGravity(Gravity.CENTER, 150, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
	public void goback(View v){
		
		this.finish();
		this.recreate();
	}
	public void logout(View v){
		// Logout is handled entirely by NavigateTo.
		NavigateTo nav = new NavigateTo(ctx);
		nav.logout();
	}
}
