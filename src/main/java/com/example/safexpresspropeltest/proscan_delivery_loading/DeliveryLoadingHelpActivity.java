/*
 * Builds the help menu for a delivery loading tally and the popups it opens: the waybill list, the
 * non-scanned package list, package tracking and the stop-scanning confirmation. The dialogs share
 * the fields dig, stopDig and rmvDig, and each close handler reads the field when it is clicked.
 * showWaybillList and showAllNonScanPackage store their own dialog in dig after the help menu has
 * been dismissed. Each list is read from the local database through DLTDba into wbList or
 * nonScanArr, with the database opened and closed around each query, before the dialog reads the
 * list. Stopping a tally runs confirmation, then the server call, then the local data refresh,
 * then closing the dialogs, then the menu screen.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.WaybillListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonLoadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.common_logic.TrackingWorkFlow;
import com.example.safexpresspropeltest.database.WaybillList;
import com.example.safexpresspropeltest.model.DLTStopScanRequest;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;

public class DeliveryLoadingHelpActivity {
	
	private Context ctx = null;
	/**
	 * dig holds whichever help, waybill or non-scan dialog was created last, so a handler that
	 * dismisses dig closes the dialog held there at click time.
	 */
	private AlertDialog dig = null,stopDig=null,rmvDig=null;
	private CommonMethods cm = null;
	/**
	 * getAllTallyWaybill refills this list in place, and showWaybillList passes the same list
	 * object to the adapter.
	 */
	private ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();
	private DLTDba db = null;
    private RetroFitApiCaller retroFitApiCaller;
	/**
	 * Stays null when the last non-scan query returned no rows or failed, and
	 * showAllNonScanPackage relies on that null.
	 */
	private String [] nonScanArr = null;
	
	/**
	 * Only assigned when there is at least one non-scanned package, and the search box filter
	 * reads it.
	 */
	private ArrayAdapter ada = null; 	
	public  DeliveryLoadingHelpActivity(Context ctx) {
		this.ctx = ctx;
	    this.retroFitApiCaller = new RetroFitApiCaller(ctx);
		this.cm = new CommonMethods(ctx);
		db = new DLTDba(ctx);
	}
		
	/**
	 * tallyNo and user select the rows for both lists; tallyId is sent only by the stop-scanning
	 * call, with type "3" and mode "L".
	 */
	public void showHelpPopup(final String tallyNo, final String user, final String tallyId) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// ctx is cast to Activity to find the parent view. A context that is not an Activity
			// throws here, and the catch shows the exception text instead of the dialog.
			View layout = inflater.inflate(R.layout.tallydtls, (ViewGroup)((Activity)ctx). findViewById(R.id.mainTallyDtls));		
			builder.setView(layout);
			// dig is assigned before any handler can run, so every close handler below finds this
			// dialog.
			dig = builder.create();
			ImageView backBtn = (ImageView) layout.findViewById(R.id.ivBack);		
			backBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dig.dismiss();
				}
			});

			ImageView ivLogout = (ImageView) layout.findViewById(R.id.ivLogout);
			ivLogout.setVisibility(TextView.INVISIBLE);
			
			Button btnWbList = (Button) layout.findViewById(R.id.btnWbList);		
			btnWbList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The help menu is closed first because showWaybillList overwrites dig with
					// its own dialog.
					dig.dismiss();
					showWaybillList(tallyNo, user);
				}
			});
			Button btnWbTracking = (Button) layout.findViewById(R.id.btnWbTracking);		
			btnWbTracking.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dig.dismiss();
					new TrackingWorkFlow(ctx).showTrackingPopup();
				}
			});
			Button btnNonScanList = (Button) layout.findViewById(R.id.btnNonScan);
			btnNonScanList.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					dig.dismiss();
					showAllNonScanPackage(tallyNo, user);
				}
			});
			Button btnCleanData = (Button) layout.findViewById(R.id.btnCleanData);
			// Clean data does nothing here; the button is shown greyed out
			btnCleanData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			btnCleanData.setBackgroundResource(R.color.silver);
			
			Button btnStopScanning = (Button) layout.findViewById(R.id.btnStopScanning);
			btnStopScanning.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The help menu stays open behind the confirmation, and stopScanning dismisses
					// it only after the server reports success.
					sureToStopScanning(tallyId,"3","L",tallyNo);
				}
			});

			dig.show();		
			
		}catch(Exception e) { 
			cm.showMessage(e.toString());
		}		
	}
	
	/**
	 * Asks before wiping the tally's local delivery loading data. On confirm it refreshes the
	 * device data for tallyNo, closes the confirmation and the dialog in dig, then recreates the
	 * activity so the screen reloads from the cleared data.
	 */
	public void showClearDataPopup(final String tallyNo, final String tallyType) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("Confirmation");
			builder.setMessage("Your all proscan data will be clear. \n\n Are you sure to clear data ?");
			builder.setCancelable(true);
			builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					rmvDig.dismiss();
				}
			});

			builder.setPositiveButton("Clear Data", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new CommonLoadingTallyUpload(ctx).refreshDeliveryLoadingDeviceData(tallyNo);
					rmvDig.dismiss();
					dig.dismiss();
					((Activity) ctx).recreate();
				}
			});

			rmvDig = builder.create();
			rmvDig.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Only "Yes" goes on to the server call. "No" closes just this confirmation, through the
	 * stopDig field.
	 */
	public void sureToStopScanning(final String tallyId,final String tallyType,final String tallyMode,final String tallyNo) {
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);	
			
			builder.setTitle(AppMessages.CONFIRMATION);
			builder.setMessage("Are you sure to stop scanning for selected tally. scan data will be lost?");		
			
			builder.setCancelable(true);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopScanning(tallyId,tallyType,tallyMode,tallyNo);
				}
			});
			
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					stopDig.dismiss();
				}
			});
			
			stopDig = builder.create();
			stopDig.show();
			
		}catch(Exception e){ 
			e.printStackTrace();
		}
	}

	/**
	 * Sends the tally id, type and mode as a DLTStopScanRequest and handles the reply
	 * asynchronously. Only a result equal to "success", ignoring case, clears local data and
	 * leaves the screen. Any other result is shown with " or scanning not started" appended, and a
	 * null body shows a retry toast.
	 */
	public void stopScanning(String tallyId,String tallyType,String tallyMode,final String tallyNo) {
		DLTStopScanRequest stopScanRequest=new DLTStopScanRequest();
		stopScanRequest.setTallyid(tallyId);
		stopScanRequest.setTallytype(tallyType);
		stopScanRequest.setTallymode(tallyMode);
		retroFitApiCaller.callDLTStopScanningApi(stopScanRequest, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				SuccessRes successRes=(SuccessRes) dataGeneric.getGen();
				if (successRes != null) {
					if (successRes.getResult().equalsIgnoreCase("success")) {
						cm.showToast("scanning stopped");
						// Local scan data for the tally is cleared only after the server confirms
						// the stop, so a failed call keeps the scans on the device.
						new CommonLoadingTallyUpload(ctx).refreshDeliveryLoadingDeviceData(tallyNo);
						stopDig.dismiss();
						dig.dismiss();
						cm.redirectToMenuScreen();
					} else {
						cm.showMessage(successRes.getResult() + " or scanning not started");
					}
				} else {
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});
	}
	
	/**
	 * Shows every waybill of the tally with its scanned packet count in a full-screen dialog whose
	 * title gives the total.
	 */
	public void showWaybillList(String tally,String user) {
		try { 
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.waybill_list, (ViewGroup)((Activity)ctx). findViewById(R.id.mainWvLayout));		
			builder.setView(layout);
			// Must run before the adapter and the title, because both read wbList. For example, 12
			// rows give the title "Tally : <tally> \nTotal WB: 12".
			getAllTallyWaybill(tally,user); 
			ListView lv = (ListView) layout.findViewById(R.id.wbListViewList);
			lv.setAdapter( new WaybillListAdapter(ctx, R.layout.waybill_list_row, wbList) );
			Button backBtn = (Button) layout.findViewById(R.id.wblistBack);
			backBtn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {					
					dig.dismiss();
				}		
			});
			builder.setTitle("Tally : "+tally+" \nTotal WB: "+wbList.size());
			dig = builder.create();
			// The window exists only after create(), so the full-screen flags are set between
			// create() and show().
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dig.show();			
		}catch(Exception e) { 
			cm.showMessage(e.toString()); 
		}		
	}
	
	/**
	 * Column 0 of each row is the waybill number, and columns 1 to 3 go unchanged into
	 * WaybillList. The scanned count comes from a second query per waybill for the same user.
	 */
	public void getAllTallyWaybill(String tally,String user) { 
		Cursor cur = null;
		try {
			// Cleared first so reopening the list does not add the rows a second time.
			wbList.clear(); 
			db.open();
			cur  = db.getAllAvailableWaybill_DLT(tally,user);
			if(cur !=null && cur.getCount()>0) {
				cur.moveToFirst();
				do {			
					String wv = cur.getString(0);
					// Runs while the cursor is still open, so the database stays open for the
					// whole loop.
					final int scnPk = db.countScannedPackets_DLT(wv,user);
					wbList.add( new WaybillList(cur.getString(0), scnPk+"",cur.getString(1), cur.getString(2), cur.getString(3)) ); 
				} while( cur.moveToNext() ); 
			}
		}catch(Exception e) {
			cm.showMessage(e.toString());
		} finally {
			// The finally block closes the cursor and the database even when a query throws.
			if(cur != null) cur.close();
			db.close();
		}
	}
	
	public void showAllNonScanPackage(String tally,String user) {
		try {			
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.nonscan_list_all, (ViewGroup)((Activity)ctx). findViewById(R.id.nonScanLayout));
			
			builder.setView(layout);
			dig = builder.create();
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// With no rows nonScanArr stays null, so the .length below throws a
			// NullPointerException. The catch turns that into AppMessages.NOPKG, and no dialog is
			// shown.
			getAllNonScanPackets(tally,user); 
	 		TextView tt = (TextView) layout.findViewById(R.id.tvNonScan);	 		 
	 		tt.setText("Tally : "+tally + " Total :"+nonScanArr.length);
	 		ListView lv = (ListView) layout.findViewById(R.id.listViewNonScanAll);
	 		
	 		// With zero entries the list view gets no adapter and ada keeps any earlier value.
	 		if(nonScanArr.length>0) {
	 			ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);
	 			lv.setAdapter(ada);
	 		}
	 		EditText et = (EditText) layout.findViewById(R.id.etNonScan); 
	 		
	 		et.addTextChangedListener(new TextWatcher() {
	 	        public void onTextChanged(CharSequence s, int start, int before, int count) {	        	 
	 	        	// Narrows the list to the entries matching the typed text on each keystroke.
	 	        	ada.getFilter().filter(s);
	 	        }	         
	 	        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }   	        
	 	        public void afterTextChanged(Editable s) { }				
			});
	 		
	 		Button btn = (Button) layout.findViewById(R.id.nonScanBackBtn);
			btn.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {					
					dig.dismiss();
				}		
			});	 		
			dig.show();
			
		}catch(Exception e) {
			// The exception is classified by its text. A NullPointerException means there are no
			// packages to show, and any other exception shows AppMessages.NOINFO.
			if(e.toString().contains("NullPointerException"))
				cm.showMessage(AppMessages.NOPKG );
			else
				cm.showMessage(AppMessages.NOINFO);
		}		
	}
	
	public void getAllNonScanPackets(String sttn,String user) { 
		// Reset so that an empty or failed query leaves null behind instead of the previous
		// tally's array.
		nonScanArr = null;
		Cursor cur = null;
		try {
			 
			db.open();
			cur = db.getAllNonScanPackets_DLT(sttn,user);
			if(cur !=null && cur.getCount()>0) {
				// Sized to the row count, so i runs from 0 to count − 1 and fills every slot.
				nonScanArr = new String[cur.getCount()];
				cur.moveToFirst();
				int i = 0;
				do {						
					 nonScanArr[i] = cur.getString(0);
					 i++;
				} while(cur.moveToNext());				 
			}
		}catch(Exception e) {
			cm.showMessage(e.toString());
		} finally {
			if(cur != null) cur.close();
			db.close();
		}
	}

}
