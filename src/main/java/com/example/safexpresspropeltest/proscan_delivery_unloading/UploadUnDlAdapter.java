/*
 * An ArrayAdapter that draws each Uploadbean as a row with its serial number, waybill and an
 * "available/total" packet count. getView keeps its TextViews in a ViewHolder stored as the view's
 * tag. Because getItemViewType returns the position and getViewTypeCount returns the list size,
 * every row is its own view type, so a recycled view only comes back for the same position.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.util.ArrayList;
import java.util.List;

public class UploadUnDlAdapter extends ArrayAdapter{
    CommonMethods cm;
    private Activity activity;
    private Context ctx = null;
    private ArrayList<Uploadbean> list = null;
    ViewHolder holder = null;


    String listWbno = "";
    String offloadcondition = "";
    String offloadvalue = "";
    List<String> Ultselector;

    private class ViewHolder {

        TextView waybillTv;
        TextView countTv;
        TextView snoTv;
        Spinner spinner;
    }

    public UploadUnDlAdapter(Context ctx, int matchOverload, ArrayList<Uploadbean> listarrydt) {
        super(ctx, matchOverload, listarrydt);
        this.ctx = ctx;
        this.list = listarrydt;
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) ctx;
    }

    @Override
    public int getViewTypeCount() {
        // Math.max keeps the count at least 1, because an empty list would otherwise report zero
        // view types.
        return Math.max(1, list.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Uploadbean bean = list.get(position);
        // A fresh holder is made on every call but is replaced by the stored tag when a recycled
        // view is passed in.
        holder = new ViewHolder();
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Rows use upload_unitem_adapter; the layout id given to the constructor only reaches
            // the superclass.
            convertView = inflater.inflate(R.layout.upload_unitem_adapter, null);
            holder.waybillTv = (TextView) convertView.findViewById(R.id.upkt);
            holder.countTv = (TextView) convertView.findViewById(R.id.uwaybillcount);
            holder.snoTv = (TextView) convertView.findViewById(R.id.usno);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.waybillTv.setText(bean.getWaybill());

        // For example avlpkgno "3" and noofpkgs "5" show as "3/5"; a null field shows as the text
        // "null".
        holder.countTv.setText(bean.getAvlpkgno() + "/" + bean.getNoofpkgs());
        String sno = String.valueOf(bean.getSno());
        holder.snoTv.setText(sno);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
