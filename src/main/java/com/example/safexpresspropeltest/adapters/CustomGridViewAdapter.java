/*
 * Binds each Item in data to a grid cell inflated from layoutResourceId, setting the cell's title
 * text and image bitmap from the item at its position. Inflated cells keep a RecordHolder in their
 * tag, so recycled cells skip the view lookups and the font load. data is the same list given to
 * the ArrayAdapter superclass, and getView reads it by index.
 */
package com.example.safexpresspropeltest.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.normal_loading.Item;

import java.util.ArrayList;

/**
 * Menu grid adapter: each cell shows an item's icon and title. The position of a cell is the
 * position of its item in the list, which the menu screens use to pick the next screen.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Item> {
	private Context context;
	private int layoutResourceId;
	private ArrayList<Item> data = null;

	public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<Item> data) {
		super(context, layoutResourceId, data);
		this.context = context;
		this.layoutResourceId = layoutResourceId;
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordHolder holder = null;
		// No recycled cell is given, so one is inflated; passing parent with attachToRoot false
		// applies the parent's layout params and leaves attaching to the grid.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResourceId, parent, false);
			holder = new RecordHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.gridItemText);
			holder.imageItem = (ImageView) convertView.findViewById(R.id.gridItemImage);
			// The font is loaded only for newly inflated cells, and a recycled cell keeps the
			// typeface it got when it was inflated.
			Typeface font_regular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
			holder.txtTitle.setTypeface(font_regular);
			// The else branch casts getTag back to RecordHolder, which relies on every cell having
			// been built by this branch.
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}

		Item item = data.get(position);
		holder.txtTitle.setText(item.getTitle());
		holder.imageItem.setImageBitmap(item.getImage());
		return convertView;
	}

	private static class RecordHolder {
		TextView txtTitle;
		ImageView imageItem;
	}
}
