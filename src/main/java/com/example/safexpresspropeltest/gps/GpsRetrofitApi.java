/*
 * Fetches a vehicle's GPS record over Retrofit and computes a distance locally, and both report
 * through the same DataCallback by wrapping the value in a DataGeneric passed to onSuccess. The
 * GPS call is asynchronous and answers on Retrofit's callback, while the distance call answers on
 * the caller's thread before it returns. Errors from the request are shown as toasts through
 * CommonMethods and never reach the callback.
 */
package com.example.safexpresspropeltest.gps;

import android.content.Context;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.retrofit.APIClient;
import com.example.safexpresspropeltest.retrofit.ApiInterface;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GpsRetrofitApi {

    private Context ctx;
    private CommonMethods cm;
    private ApiInterface apiInterface;


    public GpsRetrofitApi(Context ctx) {
        this.ctx=ctx;
        cm=new CommonMethods(ctx);
        apiInterface = APIClient.getGpsDataClient().create(ApiInterface.class);
    }

    public void callGpsDataApi(String vehicleNumber,final DataCallback dataCallback){
        try{
            // The vehicle number goes straight to ApiInterface.getVehicleGpsData, and the call is
            // enqueued, so this method returns before any reply arrives.
            Call<VehicleGPSData> call=apiInterface.getVehicleGpsData(vehicleNumber);
            call.enqueue(new Callback<VehicleGPSData>() {

                @Override
                public void onResponse(Call<VehicleGPSData> call, Response<VehicleGPSData> response) {
                    DataGeneric<VehicleGPSData> data=new DataGeneric<>();
                    // Retrofit's body() is null for a non-2xx reply, so onSuccess then receives a
                    // wrapper holding null.
                    data.setGen(response.body());
                    dataCallback.onSuccess(data);
                }

                @Override
                public void onFailure(Call<VehicleGPSData> call, Throwable t) {
                    cm.showToast(t.getMessage());
                }
            });
        }catch (Exception e){
            cm.showToast(e.toString());
        }
    }


    public void callGpsDistanceCalculationApi(double fixedLatitude,double fixedLongitude,double loggedLatitude,
                                              double loggedLongitude,final DataCallback dataCallback){
        double distance=0.0d;
        distance=DistanceCalculator.calculateDistance(fixedLatitude,fixedLongitude,loggedLatitude,loggedLongitude);
        // Rounds half up to the nearest whole number, so 12.5 becomes 13 and 12.49 becomes 12.
        int intDistance = (int)Math.round(distance);

        DataGeneric<Integer> data=new DataGeneric<>();
        data.setGen(intDistance);
        dataCallback.onSuccess(data);
    }

    public VehicleGPSData getVehicleData(String vehicleResult){
        VehicleGPSData vehicleData=new VehicleGPSData();
        try{

            // A result containing "vehicle" anywhere returns the object with its default fields. A
            // null result throws here and is reported as "exception".
            if(!vehicleResult.contains("vehicle")){
                vehicleData.setResult("failed");
                vehicleData.setMessage("No Data Found");
            }
        }catch (Exception e){
            vehicleData.setResult("exception");
            vehicleData.setMessage(e.toString());
        }
        return vehicleData;
    }


}
