package com.example.safexpresspropeltest.http_service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check used before every server call. local_loading.CheckNetworkState and
 * stock_transfer_scanner.CheckNetworkState extend this class for their callers.
 */
public class CheckNetworkConnection {

    // True when the device has an active network that is connected
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
