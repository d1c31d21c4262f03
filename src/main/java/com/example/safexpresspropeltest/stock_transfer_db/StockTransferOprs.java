/*
 * Manages the two tables of the stock database. stockvalidpkgs holds the packages expected for
 * each waybill, and stocktransfer holds the packages actually scanned, which StDao writes.
 * saveWaybillData loads the expected packages. The query methods then compare the two tables to
 * give scanned and expected counts per waybill, lists of scanned and unscanned packages, and
 * excess flags. openDb must run before any other method, because each one uses the db field it
 * sets. Apart from openDb and closeDb, every method catches its own exceptions instead of
 * throwing.
 */
package com.example.safexpresspropeltest.stock_transfer_db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.stock_transfer_scanner.Count_Pkt_waybillBean;
import com.example.safexpresspropeltest.stock_transfer_scanner.PkgsPojo;
import com.example.safexpresspropeltest.stock_transfer_scanner.StockAdapterBean;

import java.util.ArrayList;
import java.util.List;

public class StockTransferOprs {

    /**
     * Set by openDb and null until then, so calls made earlier fail into their catch blocks.
     */
    private SQLiteDatabase db ;
    private StockTransferHelper helper;
    private Context ctx;
    private ArrayList<StockAdapterBean> listarry=new ArrayList<StockAdapterBean>();
    public StockTransferOprs(Context ctx) {
        this.ctx = ctx;
        helper = new StockTransferHelper(ctx);
    }

    public void openDb() {
        db = helper.getWritableDatabase();

    }

    public void closeDb() {
        db.close();

    }
    /**
     * Upserts each package by its pkgs value: an existing row is overwritten, otherwise a new row
     * is inserted. The result becomes "success" once any row is written and is not reset by later
     * failures. For example, three packages where only the second insert returns -1 still give
     * "success". An empty list gives "". An exception replaces the result with its text and ends
     * the loop, and rows written before it stay in the table.
     */
    public String saveWaybillData(List<PkgsPojo> list) {

        String response = "";
        try {
            for(PkgsPojo bean : list){

                ContentValues cv = new ContentValues();
                cv.put("wbid", bean.getWbid());
                cv.put("wbno", bean.getWb());
                cv.put("pkgs", bean.getPkgs());
                cv.put("total", bean.getTotal());
                cv.put("mwlc", bean.getMwlc());
                long st = 0;
                // This existence check is what keeps one row per pkgs value, since the table has
                // no unique constraint on that column.
                if (!isAlreadySavedPkgs(bean.getPkgs())) {
                    st = db.insert("stockvalidpkgs", null, cv);
                } else {
                    st = db.update("stockvalidpkgs", cv, "pkgs=?",
                            new String[]{String.valueOf(bean.getPkgs())});
                }
                if (st > 0) {
                    response = "success";
                }
            }
        } catch (Exception e) {
            response = e.toString();
        }
        return response;
    }

    /**
     * Runs the same query as isPkgsInStock, but drops any exception silently and returns false.
     */
    public boolean isAlreadySavedPkgs(String pkgs) {
        boolean flag = false;
        try{
            String sql  = "select * from stockvalidpkgs where pkgs=?";
            Cursor cs = db.rawQuery(sql, new String[]{String.valueOf(pkgs)});
            if(cs!=null && cs.getCount()>0){
                flag=true;
            }
            if(cs!=null){
                cs.close();
            }

        }catch(Exception e){

        }
        return flag;
    }

    /**
     * True if any expected package has been loaded for this waybill.
     */
    public boolean isWaybillSavedAlready(String wbno) {
        boolean flag = false;
        try{
            String query = "select * from stockvalidpkgs where wbno=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(wbno)});
            if(cursor!=null && cursor.getCount()>0){
                flag=true;
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    public boolean isPkgsInStock(String pkg) {
        boolean flag = false;
        try{
            String query = "select * from stockvalidpkgs where pkgs=?";
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(pkg)});
            if(cursor!=null && cursor.getCount()>0){
                flag=true;
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Reads only the first matching row's total. It is stored as text, and getInt converts it.
     * When the waybill has no row, 0 is returned.
     */
    public int getStockTransferAvailableCount(String waybill) {
        int cnt = 0;
        try{
            String query = "select total from stockvalidpkgs where wbno=?";
            Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(waybill)});
            if(cursor.moveToFirst()){
                cnt = cursor.getInt(0);
            }
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * count(*) always returns exactly one row, so moveToFirst needs no check, and a waybill with
     * no scans gives 0.
     */
    public int getStockTransferScannedCountWaybill(String waybill,String sttype) {
        int cnt = 0;
        try{
            String query = "select count(*) from stocktransfer where sttype=? and waybillno=?";
            Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(sttype), String.valueOf(waybill)});
            cursor.moveToFirst();
            cnt = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return cnt;
    }

    /**
     * Counts the scanned packages of this transfer type across all waybills.
     */
    public int getTotalStockTransferScannedCount(String sttype) {
        int total=0;
        try{
            String query="select count(*) from stocktransfer where sttype=?";
            Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(sttype)});
            cursor.moveToFirst();
            total = cursor.getInt(0);
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return total;
    }

    /**
     * Produces one bean per waybill scanned under this mode, pairing its scanned count with its
     * expected total. For example, stocktransfer rows for waybills A, A and B give A with scanned
     * "2" and B with scanned "1". Each bean's available value comes from
     * getStockTransferAvailableCount. The beans are appended to the listarry field, and that field
     * is what gets returned.
     */
    public ArrayList<StockAdapterBean> getStockTransferScannedList(String stockmode) {
        try{
            String sql = "select waybillno,count(waybillno) from stocktransfer where sttype=? group by waybillno";
            Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(stockmode)});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    String waybill = cursor.getString(cursor.getColumnIndex("waybillno"));
                    // The aggregate has no alias, so it is read by position 1, and as a string.
                    String scanned = cursor.getString(1);
                    StockAdapterBean bean = new StockAdapterBean();
                    bean.setWaybill(waybill);
                    bean.setScanned(scanned);
                    // Runs a second query for each row while this cursor is still open. A waybill
                    // with no expected row shows "0".
                    int available = getStockTransferAvailableCount(waybill);
                    bean.setAvailable(available+"");
                    listarry.add(bean);
                }
                while(cursor.moveToNext());
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return listarry;
    }

    /**
     * Lists every scanned row of the waybill under the given type, one bean per row, so a package
     * scanned twice appears twice. Each bean also carries the row's se value.
     */
    public List<Count_Pkt_waybillBean> getScannedPkgs(String waybill,String sttype) {
        List<Count_Pkt_waybillBean> countlist = new ArrayList<Count_Pkt_waybillBean>();
        try{
            String sql = "select pktid,se from stocktransfer where waybillno =? and sttype=?";
            Cursor cursor = db.rawQuery(sql ,new String[]{String.valueOf(waybill), String.valueOf(sttype)});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    Count_Pkt_waybillBean bean = new Count_Pkt_waybillBean(cursor.getString(0),0);
                    bean.setSe(cursor.getString(1));
                    countlist.add(bean);
                }
                while(cursor.moveToNext());
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return countlist;
    }

    /**
     * Returns an empty list when every expected package of the waybill has been scanned, or when
     * the waybill has no expected packages.
     */
    public ArrayList<Count_Pkt_waybillBean> getNonScannedPkgs(String waybill,String sttype) {
        ArrayList<Count_Pkt_waybillBean> countlist = new ArrayList<Count_Pkt_waybillBean>();
        try{
            // packages of the waybill that have not been scanned under any transfer type
            String sql = "select sv.pkgs from stockvalidpkgs sv where sv.pkgs not in (select u.pktid from stocktransfer u) and sv.wbno =?";
            Cursor cursor = db.rawQuery(sql ,new String[]{String.valueOf(waybill)});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    Count_Pkt_waybillBean bean = new Count_Pkt_waybillBean(cursor.getString(0),0);
                    countlist.add(bean);
                }
                while(cursor.moveToNext());
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return countlist;
    }

    /**
     * Clears both tables. If the first delete throws, the second does not run.
     */
    public void deleteStockTransferData() {
        try{
            db.delete("stocktransfer", null, null);
            db.delete("stockvalidpkgs", null, null);
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the package ids scanned under this type in cursor order, duplicates included.
     */
    public List<String> getAllScannedPkgs(String sttype) {

        List<String> countlist=new ArrayList<String>();
        try{
            String sql="select pktid from stocktransfer where sttype=?";
            Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(sttype)});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    String pkg=cursor.getString(0);
                    countlist.add(pkg);
                }
                while(cursor.moveToNext());
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return countlist;
    }
    /**
     * True if any scanned row of the waybill has se equal to 'SE', whatever its transfer type.
     */
    public boolean isExcessWaybill(String waybill) {
        boolean flag = false;
        try{
            String sql = "select * from stocktransfer where waybillno=? and se='SE'";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(waybill)});
            if(cursor!=null && cursor.getCount()>0){
                flag = true;
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Makes the same 'SE' check as isExcessWaybill, but by package id.
     */
    public boolean isExcessPkgs(String pkg) {
        boolean flag = false;
        try{
            String sql = "select * from stocktransfer where pktid=? and se='SE'";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pkg)});
            if(cursor!=null && cursor.getCount()>0){
                flag = true;
            }
            if(cursor!=null){
                cursor.close();
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * Returns mwlc from the first row for this package. It gives "" when no row matches, and null
     * when the stored mwlc is NULL.
     */
    public String getMwlcName(String pkgs) {
	String quoudata = "";
		try{
			String sql = "select mwlc from stockvalidpkgs where pkgs=?";
			Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(pkgs)});
			if(cursor!=null && cursor.getCount()>0){
				cursor.moveToFirst();
				quoudata = cursor.getString(0);
			}
			if(cursor!=null){
				cursor.close();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return quoudata;
	}
}
