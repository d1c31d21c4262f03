/*
 * Picks the server address by pinging an internal host, and spots connection failures in the
 * result strings that the service classes return instead of throwing.
 */
package com.example.safexpresspropeltest.http_service;

public class NetworkDetector {
	
	// Uses the internal address when it answers a ping, otherwise the external one
	public static String getIp(){
		String intIp = "203.0.113.29";
		String extIp = "203.0.113.69";
		if(isConecctedToInternet(intIp)){
			return intIp;
		}else{
			return extIp;
		}
	}

	public static boolean isConecctedToInternet(String ip) {
		Runtime runtime = Runtime.getRuntime();
		Process ipProcess = null;
		try {
			// Runs the device's ping binary for one packet; waitFor blocks the caller until ping
			// exits, and exit value 0 means a reply arrived.
			ipProcess = runtime.exec("/system/bin/ping -c 1 " + ip);
			int exitValue = ipProcess.waitFor();
			return (exitValue == 0);
		} catch (Exception e) 
		{
			e.printStackTrace();
		} finally {
			if (ipProcess != null) {
				ipProcess.destroy();
			}
		}
		return false;
	}
	
	public static boolean isConnectionTimeOutString(String result) {
		boolean status = false;
		try {
			// Matches the exception text the service classes return on failure, such as
			// java.net.ConnectException; a null result throws inside the try and gives false.
			if(result.contains("ConnectException"))
				status =  true;
		} catch (Exception e) {
		}
		return status;
	}

}
