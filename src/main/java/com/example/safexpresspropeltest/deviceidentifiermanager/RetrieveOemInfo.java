package com.example.safexpresspropeltest.deviceidentifiermanager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads device identifiers (build serial, IMEI) from the device's OEM info content provider in the
 * background. Each value is stored under the last path segment of its URI, e.g.
 * ".../build_serial" gives the key "build_serial". The listener gets the map, or a permission
 * error when the provider refuses or returns nothing, or an unknown error for anything else.
 */
public class RetrieveOemInfo extends AsyncTask<Void, Void, Map<String, String>> {

    public interface OnOemInfoRetrievedListener {
        void onDetailsRetrieved(Map<String, String> oemIdentifiers);

        void onPermissionError(String e);

        void onUnknownError(String e);
    }

    private Context ctx;
    private Uri[] uris;
    private OnOemInfoRetrievedListener listener;
    private String permissionError = null;
    private String unknownError = null;

    public RetrieveOemInfo(Context context, Uri[] uris, OnOemInfoRetrievedListener listener) {
        this.ctx = context;
        this.uris = uris;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> doInBackground(Void... params) {
        Map<String, String> oemIdentifiers = new HashMap<String, String>();
        for (Uri uri : uris) {
            Cursor cursor = null;
            try {
                cursor = ctx.getContentResolver().query(uri, null, null, null, null);
                // The provider answers apps it has not granted access with no rows
                if (cursor == null || !cursor.moveToFirst()) {
                    permissionError = "No data for " + uri + ", access to the device identifiers is not granted";
                    return null;
                }
                String key = uri.getLastPathSegment();
                int column = cursor.getColumnIndex(key);
                oemIdentifiers.put(key, cursor.getString(column >= 0 ? column : 0));
            } catch (SecurityException e) {
                permissionError = e.toString();
                return null;
            } catch (Exception e) {
                unknownError = e.toString();
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return oemIdentifiers;
    }

    @Override
    protected void onPostExecute(Map<String, String> oemIdentifiers) {
        super.onPostExecute(oemIdentifiers);
        if (permissionError != null) {
            listener.onPermissionError(permissionError);
        } else if (unknownError != null) {
            listener.onUnknownError(unknownError);
        } else {
            listener.onDetailsRetrieved(oemIdentifiers);
        }
    }
}
