/*
 * Holds the SOAP project, service and namespace defaults that the SOAP service classes copy in
 * their constructors, and writes one row per web service call to the local WSAppLogs SQLite table.
 * saveLogDetails gets the application context from App, opens the database through DbHelper,
 * inserts the row, and closes the helper in its finally block.
 */
package com.example.safexpresspropeltest.http_service;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.safexpresspropeltest.database.DbHelper;

public class WebServiceDetails {

	protected String apiProject = "ProscanWSTest", wsName = "proscanwstest";
	protected String NAMESPACE = "http://test.proscan.com/";

	public static void saveLogDetails(String serviceName, String startTime,
			String endTime, String startInvokeTime, String endInvokeTime,
			String status, String msg, String information, String tallyType) {

		// Pings to record which address the device would use, so every logged call also pays for a
		// blocking ping before the insert.
		String invokeFrom = NetworkDetector.getIp();
		DbHelper dbHelper = null;

		try 
		{
			Context context = App.getAppContext();
			dbHelper = new DbHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();

			ContentValues initialValues = new ContentValues();
			initialValues.put("servicename", serviceName);
			initialValues.put("starttime", startTime);
			initialValues.put("endtime", endTime);
			initialValues.put("startinvoketime", startInvokeTime);
			initialValues.put("endinvoketime", endInvokeTime);
			initialValues.put("status", status);
			initialValues.put("message", msg);
			initialValues.put("infofrom", information);
			initialValues.put("invokefrom", invokeFrom);
			initialValues.put("tallytype", tallyType);
			// insert returns the new row id, or -1 on failure; a failed insert or an exception is
			// only written to the device log and is never reported to the caller.
			long kk = db.insert("WSAppLogs", null, initialValues);
			if (kk > 0) 
			{
				Log.i("error", "Log Save For :" + serviceName);
			} else {
				Log.i("error", "Log Not Save For :" + serviceName);
			}
		} catch (Exception ex) {
			Log.i("error", "Log Save Error : " + ex.toString());
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
		}
	}
}
