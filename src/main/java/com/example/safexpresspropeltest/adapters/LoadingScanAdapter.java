/*
 * Shows the scanned packets of a loading tally, one row per packet, with a spinner that is
 * disabled and only displays the remark for that packet. Tapping the waybill opens a popup with
 * branch details and scanned/expected counts. That popup can open a second, searchable list of the
 * waybill's packets that have not been scanned. Tapping the packet asks for confirmation, deletes
 * the packet through MyDao and recreates the Activity so the list reloads. The dialog field dig is
 * shared by the waybill popup and the remove prompt, and the wb field carries the waybill from the
 * first popup to its details button.
 */
package com.example.safexpresspropeltest.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.database.MyDao;

import java.util.List;

public class LoadingScanAdapter extends ArrayAdapter<LoadingScanItem>
{

    Context context;
    /**
     * One holder shared across calls; getView replaces it with the holder of whichever row it is
     * filling.
     */
    ViewHolder holder = new ViewHolder();
    private List<LoadingScanItem> list = null;
    private AlertDialog dig = null, dig1 = null;
    private ArrayAdapter<String> adapter = null;
    private String wb = "";
    private String user = "";
    /**
     * Declared but never assigned or read.
     */
    boolean[] itemChecked;

    private MyDao dba = null;
    private CommonMethods cm = null;

    public LoadingScanAdapter(Context context, int textViewResourceId, List<LoadingScanItem> item, String user)
    {
        super(context, textViewResourceId, item);
        this.context = context;
        list = item;
        dba = new MyDao(context);
        cm = new CommonMethods(context);
        this.user = user;
    }

    /**
     * One view type per position, so a recycled view always belongs to the same row and its
     * spinner adapter can be set up once.
     */
    @Override public int getViewTypeCount()
    {
        return list.size();
    }

    @Override public int getItemViewType(int x)
    {
        return x;
    }

    @Override public View getView(final int rowPosition, View view, ViewGroup parent)
    {
        final LoadingScanItem item = list.get(rowPosition);
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (view == null)
        {
            view = inflator.inflate(R.layout.loadingscan_row, null);
            holder = new ViewHolder();
            holder.pk = (TextView) view.findViewById(R.id.textViewpkt);
            holder.wb = (TextView) view.findViewById(R.id.textViewwb);
            holder.sp = (Spinner) view.findViewById(R.id.spinnerloading);
            holder.lt = (LinearLayout) view.findViewById(R.id.scanPktRow);
            final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.selector, R.layout.text_spiner);
            adapter.setDropDownViewResource(R.layout.spiner_view);
            holder.sp.setAdapter(adapter);
            // The spinner is disabled, so it only reflects the stored remark and cannot be changed
            // from the row.
            holder.sp.setEnabled(false);
            view.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) view.getTag();
        }

        final LoadingScanItem item1 = list.get(rowPosition);
        // Maps the remark text to a spinner index in the order Select, Hold, Excess Load, Part
        // Dispatch, Wrong Gateway, Not Found. This order differs from LTReportAdapter's. A null or
        // unlisted remark leaves the selection unchanged.
        if (item1.getRemark() != null)
        {
            String remark = item1.getRemark();
            if (remark.equalsIgnoreCase("Select"))
            {
                holder.sp.setSelection(0);
            }
            else if (remark.equalsIgnoreCase("Hold"))
            {
                holder.sp.setSelection(1);
            }
            else if (remark.equalsIgnoreCase("Excess Load"))
            {
                holder.sp.setSelection(2);
            }
            else if (remark.equalsIgnoreCase("Part Dispatch"))
            {
                holder.sp.setSelection(3);
            }
            else if (remark.equalsIgnoreCase("Wrong Gateway"))
            {
                holder.sp.setSelection(4);
            }
            else if (remark.equalsIgnoreCase("Not Found"))
            {
                holder.sp.setSelection(5);
            }
        }
        // The click handler reads the row back from this tag, so it always acts on the row the
        // view currently shows.
        holder.wb.setTag(rowPosition);
        holder.wb.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                int position = (int) view.getTag();
                LoadingScanItem item = list.get(position);

                showWaybillPopup(item, user);
            }
        });

        holder.lt.setBackgroundColor(Color.rgb(0, 153, 76));
        holder.pk.setText(item.getPakets());
        holder.wb.setText(item.getWaybill());
        holder.pk.setTag(rowPosition);
        holder.pk.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                int position = (int) v.getTag();
                LoadingScanItem item = list.get(position);
                sureToRemovePackage(item.getPakets(), item.getWaybill());
            }
        });

        return view;
    }

    private static class ViewHolder
    {
        TextView pk, wb;
        Spinner sp;
        LinearLayout lt;
    }

    /**
     * Uses its own MyDao instance rather than the shared dba; failures are only logged.
     */
    public void updateRemark(String pkt, String remark)
    {
        try
        {
            MyDao dao = new MyDao(context);
            dao.open();
            dao.updateRemark(pkt,remark);
            dao.close();
        }
        catch(Exception e)
        {
            Log.i("error","Update Remark Error :"+e.toString());
        }
    }

    /**
     * Fills the popup from the item and reads the scanned and expected packet counts for this
     * waybill and user. For example, 3 scanned of 5 expected shows "3/5". Any exception while
     * building it is shown as a message and no popup appears.
     */
    public void showWaybillPopup(final LoadingScanItem item,final String user)
    {
        try
        {
            AlertDialog.Builder build = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.waybillinfo, findViewById(R.id.waybillLayout));
            build.setView(view);
            dig = build.create();

            final TextView wbTV = (TextView) view.findViewById(R.id.wbTV);
            final TextView pktTV = (TextView) view.findViewById(R.id.wb_scn_expctTV);
            final TextView bookingBranch = (TextView) view.findViewById(R.id.bkbrTV);
            final TextView deliverygateway = (TextView) view.findViewById(R.id.dlbrGtyTV);
            final TextView nextHub = (TextView) view.findViewById(R.id.nextHubTV);
            final TextView tvLatLong = (TextView)view.findViewById(R.id.tvLatLong);
            final Button wbOk = (Button) view.findViewById(R.id.wbBackBtn);
            final Button wbdetails = (Button) view.findViewById(R.id.wbDetailsBtn);

            // Stored in the field so the details button handler below can read the waybill after
            // this method returns.
            wb = item.getWaybill();
            wbTV.setText(item.getWaybill());
            bookingBranch.setText(item.getBookingBranch());
            deliverygateway.setText(item.getDeliveryGateway());
            nextHub.setText(item.getMwlc());

            MyDao dao = new MyDao(context);
            dao.open();
            int scn_pkt = dao.getScannedPackets(item.getWaybill(),user);
            int expPkt = dao.getExpectedPackets_LT(item.getWaybill(),user);
            pktTV.setText(scn_pkt + "/" + Integer.parseInt(String.valueOf(expPkt)));
            dao.close();

            wbOk.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    dig.dismiss();
                }
            });

            wbdetails.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    showNonScanPackets(wb,user);
                }
            });

            dig.show();
        }
        catch (Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Builds a dialog listing the packets still unscanned for the waybill. Typing in the search
     * box filters the list through ArrayAdapter's filter. If the packet array comes back null,
     * reading its length throws, and the catch only prints the trace, so no dialog is shown.
     */
    public void showNonScanPackets(String wb,String user)
    {
        try
        {
            AlertDialog.Builder build = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater layInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layInflater.inflate(R.layout.nonscanpkts, findViewById(R.id.nonScanPopup));
            build.setView(view);

            TextView wayTV = (TextView) view.findViewById(R.id.tvNonScan);
            EditText searchET = (EditText) view.findViewById(R.id.etNonScan);
            final ListView packetsLV = (ListView) view.findViewById(R.id.lvNonScan);
            Button okBtn = (Button) view.findViewById(R.id.nonScanBtn);

            okBtn.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    dig1.dismiss();
                }
            });
            String[] packets = getNonScanPackets(wb,user);
            wayTV.setText("WB# : " + wb + "  Total :" + packets.length);
            // The field is replaced on every call, and the text watcher reads the field, so it
            // always filters the newest list.
            adapter = new ArrayAdapter<String>(context, R.layout.spinner_item, packets);
            packetsLV.setAdapter(adapter);

            searchET.addTextChangedListener(new TextWatcher()
            {
                @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {
                    adapter.getFilter().filter(charSequence);
                }

                @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
                {

                }

                @Override public void afterTextChanged(Editable editable)
                {

                }
            });

            dig1 = build.create();
            dig1.show();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Selects tallydetails rows for this waybill and user whose pkt is not among the pack_id
     * values this user created in the waybill table. It collects column index 2 of each row. The
     * result is null when there are no rows or when anything throws. The helper connection is
     * opened writable and closed here.
     */
    public String[] getNonScanPackets(String wb,String user)
    {
        SQLiteDatabase dba;
        String packets[] = null;
        try
        {
            dba = new DbHelper(context).getWritableDatabase();
            Cursor cur = dba.rawQuery("select * from tallydetails where pkt not in (select pack_id from waybill where cr_by=?) and tallydetails.wbtally=? and user=?",
                    new String[] { String.valueOf(user), String.valueOf(wb), String.valueOf(user) });
            if((cur!=null)&&(cur.getCount()>0)){
                packets = new String[cur.getCount()];
                cur.moveToFirst();
                int x = 0;
                do{
                    packets[x] = cur.getString(2);
                    x++;
                }while (cur.moveToNext());
            }
            if (cur != null) cur.close();
            dba.close();

        }
        catch (Exception e)
        {

        }
        return packets;
    }

    /**
     * Shows a non-cancellable yes/no prompt. Yes deletes the packet through the shared dba, then
     * recreates the hosting Activity so the list is rebuilt from the database. context must be an
     * Activity, because it is cast both for the inflater and for recreate.
     */
    public void sureToRemovePackage(final String pkg, String wb)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            LayoutInflater inflat = ((Activity) context).getLayoutInflater();
            View view = inflat.inflate(R.layout.removelayout, null);
            builder.setView(view);
            builder.setCancelable(false);
            dig = builder.create();
            Button yes = (Button) view.findViewById(R.id.btnYesRemove);
            Button no = (Button) view.findViewById(R.id.btnNoRemove);
            TextView wbTV = (TextView) view.findViewById(R.id.removePkgWB);
            TextView pkgTV = (TextView) view.findViewById(R.id.removePkgMessage);
            wbTV.setText("WB : " + wb);
            pkgTV.setText("Sure to remove package " + pkg);
            yes.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    dba.open();
                    dba.deletePackage_LT(pkg);
                    dba.close();
                    dig.dismiss();
                    ((Activity) context).recreate();
                }
            });

            no.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View view)
                {
                    dig.dismiss();
                }
            });

            // The window size is set before show, at 100 by 600 pixels.
            dig.getWindow().setLayout(100, 600);
            dig.show();

        }
        catch (Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    // Always null, so the popups are inflated without a parent view.
    private ViewGroup findViewById(int waybilllayout)
    {
        return null;
    }

}
