/*
 * Fills a list of waybills for the unloading summary, one row per UnloadingIem, using the
 * view-holder pattern so recycled row views skip repeated findViewById lookups. Each row shows a
 * 1-based serial, the waybill, the short count, the scanned-over-actual count and the booked
 * packages.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.UnloadingIem;

import java.util.ArrayList;

public class SortWaybillAdapter extends BaseAdapter {
    private ArrayList<UnloadingIem> list;
    private int layout;
    private Context ctx;
    private LayoutInflater inflater;

    public SortWaybillAdapter(Context ctx, int layout, ArrayList<UnloadingIem> list) {
        this.ctx = ctx;
        this.layout = layout;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ShortViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(layout, viewGroup, false);
            holder = new ShortViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ShortViewHolder) view.getTag();

        }

        UnloadingIem item = list.get(i);
        // Serial numbers start at 1, so position 0 shows "1".
        holder.tvSno.setText("" + (i + 1));
        holder.tvWb.setText(item.getWb());
        // Short equals the actual count minus the scanned count: actPkg "10" and pkg "7" show 3. A
        // non-numeric or null value throws NumberFormatException while the row is drawn.
        holder.tvSort.setText("" + (Integer.parseInt(item.getActPkg()) - Integer.parseInt(item.getPkg())));
        // Shows the scanned count over the actual count, for example "7/10".
        holder.tvScanAvl.setText("" + (item.getPkg() + "/" + item.getActPkg()));
        holder.tvBooked.setText("" + item.getBookpkgs());


        return view;
    }

    /**
     * Created only when a row view is inflated and then stored as its tag, so each recycled view
     * keeps its own holder.
     */
    public class ShortViewHolder {
        private TextView tvSno;
        private TextView tvWb;
        private TextView tvSort;
        private TextView tvScanAvl;
        private TextView tvBooked;

        public ShortViewHolder(View view) {
            this.tvSno = view.findViewById(R.id.tvSno);
            this.tvWb = view.findViewById(R.id.tvWaybill);
            this.tvSort = view.findViewById(R.id.tvSort);
            this.tvScanAvl = view.findViewById(R.id.tvScanActual);
            this.tvBooked = view.findViewById(R.id.tvBooked);
        }
    }

}
