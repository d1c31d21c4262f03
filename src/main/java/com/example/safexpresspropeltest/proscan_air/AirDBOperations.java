/*
 * Stores and queries air unloading data in a local SQLite database with two tables: one row per
 * tally header and one row per package on a tally. Callers must call openDb before any other
 * method, since every query uses the db field it sets, and closeDb when done. Save methods insert
 * tally headers and packages, skipping packages already held for the same tally, package and user;
 * update and delete methods then mark scans or clear rows. Lookups return a flag, a count as text,
 * a list, or an open Cursor that the caller must close. String-returning write methods report
 * "success", "failed", or an empty or exception string.
 */
package com.example.safexpresspropeltest.proscan_air;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.safexpresspropeltest.proscan_air_unloading.AirListData;
import com.example.safexpresspropeltest.proscan_air_unloading.AirPkgData;

import java.util.ArrayList;

public class AirDBOperations {


    private AirHelper helper;
    private SQLiteDatabase db;
    private Context ctx;

    /**
     * getAirScanedPkgs reuses pkgList and getAllAirListData reuses list: each call clears and
     * refills the same object it returns, so a list kept from an earlier call changes on the next
     * call.
     */
    private ArrayList<AirPkgData> pkgList = new ArrayList<AirPkgData>();
    private ArrayList<AirListData> list = new ArrayList<AirListData>();


    /**
     * The helper gets the database name from AirDTO and version 5; no database is opened until
     * openDb runs.
     */
    public AirDBOperations(Context context) {
        this.ctx = context;
        helper = new AirHelper(context, AirDTO.airDbName, null, 5);
    }

    public void openDb() {
        // db stays null until this runs, so calling any other method first ends in a
        // NullPointerException, which is printed by the methods that wrap their work in try.
        db = helper.getWritableDatabase();
    }

    public void closeDb() {
        // After this, openDb must run again before any further query.
        db.close();
    }


    /**
     * Inserts one tally header row into airunloadlist; the column names differ from some parameter
     * names, e.g. maniid goes to manifestid and crtd to crdt. Returns "success" when insert gives
     * a row id above zero, "" when insert returns -1, which is how SQLiteDatabase.insert reports a
     * failed insert without throwing, and the exception text if anything throws.
     */
    public String saveAirUnloadList(String id, String tallyno, String maniid, String unlodtime, String statuslid,
                                    String frombrid, String crby, String crtd, String manino, String branchnm) {
        String str = "";

        try {
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("tallyno", tallyno);
            values.put("manifestid", maniid);
            values.put("unloadtime", unlodtime);
            values.put("statuslid", statuslid);
            values.put("frombrid", frombrid);
            values.put("crby", crby);
            values.put("crdt", crtd);
            values.put("manifestno", manino);
            values.put("branchnm", branchnm);
            if (db.insert(AirDTO.airListTable, null, values) > 0) {
                str = "success";
            }

        } catch (Exception e) {
            str = e.toString();
        }
        return str;
    }

    /**
     * Inserts each package that isPackageAlreadySaved_AULT does not find for the same scanpkg,
     * tallyno and user. Result: "failed" for an empty list; "success" if at least one insert got a
     * row id; otherwise "", e.g. three packages all saved earlier insert nothing and return "". An
     * exception stops the loop, keeps the rows inserted so far, and returns its text.
     */
    public String saveAirUnloadPkg(ArrayList<AirPkgData> list) {
        String str = "";

        try {

            // One ContentValues object serves every package; each pass puts all fourteen keys
            // again, so no value from the previous package carries over.
            ContentValues values = new ContentValues();
            if (list.size() > 0)

                for (AirPkgData pkg : list) {
                    if (!isPackageAlreadySaved_AULT(pkg.getScanPkg(), pkg.getTallyNo(),pkg.getUser()))
                    {
                        values.put("tallyno", pkg.getTallyNo());
                        values.put("waybill", pkg.getWaybill());
                        values.put("scanpkg", pkg.getScanPkg());
                        values.put("pkgid", pkg.getPkgId());
                        values.put("bookingbr", pkg.getBookingbr());
                        values.put("delivergty", pkg.getDelivergty());
                        values.put("dlvbrid", pkg.getDlvbrid());
                        values.put("totalpkgs", pkg.getTotalpkgs());
                        values.put("mwlc", pkg.getMwlc());
                        values.put("isscan", pkg.getIsscan());
                        values.put("isexcess", pkg.getIsexcess());
                        values.put("scantype", pkg.getScantype());
                        values.put("scandate", pkg.getScandate());
                        values.put("user", pkg.getUser());
                        // _id is not put, so SQLite assigns the autoincrement key.
                        long qq = db.insert(AirDTO.airPkgTable, null, values);
                        if (qq > 0) str = "success";
                    }
                }
            else
                str = "failed";
        } catch (Exception e) {
            str = e.toString();
        }

        return str;
    }
    /**
     * True when crby has at least one tally header; group by tallyno makes getCount the number of
     * distinct tallies, so two headers for one tally count once.
     */
    public boolean isAirTallyListAvailable(String crby) {
        String query = "select * from " + AirDTO.airListTable + " where crby=? group by tallyno";
        boolean flag = false;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(crby)});
            if (cursor != null)
                if (cursor.getCount() > 0 )
                    flag = true;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * True only when a header exists for this tallyno and this crby together; the same tally saved
     * by another crby gives false.
     */
    public boolean isAirTallyListSaved(String tallyno,String crby) {
        String query = "select * from "+AirDTO.airListTable +" where tallyno=? and crby=? group by tallyno";
        boolean flag = false;
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tallyno), String.valueOf(crby)});
            if (cursor != null)

                if (cursor.getCount() > 0) flag = true;

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    public boolean getAirListData() {
        String query = "select * from " + AirDTO.airListTable + " group by tallyno";

        try {
            Cursor cursor = db.rawQuery(query, null);
            if (cursor != null)
                if (cursor.getCount() > 0)
                    while (cursor.moveToNext()) {
                    }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns one AirListData per distinct tallyno for crby, ordered by crdt descending as text.
     * Cursor columns 0 to 9 follow the create order in AirDTO, from id to branchnm. No rows gives
     * an empty list.
     */
    public ArrayList<AirListData> getAllAirListData(String crby) {

        list.clear();
        String query = "select * from " + AirDTO.airListTable + " where crby=? group by tallyno order by crdt desc";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(crby)});

            if (cursor != null)
                if (cursor.getCount() > 0) {

                    // moveToFirst then do-while reads the first row before advancing; the getCount
                    // check above keeps this from running on an empty cursor.
                    cursor.moveToFirst();
                    do {
                        list.add(new AirListData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9)));

                    } while (cursor.moveToNext());

                }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Returns scanned packages, those whose isscan holds the text 'true', of one tally and user,
     * latest insert first by _id. Columns 0 to 13 map tallyno through user; _id, at index 14, is
     * not read.
     */
    public ArrayList<AirPkgData> getAirScanedPkgs(String tallyno, String crby) {

        pkgList.clear();
        String query = "select * from " + AirDTO.airPkgTable + " where tallyno=? and user=? and " +
                "isscan='true' order by _id desc";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tallyno), String.valueOf(crby)});

            if (cursor != null) {

                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    do {
                        AirPkgData pkg = new AirPkgData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                                cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8),
                                cursor.getString(9), cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13));
                        pkgList.add(pkg);
                    } while (cursor.moveToNext());

                }
            }
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return pkgList;
    }

    /**
     * True when the tally already has a row with this scanpkg for this user; saveAirUnloadPkg
     * calls it before each insert.
     */
    public boolean isPackageAlreadySaved_AULT(String pkg, String tallyno,String crby) {
        boolean flag = false;
        String query = "select * from "+AirDTO.airPkgTable +" where tallyno=? and scanpkg=? and user=?";
        try {
            Cursor cursor = db.rawQuery(query,
                    new String[]{String.valueOf(tallyno), String.valueOf(pkg), String.valueOf(crby)});
            if (cursor != null)
                if (cursor.getCount() > 0)
                    flag = true;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Ignores user and counts only rows whose isscan is 'true', so a package scanned by any user
     * on the tally gives true.
     */
    public boolean isPackageAlreadyScanned_AULT(String pkg, String tallyno) {
        boolean flag = false;
        String query = "select * from "+AirDTO.airPkgTable +" where tallyno=? and scanpkg=?"
                + " and isscan='true'";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tallyno), String.valueOf(pkg)});
            if (cursor != null)
                if (cursor.getCount() > 0)
                    flag = true;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Same match as isPackageAlreadyScanned_AULT without the isscan filter: true whenever the
     * package has a row on the tally for any user, scanned or not.
     */
    public boolean isPackageWrong_AULT(String pkg, String tallyno) {
        boolean flag = false;
        String query = "select * from "+AirDTO.airPkgTable +" where tallyno=? and scanpkg=?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tallyno), String.valueOf(pkg)});
            if (cursor != null)
                if (cursor.getCount() > 0)
                    flag = true;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Looks in the package table, not the header table: true once any package row exists for this
     * tally and user.
     */
    public boolean isTallySaved_AULT(String tallyno, String user) {
        boolean flag = false;
        String query = "select * from "+AirDTO.airPkgTable +" where tallyno=? and user=?";
        try {
            Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(tallyno), String.valueOf(user)});
            if (cursor != null)
                if (cursor.getCount() > 0)
                    flag = true;
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * Rows are matched by scanpkg alone, so every row with that scanpkg is updated across all
     * tallies and its user set to crby. Returns "success" when at least one row changed, "failed"
     * when none matched, and "" on exception.
     */
    public String updateScanPkgsStatus(String scanpkg,
                                       String isscan, String isexcess,
                                       String scantype, String scandate, String crby) {

        String str = "";
        try {
            ContentValues values = new ContentValues();
            values.put("isscan", isscan);
            values.put("isexcess", isexcess);
            values.put("scantype", scantype);
            values.put("scandate", scandate);
            values.put("user", crby);

            int rv = 0;
            rv = db.update(AirDTO.airPkgTable, values,
                    "scanpkg=?", new String[]{String.valueOf(scanpkg)});
            if (rv > 0)
                str = "success";
            else
                str = "failed";
        } catch (Exception e) {
            str = "";
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Counts by fetching every matching row and taking getCount; returns the number as text, "0"
     * when none.
     */
    public String getTotalScannedPkgs(String tallyno, String user) {
        String scannedcount = "0";
        try {

            Cursor cr = db.rawQuery("select * from "+AirDTO.airPkgTable+" where isscan='true' and tallyno=?"
                    + " and user=?", new String[]{String.valueOf(tallyno), String.valueOf(user)});
            if (cr != null)
                if (cr.getCount() > 0)
                    scannedcount = "" + cr.getCount();
            cr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scannedcount;
    }

    /**
     * In SQL, isscan!='true' is not true for a NULL isscan, so such rows are left out, while rows
     * holding '' or 'false' are counted. The table name is written literally here and in several
     * queries below rather than taken from AirDTO.
     */
    public String getTotalNonScannedPkgs(String tallyno, String user) {

        String scannedcount = "0";
        try {

            Cursor cr = db.rawQuery("select * from airunloadpkg where isscan!='true' and user=?"
                    + " and tallyno=?", new String[]{String.valueOf(user), String.valueOf(tallyno)});
            if (cr != null)
                if (cr.getCount() > 0)
                    scannedcount = "" + cr.getCount();
            cr.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return scannedcount;
    }

    /**
     * Counts every package row of the tally and user, scanned or not, so it equals the two counts
     * above added together when no isscan is NULL.
     */
    public String countTotalPkgs_AULT(String tallyno, String user)
    {
        String scannedcount = "0";
        try {

            Cursor cr = db.rawQuery("select * from airunloadpkg where tallyno=? and " +
                    "user=?", new String[]{String.valueOf(tallyno), String.valueOf(user)});
            if (cr != null)
                if (cr.getCount() > 0)
                    scannedcount = "" + cr.getCount();
            cr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scannedcount;
    }

    /**
     * One row per distinct waybill, already moved to the first row, so the caller reads that row
     * before calling moveToNext; on an empty result moveToFirst returns false. Null if the query
     * throws.
     */
    public Cursor getpktwaybillforwbreceive_air_ult(String tallyno, String user) {

        Cursor cursor = null;
        try {

            cursor = db.rawQuery("select distinct waybill from airunloadpkg "
                    + "where tallyno=? and user=?", new String[]{String.valueOf(tallyno), String.valueOf(user)});
            if (cursor != null) cursor.moveToFirst();
        } catch (Exception e) {

            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * The cursor is left before its first row; the caller must move it and close it. Null on
     * exception.
     */
    public Cursor getAllExcessPackage(String tallyno, String user) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from "+AirDTO.airPkgTable+" where tallyno=? and " +
                    "isexcess='true' and user=?", new String[]{String.valueOf(tallyno), String.valueOf(user)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Filters by tallyno and isscan only, so scanned rows of every user on the tally are returned.
     */
    public Cursor getAllUnloadingUploadPkgs(String tallyno) {

        Cursor cursor = null;
        try {

            cursor = db.rawQuery("select * from "+AirDTO.airPkgTable+" where tallyno=? and " +
                    "isscan='true'", new String[]{String.valueOf(tallyno)});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;

    }

    /**
     * Gives waybill, scanpkgs and totalpkgs per waybill of the tally, ordered by the third column,
     * totalpkgs, descending. The subquery counts scanned rows with that waybill in the whole
     * table, not only this tally: if waybill W has two scanned rows here and one on another tally,
     * scanpkgs is 3.
     */
    public Cursor getAllUnloadingUploadPkgs_for_report(String tallyno) {
        Cursor cursor = null;
        try {
            String sql = "select waybill,(select count(isscan) from "+AirDTO.airPkgTable+" pkg where isscan='true' and"
                    + " pkg.waybill=tab.waybill) as scanpkgs, totalpkgs from "+AirDTO.airPkgTable+" tab where " +
                    "tab.tallyno=? group by waybill order by 3 desc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tallyno)});
        } catch (Exception e) {

            e.printStackTrace();
        }
        return cursor;
    }

    public String getScannedWaybillCount(String waybl) {

        String value = "0";
        try {
            // count(waybill) always yields exactly one row, so column 0 holds the count as text,
            // e.g. "2". The filter is waybill only, across all tallies and users; an exception
            // returns "".
            Cursor cr = db.rawQuery("select count(waybill) from "+AirDTO.airPkgTable+" where " +
                    "waybill=? and isscan='true'", new String[]{String.valueOf(waybl)});
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    value = cr.getString(0);
                }
                cr.close();

            }

        } catch (Exception e) {

            e.printStackTrace();
            value = "";
        }

        return value;
    }


    /**
     * Same as above without the isscan filter: counts all rows of the waybill, scanned or not.
     */
    public String getAvailableWaybillCount(String waybl) {
        String value = "0";
        try {
            Cursor cr = db.rawQuery("select count(waybill) from "+AirDTO.airPkgTable+" where " +
                    "waybill=?", new String[]{String.valueOf(waybl)});
            if (cr != null) {
                if (cr.getCount() > 0) {
                    cr.moveToFirst();
                    value = cr.getString(0);
                }
                cr.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        }

        return value;
    }

    /**
     * Excess rows of the tally for every user, sorted by scanpkg as text.
     */
    public Cursor getAllExcessPackage_Air_Ult(String tallyno) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from "+AirDTO.airPkgTable+" where tallyno=? " +
                    "and isexcess='true' order by scanpkg", new String[]{String.valueOf(tallyno)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor removeAllPackageOf_AULT(String tallyno) {
        try {
            // Removes the tally's package rows for all users; the method's return value is null in
            // every case.
            db.execSQL("delete from " + AirDTO.airPkgTable + " where tallyno=?", new Object[]{String.valueOf(tallyno)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One row per waybill of this tally and user: waybill, its row count, tallyno and dlvbrid,
     * moved to the first row when any exist. An exception gives null without printing anything.
     */
    public Cursor getAllAvailableWaybill_AULT(String tallyno, String user) {

        Cursor cursor = null;
        try {

            Cursor cursr = db.rawQuery("select waybill,count(waybill),tallyno,dlvbrid from airunloadpkg "
                    + "where user=? and tallyno=? group by waybill", new String[]{String.valueOf(user), String.valueOf(tallyno)});
            if (cursr != null)
                if (cursr.getCount() > 0)
                    cursr.moveToFirst();
            cursor = cursr;

        } catch (Exception e) {
        }
        return cursor;
    }

    /**
     * Counts scanned rows of one waybill for one user across all tallies; 0 when none match or on
     * exception.
     */
    public int countScannedPackets_AULT(String wb, String uname) {
        int count = 0;
        try {
            String sql = "select * from airunloadpkg where waybill=? and isscan='true' and user=?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(wb), String.valueOf(uname)});
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Selects only rows whose isscan is the empty string, so rows with NULL or 'false' are not
     * returned here, unlike getTotalNonScannedPkgs; the cursor is on its first row when non-empty.
     */
    public Cursor getAllNonScanPackets_AULT(String tallyno, String user) {

        Cursor cursor = null;
        try {

            Cursor cr = db.rawQuery("select scanpkg,isscan from airunloadpkg where tallyno=? " +
                    "and user=? and isscan='' order by scanpkg", new String[]{String.valueOf(tallyno), String.valueOf(user)});
            if (cr != null)
                if (cr.getCount() > 0)
                    cr.moveToFirst();
            cursor = cr;

        } catch (Exception e) {

        }

        return cursor;

    }

    /**
     * Only rows flagged isexcess='true' are deleted; a row with the same scanpkg and tally but
     * another isexcess value is kept. Returns "" on exception.
     */
    public String removeExcessPackage_Air(String scanpkg, String tallyno) {
        String value = "";
        try {
            int rv = db.delete("airunloadpkg", "tallyno=?"
                    + " and scanpkg=? and isexcess='true'", new String[]{String.valueOf(tallyno), String.valueOf(scanpkg)});
            if (rv > 0) {
                value = "success";
            } else
                value = "failed";

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return value;
    }

    public String removeAirUnloadingList() {

        String value = "";
        try {
            // Empties the whole header table for every user and tally; package rows are untouched.
            db.execSQL("delete from airunloadlist");
            value = "success";

        } catch (Exception ex) {
            ex.printStackTrace();
            value = "";
        }
        return value;
    }

    /**
     * A count query returns exactly one row; the caller moves to it, reads column 0 and closes the
     * cursor.
     */
    public Cursor getAULTScanCount(String tallyno, String user) {
        Cursor cursor = null;
        try {

            String sql = "select count(scanpkg) from airunloadpkg where tallyno=? and user=?"
                    + " and isscan='true'";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tallyno), String.valueOf(user)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;


    }

    /**
     * Sorted ascending as text, so the first and last rows hold the lowest and highest scandate
     * strings.
     */
    public Cursor getAULTStart_Stop_Scan(String tallyno, String user) {
        Cursor cursor = null;
        try {

            String sql = "select scandate from airunloadpkg where tallyno=? and user=?"
                    + " and isscan='true' order by scandate";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(tallyno), String.valueOf(user)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;

    }

    /**
     * Clears both tables in turn; a failure on the first is printed by executeDeleteCommand and
     * the loop still runs the second.
     */
    public void removeAirModuleData() {
        String[] query = {"airunloadlist", "airunloadpkg"};
        for (int ii = 0; ii < query.length; ii++) {
            String delquery = "delete from " + query[ii];
            executeDeleteCommand(delquery);
        }

    }

    /**
     * Runs the SQL exactly as given, with no bind arguments; errors are printed, not returned.
     */
    public void executeDeleteCommand(String query) {

        try {
            db.execSQL(query);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }


}
