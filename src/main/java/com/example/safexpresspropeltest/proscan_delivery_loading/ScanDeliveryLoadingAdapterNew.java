/*
 * Shows one list row per waybill with a serial number, the waybill and its scanned/available
 * package counts. Tapping a waybill stores it in the shared field wb and opens a dialog. The
 * dialog lists that waybill's scanned packages, read through DLTDba. Tapping a package opens a
 * confirmation dialog that deletes it from the database and from the dialog's list adapter ada. So
 * showScanPackage must run before sureToRemovePackage, because ada is only built there.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;

import java.util.ArrayList;
import java.util.Arrays;

public class ScanDeliveryLoadingAdapterNew extends ArrayAdapter {

    private Context ctx = null;
    private ArrayList<WbScanData> list = null;
    private ViewHolder holder = null;
    private DLTDba dba = null;
    private WbScanData item = null;
    private AlertDialog dig = null;
    private AlertDialog dig1 = null;
    private CommonMethods cm = null;
    private String[] pkgsArr = null;
    private String wb = "";
    private ArrayAdapter ada = null;
    private int row = 0;

    /**
     * The context must be an Activity, because both dialog methods cast ctx to Activity to inflate
     * layouts and, on back, to recreate it.
     */
    public ScanDeliveryLoadingAdapterNew(Context ctx, int resourceId, ArrayList<WbScanData> list) {
        super(ctx, resourceId, list);
        this.ctx = ctx;
        this.list = list;
        this.cm = new CommonMethods(ctx);
        this.dba = new DLTDba(ctx);
    }

    /**
     * With a single view type, any recycled convertView handed to getView uses the same
     * scan_delivery_item_adapter layout, so the holder from its tag fits.
     */
    @Override
    public int getItemViewType(int x) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {


            item = list.get(position);

            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A layout is inflated only when no recycled view is given. Otherwise the holder
            // stored in the view's tag is reused, which avoids repeated findViewById calls.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.scan_delivery_item_adapter, null);

                holder.txt_sno = convertView.findViewById(R.id.tvsnoscan_dlt);
                holder.txt_waybill = convertView.findViewById(R.id.tvwbscan_dlt);
                holder.txt_package = convertView.findViewById(R.id.tvpkgsscan_dlt);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.txt_waybill.setText(item.getWb());

            // For example, 3 scanned of 5 available shows as "3/5".
            holder.txt_package.setText(item.getScanPkg()+"/"+item.getAvlPkg());

            // Serial numbers are one-based, so position 0 shows "1".
            holder.txt_sno.setText((position + 1)+"");

            // row position is kept on the waybill view for the click handler
            holder.txt_waybill.setTag(position);
            holder.txt_waybill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The position is read from the tag at click time rather than from getView's
                    // parameter, because the view may since have been recycled for another row.
                    int position = (int) v.getTag();

                    WbScanData item = list.get(position);

                    wb = item.getWb();

                    showScanPackage();

                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        TextView txt_sno,txt_waybill,txt_package;
        Spinner spinner;

    }

    /**
     * Builds a non-cancelable yes/no dialog for one package of waybill wb. Only "yes" changes
     * anything.
     */
    public void sureToRemovePackage(final String pkg, String wb) {

        try {
            AlertDialog.Builder build = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            View view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.removelayout, null);
            build.setView(view);

            build.setCancelable(false);
            dig = build.create();

            Button yes = view.findViewById(R.id.btnYesRemove);
            Button no = view.findViewById(R.id.btnNoRemove);

            TextView txt = view.findViewById(R.id.removePkgWB);
            TextView msg = view.findViewById(R.id.removePkgMessage);

            txt.setText("WB : "+wb);
            msg.setText("Sure to remove package "+pkg);

            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The database is opened just for the delete and closed before the dialog is
                    // dismissed.
                    dba.open();

                    dba.removePackage_DLT(pkg);

                    dba.close();

                    dig.dismiss();

                    // Removes the first entry equal to pkg from the package dialog's list, so the
                    // deleted package disappears without re-querying.
                    ada.remove(pkg);
                    ada.notifyDataSetChanged();
                }
            });

            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dig.dismiss();
                }
            });

            // Width and height are set in pixels after create and before show.
            dig.getWindow().setLayout(100, 600);
            dig.show();

        } catch (Exception ex) {
            cm.showMessage(ex.toString());
        }
    }


    /**
     * Reads the scanned packages of the current wb into pkgsArr and shows them in a dialog where
     * tapping one asks to remove it.
     */
    public void showScanPackage() {

        // Reset so that an earlier waybill's packages are not shown. A null value after the query
        // means no rows were found.
        pkgsArr = null;

        try {

            AlertDialog.Builder build = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

            View view = ((Activity) ctx).getLayoutInflater().inflate(R.layout.load_scan_pkgs, null);
            build.setView(view);

            dig1 = build.create();
            dig1.setCancelable(false);

            TextView txtwb = view.findViewById(R.id.wbdlt_remove);

            ListView list = view.findViewById(R.id.pkgremove_dltlistview);

            txtwb.setText("WB:" + wb+"(Clk pkg to remove)");

            dba.open();

            Cursor cur = null;
            try {
                cur = dba.getScannedPackets_DLT(wb);

                // Only a non-empty cursor is walked. Column index 5 of each row supplies the
                // package string.
                if(cur != null && cur.getCount() > 0){

                    pkgsArr = new String[cur.getCount()];

                    cur.moveToFirst();
                    int count = 0;

                    do{

                        pkgsArr[count] = cur.getString(5);
                        count++;

                    }while (cur.moveToNext());
                }
            } finally {
                // The finally block closes the cursor and the database even if the query or the
                // reads throw.
                if (cur != null) {
                    cur.close();
                }
                dba.close();
            }

            // A single placeholder entry makes the list show a message. The item click handler and
            // the back button both compare against this exact text to skip their actions.
            if(pkgsArr == null) {
                pkgsArr = new String[1];
                pkgsArr[0] = "No scan pkg found";
            }

            // The array is copied into a new ArrayList because Arrays.asList gives a fixed-size
            // list, and ada.remove in the confirmation dialog would otherwise throw
            // UnsupportedOperationException.
            ada = new ArrayAdapter<>(ctx, android.R.layout.select_dialog_item, new ArrayList<String>(Arrays.asList(pkgsArr)));
            ada.notifyDataSetChanged();

            list.setAdapter(ada);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    String pkg = (String) ada.getItem(position);
                    // The tapped index is stored in the shared field row before the confirmation
                    // is opened.
                    row = position;

                    if(!pkg.equalsIgnoreCase("No scan pkg found")) {

                        sureToRemovePackage(pkg, wb);

                        ada.notifyDataSetChanged();
                    }
                }
            });

            Button btnback = view.findViewById(R.id.back_dlvry_dlt_pop);

            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The hosting Activity is recreated only when the dialog opened with real
                    // packages. The check uses pkgsArr as it was filled when the dialog was built,
                    // not after any removals.
                    if(!pkgsArr[0].equalsIgnoreCase("No scan pkg found")) {
                        ((Activity) ctx).recreate();
                    }

                    dig1.dismiss();

                }
            });

            dig1.getWindow().setLayout(100, 600);
            dig1.show();

        } catch (Exception ex) {
            cm.showMessage(ex.toString());
        }
    }
}
