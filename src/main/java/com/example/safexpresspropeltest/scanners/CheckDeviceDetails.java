/*
 * Static helpers that return the device's model and manufacturer strings from Build.
 */
package com.example.safexpresspropeltest.scanners;

import android.os.Build;

public class CheckDeviceDetails {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }
}
