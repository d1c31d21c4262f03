/*
 * Shows the air loading tallies stored on the device for the logged-in user and fetches them from
 * the server when none are stored or when Refresh is tapped. Each list load reads the rows from
 * the database through oprs, with the database opened and closed around the read, and rebuilds the
 * adapter. Tapping a row saves that row as JSON under the "airlt" preference key and then opens a
 * scanning screen chosen by the device model.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AirLoadingList extends Activity {
	private Context ctx;
	private HeaderNavigation headerNavigation;
	private ListView lv;
	private AirLoadingWorkFlow alwf;
	private SharedPreferences sp = null;
	private RetroFitApiCaller retroFitApiCaller;
	private Button btnRefresh;
	private AirLoadingOprs oprs;
	private String userName;
	private String userId;
	private String branchName;
	private String branchId;
	private CommonMethods cm = null;
	/**
	 * Backs the adapter, and the click handler looks up rows by position in it, so loadAdapter
	 * reassigns it each time it builds a new adapter.
	 */
	private List<ALTListBean> list = new ArrayList<ALTListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_loading_list);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			alwf = new AirLoadingWorkFlow(ctx);
			retroFitApiCaller = new RetroFitApiCaller(ctx);
			oprs = new AirLoadingOprs(ctx);
			cm = new CommonMethods(ctx);
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			// Each key falls back to an empty string; userId filters the local tallies, and userId
			// with branchId is sent with the server request.
			branchName = sp.getString("BranchName", "");
			branchId = sp.getString("BranchID", "");
			userId = sp.getString("userID", "");
			userName = sp.getString("username", "");
			lv = (ListView) findViewById(R.id.airListlt);
			btnRefresh = (Button) findViewById(R.id.airRefrshBtn);
			btnRefresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callAirLoadingTallyListApi();
				}
			});

			oprs.openDb();
			list = oprs.getAirLoadingList(userId);
			oprs.closeDb();


			// Use the locally stored tallies if present, otherwise fetch them from the server
			if (list.size() > 0) {
				loadAdapter();
			} else {
				callAirLoadingTallyListApi();
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Delegates the fetch to alwf, and on success reloads the rows from the database instead of
	 * parsing the result string.
	 */
	public void callAirLoadingTallyListApi(){
		alwf.loadAirLoadingList(userId, branchId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String result) {
				loadAdapter();
			}
		});

	}
	/**
	 * Rereads the tallies and sets a fresh adapter and click listener on each call, so a refresh
	 * replaces the whole list view.
	 */
	public void loadAdapter() {
		try {
			oprs.openDb();
			list = oprs.getAirLoadingList(userId);
			oprs.closeDb();
			AirListAdapter adapter = new AirListAdapter(ctx,
					R.layout.air_loading_list_row, list);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes the same list that was handed to this adapter, so the
					// row tapped is the row saved.
					ALTListBean bean = list.get(position);
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
					Gson jsonString = new Gson();
					SharedPreferences.Editor e = prefs.edit();
					e.putString("airlt", jsonString.toJson(bean));
					// commit writes synchronously, so the JSON is stored before the next screen
					// starts; AirLoadingMotherBagActivity reads this key back.
					e.commit();
					// Pick the scanning screen that matches the device model
					String currentDevice = Build.MODEL;
					Intent intent = null;
					// Build.MODEL is compared ignoring case, so "c4050-q4" also matches; any model
					// not listed here falls through to NormalAndroidDevices.
					if (currentDevice.equalsIgnoreCase("C4050")
							|| currentDevice.equalsIgnoreCase("C4050-Q4")
							|| currentDevice.equalsIgnoreCase("C4000")) {
						intent = new Intent(ctx, AirLoadingC4050Activity.class);
					} else if (currentDevice.equalsIgnoreCase("GT-500")) {
						intent = new Intent(ctx, AirLoadingGT500Activity.class);
					} else if (currentDevice.equalsIgnoreCase("hhg")
							|| currentDevice.equalsIgnoreCase("C72")
							|| currentDevice.equalsIgnoreCase("C76")
							|| currentDevice.equalsIgnoreCase("c72e")) {
						intent = new Intent(AirLoadingList.this, ALTScanningActivity.class);
					} else if (currentDevice.equalsIgnoreCase("SQ51C") || currentDevice.equalsIgnoreCase("i6300")) {
						intent = new Intent(AirLoadingList.this, UrovoALTScanActivity.class);

					} else if (currentDevice.equalsIgnoreCase("TC25")
							|| currentDevice.equalsIgnoreCase("TC26")) {
						intent = new Intent(AirLoadingList.this, TC25AirLoadingTally.class);
					} else {
						intent = new Intent(ctx, NormalAndroidDevices.class);
					}


					startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
