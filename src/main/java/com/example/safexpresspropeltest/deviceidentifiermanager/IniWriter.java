package com.example.safexpresspropeltest.deviceidentifiermanager;

/**
 * LoginActivity.onDetailsRetrieved creates one but writes nothing through it, so it has no
 * members besides the constructor.
 */
public class IniWriter {

    public IniWriter() {
    }
}
