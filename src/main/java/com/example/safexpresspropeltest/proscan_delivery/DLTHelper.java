/*
 * Defines the local SQLite schema for the delivery screens. When the database file is first
 * created, onCreate builds eight tables: header and detail pairs for loading (dloadingdata*) and
 * for unloading (Undloadingdata*), plus spinnervalidate, addmorewaybill, addmoredetail and
 * deliverylist. On a version change, onUpgrade passes an empty query to executeCommand, and any
 * exception from it is printed and dropped.
 */
package com.example.safexpresspropeltest.proscan_delivery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The name, factory and version from the caller go straight to SQLiteOpenHelper, which decides
 * whether onCreate or onUpgrade runs when the database is first opened.
 */
public class DLTHelper extends SQLiteOpenHelper
{
    Context ctx;
    public DLTHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

            db.execSQL("create table dloadingdataheader(_id integer primary key autoincrement, provltid varchar," +
                    "tallyno varchar,asgnur varchar,gtymastid varchar,crdt varchar,lddt varchar,dmgcentr varchar,statusnew varchar," +
                    "addlmfst varchar)");
            db.execSQL("create table dloadingdatasecond(_id integer primary key autoincrement, provltid varchar," +
                    "tallyno varchar, waybillno varchar,waybillid varchar, packageid varchar,brnm varchar,deliverygty varchar, " +
                    "noofpkgs int,pktcondval varchar, pktcondition varchar,crdt varchar," +
                    "statusnew varchar,addlmfst varchar,asgnur varchar,offloadcondition varchar,offloadvalue varchar,scanpkg varchar," +
                    "deliverystatus varchar,scantype varchar)");
            db.execSQL("create table spinnervalidate(_id integer primary key autoincrement, waybillno varchar," +
                    "waybillid varchar, packageid varchar,spinnervalue varchar,tallyno varchar)");
            db.execSQL("create table addmorewaybill(_id integer primary key autoincrement, waybillno varchar," +
                    "crdt varchar,tallyno varchar,remainstatus varchar)");
            // Repeats the detail columns of dloadingdatasecond, but has remainstatus where that
            // table has scantype.
            db.execSQL("create table addmoredetail(_id integer primary key autoincrement, provltid varchar," +
                    "tallyno varchar, waybillno varchar,waybillid varchar, packageid varchar,brnm varchar,deliverygty varchar, noofpkgs int," +
                    "pktcondval varchar, pktcondition varchar,crdt varchar," +
                    "statusnew varchar,addlmfst varchar,asgnur varchar,offloadcondition varchar,offloadvalue varchar,scanpkg varchar,deliverystatus varchar,remainstatus varchar)");
            db.execSQL("create table deliverylist(_id integer primary key autoincrement, tallyid varchar,tallyno varchar, brmastid varchar," +
                    "crdt varchar, vendor varchar,routes varchar,vehicle varchar, asgnuser varchar,type varchar)");
            db.execSQL("create table Undloadingdataheader(_id integer primary key autoincrement, provltid varchar," +
                    "tallyno varchar,asgnur varchar,gtymastid varchar,crdt varchar,lddt varchar,dmgcentr varchar,statusnew varchar," +
                    "addlmfst varchar)");
            // Unlike dloadingdatasecond, this table has no brnm, deliverygty or offload columns,
            // and adds brmastid, dlvstatus and two safedrop text fields.
            db.execSQL("create table Undloadingdatasecond(_id integer primary key autoincrement, provltid varchar," +
                    "tallyno varchar, waybillno varchar,waybillid varchar, packageid varchar, " +
                    "noofpkgs int,pktcondval varchar, pktcondition varchar,crdt varchar," +
                    "statusnew varchar,addlmfst varchar,asgnur varchar,scanpkg varchar," +
                    "brmastid varchar,dlvstatus varchar,scantype varchar,safedrop_dlvflag text,safedrop_dlvsts text)");

        
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Exceptions are caught here, so a failure never reaches SQLiteOpenHelper and the version
        // change goes ahead.
        try {
            executeCommand(db, "");
        } catch (Exception e) {e.printStackTrace();}
    }

    public void executeCommand(SQLiteDatabase db, String query) {
    }
}
