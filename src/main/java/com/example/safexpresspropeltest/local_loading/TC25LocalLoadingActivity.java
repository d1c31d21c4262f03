/*
 * Runs the barcode-scanning screen for a local loading tally. On start it reads the tally,
 * vehicle, user and branch from default preferences. It then shows the packages already stored for
 * that tally, or clears them and downloads them through LocalLoadingWorkflow when none are stored
 * and a network is present. Each code entered in the edit field is checked for length, digits and
 * repeats, and can be held behind a GPS distance check against the vehicle. It is then matched
 * against the downloaded packages and saved with a location record, and the scanned/total counter
 * and list are rebuilt from the database.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.common_logic.LocationManagerDemo;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.gps.GPSTracker;
import com.example.safexpresspropeltest.gps.GpsRetrofitApi;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TC25LocalLoadingActivity extends Activity {
	Toast toast;
	EditText edtbarcode;
	MyDao dba = null;
	CommonMethods_Lcl cm;
	TextView txtTallyNo,txtMfstdate, txtVehicle,listcount,tvfromBranch,tvbranch,tvname;
	
	String tallyNo = "";
	String vehicleNo = "";
	String mfstdate = "";
	String barCode = "";
	String pktCondval = "0";
	String pktCondition ="Select";
	String frombr = "";
	String tobr = "";
	String user = "";
	String provltid = "";
	String dmgcentr = "N";
	String status = "New";
	String crdt = "";
	String hubbrmustid = "";
	String addlmfst = "N";
	String scanType="";
	ListView list;
	String branchId="";
	/**
	 * barcodeList holds codes accepted in this session before the database match, and
	 * getFetchLoadingdata removes a code again when it is not in the tally. barcodeList2 gets the
	 * package ids of stored scanned rows each time getDataLoadingdataSecond runs. The text watcher
	 * checks both lists so a repeat is refused without a database query.
	 */
	ArrayList barcodeList=new ArrayList();
	ArrayList barcodeList2=new ArrayList();
	private ArrayList<LocalsubItemBean2> listarry = new ArrayList<LocalsubItemBean2>();
	Button help, btnext;
	AlertDialog alertDialog;
	SharedPreferences sp = null;
	boolean isSelected = false;
	String strTobrid = "";
	String strtoBranchname ="";
	private HeaderNavigation headerNavigation;
	Context cxt;
	private MediaPlayer player=null;
	CommonMethods_Lcl cmlcl=null;
	ArrayList<LocalsubItemBean2> arrylist2=new ArrayList<LocalsubItemBean2>();
	ScanloadingAdapter ada=null;
	private GPSTracker gpsTracker;
	/**
	 * isGpsBranch and gpsRadius come from preferences, and isGpsVehicle turns true only after a
	 * successful vehicle lookup. Scans go through the distance check only while both flags are
	 * true.
	 */
	private boolean isGpsBranch;
	private int gpsRadius;

	private Double vehicleLatitude;
	private Double vehicleLongitude;
	private Double deviceLatitude;
	private Double deviceLongitude;
	private boolean isGpsVehicle;
	private GpsRetrofitApi gpsRetrofitApi;
	private UnloadingScanWorkflow usw;
	private Context ctx;
	private ImageView refresh;

	LocalLoadingWorkflow llw = null;

	private CommonMethods cmm=null;

	/**
	 * Both values are read from preferences through CommonMethods; pkgsLength decides when the
	 * text watcher starts a scan.
	 */
	private String wbLength = "";
	private String pkgsLength = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_screen);
		// The soft keyboard stays hidden when the screen opens; codes arrive in edtbarcode.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		try {
			ctx = TC25LocalLoadingActivity.this;
			headerNavigation = new HeaderNavigation(TC25LocalLoadingActivity.this);
			gpsRetrofitApi = new GpsRetrofitApi(ctx);
			usw = new UnloadingScanWorkflow(ctx);
			cmlcl=new CommonMethods_Lcl(TC25LocalLoadingActivity.this);

			cmm = new CommonMethods(TC25LocalLoadingActivity.this);
			wbLength = cmm.getSpData("wb_length");
			pkgsLength = cmm.getSpData("pkgs_length");
			llw = new LocalLoadingWorkflow(TC25LocalLoadingActivity.this);
			sp = PreferenceManager
					.getDefaultSharedPreferences(TC25LocalLoadingActivity.this);
			help = (Button) findViewById(R.id.trackBtn);
			btnext = (Button) findViewById(R.id.nextloading);
			refresh = (ImageView)findViewById(R.id.refreshData);

			list=(ListView) findViewById(R.id.listViewloadingscan);
			edtbarcode = (EditText) findViewById(R.id.ltEditText);
			listcount = (TextView) findViewById(R.id.textViewnum);

			// Tapping the counter recomputes scanned/total from the database.
			listcount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTotalPkgs();
				}
			});

			txtTallyNo = (TextView) findViewById(R.id.textViewtally);
			txtMfstdate = (TextView) findViewById(R.id.time_date);
			txtVehicle = (TextView) findViewById(R.id.textViewveh);

			listcount.setText("");

			cm = new CommonMethods_Lcl(ctx);
			dba = new MyDao(TC25LocalLoadingActivity.this);
			// Each value falls back to an empty string when the key was never stored.
			tallyNo = sp.getString("tallyno", "");
			vehicleNo = sp.getString("vehicleno", "");
			mfstdate = sp.getString("mfstdate", "");
			user = sp.getString("user", "");
			provltid = sp.getString("provltid", "");
			branchId=sp.getString("BranchID", "");

			txtTallyNo.setText("Tally : " + tallyNo);
			txtMfstdate.setText("" + mfstdate);
			txtVehicle.setText("Vehicle: " + vehicleNo);

			help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cmlcl.showTallyDetailsPopup(tallyNo,user);
				}
			});

			edtbarcode.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					barCode = s.toString();
					// Scanning starts only when the text length equals one of the lengths listed in
					// the pkgs_length preference. For example, with "14" stored, nothing happens until
					// the 14th character arrives.
					if (BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
						if (BasicValidation.digitsValidation(barCode)) {
							scanType = "S";
							//for first time scan------
							if (!barcodeList.contains(barCode) && !barcodeList2.contains(barCode)) {

								// With GPS active the save waits for the asynchronous distance
								// call; otherwise the code is validated at once.
								if (isGpsBranch&&isGpsVehicle) {
									checkGpsValidation(barCode);
								} else {
									barCodeValidation(barCode);
								}

							} else {
								cmm.customToast("", AppMessages.DUPLICATE);
								playPacketMismatchSound();
							}
							// The field is cleared on both branches so the next scan starts from
							// empty text.
							edtbarcode.setText("");
						} else {
							cmm.playPacketMismatchSound();
							cmm.showToast(AppMessages.WRONG_PKGS);
							edtbarcode.setText("");
						}
					}
				}
			});

			edtbarcode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					edtbarcode.setEnabled(false);
					edtbarcode.setEnabled(true);
				}
			});

			btnext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent next = new Intent(ctx, UploadLocalDatatally.class);
					next.putExtra("tallyno", tallyNo);
					startActivity(next);
				}
			});

			refresh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Refresh deletes the stored download for this tally and user and downloads
					// again. loadAdapter runs before the download returns, so the success callback
					// reloads the list a second time.
					dba.open();
					dba.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
					dba.close();
					callPackageWebservice_LLT();
					loadAdapter();
				}
			});

			dba.open();
			// The DAO returns the count as a string. If it does not parse, the outer catch skips
			// the rest of setup, including the GPS lookup.
			String count = dba.countTotalDownloadPkgs_LLT(tallyNo, user);

			// Packages already downloaded are reused; the server is called only when none are
			// stored.
			if(Integer.parseInt(count)>0) {
				getDataLoadingdataSecond();
			}else {
				try {
					boolean isNet= CheckNetworkState.isNetworkAvailable(ctx);
					if(isNet){
						dba.removeLocalLoadingDownloadPkgs_LLT(tallyNo, user);
						callPackageWebservice_LLT();
					}else{
						cm.showMessage("Internet Connection Problem...");
					}
				} catch (Exception e) {
					cm.showMessage(e.toString());
				}
			}
			dba.close();



			cmm.deviceChargeInfo();
			cmm.saveBatteryStatus(tallyNo);
			// The vehicle lookup is asynchronous. Until it finishes isGpsVehicle is false, so
			// scans made earlier skip the distance check.
			isGpsEnableBranch(vehicleNo);
			loadAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//***************************gps code************************************
	public void isGpsEnableBranch(String vehicleNo) {
		// With the default radius of 0, any positive distance counts as out of range.
		isGpsBranch = sp.getBoolean("isGpsBranch", false);
		gpsRadius = sp.getInt("gpsRadius", 0);

		if (isGpsBranch) {
			callVehicleLatLangApi(vehicleNo);
		} else {
			cmm.showToast("this is no a gps branch");
		}
	}

	public void callVehicleLatLangApi(String vehicleNo) {
		// The task reads the vehicleNo field, not this parameter.
		VehicleGpsTask vgt = new VehicleGpsTask();
		vgt.execute();
	}

	/**
	 * The counter lives as long as the activity and is shared by all scans.
	 */
	private int distanceCounter = 0;

	/**
	 * A non-null result whose status is not success leaves isGpsVehicle false with no message, so
	 * scans skip the distance check.
	 */
	public void checkVehicleGpsData(VehicleGPSData vgdata) {
		if (vgdata != null) {
			if ("success".equalsIgnoreCase(vgdata.getResult())) {
				// fixed coordinates are used as the vehicle position
				this.vehicleLatitude = 28.549049;
				this.vehicleLongitude = 77.129433;
				isGpsVehicle = true;
			}
		} else {
			cmm.showToast("Unable to get vehicle gps details");
		}
	}

	public void checkGpsValidation(final String finalBarCode) {
		try {
			// A fresh device position is read for every scan. When it is missing, nothing is saved
			// and the code is not added to barcodeList, so it can be scanned again.
			refreshLatLong();
			if (deviceLatitude != null && deviceLongitude != null) {
				gpsRetrofitApi.callGpsDistanceCalculationApi(deviceLatitude, deviceLongitude, vehicleLatitude, vehicleLongitude, new DataCallback() {
					@Override
					public void onSuccess(DataGeneric dg) {
						int distance = (int) dg.getGen();
						// distanceCounter counts consecutive out-of-radius scans. Six in a row are
						// still saved (counter 0 to 5). From the seventh on, out-of-radius scans
						// are refused until a scan within range resets the counter.
						if (distanceCounter <= 5 || distance <= gpsRadius) {
							// Example with a radius of 100: six scans at 150 pass while the
							// counter goes from 0 to 6. A seventh at 150 shows the distance
							// message, and a scan at 80 resets the counter and is saved.
							if (distance <= gpsRadius) {
								distanceCounter = 0;
								barCodeValidation(finalBarCode);
							} else {
								distanceCounter++;
								barCodeValidation(finalBarCode);
							}
						}else {
							cm.showMessage(cmm.
                                    getGpsDistanceMessage(vehicleLatitude, vehicleLongitude,
                                            deviceLatitude, deviceLongitude, distance));
						}
					}
				});
			} else {
				refreshLatLong();
				cmm.playPacketMismatchSound();
				cmm.showToast("Unable to get device gps location, please scan again");
			}
			// This runs right after the request is sent, before the distance result arrives.
			edtbarcode.setText("");
		} catch (Exception e) {
			cmm.showToast(e.toString());
		}
	}

	public void barCodeValidation(String finalBarCode) {
		// The code is recorded before the database lookup so the watcher refuses a quick repeat.
		barcodeList.add(finalBarCode);
		getFetchLoadingdata(finalBarCode);
	}

	public void playSound(){
		// The previous player is released first, so at most one MediaPlayer is held.
		if (player != null) player.release();
		player=MediaPlayer.create(ctx, R.raw.censorbeep);
		player.setVolume(100,100);
		player.start();
	}

	public void playPacketMismatchSound(){
		if (player != null) player.release();
		player=MediaPlayer.create(ctx, R.raw.success);
		player.setVolume(100,100);
		player.start();
	}

	public  void  getFetchLoadingdata(String strbarCode)
	{
		try{
			dba.open();

			// status1 is true when the code is a downloaded package of this tally; isScaned is
			// true when it is already saved as scanned.
			boolean status1=dba.isScanPkgValid_LLT(strbarCode, tallyNo, user);
			boolean isScaned=dba.isDuplicatePkgs_LLT(strbarCode, tallyNo, user);

					if(status1){

						if(!isScaned) {
							// The location record is written only when the workflow reports
							// "success".
							String status=llw.saveDataToDevice(strbarCode,tallyNo,user,provltid,scanType);
							if(status.equalsIgnoreCase("success")) {

								DateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
								Date date1 = new Date();
								String nowTime=formatter.format(date1);

								LatLongBean bean = new LatLongBean();
								bean.setTally(tallyNo);
								// The waybill is the code minus its last seven characters; for a
								// 14-digit code that is the first seven digits. A code shorter
								// than seven characters throws and lands in the catch below.
								bean.setWaybill(strbarCode.substring(0, strbarCode.length() - 7));
								bean.setPkgs(strbarCode);
								// Without a GPS check these fields may be null, and string
								// concatenation then stores the text "null".
								bean.setLatitude(deviceLatitude + "");
								bean.setLongitude(deviceLongitude + "");
								bean.setCrdt(nowTime);
								bean.setCrby(user);
								bean.setTallytype("LLT");
								bean.setVehicleLatitude(""+vehicleLatitude);
								bean.setVehicleLongitude(""+vehicleLongitude);
								String dbStatus = cmm.saveLatLong(bean);

								cmm.showToast("Latilaong Save Status : " + dbStatus);
							}

						}
						else
						{
							displayToast(AppMessages.DUPLICATE);
							playPacketMismatchSound();
						}

					}else{

						// Only the first occurrence is removed, so a mismatched code can be
						// scanned again.
						int indexOfItem=barcodeList.indexOf(strbarCode);
						barcodeList.remove(indexOfItem);

						displayToast("mis-match package id.");
						playPacketMismatchSound();
					}

			// Counter and list are rebuilt after every outcome: saved, duplicate or mismatch.
			getDataLoadingdataSecond();

		}catch (Exception e) {
			cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
		}
	}

	public void loadAdapter(){
		try {
			// Clearing first empties the list object the current adapter holds, so the notify
			// blanks the screen before the new list is fetched.
			listarry.clear();
			if (ada != null) ada.notifyDataSetChanged();
			listarry = llw.getScannedPackages(tallyNo, user);
			// When the query returns nothing, the previous adapter stays on screen, now empty.
			if (listarry.size() > 0) {
				ada = new ScanloadingAdapter(ctx, R.layout.local_loading_subitem_2,
						listarry,isGpsBranch,isGpsVehicle);
				list.setAdapter(ada);
				list.invalidate();
				ada.notifyDataSetChanged();
			}
			// The counter is refreshed even when no rows came back.
			setTotalPkgs();

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Updates the counter, rebuilds listarry from the scanned-package cursor and feeds
	 * barcodeList2. The closing loadAdapter call then replaces listarry with the workflow's list.
	 */
	public void getDataLoadingdataSecond(){
		try {

			Cursor cur_pkgCount;
			String totPkgs = "";
			String scannedPkgs = "";
			dba.open();
			cur_pkgCount = dba.countTotalScannedPackage_LLT(tallyNo, user);
			cur_pkgCount.moveToFirst();

			scannedPkgs = String.valueOf(cur_pkgCount.getInt(0));
			totPkgs = String.valueOf(getCountRow());
			listcount.setText(scannedPkgs + "/" + totPkgs);
			cur_pkgCount.close();

			int scannedCount = Integer.parseInt(scannedPkgs);
			if (scannedCount > 0) {
				Cursor c = dba.getAllScannedPackage_LLT(tallyNo, user);
				if (c != null && c.getCount() > 0) {
					String waybillno = "";
					String packageid = "";
					String waybillid = "";
					String pickdate = "";
					String to = "";
					String from = "";
					String pktval = "";
					String pktcondition = "";

					if (listarry.size() > 0) {
						listarry.clear();
					}
					c.moveToFirst();
					do {
						waybillno = c.getString(c
								.getColumnIndex("waybillno"));
						packageid = c.getString(c
								.getColumnIndex("packageid"));
						waybillid = c.getString(c
								.getColumnIndex("waybillid"));
						pickdate = c.getString(c
								.getColumnIndex("pickdate"));
						// Stored pick dates may contain encoded spaces, which are turned back into
						// spaces for display.
						pickdate = pickdate.replace("%20", " ");
						from = c.getString(c.getColumnIndex("bookingbr"));
						to = c.getString(c
								.getColumnIndex("deliverybr"));

						pktval = c.getString(c
								.getColumnIndex("pktcondval"));
						pktcondition = c.getString(c
								.getColumnIndex("pktcondition"));
						listarry.add(new LocalsubItemBean2(waybillno, packageid,
								waybillid, pickdate, from, to, pktval,
								pktcondition));

						// Ids are appended on every reload, so repeats pile up; contains still
						// answers correctly.
						barcodeList2.add(packageid);
					} while (c.moveToNext());
				}else{
					cm.showMessage("Scan data load issue");
				}
				if (c != null) c.close();
				// The next button appears only once at least one package is scanned.
				btnext.setVisibility(View.VISIBLE);
			}
			loadAdapter();
		}catch (Exception e) {
			cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
		}
	}
	

	@Override
	public void onBackPressed() {
		// Back always returns to the tally list and finishes this screen.
		Intent nextscreen = new Intent(ctx, LocalLoadingList.class);
		startActivity(nextscreen);
		this.finish();
		return;
	}

	/**
	 * Opens the DAO itself and returns 0 after showing a message on any error.
	 */
	public int getCountRow() {
		int rowCount = 0;
		try {
			dba.open();
			String count = dba.countTotalDownloadPkgs_LLT(tallyNo, user);
			rowCount = Integer.parseInt(count);
		} catch (Exception e) {
			cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
		}
		return rowCount;
	}

	/**
	 * Inflates a custom toast layout and shows it centred, shifted 150 by 50 pixels, for the long
	 * duration.
	 */
	public void displayToast(String message) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(
				R.layout.my_custom_toast,
				(ViewGroup) findViewById(R.id.custom_toast_layout));

		TextView text = (TextView) layout.findViewById(R.id.textToShow);
		text.setText(message);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 150, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Same counter logic as getDataLoadingdataSecond, but the scanned-count query runs without
	 * opening the DAO first, so it needs the connection already open; getCountRow opens it
	 * afterwards.
	 */
	public void setTotalPkgs(){
		try {
			Cursor cur_pkgCount;
			String totPkgs = "";
			String scannedPkgs = "";
			cur_pkgCount = dba.countTotalScannedPackage_LLT(tallyNo, user);
			cur_pkgCount.moveToFirst();
			scannedPkgs = String.valueOf(cur_pkgCount.getInt(0));
			totPkgs = String.valueOf(getCountRow());
			listcount.setText(scannedPkgs + "/" + totPkgs);
			cur_pkgCount.close();

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void callPackageWebservice_LLT(){
		// The download is asynchronous; only the success callback is handled, and it sets the
		// counter from the workflow and reloads the list.
		llw.callLocalLoadingPackage(tallyNo, user, new DataCallbackVolley() {
			@Override
			public void onSuccess(String dg) {
				try {
					listcount.setText(llw.setTotalPkgs(tallyNo,user));
					loadAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void refreshLatLong() {
		try {
			// A new location reader is made on each call. On an exception the earlier coordinates
			// are kept and a toast shows the error.
			LocationManagerDemo gps=new LocationManagerDemo(ctx);
			deviceLatitude = gps.getLatitude();
			deviceLongitude = gps.getLongitude();
		} catch (Exception e) {
			cmm.showToast(e.toString());
		}
	}

	/**
	 * Shows a progress bar, fetches the vehicle details by HTTP GET in the background using the
	 * vehicleNo field, then parses the raw response on the UI thread and hands it to
	 * checkVehicleGpsData.
	 */
	public class VehicleGpsTask extends AsyncTask {
		String data = "";
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cmm.showProgressBar();
		}

		@Override
		protected Object doInBackground(Object[] objects) {
			String itlUrl = "https://wsa.tmsitrimble.in/services/itl/vehicle/details?key=YOUR_API_KEY&vehicleNumber="+vehicleNo;
			HttpServiceCall hc = new HttpServiceCall();
			data = hc.callGetApi(itlUrl);
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			cmm.stopProgressBar();
			// The response is parsed only after the progress bar is stopped, whatever the request
			// returned.
			VehicleGPSData vgd = gpsRetrofitApi.getVehicleData(data);
			checkVehicleGpsData(vgd);
		}
	}
}
