/*
 * Opens the stock database named by Dto.STOCK_DB at schema version 5, and creates its two tables
 * when the file is first made.
 */
package com.example.safexpresspropeltest.stock_transfer_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.safexpresspropeltest.database.Dto;

public class StockTransferHelper extends SQLiteOpenHelper{

    public StockTransferHelper(Context context) {
        super(context, Dto.STOCK_DB, null, 5);

    }

    /**
     * SQLiteOpenHelper calls this only when the database is first created, not on later opens.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StockTransferTables.create_stock_transfer_table);
        db.execSQL(StockTransferTables.create_stock_valid_pkgs);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
