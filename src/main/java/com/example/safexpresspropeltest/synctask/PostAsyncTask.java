/*
 * Sends one JSON object to a URL by POST and returns the reply text through an AsyncResponse. A
 * progress dialog the user cannot cancel covers the screen from onPreExecute until onPostExecute.
 * doInBackground calls HttpServiceCall.callRestPostApi and stores the reply in data. onPostExecute
 * dismisses the dialog and passes that value to processFinish.
 */
package com.example.safexpresspropeltest.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;

import org.json.JSONObject;

public class PostAsyncTask extends AsyncTask {
    public Context ctx = null;
    public String URL = null;
    public AsyncResponse delegate = null;//Call back interface
    public ProgressDialog pd = null;
    public String data = "";
    private JSONObject obj;

    public PostAsyncTask(Context ctx, String prmURL, JSONObject prmObj, AsyncResponse delegate) {
        this.ctx = ctx;
        this.URL = prmURL;
        this.obj=prmObj;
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

        // The field, not the return value, carries the reply to onPostExecute.
        String result= restAPICall.callRestPostApi(URL,obj);
        data=result;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The dialog is closed before the delegate runs, so the callback can open its own dialogs
        // or screens.
        if (pd.isShowing())
            pd.dismiss();

        delegate.processFinish(data);
    }
}
