package com.example.safexpresspropeltest.retrofit;

/**
 * onSuccess takes a raw DataGeneric, so T does not constrain the payload the callback receives.
 */
public interface DataCallback<T> {

    /**
     * Called when data is received from the API.
     * @param data the data received from the API
     */
    void onSuccess(DataGeneric data);
}
