/*
 * Holds the base URL for stock-transfer web service calls, built once from the WSDetails host and
 * path constants.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import com.example.safexpresspropeltest.http_service.WSDetails;

public class ApplicationApi {
	public static String url = WSDetails.HOST+"/"+WSDetails.STOCK_TRANSFER+"/webresources/";

}
