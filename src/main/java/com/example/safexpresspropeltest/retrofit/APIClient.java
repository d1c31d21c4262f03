/*
 * Builds Retrofit clients for the app's backends, each with a Gson converter and the shared
 * timeout settings from getHttpTimeOut. Every getter creates a new instance on each call and also
 * stores it in the static retrofit field, so that field holds whichever client was built last.
 * Base URLs come from Hoster, except for the GPS client.
 */
package com.example.safexpresspropeltest.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIClient {

    /**
     * Overwritten by every getter, so it reflects only the most recent call.
     */
    public static Retrofit retrofit = null;

    public static Retrofit getDataClient() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl(Hoster.DATA_BASE_URL)
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    public static Retrofit getGpsDataClient() {
        // This fixed base URL does not come from Hoster, so the api.host override has no effect on
        // it.
        Retrofit client = new Retrofit.Builder()
                .baseUrl("http://tracking.example:8081/VehicleLatLong/webresources/")
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    public static Retrofit get_LT_Upload_Client() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl(Hoster.LT_BASE_URL)
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    public static Retrofit get_ULT_Upload_Client() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl(Hoster.ULT_BASE_URL)
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    public static Retrofit get_StockTransfer() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl(Hoster.STOCK_TRANSFER_URL)
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    /**
     * Uses the same base URL as get_LT_Upload_Client.
     */
    public static Retrofit getValumeClient() {
        Retrofit client = new Retrofit.Builder()
                .baseUrl(Hoster.LT_BASE_URL)
                .client(getHttpTimeOut())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        retrofit = client;
        return client;
    }

    /**
     * Builds a new OkHttpClient on each call, allowing 300 seconds (five minutes) each for
     * connecting, writing and reading.
     */
    public static OkHttpClient getHttpTimeOut() {
        return new OkHttpClient.Builder().connectTimeout(300, TimeUnit.SECONDS).writeTimeout(300, TimeUnit.SECONDS).readTimeout(300, TimeUnit.SECONDS).build();
    }
}
