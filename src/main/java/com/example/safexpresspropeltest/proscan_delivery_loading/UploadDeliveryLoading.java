/*
 * Shows per-waybill packet counts for the current delivery loading tally and uploads the tally's
 * header, scanned packets and offload reasons. onCreate reads the tally number, branch, user and
 * tally id from default shared preferences, fills the list from the local database, and starts a
 * background task that builds the header and packet lists. When upload is pressed the counts are
 * reloaded. If any waybill has fewer scans than packages and its offload reason is still "Select",
 * the upload stops with a message; otherwise offload rows are collected and a confirmation dialog
 * leads to the upload through CommonLoadingTallyUpload. The database helper is opened and closed
 * around each group of reads rather than held open for the activity's life.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonLoadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.csv_files.SendCSVAsync;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.http_service.URLDetails;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.LoadingTallyHeaderBean;
import com.example.safexpresspropeltest.model.LoadingTallyOffloadBean;
import com.example.safexpresspropeltest.model.LoadingTallyPacketDetailBean;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_unloading.Uploadbean;
import com.example.safexpresspropeltest.synctask.AsyncResponse;
import com.example.safexpresspropeltest.synctask.PostAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadDeliveryLoading extends Activity {


    private Button upload;
    private ListView listpktcount;

    private JSONArray arryHeader, arryDetail;
    /**
     * Grows by one "provltid,waybillid,offloadvalue,asgnur@" entry per offload row on every
     * getPecketOffload call, since that method appends to it without clearing it first.
     */
    private String offloadrgn = "";

    private DLTDba dba = null;

    /**
     * One Uploadbean per waybill of the tally, carrying scanned and expected package counts as
     * strings; it is reloaded on each upload press so scans made since the screen opened are
     * counted.
     */
    private ArrayList<Uploadbean> listarry = new ArrayList<Uploadbean>();
    /**
     * Filled from the preference keys "branchid", "userid" and "tallyno"; totalPkgs is not
     * assigned in this class.
     */
    private String branchId = "", userId = "", totalPkgs = "", tallyno;
    /**
     * Read from the preference key "provltid" and written as provltid into the header, packet and
     * offload records instead of any value from the database rows.
     */
    private String tallyId = "";
    /**
     * Shared formatter for the header's ltdt and crdt, giving day-month-year with a 24-hour time.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    private SharedPreferences sp1;
    private JSONArray offloadArray;

    private JSONObject mainObj;
    private Context ctx;
    private HeaderNavigation headerNavigation;

    /**
     * Receives the request built in uploadData and also handles the server response in
     * callUpdateApi.
     */
    private CommonLoadingTallyUpload cltu = null;
    /**
     * These three lists are replaced, not appended to, by generateHeaderData, generateScannedData
     * and getPecketOffload; uploadData sends whatever they hold at that moment.
     */
    private List<LoadingTallyHeaderBean> headerList = new ArrayList<LoadingTallyHeaderBean>();
    private List<LoadingTallyPacketDetailBean> dataList = new ArrayList<LoadingTallyPacketDetailBean>();
    private List<LoadingTallyOffloadBean> offLoadList = new ArrayList<LoadingTallyOffloadBean>();
    private LoadingTallyRequest loadingTallyUploadRequest;
    private CommonMethods cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_localdata_activity);
        try {
            ctx = this;
            headerNavigation = new HeaderNavigation(
                    ctx);
            upload = (Button) findViewById(R.id.upload);

            listpktcount = (ListView) findViewById(R.id.listpktcount);

            dba = new DLTDba(UploadDeliveryLoading.this);
            cltu = new CommonLoadingTallyUpload(ctx);
            // Preferences are read once here, so a tally or user change made elsewhere after this
            // screen opens is not picked up until it is recreated.
            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            branchId = sp1.getString("branchid", "");
            userId = sp1.getString("userid", "");
            tallyId = sp1.getString("provltid", "");
            // The helper is opened only for the count query and closed straight after, matching
            // how the other database reads in this class are bracketed.
            dba.open();
            listarry = CheckconditionDb.ShowPecketCount(tallyno, userId);
            dba.close();
            loadAdapter(listarry);
            cm = new CommonMethods(UploadDeliveryLoading.this);
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dba.open();
                    // Reloaded before checking so that offload reasons and scans entered after the
                    // list was first shown are taken into account.
                    listarry = CheckconditionDb.ShowPecketCount(tallyno, userId);
                    dba.close();
                    String offLoadWaybill = getOffLoadWaybill(listarry);
                    // Any non-empty result means at least one short waybill has no reason chosen,
                    // and the upload does not proceed.
                    if (offLoadWaybill.length() > 0) {
                        cm.showMessage("Please select offload reason for below wb \n" + offLoadWaybill);
                    } else {
                        // Offload rows are gathered before the dialog opens, so the upload sends
                        // the reasons as they stand at the time of the press.
                        getPecketOffload(userId);
                        confirmationToUploadData();
                    }
                }
            });
            // Runs after the listener is attached; until it finishes the header and packet lists
            // are still empty, and the empty-list check in the dialog blocks an early upload.
            new GenerateDataTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the waybill numbers, each followed by a newline, that are short of packages and
     * still have "Select" as offload reason; an empty list returns "" without opening the
     * database.
     */
    public String getOffLoadWaybill(ArrayList<Uploadbean> listScanCount) {
        String offLoadWaybill = "";
        int listSize = 0;
        listSize = listScanCount.size();
        if (listSize > 0) {
            dba.open();
            for (Uploadbean uploadbean : listScanCount) {
                // Counts arrive as strings; a non-numeric value throws NumberFormatException out
                // of this method and out of the click handler.
                int scanCount = Integer.parseInt(uploadbean.getScanCount());
                int noofpkgs = Integer.parseInt(uploadbean.getNoofpkgs());
                String offReason = dba.getOffLoadReason(uploadbean.getWaybill(), tallyno);
                // Example: noofpkgs 5 and scanCount 3 with reason "Select" adds the waybill; with
                // a chosen reason, or with 5 of 5 scanned, it is skipped.
                if (scanCount < noofpkgs && offReason.equalsIgnoreCase("Select")) {
                    offLoadWaybill = offLoadWaybill + uploadbean.getWaybill() + "\n";
                }
            }
            dba.close();
        }
        return offLoadWaybill;
    }

    public void loadAdapter(ArrayList<Uploadbean> al) {
        try {
            UploadAdapter pa = new UploadAdapter(this, R.layout.upload_item_adapter, al);
            listpktcount.setAdapter(pa);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    // asks the user to confirm before uploading the loading tally
    public void confirmationToUploadData() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(UploadDeliveryLoading.this, AlertDialog
                    .THEME_HOLO_LIGHT);

            builder.setTitle(AppMessages.CONFIRMATION);
            builder.setMessage(AppMessages.UPLOAD);
            builder.setCancelable(false);
            builder.setPositiveButton(AppMessages.YES, new
                    DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (CheckNetworkConnection.isNetworkAvailable(
                                    UploadDeliveryLoading.this)) {
                                // Header and packet lists must both be non-empty; the offload list
                                // may be empty, and its size is only reported in the message.
                                if (headerList.size()>0 && dataList.size()>0) {
                                    uploadData();
                                } else {
                                    cm.showMessage("Delivery loading can't update empty.\n" +
                                            "Header : " + headerList.size() + "\n" +
                                            "Data : " + dataList.size() + "\n" +
                                            "Off Load : " + offLoadList.size() + ""
                                    );
                                }

                            } else {
                                cm.showMessage(AppMessages.NETWORK);
                            }
                        }
                    });
            builder.setNegativeButton(AppMessages.NO,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        } catch (Exception ae) {
            cm.showMessage(ae.toString());
        }
    }

    /**
     * Rebuilds dataList from rows marked as scanned for this tally and user, one packet bean per
     * row; it expects dba to be open already, as GenerateDataTask arranges.
     */
    public JSONArray generateScannedData() {
        arryDetail = new JSONArray();
        dataList = new ArrayList<LoadingTallyPacketDetailBean>();
        try {

            // Restricts to rows whose scanpkg is 'scan' for the current tally number and assigned
            // user.
            String sql = "select * from dloadingdatasecond where scanpkg='scan' and tallyno='" + tallyno + "' and asgnur='" + userId + "'";
            Cursor c = null;
            c = dba.getCursorObject(sql);
            // A null or empty cursor leaves dataList empty and shows a message, which later makes
            // the confirmation dialog refuse the upload.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    LoadingTallyPacketDetailBean loadingTallyPacketDetailBean = new LoadingTallyPacketDetailBean();
                    // Tally id, creator and status come from this screen's state; waybill,
                    // package, manifest, creation time and scan type come from the row.
                    loadingTallyPacketDetailBean.setProvltid(tallyId);
                    loadingTallyPacketDetailBean.setLdtallyno(c.getString(c
                            .getColumnIndex("tallyno")));
                    loadingTallyPacketDetailBean.setWaybillno(c.getString(c
                            .getColumnIndex("waybillno")));
                    loadingTallyPacketDetailBean.setWaybillid(c.getString(c
                            .getColumnIndex("waybillid")));
                    loadingTallyPacketDetailBean.setPacketid(c.getString(c
                            .getColumnIndex("packageid")));
                    loadingTallyPacketDetailBean.setAddlmfst(c
                            .getString(c.getColumnIndex("addlmfst")));
                    loadingTallyPacketDetailBean.setCrby(userId);
                    loadingTallyPacketDetailBean.setCrdt(c.getString(c
                            .getColumnIndex("crdt")));
                    loadingTallyPacketDetailBean.setStatus("New");
                    loadingTallyPacketDetailBean.setPkgscantype(c.getString(c
                            .getColumnIndex("scantype")));
                    dataList.add(loadingTallyPacketDetailBean);
                } while (c.moveToNext());
            } else {
                cm.showMessage("No Scan Package Id");
            }
            // Closed after the loop so the cursor is released even when no rows were found.
            if (c != null) c.close();


        } catch (Exception e) {

            e.printStackTrace();

        }
        return arryDetail;
    }

    /**
     * Rebuilds headerList with exactly one header bean for the current tally, stamped with the
     * device's current time.
     */
    public JSONArray generateHeaderData() {
        arryHeader = new JSONArray();
        headerList = new ArrayList<LoadingTallyHeaderBean>();
        try {
            Date currentDate = new Date();
            // The same formatted time is used for both ltdt and crdt, so the two always match.
            String ltdt = sdf.format(currentDate);
            LoadingTallyHeaderBean loadingTallyHeaderBean = new LoadingTallyHeaderBean();
            loadingTallyHeaderBean.setProvltid(tallyId);
            loadingTallyHeaderBean.setLdtallyno(tallyno);
            loadingTallyHeaderBean.setLtdt(ltdt);
            loadingTallyHeaderBean.setDmgcntr("N");
            loadingTallyHeaderBean.setStatus("New");
            loadingTallyHeaderBean.setHubbrmast(branchId);
            loadingTallyHeaderBean.setCrby(userId);
            loadingTallyHeaderBean.setCrdt(ltdt);
            loadingTallyHeaderBean.setDmgremark("N");
            loadingTallyHeaderBean.setDrivername("");
            // Tally type "3" is also written into every offload row built in getPecketOffload.
            loadingTallyHeaderBean.setTallytype("3");

            headerList.add(loadingTallyHeaderBean);
        } catch (Exception e) {

            e.printStackTrace();

        }
        return arryHeader;
    }

    // collects the offload reasons of waybills for this tally
    public void getPecketOffload(String user) {
        // Fresh containers each call, so only the reasons present at this press are sent.
        offloadArray = new JSONArray();
        JSONObject data = null;
        offLoadList = new ArrayList<LoadingTallyOffloadBean>();
        Cursor CU_offload = null;
        try {
            dba.open();
            int keycount = 0;
            // Counts every row of this tally and user; with no rows at all, the offload lists stay
            // empty.
            Cursor cv_getallrows = DLTDba.db.rawQuery("select count(*) from dloadingdatasecond where tallyno=? and asgnur=?",
                    new String[]{tallyno, userId});
            cv_getallrows.moveToFirst();
            keycount = cv_getallrows.getInt(0);
            cv_getallrows.close();
            if (keycount > 0) {
                // Groups by waybillno to yield one offload entry per waybill, skipping rows whose
                // offloadvalue is '0'; for the ungrouped columns SQLite takes the values from one
                // row of each group.
                String sql = "select waybillno,count(waybillno)as pack,packageid, noofpkgs,offloadcondition,offloadvalue,provltid,waybillid,asgnur from dloadingdatasecond where offloadvalue <> '0' and tallyno=?"
                        + " and asgnur=? group by waybillno";
                CU_offload = DLTDba.db.rawQuery(sql, new String[]{tallyno, userId});
                CU_offload.moveToFirst();
                if (CU_offload.getCount() > 0) {
                    do {
                        data = new JSONObject();
                        String provltid = tallyId;
                        String waybill = CU_offload.getString(CU_offload.getColumnIndex("waybillno"));
                        String pack = CU_offload.getString(CU_offload.getColumnIndex("pack"));
                        String packid = CU_offload.getString(CU_offload.getColumnIndex("packageid"));
                        String nopks = CU_offload.getString(CU_offload.getColumnIndex("noofpkgs"));
                        String ocon = CU_offload.getString(CU_offload.getColumnIndex("offloadcondition"));
                        String ovalue = CU_offload.getString(CU_offload.getColumnIndex("offloadvalue"));
                        String waybillId = CU_offload.getString(CU_offload.getColumnIndex("waybillid"));
                        String asgnur = CU_offload.getString(CU_offload.getColumnIndex("asgnur"));


                        // Comma-joined record with provltid, waybill id, offload value and user,
                        // appended to offloadrgn with an "@" separator.
                        String offload1 = provltid + "," + waybillId + "," + ovalue + "," + asgnur;
                        offloadrgn = offloadrgn + offload1 + "@";
                        // The same fields go into both the JSON object and the bean, so
                        // offloadArray and offLoadList stay parallel.
                        data.put("provltid", provltid);
                        data.put("waybillid", waybillId);
                        data.put("offlrsn", ovalue);
                        data.put("crby", asgnur);
                        data.put("tallytype", "3");

                        offloadArray.put(data);
                        LoadingTallyOffloadBean loadingTallyOffloadBean = new LoadingTallyOffloadBean();
                        loadingTallyOffloadBean.setProvltid(provltid);
                        loadingTallyOffloadBean.setWaybillid(waybillId);
                        loadingTallyOffloadBean.setOfflrsn(ovalue);
                        loadingTallyOffloadBean.setCrby(asgnur);
                        loadingTallyOffloadBean.setTallytype("3");
                        offLoadList.add(loadingTallyOffloadBean);

                    } while (CU_offload.moveToNext());
                }
            }
        } catch (Exception ae) {

            ae.printStackTrace();

        } finally {
            // Runs whether or not the query failed, so the cursor and the database helper are
            // always released.
            if (CU_offload != null) CU_offload.close();
            dba.close();
        }
    }

    // uploads header, packet details and offload data of the tally
    public void uploadData() {
        loadingTallyUploadRequest = new LoadingTallyRequest();
        try {
            loadingTallyUploadRequest.setHeader(headerList);
            loadingTallyUploadRequest.setDetail(dataList);
            loadingTallyUploadRequest.setOffload(offLoadList);
            loadingTallyUploadRequest.setTally(tallyno);
            loadingTallyUploadRequest.setType("delivery");
            // Assembly happens here; the request, response handling and any follow-up are carried
            // out by uploadData2 with the tally, "delivery" type, branch, user and tally id.
            cltu.uploadData2(loadingTallyUploadRequest, tallyno, "delivery",
                    branchId, userId, "", tallyId);
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Posts mainObj to the loading upload URL on a PostAsyncTask and passes the returned text to
     * cltu.showResponse with the tally, "delivery" type, branch and user.
     */
    public void callUpdateApi() {
        try {

            PostAsyncTask pt = new PostAsyncTask
                    (ctx,
                            URLDetails.UPLOAD_LOADING_URL,
                            mainObj, new AsyncResponse() {

                        @Override
                        public void processFinish(String output) {
                            cltu.showResponse(output, tallyno, "delivery"
                                    , branchId, userId);

                        }
                    }
                    );
            pt.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void callCSVFile() {
        try {
            SendCSVAsync sca = new SendCSVAsync(ctx);

            // Hands the current header, detail and offload JSON arrays with the tally number and
            // user to SendCSVAsync.
            sca.sendCSVAsync_LT_Header(tallyno, arryHeader,
                    arryDetail, offloadArray, userId);

        } catch (Exception ae) {
            ae.printStackTrace();
        }

    }

    /**
     * Builds the header and packet lists off the main thread while a non-cancelable progress
     * dialog blocks the screen.
     */
    public class GenerateDataTask extends AsyncTask {
        ProgressDialog pd = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(ctx, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setCancelable(false);
            pd.setMessage(AppMessages.PROCESSING);
            pd.show();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // One open covers both builders, because generateScannedData reads through
            // dba.getCursorObject and does not open the helper itself.
            dba.open();
            generateHeaderData();
            generateScannedData();
            dba.close();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Dismisses only if the dialog is still showing, avoiding an error when it has already
            // gone.
            if (pd.isShowing()) pd.dismiss();
        }
    }

}
