/*
 * Shows one list row per air-loading tally, with a 1-based serial number, tally number, vehicle
 * and the date part of the creation time. Rows are recycled through an AirListHolder kept in each
 * view's tag, so findViewById runs only when a row is first inflated.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.model.ALTListBean;

import java.util.ArrayList;
import java.util.List;

public class AirListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public Context ctx;
	public int layout;
	/**
	 * The constructor replaces this with the caller's own list object, so the adapter reads that
	 * list directly.
	 */
	public List<ALTListBean> list=new ArrayList<ALTListBean>();
	
	public AirListAdapter(Context ctx, int layout, List<ALTListBean> list) {
		this.ctx=ctx;
		this.layout=layout;
		this.list=list;		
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
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AirListHolder holder;
		if(convertView == null){
			convertView=inflater.inflate(layout, parent, false);
			holder=new AirListHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder=(AirListHolder)convertView.getTag();
		}
		
		ALTListBean bean=list.get(position);		
		holder.tvSno.setText(""+(position+1));
		holder.tvTally.setText(bean.getTallyno());
		holder.tvVehicle.setText(bean.getVhlno());
		// Keeps the text before the first space of the creation time; a value with no space is
		// shown whole.
		String[]crdt=bean.getCrdt().split(" ");
		String date=crdt[0];
		holder.tvDate.setText(date);
		
		return convertView;
	}

	

	public class AirListHolder{
		private TextView tvSno;
		private TextView tvTally;
		private TextView tvVehicle;
		private TextView tvDate;
		
		public AirListHolder(View row) {
			tvSno=(TextView) row.findViewById(R.id.tvAirLoadingRowSno);
			tvTally=(TextView) row.findViewById(R.id.tvAirLoadingRowTally);
			tvVehicle=(TextView) row.findViewById(R.id.tvAirLoadingRowVehicle);
			tvDate=(TextView) row.findViewById(R.id.tvAirLoadingRowDate);
		}		
		
	}
}
