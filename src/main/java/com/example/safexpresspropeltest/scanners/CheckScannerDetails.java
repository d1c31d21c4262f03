/*
 * Static helpers that report the device's model, manufacturer and Android SDK level, read straight
 * from Build.
 */
package com.example.safexpresspropeltest.scanners;

import android.os.Build;

public class CheckScannerDetails {
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static int getDeviceOSVersion() {
        return Build.VERSION.SDK_INT;
    }
}
