/*
 * An ArrayAdapter over LogData that shows each row's service name and a checkbox. It keeps no
 * selection state, because every bind resets the checkbox to unchecked.
 */
package com.example.safexpresspropeltest.help_module;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.List;

public class MyAdapter extends ArrayAdapter<LogData> {

    boolean checkAll_flag = false;
    boolean checkItem_flag = false;
    private final Context context;
    private final List<LogData> list;

    public MyAdapter(Context context,int x, List<LogData> list)
    {
        super(context, x, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder viewHolder;
        if(convertView == null)
        {
            // The context is cast to Activity, so building this adapter with any other Context
            // fails here with a ClassCastException when the first row is drawn.
            LayoutInflater inflator = ((Activity) context).getLayoutInflater();
            convertView = inflator.inflate(R.layout.logsrowview, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tvServiceName);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.cbUpload);

            // The listener is attached once per inflated view and reads the row position from the
            // checkbox tag that each bind sets.
            viewHolder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    int getPosition = (Integer)buttonView.getTag();
                }
            });
            convertView.setTag(viewHolder);
            // Besides the holder, the text view and checkbox are also stored under tags keyed by
            // their own ids.
            convertView.setTag(R.id.tvServiceName, viewHolder.tv);
            convertView.setTag(R.id.cbUpload, viewHolder.cb);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Ticks do not survive scrolling or redraws, because each bind clears the checkbox before
        // tagging the new position.
        viewHolder.cb.setChecked(false);
        viewHolder.cb.setTag(position);
        viewHolder.tv.setText(list.get(position).getServiceName());

        return convertView;
    }

    static class ViewHolder
    {
        protected TextView tv;
        protected CheckBox cb;
    }



}
