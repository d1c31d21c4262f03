/*
 * Holds one waybill's summary from the grouped scan query: the waybill and wbid, plus scanned and
 * available package counts kept as strings for later parsing.
 */
package com.example.safexpresspropeltest.proscan_airloading;

public class AirLoadingScanPojo {

    private String waybill;
    private String scanPkgs;
    private String avlPkgs;
    /**
     * Starts as an empty string rather than null, so reading it before any set returns "".
     */
    private String isExcess = "";
    private String wbid;

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getScanPkgs() {
        return scanPkgs;
    }

    public void setScanPkgs(String scanPkgs) {
        this.scanPkgs = scanPkgs;
    }

    public String getAvlPkgs() {
        return avlPkgs;
    }

    public void setAvlPkgs(String avlPkgs) {
        this.avlPkgs = avlPkgs;
    }

    public String getIsExcess() {
        return isExcess;
    }

    public void setIsExcess(String isExcess) {
        this.isExcess = isExcess;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }
}
