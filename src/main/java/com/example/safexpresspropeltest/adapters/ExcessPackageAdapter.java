/*
 * Shows each string of list as the text of an excess_pkg_row row. A row is inflated only when no
 * recycled view is supplied, and since no holder is kept, the text view is looked up on every
 * bind.
 */
package com.example.safexpresspropeltest.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;

import java.util.ArrayList;

/**
 * One row per excess package id of the tally.
 */
public class ExcessPackageAdapter extends ArrayAdapter<String> {
	private Context context;
	private ArrayList<String> list = null;

	public ExcessPackageAdapter(Context context, ArrayList<String> list) {
		super(context, R.layout.excess_pkg_row, list);
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.excess_pkg_row, parent, false);
		}
		// This lookup runs for new and recycled rows alike, and position indexes the same list
		// given to the superclass.
		TextView pkgView = (TextView) convertView.findViewById(R.id.exPkgRowTv);
		pkgView.setText(list.get(position));
		return convertView;
	}
}
