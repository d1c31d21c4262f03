/*
 * Shows the logged-in user's booking unloading tallies and starts unloading for the tally the user
 * taps. On create, with a network, it uses tallies already stored in the local database. Only when
 * none are stored does it ask UnloadingListWorkflow to fetch them; the workflow saves them locally
 * and then calls back here to reload. A row tap records the tally and gate in preferences and asks
 * the server whether the vehicle has arrived. On "success", the row details are written to default
 * shared preferences and the gate-number scanner or the unloading scanning screen opens, depending
 * on the branch. The rowItems list and the stored pos link a tap to the later, asynchronous scan
 * call.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.MyListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gateno.GateNoScannerCaller;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.normal_loading.MyItem;

import java.util.ArrayList;
import java.util.List;

public class UnloadingBookingListActivity extends Activity {

	private ListView listView;
	/**
	 * Rows read from the local tally table; the adapter shows this same list, and click positions
	 * index into it.
	 */
	private List<MyItem> rowItems = new ArrayList<>();
	private TextView ts, dt, w;
	private Button refBtn;
	private Context ctx;
	private HeaderNavigation headerNavigation;

	private String branchid;
	private String userid;
	/**
	 * aiGateNo, tallyNo and pos are set on a row tap and read later in callScanActivity, after the
	 * arrival check returns.
	 */
	private String aiGateNo = "";
	private CallScanningScreens sc;
	private String tallyNo = "";
	private String vhlArrivalSts = "";
	private int pos;

	private MyDao db = null;
	private CommonMethods cm = null;

	private UnloadingListWorkflow ulw = null;
	/**
	 * Branch list kept in preferences under "gate_no_branches"; it decides whether a gate number
	 * is scanned before unloading.
	 */
	private String gateNoBranches = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_tally);

		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			sc = new CallScanningScreens();
			cm = new CommonMethods(this);
			db = new MyDao(this);

			gateNoBranches = cm.getSpData("gate_no_branches");

			ulw = new UnloadingListWorkflow(ctx);

			Intent i = getIntent();
			branchid = i.getStringExtra("BranchID");
			userid = i.getStringExtra("UserID");


			listView = (ListView) findViewById(R.id.list_item);
			ts = (TextView) findViewById(R.id.textViewts);
			dt = (TextView) findViewById(R.id.textViewdt);
			w = (TextView) findViewById(R.id.textViewwb);
			Typeface custom_font = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Regular.ttf");
			dt.setTypeface(custom_font);
			ts.setTypeface(custom_font);
			w.setTypeface(custom_font);

			// Stored tallies are shown without a server call; the list web service runs only when
			// the local table has no booking tally for this user.
			if (CheckNetworkConnection.isNetworkAvailable(UnloadingBookingListActivity.this)) {

				if(isTallyAvailable()){
					loadAvailableTally();
					loadTallyAdapter();
				}
				else {

					callListWS();
				}

			} else {
				cm.showMessage("No Internet Connection Found");
			}


			refBtn = (Button) findViewById(R.id.refreshBtn);
			refBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CheckNetworkConnection.isNetworkAvailable(UnloadingBookingListActivity.this)) {
						// Refresh deletes the stored unloading tallies before fetching again, so
						// the local table then holds only the server's current list.
						db.open();
						db.removeUnloadingTally();
						db.close();
						callListWS();
						loadTallyAdapter();
					} else {
						cm.showMessage(AppMessages.NETWORK);
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true when the local table has at least one "Booking" tally for this user; the
	 * database is opened and closed within the call.
	 */
	public boolean isTallyAvailable(){
		db.open();
		boolean isAvailable = false;

		Cursor c = db.getAvailableUnloadingTally("Booking", userid);
		if(c.moveToFirst()){
			isAvailable = true;
		}
		c.close();
		db.close();

		return isAvailable;
	}

	/**
	 * Replaces rowItems with every "Booking" row stored for this user, mapping cursor columns 4,
	 * 1, 3, the date from column 2, then 5, with the gate taken from column 7; the database is
	 * closed even if reading fails.
	 */
	public void loadAvailableTally(){
		db.open();

		Cursor c = null;
		try {
		c = db.getAvailableUnloadingTally("Booking", userid);
		rowItems.clear();


		do {

			// Only the text before the first space of column 2 is kept, so a value "D T" becomes
			// "D".
			String[] dt = c.getString(2).split(" ");
			MyItem item = new MyItem(c.getString(4), c.getString(1),
					c.getString(3), dt[0], c.getString(5));
			item.setGateNo(c.getString(7));
			rowItems.add(item);

		} while (c.moveToNext());

		} finally {
			if (c != null) {
				c.close();
			}
			db.close();
		}
	}

	/**
	 * With no rows it does nothing, so an empty list leaves any earlier adapter and click listener
	 * in place.
	 */
	public void loadTallyAdapter(){
		if (rowItems.size() > 0) {

			MyListAdapter adapter = new MyListAdapter(UnloadingBookingListActivity.this,
					R.layout.list_row_loading_tally, rowItems, TallyType.BULT, branchid);

			adapter.setNotifyOnChange(true);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View v,
										int position, long arg3) {

					tallyNo = rowItems.get(position).getTally();
					pos = position;

					aiGateNo = rowItems.get(position).getGateNo();
					// Combined key of tally and gate, e.g. tally "T1" with gate "3" gives "T1_3".
					String tally_ai = tallyNo + "_" + aiGateNo;

					cm.saveSPData("aigateno", aiGateNo);
					cm.saveSPData("tally_gate_ai", tally_ai);

					cm.saveSPData("tallyno", tallyNo);
					cm.saveSPData("userid", userid);

					// Scanning is not started here; it starts only from the arrival-check
					// callback.
					checkVehicleArrivalStatus();

				}

			});

		}
	}

	public void callGateNoActivity() {
		GateNoScannerCaller gn = new GateNoScannerCaller();
		gn.callGateNumberActivity(ctx);
	}

	/**
	 * Writes the tapped row twice, once under keys ending in "_ult" and once under plain keys, so
	 * screens reading either set find the same tally; commit() writes synchronously before the
	 * next screen opens.
	 */
	public void callScanActivity() {
		SharedPreferences sharedPreferences;
		SharedPreferences.Editor editor;

		try {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(UnloadingBookingListActivity.this);
			editor = sharedPreferences.edit();

			editor.putString("tallyNum_ult", rowItems.get(pos).getTally());
			editor.putString("vehicleNum_ult", rowItems.get(pos).getVehicle());
			editor.putString("tally_id_ult", rowItems.get(pos).getTally_id());
			editor.putString("mark_ult", rowItems.get(pos).getMark());
			editor.putString("Branch_ult", branchid);
			editor.putString("userId_ult", userid);

			editor.putString("tallyNum", rowItems.get(pos).getTally());
			editor.putString("vehicleNum", rowItems.get(pos).getVehicle());
			editor.putString("tally_id", rowItems.get(pos).getTally_id());
			editor.putString("mark", rowItems.get(pos).getMark());
			editor.putString("Branch", branchid);
			editor.putString("user_id", userid);
			editor.putString("aigateno", aiGateNo);
			editor.commit();

			if (vhlArrivalSts.equalsIgnoreCase("success")) {

				// Branches listed for gate numbers scan the gate first
				if (BasicValidation.entryValidation(gateNoBranches, branchid))
				{
					callGateNoActivity();

				} else {

					sc.callUnloadingScanningActivity(ctx); // Call Scanning Activity

				}
			} else {
				cm.showMessage("Vehicle arrival report is not updated. \nPlease update vehicle arrival report first " + "(Update Status :" + vhlArrivalSts + ")");
			}
		} catch (Exception ex) {
			Log.i("error", "" + ex.toString());
		}
	}


	/**
	 * Asks the server whether the vehicle for tallyNo has arrived at this branch; if the response
	 * is null, the workflow shows a toast and this callback is never run.
	 */
	public void checkVehicleArrivalStatus() {

		ulw.isVahicleArrived(tallyNo, branchid, new DataCallbackVolley() {

			@Override
			public void onSuccess(String result) {

				try {
					// Matches "success" anywhere in the result text and is case-sensitive, so
					// "Success" falls to the message branch.
					if (result.contains("success") || result.contains("success")) {

						vhlArrivalSts = "success";
						callScanActivity();// Call Scanning Activity

					} else {

						cm.showMessage("Please update vehicle arrival status.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


	/**
	 * By the time onSuccess runs, the workflow has already saved the server rows locally, so the
	 * list is rebuilt from the database rather than from the result string.
	 */
	public void callListWS(){
		ulw.unloadingListBooking(branchid, userid, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				try {
					loadAvailableTally();
					loadTallyAdapter();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}


}
