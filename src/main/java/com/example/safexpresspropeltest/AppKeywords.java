/*
 * Shared string constants: status words, user messages, search-option labels and shipment-state
 * labels. Some are read by code elsewhere in the app. CommonMethods returns SUCCESS or EMPTY from
 * saveSPData and titles its dialogs with ALERT. The manifest adapter stores TRUE and FALSE as each
 * row's checkbox state.
 */
package com.example.safexpresspropeltest;

public class AppKeywords {
    /**
     * Status words compared against or returned by helpers, such as the SUCCESS returned after a
     * preference write.
     */
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String MESSAGE = "message";
    public static final String PROFILE_ICON_VALIDATION = "Please update your profile image.";
    public static final String PROCESSING = "Processing your request, please wait...";
    public static final String NETWORK_ISSUE = "No network available, please connect with network.";
    public static final String FORM_VALIDATION = "Please enter correct details";
    public static final String REQUIRED = "All fields required";
    public static final String NOT_SAVED = "Problem to save data";
    public static final String DATA_FOUND = "data found";
    public static final String NO_DATA_FOUND = "no data found";
    public static final String API_ISSUE = "Api or Network issue, please try again...";
    public static final String EXCEPTION = "exception";
    public static final String EMAIL_SUCCESS = "Email Send Successfully.";
    /**
     * Labels for the search-by options, such as searching by employee id, email id, location, name
     * or department.
     */
    public static final String SEARCH_BY_EMPID = "Employee Id";
    public static final String SEARCH_BY_EMAIL_ID = "Email Id";
    public static final String SEARCH_BY_LOCATION = "Location";
    public static final String SEARCH_BY_NAME = "Name";
    public static final String SEARCH_BY_DEPT = "Department";
    public static final String SAME_PAGE = "You are on same page";
    public static final String SEARCY_BY = "Please select search by option.";
    /**
     * Returned by CommonMethods.saveSPData when no preferences object exists, to mark that nothing
     * was saved.
     */
    public static final String EMPTY = "";
    /**
     * Shipment state labels, written in capitals.
     */
    public static final String ARRIVED = "ARRIVED AT DESTINATION";
    public static final String OUT_FOR_DELIVERY = "OUT FOR DELIVERY";
    public static final String BOOKED = "BOOKED";
    public static final String DELIVERED = "DELIVERED";
    public static final String INTRANSIT = "IN TRANSIT";
    public static final String IN_PROCESS = "In process";
    public static final String SAVED = "data saved successfully";
    public static final String NO_EVENTS_FOUND = "No events created for selected waybill";
    public static final String LOGIN_FIRST = "Please login to explore";
    public static final String FREIGHT_CALC = "FREIGHT CALC";
    public static final String ALERT = "Alert!";
    public static final String ERROR = "Error";

    public static final String APK_LINK = "http://apk-host.example:8081/AppDownloads/dev/greenapp.apk";

}
