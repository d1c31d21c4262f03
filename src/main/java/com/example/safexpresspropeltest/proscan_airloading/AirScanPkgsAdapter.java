/*
 * List adapter that shows one row per waybill: a 1-based serial, the waybill number and scanned
 * over available packages. It follows the view holder pattern: the row's three TextViews are
 * cached in the view tag, so recycled rows skip findViewById.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class AirScanPkgsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context ctx;
    private int layout;
    private List<AirLoadingScanPojo> list;

    public AirScanPkgsAdapter(Context ctx, int layout, List<AirLoadingScanPojo> list) {
        this.ctx = ctx;
        this.layout = layout;
        this.list = list;
        this.inflater = LayoutInflater.from(ctx);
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
        // Positions double as ids, so an id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        AirLoadingPkgsHolder viewHolder;
        // A new row is inflated only when there is no recycled view to reuse.
        if (view == null) {
            view = inflater.inflate(layout, viewGroup, false);
            viewHolder = new AirLoadingPkgsHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (AirLoadingPkgsHolder) view.getTag();
        }

        AirLoadingScanPojo obj = list.get(i);

        // Serial is position plus one; position 0 shows "1".
        viewHolder.tvSno.setText("" + (i + 1));
        viewHolder.tvWb.setText(obj.getWaybill());
        // For example, 3 scanned of 5 available shows "3/5".
        viewHolder.tvAvl.setText(obj.getScanPkgs() + "/" + obj.getAvlPkgs());

        return view;
    }

    public class AirLoadingPkgsHolder {
        private TextView tvSno, tvWb, tvAvl;

        public AirLoadingPkgsHolder(View view) {
            tvSno = (TextView) view.findViewById(R.id.tvAirLoadingPkgsSno);
            tvWb = (TextView) view.findViewById(R.id.tvAirLoadingPkgsWaybill);
            tvAvl = (TextView) view.findViewById(R.id.tvAirLoadingPkgsCount);
        }
    }
}
