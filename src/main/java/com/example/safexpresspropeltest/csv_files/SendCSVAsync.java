/*
 * Runs the CSV generation on a background thread and shows a non-cancelable progress dialog
 * meanwhile. The public method stores its arguments in fields and then starts SendTaskAsync.
 * doInBackground reads those fields, while onPreExecute and onPostExecute show and dismiss the
 * dialog on the UI thread. Calling the method again before a run finishes replaces the fields that
 * the earlier task may still read.
 */
package com.example.safexpresspropeltest.csv_files;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.example.safexpresspropeltest.common_logic.AppMessages;

import org.json.JSONArray;

public class SendCSVAsync
{
    public Context ctx = null;
    public ProgressDialog pd = null;

    public String tallyNo;
    public JSONArray arrheader;
    public JSONArray arrData;
    public String userid;
    public JSONArray offloadData;

    public SendCSVAsync(Context cn) {
        this.ctx = cn;
    }

    // FOR Send LT
    public void sendCSVAsync_LT_Header(String tallyNo, final JSONArray arrheader, final JSONArray arrData, JSONArray offloadData, String userid) {
        this.tallyNo = tallyNo;
        this.arrheader = arrheader;
        this.arrData = arrData;
        this.userid = userid;
        this.offloadData = offloadData;
        // Every call starts a new task. The dialog is kept in the outer field pd.
        new SendTaskAsync().execute();
    }

    public class SendTaskAsync extends AsyncTask
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx, android.app.AlertDialog.THEME_HOLO_LIGHT);
            pd.setTitle(AppMessages.ALERT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            new GenerateCSVFile(ctx).createCSVFiles_LT(tallyNo,arrheader,arrData,offloadData,userid);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // Dismisses only if the dialog is still showing.
            if (pd.isShowing()) {
                pd.dismiss();
            }
        }
    }

}
