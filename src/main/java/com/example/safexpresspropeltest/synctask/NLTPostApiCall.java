/*
 * Posts a JSON object to a URL in the background and hands the reply string to the delegate once
 * it is back. onPreExecute puts up a progress dialog the user cannot cancel. doInBackground fills
 * the data field through HttpServiceCall. onPostExecute closes the dialog and calls processFinish
 * with that field.
 */
package com.example.safexpresspropeltest.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.LoadingScanWorkflow;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;

import org.json.JSONObject;

public class NLTPostApiCall extends AsyncTask {
    public Context ctx = null;
    public String URL = null;
    public AsyncResponse delegate = null;//Call back interface
    public ProgressDialog pd = null;
    public String data = "";
    private JSONObject obj;
    private String tallyNo;
    private String branch;
    private String user;
    private LoadingScanWorkflow lsw;

    /**
     * A LoadingScanWorkflow is created for ctx, while the tally number, branch and user are just
     * kept in fields; none of them change the request that is sent.
     */
    public NLTPostApiCall(Context ctx, String prmURL, JSONObject prmObj, String prmTallyNo, String prmBranch, String prmUser, AsyncResponse delegate) {
        this.ctx = ctx;
        this.URL = prmURL;
        this.obj = prmObj;
        this.delegate = delegate;
        this.tallyNo = prmTallyNo;
        this.branch = prmBranch;
        this.user = prmUser;
        lsw = new LoadingScanWorkflow(ctx);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground, so the dialog shows while the request
        // is running.
        pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setMessage(AppMessages.PROCESSING);
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        HttpServiceCall restAPICall = new HttpServiceCall();
        // The result is stored in data instead of being returned; onPostExecute reads only that
        // field.
        String result = restAPICall.callRestPostApi(URL, obj);
        data = result;

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The isShowing check means the dialog is dismissed only while it is still shown.
        if (pd.isShowing())
            pd.dismiss();
        delegate.processFinish(data);
    }
}
