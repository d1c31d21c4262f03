/*
 * Holds eight String values as a mutable bean with one get/set pair each; there is no validation,
 * conversion or link between fields, and each getter returns null until its setter is called.
 */
package com.example.safexpresspropeltest.model;

public class AULTPkgsBean {
    /**
     * pkgs is text, so any numeric use needs parsing by the caller, including handling of null.
     */
    private String pkgs;
    private String deliverygty;
    private String bookingbr;
    /**
     * These five fields share one declaration, so all are private Strings like the fields above,
     * each with its own accessor pair below.
     */
    private String id, waybill, wbpkgnum,mwlcbr, dlvrybrid;

    public String getDlvrybrid() {
        return dlvrybrid;
    }

    public void setDlvrybrid(String dlvrybrid) {
        this.dlvrybrid = dlvrybrid;
    }

    public String getMwlcbr() {
        return mwlcbr;
    }

    public void setMwlcbr(String mwlcbr) {
        this.mwlcbr = mwlcbr;
    }

    public String getWbpkgnum() {
        return wbpkgnum;
    }

    public void setWbpkgnum(String wbpkgnum) {
        this.wbpkgnum = wbpkgnum;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getDeliverygty() {
        return deliverygty;
    }

    public void setDeliverygty(String deliverygty) {
        this.deliverygty = deliverygty;
    }

    public String getBookingbr() {
        return bookingbr;
    }

    public void setBookingbr(String bookingbr) {
        this.bookingbr = bookingbr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
