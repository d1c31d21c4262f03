/*
 * Holds the database and server steps behind local loading: reading and replacing the stored tally
 * list, downloading a tally's packages, recording scanned packages, and counting scanned against
 * downloaded packages. getCountRow and getScannedPackages open MyDao without closing it, and
 * saveDataToDevice neither opens nor closes it, so the caller must handle the connection around
 * them. The list fields are reused across calls: getLocalLoadingList clears and refills arrylist,
 * and getScannedPackages refills listarry, which saveDataToDevice also clears, so a caller holding
 * either list sees these changes. Scanned rows take their packet condition, status and
 * additional-manifest values from this class's fields.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.model.LLTListBean;
import com.example.safexpresspropeltest.model.LLTPkgsBean;
import com.example.safexpresspropeltest.model.LLTPkgsRequest;
import com.example.safexpresspropeltest.model.LLTPkgsRes;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalLoadingWorkflow {
    public Context ctx;
    public CommonMethods_Lcl cmlcl;
    public SharedPreferences sp;
    public CommonMethods cm;
    /**
     * pktCondval, pktCondition, addlmfst and status are the fixed values that getFetchLoadingdata
     * and saveDataToDevice write into every scanned-package row.
     */
    String pktCondval = "0";
    String pktCondition = "Select";
    String user = "";
    String provltid = "";
    String dmgcentr = "N";
    String status = "New";
    String crdt = "";
    String hubbrmustid = "";
    String addlmfst = "N";
    String scanType = "";
    public MyDao dba = null;
    public ArrayList<LocalsubItemBean2> arrylist2 = new ArrayList<>();
    private ArrayList<LocalsubItemBean2> listarry = new ArrayList<>();
    public ArrayList<LocalsubItemBean> arrylist = new ArrayList<>();
    private ProgressDialog pd = null;
    private RetroFitApiCaller retroFitApiCaller;

    public LocalLoadingWorkflow(Context ctx) {
        this.ctx = ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        cmlcl = new CommonMethods_Lcl(ctx);
        sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        dba = new MyDao(ctx);
        cm = new CommonMethods(ctx);
        pd = new ProgressDialog(this.ctx, ProgressDialog.THEME_HOLO_LIGHT);
    }


    /**
     * Builds the text "scanned/downloaded" from two counts: for example, 3 scanned rows and 10
     * downloaded packages give "3/10". Any exception gives "0/0".
     */
    public String setTotalPkgs(String tallyno, String user_name) {
        String scanPkgs = "0";
        int totalPkgs = 0;
        try {

            dba.open();
            Cursor cur = dba.countTotalScannedPackage_LLT(tallyno, user_name);
            cur.moveToFirst();
            scanPkgs = cur.getInt(0) + "";
            cur.close();
            // getCountRow opens the database again and does not close it; the close below ends
            // this call's use of it.
            totalPkgs = getCountRow(tallyno, user_name);
            scanPkgs = scanPkgs + "/" + totalPkgs;
            dba.close();

        } catch (Exception e) {
            e.printStackTrace();
            scanPkgs = "0/0";
            dba.close();
        }
        return scanPkgs;
    }

    /**
     * Parses the count string from countTotalDownloadPkgs_LLT. A non-numeric or null value, or a
     * query failure, shows a message and returns 0.
     */
    public int getCountRow(String tallyNo, String user_name) {
        int downloadedPkgs = 0;
        try {
            dba.open();
            downloadedPkgs = Integer.parseInt(dba.countTotalDownloadPkgs_LLT(tallyNo, user_name));
        } catch (Exception e) {
            cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
        return downloadedPkgs;
    }

    /**
     * Records a scan. The barcode must first pass isScanPkgValid_LLT for this tally and user; then
     * every downloaded package row that matches it is saved as scanned with the current time. When
     * the check fails, the barcode is taken out of the caller's arraybarcode and the mismatch
     * message and sound are given.
     */
    public void getFetchLoadingdata(String strbarCode, ArrayList arraybarcode, String scanType, String tallyNo, String userid) {
        Cursor cur1 = null;
        String waybillno = "";
        String pkgid = "";
        String bokngbr = "";
        String delvrbr = "";
        String waybillid = "";
        String pickdate = "";
        try {
            dba.open();
            boolean isScanPkgValid = dba.isScanPkgValid_LLT(strbarCode, tallyNo, userid);
            if (isScanPkgValid) {
                cm.playSound();
                cur1 = dba.getDownloadedPackage_LLT(strbarCode, tallyNo, userid);
                cur1.moveToFirst();
                do {
                    waybillno = cur1.getString(cur1
                            .getColumnIndex("waybillno"));
                    pkgid = cur1.getString(cur1.getColumnIndex("packageid"));
                    waybillid = cur1.getString(cur1
                            .getColumnIndex("waybillid"));
                    pickdate = cur1.getString(cur1
                            .getColumnIndex("pickdate")).replace("%20", " ");
                    bokngbr = cur1.getString(cur1.getColumnIndex("bookingbr"));
                    delvrbr = cur1.getString(cur1.getColumnIndex("deliverybr"));
                    // The scan time uses a 12-hour clock with an AM/PM marker, in the device's
                    // default locale and time zone.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
                    String datetime = sdf.format(c.getTime());
                    dba.saveLocalLoadingdataSecond(waybillno, pkgid,
                            waybillid, pickdate, bokngbr, delvrbr, pktCondval,
                            pktCondition, provltid, tallyNo,
                            addlmfst, userid, status, datetime, scanType, userid);
                }
                while (cur1.moveToNext());
            } else {
                // indexOf returns an int, so remove(int) removes by position, taking out the first
                // entry equal to strbarCode. If the barcode is not in the list, indexOf gives -1,
                // remove throws, and the catch shows the exception text instead of the mismatch
                // message.
                arraybarcode.remove(arraybarcode.indexOf(strbarCode));
                cm.showMessage(AppMessages.PKGMISMATCH);
                cm.playPacketMismatchSound();
            }
        } catch (Exception e) {
            cm.showMessage("Package Save Exception : " + e.toString());
        } finally {
            // The cursor and database are closed in finally, so a failure inside the loop still
            // releases both.
            if (cur1 != null) cur1.close();
            dba.close();
        }
    }

    /**
     * Returns the scanned packages of one tally and user, and rebuilds listarry from
     * getAllScannedPackage_LLT only when the scanned count is above zero. With a zero count,
     * listarry is returned as it stands, holding whatever an earlier call left in it.
     */
    public ArrayList<LocalsubItemBean2> getScannedPackages(String tallyNo, String userid) {
        try {
            dba.open();
            int totalscanpkg = 0;
            Cursor c = dba.countTotalScannedPackage_LLT(tallyNo, userid);
            c.moveToFirst();
            totalscanpkg = c.getInt(0);
            getCountRow(tallyNo, userid);
            c.close();
            if (totalscanpkg > 0) {
                c = dba.getAllScannedPackage_LLT(tallyNo, userid);
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    if (listarry.size() > 0) {
                        listarry.clear();
                    }
                    do {
                        String waybillno = c.getString(c.getColumnIndex("waybillno"));
                        String pkgid = c.getString(c.getColumnIndex("packageid"));
                        String waybillid = c.getString(c.getColumnIndex("waybillid"));
                        String pickdate = c.getString(c.getColumnIndex("pickdate")).replace("%20", " ");
                        String bookingbr = c.getString(c.getColumnIndex("bookingbr"));
                        String delivrbr = c.getString(c.getColumnIndex("deliverybr"));
                        String pktCondVal = c.getString(c.getColumnIndex("pktcondval"));
                        String pktCond = c.getString(c.getColumnIndex("pktcondition"));
                        listarry.add(new LocalsubItemBean2(waybillno, pkgid,
                                waybillid, pickdate, bookingbr, delivrbr,
                                pktCondVal, pktCond));
                    }
                    while (c.moveToNext());
                } else {
                    cm.showMessage("Scan data load issue");
                }
                if (c != null) c.close();
            }
        } catch (Exception e) {
            cm.showMessage("LocaldataTatty_scan Activity page: " + e.toString());
        }
        return listarry;
    }

    /**
     * Columns are read by position (1 vehicle, 2 provltid, 3 tally, 4 from branch, 5 manifest
     * date, 7 to branch), so the query's column order must not change. Every row gets this class's
     * user field, not a value from the cursor.
     */
    public ArrayList<LocalsubItemBean> getLocalLoadingList() {
        String fromBr = "";
        String tallyNo = "";
        String mfstdate = "";
        String tobr = "";
        String vehicleNo = "";
        String provltid = "";
        try {
            dba.open();
            arrylist.clear();
            Cursor c = dba.getAvailableList_LLT();
            // A null or empty cursor leaves arrylist empty, so the caller gets a list of size 0
            // rather than null.
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    fromBr = c.getString(4);
                    tallyNo = c.getString(3);
                    mfstdate = c.getString(5);
                    vehicleNo = c.getString(1);
                    tobr = c.getString(7);
                    provltid = c.getString(2);
                    arrylist.add(new LocalsubItemBean(fromBr, tallyNo,
                            mfstdate, vehicleNo, user, tobr, provltid));
                } while (c.moveToNext());
            }
            if (c != null) c.close();
            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrylist;
    }


    /**
     * Replaces the stored list wholesale: old rows are removed before any new row is inserted.
     * userId is stored with each row.
     */
    public void saveLocalLoadingList(List<LLTListBean> data, String userId) {
        try {
            dba.open();
            dba.removeLocalLoadingList();
            // If data is null, the loop throws after removeLocalLoadingList has run, so the stored
            // list is left empty and the exception is only printed.
            for (LLTListBean datum : data) {
                dba.saveLocalLoadingTallyList(datum.getVehicleno(), datum.getId(), datum.getTallyno(), datum.getFrombr(), datum.getMfstdate(), datum.getUser(), datum.getTobr(), userId);
            }

            dba.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the packages of tallyno and saves them under user. The progress bar shown here is
     * stopped in each of the three outcomes. Only a "success" status, compared ignoring case,
     * reaches dataCallbackVolley, which receives the result of the last insert; other replies show
     * a toast and never call back.
     */
    public void callLocalLoadingPackage(String tallyno, String user, DataCallbackVolley dataCallbackVolley) {
        LLTPkgsRequest req = new LLTPkgsRequest();
        req.setTallyno(tallyno);
        cm.showProgressBar();
        retroFitApiCaller.callLLTPkgsDownloadApi(req, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                LLTPkgsRes gen = (LLTPkgsRes) dataGeneric.getGen();
                if (gen != null) {
                    if (gen.getStatus().equalsIgnoreCase("success")) {
                        String res = saveDownloadPackages(gen.getData(), tallyno, user);
                        cm.stopProgressBar();
                        dataCallbackVolley.onSuccess(res);
                    } else {
                        cm.stopProgressBar();
                        cm.showToast(gen.getMessage() + " " + gen.getError());
                    }

                } else {
                    cm.stopProgressBar();
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

    /**
     * Saves each downloaded package under tallyno and username and returns only the result of the
     * last insert: with three packages, the third insert's string is returned. An empty list
     * returns "" without opening the database.
     */
    public String saveDownloadPackages(List<LLTPkgsBean> data, String tallyno, String username) {
        String ins = "";
        int pkgcnt = data.size();
        if (pkgcnt > 0) {
            dba.open();
            for (LLTPkgsBean d : data) {
                ins = dba.saveLocalLoadingdata(d.getWaybill(), d.getPackageid(), d.getWbid(), d.getPickdate(), d.getBookingbr(), d.getDeliverybr(), tallyno, username);
            }
            dba.close();
        }
        return ins;
    }

    /**
     * Records one scanned barcode: every downloaded row matching it is saved as scanned. A result
     * containing "success" (case-sensitive) plays the success sound; any other result plays the
     * mismatch sound and is shown. The return value is the last row's result, "" when nothing
     * matches, or the exception text on failure.
     */
    public String saveDataToDevice(String scannedBarcode, String tallyno, String username, String provider, String scantyp) {
        String res = "";
        try {
            Cursor c = dba.getDownloadedPackage_LLT(scannedBarcode, tallyno, username);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                listarry.clear();
                do {
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String pkgid = c.getString(c.getColumnIndex("packageid"));
                    String waybillid = c.getString(c
                            .getColumnIndex("waybillid"));
                    String pickdate = c.getString(c
                            .getColumnIndex("pickdate")).replace("%20", " ");
                    String bokngbr = c.getString(c.getColumnIndex("bookingbr"));
                    String delvrbr = c.getString(c.getColumnIndex("deliverybr"));
                    Calendar cl = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
                    String datetime = sdf.format(cl.getTime());
                    res = dba.saveLocalLoadingdataSecond(waybillno, pkgid,
                            waybillid, pickdate, bokngbr, delvrbr, pktCondval,
                            pktCondition, provltid, tallyno,
                            addlmfst, user, status, datetime, scantyp, username);
                    if (res.contains("success")) {
                        cm.playSound();
                    } else {
                        cm.playPacketMismatchSound();
                        cm.showToast(res);
                    }
                } while (c.moveToNext());
            } else {
                cm.playPacketMismatchSound();
                cm.showToast(AppMessages.WRONG_PKGS);
            }
            if (c != null) c.close();
        } catch (Exception e) {
            res = e.toString();
        }
        return res;
    }

}
