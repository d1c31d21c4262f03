/*
 * Keeps one process-wide instance that builds the Room database on its first request and then
 * returns that same database to every caller.
 */
package com.example.safexpresspropeltest.orm_room_config;

import android.content.Context;

import androidx.room.Room;

public class DataBaseClient {
    private Context ctx;
    private static DataBaseClient dataBaseClient;
    private ProscanDataBase proscanDataBase;

    private DataBaseClient(Context ctx) {
        // With destructive fallback, a schema version change and no migration drops and rebuilds
        // the tables, so stored rows are lost.
        proscanDataBase = Room.databaseBuilder(ctx, ProscanDataBase.class, DbName.DBNAME)
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    public static synchronized DataBaseClient getDataBaseClient(Context ctx) {
        if (dataBaseClient == null) {
            dataBaseClient = new DataBaseClient(ctx);
        }
        return dataBaseClient;
    }

    public ProscanDataBase getProscanDB() {
        return proscanDataBase;
    }
}
