/*
 * Sends a GET request to one URL on a background thread and passes the reply text to an
 * AsyncResponse. A progress dialog the user cannot cancel stays up from onPreExecute until
 * onPostExecute. That method closes the dialog and then calls processFinish with data.
 */
package com.example.safexpresspropeltest.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;

public class GetAsyncTask extends AsyncTask {
    public Context ctx = null;
    public String URL = null;
    public AsyncResponse delegate = null;//Call back interface
    public ProgressDialog pd = null;
    public String data = "";

    public GetAsyncTask(Context ctx, String prmURL, AsyncResponse delegate) {
        this.ctx = ctx;
        this.URL = prmURL;
        this.delegate = delegate;
    }
    protected void onPreExecute() {
        super.onPreExecute();
        pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setMessage(AppMessages.PROCESSING);
        pd.setCancelable(false);
        pd.show();
    }
    @Override
    protected Object doInBackground(Object[] objects) {
        HttpServiceCall restAPICall = new HttpServiceCall();
        // The reply is kept in data for onPostExecute, since doInBackground returns null.
        String result = restAPICall.callGetApi(URL);
        data = result;
        return null;
    }
    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // onPreExecute runs before this method, so pd is already set.
        if (pd.isShowing())
            pd.dismiss();
        delegate.processFinish(data);
    }
}
