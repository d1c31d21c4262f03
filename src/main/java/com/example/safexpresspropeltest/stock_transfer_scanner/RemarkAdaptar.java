/*
 * List adapter that shows each Remark_waybillBean's waybill, packet id and remark text in the
 * three text views of the waybill_remark_popup row layout. The row views are cached in a
 * ViewHolder kept as the view's tag. Because every position reports its own view type, a recycled
 * view handed to getView was always built for that same position.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.util.ArrayList;

public class RemarkAdaptar extends ArrayAdapter {
    private ArrayList<Remark_waybillBean> listrmk = null;
    private Context ctx = null;
    CommonMethods cm;
    ViewHolder holder = new ViewHolder();
    private Activity activity;

    /**
     * The context is cast to Activity, so passing a non-Activity context throws
     * ClassCastException.
     */
    public RemarkAdaptar(Context context, int textViewResourceId, ArrayList<Remark_waybillBean> list) {
        super(context, textViewResourceId, list);

        this.ctx = context;
        this.listrmk = list;
        activity = (Activity) ctx;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per row. ListView needs at least one type, so an empty list still reports
        // 1.
        return Math.max(1, listrmk.size());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Remark_waybillBean rbean = listrmk.get(position);

        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates and tags a new row only when no recycled view is passed in; otherwise the
        // cached holder is reused.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.waybill_remark_popup, null);
            holder = new ViewHolder();
            holder.waybill_rmk = (TextView) convertView.findViewById(R.id.waybill_rmk);
            holder.pktid_rmk = (TextView) convertView.findViewById(R.id.pktid_rmk);
            holder.remark_rmk = (TextView) convertView.findViewById(R.id.remark_rmk);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.waybill_rmk.setText(rbean.getWaybill());
        holder.pktid_rmk.setText(rbean.getPktid());
        holder.remark_rmk.setText(rbean.getRemark());

        return convertView;
    }

    /**
     * Returning the position gives each row its own type, within the range set by
     * getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class ViewHolder {
        TextView waybill_rmk, pktid_rmk, remark_rmk;
    }
}
