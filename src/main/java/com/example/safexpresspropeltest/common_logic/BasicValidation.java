package com.example.safexpresspropeltest.common_logic;

import android.content.Context;

import java.util.Arrays;
public class BasicValidation {
	
	// Function validates the length of a package id against the configured lengths..
	public static boolean packageValidation(String packageid, Context ctx) {
		CommonMethods cm = new CommonMethods(ctx);
		String packageLengths = cm.getSpData("pkgs_length");
		if(lengthValidation(packageLengths, packageid.length())) {
			return true;
		} else {
			return false;
		}
	}
	
	// True when the length equals one of the lengths listed in the setting, e.g. 12 in "12,13".
	public static boolean lengthValidation(String lengths, int length) {
		return Arrays.asList(lengths.split("\\D+")).contains("" + length);
	}

	// True when the entry stands whole in the list, e.g. "205" in "101,205" but not "20".
	public static boolean entryValidation(String list, String entry) {
		return !entry.isEmpty() && list.matches("(?s).*\\b" + java.util.regex.Pattern.quote(entry) + "\\b.*");
	}

	// Function checks that the value contains digits only..
	public static boolean digitsValidation(String number) {
		boolean isValid = false;
		try {
			isValid = number.matches("[0-9]+");
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		return isValid;
	}
	
	
	/**
	 * Same rule as packageValidation: the length must equal a length listed in "wb_length".
	 */
	public static boolean waybillValidation(String waybill, Context ctx) {
		CommonMethods cm = new CommonMethods(ctx);
		String waybillLengths = cm.getSpData("wb_length");
		if(lengthValidation(waybillLengths, waybill.length())) {
			return true;
		} else {
			return false;
		}
	}
}
