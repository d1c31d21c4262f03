/*
 * Binds a list of DocPojo entries into a ListView, one row per entry showing a serial number and
 * the document name. getView reuses recycled row views and keeps each row's TextViews in a
 * DocHolder stored as the view's tag, so the views are looked up only when a row is first
 * inflated.
 */
package com.example.safexpresspropeltest.proscan_docs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class DocAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater inflater;
	private int layout;
	private List<DocPojo> list;

	public DocAdapter(Context ctx, int layout, List<DocPojo> list) {
		this.ctx = ctx;
		this.layout = layout;
		this.list = list;
		inflater = LayoutInflater.from(ctx);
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
		// The row id is just the list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocHolder holder = null;
		// Only a fresh row is inflated and given a holder; a recycled convertView already carries
		// one in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
			holder = new DocHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (DocHolder) convertView.getTag();
		}
		DocPojo pojo = list.get(position);
		// The serial number is 1-based: position 0 shows "1".
		holder.tvSno.setText("" + (position + 1));
		holder.tvName.setText(pojo.getDoc_name());
		return convertView;
	}

	public class DocHolder {
		private TextView tvSno, tvName;

		public DocHolder(View view) {
			tvSno = (TextView) view.findViewById(R.id.tvSno);
			tvName = (TextView) view.findViewById(R.id.tvName);
		}
	}

}
