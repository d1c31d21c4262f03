/*
 * Turns TrackingData rows into trackingrow views for the tracking ListView. getView inflates a row
 * only when the ListView passes no recycled view. It keeps the row's TextViews in a ViewHolder
 * stored as the view's tag, and on reuse reads the holder back from that tag. It then fills the
 * fields for the given position. The adapter reads the list it was given directly, so getCount
 * follows that list's current size.
 */
package com.example.safexpresspropeltest.proscan_tracking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class TrackingAdapter extends BaseAdapter {

	private Context ctx = null;

	private List<TrackingData> list;

	private int layout;

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound in that call.
	 */
	private ViewHolder holder = null;

	public TrackingAdapter(Context con, int layout, List<TrackingData> list) {

		this.ctx = con;
		this.layout = layout;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	/**
	 * Item lookups through the adapter return null; getView reads row data straight from list.
	 */
	public Object getItem(int pos) {

		return null;
	}

	public long getItemId(int pos) {
		// The id is just the position, so row 0 has id 0.
		return pos;
	}

	public View getView(int pos, View view, ViewGroup parent) {

		TrackingData item = list.get(pos);

		LayoutInflater v = (LayoutInflater) ctx
				.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);

		if (view == null) {
			view = v.inflate(layout, null);

			holder = new ViewHolder(view);
			view.setTag(holder);
		} else {

			// A recycled view already carries its holder as its tag, so no findViewById lookups
			// are repeated.
			holder = (ViewHolder) view.getTag();

		}

		// Serial numbers are 1-based: position 0 shows "1", position 4 shows "5".
		holder.tvSno.setText("" + (pos + 1));
		holder.tvSts.setText(item.getEventremark());
		holder.tvDoc.setText(item.getDocno());
		// The quantity is prefixed as given, e.g. "Qty : 3".
		holder.tvQty.setText("Qty : " + item.getQty());
		holder.tvDate.setText(item.getEventdate());
		holder.tvBranch.setText(item.getBranchname());
		holder.tvDesc.setText(item.getEventdesc());

		return view;

	}

	private class ViewHolder {

		TextView tvSno;
		TextView tvSts;
		TextView tvDoc;
		TextView tvQty;
		TextView tvDate;
		TextView tvBranch;
		TextView tvDesc;

		public ViewHolder(View v) {

			tvSno = (TextView) v.findViewById(R.id.tvSno);
			tvSts = (TextView) v.findViewById(R.id.tvSts);
			tvDoc = (TextView) v.findViewById(R.id.tvDocNo);
			tvQty = (TextView) v.findViewById(R.id.qtyTv);
			tvDate = (TextView) v.findViewById(R.id.tvDate);
			tvBranch = (TextView) v.findViewById(R.id.tvBranch);
			// The event description goes into the view with id tvStatus, while the remark goes
			// into tvSts.
			tvDesc = (TextView) v.findViewById(R.id.tvStatus);

		}

	}
}
