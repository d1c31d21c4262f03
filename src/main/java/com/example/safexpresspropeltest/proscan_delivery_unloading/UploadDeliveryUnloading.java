/*
 * Shows, for the tally number and user saved in the default shared preferences, a per-waybill
 * packet count list, and turns the local unloading header and detail tables into bean lists for
 * upload. onCreate reads tallyno, branchid and userid, fills the list from
 * CheckconditionDb.ShowUndPecketCount, then builds headerList and dataList once. Tapping upload
 * first runs packageNotFound_DULT; only a non-empty result opens a confirmation dialog, and Yes
 * with a network connection packs the four lists into a ULTUploadRequest for
 * CommonUnloadingTallyUpload.uploadData2. Each database step opens dba and closes it again when
 * done.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.CommonUnloadingTallyUpload;
import com.example.safexpresspropeltest.http_service.CheckNetworkConnection;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.ULTDataBean;
import com.example.safexpresspropeltest.model.ULTExcessBean;
import com.example.safexpresspropeltest.model.ULTHeaderBean;
import com.example.safexpresspropeltest.model.ULTTPBean;
import com.example.safexpresspropeltest.model.ULTUploadRequest;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadDeliveryUnloading extends Activity {


    private SharedPreferences sp1;
    private AlertDialog confirmDialog;
    private ListView listpktcount;
    private Button upload;
    /**
     * Read once in onCreate; a missing preference yields an empty string, which is then used as-is
     * in every query filter.
     */
    private String tallyno, branchId = "", userId = "";
    private Context ctx;
    private DLTDba dba = null;
    private HeaderNavigation headerNavigation;
    /**
     * Replaced in onCreate by the rows returned from ShowUndPecketCount; it is the same list
     * object handed to the adapter.
     */
    private ArrayList<Uploadbean> listarry = new ArrayList<Uploadbean>();
    private CommonMethods cm;
    private JSONObject mainObj;
    private JSONArray  excessArray, tpArray,arryDetail,arryHeader;
    private ULTUploadRequest request;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_undt_activity);
        try {

            upload = (Button) findViewById(R.id.unupload);
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            tpArray = new JSONArray();
            excessArray = new JSONArray();

            listpktcount = (ListView) findViewById(R.id.unlistpktcount);
            dba = new DLTDba(UploadDeliveryUnloading.this);
            sp1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            tallyno = sp1.getString("tallyno", "");
            branchId = sp1.getString("branchid", "");
            userId = sp1.getString("userid", "");
            // The database is open only for this lookup and is closed again before the adapter is
            // built.
            dba.open();
            listarry= CheckconditionDb.ShowUndPecketCount(tallyno,userId);
            dba.close();
            loadAdapter(listarry);
            cm = new CommonMethods(UploadDeliveryUnloading.this);

            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dba.open();
                    Cursor dc = dba.packageNotFound_DULT(tallyno, userId);
                    // A null cursor counts as zero rows, and the cursor is closed before dba is
                    // closed.
                    int dcCount = dc != null ? dc.getCount() : 0;
                    if (dc != null) dc.close();
                    dba.close();
                    // Only a non-empty result leads to the confirmation; zero rows shows the
                    // manual-update message and nothing is uploaded.
                    if (dcCount > 0) {
                        confirmationToUploadData();
                    }else{
                        cm.showMessage("Delivery Loading updated manually, So delivery unloading can not update from Scanner");
                    }
                }
            });

            // The header and detail lists are built here, once per screen creation, so an upload
            // sends this snapshot and not rows written after the screen opened.
            getdataheader(userId);
            getdatadetails(userId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAdapter(ArrayList<Uploadbean> listarry) {
        try {
            UploadUnDlAdapter adapter = new UploadUnDlAdapter(ctx, R.layout.upload_item_adapter, listarry);
            listpktcount.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These four lists form the upload payload; tpList and excessList are not added to anywhere in
     * this class, so they are sent empty.
     */
    private List<ULTHeaderBean> headerList = new ArrayList<>();
    private List<ULTDataBean> dataList = new ArrayList<>();
    private List<ULTTPBean> tpList = new ArrayList<>();
    private List<ULTExcessBean> excessList = new ArrayList<>();

    /**
     * Rebuilds dataList from Undloadingdatasecond rows that match the current tally and the given
     * user, one ULTDataBean per row.
     */
    public void getdatadetails(String user) {
        arryDetail= new JSONArray();
        dataList = new ArrayList<>();
        try {
            dba.open();
            String queryExist = "select count(*) from Undloadingdatasecond where tallyno=?"
                    + " and asgnur=?";
            // Queries go through the static DLTDba.db handle, so they rely on the dba.open call
            // just above.
            Cursor cc = DLTDba.db.rawQuery(queryExist, new String[]{String.valueOf(tallyno), String.valueOf(user)});
            cc.moveToFirst();
            int icount = cc.getInt(0);
            cc.close();

            // The count guards the do/while below, which reads the first row without checking
            // moveToFirst; with zero rows the whole block is skipped and dataList stays empty.
            if (icount != 0) {
                Cursor c6 = DLTDba.db.rawQuery("select * from Undloadingdatasecond where "
                        + " tallyno=? and asgnur=?", new String[]{String.valueOf(tallyno), String.valueOf(user)});
                c6.moveToFirst();
                do {
                    ULTDataBean bean = new ULTDataBean();
                    bean.setProvultid(c6.getString(c6.getColumnIndex("provltid")));
                    bean.setUldtallyno(c6.getString(c6.getColumnIndex("tallyno")));
                    bean.setWaybillno(c6.getString(c6.getColumnIndex("waybillno")));
                    bean.setWaybillid(c6.getString(c6.getColumnIndex("waybillid")));
                    bean.setPacketid(c6.getString(c6.getColumnIndex("packageid")));
                    // Remark, se, wbrecieve and status get fixed values, while crby and brmastid
                    // come from the preferences and not from the row.
                    bean.setRemark("N");
                    bean.setCrby(userId);
                    bean.setCrdt(c6.getString(c6.getColumnIndex("crdt")));
                    bean.setSe("N");
                    bean.setWbrecieve("Y");
                    bean.setBrmastid(branchId);
                    bean.setStatus("New");


                    // A null scantype column becomes an empty string, so the bean never carries
                    // null for the scan type.
                    if (c6.getString(c6.getColumnIndex("scantype")) == null)
                        bean.setPkgscantype("");
                    else
                        bean.setPkgscantype(c6.getString(c6.getColumnIndex("scantype")));

                    bean.setDlvstatus(c6.getString(c6.getColumnIndex("dlvstatus")));


                    dataList.add(bean);


                } while (c6.moveToNext());
                c6.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the database even after a failure; any beans added before
            // the exception stay in dataList.
            dba.close();
        }
    }

    /**
     * Rebuilds headerList from Undloadingdataheader rows for the current tally and user; the total
     * package count is computed once and copied into every header bean.
     */
    public void getdataheader(String user) {
        arryHeader = new JSONArray();
        headerList = new ArrayList<>();
        try {
            dba.open();
            int noofunloadpkg = dba.countTotalWaybill_DULT(tallyno, user);
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            Date currentTime = new Date();
            String queryExist = "select count(*) from Undloadingdataheader where tallyno=? and asgnur=?";
            Cursor cc = DLTDba.db.rawQuery(queryExist, new String[]{String.valueOf(tallyno), String.valueOf(user)});
            cc.moveToFirst();
            int icount = cc.getInt(0);
            cc.close();
            // Same guard as in getdatadetails: the do/while only runs when at least one matching
            // row exists.
            if (icount != 0) {
                Cursor c6 = DLTDba.db.rawQuery("select * from Undloadingdataheader where tallyno=? and asgnur=?",
                        new String[]{String.valueOf(tallyno), String.valueOf(user)});
                c6.moveToFirst();
                int totalScanQty = CheckconditionDb.totalnoofUndscanPkg(tallyno, user);
                do {
                    ULTHeaderBean bean = new ULTHeaderBean();
                    bean.setProvultid(c6.getString(c6.getColumnIndex("provltid")));
                    bean.setUnloadtallyno(c6.getString(c6.getColumnIndex("tallyno")));
                    bean.setDmgcntr(c6.getString(c6.getColumnIndex("dmgcentr")));
                    bean.setDmgremark("");
                    bean.setSealstatuslid("54");
                    bean.setSealno("");
                    bean.setType("Delivery");
                    bean.setStatus("New");
                    // The int is turned into a string by concatenation, so a count of 12 is stored
                    // as "12".
                    bean.setTtlpkgsunld("" + noofunloadpkg);
                    bean.setFrombrmastid(branchId);
                    bean.setCrby(userId);
                    bean.setCrdt(c6.getString(c6.getColumnIndex("crdt")));
                    headerList.add(bean);
                } while (c6.moveToNext());
                c6.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dba.close();
        }
    }



    /**
     * The dialog is not cancelable, so only Yes or No closes it; network availability is checked
     * at the moment Yes is pressed, not when the dialog opens.
     */
    public void confirmationToUploadData() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(UploadDeliveryUnloading.this, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle(AppMessages.CONFIRMATION);
            builder.setMessage(AppMessages.UPLOAD);
            builder.setCancelable(false);

            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if (CheckNetworkConnection.isNetworkAvailable(ctx)) {
                        uploadData();
                    } else
                        cm.showMessage("No network connection found...");
                }
            });

            builder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            // Any failure while building or showing the dialog is shown to the user as the
            // exception text.
            builder.show();
        } catch (Exception e) {
            cm.showMessage(e.toString());
        }
    }


    /**
     * The request is assembled from the lists built in onCreate and tagged "delivery", both in the
     * request and in the uploadData2 call.
     */
    public void uploadData() {
        try {
            request = new ULTUploadRequest();
            request.setExcess(excessList);
            request.setType("delivery");
            request.setTally(tallyno);
            request.setTp(tpList);
            request.setDetail(dataList);
            request.setHeader(headerList);
            // The whole request is logged as JSON under the tag proscan_data before it is handed
            // off.
            Log.i("proscan_data", new Gson().toJson(request));
            CommonUnloadingTallyUpload cu=new CommonUnloadingTallyUpload(ctx);
            cu.uploadData2(request,tallyno,"delivery",branchId,userId);
        }catch (Exception e){
            cm.showMessage(e.toString());
        }
    }
}
