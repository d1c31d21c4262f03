/*
 * Lists loading tallies read from the local database and lets the user move one to another user.
 * On view creation it fills list from getManagerTallys("loading") and binds it through
 * ReasignAdapter. It then loads candidate users from the local store, or from the server via
 * ReasignUserTask when none are saved, and that task also saves them. Tapping a tally records its
 * id, number and user and opens a popup; the spinner choice sets reAsignUser from list2 at the
 * same index, and the popup button sends reAsignUser and docNo through ReasignTask.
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
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.HttpReasignService;
import com.example.safexpresspropeltest.http_service.NetworkDetector;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReasignLoadingFragment extends Fragment implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener {

	private ListView lv;
	private MyDao db=null;
	private MyDao dao=null;
	
	/**
	 * Holds tally numbers from cursor column 2, filled in the same order as list.
	 */
	private String ltArr[]=null;
	private ArrayList<ReasignTallyData> list=new ArrayList<ReasignTallyData>();
	/**
	 * Display names for the spinner. Index i must match list2 at i, because onItemSelected reads
	 * list2 by spinner position.
	 */
	private String [] userArr=null;
	private Spinner spin=null;
	private AlertDialog dig=null;
	private CommonMethods cm=null;
	private ArrayList<ReasignUserData> list2=new ArrayList<ReasignUserData>();
	
	private String branchId="";
	private String userId="";
	private String ip="";
	/**
	 * docNo and tally are set by onItemClick, and reAsignUser by onItemSelected; ReasignTask reads
	 * reAsignUser and docNo when it runs.
	 */
	private String docNo="";
	private String reAsignUser="";
	private String tally="";
	private String tallyUser="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.re_asign_loading, container,false);
		
		Intent i=getActivity().getIntent();
		branchId = i.getStringExtra("branchid");
		userId = i.getStringExtra("userid");
		
		
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        ip = pref.getString("testingIP", "");
		db=new MyDao(getActivity());
		cm=new CommonMethods(getActivity());
		lv=(ListView)v.findViewById(R.id.reasignLtlv);
		lv.setOnItemClickListener(this);
		dao=new MyDao(getActivity());
		// Tallies are read first so that loadAdapter binds an already filled list.
		getLoadingTallys();
		loadAdapter();
		
		// Users come from the local store when isReasignUserSaved reports them, so the server is
		// asked only when none are saved or when the refresh button is pressed.
		dao.open();
		boolean saved=dao.isReasignUserSaved();
		dao.close();
		
		if(saved)
		{
			dao.open();
			list2=dao.getReasignUserList();
			userArr=dao.getReasignUser();
			dao.close();
		}
		else
		{
			new ReasignUserTask().execute();
		}
		Button getMonitorBtn=(Button)v.findViewById(R.id.reasignUserBtn);
		getMonitorBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Stored users are removed before the refetch, since parseReasignUserList saves
				// every parsed user again.
				db.open();
				db.removeReasignUser();
				db.close();
				new ReasignUserTask().execute();
			}
		});
		return v;
	}
	
	/**
	 * Expects a "result" field and a "data" field holding the user array. Each entry needs all
	 * seven keys. A missing key throws and ends the loop early. For example, with 3 entries and a
	 * failure at index 1, list2 holds one user and userArr is cut to [name0] to match it.
	 */
	public void parseReasignUserList(String res)
	{
		try
		{
			JSONObject jObject=new JSONObject(res);
			String result=jObject.getString("result");
			
			if(result.equalsIgnoreCase("success"))
			{
				// list2 is cleared only after the result is success, so an error response leaves
				// the previous users and spinner names in place.
				list2.clear();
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
					list2.add(new ReasignUserData(lgin, dispName, stua,roleid, userid, braid, usernm));
					dao.open();
					dao.saveReasignUserData(lgin, dispName, stua,roleid, userid, braid, usernm);
					dao.close();
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
			if(userArr!=null && userArr.length>list2.size())
			{
				userArr=Arrays.copyOf(userArr, list2.size());
			}
		}
	}
	
	public void getLoadingTallys()
	{
		Cursor ltCur=null;
		try
		{
			dao.open();
			ltCur=dao.getManagerTallys("loading");
			
			// A null or empty cursor leaves list and ltArr unchanged, and the finally block still
			// closes the cursor and the database.
			if (ltCur!=null && ltCur.getCount()>0)
			{
				ltArr=new String[ltCur.getCount()];
				int i=0;
				ltCur.moveToFirst();
				do
				{
					// Rows are appended after any entries list already holds.
					list.add(new ReasignTallyData(ltCur.getString(2), ltCur.getString(1), ltCur.getString(6), ltCur.getString(4)));
					ltArr[i]=ltCur.getString(2);
					i=i+1;
				}while(ltCur.moveToNext());
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if(ltCur!=null)
			{
				ltCur.close();
			}
			dao.close();
		}
	}
	
	public void loadAdapter()
	{
		try
		{
			
			ReasignAdapter adapter=new ReasignAdapter(getActivity(), R.layout.reasign_rows, list);
			lv.setAdapter(adapter);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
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

	@Override
	public void onItemClick(AdapterView<?> adap, View view, int pos, long id) {
		// pos matches list because the adapter was built on that same list.
		ReasignTallyData data=list.get(pos);
		docNo=data.getTallyId();
		tally=data.getTallyNo();
		tallyUser=data.getAsignUser();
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
			
			// The popup is built on each tap and kept in dig so that ReasignTask can close it
			// after a successful reassignment.
			tv.setText("Tally# : "+tally+" \nUser :"+tallyUser);
			spin=(Spinner)v.findViewById(R.id.reasignSpin);
			// The spinner shows userArr as it stands when the popup opens, so users fetched later
			// appear only in the next popup.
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
			// Any exception while building the popup goes to showMessage as text instead of
			// propagating.
			cm.showMessage(e.toString());
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> adap, View view, int pos, long id) {
		// The stored value is the login, not the display name, taken from list2 at the spinner's
		// position.
		ReasignUserData data=list2.get(pos);
		reAsignUser=data.getUserLogin();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	
	/**
	 * Fetches the users for branchId off the main thread behind a non-cancelable progress dialog,
	 * then parses the reply on the main thread.
	 */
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
			data=new HttpReasignService(NetworkDetector.getIp()).getReasigningUser(branchId);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The reply is handled only while the progress dialog is still up. It is parsed only
			// if its text contains success, and parseReasignUserList then checks the result field
			// itself.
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
	
	/**
	 * Sends reAsignUser and docNo for a loading tally. On a reply equal to success, ignoring case,
	 * it reports the new user and closes the popup; any other reply leaves the popup open for
	 * another try.
	 */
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
			res=new HttpReasignService(NetworkDetector.getIp()).re_asignLoadingTally(reAsignUser, docNo);
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			if(pd.isShowing())
			{
				pd.dismiss();
				if(res.equalsIgnoreCase("success"))
				{
					cm.showMessage("Loading Tally Asigned To "+ reAsignUser);
					dig.dismiss();
				}
			}
		}
		
	}


}
