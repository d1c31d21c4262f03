/*
 * Holds eight String values as a mutable bean, one get/set pair each, with no validation,
 * conversion or cross-field logic; every getter returns null until its setter runs.
 */
package com.example.safexpresspropeltest.model;

public class BULTPkgBean {
    /**
     * noofpkgs and bookingpkgs are independent text fields; nothing compares them or keeps them
     * consistent, and any arithmetic on them requires the caller to parse both and handle null.
     */
    private String noofpkgs;
    private String bookingbr;
    private String deliverygty;
    /**
     * waybillno and waybillid are set separately, so a caller must set both to keep them in step.
     */
    private String waybillno;
    private String wnpkgno;
    private String waybillid;
    private String mwlcbr;
    private String bookingpkgs;


    public String getBookingpkgs() {
        return bookingpkgs;
    }

    public void setBookingpkgs(String bookingpkgs) {
        this.bookingpkgs = bookingpkgs;
    }

    public String getMwlcbr() {
        return mwlcbr;
    }

    public void setMwlcbr(String mwlcbr) {
        this.mwlcbr = mwlcbr;
    }

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    public String getWnpkgno() {
        return wnpkgno;
    }

    public void setWnpkgno(String wnpkgno) {
        this.wnpkgno = wnpkgno;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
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

    public String getNoofpkgs() {
        return noofpkgs;
    }

    public void setNoofpkgs(String noofpkgs) {
        this.noofpkgs = noofpkgs;
    }
}
