/*
 * An ArrayAdapter over LogData that shows only the service name and an upload checkbox for each
 * row. Ticks are recorded in this class's own static selectedList, separate from LogAdapter's, and
 * each change shows a toast with the row position and the new state. Each position is reported as
 * its own view type, so the list hands getView only a view last used for that same position.
 */
package com.example.safexpresspropeltest.help_module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

public class LogsAdapter extends ArrayAdapter<LogData> {

    int viewId;
    View rowView = null;
    LogData itemData = null;
    ViewHolder vh;
    String strdata="";
    ArrayList<LogData> list = new ArrayList<LogData>();
    /**
     * Static, so ticks are shared by all LogsAdapter instances and kept after an adapter is gone.
     */
    static ArrayList<LogData> selectedList = new ArrayList<LogData>();
    Context ctx;

    public LogsAdapter(Context context) {
        super(context, 0);
    }

    public LogsAdapter(Context ctx, int textViewResourceId, ArrayList<LogData> list) {
        super(ctx, textViewResourceId, list);
        this.ctx = ctx;
        this.list = list;
    }

    @Override
    public int getViewTypeCount() {
        // The count must be at least one, so an empty list still reports a single type. With
        // positions 0 to n-1 used as types, every type stays below the count of n.
        if(list.size() > 0 )
            return list.size();
        else
            return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        rowView = convertView;
        vh = null;

        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.logsrowview, parent, false);
            vh = new ViewHolder();
            vh.tv = (TextView)rowView.findViewById(R.id.tvServiceName);
            vh.cb = (CheckBox)rowView.findViewById(R.id.cbUpload);
            rowView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv.setText(list.get(position).getServiceName());
        // The old listener is taken off first, so showing this row's selection changes nothing.
        vh.cb.setOnCheckedChangeListener(null);
        vh.cb.setChecked(selectedList.contains(list.get(position)));
        // The listener reads the row position from this tag rather than from the captured
        // parameter.
        vh.cb.setTag(position);
        vh.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                int checkedPos = (Integer)buttonView.getTag();
                if(isChecked)
                    selectedList.add(list.get(checkedPos));
                else
                    selectedList.remove(list.get(checkedPos));

                // When row 3 is ticked, the toast reads "3 true".
                Toast.makeText(ctx, ""+checkedPos+" "+isChecked, Toast.LENGTH_LONG).show();
            }
        });
        return rowView;
    }

    private class ViewHolder
    {
        TextView tv;
        CheckBox cb;
    }

    public static ArrayList<LogData> getSelectedList()
    {
        return selectedList;
    }

}
