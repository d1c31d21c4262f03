/*
 * Posts a JSON object to a URL off the main thread and hands the reply text to an AsyncResponse.
 * onPreExecute shows a progress dialog the user cannot cancel. doInBackground sends the POST
 * through HttpServiceCall and keeps the reply in data. onPostExecute then closes the dialog and
 * passes data to the delegate, so the callback runs only after the request has returned.
 */
package com.example.safexpresspropeltest.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;

import org.json.JSONObject;

public class BULTPostApiCall extends AsyncTask {
    public Context ctx = null;
    public String URL = null;
    public AsyncResponse delegate = null;//Call back interface
    public ProgressDialog pd = null;
    public String data = "";
    private JSONObject obj;
    private String tallyNo;
    private String branch;
    private String user;
    private UnloadingScanWorkflow usw;

    /**
     * The tally, branch and user values are only stored here; doInBackground sends obj as given.
     */
    public BULTPostApiCall(Context ctx, String prmURL, JSONObject prmObj, String prmTallyNo, String prmBranch, String prmUser, AsyncResponse delegate) {
        this.ctx = ctx;
        this.URL = prmURL;
        this.obj = prmObj;
        this.delegate = delegate;
        this.tallyNo = prmTallyNo;
        this.branch = prmBranch;
        this.user = prmUser;
        usw = new UnloadingScanWorkflow(ctx);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built here, on the UI thread, not in the constructor, so ctx must be a
        // context that can show a dialog.
        pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setMessage(AppMessages.PROCESSING);
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        HttpServiceCall restAPICall = new HttpServiceCall();
        // The reply goes into the field rather than the return value, because onPostExecute reads
        // data and its result argument is always null.
        String result = restAPICall.callRestPostApi(URL, obj);
        data = result;
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // pd is always set by onPreExecute, which AsyncTask runs first, so it is not null here.
        if (pd.isShowing())
            pd.dismiss();
        delegate.processFinish(data);
    }
}
