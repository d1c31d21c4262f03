/*
 * ArrayAdapter that renders LocalsubItemBean rows as tally number, manifest date and vehicle,
 * using one layout and one view type. getView inflates a row only when no recycled view is given
 * and caches its TextViews in a ViewHolder stored as the view tag. It also reformats the manifest
 * date for display.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocalloadingAdapter extends ArrayAdapter {

    private Context ctx = null;
    private ArrayList<LocalsubItemBean> list = null;
    /**
     * Shared holder field, overwritten on every getView call with the holder of the row being
     * bound.
     */
    ViewHolder holder = new ViewHolder();
    List<String> Ultselector;
    private Activity activity;

    public LocalloadingAdapter(Context ctx, int textViewResourceId, ArrayList<LocalsubItemBean> tallies) {
        super(ctx, textViewResourceId, tallies);
        this.ctx = ctx;
        this.list = tallies;
        // The cast requires ctx to be an Activity; any other Context throws ClassCastException
        // here.
        this.activity = (Activity) ctx;


    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * All rows share one view type, since every row uses the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LocalsubItemBean bean = list.get(position);

        LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = li.inflate(R.layout.localloading_subitem_1, null);
            holder = new ViewHolder();
            holder.tallynoTv = (TextView) convertView.findViewById(R.id.txt_tally);
            holder.mfstdate = (TextView) convertView.findViewById(R.id.txt_mfstdate);
            holder.vehicle = (TextView) convertView.findViewById(R.id.txt_vehicle);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }


        // The date is parsed with "yyyy-MM-dd hh:mm:ss" and shown as "dd-MM-yyyy". A null date or
        // a parse failure shows the raw string instead. A string without the time part fails to
        // parse and is therefore shown unchanged.
        SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            date = bean.getMfstdate() == null ? null : originalFormat.parse(bean.getMfstdate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat targetFormat = new SimpleDateFormat("dd-MM-yyyy");
        String shownDate = date != null ? targetFormat.format(date) : bean.getMfstdate();
        System.out.println(shownDate);


        holder.tallynoTv.setText(bean.getTallyNo());
        holder.mfstdate.setText(shownDate);
        holder.vehicle.setText(bean.getVehicle());


        return convertView;
    }

    private class ViewHolder {
        TextView tallynoTv, tobr, fromBrTv, toBrTv, mfstdate, vehicle, user;

        ViewHolder() {

        }
    }

}
