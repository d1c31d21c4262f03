/*
 * Holds the user-facing texts shared across the app's screens, together with a shared timeout
 * value and a base location for update packages. Every field except APKPATH is public static and
 * not final, so any code can reassign a message while the app runs. The two methods build
 * tally-in-progress warnings by putting a tally number and a user name into fixed text.
 */
package com.example.safexpresspropeltest.common_logic;

public class AppMessages {
	
	public static String OK = "Ok";
	public static String CANCEL = "Cancel";
	public static String ALERT = "Alert";
	public static String PROCESSING = "Processing data, please wait...";
	public static String COMMONMESSAGE = "Data processing, please wait...";
	public static String TRYAGAIN = "Sorry, please try again...";
	public static String NETWORK = "No network found, please check your network connection...";
	public static String UPLOAD = "Sure to upload data ?";
	public static String STARTSCAN = "Sure to start scan ?";
	public static String YES = "Yes";
	public static String NO = "No";
	/**
	 * A shared timeout value; its unit is fixed by the code that reads it.
	 */
	public static int timeoutTime = 120000; 
	public static String NORESPONSE = "unable to get response or data not found";
	public static String DUPLICATE = "Duplicate package scan";
	public static String SURETOPROCEEDS = "Sure to start scan ?";
	public static String MISMATCHDATE = "Device date/time mismatch, please correct the device date/time";
	public static String NOPKG = "No package available for scan";
	public static String NOINFO = "Details not found...";
	public static String CONFIRMATION = "Confirmation";
	public static String BATTERY_LOW = "Device battery is very low, please charge your device before scanning";
	public static String INVALIDPKGS = "Invalid package scan, please scan again";
	public static String PKGMISMATCH = "Package mismatch, please scan correct package.";
	public static String ADD_MORE_AFTER_SCAN_START = "please initiate scanning first, then try for add more waybill.";
	/**
	 * Both manifest prompts end without a trailing space, and WaybillReceivedAdapter adds a space
	 * and the waybill number after them.
	 */
	public static String ADDITIONALMNFST_MSG = "Are you sure to create additional manifest for waybill ";
	public static String ADDITIONALMNFST_MSG2 = "Are you sure to cancel additional manifest for waybill ";
	public static String REASIGN_MSG = "This tally is not assigned to you.";
	public static String TALLY_CANCELLED = "This tally is cancelled, you can not start scan.";
	public static String WAYBILLMISMATCH = "Waybill or packet id mismatch found, please correct waybill or packet id";
	public static String EMPTYTALLY = "No scan package found. Sure to upload empty tally?";
	public static String WRONG_PKGS = "Wrong package scanned, please scan again...";
	public static String EXCESSPKG = "Your are receiving this package as excess...";
	
	/**
	 * The only final constant in this class, so unlike the message strings it cannot be
	 * reassigned.
	 */
	public static final String APKPATH = "http://apk-server.example:8081/ApkFiles/";
	public static String UPDATE_APK_MSG = "Proscan updated apk available to install, Do you want to update app ?";
	
	/**
	 * For tally "T1" and user "u" this yields "Scan process already begins of Tally No (T1) by
	 * user (u). Please update or cancel this tally before select other tally".
	 */
	public static String getTallyValidationMessage(String tallyNo, String user) {
		return "Scan process already begins of Tally No ("+tallyNo+") by user ("+user+"). Please update or cancel this tally before select other tally";
	}
	
	/**
	 * Uses the same opening as getTallyValidationMessage, but it ends with a question asking
	 * whether to rescan all packets.
	 */
	public static String getTallyRestartAgain(String tally, String user) {
		return "Scan process already begins of Tally No ("+tally+") by user ("+user+"). Are you sure to continue with all packets rescan again?";
	}
	
	// Values of volume apis..
	public static String VOLUME_MSG = "Fill empty space in feet and capture image.";
	/**
	 * Volume prompt used when the empty-space entry and image capture must be repeated.
	 */
	public static String VOLUME_MSG_AGAIN = "Again fill empty space in feet and capture image.";
}
