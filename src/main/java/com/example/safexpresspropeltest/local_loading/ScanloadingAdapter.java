/*
 * Binds one list row per package with its waybill, package id and a spinner of package conditions,
 * and acts as the listener for every spinner it creates. Picking a condition other than Select
 * maps its name to a code and writes both to table localloadingdatasacond for that package id.
 * Tapping the package id opens a confirmation dialog; Yes deletes the package through MyDao and
 * recreates the Activity so the screen reloads. A condition already stored in the bean is
 * preselected and its spinner disabled.
 */
package com.example.safexpresspropeltest.local_loading;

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
import com.example.safexpresspropeltest.database.MyDao;

import java.util.ArrayList;
import java.util.List;

public class ScanloadingAdapter extends ArrayAdapter implements AdapterView.OnItemSelectedListener {

	private Context ctx = null;
	private ArrayList<LocalsubItemBean2> list = null;
	private Activity activity;
	ViewHolder holder = new ViewHolder();


	List<String> Ultselector;

	/**
	 * Overwritten by every getView with the row being bound; only pktcondition is read, and only
	 * within the same call.
	 */
	String listpktid="",pktcondition="",pktcondval="";
	String pktid1="",pktcondval1="",pktconditoin1="";
	private MyDao dba = null;
	private AlertDialog dig = null;
	private CommonMethods cm = null;
	private boolean isGpsBranch=false,isGpsVehicle=false;
	
	public ScanloadingAdapter(Context ctx, int viewResId,
			ArrayList<LocalsubItemBean2> list,boolean isGpsBranch,boolean isGpsVehicle) {
		super(ctx, viewResId, list);
		this.ctx = ctx;
		this.list = list;
		this.activity = (Activity)ctx;
		
		this.isGpsBranch=isGpsBranch;
		this.isGpsVehicle=isGpsVehicle;
		
		this.cm = new CommonMethods(ctx);
		this.dba = new MyDao(ctx);
	}

	@Override
	public int getViewTypeCount() {

		// Together with getItemViewType returning the position, each position gets its own view
		// type, so a recycled view only returns to the position it was built for; the spinner tag
		// set once at inflation relies on this.
		return Math.max(1, list.size());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final LocalsubItemBean2 bean = list.get(position);

		listpktid=bean.getPackages();
		pktcondition=bean.getPktcondition();
		pktcondval=bean.getPktcondval();

		LayoutInflater inflater =(LayoutInflater)ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView =inflater.inflate(R.layout.local_loading_subitem_2, null);
			holder = new ViewHolder();
			holder.txt_waybill = (TextView)convertView.findViewById(R.id.txt_waybill);
			holder.txt_package = (TextView)convertView.findViewById(R.id.txt_package);	
			holder.spinner = (Spinner) convertView
					.findViewById(R.id.spinner);
			holder.spinner.setOnItemSelectedListener(this);

			// Option order matches the indexes used below in getView and the names mapped to codes
			// in onItemSelected.
			Ultselector = new ArrayList<String>();
			Ultselector.add("Select");
			Ultselector.add("Open");
			Ultselector.add("Damage");
			Ultselector.add("Loose");
			Ultselector.add("Leak");
			Ultselector.add("Seizure");

			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(
					ctx,android.R.layout.simple_spinner_item,Ultselector);
			adapter1
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			holder.spinner.setTag(position);
			holder.spinner.setAdapter(adapter1);

			convertView.setTag(holder);

		} else {
			//view already defined, retrieve view holder
			holder = (ViewHolder)convertView.getTag();

		}

		holder.txt_waybill.setText(bean.getWaybill());
		holder.txt_waybill.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}
		});

		holder.txt_package.setText(bean.getPackages());

		// a condition already stored for the package is shown and locked
		if(pktcondition.equalsIgnoreCase("Open")){
			// Matching ignores case, for example damage selects index 2; with no match, such as an
			// empty condition, the spinner keeps its state and stays enabled.
			holder.spinner.setSelection(1);
			holder.spinner.setEnabled(false);
		}else if(pktcondition.equalsIgnoreCase("Damage")){
			holder.spinner.setSelection(2);
			holder.spinner.setEnabled(false);
		}else if(pktcondition.equalsIgnoreCase("Loose")){
			holder.spinner.setSelection(3);
			holder.spinner.setEnabled(false);
		}else if(pktcondition.equalsIgnoreCase("Leak")){
			holder.spinner.setSelection(4);
			holder.spinner.setEnabled(false);
		}else if(pktcondition.equalsIgnoreCase("Seizure")){
			holder.spinner.setSelection(5);
			holder.spinner.setEnabled(false);
		}

		// Tagged on every bind so the click handler reads this row's package and waybill.
		holder.txt_package.setTag(position);
		holder.txt_package.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				int idx = (Integer)v.getTag();
				LocalsubItemBean2 bean = list.get(idx);

				String pktid = bean.getPackages();
				String wb = bean.getWaybill();
				sureToRemovePackage(pktid, wb); 
			}
		});

		return convertView;
	}

	@Override
	public void onItemSelected(AdapterView<?> spinner, View arg1, int arg2,
			long arg3) {

		Integer idx = (Integer)spinner.getTag();
		LocalsubItemBean2 bean = list.get(idx);

		String pktid = bean.getPackages();

		// The label is mapped to a code below, for example Leak gives 826 and Select gives 0.
		String pktconditoin = spinner.getSelectedItem().toString();
		String pktcondval = "";


		if(pktconditoin.equals("Select")){

			pktcondval ="0";

		}else if(pktconditoin.equals("Open")){
			pktcondval ="823";
		}else if(pktconditoin.equals("Damage")){
			pktcondval ="824";
		}else if(pktconditoin.equals("Loose")){
			pktcondval ="825";
		}else if(pktconditoin.equals("Leak")){
			pktcondval ="826";
		}else if(pktconditoin.equals("Seizure")){
			pktcondval ="827";
		}

		// Select writes nothing, so the initial selection and a return to Select leave the stored
		// condition as it was; setSelection in getView can also fire this and rewrite the same
		// values.
		if(!pktcondval.equals("0")){	
			ContentValues cv;
			MyDao d;
			SQLiteDatabase db;
			// Uses a fresh MyDao rather than the dba field, opens it, updates every row whose
			// packageid equals the package id, and closes it; zero matching rows is not reported.
			d=new MyDao(ctx);
			d.open();
			db=d.getDb();
			cv = new ContentValues();
			cv.put("pktcondval", pktcondval);
			cv.put("pktcondition", pktconditoin);
			db.update("localloadingdatasacond",cv, "packageid=?", new String[]{pktid});
			d.close();
		}
	}

	public void sureToRemovePackage(final String pktid,String wb) {
		
 		try {

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.removelayout, null);
			builder.setView(dialogView);
			builder.setCancelable(false);
			// dig holds the most recent dialog, and both buttons dismiss through it.
			dig = builder.create();

			Button btnYes = (Button) dialogView.findViewById(R.id.btnYesRemove);
			Button btnNo = (Button) dialogView.findViewById(R.id.btnNoRemove);
			TextView tit = (TextView) dialogView
					.findViewById(R.id.removePkgWB);
			TextView msg = (TextView) dialogView
					.findViewById(R.id.removePkgMessage);

			tit.setText("WB : " + wb);
			msg.setText("Sure to remove package " + pktid);

			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dba.open();
					dba.deletePackage_LLT(pktid);
					dba.close();
					// The Activity is recreated after the delete so the list is rebuilt from
					// storage instead of from this adapter's list.
					dig.dismiss();
					((Activity) ctx).recreate();
				}
			});

			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dig.dismiss();
				}
			});

			dig.getWindow().setLayout(100, 600);
			dig.show();
		}
		catch(Exception e) 
		{
			// Any failure building or showing the dialog is shown as the exception text through
			// CommonMethods.
			cm.showMessage(e.toString());
		} 
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	private class ViewHolder
	{
		TextView txt_package,txt_bookingbr,txt_deliverybr,txt_waybill,txt_wbid,txt_pickdate;
		Spinner spinner;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}
}
