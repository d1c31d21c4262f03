/*
 * Runs the same reassignment flow as ReasignLoadingFragment, but the tallies come from
 * isLoadingTallyAvailable(userId) and are shown as MyItem rows through MyListAdapter. A tap stores
 * the tally id and number and opens the popup. The spinner, filled from userArr, sets reAsignUser
 * from list at the same index, and ReasignTask sends it with docNo. Both tasks use the testingIP
 * preference as their host when it is set.
 */
package com.example.safexpresspropeltest.reasign;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.MyListAdapter;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.HttpReasignService;
import com.example.safexpresspropeltest.http_service.NetworkDetector;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.normal_loading.MyItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReasignLoadingFragment1 extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
	private ListView lv;
	private MyDao db=null;
	private List<MyItem> rowItems=null;
	private CommonMethods cm=null;
	private AlertDialog dig=null;
	private String branchId="";
	private String userId="";
	private String ip="";
	private String docNo="";
	private String reAsignUser="";
	private String tally="";
	private Spinner spin=null;
	/**
	 * list and userArr are built side by side, and onItemSelected reads list at the spinner index,
	 * so the two must keep the same order and length.
	 */
	private ArrayList<ReasignUserData> list=new ArrayList<ReasignUserData>();
	private String [] userArr=null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v= inflater.inflate(R.layout.re_asign_loading, container,false);
		lv=(ListView)v.findViewById(R.id.reasignLtlv);
		
		Intent i=getActivity().getIntent();
		branchId = i.getStringExtra("branchid");
		userId = i.getStringExtra("userid");
		
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ip = pref.getString("testingIP", "");
		db=new MyDao(getActivity());
		cm=new CommonMethods(getActivity());
		lv=(ListView)v.findViewById(R.id.reasignLtlv);
		// Rows are built before loadTallyAdapter so the adapter starts with them; the click
		// listener is attached afterwards.
		loadAvailableLoadingTally();
		loadTallyAdapter();	
		lv.setOnItemClickListener(this);
		
		
		db.open();
		boolean saved=db.isReasignUserSaved();
		db.close();
		
		// The saved users are reused when present; otherwise the server is asked for them once
		// here, and the refresh button asks again after clearing the store.
		if(saved)
		{
			db.open();
			list=db.getReasignUserList();
			userArr=db.getReasignUser();
			db.close();
		}
		else
		{
			new ReasignUserTask().execute();
		}
		Button getMonitorBtn=(Button)v.findViewById(R.id.reasignUserBtn);
		getMonitorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				db.open();
				db.removeReasignUser();
				db.close();
				new ReasignUserTask().execute();
			}
		});
		
		return v;
	}
	
	public void loadAvailableLoadingTally()
	{
		
		db.open();
		Cursor cur=db.isLoadingTallyAvailable(userId);
		// rowItems is replaced by a new list on each call, so rows from an earlier call are
		// dropped.
		rowItems=new ArrayList<MyItem>();
		if(cur!=null && cur.getCount()>0)
		{
			
			do
			{
				// Keeps only the text before the first space of column 2. For example, "a b" gives
				// "a", and a value without a space is kept whole.
				String fDate[]=cur.getString(2).split(" ");
				// Each row becomes a MyItem tagged "LT" with an empty mark, built from columns 4,
				// 1 and 3 plus the trimmed text.
				MyItem ip=new MyItem(cur.getString(4), cur.getString(1), cur.getString(3), fDate[0], "LT");
				ip.setMark("");
				rowItems.add(ip);
			}while(cur.moveToNext());
		}
		if(cur!=null)
		{
			cur.close();
		}
		db.close();
	}
	public void loadTallyAdapter()
	{
		MyListAdapter adapter=new MyListAdapter(getActivity(), R.layout.list_row_loading_tally, rowItems, "", branchId);
		adapter.setNotifyOnChange(true);
		
		lv.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adap, View view, int pos, long id) {
		// pos matches rowItems because the adapter was built on that list.
		MyItem data=rowItems.get(pos);
		docNo=data.getTally_id();
		tally=data.getTally();
		reasignPopup();
		
		
	}
	
	public void reasignPopup()
	{
		try
		{
			AlertDialog.Builder b=new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			
			
			LayoutInflater inflater=(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v=inflater.inflate(R.layout.reasignpopup, (ViewGroup)getActivity().findViewById(R.id.reasignLayout));
			
			b.setView(v);
			dig=b.create();
			TextView tv=(TextView)v.findViewById(R.id.currentUser);
			// Only the tally number is shown here; this popup has no current-user line.
			tv.setText("Tally# : "+tally);
			spin=(Spinner)v.findViewById(R.id.reasignSpin);
			// The spinner takes userArr as it is when the popup opens, so a later refresh shows up
			// only in the next popup.
			ArrayAdapter<String> adp=new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, userArr);
			spin.setAdapter(adp);
			spin.setOnItemSelectedListener(this);
			Button btn=(Button)v.findViewById(R.id.reasignBtn);
			btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					new ReasignTask().execute();
				}
			});
			
			Button canBtn=(Button)v.findViewById(R.id.reasignCancelBtn);
			canBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
				}
			});
			dig.show();
		}catch(Exception e)
		{
			cm.showMessage(e.toString());
		}
	}
	public void parseReasignUserList(String res)
	{
		try
		{
			// list is cleared once the result is success. Each parsed user is added to it and also
			// saved locally one at a time, so a failure partway through keeps the users already saved.
			JSONObject jObject=new JSONObject(res);
			String result=jObject.getString("result");
			
			if(result.equalsIgnoreCase("success"))
			{
				list.clear();
				JSONArray ary=new JSONArray(jObject.getString("data"));
				userArr=new String[ary.length()];
				for (int i = 0; i < ary.length(); i++) {
					
					JSONObject obj=ary.getJSONObject(i);
					String lgin=obj.getString("userlogin");
					String dispName=obj.getString("dispname");
					userArr[i]=dispName;
					String stua=obj.getString("status");
					String roleid=obj.getString("roleid");
					String userid=obj.getString("userid");
					String braid=obj.getString("branchid");
					String usernm=obj.getString("usernm");
					list.add(new ReasignUserData(lgin, dispName, stua,roleid, userid, braid, usernm));
					db.open();
					db.saveReasignUserData(lgin, dispName, stua,roleid, userid, braid, usernm);
					db.close();
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			// userArr is cut to list.size() whenever it exists. For example, 4 names allotted and
			// a failure at index 2 leave 2 names, matching the 2 users parsed.
			if(userArr!=null)
			{
				userArr=Arrays.copyOf(userArr, list.size());
			}
			
		}
	}
	public class ReasignUserTask extends AsyncTask
	{
		ProgressDialog pd=null;
		String data="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Processing data, please wait...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Object doInBackground(Object... arg0) {
			// An unset testingIP gives "", so the host from NetworkDetector.getIp() is used; any
			// non-empty value is used as it is.
			data=new HttpReasignService(ip.isEmpty() ? NetworkDetector.getIp() : ip).getReasigningUser(branchId);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The reply is handled only while the progress dialog is still up, and it is parsed
			// only when its text contains success.
			if(pd.isShowing())
			{
				pd.dismiss();
				if(data.contains("success"))
				{
					parseReasignUserList(data);
				}
			}
		}
		
	}
	
	public class ReasignTask extends AsyncTask
	{
		ProgressDialog pd=null;
		String res="";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Reasigning tally, please wait...");
			pd.setCancelable(false);
			pd.show();
		}
		@Override
		protected Object doInBackground(Object... params) {
			res=new HttpReasignService(ip.isEmpty() ? NetworkDetector.getIp() : ip).re_asignLoadingTally(reAsignUser, docNo);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(pd.isShowing())
			{
				pd.dismiss();
				// Only a reply equal to success, ignoring case, reports the new user and closes
				// the popup; any other reply leaves the popup open so the user can pick again.
				if(res.equalsIgnoreCase("success"))
				{
					cm.showMessage("Loading Tally Asigned To "+ reAsignUser);
					dig.dismiss();
				}
			}
		}
		
	}
	@Override
	public void onItemSelected(AdapterView<?> adap, View view, int pos, long id) {
		// The login, not the display name, is what ReasignTask sends, read from list at the
		// spinner position.
		ReasignUserData data=list.get(pos);
		reAsignUser=data.getUserLogin();
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
	
	/**
	 * Navigation goes through NavigateTo built on the host activity, and logout below does the
	 * same for signing out.
	 */
	public void goback(View v)
	{
		
		NavigateTo nv=new NavigateTo(getActivity());
		nv.gotomenu();
	}
	public void logout(View v)
	{
		NavigateTo nv=new NavigateTo(getActivity());
		nv.logout();
		
	}

}
