/*
 * Runs the scanning screen for a stock transfer. On start it reads the login branch, user id and
 * transfer type from the default preferences. If the network is up it requests the user's own
 * branch, then the branch list, which fills the spinner. Picking a spinner entry sets the
 * from-branch and locks the spinner. Each trigger scan is checked, its waybill is fetched from the
 * server when it is not yet stored locally, and the package is then validated through
 * StockTransferCommon. The list is redrawn from the local store, and every use of stOprs is
 * wrapped in openDb and closeDb.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class TC25StockTransferActivity extends Activity {



	private TextView tvName, tvBranch, listCount,tvIdentify,tvTo;

	private String loginBranch="";

	/**
	 * These fixed values are passed unchanged into every validateScannedPkgs call; recvdBy is the
	 * four-letter text "null", not a null reference.
	 */
	private String pktCondval="0",pktCondition="Select",recvdBy="null";



	private AlertDialog alertDialog;

	private String barCode;

	private Button btnext,btnRemove;

	private EditText edtBarCode;

	private ListView list;

	private Context ctx;

	private Spinner spin;



	private String userId="";
	private String formattedDate="";

	private StDao stDao=null;



	private ArrayList<String> barcodeList=new ArrayList<String>();

	private ArrayList<StockAdapterBean> listarry=new ArrayList<StockAdapterBean>();

	private ArrayList<Count_Pkt_waybillBean> listpkt=new ArrayList<Count_Pkt_waybillBean>();

	boolean isSelected = false;
	private HeaderNavigation headerNavigation;
	private AlertDialog deleteDialog;
	private StockTransferOprs stOprs;
	private String stType="";

	/**
	 * toBranchId comes from the first entry of the user-branch reply and fromBranchId from the
	 * spinner choice; both stay null until those steps run, and every scan passes them on as they
	 * are.
	 */
	private String toBranchId,fromBranchId,userName;
	private String toBranchName,fromBranchName;
	/**
	 * Holds the server's branch list with a placeholder inserted at index 0, so spinner positions
	 * and list indices are the same numbers.
	 */
	private List<ToBrPojo> toBrList=null;
	private StockTransferCommon stockTransferCommon;
	private SharedPreferences prefs=null;



	/**
	 * Allowed-length settings read once in onCreate; pkgsLength gates every scan, while wbLength
	 * is read but not checked here.
	 */
	private String wbLength="",pkgsLength="";

	private CommonMethods commonMethods;

	private String stockMode="";
	private String entryCode="";





	@Override 
	protected void onCreate(Bundle savedInstanceState) {



		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_transfer_activity);


		try{

			// The soft keyboard stays hidden; barcode text arrives in edtBarCode and is acted on
			// only when one of the trigger keys is pressed.
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			ctx=this;
			stOprs=new StockTransferOprs(ctx);
			stockTransferCommon=new StockTransferCommon(ctx);
			headerNavigation=new HeaderNavigation(ctx);


			prefs=PreferenceManager.getDefaultSharedPreferences(this);
			loginBranch=prefs.getString("branch","");
			userId=prefs.getString("userid","");
			stType=prefs.getString("sttype","");
			tvName=(TextView) findViewById(R.id.name);

			tvBranch=(TextView) findViewById(R.id.branch);
			listCount=(TextView) findViewById(R.id.listcount);
			spin=(Spinner) findViewById(R.id.spinnertobranck);
			edtBarCode=(EditText) findViewById(R.id.editscan);
			list=(ListView) findViewById(R.id.list);
			btnext=(Button) findViewById(R.id.btnext);

			tvTo=(TextView) findViewById(R.id.tvTo);
			tvTo.setText("From");
			tvIdentify=(TextView) findViewById(R.id.tvIdentify);

			listCount.setText("Scan Total:");


			commonMethods=new CommonMethods(this);
			wbLength=commonMethods.getSpData("wb_length");
			pkgsLength=commonMethods.getSpData("pkgs_length");

			stDao=new StDao(this);
			try {


				// Without a network the branch lookup is skipped, so the spinner stays empty and
				// neither branch id is set.
				if (CheckNetworkState.isNetworkAvailable(this))

				{

					callToBranchApi(userId);
				}else{
					commonMethods.showMessage("Internet Connection Problem...");

				}
			
			} catch (Exception e) {
				commonMethods.showMessage(e.toString());

			}


			edtBarCode.requestFocus();


			edtBarCode.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					edtBarCode.setEnabled(false);
					edtBarCode.setEnabled(true);
				}
			});

			edtBarCode.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent arg2) {


					// The field text is read on every key event, so barCode holds whatever the
					// field contains when the trigger key arrives.
					barCode=edtBarCode.getText().toString();

					// key codes sent by the scanner trigger buttons
					if (keyCode==10036||keyCode==103||keyCode==286||keyCode==285) {


						// An exact match against the lengths listed in pkgsLength: a 14-character
						// barcode passes when "14" is one of them.
						if(BasicValidation.lengthValidation(pkgsLength, barCode.length())){

							validateBarcode(barCode);


						}



					}
					else {
						commonMethods.showToast("Invalid scan button key");

					}

					// Returning false leaves the key event to the field's normal handling.
					return false;
				}
			});



			btnext.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					Intent in= new Intent(ctx,RecievedBy_Acitivity.class);
					startActivity(in);


				}
			});


			btnRemove=(Button) findViewById(R.id.btnDelete);

			btnRemove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The list is reloaded from the store so the decision rests on saved rows, not
					// on what is on screen; with no saved rows no dialog appears.
					stOprs.openDb();

					listarry.clear();
					
					listarry=stOprs.getStockTransferScannedList(stType);

					stOprs.closeDb();
					if(listarry.size()>0){
						showDeleteConfirmation();
					}


				}
			});




		}

		catch(Exception e){
			e.printStackTrace();
		}


	}



	/**
	 * Rejects non-digit or wrong-length input with a toast and a mismatch sound. Otherwise it
	 * derives the waybill and checks the local store. A stored waybill is validated at once. An
	 * unknown one goes to the server first, and validation then runs later in that callback, after
	 * this method has already cleared the field and closed the store.
	 */
	public void validateBarcode(String barCode){


		if(commonMethods.isDigits(barCode)){

			if(BasicValidation.lengthValidation(pkgsLength, barCode.length())){

				String waybill=commonMethods.getWaybillFromBarcode(barCode);

				stOprs.openDb();
				boolean wbFlag=stOprs.isWaybillSavedAlready(waybill);


				if(!wbFlag){
					callWaybillValidationApi(barCode);
				}else{
					waybillValidation(barCode);
				}


				edtBarCode.setText("");
				stOprs.closeDb();




			}else{
				commonMethods.showToast(AppMessages.WAYBILLMISMATCH);
				commonMethods.playPacketMismatchSound();
			}

		}else{
			commonMethods.showToast(AppMessages.WAYBILLMISMATCH);
			commonMethods.playPacketMismatchSound();
		}




	}

	public void showDeleteConfirmation(){


		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

			builder.setMessage("Your all scanned data will be remove. \n\nSure to remove data ?");

			builder.setPositiveButton("Yes",

					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {


							// After the delete, loadAdapter redraws an empty list showing "Scan
							// Total: 0", and the spinner is unlocked so a different from-branch
							// can be chosen.
							stOprs.openDb();
							stOprs.deleteStockTransferData();
							stOprs.closeDb();
							
							loadAdapter();
							spin.setEnabled(true);

						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							deleteDialog.dismiss();
						}
					});

			deleteDialog = builder.create();

			deleteDialog.show();


		}
		catch(Exception e){
			e.printStackTrace();
		}

	}



	/**
	 * Repeats the digit and length checks because the server callback also enters here. It passes
	 * the fixed mode "R" and entry code "NA" with both branch ids and names. Only a result equal
	 * to "success", ignoring case, refreshes the list and plays the success sound; any other text
	 * is shown as a toast.
	 */
	public void waybillValidation(String barCode){


		int barlen=barCode.length();
		if (commonMethods.isDigits(barCode)&&BasicValidation.lengthValidation(pkgsLength, barlen)) {


			String thiswaybill = commonMethods.getWaybillFromBarcode(barCode);

			stockMode="R";
			entryCode="NA";
			String result = stockTransferCommon.validateScannedPkgs(barCode, toBranchId, fromBranchId, stType, pktCondval, pktCondition, userId, toBranchName,recvdBy,
					fromBranchName, stockMode, entryCode, thiswaybill);

			if (result.equalsIgnoreCase("success")) {



				loadAdapter();
				commonMethods.playSound();
				commonMethods.showStockTransferMwlc(barCode);


			} else {

				commonMethods.showToast(result);
				commonMethods.playPacketMismatchSound();


			}


		} else {


			commonMethods.showToast("wrong barcode scanned, please scann again...");
			commonMethods.playPacketMismatchSound();


		}


	}
	
	
	
	
	
	/**
	 * Uses a fresh StockTransferCommon for the request; the reply arrives asynchronously, so the
	 * scan is validated only after the waybill's packages are downloaded.
	 */
	public void callWaybillValidationApi(final String barCode){

		String waybill=commonMethods.getWaybillFromBarcode(barCode);

		new StockTransferCommon(ctx).callWaybillValidationAndPkgsDownload(toBranchId,fromBranchId,waybill,new DataCallbackVolley(){

			public void onSuccess(String result){

				if(result.equalsIgnoreCase("success")){
					waybillValidation(barCode);
				}else{

					// An empty reply is reported as no response; any other non-success text is
					// shown as it stands.
					if(result.equalsIgnoreCase("")){
						commonMethods.showToast(AppMessages.NORESPONSE);	
					}else{
						commonMethods.showToast(result);
					}
					commonMethods.playPacketMismatchSound();

				}


				// The field is cleared again when the reply arrives, which also wipes anything
				// scanned while the request was pending.
				edtBarCode.setText("");

			}

		});
	}








	/**
	 * Parses the reply with Gson and, only when FromBrRes.isUsable accepts it and the result is
	 * "success", takes the name and branch from the first output entry.
	 */
	public void callToBranchApi(String userId){

		stockTransferCommon.callFromBranchApiST(userId,new DataCallbackVolley(){

			public void onSuccess(String result){


				FromBrRes fromBrRes=new Gson().fromJson(result, FromBrRes.class);

				if(FromBrRes.isUsable(fromBrRes)){

					if(fromBrRes.getReseult().equalsIgnoreCase("success")){

						userName=fromBrRes.getOutput().get(0).getName();
						toBranchId=fromBrRes.getOutput().get(0).getMasterid();
						toBranchName=fromBrRes.getOutput().get(0).getBranchname();
						tvName.setText("Name: "+userName);
						tvBranch.setText("To Branch: "+toBranchName);

						// Chained here so the branch-list request is sent only after toBranchId is
						// known, because that id is its argument.
						callFromBranchApi(toBranchId);

					}else{

						commonMethods.showToast(fromBrRes.getMessage()+" "+fromBrRes.getError());

					}



				}else{

					commonMethods.showToast("Api or Network issue, please try again...");

				}




			}

		});
	}
	
	
	public void callFromBranchApi(String masterId){


		stockTransferCommon.callToBranchApiST(masterId,new DataCallbackVolley(){

			public void onSuccess(String result){

				ToBrRes toBrRes=new Gson().fromJson(result,ToBrRes.class);

				// A reply that fails to parse or has no result field is reported as an API or
				// network issue.
				if(toBrRes!=null&&toBrRes.getReseult()!=null){

					if(toBrRes.getReseult().equalsIgnoreCase("success")){

						parseToBrData(toBrRes);


					}else{
						commonMethods.showToast(toBrRes.getMessage()+" "+toBrRes.getError());
					}

				}

				else{
					commonMethods.showToast("Api or Network issue, please try again...");
				}


			}





		});
	}
	
	
	/**
	 * Builds the spinner, draws the saved list, then restores an earlier choice. For example, a
	 * stored position "3" with five saved rows reselects position 3 and calls branchManagement(3),
	 * which reads toBrList.get(3), the third server entry after the placeholder. The restore
	 * assumes the server returns the branches in the same order as before.
	 */
	public void parseToBrData(ToBrRes toBrRes){

		toBrList=toBrRes.getOutput();

		createBranchSpinner();
		loadAdapter();
		stOprs.openDb();

		listarry.clear();
		listarry=stOprs.getStockTransferScannedList(stType);
		stOprs.closeDb();

		if(isBranchSelected()&&listarry.size()>0){
			
			int pos=Integer.parseInt(prefs.getString("tobrspinkey", "0"));
			spin.setSelection(pos);
			branchManagement(pos);
		}


	}





	public void createBranchSpinner(){

		ToBrPojo toBrPojo=new ToBrPojo();
		toBrPojo.setBookmastid("0");
		toBrPojo.setHubmastid("0");
		toBrPojo.setNm("SELECT YOUR BRANCH");
		// The placeholder gets ids "0", which shifts every server entry down by one position.
		toBrList.add(0, toBrPojo);


		ToBrAdapter toBrAdapter=new ToBrAdapter(ctx,R.layout.spinner_row, toBrList);
		spin.setAdapter(toBrAdapter);
		spin.setSelected(false);
		spin.setSelection(0,true);

		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long rowid) {

				// Position 0 is ignored, so the placeholder can never become the from-branch; the
				// stored position is what isBranchSelected and parseToBrData read back.
				if(position!=0){
					SharedPreferences.Editor et =prefs.edit();
					et.putString("tobrspinkey", ""+position);
					et.commit();
					branchManagement(position);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {



			}
		});


	}


	/**
	 * True only when the stored spinner position parses to a number above 0; a missing value
	 * defaults to "0", and unparsable text is caught and gives false.
	 */
	public boolean isBranchSelected(){
		boolean isBrSelected=false;
		try{
			int i=Integer.parseInt(prefs.getString("tobrspinkey", "0"));

			if(i>0){
				isBrSelected=true;
			}
		}catch(Exception e){
			e.printStackTrace();
		}



		return isBrSelected;



	}
	
	
	/**
	 * Uses the entry's hubmastid as the from-branch id and nm as its name, locks the spinner and
	 * commits all four branch values to the default preferences. An out-of-range position throws
	 * inside the try, so the fields, the lock and the preferences are left unchanged.
	 */
	public void branchManagement(int position) {
		try{

			ToBrPojo toBrPojo = toBrList.get(position);


			String selectedId = toBrList.get(position).getHubmastid();

			fromBranchId=toBrPojo.getHubmastid();
			fromBranchName=toBrPojo.getNm();
			
			spin.setEnabled(false);

			SharedPreferences.Editor et = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
			et.putString("frombrid", fromBranchId);
			et.putString("frombrname", fromBranchName);

			et.putString("tobrid", toBranchId);
			et.putString("tobrname", toBranchName);

			et.commit();

		}catch(Exception e){
			e.printStackTrace();
		}
	}






	/**
	 * Rebuilds the total and the list for stType from the store and sets a new StockAdapter each
	 * time, so the screen always mirrors the saved rows.
	 */
	public void loadAdapter(){
		try{

			listarry.clear();
			stOprs.openDb();
			int totalScan=stOprs.getTotalStockTransferScannedCount(stType);
			listCount.setText("Scan Total: "+totalScan);
			listarry=stOprs.getStockTransferScannedList(stType);
			stOprs.closeDb();

			StockAdapter stockAdapter=new StockAdapter(ctx,
					R.layout.barcodedetails, listarry,stType);
			list.setAdapter(stockAdapter);

		}
		catch(Exception e){
			e.printStackTrace();
		}



	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);



		int POSITION = PreferenceManager.getDefaultSharedPreferences(ctx).getInt("id", 0);

		StockAdapterBean pdabean=listarry.get(POSITION);
		String packetid=	pdabean.getPackid();


		Bitmap bitmap = data.getExtras().getParcelable("data");



	}






	public void logout(View v){
		new NavigateTo(ctx).logout();
	}
	
	public void goback(View v){
		finish();
	}


}
