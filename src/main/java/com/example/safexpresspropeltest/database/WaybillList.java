/*
 * Holds five string values (wb, scanPkts, availablePkts, tally and gty) for one record. The
 * constructor sets all five, and each getter or setter reads or replaces a single field with no
 * checks. Null, empty or non-numeric packet counts are therefore stored as given, and no field is
 * computed from another.
 */
package com.example.safexpresspropeltest.database;

public class WaybillList {

    String wb;
    String scanPkts;
    String availablePkts;
    String tally;
    String gty;

    public WaybillList(String wb, String scanPkts, String availablePkts, String tally, String gty) {
        this.wb = wb;
        this.scanPkts = scanPkts;
        this.availablePkts = availablePkts;
        this.tally = tally;
        this.gty = gty;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getScanPkts() {
        return scanPkts;
    }

    public void setScanPkts(String scanPkts) {
        this.scanPkts = scanPkts;
    }

    public String getAvailablePkts() {
        return availablePkts;
    }

    public void setAvailablePkts(String availablePkts) {
        this.availablePkts = availablePkts;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getGty() {
        return gty;
    }

    public void setGty(String gty) {
        this.gty = gty;
    }
}
