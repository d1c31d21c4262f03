/*
 * String constants for the tally types, where each constant's value is exactly its own name, so
 * they compare equal to those literal codes.
 */
package com.example.safexpresspropeltest.http_service;

public class TallyType {

    public static String NLT = "NLT";
    public static String AULT = "AULT";
    public static String BULT = "BULT";
    public static String DLT = "DLT";
    public static String DULT = "DULT";
    public static String LLT = "LLT";
    public static String RULT = "RULT";
    public static String ALT = "ALT";


}
