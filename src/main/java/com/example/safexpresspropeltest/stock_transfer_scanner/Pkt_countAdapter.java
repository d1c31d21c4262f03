/*
 * Summarises scanned packets per waybill. Each row shows a 1-based serial number, the waybill and
 * a "scanned/booked" figure. The scanned part is the bean's packet value. The booked part comes
 * from getBookingPkgs, which counts the validation records that share that waybill number. Rows
 * are inflated from stf_report, and their TextViews are cached in a PktViewHolder tag.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;
import java.util.List;

public class Pkt_countAdapter extends BaseAdapter{
	private Context ctx = null;
	private ArrayList<Count_Pkt_waybillBean> list = null;
	private List<WbValidationData> wblist =null;
	private LayoutInflater inflater;
private class PktViewHolder{
	TextView countTv,waybillTv,snoTv;
public PktViewHolder(View view){
	 waybillTv=(TextView)view.findViewById(R.id.pkt);
	 countTv=(TextView)view.findViewById(R.id.waybillcount);
	 snoTv =(TextView)view.findViewById(R.id.sno);
 }
}
public Pkt_countAdapter(Context ctx, int layout,
		ArrayList<Count_Pkt_waybillBean> list,List<WbValidationData> wblist ) {

	this.ctx = ctx;
	this.list = list;
	this.wblist = wblist;
	inflater=LayoutInflater.from(ctx);

}

@Override
public int getCount() {
	return list.size();
}

@Override
public Object getItem(int position) {
	return list.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	PktViewHolder holder=null;

	if(convertView==null){
		convertView=inflater.inflate(R.layout.stf_report, parent,false);
		holder=new PktViewHolder(convertView);
		convertView.setTag(holder);	
	}else{
		holder=(PktViewHolder) convertView.getTag();
		
	}
Count_Pkt_waybillBean bean=list.get(position);
holder.waybillTv.setText(bean.getWaybill());
// Example: a bean with packet "3" whose waybill has 5 matching records in wblist shows "3/5".
holder.countTv.setText(bean.getPacket()+"/"+getBookingPkgs(bean.getWaybill()));
holder.snoTv.setText(position + 1 + "");
return convertView;
}
/**
 * Scans all of wblist on every call, so each row rendered costs one full pass. Waybill numbers are
 * compared ignoring case, and the result is 0 when nothing matches.
 */
public  int getBookingPkgs(String wb){
	int count=0;
	
	for (WbValidationData bean : wblist) {
							if(bean.getWbno().equalsIgnoreCase(wb)){
								count++;
							}
						}
	
	return count;	

}
}
