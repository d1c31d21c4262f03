/*
 * Binds a list of DeviceTrackingData records to rows showing model, IMEI, date, tally and tally
 * type. getView inflates devtrlistrow only when no recycled view is supplied, and caches the five
 * TextView lookups in a ViewHolder stored as the view's tag. A recycled view reuses that holder,
 * and every call then copies the record at the position into it.
 */
package com.example.safexpresspropeltest.device_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class DeviceTrackingAdapter extends BaseAdapter {
    private ArrayList<DeviceTrackingData> list = null;
    private Context ctx = null;
    private int layout = 0;
    private ViewHolder holder = null;

    /**
     * The list is held by reference, so getCount and getView reflect later changes to it once the
     * list view refreshes.
     */
    public DeviceTrackingAdapter(Context ctx, int layout, ArrayList<DeviceTrackingData> list) {
        this.ctx = ctx;
        this.layout = layout;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        holder = new ViewHolder();

        if (convertView == null) {
            LayoutInflater vi =
                    (LayoutInflater) ctx.getSystemService
                            (Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.devtrlistrow, parent, false);

            holder.tv = (TextView) convertView.findViewById(R.id.devModel);
            holder.tv1 = (TextView) convertView.findViewById(R.id.devImei);
            holder.tv2 = (TextView) convertView.findViewById(R.id.devDate);
            holder.tv3 = (TextView) convertView.findViewById(R.id.devTally);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tallyType);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder from its first inflation, so no
            // findViewById lookups repeat.
            holder = (ViewHolder) convertView.getTag();
        }

        // Position ranges from 0 to getCount() - 1, so this lookup stays within the list.
        DeviceTrackingData data = list.get(position);
        holder.tv.setText(data.getModel());
        holder.tv1.setText(data.getImei());
        holder.tv2.setText(data.getDate());
        holder.tv3.setText(data.getTally());
        holder.tv4.setText(data.getTallytype());

        return convertView;
    }

    public class ViewHolder {
        TextView tv;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;
    }
}
