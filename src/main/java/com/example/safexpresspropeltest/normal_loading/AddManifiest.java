/*
 * Lists the waybills of one tally for one user and then hands the tally on to the damage screen.
 * It reads the tally, tally id, branch and user from the launching intent. It queries MyDao for
 * the tally's waybills and collects the "WB" column into a list, which is shown through
 * CustomAdapterManifest. The next button starts Dmg and passes the same four values on.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.CustomAdapterManifest;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;

import java.util.ArrayList;

public class AddManifiest extends Activity 
{
	/**
	 * Built when the field is initialised; it is opened just before the waybill query and closed
	 * in the finally block, so no connection stays open after onCreate.
	 */
	private MyDao db = new MyDao(this);
	private Context ctx;	
	private HeaderNavigation headerNavigation;
	private ListView listview;
	private ArrayList<String> data;
	private String tally,tally_id,branch_id,user_id;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_manifest);
		
		try {
			
			ctx = this;		
			headerNavigation =new HeaderNavigation(ctx);
			
			Button next_screen = (Button) findViewById(R.id.nextSceen);	
			listview = (ListView) findViewById(R.id.listViewmanifest);
			
			Intent in = getIntent();
			tally = in.getStringExtra("tally");
			tally_id = in.getStringExtra("tally_id");
			branch_id = in.getStringExtra("branch_id");
			user_id = in.getStringExtra("user_id");
			
		// Filled once per onCreate; it only ever holds waybill strings from the "WB" column.
		data = new ArrayList<String>();			
		db.open();
		Cursor cursor = null;
		try {
		cursor = db.getpktwaybillformanifest(tally, user_id);
		if(cursor.getCount() > 0){
			do{
				data.add(cursor.getString(cursor.getColumnIndex("WB")));
			}while(cursor.moveToNext());
		}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
			
		// With no waybills no adapter is attached, and the list simply stays blank.
		if (data.size() > 0) {
			CustomAdapterManifest customAdapter = new CustomAdapterManifest(
					AddManifiest.this, R.layout.row_manifiest, data, user_id);
			listview.setAdapter(customAdapter);
		}
		
		next_screen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// The extras are renamed for the next screen: "tally" goes out as "tallynum" and
				// "tally_id" as "tallyId", which are the keys Dmg reads.
				Intent intent = new Intent(AddManifiest.this, Dmg.class);
				intent.putExtra("tallynum", tally);
				intent.putExtra("tallyId", tally_id);
				intent.putExtra("branch_id", branch_id);
				intent.putExtra("user_id", user_id);			
				startActivity(intent);
				
			}
		});
		
		
		} catch (Exception e) {

			// Any failure while setting up is only printed, so the screen can appear with an empty
			// list or a next button that does nothing.
			e.printStackTrace();
		}
		
	}
	 
	

}
