/*
 * Sends the installed version code and name to a version-check API. On a "success" reply, it
 * clears the booking unloading history for the given tally and opens the menu screen; any other
 * reply is shown as a toast. cm is assigned inside verifyApkVersion, so screenRedirector works
 * only after that call has run.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

public class VersionVarification
{
    ProgressDialog pd= null;
    CommonMethods cm= null;
    String res = "";


    /**
     * If the helper constructor itself throws, cm is still null and the catch block throws
     * NullPointerException.
     */
    public void verifyApkVersion(Context ctx,final String tallyNo){
        try {
            cm = new CommonMethods(ctx);
            String versionCode = cm.getApkVersionCode();
            String versionName = cm.getApkVersionName();
            final RetroFitApiCaller retroFitApiCaller = new RetroFitApiCaller(ctx);
            retroFitApiCaller.callAppVersionCheck(versionCode,versionName, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric dataGeneric) {
                    SuccessRes successRes = ((SuccessRes) dataGeneric.getGen());
                    if(successRes != null){
                        if(successRes.getRes().equalsIgnoreCase("success")){
                            screenRedirector(successRes.getRes(), tallyNo);
                        }
                        else {
                            cm.showToast(successRes.getRes());
                        }
                    }else {
                        cm.showToast("Api or Network issue, please try again...");
                    }
                }
            });
        }
        catch (Exception exe) {
            cm.showMessage(AppMessages.TRYAGAIN+"\n('" + exe.toString() + "')");
        }
    }

    /**
     * The callback calls this only with "success", so the login branch runs only on a direct call
     * with another value. With cm still null, the exception is printed and nothing happens.
     */
    public void screenRedirector(String res,String tallyNo){
        try{
            if(res.equalsIgnoreCase("success")){
                cm.removeHistoryData_UT_Booking(tallyNo);
                cm.redirectToMenuScreen();
            }
            else {
                cm.redirectToLoginScreen();
            }
        }
        catch (Exception exe){
            exe.printStackTrace();
        }
    }
}
