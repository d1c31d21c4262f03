/*
 * Wraps each backend request the app makes in one pattern. A method shows a progress bar through
 * CommonMethods and queues an asynchronous Retrofit call on one of five ApiInterface clients. When
 * the reply arrives, it puts the parsed body in a DataGeneric holder and passes it to the caller's
 * DataCallback. The constructor must run before any request, because it builds the clients and the
 * helper that the callbacks use. Most methods report a failed request only as a toast and never
 * call back. The eight package-download methods show no bar and call back with an empty holder on
 * failure.
 */
package com.example.safexpresspropeltest.retrofit;

import android.content.Context;

import com.example.safexpresspropeltest.common_logic.CancelStatus;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.SuccessRes;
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
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no per-request state of its own. Each method is fire-and-forget: it returns as soon as the
 * call is queued, and the only route back to the caller is the DataCallback passed in.
 */
public class RetroFitApiCaller {

    /**
     * Static, so every instance of this class shares one set of clients. Each constructor call
     * rebuilds all five and replaces the ones the previous instance had set. This data client
     * serves most methods: login, branch, list, package, status, tracking and stop-scan requests.
     */
    private static ApiInterface apiInterfaceData;
    /**
     * Used only by callLoadingTallySaveApi and callDeviceInfoApi.
     */
    private static ApiInterface apiInterfaceLT;
    /**
     * Used only by uploadUnloadingTallyData.
     */
    private static ApiInterface apiInterfaceULT;
    /**
     * Used by the four stock-transfer methods: from-branch, to-branch, waybill validation and
     * upload.
     */
    private static ApiInterface apiStockTransfer;
    /**
     * Used only by uploadValume.
     */
    private static ApiInterface apiInterfaceValume;

    private Context ctx;

    /**
     * Shared by every callback for showing and stopping the progress bar and for toasts. The
     * callbacks fire after the calling method has returned, so this helper must still be usable
     * when a reply or failure arrives.
     */
    private CommonMethods cm;

    /**
     * Builds the helper first, then takes five Retrofit instances from APIClient and creates an
     * ApiInterface proxy on each. The same interface methods are called on all five. Which backend
     * a request reaches depends only on which field the method uses.
     */
    public RetroFitApiCaller(Context ctx) {
        this.ctx = ctx;
        cm = new CommonMethods(ctx);
        apiInterfaceData = APIClient.getDataClient().create(ApiInterface.class);
        apiInterfaceLT = APIClient.get_LT_Upload_Client().create(ApiInterface.class);
        apiInterfaceULT = APIClient.get_ULT_Upload_Client().create(ApiInterface.class);
        apiStockTransfer = APIClient.get_StockTransfer().create((ApiInterface.class));
        apiInterfaceValume = APIClient.getValumeClient().create(ApiInterface.class);
    }


    /**
     * Posts vehicle volume data on the volume client. Nearly every method below copies this
     * sequence. The bar is shown before the call is queued, and each of the two Retrofit callbacks
     * stops it once, so one show is matched by one stop on either path.
     */
    public void uploadValume(Vehicle_Volume vv, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // enqueue returns at once, and the result arrives later in one of the two callbacks.
            // By then uploadValume has already returned, so the caller cannot read a result from
            // the return value.
            apiInterfaceValume.getVolumedata(vv).enqueue(new Callback<Vehicle_Volume_Resp>() {
                @Override
                public void onResponse(Call<Vehicle_Volume_Resp> call, Response<Vehicle_Volume_Resp> response) {
                    cm.stopProgressBar();
                    // onResponse runs for any HTTP reply, including error statuses. Retrofit gives
                    // a null body() for a non-2xx status, so the holder can carry null and the
                    // caller must check it before casting.
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    // The name onSuccess only means the server answered. It is called for every
                    // reply, whatever its status or content.
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<Vehicle_Volume_Resp> call, Throwable t) {
                    // On a network or parsing failure the bar is stopped and a toast shows the
                    // message. dataCallback is not called, so a caller waiting for the result
                    // hears nothing back.
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());

                }
            });
        } catch (Exception e) {
            // The catch only sees exceptions raised while the call is built and queued, for
            // example Retrofit rejecting the interface method. Exceptions thrown later inside
            // onResponse, including any from dataCallback, run on a different call stack and are
            // not caught here.
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callUserLoginApi(LoginRequest model, final DataCallback dataCallback) {
        // Here the bar is shown before the try rather than inside it. The catch still stops it, so
        // the show and stop stay paired on every path.
        cm.showProgressBar();
        try {
            // Sends the LoginRequest as the body on the data client. The caller gets a
            // LoginResponse, or null for an error status, from the holder.
            apiInterfaceData.getLogingDetail(model).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Fetches branch details for the given user and app version.
     */
    public void callBranchDetailsApi(String userId, String appVersion, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // The user id comes before the app version, and both are Strings. Swapping them would
            // still compile and would send the wrong values.
            apiInterfaceData.getBranchDetails(userId, appVersion).enqueue(new Callback<BranchResponse>() {
                @Override
                public void onResponse(Call<BranchResponse> call, Response<BranchResponse> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<BranchResponse> call, Throwable t) {
                    cm.stopProgressBar();
                    // The failure toast and the catch toast carry different fixed prefixes, so the
                    // two paths can be told apart on screen.
                    cm.showToast("11" +t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast("22" +e.toString());
        }
    }

    public void call_NLT_List_Api(String branchId, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // The arguments are branch id first and user id second, both Strings, so the compiler
            // cannot catch a swapped order.
            apiInterfaceData.get_NLT_List(branchId, userId).enqueue(new Callback<NLT_List_Response>() {
                @Override
                public void onResponse(Call<NLT_List_Response> call, Response<NLT_List_Response> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);

                }

                @Override
                public void onFailure(Call<NLT_List_Response> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());

                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void call_nlt_validation_api(String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Takes only the user id and returns an NLT_ValidationResponse. Failure handling
            // matches the other list calls: a toast and no callback.
            apiInterfaceData.get_NLT_Validation(userId).enqueue(new Callback<NLT_ValidationResponse>() {
                @Override
                public void onResponse(Call<NLT_ValidationResponse> call, Response<NLT_ValidationResponse> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<NLT_ValidationResponse> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            // Unlike most methods, this catch only prints the stack trace, with no toast. A
            // failure to build the call leaves nothing on screen except the stopped bar.
            e.printStackTrace();
        }

    }


    /**
     * Fetches driver details for a vehicle number and branch.
     */
    public void callDriverDetailsApi(String vehicleNo, String branch, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Vehicle number first, then branch. The reply is an NLTDriverDetailsResponse, or null
            // for an error status.
            apiInterfaceData.getDriverDetails(vehicleNo, branch).enqueue(new Callback<NLTDriverDetailsResponse>() {
                @Override
                public void onResponse(Call<NLTDriverDetailsResponse> call, Response<NLTDriverDetailsResponse> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<NLTDriverDetailsResponse> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callLoadingQuestionsApi(final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // The endpoint returns a bare JSON array. The holder therefore carries a
            // List<QuestionData> rather than a wrapper object, and the caller must cast to List.
            apiInterfaceData.getLoadingQuestions().enqueue(new Callback<List<QuestionData>>() {
                @Override
                public void onResponse(Call<List<QuestionData>> call, Response<List<QuestionData>> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<List<QuestionData>> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callUnLoadingQuestionsApi(final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Same shape as callLoadingQuestionsApi: a bare list of QuestionData from a different
            // endpoint. The caller casts the holder to List<QuestionData> in the same way.
            apiInterfaceData.getUnLoadingQuestions().enqueue(new Callback<List<QuestionData>>() {
                @Override
                public void onResponse(Call<List<QuestionData>> call, Response<List<QuestionData>> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<List<QuestionData>> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Downloads NLT packages. No progress bar is shown or stopped here. A failed call reaches the
     * caller as a reply with no body, so the caller can end the bar it showed.
     */
    public void callNLTPkgsDownloadApi(NLTPkgsRequest req, final DataCallback dataCallback) {
        try {
            // Both callbacks call dataCallback, so a caller that started its own bar gets a reply
            // on either outcome.
            apiInterfaceData.getNLTPkgs(req).enqueue(new Callback<NLTPkgsResponse>() {
                @Override
                public void onResponse(Call<NLTPkgsResponse> call, Response<NLTPkgsResponse> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<NLTPkgsResponse> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    // This fresh holder, on which setGen was never called, is the failure signal.
                    // A caller that casts its content must treat that case as a failed download
                    // rather than as an empty package list.
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            // If building the call throws, only a toast appears and dataCallback is not called. So
            // a bar the caller showed will not be ended through this path, unlike onFailure.
            cm.showToast(e.toString());
        }
    }

    /**
     * Asks whether the tally with the given tally number and tally id is cancelled.
     */
    public void callNLTCancelCheckApi(String tallyNo, String tallyId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Tally number first, then tally id. The caller reads the CancelStatus from the holder
            // to decide what to do with that tally.
            apiInterfaceData.getNLTCancelStatus(tallyNo, tallyId).enqueue(new Callback<CancelStatus>() {
                @Override
                public void onResponse(Call<CancelStatus> call, Response<CancelStatus> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<CancelStatus> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callStartScanApi(ScanConfirmationRequest req, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Sends the ScanConfirmationRequest as the body. The SuccessRes reply, or null for an
            // error status, is handed back unchanged.
            apiInterfaceData.sureToStartScan(req).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callLoadingTallySaveApi(LoadingTallyRequest request, final DataCallback dataCallback) {
        try {
            String str = new Gson().toJson(request);

            // The save goes through the LT upload client, not the data client. It therefore
            // follows whatever base address and settings APIClient gives that client.
            cm.showProgressBar();
            apiInterfaceLT.saveLoadingTally(request).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callDeviceInfoApi(DeviceInfoBean deviceInfoBean, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Also on the LT upload client, sharing its settings with callLoadingTallySaveApi. The
            // caller gets a SuccessRes holder.
            apiInterfaceLT.saveDeviceInfo(deviceInfoBean).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Loads the LLT list for the branch.
     */
    public void callLLTListApi(String branchId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Only the branch id is sent, with no user id, unlike the BULT, DLT and DULT list
            // calls.
            apiInterfaceData.getLLTListTally(branchId).enqueue(new Callback<LLTListRes>() {
                @Override
                public void onResponse(Call<LLTListRes> call, Response<LLTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<LLTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callLLTPkgsDownloadApi(LLTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // No bar is shown here, and a failure calls back with an empty holder, the same as
            // callNLTPkgsDownloadApi. The caller owns the bar and must end it on either kind of
            // reply.
            apiInterfaceData.getLLTPkgsDownload(request).enqueue(new Callback<LLTPkgsRes>() {
                @Override
                public void onResponse(Call<LLTPkgsRes> call, Response<LLTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<LLTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * Sends the installed app version code and version name for a version check. The result comes
     * back as a plain SuccessRes.
     */
    public void callAppVersionCheck(String versionCode, String versionName, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Both the version code and the version name are passed as Strings. A numeric version
            // code has to be converted by the caller first.
            apiInterfaceData.checkAppVersion(versionCode, versionName).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callBULTListApi(String branchId, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Branch id first, then user id. The reply type BULTListRes is shared with
            // callRULTListApi.
            apiInterfaceData.getBookingTallyList(branchId, userId).enqueue(new Callback<BULTListRes>() {
                @Override
                public void onResponse(Call<BULTListRes> call, Response<BULTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<BULTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callRULTListApi(String branchId, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Hits the route-tally endpoint but parses into the same BULTListRes as
            // callBULTListApi. Callers can reuse one parsing path for both lists.
            apiInterfaceData.getRouteTallyList(branchId, userId).enqueue(new Callback<BULTListRes>() {
                @Override
                public void onResponse(Call<BULTListRes> call, Response<BULTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<BULTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }


    /**
     * Checks the vehicle arrival status for a tally number at a branch.
     */
    public void checkVehicleArrivalStatus(String tallyNo, String branch, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Tally number first, then branch. The answer comes back as a plain SuccessRes, or
            // null for an error status.
            apiInterfaceData.checkVehicleArrivalStatus(tallyNo, branch).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callBookingPkgsApi(final BULTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // No bar is shown, and a failure ends in an empty holder. The request is final only so
            // it could be read inside the anonymous callbacks, which do not use it.
            apiInterfaceData.getBookingPkgs(request).enqueue(new Callback<BULTPkgsRes>() {
                @Override
                public void onResponse(Call<BULTPkgsRes> call, Response<BULTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<BULTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public void callRoutePkgsApi(final BULTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // Uses the same request and response types as callBookingPkgsApi and differs only in
            // the endpoint. A caller can switch between the two without changing its parsing.
            apiInterfaceData.getRoutePkgs(request).enqueue(new Callback<BULTPkgsRes>() {
                @Override
                public void onResponse(Call<BULTPkgsRes> call, Response<BULTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<BULTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public void uploadUnloadingTallyData(final ULTUploadRequest request, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // The upload goes through the ULT client, the only method that uses it. Failures leave
            // the caller without a callback.
            apiInterfaceULT.uploadUnloadingData(request).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Checks tally validation for a user.
     */
    public void callTallyValidationApi(String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Takes only the user id. The result is a TallyValidationRes, which the caller unwraps
            // from the holder.
            apiInterfaceData.checkTallyValidation(userId).enqueue(new Callback<TallyValidationRes>() {
                @Override
                public void onResponse(Call<TallyValidationRes> call, Response<TallyValidationRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<TallyValidationRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callAirUnloadingTallyListApi(String branch, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Branch first, then user id. A failure stops the bar and shows a toast only.
            apiInterfaceData.getAULTList(branch, userId).enqueue(new Callback<AULTListRes>() {
                @Override
                public void onResponse(Call<AULTListRes> call, Response<AULTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<AULTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callAULTPkgsDownloadApi(AULTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // A package download with no bar. Failure calls back with an empty holder, as in the
            // other package methods.
            apiInterfaceData.getAULTPkgsDownload(request).enqueue(new Callback<AULTPkgsRes>() {
                @Override
                public void onResponse(Call<AULTPkgsRes> call, Response<AULTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<AULTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * Loads the DLT list for a branch and user.
     */
    public void callDLTListApi(String branchId, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Branch id first, then user id. The reply is a DLTListRes, or null for an error
            // status.
            apiInterfaceData.getDLTList(branchId, userId).enqueue(new Callback<DLTListRes>() {
                @Override
                public void onResponse(Call<DLTListRes> call, Response<DLTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<DLTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callDLTPkdsDownloadApi(final DLTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // No bar is shown, and a failure calls back with an empty holder. The caller must
            // recognise that empty holder as a failed download.
            apiInterfaceData.getDLTPkgs(request).enqueue(new Callback<DLTPkgsRes>() {
                @Override
                public void onResponse(Call<DLTPkgsRes> call, Response<DLTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<DLTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * Fetches the DLT status by tally number and tally id.
     */
    public void callDLTStatusApi(String tallyNo, String tallyId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Tally number first, then tally id. The status comes back as a plain SuccessRes.
            apiInterfaceData.getDLTStatus(tallyNo, tallyId).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Loads the DULT list for a branch and user.
     */
    public void callDULTListApi(String branchId, String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Branch id first, then user id. The reply is a DULTListRes.
            apiInterfaceData.getDULTList(branchId, userId).enqueue(new Callback<DULTListRes>() {
                @Override
                public void onResponse(Call<DULTListRes> call, Response<DULTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<DULTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callDULTPkdsDownloadApi(final DULTPkgsRequest request, final DataCallback dataCallback) {
        try {
            // A package download with no bar. On failure an empty holder is passed back so the
            // caller can continue.
            apiInterfaceData.getDULTPkgsDownload(request).enqueue(new Callback<DULTPkgsRes>() {
                @Override
                public void onResponse(Call<DULTPkgsRes> call, Response<DULTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<DULTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    public void callDLTAddMorePkgsDownload(String branchId, String waybill, String userId, String tallyId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Four String arguments in the order branch id, waybill, user id, tally id. A swap
            // compiles silently. Unlike the package downloads, this call shows its own bar and
            // does not call back on failure. The holder carries a bare List<DLTAddMorePkgsRes>.
            apiInterfaceData.getDLTAddMorePkgs(branchId, waybill, userId, tallyId).enqueue(new Callback<List<DLTAddMorePkgsRes>>() {
                @Override
                public void onResponse(Call<List<DLTAddMorePkgsRes>> call, Response<List<DLTAddMorePkgsRes>> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<List<DLTAddMorePkgsRes>> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }

    }

    public void callDLTStopScanningApi(DLTStopScanRequest request, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Sends the DLTStopScanRequest on the data client. The caller gets a SuccessRes
            // holder, or null for an error status.
            apiInterfaceData.stopDLT(request).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callALTListApi(String user, String branch, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // The order here is user first, then branch, the reverse of the other list calls.
            // Callers must pass the arguments in this order.
            apiInterfaceData.getALTList(user, branch).enqueue(new Callback<ALTListRes>() {
                @Override
                public void onResponse(Call<ALTListRes> call, Response<ALTListRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<ALTListRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Downloads ALT packages for a tally number and branch. No progress bar is shown or stopped
     * here.
     */
    public void callALTPkgsApi(String tallyNo, String branchId, final DataCallback dataCallback) {
        try {
            // Tally number first, then branch id. A failure calls back with an empty holder after
            // the toast, so the caller's own bar can still be ended.
            apiInterfaceData.getALTPkgs(tallyNo, branchId).enqueue(new Callback<ALTPkgsRes>() {
                @Override
                public void onResponse(Call<ALTPkgsRes> call, Response<ALTPkgsRes> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<ALTPkgsRes> call, Throwable t) {
                    cm.showToast(t.getMessage());
                    dataCallback.onSuccess(new DataGeneric());
                }
            });
        } catch (Exception e) {
            cm.showToast(e.toString());
        }

    }

    /**
     * Fetches the from-branch details for a user id through the stock transfer client.
     */
    public void callStockTransferFromBranchDetailApi(String userId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Uses the stock-transfer client with only the user id. The reply is a FromBrRes.
            apiStockTransfer.getStockTransferFromBranchDetails(userId).enqueue(new Callback<FromBrRes>() {
                @Override
                public void onResponse(Call<FromBrRes> call, Response<FromBrRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<FromBrRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Fetches the to-branch details for a master id through the stock transfer client.
     */
    public void callStockTransferToBranchApi(String masterId, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Takes the master id and, on the stock-transfer client, returns the to-branch details
            // as a ToBrRes.
            apiStockTransfer.getStockTransferToBranchDetails(masterId).enqueue(new Callback<ToBrRes>() {
                @Override
                public void onResponse(Call<ToBrRes> call, Response<ToBrRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<ToBrRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    /**
     * Validates a waybill for a to-branch and from-branch pair. The response is parsed as
     * PkgsRes.
     */
    public void callStockTransferWaybillValidation(String toBrId, String fromBrId, String waybill, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Arguments in the order to-branch id, from-branch id, waybill, all Strings. Keeping
            // the two branch ids in this order matters, because a swap would not be caught at
            // compile time.
            apiStockTransfer.getStockTransferWaybillValidation(toBrId, fromBrId, waybill).enqueue(new Callback<PkgsRes>() {
                @Override
                public void onResponse(Call<PkgsRes> call, Response<PkgsRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<PkgsRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }
    }

    public void callStockTransferUploadApi(StockTransferUploadRequest request, final DataCallback dataCallback) {
        String str = new Gson().toJson(request);
        try {
            // No bar is shown here, and on failure only a toast appears with no callback. A caller
            // showing its own bar gets no signal to end it when the request fails.
            apiStockTransfer.uploadStockTransferData(request).enqueue(new Callback<StockTransferUploadResponse>() {
                @Override
                public void onResponse(Call<StockTransferUploadResponse> call, Response<StockTransferUploadResponse> response) {
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<StockTransferUploadResponse> call, Throwable t) {
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            // Only a toast is shown; there is no progress bar to stop and no callback to the
            // caller.
            cm.showToast(e.toString());
        }

    }

    public void getTracking(String wb, final DataCallback dataCallback) {
        try {
            cm.showProgressBar();
            // Passes the waybill string straight to the data client. The holder carries a
            // TrackingRes, or null for an error status.
            apiInterfaceData.getTrackingData(wb).enqueue(new Callback<TrackingRes>() {
                @Override
                public void onResponse(Call<TrackingRes> call, Response<TrackingRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<TrackingRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });
        } catch (Exception e) {
            cm.stopProgressBar();
            cm.showToast(e.toString());
        }

    }

    public void stopScanning(StopScanRequest sr, final DataCallback dataCallback){

        try {

            cm.showProgressBar();
            // Sends the StopScanRequest on the data client, which is the same client
            // callDLTStopScanningApi uses for its own request type.
            apiInterfaceData.stopScanning(sr).enqueue(new Callback<SuccessRes>() {
                @Override
                public void onResponse(Call<SuccessRes> call, Response<SuccessRes> response) {
                    cm.stopProgressBar();
                    DataGeneric g = new DataGeneric();
                    g.setGen(response.body());
                    dataCallback.onSuccess(g);
                }

                @Override
                public void onFailure(Call<SuccessRes> call, Throwable t) {
                    cm.stopProgressBar();
                    cm.showToast(t.getMessage());
                }
            });

        }catch (Exception e){
            cm.stopProgressBar();
            // As in call_nlt_validation_api, this catch only prints the stack trace. A failure to
            // build the call shows no toast and does not reach the caller.
            e.printStackTrace();
        }

    }

}
