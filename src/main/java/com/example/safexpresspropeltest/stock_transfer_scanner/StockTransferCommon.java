/*
 * Wraps three Retrofit calls for stock transfer and holds the local check that saves a scanned
 * packet. The two branch calls turn their typed responses back into JSON strings for
 * DataCallbackVolley callers. The waybill call stores the downloaded packet list and reports a
 * status string. validateScannedPkgs then checks the downloaded stock table, guards against
 * duplicate scans and inserts a timestamped record. Each database handle is opened and closed
 * around its own operation.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.common_logic.DataCallbackVolley;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.example.safexpresspropeltest.stock_transfer_db.StDao;
import com.example.safexpresspropeltest.stock_transfer_db.StockTransferOprs;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Stock transfer api calls and local packet validation are managed from here.
 */

public class StockTransferCommon {
    private Context ctx;
    private RetroFitApiCaller retroFitApiCaller;
    /**
     * dbo holds the scanned-record queries (duplicate check and insert); stOprs holds the
     * downloaded-stock queries.
     */
    private StDao dbo = null;
    private CommonMethods cm = null;
    private StockTransferOprs stOprs=null;

    public StockTransferCommon(Context mCtx){
        ctx = mCtx;
        retroFitApiCaller = new RetroFitApiCaller(ctx);
        dbo = new StDao(ctx);
        cm = new CommonMethods(ctx);
        stOprs=new StockTransferOprs(ctx);
    }

    public void callFromBranchApiST(String userId, final DataCallbackVolley callbackVolley){
        retroFitApiCaller.callStockTransferFromBranchDetailApi(userId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                // The typed response is serialised back to JSON so callers receive the same string
                // form for both branch calls.
                FromBrRes fromBrRes = (FromBrRes)dataGeneric.getGen();

                Gson toJson = new Gson();
                String resString = toJson.toJson(fromBrRes);//convert object to string

                callbackVolley.onSuccess(resString);
            }
        });
    }

    public void callToBranchApiST(String masterId, final DataCallbackVolley callbackVolley){
        retroFitApiCaller.callStockTransferToBranchApi(masterId, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                ToBrRes toBrRes = (ToBrRes)dataGeneric.getGen();

                Gson toJson = new Gson();
                String resString = toJson.toJson(toBrRes);//convert object to string

                callbackVolley.onSuccess(resString);
            }
        });
    }

    public void callWaybillValidationAndPkgsDownload(String toBrId, String frBrId, String wb, final DataCallbackVolley callbackVolley){

        retroFitApiCaller.callStockTransferWaybillValidation(toBrId, frBrId, wb, new DataCallback() {
            @Override
            public void onSuccess(DataGeneric dataGeneric) {
                PkgsRes pkgsRes = (PkgsRes)dataGeneric.getGen();
                String status = parseWaybillData(pkgsRes);
                callbackVolley.onSuccess(status);
            }
        });
    }

    public String parseWaybillData(PkgsRes pkgsRes){
        // The response stays empty when the server result is not "success" or any step throws, for
        // example on an empty list.
        String response = "";

        try {
            if(pkgsRes.getResult().equalsIgnoreCase( "success" )){
                // The total comes from the first list entry, and a null total counts as 0. For
                // example, "5" parses to 5 and the whole list is saved, while "0" produces the
                // no-stock message with that entry's waybill.
                int totalPkgs = pkgsRes.getList().get(0).getTotal()!=null ? Integer.parseInt(pkgsRes.getList().get(0).getTotal()) : 0;

                if( totalPkgs > 0){
                    List<PkgsPojo> pojoList = pkgsRes.getList();
                    if( pojoList.size() > 0 ) {

                        // A new local StockTransferOprs is created here and hides the field of the
                        // same name.
                        StockTransferOprs stOprs = new StockTransferOprs(ctx);
                        stOprs.openDb();
                        String saveStatus = stOprs.saveWaybillData(pojoList);
                        stOprs.closeDb();

                        if (saveStatus.equalsIgnoreCase("success")) {
                            response = "success";
                        } else {
                            response = saveStatus;
                        }

                    } else
                        response = "waybill details not available";
                } else
                    response = "No stock available for waybill : "+ pkgsRes.getList().get(0).getWb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String databaseInsert(String wbno, String pcode, String stType, String pktCondval, String condVal, String frombranch,
                                 String branch, String userid, String branchname, String recvdby, String frbranch, String stockMode, String se) {
        Calendar c = Calendar.getInstance();
        // The timestamp pattern uses day, abbreviated month name, four-digit year and 24-hour
        // time, formatted in the default locale.
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
        String formattedDate = df1.format(c.getTime());
        String result = "";
        try {
            dbo.open();
            // The argument order differs from this method's own parameters; for example, stType is
            // passed after recvdby.
            result = dbo.saveStockTransfer(wbno, pcode, pktCondval, condVal, frombranch, branch, formattedDate, userid, branchname, recvdby, stType, stockMode, se);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor edit = sp.edit();
            // These preference entries are written only when the insert does not throw. On an
            // exception the result becomes the exception's text and the preferences keep their old
            // values.
            edit.putString("frbranch1", frbranch);
            edit.putString("tobranch1", branchname);
            edit.commit();

        } catch (Exception e) {
            result = e.toString();
        }
        // Closing after the catch runs whether or not the insert succeeded.
        dbo.close();
        return result;
    }

    public String validateScannedPkgs(String barCode, String toBranchId, String fromBranchId, String stType, String pktCondval, String pktCondition,
                                      String userId, String toBranchName, String recvdBy, String fromBranchName, String stockMode, String se, String waybill){

        String response;

        try {
            // A null toBranchId means the branch call has not succeeded yet, so nothing is saved.
            if( toBranchId!=null ) {
                // checking in StckTransfer pkgs table - pkgs is avilable in stock
                stOprs.openDb();
                boolean isAvailableInStock = stOprs.isPkgsInStock(barCode);
                stOprs.closeDb();

                if( isAvailableInStock ) {

                    dbo.open();//checking pkgs scanned already
                    // The duplicate check matches both the barcode and the source branch id.
                    boolean isScanned = dbo.isPackageScanned(barCode, fromBranchId);
                    dbo.close();

                    if (!isScanned) {
                        response = databaseInsert(waybill, barCode, stType, pktCondval, pktCondition, fromBranchId, toBranchId,
                                userId, toBranchName, recvdBy, fromBranchName, stockMode, se);
                        try {
                            // After each in-stock insert the calling thread is blocked for 300 ms;
                            // duplicates and not-in-stock inserts skip this pause.
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        response = AppMessages.DUPLICATE;
                    }

                } else { // pkgs not in stock
                    // Packets missing from the downloaded stock are still saved, but with se "SE"
                    // instead of the value passed in, so they can be told apart from in-stock
                    // scans.
                    response = databaseInsert(waybill, barCode, stType, pktCondval, pktCondition, fromBranchId, toBranchId,
                            userId, toBranchName, recvdBy, fromBranchName, stockMode, "SE");
                }

            } else response = "Please select stock transfer to branch";

        } catch (Exception e){
            response = e.toString();
        }
        return response;
    }
}
