/*
 * Answers questions about locally stored delivery loading and unloading tally data by running
 * SQLite queries through the static database handle imported from DLTDba, so that handle must be
 * set before any method here is called. Each method is static and runs its own query, and most
 * turn the result into a "true"/"false" string, a count, or a list of row beans for display.
 * Loading methods read dloadingdatasecond and the addmorewaybill/addmoredetail tables, while
 * unloading methods read Undloadingdataheader and Undloadingdatasecond. Rows are usually filtered
 * by tally number and often by the assigned user column asgnur, and a scanned package is
 * recognised throughout by scanpkg='scan'. Many methods catch exceptions, print them and return
 * their starting value, so callers cannot tell a failure from an empty result.
 */
package com.example.safexpresspropeltest.proscan_delivery;

import static com.example.safexpresspropeltest.proscan_delivery.DLTDba.db;

import android.content.Context;
import android.database.Cursor;

import com.example.safexpresspropeltest.proscan_delivery_loading.Dlbean;
import com.example.safexpresspropeltest.proscan_delivery_loading.Dlbean2;
import com.example.safexpresspropeltest.proscan_delivery_loading.WbScanData;
import com.example.safexpresspropeltest.proscan_delivery_unloading.UDlbean2;
import com.example.safexpresspropeltest.proscan_delivery_unloading.Uploadbean;

import java.util.ArrayList;

public class CheckconditionDb {
    /**
     * Static, so it is shared by all instances, and each new CheckconditionDb replaces the context
     * held here.
     */
    public static Context ctx;

    public CheckconditionDb(Context context) {
        this.ctx = context;

    }

    //check tallyno is exists or not
    public static String getHeaderValidetion(String tallyno) {
        // Starts empty and is only replaced when the query succeeds, so callers can get "true",
        // "false" or "" when the query throws.
        String msg = "";
        try {
            Cursor c = db.rawQuery("select tallyno from dloadingdataheader where tallyno = ?",
                    new String[]{tallyno});
            c.moveToFirst();
            // getCount does not depend on the cursor position, so the result is the same whether
            // or not moveToFirst found a row.
            msg = c.getCount() > 0 ? "true" : "false";
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    /**
     * Same existence check as getHeaderValidetion, but run against the loading detail table, and
     * it returns "" on failure.
     */
    public static String getDetailValidetion(String tallyno) {
        String msg = "";
        try {
            Cursor c = db.rawQuery("select tallyno from dloadingdatasecond where tallyno = ?", new String[]{tallyno});
            c.moveToFirst();
            msg = c.getCount() > 0 ? "true" : "false";
            c.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return msg;

    }




    /**
     * Adds up noofpkgs once per distinct (waybillno, noofpkgs) pair for this tally and user, so a
     * waybill stored as one row per package is counted once. For example, three rows of waybill A
     * with noofpkgs 3 and two rows of B with noofpkgs 2 group into (A,3) and (B,2), which gives 5.
     */
    public static int getcountRow(String tallyno, String userId) {
        int a = 0;
        int parentwaybcount = 0;
        try {
            String query = " select waybillno,noofpkgs from  dloadingdatasecond " +
                    "where waybillno is not null and  tallyno=? and asgnur=? " +
                    "group by waybillno,noofpkgs ";

            Cursor c = db.rawQuery(query, new String[]{tallyno, userId});
            c.moveToFirst();


            // The body runs before any row check. With no matching rows, getString on the
            // unpositioned cursor throws, the catch prints it, and 0 is returned.
            do{

                String noofparentpkg = c.getString(c.getColumnIndex("noofpkgs"));
                String waybill = c.getString(c.getColumnIndex("waybillno"));
                // A non-numeric noofpkgs makes Integer.valueOf throw. Because a is only assigned
                // after the loop, any partial sum is dropped and 0 is returned.
                parentwaybcount = parentwaybcount + Integer.valueOf(noofparentpkg);

            }while (c.moveToNext());


            c.close();
            a = parentwaybcount;


        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * Returns the open cursor still positioned before its first row, so the caller must move
     * through it and close it. It returns null only if rawQuery throws. Grouping matches
     * getcountRow, but rows from every user are included.
     */
    public static Cursor getDownloadedPkgs(String tallyNo) {
        Cursor c = null;
        try {
            String query = " select waybillno,noofpkgs from dloadingdatasecond " +
                    "where waybillno is not null and  tallyno=? group by waybillno,noofpkgs ";

            c = db.rawQuery(query, new String[]{tallyNo});


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return c;
    }

    public static boolean isPackageAlreadyDownloaded(String tallyno) {
        boolean isPackageAlreadyDownloaded = false;
        try {

            String query = " select waybillno,noofpkgs from dloadingdatasecond " +
                    "where waybillno is not null and  tallyno=? group by waybillno,noofpkgs ";
            Cursor c = db.rawQuery(query, new String[]{tallyno});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isPackageAlreadyDownloaded;
    }


    /**
     * count(*) always yields exactly one row, so getInt(0) is safe even when nothing matches. The
     * value is the number of scanned package rows for this tally and user.
     */
    public static int countAvlpkg(String tallyNo, String userId) {
        int a = 0;
        try {
            Cursor c = db.rawQuery("select count(*) from dloadingdatasecond " +
                    "where scanpkg='scan' and tallyno=? and asgnur=?", new String[]{tallyNo, userId});
            c.moveToFirst();
            a = c.getInt(0);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * Builds one Dlbean2 per waybill of the tally, newest crdt first. Because of group by
     * waybillno, the other selected columns such as packageid come from one row of that waybill's
     * group, not from every package.
     */
    public static ArrayList<Dlbean2> getDLoadingdataShow(String tallyno) {
        ArrayList<Dlbean2> list = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("select distinct provltid,waybillno,waybillid,packageid,brnm,deliverygty,noofpkgs,pktcondval,pktcondition,statusnew,addlmfst,crdt " +
                    " from  dloadingdatasecond where tallyno=? group by waybillno order by crdt Desc ", new String[]{tallyno});
            c.moveToFirst();
            list.clear();
            // moveToFirst has already run, so the count test is what keeps the do-while from
            // reading an empty result. A tally with no rows gives an empty list.
            if (c != null && c.getCount() > 0) {
                do {
                    String provltid = c.getString(c.getColumnIndex("provltid"));
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String waybillid = c.getString(c.getColumnIndex("waybillid"));
                    String packageid = c.getString(c.getColumnIndex("packageid"));
                    String brnm = c.getString(c.getColumnIndex("brnm"));
                    String deliverygty = c.getString(c.getColumnIndex("deliverygty"));
                    String noofpkgs = c.getString(c.getColumnIndex("noofpkgs"));
                    String pktcondval = c.getString(c.getColumnIndex("pktcondval"));
                    String pktcondition = c.getString(c.getColumnIndex("pktcondition"));
                    String statusnm = c.getString(c.getColumnIndex("statusnew"));
                    String addlmfst = c.getString(c.getColumnIndex("addlmfst"));
                    String crdt = c.getString(c.getColumnIndex("crdt"));
                    // Arguments are passed with noofpkgs before deliverygty, which is a different
                    // order from the select list.
                    list.add(new Dlbean2(provltid, waybillno, waybillid, packageid, brnm, noofpkgs, deliverygty,
                            pktcondval, pktcondition));

                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns one WbScanData per waybill: its number, its noofpkgs, and a correlated count of its
     * scanned rows for the same tally and user. For example, noofpkgs 4 with three rows marked
     * scan gives ("WB", "4", "3").
     */
    public static ArrayList<WbScanData> getWaybillDetails_DLT(String tallyNo, String userId) {
        ArrayList<WbScanData> TableRow = new ArrayList<WbScanData>();
        try {
            Cursor cursor = db.rawQuery("select waybillno,noofpkgs," +
                    "(select count(scanpkg) from dloadingdatasecond pkg where pkg.scanpkg='scan' and pkg.waybillno=tab.waybillno and pkg.tallyno=? and pkg.asgnur=tab.asgnur)" +
                    " as scanpkgs from dloadingdatasecond tab where tab.tallyno=? and tab.asgnur=? group by waybillno order by 2 desc",
                    new String[]{tallyNo, tallyNo, userId});
            cursor.moveToFirst();
            TableRow.clear();

            if (cursor != null && cursor.getCount() > 0) {

                do {
                    String wayBillNo = cursor.getString(0);
                    String totalPkgs = cursor.getString(1);
                    String scannedPkgs = cursor.getString(2);

                    TableRow.add(new WbScanData(wayBillNo, totalPkgs, scannedPkgs));


                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TableRow;

    }

    /**
     * Unloading version of getWaybillDetails_DLT. Here the subquery filters by user only and the
     * outer query by tally only, so the scanned count covers that waybill's scanned rows for the
     * user across every tally.
     */
    public static ArrayList<WbScanData> getWaybillDetails_DULT(String tallyNo, String userId) {
        ArrayList<WbScanData> TableRow = new ArrayList<WbScanData>();
        try {
            Cursor cursor = db.rawQuery("select waybillno,noofpkgs," +
                    "(select count(scanpkg) from Undloadingdatasecond pkg where pkg.scanpkg='scan' and pkg.waybillno=tab.waybillno and " +
                    "pkg.asgnur=?)" +
                    " as scanpkgs from Undloadingdatasecond tab where tab.tallyno=? group by tab.waybillno order by 2;",
                    new String[]{userId, tallyNo});
            cursor.moveToFirst();
            TableRow.clear();

            if (cursor != null && cursor.getCount() > 0) {

                do {
                    String wayBillNo = cursor.getString(0);
                    String totalPkgs = cursor.getString(1);
                    String scannedPkgs = cursor.getString(2);

                    TableRow.add(new WbScanData(wayBillNo, totalPkgs, scannedPkgs));


                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TableRow;

    }

    /**
     * True as soon as any row of the tally is marked scan, whichever user scanned it. It returns
     * false when the count is 0 or the query fails.
     */
    public static boolean isScanningStartedDLT(String tallyno) {

        boolean isStarted = false;
        try {
            Cursor c = db.rawQuery("select count(*) from dloadingdatasecond " +
                    "where scanpkg='scan' and tallyno=?", new String[]{tallyno});
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a > 0) {
                isStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStarted;
    }

    /**
     * Same test as isScanningStartedDLT, but run against the unloading detail table.
     */
    public static boolean isScanningStartedDULT(String tallyno) {

        boolean isStarted = false;
        try {
            Cursor c = db.rawQuery("select count(*) from Undloadingdatasecond " +
                    "where scanpkg='scan' and tallyno=?", new String[]{tallyno});
            c.moveToFirst();
            int a = c.getInt(0);
            if (a > 0) {
                isStarted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isStarted;
    }


    /**
     * Counts scanned rows first so that the do-while only runs when at least one exists. Unlike
     * getDLoadingdataShow, it yields one bean per scanned package row, not one per waybill, newest
     * crdt first.
     */
    public static ArrayList<Dlbean2> getDLoadingdataShow2(String tallyno) {
        ArrayList<Dlbean2> list = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("select count(*) from dloadingdatasecond " +
                    "where scanpkg='scan' and tallyno=?", new String[]{tallyno});
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a != 0) {
                c = db.rawQuery("select provltid,waybillno,waybillid,packageid,brnm,deliverygty,noofpkgs,pktcondval,pktcondition,statusnew,addlmfst,crdt " +
                        " from  dloadingdatasecond where tallyno=? and scanpkg='scan' order by crdt Desc ", new String[]{tallyno});
                c.moveToFirst();
                list.clear();
                do {
                    String provltid = c.getString(c.getColumnIndex("provltid"));
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String waybillid = c.getString(c.getColumnIndex("waybillid"));
                    String packageid = c.getString(c.getColumnIndex("packageid"));
                    String brnm = c.getString(c.getColumnIndex("brnm"));
                    String deliverygty = c.getString(c.getColumnIndex("deliverygty"));
                    String noofpkgs = c.getString(c.getColumnIndex("noofpkgs"));
                    String pktcondval = c.getString(c.getColumnIndex("pktcondval"));
                    String pktcondition = c.getString(c.getColumnIndex("pktcondition"));
                    String statusnm = c.getString(c.getColumnIndex("statusnew"));
                    String addlmfst = c.getString(c.getColumnIndex("addlmfst"));
                    String crdt = c.getString(c.getColumnIndex("crdt"));
                    list.add(new Dlbean2(provltid, waybillno, waybillid, packageid, brnm, noofpkgs, deliverygty,
                            pktcondval, pktcondition));

                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }


    public static String checkDuplicatepkg(String strbarCode, String userId) {
        String msg = "";
        try {
            // An aggregate without group by always returns exactly one row. scanpkg is taken from
            // one matching row, or is null when nothing matches.
            Cursor c = db.rawQuery("select count(*),scanpkg " +
                    "from dloadingdatasecond  where packageid =? and asgnur=?", new String[]{strbarCode, userId});
            c.moveToFirst();
            // "true" therefore means a row for this barcode and user has a non-null scanpkg. No
            // matching row, or a matched row with null scanpkg, gives "false".
            msg = c.getString(c.getColumnIndex("scanpkg")) != null ? "true" : "false";
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * Returns one Uploadbean per waybill of this tally and user, holding its offloadcondition,
     * noofpkgs and scanned-row count. It is sorted by the third column, noofpkgs, largest first.
     */
    public static ArrayList<Uploadbean> ShowPecketCount(String tallyNo, String userId) {
        ArrayList<Uploadbean> UboadList = new ArrayList<>();
        try {
            // This guard counts every row for the user and tally, scanned or not, so a tally with
            // rows but no scans still gets beans with a scan count of 0.
            Cursor c = db.rawQuery("select count(*) from dloadingdatasecond where asgnur=? and tallyno=?", new String[]{userId, tallyNo});
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a != 0) {


                // offloadcondition is not aggregated, so under group by waybillno its value comes
                // from one row of the waybill's group.
                c = db.rawQuery("select offloadcondition,waybillno,noofpkgs," +
                        "(select count(scanpkg) from dloadingdatasecond pkg where pkg.scanpkg='scan'" +
                        " and pkg.waybillno=tab.waybillno and pkg.tallyno=? and pkg.asgnur=tab.asgnur)" +
                        " as scanpkgs from dloadingdatasecond tab where tab.tallyno=? and tab.asgnur=? group by waybillno order by 3 desc",
                        new String[]{tallyNo, tallyNo, userId});


                c.moveToFirst();
                do {
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String scanpkg = c.getString(c.getColumnIndex("scanpkgs"));
                    String noofpkg = c.getString(c.getColumnIndex("noofpkgs"));
                    String pktcn = c.getString(c.getColumnIndex("offloadcondition"));
                    Uploadbean bean = new Uploadbean();
                    bean.setWaybill(waybillno);
                    bean.setScanCount(scanpkg);
                    bean.setNoofpkgs(noofpkg);
                    bean.setOffloadcondition(pktcn);
                    UboadList.add(bean);
                } while (c.moveToNext());
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UboadList;
    }

    //check spinner is validation or not
    public static String spinnerValidate(String tallyno) {
        // Returns "0" when the tally has no spinnervalidate rows with spinnervalue 'N'. Otherwise
        // it returns each such waybill once, newline-terminated, for example "WB1\nWB2\n". It
        // returns "" if a query throws.
        String msg = "";

        try {
            Cursor c = db.rawQuery("select count(*) from spinnervalidate where spinnervalue='N' and tallyno=?", new String[]{tallyno});
            c.moveToFirst();
            int count = c.getInt(0);
            c.close();
            if (count != 0) {

                c = db.rawQuery("select waybillno,count(waybillno) as wc from  spinnervalidate " +
                        "where spinnervalue='N' and tallyno=? group by waybillno", new String[]{tallyno});
                c.moveToFirst();
                do {
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String totalwaybill = c.getString(c.getColumnIndex("wc"));
                    msg += waybillno + "\n";
                } while (c.moveToNext());
                c.close();

            } else {
                msg = "0";

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return msg;
    }

    //waybill check its valid waybill or not
    public static String addmoreCheckWabill(String tallyno, String waybill) {
        // There is no try block, so database exceptions reach the caller.
        String msg = "";
        Cursor c = db.rawQuery("select * from addmorewaybill where tallyno = ? and waybillno=?",
                new String[]{String.valueOf(tallyno), String.valueOf(waybill)});
        c.moveToFirst();
        msg = c.getCount() > 0 ? "true" : "false";
        return msg;
    }

    /**
     * Reports whether the waybill is already among the downloaded loading detail rows for this
     * tally. It uses the same null-to-"null" binding as addmoreCheckWabill and has no exception
     * handling.
     */
    public static String addmoreCheckWabillIsExisting(String tallyno, String waybill) {
        String msg = "";
        Cursor c = db.rawQuery("select * from dloadingdatasecond where tallyno = ? and waybillno=?",
                new String[]{String.valueOf(tallyno), String.valueOf(waybill)});
        c.moveToFirst();
        msg = c.getCount() > 0 ? "true" : "false";
        return msg;
    }


    public static String getMoreWabill(String tallyNo) {
        // Returns the tally's add-more waybills as a comma-terminated list such as "WB1,WB2,", or
        // "false" when there are none. On failure it returns the exception's text instead.
        String msg = "";
        try {
            Cursor c = db.rawQuery("select * from addmorewaybill where tallyno = ?", new String[]{tallyNo});
            c.moveToFirst();
            if (c.getCount() > 0) {
                do {
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    msg += waybillno + ",";
                } while (c.moveToNext());

            } else {
                msg = "false";
            }
            c.close();
        } catch (Exception e) {
            msg = e.toString();
        }
        return msg;

    }

    /**
     * Returns the tally's add-more waybills newest first as Dlbean items numbered from 1.
     * Exceptions are swallowed without printing.
     */
    public static ArrayList<Dlbean> getAddMoredataShow(String tallyNo) {

        ArrayList<Dlbean> list = new ArrayList<>();
        try {
            // This guard counts add-more rows of every tally. If other tallies have rows but this
            // one has none, the do-while reads an unpositioned cursor, the exception is swallowed,
            // and an empty list is returned.
            Cursor c = db.rawQuery("select count(*) from addmorewaybill ", null);
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a != 0) {
                c = db.rawQuery("select * from  addmorewaybill " +
                        "where tallyno=? order by crdt DESC ", new String[]{tallyNo});
                c.moveToFirst();
                list.clear();
                int a1 = 0;
                do {
                    a1 += 1;
                    String airaybillno = c.getString(c.getColumnIndex("waybillno"));
                    String tallyNo1 = c.getString(c.getColumnIndex("tallyno"));
                    String remainStatus = c.getString(c.getColumnIndex("remainstatus"));

                    // a1 is the 1-based position in crdt-descending order, passed as text for
                    // display.
                    list.add(new Dlbean(String.valueOf(a1), airaybillno, tallyNo1));

                } while (c.moveToNext());
            }
        } catch (Exception ex) {

        }
        return list;
    }

    /**
     * Same query and guard as getAddMoredataShow, but builds Dlbean2 items of waybill, tally,
     * 1-based serial and remainstatus, and prints any exception.
     */
    public static ArrayList<Dlbean2> getAddMoreMissData(String tallyNo) {

        ArrayList<Dlbean2> list = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("select count(*) from addmorewaybill ", null);
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a != 0) {
                c = db.rawQuery("select * from  addmorewaybill " +
                        "where tallyno=? order by crdt Desc ", new String[]{tallyNo});
                c.moveToFirst();
                list.clear();
                int a1 = 0;
                do {
                    a1 += 1;
                    String airaybillno = c.getString(c.getColumnIndex("waybillno"));
                    String tallyNo1 = c.getString(c.getColumnIndex("tallyno"));
                    String remainStatus = c.getString(c.getColumnIndex("remainstatus"));

                    list.add(new Dlbean2(airaybillno,tallyNo1, String.valueOf(a1),remainStatus));

                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Lists every add-more waybill of the tally with the number of its packages in addmoredetail,
     * its serial and its remainstatus, but only when the tally has at least one addmoredetail row.
     */
    public static ArrayList<Dlbean2> addmoreDetailPecketCount(String tallyNo) {
        ArrayList<Dlbean2> UboadList = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("select count(*) from addmoredetail where  tallyno=?", new String[]{tallyNo});
            c.moveToFirst();
            int a = c.getInt(0);
            if (a != 0) {
                // The left join keeps waybills that have no detail rows, and count(packageid)
                // skips the resulting nulls. WB1 with two detail rows gives "2" and WB2 with none
                // gives "0". The join matches on waybillno alone.
                c = db.rawQuery("select a.waybillno as waybill,a.remainstatus,count(packageid) Pkgno from addmorewaybill a left join addmoredetail b on  a.waybillno=b.waybillno where  a.tallyno=? group by a.waybillno,  a.remainstatus ", new String[]{tallyNo});
                c.moveToFirst();
                int cnt = c.getInt(0);
                int a1=0;
                do {
                    a1 += 1;
                    String waybillno = c.getString(c.getColumnIndex("waybill"));
                    String noofpkg = c.getString(c.getColumnIndex("Pkgno"));
                    String remainStatus = c.getString(c.getColumnIndex("remainstatus"));

                    // Dlbean2 receives the package count in the second position and the serial in
                    // the third.
                    Dlbean2 bean = new Dlbean2(waybillno,noofpkg,String.valueOf(a1),remainStatus);
                    UboadList.add(bean);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {

        }
        return UboadList;
    }

    /**
     * Returns "true" when this tally holds the scanned package with deliverystatus '157' and
     * "false" otherwise. Exceptions are not caught.
     */
    public static String checkPackagedelivered(String tallyNo, String packagescanno) {

        String msg = "";
        Cursor c = db.rawQuery("select * from dloadingdatasecond where tallyno = ? and packageid=? and deliverystatus='157'",
                new String[]{String.valueOf(tallyNo), String.valueOf(packagescanno)});
        c.moveToFirst();
        msg = c.getCount() > 0 ? "true" : "false";
        c.close();


        return msg;
    }


    /**
     * "true" when any add-more waybill is recorded for the tally, "false" when none is, and "" if
     * the query throws.
     */
    public static String checkUploadScanWayvill(String tallyno) {
        String msg = "";
        try {
            Cursor c = db.rawQuery("select tallyno from addmorewaybill where tallyno = ?", new String[]{tallyno});
            c.moveToFirst();
            msg = c.getCount() > 0 ? "true" : "false";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Unloading counterpart of getHeaderValidetion, with no exception handling, so failures reach
     * the caller.
     */
    public static String getUnDHeaderValidetion(String tallyno) {
        String msg = "";

        Cursor c = db.rawQuery("select tallyno from Undloadingdataheader where tallyno = ?",
                new String[]{String.valueOf(tallyno)});
        c.moveToFirst();
        msg = c.getCount() > 0 ? "true" : "false";
        return msg;

    }

    /**
     * Unloading counterpart of getDetailValidetion, which also lets exceptions reach the caller.
     */
    public static String getUnDDetailValidetion(String tallyno) {
        String msg = "";

        Cursor c = db.rawQuery("select tallyno from Undloadingdatasecond where tallyno = ?", new String[]{String.valueOf(tallyno)});
        c.moveToFirst();
        msg = c.getCount() > 0 ? "true" : "false";
        return msg;

    }

    /**
     * getCount on the unmoved cursor gives the number of unloading rows for this tally and user,
     * scanned or not. It returns 0 if the query throws.
     */
    public static int getDULDAvailableCount(String tallyNo, String userId) {
        int count = 0;
        try {
            Cursor cursor = db.rawQuery("select * from undloadingdatasecond where " +
                    "tallyno=? and asgnur=?", new String[]{tallyNo, userId});
            count = cursor.getCount();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    //pkg count
    public static int countUnDAvlpkg(String tallyNo, String userId) {
        // Counts only unloading rows marked scan for this tally and user, and returns 0 on
        // failure.
        int a = 0;
        try {
            Cursor c = db.rawQuery("select count(*) from Undloadingdatasecond where  scanpkg='scan' and  tallyno=? and asgnur=?", new String[]{tallyNo, userId});
            c.moveToFirst();
            a = c.getInt(0);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * Builds one UDlbean2 per scanned unloading row of the tally, newest crdt first, and returns
     * an empty list when none is scanned.
     */
    public static ArrayList<UDlbean2> getUnDLoadingdataShow(String tallyno) {
        ArrayList<UDlbean2> list = new ArrayList<>();
        try {
            Cursor c = db.rawQuery("select count(*) from Undloadingdatasecond where scanpkg='scan' and tallyno=?", new String[]{tallyno});
            c.moveToFirst();
            int a = c.getInt(0);
            c.close();
            if (a != 0) {
                // select * means each column name read below must exist in the table. If one is
                // missing, getColumnIndex returns -1, getString throws, and the catch returns the
                // beans collected so far.
                c = db.rawQuery("select * from  Undloadingdatasecond " +
                        "where tallyno=? and scanpkg='scan' order by crdt desc ", new String[]{tallyno});
                c.moveToFirst();
                list.clear();
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {

                        String provltid = c.getString(c.getColumnIndex("provltid"));
                        String waybillno = c.getString(c.getColumnIndex("waybillno"));
                        String waybillid = c.getString(c.getColumnIndex("waybillid"));
                        String packageid = c.getString(c.getColumnIndex("packageid"));
                        String noofpkgs = c.getString(c.getColumnIndex("noofpkgs"));
                        String pktcondval = c.getString(c.getColumnIndex("pktcondval"));
                        String pktcondition = c.getString(c.getColumnIndex("pktcondition"));
                        String statusnm = c.getString(c.getColumnIndex("statusnew"));
                        String addlmfst = c.getString(c.getColumnIndex("addlmfst"));
                        String crdt = c.getString(c.getColumnIndex("crdt"));
                        list.add(new UDlbean2(provltid, waybillno, waybillid, packageid, noofpkgs,pktcondval, pktcondition));

                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;


    }

    //duplicate availablity in sqlite
    public static String checkUnDDuplicatepkg(String strbarCode, String userId) {
        // Unloading counterpart of checkDuplicatepkg, which relies on the same single aggregate
        // row. Its placeholders take userId before the barcode, matching the array order.
        String msg = "";
        try {
            Cursor c = db.rawQuery("select count(*),scanpkg" +
                    " from Undloadingdatasecond " +
                    " where asgnur=? and packageid =?", new String[]{userId, strbarCode});
            c.moveToFirst();
            msg = c.getString(c.getColumnIndex("scanpkg")) != null ? "true" : "false";
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * Returns one Uploadbean per (waybillno, noofpkgs) group of this tally and user, holding the
     * scanned count, a 1-based serial and noofpkgs, sorted by noofpkgs ascending.
     */
    public static ArrayList<Uploadbean> ShowUndPecketCount(String tallyNo, String userId) {
        ArrayList<Uploadbean> UboadList = new ArrayList<>();
        try {
            // This guard counts the user's rows across all tallies. If the user has rows only in
            // other tallies, the do-while reads an empty cursor, throws, and an empty list is
            // returned.
            Cursor c = db.rawQuery("select count(*) from Undloadingdatasecond where asgnur=?", new String[]{userId});
            c.moveToFirst();
            int a= c.getInt(0);
            c.close();
            if (a!=0){


                // Including rows where scanpkg is null keeps waybills with no scans in the result.
                // Because count(scanpkg) skips nulls, three rows with two marked scan give
                // scanpackno 2.
                c = db.rawQuery("select waybillno,count(scanpkg)as scanpackno, " +
                        "noofpkgs,provltid,waybillid,asgnur from Undloadingdatasecond " +
                        "where  tallyno=?  and asgnur=? and " +
                        "(scanpkg='scan' or scanpkg is null) group by waybillno,noofpkgs order by 3", new String[]{tallyNo, userId});

                c.moveToFirst();
                int cnt=0;
                do {
                    cnt+=1;
                    String provltid = c.getString(c.getColumnIndex("provltid"));
                    String waybillno = c.getString(c.getColumnIndex("waybillno"));
                    String scanpkg = c.getString(c.getColumnIndex("scanpackno"));
                    String noofpkg = c.getString(c.getColumnIndex("noofpkgs"));
                    String waybillid = c.getString(c.getColumnIndex("waybillid"));
                    String asgnur = c.getString(c.getColumnIndex("asgnur"));

                    Uploadbean bean = new Uploadbean(waybillno,scanpkg,cnt,noofpkg);

                    UboadList.add(bean);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return UboadList;
    }

    //pkg count
    public static int totalnoofUndscanPkg(String tallyno,String userId) {
        // Gives the same scanned-row count as countUnDAvlpkg, with the conditions written in a
        // different order.
        int a = 0;
        try {
            Cursor c = db.rawQuery("select count(*) from Undloadingdatasecond where  tallyno=? and asgnur=? and scanpkg='scan'", new String[]{tallyno, userId});
            c.moveToFirst();
            a = c.getInt(0);
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return a;
    }
}
