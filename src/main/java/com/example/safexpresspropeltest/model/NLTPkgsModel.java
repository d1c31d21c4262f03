/*
 * Holds one package row as six String properties, copied in and out by plain accessors and null
 * until set. The trailing notes give sample values only; nothing enforces them.
 */
package com.example.safexpresspropeltest.model;

public class NLTPkgsModel {
    private String waybillid;                              //": "7",
    /**
     * wbpkgno is stored whole. The slash-separated sample is not split into parts here.
     */
    private String wbpkgno;                                //": "8000515979/1",
    private String bookingbr;                              //": "DEL1",
    /**
     * deliverygty is a single string. Its hyphen-separated sample is not parsed.
     */
    private String deliverygty;                            //": "15-15-16",
    private String noofpkgs;                               //": "1626030"
    private String waybillno;                              //":"1626031"

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    public String getWbpkgno() {
        return wbpkgno;
    }

    public void setWbpkgno(String wbpkgno) {
        this.wbpkgno = wbpkgno;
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
