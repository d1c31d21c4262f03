/*
 * Binds LogData rows to list rows. Each row shows the service name, tally type, the start and end
 * invoke times, and a checkbox labelled with the time between them. Ticks are kept in one static
 * list shared by every instance, which AppLogActivity reads through getSelectedList and clears. A
 * row's position is stored in its checkbox tag, so the listener acts on the row now shown even
 * after the view is recycled.
 */
package com.example.safexpresspropeltest.help_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class LogAdapter extends BaseAdapter{

    private Context ctx;
    private int layout;
    private ArrayList<LogData> list = new ArrayList<LogData>();
    private LayoutInflater layoutInflater;
    ViewHolder holder = null;
    /**
     * Static, so ticks outlive any one adapter. contains and remove match entries with LogData's
     * equals.
     */
    private static ArrayList<LogData> selectedList = new ArrayList<LogData>();

    public LogAdapter() {
        super();
    }

    /**
     * The list is kept by reference, so rows added to the caller's list appear after
     * notifyDataSetChanged.
     */
    public LogAdapter(Context ctx, int layout, ArrayList<LogData> list)
    {
        this.ctx = ctx;
        this.layout = layout;
        this.list = list;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // When a recycled view is passed in, this fresh holder is replaced by the stored one.
        holder = new ViewHolder();
        if(convertView == null)
        {
            layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.logsrowview, parent, false);

            holder.tv = (TextView)convertView.findViewById(R.id.tvServiceName);
            holder.tv1 = (TextView)convertView.findViewById(R.id.tvTallyType);
            holder.tv2 = (TextView)convertView.findViewById(R.id.tvFirstDate);
            holder.tv3 = (TextView)convertView.findViewById(R.id.tvSecondDate);
            holder.cb = (CheckBox)convertView.findViewById(R.id.cbUpload);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        LogData log = list.get(position);
        holder.tv.setText("Ser.Name :"+log.getServiceName());
        holder.tv1.setText("TallyType :"+log.getTallyType());
        holder.tv2.setText(log.getStartInvokeTime());
        holder.tv3.setText(log.getEndInvokeTime());
        holder.cb.setText(getTimeDifference(log.getStartInvokeTime(), log.getEndInvokeTime()));
        holder.cb.setTag(position);
        // The old listener comes off before setChecked, so showing a recycled row's saved tick
        // does not add or remove entries in selectedList.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(selectedList.contains(log));
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int checkedPos = (Integer)buttonView.getTag();
                if(isChecked == true)
                {
                    selectedList.add(list.get(checkedPos));
                }
                else
                {
                    selectedList.remove(list.get(checkedPos));
                }

                Toast.makeText(ctx, "Selected :"+selectedList.size(), Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }
    @Override
    public int getCount()
    {
        return list.size();
    }
    @Override
    public Object getItem(int pos)
    {
        return list.get(pos);
    }
    @Override
    public long getItemId(int pos)
    {
        return pos;
    }
    private class ViewHolder
    {
        TextView tv,tv1,tv2,tv3;
        CheckBox cb;
    }

    public static ArrayList<LogData> getSelectedList()
    {
        return selectedList;
    }
    public String getTimeDifference(String t1, String t2)
    {
        // Both times must use this pattern: day, abbreviated month name, year, and a 12-hour clock
        // with an AM/PM marker. Text that does not parse lands in the catch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
        String value= "";
        try
        {
            Date d1 = simpleDateFormat.parse(t1);
            Date d2  = simpleDateFormat.parse(t2);
            long diff = d2.getTime()-d1.getTime();

            // Minutes and seconds are remainders. A 3,723,000 ms gap gives "1H, 2M, 3S". An
            // end time before the start gives negative numbers.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(diff) % 60;
            long mins = TimeUnit.MILLISECONDS.toMinutes(diff) % 60;
            // Hours are not reduced, so a gap of 26 hours shows as 26H.
            long hrs=TimeUnit.MILLISECONDS.toHours(diff);

            value=hrs+"H, "+mins+"M, "+seconds+"S";

        }catch(Exception e)
        {
            // The exception text, such as a parse error, becomes the checkbox label instead of a
            // duration.
            value = ""+e.toString();
        }
        return value;
    }
}
