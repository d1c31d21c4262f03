/*
 * Logs one message when the process-wide application object is created and one when it is
 * terminated. It also exposes string labels for kinds of exception as public constants that other
 * code can share.
 */
package com.example.safexpresspropeltest.proscan_unloading_device;

import android.util.Log;

public class Application extends android.app.Application
{
    public static final String EXCEPTION_SECURITY = "SecurityException";
    public static final String EXCEPTION_IO = "IOException";
    public static final String EXCEPTION_INVALID_PARAM = "InvalidParameterException";
    public static final String EXCEPTION = "Exception";
    public static final String OUTOFMEM_EXCEPTION = "OutOfMemoryException";
    private static final String TAG = "GT500 Demo";


    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "Application started");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        Log.i(TAG, "Application terminated");
    }
}
