/*
 * Runs the delivery-loading scan workflow for one tally. It downloads the tally's package list and
 * stores it in the local delivery-loading SQLite store through DLTDba, checks each scanned barcode
 * against that store, and shows the route, item and remove dialogs. The public fields are read
 * from default shared preferences in the constructor or hold defaults, and the save methods write
 * them into every stored row. Adding more waybills runs in order: getAddMorePackage,
 * getAddMorePkgs, showValidationPopup, ValidateTask, SaveTask, then sendToScanScreen. Every popup
 * reuses the dialog field b.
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ParseJsonObject;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.http_service.URLDetails;
import com.example.safexpresspropeltest.login_manu.MainMenu;
import com.example.safexpresspropeltest.model.DLTAddMorePkgBean;
import com.example.safexpresspropeltest.model.DLTAddMorePkgsRes;
import com.example.safexpresspropeltest.model.DLTPkgsBean;
import com.example.safexpresspropeltest.model.DLTPkgsRequest;
import com.example.safexpresspropeltest.model.DLTPkgsRes;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryLoadingWorkflow{

	/**
	 * Opened and closed around each batch of database work; the raw queries below go through
	 * DLTDba.db directly and rely on a preceding dba.open().
	 */
	public DLTDba dba;
	public CommonMethods cm = null;
	public String branchId = "";
	public String tallyNo = "";
	public String dmgcentr = "N";
	public String statusnew = "New";
	public String addlmfst = "N";
	public String response = "";
	public String status = "";
	public String mastid = "";
	public String data = "";
	/**
	 * Default condition and offload values; every save method writes them unchanged into each new
	 * package row.
	 */
	public String pktCondval = "0";
	public String pktCondition = "Select";
	public String offloadCondition = "Select";
	public String offloadValue = "0";
	public String scanPkg = null;
	public String spinnerValue = "N";
	public String crdt = "";
	public String asgnur = "";
	public String scanType = "";
	public Context ctx;
	public String vendorName = "";
	public String vehicleNo = "";
	public String route = "";
	public String remainstatus = "1";
	public String validatWaybills = "";
	public String tallyId = "";
	public String addMoreData = "";
	/**
	 * arraylist2 holds the rows persisted by saveDownloadedData and loadAdapter2; loadAdapter2
	 * later replaces it with the per-waybill counts returned by CheckconditionDb.
	 */
	public ArrayList<Dlbean2> arraylist = new ArrayList<Dlbean2>();
	public ArrayList<Dlbean2> arraylist2 = new ArrayList<Dlbean2>();
	public List<NotAddMorePojo> noAddList = new ArrayList<NotAddMorePojo>();
	public SharedPreferences sp1 = null;
	/**
	 * The single dialog reference shared by every popup method. Each call overwrites it, so a
	 * dismiss handler closes whichever dialog was created most recently.
	 */
	public AlertDialog b = null;
	public ProgressDialog pd = null;
	public ProgressDialog pd1 = null;
	public ProscanApplication pa = null;
	public boolean isCancelled = false;
	private RetroFitApiCaller retroFitApiCaller;
	private DLTPkgsRes dltPkgsRes;
	/**
	 * Rebuilt by getAddMorePkgs from the responses with status "ok"; ValidateTask serializes it as
	 * the request body.
	 */
	private AddMoreValidateReq addReq = new AddMoreValidateReq();
	private List<AddMoreLogPojo> addMoreList = new ArrayList<>();

	/**
	 * Popup methods cast ctx to Activity, and the application context is cast to
	 * ProscanApplication, so the context must satisfy both. Preference values are read only once
	 * here, so later preference changes are not seen until the fields are reassigned.
	 */
	public DeliveryLoadingWorkflow(Context context) {

		ctx = context;
		retroFitApiCaller = new RetroFitApiCaller(ctx);
		dba = new DLTDba(context);
		pa = (ProscanApplication) ctx.getApplicationContext();
		cm = new CommonMethods(ctx);
		sp1 = PreferenceManager.getDefaultSharedPreferences(ctx);
		tallyNo = sp1.getString("tallyno", "");
		vendorName = sp1.getString("vendorname", "");
		crdt = sp1.getString("crdt", "");
		vehicleNo = sp1.getString("vehicleno", "");
		route = sp1.getString("route", "");
		asgnur = sp1.getString("asgnur", "");
		mastid = sp1.getString("mastid", "");
	}

	// Method to save data in local database
	public void saveDownloadedData(String userId) {
		
		dba.open();
		
		try {
			
			Iterator<Dlbean2> itr;
			for (itr = arraylist2.iterator(); itr.hasNext();) {
				Dlbean2 element = itr.next();
				String provltid = element.getProvltid();
				String waybillno = element.getWaybillno();
				String waybillid = element.getWaybillid();
				String pktid = element.getPktid();
				String noofpkgs = element.getNoofpkgs();
				String brnm = element.getBrnm();
				String deliverygty = element.getDeliverygty();
				String deliverystatus = element.getDeliverystatus();
				
				// The already-saved check uses the packet id, the tallyNo field and the user, so
				// downloading the same list again adds no duplicate rows.
				boolean isAlreadySaved = dba.isAlreadySaved_DLT(pktid, tallyNo, userId);

				if (!isAlreadySaved) {
					dba.saveDLoadingdataSecond(provltid, tallyNo, waybillno, waybillid, pktid, brnm, noofpkgs,
							deliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, userId,
							offloadCondition, offloadValue, scanPkg, deliverystatus, scanType);
					dba.saveSpinner(waybillno, waybillid, pktid, spinnerValue, tallyNo);
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dba.close();

	}

	// Method to get packages detail after downloading as per tally number
	public String countRecord(String tallyNo2, String asgnur) {

		dba.open();
		int countPacketByTallyno = CheckconditionDb.getcountRow(tallyNo2,asgnur);
		int countPacketDelivered = CheckconditionDb.countAvlpkg(tallyNo2,asgnur);
		String count = String.valueOf(countPacketDelivered) + "/" + String.valueOf(countPacketByTallyno);
		if(countPacketDelivered == 0){
			count =  "0/"+ String.valueOf(countPacketByTallyno);
		}
		dba.close();
		
		return count;
	}
	
	
	/**
	 * Shows the vendor name and route; a route stored as the text "null" is displayed as blank.
	 */
	public void showPopup(String vendorName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		View layout = ((Activity) ctx).getLayoutInflater().inflate(R.layout.scan_delivery_popup, null);
		builder.setView(layout);
		builder.setCancelable(false);
		b = builder.create();
		Button btnScanPopupDismiss = (Button) layout.findViewById(R.id.btscanpopup);
		TextView vendornpm = (TextView) layout.findViewById(R.id.vendorname);
		TextView textViewroute = (TextView) layout.findViewById(R.id.route);

		vendornpm.setText(vendorName);
		if (route.equals("null")) {
			textViewroute.setText("");
		} else {
			textViewroute.setText(route);
		}

		btnScanPopupDismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				b.dismiss();

			}
		});
		// Window.setLayout takes pixels and is applied to the created dialog before show().
		int dialogWidth = 100;
		int dialogHeight = 600;
		b.getWindow().setLayout(dialogWidth, dialogHeight);
		b.show();

	}
	/**
	 * Checks one scanned barcode, plays a success or mismatch sound, and marks the package scanned
	 * when it passes every check.
	 */
	public void getFetchLoadingdata(String pktid,String tallyno,String scanType,String asgnur){
		try{
			dba.open();
		    // waybill or packet prefix of the scanned barcode, chosen by barcode length
		    String wbPrefix = "";
		    // Picks the prefix by barcode length: 12 characters keep the first 8, 13 characters
		    // keep the first 9, and any other length leaves the prefix empty. For example,
		    // "123456780001" gives "12345678".
		    if(pktid.length() == 12)
		      wbPrefix = pktid.substring(0,8);
		    else if(pktid.length() == 13)
		      wbPrefix = pktid.substring(0,9);
		    
		    String pkt = "";
		    // A 19- or 21-character barcode keeps its first 15 characters as the lookup key; any
		    // other length uses the prefix, so lengths other than 12, 13, 19 or 21 produce an
		    // empty key.
		    if(pktid.length() == 19 || pktid.length() == 21)
		      pkt = pktid.substring(0,15);
		    else
		      pkt = wbPrefix;
		    
		    String scanPkgs = dba.getScanPkgs_and_avlPkgs(pkt,asgnur,tallyno);
		    
		    // A true result blocks the scan with the "more than available" message; the scanned
		    // and available counts come from the key, not the full barcode.
		    boolean isActualPkg = dba.isActualPackageValidation(scanPkgs);
		   
		    if(!isActualPkg){
		    	// This count uses the full scanned barcode, so the package must already be
		    	// downloaded under this exact id, user and tally.
		    	String selectDuplicatepkgid = "select count(*) from dloadingdatasecond  where packageid =? and asgnur=? and tallyno=?";
		    	Cursor cursor = DLTDba.db.rawQuery(selectDuplicatepkgid, new String[] {String.valueOf(pktid), String.valueOf(asgnur), String.valueOf(tallyno)});
		    	 cursor.moveToFirst();
		    	 int checkdownload = cursor.getInt(0);
		    	 cursor.close();
		    	 // The checks run in this order: not downloaded means wrong package, then
		    	 // duplicate, then already delivered, otherwise the scan status is updated.
		    	 if(checkdownload > 0){
		    		  String checkDuplicate = CheckconditionDb.checkDuplicatepkg(pktid,asgnur);
		    	      if(checkDuplicate.equalsIgnoreCase("true")){
		    	    	
		    	    	  cm.playPacketMismatchSound();
		    	    	  cm.customToast("", AppMessages.DUPLICATE);
		    	      }else{
		    	    	  String checkAlreadyDelivered = CheckconditionDb.checkPackagedelivered(tallyno, pktid);
		    	    	  if(!checkAlreadyDelivered.equalsIgnoreCase("true")){
		    	    		  // updateAvlpkg opens and closes dba itself and returns false when
		    	    		  // the update fails or throws.
		    	    		  boolean isSaved = updateAvlpkg(pktid, scanType, asgnur,tallyno);
		    	    		  if(isSaved){
		    	    			  cm.playSound();
		    	    		  }else{
		    	    			  cm.playPacketMismatchSound();
		    	    		  }
		    	    		  
		    	    	  }else{
		    	    		  cm.showMessage("This package already delivered.");
		    	    		  cm.playPacketMismatchSound();
		    	    	  }
		    	    		 
		    	      }
		    	 }else{ 
		    		
		    		 cm.customToast("", "Wrong package scanned...");
		    		 cm.playPacketMismatchSound();
		    	 }    	 
		    			    	
		    }else{
		    	cm.showMessage("Sorry, you can not scan more than available package");
		    	cm.playPacketMismatchSound();
		    }
		 
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Stamps the scan with the current time, using a two-digit year and a 12-hour clock with an
	 * AM/PM marker, and returns whatever updateScanStatus_DLT reports.
	 */
	public boolean updateAvlpkg(String barCode,String scanType,String asgnur,String tallyNo){
	    boolean isSaved = false;
		try{
			
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
			String date = dateFormat.format(cal.getTime());
			
			dba.open();
			isSaved = dba.updateScanStatus_DLT(date, scanType, barCode, tallyNo, asgnur);
			dba.close();
		}catch(Exception ex){
		  ex.printStackTrace();
		}
		return isSaved;
	}
	
	
	/**
	 * Shows package i of the list. The counter shows the raw index against the tally's row count,
	 * so index 4 with 10 rows displays "4/10". i and the list are final because the click handlers
	 * read them.
	 */
	public void showDisplay(final int i,String tallyno,final ArrayList<Dlbean2> arraylist,String asgnur) {
		try {
			int dialogWidth = 100;
			int dialogHeight = 600;
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			View layout = ((Activity) ctx).getLayoutInflater().inflate(
					R.layout.scan_delivery_item_popup, null);
			builder.setView(layout);
			builder.setCancelable(false);
			b = builder.create();
			Button btnScanPopupDismiss = (Button) layout.findViewById(R.id.btscanpopup);
			Button btnRemove   = (Button) layout.findViewById(R.id.btnDlvryLTRmv);
			TextView pktid  = (TextView) layout.findViewById(R.id.pkgid);
			TextView waybill = (TextView) layout.findViewById(R.id.waybill);  
			TextView waybillid = (TextView) layout.findViewById(R.id.waybillid);
			TextView noofpkg = (TextView)layout.findViewById(R.id.noofpkg);
			
			pktid.setText(arraylist.get(i).getPktid());
			waybill.setText(arraylist.get(i).getWaybillno());
			waybillid.setText(arraylist.get(i).getWaybillid());
			noofpkg.setText(i + "/" + CheckconditionDb.getcountRow(tallyno,asgnur));
			btnScanPopupDismiss.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					b.dismiss();

				}
			});
			
			   btnRemove.setOnClickListener(new View.OnClickListener() {
			    	 
			    	 @Override
			    	 public void onClick(View v) {
			    			// The list entry is read again when the button is clicked.
			    			// sureToRemovePackage then replaces b with the confirmation dialog.
			    			String Pkg = arraylist.get(i).getPktid();
			    			String wb = arraylist.get(i).getWaybillno();
			    			sureToRemovePackage(Pkg,wb);
			     }
			      
			    });
			
			
			b.getWindow().setLayout(dialogWidth, dialogHeight);
			b.show();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Yes deletes the package by its id through removePackage_DLT and toasts the message that call
	 * returns; No only closes the dialog. Errors while building the dialog are shown as their
	 * text.
	 */
	public void sureToRemovePackage(final String Pkg,String wb){
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			View layout = ((Activity) ctx).getLayoutInflater().inflate(R.layout.removelayout, null);
			builder.setView(layout);
			builder.setCancelable(false);
			b = builder.create();
			Button btnYes = (Button) layout.findViewById(R.id.btnYesRemove);
			Button btnNo = (Button) layout.findViewById(R.id.btnNoRemove);
			TextView tvWB  = (TextView) layout.findViewById(R.id.removePkgWB);
			TextView tvMessage  = (TextView) layout.findViewById(R.id.removePkgMessage);
			tvWB.setText("WB : "+wb);
			tvMessage.setText("Sure to remove package "+Pkg);
			
			btnYes.setOnClickListener(new View.OnClickListener() {
				 
		    	@Override
		    	public void onClick(View v) {
		    
		    	 dba.open();
		    	 String message = dba.removePackage_DLT(Pkg);
		    	 dba.close();
		    	 b.dismiss();
		    	 Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
		     }
		      
		    });
			
			
			btnNo.setOnClickListener(new View.OnClickListener() {
		    		 
		    @Override
		    public void onClick(View v) {
		    	
		    	b.dismiss();
		     }
		      
		    });
			
			 int dialogWidth = 100;
			 int dialogHeight = 600;
			  b.getWindow().setLayout(dialogWidth, dialogHeight);
			 b.show();
			
		} catch(Exception ex){
			cm.showMessage(ex.toString());
		}
		
	}

	/**
	 * Any payload containing "success" anywhere counts as success and is parsed into DLTPkgsRes
	 * and saved for asgnur. Otherwise a failure message is extracted and shown. Exceptions, such
	 * as a null payload, are only logged.
	 */
	public void parseDeliveryPkgsData(String data,String asgnur){

		try {
			if (data.toString().contains("success")) {
				ParseJsonObject.parseJsonObjectSuccess(data.toString());
				Gson gson = new Gson();
				DLTPkgsRes dltPkgsRes = gson.fromJson(data.toString(), DLTPkgsRes.class);
				saveLoadingPackage(dltPkgsRes.getData(), asgnur);
			} else {
				String errorMsg = ParseJsonObject.parseJsonObjectFailed(data.toString());
				cm.showMessage(errorMsg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Rows are saved under the tallyNo field, not the tallyNo argument, which is used only in the
	 * request. dataCallbackVolley is called only for a "success" status; a failed status or null
	 * response only shows a message.
	 */
	public void callLoadingPackage(String branchId, String tallyNo,
								   String userId, DataCallbackVolley dataCallbackVolley){
		DLTPkgsRequest pkdsDownloadReq = new DLTPkgsRequest();
		pkdsDownloadReq.setBranch(branchId);
		pkdsDownloadReq.setTally(tallyNo);
		cm.showProgressBar();
		retroFitApiCaller.callDLTPkdsDownloadApi(pkdsDownloadReq, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {

				dltPkgsRes = (DLTPkgsRes) dataGeneric.getGen();
				if (dltPkgsRes != null){

					if (dltPkgsRes.getStatus().equalsIgnoreCase("success")){
                      // Saving runs inside the network callback before the progress bar stops, so
                      // the caller is notified only after the rows are stored.
                      saveLoadingPackage(dltPkgsRes.getData(),userId);
					  cm.stopProgressBar();
					  dataCallbackVolley.onSuccess(dltPkgsRes.getStatus());
					}else {
						cm.stopProgressBar();
						cm.showMessage(dltPkgsRes.getMessage());
					}
				}else {
					cm.stopProgressBar();
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});

	}

	/**
	 * Shows the progress dialog only on the main thread, because SavePkgsTask calls this method
	 * from a background thread. Each package not yet saved for the tallyNo field and asgnur gets a
	 * loading row and a spinner row.
	 */
	public void saveLoadingPackage(List<DLTPkgsBean> dataList,String asgnur){
		boolean onUiThread = Looper.myLooper() == Looper.getMainLooper();
		try{
			
			if (onUiThread) {
				pd = new ProgressDialog(ctx,ProgressDialog.THEME_HOLO_LIGHT);
				pd.setMessage(AppMessages.PROCESSING);
				pd.setCancelable(false);
				pd.show();
			}
			dba.open();
			for(DLTPkgsBean pg : dataList){
				String provltid = pg.getProvltid();
				String waybillno = pg.getWaybillno();
				String brnm = pg.getBrnm();
				String noofpkgs = pg.getNoofpkgs();
				String waybillid = pg.getWbid();
				String pktid = pg.getPktid();		
				String deliverygty = pg.getDeliverygty();
				String deliverystatus = pg.getDeliverystatus();
				
				boolean isAlreadySaved = dba.isAlreadySaved_DLT(pktid, tallyNo, asgnur);
				if(!isAlreadySaved){
					dba.saveDLoadingdataSecond(provltid, tallyNo, waybillno, waybillid, pktid, brnm, noofpkgs,
							deliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur, offloadCondition,
							offloadValue, scanPkg, deliverystatus, scanType);
					dba.saveSpinner(waybillno ,waybillid, pktid, spinnerValue, tallyNo);
				
				}
			}
			dba.close();
			if (onUiThread)
				pd.dismiss();

		}catch(Exception ex){
			if (onUiThread) {
				if (pd != null)
					pd.dismiss();
				cm.showMessage(AppMessages.TRYAGAIN);
			} else {
				ex.printStackTrace();
			}
			dba.close();
		}
	}

	/**
	 * Clears addMoreData so stale data is not reused, and drops one trailing comma from the
	 * waybill list; for example, "W1,W2," becomes "W1,W2".
	 */
	public void getAddMorePackage(String branchID,String wbno,String provltid,String tallyno,String asgnur){
		addMoreData = "";
		String waybill = "";
		if (wbno.endsWith(",")){
			waybill = wbno.substring(0 , wbno.length() - 1);
		}else {
			waybill = wbno;
		}

		retroFitApiCaller.callDLTAddMorePkgsDownload(branchID, waybill, asgnur, provltid, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {

				List<DLTAddMorePkgsRes> addMorePkgsList = (List<DLTAddMorePkgsRes>) dataGeneric.getGen();
				if (addMorePkgsList != null){
					Gson gson = new Gson();
					// The raw response is kept as JSON so SaveTask can parse and store it after
					// validation.
					addMoreData = gson.toJson(addMorePkgsList);
					getAddMorePkgs(addMorePkgsList,tallyno,provltid,asgnur);
				}else {
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});
	}

	/**
	 * Each response with status "ok" becomes a "found" entry and is added to validatWaybills and
	 * the request list. Others are listed with 0 packages and their own status. For example, W1 ok
	 * with 3 packages and W2 failing gives [W1 found 3, W2 status 0] and validatWaybills "W1,".
	 * The list is also returned.
	 */
	public List<AddMorePojo> getAddMorePkgs(List<DLTAddMorePkgsRes> dataList, String tallyno,
											String provltid,String asgnur){
		List<AddMorePojo> listAddDtls = new ArrayList<>();

		try{
			addReq = new AddMoreValidateReq();
			addMoreList = new ArrayList<>();
			validatWaybills = "";
			for (DLTAddMorePkgsRes addMorePkgsRes : dataList){

				if (addMorePkgsRes.getStatus().equalsIgnoreCase("ok")){
					// Only the first detail row of each waybill supplies its number, id and
					// package count.
					DLTAddMorePkgBean add = addMorePkgsRes.getDetails().getData().get(0);
					String wbno = add.getWaybillno();
					String wbid = add.getWaybillid();
					String pkgs = add.getNoofpkgs();

					AddMorePojo addMorePojo = new AddMorePojo();
					addMorePojo.setAvlPkgs(pkgs);
					addMorePojo.setStatus("found");
					addMorePojo.setWaybill(wbno);

					listAddDtls.add(addMorePojo);

					validatWaybills += wbno + ",";

					AddMoreLogPojo add_cls = new AddMoreLogPojo();
					add_cls.setTallyid(provltid);
					add_cls.setUser(asgnur);
					add_cls.setWaybill(wbno);
					add_cls.setWbid(wbid);

					addMoreList.add(add_cls);

				}else {
					String wbno = addMorePkgsRes.getWaybill();
					String status = addMorePkgsRes.getStatus();

					AddMorePojo addMorePojo = new AddMorePojo();
					addMorePojo.setAvlPkgs("0");
					addMorePojo.setStatus(status);
					addMorePojo.setWaybill(wbno);
					listAddDtls.add(addMorePojo);
				}
			}
			// The popup appears whenever there is any entry, even one with no "ok" waybill;
			// Validate then reports that nothing can be added.
			if (listAddDtls.size() > 0){
				addReq.setList(addMoreList);
				showValidationPopup(listAddDtls,addMoreData,tallyno,provltid);
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
		return listAddDtls;
	}

	/**
	 * Validate copies the tally number and tally id into the fields that SaveTask reads, then
	 * starts ValidateTask. The dialog closes on either branch.
	 */
	public void showValidationPopup(List<AddMorePojo> dataList, String addMdta, String talleyno, String provltId){

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			View layout = ((Activity) ctx).getLayoutInflater().inflate(
					R.layout.add_more_detail_item, null);
			builder.setView(layout);
			builder.setTitle("Add More WB Details");
			builder.setCancelable(false);
			b = builder.create();

			Button btnValidate = (Button) layout.findViewById(R.id.btnValidate);
			ListView addDetailsListView = (ListView) layout
					.findViewById(R.id.listViewAddDeatils);

			AddMoreDtlsAdapter adapter = new AddMoreDtlsAdapter(ctx,R.layout.add_more_dtls_row,dataList);
			addDetailsListView.setAdapter(adapter);

			btnValidate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if (addReq.getList().size() > 0){

						tallyNo = talleyno;
						tallyId = provltId;
						new ValidateTask().execute();
					}else {
						cm.showToast("No waybill to add more");
					}

					b.dismiss();
				}
			});

			int dialogWidth = 100;
			int dialogHeight = 600;
			b.getWindow().setLayout(dialogWidth, dialogHeight);
			b.show();

		} catch (Exception ex) {
			cm.showMessage(ex.toString());
		}

	}

	/**
	 * Parses addMoreData as a JSON array and saves each element. A malformed element ends the
	 * loop, because the catch sits outside it.
	 */
	public void parseAddMoreData(String data,String provltid,String tallyno){
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0;i < jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Gson gson = new Gson();
				AddMorePkgsRes amp = gson.fromJson(jsonObject.toString(),AddMorePkgsRes.class);
				saveAddMorePackage_New(amp, provltid, tallyno);
			}
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Expects an object with "data" and "status" keys; getString throws when either is missing,
	 * and that error is only logged. On success the rows go into arraylist2 and are persisted by
	 * loadAdapter2. Otherwise arraylist2 is replaced with CheckconditionDb.getAddMoreMissData.
	 */
	public void saveAddMorePackage(String data,String provltid,String tallyno) {
		try {
			JSONObject jsonObjectData = new JSONObject(data);
			String details = jsonObjectData.getString("data");
			String status = jsonObjectData.getString("status");

			if (data.contains("{")) {
				if(status.equalsIgnoreCase("success")){
				  try {
					JSONObject jsonObject = new JSONObject(data);
					String jsonFor3 = jsonObject.getString("data");
					JSONArray array = new JSONArray(jsonFor3);
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject2 = array.getJSONObject(i);
						String waybillno = jsonObject2.getString("waybillno");
						String waybillid = jsonObject2.getString("waybillid");
						String brnm = jsonObject2.getString("brnm");
						String pktid = jsonObject2.getString("pktid");
						String noofpkgs = jsonObject2.getString("noofpkgs");
						String dlvrygty = jsonObject2.getString("dlvrygty");
						String deliverystatus = jsonObject2.getString("deliverystatus");
						arraylist2.add(new Dlbean2(provltid, waybillno, waybillid, brnm,
								pktid, noofpkgs, dlvrygty, deliverystatus));
						
					}
					loadAdapter2(tallyno);
				  }catch(JSONException ex){
				  cm.showMessage(ex.toString());
				  }
				}else{
					cm.showMessage("Data not found");
					arraylist2 = CheckconditionDb.getAddMoreMissData(tallyno);
				}
			}else{
				cm.showMessage(data);
			}
		   
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves only when the outer status is "ok" and the inner details status is "success". Unlike
	 * saveLoadingPackage, it does no already-saved check, and the user comes from the asgnur
	 * field.
	 */
	public void saveAddMorePackage_New(AddMorePkgsRes amp,String provltid,String tallyno) {
		try {

			if (amp.getStatus().equalsIgnoreCase("ok")){
				AddMoreDtls amd = amp.getDetails();

				if (amd.getStatus().equalsIgnoreCase("success")){
					List<AddMoreData> dataList = amd.getData();
					for (AddMoreData data : dataList){

						String waybillno = data.getWaybillno();
						String waybillid = data.getWaybillid();
						String pktid = data.getPktid();
						String brnm = data.getBrnm();
						String noofpkgs = data.getNoofpkgs();
						String dlvrygty = data.getDlvrygty();
						String deliverystatus = data.getDeliverystatus();

						dba.saveDLoadingdataSecond(provltid, tallyno, waybillno, waybillid, pktid, brnm, noofpkgs,
								dlvrygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur,
								offloadCondition, offloadValue, scanPkg, deliverystatus, scanType);
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Writes each arraylist2 entry to the add-more detail table, the main loading table and the
	 * spinner table. It then marks the waybills and reloads arraylist2 as per-waybill counts.
	 */
	public void loadAdapter2(String tallyno) {
		
		dba.open();
		
		try {	
			for(Dlbean2 amrbn : arraylist2){ 
				
				String provltid = amrbn.getProvltid();
				String waybillno = amrbn.getWaybillno();
				String waybillid =  amrbn.getWaybillid();
				String pktid = amrbn.getPktid();
				String noofpkgs = amrbn.getNoofpkgs();
				String brnm = amrbn.getBrnm();
				String deliverygty = amrbn.getDeliverygty();
				String deliverystatus = amrbn.getDeliverystatus();		
				
				dba.saveAddmoredetails(provltid, tallyno, waybillno, waybillid,
						pktid, brnm, noofpkgs, deliverygty, pktCondval,
						pktCondition, crdt, statusnew, addlmfst, asgnur,
						offloadCondition, offloadValue, scanPkg, deliverystatus,remainstatus);
				
				dba.saveDLoadingdataSecond(provltid, tallyno, waybillno, waybillid, pktid, brnm, noofpkgs,
						deliverygty, pktCondval, pktCondition, crdt, statusnew, addlmfst, asgnur,
						offloadCondition, offloadValue, scanPkg, deliverystatus, scanType);
				dba.saveSpinner(waybillno ,waybillid, pktid, spinnerValue, tallyno);	
			}
			updateAddwaybill(tallyno);
			dba.open();
			updateAddwaybill(tallyno);
			arraylist2 = CheckconditionDb.addmoreDetailPecketCount(tallyno);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		dba.close();
	}
	
	/**
	 * Groups the tally's addmoredetail rows by waybill and sets remainstatus to "1" in
	 * addmorewaybill for each one. With no rows, reading the first row throws and the error is
	 * only logged. It always returns "success".
	 */
	public String updateAddwaybill(String tallyno){
		
		try{
			String selectsql = "select count(waybillno) as pkhno, waybillno from addmoredetail where  tallyno=?  group by waybillno";
			Cursor ctv = DLTDba.db.rawQuery(selectsql, new String[] {String.valueOf(tallyno)});
			 
			 ctv.moveToFirst();
			 int count = ctv.getInt(0);
			 do{
				 String waybill = ctv.getString(ctv.getColumnIndex("waybillno"));
				 String packts = ctv.getString(ctv.getColumnIndex("pkhno"));
				 // Opens a separate helper connection for each waybill and closes it after that
				 // waybill's single update.
				 DLTHelper helper = new DLTHelper(ctx, "deliveryloading.db", null, 5);
	     		 SQLiteDatabase db = helper.getWritableDatabase(); 
	     		 ContentValues retValues = new ContentValues();
	     		 retValues.put("remainstatus", "1");
	    		 int stus = db.update("addmorewaybill", retValues, "waybillno=?", new String[] {waybill});
	     		 helper.close();
			 } while(ctv.moveToNext());
			 ctv.close();
				
	   }catch(Exception ex){
		   ex.printStackTrace();   
	   }
		
		return "success";
	}

	/**
	 * Chooses the scan activity by Build.MODEL, ignoring case; unknown models go to MainMenu. The
	 * tally's add-more waybill and detail staging rows are deleted before the launch.
	 */
	public void sendToScanScreen(String tallyNo) {

		try {
			String devicename = Build.MODEL;

			Intent lPickup = null;
			if (devicename.equalsIgnoreCase("C4050")||devicename.equalsIgnoreCase("C4050-Q4"))
			{
				lPickup = new Intent(ctx,ScanDeliveryLoadingC4050New.class);
			}
			else if (devicename.equalsIgnoreCase("GT-500")) {
				lPickup = new Intent(ctx, GT500DeliveryLoadingActivity.class);

			} else if (devicename.equalsIgnoreCase("c72e") || devicename.equalsIgnoreCase("c72")) {
				lPickup = new Intent(ctx, DLTScanningActivity.class);
			} else if (devicename.equalsIgnoreCase("SQ51C")||devicename.equalsIgnoreCase("i6300")) {
				lPickup = new Intent(ctx, UrovoDLTScanActivity.class);
			} else if (devicename.equalsIgnoreCase("TC25"))
				lPickup = new Intent(ctx, TC25DeliveryLoadingActivity.class);
			else {
				lPickup = new Intent(ctx, MainMenu.class);
			}
			dba.open();
			dba.removeAddMoareWaybill(tallyNo);
			dba.removeAddMoarDetail(tallyNo);
			dba.close();

			ctx.startActivity(lPickup);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * In the background, parses and stores addMoreData using the tallyId and tallyNo set by the
	 * Validate click. Afterwards, on the UI thread, it dismisses its dialog and opens the scan
	 * screen.
	 */
	public class SaveTask extends AsyncTask {
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {

			parseAddMoreData(addMoreData, tallyId,
					tallyNo);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (pd.isShowing())
				pd.dismiss();

			sendToScanScreen(tallyNo);

		}

	}

	/**
	 * Trims one trailing comma from validatWaybills and posts addReq as JSON to BASEURL plus
	 * "validateAddMoreWaybills".
	 */
	public class ValidateTask extends AsyncTask {
		ProgressDialog pd;
		String data = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {

			if (validatWaybills.endsWith(",")){
				validatWaybills = validatWaybills.substring(0 ,validatWaybills.length() -1);
			}

			try {
				String url = URLDetails.BASEURL
						+ "validateAddMoreWaybills";

				HttpServiceCall hs = new HttpServiceCall();
							
				Gson gson = new Gson();
				String addRq = gson.toJson(addReq);

				final JSONObject jsonObject = new JSONObject(addRq);
				data = hs.callRestPostApi(url,
						jsonObject);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (pd.isShowing())
				pd.dismiss();

			// Any response containing "update" starts SaveTask. Any other text, including an empty
			// string after a failed call, is shown in the "already engaged" message.
			if (data.contains("update")){

				new SaveTask().execute();

			}else {
				cm.showMessage(data+" already engaged with other tally, remove from list and validate again");
			}

		}

	}

	/**
	 * Runs saveLoadingPackage off the UI thread with its own progress dialog; off the main thread,
	 * saveLoadingPackage shows no dialog of its own.
	 */
	public class SavePkgsTask extends AsyncTask{

		List<DLTPkgsBean> data = new ArrayList<>();
		String userId = "";
		ProgressDialog pd = null;

		public SavePkgsTask(List<DLTPkgsBean> data,String userId) {
			this.data = data;
			this.userId = userId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setTitle("Processing your request, please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {

			saveLoadingPackage(data, userId);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pd.dismiss();
		}
	}

}
