/*
 * Menu screen with two tiles, one for delivery loading and one for delivery unloading. initValues
 * reads the branch and user from default shared preferences, and the screen then shows a welcome
 * line, the branch and the app version. The branch and user ids are written back under the
 * lowercase keys "branchid" and "userid". Tapping a tile checks the network first. If it is up, it
 * records a "tallytype" preference and starts the matching list activity with "BranchID" and
 * "UserID" extras. If it is down, it shows a toast and stays on the menu.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.CustomGridViewAdapter;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.proscan_delivery_loading.DeliveryLoadingListActivity;
import com.example.safexpresspropeltest.proscan_delivery_unloading.DeliveryUnloadingListActivity;

import java.util.ArrayList;

public class DeliveryActivity extends Activity {

	private Context ctx;
	private HeaderNavigation headerNavigation;
	private String branchname, branchid, userid, username;
	private TextView name, branch, tvAppVersion;
	private GridView gridView;
	/**
	 * The order items are added here fixes the tile positions: index 0 is loading and index 1 is
	 * unloading, matching the pos checks in the click handler.
	 */
	private ArrayList<Item> gridArray = new ArrayList<Item>();
	private Bitmap loading, unloading;
	private CustomGridViewAdapter customGridAdapter;
	private LinearLayout llwv;
	private ProscanApplication pa = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);

		try {

			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			pa = (ProscanApplication) getApplicationContext();
			// Must run before the setText calls below, or the labels would read "Branch : null"
			// and "Welcome, null".
			initValues();
			name = (TextView) findViewById(R.id.textViewName);
			branch = (TextView) findViewById(R.id.textViewbranchlogin);
			gridView = (GridView) findViewById(R.id.gridView1);
			Typeface custom_font = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-Regular.ttf");
			name.setTypeface(custom_font);
			branch.setTypeface(custom_font);

			branch.setText("Branch : " + branchname);
			name.setText("Welcome, " + username);
			tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
			// Uses this class's own getApkVersionName, so a lookup failure shows the exception
			// text in the label.
			tvAppVersion.setText("Version : " + getApkVersionName());
			
			// Copies the values read under "BranchID" and "userID" to "branchid" and "userid"; a
			// missing source key is written as "".
			SharedPreferences settings = PreferenceManager
					.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("branchid", branchid);
			editor.putString("userid", userid);
			editor.commit();

			loading = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.loading);
			unloading = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.loading);

			gridArray.add(new Item(loading, "Delivery Loading"));
			gridArray.add(new Item(unloading, "Delivery UnLoading"));

			customGridAdapter = new CustomGridViewAdapter(this, R.layout.grid_row,
					gridArray);
			gridView.setAdapter(customGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long arg3) {
					// The ids are written again on every tap, before either branch is chosen.
					SharedPreferences settings = PreferenceManager
							.getDefaultSharedPreferences(DeliveryActivity.this);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("branchid", branchid);
					editor.putString("userid", userid);
					editor.commit();

					// Only positions 0 and 1 are handled; any other position does nothing.
					if (pos == 0) {

						if (CheckNetworkConnection
								.isNetworkAvailable(DeliveryActivity.this)) {
							// tallytype is written only when the network is up, so an offline tap
							// leaves the previous tallytype in place.
							editor.putString("tallytype", "dlt");
							editor.commit();

							Intent intent = new Intent(DeliveryActivity.this,
									DeliveryLoadingListActivity.class);
							intent.putExtra("BranchID", branchid);
							intent.putExtra("UserID", userid);
							startActivity(intent);
						} else {
							Toast.makeText(DeliveryActivity.this,
									"No Internet Connection Found",
									Toast.LENGTH_SHORT).show();
						}
					}

					if (pos == 1) {

						if (CheckNetworkConnection
								.isNetworkAvailable(DeliveryActivity.this)) {
							editor.putString("tallytype", "dult");
							editor.commit();

							Intent intent = new Intent(DeliveryActivity.this,
									DeliveryUnloadingListActivity.class);
							intent.putExtra("BranchID", branchid);
							intent.putExtra("UserID", userid);
							startActivity(intent);
						} else {
							Toast.makeText(DeliveryActivity.this,
									"No Internet Connection Found",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			
			
			// The web view container in the shared menu layout is hidden on this screen.
			llwv = (LinearLayout) findViewById(R.id.llwebview);
			llwv.setVisibility(View.GONE);
		} catch (Exception e) {

			// Setup errors are only printed; the screen may appear without labels or tiles.
			e.printStackTrace();
		}

	}

	/**
	 * Keys that are absent come back as "", never null.
	 */
	private void initValues() {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		branchname = settings.getString("BranchName", "");
		branchid = settings.getString("BranchID", "");
		userid = settings.getString("userID", "");
		username = settings.getString("username", "");

	}
	
	/**
	 * Reads versionName from the package manager for this package; if the lookup throws, the
	 * exception's text is returned in place of a version.
	 */
	public String getApkVersionName() {
	    String currentVersion = "";
	    try {
	        PackageInfo pInfo = null;
	        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	        currentVersion = pInfo.versionName;
	    } catch (Exception e) {
	        currentVersion = e.toString();
	    }
	    return currentVersion;
	}
}
