/*
 * Binds a list of ReportData to air_report rows, each showing a 1-based serial number, the waybill
 * and a scanned/available package count. The constructor keeps the caller's list reference, so
 * changes to that list show up in getCount and getView. New rows are inflated once, and recycled
 * rows get their views back through a ViewHolder stored in the tag.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class AirReportAdapter extends BaseAdapter {

    private Context ctx;
    int layout = 0;

    private ArrayList<ReportData> rptList;

    public AirReportAdapter(Context ctx, int layout, ArrayList<ReportData> rptList) {
        this.ctx = ctx;
        this.layout = layout;
        this.rptList = rptList;
    }


    @Override
    public int getCount() {
    return rptList.size();
    }

    @Override
    public Object getItem(int position) {
        return rptList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicate entries share one id.
        return rptList.indexOf(getItem(position));
    }

    // holds a row
    public class ViewHolder {
        TextView sno, wb,pkgs;

    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final ReportData rptd = rptList.get(i);
        final ViewHolder holder;


        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a new row is inflated and searched for its TextViews; a recycled row gets its
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.air_report, parent, false);

            holder.sno = (TextView) convertView.findViewById(R.id.tvrptsno_air);
            holder.wb = (TextView) convertView.findViewById(R.id.tvrptwb_air);
            holder.pkgs = (TextView) convertView.findViewById(R.id.tvrptpkgs_air);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            // Position 0 shows "1".
            holder.sno.setText(""+(i+1));
            // For example, 3 scanned out of 5 available shows "3/5".
            holder.pkgs.setText(rptd.getScanPkgs()+"/"+rptd.getAvlPkgs());
            holder.wb.setText(rptd.getWb());

        return convertView;
    }


}
