/*
 * Runs package scanning for a stock transfer using a built-in barcode reader. onCreate reads saved
 * settings, opens the reader (the "barcode" system service) and chains two network calls: the
 * first gives the user's branch, kept as toBranchId; the second fills the spinner, whose chosen
 * entry becomes fromBranchId and is then locked. Each scan must be all digits of an allowed
 * length. A waybill not yet saved locally is first validated on the server, then waybillValidation
 * records the package and loadAdapter reloads the count and list for stType. The spinner position
 * is kept under "tobrspinkey", which restores the branch when scanned rows remain.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.barcode.BarCodeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.ManualKeyingBlock;
import com.example.safexpresspropeltest.login_manu.NavigateTo;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Gt500OrigionActivity extends Activity {
	private static final String TAG = "BarCodeActivity";
	private static final String ACTION_PASTE = "android.textview.action.paste";
	private static final int DEFAULT_BUADRATE = 9600;
	private EditText edtBarCode,mCmdArea, mCmdArea2, mReception;
	private Button btnext, btnRemove, mBtnClear, mBtnGetRevision, mBtnSend2, mBtnEnable, mBtnDisable, mBtnOpenClose, mBtnSend, mBtnSetDefault;
	private BarCodeManager mBarCode;
	private String barCode;
	private TextView mTxMode;
	private BarCodeManager.OnBarCodeReceivedListener mListener;
	private Context ctx;
	private ListView list;
	/**
	 * pktCondval, pktCondition and recvdBy keep these starting values here; nothing in this class
	 * reassigns them, and they are passed as they are into each validateScannedPkgs call.
	 */
	private String userId = "", pktCondval = "0", pktCondition = "Select", recvdBy = "null", formattedDate = "";
	private StDao dbo = null;
	private String loginBranch="";
	private TextView tvName, tvBranch, listCount, tvIdentify, tvTo, tvfromBranch;
	private ArrayList barcodeList = new ArrayList();
	private ArrayList<StockAdapterBean> listarry = new ArrayList<StockAdapterBean>();
	private ArrayList<Count_Pkt_waybillBean> listpkt = new ArrayList<Count_Pkt_waybillBean>();
	private StockTransferCommon stc;
	boolean isSelected = false;
	private String userName, toBranchId, toBranchName, fromBranchId, fromBranchName;
	private CommonMethods cm;
	private AlertDialog alertDialog, confirmDialog;
	private Spinner spin;
	private List<ToBrPojo> toBrList = null;
	private SharedPreferences sp = null;
	private String stType = "";
	private StockTransferOprs stOprs;
	/**
	 * pkgsLength is read once in onCreate and then checked by both the reader listener and
	 * waybillValidation against each scanned barcode's length.
	 */
	private String wbLength="",pkgsLength="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stock_transfer_activity);

		try {
			// The soft keyboard stays hidden because the scanned text reaches edtBarCode through
			// setText in the reader listener.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			ctx = this;
			stOprs = new StockTransferOprs(ctx);
			stc = new StockTransferCommon(ctx);
			cm = new CommonMethods(ctx);
			wbLength = cm.getSpData("wb_length");
			pkgsLength = cm.getSpData("pkgs_length");
			dbo = new StDao(this);
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			loginBranch = sp.getString("branch", "");
			userId = sp.getString("userid", "");
			stType = sp.getString("sttype","");
			tvName = (TextView) findViewById(R.id.name);
			tvBranch = (TextView) findViewById(R.id.branch);
			listCount = (TextView) findViewById(R.id.listcount);
			spin = (Spinner) findViewById(R.id.spinnertobranck);
			edtBarCode = (EditText) findViewById(R.id.editscan);
			// With manual keying blocked, the field is disabled, so only the reader listener can
			// fill it.
			if(ManualKeyingBlock.isManualKeyBlock())
				edtBarCode.setEnabled(false);
			else
				edtBarCode.setEnabled(true);
			list = (ListView) findViewById(R.id.list);
			tvIdentify = (TextView)findViewById(R.id.tvIdentify);
			btnext = (Button) findViewById(R.id.btnext);
			listCount.setText("Scan Total:");
			tvTo = (TextView) findViewById(R.id.tvTo);
			tvTo.setText("From");

			// The reader is opened whatever the network state, so scans still arrive offline, but
			// the branch ids stay unset until both branch calls succeed and a branch is picked.
			initGt500();

			// Starts the chain callToBranchApi, then callFromBranchApi, then parseToBrData, with
			// each step run from the previous step's success callback.
			if (CheckNetworkState.isNetworkAvailable(this)) {
				callToBranchApi(userId);
			} else {
				cm.showMessage("Internet Connection Problem...");
			}

			btnext.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent ite = new Intent(Gt500OrigionActivity.this,
							RecievedBy_Acitivity.class);
					startActivity(ite);
				}
			});
			btnRemove = (Button) findViewById(R.id.btnDelete);
			btnRemove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list is reloaded here only to test whether any rows exist for stType;
					// with none, no confirmation dialog appears.
					stOprs.openDb();
					listarry.clear();
					listarry = stOprs.getStockTransferScannedList(stType);
					stOprs.closeDb();
					if (listarry.size() > 0) {
						showDeleteConfirmation();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showDeleteConfirmation() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx,
					AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setMessage("Your all scanned data will be remove. \n\nSure to remove data ?");
			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// deleteStockTransferData takes no stType. loadAdapter then shows the
							// emptied list and count, and the spinner is re-enabled because
							// branchManagement disabled it when a branch was chosen.
							stOprs.openDb();
							stOprs.deleteStockTransferData();
							stOprs.closeDb();
							loadAdapter();
							spin.setEnabled(true);
						}
					});
			builder.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							confirmDialog.dismiss();
						}
					});
			confirmDialog = builder.create();
			confirmDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Local validation of a full package barcode. It must be all digits, and its length must
	 * equal one of the lengths listed in the pkgs_length setting. For example, with "14,18" a
	 * 14- or 18-digit scan passes.
	 */
	public void waybillValidation(String scnVal){
		if(cm.isDigits(scnVal) && BasicValidation.lengthValidation(pkgsLength, scnVal.length())){
			String wayPack = cm.getWaybillFromBarcode(scnVal);
			String resp = stc.validateScannedPkgs(scnVal, toBranchId, fromBranchId, stType,
					pktCondval, pktCondition, userId, toBranchName, recvdBy, fromBranchName, "R", "NA", wayPack);
			if (resp.equalsIgnoreCase("success")) {
				loadAdapter();
				cm.playSound();
				cm.showStockTransferMwlc(scnVal);

			} else {
				cm.showToast(resp);
				cm.playPacketMismatchSound();
			}
		}else{
			cm.showToast("wrong barcode scanned, please scann again...");
			cm.playPacketMismatchSound();
		}
	}

	/**
	 * Called by the listener only when the waybill is not yet saved locally. The reply arrives
	 * asynchronously, and on "success" the full barcode goes on to waybillValidation. An empty
	 * reply shows AppMessages.NORESPONSE, and any other text is shown as it is.
	 */
	public void callWaybillValidationApi(String scanPktNo){
		final String scnVal = scanPktNo;
		String scanPkg = cm.getWaybillFromBarcode(scanPktNo);
		// This local StockTransferCommon hides the stc field inside this method.
		StockTransferCommon stc = new StockTransferCommon(ctx);
		stc.callWaybillValidationAndPkgsDownload(toBranchId,fromBranchId,scanPkg, new DataCallbackVolley() {
			@Override
			public void onSuccess(String resp) {
				if(resp.equalsIgnoreCase("success"))
					waybillValidation(scnVal);
				else {
					if(resp.equalsIgnoreCase(""))
						cm.showToast(AppMessages.NORESPONSE);
					else
						cm.showToast(resp);
					cm.playPacketMismatchSound();
				}
			}
		});

	}
	public void initGt500() {
		// The reader is opened and its listener registered before any scan can be handled.
		mBarCode = (BarCodeManager) this.getSystemService("barcode");
		openBCR();
	}

	public void closeBCR() {
		// closeBCR is called from onDestroy. The null guard covers a device where the "barcode"
		// service gave nothing.
		if (mBarCode == null) {
			return;
		}
		mBarCode.removeListener(mListener);
		mBarCode.close();
	}

	public void openBCR() {

		try {
			// An open failure is only logged, and the listener below is still added.
			if (mBarCode.open()) {
				mBarCode.getBarCodeReaderType();
			}
		} catch (Exception ex) {
			Log.d(TAG, "ex: " + ex.getMessage());
		}

		mListener = new BarCodeManager.OnBarCodeReceivedListener() {
			@Override
			public void OnBarCodeReceived(String barCode) {
				try {
					// With API version 20 or higher the scan is handled here. Older versions hand
					// the text to setBarCodeToFocusView instead.
					if (mBarCode.getAPIVersion() >= 20) {
						Gt500OrigionActivity.this.barCode = barCode;
						// This is the same digits and length check as in waybillValidation, so a
						// bad scan is rejected before any database or network work.
						if(cm.isDigits(barCode)){
							if(BasicValidation.lengthValidation(pkgsLength, barCode.length())) {
								edtBarCode.setText(barCode);
								String wayPack = cm.getWaybillFromBarcode(barCode);
								// The database stays open around the saved-waybill check and the
								// synchronous waybillValidation call. The network path returns at
								// once, so its later callback runs after closeDb.
								stOprs.openDb();
								if(!stOprs.isWaybillSavedAlready(wayPack)){
									callWaybillValidationApi(Gt500OrigionActivity.this.barCode);
								}else{
									waybillValidation(Gt500OrigionActivity.this.barCode);
								}
								stOprs.closeDb();
							}else{
								cm.showToast(AppMessages.WAYBILLMISMATCH);
								cm.playPacketMismatchSound();
							}
						}else{
							cm.showToast(AppMessages.WAYBILLMISMATCH);
							cm.playPacketMismatchSound();
						}
					} else
						mBarCode.setBarCodeToFocusView(barCode);
				} catch (Exception ex) {
					Log.d(TAG, "OnBarCodeReceived ex: " + ex.getMessage());
				}
			}
		};
		mBarCode.addListener(mListener);
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume()");
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy()");
		super.onDestroy();
		// closeBCR removes the listener before closing the reader.
		closeBCR();
	}

	private String hexToString(byte buf[], int dataLen, int dataOffset) {
		StringBuffer strbuf = new StringBuffer(dataLen * 2);
		for (int i = dataOffset; i < dataOffset + dataLen; i++) {
			if (((int) buf[i] & 0xff) < 0x10)
				strbuf.append("0");

			strbuf.append(Integer.toString((int) buf[i] & 0xff, 16)
					.toUpperCase());
		}

		return strbuf.toString();
	}

	private byte[] stringToHex(String data) {
		byte[] rtn;
		byte[] buf = data.getBytes();
		byte[] temp = new byte[2];
		int buflngth = 0;

		if (data.length() % 2 == 0)
			rtn = new byte[data.length() / 2];
		else
			rtn = new byte[data.length() / 2 + 1];

		int i = 0;
		while (i < data.length()) {
			if (i + 1 < buf.length) {
				temp[0] = buf[i];
				temp[1] = buf[i + 1];
			} else if (i < buf.length) {
				temp[0] = (byte) 0x30;
				temp[1] = buf[i];
			}

			rtn[buflngth++] = (byte) Integer.parseInt(new String(temp), 16);
			i += 2;
		}

		return rtn;
	}

	private boolean getDecoderRevision() {
		boolean ret = false;
		if (mBarCode == null)
			return ret;

		try {
			byte[] buf = new byte[2];

			buf[0] = (byte) 0xA3;
			buf[1] = (byte) 0x00;

			byte[] rsv = mBarCode.transreceive(buf);

			if (rsv != null && rsv[0] == 1)
				ret = true;

			if (rsv != null && rsv.length > 2) {
				String str = new String(rsv, 1, rsv.length - 1);
				mBarCode.setBarCodeToFocusView(str);
			}

			if (!ret && (rsv.length >= 2))
				Log.d(TAG, "error code = " + rsv[1]);

		} catch (Exception ex) {
			Log.e(TAG, "getDecoderRevision(): " + ex.getMessage());
		}

		return ret;
	}

	private boolean cmdTest2() {
		boolean ret = false;
		if (mBarCode == null)
			return ret;

		try {
			byte[] buf = new byte[5];

			buf[0] = (byte) 0xC6;
			buf[1] = (byte) 0x08;
			buf[2] = (byte) 0xFF;
			buf[3] = (byte) 0xEB;
			buf[4] = (byte) 0x01;

			byte[] rsv = mBarCode.transreceive(buf);

			if (rsv != null && rsv[0] == 1)
				ret = true;

			if (rsv != null && rsv.length > 1) {
				Log.d(TAG, "<<< RES= " + hexToString(rsv, rsv.length, 0));
			}

			if (!ret && rsv.length >= 2)
				Log.d(TAG, "error code = " + (int) rsv[1]);

			String msg = "cmdTest2 " + (ret ? "OK" : "NG");
			Log.d(TAG, msg);

		} catch (Exception ex) {
			Log.e(TAG, "cmdTest2(): " + ex.getMessage());
		}

		return ret;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always leads to StockMainActivity, and this activity is then finished.
		startActivity(new Intent(Gt500OrigionActivity.this,
				StockMainActivity.class));
		finish();

	}

	public void logout(View view) {
		new NavigateTo(this).logout();
	}

	public void goback(View view) {
		finish();
	}

	public void callToBranchApi(String userId) {
		stc.callFromBranchApiST(userId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String response) {
				// Gson maps the reply into FromBrRes, and isUsable gates its use. The first output
				// entry supplies userName, toBranchId and toBranchName, and toBranchId is then
				// passed to callFromBranchApi.
				FromBrRes fromBrRes = new Gson().fromJson(response, FromBrRes.class);
				if (FromBrRes.isUsable(fromBrRes)) {
					if (fromBrRes.getReseult().equalsIgnoreCase("success")) {
						userName = fromBrRes.getOutput().get(0).getName();
						toBranchId = fromBrRes.getOutput().get(0).getMasterid();
						toBranchName = fromBrRes.getOutput().get(0)
								.getBranchname();
						tvName.setText("Name: " + userName);
						tvBranch.setText("To Branch: " + toBranchName);
						callFromBranchApi(toBranchId);
					} else {
						// A non-success result shows the message and error joined by a space.
						cm.showToast(fromBrRes.getMessage() + " "
								+ fromBrRes.getError());
					}
				} else {
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});
	}

	public void callFromBranchApi(String masterId) {
		stc.callToBranchApiST(masterId, new DataCallbackVolley() {
			@Override
			public void onSuccess(String response) {
				ToBrRes toBrRes = new Gson().fromJson(response, ToBrRes.class);
				if (toBrRes != null) {
					// The constant comes first in the comparison, so a missing result goes to the
					// message branch rather than failing.
					if ("success".equalsIgnoreCase(toBrRes.getReseult())) {
						parseToBrData(toBrRes);
					} else {
						cm.showToast(toBrRes.getMessage() + " "
								+ toBrRes.getError());
					}
				} else {
					cm.showToast("Api or Network issue, please try again...");
				}
			}
		});
	}

	public void parseToBrData(ToBrRes toBrRes) {
		// toBrList is the response's own list. createBranchSpinner inserts a placeholder at index
		// 0, so each spinner position maps straight to a toBrList index.
		toBrList = toBrRes.getOutput();
		createBranchSpinner();
		loadAdapter();
		stOprs.openDb();
		listarry.clear();
		listarry = stOprs.getStockTransferScannedList(stType);
		stOprs.closeDb();
		// The saved branch is restored only when a saved position above 0 exists and scanned rows
		// remain. For example, a stored "3" with five rows selects position 3 and locks the
		// spinner on toBrList.get(3). With no rows, the spinner stays on the placeholder even if a
		// position is stored.
		if(isBranchSelected() && listarry.size() > 0) {
			int postn = Integer.parseInt(sp.getString("tobrspinkey", "0"));
			spin.setSelection(postn);
			branchManagement(postn);
		}
	}

	public void createBranchSpinner() {
		ToBrPojo topBrObj = new ToBrPojo();
		topBrObj.setBookmastid("0");
		topBrObj.setHubmastid("0");
		topBrObj.setNm("SELECT YOUR BRANCH");
		toBrList.add(0, topBrObj);
		ToBrAdapter toBrAdapter = new ToBrAdapter(ctx, R.layout.spinner_row,
				toBrList);
		spin.setAdapter(toBrAdapter);
		spin.setSelected(false);
		// The placeholder is selected first, with no saved position written.
		spin.setSelection(0, true);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The placeholder at position 0 is ignored. Any other position is stored as a
				// string under "tobrspinkey" before branchManagement applies it.
				if (position != 0) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("tobrspinkey", "" + position);
					editor.commit();
					branchManagement(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Returns true only when the stored string parses to a number above 0. A missing key reads as
	 * "0" and gives false, and a non-numeric value throws, is caught and also gives false.
	 */
	public boolean isBranchSelected(){
		boolean status = false;
		try{
			if(Integer.parseInt(sp.getString("tobrspinkey","0"))>0){
				status = true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * The entry's hubmastid becomes fromBranchId and its nm becomes fromBranchName. The spinner
	 * stays disabled until the delete confirmation re-enables it, and all four branch values are
	 * written to the default preferences, the same store as sp.
	 */
	public void branchManagement(int positn) {
		try {
			ToBrPojo obj = toBrList.get(positn);
			toBrList.get(positn).getHubmastid();

			fromBranchId = obj.getHubmastid();
			fromBranchName = obj.getNm();
			spin.setEnabled(false);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ctx).edit();
			editor.putString("frombrid", fromBranchId);
			editor.putString("frombrname", fromBranchName);
			editor.putString("tobrid", toBranchId);
			editor.putString("tobrname", toBranchName);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The count and the list are both filtered by stType, and a new StockAdapter replaces the old
	 * one on each call.
	 */
	public void loadAdapter() {
		try {
			listarry.clear();
			stOprs.openDb();
			int count = stOprs.getTotalStockTransferScannedCount(stType);
			listCount.setText("Scan Total: " + count);
			listarry = stOprs.getStockTransferScannedList(stType);
			stOprs.closeDb();
			StockAdapter stockAdapter = new StockAdapter(Gt500OrigionActivity.this, R.layout.barcodedetails, listarry, stType);
			list.setAdapter(stockAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		int position = PreferenceManager.getDefaultSharedPreferences(this).getInt("id", 0);
		listarry.get(position).getPackid();
		Bitmap bitmap = data.getExtras().getParcelable("data");
	}
}
