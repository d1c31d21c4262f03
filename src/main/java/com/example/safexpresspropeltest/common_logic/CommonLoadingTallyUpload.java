/*
 * Sends a finished loading tally, or the vehicle volume record for a tally, to the server and
 * clears that tally's local data when the upload succeeds. uploadData2 posts a LoadingTallyRequest
 * through RetroFitApiCaller, while showResponse works from a raw JSON response string. On success,
 * both branch on the tally type (local, normal, delivery, air). For most types they report device
 * info and then call the matching refresh method, which deletes the tally's rows through MyDao or
 * DLTDba. Failures are shown to the user through CommonMethods, and exceptions are caught and
 * printed or shown rather than thrown.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.example.safexpresspropeltest.csv_files.SendCSVAsync;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.driver_dtls.UploadQuestionData;
import com.example.safexpresspropeltest.http_service.WSDetails;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.orm_room_config.DataBaseClient;
import com.example.safexpresspropeltest.orm_room_config.ProscanDataBase;
import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;
import com.example.safexpresspropeltest.orm_room_entity.VolumeEntity;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.example.safexpresspropeltest.volume.Vehicle_Volume;
import com.example.safexpresspropeltest.volume.Vehicle_Volume_Resp;

import org.json.JSONObject;

public class CommonLoadingTallyUpload {
    
    private Context ctx = null;
    private ProgressDialog pd = null;
    private CommonMethods cm = null;
    /**
     * A single MyDao shared by the refresh methods, each of which opens it before its deletes and
     * closes it after them.
     */
    private MyDao dba = null;
    /**
     * Used only by refreshDeliveryLoadingDeviceData.
     */
    private DLTDba mydba = null;
    private ProscanApplication pa = null;
    private JSONObject quesObj = null;
    private RetroFitApiCaller retroFitApiCaller;
    private ProscanDataBase proscanDataBase;
    private VolumeDao volumeDao;

    public CommonLoadingTallyUpload(Context ctx) {
        this.ctx = ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        pa = (ProscanApplication) this.ctx.getApplicationContext();
        cm = new CommonMethods(this.ctx);
        dba = new MyDao(this.ctx);
        mydba = new DLTDba(this.ctx);
        // A Room database obtained from DataBaseClient; its VolumeDao holds the volume records for
        // each tally.
        proscanDataBase = DataBaseClient.getDataBaseClient(ctx).getProscanDB();
        volumeDao = proscanDataBase.getVolumeDao();
    }

    public void uploadData(JSONObject jsonObj, final String tallyNo, final String type, final String branch, final String user, final String vehicle, final String tallyId) {

        String HOST = WSDetails.HOST;
        String PROJECT = WSDetails.LT_PROJECT;
    }

    public void uploadVolumeData(final String tallyNo) {
        // Any exception while reading the record, building the request or starting the call is
        // shown as text through cm.showMessage.
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            VolumeEntity volume_data = volumeDao.getVolumeOneEntity(tallyNo);
            Vehicle_Volume vehicle_volume = new Vehicle_Volume();
            vehicle_volume.setDeviceName(volume_data.getDeviceName());
            // The captured image is not read from the Room row but from the "containerImage"
            // preference, and it is "" if that preference was never set.
            vehicle_volume.setBase64String(sp.getString("containerImage",""));
            vehicle_volume.setVehicleNo(volume_data.getVehicleNo());
            vehicle_volume.setUserInput(volume_data.getUserInput());
            vehicle_volume.setTallyNo(volume_data.getTallyNo());
            vehicle_volume.setSerialNo(volume_data.getSerialNo());
            vehicle_volume.setCreatedBy(volume_data.getCreatedBy());
            vehicle_volume.setCreatedOn(volume_data.getCreatedOn());
            vehicle_volume.setBranch_id(volume_data.getBranchId());
            // The call is asynchronous, so this method returns before the server replies.
            retroFitApiCaller.uploadValume(vehicle_volume, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric t) {
                    Vehicle_Volume_Resp successRes = (Vehicle_Volume_Resp) t.getGen();
                    if (successRes != null){
                        String result = successRes.getStatus();
                        // Only a "success" status, in any letter case, deletes the tally's volume
                        // data; any other status leaves the data in place for another upload.
                        if (result.equalsIgnoreCase("success")){
                            volumeDao.deleteTallyData(tallyNo);
                            Log.i("Valume Response--",""+result);
                        }else{
                            Log.i("Valume Response--",""+result);
                        }
                    }else{
                        // A null payload is reported as an API or network problem, and nothing is
                        // deleted.
                        cm.showToast("Api or Network issue, please try again...");
                    }
                }
            });
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }    public void uploadData2(LoadingTallyRequest loadingTallyRequest, final String tallyNo, final String type, final String branch, final String user, final String vehicle, final String tallyId) {

        try{
            // The callback runs later, so uploadData2 returns before the outcome is known.
            retroFitApiCaller.callLoadingTallySaveApi(loadingTallyRequest, new DataCallback() {
                @Override
                public void onSuccess(DataGeneric t) {
                    // The generic payload is cast to SuccessRes, and only a non-null result equal
                    // to "success" in any case counts as accepted.
                    SuccessRes successRes = (SuccessRes) t.getGen();
                    if (successRes != null){
                        DeviceInfo di = new DeviceInfo(ctx);
                        if (successRes.getResult() != null && successRes.getResult().equalsIgnoreCase("success")){
                            // A normal tally reports device info as NLT and fetches driver details
                            // for the tally, without calling a refresh method.
                            if (type.equalsIgnoreCase("normal")) {
                                di.uploadDeviceInfo(tallyNo, branch, user, "NLT");
                                UploadQuestionData uqd = new UploadQuestionData(ctx);
                                uqd.getDriverDetails(tallyNo);
                            } else if (type.equalsIgnoreCase("local")) {
                                di.uploadDeviceInfo(tallyNo, branch, user, "LLT");
                                // A local tally reports LLT and then clears its loading data
                                // through refreshLocalLoadingDeviceData.
                                refreshLocalLoadingDeviceData(tallyNo);
                            } else if (type.equalsIgnoreCase("normal")) {
                                di.uploadDeviceInfo(tallyNo, branch, user, "NLT");
                                refreshNormalLoadingDeviceData(tallyNo);
                            } else if (type.equalsIgnoreCase("delivery")) {
                                di.uploadDeviceInfo(tallyNo, branch, user, "DLT");
                                refreshDeliveryLoadingDeviceData(tallyNo);
                            } else if (type.equalsIgnoreCase("air")) {
                                di.uploadDeviceInfo(tallyNo, branch, user, "ALT");
                                refreshAirLoadingDeviceData(tallyNo);
                            }
                            // The success message is shown for every accepted result, including a
                            // type that matches none of the branches above.
                            cm.showSuccessMessage(tallyNo);
                        }else{
                            // On rejection, the server's message is shown together with the tally
                            // number.
                            cm.showFailureMessage(tallyNo,successRes.getMessage());
                        }
                    }else{
                        cm.showToast("Api or Network issue, please try again...");
                    }
                }
            });

        }

        catch (Exception e){
            cm.showMessage(e.toString());
        }
    }

    public void showResponse(String response, String tallyNo, String type, String branch, String user) {
        try {
            // A response that is not valid JSON throws here and is only printed, so the user sees
            // no message.
            JSONObject job = new JSONObject(response);
            // This test looks for a form of "success" anywhere in the JSON text, so
            // {"result":"Failed","note":"success"} passes it but then fails the check on result
            // and reaches the else branch.
            if (job.toString().contains("SUCCESS") || job.toString().contains("success") || job.toString().contains("Success")) {
                String result = job.getString("result");
                DeviceInfo di = new DeviceInfo(ctx);
                if (result.equalsIgnoreCase("SUCCESS")) {
                    if (type.equalsIgnoreCase("normal")) {
                        // On this path a normal tally only fetches driver details; no device info
                        // is sent and no refresh method runs.
                        UploadQuestionData uqd = new UploadQuestionData(ctx);
                        uqd.getDriverDetails(tallyNo);
                    }  else if (type.equalsIgnoreCase("local")) {
                        di.uploadDeviceInfo(tallyNo, branch, user, "LLT");
                        refreshLocalLoadingDeviceData(tallyNo);
                    } else if (type.equalsIgnoreCase("normal")) {
                        di.uploadDeviceInfo(tallyNo, branch, user, "NLT");
                        refreshNormalLoadingDeviceData(tallyNo);
                    } else if (type.equalsIgnoreCase("delivery")) {
                        di.uploadDeviceInfo(tallyNo, branch, user, "DLT");
                        refreshDeliveryLoadingDeviceData(tallyNo);
                    } else if (type.equalsIgnoreCase("air")) {
                        di.uploadDeviceInfo(tallyNo, branch, user, "ALT");
                        refreshAirLoadingDeviceData(tallyNo);
                    }
                    cm.showSuccessMessage(tallyNo);

                } else {
                    // On failure, the header, data and offload arrays from the response are handed
                    // to SendCSVAsync along with the user. If any of those arrays is missing,
                    // getJSONArray throws, so the failure message is never shown.
                    new SendCSVAsync(ctx).sendCSVAsync_LT_Header(tallyNo, job.getJSONArray("header"), job.getJSONArray("data"), job.getJSONArray("offload"), user);
                    String msg = job.getString("result");
                    cm.showFailureMessage(tallyNo, msg);
                }
            } else {
                new SendCSVAsync(ctx).sendCSVAsync_LT_Header(tallyNo, job.getJSONArray("header"), job.getJSONArray("data"), job.getJSONArray("offload"), user);
                String msg = job.getString("result");
                cm.showFailureMessage(tallyNo, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refresh the devices data after final submit tally of LLT...
    public void refreshLocalLoadingDeviceData(String tallyNo) {
        // If any delete throws, close is skipped and the exception is only printed.
        try {
            dba.open();
            // This first delete takes no tally number, unlike the two package deletes after it.
            dba.deleteLocalTallyList();
            dba.deleteAllPackages_LLT(tallyNo);
            dba.deleteAllOffPackages(tallyNo);
            dba.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refresh the devices data after final submit tally of NLT...
    public void refreshNormalLoadingDeviceData(String tallyNo) {
        try {
            dba.open();
            dba.deleteAllOffPackages(tallyNo);
            // History removal runs through CommonMethods while the MyDao connection is still open.
            cm.removeHistoryData_LT(tallyNo);
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refresh the devices data after final submit tally of ALT...
    public void refreshAirLoadingDeviceData(String tallyNo) {
        try {
            dba.open();
            dba.deleteAllOffPackages(tallyNo);
            // Like deleteLocalTallyList, this list removal takes no tally number, whereas the
            // package removal after it does.
            dba.removeALT_List();
            dba.removeALT_Pkgs(tallyNo);
            dba.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Refresh the devices data after final submit tally of DLT...
    public void refreshDeliveryLoadingDeviceData(String tallyNo) {
        try {
            mydba.open();
            // The delivery list is cleared by the fixed type "DLT", while the three removals after
            // it are keyed by the tally number.
            mydba.removeAll_Delivery_list("DLT");
            mydba.removeDLoadingdataSecond(tallyNo);
            mydba.removeDLoadingdataheader(tallyNo);
            mydba.removesaveSpinner(tallyNo);
            mydba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
