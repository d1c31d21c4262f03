/*
 * Binds Dlbean rows into delivery_item_adapter views through a view holder. Each row shows the
 * item's number, tally id, vehicle and the first space-separated token of its created date.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.proscan_delivery_loading.Dlbean;

import java.util.ArrayList;

public class UDeliveryLoadingAdapter extends ArrayAdapter {

	    private Context ctx=null;
	    /**
	     * Shared by all rows and reassigned on every getView call. It holds the holder of the row
	     * most recently bound.
	     */
	    ViewHolder holder=new ViewHolder();
	    private ArrayList<Dlbean> list=null ;
	    private CommonMethods cm;
	    public UDeliveryLoadingAdapter(Context c, int layoutResourceId, ArrayList<Dlbean> list) {
	        super(c,layoutResourceId,list);
	        ctx=c;
	        this.list = list;
	    }

	    @Override
	    public int getViewTypeCount() {
	        // Together with getItemViewType returning the position, each row gets its own view
	        // type. A recycled view is therefore only reused for the same position, and an empty
	        // list still reports one type.
	        return Math.max(1, list.size());
	    }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	            final Dlbean objectItem = list.get(position);
	            final LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            if(convertView==null)
	            {
	                convertView = inflater.inflate(R.layout.delivery_item_adapter, null);
	                holder=new ViewHolder();
	                holder.no=(TextView) convertView.findViewById(R.id.no);
	                holder.tally=(TextView) convertView.findViewById(R.id.texttally);
	                holder.vehicle=(TextView) convertView.findViewById(R.id.textvehicle);
	                holder.crdt=(TextView) convertView.findViewById(R.id.textcrdt);
	                convertView.setTag(holder);
	            }

	           else
	           {
	                    holder=(ViewHolder)convertView.getTag();
	            }

	            // Keeps only the text before the first space; for example, "A B" shows "A". A
	            // value with no space is shown whole.
	            String[] token = objectItem.getCrdt().split(" ");
	            String date = token[0];

	            holder.no.setText(objectItem.getNo());
	            holder.tally.setText(objectItem.getLdtallyid());
	            holder.vehicle.setText(objectItem.getVehicleno());
	            holder.crdt.setText(date);

	            return convertView;
	        }

	        @Override
	        public int getItemViewType(int x) {
	            return x;
	        }

	      private class ViewHolder
	      {
	        TextView no;
	        TextView tally;
	        TextView vehicle;
	        TextView crdt;
	    }

	}
