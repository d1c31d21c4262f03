/*
 * Drives delivery unloading scans: it downloads a tally's package list over the API, stores each
 * package in the local Undloadingdatasecond table, and marks packages as scanned as barcodes are
 * read. callDeliveryUnloadingPackage passes the download to saveDeliveryUnloadingPackage, which
 * fills arraylist2 and hands it to loadAdapter2 for insertion. Later, getFetchLoadingdata checks
 * each barcode against those rows and calls updateAvlpkg. The public fields are shared state:
 * route and vendorname feed showPopup, and the condition, status and scan defaults are written
 * into every inserted row. Each database step opens and closes dba itself, and both popups share
 * the dig field.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.model.DULTPkgsBean;
import com.example.safexpresspropeltest.model.DULTPkgsRequest;
import com.example.safexpresspropeltest.model.DULTPkgsRes;
import com.example.safexpresspropeltest.proscan_delivery.CheckconditionDb;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery.DLTHelper;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DeliveryUnloadingWorkflow {

    public String asgnur="";
    public String vehicleno="";
    public String vendorname="";
    public String crdt="";
    public String tallyno="";
    public String route="";
    public String barCode="";
    public  String provlid = "";
    /**
     * gtymastid, scanType, pktCondval, pktCondition, statusnew, addlmfst, scanPkg and dlvStatus
     * are passed as column values to saveUnDLoadingdataSecond in loadAdapter2, so a caller must
     * assign them before a download if the defaults are not wanted.
     */
    public String gtymastid = "";
    public  String scanType = null;
    public  String dmgcentr = "N";
    public  String statusnew = "New";
    public  String addlmfst = "N";
    public String pktCondval = "0";
    public String  pktCondition = "Select";
    public  String offloadCondition = "Select";
    public String offloadValue = "0";
    public String scanPkg = null;
    /**
     * loadAdapter2 overwrites this for each package: "158" when the server status is UN-DLVRD,
     * otherwise "157".
     */
    public  String dlvStatus = "157";
    public Context ctx;
    private RetroFitApiCaller retroFitApiCaller;
    public String data = "";
    public String response = "";
    public String status = "";
    public CommonMethods cm = null;
    /**
     * Entries are only appended, never cleared here, so a second download re-walks earlier
     * packages; loadAdapter2 skips any that isAlreadySaved_DULT reports for the tally and user.
     */
    public ArrayList<UDlbean2>arraylist2 = new ArrayList<UDlbean2>();
    public DLTDba dba;
    /**
     * Both popups assign this field, and their OK listeners dismiss whichever dialog it holds at
     * click time.
     */
    public AlertDialog dig = null;
    public ProgressDialog pd = null;
    private SimpleDateFormat df;
    /**
     * Captured once in the constructor, so every later format of this instance gives the
     * construction time.
     */
    private Calendar calendar;



    public DeliveryUnloadingWorkflow(Context ctx) {
        this.ctx = ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        this.df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        this.calendar = Calendar.getInstance();
        cm = new CommonMethods(ctx);
        dba = new DLTDba(ctx);
        // Default creation timestamp, for example "03/07/24 02:15:09 PM" with the 12-hour pattern
        // above.
        crdt = df.format(calendar.getTime());
    }

    /**
     * Only records the tally number and provlid for later use; no download happens here.
     */
    public void callPackageDownload(String tallyNo,String provltId) {
        try{
            tallyno=tallyNo;
            provlid = provltId;
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns "0/0" if opening the database or the count query throws; otherwise the string form
     * of the available count.
     */
    public String countRecord(String tallyNo,String user) {
        String strcount="0/0";
        try{
            dba.open();
            strcount = String.valueOf(CheckconditionDb.getDULDAvailableCount(tallyNo,user));
            dba.close();
        }catch(Exception e)
        {
            e.printStackTrace();

        }
        return strcount;
    }

    /**
     * The scanType parameter shadows the field of the same name, so only this argument reaches
     * updateAvlpkg.
     */
    public void getFetchLoadingdata(String strbarCode,String scanType,String user) {
        try{
            dba.open();
            // A barcode counts as valid only if a downloaded row with that packageid exists; zero
            // rows lead to the invalid-package toast below.
            Cursor cursor = DLTDba.db.rawQuery("select count(*) from Undloadingdatasecond  where packageid =?",new String[]{strbarCode});
            int count;
            try {
                cursor.moveToFirst();
                count= cursor.getInt(0);
            } finally {
                cursor.close();
            }

            if(count>=1){
                // A package already reported as a duplicate for this user gets the duplicate toast
                // and mismatch sound and is not updated again.
                if(!CheckconditionDb.checkUnDDuplicatepkg(strbarCode,user).equalsIgnoreCase("true")){

                    String result = updateAvlpkg(strbarCode,scanType);
                    if(result.equalsIgnoreCase("success")){
                        cm.playSound();

                    }else {
                        // The result here is either an exception string or an empty string when no
                        // row matched.
                        cm.showToast(result);
                    }
                }else{
                    cm.customToast("", AppMessages.DUPLICATE);
                    cm.playPacketMismatchSound();
                }
            }else{
                cm.showToast(AppMessages.INVALIDPKGS);
                cm.playPacketMismatchSound();
            }

        }catch(Exception e)
        {
            e.printStackTrace();
        }finally {
            dba.close();
        }
    }

    /**
     * Marks every row with this packageid as scanned and returns "success" if at least one row
     * changed, "" if none matched, or the exception text on failure. Two rows with the same
     * packageid give pro1 = 2, which still counts as success.
     */
    public String updateAvlpkg(String strbarCode,String scanType) {
        String result = "";
        DLTHelper helper = null;
        try {


            Calendar now = Calendar.getInstance();
            // A fresh Calendar is used here, so the scan time reflects the moment of scanning
            // rather than the construction time held in calendar.
            crdt = df.format(now.getTime());
            // Opens its own helper on the deliveryloading database at version 5 instead of dba,
            // and closes it in the finally block.
            helper = new DLTHelper(ctx, "deliveryloading", null, 5);
            SQLiteDatabase _db = null;
            _db = helper.getWritableDatabase();
            String status = new DLTDba(ctx).getUndlStatus_of_pkgs(strbarCode);
            String pkgDlvStatus;
            // An UN-DLVRD package is stored with delivery status "158"; any other status stores
            // "N".
            if(status.equalsIgnoreCase("UN-DLVRD")){
                pkgDlvStatus = "158";
            }

            else{
                pkgDlvStatus = "N";
            }


            ContentValues Values = new ContentValues();
            Values.put("scanpkg", "scan");
            Values.put("crdt", crdt);
            Values.put("dlvstatus", pkgDlvStatus);
            Values.put("scantype",scanType);

            long pro1 = _db.update("Undloadingdatasecond", Values,
                    "packageid=?", new String[]{strbarCode});
            // Shows the number of updated rows as a toast on every call.
            cm.showToast(pro1 + "");
            if (pro1 > 0l) {
                result = "success";
            }
        } catch (Exception e) {
            e.printStackTrace();
            result =e.toString();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }

        return result;
    }


    public void showPopup() {
        try {

            AlertDialog.Builder builder1 = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            // The cast requires the context to be an Activity; any other Context throws, and the
            // catch below only logs it.
            Activity activity = (Activity) ctx;
            LayoutInflater inflater = activity.getLayoutInflater();
            View homeview = inflater.inflate(R.layout.scan_delivery_popup, null);
            builder1.setView(homeview);
            builder1.setCancelable(false);
            dig = builder1.create();
            Button btnok = (Button) homeview.findViewById(R.id.btscanpopup);

            TextView vendorname_tv = (TextView)homeview.findViewById(R.id.vendorname);
            TextView route_tv = (TextView) homeview.findViewById(R.id.route);
            vendorname_tv.setText(this.vendorname);
            // The literal string "null", not a null reference, is shown as an empty route.
            if(this.route.equals("null")) {
                route_tv.setText("");
            }else{
                route_tv.setText(this.route);
            }

            btnok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dig.dismiss();
                }
            });
            // The layout size is set after create and before show, with the dialog non-cancelable
            // so only the OK button closes it.
            dig.getWindow().setLayout(100, 600);
            dig.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void showDisplay(int position,String tallyNo, ArrayList<UDlbean2> arraylist, String user) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            Activity activity = (Activity) ctx;
            LayoutInflater inflater = activity.getLayoutInflater();
            View homeview = inflater.inflate(R.layout.scan_delivery_item_popup, null);
            builder.setView(homeview);
            builder.setCancelable(false);
            dig = builder.create();
            Button btnok = (Button) homeview.findViewById(R.id.btscanpopup);

            TextView pkgid_tv = (TextView)homeview.findViewById(R.id.pkgid);
            TextView waybill_tv = (TextView) homeview.findViewById(R.id.waybill);
            TextView waybill_id_tv = (TextView) homeview.findViewById(R.id.waybillid);
            TextView no_of_pkg_tv = (TextView) homeview.findViewById(R.id.noofpkg);
            UDlbean2 obj = arraylist.get(position);


            pkgid_tv.setText(obj.getPktid());
            waybill_tv.setText(obj.getWaybill());
            waybill_id_tv.setText(obj.getWbid());
            // position is both the list index and the numerator, so position 3 with an available
            // count of 20 shows "3/20".
            no_of_pkg_tv.setText(position+"/"+CheckconditionDb.getDULDAvailableCount(tallyNo,user));
            btnok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    dig.dismiss();
                }
            });
            dig.getWindow().setLayout(100, 600);
            dig.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    //api call
    public void callDeliveryUnloadingPackage(String branch,String tallyid,String tallyNo,String user,DataCallbackVolley callback) {
        DULTPkgsRequest dltPkgsRequest  = new DULTPkgsRequest();
        dltPkgsRequest.setBranch(branch);
        dltPkgsRequest.setTallyid(tallyid);
        cm.showProgressBar();
        // The progress bar is stopped in each of the three branches of onSuccess, and the caller's
        // callback runs only when the status is "success", after the packages are saved.
        retroFitApiCaller.callDULTPkdsDownloadApi(dltPkgsRequest, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric data) {
                DULTPkgsRes gen = (DULTPkgsRes) data.getGen();
                if (gen != null) {
                    if(gen.getStatus().equalsIgnoreCase("success")){
                        // Saving finishes before callback.onSuccess, so the caller can read the
                        // stored rows right away.
                        saveDeliveryUnloadingPackage(gen.getData(),tallyNo,user);
                        cm.stopProgressBar();
                        callback.onSuccess(gen.getStatus());
                    }else {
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
     * Converts each downloaded bean into a UDlbean2 that carries the safe-drop flag and status,
     * then writes all of arraylist2 to the database through loadAdapter2.
     */
    public void saveDeliveryUnloadingPackage(List<DULTPkgsBean> list,String tallyNo,String user){
        try{
            for (DULTPkgsBean bean : list) {
                String pultid = bean.getPultid();
                String wbno = bean.getWbno();
                String wbid = bean.getWbid();
                String pkgld = bean.getPkgld();
                String pktid = bean.getPktid();
                String dlvflg = bean.getDlvflg();
                String dlvsts = bean.getDlvsts();
                UDlbean2 obj2 = new UDlbean2(pultid,wbno,wbid,pkgld,pktid);
                obj2.setSafedropUndlFlag(dlvflg);
                obj2.setSafedropUndlSts(dlvsts);
                this.arraylist2.add(obj2);
            }
            loadAdapter2(tallyNo,user);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadAdapter2(String tallyno,String user){
        // Because calendar is not refreshed, every row inserted by this instance gets the time the
        // workflow was constructed.
        crdt = df.format(calendar.getTime());
        dba.open();
        try{

            for(UDlbean2 obj1: arraylist2){

                String provltid = obj1.getProvltid();

                String waybill = obj1.getWaybill();
                String wbid = obj1.getWbid();
                String pktid = obj1.getPktid();
                String noofpkgld = obj1.getNoofpkgld();
                String safedropUndlFlag = obj1.getSafedropUndlFlag();
                String safedropUndlSts = obj1.getSafedropUndlSts();
                //check wether pkgd already exists or not
                if(!dba.isAlreadySaved_DULT(pktid,tallyno,user)){
                    // A null status throws here; the catch logs it, the remaining packages are not
                    // saved, and dba is still closed below.
                    if(safedropUndlSts.equalsIgnoreCase("UN-DLVRD")){
                        this.dlvStatus = "158";
                    }else{
                        this.dlvStatus = "157";
                    }
                    dba.saveUnDLoadingdataSecond(provltid,  tallyno,  waybill, wbid, pktid,
                            noofpkgld, pktCondval,  pktCondition,  crdt,  statusnew, addlmfst,  user,
                            scanPkg, gtymastid, dlvStatus,scanType,safedropUndlFlag,safedropUndlSts);

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        dba.close();
    }

        /**
         * Any exception during the lookup makes this report false.
         */
        public boolean isOtherTallyScanned(String currentTally) {
            boolean isOtherTallyScanned = false;
            try{
                dba.open();
                isOtherTallyScanned = dba.isOtherTallyScanned(currentTally);
                dba.close();
            }catch (Exception e){
                isOtherTallyScanned = false;
            }

            return isOtherTallyScanned;

        }
    /**
     * Returns an empty string when the lookup throws.
     */
    public String getPreviousTally(String currentTally) {
        String previousTally = "";
        try{
            dba.open();
            previousTally = dba.getPreviousTallyNo(currentTally);
            dba.close();
        }catch (Exception e){
            previousTally = "";
        }

        return previousTally;

    }
}
