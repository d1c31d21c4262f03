/*
 * Holds one package record as six independent String properties; each setter stores its value
 * unchanged and each getter returns it, with no checks or links between fields, and every field is
 * null until set.
 */
package com.example.safexpresspropeltest.model;

public class LLTPkgsBean {
    private String packageid;
    private String deliverybr;
    private String wbid;
    private String waybill;
    private String bookingbr;

    public String getPickdate() {
        return pickdate;
    }

    public void setPickdate(String pickdate) {
        this.pickdate = pickdate;
    }

    /**
     * Declared after the pickdate accessors that use it, which Java allows. It is kept as text,
     * not as a parsed date.
     */
    private String pickdate;

    public String getPackageid() {
        return packageid;
    }

    public void setPackageid(String packageid) {
        this.packageid = packageid;
    }

    public String getDeliverybr() {
        return deliverybr;
    }

    public void setDeliverybr(String deliverybr) {
        this.deliverybr = deliverybr;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getBookingbr() {
        return bookingbr;
    }

    public void setBookingbr(String bookingbr) {
        this.bookingbr = bookingbr;
    }
}
