/*
 * Builds the rows of a list of unloading items, each showing waybill, packet count and row number
 * plus a spinner for choosing an off-load reason. getView fills a row, shows the spinner only when
 * fewer packets were counted than expected, and restores the reason already stored for that
 * waybill. Choosing a reason inserts or updates a record through MyDao. The stored numeric id is
 * translated back to a spinner position. Each database helper opens MyDao, makes one call and
 * closes it again. setTallyNumber must be called before any choice is saved, because every save
 * reads tallyNo.
 */
package com.example.safexpresspropeltest.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.OffLoadData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LTReportAdapter extends ArrayAdapter
{

    /**
     * Kept from the constructor; used for inflating rows, building spinner adapters and creating
     * MyDao.
     */
    Context context;
    int layout;
    String waybills = "";
    /**
     * The same list passed to the superclass; rows and spinner callbacks index into it by
     * position.
     */
    List<UnloadingIem> list = null;
    /**
     * Pairs each reason label with its numeric id. It is filled once by getOffLoadObject in the
     * constructor.
     */
    private ArrayList<OffLoadData> offLoadList = new ArrayList<>();
    /**
     * Spinner entries in display order. Index i must name the same reason as the i-th entry of
     * offLoadList, because getView maps stored ids back to these indexes.
     */
    private String[] offLoadArr = new String[] {
            "Select", "Not Found", "Wrong Gateway", "Part Dispatch", "Excess Load", "Hold" };
    private MyDao db = null;
    private String userid = "";
    private String tallyNo = "";

    /**
     * Reads the user id from default SharedPreferences, falling back to "" when none is stored,
     * and builds the reason table before the DAO exists.
     */
    public LTReportAdapter(Context context, int layoutResourceId, List<UnloadingIem> data)
    {
        super(context, layoutResourceId, data);
        this.context = context;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        this.userid = sp.getString("userid", "");
        list = data;
        layout = layoutResourceId;
        getOffLoadObject();
        db = new MyDao(context);
    }

    /**
     * Giving every position its own view type means ListView only hands back a recycled view that
     * was built for the same row. That is why text and adapters set once in the v == null branch
     * stay correct.
     */
    public int getViewTypeCount()
    {
        return list.size();
    }

    public int getItemViewType(int x)
    {
        return x;
    }

    @Override public View getView(int rowPosition, View v, ViewGroup parent)
    {
        ViewHolder holder = null;
        db.open();
        final UnloadingIem item = list.get(rowPosition);
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (v == null)
        {
            v = inflator.inflate(layout, null);
            holder = new ViewHolder();
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-Regular.ttf");
            holder.wbun = (TextView) v.findViewById(R.id.text_wbun);
            holder.pkgun = (TextView) v.findViewById(R.id.text_pkg);
            holder.sno = (TextView) v.findViewById(R.id.sno);
            holder.spin = (Spinner) v.findViewById(R.id.offLoadSpinner);
            holder.wbun.setTypeface(type);
            holder.pkgun.setTypeface(type);
            holder.sno.setTypeface(type);

            // Rows whose excess flag is "Y" get red text. Any other value, including "N", uses the
            // default colours.
            if (!item.getIsExcess().equalsIgnoreCase("Y"))
            {
                holder.wbun.setText(item.getWb());
                holder.pkgun.setText(item.getPkg() + "/" + item.getActPkg());
                holder.sno.setText(String.valueOf(rowPosition + 1));
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(context, R.layout.text_spiner, offLoadArr);
                holder.spin.setAdapter(adapter);

            }
            else
            {
                holder.wbun.setTextColor(Color.RED);
                holder.wbun.setText(item.getWb());
                holder.pkgun.setTextColor(Color.RED);
                holder.pkgun.setText(item.getPkg()+"/"+item.getActPkg());
                holder.pkgun.setText(item.getPkg());

                holder.sno.setTextColor(Color.RED);
                holder.sno.setText(String.valueOf(rowPosition + 1));
                ArrayAdapter<String> adapter =
                        new ArrayAdapter<String>(context, R.layout.text_spiner, offLoadArr);
                holder.spin.setAdapter(adapter);
            }
            v.setTag(holder);

        }
        else
        {
            holder = (ViewHolder) v.getTag();
        }

        // Both counts must parse as integers, or this throws. For example, pkg "3" with actPkg "5"
        // shows the spinner, while "5" and "5" hides it.
        if(Integer.parseInt(item.getPkg())<Integer.parseInt(item.getActPkg())){
            holder.spin.setVisibility(View.VISIBLE);
        }else{
            holder.spin.setVisibility(View.INVISIBLE);
        }

        // The listener reads the row back from this tag rather than capturing rowPosition.
        holder.spin.setTag(rowPosition);
        holder.spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            // Recovers the row from the spinner's tag, then resolves the reason id, the waybill
            // record id and the tally id before deciding between insert and update.
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int current_position = (int)parent.getTag();
                String w = list.get(current_position).getWb();

                String or = parent.getItemAtPosition(position).toString();

                String off_load_id = getOffLoadReasonId(or);

                String wb_id = getOffLoadWb_Dtls(w);

                String tally_id = getTallyId(tallyNo);

                // A real reason is inserted the first time and updated afterwards. Choosing
                // "Select" always goes to update, with reason id "0".
                if (!or.equalsIgnoreCase("Select"))
                {
                    if (!isOffLoadSet(w))
                    {
                        saveOffLoadReasons(tally_id, wb_id, off_load_id, userid,
                                userid, w, String.valueOf(new Date()), "active", or,tallyNo);
                        Log.i("error", "Tally Id :" + tally_id + " WB Id :" + wb_id + " OffLoadId :" + off_load_id + " CRBY :" + userid + " UPDBy :" + userid);
                    }
                    else
                    {

                        updateOffLoadReason(wb_id, off_load_id, or);

                    }
                }
                else
                {
                    updateOffLoadReason(wb_id, off_load_id, or);
                }
            }

            @Override public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Looks up the stored reason id for this waybill and maps it to the matching offLoadArr
        // index, so "701" selects index 3, "Part Dispatch". An id that is not listed leaves the
        // current selection unchanged.
        String off_load = getSelectedOffLoadReason(item.getWb());

        if (off_load.equalsIgnoreCase("0"))
        {
            holder.spin.setSelection(0);
        }
        else if (off_load.equalsIgnoreCase("699"))
        {
            holder.spin.setSelection(1);
        }
        else if (off_load.equalsIgnoreCase("700"))
        {
            holder.spin.setSelection(2);
        }
        else if (off_load.equalsIgnoreCase("701"))
        {
            holder.spin.setSelection(3);
        }
        else if (off_load.equalsIgnoreCase("702"))
        {
            holder.spin.setSelection(4);
        }
        else if (off_load.equalsIgnoreCase("712"))
        {
            holder.spin.setSelection(5);
        }

        return v;
    }

    private class ViewHolder
    {
        TextView pkgun, actpkgun, sno, wbun;
        Spinner spin;
    }

    /**
     * Ids here are what gets saved and later matched in getView; labels must match offLoadArr text
     * for getOffLoadReasonId to find them.
     */
    public void getOffLoadObject()
    {
        offLoadList.add(new OffLoadData(0, "Select"));
        offLoadList.add(new OffLoadData(699, "Not Found"));
        offLoadList.add(new OffLoadData(700, "Wrong Gateway"));
        offLoadList.add(new OffLoadData(701, "Part Dispatch"));
        offLoadList.add(new OffLoadData(702, "Excess Load"));
        offLoadList.add(new OffLoadData(712, "Hold"));
    }

    /**
     * Returns the stored waybill id for the given waybill; if the DAO call throws, the exception
     * text is returned in place of an id.
     */
    public String getOffLoadWb_Dtls(String input)
    {
        String output = "";
        try
        {
            db.open();
            output = db.getOffLoadWaybill_Info(input);
            db.close();
        }
        catch (Exception e)
        {
            output = e.toString();
        }
        return output;
    }

    /**
     * Same pattern as getOffLoadWb_Dtls: the tally id, or the exception text when the lookup
     * fails.
     */
    public String getTallyId(String tallyNo)
    {
        String output = "";
        try
        {
            db.open();
            output = db.getTallyId_Info(tallyNo);
            db.close();
        }
        catch (Exception e)
        {
            output = e.toString();
        }
        return output;
    }

    public void setTallyNumber(String input)
    {
        this.tallyNo = input;
    }

    /**
     * Opens the DAO, saves one reason record, and closes it even when the save throws, since the
     * exception is caught before close.
     */
    public void saveOffLoadReasons(String tallyId, String wbId, String off_load_reason, String crby, String upd, String wb, String date, String status, String reason,String tallyno)
    {
        db.open();
        try
        {
            db.saveOffLoadReasonDetails(tallyId, wbId, off_load_reason, crby, upd, wb, date, status, reason,tallyno);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Case-insensitive scan of offLoadList; if several labels matched, the last one would win.
     * Returns "" when no label matches, for example for a label not in the table.
     */
    public String getOffLoadReasonId(String off_load_reason)
    {
        String offloadId = "";
        try
        {
            for (OffLoadData item : offLoadList)
            {
                if (item.getOffLoadReason().equalsIgnoreCase(off_load_reason))
                {
                    offloadId = String.valueOf(item.getOffLoadId());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return offloadId;
    }

    /**
     * False both when no reason is stored for the waybill and when the lookup throws.
     */
    public boolean isOffLoadSet(String wb)
    {
        boolean output = false;
        try
        {
            db.open();
            output = db.isOffLoadFound(wb);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return output;
    }

    /**
     * Returns the DAO's result string, or "" if the call throws.
     */
    public String updateOffLoadReason(String wbid, String offlocreason, String reason)
    {
        String result = "";
        try
        {
            db.open();
            result = db.updateOffLoadReason(wbid, offlocreason, reason);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" when the lookup throws; getView then matches none of the ids and leaves the
     * spinner as it is.
     */
    public String getSelectedOffLoadReason(String wb)
    {
        String reason = "";
        try
        {
            db.open();
            reason = db.getSelectedOffloadWb(wb);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return reason;
    }
}
