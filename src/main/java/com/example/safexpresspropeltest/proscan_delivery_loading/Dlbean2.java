/*
 * Holds one delivery-loading record as plain strings, with no parsing or checks. Each of the three
 * constructors fills a different subset of fields and leaves the rest null, so which getters
 * return data depends on the constructor that built the object. Setters can fill in the remaining
 * fields later.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

public class Dlbean2 {

    /**
     * Fields are package-private, so code in the same package can read and write them without the
     * accessors.
     */
    String provltid;
    String waybillno;
    String waybillid;
    String brnm;
    String pktid;
    String deliverygty;
    String noofpkgs;
    String pktcondval;
    String pktcondition;
    String sno;
    String deliverystatus;
    String remainstatus;

    /**
     * Fills the tally, waybill, branch, packet, count and delivery-status fields; pktcondval,
     * pktcondition, sno and remainstatus stay null.
     */
    public Dlbean2(String provltid, String waybillno, String waybillid, String brnm, String pktid, String noofpkgs, String deliverygty, String deliverystatus) {
        this.provltid = provltid;
        this.waybillno = waybillno;
        this.waybillid = waybillid;
        this.brnm = brnm;
        this.pktid = pktid;
        this.deliverygty = deliverygty;
        this.noofpkgs = noofpkgs;
        this.deliverystatus = deliverystatus;
    }

    /**
     * The argument order differs from the first constructor: pktid comes before brnm here, so
     * callers must pass them in this order. Sets the packet condition fields instead of
     * deliverystatus.
     */
    public Dlbean2(String provltid, String waybillno, String waybillid, String pktid, String brnm, String noofpkgs, String deliverygty, String pktcondval, String pktcondition) {
        this.provltid = provltid;
        this.waybillno = waybillno;
        this.waybillid = waybillid;
        this.brnm = brnm;
        this.pktid = pktid;
        this.deliverygty = deliverygty;
        this.noofpkgs = noofpkgs;
        this.pktcondval = pktcondval;
        this.pktcondition = pktcondition;
    }

    /**
     * Sets only the four summary fields; the tally, waybill id, branch and packet fields stay
     * null.
     */
    public Dlbean2(String waybillno, String noofpkgs,String sno,String remainstatus) {
        this.waybillno = waybillno;
        this.noofpkgs = noofpkgs;
        this.sno = sno;
        this.remainstatus = remainstatus;
    }

    public String getRemainstatus() {
        return remainstatus;
    }

    public void setRemainstatus(String remainstatus) {
        this.remainstatus = remainstatus;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    public String getBrnm() {
        return brnm;
    }

    public void setBrnm(String brnm) {
        this.brnm = brnm;
    }

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getDeliverygty() {
        return deliverygty;
    }

    public void setDeliverygty(String deliverygty) {
        this.deliverygty = deliverygty;
    }

    public String getNoofpkgs() {
        return noofpkgs;
    }

    public void setNoofpkgs(String noofpkgs) {
        this.noofpkgs = noofpkgs;
    }

    public String getPktcondval() {
        return pktcondval;
    }

    public void setPktcondval(String pktcondval) {
        this.pktcondval = pktcondval;
    }

    public String getPktcondition() {
        return pktcondition;
    }

    public void setPktcondition(String pktcondition) {
        this.pktcondition = pktcondition;
    }

    public String getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(String deliverystatus) {
        this.deliverystatus = deliverystatus;
    }
}
