/*
 * A plain holder of String fields describing one waybill entry: the waybill number and id, package
 * count, brnm, dlvrygty, package id and delivery status. Every field starts as null until its
 * setter is called.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

public class AddMoreData {
    private String waybillno;
    /**
     * Kept as a String here, although the noofpkgs columns in the local tables are declared int.
     */
    private String noofpkgs;
    private String brnm;
    private String dlvrygty;
    private String pktid;
    private String deliverystatus;
    private String waybillid;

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
