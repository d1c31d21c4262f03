/*
 * Shows rows of Dlbean values (number, loading tally id, vehicle and creation date) in a list,
 * keeping each row's text views in a ViewHolder stored as the view's tag. The creation date is
 * parsed with the "yyyy-MM-dd hh:mm:ss" pattern and shown as "dd-MM-yyyy". Together,
 * getViewTypeCount and getItemViewType give each position its own view type, so a recycled row
 * view is only handed back for the same position.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DeliveryLoadingAdapter extends ArrayAdapter {

    private Context ctx = null;
    private ArrayList<Dlbean> list = null;
    ViewHolder holder = new ViewHolder();
    CommonMethods cm;
    private Activity activity;

    public DeliveryLoadingAdapter(Context ctx, int resource,
                                  ArrayList<Dlbean> list) {
        super(ctx, resource, list);
        this.ctx = ctx;
        this.list = list;
        this.activity = (Activity) ctx;
    }

    private class ViewHolder {
        TextView no, tally, vehicle, crdt;
    }

    /**
     * The list is never shown with fewer than one view type. For example, three items give 3 and
     * an empty list gives 1.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, list.size());
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final Dlbean dlbean = list.get(position);

        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        Date date1 = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.delivery_item_adapter, null);
            holder = new ViewHolder();
            holder.no = convertView.findViewById(R.id.no);
            holder.tally = convertView.findViewById(R.id.texttally);
            holder.vehicle = convertView.findViewById(R.id.textvehicle);
            holder.crdt = convertView.findViewById(R.id.textcrdt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // If parsing fails, the exception is printed and date1 stays null when it is formatted
        // below.
        String current = dlbean.getCrdt();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            date1 = dateFormat.parse(current);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
        System.out.println(formatter2.format(date1));


        holder.no.setText(dlbean.getNo());
        holder.tally.setText(dlbean.getLdtallyid());
        holder.vehicle.setText(dlbean.getVehicleno());
        holder.crdt.setText(formatter2.format(date1));
        return convertView;
    }

    /**
     * Returns the position itself, so each value from 0 up to list.size() - 1 stays within the
     * count above.
     */
    @Override
    public int getItemViewType(int x) {
        return x;
    }

}
