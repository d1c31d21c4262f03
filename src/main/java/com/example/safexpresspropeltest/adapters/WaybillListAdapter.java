/*
 * Binds WaybillList rows to list items inflated from layoutResourceId and fills three text views
 * per row: the waybill, a scanned-over-available count and the gateway. New rows get a Holder
 * stored in their tag and recycled rows reuse it, so findViewById runs once for each inflated row.
 */
package com.example.safexpresspropeltest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.WaybillList;

import java.util.ArrayList;

/**
 * Rows of the help popup's waybill list: the waybill, its scanned over available packages (for
 * example "3/10") and its delivery gateway.
 */
public class WaybillListAdapter extends ArrayAdapter<WaybillList> {
	private Context context;
	private int layoutResourceId;
	private ArrayList<WaybillList> list = null;

	public WaybillListAdapter(Context context, int layoutResourceId, ArrayList<WaybillList> list) {
		super(context, layoutResourceId, list);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new Holder();
			holder.wbView = (TextView) convertView.findViewById(R.id.wbRowWaybill);
			holder.countView = (TextView) convertView.findViewById(R.id.wbRowCount);
			holder.gtyView = (TextView) convertView.findViewById(R.id.wbRowGty);
			// The else branch casts the tag back to Holder, so every recycled row must have been
			// built by this branch.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		WaybillList row = list.get(position);
		holder.wbView.setText(row.getWb());
		// The two counts are joined with "/" by string concatenation, so a row with 3 packages
		// scanned out of 10 shows 3/10.
		holder.countView.setText(row.getScanPkts() + "/" + row.getAvailablePkts());
		holder.gtyView.setText(row.getGty());
		return convertView;
	}

	/**
	 * Caches the row's three text views, so rebinding a recycled row needs no lookups.
	 */
	private static class Holder {
		TextView wbView;
		TextView countView;
		TextView gtyView;
	}
}
