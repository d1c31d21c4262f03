/*
 * Shows the per-waybill packet counts scanned for one local loading tally and uploads that tally's
 * header, packet details and offload reasons to the server. On creation it reads the branch and
 * user from shared preferences and the tally number from the launching intent, fills the list from
 * the local database, then builds the header before the packet details because each detail copies
 * the header's provisional tally id. When Upload is pressed it first collects waybills whose
 * scanned count is below the available count and that have no offload reason; any such waybill
 * blocks the upload with a message, otherwise a confirmation dialog and a network check come
 * before the request.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonLoadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.LatLongEmail;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.model.LoadingTallyHeaderBean;
import com.example.safexpresspropeltest.model.LoadingTallyOffloadBean;
import com.example.safexpresspropeltest.model.LoadingTallyPacketDetailBean;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class UploadLocalDatatally extends Activity{
	private Button upload;
	private HeaderNavigation headerNavigation;
	private RetroFitApiCaller retroFitApiCaller;
	
	private LoadingTallyRequest tallyRequest; 
	
	
	private ListView listpktcount;
	/**
	 * provLtId stays empty until getdataheader finds a header row; every packet detail and offload
	 * record built later copies it, so those builders must run after the header is read.
	 */
	private  String status="",tallyNo="",provLtId="";
	private MyDao dba=null;  
	/**
	 * One row per scanned waybill, filled once by getPecketCount and read on each Upload tap by
	 * isOffloadNeedToSet to find short waybills.
	 */
	private ArrayList<Count_Pkt_waybillBean> listarry = new ArrayList<>();
	private CommonMethods cmt;
	private SharedPreferences sp = null;
	private int count=0;
	/**
	 * offLoadWb holds newline-separated waybill numbers still missing an offload reason; it is
	 * reset at the start of each check, and only an empty value lets the upload go ahead.
	 */
	private String message="",branchId="",userId="",offLoadWb="",dateTime="";
	private List<LoadingTallyHeaderBean> headerList = new ArrayList<>();
	private List<LoadingTallyPacketDetailBean> dataList = new ArrayList<>();
	private List<LoadingTallyOffloadBean> offLoadList = new ArrayList<>();

	private ProgressDialog pd = null;
	private Context ctx=null;
	private CommonMethods cmm=null;
	private CommonMethods_Lcl cm;
	/**
	 * offLoadPkts gathers '@'-terminated records of unscanned packets and grows with every call to
	 * getOffLoadPackets.
	 */
	private String offLoadPkts="",offLoadData="";
	private String isVolumeChecked = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_localdata_activity);
		try
		{
			ctx = UploadLocalDatatally.this;
			headerNavigation = new HeaderNavigation(ctx);
			cmm = new CommonMethods(ctx);
			sp= PreferenceManager.getDefaultSharedPreferences(UploadLocalDatatally.this);
			branchId = sp.getString("branchid", "");
			userId = sp.getString("userid", "");
			tallyNo = getIntent().getStringExtra("tallyno");
			cmt = new CommonMethods(UploadLocalDatatally.this);
			
			upload = (Button) findViewById(R.id.upload);
			Date currentdate = new Date();
			  // Pattern gives two-digit month/day/year with 12-hour time and an AM/PM marker; it
			  // is taken once here, so every offload packet record built on this screen carries
			  // the same timestamp.
			  dateTime = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa").format(currentdate);
			

			listpktcount = (ListView) findViewById(R.id.listpktcount);
			 dba = new MyDao(UploadLocalDatatally.this);
			getPecketCount();
			cm = new CommonMethods_Lcl(UploadLocalDatatally.this);
			
			upload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The boolean result is ignored; only whether offLoadWb ends up empty decides
					// between the warning and the confirmation, and the offload list is rebuilt on
					// each tap so reasons set since the last tap are picked up.
					isOffloadNeedToSet();
					offLoadData = getOffLoadData();
					if(!offLoadWb.equalsIgnoreCase(""))
					{
						cm.showMessage("Need to set offload reason for bellow waybill \n "+offLoadWb);
					}
					else
					{
						confirmationToUploadData();
						}
				}
			});
			// The header must be read before the details so provLtId is already set when each
			// detail bean copies it.
			getdataheader();
			getdatadetails();
			new LatLongEmail(ctx,tallyNo,userId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void getPecketCount() 
	{
		try
		{
			dba.open();
			Cursor cur = dba.getScannedWaybillData_LLT( tallyNo,userId);
			cur.moveToFirst();
			
			
			if (cur != null && cur.getCount()>0) 
			{
				// One-based row number passed to each bean for display in the list.
				int line=0;
				do
				{
					line++;
					String wayno="",scan="",basepkt="";
					// Columns are read by position: waybill number, scanned packet count, then
					// base packet count.
					wayno = cur.getString(0);
					scan=cur.getString(1);
					basepkt=cur.getString(2);
					
					listarry.add(new Count_Pkt_waybillBean(wayno,scan,line,basepkt));
					
				}while(cur.moveToNext());
			}
			else
			{
				Toast.makeText(UploadLocalDatatally.this, "empty", Toast.LENGTH_LONG).show();
			}
			cur.close();

			
			// The Upload button is shown whether or not any scanned rows were found.
			upload.setVisibility(View.VISIBLE);
			loadAdapter();
			
			
		}
		catch(Exception e)
		{
			cmt.showMessage("UPloadLocalDetails Page: "+e.toString());
		}
	}

	
	public void loadAdapter() {
		
		try 
		{
			Pkt_countAdapter adapter = new Pkt_countAdapter(UploadLocalDatatally.this, R.layout.pkt_count_adapter, listarry);
			adapter.setTallyNumber(tallyNo);
			listpktcount.setAdapter(adapter);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getdatadetails(){
		try{
			
		 dba.open();
			Cursor countTotalScannedPackage = dba.countTotalScannedPackage_LLT(tallyNo,userId);
			countTotalScannedPackage.moveToFirst();
			// The count query guards the detail read: when it is zero, dataList keeps its earlier
			// value, initially an empty list, and the request carries no packet details.
			count = countTotalScannedPackage.getInt(0);
			countTotalScannedPackage.close();
			if(count!=0){
				
				Cursor pkginfo = dba.getAllScannedPackage_LLT(tallyNo,userId);
				if (pkginfo != null && pkginfo.getCount()>0) {
					pkginfo.moveToFirst();
					dataList = new ArrayList<>();
					
					              do {
					            	  
							      LoadingTallyPacketDetailBean loadinTallyDetailobj = new LoadingTallyPacketDetailBean();

							      loadinTallyDetailobj.setProvltid(provLtId);
								  loadinTallyDetailobj.setLdtallyno(pkginfo.getString(pkginfo.getColumnIndex("tallyno")));
								  loadinTallyDetailobj.setWaybillno(pkginfo.getString(pkginfo.getColumnIndex("waybillno")));
								  loadinTallyDetailobj.setWaybillid(pkginfo.getString(pkginfo.getColumnIndex("waybillid")));
								  loadinTallyDetailobj.setPacketid(pkginfo.getString(pkginfo.getColumnIndex("packageid")));
								  loadinTallyDetailobj.setAddlmfst(pkginfo.getString(pkginfo.getColumnIndex("addlmfst")));
								  loadinTallyDetailobj.setStatus(pkginfo.getString(pkginfo.getColumnIndex("status")));
								  // The creator is the current user from preferences, not a value
								  // stored with the scanned row.
								  loadinTallyDetailobj.setCrby(userId);
								  loadinTallyDetailobj.setCrdt(pkginfo.getString(pkginfo.getColumnIndex("crdt")));
								  loadinTallyDetailobj.setPkgscantype(pkginfo.getString(pkginfo.getColumnIndex("scantype")));
				
								  dataList.add(loadinTallyDetailobj);
				   
				              
					      }
					      	 while (pkginfo.moveToNext());
				   
				                
			            }
				if (pkginfo != null) pkginfo.close();
			             }
			         }
			         catch(Exception e)
			         {
				      cmt.showMessage("Scan Data Problem : "+e.toString());
				}
				
		
	}
	
	//Header Data creation logic
	
	public void getdataheader(){
		
		try{
			
		 dba.open();
			Cursor countTotalScannedHeader = dba.countTotalHeader_LLT(tallyNo);
			countTotalScannedHeader.moveToFirst();
			int headerCount = countTotalScannedHeader.getInt(0);
			countTotalScannedHeader.close();
			if(headerCount!=0){
				
				Cursor headerInfo = dba.getAllScannedHeader_LLT(tallyNo);
				headerInfo.moveToFirst();
				headerList = new ArrayList<>();
				
				    // Only the first header row is used, even when the count reports more than
				    // one.
				    provLtId = headerInfo.getString(headerInfo.getColumnIndex("provltid"));
				    
				    LoadingTallyHeaderBean loadingTallyHeaderBean = new LoadingTallyHeaderBean();
				    loadingTallyHeaderBean.setProvltid(headerInfo.getString(headerInfo.getColumnIndex("provltid")));
				    loadingTallyHeaderBean.setLdtallyno(headerInfo.getString(headerInfo.getColumnIndex("tallyno")));
				    loadingTallyHeaderBean.setLtdt(headerInfo.getString(headerInfo.getColumnIndex("mfstdate")));
				    loadingTallyHeaderBean.setDmgcntr(headerInfo.getString(headerInfo.getColumnIndex("dmgcentr")));
				    loadingTallyHeaderBean.setStatus(headerInfo.getString(headerInfo.getColumnIndex("status")));
				    loadingTallyHeaderBean.setHubbrmast(headerInfo.getString(headerInfo.getColumnIndex("hubbrmustid")));
				    loadingTallyHeaderBean.setCrby(userId);
				    loadingTallyHeaderBean.setCrdt(headerInfo.getString(headerInfo.getColumnIndex("crdt")));
				    loadingTallyHeaderBean.setDmgremark("");
				    loadingTallyHeaderBean.setDrivername("");
					// Local tallies are sent with tally type "2", the same type the offload
					// records carry, and with blank damage remark and driver name.
					loadingTallyHeaderBean.setTallytype("2");
				    
				    headerList.add(loadingTallyHeaderBean);
				    headerInfo.close();
			}
		         
			         }
			         catch(Exception e)
			         {
				      cmt.showMessage("Header Data Creation : "+e.toString());
				}
	}

	
	public void goback(View v) {
		finish();
	}

	public void logout(View v) {
		new NavigateTo(UploadLocalDatatally.this).logout();
	}

	/**
	 * Returns the status text when it is "success" in any letter case, otherwise the server
	 * message; for example {"status":"fail","message":"Tally closed"} gives "Tally closed". Text
	 * without '{' comes back unchanged, and a parse failure returns the exception text. The parsed
	 * values are also kept in the status and message fields.
	 */
	public String isDataUploaded(String response) {
		
		try {
			if (response.contains("{")) {
				JSONObject jsonObject = new JSONObject(response);
				status = jsonObject.getString("status");
				message=jsonObject.getString("message");
				if (status.equalsIgnoreCase("success")) {
					response = status;
				} else {
					response = message;
				}
			}
		} catch (Exception e) {
			response = e.toString();
		}
		return response;
	}

public void confirmationToUploadData() 
{
	
	try {
		AlertDialog.Builder builder = new AlertDialog.Builder(UploadLocalDatatally.this,
				AlertDialog.THEME_HOLO_LIGHT);
		builder.setTitle(AppMessages.CONFIRMATION);
		builder.setMessage(AppMessages.UPLOAD);
		builder.setCancelable(false);
		builder.setPositiveButton(AppMessages.YES,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The network is checked only after Yes is pressed; No simply dismisses
						// the dialog.
						if (CheckNetworkConnection.isNetworkAvailable(UploadLocalDatatally.this)) {
							uploadData();
						}else
						{
							cmt.showMessage("No network connection found...");
						}
					}
				});
		builder.setNegativeButton(AppMessages.NO,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	} 
	catch (Exception e) 
	{
		cm.showMessage(e.toString());
  }

}

public boolean isOffloadNeedToSet() 
{
	offLoadWb = "";
	boolean isSet = false;
	try 
	{
		// result reflects the last short waybill checked; set only when the loop completes
		boolean lastSet = false;
		for (Count_Pkt_waybillBean row : listarry) 
		{
			// Both counts are parsed as integers, so scanned "3" against available "5" marks the
			// waybill short; a non-numeric value throws, ends the loop early and leaves offLoadWb
			// holding only the waybills found so far.
			if(Integer.parseInt(row.getPacket()) < Integer.parseInt(row.getAvlPkts()))
				{
					 // Besides answering the question, this call appends that waybill's unscanned
					 // packets to offLoadPkts.
					 lastSet = isOffloadSetForWb(row.getWaybill());
					if(!lastSet){
						offLoadWb = offLoadWb+"\n"+row.getWaybill();
					}
				}
			}
		isSet = lastSet;
	} 
	catch (Exception e) 
	{
		System.out.println(e.toString());
	}
	return isSet;
}

public boolean isOffloadSetForWb(String wb)
{
	boolean isOffloadSet = false;
	try 
	{
		// The database is opened and closed around each lookup, and getOffLoadPackets and
		// getSelectedOffload called from here open and close it again themselves.
		dba.open();
		isOffloadSet = dba.isOffLoadSet(wb);
		getOffLoadPackets(wb);
		dba.close();
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	return isOffloadSet;
}

public void getOffLoadPackets(String wb) 
{
	try {
		dba.open();
		Cursor c = dba.getNonScannedPackedForLT(wb);
		if (c.getCount()>0) {
			c.moveToFirst();
			do {
				// Each record is ten comma-separated fields: the first three cursor columns, "N",
				// the user id, the screen timestamp, "New", the provisional tally id, the fourth
				// column and the waybill's selected offload reason, ending in '@'.
				offLoadPkts = offLoadPkts+c.getString(0)+","+c.getString(1)+","+c.getString(2)+","
						+"N"+","+userId+","+dateTime+","
				          +"New"+","+provLtId+","+c.getString(3)+","+getSelectedOffload(wb)
				          +"@";
			} while (c.moveToNext());
			
		}
		c.close();
		dba.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
}

public String getSelectedOffload(String wb) 
{
	// Stays empty when the lookup throws, so the packet record then carries an empty reason field.
	String offloadRsn = "";
	try 
	{
		dba.open();
		offloadRsn = dba.getSelectedOffloadWb(wb);
		dba.close();
	} catch (Exception e) {
		e.printStackTrace();
	}
	return offloadRsn;
}

public String getOffLoadData() 
{
	try 
	{	offLoadData = "";
		// The cursor is null when the query throws, which the null check below turns into an empty
		// result.
		Cursor c = getOffLoadWBList(provLtId);
		if(c != null && c.getCount()>0)
		{
			c.moveToFirst();
			// offLoadList is replaced only when rows exist; with no offload rows the list from any
			// earlier tap is kept for the upload.
			offLoadList = new ArrayList<>();
			do 
			{
				LoadingTallyOffloadBean loadingTallyOffloadbObj = new LoadingTallyOffloadBean();
				loadingTallyOffloadbObj.setCrby(userId);
				// Columns 2 and 3 feed the bean as waybill id and reason, while the returned
				// string joins columns 1 to 5 with commas and ends each row with '@'.
				loadingTallyOffloadbObj.setWaybillid(c.getString(2));//Waybill id
				loadingTallyOffloadbObj.setProvltid(provLtId);
				loadingTallyOffloadbObj.setOfflrsn(c.getString(3));
 
				loadingTallyOffloadbObj.setTallytype("2");
				
				offLoadList.add(loadingTallyOffloadbObj);
				
			offLoadData = offLoadData + c.getString(1)+","+c.getString(2)+","+
							c.getString(3)+","+c.getString(4)+","+
							c.getString(5)+"@";
			} while (c.moveToNext());
		}
		if (c != null) c.close();
		
	} 
	catch (Exception e) 
	{
		e.printStackTrace();
	}
	
	return offLoadData;
}

public Cursor getOffLoadWBList(String ltId) 
{
	// Stays null if opening the database or running the query throws.
	Cursor c = null;
	try 
	{
		dba.open();
		c = dba.getOffLoad_Tally_Info(ltId);
		dba.close();
	} 
	catch (Exception e) {
		e.printStackTrace();
	}
	return c;
}

public void uploadData() 
{
	
	try
	{
		// The request is assembled from the lists built earlier: header and details at creation,
		// offloads on the latest Upload tap.
		tallyRequest = new LoadingTallyRequest();
		
		tallyRequest.setHeader(headerList);
		tallyRequest.setDetail(dataList);
		tallyRequest.setOffload(offLoadList);
		tallyRequest.setTally(tallyNo);
		tallyRequest.setType("local");
		tallyRequest.setMotherbag("");
		
		 CommonLoadingTallyUpload commonLoadingTallyUpload = new CommonLoadingTallyUpload(ctx);
		      
		         Gson gson = new Gson();
		String uploadDataString = gson.toJson(tallyRequest);
			    
	      // The shared uploader receives the request object itself, marked as a "local" tally
	      // along with the branch and user ids from preferences.
	      commonLoadingTallyUpload.uploadData2(tallyRequest, tallyNo, "local", branchId, userId, "", "");
  	 }
	catch(Exception e)
	{
		cmm.showMessage(e.toString());
	}
   }
	
}
