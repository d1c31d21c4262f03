/*
 * Shows the unloading tallies stored in the local database and lets the user hand a chosen tally
 * to another user. Tapping a row records its tally id and number and opens a popup whose spinner
 * lists user display names; picking one sets reAsignUser, and the popup's button runs ReasignTask
 * to send that login and tally id to the server. The user list comes from the local database when
 * it is already stored, otherwise ReasignUserTask fetches it and parseReasignUserList fills list,
 * userArr and the database. list and userArr are kept in step, so a spinner position also indexes
 * list.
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

public class ReasignUnloadingFragment1 extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener{
  
	private ListView lv;
	private MyDao db = null;
	private List<MyItem> rowItems = null;
	private AlertDialog dig = null;
	private CommonMethods cm = null;
	/**
	 * branchId and userId come from the launching intent; ip is an optional server address, where
	 * an empty value means NetworkDetector.getIp() is used instead; docNo and tally are set on
	 * each row tap.
	 */
	private String branchId="",userId="",ip ="",docNo="";
	/**
	 * Login of the user picked in the spinner; ReasignTask sends it together with docNo.
	 */
	private String reAsignUser ="";
	private String tally="";
	private Spinner spin = null;
	/**
	 * Parallel to userArr: userArr[i] is the display name of list.get(i), which lets
	 * onItemSelected map a spinner position back to a user record.
	 */
	private ArrayList<ReasignUserData> list = new ArrayList<ReasignUserData>();
	private String[] userArr = null;
	
  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
         View fg = inflater.inflate(R.layout.re_asign_unloading, container,false);
		lv = (ListView)fg.findViewById(R.id.reasignUltlv);
		
		Intent it = getActivity().getIntent();
        branchId = it.getStringExtra("branchid");
		userId = it.getStringExtra("userid");
		// The "testingIP" preference defaults to an empty string, which later selects the
		// NetworkDetector address.
		SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(getActivity());
		ip = spf.getString("testingIP","");
		
		
		db = new MyDao(getActivity());
		cm = new CommonMethods(getActivity());
		
		lv = (ListView)fg.findViewById(R.id.reasignUltlv);
		// rowItems must be filled before loadTallyAdapter builds the adapter from it.
		loadAvailableTally();
		loadTallyAdapter();
		lv.setOnItemClickListener(this);
		
		// Stored users are reused when present; otherwise they are fetched, and userArr stays null
		// until that fetch has been parsed.
		db.open();
		boolean chk = db.isReasignUserSaved();
		db.close();
		if(chk){
			db.open();
			list = db.getReasignUserList();
			userArr = db.getReasignUser();
			db.close();
		}else{
		    new ReasignUserTask().execute();
		}
		
		Button rbtn = (Button)fg.findViewById(R.id.reasignUserBtn);
		rbtn.setOnClickListener(new View.OnClickListener() {
		  public void onClick(View v) {
			   // The stored users are removed before the refetch, and parseReasignUserList then
			   // saves each fetched user again.
			   db.open();
			   db.removeReasignUser();
			   db.close();
		       new ReasignUserTask().execute();
		     }
		 });
		return fg;   
	}
	
	
	 /**
	  * Builds rowItems from the cursor's columns 4, 1, 3, the part of column 2 before its first
	  * space, and 5. An empty cursor leaves rowItems as an empty list, not null.
	  */
	 public void loadAvailableTally(){
			db.open();
			Cursor cr = db.getAvailableUnloadingTally();
			rowItems = new ArrayList<MyItem>();
			
			if(cr.getCount() > 0){
				cr.moveToFirst();
				do{
				  String cDate = cr.getString(2);
				  String dates[] = cDate.split(" ");
				  MyItem item = new MyItem(cr.getString(4),cr.getString(1),cr.getString(3), dates[0],cr.getString(5));
				  rowItems.add(item);
				}while(cr.moveToNext());
			}
			cr.close();
			db.close();
		}
	 
	 public void loadTallyAdapter(){
			MyListAdapter adpter = new MyListAdapter(getActivity(), R.layout.list_row_loading_tally, rowItems, "", branchId);
			lv.setAdapter(adpter);
		}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // position indexes rowItems directly, because the adapter was built from this same list.
      MyItem item = rowItems.get(position);
      
      docNo = item.getTally_id();
      tally = item.getTally();
      reasignPopup();
      
	}
	
	
	/**
	 * Builds a new dialog on every tap and stores it in dig, so ReasignTask and the cancel button
	 * dismiss the latest popup. Any exception while building it is shown through cm.showMessage
	 * rather than thrown.
	 */
	public void reasignPopup() {
  		try {
  		 AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
  		LayoutInflater inflater = (LayoutInflater) getActivity()
                  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  		  View popupview = inflater.inflate(R.layout.reasignpopup,(ViewGroup) getActivity().findViewById(R.id.reasignLayout));
          builder.setView(popupview);
  		  
  		    dig = builder.create();
  		    
  		    TextView cUser = (TextView)popupview.findViewById(R.id.currentUser);
  		    cUser.setText("Tally# :"+tally);
  		    
  		    spin = (Spinner)popupview.findViewById(R.id.reasignSpin);
  		    // The spinner shows userArr, whose order matches list.
  		    ArrayAdapter<String> adp = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, userArr);
  		    spin.setAdapter(adp);
  		    // Android spinners report their initial selection, so reAsignUser gets the first user
  		    // even if the spinner is never touched.
  		    spin.setOnItemSelectedListener(this);
  		    
  		    Button mybtn = (Button)popupview.findViewById(R.id.reasignBtn);
  		    mybtn.setOnClickListener(new View.OnClickListener() {
  			  public void onClick(View v) {
  				new  ReasignTask().execute();
  		        }
  		       });
  		    
  		    Button cbtn = (Button)popupview.findViewById(R.id.reasignCancelBtn);
  		    cbtn.setOnClickListener(new View.OnClickListener() {
    			  public void onClick(View v) {
    				  dig.dismiss();
    		        }
    		       });
  		    
  		    dig.show();
  		} catch (Exception e) {
  			cm.showMessage(e.toString());
  		}
  	}
	

	
	// loads the users a tally can be reassigned to
	public class ReasignUserTask extends AsyncTask<Object, Void, Object>
	{
		ProgressDialog pd = null;
		/**
		 * Set on the background thread and read in onPostExecute.
		 */
		String data = "";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Processing data, please wait...");
			// Not cancelable, so the screen stays blocked until the request returns.
			pd.setCancelable(false);
			pd.show();		
		}
		
		@Override
		protected Object doInBackground(Object... params)
		{
			data = new HttpReasignService(ip.isEmpty() ? NetworkDetector.getIp() : ip).getReasigningUser(branchId);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			// Parsing runs only while the progress dialog is still showing. The substring check is
			// a quick filter; parseReasignUserList still checks the "result" field itself.
			if(pd.isShowing()){
				pd.dismiss();
			if(data.contains("success")){
				parseReasignUserList(data);
				
			}
		 }
		}
		
	}
	
	/**
	 * Expects an object whose "data" value is a string holding a JSON array, and every element
	 * must have all seven fields. A missing field throws and stops the loop, and the catch trims
	 * userArr to the rows already added. Example: five elements where the third lacks "status"
	 * leave list with 2 entries, and userArr of length 5 is cut to 2.
	 */
	public void parseReasignUserList(String json)
	{
		try{
			JSONObject jo = new JSONObject(json);
			String result = jo.getString("result");
			// Any other result keeps list and userArr as they were, so the two still match.
			if(result.equalsIgnoreCase("success"))
			{
				// Cleared first, so a refetch replaces the earlier users instead of appending to
				// them.
				list.clear();
				JSONArray jadt = new JSONArray(jo.getString("data"));
				 userArr = new String[jadt.length()];
				for(int i=0; i<jadt.length(); i++)
				{
					JSONObject jdata = jadt.getJSONObject(i);
				    String userlogin = jdata.getString("userlogin");
				    String dispname = jdata.getString("dispname");
				    String userNm = dispname;
				    userArr[i] = userNm;
				    String status = jdata.getString("status");
				    String roleid = jdata.getString("roleid");
				    String userid = jdata.getString("userid");
				    String branchid = jdata.getString("branchid");
				    String usernm = jdata.getString("usernm");
					ReasignUserData cd = new ReasignUserData(userlogin, dispname, status, roleid, userid, branchid, usernm);
					list.add(cd);
					// The database is opened and closed once for each user row.
					db.open();
					db.saveReasignUserData(userlogin, dispname, status, roleid, userid, branchid, usernm);
					db.close();
				}
			}
	    }catch(Exception e){
	    	e.printStackTrace();
	    	if(userArr != null && userArr.length > list.size()){
	    		userArr = Arrays.copyOf(userArr, list.size());
	    	}
	    }
	}
	

	
	/**
	 * Sends reAsignUser and docNo to the server, then reports the outcome and closes the popup.
	 */
	public class ReasignTask extends AsyncTask<Object, Void, Object>
	{
		ProgressDialog pd = null;
		String res = "";
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Reasigning tally, please wait...");
			pd.setCancelable(false);
			pd.show();		
		}
		
		@Override
		protected Object doInBackground(Object... params)
		{
			// Uses the same address choice as ReasignUserTask.
			res = new HttpReasignService(ip.isEmpty() ? NetworkDetector.getIp() : ip).re_asignUnLoadingTally(reAsignUser, docNo);
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) 
		{
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			  // Only a whole response equal to "success", ignoring case, counts as success; both
			  // branches dismiss the popup.
			  if(res.equalsIgnoreCase("success")){
				  
				  cm.showMessage("UnLoading Tally Asigned To "+reAsignUser);
				  dig.dismiss();
				  
			  }else {
				  
				  cm.showMessage("Problem to reasign tally, please contact help desk.");
				  dig.dismiss();
			  }
		  }

	   }
	}


	@Override
	public void onItemSelected(AdapterView<?> adpter, View v, int pos, long arg3) {
		// pos indexes list because the spinner was built from userArr, which runs in step with
		// list.
		ReasignUserData rd = list.get(pos);
		reAsignUser = rd.getUserLogin();
		
	}


	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}
  
    /**
     * goback and logout each delegate to a NavigateTo built on the host activity.
     */
    public void goback(View v){
       
      	NavigateTo nt = new NavigateTo(getActivity());
      	nt.gotomenu();
      	
       }
    
    public void logout(View v){
    	
      	NavigateTo nt = new NavigateTo(getActivity());
      	nt.logout();
    }
}
