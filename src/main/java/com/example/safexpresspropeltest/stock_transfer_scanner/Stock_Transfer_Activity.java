/*
 * Runs a stock-transfer scanning screen. On create it reads the login branch, user id and transfer
 * type from default shared preferences, then chains two network calls: the first gets the user's
 * name and from-branch, the second gets the to-branch list that fills the spinner. Barcodes come
 * from the hardware scanner callback or from tapping the edit field, and both go through
 * waybillValidation. That method validates against the local database when the waybill is already
 * stored, or else asks the server to validate and download packages and then retries. The chosen
 * spinner index is kept under "frombrspinkey" so that a later visit with scanned packages restores
 * and locks the same branch.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;
import com.zebra.adc.decoder.Barcode2DWithSoft;

import java.util.ArrayList;
import java.util.List;

public class Stock_Transfer_Activity extends Activity {
	private TextView tvName,tvBranch,tvTo, tvIdentify, listCount;
	private EditText edtBarCode ;
	/**
	 * barCode holds the last hardware scan. The branch ids and names are filled by the network
	 * callbacks and branchManagement, and toBranchId stays null until a branch is chosen.
	 */
	private String barCode ,fromBranchName,fromBranchId,toBranchId,toBranchName,userName ;
	private ListView list ;
	private Button btnext;
	/**
	 * These fixed values are passed into every local package validation; recvdBy is the literal
	 * text "null", not a null reference.
	 */
	private String userId = "",pktCondval="0",pktCondition="Select",waybill = "",recvdBy = "null",loginBranch ="";
	/**
	 * Replaced by a fresh list from the database on each load; onActivityResult indexes into
	 * whatever list is current.
	 */
	private ArrayList<StockAdapterBean> listarry = new ArrayList<StockAdapterBean>() ;
	private Context ctx ;
	private AlertDialog alertDialog  ;
	private Spinner spin ;
	private CommonMethods cm ;
	public Barcode2DWithSoft mReader;
	private StockTransferOprs stOprs ;
	private StockTransferCommon stc ;
	boolean isSelected = false ;
	private String stType = "" ;
	private List<ToBrPojo> toBrList = null ;
	/**
	 * Comma-separated allowed lengths read from CommonMethods settings; pkgsLength is the one
	 * checked on every scan.
	 */
	private String wbLength = "", pkgsLength = "" ;
	private SharedPreferences sp = null;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_transfer_activity);
		// If any setup step throws, onCreate returns early, before the scanner, the network chain
		// and the listeners are set up.
		try {
			ctx = this;
			stOprs = new StockTransferOprs(ctx) ;
			stc = new StockTransferCommon(ctx) ;
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			loginBranch = sp.getString("branch", "") ;
			userId = sp.getString("userid", "") ;
			stType = sp.getString("sttype", "") ;

			tvName = (TextView) findViewById(R.id.name);
			tvBranch = (TextView) findViewById(R.id.branch);
			listCount = (TextView) findViewById(R.id.listcount);
			spin = (Spinner) findViewById(R.id.spinnertobranck);
			edtBarCode = (EditText) findViewById(R.id.editscan);
			list = (ListView) findViewById(R.id.list);
			btnext = (Button) findViewById(R.id.btnext);
			tvTo = (TextView) findViewById(R.id.tvTo);
			tvIdentify = (TextView) findViewById(R.id.tvIdentify);
			tvIdentify.setText("1");
			listCount.setText("Scan Total:");

			cm = new CommonMethods(this) ;
			wbLength = cm.getSpData("wb_length") ;
			pkgsLength = cm.getSpData("pkgs_length") ;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		try {
			// mReader stays null if getInstance throws; every later use of it checks for null
			// first.
			mReader = Barcode2DWithSoft.getInstance();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			// The branch lookup chain starts only with a connection. Otherwise the spinner stays
			// empty and toBranchId stays null.
			if (CheckNetworkState.isNetworkAvailable(this)) {
				callToBranchApi(userId);
			} else {
				cm.showMessage("Internet Connection Problem...");
			}
		}catch(Exception e){
			try {
				cm.showMessage(e.toString());
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}


		try {
			// The field starts unfocusable. A tap enables touch focus and, when text is present,
			// validates it and clears the field.
			edtBarCode.setFocusable(false);
			edtBarCode.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					edtBarCode.setFocusableInTouchMode(true);
					if (! edtBarCode.getText().toString().equalsIgnoreCase("")) {
						String barcode = edtBarCode.getText().toString();
						waybillValidation(barcode);
						edtBarCode.setText("");
					}
				}
			});
			// Next opens RecievedBy_Acitivity without extras or a result request.
			btnext.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Stock_Transfer_Activity.this, RecievedBy_Acitivity.class);
					startActivity(intent);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * First step of the chain. It calls callFromBranchApiST and, on success, takes the user name
	 * and from-branch from the first output entry, then passes that branch's master id to
	 * callFromBranchApi.
	 */
	public void callToBranchApi(String userId){
		stc.callFromBranchApiST(userId, new DataCallbackVolley(){
			@Override
			public void onSuccess(String response){
				Gson gson = new Gson();
				FromBrRes fromBrRes = gson.fromJson(response,FromBrRes.class);

				// isUsable guards against a null or incomplete response, and only then is the
				// result compared case-insensitively with "success".
				if(FromBrRes.isUsable(fromBrRes)) {
					if (fromBrRes.getReseult().equalsIgnoreCase("success")) {
						userName = fromBrRes.getOutput().get(0).getName();
						fromBranchId = fromBrRes.getOutput().get(0).getMasterid();
						fromBranchName = fromBrRes.getOutput().get(0).getBranchname();
						tvName.setText("Name: " + userName);
						tvBranch.setText("From Branch: " + fromBranchName);
						callFromBranchApi(fromBranchId);
					} else {
						cm.showToast(fromBrRes.getMessage() + " " + fromBrRes.getError());
					}
				}else{
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});

	}

	/**
	 * Second step: fetches the to-branch list for the given master id. A null response or result
	 * shows the network toast, and any other result shows the message and error joined by a space.
	 */
	public void callFromBranchApi(String masterId){
		stc.callToBranchApiST(masterId, new DataCallbackVolley(){
			@Override
			public void onSuccess(String response){
				Gson gson = new Gson();
				ToBrRes toBrRes = gson.fromJson(response,ToBrRes.class);

				if(toBrRes != null && toBrRes.getReseult() != null) {
					if (toBrRes.getReseult().equalsIgnoreCase("success")) {
						parseToBrData(toBrRes);
					} else {
						cm.showToast(toBrRes.getMessage() + " " + toBrRes.getError());
					}
				}else{
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});

	}


	
	/**
	 * The spinner must be built before the selection is restored, because setSelection and
	 * branchManagement index into toBrList with the placeholder at 0.
	 */
	public void parseToBrData(ToBrRes toBrRes){
		toBrList = toBrRes.getOutput() ;
		//Set list in to branch spinner.
		createBranchSpinner();
		//Load already scanned packages
		loadAdapter();
		//Condition to set spinner on basis of scanned list
		stOprs.openDb();
		// loadAdapter has just filled the list; this reread serves only the size check below.
		listarry.clear() ;
		listarry =  stOprs.getStockTransferScannedList(stType)  ;
		stOprs.closeDb();
		// The earlier branch choice is restored only when one was stored and this transfer type
		// already has scanned packages. The index is read from "frombrspinkey" and defaults to 0.
		if(isBranchSelected() && listarry.size()>0){
			// For example, a stored "3" selects the third real branch, since the placeholder sits
			// at index 0, and branchManagement then locks the spinner.
			int index = Integer.parseInt(sp.getString("frombrspinkey", "0"));
			spin.setSelection(index);
			branchManagement(index);
		}
	}


	/**
	 * Inserts a placeholder at index 0 of the list from the response, in place, so spinner
	 * positions match toBrList indices.
	 */
	public void createBranchSpinner(){
		ToBrPojo toBrMasterPojo = new ToBrPojo() ;
		toBrMasterPojo.setBookmastid("0");
		toBrMasterPojo.setHubmastid("0");
		toBrMasterPojo.setNm("SELECT YOUR BRANCH");
		toBrList.add(0, toBrMasterPojo) ;
		ToBrAdapter adapter = new ToBrAdapter(ctx, R.layout.spinner_row, toBrList);
        spin.setAdapter(adapter);
        spin.setSelected(false);
        // Starting on the placeholder means no branch is applied until the user picks one.
        spin.setSelection(0, true);
        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Picking a real branch saves its position as a string and locks the spinner
				// through branchManagement, so only one choice is possible per screen instance.
				if(position!=0){
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("frombrspinkey", ""+position);
					editor.commit();
					branchManagement(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

	}

	/**
	 * True only when the stored index parses to a positive integer. A missing key reads as "0" and
	 * gives false, and a non-numeric value is caught and also gives false.
	 */
	public boolean isBranchSelected(){
		boolean isBranchselected = false ;

		try {
			int tobrpos = Integer.parseInt(sp.getString("frombrspinkey", "0"));
			if (tobrpos > 0)
				isBranchselected = true;

		}catch(Exception e){
			e.printStackTrace();
		}
		return isBranchselected ;
	}
	
	/**
	 * Takes the hub master id as the to-branch id, disables the spinner, and commits the from and
	 * to ids and names to default preferences synchronously. An out-of-range position is caught,
	 * and then nothing is stored.
	 */
	public void branchManagement(int position){
		try{
			ToBrPojo toBrMasterPojo = toBrList.get(position);
			toBrList.get(position).getHubmastid();
			toBranchId = toBrMasterPojo.getHubmastid();
			toBranchName = toBrMasterPojo.getNm();

			spin.setEnabled(false);

			// This local sp shadows the field but opens the same default preferences.
			SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("frombrid", fromBranchId);
			editor.putString("frombrname",fromBranchName);
			editor.putString("tobrid",toBranchId);
			editor.putString("tobrname",toBranchName);
			editor.commit();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		// Closing the reader here and reopening it through InitTask in onResume ties the scanner
		// to the visible screen.
		super.onPause();
		if(mReader!=null)
		mReader.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mReader!=null)
		new InitTask().execute();
	}
	
	// 139 is the hardware scan trigger key
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		switch (keyCode) {
		case 139:
			// The zero repeat count means a held trigger starts one scan, not one per key repeat.
			if (event.getRepeatCount() == 0 && mReader != null) {
				mReader.scan();
			}

			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		switch (keyCode) {

		case 139:
			if (mReader != null) mReader.stopScan();
			break;
		default:
			break;

		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Opens the reader off the UI thread behind a progress dialog. onPostExecute registers the
	 * scan callback whenever mReader is non-null, whether or not open succeeded.
	 */
	public class InitTask extends AsyncTask<String, Integer, Boolean> {

		ProgressDialog mypDialog;

		@Override
		protected Boolean doInBackground(String... params) {

			boolean result = false;
			if(mReader !=null) {
				result = mReader.open(ctx);
				if (result) {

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
			// Dismisses the dialog created in onPreExecute.
			mypDialog.cancel();

			if(mReader !=null)
			mReader.setScanCallback(mScanCallback);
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
	 * Gets decoded bytes from the reader. A null array plays the mismatch sound; otherwise the
	 * first length bytes are decoded with the platform default charset.
	 */
	public Barcode2DWithSoft.ScanCallback mScanCallback = new Barcode2DWithSoft.ScanCallback() {
		@Override
		public void onScanComplete(int i, int length, byte[] bytes) {


 
		  if (bytes == null) {
	            	cm.playPacketMismatchSound();
	        } else {
			 barCode = new String(bytes,0,length);
			 
			 // The length check is an exact match against the lengths listed in the stored
			 // setting. For example, with "14,16" a 14- or 16-digit barcode passes.
			 if(barCode!=null && BasicValidation.lengthValidation(pkgsLength, barCode.length())){
				 // The barcode is shown in the field first, and waybillValidation repeats the
				 // length check.
				 edtBarCode.setText(barCode);
				 
				 waybillValidation(barCode);
			 }else{
			cm.playPacketMismatchSound();
			 }
	        }
		}
	};
		
		
	/**
	 * Accepts only digit barcodes of an allowed length. If the derived waybill is stored locally,
	 * the package is validated through validateScannedPkgs with "R" and "NA", a sound or toast
	 * reports the result, and the list reloads. Otherwise the server is asked, and its success
	 * callback re-enters this method.
	 */
	public void waybillValidation(String barcode){

		if(cm.isDigits(barcode) && BasicValidation.lengthValidation(pkgsLength, barcode.length())) {
			String waybill = cm.getWaybillFromBarcode(barcode) ;
			stOprs.openDb();
			boolean isWaybillSaved = stOprs.isWaybillSavedAlready(waybill);

			if (isWaybillSaved) {
				String validateResult = stc.validateScannedPkgs(barcode, toBranchId, fromBranchId, stType,
						pktCondval, pktCondition, userId, toBranchName, recvdBy, fromBranchName, "R", "NA", waybill);
				if (validateResult.equalsIgnoreCase("success")){
					cm.playSound();
				}else {
					cm.showToast(validateResult);
					cm.playPacketMismatchSound();
				}
				loadAdapter();
			} else {
				// The database is closed right after this asynchronous call starts, and the retry
				// in the callback reopens it.
				callWaybillValidationApi(barcode);
			}
			stOprs.closeDb();
		}else{
			cm.showToast("wrong barcode scanned, please scann again...");
			cm.playPacketMismatchSound();
		}

	}

	public void callWaybillValidationApi(final String barcode){
		String waybill = cm.getWaybillFromBarcode(barcode) ;
		// Uses a new StockTransferCommon instance rather than stc.
		new StockTransferCommon(ctx).callWaybillValidationAndPkgsDownload(toBranchId, fromBranchId, waybill, new DataCallbackVolley(){
			@Override
			public void onSuccess(String response){
				// An empty response gets the NORESPONSE message; any other non-success text is
				// shown as is, followed by the mismatch sound.
				if(response.equalsIgnoreCase("success")){
					waybillValidation(barcode);
				}else{
					if(response.equalsIgnoreCase("")){
						cm.showToast(AppMessages.NORESPONSE);
					}else{
						cm.showToast(response);
					}
					cm.playPacketMismatchSound();
				}
			}
		});
	}

	/**
	 * Count and list come from separate queries for the same stType, and a new adapter is built
	 * each time. A failure is printed, and the previous adapter stays on the list.
	 */
	public void loadAdapter(){
		try {
			listarry.clear();
			stOprs.openDb();
			int count = stOprs.getTotalStockTransferScannedCount(stType);

			listCount.setText("Scan Total: " + count);
			listarry = stOprs.getStockTransferScannedList(stType);
			stOprs.closeDb();

			StockAdapter adptr = new StockAdapter(Stock_Transfer_Activity.this,
					R.layout.barcodedetails, listarry, stType);
			list.setAdapter(adptr);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the last position from the int preference "id" (default 0), then looks up that
		// bean's pack id and the "data" bitmap extra from the result.
		super.onActivityResult(requestCode, resultCode, data);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Stock_Transfer_Activity.this);
		int lastPos = pref.getInt("id", 0);
		
		StockAdapterBean bean = listarry.get(lastPos);
		String id = bean.getPackid();
		Bitmap image = data.getExtras().getParcelable("data");
		
	}

	public void logout(View v) {
		// Logging out is delegated to NavigateTo, and goback simply finishes this activity.
		NavigateTo nav = new NavigateTo(this) ;
		nav.logout();
	}
		
	public void goback(View v) {
		finish();
	}

	
}
