/*
 * The constructor opens the local database and builds the API caller and helpers; the only action
 * is launching the tracking screen. showTrackingPopup starts TrackingActivity with a plain Intent
 * from the stored context.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.proscan_tracking.TrackingActivity;
import com.example.safexpresspropeltest.proscan_tracking.TrackingData;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.util.ArrayList;

public class TrackingWorkFlow {
   public Context ctx=null;
   public AlertDialog dig=null;
   public ProgressDialog pd;
   public ListView trackLv;
   public String trackwb = "";
   public MyDao db = null;
   public CommonMethods cm = null;

    private ProscanApplication pa = null;
    private RetroFitApiCaller retroFitApiCaller;

    public Button trackBtn;
    public ArrayList<TrackingData> list2 = new ArrayList<TrackingData>();

    public TrackingWorkFlow(Context ctx) {
        this.ctx=ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        // The application object must be a ProscanApplication, or this cast throws.
        pa = (ProscanApplication)ctx.getApplicationContext();
        db = new MyDao(ctx);
        db.open();
        cm = new CommonMethods(ctx);
    }

    public void showTrackingPopup(){

        // No new-task flag is added, so ctx must be an Activity context for startActivity to work.
        Intent intent=new Intent(ctx, TrackingActivity.class);
        ctx.startActivity(intent);
    }

}
