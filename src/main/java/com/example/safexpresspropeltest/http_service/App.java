package com.example.safexpresspropeltest.http_service;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own (WebServiceDetails).
 * ProscanApplication sets it when the app starts.
 */
public class App {

    private static Context context;

    public static void setAppContext(Context appContext) {
        context = appContext;
    }

    public static Context getAppContext() {
        return context;
    }
}
