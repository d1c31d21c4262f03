/*
 * Screen that shows the scan summary for one air loading tally and uploads it. On creation it
 * reads branch and user from preferences, gets the selected tally from JSON stored under "airlt",
 * and reads any saved damage, driver and mother bag details from the local database. LoadDataTask
 * then reads the per-waybill scan rows and the scanned packages on a background thread, builds the
 * header, detail and offload rows, and fills the list. Pressing upload first checks that every
 * short-scanned waybill has an offload reason. It then rebuilds the offload rows, asks for
 * confirmation with scanned and available totals, and hands the assembled request to
 * CommonLoadingTallyUpload.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonLoadingTallyUpload;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTPkgsBean;
import com.example.safexpresspropeltest.model.LoadingTallyHeaderBean;
import com.example.safexpresspropeltest.model.LoadingTallyOffloadBean;
import com.example.safexpresspropeltest.model.LoadingTallyPacketDetailBean;
import com.example.safexpresspropeltest.model.LoadingTallyRequest;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirLoadingUploadActivity extends Activity {

    private HeaderNavigation headerNavigation;
    private Context ctx;
    private ListView lv;
    private AirLoadingOprs oprs;
    private List<AirLoadingScanPojo> list = new ArrayList<>();
    private String tallyNo, userId, userName, branchName, branchId;
    private CommonMethods cm;
    private Button btnUpload;
    private TextView tvTally;
    private List<ALTPkgsBean> pkgList = new ArrayList<>();
    private SharedPreferences sp = null;
    /**
     * Defaults used when no damage details are stored for this tally and user; dmgCntr falls back
     * to "N" so the header always carries a flag.
     */
    private String motherBagNo = "", dmgRemark = "", driverName = "", dmgCntr = "N";
    private DmgCntrPojo dmg;
    /**
     * Selected tally deserialized in onCreate; its id and vehicle number feed the header, the
     * detail rows and the upload call.
     */
    private ALTListBean tallyRow = null;
    /**
     * Newline-separated waybills that are short-scanned but have no offload reason;
     * isOffloadNeedToSet rebuilds it on each upload press.
     */
    private String offLoadWb = "";

    /**
     * Request parts built by createHeader, createDetails and createOffLoad and read later by
     * uploadData.
     */
    private List<LoadingTallyHeaderBean> headerList = new ArrayList<>();
    private List<LoadingTallyPacketDetailBean> dataList = new ArrayList<>();
    private List<LoadingTallyOffloadBean> offLoadList = new ArrayList<>();

    private LoadingTallyRequest tallyRequest;

    private RetroFitApiCaller retroFitApiCaller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alt_upload_report);

        // Any exception in this setup is only printed, so a failure part way leaves later views
        // unset and the load task not started.
        try {

            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            oprs = new AirLoadingOprs(ctx);
            cm = new CommonMethods(ctx);

            sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            branchName = sp.getString("BranchName", "");
            branchId = sp.getString("BranchID", "");
            userId = sp.getString("userID", "");
            userName = sp.getString("username", "");
            String airlt = sp.getString("airlt", "");

            Gson gson = new Gson();
            tallyRow = gson.fromJson(airlt, ALTListBean.class);
            tallyNo = tallyRow.getTallyno();

            oprs.openDb();
            dmg = oprs.getDmgCntrDetails(tallyNo, userId);
            if (dmg != null) {
                motherBagNo = dmg.getMotherbag();
                dmgRemark = dmg.getDmgremark();
                driverName = dmg.getDriver();
                dmgCntr = dmg.getDmgcntr();
                // A stored record may carry a null flag, so it is set back to "N".
                if (dmgCntr == null) {
                    dmgCntr = "N";
                }
            }
            oprs.closeDb();

            tvTally = (TextView) findViewById(R.id.tvAltTally);
            tvTally.setText("Tally No : " + tallyNo);

            lv = (ListView) findViewById(R.id.lvAltUploadReport);
            btnUpload = (Button) findViewById(R.id.btnAltUpload);
            btnUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The boolean result is ignored; the decision rests on offLoadWb, which is
                    // empty only when no short-scanned waybill lacks a reason.
                    isOffloadNeedToSet();
                    if (!offLoadWb.equalsIgnoreCase("")) {
                        cm.showMessage("Need to Set Off load Reason For Waybills: " + offLoadWb);
                    } else {
                        // Hiding the button keeps it from being pressed again while the dialog is
                        // open; Cancel shows it again.
                        btnUpload.setVisibility(View.GONE);
                        // Offload rows are rebuilt here because reasons may have been saved after
                        // LoadDataTask first built them.
                        createOffLoad();
                        confirmationToUploadData();
                    }
                }
            });
            LoadDataTask task = new LoadDataTask();
            task.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds the scan summary rows; when the list is empty no adapter is set, so the ListView stays
     * blank.
     */
    public void loadAdapter() {
        try {
            ALTReportAdapter adap = new ALTReportAdapter(ctx, R.layout.alt_upload_report_row, list);
            if (!adap.isEmpty()) {
                lv.setAdapter(adap);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the single header row from tallyRow, tallyNo and the damage fields, so it must run
     * after onCreate has set them.
     */
    public void createHeader() {
        try {

            // One 12-hour timestamp with an AM/PM marker is used for both the tally date and the
            // creation date.
            String mydate = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa").format(new Date());
            headerList = new ArrayList<>();
            LoadingTallyHeaderBean h = new LoadingTallyHeaderBean();
            h.setProvltid(tallyRow.getId());
            h.setLdtallyno(tallyNo);
            h.setDmgcntr(dmgCntr);
            h.setDmgremark(dmgRemark);
            h.setLtdt(mydate);
            h.setDrivername(driverName);
            h.setStatus("New");
            h.setHubbrmast(branchId);
            h.setCrby(userId);
            h.setCrdt(mydate);
            h.setTallytype("4");
            headerList.add(h);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one detail row per scanned package in pkgList; creator and date come from each scan
     * record, not from the current user or clock.
     */
    public void createDetails() {
        try {

            dataList = new ArrayList<>();
            for (ALTPkgsBean obj : pkgList) {
                LoadingTallyPacketDetailBean h = new LoadingTallyPacketDetailBean();
                h.setProvltid(tallyRow.getId());
                h.setLdtallyno(tallyNo);
                h.setWaybillno(obj.getWaybill());
                h.setWaybillid(obj.getWbid());
                h.setPacketid(obj.getPkgs());
                h.setAddlmfst("N");
                h.setCrby(obj.getScanby());
                h.setCrdt(obj.getScandate());
                h.setStatus("New");
                h.setPkgscantype("S");
                dataList.add(h);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads offload reasons saved locally for this tally and user; the list is replaced only when
     * rows exist, otherwise the previous list (initially empty) is kept.
     */
    public void createOffLoad() {
        try {
            oprs.openDb();
            List<OffloadPojo> offload = oprs.getOffloadList(tallyNo, userId);
            oprs.closeDb();

            if (offload.size() > 0) {

                offLoadList = new ArrayList<>();
                for (OffloadPojo obj : offload) {
                    LoadingTallyOffloadBean h = new LoadingTallyOffloadBean();
                    h.setProvltid(obj.getTallyid());
                    h.setWaybillid(obj.getWbid());
                    h.setOfflrsn(obj.getOffldreason());
                    h.setCrby(userId);
                    h.setTallytype("4");
                    offLoadList.add(h);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts are read from the database for the rows in list; for example, scan 18 and avl 20 show
     * as "Total Pkts : 18/20".
     */
    public void confirmationToUploadData() {
        try {

            oprs.openDb();
            int scan = oprs.getScanCount(list);
            int avl = oprs.getAvlCount(list);
            oprs.closeDb();

            AlertDialog.Builder alert = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
            alert.setTitle("Confirmation");
            alert.setMessage("Sure To Upload Data?" + "\n\nTally No : " + tallyNo + "\n\nTotal Pkts : " + scan + "/" + avl).setCancelable(false)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            uploadData();
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    btnUpload.setVisibility(View.VISIBLE);
                }
            });
            alert.create().show();

        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Sends the header, detail and offload lists as last built, and passes the send to uploadData2
     * with type "air", the vehicle number and the tally id.
     */
    public void uploadData() {
        try {

            tallyRequest = new LoadingTallyRequest();
            tallyRequest.setHeader(headerList);
            tallyRequest.setDetail(dataList);
            tallyRequest.setOffload(offLoadList);
            tallyRequest.setTally(tallyNo);
            tallyRequest.setType("air");
            tallyRequest.setMotherbag(motherBagNo);

            CommonLoadingTallyUpload common = new CommonLoadingTallyUpload(ctx);
            common.uploadData2(tallyRequest, tallyNo, "air", branchId, userId, tallyRow.getVhlno(), tallyRow.getId());

        } catch (Exception e) {
            cm.showToast(e.toString());
        }
    }

    /**
     * For each row whose scanned count is below its available count, asks the database whether an
     * offload reason exists; for example, scan "3", avl "5" and no reason appends "\n" plus that
     * waybill.
     */
    public boolean isOffloadNeedToSet() {
        boolean result = false;
        // Reset first so repeated presses don't pile up waybills from earlier checks.
        offLoadWb = "";
        try {

            boolean temp = false;

            // collects waybills that are short-scanned and have no offload reason yet
            for (AirLoadingScanPojo obj : list) {
                // Counts are strings; a non-numeric value throws, the catch prints it and the walk
                // stops with only the waybills found so far.
                if (Integer.parseInt(obj.getScanPkgs()) < Integer.parseInt(obj.getAvlPkgs())) {
                    temp = isOffloadSetForWb(obj.getWaybill());
                    if (!temp) {
                        offLoadWb += "\n" + obj.getWaybill();
                    }
                }
            }
            result = temp;
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        return result;
    }

    /**
     * Opens a separate MyDao for each waybill; any exception is printed and reported as false,
     * which the caller treats as a missing reason.
     */
    public boolean isOffloadSetForWb(String wb) {
        boolean result = false;
        try {
            MyDao dao = new MyDao(ctx);
            dao.open();
            boolean temp = dao.isOffLoadSet(wb);
            dao.close();
            result = temp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads data off the UI thread; the non-cancelable progress dialog stays up until
     * onPostExecute, after the lists and request parts are built.
     */
    public class LoadDataTask extends AsyncTask {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            pd.setMessage(AppMessages.PROCESSING);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // Replaces list and pkgList with fresh database results before the builders below read
            // them.
            oprs.openDb();
            list = oprs.getAirLoadingScanedAvlPkgsList(tallyNo, userId);
            pkgList = oprs.getAirLoadingPkgsList(tallyNo, userId);
            oprs.closeDb();

            // Must follow the reads above, since createDetails reads pkgList.
            createHeader();
            createDetails();
            createOffLoad();
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (pd.isShowing()) {
                pd.dismiss();
            }

            // Runs on the UI thread, so the ListView can be updated here.
            loadAdapter();
        }
    }

}
