/*
 * Adapts a list of AddMorePojo items for a list view, inflating the layout given by the caller.
 * Each row shows a serial number, the waybill, the available package count and the status. An
 * AddMoreHolder caches the four TextViews on each recycled row.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class AddMoreDtlsAdapter extends BaseAdapter {


    /**
     * Stored but never read after construction. The inflater taken from it is what the adapter
     * uses.
     */
    private Context ctx;
    private int layout;
    private LayoutInflater inflater;//to inflate custom layout
    private List<AddMorePojo> list;

    public AddMoreDtlsAdapter(Context ctx, int layout, List<AddMorePojo> list) {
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
        // The row position doubles as the item id, so ids are not stable if the list changes
        // order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        AddMoreHolder holder;
        if(view == null){
            // Passing the parent with attach set to false lets the layout's own parameters apply
            // without adding the view twice.
            view = inflater.inflate(layout,parent,false);
            holder = new AddMoreHolder(view);//find the controls
            view.setTag(holder);
        }else{
            holder = (AddMoreHolder) view.getTag();
        }
        //bind the data
        AddMorePojo pojo = list.get(position);
        // The serial number comes from the position, not from the item, so the first row shows 1.
        holder.tvSno.setText(String.valueOf(position+1));
        holder.tvWb.setText(pojo.getWaybill());
        holder.tvTotal.setText(pojo.getAvlPkgs());
        holder.tvSts.setText(pojo.getStatus());
        return view;
    }

    //view holder class to initialise the controls
    public class AddMoreHolder
    {
        private TextView tvSno;
        private TextView tvWb;
        private TextView tvTotal;
        private TextView tvSts;

        public AddMoreHolder(View v)
        {
            tvSno = (TextView) v.findViewById(R.id.tvSno);
            tvWb = (TextView) v.findViewById(R.id.tvWb);
            tvTotal = (TextView) v.findViewById(R.id.tvTtl);
            tvSts = (TextView) v.findViewById(R.id.tvSts);
        }
    }
}
