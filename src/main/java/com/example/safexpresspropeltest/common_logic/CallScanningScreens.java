/*
 * Picks and starts a scanning screen to suit the device, comparing Build.MODEL case-insensitively
 * against fixed groups of model names. Both scanning methods first check for a network connection;
 * without one they only show the AppMessages.NETWORK toast. A model that matches no group opens
 * the generic NormalAndroidDevices screen. Exceptions raised while building or starting the intent
 * are caught and printed, so callers never see a failure.
 */
package com.example.safexpresspropeltest.common_logic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.example.safexpresspropeltest.driver_dtls.DriverDetailsActivity;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.normal_loading.NLTScanningActivity;
import com.example.safexpresspropeltest.proscan_loading_device.ChainwayLoadingC4050Activity;
import com.example.safexpresspropeltest.proscan_loading_device.GT500LoadingActivity;
import com.example.safexpresspropeltest.proscan_loading_device.TC25NormalLoadingActivity;
import com.example.safexpresspropeltest.proscan_loading_device.UrovoNLTLoadingActivity;
import com.example.safexpresspropeltest.proscan_unloading.TULTScanningActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.ChainwayUnLoadingC4050Activity;
import com.example.safexpresspropeltest.proscan_unloading_device.GT500UnloadingActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.NormalAndroidDevices;
import com.example.safexpresspropeltest.proscan_unloading_device.TC25UnloadingActivity;
import com.example.safexpresspropeltest.proscan_unloading_device.UrovoUnloaidngActivity;

public class CallScanningScreens {

	/**
	 * Checks the groups in the order written, and the first group that matches decides the
	 * unloading screen.
	 */
	public void callUnloadingScanningActivity(Context ctx) {
        try {
            String model = Build.MODEL;
            if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                Intent intent;
                // equalsIgnoreCase makes a lowercase model string such as "c4050" match this group
                // too.
                if(model.equalsIgnoreCase("C4050") || model.equalsIgnoreCase("C4050-Q4") || model.equalsIgnoreCase("C4000")){
                    intent = new Intent(ctx, ChainwayUnLoadingC4050Activity.class);
                } else if(model.equalsIgnoreCase("GT-500") || model.equalsIgnoreCase("PD450")){
                    intent = new Intent(ctx, GT500UnloadingActivity.class);
                } else if(model.equalsIgnoreCase("hhg") || model.equalsIgnoreCase("C72") || model.equalsIgnoreCase("C76") || model.equalsIgnoreCase("c72e")){
                    intent = new Intent(ctx, TULTScanningActivity.class);
                }else if (model.equalsIgnoreCase("SQ51C") || model.equalsIgnoreCase("i6300")) {
                    intent = new Intent(ctx, UrovoUnloaidngActivity.class);
                } else  if (model.equalsIgnoreCase("TC25") || model.equalsIgnoreCase("TC26")) {
                    intent = new Intent(ctx, TC25UnloadingActivity.class);
                }else{
                    intent = new Intent(ctx, NormalAndroidDevices.class);
                }
                // If ctx is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK; without it
                // startActivity throws, and the catch below only prints the error.
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, AppMessages.NETWORK, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Uses the same model groups and order as the unloading method to pick the loading screen. The
	 * one difference is that the last group accepts one more model string, which the unloading
	 * method sends to the generic screen.
	 */
	public void callLoadingScanningActivity(Context ctx) {
        try {
            String model = Build.MODEL;
            if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                Intent intent;
                if(model.equalsIgnoreCase("C4050") || model.equalsIgnoreCase("C4050-Q4") || model.equalsIgnoreCase("C4000")){
                    intent = new Intent(ctx, ChainwayLoadingC4050Activity.class);
                } else if(model.equalsIgnoreCase("GT-500") || model.equalsIgnoreCase("PD450")){
                    intent = new Intent(ctx, GT500LoadingActivity.class);
                } else if(model.equalsIgnoreCase("hhg") || model.equalsIgnoreCase("C72") || model.equalsIgnoreCase("C76") || model.equalsIgnoreCase("c72e")){
                    intent = new Intent(ctx, NLTScanningActivity.class);
                }else if (model.equalsIgnoreCase("SQ51C") || model.equalsIgnoreCase("i6300")) {
                    intent = new Intent(ctx, UrovoNLTLoadingActivity.class);
                } else  if (model.equalsIgnoreCase("TC25") || model.equalsIgnoreCase("TC26") || model.equalsIgnoreCase("i6310")) {
                    intent = new Intent(ctx, TC25NormalLoadingActivity.class);
                }else{
                    intent = new Intent(ctx, NormalAndroidDevices.class);
                }
                ctx.startActivity(intent);
            } else {
                Toast.makeText(ctx, AppMessages.NETWORK, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Opens the driver details screen without checking the network, and passes callFrom as the
	 * "callfrom" extra.
	 */
	public void callDriverActivity(Context ctx, String callFrom) {
        try {
            Intent in = new Intent(ctx, DriverDetailsActivity.class);
            in.putExtra("callfrom", callFrom);
            ctx.startActivity(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
