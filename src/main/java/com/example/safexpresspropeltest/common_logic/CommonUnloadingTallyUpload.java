/*
 * Finishes an unloading-tally upload. uploadData2 posts the request through RetroFitApiCaller, and
 * showResponse handles a reply that is already a JSON string; both use the same dispatch. On a
 * success result, the type string (booking, route, delivery or air) picks the code that DeviceInfo
 * uploads and the local tables to clear; route also fetches driver details, and then the success
 * dialog is shown. Any other result shows the failure dialog. The CommonMethods built from ctx
 * shows those dialogs, so ctx must be an Activity.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.driver_dtls.UploadQuestionData;
import com.example.safexpresspropeltest.model.ULTUploadRequest;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import org.json.JSONObject;

public class CommonUnloadingTallyUpload {

    private Context ctx = null;
    private ProgressDialog pd = null;
    private CommonMethods cm = null;
    private MyDao dba = null;
    private DLTDba mydba = null;
    private AirDBOperations airdb = null;
    private ProscanApplication pa = null;
    private RetroFitApiCaller retroFitApiCaller;

    public CommonUnloadingTallyUpload(Context ctx) {
        this.ctx = ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        this.pa = (ProscanApplication) ctx.getApplicationContext();
        cm = new CommonMethods(ctx);
        dba = new MyDao(ctx);
        mydba = new DLTDba(ctx);
        airdb = new AirDBOperations(ctx);
    }


    /**
     * Local data is cleared only after the server reports success, so a failed upload keeps the
     * scanned data for a retry. Type matching ignores case, and an unmatched type still shows the
     * success dialog without uploading device info or clearing anything.
     */
    public void uploadData2(ULTUploadRequest ultUploadRequest, final String tallyNo, final String type, final String branch, final String user) {
        retroFitApiCaller.uploadUnloadingTallyData(ultUploadRequest, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                // The cast assumes the caller put a SuccessRes into the DataGeneric; a null value
                // is reported as an API or network problem.
                SuccessRes successRes = (SuccessRes) dataGeneric.getGen();
                if (successRes != null) {
                    if (successRes.getResult().equalsIgnoreCase("success")) {
                        DeviceInfo di = new DeviceInfo(ctx);
                        if (type.equalsIgnoreCase("booking")) {
                            di.uploadDeviceInfo(tallyNo, branch, user, "BULT");
                            refreshBookingRouteUnloadingDeviceData(tallyNo);
                        } else if (type.equalsIgnoreCase("route")) {
                            di.uploadDeviceInfo(tallyNo, branch, user, "RULT");
                            refreshBookingRouteUnloadingDeviceData(tallyNo);
                            UploadQuestionData uq = new UploadQuestionData(ctx);
                            uq.getDriverDetails(tallyNo);
                        } else if (type.equalsIgnoreCase("delivery")) {
                            di.uploadDeviceInfo(tallyNo, branch, user, "DULT");
                            refreshDeliveryUnLoadingDeviceData(tallyNo);
                        } else if (type.equalsIgnoreCase("air")) {
                            di.uploadDeviceInfo(tallyNo, branch, user, "AULT");
                            refreshAirUnLoadingDeviceData(tallyNo);
                        }
                        cm.showSuccessMessage(tallyNo);
                    } else {
                        // The failure text joins the message, error and result with spaces.
                        cm.showFailureMessage(tallyNo, successRes.getMessage() + " " + successRes.getError() + " " + successRes.getResult());
                    }
                } else {
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }


    /**
     * Compares the result to "SUCCESS" ignoring case, and builds DeviceInfo before that check
     * whichever way it turns out.
     */
    public void showResponse(String result, String tallyNo, String type, String branch, String user) {
        try {
            // Malformed JSON or a missing "result" key is printed and shown as a failure.
            JSONObject o = new JSONObject(result);
            String status = o.getString("result");
            DeviceInfo di = new DeviceInfo(ctx);
            if (status.equalsIgnoreCase("SUCCESS")) {
                if (type.equalsIgnoreCase("booking")) {
                    di.uploadDeviceInfo(tallyNo, branch, user, "BULT");
                    refreshBookingRouteUnloadingDeviceData(tallyNo);
                } else if (type.equalsIgnoreCase("route")) {
                    di.uploadDeviceInfo(tallyNo, branch, user, "RULT");
                    refreshBookingRouteUnloadingDeviceData(tallyNo);
                    UploadQuestionData uq = new UploadQuestionData(ctx);
                    uq.getDriverDetails(tallyNo);
                } else if (type.equalsIgnoreCase("delivery")) {
                    di.uploadDeviceInfo(tallyNo, branch, user, "DULT");
                    refreshDeliveryUnLoadingDeviceData(tallyNo);
                } else if (type.equalsIgnoreCase("air")) {
                    di.uploadDeviceInfo(tallyNo, branch, user, "AULT");
                    refreshAirUnLoadingDeviceData(tallyNo);
                }
                cm.showSuccessMessage(tallyNo);
            } else {
                cm.showFailureMessage(tallyNo, status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            cm.showFailureMessage(tallyNo, String.valueOf(result));
        }
    }

    /**
     * Booking and route share the CommonMethods cleanup; exceptions are printed and ignored.
     */
    public void refreshBookingRouteUnloadingDeviceData(String tallyno) {
        try {
            cm.removeHistoryData_UT_Booking(tallyno);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the air unloading list, then this tally's packages, inside one open and close; errors
     * are printed and ignored.
     */
    public void refreshAirUnLoadingDeviceData(String tallyno) {
        try {
            airdb.openDb();
            airdb.removeAirUnloadingList();
            airdb.removeAllPackageOf_AULT(tallyno);
            airdb.closeDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs four DLTDba removals inside one open and close, the first keyed by the DULT code and
     * the other three by tally; errors are printed and ignored.
     */
    public void refreshDeliveryUnLoadingDeviceData(String tallyno) {
        try {
            mydba.open();
            mydba.removeAll_Delivery_list("DULT");
            mydba.removeUnDLoadingdataSecond(tallyno);
            mydba.removeUnDLoadingdataheader(tallyno);
            mydba.removesaveSpinner(tallyno);
            mydba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
