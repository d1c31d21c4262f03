/*
 * Shows each AirPkgData as a row_listview_loadingscan row with its package and waybill. A row is
 * brown when its isexcess string equals "true", ignoring case, and green otherwise. New rows are
 * inflated once, and recycled rows get their views back through a ViewHolder stored in the view
 * tag. Every bind also builds a new spinner adapter from the Ultselector array and sets it on that
 * row's spinner.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class AirScanPkgAdapter extends BaseAdapter {

    private Context ctx;
    int layout = 0;

    private ArrayList<AirPkgData> pkgList;

    public AirScanPkgAdapter(Context ctx, int layout, ArrayList<AirPkgData> pktList) {
        this.ctx = ctx;
        this.layout = layout;
        this.pkgList = pktList;
    }

    @Override
    public int getCount() {

        return pkgList.size();
    }

    @Override
    public Object getItem(int position) {
        return pkgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicate packages share one id.
        return pkgList.indexOf(getItem(position));
    }

    // holds a row
    public class ViewHolder {
        TextView pkg, wb;
        LinearLayout lt;
        Spinner sp;
        ImageView iv;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        final AirPkgData pktData = pkgList.get(i);
        final ViewHolder holder;

        LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Views are looked up only when a row is first inflated; after that the holder in the tag
        // supplies them.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = layoutInflater.inflate(R.layout.row_listview_loadingscan, parent, false);

            holder.pkg = (TextView) convertView.findViewById(R.id.textViewpkt);
            holder.wb = (TextView) convertView.findViewById(R.id.textViewwb);
            holder.sp = (Spinner) convertView.findViewById(R.id.spinnerloading);
            holder.iv = (ImageView) convertView.findViewById(R.id.dmgImg);
            holder.lt = (LinearLayout) convertView.findViewById(R.id.scanPktRow);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

       // excess packages get a brown row, the rest a green one
       if(pktData.getIsexcess().equalsIgnoreCase("true")) {
           holder.lt.setBackgroundColor(Color.rgb(165, 42, 42));
           // Both branches set the same text, so only the background differs; "TRUE" or "True"
           // also counts as excess, while any other value, such as "yes", gives green. A null
           // isexcess throws here.
           holder.pkg.setText(pktData.getScanPkg());
           holder.wb.setText(pktData.getWaybill());
       }else{
           holder.lt.setBackgroundColor(Color.rgb(0, 153, 76));
           holder.pkg.setText(pktData.getScanPkg());
           holder.wb.setText(pktData.getWaybill());
       }



        // A new adapter is created on every bind, and setting it returns the spinner to its first
        // item, so a recycled row does not keep its earlier selection.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                ctx, R.array.Ultselector, R.layout.text_spiner);
        // The closed spinner uses text_spiner, and its open drop-down list uses spiner_view.
        adapter.setDropDownViewResource(R.layout.spiner_view);
        holder.sp.setAdapter(adapter);


        return convertView;
    }

}
