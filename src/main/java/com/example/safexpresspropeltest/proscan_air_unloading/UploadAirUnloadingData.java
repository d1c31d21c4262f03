/*
 * Shows an unloading report for one air tally and, after the user confirms, uploads that tally's
 * data through CommonUnloadingTallyUpload. onCreate reads the tally id, branch and user from
 * default shared preferences, and the tally number and no-marka package count and remark from the
 * launching intent. It then fills the report list and builds the header, scanned-package and
 * excess bean lists, in that order. The upload button opens a confirmation dialog, and only its
 * Yes button calls uploadData, which wraps those lists in one ULTUploadRequest.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.CommonUnloadingTallyUpload;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ULTDataBean;
import com.example.safexpresspropeltest.model.ULTExcessBean;
import com.example.safexpresspropeltest.model.ULTHeaderBean;
import com.example.safexpresspropeltest.model.ULTTPBean;
import com.example.safexpresspropeltest.model.ULTUploadRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadAirUnloadingData extends Activity {
    private Context ctx = null;
    private ListView lv;
    private Button uploadBtn, closeBtn;
    private AirUnloadingWorkflow auw = null;
    /**
     * tallyNo, noMarkPkg and noMarkRemark are replaced in onCreate by intent extras, which are
     * null when the launching intent lacks them; the other three come from preferences and default
     * to an empty string.
     */
    private String tallyNo = "", tallyId = "", branchId = "", noMarkPkg = "",
            noMarkRemark = "", userId = "";
    private ArrayList<ReportData> reportList = new ArrayList<ReportData>();
    /**
     * Timestamps use a two-digit month, day and year with a 12-hour clock and an AM/PM marker, and
     * are sent as the crdt of every bean.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
    private CommonMethods cm = null;
    private ProgressDialog pd = null;
    private AlertDialog adig;
    private JSONArray headerJsonArr;
    private JSONArray dataJsonArr;
    private JSONArray tpArr;
    private JSONArray nomarkaJsonArr;
    private JSONObject mainObj;
    private List<ULTHeaderBean> headerList = new ArrayList<>();
    private List<ULTDataBean> dataList = new ArrayList<>();
    private List<ULTTPBean> tpList = new ArrayList<>();
    private List<ULTExcessBean> excessList = new ArrayList<>();
    /**
     * Replaced by a fresh instance on every uploadData call, so nothing carries over between
     * attempts.
     */
    private ULTUploadRequest request = new ULTUploadRequest();
    private HeaderNavigation headerNavigation;
    private SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.air_unload_upload);
        // Any exception during setup is only printed, which can leave the screen without its list
        // or button handlers.
        try {
            ctx = UploadAirUnloadingData.this;
            headerNavigation = new HeaderNavigation(ctx);
            auw = new AirUnloadingWorkflow(ctx);
            cm = new CommonMethods(ctx);
            lv = (ListView) findViewById(R.id.airListUltUpload);

            preferences = PreferenceManager.getDefaultSharedPreferences(this);
            tallyId = preferences.getString("tally_id", "");
            branchId = preferences.getString("Branch_id", "");
            userId = preferences.getString("user_id", "");

            Intent intent = getIntent();
            tallyNo = intent.getStringExtra("tally");
            noMarkPkg = intent.getStringExtra("nomarkpkg");
            noMarkRemark = intent.getStringExtra("nomarkremark");

            uploadBtn = (Button) findViewById(R.id.airUploadBtn);
            uploadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDataConfirmation();
                }
            });

            closeBtn = (Button) findViewById(R.id.airFinalCloseBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // These run after every field above is set, because each builder reads tallyNo,
            // tallyId, userId or branchId. They run only once, so an upload sends the data and
            // timestamps captured when the screen opened.
            loadUploadReport(tallyNo);
            createHeaderData();
            createScanData();
            createExcessNoMarka();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads three string columns per cursor row into ReportData, appends a no-marka row when one
     * applies, then binds the list. reportList is never cleared, so a second call adds every row
     * again.
     */
    public void loadUploadReport(String tallyNo) {
        Cursor dataCsr = null;
        try {
            dataCsr = auw.getUnloadingUploadReport(tallyNo);
            // The count check is needed because the do/while reads the first row before any
            // moveToNext test.
            if (dataCsr != null && dataCsr.getCount() > 0) {
                dataCsr.moveToFirst();
                do {
                    ReportData rd = new ReportData(dataCsr.getString(0),
                            dataCsr.getString(1), dataCsr.getString(2));
                    reportList.add(rd);
                } while (dataCsr.moveToNext());
            }
            // The no-marka row is added only when both the package count and the remark are
            // non-empty.
            if (noMarkPkg != null && !noMarkPkg.equalsIgnoreCase("")) {
                if (!noMarkRemark.equalsIgnoreCase("")) {
                    // The package count fills both the second and third fields of the row.
                    ReportData rd = new ReportData("No Marka Pkg", noMarkPkg, noMarkPkg);
                    reportList.add(rd);
                }
            }
            loadAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (dataCsr != null) {
                dataCsr.close();
            }
        }
    }

    public void loadAdapter() {
        try {
            // The adapter is built over the same reportList instance, so later changes to the list
            // need a new adapter or a refresh.
            AirReportAdapter adapter = new AirReportAdapter(ctx, 0, reportList);
            lv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly one header bean for the upload, with its unloaded-package total taken from
     * auw.getTotalScannedPkgs for this tally and user.
     */
    public void createHeaderData() {
        headerJsonArr = new JSONArray();
        headerList = new ArrayList<>();
        try {
            Date date = new Date();
            String date1 = sdf.format(date);
            ULTHeaderBean header = new ULTHeaderBean();
            header.setProvultid(tallyId);
            header.setUnloadtallyno(tallyNo);
            header.setSealstatuslid("54");
            header.setDmgcntr("N");
            header.setDmgremark("");
            header.setTtlpkgsunld(auw.getTotalScannedPkgs(tallyNo, userId));
            header.setFrombrmastid(branchId);
            header.setCrby(userId);
            header.setCrdt(date1);
            header.setType("AIR");
            header.setStatus("New");
            headerList.add(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one ULTDataBean per row returned by auw.getAllDataToUpload. Columns 0 to 3 give the
     * tally number, waybill number, packet id and waybill id, column 10 the SE flag and column 11
     * the scan type.
     */
    public void createScanData() {
        dataJsonArr = new JSONArray();
        dataList = new ArrayList<>();
        Cursor dataCsr = null;
        try {
            dataCsr = auw.getAllDataToUpload(tallyNo);
            if (dataCsr != null && dataCsr.getCount() > 0) {
                dataCsr.moveToFirst();
                do {
                    Date date = new Date();
                    String date1 = sdf.format(date);
                    ULTDataBean data = new ULTDataBean();
                    data.setProvultid(tallyId);
                    data.setUldtallyno(dataCsr.getString(0));
                    data.setWaybillno(dataCsr.getString(1));
                    data.setPacketid(dataCsr.getString(2));
                    data.setWaybillid(dataCsr.getString(3));
                    data.setRemark("");
                    data.setCrby(userId);
                    data.setCrdt(date1);
                    // The match ignores case, so a stored "TRUE" gives "SE" and any other text
                    // gives "NA". A null in column 10 throws here, so the loop ends with only the
                    // rows added before it.
                    if (dataCsr.getString(10).toString().equalsIgnoreCase("true")) {
                        data.setSe("SE");
                    } else {
                        data.setSe("NA");
                    }
                    data.setStatus("New");
                    data.setWbrecieve("Y");
                    data.setBrmastid(branchId);
                    data.setPkgscantype(dataCsr.getString(11));
                    data.setDlvstatus("");

                    dataList.add(data);
                } while (dataCsr.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dataCsr != null) {
                dataCsr.close();
            }
        }
    }

    /**
     * Always builds one excess bean, even when no no-marka packages were entered. uploadData
     * decides whether this list is sent.
     */
    public void createExcessNoMarka() {
        nomarkaJsonArr = new JSONArray();
        excessList = new ArrayList<>();
        try {
            Date date = new Date();
            String date1 = sdf.format(date);
            ULTExcessBean excess = new ULTExcessBean();
            excess.setProvultid(tallyId);
            excess.setNoofpaks(noMarkPkg);
            excess.setRemarks(noMarkRemark);
            excess.setCrby(userId);
            excess.setCrdt(date1);
            excess.setUnloadtallyno(tallyNo);
            excessList.add(excess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void uploadData() {
        try {
            mainObj = new JSONObject();
            request = new ULTUploadRequest();
            request.setHeader(headerList);
            request.setDetail(dataList);
            request.setTp(tpList);
            // Excess data is sent only when a no-marka count exists. Otherwise an empty list is
            // sent, so the request never carries the bean built with empty or null values.
            if(noMarkPkg!=null && !noMarkPkg.equalsIgnoreCase("")){
                request.setExcess(excessList);
            }else {
                excessList = new ArrayList<>();
                request.setExcess(excessList);
            }
            request.setTally(tallyNo);
            request.setType("AIR");
            // The upload is handed off with the lowercase mode "air" and the branch and user ids.
            // Any exception while building the request is shown to the user through cm.showMessage
            // instead of only being printed.
            new CommonUnloadingTallyUpload(ctx)
                    .uploadData2(request, tallyNo, "air", branchId, userId);
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }

    /**
     * The created dialog is stored in adig so that both button listeners can dismiss it. The
     * listeners can only run after show, when adig is already assigned.
     */
    public void updateDataConfirmation() {
        try {
            AlertDialog.Builder m_Dialog = new AlertDialog.Builder(ctx,
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            m_Dialog.setTitle("Confirmation!");
            m_Dialog.setMessage("Are you sure to upload data?.");
            m_Dialog.setCancelable(true);
            m_Dialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    adig.dismiss();
                }
            });
            m_Dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The dialog is dismissed before uploadData runs, so it is already gone when
                    // the upload starts or an error message appears.
                    adig.dismiss();
                    uploadData();
                }
            });
            adig = m_Dialog.create();
            adig.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
