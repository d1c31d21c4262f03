/*
 * Hosts the tally reassignment screen, where two buttons swap a fragment into reasignContainer:
 * ReasignLoadingFragment1 for ltBtn and ReasignUnloadingFragment1 for ultBtn. Each click builds a
 * new fragment and replaces whatever the container held, without adding a back stack entry. The
 * branchid and userid extras are read here, and the fragments read the same extras from this
 * activity's intent on their own.
 */
package com.example.safexpresspropeltest.reasign;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

public class ReasignActivity extends Activity {
	private Button ltBtn,ultBtn;
	private String branchId="";
	private String userId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reasigntally);
		Intent i=getIntent();
		branchId = i.getStringExtra("branchid");
		userId = i.getStringExtra("userid");
		
		ltBtn=(Button)findViewById(R.id.ltBtn);
		ltBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				// A fresh fragment is made on every tap, so pressing the same button again
				// rebuilds its list rather than reusing the old one.
				ft.replace(R.id.reasignContainer,new ReasignLoadingFragment1());
				ft.commit();
				
			}
		});
		ultBtn=(Button)findViewById(R.id.ultBtn);
		ultBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				FragmentManager fm=getFragmentManager();
				FragmentTransaction ft=fm.beginTransaction();
				ft.replace(R.id.reasignContainer,new ReasignUnloadingFragment1());
				ft.commit();
				
			}
		});
	}
	/**
	 * The (View) signature fits an android:onClick handler; navigation back to the menu is handed
	 * to NavigateTo, and logout below does the same for signing out.
	 */
	public void goback(View v)
	{
		
		NavigateTo nv=new NavigateTo(ReasignActivity.this);
		nv.gotomenu();
	}
	
	public void logout(View v)
	{
		NavigateTo nv=new NavigateTo(ReasignActivity.this);
		nv.logout();
	}
}
