/*
 * String constants for device model names, kept with their mixed letter case.
 */
package com.example.safexpresspropeltest.scanners;

public class DeviceList {
    public static final String C72 = "c72";
    public static final String C72E = "c72e";
    public static final String C4050 = "C4050";
    public static final String C4050Q4 = "C4050-Q4";
}
