/*
 * Supplies the file name under which the Room database is stored.
 */
package com.example.safexpresspropeltest.orm_room_config;

public class DbName {
    public static String DBNAME = "proscan_db_orm";
}
