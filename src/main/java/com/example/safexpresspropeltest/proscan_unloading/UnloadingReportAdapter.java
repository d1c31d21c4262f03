/*
 * Renders unloading report rows as a serial number, waybill, package count and actual package
 * count, using the OpenSans font. Rows whose excess flag is "Y", in any case, are drawn entirely
 * in red. Each position is treated as its own view type, so any view handed back for reuse was
 * built for that same position. Text is therefore filled in only when a row is first inflated. The
 * user id is read from default shared preferences at construction.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.UnloadingIem;
import com.example.safexpresspropeltest.database.MyDao;

import java.util.List;

public class UnloadingReportAdapter extends ArrayAdapter {

	Context context;
	int layout;
	String waybills ="";
	List<UnloadingIem> list=null;

	private MyDao db = null;
	private String userid ="";
	private String tallyNo = "";

	public UnloadingReportAdapter(Context context, int resource, List<UnloadingIem> objects) {
		super(context, resource, objects);

		this.context = context;
		SharedPreferences mypref = PreferenceManager
				.getDefaultSharedPreferences(context);

		userid = mypref.getString("userid", "");
		list=objects;
		layout=resource;
		db = new MyDao(context);

	}

	@Override
	public int getViewTypeCount() {
		// One view type per row, so the count grows with the list; paired with getItemViewType
		// returning the position.
		return list.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	private class ViewHolder{
		TextView pkgun,wbun,actpkgun,sno;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		db.open();
		ViewHolder holder=null;
		UnloadingIem rowItem=list.get(position);
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because every position has its own view type, a non-null convertView already holds this
		// row's text, so only the holder is fetched.
		if(convertView==null){
			convertView=inflater.inflate(layout,null);
			holder=new ViewHolder();
			Typeface custom_font = Typeface.createFromAsset(getContext().getAssets(),"fonts/OpenSans-Regular.ttf");
			holder.wbun=(TextView)convertView.findViewById(R.id.text_wbun);
			holder.pkgun=(TextView)convertView.findViewById(R.id.text_pkg);
			holder.actpkgun=(TextView)convertView.findViewById(R.id.text_actpkg);
			holder.sno=(TextView)convertView.findViewById(R.id.sno);

			holder.wbun.setTypeface(custom_font);
			holder.pkgun.setTypeface(custom_font);
			holder.actpkgun.setTypeface(custom_font);
			holder.sno.setTypeface(custom_font);

			// The flag is compared ignoring case, so "y" also turns the row red; any other value
			// keeps the default colors.
			if(!rowItem.getIsExcess().equalsIgnoreCase("Y")) {

				holder.wbun.setText(rowItem.getWb());
				holder.pkgun.setText(rowItem.getPkg());
				holder.actpkgun.setText(rowItem.getActPkg());
				// The serial number is 1-based: position 0 shows "1".
				holder.sno.setText(""+(position+1));
			} else {
				holder.wbun.setTextColor(Color.RED);
				holder.wbun.setText(rowItem.getWb());
				Log.i("error", "Waybill : " + rowItem.getWb());
				holder.pkgun.setTextColor(Color.RED);
				holder.pkgun.setText(rowItem.getPkg());
				holder.actpkgun.setTextColor(Color.RED);
				holder.actpkgun.setText(rowItem.getActPkg());
				holder.sno.setTextColor(Color.RED);
				holder.sno.setText(""+(position+1));

			}

			
			convertView.setTag(holder);

		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}

		db.close();
		return convertView;		
	}
}
