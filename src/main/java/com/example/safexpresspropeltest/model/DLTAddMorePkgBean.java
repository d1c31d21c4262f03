/*
 * Holds seven String values as a mutable bean with a get/set pair each; there is no validation or
 * conversion, and every getter returns null until its setter runs.
 */
package com.example.safexpresspropeltest.model;

public class DLTAddMorePkgBean {
    private String brnm;
    /**
     * noofpkgs is text, so callers needing a number must parse it and handle null.
     */
    private String noofpkgs;
    private String dlvrygty;
    /**
     * Four fields share this declaration; each is still a private String with its own accessors,
     * and waybillno and waybillid are set independently.
     */
    private String waybillno, pktid, deliverystatus, waybillid;

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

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

    public String getDlvrygty() {
        return dlvrygty;
    }

    public void setDlvrygty(String dlvrygty) {
        this.dlvrygty = dlvrygty;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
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
