/*
 * Array adapter that draws Dlbean2 rows in the add-more result dialog, showing a serial number, a
 * waybill and either its package count or "No Edit". Each row's views are kept in a ViewHolder
 * stored as the row view's tag. Because each position is its own view type, a row view is only
 * reused at the position that created it.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class AddmoredetailsitemAdapter extends ArrayAdapter {
    private Activity activity;
    CommonMethods cm;
    private Context ctx = null;
    private ArrayList<Dlbean2> list = null;
    ViewHolder holder = new ViewHolder();
    /**
     * Two translucent ARGB tints that alternate by position: rows 0 and 2 get the first, row 1 the
     * second.
     */
    private int[] colors = new int[]{0x30FF0000, 0x3000000F};

    public AddmoredetailsitemAdapter(Context ctx, int textViewResourceId, ArrayList<Dlbean2> list) {

        super(ctx, textViewResourceId, list);
        this.ctx = ctx;
        this.list = list;
        activity = (Activity) ctx;
    }

    /**
     * The view type count equals the list size (at least one) and each position is its own type, so a recycled
     * view is only reused at the position that created it.
     */
    @Override
    public int getViewTypeCount() {
        int count = list.size();
        return count < 1 ? 1 : count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads from the same list that was given to the ArrayAdapter constructor.
        final Dlbean2 h = list.get(position);
        LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = vi.inflate(R.layout.add_more_item_adapter, null);
            holder = new ViewHolder();
            holder.no = (TextView) convertView.findViewById(R.id.amsno);
            holder.waybill = (TextView) convertView.findViewById(R.id.amtextwaybill);
            holder.pgkno = (TextView) convertView.findViewById(R.id.amtexttallyno);
            holder.mealLayout = (LinearLayout) convertView.findViewById(R.id.lladdmoreitem);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.no.setText(h.getSno());
        holder.waybill.setText(h.getWaybillno());
        // getRemainstatus must not be null. A "0" row gets a red layout background with white
        // text. Other rows get black text, their package count and the alternating tint set on the
        // whole row view.
        if (h.getRemainstatus().equalsIgnoreCase("0")) {
            holder.mealLayout.setBackgroundColor(Color.RED);
            holder.pgkno.setText("No Edit");
            holder.pgkno.setTextColor(Color.WHITE);
            holder.waybill.setTextColor(Color.WHITE);
            holder.no.setTextColor(Color.WHITE);
        } else {
            holder.pgkno.setTextColor(Color.BLACK);
            holder.waybill.setTextColor(Color.BLACK);
            holder.no.setTextColor(Color.BLACK);
            holder.pgkno.setText(h.getNoofpkgs());
            int colorPos = position % colors.length;
            convertView.setBackgroundColor(colors[colorPos]);
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int x) {
        // Returns the position itself, matching getViewTypeCount: with three rows the types are 0,
        // 1 and 2.
        return x;
    }

    private class ViewHolder {
        TextView waybill, pgkno, no;
        LinearLayout mealLayout;
    }

}
