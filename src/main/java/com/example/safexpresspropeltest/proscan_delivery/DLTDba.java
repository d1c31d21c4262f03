/*
 * Keeps the local SQLite state for delivery loading and unloading scans. That state covers tally
 * lists, per-tally header rows, per-package rows, spinner choices and add-more waybill records.
 * The query and update methods all go through the static db handle that open() sets, so open()
 * must run first, and one instance's close() ends the handle for every instance. Most save methods
 * insert ContentValues and report the new row id inside a "success" string, while checks and
 * counts build SQL text from escaped values and read cursor counts. Methods returning a Cursor
 * hand it to the caller, who must close it; a few return null instead when the query throws.
 */
package com.example.safexpresspropeltest.proscan_delivery;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.example.safexpresspropeltest.model.DLTListBean;
import com.example.safexpresspropeltest.proscan_delivery_loading.Dlbean;

import java.util.ArrayList;
import java.util.List;

public class DLTDba {

    private Context ctx;
    /**
     * Source of the writable database that open() stores in db.
     */
    private DLTHelper myHelper;
    /**
     * Static, so every instance shares one handle: open() on any instance replaces it, and close()
     * on any instance closes it for all. It stays null until the first open().
     */
    public static SQLiteDatabase db;

    public DLTDba(Context context){
        this.ctx    =   context;
        myHelper    =   new DLTHelper(context, "deliveryloading", null, 5);
    }

    public void open(){
        // Reassigns the shared handle on each call. Until this has run, db is null, so the methods
        // with a try block catch the resulting exception and return their default result, while
        // the save methods without one throw it to the caller.
        db  =   myHelper.getWritableDatabase();
    }

    public void close(){
        // Closes the handle shared by all instances, so a later call on any instance fails until
        // open() runs again.
        db.close();
    }

    // Doubles single quotes so a value cannot end the SQL string literal it is placed in.
    private static String escape(String value) {
        // String.valueOf turns a null argument into the text "null", so a null key compares
        // against that word rather than SQL NULL. For example, O'Brien becomes O''Brien, which
        // stays inside one literal.
        return String.valueOf(value).replace("'", "''");
    }

    public void clearDeliveryModuleData() {

        // The eight tables that hold loading, unloading, spinner, add-more and delivery-list data
        // for this module.
        String[] table_name = new String[]{"dloadingdataheader", "dloadingdatasecond", "spinnervalidate", "addmorewaybill",
                "addmoredetail", "deliverylist", "Undloadingdataheader", "Undloadingdatasecond"};

        for (int i = 0; i < table_name.length; i++) {

            // With no where clause the statement empties the table. The names come from the fixed
            // array above, so they are not escaped.
            String command = "delete from " + table_name[i];

            // Each table is cleared by its own call with its own try block, so a failure on one
            // table still lets the remaining deletes run.
            executeDeleteDataCommand(command);
        }
    }

    /**
     * Runs any SQL text the caller passes, without escaping.
     */
    public void executeDeleteDataCommand(String query) {
        try {

            db.execSQL(query);
        } catch (Exception ex) {

            // The exception is only printed, so the caller gets no sign that the statement failed.
            ex.printStackTrace();
        }
    }

    /**
     * Marks package rows as scanned and stamps them with the scan time and scan type. Returns true
     * when at least one row changed, and false when none matched or the update threw.
     */
    public boolean updateScanStatus_DLT(String crddt, String scantyp, String packid, String tally, String id){

        boolean chk     =   false;

        try {

            ContentValues values    =   new ContentValues();
            values.put("scanpkg"    ,   "scan");
            values.put("crdt"       ,   crddt);
            values.put("scantype"   ,   scantyp);

            // Matches on package, tally and assigned user together, and update returns the number
            // of rows it changed. If two rows share those keys, both are marked, i is 2 and the
            // result is true.
            long i = db.update("dloadingdatasecond", values, "packageid='" + escape(packid) + "' and tallyno='" + escape(tally) + "' and asgnur='" + escape(id) + "'", null);

            if (i > 0){
                chk     =   true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return chk;
    }

    public String saveDLoadingdataheader(String provltid, String tallyno, String asgnuser, String gtymastid, String crdt, String lddt, String damage, String status, String addlmfst) {

        ContentValues values    =   new ContentValues();
        values.put("provltid"   ,   provltid);
        values.put("tallyno"    ,   tallyno);
        values.put("asgnur"     ,   asgnuser);
        values.put("gtymastid"  ,   gtymastid);
        values.put("crdt"       ,   crdt);
        values.put("lddt"       ,   lddt);
        values.put("dmgcentr"   ,   damage);
        values.put("statusnew"  ,   status);
        values.put("addlmfst"   ,   addlmfst);


        // insert returns the new row id, or -1 when the insert fails. Because the id is held in a
        // double, a row id of 7 yields "success 1::7.0".
        double i = db.insert("dloadingdataheader", null, values);
        return i > 0 ? "success 1::"+ i : "";
    }

    /**
     * Inserts one package row for a loading tally, unless a row with the same tally, waybill,
     * package and user already exists.
     */
    public String saveDLoadingdataSecond(String provltid, String tallyno, String wobno, String wobid, String pkit, String brnm,
                                         String noofpkgs, String gty, String cdval, String cndn, String crdt, String status,
                                         String addlmfst, String assignuser, String offload, String offval, String scnpgk,
                                         String penidngdlv, String scantype) {

        String s = "";
        try {
            ContentValues values = new ContentValues();
            values.put("provltid"       , provltid);
            values.put("tallyno"        , tallyno);
            values.put("waybillno"      , wobno);
            values.put("waybillid"      , wobid);
            values.put("packageid"      , pkit);
            values.put("brnm"           , brnm);
            values.put("deliverygty"    , gty);
            values.put("noofpkgs"       , noofpkgs);
            values.put("pktcondval"     , cdval);
            values.put("pktcondition"   , cndn);
            values.put("crdt"           , crdt);
            values.put("statusnew"      , status);
            values.put("addlmfst"       , addlmfst);
            values.put("asgnur"         , assignuser);
            values.put("offloadcondition", offload);
            values.put("offloadvalue"   , offval);
            values.put("scanpkg"        , scnpgk);
            values.put("deliverystatus" , penidngdlv);
            values.put("scantype"       , scantype);


            double i = 0 ;

            // When the duplicate check finds a row, nothing is inserted and i stays 0, so the
            // method returns an empty string just as it does for a failed insert.
            if(isOffloadSaveForScann(tallyno , wobno , pkit , assignuser)){

            }
            else {
                i = db.insert("dloadingdatasecond", null, values);
            }
            // The "2" marker sets package-row results apart from header results, e.g. "success
            // 2::15.0".
            s = i > 0 ? "success 2::" + i : "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Reports whether dloadingdatasecond already has a row for this tally, waybill, package and
     * user. saveDLoadingdataSecond uses it to avoid inserting the same package twice.
     */
    public boolean isOffloadSaveForScann(String tallyno, String waybillno, String packageid, String userid) {

        boolean chk             =   false;
        try {
            String command      =   "select * from dloadingdatasecond where tallyno='" + escape(tallyno) + "' and waybillno='" + escape(waybillno) + "'" +
                                    " and packageid='" + escape(packageid) + "' and asgnur='" + escape(userid) + "'";

            Cursor cursor       =   db.rawQuery(command, null);
            // Any matching row counts, so one duplicate is enough to return true.
            if (cursor != null && cursor.getCount() > 0) {

                chk             =   true;
            }
            cursor.close();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return chk;
    }

    /**
     * Same existence test without the waybill, so a package id found under any waybill of the
     * tally counts. Exceptions are swallowed and yield false.
     */
    public boolean isAlreadySaved_DLT(String packageid, String tallyno, String userid) {
        boolean chk         = false;
        try {
            String command  = "select * from dloadingdatasecond where packageid='" + escape(packageid) + "' and tallyno='" + escape(tallyno) + "'" +
                                " and asgnur='" + escape(userid) + "'";

            Cursor cursor   = db.rawQuery(command, null);

            if (cursor != null && cursor.getCount() > 0) {
                chk         = true;
            }
            cursor.close();
        } catch (Exception e) {

        }
        return chk;
    }

    /**
     * True when the user has any loading package row for the tally, which means the tally's
     * packages were already stored locally.
     */
    public boolean isAlreadySaved_DLT_Tally(String tallyno, String userid) {
        boolean chk = false;
        try {
            String command = "select * from dloadingdatasecond where tallyno='"+escape(tallyno)+"' and asgnur='" + escape(userid) + "'";
            Cursor cursor = db.rawQuery(command, null);

            if (cursor != null && cursor.getCount() > 0) {
                chk = true;
            }
            cursor.close();
        } catch (Exception e) {

        }
        return chk;
    }

    /**
     * Unloading counterpart of isAlreadySaved_DLT_Tally, checking Undloadingdatasecond instead.
     */
    public boolean isAlreadySaved_DULT_Tally(String tallyno, String userid) {
        boolean chk = false;
        try {
            String command = "select * from Undloadingdatasecond where tallyno='"+escape(tallyno)+"' and asgnur='" + escape(userid) + "'";
            Cursor cursor = db.rawQuery(command, null);

            if (cursor != null && cursor.getCount() > 0) {
                chk = true;
            }
            cursor.close();
        } catch (Exception e) {

        }
        return chk;
    }

    /**
     * True when the unloading table holds this package for the given tally and user. Any exception
     * leaves the result false.
     */
    public boolean isAlreadySaved_DULT(String packageid,String tallyno, String asgnur)
    {

          boolean result    =   false;

            try
            {

                String query  = "select * from undloadingdatasecond where packageid='" + escape(packageid) + "' and asgnur='" + escape(asgnur) + "' and tallyno='"+ escape(tallyno) +"'";
                Cursor cursor = db.rawQuery(query, null);

                if (cursor != null && cursor.getCount() > 0) {
                    result=true;
                }

                cursor.close();
            }
            catch (Exception e)
            {

            }
        return result;
    }

    /**
     * Stores an add-more package row in addmoredetail, with the same duplicate rule as
     * saveDLoadingdataSecond but checked against addmoredetail.
     */
    public String saveAddmoredetails(String provltid, String tallyno, String wobno, String wobid, String pkit, String brnm,
                                     String noofpkgs, String gty, String cdval, String cndn, String crdt, String status,
                                     String addlmfst, String assignuser, String offload, String offval, String scnpgk,
                                     String scndlv, String remainstatus) {

        String s = "";
        try {
            ContentValues values = new ContentValues();
            values.put("provltid", provltid);
            values.put("tallyno", tallyno);
            values.put("waybillno", wobno);
            values.put("waybillid", wobid);
            values.put("packageid", pkit);
            values.put("brnm", brnm);
            values.put("deliverygty", gty);
            values.put("noofpkgs", noofpkgs);
            values.put("pktcondval", cdval);
            values.put("pktcondition", cndn);
            values.put("crdt", crdt);
            values.put("statusnew", status);
            values.put("addlmfst", addlmfst);
            values.put("asgnur", assignuser);
            values.put("offloadcondition", offload);
            values.put("offloadvalue", offval);

            values.put("scanpkg", scnpgk);
            values.put("deliverystatus", scndlv);
            values.put("remainstatus", remainstatus);


            double i = 0 ;

            // A duplicate leaves i at 0, so the caller receives an empty string rather than a row
            // id.
            if(isAlreadyAddMoreSaved(tallyno , wobno , pkit , assignuser)){
            }
            else {
                i = db.insert("addmoredetail", null, values);
            }

            // Uses the same "success 2::" prefix as the loading package rows.
            s = i > 0 ? "success 2::" + i : "";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Returns the offload condition stored for a waybill on a tally, or an empty string when there
     * is no row or the query fails.
     */
    public String getOffLoadReason(String wobno, String tallyno) {

        String offLoadReason    =   "";
        try {


            // There is no order by, so when several package rows of the waybill match, the value
            // comes from whichever row SQLite yields first.
            String command      =   "select offloadcondition from dloadingdatasecond where tallyno='" + escape(tallyno) + "' and waybillno= '" + escape(wobno) + "'";

            Cursor cursor       =   db.rawQuery(command,null );

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                offLoadReason     =   cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offLoadReason;
    }

    /**
     * Duplicate test used by saveAddmoredetails; it matches all four keys against addmoredetail.
     */
    public boolean isAlreadyAddMoreSaved(String tallyno, String waybillno, String packageid, String userid) {


        boolean chk = false;
        try {
            String command = "select * from addmoredetail where tallyno='" + escape(tallyno) + "' and " +
                    "waybillno='" + escape(waybillno) + "' and packageid='" + escape(packageid) + "' and asgnur='" + escape(userid) + "'";

            Cursor cursor = db.rawQuery(command, null);
            if (cursor != null && cursor.getCount() > 0) {
                chk = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chk;
    }

    /**
     * Records a waybill added to a tally, with its remain status. No duplicate check is made, so
     * repeated calls insert repeated rows.
     */
    public String saveAddmorewaybill(String wobno, String crdt, String tallyno, String status) {


        ContentValues values = new ContentValues();
        values.put("waybillno"      , wobno);
        values.put("crdt"           , crdt);
        values.put("tallyno"        , tallyno);
        values.put("remainstatus"   , status);

        double i = db.insert("addmorewaybill", null, values);
        return i > 0 ? "success 1::"+ i : "";
    }

    /**
     * Copies server delivery-list beans into deliverylist under the given type, and skips tallies
     * already present.
     */
    public String saveDeliveryListData_DLT(List<DLTListBean> list, String type){
        String saved        =   "";
        try {

            for (DLTListBean deliveryModel: list) {

                // The check uses the same ldtallyid value that is stored as tallyno below, so a
                // bean repeated within one list is inserted only once.
                if (!isDeliveryTallySavedAlready(deliveryModel.getLdtallyid())){

                    ContentValues values    =   new ContentValues();
                    values.put("tallyid"    ,   deliveryModel.getProvltid());
                    values.put("tallyno"    ,   deliveryModel.getLdtallyid());
                    values.put("brmastid"   ,   deliveryModel.getGtybrmastid());
                    values.put("crdt"       ,   deliveryModel.getCrdt());
                    values.put("vendor"     ,   deliveryModel.getVendorname());
                    values.put("routes"     ,   deliveryModel.getRoute());
                    values.put("vehicle"    ,   deliveryModel.getVehicleno());
                    values.put("asgnuser"   ,   deliveryModel.getAsgnuser());
                    values.put("type"       ,   type);
                    long i      =   db.insert("deliverylist", null, values);
                    if (i > 0L){
                        // Any single successful insert makes the result "success". An empty list,
                        // or a list whose tallies are all already stored, returns an empty string.
                        saved   =   "success";
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;

    }


    /**
     * Same copy into deliverylist as saveDeliveryListData_DLT, but for Dlbean items.
     */
    public String saveDeliveryListData(ArrayList<Dlbean> list, String type) {

        String saved    =   "";
        try {

            for (Dlbean dlbean : list) {
                // Skips any bean whose getTallyno() value already appears in the tallyno column of
                // deliverylist.
                if (!isDeliveryTallySavedAlready(dlbean.getTallyno())){
                    ContentValues values    =   new ContentValues();
                    values.put("tallyid"    ,   dlbean.getProvltid());
                    values.put("tallyno"    ,   dlbean.getLdtallyid());
                    values.put("brmastid"   ,   dlbean.getGtybrmastid());
                    values.put("crdt"       ,   dlbean.getCrdt());
                    values.put("vendor"     ,   dlbean.getVendorname());
                    values.put("routes"     ,   dlbean.getRoute());
                    values.put("vehicle"    ,   dlbean.getVehicleno());
                    values.put("asgnuser"   ,   dlbean.getAsgnuser());
                    values.put("type"       ,   type);
                    long i = db.insert("deliverylist", null, values);
                    if (i > 0L){
                        saved         = "success";
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saved;
    }

    /**
     * Checks only the tally number, so a tally stored under one type or user also counts for every
     * other.
     */
    public boolean isDeliveryTallySavedAlready(String tallyno) {
        boolean chk     =   false;
        try {
            String command      =   "select * from deliverylist where tallyno='"+ escape(tallyno) +"'";
            Cursor cursor   =   db.rawQuery(command, null);

            if (cursor != null && cursor.getCount() > 0) {
                chk =   true;
            }
            cursor.close();
        }catch (Exception e){

        }
        return chk;
    }

    /**
     * Builds the display list for one user and type, with one entry per tally and a running serial
     * number as the first field.
     */
    public ArrayList<Dlbean> loadAll_Delivery_list(String type,String userid) {


        ArrayList<Dlbean> list = new ArrayList<>();
        try {
            // Grouping by tallyno keeps one row for each tally number, even when the tally was
            // stored more than once.
            String command = "select distinct * from deliverylist where asgnuser='" + escape(userid) + "' and type='" + escape(type) + "' group by tallyno";

            Cursor cursor = db.rawQuery(command, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The counter gives serial numbers "1", "2", "3" and so on, in cursor order.
                int i = 0;
                do {

                    i++;
                    // Columns are read by position 1 to 8, so this depends on the column order of
                    // deliverylist matching the Dlbean constructor's argument order.
                    list.add(new Dlbean("" + i,
                            cursor.getString(1),
                            cursor.getString(2),
                            cursor.getString(3),
                            cursor.getString(4),
                            cursor.getString(5),
                            cursor.getString(6),
                            cursor.getString(7),
                            cursor.getString(8)
                    ));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        return list;
    }

    /**
     * Deletes every delivery-list row of one type. Returns "success", or the exception text when
     * the delete throws.
     */
    public String removeAll_Delivery_list(String type) {
        String s = "";
        try {
            String command = "delete from deliverylist where type='" + escape(type) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Removes the loading header of a tally. Returns "success" or the exception text.
     */
    public String removeDLoadingdataheader(String tallyid) {
        String s = "";
        try {
            String command = "delete from dloadingdataheader where tallyno='" + escape(tallyid) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Removes every loading package row of a tally, whatever the user. Returns "success" or the
     * exception text.
     */
    public String removeDLoadingdataSecond(String tallyid) {
        String s = "";
        try {
            String command = "delete from dloadingdatasecond  where tallyno='" + escape(tallyid) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;

    }

    // UNLOADING

    public String saveUnDLoadingdataheader(String provltid, String tallyno, String asgnur, String gtymastid, String crdt, String lddt, String dmgcentr, String statusnew, String addlmfst) {


        // Builds the unloading header with the same columns as the loading header. There is no
        // duplicate check and no try block, so a missing db throws to the caller.
        ContentValues values = new ContentValues();
        values.put("provltid", provltid);
        values.put("tallyno", tallyno);
        values.put("asgnur", asgnur);
        values.put("gtymastid", gtymastid);
        values.put("crdt", crdt);
        values.put("lddt", lddt);
        values.put("dmgcentr", dmgcentr);
        values.put("statusnew", statusnew);
        values.put("addlmfst", addlmfst);
        double i = db.insert("Undloadingdataheader", null, values);
        return i > 0 ? "success 1::" + i : "";
    }

    /**
     * Inserts one unloading package row, including the safe-drop flag and status. No duplicate
     * check is made here.
     */
    public String saveUnDLoadingdataSecond(String provltid, String tallyno, String wobno, String wobid, String pkit,
                                           String noofpkgs, String cdval, String cndn, String crdt, String status,
                                           String addlmfst, String assignuser, String scnpgk, String brmastid,
                                           String dlvstatus, String scantype, String safedrop_dlvflag, String safedrop_dlvsts) {
        String s = "";
        try {

            ContentValues values = new ContentValues();
            values.put("provltid"                   , provltid);
            values.put("tallyno"                    , tallyno);
            values.put("waybillno"                  , wobno);
            values.put("waybillid"                  , wobid);
            values.put("packageid"                  , pkit);
            values.put("noofpkgs"                   , noofpkgs);
            values.put("pktcondval"                 , cdval);
            values.put("pktcondition"               , cndn);
            values.put("crdt"                       , crdt);
            values.put("statusnew"                  , status);
            values.put("addlmfst"                   , addlmfst);
            values.put("asgnur"                     , assignuser);
            values.put("scanpkg"                    , scnpgk);
            values.put("brmastid"                   , brmastid);
            values.put("dlvstatus"                  , dlvstatus);
            values.put("scantype"                   , scantype);
            values.put("safedrop_dlvflag"           , safedrop_dlvflag);
            values.put("safedrop_dlvsts"            , safedrop_dlvsts);
            double i = db.insert("Undloadingdatasecond", null, values);
            // Unlike the other save methods, the text has no marker, e.g. "success 12.0".
            s = i > 0 ? "success " + i : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Removes the unloading header of a tally. Returns "success" or the exception text.
     */
    public String removeUnDLoadingdataheader(String tallyid) {
        String s = "";
        try {
            String command = "delete from Undloadingdataheader where tallyno='" + escape(tallyid) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Deletes every unloading header except the given tally's, leaving only the current tally. On
     * failure it returns an empty string rather than the exception text.
     */
    public String removeUnDLoadingdataheader_pre(String tallyid) {
        String s = "";
        try {

            String command = "delete from Undloadingdataheader where tallyno!='" + escape(tallyid) + "'";
            // rawQuery only prepares the statement; moving the cursor is what makes SQLite run the
            // delete.
            Cursor cursor = db.rawQuery(command, null);
            cursor.moveToFirst();
            cursor.close();
            s = "success";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return s;
    }

    /**
     * Removes every unloading package row of a tally. Returns "success" or the exception text.
     */
    public String removeUnDLoadingdataSecond(String tallyid) {
        String s = "";
        try {
            String command = "delete from Undloadingdatasecond  where tallyno='" + escape(tallyid) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Deletes every unloading package row that belongs to a different tally, so only the given
     * tally's rows remain.
     */
    public String removeUnDLoadingdataSecond_Pre(String tallyid) {
        String s = "";
        try {
            String command = "delete from Undloadingdatasecond  where tallyno!='" + escape(tallyid) + "'";


            Cursor cursor = db.rawQuery(command, null);
            // The cursor move runs the delete, as in removeUnDLoadingdataheader_pre.
            cursor.moveToFirst();
            s = "success";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return s;
    }


    // SPINNER VAL

    public String saveSpinner(String wobno, String wobid, String pkit, String val, String tallyno) {

        ContentValues values = new ContentValues();
        values.put("waybillno"      ,   wobno);
        values.put("waybillid"      ,   wobid);
        values.put("packageid"      ,   pkit);
        values.put("spinnervalue"   ,   val);
        values.put("tallyno"        ,   tallyno);

        double i = db.insert("spinnervalidate", null, values);
        return i > 0 ? "success 1::"+ i : "";
    }

    /**
     * Deletes all spinner rows of a tally. Returns "success" or the exception text.
     */
    public String removesaveSpinner(String tallyid) {
        String s = "";
        try {

            String command = "delete from spinnervalidate  where tallyno='" + escape(tallyid) + "'";
            db.execSQL(command);

            s = "success";
        } catch (Exception e) {

            s = e.toString();
            e.printStackTrace();
        }
        return s;
    }


    /**
     * Deletes the add-more waybills of a tally; the cursor move runs the delete. A failure gives
     * an empty string.
     */
    public String removeAddMoareWaybill(String tallyid) {
        String s = "";
        try {
            String command = "delete from addmorewaybill  where tallyno='" + escape(tallyid) + "'";
            Cursor cursor = db.rawQuery(command, null);
            cursor.moveToFirst();
            s = "success";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return s;
    }
 /**
  * Same delete keyed by waybill number, so rows for that waybill are removed across every tally.
  */
 public String removeAddMoareWaybill_DLT(String wayBill) {
        String s = "";
        try {
            String command = "delete from addmorewaybill  where waybillno='" + escape(wayBill) + "'";
            Cursor cursor = db.rawQuery(command, null);
            cursor.moveToFirst();
            s = "success";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return s;
    }

    /**
     * Deletes the add-more package details of a tally; the cursor move runs the delete.
     */
    public String removeAddMoarDetail(String tallyid) {
        String s = "";
        try {
            String command = "delete from addmoredetail  where tallyno='" + escape(tallyid) + "'";
            Cursor cursor = db.rawQuery(command, null);
            cursor.moveToFirst();
            s = "success";
        } catch (Exception e) {

            e.printStackTrace();
        }
        return s;
    }




    /**
     * Returns the tally's loading scan times in ascending crdt order, positioned on the earliest.
     * It returns null if the query throws, and the caller must close the cursor.
     */
    public Cursor getStartDate_DLT(String tallyno) {
        Cursor cursor = null;
        try {
            String command = "select crdt from dloadingdatasecond where tallyno='"+escape(tallyno)+"' order by crdt";
            Cursor found  =   db.rawQuery(command, null);

            if (found != null && found.getCount() > 0){
                // Moving only when rows exist leaves an empty cursor unpositioned, so callers must
                // check getCount() before reading.
                found.moveToFirst();
            }
            cursor  =   found;
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Reads the unloading scan times of a tally, ordered by crdt.
     */
    public Cursor getDate_DLT(String tallyno) {
        Cursor cursor = null;
        try {
            String command = "select crdt from undloadingdatasecond where tallyno='"+escape(tallyno)+"' order by crdt";
            Cursor found  =   db.rawQuery(command, null);

            if (found != null && found.getCount() > 0){
                // Positioning on the last row makes the first read return the latest crdt, the
                // opposite end from getStartDate_DLT.
                found.moveToLast();
            }
            cursor  =   found;
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Clears the scan mark of a package in every loading row with that id, across all tallies and
     * users. Returns "success" only when a row changed.
     */
    public String removePackage_DLT(String packageID) {
        String s = "";
        try {
            // Setting scanpkg to null puts the package back among the rows that
            // getAllNonScanPackets_DLT returns.
            String command = "update dloadingdatasecond set scanpkg=null where packageid='"+ escape(packageID) +"'";

            // executeUpdateDelete runs the update and returns how many rows it changed.
            SQLiteStatement statement = db.compileStatement(command);
            int changed = statement.executeUpdateDelete();
            statement.close();

            if (changed > 0){
                s = "success";
            }
        } catch (Exception e) {

        }

        return s;

    }

    /**
     * Undoes an unloading scan: it clears scanpkg and scantype and sets dlvstatus to 157 for every
     * row of the package. Returns "success" only when a row changed.
     */
    public String removePackage_DULT(String packageID) {
        String s = "";
        try {
            String command = "update Undloadingdatasecond set scanpkg=null,scantype=null,dlvstatus=157 where packageid='"+ escape(packageID) +"'";

            // executeUpdateDelete applies the update and returns how many rows it changed.
            SQLiteStatement statement = db.compileStatement(command);
            int changed = statement.executeUpdateDelete();
            statement.close();

            if (changed > 0){
                s = "success";
            }
        } catch (Exception e) {

        }

        return s;

    }

    /**
     * Returns one row per waybill of the tally and user: waybill number, its package-row count,
     * tally and a deliverygty value. The cursor is positioned on the first row when rows exist.
     */
    public Cursor getAllAvailableWaybill_DLT(String tallyno, String userid) {


        Cursor cursor = null;
        try {

            // deliverygty is not aggregated, so SQLite takes it from one row of each waybill
            // group.
            String command = "select waybillno,count(waybillno),tallyno,deliverygty from dloadingdatasecond where tallyno='" + escape(tallyno) + "'" +
                    " and asgnur='" + escape(userid) + "' group by waybillno";
            Cursor found = db.rawQuery(command, null);

            if (found!=null && found.getCount()>0){
                found.moveToFirst();
            }

            // The caller owns this cursor; only an exception makes the method fall through to
            // return null.
            return found;
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Unloading version of the per-waybill summary; it returns brmastid in the fourth column
     * instead of deliverygty.
     */
    public Cursor getAllAvailableWaybill_DULT(String tallyno, String userid) {


        Cursor cursor = null;
        try {

            String command = "select waybillno,count(waybillno),tallyno,brmastid from Undloadingdatasecond where tallyno='" + escape(tallyno) + "'" +
                    " and asgnur='" + escape(userid) + "' group by waybillno";
            Cursor found = db.rawQuery(command, null);

            if (found!=null && found.getCount()>0){
                found.moveToFirst();
            }

            return found;
        } catch (Exception e) {

        }
        return cursor;
    }

    /**
     * Counts the loading rows marked 'scan' for a waybill and user. The count is not limited to
     * one tally and is 0 when the query fails.
     */
    public int countScannedPackets_DLT(String waybill, String userid) {

        int count = 0;
        try {

            String command = "select * from dloadingdatasecond where waybillno='" + escape(waybill) + "' and scanpkg='scan' and asgnur='" + escape(userid) + "'";

            Cursor cursor = db.rawQuery(command, null);

            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    /**
     * Unloading version of countScannedPackets_DLT, with the same lack of a tally filter.
     */
    public int countScannedPackets_DULT(String waybill, String userid) {

        int count = 0;
        try {

            String command = "select * from Undloadingdatasecond where waybillno='" + escape(waybill) + "' and scanpkg='scan' and asgnur='" + escape(userid) + "'";

            Cursor cursor = db.rawQuery(command, null);

            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }

    /**
     * Returns the scanned rows of a waybill, one per package id and sorted by it, across all users
     * and tallies. The cursor is unpositioned and may be null on error.
     */
    public Cursor getScannedPackets_DLT(String waybill) {

        Cursor cursor = null;
        try {

            String command = "select distinct * from dloadingdatasecond where waybillno='" + escape(waybill) + "' and scanpkg='scan' group by packageid order by packageid";

            cursor = db.rawQuery(command, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;

    }

    /**
     * Unloading version of getScannedPackets_DLT.
     */
    public Cursor getScannedPackets_DULT(String waybill) {

        Cursor cursor = null;
        try {

            String command = "select distinct * from Undloadingdatasecond where waybillno='" + escape(waybill) + "' and scanpkg='scan' group by packageid order by packageid";

            cursor = db.rawQuery(command, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;

    }

    /**
     * Gives the number of distinct waybills for the tally and user, not the number of packages.
     */
    public int countTotalWaybill_DULT(String tallyno, String userid) {

        int count = 0;
        try {

            String command = "select count(waybillno) from Undloadingdatasecond where tallyno='" + escape(tallyno) + "' and asgnur='" + escape(userid) + "' group by waybillno";

            Cursor cursor = db.rawQuery(command, null);

            if (cursor != null) {
                // Grouping by waybillno yields one result row per waybill, so the cursor's row
                // count is the waybill count. Ten package rows spread over three waybills give 3.
                count = cursor.getCount();
                cursor.close();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return count;
    }


    /**
     * Lists the loading packages of a tally and user that have no scan mark yet, sorted by package
     * id and positioned on the first row when any exist.
     */
    public Cursor getAllNonScanPackets_DLT(String tallyno, String userid) {

        Cursor cursor = null;
        try {

            String command = "select packageid,scanpkg from dloadingdatasecond where tallyno='" + escape(tallyno) + "' " +
                    "and scanpkg is null and asgnur='" + escape(userid) + "' order by packageid";
            Cursor found = db.rawQuery(command, null);

            if (found != null && found.getCount() > 0) {
                found.moveToFirst();
            }
            cursor = found;
        } catch (Exception ex) {

        }

        return cursor;
    }

    /**
     * Unloading version of getAllNonScanPackets_DLT. Because it returns null on an exception, the
     * caller must check for null.
     */
    public Cursor getAllNonScanPackets_DULT(String tallyno, String userid) {

        Cursor cursor = null;
        try {

            String command = "select packageid,scanpkg from Undloadingdatasecond where tallyno='" + escape(tallyno) + "' and " +
                    "asgnur='" + escape(userid) + "' and scanpkg is null order by packageid";
            Cursor found = db.rawQuery(command, null);

            if (found != null && found.getCount() > 0) {
                found.moveToFirst();
            }
            cursor = found;
        } catch (Exception ex) {

        }

        return cursor;
    }

    /**
     * Returns every unloading row of the tally and user, sorted by package id, so a caller can
     * look for a scanned id among them.
     */
    public Cursor packageNotFound_DULT(String tally, String user){

        Cursor cursor   =   null;
        try {
            String command  =   "select * from Undloadingdatasecond where tallyno='"+ escape(tally) +"' and asgnur='"+ escape(user) +"' order by packageid";

            Cursor found    =   db.rawQuery(command, null);

            if (found != null && found.getCount() > 0){
                found.moveToFirst();
            }
            cursor  =   found;
        }catch (Exception ex){

        }
        return cursor;
    }


    public String getScanPkgs_and_avlPkgs(String waybill, String userid, String tally) {

        String scanPackaged = "";
        try {

            // Grouping by noofpkgs leaves one row per distinct declared package total for the
            // waybill.
            String command      =   "select noofpkgs from dloadingdatasecond pkg where " +
                                    "pkg.waybillno='" + escape(waybill) + "' and pkg.asgnur='" + escape(userid) + "' and pkg.tallyno='" + escape(tally) + "' group by noofpkgs";


            String command2     =   "select * from dloadingdatasecond pkg where pkg.scanpkg='scan' and " +
                                    "pkg.waybillno='" + escape(waybill) + "' and pkg.asgnur='" + escape(userid) + "' and pkg.tallyno='" + escape(tally) + "'";

            Cursor cursor2      =   db.rawQuery(command2, null);

            Cursor cursor       =   db.rawQuery(command, null);

            // The result is "<noofpkgs>,<scanned rows>", for example "5,5". It is empty when
            // either query finds nothing.
            if (cursor2 != null && cursor != null && cursor2.getCount() > 0 && cursor.getCount() > 0) {
                cursor2.moveToFirst();

                cursor.moveToFirst();

                // noofpkgs comes from the first group of the waybill's rows. The second number is the
                // count of rows marked 'scan' for the same waybill, user and tally.
                scanPackaged = cursor.getInt(0) + "," + cursor2.getCount();

            }
            cursor2.close();
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return scanPackaged;
    }

    /**
     * Takes the "total,scanned" text from getScanPkgs_and_avlPkgs and is true only when both
     * numbers are equal and above zero.
     */
    public boolean isActualPackageValidation(String scanPackage) {

        boolean chk = false;
        try {

            // An empty string or text without a comma throws here or on the next parse, and the
            // catch then leaves the result false.
            int d1 = Integer.parseInt(scanPackage.split(",")[0]);

            int d2 = Integer.parseInt(scanPackage.split(",")[1]);

            // "5,5" passes, "5,3" fails because not all packages are scanned, and "0,0" fails
            // because of the d2 > 0 test.
            if (d1 == d2 && d2 > 0) {
                chk = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return chk;
    }

    /**
     * True when the unloading table holds any row from another tally, whatever its scan state.
     */
    public boolean isOtherTallyScanned(String tally) {

        boolean chk     =   false;
        try {
            String command  =   "select * from Undloadingdatasecond where tallyno!='"+ escape(tally) +"'";
            Cursor cursor   =   db.rawQuery(command, null);
            if (cursor != null && cursor.getCount() >0){
                chk     =   true;
            }
            cursor.close();
        }catch (Exception ex){

        }
        return chk;
    }

    /**
     * Returns a tally number other than the given one from the unloading table, or an empty string
     * when none exists or the query fails.
     */
    public String getPreviousTallyNo(String tally) {

        String previousTally = "";
        try {
            String command      =   "select * from Undloadingdatasecond where tallyno!='"+ escape(tally) +"'";

            Cursor cursor       =   db.rawQuery(command, null);

            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                // The value is read from column index 2 of the first non-matching row, so it
                // depends on the table's column order.
                previousTally   =   cursor.getString(2);
            }
            cursor.close();
        }catch (Exception ex){

        }
        return previousTally;
    }

    /**
     * Returns a one-row cursor whose column 0 holds the scanned package count. The cursor is
     * unpositioned, so the caller must move to the first row before reading it.
     */
    public Cursor getDLTScanCount(String tallyno, String userid) {

        Cursor cursor = null;
        try {
            String command = "select count(packageid) from dloadingdatasecond where tallyno='"+ escape(tallyno) +"' and asgnur='"+ escape(userid) +"' and scanpkg='scan'";

            cursor = db.rawQuery(command, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Unloading version of getDLTScanCount, with the same one-row, unpositioned result.
     */
    public Cursor getDULTScanCount(String tallyno, String userid) {

        Cursor cursor = null;
        try {
            String command = "select count(packageid) from Undloadingdatasecond where tallyno='"+ escape(tallyno) +"' and asgnur='"+ escape(userid) +"' and scanpkg='scan'";

            cursor = db.rawQuery(command, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Returns the scan times of the tally and user's scanned loading rows in ascending order: the
     * first row is the start and the last row is the stop.
     */
    public Cursor getDLTStart_Stop_ScanDate(String tallyno, String userid) {

        Cursor cursor = null;
        try {
            String command = "select crdt from dloadingdatasecond where tallyno='"+ escape(tallyno) +"' and asgnur='"+ escape(userid) +"' and scanpkg='scan' order by crdt";

            cursor = db.rawQuery(command, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Unloading version of getDLTStart_Stop_ScanDate.
     */
    public Cursor getDULTStart_Stop_ScanDate(String tallyno, String userid) {

        Cursor cursor = null;
        try {
            String command = "select crdt from Undloadingdatasecond where tallyno='"+ escape(tallyno) +"' and asgnur='"+ escape(userid) +"' and scanpkg='scan' order by crdt";

            cursor = db.rawQuery(command, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Runs the caller's SQL text as is. With no try block, a failing query throws to the caller.
     */
    public Cursor getCursorObject(String command){

        return db.rawQuery(command, null);
    }

    /**
     * Collects the distinct waybill numbers of unloading rows with safedrop_dlvsts 'UN-DLVRD' and
     * dlvstatus 158. The query covers all unloading rows, whatever the tally or user.
     */
    public List<String> getUnScannedPkgs(String tallyNo, String userId){

        List<String > list          =   new ArrayList<>();
        try {
            String command          =   "select distinct(waybillno) from Undloadingdatasecond where safedrop_dlvsts='UN-DLVRD' and dlvstatus=158";
            Cursor cursor           =   db.rawQuery(command, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    list.add(cursor.getString(0));

                }while (cursor.moveToNext());

                cursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return list;
    }

    /**
     * Returns the safe-drop status of the first unloading row with this package id, or an empty
     * string when none matches.
     */
    public String getUndlStatus_of_pkgs(String packageid){
        String status       =   "";
        try {

            String command  =   "select safedrop_dlvsts from Undloadingdatasecond where packageid='"+ escape(packageid) +"'";
            Cursor cursor   =   db.rawQuery(command, null);
            if (cursor != null && cursor.getCount() > 0){
                cursor.moveToFirst();
                status      =   cursor.getString(0);
            }
        }catch (Exception ex){
            // A failure returns the exception text in place of a status, so callers comparing
            // against status values will not match it.
            status          =   ex.toString();
        }

        return status;
    }
}
