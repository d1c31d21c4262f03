/*
 * Adapts typed responses from RetroFitApiCaller into JSON strings for callers that take a
 * DataCallbackVolley. The constructor creates a CommonMethods and a RetroFitApiCaller from the
 * given context. Each status method forwards the tally number and id, casts the object held in
 * DataGeneric to the type that call returns, serializes it with Gson and passes the string on.
 * Only the success path is forwarded to the caller's callback.
 */
package com.example.safexpresspropeltest.http_service;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import org.json.JSONObject;

public class VolleyServiceCall {

    private Context ctx;
    private ProgressDialog pd;
    private CommonMethods cm;
    private RetroFitApiCaller retroFitApiCaller;

    public VolleyServiceCall(Context ctx) {
        this.ctx = ctx;
        cm = new CommonMethods(ctx);
        retroFitApiCaller = new RetroFitApiCaller(ctx);
    }

    public void callDLTCheckStatusApi(String tallyNo,String tallyId, final DataCallbackVolley dataCallbackVolley) {
        retroFitApiCaller.callDLTStatusApi(tallyNo,tallyId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                // getGen must hold a SuccessRes for this call, otherwise the cast throws
                // ClassCastException inside the callback and the caller is never notified.
                SuccessRes gen = (SuccessRes) dataGeneric.getGen();
                // A new Gson is built per response; the caller receives the JSON form of the
                // object and parses it back itself.
                String s = new Gson().toJson(gen);
                dataCallbackVolley.onSuccess(s);
            }
        });
    }

   public void callNLTCheckStatusApi(String tallyNo,String tallyId, final DataCallbackVolley dataCallbackVolley) {
        retroFitApiCaller.callNLTCancelCheckApi(tallyNo,tallyId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                // Same conversion for the NLT check, whose result type is CancelStatus rather than
                // SuccessRes.
                CancelStatus gen = (CancelStatus) dataGeneric.getGen();
                String s= new Gson().toJson(gen);
                dataCallbackVolley.onSuccess(s);
            }
        });
    }

    public void callGetRequestFromVolley(String URL, DataCallbackVolley dataCallback) {
    }

    public void callPostApi_With_Json_request_response(String URL, JSONObject mainObj, final DataCallbackVolley dataCallbackVolley) {
    }
}
