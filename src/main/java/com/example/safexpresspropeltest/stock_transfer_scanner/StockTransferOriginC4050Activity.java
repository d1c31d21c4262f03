/*
 * Runs the origin side of a stock transfer scan: it fetches the user's branch as the destination,
 * lets the user pick the other branch from a spinner, and records scanned package barcodes through
 * a local database. onCreate reads login values from the default SharedPreferences, then
 * callToBranchApi fetches the user's details and chains to callFromBranchApi, whose reply fills
 * the spinner and may restore an earlier selection. A hardware key press starts the reader, whose
 * callback passes each code to validateBarcode; unknown waybills are checked remotely first, then
 * waybillValidation stores the package and loadAdapter redraws the list and total. Each database
 * use opens and closes stOprs around it, and the spinner stays locked while scanned rows exist.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;
import java.util.List;

public class StockTransferOriginC4050Activity  extends Activity
{

	private ListView list;
	private TextView tvName,tvBranch,listCount,tvTo,tvIdentify;
	private CommonMethods cm;
	private Button btnext,btnRemove;
	private AlertDialog b,dig;
	private String userName,pktCondition,recvdBy;
	private HeaderNavigation headerNavigation;
	private EditText edtBarCode;
	private String barCode;
	private String fromBranchId,fromBranchName;
	private Spinner spin;


	private Context ctx;
	private StDao dbo=null;
	private StockTransferOprs stOprs;
	private StockTransferCommon stc;

	private ArrayList<String> barcodeList=new ArrayList<String>();
	/**
	 * Scanned rows for stType, replaced with a fresh list from the database on every reload rather
	 * than updated in place.
	 */
	private ArrayList<StockAdapterBean> listarry=new ArrayList<StockAdapterBean>();
	private ArrayList<Count_Pkt_waybillBean> listpkt=new ArrayList<Count_Pkt_waybillBean>();
	/**
	 * Branch choices for the spinner; null until the branch list reply arrives, then given a
	 * placeholder at index 0 so spinner positions equal list indices.
	 */
	private List<ToBrPojo> toBrList=null;

	private String wbLength="",pkgsLength="";
	private String loginBranch="";
	private String userId="";
	/**
	 * Fixed condition value passed with every scan to validateScannedPkgs, together with
	 * pktCondition "Select" and recvdBy "null" set in onCreate.
	 */
	private String pktCondval="0";
	private String toBranchName,toBranchId;
	private String formattedDate="";
	private String stockMode="";
	private String se="";
	boolean isSelected=false;
	private String stType="";
	private String waybill="";

	private SharedPreferences sp=null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_transfer_activity);


		try{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			ctx=this;
			pktCondition="Select";
			recvdBy="null";

			headerNavigation=new HeaderNavigation(ctx);
			stOprs=new StockTransferOprs(ctx);
			stc=new StockTransferCommon(ctx);

			sp= PreferenceManager.
					getDefaultSharedPreferences(this);
			loginBranch=sp.getString("branch","");
			userId=sp.getString("userid","");
			// Stock transfer type that scopes every count, list and validation call made through
			// stOprs and stc.
			stType=sp.getString("sttype","");


			tvName=(TextView)findViewById(R.id.name);
			tvBranch=(TextView)findViewById(R.id.branch);
			listCount=(TextView)findViewById(R.id.listcount);
			spin=(Spinner)findViewById(R.id.spinnertobranck);
			edtBarCode=(EditText)findViewById(R.id.editscan);
			// When manual keying is blocked the field only displays the last scanned code, so
			// input comes from the reader alone.
			if (ManualKeyingBlock.isManualKeyBlock())
				edtBarCode.setEnabled(false);
			else
				edtBarCode.setEnabled(true);


			list=(ListView)findViewById(R.id.list);


			btnext=(Button)findViewById(R.id.btnext);
			tvTo=(TextView)findViewById(R.id.tvTo);
			tvTo.setText("From");

			tvIdentify=(TextView)findViewById(R.id.tvIdentify);
			listCount.setText("Scan Total:");

			cm=new CommonMethods(this);
			wbLength=cm.getSpData("wb_length");
			pkgsLength=cm.getSpData("pkgs_length");
			dbo=new StDao(this);
		}catch (Exception e){

			e.printStackTrace();
			// Returning here leaves the reader, the branch requests and both button listeners
			// unset.
			return;
		}

		try{
			// If this throws, mReader stays null, so onResume, onPause and the key handlers all
			// skip the reader.
			mReader = Barcode2DWithSoft.getInstance();
		}catch(Exception e){
			return;
		}

		try{
			// Without a network the branch request chain never starts, so the spinner gets no
			// entries.
			if(CheckNetworkState.isNetworkAvailable(this)){
				callToBranchApi(userId);
			}
			else {
				cm.showMessage("Internet Connection Problem...");
			}
		}catch(Exception e){

			try{
				cm.showMessage(e.toString());
			}catch (Exception e1){
				e1.printStackTrace();
				return;
			}
		}




		try {
			btnext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Store the selected branches and open the receiver screen
					Intent i = new Intent(StockTransferOriginC4050Activity.this, RecievedBy_Acitivity.class);

					// commit writes synchronously, so the chosen branch names are stored before
					// the next screen starts.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("frbranch1", fromBranchName);
					editor.putString("tobranch1", toBranchName);
					editor.commit();

					startActivity(i);
				}
			});

			btnRemove = (Button) findViewById(R.id.btnDelete);
			btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Reads the database rather than the in-memory list, so the confirmation
					// appears only when scanned rows exist for stType.
					stOprs.openDb();
					listarry.clear();
					listarry = stOprs.getStockTransferScannedList(stType);
					stOprs.closeDb();

					if (listarry.size() > 0)
						showDeleteConfirmation();
				}
			});
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}





	@Override
	protected void onPause() {

		super.onPause();

		// The reader is released on each pause and reopened by InitTask in onResume, so it is not
		// held while the screen is hidden.
		if (mReader != null) {
			mReader.close();

		}

	}

	@Override
	protected void onResume() {

		super.onResume();

		if (mReader != null)
			new InitTask().execute();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero starts one scan per press even while the key is held; onKeyUp
		// stops it when the same key is released.
		if(keyCode==139&&event.getRepeatCount()==0 && mReader != null){

			mReader.scan();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (keyCode == 139 && mReader != null) {

			mReader.stopScan();

		}
		return super.onKeyUp(keyCode, event);
	}

	public Barcode2DWithSoft mReader;

	public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {

		@Override
		public void onScanComplete(int i, int length, byte[] bytes) {

			if (bytes!= null) {

				// Only the first length bytes are decoded, using the platform default charset.
				barCode=new String(bytes,0,length);
				validateBarcode(barCode);
			}
			else{
				// A null buffer counts as a failed read and gets the mismatch sound with no
				// message.
				cm.playPacketMismatchSound();
			}

		}
	};

	/**
	 * Opens the reader off the main thread behind a spinner dialog that outside touches don't
	 * close; onPostExecute then registers mScanCallback even when opening failed.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;
			if(mReader!=null){
				result = mReader.open(StockTransferOriginC4050Activity.this);
				if(result){

					// These parameters are set only after a successful open.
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

			if (!result) {
				Toast.makeText(StockTransferOriginC4050Activity.this, "init fail",
						Toast.LENGTH_SHORT).show();

			}

			if (mReader != null)
				mReader.setScanCallback(mScanCallback);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mypDialog = new ProgressDialog(StockTransferOriginC4050Activity.this);
			mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mypDialog.setMessage("init...");
			mypDialog.setCanceledOnTouchOutside(false);
			// show it
			mypDialog.show();

		}

	}



	/**
	 * Entry point for every scan. The code must be all digits, and its length must equal one of
	 * the lengths listed in pkgsLength. For example, a 14-digit code passes when "14" is listed.
	 */
	public void validateBarcode(String bCode) {

		if((cm.isDigits(bCode))){
			if(BasicValidation.lengthValidation(pkgsLength, bCode.length())){

				edtBarCode.setText(bCode);
				// The waybill field must be set before callWaybillValidationApi, which reads the
				// field rather than taking the waybill as an argument.
				waybill = cm.getWaybillFromBarcode(bCode);

				stOprs.openDb();

				// A waybill not yet in the database goes through
				// callWaybillValidationAndPkgsDownload first and reaches waybillValidation only on
				// a success reply; a known waybill goes straight to local validation.
				if (!stOprs.isWaybillSavedAlready(waybill))
					callWaybillValidationApi(bCode);
				else
					waybillValidation(bCode);

				stOprs.closeDb();

			}
			else{
				cm.showToast(AppMessages.WAYBILLMISMATCH);
				cm.playPacketMismatchSound();
			}
		}
		else{
			cm.showToast(AppMessages.WAYBILLMISMATCH);
			cm.playPacketMismatchSound();
		}

	}




	public void showDeleteConfirmation(){

		try{

			android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setMessage("Your all scanned data will be remove. \n\n"
					+"Sure to remove data ?");
			builder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {


					// Deletes the stored scans, reloads so the list and total reflect the
					// database, and unlocks the spinner so a different branch can be chosen.
					stOprs.openDb();
					stOprs.deleteStockTransferData();
					stOprs.closeDb();

					loadAdapter();
					spin.setEnabled(true);

				}
			});
			builder.setNegativeButton("No",new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {

					dig.dismiss();
				}
			});
			dig=builder.create();
			dig.show();

		}
		catch(Exception e){
			e.printStackTrace();
		}
    }


	/**
	 * Repeats the digit and length checks of validateBarcode because it is also reached from the
	 * remote validation callback. For example, a code passing both checks whose result is
	 * "success" is stored, so the list reloads, the success sound plays and the code is shown; any
	 * other result text is shown as the error.
	 */
	public void waybillValidation(String barCode) {

		if ((cm.isDigits(barCode))) {
			if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {

				String waybill = cm.getWaybillFromBarcode(barCode);

				// Fixed values for this screen, passed unchanged into the package validation.
				stockMode = "R";
				se = "NA";

				String res = stc.validateScannedPkgs(barCode, toBranchId, fromBranchId, stType, pktCondval,
						pktCondition, userId, toBranchName, recvdBy, fromBranchName,
						stockMode, se, waybill);


				if (res.equalsIgnoreCase("success")) {
					loadAdapter();
					cm.playSound();
					cm.showStockTransferMwlc(barCode);
				}
				else {
					cm.showToast(res);
					cm.playPacketMismatchSound();
				}


			}
			else {
				cm.playPacketMismatchSound();
				cm.showToast("Wrong package scanned, please scan again.");
			}
		}
		else {
			cm.showToast("wrong barcode scanned, please scann again...");
			cm.playPacketMismatchSound();
		}
	}


	public void callWaybillValidationApi(final String barCode) {

		// Uses a separate StockTransferCommon instance; an empty reply shows the no-response
		// message, other non-success text is shown as is, and both play the mismatch sound.
		new StockTransferCommon(ctx).callWaybillValidationAndPkgsDownload(toBranchId, fromBranchId, waybill, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {

				if (result.equalsIgnoreCase("success"))
					waybillValidation(barCode);

				else {

					if (result.equalsIgnoreCase(""))
						cm.showToast(AppMessages.NORESPONSE);
					else
						cm.showToast(result);

					cm.playPacketMismatchSound();
				}
			}
		});

	}


	/**
	 * Sends userId through callFromBranchApiST and parses the reply with Gson; on success the
	 * entry supplies userName, toBranchId and toBranchName, and toBranchId then starts
	 * callFromBranchApi, so the branch list is requested only after the destination is known.
	 */
	public void callToBranchApi(String userId)
	{

		stc.callFromBranchApiST(userId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {

				Gson gson=new Gson();
				FromBrRes fromBrResp=gson.fromJson(result,FromBrRes.class);
				if(FromBrRes.isUsable(fromBrResp))
				{
					if(fromBrResp.getReseult().equalsIgnoreCase("success"))
					{
						// Only the first output entry is read.
						userName=fromBrResp.getOutput().get(0).getName();
						toBranchId=fromBrResp.getOutput().get(0).getMasterid();
						toBranchName=fromBrResp.getOutput().get(0).getBranchname();
						tvName.setText("Name: " + userName);
						tvBranch.setText("To Branch: " + toBranchName);

						callFromBranchApi(toBranchId);
					}
					else
					{
						cm.showToast(fromBrResp.getMessage()+" "+fromBrResp.getError());
					}

				}
				else{
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});


	}


	/**
	 * Requests the branch list for masterId through callToBranchApiST; a null reply or missing
	 * result field shows the network message, and a non-success result shows the server's message
	 * and error.
	 */
	public void callFromBranchApi(String masterId)
	{
		stc.callToBranchApiST(masterId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				Gson gson= new Gson();
				ToBrRes toBrResp=gson.fromJson(result,ToBrRes.class);
				if(toBrResp!=null && toBrResp.getReseult()!=null)
				{
					if(toBrResp.getReseult().equalsIgnoreCase("success"))
						parseToBrData(toBrResp);
					else
						cm.showToast(toBrResp.getMessage()+" "+toBrResp.getError());
				}
				else
				{
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});
	}


	/**
	 * Fills the spinner and list, then resumes an earlier session: when a saved position above
	 * zero exists and scanned rows remain, that position is selected and applied. For example, a
	 * saved "3" with five stored rows selects entry 3 and sets the source branch from toBrList
	 * entry 3; with no rows the placeholder stays selected.
	 */
	public void parseToBrData(ToBrRes toBrRes)
	{
		toBrList=toBrRes.getOutput();
		createBranchSpinner();
		loadAdapter();


		stOprs.openDb();
		listarry.clear();
		listarry = stOprs.getStockTransferScannedList(stType);
		stOprs.closeDb();

		if (isBranchSelected() && listarry.size() > 0) {
			// isBranchSelected has already parsed this key as a number above zero, so this parse
			// succeeds.
			int selectedPos = Integer.parseInt(sp.getString("tobrspinkey", "0"));
			spin.setSelection(selectedPos);
			branchManagement(selectedPos);
		}
	}

	/**
	 * Inserts a placeholder with ids "0" at index 0 of the reply's list, so the spinner's first
	 * row is the prompt and each real branch sits at its list index.
	 */
	public void createBranchSpinner(){
		ToBrPojo toBrPojo=new ToBrPojo();
		toBrPojo.setBookmastid("0");
		toBrPojo.setHubmastid("0");
		toBrPojo.setNm("SELECT YOUR BRANCH");
		toBrList.add(0,toBrPojo);

		ToBrAdapter adapter=new ToBrAdapter(ctx,R.layout.spinner_row,toBrList);
		spin.setAdapter(adapter);
		spin.setSelected(false);
		spin.setSelection(0, true);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {

				// Position 0 is the placeholder and is ignored, so neither the saved key nor the
				// branch changes.
				if (pos != 0) {

					SharedPreferences.Editor edit=sp.edit();
					edit.putString("tobrspinkey",pos+"");
					edit.commit();
					branchManagement(pos);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}


	/**
	 * Returns false for a missing key, "0", a negative number or a non-numeric value, the last
	 * because parseInt throws and the exception is caught.
	 */
	public boolean isBranchSelected()
	{
		boolean isBranchSelected=false;
		try{
			int selectedBranch=Integer.parseInt(sp.getString("tobrspinkey","0"));
			if(selectedBranch>0)
				isBranchSelected=true;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return isBranchSelected;
	}


	public void branchManagement(int spinPos)
	{
		try{
			ToBrPojo toBrPojo=toBrList.get(spinPos);

			String fhubmastid=toBrList.get(spinPos).getHubmastid();

			// The source branch id comes from the entry's hub id, not its booking id.
			fromBranchId=toBrPojo.getHubmastid();
			fromBranchName=toBrPojo.getNm();

			stOprs.openDb();
			int totalCount=stOprs.getTotalStockTransferScannedCount(stType);
			stOprs.closeDb();

			// Locking the spinner once scans exist keeps all stored packages under one branch
			// pair; the delete action unlocks it.
			if(totalCount>0)
				spin.setEnabled(false);
			else
				spin.setEnabled(true);

			SharedPreferences prefs= PreferenceManager.
					getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor edit=prefs.edit();
			// Stores both branch pairs in the default preferences; toBranchId and toBranchName
			// come from callToBranchApi and are null if that reply has not arrived.
			edit.putString("frombrid",fromBranchId);
			edit.putString("frombrname",fromBranchName);
			edit.putString("tobrid",toBranchId);
			edit.putString("tobrname",toBranchName);
			edit.commit();
		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Reads the total and the rows for stType in one open database session and replaces the list
	 * adapter each time.
	 */
	public void loadAdapter(){

		try{

			listarry.clear();
			stOprs.openDb();
			int countPkt=stOprs.getTotalStockTransferScannedCount(stType);
			listCount.setText("Scan Total: "+ countPkt);
			listarry=stOprs.getStockTransferScannedList(stType);
			stOprs.closeDb();
			StockAdapter adapter=new StockAdapter(this, R.layout.barcodedetails, listarry,stType);
			list.setAdapter(adapter);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		super.onActivityResult(requestCode, resultCode, data);


		SharedPreferences sp= PreferenceManager.
				getDefaultSharedPreferences(this);
		int position=sp.getInt("id", 0);
		String packID=listarry.get(position).getPackid();

		Bitmap photo=data.getExtras().getParcelable("data");
	}



	public void logout(View v) {
		new NavigateTo(ctx).logout();
	}

	public void goback(View view) {

		finish();
	}

}
