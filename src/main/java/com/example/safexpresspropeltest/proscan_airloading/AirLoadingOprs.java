/*
 * Keeps air-loading tally data in a local SQLite database obtained from DbHelper. It stores tally
 * headers per user, the packages expected on each tally with their scan state, one
 * damage-container record per tally and user, and it reads offload reasons. openDb must run before
 * any other database method, and closeDb after, because they all use the db field that openDb
 * sets. Packages are saved with is_scan 'no', and updateScannedPkgs switches them to 'yes' with a
 * timestamp as barcodes are scanned. The counting and listing queries filter on that flag together
 * with tally and scanby. Queries and saves catch exceptions themselves instead of throwing them.
 */
package com.example.safexpresspropeltest.proscan_airloading;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.database.DbHelper;
import com.example.safexpresspropeltest.model.ALTListBean;
import com.example.safexpresspropeltest.model.ALTPkgsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AirLoadingOprs {

    /**
     * Set only by openDb and shared by every query and write below, so calling anything else first
     * has no database to work on.
     */
    private SQLiteDatabase db;

    private Context ctx;
    /**
     * Created once per instance; openDb asks it for a writable database each time it is called.
     */
    private DbHelper helper;

    public AirLoadingOprs(Context ctx) {
        this.ctx = ctx;
        helper = new DbHelper(ctx);
    }

    public void openDb() {
        db = helper.getWritableDatabase();
    }
    public void closeDb() {
        // Skips close when the database is already closed, so closeDb can follow an earlier close
        // without calling close again.
        if (db.isOpen()) {
            db.close();
        }
    }



    /* Air Loading List */
    public String saveAirLoadingList(List<ALTListBean> airLoadingListBean, String _user) {

        // Overwritten on each pass of the loop, so the result reflects only the last bean. For
        // example, a first insert that fails followed by a last one that succeeds returns
        // "success", and an empty list returns "".
        String status = "";

        try {
            for (ALTListBean bean : airLoadingListBean) {
                ContentValues values = new ContentValues();
                values.put("tallytype", bean.getTallytype());
                values.put("tally", bean.getTallyno());
                values.put("crdt", bean.getCrdt());
                values.put("vehicle", bean.getVhlno());
                values.put("id", bean.getId());
                values.put("user", _user);

                long res = 0;
                // Acts as an upsert keyed on tally number and user: an existing row is updated
                // rather than duplicated.
                boolean isSaved = isAirLoadingListSaved(bean.getTallyno(), _user);
                if (!isSaved) {
                    res = db.insert("airloadinglist", null, values);
                } else{
                    res = db.update("airloadinglist", values, "tally=? and user=?", new String[]{bean.getTallyno(), _user});
                }
                status = (res > 0) ? "success" : "failed";
            }

        } catch (Exception ex) {
            // An exception ends the loop early, so rows already written stay in place and the
            // caller gets the exception text instead of "success" or "failed".
            status = ex.toString();
        }
        return status;
    }

    /**
     * True when at least one row matches. A query exception yields false, which sends
     * saveAirLoadingList down the insert path.
     */
    public boolean isAirLoadingListSaved(String _tally, String _user) {
        boolean isExist = false;

        try {
            String query = "select * from airloadinglist where user=? and tally=?";
            Cursor cursor = db.rawQuery(query, new String[]{_user, _tally});
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    public List<ALTListBean> getAirLoadingList(String _user) {

        List<ALTListBean> alList = new ArrayList<>();
        try {
            String query = "select * from airloadinglist where user=?";
            Cursor cursor = db.rawQuery(query, new String[]{_user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    ALTListBean bean = new ALTListBean();
                    // Columns are read by position, skipping index 0. The mapping therefore
                    // depends on the table's column order being tally type, tally, crdt, vehicle,
                    // id; reordering the schema shifts every field.
                    bean.setTallytype(cursor.getString(1));
                    bean.setTallyno(cursor.getString(2));
                    bean.setCrdt(cursor.getString(3));
                    bean.setVhlno(cursor.getString(4));
                    bean.setId(cursor.getString(5));
                    alList.add(bean);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alList;
    }

    /* Air Loading List */

    public String saveAirLoadingPkgs(List<ALTPkgsBean> altPkgsList, String _user, String _tally) {

        // As with the tally list, only the last package decides the returned status, and an empty
        // list returns "".
        String status = "";
        try {

            for (ALTPkgsBean bean : altPkgsList) {
                ContentValues values = new ContentValues();
                values.put("waybill", bean.getWaybill());
                values.put("pkgs", bean.getPkgs());
                values.put("wbid", bean.getWbid());
                values.put("bookingbr", bean.getBookingbr());
                values.put("deliverygty", bean.getDeliverygty());
                values.put("avlpkgs", bean.getAvlpkgs());
                // Every save writes is_scan as 'no'. The update branch below is skipped for
                // scanned packages, so re-saving a downloaded list does not wipe scan progress.
                values.put("is_scan", "no");
                values.put("scanby", _user);
                values.put("tally", _tally);

                long res = 0;
                // Packages are keyed by barcode, scanning user and tally together; the same
                // barcode under another tally or user is a separate row.
                boolean isSaved = isAirLoadingPkgsSaved(bean.getPkgs(), _user, _tally);
                if (!isSaved) {
                    res = db.insert("airloadingpkgs", null, values);
                } else {
                    // packages already scanned are left untouched
                    boolean isAlreadyScanned = isAirLoadingPkgsScanned(bean.getPkgs(), _user, _tally);
                    if(!isAlreadyScanned){
                        res = db.update("airloadingpkgs", values, "pkgs=? and scanby=? and tally=?", new String[]{bean.getPkgs(), _user, _tally});
                    }
                }
                // For an already-scanned package res stays 0. If that package is the last in the
                // list, the whole call reports "failed" even though the earlier rows were saved.
                status = (res > 0) ? "success" : "failed";

            }

        } catch (Exception ex) {
            status = ex.toString();
        }
        return status;
    }

    public boolean isAirLoadingPkgsSaved(String _pkgs, String _user, String _tally) {

        boolean isExist = false;
        try {
            String query = "select * from airloadingpkgs where pkgs=? and scanby=? and tally=?";
            Cursor cursor = db.rawQuery(query, new String[]{_pkgs, _user, _tally});
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }


    public boolean isAirLoadingPkgsScanned(String _pkgs, String _user, String _tally) {

        boolean isExist = false;
        try {
            // Same key as isAirLoadingPkgsSaved, narrowed to rows already marked scanned.
            String query = "select * from airloadingpkgs where pkgs=? and scanby=? and tally=? and is_scan='yes'";
            Cursor cursor = db.rawQuery(query, new String[]{_pkgs, _user, _tally});
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    public List<AirLoadingScanPojo> getAirLoadingScanedAvlPkgsList(String _tally, String _user) {

        List<AirLoadingScanPojo> listPkgs = new ArrayList<>();
        try {
            // Yields one row per waybill. The subquery counts that waybill's scanned packages
            // within the same tally and user, while avlpkgs and wbid come from one row of each
            // group. For example, a waybill with three package rows, two of them scanned, gives
            // scanpkgs "2".
            String query = "select al.waybill,(select count(*) from airloadingpkgs pk " +
                    "where pk.waybill=al.waybill and pk.is_scan='yes' and pk.tally=? " +
                    "and pk.scanby=?) scanpkgs,al.avlpkgs,al.wbid from airloadingpkgs al where " +
                    "al.tally=? and al.scanby=? group by al.waybill";

            // Bind order follows the placeholders: the subquery's tally and scanby first, then the
            // outer query's tally and scanby.
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user, _tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    AirLoadingScanPojo pojo = new AirLoadingScanPojo();
                    pojo.setWaybill(cursor.getString(0));
                    // The count is read as text; getScanCount parses it back to a number.
                    pojo.setScanPkgs(cursor.getString(1));
                    pojo.setAvlPkgs(cursor.getString(2));
                    pojo.setWbid(cursor.getString(3));

                    listPkgs.add(pojo);

                } while (cursor.moveToNext());

                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return listPkgs;
    }

    public List<ALTPkgsBean> getAirLoadingPkgsList(String _tally, String _user) {

        List<ALTPkgsBean> altPkgsList = new ArrayList<>();
        try {

            // Only scanned packages are returned, so unscanned ones are left out of this list
            // entirely.
            String query = "select * from airloadingpkgs where tally=? and scanby=? and is_scan='yes'";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    ALTPkgsBean bean = new ALTPkgsBean();
                    // Positional read of columns 1 to 10. Scandate, scanby and branch sit at 8 to
                    // 10, after the fields written by saveAirLoadingPkgs.
                    bean.setWaybill(cursor.getString(1));
                    bean.setPkgs(cursor.getString(2));
                    bean.setWbid(cursor.getString(3));
                    bean.setBookingbr(cursor.getString(4));
                    bean.setDeliverygty(cursor.getString(5));
                    bean.setAvlpkgs(cursor.getString(6));
                    bean.setIs_scan(cursor.getString(7));
                    bean.setScandate(cursor.getString(8));
                    bean.setScanby(cursor.getString(9));
                    bean.setBranch(cursor.getString(10));
                    altPkgsList.add(bean);

                } while (cursor.moveToNext());

                cursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return altPkgsList;
    }

    public boolean isCorrectPkgs(String _pkgs, String _tally, String _user) {
        boolean isExist = false;
        try {
            // True if the barcode is one of the expected packages for this tally and user, whether
            // or not it has been scanned yet.
            String query = "select * from airloadingpkgs where pkgs=? and tally=? and scanby=?";
            Cursor cursor = db.rawQuery(query, new String[]{_pkgs, _tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    public boolean isDuplicatePkgs(String _pkgs, String _tally, String _user) {

        boolean isDuplicate = false;

        try {
            // Same check as isAirLoadingPkgsScanned, but the parameters come in the order barcode,
            // tally, user rather than barcode, user, tally.
            String query = "select * from airloadingpkgs where pkgs=? and tally=? and scanby=? and is_scan='yes'";
            Cursor cursor = db.rawQuery(query, new String[]{_pkgs, _tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                isDuplicate = true;
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDuplicate;
    }

    public boolean updateScannedPkgs(String barcode, String _tally, String _user, String _branch) {

        // The name aside, true means at least one row matched and was marked scanned. False means
        // no row matched the barcode, tally and user, or an exception occurred.
        boolean isDuplicate = false;
        // Uses a 12-hour clock with an AM/PM marker and a two-digit year, so the stored text does
        // not sort in time order. The first and last scan lookups below order by _id instead.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy hh:mm:ss aa");
        Date dt = new Date();
        try {
            ContentValues values = new ContentValues();
            String scan_date = format.format(dt);
            values.put("is_scan", "yes");
            values.put("scandate", scan_date);
            values.put("scanby", _user);
            values.put("branch", _branch);

            // A barcode that was already scanned still matches, so its scandate is replaced and
            // true is returned; isDuplicatePkgs tells that case apart beforehand.
            long res = db.update("airloadingpkgs", values, "tally=? and scanby=? and pkgs=?", new String[]{_tally, _user, barcode});

            if (res > 0) {
                isDuplicate = true;
            } else{
                isDuplicate = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isDuplicate;
    }

    public int getScanCount(List<AirLoadingScanPojo> list){

        // Sums scanPkgs across the list. A null or non-numeric value throws and stops the loop,
        // returning the partial total: values "2", "x", "3" give 2.
        int count = 0;
        try{

            for (AirLoadingScanPojo bean: list){
                count += Integer.parseInt(bean.getScanPkgs());
            }


        } catch (Exception ex){
            ex.printStackTrace();

        }
        return count;
    }

    public int getAvlCount(List<AirLoadingScanPojo> list){

        // Same summation for avlPkgs, with the same partial-total result when a value fails to
        // parse.
        int count = 0;
        try{

            for (AirLoadingScanPojo bean: list){
                count += Integer.parseInt(bean.getAvlPkgs());
            }


        } catch (Exception ex){
            ex.printStackTrace();

        }
        return count;
    }

    /* Damage Container Code */
    public String saveDmgCntrData(DmgCntrPojo pojo){

        // Keeps one damage record per tally and user through an insert-or-update. On an exception
        // this returns "" rather than the exception text that the list saves return.
        String status = "";
        try{

            ContentValues values = new ContentValues();
            values.put("tally",pojo.getTally());
            values.put("motherbag",pojo.getMotherbag());
            values.put("dmgcntr",pojo.getDmgcntr());
            values.put("dmgremark",pojo.getDmgremark());
            values.put("driver",pojo.getDriver());
            values.put("dmgphoto",pojo.getDmgphoto());
            values.put("user",pojo.getUser());

            long res = 0;
            boolean isSaved = isDmgCntrDataSaved(pojo.getTally(), pojo.getUser());
            if(!isSaved){
                res = db.insert("airloadingdmg", null, values);
            } else {
                res = db.update("airloadingdmg", values,"tally=? and user=?",new String[]{pojo.getTally(), pojo.getUser()});
            }
            status = (res > 0) ? "success" : "failed";

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return status;
    }

    public boolean isDmgCntrDataSaved(String _tally, String _user) {
        boolean isExist = false;
        try {
            // True when any damage record exists for this tally and user; decides between insert
            // and update in saveDmgCntrData.
            String query = "select * from airloadingdmg where tally=? and user=?";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                isExist = true;
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isExist;
    }

    public DmgCntrPojo getDmgCntrDetails(String _tally, String _user) {

        DmgCntrPojo pojo = null;
        try {
            // Newest _id first, so if several rows exist the latest one is returned. The result is
            // null when no record exists, so callers must check for null.
            String query = "select * from airloadingdmg where tally=? and user=? order by _id desc";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                pojo = new DmgCntrPojo();
                cursor.moveToFirst();
                    // Columns 1 to 7 are read by position in the same order saveDmgCntrData writes
                    // them.
                    pojo.setTally(cursor.getString(1));
                    pojo.setMotherbag(cursor.getString(2));
                    pojo.setDmgcntr(cursor.getString(3));
                    pojo.setDmgremark(cursor.getString(4));
                    pojo.setDriver(cursor.getString(5));
                    pojo.setDmgphoto(cursor.getString(6));
                    pojo.setUser(cursor.getString(7));
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pojo;
    }
    /* Damage Container Code */

    // *** Off Load Data ***
    public List<OffloadPojo> getOffloadList(String _tally, String _user) {
        List<OffloadPojo> dataList = new ArrayList<>();
        try {

            // Rows are selected by tally id alone.
            String query = "select * from offloadreason where tally=?";
            Cursor cursor = db.rawQuery(query, new String[]{_tally});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    OffloadPojo pojo = new OffloadPojo();
                    pojo.setTallyid(cursor.getString(1));
                    pojo.setWbid(cursor.getString(2));
                    pojo.setOffldreason(cursor.getString(3));
                    pojo.setCrby(cursor.getString(4));
                    // Every returned item gets tally type "4" regardless of what the row holds.
                    pojo.setTallytype("4");
                    dataList.add(pojo);
                } while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    public List<String> getNonScanPkgs(String _tally, String _user){

        List<String> nonScanPkgs = new ArrayList<>();

        try{
            // Ordered by waybill so that unscanned packages of the same waybill come out next to
            // each other; column 2 is the package barcode.
            String query = "select * from airloadingpkgs where tally=? and scanby=? and is_scan='no' order by waybill";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    nonScanPkgs.add(cursor.getString(2));
                } while (cursor.moveToNext());
                cursor.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return nonScanPkgs;
    }

    public String countTotalScannedPkgs(String _tally, String _user){

        String count = "";
        try{

            // count(*) always yields one row, so the result is the count as text, "0" when nothing
            // is scanned; "" appears only if the query throws.
            String query = "select count(*) from airloadingpkgs where is_scan='yes' and tally=? and scanby=?";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getString(0);
                cursor.close();
            }


        } catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public String getALTStart_Stop_Scan(String _tally, String _user){

        String alt_start_scan = "";
        try{

            // Ascending _id puts the earliest scanned row first, giving the first scan's date; ""
            // when nothing is scanned yet.
            String query = "select scandate from airloadingpkgs where tally=? and scanby=? and is_scan='yes' order by _id";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                alt_start_scan = cursor.getString(0);
                cursor.close();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return alt_start_scan;
    }

    public String getALTEndScanDate(String _tally, String _user){


        String alt_end_scan = "";
        try{

            // Descending _id gives the most recently inserted scanned row. Because _id follows
            // insertion order rather than scan order, this is the scandate of that row.
            String query = "select scandate from airloadingpkgs where tally=? and scanby=? and is_scan='yes' order by _id desc";
            Cursor cursor = db.rawQuery(query, new String[]{_tally, _user});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                alt_end_scan = cursor.getString(0);
                cursor.close();
            }

        } catch (Exception e){
            e.printStackTrace();
        }
        return alt_end_scan;
    }


}
