/*
 * Holds the CREATE TABLE statements that StockTransferHelper runs when the database is first
 * created.
 */
package com.example.safexpresspropeltest.stock_transfer_db;

public class StockTransferTables {


    /**
     * One row per scanned package. se holds the 'SE' marker tested by the excess queries, and
     * sttype holds the transfer type that most counts filter on.
     */
    public static String create_stock_transfer_table = "create table stocktransfer(_id integer primary key autoincrement, "
            + "waybillno varchar, "
            + "pktid varchar,"
            + "pktcondval varchar,"
            + "pktcondition varchar,"
            + "frombr varchar,"
            + "tobr varchar, "
            + "crdate varchar,"
            + "crby varchar,"
            + "toBranchname varchar,"
            + "recvdBy varchar,"
            + "sttype text,"
            + "stockmode text,"
            + "se text"
            + ")";

    /**
     * Expected packages per waybill. total is stored as text and is converted when read, and pkgs
     * has no unique constraint.
     */
    public static String create_stock_valid_pkgs = "create table stockvalidpkgs ("
            + "_id INTEGER primary key autoincrement,"
            + "wbid text,"
            + "wbno text,"
            + "pkgs text,"
            + "total text,"
            + "mwlc text)";

}
