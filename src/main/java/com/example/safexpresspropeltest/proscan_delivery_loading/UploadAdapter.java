/*
 * Adapts the rows of the upload screen, each showing a waybill, its scanned and total package
 * counts, a serial number and a spinner for choosing an offload condition. Choosing a condition
 * other than "Select" writes a code and its label to the dloadingdatasecond table of the
 * "deliveryloading" database for that waybill. A row that already has a stored condition shows it
 * with the spinner disabled, and a fully scanned row hides the spinner. Each spinner carries its
 * row position as a tag, and the adapter itself, as the shared selection listener, reads that tag
 * to find the waybill.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.example.safexpresspropeltest.proscan_delivery_unloading.Uploadbean;

import java.util.ArrayList;
import java.util.List;

public class UploadAdapter extends ArrayAdapter implements  AdapterView.OnItemSelectedListener {
    private Context ctx = null;
    private ViewHolder holder = null;
    private ArrayList<Uploadbean> list = null;
    private List<String> Ultselector;
    /**
     * Overwritten in each getView call with the current row's stored condition.
     */
    private String offloadcondition="";

    public UploadAdapter(Context ctx, int resource,ArrayList<Uploadbean> list){
        super(ctx, resource, list);
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {

        // One view type per row, so a recycled view is only ever reused for the same position.
        // This keeps the spinner tag set at inflation matching the row. ListView rejects fewer
        // than one view type, so an empty list still has one.
        return Math.max(1, list.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Uploadbean uploadbean = list.get(position);
        holder = new ViewHolder();
        LayoutInflater inflater=(LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(convertView == null){
            convertView = inflater.inflate(R.layout.upload_item_adapter, null);

            holder.waybillTv = (TextView) convertView.findViewById(R.id.pkt);
            holder.countTv = (TextView) convertView.findViewById(R.id.waybillcount);
            holder.snoTv = (TextView) convertView.findViewById(R.id.sno);
            holder.spinner = (Spinner) convertView.findViewById(R.id.spinnerupload);
            holder.spinner.setOnItemSelectedListener(this);
            // The order of these labels must match the indices passed to setSelection in getView,
            // for example "Hold" at 1 and "Not Found" at 5.
            Ultselector = new ArrayList<String>();
            Ultselector.add("Select");
            Ultselector.add("Hold");
            Ultselector.add("Exess Load");
            Ultselector.add("Part Dispatch");
            Ultselector.add("Wrong Gateway");
            Ultselector.add("Not Found");
            ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(ctx, android.R.layout.simple_spinner_item, Ultselector);
            dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // The position is tagged only when the row is first inflated; getViewTypeCount makes
            // sure a recycled view comes back only for that same position.
            holder.spinner.setTag(position);
            holder.spinner.setAdapter(dataAdapter1);
            convertView.setTag(holder);

        } else {
            holder=(ViewHolder) convertView.getTag();
        }

        holder.waybillTv.setText(uploadbean.getWaybill());
        holder.countTv.setText(uploadbean.getScanCount() + "/" + uploadbean.getNoofpkgs());
        holder.snoTv.setText("" + (position + 1));

        offloadcondition = uploadbean.getOffloadcondition();

        // Labels are matched ignoring case. Any other stored value, such as an empty string,
        // leaves the spinner's selection and enabled state unchanged.
        if (offloadcondition.equalsIgnoreCase("Hold")) {
            holder.spinner.setSelection(1);
            holder.spinner.setEnabled(false);
        } else if (offloadcondition.equalsIgnoreCase("Exess Load")) {
            holder.spinner.setSelection(2);
            holder.spinner.setEnabled(false);
        } else if (offloadcondition.equalsIgnoreCase("Part Dispatch")) {
            holder.spinner.setSelection(3);
            holder.spinner.setEnabled(false);
        } else if (offloadcondition.equalsIgnoreCase("Wrong Gateway")) {
            holder.spinner.setSelection(4);
            holder.spinner.setEnabled(false);
        }else if (offloadcondition.equalsIgnoreCase("Not Found")) {
            holder.spinner.setSelection(5);
            holder.spinner.setEnabled(false);
        }

        // Both counts are parsed as integers. When they are equal, for example "3/3", the spinner
        // is made invisible, which keeps its space in the row.
        if (Integer.parseInt(uploadbean.getScanCount()) == Integer.parseInt(uploadbean.getNoofpkgs())) {
            holder.spinner.setVisibility(View.INVISIBLE);

        }
        return convertView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try{
            // The row position comes from the spinner's tag and not from the position argument,
            // which is the index of the chosen label.
            Integer poss = (Integer) parent.getTag();
            String wbno = list.get(poss).getWaybill();
            String otvalue = "";
            String condn = parent.getSelectedItem().toString();

            // Each label maps to the code string stored in offloadvalue. "Select" maps to "0",
            // which writes nothing, so the default selection leaves the database untouched.
            if (condn.equals("Select")) {
                otvalue = "0";
            } else if (condn.equals("Hold")) {
                otvalue = "712";
            } else if (condn.equals("Exess Load")) {
                otvalue = "702";
            } else if (condn.equals("Part Dispatch")) {
                otvalue = "701";
            } else if (condn.equals("Wrong Gateway")) {
                otvalue = "700";
            }else if (condn.equals("Not Found")) {
                otvalue = "699";
            }

            if (!otvalue.equals("0")) {
                // Opens the database helper with version 5 on each selection and closes it in the
                // finally block, even if the update throws.
                DLTHelper helper = new DLTHelper(ctx, "deliveryloading", null, 5);
                SQLiteDatabase dba=helper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("offloadvalue", otvalue);
                cv.put("offloadcondition", condn);
                try {
                    // The update touches every row in dloadingdatasecond whose waybillno matches,
                    // and stores both the code and the label.
                    dba.update("dloadingdatasecond", cv, "waybillno=?", new String[]{wbno});
                } finally {
                    helper.close();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private class ViewHolder{
        TextView snoTv,waybillTv,countTv;
        Spinner spinner;
    }
}
