/*
 * Declares the Room database type whose single data access object is the volume DAO.
 */
package com.example.safexpresspropeltest.orm_room_config;

import androidx.room.RoomDatabase;

import com.example.safexpresspropeltest.orm_room_dao.VolumeDao;

public abstract class ProscanDataBase extends RoomDatabase {
    public abstract VolumeDao getVolumeDao();
}
