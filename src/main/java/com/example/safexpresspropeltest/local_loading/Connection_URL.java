/*
 * Builds the SOAP WSDL address and namespace from a server IP, stored in static fields.
 */
package com.example.safexpresspropeltest.local_loading;

public class Connection_URL {

	public static String NAMESPACE1 = "";
	public static String URL1 = "";

	public Connection_URL(String Ip) {
		URL1 = "http://"+Ip+":8081/LRloadingTallys/LocalloadingTally?wsdl";
		NAMESPACE1 = "http://loadingtally.localroute.com/";
	}

}
