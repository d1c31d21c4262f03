/*
 * Gathers a tally's driver record and question answers from the driver database and adds the
 * remark stored under "qremark" in default preferences. It posts them as one JSON object with keys
 * "driverdata" and "list" to the uploadquestions endpoint. getDriverDetails builds the shared
 * mainObj and then starts UploadQuesTask, which sends that object on a background thread while a
 * non-cancelable progress dialog is shown. getDriverDetails returns mainObj at once, before the
 * upload finishes.
 */
package com.example.safexpresspropeltest.driver_dtls;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.DriverDbOprs;
import com.example.safexpresspropeltest.http_service.HttpServiceCall;
import com.example.safexpresspropeltest.http_service.WSDetails;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadQuestionData {
    /**
     * mainObj is filled by getDriverDetails and read by the background task, so it must be
     * complete before execute is called; repeated calls overwrite its two keys.
     */
    private DriverDbOprs oprs; private Context ctx;private JSONObject mainObj=new JSONObject();
    private CommonMethods cm=null;private String tallyNo="";private ProgressDialog pd=null;
    public UploadQuestionData(Context ctx){
        this.ctx=ctx;oprs=new DriverDbOprs(ctx);cm=new CommonMethods(ctx);
    }
    public JSONObject  getDriverDetails(String tallyNum){
        try{
            SharedPreferences sp= PreferenceManager.getDefaultSharedPreferences(ctx);
            String quesRemark=sp.getString("qremark","");
            tallyNo=tallyNum;
            oprs.openDb();
            JSONObject obj = oprs.getDriverDetails(tallyNum);
            obj.put("remark",quesRemark);
            JSONArray arr = oprs.getQuestionsDetails(tallyNum);
            mainObj.put("driverdata",obj);
            mainObj.put("list",arr);
            oprs.closeDb();
            // Started only after the database is closed and both keys are set; AsyncTask.execute
            // must be called from the main thread.
            UploadQuestionData.UploadQuesTask off=new UploadQuestionData.UploadQuesTask();off.execute();
        }catch (Exception e){
            e.printStackTrace();
            // Any failure while reading the database or building the JSON skips the upload
            // entirely.
            Toast.makeText(ctx, "question details could not be uploaded", Toast.LENGTH_SHORT).show();
        }
        return mainObj;
    }
    public class UploadQuesTask extends AsyncTask{
        /**
         * Set in doInBackground and read in onPostExecute, which runs after it on the main thread.
         */
        String quesRes="";
        ProgressDialog pd=null;
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage(AppMessages.PROCESSING);pd.setCancelable(false);
            pd.show();
        }
        protected Object doInBackground(Object... arg0) {
            HttpServiceCall service=new HttpServiceCall();
            quesRes= service.callRestPostApi(WSDetails.ULT_PROJECT_BASEURL +"uploadquestions", mainObj);
            return null;
        }
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try{
                if(pd.isShowing()) pd.dismiss();
                // A plain substring check: any reply text containing "success" shows the
                // confirmation, and other replies show nothing.
                if(quesRes.contains("success")){
                    Toast.makeText(ctx, "vehicle details update", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }


}
