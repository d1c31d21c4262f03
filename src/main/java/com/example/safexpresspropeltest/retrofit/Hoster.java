/*
 * Works out the backend base URLs once, when the class is loaded. APP_TYPE chooses a host, a
 * system property can replace it, and each URL is built as HOST plus a project name plus
 * "/webresources/".
 */
package com.example.safexpresspropeltest.retrofit;

public class Hoster {

    /**
     * Read only inside the static block, so changing it later does not alter the final URLs.
     */
    public static String APP_TYPE = "Live";
    public static String HOST = "";

    public static final String DATA_PROJECT = "WLProscanRestTest";
    public static final String LT_UPLOAD_PROJECT = "WLProscanRestTestLTUpld";
    public static final String STOCK_TRANSFER = "WLStockTransfer";
    public static final String ULT_UPLOAD_PROJECT = "WLProscanRestTestULTUPld";
    public static final String DATA_BASE_URL;
    public static final String LT_BASE_URL;
    public static final String ULT_BASE_URL;
    public static final String STOCK_TRANSFER_URL;

    static {
        if (APP_TYPE.equalsIgnoreCase("Live")) {
            HOST = "https://api.example/";
        } else if (APP_TYPE.equalsIgnoreCase("Test")) {
            HOST = "http://172.16.10.188:7003/";
        } else if (APP_TYPE.equalsIgnoreCase("Beta")) {
            HOST = "https://beta.example/";
        } else {
            HOST = "http://203.0.113.10:7003/";
        }
        // A run or test points the app at another server with -Dapi.host=<url ending in />.
        HOST = System.getProperty("api.host", HOST);

        // Example: HOST "h/" gives "h/WLProscanRestTest/webresources/"; the trailing slash is one
        // that Retrofit requires for a base URL.
        DATA_BASE_URL = HOST + DATA_PROJECT + "/webresources/";
        LT_BASE_URL = HOST + LT_UPLOAD_PROJECT + "/webresources/";
        ULT_BASE_URL = HOST + ULT_UPLOAD_PROJECT + "/webresources/";
        STOCK_TRANSFER_URL = HOST + STOCK_TRANSFER + "/webresources/";
    }
}
