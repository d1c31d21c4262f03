/*
 * Lists the normal loading tallies for the user and branch passed in the launching Intent, and
 * lets the user pick one to scan. On start it shows the tallies cached in the local database for
 * that user; only when none are cached does it fetch them through Retrofit, store them and rebuild
 * the list. Tapping a row records the vehicle, tally, tally id and position in fields, then asks
 * the server which tally this user has already started. The answer is handled by
 * checkTallyValidation, then moveToNextStep, which either opens the scanning flow through
 * callScanningActivity or shows a restart prompt. Because the validation result arrives
 * asynchronously, every later step reads the row selection from those shared fields rather than
 * from parameters.
 */
package com.example.safexpresspropeltest.normal_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.MyListAdapter;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.ParseJsonObject;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.http_service.URLDetails;
import com.example.safexpresspropeltest.http_service.WSDetails;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.NLT_List_Bean;
import com.example.safexpresspropeltest.model.NLT_List_Response;
import com.example.safexpresspropeltest.model.NLT_ValidationResponse;
import com.example.safexpresspropeltest.proscan_images.ImgDbImageOprs;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageLoadingTally extends Activity {

	/**
	 * The vehicle, tally and tallyId of the last tapped row are set in the click listener and
	 * compared against the server's validation answer.
	 */
	private String vehicle = "";
	private String tally = "";
	private String tallyId = "";
	/**
	 * Tally number the server reports as already started; it fills the block and restart messages.
	 */
	private String startedTally = "";
	private String userid;
	private String branchid;

	
	
	private MyDao db = null;
	private CommonMethods cm = null; 

	private List<MyItem> rowItems;
	private ProgressDialog pd = null;
	private Context ctx = null;

	private HeaderNavigation headerNavigation;
	private Button refBtn;

	private ListView listView;
	private TextView  timestampText, dateText, weighbridgeText;
	private boolean isImgTaken = false;
	private ImgDbImageOprs oprs = null;  
	/**
	 * Phone position, filled only by varifyGpsDetails.
	 */
	private double  deviceLatitude, deviceLongitude;
	/**
	 * Vehicle position, set only by parseData; it stays 0.0 until then and is written to
	 * preferences as is by callScanningActivity.
	 */
	private double vehicleLatitude, vehicleLongitude;
	private RetroFitApiCaller retroFitApiCaller;
	private GPSTracker gpsTracker = null;
	/**
	 * Row index of the last tap, kept so callScanningActivity can use it after the asynchronous
	 * validation and from the popup's OK button.
	 */
	private int position = 0;
	private AlertDialog alert = null;
	/**
	 * Set true in checkTallyValidation when no other tally is reported as started, which lets
	 * moveToNextStep skip the restart prompt.
	 */
	private boolean isTallyOpen = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_tally);
		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(ctx);
			cm = new CommonMethods(this);
			oprs = new ImgDbImageOprs(ctx);
			retroFitApiCaller = new RetroFitApiCaller(ctx);

			Intent intent = getIntent();

			branchid = intent.getStringExtra("BranchID");
			userid = intent.getStringExtra("UserID");
			db = new MyDao(this);
			listView = (ListView)findViewById(R.id.list_item);
			timestampText = (TextView)findViewById(R.id.textViewts);
			dateText = (TextView)findViewById(R.id.textViewdt);
			weighbridgeText = (TextView)findViewById(R.id.textViewwb);
			Typeface typeFace	=	Typeface.createFromAsset(getAssets(),"fonts/OpenSans-Regular.ttf");
			dateText.setTypeface(typeFace);
			timestampText.setTypeface(typeFace);
			weighbridgeText.setTypeface(typeFace);

			// Cached rows for this user take priority, so the network fetch runs only when the
			// local table has none of that user's tallies.
			if(isLoadingTallyAvailable()){
				loadAvailableLoadingTally();
				loadTallyAdapter();
			}
			else{
				if (CheckNetworkConnection.isNetworkAvailable(ManageLoadingTally.this)) {
					callNLTListApi(branchid,userid);
				} else {
					cm.showMessage("No internet connection found");
				}
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int rowPosition, long arg3) {
					// The row is stored in fields before the validation call because the callback
					// has no access to the tapped row.
					position = rowPosition;
					try{
						vehicle = rowItems.get(rowPosition).getVehicle();
						tally = rowItems.get(rowPosition).getTally();
						tallyId = rowItems.get(rowPosition).getTally_id();
						// Selection and identity are also saved through CommonMethods before
						// validating, so they are stored even if validation never completes.
						cm.saveSPData("tallyno",tally);
						cm.saveSPData("branchid",branchid);
						cm.saveSPData("userid",userid);
						cm.saveSPData("vehicleno",vehicle);
						callTallyValidationApi(userid);
					}catch(Exception e){
						e.printStackTrace();
					}
				}



			});


			// Refresh all NLT data from API
			refBtn = (Button)findViewById(R.id.refreshBtn);
			refBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CheckNetworkConnection.isNetworkAvailable(ManageLoadingTally.this)) {
						// Refresh empties the loading tally table first, so rows fetched again are
						// not added next to the old ones; an empty adapter is shown while the
						// request runs.
						db.open();
						db.removeLoadingTally();
						db.close();
						rowItems = new ArrayList<MyItem>();
						listView.setAdapter(new MyListAdapter(ManageLoadingTally.this,
								R.layout.list_row_loading_tally, rowItems, TallyType.NLT,branchid));

						callNLTListApi(branchid,userid);
					} else {
						cm.showMessage("No internet connection found");
					}
				}
			});

			gpsTracker = new GPSTracker(ctx);
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	public boolean isLoadingTallyAvailable(){
		db.open();
		Cursor cursor = db.isLoadingTallyAvailable(userid);
		// moveToFirst is true only when the query returned at least one row.
		boolean isTally = cursor.moveToFirst();
		cursor.close();
		db.close();
		return isTally;
	}

	public void loadAvailableLoadingTally(){

		db.open();
		Cursor cursor = db.isLoadingTallyAvailable(userid);
		MyItem item = null;
		rowItems = new ArrayList<MyItem>();

		// With no rows, rowItems stays empty and the list keeps whatever adapter it already had.
		if(cursor!=null && cursor.getCount()>0){
			do{
				// Each MyItem is built from query columns 4, 1, 3 and 2 in that order, plus the
				// fixed type "LT"; changing the query's column order breaks this mapping.
				item = new MyItem(cursor.getString(4), cursor.getString(1), cursor.getString(3), cursor.getString(2),"LT");
				rowItems.add(item);
			}while(cursor.moveToNext());

			loadTallyAdapter();
		}
		cursor.close();
		db.close();

	}



	public void loadTallyAdapter(){

		try {
			// The adapter is only replaced when there is at least one row, so an empty result
			// never clears a list that is showing.
			if(rowItems.size()>0){
				MyListAdapter adapter = new MyListAdapter(this,
						R.layout.list_row_loading_tally, rowItems, TallyType.NLT,branchid);
				adapter.setNotifyOnChange(true);

				listView.setAdapter(adapter);	
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Fetches the tally list with a plain HTTP GET that carries branchid and userid in the query
	 * string, behind a non-cancelable progress dialog, then passes the raw body to
	 * checkListResponse on the UI thread.
	 */
	public class GetApiCallTask extends AsyncTask<Object, Void, Object> {

		ProgressDialog pd = null;
		String data = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = new ProgressDialog(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Object doInBackground(Object... bkparam) {

			String url = WSDetails.HOST+"/"+WSDetails.DATAPROJECT+"/webresources/loadingTallyList?branchid="+branchid+"&userid="+userid;
			HttpServiceCall http = new HttpServiceCall();
			// data is written on the background thread and read in onPostExecute, which runs only
			// after doInBackground returns.
			data  = http.callGetApi(url);


			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			}
			checkListResponse(data);
		}
	}

	public void checkListResponse(String data) {

		try{
			// Any body containing the text "success" counts as success; a payload with a "{" is
			// taken as the tally array to save, and any other payload is shown to the user as a
			// message.
			if(data.contains("success")){
				String jsonData  = ParseJsonObject.parseJsonObjectSuccess(data);
				if(jsonData.contains("{")){
					saveDataToTable(jsonData,userid);
				}
				else{
					cm.showMessage(jsonData);
				}
			}
			else{
				String failedMsg  = ParseJsonObject.parseJsonObjectFailed(data);
				cm.showMessage(failedMsg);
			}

		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void saveDataToTable(String data,String userid){

		db.open();
		try {

			// Each array element must have all five keys; a missing key makes getString throw,
			// which stops the loop, leaves the rows already inserted in place and still reloads
			// the list below.
			JSONArray jsArray = new JSONArray(data);
			for(int i=0;i<jsArray.length();i++){
				JSONObject jsObj = jsArray.getJSONObject(i);
				String type = jsObj.getString("type");
				String tallyno = jsObj.getString("tallyno");
				String crdt = jsObj.getString("crdt");
				String vhlno = jsObj.getString("vhlno");
				String id = jsObj.getString("id");
				db.insertLoadingTallyData(type, tallyno, crdt, vhlno, id,userid);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		loadAvailableLoadingTally();
		db.close();

	}	


	public boolean varifyGpsDetails(){

		boolean locationValid = false;
		gpsTracker = new GPSTracker(ctx);
		deviceLatitude = gpsTracker.getLatitude(); 
		deviceLongitude = gpsTracker.getLongitude();

		// A fix is valid only when both coordinates are strictly positive, so a 0.0 reading from
		// no fix fails, and so does any negative latitude or longitude.
		if(deviceLatitude > 0.00 && deviceLongitude > 0.00){
			locationValid=true;
		}

		return locationValid;
	}




	public void parseData(String data){
		try {
			// Every listed key must be present, or getString throws and the vehicle coordinates
			// keep their previous values.
			JSONObject obj = new JSONObject(data);
			VehicleGPSData vhlGpsData = new VehicleGPSData();
			vhlGpsData.setTallyNo(obj.getString("tallyNo"));
			vhlGpsData.setLatitude(obj.getString("latitude"));
			vhlGpsData.setLongitude(obj.getString("longitude"));
			vhlGpsData.setRpsNo(obj.getString("rpsNo"));
			vhlGpsData.setLatestLocation(obj.getString("lastLocation"));
			vhlGpsData.setResult(obj.getString("result"));
			vhlGpsData.setMessage(obj.getString("message"));

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
			SharedPreferences.Editor edit = prefs.edit();

			if(vhlGpsData.getLatitude()!=null && vhlGpsData.getLongitude()!=null){
				// parseDouble throws on text that is not numeric; that exception is caught below
				// and leaves the fields unchanged.
				vehicleLatitude = Double.parseDouble(vhlGpsData.getLatitude());
				vehicleLongitude = Double.parseDouble(vhlGpsData.getLongitude());

				edit.putString("devicelatitude", ""+vehicleLatitude);
				edit.putString("devicelongitude", ""+vehicleLongitude);
			}
			else{
				edit.putString("devicelatitude", "0");
				edit.putString("devicelongitude", "0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void callScanningActivity(int rowPosition){

		try {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor edit = prefs.edit();

			edit.putString("tallyNum_ult", rowItems.get(rowPosition).getTally());
			edit.putString("vehicleNum_ult", rowItems.get(rowPosition).getVehicle());
			edit.putString("tally_id_ult",rowItems.get(rowPosition).getTally_id());
			edit.putString("Branch_ult",branchid);
			edit.putString("userId_ult", userid);
			edit.putString("vehiclelatitude",""+vehicleLatitude);
			edit.putString("vehiclelongitude",""+vehicleLongitude);
			edit.putString("tally_type","NLT");
			// commit writes synchronously, so these values are stored before the next screen is
			// started.
			edit.commit();

			CallScanningScreens screens = new CallScanningScreens();
			// Vehicle details already captured for this vehicle and tally lead straight to loading
			// scanning; otherwise the driver screen opens first with the "nlt" flag.
			if(cm.isVehicleDetailsCaptured(vehicle,tally)){
				screens.callLoadingScanningActivity(ctx);
			}
			else {
				screens.callDriverActivity(ctx, "nlt");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	public void checkTallyValidation(String validationResponse){
		try{



			JSONObject jsonObject = new JSONObject(validationResponse);
			// A response without "count" throws here, and nothing further happens for the tap.
			int count = jsonObject.getInt("count");
			if(count>0){

				startedTally = jsonObject.getString("tally");
				String startedTallyId = jsonObject.getString("tallyid");
				String datetime = jsonObject.getString("datetime");

				// Example: the tapped tally is T1 with id 5. If the server returns T1 and 5,
				// scanning continues with isTallyOpen unchanged. If it returns T2 and 7, the user
				// is shown the block message and nothing opens. If the returned tally or id is
				// empty or the text "null", the tally counts as open.
				if(tally.equalsIgnoreCase(startedTally) && tallyId.equalsIgnoreCase(startedTallyId))
				{
					moveToNextStep();
				}
				else if(startedTally!=null && !startedTally.equalsIgnoreCase("null") && !startedTally.equalsIgnoreCase("")
						&& startedTallyId!=null && !startedTallyId.equalsIgnoreCase("null") && !startedTallyId.equalsIgnoreCase("")){
					cm.showMessage(AppMessages.getTallyValidationMessage(startedTally,userid));
				}
				else{
					isTallyOpen = true;
					moveToNextStep();
				}
			}
			else{
				isTallyOpen = true;
				moveToNextStep();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}




	public void moveToNextStep(){

		db.open();
		// Scanning opens when local data shows this tally already has scans, or when validation
		// marked it open. Otherwise the server names this same tally as started but no scan is
		// stored locally, so the user is asked whether to restart.
		if(db.isTallyScanStarted(tally)){
			callScanningActivity(position);
		}
		else if(isTallyOpen){
			callScanningActivity(position);
		}
		else{
			reStartTallyPopup(AppMessages.getTallyRestartAgain(startedTally,userid));
		}
		db.close();
	}




	public void reStartTallyPopup(String message){

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT);
		// The dialog cannot be dismissed by touching outside it, so the user must choose OK, which
		// continues to scanning for the stored position, or No.
		builder.setCancelable(false);
		builder.setTitle("App Message");
		builder.setMessage(""+message)
		.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id){ 
				callScanningActivity(position);
			}
		});

		builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id){
				alert.dismiss(); 
			}
		});

		alert = builder.create();
		alert.show();
	}


	/**
	 * Fetches the vehicle's latest position by vehicle number behind a non-cancelable progress
	 * dialog and hands the body to parseData.
	 */
	public class GpsTask extends AsyncTask<Object, Void, Object> {

		ProgressDialog pd = null;
		String data = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = new ProgressDialog(ManageLoadingTally.this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setTitle(AppMessages.ALERT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Object doInBackground(Object... param) {


			String url = WSDetails.DATAPROJECT_BASEURL+"latlong?vehicle="+vehicle;
			HttpServiceCall http = new HttpServiceCall();
			data  = http.callGetApi(url);

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			}

			parseData(data);
		}

	}
	
	
	
	
	
	
	
	
	
	/**
	 * HTTP counterpart of callTallyValidationApi: it sends the user id to the validation URL and
	 * passes the raw body to checkTallyValidation.
	 */
	public class TallyValidationTask extends AsyncTask<Object, Void, Object> {

		ProgressDialog pd = null;
		String data = "";

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pd = new ProgressDialog(ctx,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();

		}

		@Override
		protected Object doInBackground(Object... params) {

			String url = URLDetails.TALLY_VALIDATION_URL+"?userid="+userid;
			HttpServiceCall http = new HttpServiceCall();
			data  = http.callGetApi(url);


			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(pd.isShowing()){
				pd.dismiss();
			}
			
			checkTallyValidation(data);
		}
	}

	//Using retrofit:- Calling API to get NLT tally list details
	public void callNLTListApi(String branch,final String userid){
		
		// A null response is reported as an API or network problem. A result of "success" in any
		// letter case stores the output list, and any other result shows the server's message.
		retroFitApiCaller.call_NLT_List_Api(branch, userid, new DataCallback() {
			
			@Override
			public void onSuccess(DataGeneric generic) {
				
				NLT_List_Response response = (NLT_List_Response)generic.getGen();
				if(response!=null){
					if(response.getResult().equalsIgnoreCase("success")) {
						
						saveTallyData(response.getOutput(), userid);
					}
					else{
						cm.showToast(response.getMessage());
					}
				}
				else{
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});
	}
	
	/*
	  Save NLT available data
	  to DB
	*/
	public void saveTallyData(List<NLT_List_Bean> outPutList,String userid){

		try{
		    db.open();

			// Rows are inserted without checking for existing ones; duplicates are avoided because
			// the fetch runs only when the user has no cached rows or after the refresh button has
			// emptied the table.
			for(NLT_List_Bean item : outPutList){

				String type = item.getType();
				String tallyno = item.getTallyno();
				String crdt = item.getCrdt();
				String vhlno = item.getVhlno();
				String id = item.getId();

				db.insertLoadingTallyData(type, tallyno, crdt, vhlno, id,userid);
			}

			db.close();

		}catch (Exception e){
			e.printStackTrace();
		}

		// Runs after the loop even when an insert failed, so whatever was stored still appears in
		// the list.
		loadAvailableLoadingTally();
	}
	
	
	/*
	   Using retrofit: Calling API to validate the tally
	*/
	public void callTallyValidationApi(String userId){

		retroFitApiCaller.call_nlt_validation_api(userId,new DataCallback() {
			@Override
			public void onSuccess(DataGeneric dataGeneric) {

				NLT_ValidationResponse valResponse = (NLT_ValidationResponse) dataGeneric.getGen();

				if(valResponse!=null){
					// The typed response is turned back into JSON so it can go through the same
					// string parser as TallyValidationTask. That only works while the serialized
					// field names produce the keys checkTallyValidation reads.
					String valRes = new Gson().toJson(valResponse);
					checkTallyValidation(valRes);
				}else{
					cm.showToast("Api or Network issue, please try again...");
				}

			}
		});

	}
	
}
