/*
 * Activity that keeps itself as ctx and defines two AsyncTask variants for HTTP calls. Each task
 * shows a non-cancelable progress dialog on the UI thread and makes its call through
 * HttpServiceCall on the background thread. It keeps the response text in its own data field and
 * dismisses the dialog when done.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.example.safexpresspropeltest.http_service.HttpServiceCall;

import org.json.JSONObject;

public class TestActivity extends Activity {
    private Context ctx = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tasks build their dialogs from ctx, so they must be run after onCreate.
        ctx = this;
    }

    public class GetApiCallTask extends AsyncTask {

        ProgressDialog pd = null;
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Makes a GET call with an empty URL. The response stays in data, and this method
            // returns null, so onPostExecute always receives null.
            data = new HttpServiceCall().callGetApi("");
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The isShowing check skips dismissing a dialog that is already closed.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }


    }


    public class PostApiCallTask extends AsyncTask {

        ProgressDialog pd = null;
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx,ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            HttpServiceCall httpServiceCall = new HttpServiceCall();

            // The POST body is an empty JSON object, and the response text is kept in data only.
            JSONObject jsonGps = new JSONObject();
            data = httpServiceCall.callRestPostApi("",jsonGps);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }


    }
}
