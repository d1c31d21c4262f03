/*
 * Runs the help menu for a loading tally: a popup whose buttons open the waybill list, the
 * non-scanned package list, tracking, data clearing, CSV export of location points and remote stop
 * of scanning. Each sub-popup is inflated from a layout, filled from MyDao queries into wbList or
 * nonScanArr, and stored in the single dig field. Because of that, back buttons dismiss whichever
 * dialog dig holds when they are clicked. Stopping scanning asks for confirmation, calls the
 * server, then clears the tally's local data and returns to the menu screen.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.adapters.LoadingScanAdapter;
import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.adapters.WaybillListAdapter;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.database.WaybillList;
import com.example.safexpresspropeltest.proscan_tracking.TrackingAdapter;
import com.example.safexpresspropeltest.proscan_tracking.TrackingData;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.example.safexpresspropeltest.stopscan.StopScanRequest;

import java.util.ArrayList;

public class LoadingHelpWorkflow {
	public Context ctx = null;
	/**
	 * Shared by the help popup, the waybill list and the non-scan list; each show method
	 * overwrites it, and stopScanning dismisses it on success.
	 */
	public AlertDialog dig = null;
	public AlertDialog rmvDig = null;
	public CommonMethods cm = null;
	/**
	 * Filled by getAllNonScanPackets and left null when the query returns no rows.
	 */
	public String[] nonScanArr = null;
	public ArrayAdapter ada = null;
	public MyDao db = null;
	
	//Start : Tracking Popup
	public String trackwb = "";
	public Button trackBtn;
	public ListView trackLv;

	/**
	 * Reused across calls and cleared at the start of getAllTallyWaybill, so it holds only the
	 * latest tally's rows.
	 */
	public ArrayList<WaybillList> wbList = new ArrayList<WaybillList>();
	public ArrayList<TrackingData> list2 = new ArrayList<>();
	//END : Tracking Popup

	//START : Non Scan Packages Variables

	public ArrayList<LoadingScanItem> mydata = new ArrayList<LoadingScanItem>();
	public LoadingScanAdapter ad = null;
	private RetroFitApiCaller retroFitApiCaller;
	/**
	 * Created by sureToStopScanning; both its "No" button and stopScanning dismiss it, so it must
	 * exist before either runs.
	 */
	public AlertDialog stopDig;

	//END: Non Scan Packages Variables
	public LoadingHelpWorkflow(Context ctx) {
		this.ctx = ctx;
		retroFitApiCaller = new RetroFitApiCaller(ctx);
		cm = new CommonMethods(this.ctx);
		db = new MyDao(this.ctx);
	}

	/**
	 * tallyIds is used only by the stop-scan confirmation, and tallyType only by data clearing.
	 */
	public void showHelpPopup(final String tallyNo, final String mUsername, final String tallyType,final String tallyIds) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.app.AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// ctx must be an Activity; otherwise this cast throws and the catch shows the
			// exception text.
			View view2 = inflater.inflate(R.layout.tallydtls, (ViewGroup) ((Activity) ctx).findViewById(R.id.mainTallyDtls));

			builder.setView(view2);
			dig = builder.create();
			Button btnWbList = (Button) view2.findViewById(R.id.btnWbList);
			Button btnNonScan = (Button) view2.findViewById(R.id.btnNonScan);
			Button btnCleanData = (Button) view2.findViewById(R.id.btnCleanData);
			Button btnEmailData = (Button) view2.findViewById(R.id.btnEmailData);
			Button btnTracking = (Button) view2.findViewById(R.id.btnWbTracking);
			Button btnStopScan = (Button) view2.findViewById(R.id.btnStopScanning);

			btnStopScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Sends the fixed values "2" as tallyType and "L" as tallyMode to the stop
					// request; this popup's own tallyType argument is not used here.
					sureToStopScanning(tallyIds,"2","L",tallyNo);
				}
			});

			// Set Custom Dialog Features
			ImageView iv = (ImageView) view2.findViewById(R.id.ivBack);

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
				}
			});

			ImageView ivLogOut = (ImageView) view2.findViewById(R.id.ivLogout);
			ivLogOut.setVisibility(View.INVISIBLE);

			btnWbList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Each button dismisses the help popup before opening the next one, because
					// the next show method reassigns dig and the old dialog could no longer be
					// reached.
					dig.dismiss();
					showWaybillList(tallyNo, mUsername);
				}
			});

			btnTracking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dig.dismiss();
					TrackingWorkFlow trackingWorkFlow = new TrackingWorkFlow(ctx);
					trackingWorkFlow.showTrackingPopup();
				}
			});

			btnNonScan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
					showAllNonScanPackage(tallyNo, mUsername);
				}
			});

			btnCleanData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
					showClearDataPopup(tallyNo, tallyType);
				}
			});

			btnEmailData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Constructing LatLongEmail starts the CSV export immediately, and the help
					// popup stays open.
					new LatLongEmail(ctx, tallyNo, mUsername);
				}
			});

			dig.show();

		} catch (Exception ex) {
			cm.showMessage(ex.toString());
		}
	}

	/**
	 * Shows a Yes/No confirmation; only "Yes" reaches the server call. The dialog is kept in
	 * stopDig so the "No" handler and the success path can dismiss it.
	 */
	public void sureToStopScanning(final String tallyId, final String tallyType, final String tallyMode, final String tallyNo) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(AppMessages.CONFIRMATION);
			builder.setMessage("Are you sure to stop scanning for selected tally. scan data will be lost?");
			builder.setCancelable(true);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					stopScanning(tallyId, tallyType, tallyMode, tallyNo);
				}
			});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					stopDig.dismiss();
				}
			});
			stopDig = builder.create();
			stopDig.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On a "success" result (case-insensitive), local data is cleared with type "NLT" whatever the
	 * tally type. Then both dialogs close and the app returns to the menu. A failure shows the
	 * result, or a network message when the payload is null.
	 */
	public void stopScanning(String tallyId, final String tallyType, String tallyMode, final String tallyNo) {
		try {
			StopScanRequest stopScanRequest = new StopScanRequest();
			stopScanRequest.setTallyid(tallyId);
			stopScanRequest.setTallymode(tallyMode);
			stopScanRequest.setTallytype(tallyType);
			retroFitApiCaller.stopScanning(stopScanRequest, new DataCallback() {
				@Override
				public void onSuccess(DataGeneric dataGeneric) {
					SuccessRes successRes = (SuccessRes)dataGeneric.getGen();
					if (successRes != null && successRes.getResult().equalsIgnoreCase("success")) {
						cm.showToast("scanning stopped");
						clearData(tallyNo, "NLT");
						stopDig.dismiss();
						dig.dismiss();
						cm.redirectToMenuScreen();
					}else if (successRes != null) {
						cm.showMessage(successRes.getResult() + " or scanning not started");
					}else {
						cm.showMessage("Api or Network issue, please try again... or scanning not started");
					}
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//START:: Clean Data Section

	//Show Clean Data Popup
	public void showClearDataPopup(final String tallyNo, final String tallyType) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle("Confirmation");
			builder.setMessage("Your all proscan data will be clear. \n\n Are you sure to clear data ?");
			builder.setCancelable(true);
			builder.setNegativeButton("Back", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					rmvDig.dismiss();
				}
			});
			builder.setPositiveButton("Clear Data", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					// The activity is recreated after clearing so the screen is rebuilt.
					clearData(tallyNo, tallyType);
					((Activity)ctx).recreate();
				}
			});
			rmvDig = builder.create();
			rmvDig.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//Clear Data Refresh Data and refresh device
	public void clearData(String tallyNo, String tallyType) {
		try {
			CommonLoadingTallyUpload commonLoadingTallyUpload   = new CommonLoadingTallyUpload(ctx);
			// Only NLT, LLT, DLT and ALT are handled (case-insensitive); any other type clears
			// nothing, and a null type throws and is logged.
			if(tallyType.equalsIgnoreCase("NLT")) {
				commonLoadingTallyUpload.refreshNormalLoadingDeviceData(tallyNo);
			} else if(tallyType.equalsIgnoreCase("LLT")) {
				commonLoadingTallyUpload.refreshLocalLoadingDeviceData(tallyNo);
			} else if(tallyType.equalsIgnoreCase("DLT")) {
				commonLoadingTallyUpload.refreshDeliveryLoadingDeviceData(tallyNo);
			} else if (tallyType.equalsIgnoreCase("ALT"))  {
				commonLoadingTallyUpload.refreshAirLoadingDeviceData(tallyNo);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//END:: Clean Data Section

	//START:: Waybill List Section

	//Show Waybill List
	public void showWaybillList(String tallyNo, String userName) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view3 = inflater.inflate(R.layout.waybill_list, (ViewGroup) ((Activity) ctx).findViewById(R.id.mainWvLayout));
			builder.setView(view3);
			// Fills wbList before the adapter is built and before the title reads its size.
			getAllTallyWaybill(tallyNo, userName);
			ListView listView = (ListView) view3.findViewById(R.id.wbListViewList);
			WaybillListAdapter adp = new WaybillListAdapter(ctx, R.layout.waybill_list_row, wbList);
			listView.setAdapter(adp);

			Button waybillBackButton = (Button) view3.findViewById(R.id.wblistBack);
			waybillBackButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
				}
			});

			// With tally T1 and three rows, the title reads "Tally : T1" and then "Total WB: 3" on
			// the next line.
			builder.setTitle("Tally : " + tallyNo + " \nTotal WB: " + wbList.size());
			dig = builder.create();
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dig.show();
		} catch (Exception ex) {
			cm.showMessage(ex.toString());
		}
	}

	//Get Tally All Waybill
	public void getAllTallyWaybill(String tally, String user) {
		try {
			wbList.clear();
			db.open();
			// Column 0 is the key passed to getScannedPackets for the per-row count; columns 0 to
			// 3 are stored in WaybillList as read.
			Cursor cr = db.getAllAvailableWaybill_LT(tally, user);
			int total = 0;
			// The count check avoids reading an empty cursor; moveToFirst followed by the do-while
			// visits each row exactly once.
			if (cr != null && cr.getCount() > 0) {
				cr.moveToFirst();
				do {
					total = db.getScannedPackets(cr.getString(0), user);
					wbList.add(new WaybillList(cr.getString(0), total + "", cr.getString(1), cr.getString(2), cr.getString(3)));
				} while (cr.moveToNext());
			}
			if (cr != null) cr.close();
			db.close();
		} catch (Exception ex) {
			cm.showMessage(ex.toString());
		}
	}

	//END:: Waybill List Section

	//START:: Not Scan Packages Section

	//Get All Not Scan Packages
	public void showAllNonScanPackage(String tallyNo, String user) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view2 = inflater.inflate(R.layout.nonscan_list_all, (ViewGroup) ((Activity) ctx).findViewById(R.id.nonScanLayout));
			builder.setView(view2);
			dig = builder.create();
			dig.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			// With no rows, nonScanArr stays null, so the length read below throws
			// NullPointerException. The catch turns that into the AppMessages.NOPKG message, and
			// the dialog is never shown.
			getAllNonScanPackets(tallyNo, user);
			TextView tv = (TextView) view2.findViewById(R.id.tvNonScan);
			tv.setText("Tally : " + tallyNo + " Total :" + nonScanArr.length);
			ListView nonScanPkg = (ListView) view2.findViewById(R.id.listViewNonScanAll);

			// An empty array cannot occur here, because getAllNonScanPackets leaves nonScanArr
			// null rather than empty.
			if (nonScanArr.length > 0) {
				ada = new ArrayAdapter(ctx, R.layout.spinner_item, nonScanArr);
				nonScanPkg.setAdapter(ada);
			}

			EditText nonScanPkgSearchBox = (EditText) view2.findViewById(R.id.etNonScan);
			nonScanPkgSearchBox.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					// Filters the package list as the user types; ArrayAdapter applies the filter
					// asynchronously.
					ada.getFilter().filter(s);
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});

			Button back = (Button) view2.findViewById(R.id.nonScanBackBtn);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dig.dismiss();
				}
			});
			dig.show();
		} catch (Exception ex) {
			// Tells a null-pointer failure (no non-scanned packages) apart from any other failure
			// by matching the exception text.
			if (ex.toString().contains("NullPointerException")) {
				cm.showMessage(AppMessages.NOPKG);
			} else {
				cm.showMessage(AppMessages.NOINFO);
			}
		}
	}

	//Get All Non-Scan Packages List
	public void getAllNonScanPackets(String tallyNo, String user) {
		try {
			nonScanArr = null;
			db.open();
			Cursor cr = db.getAllNonScanPackets_LT(tallyNo, user);
			if (cr != null && cr.getCount() > 0) {
				// The array is sized to the row count, and index follows cursor order, so entry n
				// is row n.
				nonScanArr = new String[cr.getCount()];
				cr.moveToFirst();
				int index = 0;
				do {
					nonScanArr[index] = cr.getString(0);
					index++;
				}
				while (cr.moveToNext());
			}
			if (cr != null) cr.close();
			db.close();
		} catch (Exception ex) {
			cm.showMessage(ex.toString());
		}
	}




	//END:: Not Scan Packages Section
	
	/***************    Tracking Package       ************/
	public void fillTrackingAdapter()
	{
		// trackLv must be assigned before this call; the rows come from list2 as it stands at that
		// moment.
		TrackingAdapter ad = new TrackingAdapter(ctx,R.layout.trackingrow,list2);
		trackLv.setAdapter(ad);
	}
}
