/*
 * Builds the help dialogs for one air-loading tally and user. showHelpPopup shows a menu with
 * three choices: the waybill list from AirLoadingOprs shown through AirScanPkgsAdapter, the
 * tracking popup from TrackingWorkFlow, or a searchable list of packages not yet scanned. Each
 * choice dismisses the menu before opening its own dialog. Every dialog is stored in the shared
 * dig field, so each back button dismisses whichever dialog was created last. The local store is
 * opened only around each read.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.TrackingWorkFlow;

import java.util.List;

public class AirLoadingHelp {
	private Context ctx = null;
	/**
	 * Rows for the waybill dialog, read again each time that dialog opens.
	 */
	private List<AirLoadingScanPojo> wbList ;
	private AlertDialog dig = null;
	private CommonMethods cm = null;;
	private AirLoadingOprs oprs = null;;
	/**
	 * Non-scanned package numbers, reset to null each time the list opens.
	 */
	private String[] nonScanArr = null;
	/**
	 * Adapter of the non-scanned list; the search box filters it, and it stays in place until the
	 * list is opened again.
	 */
	public ArrayAdapter ada = null;
	
	public AirLoadingHelp(Context ctx) {
		this.ctx = ctx;
		cm=new CommonMethods(this.ctx);		
		oprs = new AirLoadingOprs(ctx);
	}
	
	public void showHelpPopup(final String tally,final String user){
		try{ 						
			AlertDialog.Builder alb = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);  
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);		
			// The context is cast to Activity here, so this class needs an Activity context; the
			// buttons below are found in the inflated layout.
			View tallyLayout = inflater.inflate(R.layout.tallydtls,(ViewGroup)((Activity)ctx).findViewById(R.id.mainTallyDtls));
			alb.setView(tallyLayout);
			dig = alb.create();
			
			
			ImageView ivBack = (ImageView)tallyLayout.findViewById(R.id.ivBack);
			ivBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();						
				}
			});
			
			// HIde logout button
			ImageView ivLogout = (ImageView) tallyLayout.findViewById(R.id.ivLogout);
			// INVISIBLE hides the logout icon but keeps its space in the layout.
			ivLogout.setVisibility(View.INVISIBLE);
			
			
			// waybill list Button
			Button wbLisBtn= (Button)tallyLayout.findViewById(R.id.btnWbList);
			wbLisBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The menu is dismissed first, and dig is then reassigned to the dialog that
					// showWaybillList builds.
					dig.dismiss();
					showWaybillList(tally,user);			
				}
			});
			
			// Tracking button 
			Button wbTbn= (Button)tallyLayout.findViewById(R.id.btnWbTracking);
			wbTbn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();
					TrackingWorkFlow trackingWorkFlow = new TrackingWorkFlow(ctx);
					trackingWorkFlow.showTrackingPopup();						
				}
			});			
			
			Button nonScanBtn  = (Button)tallyLayout.findViewById(R.id.btnNonScan);
			nonScanBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();
					showAllNonScanPackage(tally,user);					
				}
			});
			
			dig.show();
			
		}catch(Exception e){cm.showMessage(e.toString());}
	}
	
public void showAllNonScanPackage(String tally,String user){
		
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);		
			View view = inflater.inflate(R.layout.nonscan_list_all,(ViewGroup)((Activity)ctx).findViewById(R.id.nonScanLayout));
			builder.setView(view);
			dig = builder.create();
			// The dialog window gets the fullscreen flag so the long list has more room.
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			
			oprs.openDb();
			// The list is copied into an array for ArrayAdapter; a null or empty result leaves
			// nonScanArr null.
			List<String> nonScan = oprs.getNonScanPkgs(tally, user);
			
			// nonScanArr is filled only when packages remain. Otherwise it stays null.
			nonScanArr = null;
			if(nonScan!=null && nonScan.size()>0){
				nonScanArr = new String[nonScan.size()];
				nonScan.toArray(nonScanArr);
			}
			oprs.closeDb();
			TextView tvMsg = (TextView)view.findViewById(R.id.tvNonScan);
			// With nothing to list, this line throws NullPointerException,
			// which the catch turns into the "No package available" message.
			tvMsg.setText("Tally : "+tally+" Total :"+nonScanArr.length);
			ListView listView = (ListView)view.findViewById(R.id.listViewNonScanAll);
			// The adapter is created only when there are packages to show.
			if(nonScanArr.length>0){
				ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);
				listView.setAdapter(ada);
			}
			
			EditText etSearch = (EditText)view.findViewById(R.id.etNonScan);
			etSearch.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Each keystroke narrows the list through ArrayAdapter's built-in filter; ada
					// exists here only because the list had items.
					ada.getFilter().filter(s);
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			Button btnBack = (Button)view.findViewById(R.id.nonScanBackBtn);
			btnBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();					
				}
			});
			dig.show();
		}catch(Exception err){ 
			// Only an error whose text contains NullPointerException becomes the "No package
			// available" message; any other error is shown as raw text.
			if(err.toString().contains("NullPointerException")){
				cm.showMessage("No package available for scan");
			}else{		
				cm.showMessage(err.toString());
			}
		}
	}
	
	public void showWaybillList(String tally,String user){
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);		
			View view = inflater.inflate(R.layout.waybill_list,(ViewGroup)((Activity)ctx).findViewById(R.id.mainWvLayout));
			builder.setView(view);
			oprs.openDb();
			// Uses the same query as the scan screen, so this dialog lists the same rows as the
			// main list.
			wbList = oprs.getAirLoadingScanedAvlPkgsList(tally,user);
			oprs.closeDb();
			
			ListView listView = (ListView)view.findViewById(R.id.wbListViewList);
			AirScanPkgsAdapter adapter = new AirScanPkgsAdapter(ctx, R.layout.air_loading_scan_pkgs_row, wbList);
			listView.setAdapter(adapter);
			Button wblistBack = (Button)view.findViewById(R.id.wblistBack);
			// The listener reads dig only when clicked, and dig is assigned below before the
			// dialog is shown, so it dismisses this dialog.
			wblistBack.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dig.dismiss();				
				}
			});
			
			// The title counts the rows read; for example, four rows give "Total WB: 4".
			builder.setTitle("Tally : "+tally+ " \nTotal WB: "+wbList.size());
			dig = builder.create();
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dig.show();

		}catch(Exception ex){
			cm.showMessage(ex.toString());
		}
	}
}
