/*
 * Shows a list of scanned barcode strings in a RecyclerView, one numbered row per string.
 * onCreateViewHolder inflates the layout given to the constructor into a BarcodeHolder, which
 * looks up its two text views once. onBindViewHolder then fills those views from the list by
 * position.
 */
package com.example.safexpresspropeltest.scanners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class BarcodeAdapter extends RecyclerView.Adapter<BarcodeAdapter.BarcodeHolder> {
    private Context ctx = null;
    private LayoutInflater inflater = null;
    private int layout = 0;
    /**
     * The caller's list is held by reference, so item count and binding read its current contents.
     */
    private List<String> list = null;

    public BarcodeAdapter(Context context, int layout, List<String> models) {
        this.ctx = context;
        this.layout = layout;
        this.list = models;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BarcodeAdapter.BarcodeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row use the RecyclerView's layout params
        // while leaving attachment to it.
        View view = inflater.inflate(layout, parent, false);
        return new BarcodeAdapter.BarcodeHolder(view);
    }

    public class BarcodeHolder extends RecyclerView.ViewHolder {
        private TextView tvSno = null;
        private TextView tvBarcode = null;

        public BarcodeHolder(View itemView) {
            super(itemView);
            tvSno = (TextView) itemView.findViewById(R.id.tvSno);
            tvBarcode = (TextView) itemView.findViewById(R.id.tvBarcode);
        }
    }

    @Override
    public void onBindViewHolder(BarcodeAdapter.BarcodeHolder holder, int position) {
        // Positions are zero-based, so the serial shown is one higher: position 0 shows 1.
        holder.tvSno.setText(""+(position+1));
        holder.tvBarcode.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
