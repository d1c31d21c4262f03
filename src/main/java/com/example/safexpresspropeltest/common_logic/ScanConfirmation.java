/*
 * Sends the start-scan request for a tally and, when the server accepts it, records tally
 * validation data locally. callService2 builds a ScanConfirmationRequest from its arguments and
 * from values stored in shared preferences, then sends it through RetroFitApiCaller. It reports a
 * status string to the caller's DataCallbackVolley. The database is opened and closed only around
 * the save on the success path.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.model.ScanConfirmationRequest;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

public class ScanConfirmation {

    private Context ctx=null;
    private ProgressDialog pd=null;
    private CommonMethods cm=null;

    private SharedPreferences sp=null;
    /**
     * Holds the last status: "success", the server's message, or an API-issue text. It is passed
     * to the caller's callback.
     */
    private String startScanSts = "";


    private MyDao db;

    public ScanConfirmation(Context ctx) {
        this.ctx=ctx;
        cm=new CommonMethods(ctx);
        db = new MyDao(ctx);
        sp= PreferenceManager.getDefaultSharedPreferences(ctx);

    }



    /**
     * rpsId is never read; the request's rpsid is always set to empty.
     */
    public void callService2(String tallyId,String rpsId,String tallyType,
                             String branch, final DataCallbackVolley dataCallbackVolley) {

        try{

            ScanConfirmationRequest scanConfirmationRequest=new ScanConfirmationRequest();

            // "Booking" and "Route", in any case, become BULT and RULT and carry the stored AI and
            // manual gate numbers. Any other tallyType is sent unchanged, without gate numbers.
            if(tallyType.equalsIgnoreCase("Booking")){
                tallyType = "BULT";
                scanConfirmationRequest.setAigateno(cm.getSpData("aigateno"));
                scanConfirmationRequest.setManualgateno(cm.getSpData("manualgateno"));
            }else if(tallyType.equalsIgnoreCase("Route")){
                tallyType = "RULT";
                scanConfirmationRequest.setAigateno(cm.getSpData("aigateno"));
                scanConfirmationRequest.setManualgateno(cm.getSpData("manualgateno"));
            }
            scanConfirmationRequest.setBrid(branch);
            scanConfirmationRequest.setRpsid("");
            scanConfirmationRequest.setTallyid(tallyId);
            scanConfirmationRequest.setTallytype(tallyType);
            // imei and userid come from stored preferences through cm, not from the arguments.
            scanConfirmationRequest.setImei(cm.getSpData("imei"));
            scanConfirmationRequest.setUserid(cm.getSpData("userid"));

            RetroFitApiCaller retroFitApiCaller=new RetroFitApiCaller(ctx);
            retroFitApiCaller.callStartScanApi(scanConfirmationRequest, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    SuccessRes successRes = (SuccessRes)dataGeneric.getGen();
                    if (successRes != null) {
                        if (successRes.getResult().equalsIgnoreCase("success")) {
                            startScanSts = "success";
                            Toast.makeText(ctx,"Start scanning",Toast.LENGTH_LONG).show();
                            db.open();

                            // The tally and user to record come from the default shared
                            // preferences under the _ult keys, not from the request. An empty
                            // tally number skips the save.
                            String tallyNum=sp.getString("tallyNum_ult", "");
                            String userId = sp.getString("userId_ult","");

                            if(!tallyNum.equalsIgnoreCase("")){
                                db.saveTallyValidationData(tallyNum,userId,"");

                            }

                            db.close();

                        } else {
                            startScanSts = successRes.getMessage();
                            cm.showToast(successRes.getMessage());
                        }

                        // The callback runs for accepted and rejected replies alike, so the caller
                        // must compare the string with "success".
                        dataCallbackVolley.onSuccess(startScanSts);
                    }
                    else {
                        // A null reply reaches the caller's callback with the issue message.
                        startScanSts = "start scan update api issue";
                        cm.showToast("Api or Network issue, please try again...");
                        dataCallbackVolley.onSuccess(startScanSts);
                    }

                }
            });

        }catch(Exception e){
            // An exception while building or sending the request is only printed, and the callback
            // is then never called.
            e.printStackTrace();

        }

    }


}
