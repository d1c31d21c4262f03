/*
 * Shows a menu of two unloading modes, booking and route, as grid tiles. It reads the logged-in
 * branch and user from default shared preferences, shows them with the app version, and writes the
 * branch and user back under other keys. A tap checks the network, stores a tally type ("bult" or
 * "rult") in the same preferences, and starts the matching list activity with BranchID and UserID
 * extras, which UnloadingRouteListActivity reads in onCreate.
 */
package com.example.safexpresspropeltest.proscan_unloading;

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
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ProscanApplication;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.normal_loading.Item;

import java.util.ArrayList;

public class UnloadingTypeActivity extends Activity 
{
	private ArrayList<Item> gridArray = new ArrayList<Item>();
	private CustomGridViewAdapter customGridAdapter;
	private Bitmap unloading;
	private TextView name,branch,tvAppVersion;
	private GridView gridView;
	private LinearLayout llwv;
	private SharedPreferences sp;
	private String userid,branchname,branchid,username;
	private HeaderNavigation headerNavigation;
	private ProscanApplication pa = null;
	private Context ctx = null;
	private CommonMethods cm = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_layout);
		
		try
		{
			ctx = this;
			
			headerNavigation = new HeaderNavigation(ctx);
			cm = new CommonMethods(ctx);
			
			sp= PreferenceManager.getDefaultSharedPreferences(ctx);
			
			pa = (ProscanApplication)getApplicationContext();
			
			// Must run before the labels below are set, because they read the fields it fills.
			initValues();
			
			name=(TextView)findViewById(R.id.textViewName);
			branch=(TextView)findViewById(R.id.textViewbranchlogin);
			Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
			name.setTypeface(custom_font);
			branch.setTypeface(custom_font);
			gridView = (GridView) findViewById(R.id.gridView1);
			branch.setText("Branch : "+branchname);
			name.setText("Welcome, "+username);
			
			tvAppVersion=(TextView) findViewById(R.id.tvAppVersion);
			tvAppVersion.setText("Version : "+cm.getApkVersionName());

			// Stores the branch under "branch" and the user under "userid" for later screens.
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
			
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("branch", branchid);
			editor.putString("userid", userid);
			
			editor.commit();
			
			
				   // Both tiles share one bitmap; the order of adding fixes positions 0 and 1,
				   // which the click handler checks.
				   unloading = BitmapFactory.decodeResource(getResources(),R.drawable.unloading);
				   gridArray.add(new Item(unloading, "Booking Unloading"));
				   gridArray.add(new Item(unloading, "Route Unloading"));
				   
				   customGridAdapter=new  CustomGridViewAdapter(this, R.layout.grid_row,gridArray);
				   gridView.setAdapter(customGridAdapter);
				   gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				   {
					   public void onItemClick(AdapterView<?> parent, View v,int pos, long id)
					   {
							
						   	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UnloadingTypeActivity.this);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("branch", branchid);
							// Here the user id goes under "user", a different key from the
							// "userid" written in onCreate.
							editor.putString("user", userid);
							editor.commit();
							
							// Position 0 is the "Booking Unloading" tile.
							if(pos == 0) 
							{
								if(CheckNetworkConnection.isNetworkAvailable(ctx)) 
								{
									SharedPreferences.Editor editor2 = sp.edit();
									editor2.putString("tallytype", "bult");
									editor2.commit();
									
									Intent intent = new Intent(ctx, UnloadingBookingListActivity.class);
									intent.putExtra("BranchID", branchid);
									intent.putExtra("UserID", userid);
									startActivity(intent);
								} 
								else 
								{
									// Without a network nothing starts and only the toast appears.
									Toast.makeText(ctx, "No Internet Connection Found",Toast.LENGTH_SHORT).show();
								}
							}
							
							// Position 1 is the "Route Unloading" tile; it also stores the branch
							// and user under "branchid" and "userid".
							if(pos == 1) 
							{
								if(CheckNetworkConnection.isNetworkAvailable(ctx)) 
								{
									SharedPreferences.Editor editor2 = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
									editor2.putString("branchid", branchid);
									editor2.putString("userid", userid);
									editor2.putString("tallytype", "rult");
									editor2.commit();
									
									Intent intent = new Intent(ctx, UnloadingRouteListActivity.class);
									intent.putExtra("BranchID", branchid);
									intent.putExtra("UserID", userid);
									startActivity(intent);
								} 
								else 
								{
									Toast.makeText(ctx, "No Internet Connection Found",Toast.LENGTH_SHORT).show();
								}
							}
							
					   }
				   });
			
			
			   llwv=(LinearLayout) findViewById(R.id.llwebview);
		   	   // Hides the web view area of the shared menu layout, which this screen does not
		   	   // use.
		   	   llwv.setVisibility(View.GONE);
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads login values with empty-string defaults, so missing keys give blank labels such as
	 * "Branch : " and empty extras rather than null. The keys are case-sensitive: "BranchID" and
	 * "userID".
	 */
	private void initValues()
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		 branchname = sp.getString("BranchName", "");
		 branchid = sp.getString("BranchID", "");
		 userid= sp.getString("userID", "");
		 username=sp.getString("username","");
	}
}
