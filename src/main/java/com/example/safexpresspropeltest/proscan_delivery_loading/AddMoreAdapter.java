/*
 * Shows a list of Dlbean rows, each with a number, waybill and tally number. Tapping a row's
 * waybill opens a confirmation dialog. Answering Yes deletes that waybill through DLTDba and
 * recreates the hosting activity. The context passed in must be an Activity, because the
 * constructor casts it.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;

import java.util.ArrayList;

public class AddMoreAdapter extends ArrayAdapter {

    private Context ctx = null;
    private ArrayList<Dlbean> list  = null;
    /**
     * This field is replaced on every getView call, so it only ever refers to the holder of the
     * row being bound.
     */
    ViewHolder holder = new ViewHolder();
    private Activity activity;
    private AlertDialog dig = null;
    private DLTDba dba = null;
    CommonMethods cm;

    public AddMoreAdapter(Context context, int textViewResourceId, ArrayList<Dlbean> list) {
        super(context, textViewResourceId, list);
        this.ctx = context;
        this.list = list;
        activity = (Activity) ctx;
        dba = new DLTDba(context);

    }

    /**
     * Every position gets its own view type (see getItemViewType), so the list count is also the
     * type count. The minimum of 1 keeps the count valid when the list is empty. For example, five
     * rows give five types.
     */
    @Override
    public int getViewTypeCount() {
        return Math.max(1, list.size());
    }

    @Override
    public int getItemViewType(int x) {
        return x;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Dlbean user = list.get(position);
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.add_more_item_adapter, null);

            // Configure the ViewHolder.
            holder = new ViewHolder();
            holder.no = (TextView)convertView.findViewById(R.id.amsno);
            holder.waybill = (TextView)convertView.findViewById(R.id.amtextwaybill);
            holder.tally = (TextView)convertView.findViewById(R.id.amtexttallyno);

            convertView.setTag(holder);
        }
        else {
            // Reuse the ViewHolder.
            holder = (ViewHolder)convertView.getTag();
        }

        holder.no.setText(user.getNo());
        holder.waybill.setText(user.getWaybillno());
        holder.tally.setText(user.getTallyno());
        // The position is kept in the view's tag so that the click listener can read it back when
        // tapped and pick the matching bean from the list.
        holder.waybill.setTag(position);

        holder.waybill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer)v.getTag();
                final Dlbean bean = list.get(pos);

               removeAddMoreWB_Popup(bean.getWaybillno());
            }
        });

        return convertView;
    }

    /**
     * The dialog is stored in dig so that both button handlers can dismiss it. The database is
     * opened only for the single removal and closed right after it. recreate() then restarts the
     * activity instead of editing this adapter's list in place.
     */
    public void removeAddMoreWB_Popup(final String wb)
    {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.ALERT);
            builder.setMessage("Sure to remove waybill : " + wb);
            builder.setCancelable(true);

            builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dig.dismiss();
                }
            });

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dba.open();
                    dba.removeAddMoareWaybill_DLT(wb);
                    dba.close();
                    dig.dismiss();
                    activity.recreate();
                }
            });

            dig = builder.create();
            dig.show();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private class ViewHolder {
        TextView no;
        TextView waybill;
        TextView tally;
    }

}
