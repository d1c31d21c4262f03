/*
 * Builds REST endpoint URLs by joining WSDetails' host, project and resource segments with
 * slashes. Every field is computed once when the class is initialized, so it reflects the
 * WSDetails values at that moment; later assignments to WSDetails fields do not change these
 * strings.
 */
package com.example.safexpresspropeltest.http_service;

public class URLDetails {

    /**
     * Trailing slash lets an operation name be appended directly, as LOGIN_URL does with
     * userloginpost.
     */
    public static String BASEURL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+WSDetails.RESOURCE+"/";

    public static String BASEURL_StockTransfer = WSDetails.HOST+"/"+ WSDetails.STOCK_TRANSFER+"/"+WSDetails.RESOURCE+"/";
    public static String NLTPKGSURL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+WSDetails.RESOURCE+"/"+"getLoadingTallyPackets";

    public static String SCAN_CONFIRM_URL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+WSDetails.RESOURCE+"/"+"suretoscan";
    public static String TALLY_VALIDATION_URL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+WSDetails.RESOURCE+"/"+"tallyvalidation";


    /**
     * Ends with waybills= so the caller appends the waybill value straight after it.
     */
    public static String STOCK_TRNSFR_WBDTLS = WSDetails.HOST+"/"+ WSDetails.STOCK_TRANSFER+"/"+WSDetails.RESOURCE+"/"+"waybilldtls?waybills=";
    /**
     * Ends with a question mark so the caller adds the query parameters.
     */
    public static String DRIVER_DTLS = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+WSDetails.RESOURCE+"/"+"vehicledtls?";


    public static String LOGIN_URL = BASEURL+"userloginpost";
    /**
     * These spell webresources literally instead of using RESOURCE; the URLs match the others only
     * while RESOURCE keeps that value.
     */
    public  static String BOOKING_ULT_PKGS_URL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+"webresources"+"/"+"getUnloadingTallyBookingPackets";
    public  static String ROUTE_ULT_PKGS_URL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+"webresources"+"/"+"getUnloadingTallyRoutePackets";
    /**
     * Uploads go to separate projects: unloading uploads to ULT_PROJECT here, loading uploads to
     * LT_PROJECT below, while package lookups use DATAPROJECT.
     */
    public  static String UPLOAD_ULT_ROUTE_BOOKING_URL = WSDetails.HOST+"/"+ WSDetails.ULT_PROJECT+"/"+"webresources"+"/"+"uploadunloading";
    public static String DEVICE_DTLS_URL = WSDetails.HOST+"/"+ WSDetails.LT_PROJECT+"/" + "webresources" + "/" + "deviceinfo";
    public static String DELIVERY_LOADING_PKGS_URL = WSDetails.HOST+"/"+ WSDetails.DATAPROJECT+"/"+"webresources"+"/"+"getDeliveryLoadingPackets";


    public  static String UPLOAD_LOADING_URL = WSDetails.HOST+"/"+ WSDetails.LT_PROJECT+"/"+"webresources"+"/"+"nlt";


    /**
     * For tobr 10, frombr 20 and waybill W1 this gives BASEURL_StockTransfer followed by
     * pkgs?tobrid=10&frombrid=20&waybill=W1; values are inserted without URL encoding.
     */
    public static String getStockTransferPkgsUrl(String tobr,String frombr,String waybill){
        return BASEURL_StockTransfer+"pkgs?tobrid="+tobr+"&frombrid="+frombr+"&waybill="+waybill;
    }



}
