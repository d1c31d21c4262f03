/*
 * Builds an unloading tally upload from local scan data, shows it for review, then uploads it and
 * emails its saved images. onCreate reads the tally values from preferences and intent extras and
 * loads saved images. It then starts GenerateReportTask, which fills the header, detail, TP and
 * excess lists off the UI thread and fills the list view afterwards. The upload button leads to a
 * short-package dialog or straight to a confirmation. On YES, callWebservice assembles a
 * ULTUploadRequest from those lists, hands it to CommonUnloadingTallyUpload, and then starts
 * SendImageTask. The generate methods must have run before callWebservice, because it only reads
 * the lists they build.
 */
package com.example.safexpresspropeltest.proscan_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.UnloadingIem;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.CommonUnloadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.LatLongEmail;
import com.example.safexpresspropeltest.csv_files.EmailCSVFile;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ULTDataBean;
import com.example.safexpresspropeltest.model.ULTExcessBean;
import com.example.safexpresspropeltest.model.ULTHeaderBean;
import com.example.safexpresspropeltest.model.ULTTPBean;
import com.example.safexpresspropeltest.model.ULTUploadRequest;
import com.example.safexpresspropeltest.show_image.ImageData;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UploadUnloadingTallyData extends Activity {

	private MyDao db;
	private CommonMethods cm;
	private String tallyNo = "";
	private String tallyId = "";
	private String tallyType = "";
	private String tallyType2 = "";
	private String branchId = "";
	private String userId = "";

	private Button uploadBtn;
	private Button btnSort;
	private TextView tallyTitleView;
	private ListView lv;
	/**
	 * uploadList holds every row shown in the list view. shortList holds only the non-excess rows
	 * whose counts fail checkShortPacket, and while it is not empty the upload button opens the
	 * short-package dialog instead of the confirmation.
	 */
	private ArrayList<UnloadingIem> uploadList = new ArrayList<UnloadingIem>();
	private ArrayList<UnloadingIem> shortList = new ArrayList<UnloadingIem>();

	private String dmgcntr = "";
	private String dmgRemark = "";
	/**
	 * This default is replaced by the "hdrseal_status" preference in
	 * initializeSharedPreferenceVariable. generateHeaderData sets it back to "54" only for booking
	 * tallies.
	 */
	private String sealStatus = "54";
	private String sealNo = "";
	private String arrTime = "";
	private String tp = "";
	private String tpRemark = "";
	private String tpState = "";
	private String tpatt = "";
	private String tpcrtime = "";
	private String exPkgs = "";
	private String exRemark = "";
	/**
	 * Both flags come from intent extras. callWebservice includes the excess or TP list only when
	 * the matching flag equals "true", ignoring case.
	 */
	private String isexcess = "";
	private String istp = "";
	private String currentDate;
	private String branchName = "";

	private SharedPreferences preferences = null;

	private ArrayList<ImageData> imageList = new ArrayList<ImageData>();
	private ArrayList<String> imagePathList = new ArrayList<String>();

	private String[] emails = { "tally.reports@mail.example" };

	private Context ctx = null;
	private AlertDialog sortDig = null;
	private CommonUnloadingTallyUpload cutu = null;

	/**
	 * These are rebuilt by the generate methods inside GenerateReportTask and read later by
	 * callWebservice when the user confirms.
	 */
	private List<ULTHeaderBean> headerList = new ArrayList<>();
	private List<ULTDataBean> dataList = new ArrayList<>();
	private List<ULTTPBean> tpList = new ArrayList<>();
	private List<ULTExcessBean> excessList = new ArrayList<>();
	private ULTUploadRequest request;

	private HeaderNavigation headerNavigation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unloading_tally);

		try {
			ctx = this;
			headerNavigation = new HeaderNavigation(this);
			preferences = PreferenceManager.getDefaultSharedPreferences(this);
			// Only the value "rult" matters here: showConfirmationUpload then opens the driver
			// screen before showing its dialog.
			tallyType2 = preferences.getString("tallytype", "");
			db = new MyDao(this);
			cm = new CommonMethods(this);
			cutu = new CommonUnloadingTallyUpload(ctx);

			Intent intent = getIntent();
			// This extra is overwritten by the "tallyNum" preference in
			// initializeSharedPreferenceVariable. The title, queries and request therefore use the
			// preference value.
			tallyNo = intent.getStringExtra("tally");
			isexcess = intent.getStringExtra("isexcess");
			istp = intent.getStringExtra("istp");
			lv = (ListView) findViewById(R.id.list_itemunloading);
			uploadBtn = (Button) findViewById(R.id.upload);
			// This is a 12-hour clock with an AM/PM marker and a two-digit year. It is computed
			// once per screen creation and stamped as crdt on the header, TP and excess rows.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"MM/dd/yy hh:mm:ss aa");
			Calendar c = Calendar.getInstance();
			currentDate = dateFormat.format(c.getTime());

			// This must run before the title is built and before GenerateReportTask starts, since
			// both read tallyType, tallyNo and userId from the fields it sets.
			initializeSharedPreferenceVariable();
			tallyTitleView = (TextView) findViewById(R.id.textViewdeliun);
			tallyTitleView.append(" " + tallyNo + " " + "('" + tallyType + "')"
					+ "");

			uploadBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					if (CheckNetworkConnection
							.isNetworkAvailable(UploadUnloadingTallyData.this)) {
						// shortList stays empty until GenerateReportTask's onPostExecute runs
						// generateListView. A tap before then goes straight to the confirmation.
						if (shortList.size() > 0) {
							showShortPackageDetails();
						} else {
							showConfirmationUpload();
						}

					} else {
						cm.showMessage(AppMessages.NETWORK);
					}
				}
			});

			// load the saved images to send
			try {
				// If loading fails, imageList keeps its empty initial value, so sendImages later
				// starts no email task.
				imageList = cm.loadSavedImage(tallyNo);
				Log.i("error", "Images Size: " + imageList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}

			new GenerateReportTask().execute();

			new LatLongEmail(ctx, tallyNo, userId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the report rows and appends one UnloadingIem per row, and one more per excess no-mark
	 * row, to uploadList, filling shortList along the way. It does not clear either list and is
	 * called once, from GenerateReportTask. The adapter is attached only when at least one row was
	 * added.
	 */
	public void generateListView() {
		Cursor cursorR = null;
		Cursor enm = null;
		try {
			db.open();
			cursorR = db.getUT_ReportData(tallyNo, userId);
			cursorR.moveToFirst();
			UnloadingIem uItem = null;
			if (cursorR.getCount() > 0) {
				for (int j = 0; j < cursorR.getCount(); j++) {
					// This queries the database once per row while the connection opened above is
					// still open.
					if (isExcessWaybill(cursorR.getString(0), userId)) {
						// For an excess waybill, column 1 fills both count positions and the flag
						// is "Y", so the row is never checked as short.
						uItem = new UnloadingIem(cursorR.getString(0),
								cursorR.getString(1), cursorR.getString(1), "Y",
								cursorR.getString(3));
						uploadList.add(uItem);
					} else {
						uItem = new UnloadingIem(cursorR.getString(0),
								cursorR.getString(1), cursorR.getString(2), "",
								cursorR.getString(3));
						uploadList.add(uItem);
					}
					// Only non-excess rows reach checkShortPacket, so excess waybills never appear
					// in the short-package dialog.
					if (!uItem.getIsExcess().equalsIgnoreCase("Y")) {
						checkShortPacket(uItem);
					}
					cursorR.moveToNext();
				}
			}

			// Each row here becomes an "Exss NoMark" entry with its count from column 0, the other
			// count "0" and the excess flag "Y".
			enm = db.getExcessNoMarkData(tallyNo, userId);
			if (enm != null && enm.getCount() > 0) {
				enm.moveToFirst();
				do {
					uItem = new UnloadingIem("Exss NoMark", enm.getString(0),
							"0", "Y", "");
					uploadList.add(uItem);
				} while (enm.moveToNext());
			}

			if (uploadList.size() > 0) {
				UnloadingReportAdapter adapter = new UnloadingReportAdapter(
						this, R.layout.list_row_unloading, uploadList);
				lv.setAdapter(adapter);
			}
		} catch (Exception e) {
			Log.i("error", e.toString());
		} finally {
			if (cursorR != null) {
				cursorR.close();
			}
			if (enm != null) {
				enm.close();
			}
			db.close();
		}
	}

	/**
	 * Any missing key yields "". This replaces the tally number from the intent and the sealStatus
	 * default, so it must run before any query or bean is built.
	 */
	public void initializeSharedPreferenceVariable() {
		try {
			tallyNo = preferences.getString("tallyNum", "");
			tallyId = preferences.getString("tally_id", "");
			branchId = preferences.getString("Branch_id", "");
			userId = preferences.getString("user_id", "");
			dmgcntr = preferences.getString("hdrdmg_cntr", "");
			dmgRemark = preferences.getString("hdrdmg_r", "");
			sealStatus = preferences.getString("hdrseal_status", "");
			sealNo = preferences.getString("hdrsaelnum", "");
			arrTime = preferences.getString("hdrarr_time", "");
			tp = preferences.getString("TPtp", "");
			tpRemark = preferences.getString("TPtremark", "");
			tpState = preferences.getString("TPstate", "");
			tpatt = preferences.getString("TPat", "");
			tpcrtime = preferences.getString("crtime", "");
			exPkgs = preferences.getString("expktno", "");
			exRemark = preferences.getString("exremark", "");
			tallyType = preferences.getString("Mark", "");
			branchName = preferences.getString("BranchName", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the single header row. The unloaded package total is the row count of the
	 * getActualpkg cursor, so 12 rows give "12".
	 */
	public void generateHeaderData() {
		db.open();
		headerList = new ArrayList<>();
		try {
			Cursor pkgCursor = db.getActualpkg(tallyNo, userId);
			int pkgs = pkgCursor.getCount();
			pkgCursor.close();
			// Booking tallies always send seal status "54" and damage flag "N", whatever the
			// preferences held.
			if (tallyType.equalsIgnoreCase("booking")) {
				sealStatus = "54";
				dmgcntr = "N";
			}
			ULTHeaderBean hb = new ULTHeaderBean();
			hb.setProvultid(tallyId);
			hb.setUnloadtallyno(tallyNo);
			hb.setDmgcntr(dmgcntr);
			hb.setDmgremark(dmgRemark);
			hb.setSealstatuslid(sealStatus);
			hb.setSealno(sealNo);
			hb.setType(tallyType);
			hb.setStatus("New");
			hb.setTtlpkgsunld(Integer.toString(pkgs));
			hb.setFrombrmastid(branchId);
			hb.setCrby(userId);
			hb.setCrdt(currentDate);
			headerList.add(hb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}

	/**
	 * Builds one detail bean per scanned packet row, using fixed column positions. An empty cursor
	 * leaves dataList empty. The creation date comes from column 6 of each row rather than from
	 * currentDate.
	 */
	public void generateScanData() {
		Cursor cursor = null;
		try {
			dataList = new ArrayList<>();
			db.open();
			cursor = db.getpktwaybill(tallyNo, userId);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					ULTDataBean b = new ULTDataBean();
					b.setProvultid(tallyId);
					b.setUldtallyno(tallyNo);
					b.setWaybillno(cursor.getString(2));
					b.setWaybillid(cursor.getString(8));
					b.setPacketid(cursor.getString(1));
					b.setRemark(cursor.getString(3));
					b.setCrby(userId);
					b.setCrdt(cursor.getString(6));
					// Column 12 equal to "Y" in any case gives "SE", otherwise "NA". A null there
					// gives "NA".
					b.setSe(isExcessStatus(cursor.getString(12)));
					b.setWbrecieve(cursor.getString(9));
					b.setBrmastid(branchId);
					b.setStatus("New");
					b.setPkgscantype(cursor.getString(10));
					b.setDlvstatus("0");
					dataList.add(b);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

	/**
	 * For "rult" tallies the driver screen is started and the dialog below is still built and
	 * shown. This method is also reached from the short-package dialog's upload button, which
	 * leaves that dialog open.
	 */
	public void showConfirmationUpload() {
		if (tallyType2.equalsIgnoreCase("rult")) {
			CallScanningScreens css = new CallScanningScreens();
			css.callDriverActivity(ctx, "upload");
		}

		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_LIGHT);
			alert.setTitle("Upload Confirmation ?");
			alert.setMessage("Are you sure to upload data?").setCancelable(false)
					.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								// The button is hidden before the upload starts. NO makes it
								// visible again so the user can retry.
								uploadBtn.setVisibility(View.GONE);
								callWebservice();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					})
					.setNegativeButton("NO", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							uploadBtn.setVisibility(View.VISIBLE);
						}
					});

			AlertDialog alertDialog = alert.create();
			alertDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always produces exactly one TP row from the preference values. callWebservice decides
	 * whether that row is sent.
	 */
	public void generateTpData() {
		tpList = new ArrayList<>();
		try {
			ULTTPBean b = new ULTTPBean();
			b.setProvultid(tallyId);
			b.setTpno(tp);
			b.setRecd(tpatt);
			b.setRemarks(tpRemark);
			b.setStunmastid(tpState);
			b.setUnloadtallyno(tallyNo);
			b.setCrby(userId);
			b.setCrdt(currentDate);
			tpList.add(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Always produces exactly one excess row from the "expktno" and "exremark" preferences. It is
	 * sent only when isexcess is "true".
	 */
	public void generateExcessNomarkaData() {
		excessList = new ArrayList<>();
		try {
			ULTExcessBean b = new ULTExcessBean();
			b.setProvultid(tallyId);
			b.setNoofpaks(exPkgs);
			b.setRemarks(exRemark);
			b.setCrby(userId);
			b.setCrdt(currentDate);
			b.setUnloadtallyno(tallyNo);
			excessList.add(b);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void sendImages() {
		try {
			if (imageList.size() > 0) {
				new SendImageTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isExcessWaybill(String wb, String user) {
		boolean b = false;
		try {
			b = db.isExcessWaybill(wb, user);
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Booking tallies always send an empty TP list. Other tallies send TP and excess according to
	 * istp and isexcess. For example, a non-booking tally with istp "true" and isexcess "false"
	 * sends the one TP row and an empty excess list. Any exception, including one from the sleep,
	 * is shown through cm.showMessage.
	 */
	public void callWebservice() {
		request = new ULTUploadRequest();
		try {
			if (tallyType.equalsIgnoreCase("booking")) {

				if (isexcess.equalsIgnoreCase("true")) {
					request.setExcess(excessList);
				} else {
					excessList = new ArrayList<>();
					request.setExcess(excessList);
				}
				request.setHeader(headerList);
				request.setDetail(dataList);
				tpList = new ArrayList<>();
				request.setTp(tpList);
				request.setTally(tallyNo);
				request.setType(tallyType);
			} else {
				if (istp.equalsIgnoreCase("true")) {
					request.setTp(tpList);
				} else {
					tpList = new ArrayList<>();
					request.setTp(tpList);
				}
				if (isexcess.equalsIgnoreCase("true")) {
					request.setExcess(excessList);
				} else {
					excessList = new ArrayList<>();
					request.setExcess(excessList);

				}
				request.setHeader(headerList);
				request.setDetail(dataList);
				request.setTally(tallyNo);
				request.setType(tallyType);
			}

			Gson g = new Gson();
			g.toJson(request);
			// The request is passed together with the tally number, type, branch and user.
			cutu.uploadData2(request, tallyNo, tallyType, branchId, userId);

			// When reached from the YES button this runs on the UI thread, blocking it for two
			// seconds before the image email task starts.
			Thread.sleep(2000);
			sendImages();
		} catch (Exception e) {
			cm.showMessage(e.toString());
		}
	}

	/**
	 * Maps the scan flag to the detail status: "Y" or "y" gives "SE", and anything else gives
	 * "NA". A null argument gives "NA".
	 */
	public String isExcessStatus(String sts) {
		String res = "NA";
		if ("Y".equalsIgnoreCase(sts)) {
			res = "SE";
		} else {
			res = "NA";
		}
		return res;
	}

	// adds the item to the short list when its package count is below the
	// actual package count
	public void checkShortPacket(UnloadingIem ui) {
		try {
			// Counts that are not numeric throw NumberFormatException, which is caught, so the
			// item is not added. For example, "3" against "5" is added, while "5" against "5" is
			// not.
			if (Integer.parseInt(ui.getPkg()) < Integer.parseInt(ui
					.getActPkg())) {
				shortList.add(ui);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows shortList in a custom dialog. The back icon only dismisses it, the logout icon is
	 * hidden, and its upload button continues to the confirmation.
	 */
	public void showShortPackageDetails() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			LayoutInflater factory = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View textEntryView = factory.inflate(
					R.layout.sort_wb_details,
					(ViewGroup) ((Activity) ctx).findViewById(R.id.llSortMain));
			builder.setView(textEntryView);
			ListView lvShortPkg = null;
			sortDig = builder.create();

			ImageView ivBack = (ImageView) textEntryView
					.findViewById(R.id.ivBack);
			ivBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sortDig.dismiss();
				}
			});

			ImageView ivLogout = (ImageView) textEntryView
					.findViewById(R.id.ivLogout);
			ivLogout.setVisibility(View.INVISIBLE);

			lvShortPkg = (ListView) textEntryView.findViewById(R.id.lvShort);
			SortWaybillAdapter adapter = new SortWaybillAdapter(ctx,
					R.layout.short_pkgs_row, shortList);
			lvShortPkg.setAdapter(adapter);

			Button btnUpload = (Button) textEntryView
					.findViewById(R.id.btnUpload);
			btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showConfirmationUpload();
				}
			});

			sortDig.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ========================================================================
	// ========================================================================

	public class GenerateReportTask extends AsyncTask {
		/**
		 * Kept so onPostExecute can check that it is still showing and then dismiss it.
		 */
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(UploadUnloadingTallyData.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setTitle(AppMessages.ALERT);
			pd.setMessage(AppMessages.PROCESSING);
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * The four builders run in sequence on a background thread, and each catches its own
		 * exceptions, so a failing one leaves its list empty and the rest still run.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				generateHeaderData();
				generateScanData();
				generateTpData();
				generateExcessNomarkaData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The list view is built on the UI thread only while the progress dialog is still
			// showing.
			if (pd.isShowing()) {
				generateListView();
				pd.dismiss();
			}
		}
	}

	// ========================================================================
	// ========================================================================

	public class SendImageTask extends AsyncTask {
		private ProgressDialog pd = null;
		/**
		 * This holds the text returned by the email call and is shown after the task ends. It
		 * stays "" if nothing was sent or sending threw.
		 */
		private String res = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(UploadUnloadingTallyData.this,
					ProgressDialog.THEME_HOLO_LIGHT);
			pd.setTitle("Sending Mail...");
			pd.setMessage("Sending Mail With Attachment Image, please dont press any key...");
			pd.setCancelable(false);
			pd.show();
		}

		/**
		 * Saves each bitmap to the device under its name followed by its date and collects the
		 * returned paths. It then sends all of them in one email whose subject carries the tally
		 * number and whose body carries the branch name.
		 */
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				if (imageList.size() > 0) {
					String path = "";
					for (ImageData imd : imageList) {
						path = cm.saveImageToMobile(imd.getBm(),
								imd.getName() + imd.getDate());
						imagePathList.add(path);
					}
					if (imagePathList.size() > 0) {
						EmailCSVFile emailImage = new EmailCSVFile();
						res = emailImage.sendAllImageEmail(imagePathList,
								emails, "Unloading Tally: " + tallyNo,
								" Unloaded At: " + branchName);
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
				// The result text is shown only if the progress dialog was still showing.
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
