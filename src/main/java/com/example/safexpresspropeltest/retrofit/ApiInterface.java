/*
 * Declares the Retrofit endpoints as relative paths that resolve against the base URL of whichever
 * APIClient instance creates the interface. GET methods send their arguments as query parameters
 * named in @Query, and POST methods send one @Body object that Gson serializes to JSON. Because
 * one interface is shared by several clients, a call only reaches its server when it is created
 * from the client whose base URL serves that path.
 */
package com.example.safexpresspropeltest.retrofit;

import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
import com.example.safexpresspropeltest.gps.VehicleGPSData;
import com.example.safexpresspropeltest.model.ALTListRes;
import com.example.safexpresspropeltest.model.ALTPkgsRes;
import com.example.safexpresspropeltest.model.AULTListRes;
import com.example.safexpresspropeltest.model.AULTPkgsRequest;
import com.example.safexpresspropeltest.model.AULTPkgsRes;
import com.example.safexpresspropeltest.model.BULTListRes;
import com.example.safexpresspropeltest.model.BULTPkgsRequest;
import com.example.safexpresspropeltest.model.BULTPkgsRes;
import com.example.safexpresspropeltest.model.BranchResponse;
import com.example.safexpresspropeltest.model.DLTAddMorePkgsRes;
import com.example.safexpresspropeltest.model.DLTListRes;
import com.example.safexpresspropeltest.model.DLTPkgsRequest;
import com.example.safexpresspropeltest.model.DLTPkgsRes;
import com.example.safexpresspropeltest.model.DLTStopScanRequest;
import com.example.safexpresspropeltest.model.DULTListRes;
import com.example.safexpresspropeltest.model.DULTPkgsRequest;
import com.example.safexpresspropeltest.model.DULTPkgsRes;
import com.example.safexpresspropeltest.model.DeviceInfoBean;
import com.example.safexpresspropeltest.model.LLTListRes;
import com.example.safexpresspropeltest.model.LLTPkgsRequest;
import com.example.safexpresspropeltest.model.LLTPkgsRes;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.model.LoginRequest;
import com.example.safexpresspropeltest.model.LoginResponse;
import com.example.safexpresspropeltest.model.NLTDriverDetailsResponse;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.model.NLTPkgsResponse;
import com.example.safexpresspropeltest.model.NLT_List_Response;
import com.example.safexpresspropeltest.model.NLT_ValidationResponse;
import com.example.safexpresspropeltest.model.QuestionData;
import com.example.safexpresspropeltest.model.ScanConfirmationRequest;
import com.example.safexpresspropeltest.model.TallyValidationRes;
import com.example.safexpresspropeltest.model.ULTUploadRequest;
import com.example.safexpresspropeltest.proscan_tracking.TrackingRes;
import com.example.safexpresspropeltest.stock_transfer_scanner.FromBrRes;
import com.example.safexpresspropeltest.stock_transfer_scanner.PkgsRes;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockTransferUploadRequest;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockTransferUploadResponse;
import com.example.safexpresspropeltest.stock_transfer_scanner.ToBrRes;
import com.example.safexpresspropeltest.stopscan.StopScanRequest;
import com.example.safexpresspropeltest.volume.Vehicle_Volume;
import com.example.safexpresspropeltest.volume.Vehicle_Volume_Resp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * Retrofit builds the query string from the annotation names, for example
     * versioncheck?version=12&version_name=1.2.
     */
    @GET("versioncheck")
    Call<SuccessRes> checkAppVersion(@Query("version") String version, @Query("version_name") String versionName);

    @POST("userloginpost")
    Call<LoginResponse> getLogingDetail(@Body LoginRequest loginRequest);

    @POST("volume_api")
    Call<Vehicle_Volume_Resp> getVolumedata(@Body Vehicle_Volume volume);

    /**
     * The same "tallyvalidation" path is also declared as get_NLT_Validation with
     * NLT_ValidationResponse; Gson maps the one JSON reply onto whichever type is declared.
     */
    @GET("tallyvalidation")
    Call<TallyValidationRes> checkTallyValidation(@Query("userid") String userid);

    @GET("branchid")
    Call<FromBrRes> getStockTransferFromBranchDetails(@Query("userid") String userid);

    /**
     * The query key is "masterid" even though the Java parameter is named masterId.
     */
    @GET("tobranchid")
    Call<ToBrRes> getStockTransferToBranchDetails(@Query("masterid") String masterId);

    /**
     * Parameters are appended in declaration order, giving pkgs?tobrid=T&frombrid=F&waybill=W.
     */
    @GET("pkgs")
    Call<PkgsRes> getStockTransferWaybillValidation(@Query("tobrid") String tobrid, @Query("frombrid") String frombrid, @Query("waybill") String waybill);

    @POST("insertdata")
    Call<StockTransferUploadResponse> uploadStockTransferData(@Body StockTransferUploadRequest stockTransferUploadRequest);

    /**
     * The query key is "waybill" even though the Java parameter is named wabillNo.
     */
    @GET("getTracking")
    Call<TrackingRes> getTrackingData(@Query("waybill") String wabillNo);

    // Loading apis
    @GET("tallyvalidation")
    Call<NLT_ValidationResponse> get_NLT_Validation(@Query("userid") String userid);

    /**
     * The reply is a top-level JSON array, so the type is a List rather than a wrapper object.
     */
    @GET("loadingquestions")
    Call<List<QuestionData>> getLoadingQuestions();

    @POST("deviceinfo")
    Call<SuccessRes> saveDeviceInfo(@Body DeviceInfoBean deviceInfoBean);

    @POST("suretoscan")
    Call<SuccessRes> sureToStartScan(@Body ScanConfirmationRequest confirmationRequest);

    @POST("nlt")
    Call<SuccessRes> saveLoadingTally(@Body LoadingTallyRequest loadingTallyRequest);

    /**
     * A path containing a slash is still resolved relative to the base URL.
     */
    @GET("vehiclearrived/status")
    Call<SuccessRes> checkVehicleArrivalStatus(@Query("tallyno") String tallyNo, @Query("branchid") String branchId);

    /**
     * Sends branchid first and then userid; the air loading list sends user first and then branch.
     */
    @GET("loadingTallyList")
    Call<NLT_List_Response> get_NLT_List(@Query("branchid") String branchId, @Query("userid") String userId);

    @POST("getLoadingTallyPackets")
    Call<NLTPkgsResponse> getNLTPkgs(@Body NLTPkgsRequest bookingPktsRequest);

    @POST("getDeliveryLoadingPackets")
    Call<DLTPkgsRes> getDLTPkgs(@Body DLTPkgsRequest bookingPktsRequest);

    /**
     * Takes four query values and expects a JSON array in reply.
     */
    @GET("addMorePackageVarification")
    Call<List<DLTAddMorePkgsRes>> getDLTAddMorePkgs(@Query("branch") String branch, @Query("waybill") String waybill, @Query("user") String userId, @Query("tallyid") String tallyid);

    @POST("getlocalLoadingPackets")
    Call<LLTPkgsRes> getLLTPkgsDownload(@Body LLTPkgsRequest bookingPktsRequest);

    @GET("getlocalLoadingList")
    Call<LLTListRes> getLLTListTally(@Query("branchid") String branchid);

    @GET("vehicledtls")
    Call<NLTDriverDetailsResponse> getDriverDetails(@Query("vehicle") String vehicle, @Query("branch") String branch);

    /**
     * The loading-tally status maps to CancelStatus, while the delivery-loading status on the next
     * endpoint maps to SuccessRes.
     */
    @GET("nlt_tally_status")
    Call<CancelStatus> getNLTCancelStatus(@Query("tallyno") String tallyNo, @Query("tallyid") String tallyId);

    @GET("dlt_tally_status")
    Call<SuccessRes> getDLTStatus(@Query("tallyno") String tallyNo, @Query("tallyid") String tallyId);

    /**
     * stopDLT posts to the same "stopscan" path with a DLTStopScanRequest body instead.
     */
    @POST("stopscan")
    Call<SuccessRes> stopScanning(@Body StopScanRequest confirmationRequest);

    @GET("getDeliveryUnloadingList")
    Call<DULTListRes> getDULTList(@Query("branchid") String branchid, @Query("userid") String userId);

    @POST("getDeliveryUnloadingPacketsDownload")
    Call<DULTPkgsRes> getDULTPkgsDownload(@Body DULTPkgsRequest bookingPktsRequest);

    @GET("getDeliveryLoadingList")
    Call<DLTListRes> getDLTList(@Query("branchid") String branchid, @Query("userid") String userId);

    @POST("stopscan")
    Call<SuccessRes> stopDLT(@Body DLTStopScanRequest confirmationRequest);

    @GET("unloadingquestions")
    Call<List<QuestionData>> getUnLoadingQuestions();

    @POST("uploadunloading")
    Call<SuccessRes> uploadUnloadingData(@Body ULTUploadRequest ultUploadRequest);

    // Unloading apis
    @GET("getULTBookingList")
    Call<BULTListRes> getBookingTallyList(@Query("branchid") String branchid, @Query("userid") String userId);

    /**
     * The booking and route lists share BULTListRes, and their packet calls share BULTPkgsRequest
     * and BULTPkgsResponse types.
     */
    @GET("getULTRouteList")
    Call<BULTListRes> getRouteTallyList(@Query("branchid") String branchid, @Query("userid") String userId);

    @POST("getUnloadingTallyBookingPackets")
    Call<BULTPkgsRes> getBookingPkgs(@Body BULTPkgsRequest bookingRouteRequest);

    @POST("getUnloadingTallyRoutePackets")
    Call<BULTPkgsRes> getRoutePkgs(@Body BULTPkgsRequest bookingRouteRequest);

    // Air Loading api

    @GET("air_loading_list")
    Call<ALTListRes> getALTList(@Query("user") String userId,@Query("branch") String branchid);

    /**
     * Uses the query keys "tallyno" and "branch".
     */
    @GET("air_loading_pkgs")
    Call<ALTPkgsRes> getALTPkgs(@Query("tallyno") String tallyNo,@Query("branch") String branchid);

    /**
     * Both air unloading paths sit under the "airunloading/" segment of the base URL.
     */
    @GET("airunloading/airlist")
    Call<AULTListRes> getAULTList(@Query("branchid") String branchid, @Query("userid") String userId);

    @POST("airunloading/airpackage")
    Call<AULTPkgsRes> getAULTPkgsDownload(@Body AULTPkgsRequest bookingPktsRequest);

    // Tracking
    @GET("proscan_rest/branch")
    Call<BranchResponse> getBranchDetails(@Query("user") String user,@Query("appVersion") String appVersion);

    /**
     * Sends the vehicle number as the "vehicle" query value.
     */
    @GET("latlong")
    Call<VehicleGPSData> getVehicleGpsData(@Query("vehicle") String vehicle);

}
