/*
 * Fills each row of a tally list from a MyItem: the tally and vehicle text, the part of the date
 * before the first space and, for some branches, a gate number. A row is inflated from
 * list_row_loading_tally only when Android passes no recycled view. Its child views are then
 * cached in a ViewHolder stored as the view's tag, so a reused row skips the lookups and the font
 * loading. Whether the gate-number area shows depends on the branch id and a value read through
 * CommonMethods; the number itself is filled only for the RULT and BULT tally types.
 */
package com.example.safexpresspropeltest.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.normal_loading.MyItem;

import java.util.List;

public class MyListAdapter extends ArrayAdapter<MyItem> {
	private Context context;
	private CommonMethods cm;
	private String tallyType;
	private String branchId;

	/**
	 * Keeps tallyType and branchId for getView. tallyType is compared with equalsIgnoreCase there,
	 * so it must be non-null whenever the branch check passes.
	 */
	public MyListAdapter(Context context, int resourceId, List<MyItem> objects
			,String tallyType, String branchId) 
	{
		super(context, resourceId, objects);
		this.context = context;
		this.tallyType = tallyType;
		this.branchId = branchId;
		cm=new CommonMethods(context);
	}

	private class ViewHolder {
		TextView tally;
		TextView date;
		TextView vehicle;
		LinearLayout llGateNo;
		TextView gateNo;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		MyItem item = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if ((convertView == null)) {
			convertView = mInflater.inflate(R.layout.list_row_loading_tally,
					null);
			holder = new ViewHolder();
			// The font is read from the app's assets once for each newly inflated row and set on
			// the three text fields; recycled rows keep it.
			Typeface typeface = Typeface.createFromAsset(getContext()
					.getAssets(), "fonts/OpenSans-Regular.ttf");

			holder.tally = (TextView) convertView
					.findViewById(R.id.text_trepsheep);
			holder.date = (TextView) convertView.findViewById(R.id.text_date);
			holder.vehicle = (TextView) convertView.findViewById(R.id.text_wb);

			holder.llGateNo = (LinearLayout) convertView.findViewById(R.id.llGateNo);
			// The gate area starts visible here; the branch check further down may hide it.
			holder.llGateNo.setVisibility(View.VISIBLE);
			holder.gateNo = (TextView) convertView.findViewById(R.id.tvGateNo);

			holder.tally.setTypeface(typeface);
			holder.vehicle.setTypeface(typeface);
			holder.date.setTypeface(typeface);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tally.setText(item.getTally());
		holder.vehicle.setText(item.getVehicle());
		// Only the first space-separated token is shown, so "A B" displays "A"; a value with no
		// space is shown whole.
		String[] dateTime = item.getDate().split(" ");
		holder.date.setText(dateTime[0]);

		// Gate numbers appear only when branchId is a whole entry of the stored "gate_no_branches"
		// value; otherwise the row is hidden.
		if(BasicValidation.entryValidation(cm.getSpData("gate_no_branches"), branchId)){

			// Gate text is set only for the RULT and BULT tally types, compared without regard to
			// case.
			if(tallyType.equalsIgnoreCase(TallyType.RULT) || tallyType.equalsIgnoreCase(TallyType.BULT)){
				if(item.getGateNo() != null){
					// A stored text "null" inside the gate number is displayed as "0", and a
					// missing gate number also shows "0".
					holder.gateNo.setText(item.getGateNo().replace("null","0"));
				}else{
					holder.gateNo.setText("0");
				}
			}

		}else{
			holder.llGateNo.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
