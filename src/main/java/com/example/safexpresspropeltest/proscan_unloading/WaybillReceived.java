/*
 * Lists the waybill numbers received for the current tally and leads on to ExcessPackageActivity.
 * An intent extra "tallytype" of "air", in any case, selects the AirDBOperations query keyed by
 * the "tallyno" extra. Any other value, or a missing extra, uses the MyDao query keyed by the
 * "tallyNum" preference. onCreate and onResume both reload the shared data list, which each load
 * clears first, and then attach a new adapter. The next button forwards mark, tally, type, branch
 * and user extras chosen by the same air test.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.WaybillReceivedAdapter;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;

import java.util.ArrayList;

public class WaybillReceived extends Activity {

	private ListView listview;
	private Context ctx;
	private MyDao db;
	private AirDBOperations airdb = null;
	private TextView titleView;
	private HeaderNavigation headerNavigation;

	private String tally = "";
	private String tally_id = "";
	private String branch_id = "";
	private String user_id = "";
	private String mark = "";
	private String tallyType = "";
	private String airTallyNo = "";

	private ArrayList<String> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_manifest);

		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);

			Intent intent = getIntent();
			tallyType = intent.getStringExtra("tallytype");
			airTallyNo = intent.getStringExtra("tallyno");
			branch_id = intent.getStringExtra("branch");
			// The branch and user extras read here are replaced below by the "Branch_id" and
			// "user_id" preferences, so both paths use the preference values.
			user_id = intent.getStringExtra("user");
			Button bnext = (Button) findViewById(R.id.nextSceen);
			listview = (ListView) findViewById(R.id.listViewmanifest);
			titleView = (TextView) findViewById(R.id.textViewdeliunpenl);
			titleView.setText("Waybill Received");

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			tally = preferences.getString("tallyNum", "");
			mark = preferences.getString("Mark", "");
			user_id = preferences.getString("user_id", "");
			branch_id = preferences.getString("Branch_id", "");
			tally_id = preferences.getString("tally_id", "");

			db = new MyDao(this);
			airdb = new AirDBOperations(WaybillReceived.this);
			data = new ArrayList<String>();
			// The null check lets a missing extra fall through to the non-air query.
			if (tallyType != null && tallyType.equalsIgnoreCase("air")) {
				loadDataFromDevice_air();
			} else {
				loadDataFromDevice();
			}
			// onResume follows onCreate on first start, so the data is loaded again there and the
			// adapter is attached even when the list is empty.
			if (data.size() > 0) {
				loadAdapter();
			}

			bnext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent inext = new Intent(WaybillReceived.this,
							ExcessPackageActivity.class);
					if (tallyType != null && tallyType.equalsIgnoreCase("air")) {
						inext.putExtra("mark", tallyType);
						inext.putExtra("tally", airTallyNo);
						inext.putExtra("tallytype", tallyType);
						inext.putExtra("branch", branch_id);
						inext.putExtra("user", user_id);
					} else {
						inext.putExtra("mark", mark);
						inext.putExtra("tally", tally);
						inext.putExtra("tallytype", tallyType);
						inext.putExtra("branch", branch_id);
						inext.putExtra("user", user_id);
					}
					startActivity(inext);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (tallyType != null && tallyType.equalsIgnoreCase("air")) {
			loadDataFromDevice_air();
		} else {
			loadDataFromDevice();
		}
		loadAdapter();
	}

	/**
	 * Clears data and then adds column 0 of each row from the tally-and-user query. An empty
	 * cursor leaves the list empty.
	 */
	public void loadDataFromDevice() {
		Cursor c = null;
		data.clear();
		try {
			db.open();
			c = db.getpktwaybillforwbreceive(tally, user_id);
			if (c.getCount() > 0) {
				do {
					data.add(c.getString(0));

				} while (c.moveToNext());
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Mirrors loadDataFromDevice, but uses the air tally number from the intent and the air
	 * database helper.
	 */
	public void loadDataFromDevice_air() {
		Cursor c = null;
		data.clear();
		try {
			airdb.openDb();
			c = airdb.getpktwaybillforwbreceive_air_ult(airTallyNo, user_id);
			if (c.getCount() > 0) {
				do {
					data.add(c.getString(0));

				} while (c.moveToNext());
			}
			airdb.closeDb();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * A new adapter is created on each call, so the list reflects the current contents of data.
	 */
	public void loadAdapter() {
		try {
			WaybillReceivedAdapter adapter = new WaybillReceivedAdapter(this,
					R.layout.row_manifiest, data, user_id);
			listview.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
