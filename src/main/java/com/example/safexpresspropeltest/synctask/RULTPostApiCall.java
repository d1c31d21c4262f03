/*
 * Posts a JSON object to a URL and, still on the background thread, hands the reply to
 * UnloadingScanWorkflow.saveRoutePkgs with the tally number, branch and user. onPreExecute shows a
 * progress dialog the user cannot cancel. onPostExecute closes it and gives the same raw reply to
 * the AsyncResponse. The save therefore finishes before the callback is called.
 */
package com.example.safexpresspropeltest.synctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.UnloadingScanWorkflow;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;

import org.json.JSONObject;

public class RULTPostApiCall extends AsyncTask {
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
     * The workflow object is built once here with ctx and used by doInBackground.
     */
    public RULTPostApiCall(Context ctx, String prmURL, JSONObject prmObj, String prmTallyNo, String prmBranch, String prmUser, AsyncResponse delegate) {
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
        pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        pd.setMessage(AppMessages.PROCESSING);
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        HttpServiceCall restAPICall = new HttpServiceCall();

        // data keeps the raw reply for the delegate, whatever saveRoutePkgs does with it.
        String result = restAPICall.callRestPostApi(URL, obj);

        data = result;

        // This runs before onPostExecute, so whatever it stores is in place by the time
        // processFinish is called.
        usw.saveRoutePkgs(result, tallyNo, branch, user);

        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (pd.isShowing())
            pd.dismiss();
        delegate.processFinish(data);
    }
}
