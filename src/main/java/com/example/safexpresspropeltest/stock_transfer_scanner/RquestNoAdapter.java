/*
 * Binds Count_Pkt_waybillBean items to rows that show a serial number, waybill, packet id, request
 * number and a status taken from the remark code. Each position is its own view type, so a
 * recycled row only comes back for the position it was built for. A ViewHolder kept in the view's
 * tag lets a reused row skip the findViewById lookups.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.util.ArrayList;

public class RquestNoAdapter extends ArrayAdapter {
    private Context ctx = null;
    private ArrayList<Count_Pkt_waybillBean> listrmk = null;
    private Activity activity;
    /**
     * Reassigned on every getView call, so it only carries the holder of the row being bound at
     * that moment.
     */
    ViewHolder holder = new ViewHolder();
    CommonMethods cm;


    /**
     * ctx must be an Activity because it is cast here; any other Context type throws
     * ClassCastException when the adapter is built.
     */
    public RquestNoAdapter(Context ctx, int gridViewResourceId, ArrayList<Count_Pkt_waybillBean> listrmk) {
        super(ctx, gridViewResourceId, listrmk);
        this.ctx = ctx;
        this.listrmk = listrmk;
        activity = (Activity) ctx;
    }

    @Override
    public int getViewTypeCount() {

        // One view type per row, and never fewer than one, because ListView rejects a view type
        // count below 1 when the list is empty.
        return Math.max(1, listrmk.size());
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Count_Pkt_waybillBean s = listrmk.get(position);
        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            view = vi.inflate(R.layout.rquest_no_item, null);
            holder = new ViewHolder();
            holder.waybill = (TextView) view.findViewById(R.id.waybl_txt);
            holder.pktid = (TextView) view.findViewById(R.id.pckg_txt);
            holder.remark = (TextView) view.findViewById(R.id.rmrk_txt);
            holder.rqtno = (TextView) view.findViewById(R.id.rqet_txt);
            holder.sno = (TextView) view.findViewById(R.id.sno_txt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.waybill.setText(s.getWaybill());
        holder.pktid.setText(s.getPacketid());
        // getSno is 0-based for display, so a bean with sno 0 shows "1".
        holder.sno.setText(String.valueOf(s.getSno()+1));
        // Remark "2" shows Success and "1" shows Failed in red, with case ignored. Any other code
        // leaves the text the row already had, and a null remark throws NullPointerException here.
        if(s.getRemark().equalsIgnoreCase("2"))
        {
            holder.remark.setText("Success");
        }
        else if(s.getRemark().equalsIgnoreCase("1"))
        {
            holder.remark.setText("Failed");
            holder.remark.setTextColor(Color.parseColor("#FF0000"));
        }
        holder.rqtno.setText(s.getReqno());

        return view;
    }

    private class ViewHolder {
        TextView sno,waybill, pktid, remark,rqtno;
    }
}
