/*
 * Lists air unloading tallies for the user and branch given in the launching Intent, then opens a
 * device-specific scanning screen for the tapped tally. The local air database is the source for
 * the list: on start, with a network available, saved tallies for the user are shown directly;
 * otherwise the tally list API is called, new tallies are saved, and the list is reloaded from the
 * database. The refresh button deletes the saved list before calling the API again. The list field
 * is replaced with the database rows whenever the adapter is rebuilt, so a tap's position indexes
 * the tally shown there.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.AULTListBean;
import com.example.safexpresspropeltest.model.AULTListRes;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;
import java.util.List;

public class AirUnloadingList extends Activity implements AdapterView.OnItemClickListener {

	private ListView lv;

	private Button refreshBtn;

	private HeaderNavigation headerNavigation;

	private CommonMethods cm = null;

	private ProgressDialog pd = null;

	private String branchId = "";

	private String userId = "";

	private AirDBOperations dbOpr = null;

	private Context ctx;

	/**
	 * Replaced by the database query in loadAdapter; onItemClick reads it by position.
	 */
	private ArrayList<AirListData> list = new ArrayList<AirListData>();

	private ProscanApplication pa = null;

	private RetroFitApiCaller retroFitApiCaller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.air_unloading_list);

		try {

			ctx = AirUnloadingList.this;

			headerNavigation = new HeaderNavigation(AirUnloadingList.this);

			retroFitApiCaller = new RetroFitApiCaller(ctx);
			cm = new CommonMethods(AirUnloadingList.this);
			pa = (ProscanApplication) getApplicationContext();
			dbOpr = new AirDBOperations(this);

			Intent intetnt = getIntent();

			// Both values come from the launching Intent; getStringExtra returns null when an
			// extra is missing.
			branchId = intetnt.getStringExtra("BranchID");

			userId = intetnt.getStringExtra("UserID");

			lv = (ListView) findViewById(R.id.airListUlt);

			lv.setOnItemClickListener(this);

			refreshBtn = (Button) findViewById(R.id.airRefrshBtn);

			refreshBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The saved list is cleared before the fetch, so the reload after the API
					// reply reads the newly saved rows.
					dbOpr.openDb();
					dbOpr.removeAirUnloadingList();
					dbOpr.closeDb();
					callWebService_TallyList(branchId);

				}
			});

			boolean isInternet = CheckNetworkConnection
					.isNetworkAvailable(AirUnloadingList.this);

			if (isInternet) {

				dbOpr.openDb();
				// With no saved tallies for this user the API is called; otherwise the stored rows
				// are shown without a request.
				boolean isSaved = dbOpr.isAirTallyListAvailable(userId);
				if (!isSaved) {
					callWebService_TallyList(branchId);
				} else {
					loadAdapter();
				}
				dbOpr.closeDb();

			} else {
				// Without a network the list stays empty, even when tallies are saved locally.
				cm.showMessage(AppMessages.NETWORK);
			}

		} catch (Exception e) {

			cm.showMessage(AppMessages.TRYAGAIN + "\n(" + e.toString() + ")");
		}

	}

	private void callWebService_TallyList(String branchid) {

		// Sends the branchId and userId fields; the reply is handled in the callback below.
		retroFitApiCaller.callAirUnloadingTallyListApi(branchId, userId, new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {
				AULTListRes res = (AULTListRes) dataGeneric.getGen();
				// A null body gets a retry toast; a result other than "success", compared ignoring
				// case, shows the server message and error joined by a space.
				if (res!=null){
					if (res.getResult().equalsIgnoreCase("success")){
						parseListData(res.getData());
					} else {
						cm.showMessage(res.getMessage()+" "+res.getError());
					}
				} else {
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});

	}

	/**
	 * A tally is saved only when isAirTallyListSaved reports it missing for this user, so repeated
	 * fetches of the same tally add no second row.
	 */
	public void parseListData(List<AULTListBean> tallyList) {

		try {

			for (AULTListBean tally : tallyList) {

				String id = tally.getId();
				String tallyNo = tally.getTally();
				String manifestId = tally.getManifestid();
				String unloadTime = tally.getUnloadtime();
				String statusLid = tally.getLid();
				String fromBrId = tally.getBrid();
				String crby = tally.getCrby();
				String crdt = tally.getCrdt();
				String updby = tally.getUpdby();
				String upddt = tally.getUpddt();
				String manifestNo = tally.getManifestno();
				String branchName = tally.getBrname();

				// The database is opened and closed once for each tally, around the check and the
				// save.
				dbOpr.openDb();
				boolean isSaved = dbOpr.isAirTallyListSaved(tallyNo, userId);
				if (!isSaved) {
					dbOpr.saveAirUnloadList(id, tallyNo, manifestId,
							unloadTime, statusLid, fromBrId, userId, crdt,
							manifestNo, branchName);
				}

				dbOpr.closeDb();

				// These in-memory items are dropped when loadAdapter replaces list with the
				// database rows.
				list.add(new AirListData(id, tallyNo, manifestId, unloadTime,
						statusLid, fromBrId, crby, crdt, manifestNo, branchName));

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even after a parsing error or a null tallyList, so tallies saved before the failure
		// are still shown.
		loadAdapter();
	}

	public void loadAdapter() {

		try {

			dbOpr.openDb();
			// Empties the old list object before the field points at the new one from the query.
			list.clear();
			list = dbOpr.getAllAirListData(userId);
			dbOpr.closeDb();

			// With no rows the previous adapter is removed.
			if (list.size() > 0) {

				AirUnloadListAdapter adapter = new AirUnloadListAdapter(ctx,
						R.layout.air_list_row, list);

				lv.setAdapter(adapter);

			} else {
				lv.setAdapter(null);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
							long arg3) {

		try {
			AirListData listData = list.get(position);

			String brName = listData.getBranchName();
			String crby = listData.getCrby();
			String fromBrId = listData.getFromBrId();
			String id = listData.getId();
			String manifestId = listData.getManifestId();
			String miscLid = listData.getStatusLid();
			String tallyNo = listData.getTallyNo();
			String unloadTime = listData.getUnloadTime();

			String mDevice = android.os.Build.MODEL;

			Intent intent = null;

			// Pick the scanning screen that matches the handheld device model
			if (mDevice.equalsIgnoreCase("C4050")
					|| mDevice.equalsIgnoreCase("C4050-Q4")
					|| mDevice.equalsIgnoreCase("C4000")) {
				// Matching ignores case, so a model reported as "c4000" also opens this screen.
				intent = new Intent(ctx, AirUnloadingC4050Activity.class);
			} else if (mDevice.equalsIgnoreCase("GT-500")
					|| mDevice.equalsIgnoreCase("PD450")) {
				intent = new Intent(ctx, AirUnloadingGT500Activity.class);
			} else if (mDevice.equalsIgnoreCase("hhg")
					|| mDevice.equalsIgnoreCase("C72")
					|| mDevice.equalsIgnoreCase("C76")
					|| mDevice.equalsIgnoreCase("c72e")) {
				intent = new Intent(AirUnloadingList.this,
						AULTScanningActivity.class);
			}else if (mDevice.equalsIgnoreCase("SQ51C") || mDevice.equalsIgnoreCase("i6300")) {
				intent = new Intent(AirUnloadingList.this,
						UrovoAULTScanActivity.class);
			}else if (mDevice.equalsIgnoreCase("TC25") || mDevice.equalsIgnoreCase("TC26")) {
				intent = new Intent(AirUnloadingList.this,
						TC25AirUnloadingTally.class);
			} else {
				// Any model not named above uses the generic NormalAndroidDevices screen.
				intent = new Intent(ctx, NormalAndroidDevices.class);
			}

			// The tally context is also written to default preferences with tallytype fixed to
			// "air"; commit is synchronous, so the values are stored before startActivity runs.
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(AirUnloadingList.this);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("tallyNum", tallyNo);
			editor.putString("user_id", userId);
			editor.putString("tallytype", "air");
			editor.putString("tally_id", id);
			editor.putString("Branch_id", branchId);
			editor.commit();

			// Extras carry the tapped row's details plus this screen's branch and user.
			intent.putExtra("brnm", brName);
			intent.putExtra("crby", crby);
			intent.putExtra("frombr", fromBrId);
			intent.putExtra("id", id);
			intent.putExtra("mfstid", manifestId);
			intent.putExtra("lid", miscLid);
			intent.putExtra("tally", tallyNo);
			intent.putExtra("unloadtm", unloadTime);
			intent.putExtra("branch", branchId);
			intent.putExtra("user", userId);
			startActivity(intent);

		} catch (Exception e) {

			// Any failure, such as a position outside list, shows only the generic retry message.
			cm.showMessage(AppMessages.TRYAGAIN);
		}

	}

}
