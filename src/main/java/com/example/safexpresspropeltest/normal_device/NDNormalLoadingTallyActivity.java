/*
 * Runs the package-scanning screen for a loading tally. onCreate builds the CommonMethods and
 * LoadingScanWorkflow helpers, then init reads the tally, vehicle, branch, user and tally id from
 * the launching intent and fills the header. init downloads the tally's package list only when the
 * workflow reports no stored scan packets and a network is available. loadAdapter rebuilds the
 * list from the workflow's stored packages, and countScanPackages shows scanned against available.
 * saveScannedPackage validates and records a packet and then refreshes the list, and
 * callNextActivity hands the tally details to AddManifiest.
 */
package com.example.safexpresspropeltest.normal_device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.normal_loading.AddManifiest;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class NDNormalLoadingTallyActivity extends Activity {

	private Context ctx = null;
	private Button trackBtn, nextBtn;
	private ListView listview;
	private com.example.safexpresspropeltest.adapters.LoadingScanAdapter loadingScanAdapter;
	private EditText edt;
	/**
	 * Hold the last counts that countScanPackages shows as "count/total".
	 */
	private int total = 0, count = 0;
	/**
	 * Stays empty in this class and is passed unchanged into the workflow's scan calls.
	 */
	private String scanType = "";
	private String tallyNum, vehicleNum, branch, userId,tally_id;
	private TextView text_tally, text_vehicle, date, textcount;
	private Calendar calendar;
	private SimpleDateFormat df;
	private String formattedDate;
	/**
	 * Stored packages for the current tally and user; saveScannedPackage uses its size to tell the
	 * first scan from later ones.
	 */
	private ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
	private CommonMethods cm = null;
	private LoadingScanWorkflow lsw = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.normaldevice);
		ctx = this;
		// Both helpers must exist before init, because init and the methods it calls use lsw and
		// cm.
		cm = new CommonMethods(this);
		lsw = new LoadingScanWorkflow(this);
		init();
	}

	public void init() {

		try {
			calendar = Calendar.getInstance();
			// Uses a 12-hour clock with an AM/PM marker; the time shown is taken once, when the
			// screen is created.
			df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
			formattedDate = df.format(calendar.getTime());

			Intent intent = getIntent();
			// getStringExtra returns null for any missing extra, and that null is carried into the
			// header text and the workflow calls.
			tallyNum = intent.getStringExtra("tallyNum");
			vehicleNum = intent.getStringExtra("vehicleNum");
			branch = intent.getStringExtra("Branch");
			userId = intent.getStringExtra("user_id");
			tally_id = intent.getStringExtra("tally_id");

			text_tally = (TextView) findViewById(R.id.textViewtally);
			text_vehicle = (TextView) findViewById(R.id.textViewveh);
			date = (TextView) findViewById(R.id.time_date);
			textcount = (TextView) findViewById(R.id.textViewnum);
			listview = (ListView) findViewById(R.id.listViewloadingscan);
			edt = (EditText) findViewById(R.id.ltEditText);
			date.setText(formattedDate);
			text_tally.setText("Tally# : " + tallyNum);
			text_vehicle.setText("Vehicle# : " + vehicleNum);

			// Downloads only when nothing is stored for this tally and user; otherwise the local
			// data is used as is.
			if (lsw.isScanPacketAvailable_LT(tallyNum, userId) == false) {
				if (CheckNetworkConnection.isNetworkAvailable(ctx)) callWebserviceApi();
				else cm.showMessage("No internet connection found");
			}
			// Shows whatever is stored now; a download started above runs asynchronously, and its
			// callback calls loadAdapter again.
			loadAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadAdapter() {
		try {
			mydata.clear();
			// Replaces the list reference with the workflow's result, so clearing the old list
			// only affects the previous adapter's data.
			mydata = lsw.getScannedPackages(tallyNum, userId);
			// When the workflow returns no packages, no new adapter is set, but the counts are
			// still refreshed.
			if (mydata.size() > 0) {
				loadingScanAdapter = new LoadingScanAdapter(ctx, R.layout.row_listview_loadingscan, mydata,userId);
				listview.setAdapter(loadingScanAdapter);
			}
			countScanPackages();
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void countScanPackages() {
		try {
			count = lsw.countScanPacket_LT(tallyNum, userId);
			total = lsw.countAvailableScanPacket(tallyNum, userId);
			// For example, 3 scanned of 10 available shows "3/10".
			textcount.setText(count + "/" + total);
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	public void callNextActivity() {
		try {
			Intent intent = new Intent(ctx, AddManifiest.class);
			intent.putExtra("tally", tallyNum);
			intent.putExtra("tally_id", tally_id);
			intent.putExtra("branch_id", branch);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request from the branch, tally and user, and only the success callback is
	 * handled, where the list is reloaded from local data.
	 */
	public void callWebserviceApi() {
		try {
			NLTPkgsRequest request = new NLTPkgsRequest();
			request.setBranch(branch);
			request.setTally(tallyNum);
			request.setUser(userId);
			lsw.downloadNLTApiCall(request,new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					String gen = (String) dataGeneric.getGen();
					loadAdapter();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both validations must pass. A duplicate plays the mismatch sound without saving. The first
	 * packet, when mydata is empty, goes to startScanConfirmation with type "NLT" and the branch;
	 * later packets go to varifyScannedPacket. The input field is cleared only on valid input, so
	 * an invalid number stays visible.
	 */
	public void saveScannedPackage(String pktNo, String tallyNo, String userId) {
		try {
			boolean isValid = BasicValidation.packageValidation(pktNo,ctx);
			boolean isAllowableDigit = BasicValidation.digitsValidation(pktNo);
			boolean isAlreadySaved = lsw.isAlreadySaved(pktNo, tallyNo,userId);

			if (isValid && isAllowableDigit) {
				if (isAlreadySaved) {
					cm.customToast("", AppMessages.DUPLICATE);
					cm.playPacketMismatchSound();
				} else {
					if (mydata.size() == 0) {
						lsw.startScanConfirmation(pktNo,tallyNo,scanType,userId,tally_id,"NLT",branch);
					}else{
						lsw.varifyScannedPacket(pktNo, tallyNo, scanType, userId);
					}
				}
				loadAdapter();
				edt.setText("");
			}else{
				cm.showMessage(AppMessages.INVALIDPKGS);
				cm.playPacketMismatchSound();
			}
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	/**
	 * The View parameter gives these methods the signature Android uses for onClick handlers set
	 * in a layout.
	 */
	public void goback(View v){
		finish();
	}

	public void logout(View view) {
		NavigateTo nt = new NavigateTo(ctx);
		nt.logout();
	}

	public void gotomenu(View view) {
		NavigateTo nt = new NavigateTo(ctx);
		nt.gotomenu();
	}

	/**
	 * Unlike init, this downloads without checking the network or whether packets are already
	 * stored.
	 */
	public void reloadTallyPackets(View view) {
		try {
			callWebserviceApi();
		}  catch (Exception e) {
			e.printStackTrace();
		}
	}
}
