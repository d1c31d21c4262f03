package com.example.safexpresspropeltest.proscan_air;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the air database schema: the tally list and package tables described in AirDTO.
 */
public class AirHelper extends SQLiteOpenHelper {

    public AirHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(AirDTO.airListTabCreate);
        db.execSQL(AirDTO.airPkgTabCreate);
    }

    /**
     * Left empty, so a device already holding the database keeps its tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
