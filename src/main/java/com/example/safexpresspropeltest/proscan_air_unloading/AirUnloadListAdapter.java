/*
 * Shows each AirListData as an air_list_row with a 1-based serial number, tally number, manifest
 * number and the part of the creation date before its first space. The same list goes to the
 * ArrayAdapter superclass and into a field, and getView reads the field. Rows are recycled through
 * a private ViewHolder stored in the view tag.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class AirUnloadListAdapter extends ArrayAdapter<AirListData> {

    private ArrayList<AirListData> list=null;
    /**
     * The holder is overwritten on every getView call, so it never carries state from one row to
     * the next.
     */
    private ViewHolder holder=null;
    private Context ctx;

    public AirUnloadListAdapter(Context ctx, int textViewResourceId, ArrayList<AirListData>list) {
        super(ctx, textViewResourceId, list);
        this.ctx = ctx;
        this.list=list;
    }


    @Override
    public int getViewTypeCount() {

        // a ListView needs at least one view type, even for an empty list
        return Math.max(1, list.size());
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AirListData values=list.get(position);
        // A new holder is used only for a new view; a recycled view replaces it with the holder
        // from its tag.
        holder= new ViewHolder();

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.air_list_row, parent, false);
            holder.tv1 = (TextView) convertView.findViewById(R.id.airsno);
            holder.tv2 = (TextView) convertView.findViewById(R.id.airtally);
            holder.tv3 = (TextView) convertView.findViewById(R.id.airmanifestno);
            holder.tv4 = (TextView) convertView.findViewById(R.id.airdate);

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }


            holder.tv1.setText(""+(position+1));
            holder.tv2.setText(values.getTallyNo());
            // The date is split on single spaces, so "a b" shows "a", and a value with no space
            // shows in full. A null crdt throws.
            String date[] = values.getCrdt().split(" ");
            holder.tv4.setText(date[0]);
            holder.tv3.setText(values.getManifestNo());

        return convertView;
    }

    /**
     * All rows share one layout, so every position uses view type 0. This always stays within the
     * type count.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    /**
     * tv1 holds the serial number, tv2 the tally, tv3 the manifest and tv4 the date.
     */
    private class ViewHolder{
        TextView tv1,tv2,tv3,tv4;

    }
}
