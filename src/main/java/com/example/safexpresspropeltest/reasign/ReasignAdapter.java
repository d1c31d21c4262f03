/*
 * Binds each ReasignTallyData in the given list to one reasign_rows row, showing its tally number
 * and date in two text views. getView reuses a recycled row when one is passed in and inflates a
 * new one only when none is given.
 */
package com.example.safexpresspropeltest.reasign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class ReasignAdapter extends ArrayAdapter<ReasignTallyData> {

	private Context ctx=null;
	private ArrayList<ReasignTallyData> list=null;
	private ViewHolder holder=null;
	
	public ReasignAdapter(Context context, int resource,
			ArrayList<ReasignTallyData> data) {
		super(context, resource, data);
		
		this.ctx=context;
		this.list=data;
	}
	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// pos indexes the same list passed to the superclass, so each row and its data stay in
		// step.
		ReasignTallyData status=list.get(pos);
		holder=new ViewHolder();
		
		// A non-null v is a recycled row, and its text views are simply overwritten below.
		if (v==null) {
			//inflate custom layout
			v=LayoutInflater.from(getContext()).inflate(R.layout.reasign_rows, parent,false);
		}
		//setting view references
		holder.tallyTv=(TextView)v.findViewById(R.id.reasignTallyTv);
		holder.dateTv=(TextView)v.findViewById(R.id.reasignDateTv);
		
		//set data to respective view
		holder.tallyTv.setText(status.getTallyNo());
		holder.dateTv.setText(status.getDate());
		
		return v;
		
	}
	private class ViewHolder
	{
		TextView tallyTv,dateTv;
		
	}

}
