/*
 * Writes scanned stock-transfer packages into the stocktransfer table, checks whether a package
 * was already scanned, and clears rows by transfer type. The database handle is a static field, so
 * all instances share it: open must run before any other call, and close on one instance closes
 * the handle for all of them. The save and query methods catch their own exceptions and report the
 * outcome through their return values.
 */
package com.example.safexpresspropeltest.stock_transfer_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.common_logic.CommonMethods;

public class StDao {

    private StockTransferHelper helper;
    private Context ctx ;
    CommonMethods cm;
    /**
     * Shared by every instance, and null until open is first called.
     */
    public static SQLiteDatabase db ;

    public StDao(Context ctx ){
        this.ctx = ctx;
        helper = new StockTransferHelper(ctx);

    }

    public void open(){
        db = helper.getWritableDatabase();
    }

    public void close(){
        db.close();
    }


    /**
     * Builds one stocktransfer row from the arguments. Returns "success" when insert gives a row
     * id above zero and an empty string when insert returns -1. If anything throws, it returns the
     * exception text, for instance a NullPointerException when open was never called.
     */
    public String saveStockTransfer(String waybillno , String pktid , String pktcondval , String pktcondition ,
                                    String frombr ,String tobr , String crdate , String crby, String toBranchname,
                                    String recvdBy,String sttype,String stockmode,String se){

        String flag="";
        try {
            long res=0;
            ContentValues cv=new ContentValues();
            cv.put("waybillno", waybillno);
            cv.put("pktid", pktid);
            cv.put("pktcondval", pktcondval);
            cv.put("pktcondition", pktcondition);
            cv.put("frombr", frombr);
            cv.put("tobr", tobr);
            cv.put("crdate", crdate);
            cv.put("crby", crby);
            cv.put("toBranchname", toBranchname);
            cv.put("recvdBy", recvdBy);
            cv.put("sttype", sttype);
            cv.put("stockmode", stockmode);
            cv.put("se", se);
            res = db.insert("stocktransfer", null, cv);
            if (res > 0)
                flag = "success";
        } catch (Exception e) {
            flag = e.toString();
        }

        return flag;

    }

    /**
     * True only if a row has this package id under this source branch, so a scan of the same
     * package from another branch does not count. Any error gives false.
     */
    public boolean isPackageScanned(String pkgs, String fromBr) {
        boolean flag = false;
        try{
            String sql = "select * from stocktransfer where pktid=? and frombr=?";
            Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(pkgs), String.valueOf(fromBr)});
            if(cs!=null && cs.getCount()>0){
                flag=true;
            }
            if(cs!=null)
                cs.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Deletes every row of the given sttype. Returns "success" once the cursor is closed, or an
     * empty string if the statement throws.
     */
    public String removeStacketails(String mode) {
        String flag = "";
        try{
            flag="";
            // moving the cursor makes the delete statement run
            Cursor dc = db.rawQuery("delete from stocktransfer where sttype=?", new String[]{String.valueOf(mode)});
            dc.moveToFirst();
            dc.close();
            flag = "success";

        }catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }


}
