/*
 * Keeps one writable SQLite handle from DbHelper and stores tallies, waybills, scanned packets,
 * offload reasons, reassignment lists, images, emails and battery readings on the device. open()
 * or getDb() must run before any other method, because myDb stays null until then, and close()
 * releases it; saveBatterStatus opens and closes on its own, so it leaves the handle closed.
 * Writes go through ContentValues inserts and updates, while most reads build SQL text from the
 * arguments and return a Cursor (often moved to its first row and left for the caller to close), a
 * count or a status string. The scan-count and scan-date methods choose a query by tally type and
 * call the delivery and air helper objects, opening and closing them around each call, as
 * deleteAllRecord also does when it clears the whole store.
 */
package com.example.safexpresspropeltest.database;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.safexpresspropeltest.common_logic.LatLongBean;
import com.example.safexpresspropeltest.http_service.TallyType;
import com.example.safexpresspropeltest.proscan_air.AirDBOperations;
import com.example.safexpresspropeltest.proscan_airloading.AirLoadingOprs;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.reasign.ReasignUserData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Callers create one instance per Context, call open(), run any number of the methods below on the
 * shared handle and finish with close(); the helper objects built in the constructor are opened
 * only inside the methods that use them.
 */
public class MyDao {
    /**
     * Creates or opens the database; each call to open() or getDb() asks it for a writable handle.
     */
    private DbHelper myDbHelper;
    /**
     * Shared by every query method and null until open() or getDb() has run; methods that use it
     * before then throw a NullPointerException, which most of them catch and turn into their
     * default result.
     */
    private SQLiteDatabase myDb;
    /**
     * Delivery-side helper; only countScanPacket_LT, getStartScanDate, getEndScanDate and
     * deleteAllRecord use it, and each opens and closes it around its own call.
     */
    private DLTDba dltDb;
    /**
     * Air-side helper, opened with openDb() and closed with closeDb() inside the scan-date methods
     * and deleteAllRecord.
     */
    private AirDBOperations airDb;
    /**
     * Second air helper; for the ALT tally type it supplies the scan count and the start and end
     * scan dates as strings.
     */
    private AirLoadingOprs airAltOprs = null;

    /**
     * Only builds the helpers; no database is opened here, so open() is still required before the
     * first query.
     */
    public MyDao(Context context) {
        myDbHelper = new DbHelper(context);
        dltDb = new DLTDba(context);
        airDb = new AirDBOperations(context);
        airAltOprs = new AirLoadingOprs(context);
    }

    /**
     * Replaces myDb with a fresh writable handle from the helper; calling it again just swaps the
     * reference.
     */
    public void open() {
        myDb = myDbHelper.getWritableDatabase();
    }

    /**
     * Same as open() but also returns the handle, for callers that run their own SQL on it.
     */
    public SQLiteDatabase getDb() {
        myDb = myDbHelper.getWritableDatabase();
        return myDb;
    }

    /**
     * Closes the shared handle; it throws if open() was never called, and any later query needs
     * open() again.
     */
    public void close() {
        myDb.close();
    }

    /**
     * Returns "success" only when insert gives a positive row id; SQLiteDatabase.insert returns -1
     * when the row cannot be written, which leaves the result as "", and any thrown exception
     * comes back as its text.
     */
    public String saveLatLong(LatLongBean bean) {
        String res = "";
        try {
            ContentValues cv = new ContentValues();
            cv.put("tally", bean.getTally());
            cv.put("wb", bean.getWaybill());
            cv.put("pkgs", bean.getPkgs());
            cv.put("latitude", bean.getLatitude());
            cv.put("longitude", bean.getLongitude());
            cv.put("crdt", bean.getCrdt());
            cv.put("crby", bean.getCrby());
            cv.put("tallytype", bean.getTallytype());
            cv.put("vehiclelat", bean.getVehicleLatitude());
            cv.put("vehiclelong", bean.getVehicleLongitude());
            // Columns are named one by one, so the lat_long table must have exactly these column
            // names or the insert fails.
            long ln = myDb.insert("lat_long", null, cv);
            if (ln > 0) {
                res = "success";
            }
        } catch (Exception e) {
            res = e.toString();
        }
        return res;
    }

    /**
     * Looks up one lat_long row by package count, waybill and tally type and copies it into a
     * bean; when nothing matches or the query fails, the bean comes back with all its fields
     * unset.
     */
    public LatLongBean getLatLong(String waybill, String pkgs, String tallyType) {
        LatLongBean bean = new LatLongBean();
        // pkgs goes into the SQL without quotes, so it must be numeric text; an empty value makes
        // the statement invalid, the exception is caught and the empty bean is returned.
        String qry = "select * from lat_long where pkgs=" + pkgs + " and wb='" + waybill + "' and tallytype='" + tallyType + "'";
        try {
            Cursor cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns are read by position from 1 to 10, skipping column 0, so the table's
                // column order must match the order of these setters.
                bean.setTally(cursor.getString(1));
                bean.setWaybill(cursor.getString(2));
                bean.setPkgs(cursor.getString(3));
                bean.setLatitude(cursor.getString(4));
                bean.setLongitude(cursor.getString(5));
                bean.setCrdt(cursor.getString(6));
                bean.setCrby(cursor.getString(7));
                bean.setTallytype(cursor.getString(8));
                bean.setVehicleLatitude(cursor.getString(9));
                bean.setVehicleLongitude(cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Builds one bean per lat_long row of the tally, in the order the query returns them; an
     * unknown tally gives an empty list.
     */
    public List<LatLongBean> getLatLongList(String tallyNo) {
        List<LatLongBean> list = new ArrayList<>();
        String qry = "select * from lat_long where tally='" + tallyNo + "'";
        try {
            Cursor cursor = myDb.rawQuery(qry, null);
            // The count check keeps the do-while loop from reading an empty cursor, since the loop
            // body runs once before moveToNext is tested.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    LatLongBean bean = new LatLongBean();
                    bean.setTally(cursor.getString(1));
                    bean.setWaybill(cursor.getString(2));
                    bean.setPkgs(cursor.getString(3));
                    bean.setLatitude(cursor.getString(4));
                    bean.setLongitude(cursor.getString(5));
                    bean.setCrdt(cursor.getString(6));
                    bean.setCrby(cursor.getString(7));
                    bean.setTallytype(cursor.getString(8));
                    bean.setVehicleLatitude(cursor.getString(9));
                    bean.setVehicleLongitude(cursor.getString(10));
                    list.add(bean);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Stores one row per downloaded packet of a tally; TALLYDETAILS is later read by waybill,
     * packet and user to count expected packets and find waybill ids.
     */
    public void insetFromTallyDetails(String tally_num, String wb, String packets, String wb_id, String bookingBr,
                                      String deliveryGty, String noofpkgs, String user) {
        ContentValues myValues = new ContentValues();
        myValues.put("tally", tally_num);
        myValues.put("wbtally", wb);
        myValues.put("pkt", packets);
        myValues.put("wbtally_id", wb_id);
        myValues.put("bookingbr", bookingBr);
        myValues.put("deliverygty", deliveryGty);
        myValues.put("noofpkgs", noofpkgs);
        myValues.put("user", user);
        // The insert result is ignored, so a failed insert is silent to the caller.
        myDb.insert("TALLYDETAILS", null, myValues);

    }

    /**
     * Saves header data for a tally into DLT_HEADER; failures are not reported.
     */
    public void insetFromDLTHeader(String tally_num, String tallyid, String preparedby, String drivername, String shiftinchrge,
                                   String arrTime) {
        ContentValues myValues = new ContentValues();
        myValues.put("tallyno", tally_num);
        myValues.put("tallyid", tallyid);
        myValues.put("prepared_by", preparedby);
        myValues.put("driverName", drivername);
        myValues.put("shiftincharge", shiftinchrge);
        myValues.put("arrTime", arrTime);
        myDb.insert("DLT_HEADER", null, myValues);

    }

    /**
     * Saves one scanned packet to WAYBILL and returns the row id as a double; for example a new
     * row with id 57 returns 57.0, a failed insert returns -1 from insert, and any other exception
     * returns 0.
     */
    public double insertFromWaybill(String twb, String pk_id, String wb, String remark, String scanTime,
                                    String status, String crTime, String crBy, String wb_id, String wb_rec, String isExcess,
                                    String bookingBr, String deliveryGty, String mwlc, String scanType) {
        double insertedRow = 0;
        try {
            ContentValues myValues = new ContentValues();
            myValues.put("tallywaybill", twb);
            myValues.put("pack_id", pk_id);
            myValues.put("WB", wb);
            myValues.put("remark", remark);
            myValues.put("scantime", scanTime);
            myValues.put("status", status);
            myValues.put("cr_time", crTime);
            myValues.put("cr_By", crBy);
            myValues.put("wb_id", wb_id);
            myValues.put("wb_recvd", wb_rec);
            myValues.put("isExcess", isExcess);
            myValues.put("bookingbr", bookingBr);
            myValues.put("deliverygty", deliveryGty);
            myValues.put("mwlc", mwlc);
            myValues.put("scantype", scanType);
            // The pack_id, tallywaybill and cr_By values written here are what the packet, tally
            // and user filters in the queries below match on.
            insertedRow = myDb.insert("WAYBILL", null, myValues);
        } catch (Exception e) {
            // a constraint violation is reported as an already saved row
            if (e.toString().contains("constraint")) {
                insertedRow = 1;
            }
        }
        return insertedRow;
    }

    /**
     * Writes a shorter WAYBILL row without branch, excess, mwlc or scan-type values, so those
     * columns keep their defaults; the result is not returned.
     */
    public void insertFromWaybill_DummyUlt(String twb, String pk_id, String wb, String remark, String scanTime,
                                           String status, String crTime, String crBy, String wb_id, String wb_rec) {
        ContentValues myValues = new ContentValues();
        myValues.put("tallywaybill", twb);
        myValues.put("pack_id", pk_id);
        myValues.put("WB", wb);
        myValues.put("remark", remark);
        myValues.put("scantime", scanTime);
        myValues.put("status", status);
        myValues.put("cr_time", crTime);
        myValues.put("cr_By", crBy);
        myValues.put("wb_id", wb_id);
        myValues.put("wb_recvd", wb_rec);
        myDb.insert("WAYBILL", null, myValues);
    }



    /**
     * Stores the loading header of a tally; getDataFromHeader and getDMGCenterInfo read it back by
     * tally_num.
     */
    public void insertFromLoadingHeader(String tally_id, String tally_num, String dmg_cntr, String dmg_remark, String driver_name,
                                        String seal_num, String arr_time) {
        ContentValues myValues = new ContentValues();
        myValues.put("tally_id", tally_id);
        myValues.put("tally_num", tally_num);
        myValues.put("dmg_cntr", dmg_cntr);
        myValues.put("dmg_remark", dmg_remark);
        myValues.put("driver_name", driver_name);
        myValues.put("seal_num", seal_num);
        myValues.put("arr_time", arr_time);
        myDb.insert("LOADING_HEADER", null, myValues);
    }

    /**
     * Same column set as the DULT variant below, written into WAYBILLINFO_DLT; getcountwbinfo_dlt
     * counts these rows.
     */
    public void insertFromwaybillinfo_dlt(String tally_no, String wb, String pkt_id, String wb_id) {
        ContentValues myValues = new ContentValues();
        myValues.put("tally_no", tally_no);
        myValues.put("wb", wb);
        myValues.put("pkt_id", pkt_id);
        myValues.put("waybill_id", wb_id);
        myDb.insert("WAYBILLINFO_DLT", null, myValues);
    }

    /**
     * Writes into WAYBILLINFO_DULT, which getScannpkgfromDULT groups by waybill and
     * getcountwbinfo_dult counts.
     */
    public void insertFromwaybillinfo_dult(String tally_no, String wb, String pkt_id, String wb_id) {
        ContentValues myValues = new ContentValues();
        myValues.put("tally_no", tally_no);
        myValues.put("wb", wb);
        myValues.put("pkt_id", pkt_id);
        myValues.put("waybill_id", wb_id);
        myDb.insert("WAYBILLINFO_DULT", null, myValues);
    }

    /**
     * Stores one downloaded packet of an unloading tally; noofpkgs and bookingpkgs feed the report
     * and packet-total queries, and user scopes every later lookup.
     */
    public void insertFromwaybillinfo_ult(String tally_no, String wb, String pkt_id, String wb_id, String bookingBr,
                                          String deliveryGty, String mwlc, String pkgs, String user, String bookingPkgs) {
        try {
            ContentValues myValues = new ContentValues();
            myValues.put("tally_no", tally_no);
            myValues.put("wb", wb);
            myValues.put("pkt_id", pkt_id);
            myValues.put("waybill_id", wb_id);
            myValues.put("bookingbr", bookingBr);
            myValues.put("deliverygty", deliveryGty);
            myValues.put("mwlc", mwlc);
            myValues.put("noofpkgs", pkgs);
            myValues.put("user", user);
            myValues.put("bookingpkgs", bookingPkgs);
            myDb.insert("WAYBILLINFO_ULT", null, myValues);
        } catch (Exception e) {
        }
    }

    /**
     * Counts every WAYBILLINFO_DLT row by loading the whole table; moving to the first row is not
     * needed for getCount.
     */
    public int getcountwbinfo_dlt() {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from WAYBILLINFO_DLT", null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Counts all WAYBILLINFO_DULT rows; the logged count is read before the null check, so a null
     * cursor throws into the catch and 0 is returned.
     */
    public int getcountwbinfo_dult() {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from WAYBILLINFO_DULT", null);
            Log.e("", "sssssssss" + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Counts all WAYBILLINFO_ULT rows across every tally and user.
     */
    public int getcountwbinfo_ult() {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from WAYBILLINFO_ULT", null);
            Log.e("", "sssssssss" + cursor.getCount());
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;

    }

    /**
     * Returns every DLT_HEADER row with the cursor on the first row; the caller owns the cursor
     * and must close it.
     */
    public Cursor getDataFromDLTHeader() {
        Cursor cursor = myDb.rawQuery("select * from DLT_HEADER", null);
        Log.e("", "sssssssss" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns every TALLYDETAILS row, positioned on the first, for the caller to read and close.
     */
    public Cursor getDataFromTally() {
        Cursor cursor = myDb.rawQuery("select * from TALLYDETAILS", null);
        Log.e("", "sssssssss" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Returns the loading header rows of one tally, positioned on the first; an empty cursor means
     * no header was saved.
     */
    public Cursor getDataFromHeader(String tallyno) {
        Cursor cursor = myDb.rawQuery("select * from LOADING_HEADER where tally_num='" + tallyno + "'", null);
        Log.e("", "sssssssss" + cursor.getCount());
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Columns come back in the order wbtally, wbtally_id, bookingbr, deliverygty, mwlc, so callers
     * read them by index 0 to 4 from the first matching packet row.
     */
    public Cursor getwbid(String pkt, String tally) {
        Cursor cursor = myDb.rawQuery("select wbtally,wbtally_id,bookingbr,deliverygty,mwlc from TALLYDETAILS where pkt='" + pkt + "' and tally='" + tally + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same five-column layout as getwbid, taken from the unloading list and also filtered by user.
     */
    public Cursor getwbidfromULT(String pkt, String tally, String user) {
        Cursor cursor = myDb.rawQuery("select wb,waybill_id,bookingbr,deliverygty,mwlc from WAYBILLINFO_ULT where pkt_id='" + pkt + "' " +
                "and tally_no='" + tally + "' and user='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Counts all TALLYDETAILS rows, not just one tally's.
     */
    public int getcount() {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from TALLYDETAILS", null);
            if (cursor != null) {
                cursor.moveToFirst();
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts scanned packet rows of the tally for every user; a null cursor gives 0.
     */
    public int getPacketCount(String tally) {
        Cursor cursor = myDb.rawQuery("select * from WAYBILL where tallywaybill='" + tally + "'", null);
        int count = 0;
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Newest scans come first because rows are ordered by _id descending; the method returns null
     * if the query throws.
     */
    public Cursor getpktwaybill(String tally, String user) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from WAYBILL where tallywaybill='" + tally + "' and cr_by='" + user + "' order by _id desc", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * One row per distinct waybill the user scanned on this tally.
     */
    public Cursor getpktwaybillformanifest(String tally, String user) {

        Cursor cursor = myDb.rawQuery("select distinct WB from WAYBILL where tallywaybill='" + tally + "' and cr_by='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same query as getpktwaybillformanifest, kept as its own entry point.
     */
    public Cursor getpktwaybillforwbreceive(String tally, String user) {
        Cursor cursor = myDb.rawQuery("select distinct WB from WAYBILL where tallywaybill='" + tally + "' and cr_by='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Sets the remark on every packet row of the waybill, across all tallies.
     */
    public void updateWaybill(String waybill, String sts) {
        Cursor mCursor = myDb.rawQuery("update WAYBILL set remark='" + sts + "' where WB='" + waybill + "'", null);
        // getCount steps the cursor, which is when SQLite runs a statement given to rawQuery; an
        // update returns no rows, so the logged count is 0.
        Log.i("error", "" + mCursor.getCount());
    }

    /**
     * Maps a remark word to a one-letter code, ignoring case, and writes it to the packet's row;
     * for example "damage" becomes "D", while any word not listed, such as "Select", becomes "N".
     */
    public void updateWaybillforult(String pkt, String remark) {
        // With a null packet or remark nothing is written.
        if (remark != null && pkt != null) {
            String remarkCode = "";
            if (remark.equalsIgnoreCase("Open")) {
                remarkCode = "O";
            } else if (remark.equalsIgnoreCase("Damage")) {
                remarkCode = "D";
            } else if (remark.equalsIgnoreCase("Loose")) {
                remarkCode = "L";
            } else if (remark.equalsIgnoreCase("Leak")) {
                remarkCode = "K";
            } else if (remark.equalsIgnoreCase("Seizure")) {
                remarkCode = "S";
            } else remarkCode = "N";
            ContentValues values = new ContentValues();
            values.put("remark", remarkCode);
            // Matches on pack_id alone, so the same packet id on another tally is updated too.
            myDb.update("WAYBILL", values, "pack_id ='" + pkt + "'", null);
        }
    }

    /**
     * Groups the user's scans on the tally by waybill; for example three rows for waybill A return
     * the row (A, 3).
     */
    public Cursor getScannpkg(String tally_num, String user) {

        Cursor cursor = myDb.rawQuery("select WB, count(*) from WAYBILL where tallywaybill='" + tally_num + "' and cr_by='" + user + "' group by WB", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same grouping as getScannpkg; SQLite column names ignore case, so wb and WB name the same
     * column, and null is returned if the query throws.
     */
    public Cursor getActualpkg(String tally_num, String user) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select wb, count(*) from WAYBILL where tallywaybill='" + tally_num + "' and cr_by='" + user + "' group by wb", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Returns one row per downloaded waybill of the tally and user: the waybill, how many packet
     * rows that user scanned for it on any tally, and the expected noofpkgs, ordered by that third
     * column descending.
     */
    public Cursor getActualpkgloading(String tally_num, String user) {

        Cursor cursor = myDb.rawQuery("select distinct a.wbtally," +
                "(select count(*) from waybill w where a.wbtally=w.wb and a.user=w.cr_by)," +
                "noofpkgs from TALLYDETAILS a " +
                "where a.tally='" + tally_num + "' and a.user='" + user + "' order by 3 desc", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Builds the unloading report as waybill, scanned count, noofpkgs, bookingpkgs; order by 3
     * sorts on noofpkgs, descending.
     */
    public Cursor getUT_ReportData(String tally_num, String user) {
        Cursor cursor = null;
        try {
            // The first part lists waybills downloaded for this user and tally, counting the
            // user's scans of each waybill on any tally.
            cursor = myDb.rawQuery("select a.wb," +
                    "(select count(*) from waybill w where a.wb=w.wb and a.user=w.cr_by)," +
                    "a.noofpkgs,a.bookingpkgs from waybillinfo_ult a" +
                    " where a.user='" + user + "' and a.tally_no='" + tally_num + "'" +
                    " union select wb,count(*),count(*),count(*) from waybill x where not exists" +
                    "(select * from waybillinfo_ult y where x.wb=y.wb and x.cr_by=y.user)" +
                    " and x.tallywaybill='" + tally_num + "' and x.cr_by='" + user + "' group by  x.wb order by 3 desc", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * All downloaded unloading packets of the tally and user, positioned on the first row.
     */
    public Cursor getAlreadyAvailablePackets(String tallyno, String user) {
        Cursor cursor = myDb.rawQuery("select * from waybillinfo_ult where tally_no='" + tallyno + "' and user='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Counts WAYBILLINFO_DULT rows per waybill for the tally, with no user filter.
     */
    public Cursor getScannpkgfromDULT(String tally_num) {

        Cursor cursor = myDb.rawQuery("select wb, count(*) from WAYBILLINFO_DULT where tally_no='" + tally_num + "' group by wb", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Clears one tally from the waybill, loading and offload tables using bound arguments; every
     * delete is in one try, so an exception stops the rest while deletes already done stay in
     * place.
     */
    public void deleteRecord(String tally) {
        try {
            myDb.delete("WAYBILL", "tallywaybill=?", new String[]{tally});
            myDb.delete("ltinfo", "tallyno=?", new String[]{tally});
            // SQLite table names ignore case, so this targets the same table as the WAYBILL delete
            // above and finds nothing left to remove.
            myDb.delete("waybill", "tallywaybill=?", new String[]{tally});
            myDb.delete("loading_header", "tally_num=?", new String[]{tally});
            myDb.delete("tallydetails", "tally=?", new String[]{tally});
            myDb.delete("bkwsreport", "tallyno=?", new String[]{tally});
            myDb.delete("offloadreason", "tally=?", new String[]{tally});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties every listed local table, then asks the air and delivery helpers to clear their own
     * data.
     */
    public void deleteAllRecord() {
        String[] tableNames = new String[]{"airloadingdmg", "airloadingpkgs", "airloadinglist",
                "tallyvalidation", "driverinfo", "images", "questions", "battery", "localloadinglist",
                "localloadingheader","localloadingdatasacond","localloadingdata",
                "mnfsttotal", "ultroute", "ultbooking", "ltinfo", "bkwsreport", "excessnomark", "dataslotinfo",
                "ltdmginfo", "logs", "proscanimages", "emails", "devicetracking", "offloadreason",
                "reasigntallys","reasignusers","WSAppLogs",
                "deliveryloading", "TALLYDETAILS", "WAYBILL", "LOADING_HEADER", "WAYBILLINFO_DLT",
                "WAYBILLINFO_ULT", "WAYBILLINFO_DULT", "DLT_HEADER"};
        try {
            // executeDeleteCommand catches its own errors, so a table that fails to clear does not
            // stop the loop from reaching the rest.
            for (String s : tableNames) {
                executeDeleteCommand("delete from " + s);
            }
            // The air helper is opened just for this call and closed right after; the delivery
            // helper below is handled the same way.
            airDb.openDb();
            airDb.removeAirModuleData();
            airDb.closeDb();

            dltDb.open();
            dltDb.clearDeliveryModuleData();
            dltDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs any SQL text passed in, not only deletes, and logs rather than rethrows failures.
     */
    public void executeDeleteCommand(String qry) {
        try {
            myDb.execSQL(qry);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one tally offered for unloading; getAvailableUnloadingTally later filters these rows
     * by tallytype and user.
     */
    public void insertAvailableTallyData(String bbu, String btallyno, String bdatetime, String bvehicle, String vtallyid, String type, String user, String gateNo) {
        ContentValues myValues = new ContentValues();
        myValues.put("bbu", bbu);
        myValues.put("btallyno", btallyno);
        myValues.put("bdatetime", bdatetime);
        myValues.put("bvehicle", bvehicle);
        myValues.put("vtallyid", vtallyid);
        myValues.put("tallytype", type);
        myValues.put("user", user);
        myValues.put("gateno", gateNo);
        myDb.insert("ultbooking", null, myValues);
    }

    /**
     * distinct drops only rows identical in every column; the cursor is moved only when rows
     * exist, so callers must check getCount before reading.
     */
    public Cursor getAvailableUnloadingTally(String type, String user) {
        Cursor cursor = myDb.rawQuery("select distinct * from ultbooking where tallytype='" + type + "' and user='" + user + "'", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Same as the filtered overload but over every tally type and user.
     */
    public Cursor getAvailableUnloadingTally() {
        Cursor cursor = myDb.rawQuery("select distinct * from ultbooking", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Clears all of ultbooking; failures are logged only.
     */
    public void removeUnloadingTally() {
        try {
            myDb.execSQL("delete from ultbooking");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The delete call with a null where clause is what removes every excessnomark row; the cursor
     * from rawQuery is discarded unread.
     */
    public void removeExcessNomarkData() {
        myDb.rawQuery("delete from excessnomark", null);
        myDb.delete("excessnomark", null, null);
    }

    /**
     * value holds the tally id that getTallyId_Info later reads back by tally number.
     */
    public void insertLoadingTallyData(String bu, String tallyno, String datetime, String vehicle, String value, String user) {
        ContentValues myValues = new ContentValues();
        myValues.put("bu", bu);
        myValues.put("tallyno", tallyno);
        myValues.put("datetime", datetime);
        myValues.put("vehicle", vehicle);
        myValues.put("value", value);
        myValues.put("user", user);
        myDb.insert("ltinfo", null, myValues);
    }

    /**
     * Removes every ltinfo row; an error is logged and not returned.
     */
    public void removeLoadingTally() {
        try {
            myDb.delete("ltinfo", null, null);
        } catch (Exception e) {
            Log.i("error", e.toString());
        }

    }

    /**
     * Same clearing as removeExcessNomarkData but with errors caught and logged.
     */
    public void removeExcessNomarkaTally() {
        try {
            myDb.rawQuery("delete from excessnomark", null);
            myDb.delete("excessnomark", null, null);
        } catch (Exception e) {
            Log.i("error", e.toString());
        }

    }

    /**
     * Returns the user's loading tallies as a cursor; whether any exist is decided by the caller
     * from its count.
     */
    public Cursor isLoadingTallyAvailable(String user) {
        Cursor cursor = myDb.rawQuery("select distinct * from ltinfo where user='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Moves to the last row the query returns, so the caller reads one row of service flags for
     * the tally.
     */
    public Cursor checkWSUpdateFlag(String tallyno) {
        Cursor cursor = myDb.rawQuery("select * from bkwsreport where tallyno='" + tallyno + "'", null);
        if (cursor != null) {
            cursor.moveToLast();
        }
        return cursor;
    }

    /**
     * Each call adds a row; checkWSUpdateFlag reads the tally's rows and removeStatusFlags deletes
     * them.
     */
    public void insertWSResponsFlags(String flag, String wsname, String status, String tallyno, String wsfor) {
        ContentValues myValues = new ContentValues();
        myValues.put("flag", flag);
        myValues.put("wsname", wsname);
        myValues.put("status", status);
        myValues.put("tallyno", tallyno);
        myValues.put("wsfor", wsfor);
        myDb.insert("bkwsreport", null, myValues);
    }

    /**
     * Adds one operation log row; getLogDetails returns them per tally.
     */
    public void insertLogs(String oprType, String oprName, String oprSts, String tallyno, String logFor, String date) {
        ContentValues myValues = new ContentValues();
        myValues.put("oprtype", oprType);
        myValues.put("oprname", oprName);
        myValues.put("oprsts", oprSts);
        myValues.put("tallyno", tallyno);
        myValues.put("logfor", logFor);
        myValues.put("date", date);
        myDb.insert("logs", null, myValues);
    }

    /**
     * String.valueOf turns a null tally into the text "null", so only rows stored with that text
     * would match.
     */
    public void removeStatusFlags(String tallyno) {
        myDb.delete("bkwsreport", "tallyno=?", new String[]{String.valueOf(tallyno)});
        Log.e("Data Deleted...", "Done");
    }

    /**
     * Deletes the slot rows saved by saveDataSlotInfo for the tally.
     */
    public void removeDataSlotInfo(String tallyno) {
        myDb.delete("dataslotinfo", "tallyno=?", new String[]{String.valueOf(tallyno)});
        Log.e("Data Deleted...", "Done");
    }

    /**
     * Positioned on the last returned row for the tally and user, the row insertExcessNoMarkData
     * leaves behind.
     */
    public Cursor getExcessNoMarkData(String tallyno, String user) {
        Cursor cursor = myDb.rawQuery("select * from excessnomark where tallyno='" + tallyno + "' and user='" + user + "'", null);
        if (cursor != null) {
            cursor.moveToLast();
        }
        return cursor;
    }

    /**
     * Deletes the tally's existing rows for every user before inserting, so through this method a
     * tally keeps one excess no-mark row; saving "P1" then "P2" for tally T leaves only P2.
     */
    public void insertExcessNoMarkData(String pkg, String remark, String tallyno, String user) {
        try {
            myDb.delete("excessnomark", "tallyno=?", new String[]{tallyno});
            ContentValues myValues = new ContentValues();
            myValues.put("pkg", pkg);
            myValues.put("remark", remark);
            myValues.put("tallyno", tallyno);
            myValues.put("user", user);
            myDb.insert("excessnomark", null, myValues);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All downloaded unloading packets of the tally for every user.
     */
    public Cursor getAvailablePacketsUT(String tally) {
        Cursor cursor = myDb.rawQuery("select * from WAYBILLINFO_ULT where tally_no='" + tally + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * All downloaded loading packets of the tally for every user.
     */
    public Cursor getAvailablePackets_LT(String tally) {
        Cursor cursor = myDb.rawQuery("select * from tallydetails where tally='" + tally + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Empties WAYBILLINFO_ULT for every tally and user.
     */
    public void removeDownloadedWaybills() {
        myDb.delete("WAYBILLINFO_ULT", null, null);
        Log.e("Data Deleted...", "Done");
    }

    /**
     * Empties WAYBILL, removing the scans of every tally and user.
     */
    public void removeScannedWaybills() {
        myDb.delete("WAYBILL", null, null);
        Log.e("Data Deleted...", "Done");
    }

    /**
     * Stores a slot record for a tally; getSloatInfo reads the first column of the last matching
     * row.
     */
    public void saveDataSlotInfo(String slot, String tally, String status, String datafor) {
        ContentValues myValues = new ContentValues();
        myValues.put("slot", slot);
        myValues.put("tallyno", tally);
        myValues.put("wsstatus", status);
        myValues.put("datafor", datafor);
        myDb.insert("dataslotinfo", null, myValues);
    }

    /**
     * Returns the first column of the last row returned for the tally, or "" when there is none.
     */
    public String getSloatInfo(String tally) {
        String slot = "";
        Cursor cursor = myDb.rawQuery("select * from dataslotinfo where tallyno='" + tally + "'", null);
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            slot = cursor.getString(0);
        }
        cursor.close();
        return slot;
    }

    /**
     * True when at least one downloaded packet row exists for the tally and user.
     */
    public boolean isScanPacketAvailable_LT(String tallyno, String user) {
        boolean isValid = false;
        try {
            Cursor cursor;
            cursor = myDb.rawQuery("select * from tallydetails where tally='" + tallyno + "' and user='" + user + "'", null);
            if (cursor != null) {
                cursor.moveToLast();
                if (cursor.getCount() > 0) {
                    isValid = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Adds up noofpkgs over distinct waybill and count pairs, so packet rows of one waybill count
     * once; waybill A with noofpkgs 3 and B with 2 give 5.
     */
    public int countTotalPacket_LT(String tallyno, String user) {
        int  count=0;
        try {
            Cursor cursor=myDb.rawQuery("select distinct wbtally,noofpkgs from tallydetails " +
                    "where tally='"+tallyno+"' and user='"+user+"'",null);
            if(cursor!=null) {
                cursor.moveToFirst();
                // With no rows getInt throws, the exception is caught and 0 is returned; a waybill
                // stored with two different noofpkgs values adds both.
                do {
                    count+=cursor.getInt(1);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same summing as countTotalPacket_LT over the unloading list; the count check lets an empty
     * result return 0 without an exception.
     */
    public int countTotalPacket_ULT(String tallyno, String user) {
        int count=0;
        try {
            Cursor cursor=myDb.rawQuery("select distinct wb,noofpkgs from WAYBILLINFO_ULT " +
                    "where tally_no='"+tallyno+"' and user='"+user+"'",null);
            if(cursor!=null && cursor.getCount()>0) {
                cursor.moveToFirst();
                do {
                    count+=cursor.getInt(1);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Same query as getDataFromHeader, used to read damage and driver data from the loading
     * header.
     */
    public Cursor getDMGCenterInfo(String tallyno) {
        Cursor cursor = myDb.rawQuery("select * from LOADING_HEADER where tally_num='" + tallyno + "'", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * Deletes the tally's loading header rows with a bound argument.
     */
    public void removeLoadingHeaderInfo(String tally) {
        myDb.delete("loading_header", "tally_num=?", new String[]{tally});
        Log.e("Data Deleted...", "Done");
    }

    /**
     * The tally's log rows, positioned on the first, or null if the query throws.
     */
    public Cursor getLogDetails(String tallyno) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from logs where tallyno='" + tallyno + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Writes the remark text unchanged to every row with the packet id, unlike
     * updateWaybillforult, which stores a one-letter code; returns "success", "fail" when no row
     * matched, or "" on exception.
     */
    public String updateRemark(String pkt, String remark) {
        String res = "";
        try {
            ContentValues cv = new ContentValues();
            cv.put("remark", remark);
            int rows = myDb.update("waybill", cv, "pack_id=?", new String[]{pkt});
            res = rows > 0 ? "success" : "fail";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns "success" when at least one row with the packet id got the image, "fail" when none
     * matched and "" on exception; loadAllImageFromDB reads these images back.
     */
    public String updateDamageImage(String pkt, byte[] img) {
        String res = "";
        try {
            // the image is bound as a blob value
            ContentValues cv = new ContentValues();
            cv.put("image", img);
            int rows = myDb.update("waybill", cv, "pack_id=?", new String[]{pkt});
            res = rows > 0 ? "success" : "fail";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Images of one kind for the tally, newest first by _id.
     */
    public Cursor getImageFromDB(String tally, String imgFor) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from proscanimages where tally='" + tally + "' and imagefor='" + imgFor + "' order by _id desc", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Every image of the tally, newest first.
     */
    public Cursor getAllImageFromDB(String tally) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from proscanimages where tally='" + tally + "' order by _id desc", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns image, tally and cr_time for scanned packets that carry an image, newest first; rows
     * with a null image are left out.
     */
    public Cursor loadAllImageFromDB(String tally) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select image,tallywaybill,cr_time from waybill where tallywaybill='" + tally + "' and image is not null order by _id desc", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Saved addresses sorted alphabetically, positioned on the first.
     */
    public Cursor getEmailList() {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from emails order by email", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Stamps the row with the current time formatted as day-month-year and a 12-hour clock with an
     * AM/PM marker, in the device's default time zone.
     */
    public void saveEmail(String email) {
        Date d = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String date = sdf.format(d);
        try {
            ContentValues cv = new ContentValues();
            cv.put("email", email);
            cv.put("datetime", date);
            myDb.insert("emails", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TALLYDETAILS holds one row per packet, so the row count is the number of expected packets of
     * the waybill for the user, across all tallies.
     */
    public int getExpectedPackets_LT(String wb, String user) {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from tallydetails where wbtally='" + wb + "' and user='" + user + "'", null);
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts expected packets of the waybill for the user from the unloading list, across all
     * tallies.
     */
    public int getExpectedPackets_ULT(String wb, String user) {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from waybillinfo_ult where wb='" + wb + "' and user='" + user + "'", null);
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts the user's scanned rows of the waybill on any tally.
     */
    public int getScannedPackets(String wb, String user) {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from waybill where wb='" + wb + "' and cr_by='" + user + "'", null);
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Counts scans of the waybill in the local loading scan table for the user.
     */
    public int getScannedPackets_LLT(String wb, String user) {
        int count = 0;
        try {
            Cursor cursor = myDb.rawQuery("select * from localloadingdatasacond where waybillno='" + wb + "' and userid='" + user + "'", null);
            if (cursor != null) {
                count = cursor.getCount();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * True once any user has a local loading scan row for the tally.
     */
    public boolean isTallyScanStarted_llt(String tallyNo) {
       boolean flg = false;
       try {
           Cursor cursor = myDb.rawQuery("select * from localloadingdatasacond where tallyno='" + tallyNo +"'", null);
           if(cursor!=null && cursor.getCount() > 0){
               flg = true;
               cursor.close();
           }

       }catch (Exception e){
           e.printStackTrace();
       }
       return flg;
       }

    /**
     * Moves a packet row to a new waybill and packet id; the result is "Success" whenever rawQuery
     * returns a cursor, whatever the number of rows changed, and "Error" on exception.
     */
    public String saveExcessEditData(String wb, String newPkt, String oldPkt) {
        String res = "";
        try {
            Cursor cursor = myDb.rawQuery("update waybill set wb='" + wb + "',pack_id='" + newPkt + "' where pack_id='" + oldPkt + "'", null);
            res = (cursor != null) ? "Success" : "";
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = "Error";
        }
        return res;
    }

    /**
     * Deletes the packet row by pack_id only; the result follows the same rule as
     * saveExcessEditData.
     */
    public String removeExcessEditData(String wb, String pkt) {
        String res = "";
        try {
            Cursor cursor = myDb.rawQuery("delete from waybill where pack_id='" + pkt + "'", null);
            res = (cursor != null) ? "Success" : "";
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            res = "Error";
        }
        return res;
    }

    /**
     * Returns wbtally_id of the first row for the waybill; with no row getString throws, which is
     * caught, and "" is returned.
     */
    public String getOffLoadWaybill_Info(String wb) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("select wbtally_id from tallydetails where wbtally='" + wb + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
                str = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Same lookup as getOffLoadWaybill_Info against the local loading data, returning waybillid or
     * "".
     */
    public String getOffLoadWaybill_Id_LLT(String wb) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("select waybillid from localloadingdata where waybillno='" + wb + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
                str = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads back the value stored by insertLoadingTallyData for the tally, or "" when none exists.
     */
    public String getTallyId_Info(String tally) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("select value from ltinfo where tallyno='" + tally + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
                str = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Reads provltid saved by saveLocalLoadingTallyList for the tally, or "" when none exists.
     */
    public String getTallyId_LLT(String tally) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("select provltid from localloadinglist where tallyno='" + tally + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
                str = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Adds one offload row and returns "success" or "fail", or the exception text, which is also
     * logged.
     */
    public String saveOffLoadReasonDetails(String tallyId, String wbId, String offLoad, String crby, String updby,
                                           String wb, String crdt, String sts, String offldname, String tally) {
        String res = "";
        try {
            ContentValues cv = new ContentValues();
            cv.put("tallyid", tallyId);
            cv.put("wbid", wbId);
            cv.put("offload", offLoad);
            cv.put("crby", crby);
            cv.put("updby", updby);
            cv.put("wb", wb);
            cv.put("crdt", crdt);
            cv.put("status", sts);
            cv.put("offloadname", offldname);
            cv.put("tally", tally);
            double l = myDb.insert("offloadreason", null, cv);
            res = l > 0 ? "success" : "fail";
        } catch (Exception e) {
            res = e.toString();
            Log.i("error", "save offload error DV:" + res);
        }
        return res;
    }

    /**
     * The tally's offload rows in insertion order by _id, positioned on the first.
     */
    public Cursor getOffLoad_Tally_Info(String tallyid) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from offloadreason where tallyid='" + tallyid + "' order by _id", null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * True when any offload row exists for the waybill, whatever reason it holds.
     */
    public boolean isOffLoadFound(String wb) {
        boolean isFound = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from offloadreason where wb='" + wb + "'", null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    String storedWb = cursor.getString(6);
                    isFound = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * A reason of "Select" in any case deletes the waybill id's offload rows; any other reason
     * overwrites the offload id and name on them.
     */
    public String updateOffLoadReason(String wbid, String offLoadId, String offLoadReason) {
        String res = "";
        try {
            Cursor cur = null;
            int rows = 0;
            if (!offLoadReason.equalsIgnoreCase("Select")) {
                ContentValues cv = new ContentValues();
                cv.put("offload", offLoadId);
                cv.put("offloadname", offLoadReason);
                rows = myDb.update("offloadreason", cv, "wbid='" + wbid + "'", null);
            } else
                cur = myDb.rawQuery("delete from offloadreason where wbid='" + wbid + "'", null);
            // An update reports success when rows changed; the delete branch reports success only
            // when its cursor holds rows, and any exception text is returned instead.
            res = (rows > 0 || (cur != null && cur.getCount() > 0)) ? "success" : "fail";
            if (cur != null) cur.close();
        } catch (Exception e) {
            res = e.toString();
        }
        return res;
    }

    /**
     * Reads the oldest offload row of the waybill, ordered by _id, and returns true unless column
     * 9 holds "Select"; a null in that column throws, which is caught, giving false.
     */
    public boolean isOffLoadSet(String wb) {
        boolean flag = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from offloadreason where wb='" + wb + "' order by _id", null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    String storedWb = cursor.getString(6);
                    String offLoadName = cursor.getString(9);
                    String offload = cursor.getString(3);
                    if (!offLoadName.equalsIgnoreCase("Select"))
                        flag = true;
                    else flag = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Downloaded packets of the waybill whose ids do not appear among the scanned pack_ids of that
     * same waybill, from any user or tally.
     */
    public Cursor getNonScannedPackedForLT(String wb) {
        String qry = "select * from tallydetails td where pkt not in (select pack_id from waybill where wb=td.wbtally) " +
                "and td.wbtally='" + wb + "'";
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Uses the newest offload row of the waybill and returns its column 3, the offload id, or ""
     * when its name is "Select"; exception text is returned on error.
     */
    public String getSelectedOffloadWb(String wb) {
        String result = "";
        try {
            Cursor cursor = myDb.rawQuery("select * from offloadreason where wb='" + wb + "' order by _id desc", null);
            if (cursor != null && cursor.moveToFirst()) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    String storedWb = cursor.getString(6);
                    String offloadname = cursor.getString(9);
                    if (offloadname.equalsIgnoreCase("Select"))
                        result = "";
                    else result = cursor.getString(3);
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            result = e.toString();
        }
        return result;
    }

    // Reassign tally operations

    public String saveManagerTally(String tallyId, String tallyNo, String branchId, String crby,
                                   String crdt, String asignUser, String type) {
        String str = "";
        try {
            ContentValues cv = new ContentValues();
            cv.put("tallyid", tallyId);
            cv.put("tallyno", tallyNo);
            cv.put("crby", crby);
            cv.put("asignuser", asignUser);
            cv.put("branchid", branchId);
            cv.put("crdt", crdt);
            cv.put("tallytype", type);
            double l = myDb.insert("reasigntallys", null, cv);
            str = l > 0 ? "success :" + l : "";
        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

    /**
     * Reassigned tallies of one type, moved to the first row only when rows exist.
     */
    public Cursor getManagerTallys(String type) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from reasigntallys where tallytype='" + type + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns "success" only when the delete cursor holds rows, otherwise "".
     */
    public String removeManagerTallys() {
        String result = "";
        try {
            Cursor cursor = myDb.rawQuery("delete from reasigntallys", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = "success";
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Reassign user operations
    public String saveReasignUserData(String userLogin, String dispName, String status,
                                      String roleId, String userId, String branchId, String userName) {
        String str = "";
        try {
            ContentValues cv = new ContentValues();
            cv.put("userlogin", userLogin);
            cv.put("dispname", dispName);
            cv.put("status", status);
            cv.put("roleid", roleId);
            cv.put("userid", userId);
            cv.put("branchid", branchId);
            cv.put("username", userName);
            double l = myDb.insert("reasignusers", null, cv);
            str = l > 0 ? "success" : "";
        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

    /**
     * True when any reassign user row exists; any exception is dropped and false is returned.
     */
    public boolean isReasignUserSaved() {
        boolean isSaved = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from reasignusers", null);
            isSaved = (cursor != null && cursor.getCount() > 0);
            cursor.close();
        } catch (Exception e) {
        }
        return isSaved;
    }

    /**
     * Columns 1 to 7 are passed to the constructor by position, so the reasignusers column order
     * must match its parameter order.
     */
    public ArrayList<ReasignUserData> getReasignUserList() {
        ArrayList<ReasignUserData> list = new ArrayList<>();
        ReasignUserData data = null;
        try {
            Cursor cursor = myDb.rawQuery("select * from reasignusers", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    data = new ReasignUserData(cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5),
                            cursor.getString(6), cursor.getString(7));
                    list.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Collects column 2 of each reassign user row into an array sized by the row count; it stays
     * null when there are no rows.
     */
    public String[] getReasignUser() {
        String[] list = null;
        try {
            Cursor cursor = myDb.rawQuery("select * from reasignusers", null);
            if (cursor != null && cursor.getCount() > 0) {
                list = new String[cursor.getCount()];
                cursor.moveToFirst();
                int pos = 0;
                do {
                    list[pos] = cursor.getString(2);
                    pos++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The result is "success" only when the delete cursor reports rows; the exception text is
     * returned on error.
     */
    public String removeReasignUser() {
        String result = "";
        try {
            Cursor cursor = myDb.rawQuery("delete from reasignusers", null);
            result = (cursor != null && cursor.getCount() > 0) ? "success" : "";
            cursor.close();
        } catch (Exception e) {
            result = e.toString();
        }
        return result;
    }

    /**
     * Returns the user's scanned row count for the waybill on any tally as text, with "0" when
     * nothing matched or the query failed.
     */
    public String countScanPacket(String wb, String user) {
        String res = "0";
        try {
            String qry = "select count(wb) from waybill where wb='" + wb + "' and cr_by='" + user + "'";
            Cursor cursor = myDb.rawQuery(qry, null);
            res = (cursor != null && cursor.getCount() > 0) ? (cursor.moveToFirst()) ? cursor.getString(0) : "0" : "0";
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Picks the count source by tally type, compared ignoring case; a type outside the listed
     * ones, AULT included, returns "0", as does a null type, whose NullPointerException is caught.
     */
    public String countScanPacket_LT(String tally, String user,String tallyType) {
        String res = "0";
        try {
            String qry="";
            Cursor cursor=null;
            if(tallyType.equalsIgnoreCase(TallyType.NLT) ||
                    tallyType.equalsIgnoreCase(TallyType.BULT) || tallyType.equalsIgnoreCase(TallyType.RULT)) {
                // For these three types the count is taken straight from the user's WAYBILL rows
                // of the tally.
                qry = "select count(pack_id) from waybill where tallywaybill='" + tally + "' and cr_by='" + user + "'";
                cursor = myDb.rawQuery(qry, null);
                res = getFirstResponse(cursor);
            }else if(tallyType.equalsIgnoreCase(TallyType.LLT)){
                cursor = getLLTScanCount(tally, user);
                res = getFirstResponse(cursor);
            }else if(tallyType.equalsIgnoreCase(TallyType.DLT) || tallyType.equalsIgnoreCase(TallyType.DULT)){
                // The delivery helper is opened only while one of its count queries runs.
                dltDb.open();
                if (tallyType.equalsIgnoreCase(TallyType.DLT)) {
                    cursor = dltDb.getDLTScanCount(tally,user);
                    res = getFirstResponse(cursor);
                } else {
                    cursor = dltDb.getDULTScanCount(tally,user);
                    res = getFirstResponse(cursor);
                }
                dltDb.close();
            }else if(tallyType.equalsIgnoreCase(TallyType.ALT)){
                // For ALT the air loading helper returns the count as text, so no cursor is
                // involved.
                airAltOprs.openDb();
                res=airAltOprs.countTotalScannedPkgs(tally,user);
                airAltOprs.closeDb();
            }else res = "0";

            // One close covers whichever branch set the cursor; branches that return text leave it
            // null.
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Returns the earliest scan time of the tally and user for the given type, or "0" when there
     * are no scans or the type is not listed.
     */
    public String getStartScanDate(String tally, String user,String tallyType) {
        String res = "0";
        try {
            String qry="";
            Cursor cursor=null;
            if(tallyType.equalsIgnoreCase(TallyType.NLT) ||
                    tallyType.equalsIgnoreCase(TallyType.BULT) || tallyType.equalsIgnoreCase(TallyType.RULT)) {
                // Sorting by cr_time as stored puts the smallest value first, which
                // getFirstResponse returns; getEndScanDate runs the same query and takes the last
                // row.
                qry = "select cr_time from waybill where tallywaybill='" + tally + "' and cr_by='" + user + "' order by cr_time";
                cursor = myDb.rawQuery(qry, null);
                res = getFirstResponse(cursor);
            }else if(tallyType.equalsIgnoreCase(TallyType.LLT)) {
               cursor = getLLTStart_Stop_ScanDate(tally, user);
               res = getFirstResponse(cursor);
            }else if (tallyType.equalsIgnoreCase(TallyType.DLT) || tallyType.equalsIgnoreCase(TallyType.DULT)) {
                dltDb.open();
                if(tallyType.equalsIgnoreCase(TallyType.DLT)){
                    cursor = dltDb.getDLTStart_Stop_ScanDate(tally,user);
                    res = getFirstResponse(cursor);
                }else if(tallyType.equalsIgnoreCase(TallyType.DULT)){
                    cursor = dltDb.getDULTStart_Stop_ScanDate(tally,user);
                    res = getFirstResponse(cursor);
                }else res = "0";
                dltDb.close();
            }else if(tallyType.equalsIgnoreCase(TallyType.ALT) || tallyType.equalsIgnoreCase(TallyType.AULT)){
                airDb.openDb();
                if(tallyType.equalsIgnoreCase(TallyType.AULT)){
                    cursor = airDb.getAULTStart_Stop_Scan(tally,user);
                    res=getFirstResponse(cursor);
                }else if(tallyType.equalsIgnoreCase(TallyType.ALT)){
                    airAltOprs.openDb();
                    res=airAltOprs.getALTStart_Stop_Scan(tally, user);
                    airAltOprs.closeDb();
                }else res = "0";
                airDb.closeDb();
            }else res = "0";
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Returns column 0 of the first row as text, or "0" for a null or empty cursor; the cursor is
     * left open for the caller to close.
     */
    public String getFirstResponse(Cursor cursor) {
        String res = "0";
        if(cursor!=null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
    /**
     * Mirror of getFirstResponse that reads the last row, so with ascending order it gives the
     * largest value.
     */
    public String getLastResponse(Cursor cursor) {
        String res = "0";
        if(cursor!=null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToLast();
                    res = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * Uses the same per-type queries as getStartScanDate but reads the last row; scans at times
     * t1, t2, t3 give t1 as the start and t3 as the end.
     */
    public String getEndScanDate(String tally, String user, String tallyType) {
        String res = "0";
        try {
            String qry="";
            Cursor cursor=null;
            if(tallyType.equalsIgnoreCase(TallyType.NLT) ||
                    tallyType.equalsIgnoreCase(TallyType.BULT) || tallyType.equalsIgnoreCase(TallyType.RULT)) {
                qry = "select cr_time from waybill where tallywaybill='" + tally + "' and cr_by='" + user + "' order by cr_time";
                cursor = myDb.rawQuery(qry, null);
                res = getLastResponse(cursor);
            }else if(tallyType.equalsIgnoreCase(TallyType.LLT)) {
                cursor = getLLTStart_Stop_ScanDate(tally, user);
                res = getLastResponse(cursor);
            }else if (tallyType.equalsIgnoreCase(TallyType.DLT) || tallyType.equalsIgnoreCase(TallyType.DULT)) {
                dltDb.open();
                if(tallyType.equalsIgnoreCase(TallyType.DLT)){
                    cursor = dltDb.getDLTStart_Stop_ScanDate(tally,user);
                    res = getLastResponse(cursor);
                }else if(tallyType.equalsIgnoreCase(TallyType.DULT)){
                    cursor = dltDb.getDULTStart_Stop_ScanDate(tally,user);
                    res = getLastResponse(cursor);
                }else res = "0";
                dltDb.close();
            }else if(tallyType.equalsIgnoreCase(TallyType.ALT) || tallyType.equalsIgnoreCase(TallyType.AULT)){
                airDb.openDb();
                if(tallyType.equalsIgnoreCase(TallyType.AULT)){
                    cursor = airDb.getAULTStart_Stop_Scan(tally,user);
                    res=getLastResponse(cursor);
                }else if(tallyType.equalsIgnoreCase(TallyType.ALT)){
                    airAltOprs.openDb();
                    res=airAltOprs.getALTEndScanDate(tally, user);
                    airAltOprs.closeDb();
                }else res = "0";
                airDb.closeDb();
            }else res = "0";
            if(cursor!=null) cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Counts downloaded unloading rows of the waybill across all tallies and users, as text.
     */
    public String countAvailablePacketUlt(String wb) {
        String res = "0";
        try {
            String qry = "select count(wb) from waybillinfo_ult where wb='" + wb + "'";
            Cursor cursor = myDb.rawQuery(qry, null);
            res = (cursor != null && cursor.getCount() > 0) ? (cursor.moveToFirst()) ? cursor.getString(0) : "0" : "0";
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * Sums noofpkgs over distinct pairs for the waybill and user; rows (W, 4) repeated for four
     * packets give "4", and "0" when nothing matches.
     */
    public String countAvailablePacketLt(String wb, String user) {
        String res = "0";
        int count=0;
        try {
            String qry = "select distinct wbtally,noofpkgs from tallydetails " +
                    "where wbtally='" + wb + "' and user='"+user+"'";
            Cursor cursor = myDb.rawQuery(qry, null);
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do {
                    count+=cursor.getInt(1);
                }while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
        }
        res=count+"";
        return res;
    }

    /**
     * Counts packet rows of the waybill on one tally rather than summing noofpkgs, so it gives the
     * number of downloaded packets.
     */
    public String countAvailablePacketLt_new(String wb, String tally) {
        String res = "0";
        try {
            String qry = "select count(wbtally) from tallydetails " +
                    "where wbtally='" + wb + "' and tally='" + tally + "'";
            Cursor cursor = myDb.rawQuery(qry, null);
            res = (cursor != null && cursor.getCount() > 0) ? (cursor.moveToFirst()) ? cursor.getString(0): "0" : "0";
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    // Non-scanned package operations
    public Cursor getAllNonScanPackets(String tally, String user) {
        Cursor cursor = null;
        try {
            String qry = "select pkt_id from waybillinfo_ult where pkt_id not in " +
                    "(select pack_id from waybill where cr_by='" + user + "') and tally_no='" + tally + "' and user='" + user + "'" +
                    " order by pkt_id";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Same non-scanned lookup as getAllNonScanPackets, over the loading list.
     */
    public Cursor getAllNonScanPackets_LT(String tally, String user) {
        Cursor cursor = null;
        try {
            String qry = "select pkt from tallydetails where pkt not in " +
                    "(select pack_id from waybill where cr_by='" + user + "') and tally='" + tally + "' and user='" + user + "'" +
                    " order by pkt";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * The subquery looks at scanned package ids from every tally and user, so a package scanned
     * anywhere is dropped from the list.
     */
    public  Cursor getAllNonScanPackets_LLT(String tally, String userid) {
        Cursor cursor = null;
        try {
            String qry = "select packageid from localloadingdata where packageid not in " +
                    "(select packageid from localloadingdatasacond) and tallyno='" + tally + "' and userid='" + userid + "'" +
                    " order by packageid";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * group by keeps one row per waybill, and order by 2 sorts on noofpkgs, descending.
     */
    public Cursor getAllAvailableWaybill(String tally, String user) {
        Cursor cursor = null;
        try {
            String qry = "select wb,noofpkgs,tally_no,deliverygty from waybillinfo_ult " +
                    "where tally_no='" + tally + "' and user='" + user + "' group by wb order by 2 desc";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * The second column is the count of downloaded packages per waybill, and rows are sorted on
     * it, descending.
     */
    public Cursor getAllAvailableWaybill_LLT(String tally, String user) {
        Cursor cursor = null;
        try {
            String qry = "select waybillno,count(waybillno),tallyno,deliverybr from localloadingdata " +
                    "where tallyno='" + tally + "' and userid='" + user + "' group by waybillno order by 2 desc";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * One row per waybill of the loading list, sorted by noofpkgs descending.
     */
    public Cursor getAllAvailableWaybill_LT(String tally, String user) {
        Cursor cursor = null;
        try {
            String qry = "select distinct wbtally,noofpkgs,tally,deliverygty from tallydetails " +
                    "where tally='" + tally + "' and user='" + user + "' group by wbtally order by noofpkgs desc";
            cursor = myDb.rawQuery(qry, null);
            if (cursor != null && cursor.getCount() > 0) cursor.moveToFirst();
        } catch (Exception e) {
        }
       return cursor;
    }

    /**
     * Returns the stored waybill_id of the first row for the waybill, or the waybill number itself
     * when none is stored; for example W1 with a stored id of 77 gives "77", and an unknown W1
     * gives "W1".
     */
    public String getWaybillId_ULT(String wb,String wbid) {
        try {
            Cursor cur = myDb.rawQuery("select waybill_id from waybillinfo_ult where wb='" + wb + "'", null);
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                wb = cur.getString(0);
            }
            cur.close();
            // falls back to the waybill number when no id is stored
            wbid = wb;
        } catch (Exception e) {
        }
        return wbid;
    }

    /**
     * True when the packet is already in the unloading list for this tally and user.
     */
    public boolean isPacketAlreadySaved(String pkt, String tally, String user) {
        boolean res = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from waybillinfo_ult where pkt_id='" + pkt + "' " +
                    "and tally_no='" + tally + "' and user='" + user + "'", null);
            res = (cursor != null && cursor.getCount() > 0);
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * True when the packet is already in the loading list for this tally and user.
     */
    public boolean isPacketAlreadySaved_LT(String pkt, String tally, String user) {
        boolean res = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from tallydetails where pkt='" + pkt + "' " +
                    "and tally='" + tally + "' and user='" + user + "'", null);
            res = (cursor != null && cursor.getCount() > 0);
            cursor.close();
        } catch (Exception e) {
        }
        return res;
    }

    // Manifest total operations
    public  void insertManifestTotal(String tally, String count) {
        try {
            ContentValues myValues = new ContentValues();
            myValues.put("tally", tally);
            myValues.put("count", count);
            myDb.insert("mnfsttotal", null, myValues);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rows with status 'SE' for the tally and user, sorted by packet id; the cursor is not moved,
     * so callers move to the first row themselves.
     */
    public Cursor getAllExcessPackage(String tallyNo, String user) {
        Cursor cursor =null;
        try {
            String qry="select * from waybill where tallywaybill='" + tallyNo + "' and status='SE' and cr_by='" + user + "' order by pack_id";
            cursor = myDb.rawQuery(qry, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Counts the user's rows of the tally whose scantype is 'M'; the order by has no effect on the
     * count.
     */
    public int countManualyKeyingRecord(String tallyNo, String user) {
        int count = 0;
       try {
           String qry="select * from waybill where tallywaybill='" + tallyNo + "' and scantype='M' and cr_by='" + user + "' order by pack_id";
           Cursor cursor = myDb.rawQuery(qry, null);
           if(cursor!=null && cursor.getCount() > 0){
               count = cursor.getCount();
           }
       }catch (Exception e){
           e.printStackTrace();
       }
        return count;
    }

    /**
     * Deletes only the packet's 'SE' row on this tally with bound arguments; returns "success",
     * "failed" when nothing matched, or "" on exception.
     */
    public String removeExcessPackage(String packetId, String tallyNo) {
        String str="";
        try {
            String qry="delete from waybill where tallywaybill='" + tallyNo + "' and pack_id='" + packetId + "' and status='SE'";
            int rows = myDb.delete("waybill", "tallywaybill=? and pack_id=? and status='SE'", new String[]{tallyNo, packetId});
            str = rows > 0 ? "success" : "failed";
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Every scanned row of every tally, with the cursor not moved.
     */
    public Cursor getScanPkgs_Lt() {
        Cursor cursor =null;
        try {
            String qry="select * from waybill";
            cursor = myDb.rawQuery(qry, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * True when the packet id is already saved under a different tally; updateWrongPkg_Lt can then
     * move it to this one.
     */
    public boolean isWrongPkgSaved_LT(String tally, String pkg) {
        boolean recSaved = false;
        try {
            String qry="select * from waybill where pack_id='" + pkg + "' and tallywaybill!='" + tally + "'";
            Cursor cursor = myDb.rawQuery(qry, null);
            recSaved = cursor!=null && cursor.getCount() > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return recSaved;

            }

    /**
     * Moves every row with the packet id to the given tally and reports whether any row changed.
     */
    public boolean updateWrongPkg_Lt(String tally, String pkg) {
        boolean recupdated = false;
        try {
            String qry="update waybill set tallywaybill='" + tally + "' where  pack_id='" + pkg + "'";
            ContentValues cv = new ContentValues();
            cv.put("tallywaybill", tally);
            recupdated = myDb.update("waybill", cv, "pack_id=?", new String[]{pkg}) > 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return recupdated;
    }

    /**
     * True when the user has an 'SE' row for the waybill on any tally.
     */
    public boolean isExcessWaybill(String wb, String user) {
        boolean res = false;
        try{
            String qry="select * from waybill where wb='" + wb + "' and status='SE' and cr_by='" + user + "'";
            Cursor cursor = myDb.rawQuery(qry, null);
            res = cursor!=null && cursor.getCount() > 0;
            if (cursor != null) cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    // Local loading operations
    public String saveLocalLoadingdata(String waybillNo, String packageId, String waybillId,
                                       String pickDate, String bookingBr, String deliveryBr,
                                       String tallyNo, String user) {
        ContentValues myValues = new ContentValues();
        myValues.put("waybillno", waybillNo);
        myValues.put("packageid", packageId);
        myValues.put("waybillid", waybillId);
        myValues.put("pickdate", pickDate);
        myValues.put("bookingbr", bookingBr);
        myValues.put("deliverybr", deliveryBr);
        myValues.put("tallyno", tallyNo);
        myValues.put("userid", user);
        double recId = myDb.insert("localloadingdata", null, myValues);
        return recId > 0 ? "success" + (recId) : "" ;
    }

    /**
     * Stores one local loading scan; both user and userid are written, and the lookups in this
     * class filter on userid.
     */
    public String saveLocalLoadingdataSecond(String waybillNo, String packageId, String waybillId, String pickDate,
                                             String bookingBr, String deliveryBr, String pktCondval, String pktCondition,
                                             String provltId, String tallyNo, String addlMfst, String user, String status,
                                             String crdDt, String scanType, String userId) {
        String res = "";
        try{
            ContentValues values = new ContentValues();
            values.put("waybillno",waybillNo);
            values.put("packageid",packageId);
            values.put("waybillid",waybillId);
            values.put("pickdate",pickDate);
            values.put("bookingbr",bookingBr);
            values.put("deliverybr",deliveryBr);
            values.put("pktcondval",pktCondval);
            values.put("pktcondition",pktCondition);
            values.put("provltid",provltId);
            values.put("tallyno",tallyNo);
            values.put("addlmfst",addlMfst);
            values.put("user",user);
            values.put("status",status);
            values.put("crdt",crdDt);
            values.put("scantype",scanType);
            values.put("userid",userId);
            double id = myDb.insert("localloadingdatasacond", null, values);
            if (id > 0)res = "success";
        }catch (Exception e){
            e.printStackTrace();
    }
        return res;
    }

    /**
     * Stores the local loading header; the result is "success" or "" when the insert fails or
     * throws.
     */
    public String saveLocalLoadingheader(String frombr2, String tallyNo2, String vehicleNo2, String mfstdate2,
                                         String user2, String tobr2, String provltid2, String dmgcentr2,
                                         String status2, String crdt2, String hubbrmustid) {
        String res = "";
        try {
            ContentValues values = new ContentValues();
            values.put("frombr", frombr2);
            values.put("tallyno", tallyNo2);
            values.put("vehicleno", vehicleNo2);
            values.put("mfstdate",mfstdate2);
            values.put("user",user2);
            values.put("tobr",tobr2);
            values.put("provltid",provltid2);
            values.put("dmgcentr",dmgcentr2);
            values.put("status",status2);
            values.put("crdt",crdt2);
            values.put("hubbrmustid",hubbrmustid);
            double id =  myDb.insert("localloadingheader", null, values);
            if (id > 0) res = "success";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * moveToFirst steps the rawQuery cursor, which runs the delete; "success" means no exception,
     * whatever the number of rows removed.
     */
    public String removeLocaldetails(String tallyNo2) {
        String res = "";
        try {
            Cursor cur = myDb.rawQuery("delete from localloadingdata where tallyno='" + tallyNo2 + "'", null);
           cur.moveToFirst();
            res = "success";
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Reports "failed" when the list was already empty, since delete then returns 0.
     */
    public String removeLocalLoadingList() {
        String res = "";
        try {
        int sts=myDb.delete("localloadinglist",null,null);
            res = sts>0 ? "success" : "failed";
        }catch (Exception e){
            res = e.toString();
        }
        return res;
    }

    /**
     * Same delete-then-step pattern as removeLocaldetails, for the scan table.
     */
    public String removeLocaldetailsSacond(String tallyNo2) {
        String res = "";
        try {
            Cursor cur = myDb.rawQuery("delete from localloadingdatasacond where tallyno='" + tallyNo2 + "'", null);
            cur.moveToFirst();
            res = "success";
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Same delete-then-step pattern, for the local header.
     */
    public String removelocalhearder(String tallyNo2) {
        String res = "";
        try {
            Cursor cur = myDb.rawQuery("delete from localloadingheader where tallyno='" + tallyNo2 + "'", null);
            cur.moveToFirst();
            res = "success";
        } catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * The user's local scans of the tally, newest first, not moved; null if the query throws.
     */
    public Cursor getAllScannedPackage_LLT(String tallyNo2, String user) {
        Cursor cursor = null;
        try{
            cursor = myDb.rawQuery("select * from localloadingdatasacond where tallyno='" + tallyNo2 + "' and userid='" + user + "' order by _id desc", null);
        }catch (Exception e){
        }
        return cursor;
    }

    /**
     * All scans of the tally for every user, newest first, not moved.
     */
    public Cursor getAllScannedPackage_NLT(String tallyNo2) {
        Cursor cursor = null;
        try{
            cursor = myDb.rawQuery("select * from waybill where tallywaybill='" + tallyNo2 + "' order by _id desc", null);
        }catch (Exception e){
        }
        return cursor;
    }


    /**
     * Header rows of the tally, not moved; null on error.
     */
    public Cursor getAllScannedHeader_LLT(String tallyNo2) {
       Cursor cursor = null;
       try {
           cursor = myDb.rawQuery("select * from localloadingheader where tallyno='" + tallyNo2 + "'", null);
       }catch (Exception e){
       }
       return cursor;
    }

    /**
     * Downloaded rows matching the scanned barcode, tally and user; an empty cursor means the
     * barcode is not part of the tally.
     */
    public Cursor getDownloadedPackage_LLT(String strbarCode, String tallyNo2, String user) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from localloadingdata  where packageid ='" + strbarCode + "' and userid='" + user + "' and tallyno='" + tallyNo2 + "'", null);
        }catch (Exception e){
        }
        return cursor;
    }

    /**
     * One row per downloaded waybill of the tally and user with its scanned count (scanpkts) and
     * downloaded count (avlpkts), sorted by avlpkts descending.
     */
    public Cursor getScannedWaybillData_LLT(String tallyNo2, String user) {
      Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select distinct waybillno," +
                    "(select count(waybillno) from localloadingdatasacond  scn where scn.waybillno=l.waybillno " +
                    "and scn.tallyno=l.tallyno and scn.userid=l.userid) as scanpkts," +
                    "(select count(waybillno) from localloadingdata avl where avl.waybillno=l.waybillno " +
                    "and avl.tallyno=l.tallyno and avl.userid=l.userid) as avlpkts from localloadingdata l where tallyno='" + tallyNo2 + "' and userid='" + user + "' order by 3 desc", null);
        }catch (Exception e){

        }
        return cursor;
    }

    /**
     * Returns a single-row cursor holding the user's scan count for the tally, not moved.
     */
    public Cursor countTotalScannedPackage_LLT(String tallyNo2, String userId) {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select count(*) from localloadingdatasacond where tallyno='" + tallyNo2 + "' and userid='" + userId + "'", null);
        }catch (Exception e){
        }
        return cursor;
    }

    /**
     * Earliest crdt of the tally's local scans for any user, "" when none, and the exception text
     * on error.
     */
    public String getLocalLoadingStartScanDate(String tally) {
        String str = "";
        try {
            Cursor cursor=myDb.rawQuery("select crdt from localloadingdatasacond where tallyno='" + tally + "' order by crdt",null);
            if(cursor!=null && cursor.getCount() > 0){
                cursor.moveToFirst();
                str = cursor.getString(0);
                cursor.close();
            }
        }catch (Exception e){
            str = e.toString();
        }
        return str;
    }

    /**
     * Same query as getLocalLoadingStartScanDate, read from the last row to give the latest scan
     * time.
     */
    public String getLocalLoadingLastScanDate(String tally) {
        String str = "";
        try {
            Cursor cursor=myDb.rawQuery("select crdt from localloadingdatasacond where tallyno='" + tally + "' order by crdt",null);
            if(cursor!=null && cursor.getCount() > 0){
                cursor.moveToLast();
                str = cursor.getString(0);
                cursor.close();
            }
        }catch (Exception e){
            str = e.toString();
        }
        return str;
    }

    /**
     * Single-row cursor with the tally's header count, not moved.
     */
    public Cursor countTotalHeader_LLT(String talyNo2) {
        Cursor cur = null;
        try{
            String qry ="select count(*) from localloadingheader where tallyno='"+talyNo2+"'";
            cur = myDb.rawQuery(qry,null);
        }catch (Exception e){
        }
        return cur;
    }

    /**
     * Returns the user's downloaded package count for the tally as text, "0" when the query fails.
     */
    public String countTotalDownloadPkgs_LLT(String tallyNo2, String user) {
      String str  = "0";
        try {
            Cursor cursor = myDb.rawQuery("select count(*) from localloadingdata where tallyno='" + tallyNo2 + "'" +
                    " and userid='"+user+"'",null);
            if(cursor!=null && cursor.getCount() > 0){
                cursor.moveToFirst();
               str = cursor.getString(0);
                cursor.close();
            }
        }catch (Exception e){

        }
      return str;
    }


    /**
     * A scanned package is valid only when it was downloaded for this tally and user;
     * isDuplicatePkgs_LLT then tells whether it was already scanned.
     */
    public boolean isScanPkgValid_LLT(String pkg, String tallyNo2, String user) {
        boolean isValid = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from localloadingdata where packageid='" + pkg + "'" +
                    " and tallyno='" + tallyNo2 + "' and userid='" + user + "'",null);
            if(cursor!=null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isValid = true;
                cursor.close();
            }
        }catch (Exception e){

        }
      return isValid;
    }

    /**
     * True when this package already has a scan row for the tally and user.
     */
    public boolean isDuplicatePkgs_LLT(String pkg, String tallyNo2,String user) {
        boolean isExist = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from localloadingdatasacond where packageid='" + pkg + "'" +
                    " and tallyno='"+tallyNo2+"' and userid='"+user+"'",null);
            if(cursor!=null && cursor.getCount() > 0){
                cursor.moveToFirst();
                isExist = true;
                cursor.close();
            }
        }catch (Exception e){

        }
        return isExist;
    }

    /**
     * Returns "success" only when the delete cursor reports rows, and the exception text on error.
     */
    public String removeLocalLoadingDownloadPkgs_LLT( String tallyNo2,String user) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("delete from localloadingdata where tallyno='" + tallyNo2 + "' and userid='" + user + "'", null);
            if( cursor!=null && cursor.getCount() > 0){
                str = "success";
                cursor.close();
            }
        }catch (Exception e){
            str = e.toString();
        }
       return str;
    }

    /**
     * group by keeps one row per tally number, sorted by mfstdate as stored, descending.
     */
    public Cursor isLocalLoadingTallyListFound() {
        Cursor cursor = null;
        try {
            cursor = myDb.rawQuery("select * from localloadinglist group by tallyno order by mfstdate desc", null);
            if (cursor != null && cursor.getCount() > 0)  cursor.moveToFirst();
        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Stores one local loading tally; provltid is read back later by getTallyId_LLT.
     */
    public String saveLocalLoadingTallyList(String vehicleNo, String provltId, String tallyNo, String fromBr,
                                            String mfstDate, String user, String toBr,String userId) {
        String str = "";
        try {
            ContentValues val = new ContentValues();
            val.put("vehicleno",vehicleNo);
            val.put("provltid",provltId);
            val.put("tallyno",tallyNo);
            val.put("frombr",fromBr);
            val.put("mfstdate",mfstDate);
            val.put("user",user);
            val.put("tobr",toBr);
            val.put("userid",userId);
        double id = myDb.insert("localloadinglist",null,val);
        str=id > 0 ? "success" : "";
        }catch (Exception e){
            str = e.toString();
        }
        return str;
    }

    /**
     * Returns "success" whenever execSQL does not throw, even when the list was empty, unlike
     * removeLocalLoadingList.
     */
    public String deleteLocalTallyList() {
        String result = "";
        try {
            myDb.execSQL("delete from localloadinglist");
            result = "success";
        }catch (Exception e){
            result = e.toString();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deletes the package's scan rows on every tally; "success" needs the cursor to report rows,
     * otherwise "failed".
     */
    public String deletePackage_LLT(String pkg) {
       String str = "";
       try {
           Cursor cursor = myDb.rawQuery("delete from localloadingdatasacond where packageid='" + pkg + "'", null);
           if(cursor!=null && cursor.getCount() > 0){
               str = "success";
               cursor.close();
           }else str = "failed";
       }catch (Exception e){
           e.printStackTrace();
       }
        return str;
    }

    /**
     * Clears all local scans of the tally for every user.
     */
    public String deleteAllPackages_LLT(String tallyNo) {
        String result = "";
        try {
            myDb.execSQL("delete from localloadingdatasacond where tallyno='" + tallyNo + "'");
            result = "success";
        }catch (Exception e){
            result = e.toString();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the tally's offload reasons; "" is returned on error.
     */
    public String deleteAllOffPackages(String tallyNo) {
        String res = "";
        try {
            myDb.execSQL("delete from offloadreason where tally='" + tallyNo + "'");
            res = "success";
        }catch (Exception e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Clears the whole air loading list.
     */
    public String removeALT_List() {
        String result = "";
        try {
            myDb.execSQL("delete from airloadinglist");
            result = "success";
        }catch (Exception e){
            result = e.toString();
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Clears the tally's air loading packages.
     */
    public String removeALT_Pkgs(String tallyNo) {
        String result = "";
        try {
            myDb.execSQL("delete from airloadingpkgs where tally='" + tallyNo + "'");
            result = "success";
        }catch (Exception e){
            result = e.toString();
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Same result rule as deletePackage_LLT, for the tally's air damage rows.
     */
    public String removeALT_Dmg(String tallyNo) {
        String str = "";
        try {
            Cursor cursor = myDb.rawQuery("delete from airloadingdmg where tally='" + tallyNo + "'", null);
            if(cursor!=null && cursor.getCount() > 0){
                str = "success";
                cursor.close();
            }else str = "failed";
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Deletes the packet from WAYBILL on every tally and user; returns "success", "failed" when
     * nothing matched, or "" on exception.
     */
    public String deletePackage_LT(String pkg) {
        String str = "";
        try {
            int rows = myDb.delete("waybill", "pack_id=?", new String[]{pkg});
            if(rows > 0){
                str = "success";
            }else str = "failed";
        }catch (Exception e){
            e.printStackTrace();
        }
        return str;
    }

    /**
     * True when the user already scanned this packet on this tally.
     */
    public boolean isPacketAlreadyScanned_LT(String pkg, String tally, String user) {
        boolean alreadyScan = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from waybill where pack_id='" + pkg + "' and tallywaybill='" + tally + "' and cr_by='" + user + "'",null);
            if(cursor!=null && cursor.getCount() > 0){
                alreadyScan = true;
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return alreadyScan;
    }
    /**
     * The user's scan row count for the tally as text, "0" when there are none.
     */
    public String countTotalScanPacket_LT(String tallyNo2, String user) {
        String count = "0";
        try {
            Cursor cursor =
                    myDb.rawQuery("select * from waybill where tallywaybill='" + tallyNo2 + "' and cr_by='" + user + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount() + "";
                cursor.close();
            }
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * All local loading tallies sorted by tally number, descending.
     */
    public Cursor getAvailableList_LLT() {
        Cursor cursor=null;
        try {
            cursor = myDb.rawQuery("select * from localloadinglist order by tallyno desc", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns noofpkgs from the first matching row; a stored null becomes the text "null" through
     * the string concatenation.
     */
    public String getNoofPkgs_NLT(String wb, String tally, String user) {
        String count = "0";
        try {
            Cursor cursor = myDb.rawQuery("select noofpkgs from tallydetails " +
                    "where wbtally='" + wb + "' and tally='" + tally + "' and user='" + user + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count =cursor.getString(0)+"";
            }
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Counts the user's scans of the waybill on this tally, as text.
     */
    public String getCountTotalScanPkgs_NLT(String wb, String tally, String user) {
        String count = "0";
        try {
            Cursor cursor = myDb.rawQuery("select count(*) from waybill " +
                    "where wb='" + wb + "' and tallywaybill='" + tally + "' and cr_by='" + user + "'", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count =cursor.getString(0)+"";
            }
            cursor.close();
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * tally is placed in the SQL without quotes, so non-numeric text makes the query fail, which
     * is caught and returns false.
     */
    public boolean isBatteryStatusSaved(String tally) {
        boolean isSaved = false;
        try {
            if (myDb != null) {
                Cursor cur = myDb.rawQuery("select * from battery where tallyno=" + tally, null);
                if (cur != null && cur.getCount() > 0) {
                    isSaved = true;
                }
                cur.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSaved;
    }

    /**
     * The loop overwrites the value on each row, so column 1 of the last returned row is what
     * comes back; "0" on exception.
     */
    public String getBatteryStartStatus(String tally) {
        String str = "";
        try {
            Cursor cur=myDb.rawQuery("select * from battery where tallyno='"+tally+"'",null);
            if(cur!=null && cur.getCount() > 0){
                cur.moveToFirst();
                do{
                    str = cur.getString(1);
                }while(cur.moveToNext());
            }
            cur.close();

        }catch (Exception e){
            str = "0";
        }
        return str;
    }

    /**
     * Opens its own handle and closes it before returning, so the shared handle is closed
     * afterwards and other methods need open() again.
     */
    public String saveBatterStatus(String tally, int start,int end) {
        String str = "";
        open();
        try {

            ContentValues cv = new ContentValues();
            cv.put("tallyno", tally);
            cv.put("start", start);
            cv.put("end", end);
            double l = myDb.insert("battery", null, cv);
            str = l > 0 ? "success" : "failed";
        } catch (Exception e) {
            e.printStackTrace();
        }
        close();
        return str;
    }

    /**
     * Single-row cursor with the user's scan count for the tally; countScanPacket_LT reads it
     * through getFirstResponse.
     */
    public Cursor getLLTScanCount(String tally, String user) {
        Cursor cursor =null;
        try {
            String qry="select count(packageid) from localloadingdatasacond where tallyno='" + tally + "' and userid='" + user + "'";
            cursor = myDb.rawQuery(qry, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Scan times of the tally and user in ascending order; the start and end date methods read its
     * first and last rows.
     */
    public Cursor getLLTStart_Stop_ScanDate(String tally, String user) {
        Cursor cursor =null;
        try {
            String qry="select crdt from localloadingdatasacond where tallyno='" + tally + "' and userid='" + user + "' order by crdt";
            cursor = myDb.rawQuery(qry, null);
        }catch (Exception e){
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Records which user and device took the tally; isTallyScanStarted checks for such a row.
     */
    public String saveTallyValidationData(String tally, String userId, String deviceId) {
        String str="";
        try {
            ContentValues cv=new ContentValues();
            cv.put("tally",tally);
            cv.put("userid",userId);
            cv.put("deviceid",deviceId);
            double id=myDb.insert("tallyvalidation",null,cv);
            str = id > 0 ? "success" : "";
        }catch (Exception e){
            str = e.toString();
        }
        return str;
    }

    /**
     * True once any validation row exists for the tally, whatever the user or device.
     */
    public boolean isTallyScanStarted(String tally) {
        boolean isFound =false;
        try {
            Cursor cursor = myDb.rawQuery("select * from tallyvalidation where tally='" + tally +"'", null);
            if(cursor!=null && cursor.getCount() > 0){
                isFound = true;
                cursor.close();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return isFound;
    }

    /**
     * True when a driverinfo row exists for the tally.
     */
    public boolean isVehicleStatusSaved(String tally) {
        boolean isSaved = false;
        try {
            Cursor cursor = myDb.rawQuery("select * from driverinfo where tally='" + tally +"'", null);
            if(cursor!=null && cursor.getCount() > 0){
                isSaved = true;
            }
            if(cursor!=null) cursor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return isSaved;
    }
}
