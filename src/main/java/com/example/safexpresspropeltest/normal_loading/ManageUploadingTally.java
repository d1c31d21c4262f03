/*
 * Shows a normal loading tally for review and uploads it. onCreate reads the tally identifiers
 * from the intent and preferences and fills the waybill list from MyDao. It then fills the header
 * and packet-detail bean lists, the packet details coming from a separate SQLite database. The
 * upload button runs checkDataForUpload, which blocks on short waybills that have no offload
 * reason, gathers the offload records and asks for confirmation. uploadData then sends the three
 * bean lists, kept as fields since onCreate, through CommonLoadingTallyUpload. Two AsyncTasks post
 * checklist image data or email the saved images.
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
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LTReportAdapter;
import com.example.safexpresspropeltest.adapters.UnloadingIem;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonLoadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.LatLongEmail;
import com.example.safexpresspropeltest.csv_files.EmailCSVFile;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.LoadingTallyHeaderBean;
import com.example.safexpresspropeltest.model.LoadingTallyOffloadBean;
import com.example.safexpresspropeltest.model.LoadingTallyPacketDetailBean;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.orm_room_config.DataBaseClient;
import com.example.safexpresspropeltest.orm_room_config.ProscanDataBase;
import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.example.safexpresspropeltest.proscan_images.HttpImageService;
import com.example.safexpresspropeltest.proscan_images.ImageCaptureValidation;
import com.example.safexpresspropeltest.proscan_images.ImgDbImageOprs;
import com.example.safexpresspropeltest.show_image.ImageData;
import com.example.safexpresspropeltest.volume.VolumeCustomCameraActivity;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ManageUploadingTally extends Activity {
	private TextView dateView,timeView,titleView,waybillView;
	private Button btnCapture,upload;
	private ListView listView;
	/**
	 * One row per waybill from getActualpkgloading; the adapter shows these rows, and the offload
	 * checks read them again at upload time.
	 */
	private List<UnloadingIem> newRowItems;
	private String tally_num,user_id,branch_id,tally_id;
	/**
	 * Built alongside the bean lists with the same keys; the upload itself sends only the bean
	 * lists through loadingTallyRequest.
	 */
	private JSONArray headerJsonArr,dataJsonArr,offloadJsonArr;
	private String vehicle = "";
	private String branchName = "";
	private JSONObject mainObject;
	private MyDao db;
	private CommonMethods cm = null;
	private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
	private ArrayList<String> imagePathList = new ArrayList<String>();
	private HeaderNavigation headerNavigation;
	/**
	 * Recipients used by SendImageTask when it emails the saved images.
	 */
	private String[] emails = {"user.one@mail.example", "user.two@mail.example"};
	/**
	 * offLoadWb holds newline-prefixed waybills still missing an offload reason; offLoadPkts grows
	 * by one '@'-terminated comma record per non-scanned packet; isfullyLoaded is set later by the
	 * vehicle dialog.
	 */
	private String offLoadWb = "",offLoadPkts = "",dateTime = "",isfullyLoaded = "",tallyType = "";
	private ArrayList<String> waybillList,scanpkg,actpkg;
	private Context ctx = null;
	private JSONObject mainObj = null;
	private ImgDbImageOprs oprs = null;
	private CommonLoadingTallyUpload cltu;
	private VolumeDao volumeDao;
	public ProscanDataBase proscanDataBase;
	/**
	 * These three lists are filled by createHeaderDataToUpload, loadScanData and getOffloadData,
	 * and uploadData puts them into loadingTallyRequest.
	 */
	private List<LoadingTallyHeaderBean> headerList = new ArrayList<>();
	private List<LoadingTallyPacketDetailBean> dataList = new ArrayList<>();
	private List<LoadingTallyOffloadBean> offLoadList = new ArrayList<>();
	private LoadingTallyRequest loadingTallyRequest = new LoadingTallyRequest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lt_upload_report);
		
	// Every setup step shares this one try, so a failure part-way only prints the trace and leaves
	// the screen partly set up.
	try {
		ctx = ManageUploadingTally.this;
		headerNavigation = new HeaderNavigation(ctx);
		proscanDataBase = DataBaseClient.getDataBaseClient(ctx).getProscanDB() ;
		volumeDao =  proscanDataBase.getVolumeDao() ;
		headerJsonArr = new JSONArray();
		dataJsonArr = new JSONArray();
		offloadJsonArr = new JSONArray();
		mainObject = new JSONObject();
		cm = new CommonMethods(ManageUploadingTally.this);
		db = new MyDao(ManageUploadingTally.this);
		oprs = new ImgDbImageOprs(ctx);
		cltu = new CommonLoadingTallyUpload(ctx);
		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		Date date = new Date();
		// Captured once when the screen opens and written into every offload packet record built
		// by getOffLoadPackets.
		dateTime = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a")
				.format(date);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		branchName = sp.getString("BranchName", "");
		vehicle = sp.getString("vehicleNum_ult", "");
		tallyType = sp.getString("tallytype", "");
		// tally_num titles the screen and keys most queries; tally_id is written as provltid and
		// is the key for the offload lookup.
		Intent intnt = getIntent();
		tally_num = intnt.getStringExtra("tallynum");
		tally_id=intnt.getStringExtra("tally_id");
		branch_id=intnt.getStringExtra("branch_id");
		user_id=intnt.getStringExtra("user_id");
		
		newRowItems = new ArrayList<UnloadingIem>();
		listView=(ListView)findViewById(R.id.list_itemunloading);
		titleView=(TextView)findViewById(R.id.textViewdeliun);
		titleView.setText(titleView.getText().toString()+tally_num);
		timeView=(TextView)findViewById(R.id.textViewtsun);
		dateView=(TextView)findViewById(R.id.textViewdtun);
		waybillView=(TextView)findViewById(R.id.textViewwbun);
		btnCapture=(Button)findViewById(R.id.btCapture);
		upload=(Button)findViewById(R.id.upload);
		Typeface tf = Typeface.createFromAsset(this.getAssets(), "fonts/OpenSans-Regular.ttf"); //font
		titleView.setTypeface(tf); 
		dateView.setTypeface(tf);
		timeView.setTypeface(tf);
		waybillView.setTypeface(tf); 
		waybillList=new ArrayList<String>();
		scanpkg=new ArrayList<String>();
		actpkg=new ArrayList<String>();
		
		// A failure to load saved images is ignored so that the rest of the screen still opens.
		try{
			imageList = cm.loadSavedImage(tally_num);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		Cursor crr=null;
		db.open();
		// Column 1 of each scanned-packet row is collected into scanpkg.
		crr=db.getScannpkg(tally_num, user_id);
		  if(crr.getCount()>0){
			  do{
				  scanpkg.add(crr.getString(1));	  
			  }while(crr.moveToNext());
		  }
		crr.close();
		db.close();
		  
		db.open();
		// Each row becomes a list item built from columns 0 to 2 with flag "N"; column 0 also goes
		// into waybillList and column 1 into actpkg.
		crr=db.getActualpkgloading(tally_num, user_id);	
		if(crr.getCount()>0){
			crr.moveToFirst();
			do{
				waybillList.add(crr.getString(0));
				actpkg.add(crr.getString(1));
				newRowItems.add(new UnloadingIem(crr.getString(0), crr.getString(1), crr.getString(2), "N", ""));
			}while(crr.moveToNext());
		}
		crr.close();
		db.close();
		btnCapture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				Intent imageCaptureIntent = new Intent(ctx, VolumeCustomCameraActivity.class);
				startActivity(imageCaptureIntent);
			}
		});
		
		upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
				checkDataForUpload();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
		});
		
		// These run at creation, so the header and packet-detail lists are ready before the upload
		// button can be pressed.
		loadAdapter();
		createHeaderDataToUpload();
		loadScanData();
		new LatLongEmail(ctx,tally_num,user_id);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
		
	}
	
	/**
	 * getOffloadData runs even when the check fails, so offLoadList is rebuilt on every press; the
	 * driver screen is started only for tally type "nlt", compared case-insensitively.
	 */
	public void checkDataForUpload(){
		isOffloadNeedToSet();
		getOffloadData();
		if(!offLoadWb.equalsIgnoreCase("")){
			cm.showMessage("Need to Set Off load Reason For Waybills: " + offLoadWb);
		}else {
			if(tallyType.equalsIgnoreCase("nlt")){
					new CallScanningScreens().callDriverActivity(ctx, "upload");
			}
			// The button stays hidden while the dialog is open, and Cancel shows it again; after
			// OK it stays hidden.
			upload.setVisibility(View.GONE);
			confirmationToUploadData();
		}
	}
	
	// *************** Upload Data... ***************
		public void confirmationToUploadData() {
			try {
				db.open();
				// The dialog shows scanned over total packets, for example "Total Pkts : 45/50"
				// when 45 of 50 are scanned.
				String scnPkt = db.countScanPacket_LT(tally_num,user_id,TallyType.NLT);
				int totalPkt = db.countTotalPacket_LT(tally_num,user_id);
				db.close();
				AlertDialog.Builder alert = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT);
				alert.setTitle("Confirmation")
				.setMessage("Sure To Upload Data?" + "\n\nTally No : "+tally_num+"\n\n" + "Total Pkts : "+ scnPkt+"/"+totalPkt)
						.setCancelable(false)
						.setPositiveButton("Ok",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								uploadData();
							}
						})
						.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								upload.setVisibility(View.VISIBLE);
							}
						});
				AlertDialog alertDialog = alert.create();
				alertDialog.show();
			} catch (Exception e) {
				cm.showMessage(e.toString());
			}

		}
				
		
		/**
		 * Each header row of tally_num becomes a bean and a matching JSON object; arr_time fills
		 * both ltdt and crdt, and status "New" and tallytype "1" are fixed.
		 */
		public void createHeaderDataToUpload() {
			db.open();
			Cursor crsr = db.getDataFromHeader(tally_num);
			if (crsr.getCount() > 0) {
				do {
					// The try is per row, so a row that fails to read is skipped and the loop goes
					// on with the next.
					try {
						LoadingTallyHeaderBean ltHeader = new LoadingTallyHeaderBean();
						ltHeader.setProvltid(crsr.getString(crsr.getColumnIndex("tally_id")));
						ltHeader.setLdtallyno(crsr.getString(crsr.getColumnIndex("tally_num")));
						ltHeader.setDmgcntr(crsr.getString(crsr.getColumnIndex("dmg_cntr")));
						ltHeader.setDmgremark(crsr.getString(crsr.getColumnIndex("dmg_remark")));
						ltHeader.setLtdt(crsr.getString(crsr.getColumnIndex("arr_time")));
						ltHeader.setDrivername(crsr.getString(crsr.getColumnIndex("driver_name")));
						ltHeader.setStatus("New");
						ltHeader.setHubbrmast(branch_id);
						ltHeader.setCrby(user_id);
						ltHeader.setCrdt(crsr.getString(crsr.getColumnIndex("arr_time")));
						ltHeader.setTallytype("1");

						headerList.add(ltHeader);
						JSONObject jobj = new JSONObject();
						jobj.put("provltid",crsr.getString(crsr.getColumnIndex("tally_id")));
						jobj.put("ldtallyno",crsr.getString(crsr.getColumnIndex("tally_num")));
						jobj.put("dmgcntr",crsr.getString(crsr.getColumnIndex("dmg_cntr")));
						jobj.put("dmgremark",crsr.getString(crsr.getColumnIndex("dmg_remark")));
						jobj.put("ltdt",crsr.getString(crsr.getColumnIndex("arr_time")));
						jobj.put("drivername",crsr.getString(crsr.getColumnIndex("driver_name")));
						jobj.put("status", "New");
						jobj.put("hubbrmast",branch_id);
						jobj.put("crby",user_id);
						jobj.put("crdt",crsr.getString(crsr.getColumnIndex("arr_time")));
						jobj.put("tallytype","1");

						headerJsonArr.put(jobj);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} while (crsr.moveToNext());
			}
			crsr.close();
			db.close();
		}
		
		// *************** capture and send Image in mail... ***************
		public void sendImages() {
			// The mail task starts only when saved images were loaded for this tally.
			try {
				if (imageList.size() > 0) {
					new SendImageTask().execute();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns the offload rows stored under the given tally id, or null if the lookup throws;
		 * getOffloadData closes the returned cursor.
		 */
		public Cursor getOffLoadWBList(String ltid){
		    	Cursor crsr = null;
				try {
					db.open();
					crsr = db.getOffLoad_Tally_Info(ltid);
					db.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return crsr;
			}
		
			// *************************************************************
			/*Offload check */
	public boolean isOffloadNeedToSet() {
		// Reset on each call, so the message lists only the waybills found short at this press.
		offLoadWb = "";
		boolean isSet = false;
		try {

			// A waybill is short when its parsed pkg is below its parsed actPkg, e.g. 3 against 5;
			// if no reason is saved it is added, giving "\nWB" in the message.
			for (UnloadingIem ltItems : newRowItems) {
				int scanPkt = Integer.parseInt(ltItems.getPkg());
				int actPkt = Integer.parseInt(ltItems.getActPkg());
				if (scanPkt < actPkt) {
					isSet = isOffloadSetForWb(ltItems.getWb());
					if (!isSet) {
						offLoadWb = offLoadWb + "\n" + ltItems.getWb();
					}
				}
			}


		} catch (Exception e) {
			// A count that is not an integer ends the loop here, leaving offLoadWb with only the
			// waybills checked so far.
			System.out.println(e.toString());
		}

		// The result reflects only the last short waybill checked; checkDataForUpload relies on
		// offLoadWb instead.
		return isSet;
	}
		
			// *****************************************************
		public boolean isOffloadSetForWb(String actWb) {
			boolean isSet = false;

			try {
				db.open();
				isSet = db.isOffLoadSet(actWb);
				// Also appends this waybill's non-scanned packets to offLoadPkts as a side effect
				// of the check.
				getOffLoadPackets(actWb);

				db.close();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return isSet;
		}
		
			// *****************************************************
		public void getOffLoadPackets(String wb_num) {
			try {
				db.open();
				Cursor crsr = db.getNonScannedPackedForLT(wb_num);
				if (crsr.getCount() > 0) {
					crsr.moveToFirst();
					do {
						// Record layout: columns 0 to 2, "N", user id, screen-open time, "New",
						// tally id, column 3, then the saved offload reason, closed by "@".
						offLoadPkts = offLoadPkts + crsr.getString(0) + ","+ crsr.getString(1) + "," + crsr.getString(2) + ",N,"+ user_id + "," + dateTime + ",New,"
								+ tally_id + "," + crsr.getString(3) + ","+ getSelectedOffload(wb_num) + "@";
					} while (crsr.moveToNext());
				}
				crsr.close();

				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
			// *****************************************************
		public String getSelectedOffload(String wb_num) {
			// Falls back to an empty reason when the lookup throws.
			String offLoadReason = "";
			try {
				db.open();
				offLoadReason = db.getSelectedOffloadWb(wb_num);
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return offLoadReason;
		}
			// *****************************************************
		public boolean offLoadSetMistakely(String wb_num) {
			boolean set = false;
			try {
				for (UnloadingIem unloadingIem : newRowItems) {
					if (unloadingIem.getWb().equalsIgnoreCase(wb_num)) {
						if (unloadingIem.getPkg().equalsIgnoreCase(unloadingIem.getActPkg())) {
							set = true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return set;
		}
		
		
		// *************** start uploading... ***************
		public void uploadData() {
			try {
				// A new CommonLoadingTallyUpload is used here instead of the cltu field.
				CommonLoadingTallyUpload cltu = new CommonLoadingTallyUpload(ctx);
				loadingTallyRequest.setHeader(headerList);
				loadingTallyRequest.setDetail(dataList);
				loadingTallyRequest.setOffload(offLoadList);
				loadingTallyRequest.setTally(tally_num);
				// Type "normal" is set on the request and also passed again to uploadData2.
				loadingTallyRequest.setType("normal");

				Gson gson = new Gson();
				gson.toJson(loadingTallyRequest);

				cltu.uploadData2(loadingTallyRequest,tally_num,"normal",branch_id,user_id,vehicle,tally_id);
				// Volume data is uploaded only when a volume entity exists for this tally number.
				if (volumeDao.getVolumeOneEntity(tally_num) != null) cltu.uploadVolumeData(tally_num);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public void loadScanData(){
			Cursor c;
			// The packet details come from a separate database opened through DLTHelper, not from
			// MyDao; this local db hides the field of the same name.
			DLTHelper dltHelper = new DLTHelper(this,"PROPELtest",null,5);
			SQLiteDatabase db = dltHelper.getWritableDatabase();

			try {
				// All waybill rows of this tally are read, newest _id first; all fields except
				// scantype are read by column position, so they depend on the table's column
				// order.
				c = db.rawQuery("select * from waybill where tallywaybill=? order by _id desc", new String[]{String.valueOf(tally_num)});
				if(c!=null && c.getCount()>0){
					// Both outputs are cleared first, so calling this again replaces the details
					// rather than duplicating them.
					dataJsonArr = new JSONArray();
					dataList.clear();
					c.moveToFirst();
					do{
						LoadingTallyPacketDetailBean loadingTallyPacketDetailBean1 = new LoadingTallyPacketDetailBean();
						loadingTallyPacketDetailBean1.setLdtallyno(c.getString(0));
						loadingTallyPacketDetailBean1.setPacketid(c.getString(1));
						loadingTallyPacketDetailBean1.setWaybillno(c.getString(2));
						loadingTallyPacketDetailBean1.setAddlmfst(c.getString(3));
						loadingTallyPacketDetailBean1.setCrby(user_id);
						loadingTallyPacketDetailBean1.setStatus("New");
						loadingTallyPacketDetailBean1.setCrdt(c.getString(6));
						loadingTallyPacketDetailBean1.setProvltid(tally_id);
						loadingTallyPacketDetailBean1.setWaybillid(c.getString(8));
						loadingTallyPacketDetailBean1.setPkgscantype(c.getString(c.getColumnIndex("scantype")));
						dataList.add(loadingTallyPacketDetailBean1);
						JSONObject jobj = new JSONObject();
						jobj.put("ldtallyno",c.getString(0));
						jobj.put("waybillno",c.getString(2));
						jobj.put("packetid",c.getString(1));
						jobj.put("addlmfst",c.getString(3));
						jobj.put("crby",user_id);
						jobj.put("crdt",c.getString(6));
						jobj.put("status", c.getString(5));
						jobj.put("provltid",tally_id);
						jobj.put("waybillid",c.getString(8));
						// This second "status" put overwrites the value from column 5, so every
						// row is sent as "New".
						jobj.put("status","New");
						jobj.put("pkgscantype",c.getString(c.getColumnIndex("scantype")));
						dataJsonArr.put(jobj);

					}while(c.moveToNext());
				}

				c.close();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		/**
		 * Builds offLoadList from the stored offload rows of tally_id, skipping rows whose waybill
		 * in column 6 turns out fully scanned.
		 */
		public void getOffloadData(){
			try{
				Cursor crsrOffload = getOffLoadWBList(tally_id);
				if(crsrOffload != null && crsrOffload.getCount()>0){
					crsrOffload.moveToFirst();
					// The list is cleared only when rows exist, so an empty result leaves any
					// earlier list in place.
					offLoadList.clear();
					do{
						if(!offLoadSetMistakely(crsrOffload.getString(6))){
							LoadingTallyOffloadBean tallyOffloadBean = new LoadingTallyOffloadBean();
							tallyOffloadBean.setProvltid(crsrOffload.getString(1));
							tallyOffloadBean.setWaybillid(crsrOffload.getString(2));
							tallyOffloadBean.setOfflrsn(crsrOffload.getString(3));
							tallyOffloadBean.setCrby(crsrOffload.getString(4));
							tallyOffloadBean.setTallytype("1");
							offLoadList.add(tallyOffloadBean);
							JSONObject offloadTally = new JSONObject();
							offloadTally.put("provltid",crsrOffload.getString(1));
							offloadTally.put("waybillid",crsrOffload.getString(2));
							offloadTally.put("offlrsn",crsrOffload.getString(3));
							offloadTally.put("crby",crsrOffload.getString(4));
							offloadTally.put("tallytype","1");


							offloadJsonArr.put(offloadTally);

						}
					}while(crsrOffload.moveToNext());
				}
				if(crsrOffload != null) crsrOffload.close();

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
			// *****************************************************
		public void loadAdapter() {
			try {
				LTReportAdapter adapter = new LTReportAdapter(this,R.layout.loading_tally_report_rows, newRowItems);
				adapter.setTallyNumber(tally_num);
				// The adapter is attached only when there are rows, so an empty tally leaves the
				// list view without an adapter.
				if(!adapter.isEmpty()){
					listView.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * The dialog does not block, so the value returned is whatever isfullyLoaded held before;
		 * the Yes or No choice is stored in the field later.
		 */
		public String showPopupForVehicle(){
			try{
				AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
				alert.setTitle("Alert!");
				alert.setMessage("Is your vehicle fully loaded and want to take pick of vehicle seal ?");
				alert.setCancelable(false);
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						isfullyLoaded = "No";
					}
				});

				alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isfullyLoaded = "Yes";
					}
				});

				AlertDialog alertDialog = alert.create();
				alertDialog.show();

			}catch(Exception ex){
				ex.printStackTrace();
			}
			return isfullyLoaded;
		}
		
		/**
		 * mainObj holds the checklist under "clist" and its images under "clistImg"; it is sent
		 * only when both arrays are non-empty.
		 */
		public void uploadImageData(String tallyNo,String tallyType,String vehicle,String tallyId,String branchId,String docType){
			try {
				ImageCaptureValidation icv = new ImageCaptureValidation(ctx,tallyNo);
				JSONArray jAray1 = icv.getCheckListData(tallyNo,tallyType,vehicle,tallyId,branchId,docType);
				JSONArray jAray2 = icv.getCheckListImageData(tallyNo);

				mainObj = new JSONObject();
				mainObj.put("clistImg", jAray2);
				mainObj.put("clist", jAray1);

				if (jAray1.length() > 0 && jAray2.length() > 0) {
					new ImageDataSendTask().execute();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
		
					// *************** Image data send from here... **************
				public class ImageDataSendTask extends AsyncTask{
					ProgressDialog pd = null;
					String res = "";
					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pd = new  ProgressDialog(ctx,AlertDialog.THEME_HOLO_LIGHT);
						pd.setTitle("Alert!");
						pd.setMessage("Processing data, please wait...");
						// Unlike the mail dialog, this progress dialog can be dismissed by the
						// user while the post runs.
						pd.setCancelable(true);
						pd.show();
					}

					@Override
					protected Object doInBackground(Object... arg0) {
						res = new HttpImageService(ctx).sendData(mainObj);
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						// The check avoids dismissing a dialog that the user has already closed.
						if(pd.isShowing()){
							pd.dismiss();
						}
						if (res.contains("success")){							
							oprs.openDb();
							oprs.removeImages(tally_num);
							oprs.closeDb();
						} else {
							// Any other response, including the empty default, is shown with the
							// server text appended.
							cm.customToast("", "Problem to upload vehicle details.." + res);
						}
					}
					
				}
				
					// *************** Mail data fro singleemail... ***************
				public class SendImageTask extends AsyncTask {
					private ProgressDialog pd = null;
					private String res = "";

					@Override
					protected void onPreExecute() {
						super.onPreExecute();
						pd = new ProgressDialog(ManageUploadingTally.this,AlertDialog.THEME_HOLO_LIGHT);
						pd.setTitle("Sending Mail...");
						pd.setMessage("Sending Mail With Attachment Image, please dont press any key...");
						pd.setCancelable(false);
						pd.show();

					}

					@Override
					protected Object doInBackground(Object... params) {
						try {
							if (imageList.size() > 0) {
								for (ImageData image : imageList) {
									// The file name joins the image name and date with no
									// separator.
									String str = cm.saveImageToMobile(image.getBm(),image.getName() + image.getDate());
									imagePathList.add(str);
								}

								// No mail is sent when no image could be saved, and res stays
								// empty.
								if (imagePathList.size() > 0) {
									res = new EmailCSVFile().sendAllImageEmail(imagePathList,emails, "Loading Tally: "+ tally_num," Loaded At: "+branchName);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						try {
							// The result is shown only while the progress dialog is still up.
							if (pd.isShowing()) {
								pd.dismiss();
								cm.showMessage(res);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				}

			
}
