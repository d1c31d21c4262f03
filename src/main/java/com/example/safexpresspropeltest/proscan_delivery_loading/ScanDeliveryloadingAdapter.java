/*
 * Shows delivery-loading package rows, each with its waybill and package id, and lets the user
 * remove a package or record its condition. getView binds each Dlbean2 row and sends a tap on the
 * package text to sureToRemovePackage. That method confirms through a dialog, deletes the package
 * through DLTDba and recreates the host Activity, so the list is rebuilt from storage.
 * onItemSelected writes the chosen condition label and its code to the dloadingdatasecond table,
 * matched by package id. The context must be an Activity for the dialog and recreate calls.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;

import java.util.ArrayList;
import java.util.List;

public class ScanDeliveryloadingAdapter extends ArrayAdapter implements AdapterView.OnItemSelectedListener {
	List<String> Ultselector;
	private Context ctx=null;
	private ArrayList<Dlbean2> list=null;
	ViewHolder holder=null;
	/**
	 * These fields, and item, are overwritten by every getView call, so they hold the last bound
	 * row rather than any particular one.
	 */
	String listpktid="";
	String pktcondition="";
	String pktcondval="";

	String pktid1="";
	String pktcondval1="";
	String pktconditoin1="";
	private DLTDba dba=null;
	Dlbean2 item=null;
	
	/**
	 * The Yes and No listeners dismiss whatever dialog this field holds when they are clicked,
	 * which is the most recently created one.
	 */
	AlertDialog dig=null;
	CommonMethods cm=null;
	
	public ScanDeliveryloadingAdapter(Context context, int resource, ArrayList<Dlbean2> list) {
		super(context, resource, list);
		this.ctx=context;
		this.list=list;
		this.cm = new CommonMethods(context);
		dba=new DLTDba(ctx);
	}
	
	private class ViewHolder {
		TextView txt_waybill;
		TextView txt_package;
		TextView txt_wbid;
		TextView txt_bookingbr;
		TextView txt_deliverybr;
		TextView txt_pickdate;
		Spinner spinner;
	}
	@Override
	public int getViewTypeCount() {
		// getItemViewType returns the position, so every row is its own view type and a view is
		// only recycled for the same position. The floor of 1 keeps the count valid when the list
		// is empty.
		return Math.max(1, list.size());
	}
	
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
			item= list.get(position);
			listpktid=item.getPktid();
			pktcondition= item.getPktcondition();
			pktcondval=item.getPktcondval();
			
			
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new holder is filled only when a view is inflated; for a recycled view it is
			// replaced by that view's tag.
			holder = new ViewHolder();
			if (convertView == null) 
			{
				convertView = inflater.inflate(R.layout.scan_delivery_item_adapter, null);
				holder.txt_waybill = (TextView)convertView.findViewById(R.id.tvwbscan_dlt);
				holder.txt_package = (TextView)convertView.findViewById(R.id.tvpkgsscan_dlt);
				convertView.setTag(holder);
			} 
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.txt_waybill.setText(item.getWaybillno());
			holder.txt_package.setText(item.getPktid());
			// The row position is stored on the view so the listener looks the row up at click
			// time instead of using the shared item field.
			holder.txt_package.setTag(position);
			// Tapping a package asks whether to remove it
			holder.txt_package.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					int pos = (Integer) v.getTag();
					Dlbean2 item= list.get(pos);
					String pkt = item.getPktid();
					String wb=item.getWaybillno();
					sureToRemovePackage(pkt,wb);
					
				}
			});
		
		return convertView;
	}
	
	@Override
	public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
		// The parent's tag must hold the row index as an Integer; it selects which package is
		// updated.
		Integer x =(Integer) parent.getTag();
		String pktidd=list.get(x).getPktid();
		String ss= parent.getSelectedItem().toString();
		// "Select" maps to "0", which skips the write. A label outside the list leaves code empty,
		// which still passes the check and is written.
		String code= "";
		 if(ss.equals("Select")){
			 code="0";
	   	}else if(ss.equals("Open")){
	   		code="823";
	   	}else if(ss.equals("Damage")){
	   		code="824";
	   	}else if(ss.equals("Loose")){
	   		code="825";
	   	}else if(ss.equals("Leak")){
	   		code="826";
	   	}else if(ss.equals("Seizure")){
	   		code="827";
	   	}
		 if(!code.equals("0"))
		 {
			DLTHelper dltHelper = new DLTHelper(ctx, "deliveryloading.db", null, 5);
			SQLiteDatabase db1 = dltHelper.getWritableDatabase();
			ContentValues values1 = new ContentValues();
			values1.put("pktcondval", code);
			values1.put("pktcondition", ss);
			// For example, choosing Leak stores pktcondval 826 and pktcondition Leak on every row
			// with this packageid.
			db1.update("dloadingdatasecond", values1, "packageid=?", new String[]{pktidd});
			dltHelper.close();
		 }
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	 public void sureToRemovePackage(final String pkg,String wb) {
			
		 try {
			 	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		        // This cast needs ctx to be an Activity; any exception here is caught and shown
		        // through cm.showMessage.
		        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
		        View dialogLayout = inflater.inflate(R.layout.removelayout, null);
		        alertBuilder.setView(dialogLayout);
		        alertBuilder.setCancelable(false);
		        dig =alertBuilder.create();

				Button btnYes = (Button) dialogLayout.findViewById(R.id.btnYesRemove);
				Button btnNo = (Button) dialogLayout.findViewById(R.id.btnNoRemove);
				
				TextView removePkgWB = (TextView) dialogLayout.findViewById(R.id.removePkgWB);
				TextView removePkgMessage = (TextView) dialogLayout.findViewById(R.id.removePkgMessage);
				
				removePkgWB.setText("WB : "+wb);
				removePkgMessage.setText("Sure to remove package " + pkg);
						
				btnYes.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The adapter's own list is not edited here; the removal and the recreate
						// make the rows come back from storage without the package.
						dba.open();
						dba.removePackage_DLT(pkg);
						dba.close();
						dig.dismiss();
						((Activity)ctx).recreate();
					}
				});
				
				btnNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						dig.dismiss();
					}
				});
				
				dig.getWindow().setLayout(100, 600);
				dig.show();
		 } catch (Exception ex) {
		      cm.showMessage(ex.toString());
		 }
	 }
	 
}
