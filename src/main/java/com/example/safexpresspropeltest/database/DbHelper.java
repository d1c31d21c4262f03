/*
 * Creates and upgrades the app's SQLite database through Android's SQLiteOpenHelper, taking the
 * file name, version and CREATE TABLE statements from Dto. Callers either share one process-wide
 * helper from getInstance or construct their own. SQLiteOpenHelper calls onCreate once, when the
 * file is first made, and calls onUpgrade when Dto.DATABASE_VERSION is higher than the version
 * stored in the file. onUpgrade replays table creations and column additions through
 * executeCommand, which absorbs each statement's failure so the remaining statements still run.
 */
package com.example.safexpresspropeltest.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
    /**
     * Lazily created shared helper; because getInstance is synchronized, two threads calling it at
     * once cannot each build a helper.
     */
    private static DbHelper sInstance;
    public static synchronized DbHelper getInstance(Context context) {

        /**
         * use the application context
         */
        if (sInstance == null) {

            // Using the application context keeps this long-lived instance from holding on to a
            // short-lived Activity or Service passed in as the context.
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }
    /**
     * Left public, so code such as DriverDbOprs can build its own helper instead of using the
     * shared one; every helper opens the same named file.
     */
    public DbHelper(Context context) {
        super(context, Dto.DATABASE_NAME, null, Dto.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet, so every table a fresh install
        // needs must be created here; none of these calls is wrapped in a try, so an exception
        // from any statement propagates out of onCreate.
        sqLiteDatabase.execSQL(Dto.CREATE_TALLYDETAILS);
        sqLiteDatabase.execSQL(Dto.CREATE_WAYBILL);
        sqLiteDatabase.execSQL(Dto.CREATE_LOADING_HEADER);
        sqLiteDatabase.execSQL(Dto.CREATE_WAYBILLINFO_DLT);
        sqLiteDatabase.execSQL(Dto.CREATE_DLT_HEADER);
        sqLiteDatabase.execSQL(Dto.CREATE_WAYBILLINFO_ULT);
        sqLiteDatabase.execSQL(Dto.CREATE_WAYBILLINFO_DULT);
        sqLiteDatabase.execSQL(Dto.CREATE_ULTROUTE);
        sqLiteDatabase.execSQL(Dto.CREATE_ULTBOOKING);
        sqLiteDatabase.execSQL(Dto.CREATE_LTINFO);
        sqLiteDatabase.execSQL(Dto.CREATE_BKWSREPORT);
        sqLiteDatabase.execSQL(Dto.CREATE_EXCESSNOMARK);
        sqLiteDatabase.execSQL(Dto.CREATE_DATASLOTINFO);
        sqLiteDatabase.execSQL(Dto.CREATE_LOGS);
        sqLiteDatabase.execSQL(Dto.ProscanImages);
        sqLiteDatabase.execSQL(Dto.EmailList);
        sqLiteDatabase.execSQL(Dto.deviceTracking);
        sqLiteDatabase.execSQL(Dto.offLoadReason);
        sqLiteDatabase.execSQL(Dto.CREATE_offloadpkts);
        sqLiteDatabase.execSQL(Dto.reasignTallys);
        sqLiteDatabase.execSQL(Dto.reasignUsers);
        sqLiteDatabase.execSQL(Dto.AppLogs);
        sqLiteDatabase.execSQL(Dto.CREATE_MNFST_TOTAL);
        sqLiteDatabase.execSQL(Dto.localloadingdata);
        sqLiteDatabase.execSQL(Dto.localloadingdatasacond);
        sqLiteDatabase.execSQL(Dto.localoadingheader);
        sqLiteDatabase.execSQL(Dto.localloadinglist);
        sqLiteDatabase.execSQL(Dto.battery);
        sqLiteDatabase.execSQL(Dto.questions);
        sqLiteDatabase.execSQL(Dto.create_tab_driver);
        sqLiteDatabase.execSQL(Dto.create_tab_images);
        sqLiteDatabase.execSQL(Dto.create_tally_validation);
        sqLiteDatabase.execSQL(Dto.create_air_loading_list);
        sqLiteDatabase.execSQL(Dto.create_air_loading_pkgs);
        sqLiteDatabase.execSQL(Dto.create_air_loading_dmg);
        sqLiteDatabase.execSQL(Dto.LAT_LONG);
        Log.e("Tables Created ","database ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Runs the same fixed list whatever oldVersion and newVersion are, so each statement must
        // cope with a database that already has the table or column. CREATE TABLE on an existing
        // table, or ADD COLUMN for an existing column, fails; executeCommand prints that failure
        // and moves on. The ALTERs give upgraded installs the columns that Dto's CREATE strings
        // already include for fresh installs.
        try {
            executeCommand(sqLiteDatabase, "alter table WAYBILLINFO_ULT add column bookingpkgs integer");
            executeCommand(sqLiteDatabase, Dto.battery);
            executeCommand(sqLiteDatabase, Dto.questions);
            executeCommand(sqLiteDatabase, Dto.create_tally_validation);
            executeCommand(sqLiteDatabase, Dto.create_tab_driver);
            executeCommand(sqLiteDatabase, Dto.create_tab_images);
            executeCommand(sqLiteDatabase, "alter table excessnomark add column user text");
            executeCommand(sqLiteDatabase, "alter table WAYBILLINFO_ULT add column user text");
            executeCommand(sqLiteDatabase, "alter table localloadingdata add column userid text");
            executeCommand(sqLiteDatabase, "alter table localloadinglist add column userid varchar");
            executeCommand(sqLiteDatabase, "alter table localloadingdatasacond add column userid text");
            executeCommand(sqLiteDatabase, "alter table ltinfo add column user text");
            executeCommand(sqLiteDatabase, "alter table ultbooking add column user text");
            executeCommand(sqLiteDatabase, "alter table ultbooking add column gateno text");
            executeCommand(sqLiteDatabase, "alter table TALLYDETAILS add column noofpkgs text");
            executeCommand(sqLiteDatabase, "alter table TALLYDETAILS add column user text");
            executeCommand(sqLiteDatabase, "alter table WAYBILLINFO_ULT add column noofpkgs integer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Wraps execSQL so that a failing statement is printed instead of thrown; this is what lets
     * onUpgrade continue past statements that no longer apply.
     */
    public void executeCommand(SQLiteDatabase database, String sql) {
        try {
            database.execSQL(sql);
        } catch (Exception e) { e.printStackTrace(); }
    }
}
