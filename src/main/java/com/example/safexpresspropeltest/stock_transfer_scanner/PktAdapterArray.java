/*
 * Builds the same numbered packet rows on top of ArrayAdapter, which answers count and item
 * lookups from the list given to super. getView reads beans from the list field and inflates the
 * layout passed to the constructor. It keeps the TextViews in a private holder stored in the row's
 * tag, numbers rows from 1 and paints rows whose SE value is "SE" red.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;

import java.util.List;

public class PktAdapterArray extends ArrayAdapter<Count_Pkt_waybillBean> {
	private Context ctx = null;
	private CommonMethods cm = null;
	private int layout;
	private StockTransferOprs stOprs = null;
	private List<String> Ultselector = null;

	private Activity activity;
	private List<Count_Pkt_waybillBean> list = null;
	private LayoutInflater inflater;

	public PktAdapterArray(Context ctx, int layout,
			List<Count_Pkt_waybillBean> objects) {
		// ArrayAdapter keeps objects for getCount and getItem, while getView indexes the list
		// field. Both refer to the same list object, so positions line up.
		super(ctx, layout, objects);
		this.ctx = ctx;
		this.layout = layout;
		this.list = objects;
		activity = (Activity) ctx;
		stOprs = new StockTransferOprs(ctx);
		cm = new CommonMethods(ctx);
		inflater = LayoutInflater.from(ctx);

	}

	@Override
	public int getViewTypeCount() {
		// Each position is its own view type, because getItemViewType returns the position. A
		// recycled view reaching getView was therefore built for that row. An empty list still
		// reports 1 type.
		return Math.max(1, list.size());
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PktDViewHolder holder = null;
		if (convertView == null) {

			// The constructor's layout must contain txtpktno and txtpktsno, because the holder
			// looks up both ids.
			convertView = inflater.inflate(layout, parent, false);
			holder = new PktDViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (PktDViewHolder) convertView.getTag();
		}
		Count_Pkt_waybillBean bean = list.get(position);
		holder.packidTv.setText(bean.getPacket());
		holder.snoTv.setText(position + 1 + "");

		// The match ignores case, so "se" also turns the row red.
		if (bean.getSe().equalsIgnoreCase("SE")) {
			holder.packidTv.setTextColor(Color.RED);
			holder.snoTv.setTextColor(Color.RED);
		}
		return convertView;
	}

	private class PktDViewHolder {
		TextView snoTv, packidTv;

		public PktDViewHolder(View view) {
			packidTv = (TextView) view.findViewById(R.id.txtpktno);
			snoTv = (TextView) view.findViewById(R.id.txtpktsno);
		}
	}
}
