/*
 * Collects the handset's model, serial and IMEI together with per-tally scan figures from the
 * local database and the current battery level, then either sends them to the server or returns
 * them. uploadDeviceInfo builds a DeviceInfoBean through getDeviceDetails2, posts it with
 * RetroFitApiCaller and shows a toast with the outcome. getDeviceDetails fills the same keys into
 * a JSONObject, and parseDeviceInfoResponse reads a raw JSON reply. initDeviceInfo must run before
 * the getters; until it does they return null.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.example.safexpresspropeltest.database.DriverDbOprs;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.model.DeviceInfoBean;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import org.json.JSONObject;

public class DeviceInfo {
	private Context ctx;
	private ProgressDialog pd = null;
	private JSONObject mainObj = null;
	private ProscanApplication pa = null;	
	private DriverDbOprs oprs = null;
	private CommonMethods cm = null;
	
	private String modelNo;
	private String serialNo;
	private String deviceId;
	
	public DeviceInfo(Context context) {
		this.ctx = context;
		// The application context must be a ProscanApplication; any other type makes this cast
		// throw ClassCastException during construction.
		this.pa = (ProscanApplication) this.ctx.getApplicationContext();
		this.oprs = new DriverDbOprs(this.ctx);
		this.cm = new CommonMethods(this.ctx);
	}

	public void initDeviceInfo() {
		try {
			modelNo = android.os.Build.MODEL;
			// Build.SERIAL and Build.DEVICE are read only below Android M, so on M and later
			// serialNo and deviceId stay null and their getters return null.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
				serialNo = android.os.Build.SERIAL;
				deviceId = android.os.Build.DEVICE;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public String getModelNo() {
		return modelNo;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	/**
	 * The upload is asynchronous and its result arrives in onSuccess. A null payload is reported
	 * as an API or network problem. Any result other than "success" (case-insensitive) shows the
	 * server message followed by the result text.
	 */
	public void uploadDeviceInfo(String tallyNo, String branch, String mUsername,String tallyType) {
		DeviceInfoBean deviceInfo =   getDeviceDetails2(tallyNo, branch, mUsername, tallyType);
	new RetroFitApiCaller(ctx).callDeviceInfoApi(deviceInfo, new DataCallback() {
		@Override
		public void onSuccess(DataGeneric dg) {
			SuccessRes response = (SuccessRes)dg.getGen();
			if (response != null) {
				if (response.getResult().equalsIgnoreCase("success")) {
					cm.showToast("Device Info Saved : Success");
				} else {
					cm.showToast(response.getMessage()+response.getResult());
				}
			}else {
				cm.showToast("Api or Network issue, please try again... Device Info Upload");
			}
		}
	});
	}

	/**
	 * Fills the bean with the same values that getDeviceDetails puts into JSON. Any exception is
	 * swallowed here, so the returned bean may hold only the fields set before the failure, or
	 * none at all.
	 */
	public DeviceInfoBean getDeviceDetails2(String tallyNo, String branch, String mUsername, String tallyType) {
		DeviceInfoBean deviceInfoBean = new DeviceInfoBean();
		JSONObject deviceInfo = new JSONObject();
		try {
			String modelNo = android.os.Build.MODEL;
			String osVer = android.os.Build.VERSION.RELEASE;
			String osId = android.os.Build.ID;
			String brand = android.os.Build.BRAND;
			String serialNo = "";
			String imeiNo = "";


			// On Android 11 and later both identifiers are read from Settings.Global, which
			// returns null when the entry does not exist. Earlier versions use Build.SERIAL and
			// TelephonyManager.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) { // Android 11+
				serialNo = android.os.Build.DEVICE;
				serialNo = android.provider.Settings.Global.getString(ctx.getContentResolver(), "Serial");
				imeiNo = android.provider.Settings.Global.getString(ctx.getContentResolver(), "Imei1");

            } else {
				// Older devices < Android 11
				serialNo = android.os.Build.ID;
				serialNo = android.os.Build.SERIAL;
				TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				// getDeviceId throws SecurityException when the phone-state permission is missing.
				// Catching it here leaves imeiNo as "" and lets the rest of the details still be
				// collected.
				try {
					imeiNo = telephonyManager.getDeviceId();
					telephonyManager.getSubscriberId();
				} catch (SecurityException se) {
					se.printStackTrace();
				}
			}

			MyDao dao = new MyDao(ctx);
			CommonMethods cm =   new CommonMethods(ctx);
			// The DAO is opened only for the four lookups below and closed before the values are
			// copied, so the database is released before the JSON and the bean are built.
			dao.open();
			String totalPkgs = dao.countScanPacket_LT(tallyNo, mUsername, tallyType);
			String tallyStartTime = dao.getStartScanDate(tallyNo, mUsername, tallyType);
			String tallyEndTime = dao.getEndScanDate(tallyNo, mUsername, tallyType);
			String startBatteryPer = dao.getBatteryStartStatus(tallyNo);
			// The end level is the live battery reading taken now, while the start level comes
			// from the database by tally number.
			String endBatteryPer = getDevicePercentage() + "";
			dao.close();
			deviceInfo.put("tallyno", tallyNo);
			deviceInfo.put("name", modelNo);
			deviceInfo.put("serialno", serialNo);
			deviceInfo.put("ime", imeiNo);
			deviceInfo.put("startdt", tallyStartTime);
			deviceInfo.put("enddt", tallyEndTime);
			deviceInfo.put("ttlpkgs", totalPkgs);
			deviceInfo.put("branch", branch);
			deviceInfo.put("scanby", mUsername);
			deviceInfo.put("doctype", tallyType);
			deviceInfo.put("btrystart", startBatteryPer);
			deviceInfo.put("btryend", endBatteryPer);
			deviceInfo.put("appversion", cm.getApkVersionName());

			deviceInfoBean.setTallyno(tallyNo);
			deviceInfoBean.setName(modelNo);
			deviceInfoBean.setSerialno(serialNo);
			deviceInfoBean.setIme(imeiNo);
			deviceInfoBean.setStartdt(tallyStartTime);
			deviceInfoBean.setEnddt(tallyEndTime);
			deviceInfoBean.setTtlpkgs(totalPkgs);
			deviceInfoBean.setBranch(branch);
			deviceInfoBean.setScanby(mUsername);
			deviceInfoBean.setDoctype(tallyType);
			deviceInfoBean.setBtrystart(startBatteryPer);
			deviceInfoBean.setBtryend(endBatteryPer);
			deviceInfoBean.setAppversion(cm.getApkVersionName());


		} catch (Exception e) {
			String str = e.toString();
		}
		return deviceInfoBean;
	}

	/**
	 * Builds the same JSON keys as getDeviceDetails2 but always reads Build.SERIAL and
	 * TelephonyManager, whatever the Android version. If an exception occurs, the object is
	 * returned holding only the keys added before it.
	 */
	public JSONObject getDeviceDetails(String tallyNo, String branch, String mUsername, String tallyType) {
		JSONObject deviceInfo = new JSONObject();
		try {
			String modelNo = android.os.Build.MODEL;
			String osVer = android.os.Build.VERSION.RELEASE;
			String osId = android.os.Build.ID;
			String brand = android.os.Build.BRAND;
			String serialNo = android.os.Build.SERIAL;
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String imeiNo = null;
			String simSrl = null;
			try {
				imeiNo = telephonyManager.getDeviceId();
				simSrl = telephonyManager.getSubscriberId();
			} catch (SecurityException se) {
				se.printStackTrace();
			}

			MyDao dao = new MyDao(ctx);
			CommonMethods cm =   new CommonMethods(ctx);
			dao.open();
			String totalPkgs = dao.countScanPacket_LT(tallyNo, mUsername, tallyType);
			String tallyStartTime = dao.getStartScanDate(tallyNo, mUsername, tallyType);
			String tallyEndTime = dao.getEndScanDate(tallyNo, mUsername, tallyType);
			String startBatteryPer = dao.getBatteryStartStatus(tallyNo);
			String endBatteryPer = getDevicePercentage() + "";
			dao.close();
			deviceInfo.put("tallyno", tallyNo);
			deviceInfo.put("name", modelNo);
			deviceInfo.put("serialno", serialNo);
			deviceInfo.put("ime", imeiNo);
			deviceInfo.put("startdt", tallyStartTime);
			deviceInfo.put("enddt", tallyEndTime);
			deviceInfo.put("ttlpkgs", totalPkgs);
			deviceInfo.put("branch", branch);
			deviceInfo.put("scanby", mUsername);
			deviceInfo.put("doctype", tallyType);
			deviceInfo.put("btrystart", startBatteryPer);
			deviceInfo.put("btryend", endBatteryPer);
			deviceInfo.put("appversion", cm.getApkVersionName());
		} catch (Exception e) {
			String str = e.toString();
		}
		return deviceInfo;
	}

	/**
	 * Expects a JSON body with a "result" field. Malformed JSON or a missing field is caught, and
	 * then no toast is shown.
	 */
	public void parseDeviceInfoResponse(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			String res = obj.getString("result");
			if (res.equalsIgnoreCase("success")) {
				Toast.makeText(this.ctx, "Device Info Saved : " + res, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.ctx, "Device Info Issue : " + res, Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the sticky ACTION_BATTERY_CHANGED broadcast by registering a null receiver and scales
	 * level by scale into a percentage. For example, level 45 of scale 100 gives 0.45 × 100 = 45,
	 * and the int cast truncates, so 0.996 × 100 becomes 99. Any exception, such as a null intent,
	 * leaves the result at 0.
	 */
	public int getDevicePercentage() {
		int percentage = 0;
		try {
			Intent intent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			percentage = (int) (((float)intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) / (float)intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)) * 100.f);
		} catch (Exception ex) {
		}
		return percentage;
	}


}
