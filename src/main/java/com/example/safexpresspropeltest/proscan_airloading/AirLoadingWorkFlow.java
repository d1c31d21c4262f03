/*
 * Fetches air loading tallies and their packages from the server through RetroFitApiCaller and
 * stores them in the local database through AirLoadingOprs. Each load handles its response in a
 * DataCallback. On a "success" result, compared case-insensitively, the data is saved and the
 * caller's DataCallbackVolley gets the result string. Other results show the server message, and a
 * null response shows a network toast. Database writes sit between openDb and closeDb, with
 * closeDb in a finally block.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.content.Context;

import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTListRes;
import com.example.safexpresspropeltest.model.ALTPkgsBean;
import com.example.safexpresspropeltest.model.ALTPkgsRes;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.List;

public class AirLoadingWorkFlow {

    private Context ctx;
    private RetroFitApiCaller retroFitApiCaller;
    private CommonMethods cm;
    private AirLoadingOprs oprs;

    public AirLoadingWorkFlow(Context mctx) {
        ctx = mctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        cm = new CommonMethods(ctx);
        oprs = new AirLoadingOprs(ctx);
    }

    public void loadAirLoadingPkgs(final String tally, String branchId, final String userId, final DataCallbackVolley callbackVolley) {

        // The progress bar is stopped on each of the three response branches below.
        cm.showProgressBar();
        retroFitApiCaller.callALTPkgsApi(tally, branchId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {

                ALTPkgsRes gen = (ALTPkgsRes) dataGeneric.getGen();

                if (gen != null) {

                    if (gen.getResult().equalsIgnoreCase("success")) {

                        // A failure inside savePkgsData is only printed, so the callback below
                        // still receives the success result.
                        savePkgsData(gen.getList(), userId, tally);

                        cm.stopProgressBar();
                        callbackVolley.onSuccess(gen.getResult());
                    } else {
                        cm.stopProgressBar();
                        cm.showMessage(gen.getMessage() + " " + gen.getResult());
                    }
                } else {
                    cm.stopProgressBar();
                    cm.showToast("Api or Network issue, please try again...");
                }

            }
        });
    }

    /**
     * The inner finally closes the database even when saving throws; the outer catch then prints
     * the error.
     */
    public void savePkgsData(List<ALTPkgsBean> list, String userid, String tallyno) {
        try {

            oprs.openDb();
            try {
                oprs.saveAirLoadingPkgs(list, userid, tallyno);
            } finally {
                oprs.closeDb();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the package load this shows no progress bar, and the callback fires only when the
     * list was stored.
     */
    public void loadAirLoadingList(final String user, String branch, final DataCallbackVolley callbackVolley) {
        retroFitApiCaller.callALTListApi(user, branch, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {

                ALTListRes gen = (ALTListRes) dataGeneric.getGen();

                if (gen != null) {
                    if (gen.getResult().equalsIgnoreCase("success")) {
                        if (storeAltListData(gen.getList(), user)) {
                            callbackVolley.onSuccess(gen.getResult());
                        } else {
                            cm.showToast("Unable to save tally list, please try again...");
                        }
                    } else {
                        cm.showMessage(gen.getMessage());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }

            }
        });
    }

    /**
     * Public wrapper that drops whether storing succeeded.
     */
    public void saveAltListData(List<ALTListBean> list, String user) {
        storeAltListData(list, user);
    }

    /**
     * Returns true only if open, save and close all finish without an exception.
     */
    private boolean storeAltListData(List<ALTListBean> list, String user) {
        try {
            oprs.openDb();
            try {
                oprs.saveAirLoadingList(list, user);
            } finally {
                oprs.closeDb();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
