/*
 * Binds one list row per waybill with its counted and available packet numbers and a spinner of
 * off-load reasons, and saves each reason the user picks through MyDao. The constructor reads the
 * user id from default shared preferences and fills offLoadList, the name-to-id table that turns a
 * spinner label into a reason id. When a reason is chosen, the listener looks up the waybill
 * detail id and the tally id, inserts a record the first time a waybill gets a real reason and
 * updates it after that. getView then restores each spinner from the stored reason id, so a saved
 * choice survives scrolling. Each database helper opens MyDao, makes one call and closes it.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.OffLoadData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pkt_countAdapter extends ArrayAdapter {

	private Context ctx = null;
	private ArrayList<Count_Pkt_waybillBean> list = null;
	private Activity activity;
	ViewHolder holder = null;

	private List<String> Ultselector;
	private ArrayList<OffLoadData> offLoadList = new ArrayList<OffLoadData>();
	/**
	 * Labels are in the index order that getView maps stored reason ids to, and carry the same
	 * names as offLoadList, so each label resolves to an id.
	 */
	private String[] offLoadArr = {"Select","Not Found","Wrong Gateway","Part Dispatch","Excess Load","Hold"};
	private CommonMethods_Lcl cm;
	private MyDao db = null;
	private String userid = "";
	/**
	 * Stays empty until setTallyNumber is called; the listener passes it to getTallyId and stores
	 * it with each new record.
	 */
	private String tallyNo = "";

	public Pkt_countAdapter(Context ctx, int viewResId, ArrayList<Count_Pkt_waybillBean> list) {

		super(ctx, viewResId, list);
		this.ctx = ctx;
		this.list = list;
		// ctx must be an Activity, or this cast throws ClassCastException.
		this.activity = (Activity)ctx;		

		db = new MyDao(ctx);
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
		userid = pref.getString("userid", "");

		getOffLoadObject();
	}

	/**
	 * Together with getItemViewType returning 0, all rows share one view type. getView rebinds
	 * every field of a reused convertView.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Count_Pkt_waybillBean bean = list.get(position);
		LayoutInflater inflater =(LayoutInflater)ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {

			convertView =inflater.inflate(R.layout.pkt_count_adapter, null);
			holder = new ViewHolder();

			holder.waybillTv = (TextView)convertView.findViewById(R.id.pkt);
			holder.countTv = (TextView)convertView.findViewById(R.id.waybillcount);
			holder.snoTv = (TextView)convertView.findViewById(R.id.sno);
			holder.spin = (Spinner)convertView.findViewById(R.id.spinLLT);
			convertView.setTag(holder);

		} else {
			//view already defined, retrieve view holder
			holder = (ViewHolder)convertView.getTag();

		}

		holder.waybillTv.setText(bean.getWaybill());
		holder.countTv.setText(bean.getPacket()+"/"+bean.getAvlPkts());

		int count=bean.getSno();
		String sno = String.valueOf(count);
		holder.snoTv.setText(sno);

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ctx, R.layout.text_spiner,offLoadArr);
		holder.spin.setAdapter(dataAdapter);

		// off-load reason is only offered when fewer packets were counted than available
		if(Integer.parseInt(bean.getPacket()) < Integer.parseInt(bean.getAvlPkts())){
			holder.spin.setVisibility(View.VISIBLE);
		}else{
			holder.spin.setVisibility(View.INVISIBLE);
		}

		// The row index is set on every bind, so the listener reads the row the view currently
		// shows.
		holder.spin.setTag(position);
		holder.spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> av, View v,int position, long arg3) {

				// The row comes from the tag; the position parameter here is the spinner item
				// index, for example 5 for Hold.
				int row = (Integer)av.getTag();
				Count_Pkt_waybillBean bean = list.get(row);
				String wb =bean.getWaybill();

				String spin_selection = av.getItemAtPosition(position).toString();

				String off_load_reason = getOffLoadReasonId(spin_selection);
				String off_load_wb_Id = getOffLoadWb_Dtls(wb);
				String tid = getTallyId(tallyNo);
				// Choosing Select never inserts; it updates the stored record to id 0 and name
				// Select.
				if(!spin_selection.equalsIgnoreCase("Select")){

					if(!isOffLoadSet(wb)){
						// The creation date is Date.toString text and the status is active; the
						// user id is both creator and updater.
						saveOffLoadReasons(tid, off_load_wb_Id, off_load_reason,userid, userid, wb, new Date()+"", "active", spin_selection, tallyNo);
					}else{
						updateOffLoadReason(off_load_wb_Id, off_load_reason, spin_selection);
					}

				}else{
					updateOffLoadReason(off_load_wb_Id, off_load_reason, spin_selection);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});


		// A stored id outside the six below, or an empty result, matches no branch and leaves the
		// spinner at its current item. Because the listener is already attached, setSelection can
		// fire onItemSelected, which writes the same reason again.
		String reason_id = getSelectedOffLoadReason(bean.getWaybill());

		// Ids map to offLoadArr indexes, for example 701 gives index 3, Part Dispatch.
		if(reason_id.equalsIgnoreCase("0")){
			holder.spin.setSelection(0);
		}else if(reason_id.equalsIgnoreCase("699")){
			holder.spin.setSelection(1);
		}else if(reason_id.equalsIgnoreCase("700")){
			holder.spin.setSelection(2);
		}else if(reason_id.equalsIgnoreCase("701")){
			holder.spin.setSelection(3);
		}else if(reason_id.equalsIgnoreCase("702")){
			holder.spin.setSelection(4);
		}else if(reason_id.equalsIgnoreCase("712")){
			holder.spin.setSelection(5);
		}
		
		return convertView;
	}

	public void getOffLoadObject(){
		
		offLoadList.add(new OffLoadData(0,"Select"));
		offLoadList.add(new OffLoadData(699,"Not Found"));
		offLoadList.add(new OffLoadData(700,"Wrong Gateway"));
		offLoadList.add(new OffLoadData(701,"Part Dispatch"));
		offLoadList.add(new OffLoadData(702,"Excess Load"));
		offLoadList.add(new OffLoadData(712,"Hold"));
	}

	public String getSelectedOffLoadReason(String wb){

		String off_load="";
		try {
			db.open();

			off_load=db.getSelectedOffloadWb(wb);

			db.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return off_load;
	}

	/**
	 * Scans every entry case-insensitively and keeps the last match, for example Hold gives 712;
	 * an unknown label gives an empty string.
	 */
	public String getOffLoadReasonId(String off_load_reason){

		String off_load_reasons_id="";

		try {

			for(OffLoadData olod: offLoadList){

				if(olod.getOffLoadReason().equalsIgnoreCase(off_load_reason)){

					off_load_reasons_id=olod.getOffLoadId()+"";
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return off_load_reasons_id;
	}

	public String getOffLoadWb_Dtls(String wb){

		String off_load_reason_dtls_id="";

		try {
			db.open();
			off_load_reason_dtls_id=db.getOffLoadWaybill_Id_LLT(wb);
			db.close();

		}
		catch(Exception e) {
			// On failure the exception text is returned in place of the id.
			off_load_reason_dtls_id=e.toString();
		}

		return off_load_reason_dtls_id;
	}

	public String getTallyId(String tally){

		String tallyId="";

		try {
			db.open();
			tallyId=db.getTallyId_LLT(tally);
			db.close();

		}
		catch(Exception e) {
			tallyId=e.toString();
		}

		return tallyId;
	}

	public boolean isOffLoadSet(String wb){

		boolean pktcountset=false;

		try {
			db.open();
			pktcountset=db.isOffLoadFound(wb);	
			db.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		// Returns false when the lookup fails, so the listener then takes the insert path.
		return pktcountset;
	}

	public String updateOffLoadReason(String wb_dtls_id,String off_load_reason_id,String off_load_reason_name){

		String copntMsg="";

		try {
			db.open();

			copntMsg=db.updateOffLoadReason(wb_dtls_id, off_load_reason_id, off_load_reason_name);
			db.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		return copntMsg;
	}

	public void saveOffLoadReasons(String tallyId,String wbId,String off_load_reason_id,String crBy,String updBy,String wb,String crDt,String status,String off_load_reason, String tally){

		// open sits outside the try, so a failure to open reaches the caller, while a failed save
		// is logged and the database is still closed.
		db.open();
		try {

			db.saveOffLoadReasonDetails(tallyId, wbId, off_load_reason_id, crBy, updBy, wb, crDt, status,off_load_reason,tally);
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		} 
		db.close();
	}

	public void setTallyNumber(String tally){
		this.tallyNo = tally;
	}

	private class ViewHolder
	{
		TextView waybillTv;
		TextView countTv;
		TextView snoTv;
		Spinner spin;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}
}
