/*
 * Shows scanned packets as numbered rows. getView inflates pktiditem only when no view is handed
 * back for reuse, keeps the row's two TextViews in a PktDViewHolder stored as the view's tag, and
 * fills them from the bean at that position. Rows whose SE value matches "SE" are drawn in red.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;

import java.util.List;

public class PktAdapter extends BaseAdapter {
	private Context ctx = null;
	private CommonMethods cm = null;
	private StockTransferOprs stOprs = null;
	private List<String> Ultselector = null;

	private Activity activity;
	private List<Count_Pkt_waybillBean> list = null;
	private LayoutInflater inflater;
	private class PktDViewHolder{
        TextView snoTv,packidTv;
    public PktDViewHolder(View view){
         packidTv=(TextView)view.findViewById(R.id.txtpktno);
         snoTv =(TextView)view.findViewById(R.id.txtpktsno);
     }
}

	/**
	 * ctx must be an Activity, because the constructor casts it to one.
	 */
	public PktAdapter(Context ctx, int layout,
			List<Count_Pkt_waybillBean> list) {

		this.ctx = ctx;
		this.list = list;
		activity = (Activity) ctx;
		stOprs = new StockTransferOprs(ctx);
		cm = new CommonMethods(ctx);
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
	public int getViewTypeCount() {
		// getItemViewType returns the position, so each row is its own view type and any view
		// passed back to getView was built for that same position. With an empty list the count
		// stays at 1, because a view type count must be positive.
		return Math.max(1, list.size());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PktDViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.pktiditem, parent,false);
			holder=new PktDViewHolder(convertView);
			convertView.setTag(holder);
					}else{
			holder=(PktDViewHolder) convertView.getTag();

		}
		Count_Pkt_waybillBean bean=list.get(position);
		// Each TextView is tagged with its row index, so the position can be read back from the
		// view itself.
		holder.packidTv.setTag(position);
		holder.packidTv.setText(bean.getPacket());
		holder.snoTv.setTag(position);
		// Serial numbers start at 1: position 0 shows "1".
		holder.snoTv.setText(position + 1 + "");

		// A null SE value keeps the layout's default text colour. Because case is ignored, "se"
		// and "Se" also turn the row red.
		if (bean.getSe() != null && bean.getSe().equalsIgnoreCase("SE")) {
			holder.packidTv.setTextColor(Color.RED);
			holder.snoTv.setTextColor(Color.RED);
		}
		return convertView;
	}
	}
