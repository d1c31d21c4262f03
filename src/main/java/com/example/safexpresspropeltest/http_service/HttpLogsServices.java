/*
 * Sends a string of log data to the SOAP operation saveLogDataWS and records the attempt in the
 * local log table through WebServiceDetails.saveLogDetails. The constructor copies the project,
 * service and namespace defaults from a new WebServiceDetails and keeps the host address the
 * caller passes in. saveLogData builds the endpoint from that host, times the call, and on any
 * exception returns an empty string while the exception text goes into the log row's message.
 */
package com.example.safexpresspropeltest.http_service;

import android.util.Log;

import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpLogsServices {

	private  String apiProject = "",wsName="",NAMESPACE = "", ip = "";
	
	private String result = "";
	/**
	 * Formats start and end times as day, short month name, year and 12-hour clock time with an
	 * AM/PM marker; SimpleDateFormat keeps internal state, so one instance should not format from
	 * two threads at once.
	 */
	public SimpleDateFormat sd = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
	
	public HttpLogsServices(String ip) {
		 WebServiceDetails wds = new WebServiceDetails();
		 this.apiProject = wds.apiProject;
		 this.wsName = wds.wsName;
		 this.NAMESPACE = wds.NAMESPACE;
		this.ip = ip;
	}
	public String saveLogData(String str) {
		long startTime = System.currentTimeMillis();
		Date dt = new Date();
		System.out.println("Date :" + dt);
		String startInvokeTime = sd.format(dt);

		String url = "";
		String result = "";
		String errorMsg = "" ;
		String METHOD_NAME = "saveLogDataWS";
		SoapObject request=null;
		try {
			url="http://"+ip+":8081/" + apiProject + "/"+wsName+"?wsdl";
			String SOAP_ACTION = NAMESPACE + METHOD_NAME;
			request = new SoapObject(NAMESPACE,
					METHOD_NAME);
			request.addProperty("data", str.toString().trim());
			// Sets a JVM-wide property that turns off HTTP keep-alive, so this and every later
			// connection in the process opens a fresh socket.
			System.setProperty("http.keepAlive", "false");
			SoapSerializationEnvelope soapEnvelope=new SoapSerializationEnvelope(SoapEnvelope.VER11);
			soapEnvelope.setOutputSoapObject(request);
			HttpTransportSE ht = new HttpTransportSE(url);
			ht.call(SOAP_ACTION, soapEnvelope);
			result = soapEnvelope.getResponse().toString();
			Log.w("tag","soap action is:"+result);
		} catch (SocketException e) {
			Log.e("Error : ", "Error on soapPrimitiveData() "
					+ e.getMessage());
			errorMsg = e.toString();
			e.printStackTrace();
		} catch (Exception ex) {
			errorMsg = ex.toString();
			result = "";
			Log.e("Error : ",
					"Error on soapPrimitiveDatawith exception() "
							+ ex.getMessage());
			ex.printStackTrace();
		}

		long endTime = System.currentTimeMillis();
		Date edt = new Date();
		String endInvokeTime = sd.format(edt);

		// The row is written on success and failure alike; startTime and endTime are epoch
		// milliseconds as text, so their difference is the call's duration.
		WebServiceDetails.saveLogDetails("Save Log Data", ""+startTime, ""+endTime, ""+startInvokeTime, ""+endInvokeTime, ""+result, errorMsg, "MOB_TO_WS_ToDB","Logs");
		return result;
	}

}
