/*
 * Menu screen offering Normal Loading and Local Loading tiles. Branch and user are read from
 * default shared preferences, shown with a welcome line, and the version comes from
 * ProscanApplication. A tile tap saves the ids, checks the network and, when it is up, records
 * tallytype "nlt" or "llt". It then starts ManageLoadingTally or LocalLoadingList with "BranchID"
 * and "UserID" extras. Without a network it shows a toast.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.example.safexpresspropeltest.local_loading.LocalLoadingList;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;

import java.util.ArrayList;

public class LoadingTypeActivity extends Activity {

	private Context ctx;
	private HeaderNavigation headerNavigation;
	private String branchname, branchid, userid, username;
	private TextView name, branch, tvAppVersion;
	private GridView gridView;
	private ArrayList<Item> gridArray = new ArrayList<Item>();
	private Bitmap loading, unloading;
	private CustomGridViewAdapter customGridAdapter;
	private LinearLayout llwv;
	private ProscanApplication pa = null;
	/**
	 * Set in onCreate before the click listener is attached, and then reused by every tap.
	 */
	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);

		try {

			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			pa = (ProscanApplication) getApplicationContext();
			// Must run before the labels are set, or they would show "null".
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
			tvAppVersion.setText("Version : " + pa.getVersionName());
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			// Here the branch id is stored under the key "branch", while the tap handler writes it
			// under "branchid".
			editor.putString("branch", branchid);
			editor.putString("userid", userid);
			editor.commit();

			loading = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.loading);
			unloading = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.unloading);

			// The order fixes the positions: 0 opens ManageLoadingTally and 1 opens
			// LocalLoadingList.
			gridArray.add(new Item(loading, "Normal Loading"));
			gridArray.add(new Item(unloading, "Local Loading"));

			customGridAdapter = new CustomGridViewAdapter(this, R.layout.grid_row,
					gridArray);
			gridView.setAdapter(customGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View v, int pos,
						long arg3) {
					// The ids are rewritten on each tap, whichever tile is chosen and whether or
					// not the network is up.
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("branchid", branchid);
					editor.putString("userid", userid);
					editor.commit();

					if (pos == 0) {

						if (CheckNetworkConnection
								.isNetworkAvailable(LoadingTypeActivity.this)) {
							// Written only when online, so an offline tap keeps the previous
							// tallytype value.
							editor.putString("tallytype", "nlt");
							editor.commit();

							Intent intent = new Intent(LoadingTypeActivity.this,
									ManageLoadingTally.class);
							intent.putExtra("BranchID", branchid);
							intent.putExtra("UserID", userid);
							startActivity(intent);
						} else {
							Toast.makeText(LoadingTypeActivity.this,
									"No Internet Connection Found",
									Toast.LENGTH_SHORT).show();
						}
					}

					// Position 1 takes the same steps as position 0, but records "llt" and opens
					// LocalLoadingList.
					if (pos == 1) {

						if (CheckNetworkConnection
								.isNetworkAvailable(LoadingTypeActivity.this)) {
							editor.putString("tallytype", "llt");
							editor.commit();

							Intent intent = new Intent(LoadingTypeActivity.this,
									LocalLoadingList.class);
							intent.putExtra("BranchID", branchid);
							intent.putExtra("UserID", userid);
							startActivity(intent);
						} else {
							Toast.makeText(LoadingTypeActivity.this,
									"No Internet Connection Found",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
			// The web view container from the shared menu layout is hidden here.
			llwv = (LinearLayout) findViewById(R.id.llwebview);
			llwv.setVisibility(View.GONE);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	
	/**
	 * Missing preference keys give "", so the ids passed on can be empty strings but never null.
	 */
	private void initValues() {

		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(this);
		branchname = settings.getString("BranchName", "");
		branchid = settings.getString("BranchID", "");
		userid = settings.getString("userID", "");
		username = settings.getString("username", "");

	}
}
