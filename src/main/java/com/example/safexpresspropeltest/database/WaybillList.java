package com.example.safexpresspropeltest.database;

/**
 * Plain holder for one waybill row. Every field is a String with no parsing or validation, and
 * setters overwrite values in place.
 */
public class WaybillList {

    String wb;
    String scanWb;
    String availableWb;
    String tally;
    String gty;

    /**
     * Stores the arguments exactly as given, nulls included.
     */
    public WaybillList(String wb, String scanWb, String availableWb, String tally, String gty) {
        this.wb = wb;
        this.scanWb = scanWb;
        this.availableWb = availableWb;
        this.tally = tally;
        this.gty = gty;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getScanWb() {
        return scanWb;
    }

    public void setScanWb(String scanWb) {
        this.scanWb = scanWb;
    }

    public String getAvailableWb() {
        return availableWb;
    }

    public void setAvailableWb(String availableWb) {
        this.availableWb = availableWb;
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
