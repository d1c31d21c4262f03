/*
 * Holds eight String values as a mutable bean with a get/set pair each, no validation and no links
 * between fields; each getter returns null until its setter is called.
 */
package com.example.safexpresspropeltest.model;

public class DLTPkgsBean {
    private String deliverygty;
    /**
     * noofpkgs is text; arithmetic needs parsing by the caller, which must handle null and
     * non-numeric input.
     */
    private String noofpkgs;
    private String provltid;
    /**
     * wbid and waybillno, and pktid and deliverystatus, are set independently, so nothing keeps
     * one of a pair consistent with the other.
     */
    private String wbid;
    private String brnm;
    private String waybillno;
    private String pktid;
    private String deliverystatus;

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(String deliverystatus) {
        this.deliverystatus = deliverystatus;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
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

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getNoofpkgs() {
        return noofpkgs;
    }

    public void setNoofpkgs(String noofpkgs) {
        this.noofpkgs = noofpkgs;
    }

    public String getBrnm() {
        return brnm;
    }

    public void setBrnm(String brnm) {
        this.brnm = brnm;
    }
}
