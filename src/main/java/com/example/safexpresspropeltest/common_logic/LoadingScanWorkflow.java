/*
 * Drives packet handling for loading scans against the local database and the remote API. The
 * constructor opens a MyDao connection and builds the helpers that every later method uses, so an
 * instance must be built before any lookup. Downloads go through downloadNLTApiCall, which stores
 * new rows with saveDownloadPackages. Scanning goes through startScanConfirmation: it checks one
 * barcode with varifyScannedPacket, asks ScanConfirmation to start the scan, and recreates the
 * Activity when that reply arrives. The count and lookup helpers each wrap one DAO call and turn
 * any exception into false or zero.
 */
package com.example.safexpresspropeltest.common_logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import com.example.safexpresspropeltest.adapters.LoadingScanItem;
import com.example.safexpresspropeltest.database.MyDao;
import com.example.safexpresspropeltest.model.NLTPkgsModel;
import com.example.safexpresspropeltest.model.NLTPkgsRequest;
import com.example.safexpresspropeltest.model.NLTPkgsResponse;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LoadingScanWorkflow {

    /**
     * Opened once in the constructor and reused by every lookup and insert below.
     */
    public MyDao db=null;
    /**
     * Filled by getScannedPackages and kept for the life of the instance.
     */
    public ArrayList<LoadingScanItem> mydata=new ArrayList<LoadingScanItem>();
    public String tally = "", branch = "";
    /**
     * Set at construction and reset on each varifyScannedPacket call, always in the df pattern.
     */
    public String formattedDate = "";
    public  CommonMethods cm = null;

    private RetroFitApiCaller retroFitApiCaller;


    public Context ctx;
    public SimpleDateFormat df;


    public Calendar c;

    public ProgressDialog pd = null;
    public ProscanApplication pa = null;

    public boolean isCancelled = false;

    public LoadingScanWorkflow(Context ctx) {
        this.ctx=ctx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        // The application object must be a ProscanApplication, or this cast throws
        // ClassCastException.
        pa = (ProscanApplication)ctx.getApplicationContext();
        db = new MyDao(ctx);
        db.open();
        cm = new CommonMethods(ctx);

        c = Calendar.getInstance();
        // The pattern gives a two-digit month, day and year, then a 12-hour time; hh runs 1–12, so
        // the aa AM/PM marker is what tells morning from evening.
        df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        formattedDate = df.format(c.getTime());
    }

    /**
     * An exception from the DAO is printed and reported as "not saved".
     */
    public boolean isAlreadySaved(String pkt,String tally,String user){
        boolean isSaved = false;
        try {
            isSaved = db.isPacketAlreadyScanned_LT(pkt,tally,user);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSaved;
    }

    public boolean isScanPacketAvailable_LT(String tallyno,String user){
        boolean isAvailable = false;
        try {
            isAvailable = db.isScanPacketAvailable_LT(tallyno,user);
        }catch (Exception e){
            e.printStackTrace();
        }
        return isAvailable;
    }


    /**
     * Returns 0 on any DAO exception, so callers cannot tell a failure from an empty tally.
     */
    public int countAvailableScanPacket(String tallyno,String user){
        int count = 0;
        try {
            count = db.countTotalPacket_LT(tallyno,user);
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }


    /*count scan packets*/
    public int countScanPacket_LT(String tallyno, String user){
        int count = 0;
        try {
            // The DAO returns the count as text; a null or non-numeric value makes parseInt throw,
            // and the method then returns 0.
            count = Integer.parseInt(db.countTotalScanPacket_LT(tallyno,user));
        }catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Builds each item from cursor columns 1–4 and 14–16. Items are appended to mydata and that
     * same list is returned, so a second call on one instance also returns the rows from the first
     * call.
     */
    public ArrayList<LoadingScanItem> getScannedPackages(String tallyno, String user){
        try{
            Cursor c = db.getpktwaybill(tallyno,user);
            if(c.getCount()>0)
            {
                // The do-while reads the current row before moving, so it relies on getpktwaybill
                // leaving the cursor on its first row; a count of zero skips reading entirely.
                do
                {
                    LoadingScanItem e=new LoadingScanItem(c.getString(1), c.getString(2),c.getString(3)
                            ,c.getString(4) ,c.getString(14),c.getString(15), c.getString(16));

                    this.mydata.add(e);
                } while(c.moveToNext());
            }
            c.close();

        }catch (Exception e){
            e.printStackTrace();
        }
        return mydata;
    }

    /**
     * Shows a Yes/Cancel dialog, and only Yes acts. ctx must be an Activity, because the reply
     * callback casts it to Activity to call recreate.
     */
    public void startScanConfirmation(final String barcode, final String tally, final String scanType,
                                      final String user,
                                      final String tallyId,
                                      final String tallyType,
                                      final String branchId){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(AppMessages.STARTSCAN).setTitle(AppMessages.ALERT);
            builder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // start packet scanning
                    varifyScannedPacket(barcode,tally,scanType,user);
                    // start scan confirmation; the screen is recreated from the start-scan callback.
                    ScanConfirmation sc = new ScanConfirmation(ctx);
                    // rpsId is passed empty. callService2 calls this callback for accepted,
                    // rejected and empty replies alike, so the screen is recreated in every one of
                    // those cases.
                    sc.callService2(tallyId,"",tallyType,branchId, new DataCallbackVolley() {
                        @Override
                        public void onSuccess(String result) {
                            // refresh
                            ((Activity)ctx).recreate();
                        }
                    });
                }

            });
            builder.setNegativeButton(AppMessages.CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }

            });

            builder.create().show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns "success" when a scan row is inserted. It returns "" when the insert adds nothing,
     * the waybill is full or the packet is unknown. If anything throws, for example on a barcode
     * shorter than 8 characters or a non-numeric package count, it returns the exception text.
     */
    public String varifyScannedPacket(String pkt_id, String tally,String scanType,String user){
        String result = "";
        try{
            // The c and df fields are refreshed so that scanDate and formattedDate record this
            // scan's time, not the construction time.
            c = Calendar.getInstance();
            df = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
            String scanDate = df.format(c.getTime());

            formattedDate = df.format(c.getTime());
            String wbPkt = "";
            // The waybill prefix used for counting depends on the barcode length: 12 characters
            // keep the first 8, 13 keep 9, 19 or 21 keep 15, and any other length keeps 8.
            if (pkt_id.length() == 12)
                wbPkt= pkt_id.substring(0, 8);
            else if(pkt_id.length() == 13)
                wbPkt= pkt_id.substring(0, 9);
            else if(pkt_id.length() == 19 || pkt_id.length() == 21)
                wbPkt= pkt_id.substring(0, 15);
            else
                wbPkt= pkt_id.substring(0, 8);

            String pkgs = cm.getNoofPkgs(wbPkt, tally,user);
            String scanPkgs = cm.getTotalScanPkgs(wbPkt, tally , user);

            // Rejects the scan when every package of the waybill is already scanned, e.g. pkgs "5"
            // and scanPkgs "5". A waybill showing 0 packages is not blocked here and goes on to
            // the lookup.
            if(Integer.parseInt(pkgs)==Integer.parseInt(scanPkgs) && Integer.parseInt(pkgs)>0){
                cm.showMessage("You can not scan more than actual package : "+pkgs);
                cm.playPacketMismatchSound();
            }
            else {
                // This local Cursor c hides the Calendar field c for the rest of the block. The
                // lookup uses the full barcode, not the prefix.
                Cursor c = db.getwbid(pkt_id, tally);

                if (c.getCount() > 0) {

                    // Columns are read by name from the current row, so getwbid must leave the
                    // cursor positioned on a row.
                    String waybill_no = c.getString(c.getColumnIndex("wbtally"));

                    String waybill_id = c.getString(c.getColumnIndex("wbtally_id"));
                    String bk_br = c.getString(c.getColumnIndex("bookingbr"));
                    String deli_gty = c.getString(c.getColumnIndex("deliverygty"));
                    String mwlc=c.getString(c.getColumnIndex("mwlc"));




                    // scanDate and formattedDate carry the same timestamp here. The result is
                    // "success" only when the DAO reports a positive value.
                    if (db.insertFromWaybill(tally, pkt_id, waybill_no, "N", scanDate, "NA", formattedDate, user, waybill_id,"Y","N",bk_br,deli_gty,mwlc,scanType) > 0) {
                        result = "success";
                    } else
                        result = "";

                    // Runs whether or not the insert succeeded, and so does the sound below: a
                    // packet earlier stored as wrong for this tally gets updated.
                    if(db.isWrongPkgSaved_LT(tally,pkt_id)){
                        db.updateWrongPkg_Lt(tally,pkt_id);
                    }
                    // play sound after scanning
                    cm.playSound();


                } else {
                    result = "";
                    // An unknown packet writes no row; the user gets only a toast and the mismatch
                    // sound.
                    cm.customToast("", "Mismatch Packet");
                    cm.playPacketMismatchSound();
                }
                c.close();
            }

        }catch (Exception e){
            result = e.toString();
        }
        return result;
    }


    /*save downloaded packages data*/
    public void saveDownloadPackages(List<NLTPkgsModel> packages, String tallyNum, String user){
        // Packets already stored for this tally and user are skipped, so downloading again adds no
        // duplicates. An exception, including one from a null list, stops the loop: rows inserted
        // before it stay, and an error message is shown.
        try {
            for (NLTPkgsModel data : packages) {
                String bookingbr = data.getBookingbr();
                String waybillid = data.getWaybillid();
                String deliverygty = data.getDeliverygty();
                String wbpkgno = data.getWbpkgno();
                String waybillno = data.getWaybillno();
                String noofpkgs = data.getNoofpkgs();
                if(!db.isPacketAlreadySaved_LT(wbpkgno,tallyNum,user)) {
                    db.insetFromTallyDetails(tallyNum, waybillno, wbpkgno, waybillid, bookingbr, deliverygty, noofpkgs, user);
                }
            }
        }catch (Exception e){
            cm.showMessage("Package download error, please try again : "+e.toString());
        }
    }


    /**
     * Shows progress, then calls the NLT download API. On a "success" result it saves the packages
     * under the request's tally and user and passes a DataGeneric holding "success" to
     * dataCallback. On any other result, or an empty reply, it only hides progress and shows a
     * toast; dataCallback is not called.
     */
    public void downloadNLTApiCall(final NLTPkgsRequest nltPkgsRequest, final DataCallback dataCallback){
        cm.showProgressBar();

        retroFitApiCaller.callNLTPkgsDownloadApi(nltPkgsRequest, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                NLTPkgsResponse nltPkgsResponse = (NLTPkgsResponse)dataGeneric.getGen();
                if(nltPkgsResponse!=null){
                    // A reply without a result field is not a success.
                    if("success".equalsIgnoreCase(nltPkgsResponse.getResult())){
                        // Rows are saved before the callback runs, so the caller can read them as
                        // soon as it is notified.
                        saveDownloadPackages(nltPkgsResponse.getOutput(),nltPkgsRequest.getTally(),
                                nltPkgsRequest.getUser());
                        DataGeneric dataGeneric2 = new DataGeneric();
                        dataGeneric2.setGen("success");
                        //response success
                        cm.stopProgressBar();
                        dataCallback.onSuccess(dataGeneric2);
                    }else{
                        cm.stopProgressBar();
                        //response failed
                        cm.showToast(nltPkgsResponse.getMessage());
                    }

                }else{
                    //api or network error
                    cm.stopProgressBar();
                    cm.showToast("Api or Network issue, please try again...");
                }
            }
        });
    }

}
