/*
 * Shows the locally stored unloading tallies in a list and lets a manager reassign one of them to
 * another user. On creation it reads the tallies from MyDao into list. It then loads the user list
 * from the local cache or, if none is saved, from the server through ReasignUserTask; the refresh
 * button clears that cache and fetches again. Tapping a tally records its id, number and current
 * user, then opens a popup whose spinner lists userArr, and the selected position picks the
 * matching entry in list2. The popup's button runs ReasignTask, which sends the chosen user login
 * and the tally id and closes the popup on success.
 */
package com.example.safexpresspropeltest.reasign;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class ReasignUnLoadingFragment extends Fragment implements OnItemClickListener , OnItemSelectedListener{
	
	
	private ListView lv;
	private MyDao dao = null;
	private String []ultArr = null;
	/**
	 * Backs the list view, so a click position in onItemClick is an index into this list.
	 */
	private ArrayList<ReasignTallyData> list = new ArrayList<ReasignTallyData>();
	private AlertDialog dig = null;
	private CommonMethods cm = null;
	private String branchId = "";
	private String userId = "";
	private String ip = "";
	/**
	 * State shared by the click handler, the spinner listener and ReasignTask: docNo, tally and
	 * tallyUser come from the tapped row, and reAsignUser comes from the spinner.
	 */
	private String docNo = "",reAsignUser = "",tally = "",tallyUser = "";
	private Spinner spin = null;
	/**
	 * list2 holds the full user records and userArr only their display names. The spinner shows
	 * userArr but its position indexes list2, so both must keep the same length and order.
	 */
	private ArrayList<ReasignUserData> list2 = new ArrayList<ReasignUserData>();
	private String []userArr = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.re_asign_unloading, container,false);
		
		// The extras are read from the host activity's intent, which carries branchid and userid.
		Intent in = getActivity().getIntent();
		branchId = in.getStringExtra("branchid");
		userId = in.getStringExtra("userid");
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		ip = sp.getString("testingIP","");

		dao = new MyDao(getActivity());
		cm = new CommonMethods(getActivity());
		
		lv = (ListView)view.findViewById(R.id.reasignUltlv);
		lv.setOnItemClickListener(this);
		
		//retrieve unloading tallys from local database
		getLoadingTallys();

		loadAdapter();


		// The cached user list is used when present; otherwise the fetch fills list2 and the cache
		// through parseReasignUserList.
		dao.open();
		boolean flag = dao.isReasignUserSaved();
		dao.close();
		if(flag){
			dao.open();
			list2 = dao.getReasignUserList();
			userArr = dao.getReasignUser();
			dao.close();
		}else {
			ReasignUserTask obj = new ReasignUserTask();
			obj.execute();
		}
		
		Button invalidate = (Button)view.findViewById(R.id.reasignUserBtn);
		invalidate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cache is cleared before the refetch, so parseReasignUserList saves into an
				// empty table.
				dao.open();
				dao.removeReasignUser();
				dao.close();
				ReasignUserTask obj = new ReasignUserTask();
				obj.execute();
			}
		});
		return view;
	}
	
	//Parsing reasign user list data from server
	public void parseReasignUserList(String data) {
		try{
			// list2 and userArr are rebuilt together so that spinner position i points at the same
			// user in both. list2 is cleared once the result is success, even if parsing then fails.
			JSONObject jobj = new JSONObject(data);
			
			if(jobj.getString("result").equalsIgnoreCase("success")){
				list2.clear();
				JSONArray jarr = new JSONArray(jobj.getString("data"));
				userArr = new String[jarr.length()];
				for(int i = 0 ; i < jarr.length() ; i++){
					JSONObject map = jarr.getJSONObject(i);
					String uLogin = map.getString("userlogin");
					String dispname = map.getString("dispname");
					userArr[i] = dispname;
					String status = map.getString("status");
					String roleId = map.getString("roleid");
					String uId = map.getString("userid");
					String bId = map.getString("branchid");
					String uNm = map.getString("usernm");
					
					list2.add(new ReasignUserData(uLogin, dispname, status, roleId, uId, bId,uNm));
					//local sqlite table saving
					dao.open();
					// Each user is also written to the local table as it is parsed, so later
					// creations can skip the server fetch.
					dao.saveReasignUserData(uLogin, dispname, status, roleId, uId, bId, uNm);
					dao.close();
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			// With five users and a missing key in the fourth, list2 holds three entries while
			// userArr has length five. Trimming userArr to three keeps every spinner position
			// inside list2.
			if(userArr != null && userArr.length > list2.size()){
				userArr = Arrays.copyOf(userArr, list2.size());
			}
		}
	}

	public void getLoadingTallys(){
		Cursor cursor = null;
		try{
			dao.open();
			// Columns are read by position (2 tally number, 1 tally id, 6 date, 4 assigned user),
			// so this depends on the column order of the cursor that getManagerTallys returns.
			cursor = dao.getManagerTallys("unloading");
			// A null or empty cursor leaves list empty and ultArr null, and the adapter then shows
			// no rows.
			if(cursor != null && cursor.getCount() > 0){
				ultArr = new String[cursor.getCount()];
				cursor.moveToFirst();
				int j=0;
				do{
					list.add(new ReasignTallyData(cursor.getString(2),cursor.getString(1),cursor.getString(6),cursor.getString(4)));
					ultArr[j] = cursor.getString(2);
					j++;
				}while(cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// The cursor and the DAO are closed in finally, so a failure partway through the read
			// still releases them.
			if(cursor != null){
				cursor.close();
			}
			dao.close();
		}
	}

	public void loadAdapter(){
		try{
			ReasignAdapter adapter = new ReasignAdapter(getActivity(), R.layout.reasign_rows, list);
			lv.setAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void goback(View v){
		NavigateTo nt = new NavigateTo(getActivity());
		nt.gotomenu();
	}

	public void logout(View v){
		NavigateTo nt = new NavigateTo(getActivity());
		nt.logout();
	}


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {

		// pos indexes list directly, which relies on the adapter being built over this same list.
		ReasignTallyData dWrap = list.get(pos);
		docNo = dWrap.getTallyId();
		tally = dWrap.getTallyNo();
		tallyUser = dWrap.getAsignUser();
		//showing popup
		reasignPopup();
	}

	public void reasignPopup(){
		try{
			final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
			View layout = inf.inflate(R.layout.reasignpopup,(ViewGroup) getActivity().findViewById(R.id.reasignLayout));

			builder.setView(layout);
			dig = builder.create();

			TextView tv = (TextView)layout.findViewById(R.id.currentUser);
			tv.setText("Tally# : "+tally+" \nUser :"+tallyUser);
			spin = (Spinner)layout.findViewById(R.id.reasignSpin);
			// The spinner adapter is rebuilt each time the popup opens, so it shows userArr as it
			// is at that moment, including users from a refresh.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, userArr);
			spin.setAdapter(adapter);
			spin.setOnItemSelectedListener(this);
			
			Button reasign = (Button)layout.findViewById(R.id.reasignBtn);
			reasign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ReasignTask obj = new ReasignTask();
					obj.execute();
				}
			});
			
			Button cancel = (Button)layout.findViewById(R.id.reasignCancelBtn);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dig.dismiss();
				}
			});
			
			dig.show();
		}catch(Exception e){
			// Any failure while building the popup is shown to the user as the exception text.
			cm.showMessage(e.toString());
		}
		
	}



	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
			long arg3) {
		// The spinner position is looked up in list2, not userArr, to get the login name that is
		// sent to the server.
		ReasignUserData rData = list2.get(pos);
		reAsignUser = rData.getUserLogin();
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	
//start inner to re asign unloading tally
	public class ReasignTask extends AsyncTask{
		ProgressDialog pd = null;
		String res = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Reasigning tally, please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			HttpReasignService obj = new HttpReasignService(NetworkDetector.getIp());
			res = obj.re_asignUnLoadingTally(reAsignUser,docNo);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
				// Only a response equal to success, ignoring case, shows the confirmation and
				// closes the popup; any other response leaves the popup open with no message.
				if(res.equalsIgnoreCase("success")){
					cm.showMessage("UnLoading Tally Asigned To "+reAsignUser);
					dig.dismiss();
				}
			}
		}
		
	}
//end inner to re asign unloading tally	
//start inner class to retrieve data from server
	public class ReasignUserTask extends AsyncTask{
		/**
		 * Fetches the branch's reassignable users; data is filled on the worker thread and read on
		 * the UI thread.
		 */
		ProgressDialog pd = null;
		String data = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Alert!");
			pd.setMessage("Processing data, please wait...");
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Object doInBackground(Object... arg0) {	
			HttpReasignService obj = new HttpReasignService(NetworkDetector.getIp());
			data = obj.getReasigningUser(branchId);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {	
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
				// A substring test screens out failed responses first; parseReasignUserList still
				// checks the result field itself.
				if(data.contains("success")){
					parseReasignUserList(data);
				}
			}
		}		
	}
//end inner class to retrieve data from server
}
