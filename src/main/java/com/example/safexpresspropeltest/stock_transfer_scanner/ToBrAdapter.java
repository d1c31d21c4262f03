/*
 * Supplies the branch spinner's rows from the list it is given, including the placeholder at index
 * 0. Each row view is inflated once, and a ToBrHolder kept in the view's tag lets recycled views
 * be refilled with the entry's nm.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class ToBrAdapter extends BaseAdapter{
	
	
	private Context ctx;
	private int layout;
	private List<ToBrPojo> list;
	private LayoutInflater inflater;
	
	public ToBrAdapter(Context ctx,int layout,List<ToBrPojo> list){
		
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
		// The row id is the position itself, because the entries carry no numeric id.
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
	
		
		ToBrHolder holder=null;
		 // Only a fresh view is inflated and given a holder; a recycled view already carries its
		 // holder in its tag.
		 if ((view == null)) {

			 view= inflater.inflate(layout, parent,false);

				holder = new ToBrHolder(view);
				
				view.setTag(holder);

			} else {
				holder = (ToBrHolder) view.getTag();
			}
		 
		 
		 
 
 
		 ToBrPojo toBrPojo=list.get(position);
		
		 
		
		 
		holder.tvName.setText(toBrPojo.getNm());
		
		
		 
		return view;
	}
	
	
	
	
	public class ToBrHolder
	{
		 private TextView tvName;  
		
		
	 
	 
	public ToBrHolder( View v)
	{
		
		tvName=(TextView)v.findViewById(R.id.tvBranchName);
		
	 
		
	}
	}

}
