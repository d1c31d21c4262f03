/*
 * Hosts the manager reassignment screen. On start it clears the locally stored manager tallies and
 * runs ManagerTallyTask, which fetches every tally for the branch in the background behind a
 * progress dialog that can't be cancelled. The response goes to parseData on the UI thread, which
 * sends each successful loading or unloading block to saveTallyDataToDevice. That method fills the
 * matching tally-number array and writes each row through MyDao. Two buttons swap the loading or
 * unloading fragment into the main container, and the back and logout handlers hand off to
 * NavigateTo.
 */
package com.example.safexpresspropeltest.reasign;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.HttpReasignService;
import com.example.safexpresspropeltest.http_service.NetworkDetector;
import com.example.safexpresspropeltest.login_manu.NavigateTo;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReasignManagerActivity extends FragmentActivity {
	
	/**
	 * branchId and userId come from the launching intent's extras and are null if the caller left
	 * them out; branchId is the value the fetch task sends to the server.
	 */
	private String branchId = "",userId = "",ip = "";
	private Button ltBtn,ultBtn;
	private MyDao myDao = null;
	/**
	 * Tally numbers from the last saved loading and unloading blocks, in the same order as the
	 * JSON arrays they came from; each stays null until a block of its type arrives.
	 */
	private String []ltArr = null,ultArr = null;
	private ListView lv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_reasign);
		
		myDao = new MyDao(ReasignManagerActivity.this);
		
		Intent in = this.getIntent();
		branchId = in.getStringExtra("branchid");
		userId = in.getStringExtra("userid");
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ReasignManagerActivity.this);
		ip = sp.getString("testingIP","");
		
		ltBtn = (Button)findViewById(R.id.rsnLtBtn);
		ltBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// replace removes whichever fragment is in mainContainer, so only one of the two
				// tally lists is shown at a time.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.mainContainer, new ReasignLoadingFragment());
				ft.commit();
			}
		});
		
		ultBtn = (Button)findViewById(R.id.rsnUltBtn);
		ultBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction fft = getFragmentManager().beginTransaction();
				fft.replace(R.id.mainContainer, new ReasignUnLoadingFragment());
				fft.commit();
			}
		});
		
		//clearing local database tables
		myDao.open();
		// The table is cleared before the fetch below, so the rows that fetch saves are not mixed
		// with those of an earlier session.
		myDao.removeManagerTallys();
		myDao.close();
		
		ManagerTallyTask obj = new ManagerTallyTask();
		obj.execute();
	}
	
	public void parseData(String data){
		try{
			// A response containing the word Exceptions is treated as a server error and shown raw
			// in a toast instead of being parsed as JSON.
			if(!data.contains("Exceptions")){		
				JSONArray jarr = new JSONArray(data);
				for(int i = 0 ; i < jarr.length(); i ++){
					JSONObject jobj = jarr.getJSONObject(i);
					// Each element needs result and type keys. An element whose result is not
					// success, or whose type is neither loading nor unloading, is skipped. A
					// missing key throws and ends the loop, so later elements are not saved.
					if(jobj.getString("result").equalsIgnoreCase("success") && jobj.getString("type").equalsIgnoreCase("loading")){
						saveTallyDataToDevice(jobj.getString("data"),"loading");
					}else if(jobj.getString("result").equalsIgnoreCase("success") && jobj.getString("type").equalsIgnoreCase("unloading")){
						saveTallyDataToDevice(jobj.getString("data"),"unloading");
					}
				}
			}else{
				Toast.makeText(ReasignManagerActivity.this ,data, Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void saveTallyDataToDevice(String data,String type){
		try{
			// The data value is itself a JSON array held as a string, so it is parsed a second
			// time here.
			JSONArray jarr = new JSONArray(data);
			if(type.equalsIgnoreCase("loading")){
				ltArr = new String[jarr.length()];
			}else if(type.equalsIgnoreCase("unloading")){
				ultArr = new String[jarr.length()];
			}

			// For data holding two rows with tallyno T1 and T2 and type loading, ltArr becomes
			// {T1, T2} and two rows are saved. A missing key in row i stops the loop, so ltArr
			// from i onward stays null and the later rows are not saved.
			for(int i = 0 ; i < jarr.length() ; i++){
				JSONObject jobj = jarr.getJSONObject(i);
				String docID = jobj.getString("id");
				String tallyNo = jobj.getString("tallyno");
				if(type.equalsIgnoreCase("loading")){
					ltArr[i] = tallyNo;
				}else if(type.equalsIgnoreCase("unloading")){
					ultArr[i] = tallyNo;
				}
				String bId = jobj.getString("branchid");
				String createdBy = jobj.getString("crby");
				String creationDate = jobj.getString("crdt");
				String asignUser = jobj.getString("asignuser");
				// The DAO is opened and closed around each row rather than once for the whole
				// loop.
				myDao.open();
				String res = myDao.saveManagerTally(docID, tallyNo, bId, createdBy, creationDate, asignUser,type);
				Log.i("error",type+" : "+res);
				myDao.close();
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void loadListViewData(String type){
		//displaying using listview
		try{
			if(type.equalsIgnoreCase("loading")){
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReasignManagerActivity.this, android.R.layout.select_dialog_item,ltArr);
				lv.setAdapter(adapter);
			}else if(type.equalsIgnoreCase("unloading")){
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(ReasignManagerActivity.this, android.R.layout.select_dialog_item,ultArr);
				lv.setAdapter(adapter);
			}
			

		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void goback(View v){
		NavigateTo nt = new NavigateTo(ReasignManagerActivity.this);
		nt.gotomenu();
	}

	public void logout(View v){
		NavigateTo nt = new NavigateTo(ReasignManagerActivity.this);
		nt.logout();
	}
        
        
        /**
         * Raw AsyncTask: the response is kept in the data field, which is set on the worker thread
         * and read by onPostExecute on the UI thread, so doInBackground returns nothing.
         */
        public class ManagerTallyTask extends AsyncTask{
            ProgressDialog pd = null;
            String data = "";
            
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                pd = new ProgressDialog(ReasignManagerActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
                pd.setTitle("Alert!");
                pd.setMessage("Processing, please wait...");
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            protected Object doInBackground(Object... params) {
                HttpReasignService obj = new HttpReasignService(NetworkDetector.getIp());
                data = obj.getAllManagerTally(branchId);
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // parseData runs only while the progress dialog is still showing; because the
                // dialog can't be cancelled, this is the normal path.
                if(pd.isShowing()){
                    pd.dismiss();
                    parseData(data);
                }
            }
            
        }
}
