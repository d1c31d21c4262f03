/*
 * Holds one report row: a waybill value and two package counts, kept as the strings passed in. It
 * offers plain getters and setters with no checks or conversions.
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

public class ReportData {

    String wb, scanPkgs, avlPkgs;

    public ReportData(String wb, String scanPkgs, String avlPkgs) {
        this.wb = wb;
        this.scanPkgs = scanPkgs;
        this.avlPkgs = avlPkgs;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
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
}
