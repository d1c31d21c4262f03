/*
 * Shows a help dialog for an air unloading tally whose buttons open a tracking popup or a
 * full-screen dialog listing either the tally's waybills with scanned packet counts or its packets
 * not yet scanned. Each list dialog first runs its loader, which opens the air database, reads one
 * cursor into a field (wbList or nonScanArr), and closes the cursor and the database before the
 * view is built. The single dig field holds the most recently created dialog, and back listeners
 * read it at click time, so they dismiss whichever dialog is current. The context must be an
 * Activity, because each popup casts it to find the inflation parent.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.WaybillListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.TrackingWorkFlow;
import com.example.safexpresspropeltest.database.WaybillList;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;

import java.util.ArrayList;

public class AirUnloadingHelpWorkflow {

	private Context ctx = null;

	/**
	 * Every popup method reassigns this, and listeners read it only when clicked, not when they
	 * are created.
	 */
	private AlertDialog dig = null;

	private CommonMethods cm = null;

	/**
	 * Cleared and refilled by each getAllTallyWaybill call, so it holds only the rows of the last
	 * tally loaded.
	 */
	private ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();

	private DLTDba db = null;

	private AirDBOperations dba = null;

	/**
	 * Null until getAllNonScanPackets finds at least one row; showAllNonScanPackage relies on that
	 * null to report that there are no packages.
	 */
	private String nonScanArr[] = null;

	/**
	 * Set only when the non-scan list has entries; the filter text watcher reads it.
	 */
	private ArrayAdapter ada = null;

	public AirUnloadingHelpWorkflow(Context ctx) {

		this.ctx = ctx;

		cm = new CommonMethods(ctx);

		db = new DLTDba(ctx);

		dba = new AirDBOperations(ctx);

	}

	/**
	 * Each option button dismisses this menu before opening its own dialog, which then replaces
	 * dig.
	 */
	public void showHelpPopup(final String tallyNo, final String user) {
		try {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View Viewlayout = inflater.inflate(R.layout.tallydtls,
					(ViewGroup) ((Activity) ctx)
							.findViewById(R.id.mainTallyDtls));
			builder1.setView(Viewlayout);

			dig = builder1.create();
			ImageView ivBack = (ImageView) Viewlayout.findViewById(R.id.ivBack);

			ivBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
				}
			});

			ImageView ivLogout = (ImageView) Viewlayout
					.findViewById(R.id.ivLogout);
			ivLogout.setVisibility(View.INVISIBLE);

			Button btnWbList = (Button) Viewlayout.findViewById(R.id.btnWbList);

			btnWbList.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
					showWaybillList(tallyNo, user);
				}
			});

			Button btnWbTracking = (Button) Viewlayout
					.findViewById(R.id.btnWbTracking);

			btnWbTracking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
					new TrackingWorkFlow(ctx).showTrackingPopup();
				}
			});

			Button btnNonScan = (Button) Viewlayout
					.findViewById(R.id.btnNonScan);

			btnNonScan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
					showAllNonScanPackage(tallyNo, user);
				}
			});

			dig.show();

		} catch (Exception e) {
			// Any failure, including a context that is not an Activity, shows the exception text
			// instead of the dialog.
			cm.showMessage(e.toString());
		}
	}

	public void showWaybillList(String tallyNo, String user) {

		try {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View Viewlayout = inflater.inflate(R.layout.waybill_list,
					(ViewGroup) ((Activity) ctx)
							.findViewById(R.id.mainWvLayout));
			builder1.setView(Viewlayout);

			// Loads wbList before the adapter and the title are built, so the title count matches
			// the rows shown.
			getAllTallyWaybill(tallyNo, user);

			ListView wbLv = (ListView) Viewlayout
					.findViewById(R.id.wbListViewList);

			WaybillListAdapter adapter = new WaybillListAdapter(ctx,
					R.layout.waybill_list_row, wbList);

			wbLv.setAdapter(adapter);

			Button wbListBack = (Button) Viewlayout
					.findViewById(R.id.wblistBack);

			wbListBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
				}
			});

			// Example: tally T1 with 3 waybills gives "Tally : T1" with "Total WB: 3" on a second
			// line.
			builder1.setTitle("Tally : " + tallyNo + " \nTotal WB: "
					+ wbList.size());
			// Created only after setView and setTitle, so the back listener above dismisses this
			// list dialog.
			dig = builder1.create();

			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			dig.show();

		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void getAllTallyWaybill(String tally, String user) {

		try {

			// Clearing first keeps an earlier tally's rows out; on an error the list stays empty
			// or partly filled and the error is only logged.
			wbList.clear();

			int count = 0;

			dba.openDb();

			Cursor cur = null;

			try {

				cur = dba.getAllAvailableWaybill_AULT(tally, user);

				if (cur != null && cur.getCount() > 0) {

					cur.moveToFirst();

					do {

						// Column 0 goes both to the scanned-packet count query and into the row's
						// first field; the count is stored as text, so 4 becomes "4".
						count = dba.countScannedPackets_AULT(cur.getString(0),
								user);

						wbList.add(new WaybillList(cur.getString(0), count + "", cur
								.getString(1), cur.getString(2), cur.getString(3)));

					} while (cur.moveToNext());

				}

			} finally {

				if (cur != null) {
					cur.close();
				}

				// Runs after the cursor is closed, whether or not the read failed, so each call
				// leaves the database closed.
				dba.closeDb();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showAllNonScanPackage(String tallyNo, String user) {

		try {

			AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT);

			LayoutInflater inflater = (LayoutInflater) ctx
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			View Viewlayout = inflater.inflate(R.layout.nonscan_list_all,
					(ViewGroup) ((Activity) ctx)
							.findViewById(R.id.nonScanLayout));
			builder1.setView(Viewlayout);

			// The dialog exists before the data load, but if the load leaves nonScanArr null, it
			// is never shown.
			dig = builder1.create();

			dig.getWindow().setFlags(
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
					android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

			getAllNonScanPackets(tallyNo, user);

			TextView tvNonScan = (TextView) Viewlayout
					.findViewById(R.id.tvNonScan);

			// With no non-scan rows nonScanArr is null, so this length read throws a
			// NullPointerException, which the catch below turns into the NOPKG message.
			tvNonScan.setText("Tally : " + tallyNo + " Total :"
					+ nonScanArr.length);

			ListView lvScan = (ListView) Viewlayout
					.findViewById(R.id.listViewNonScanAll);

			// A non-null array has at least one entry, because it is sized from a positive cursor
			// count.
			if (nonScanArr.length > 0) {

				ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);

				lvScan.setAdapter(ada);

			}

			EditText etFilter = (EditText) Viewlayout
					.findViewById(R.id.etNonScan);

			etFilter.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					// Filters the shown packet strings as the user types; ada is set above
					// whenever this dialog gets this far.
					ada.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			Button nonScanBackBtn = (Button) Viewlayout
					.findViewById(R.id.nonScanBackBtn);

			nonScanBackBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dig.dismiss();
				}
			});

			dig.show();

		} catch (Exception e) {

			// Detects the empty-result case by the exception text; any other failure shows NOINFO.
			if (e.toString().contains("NullPointerException")) {
				cm.showMessage(AppMessages.NOPKG);
			} else {
				cm.showMessage(AppMessages.NOINFO);
			}

		}
	}

	/**
	 * Fills nonScanArr with column 0 of each row, sized to the cursor count, for example 5 rows
	 * give a 5-element array. With no rows the array is left null.
	 */
	public void getAllNonScanPackets(String tallyNo, String user) {

		try {

			// Reset first so that a previous tally's packets do not survive a call that finds no
			// rows or fails.
			nonScanArr = null;

			dba.openDb();

			Cursor cur = null;

			try {

				cur = dba.getAllNonScanPackets_AULT(tallyNo, user);

				if (cur != null && cur.getCount() > 0) {

					nonScanArr = new String[cur.getCount()];

					int i = 0;

					cur.moveToFirst();

					do {

						nonScanArr[i] = cur.getString(0);
						i = i + 1;
					} while (cur.moveToNext());

				}

			} finally {

				if (cur != null) {
					cur.close();
				}

				dba.closeDb();

			}

		} catch (Exception e) {
			// After a failure nonScanArr may be null or only partly filled.
			cm.showMessage(e.toString());
		}

	}

}
