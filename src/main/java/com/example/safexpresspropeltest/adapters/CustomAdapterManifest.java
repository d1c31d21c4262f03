/*
 * List adapter that shows one row per waybill. Each row has the waybill number, a
 * scanned/available packet count read from the local database, and a checkbox that marks the
 * waybill for additional manifest. Ticking or unticking the box opens a Yes/No dialog. Yes saves
 * the flag through CommonMethods. No puts the row's stored state back and redraws the list. The
 * checkedStatus array, indexed by row position, is the only checkbox state that outlives view
 * recycling.
 */
package com.example.safexpresspropeltest.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.safexpresspropeltest.AppKeywords;
import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;

import java.util.ArrayList;

public class CustomAdapterManifest extends ArrayAdapter<String> {

	String waybills = "";
	String w = "";
	String user = "";
	ArrayList<String> list = null;
	CommonMethods cm = null;
	Holder h = null;
	/**
	 * Written by the dialog buttons and returned by addManifestPopup. It is shared by all rows.
	 */
	String isCheckedTrue = "";
	/**
	 * One entry per list item, fixed at construction. An entry stays null until its box is first
	 * toggled, and null counts as unchecked.
	 */
	String[] checkedStatus;
	Context c;

	public CustomAdapterManifest(Context context, int textViewResourceId,
			ArrayList<String> objects, String userName) {
		super(context, textViewResourceId, objects);
		c = context;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
		waybills = sp.getString("waybill_list", "");
		list = objects;
		checkedStatus = new String[objects.size()];

		cm = new CommonMethods(context);
		user = userName;

	}

	@Override
	public int getViewTypeCount() {
		// Each position gets its own view type, so a recycled row view is reused only for the same
		// position. For example, row 4's view never shows row 7.
		return list.size();
	}

	public int getItemViewType(int p) {

		return p;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// w and h are fields that every call overwrites, so they only hold the row currently being
		// bound.
		w = list.get(position);
		h = new Holder();

		LayoutInflater tvi = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = tvi.inflate(R.layout.row_manifiest, null);
			Typeface tf = Typeface.createFromAsset(getContext().getAssets(),
					"fonts/OpenSans-Regular.ttf");
			h.t = (TextView) convertView.findViewById(R.id.waybill);
			h.tv = (TextView) convertView.findViewById(R.id.scanreport);

			h.t.setTypeface(tf);
			h.cbox = (CheckBox) convertView
					.findViewById(R.id.checkboxwaybill);

			convertView.setTag(h);

		} else {
			h = (Holder) convertView.getTag();
		}

		h.t.setText(w);

		// Opens the database on every bind to build a count such as "3/5".
		h.tv.setText(waybillDetailsLT(w, user));

		h.cbox.setTag(position);
		// The old listener is taken off first, so showing the row's state asks nothing.
		h.cbox.setOnCheckedChangeListener(null);
		// TRUE.equals(null) is false, so a row that has never been touched shows unchecked.
		h.cbox.setChecked(AppKeywords.TRUE.equals(checkedStatus[position]));
		h.cbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			String checkSts= "";
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				// Reads the position from the tag set on this box, so it matches the row the box
				// is bound to now.
				int getPosition = (Integer) buttonView.getTag();
				if(!isChecked){
					checkedStatus[getPosition] = AppKeywords.FALSE;
					checkSts = addManifestPopup(list.get(getPosition),getPosition,"N");
				}else{
					checkedStatus[getPosition] = AppKeywords.TRUE;
					checkSts = addManifestPopup(list.get(getPosition),getPosition,"Y");
				}
			}
		});

		return convertView;
	}

	public String addManifestPopup(String waybill,final int position, final String sts) {

		try {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c, AlertDialog.THEME_HOLO_LIGHT);

			// set message and title
			if(sts.equalsIgnoreCase("N")){
				// Unticking asks with the second manifest message; ticking asks with the first.
				alertDialogBuilder.setMessage(AppMessages.ADDITIONALMNFST_MSG2+" "+waybill)
					.setTitle(AppMessages.CONFIRMATION);
			}else{
				alertDialogBuilder.setMessage(AppMessages.ADDITIONALMNFST_MSG+" "+waybill).setTitle(AppMessages.CONFIRMATION);
			}


			// set dialog yes action
			alertDialogBuilder.setPositiveButton(AppMessages.YES,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Passes the waybill and the "Y" or "N" flag on for saving. checkedStatus
					// already holds the new state.
					cm.updateAdditionalManifest(list.get(position),sts);

					if (sts.equalsIgnoreCase("Y")) {
						isCheckedTrue = AppKeywords.TRUE;
					} else {
						isCheckedTrue = AppKeywords.FALSE;
					}
				}
			});
			// set dialog no action
			alertDialogBuilder.setNegativeButton(AppMessages.NO,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
                    isCheckedTrue = AppKeywords.FALSE;
					// No leaves the stored flag as it was, so the box goes back to it.
					checkedStatus[position] = sts.equalsIgnoreCase("Y") ? AppKeywords.FALSE : AppKeywords.TRUE;
					// Redraws the rows, so getView sets the box from checkedStatus again while its
					// listener is detached.
					notifyDataSetChanged();
				}
			});

			// create alert dialog
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}


		// show() does not wait for a button, so this returns whatever the last answered dialog
		// set, or "" if none has been answered yet.
		return isCheckedTrue;
	}

	/**
	 * Views of one row, kept in the row's tag so findViewById runs only when a row is inflated.
	 */
	private class Holder {

		TextView t;
		TextView tv;
		CheckBox cbox;
	}

	/**
	 *
	 * @param wbl  the waybill number
	 * @param user the user
	 * @return the count of actual Waybills & Available packet.
	 */
	public String waybillDetailsULT(String wbl, String user) {
		// Builds "scanned/available" from two DAO counts; for example, 3 scanned out of 5 gives
		// "3/5". Any exception gives "0" instead.
		String result = "0";
		try {
			MyDao db = new MyDao(c);
			db.open();
			result = db.countScanPacket(wbl, user) + "/"
					+ db.countAvailablePacketUlt(wbl);
			db.close();
		} catch (Exception e) {
			result = "0";
			return result;
		}
		return result;
	}

	/**
	 *
	 * @param wbl  the waybill number
	 * @param user the user
	 * @return the count of actual Waybills & Available packet.
	 */
	public String waybillDetailsLT(String wbl,String user) {
		String result = "0";
		try {
			MyDao db = new MyDao(c);
			db.open();
			result = db.countScanPacket(wbl, user) + "/"
					+ db.countAvailablePacketLt(wbl,user);
			db.close();
		} catch (Exception e) {
			result = "0";
			return result;
		}
		return result;
	}

}
