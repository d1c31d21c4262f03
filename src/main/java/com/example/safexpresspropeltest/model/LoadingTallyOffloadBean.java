/*
 * Represents one offload entry of a tally as five String properties, each stored and returned as
 * given with no checks. LoadingTallyRequest keeps a list of these under offload, which its sample
 * shows as empty.
 */
package com.example.safexpresspropeltest.model;

public class LoadingTallyOffloadBean {
    //"waybillid":"38"
    private String tallytype,provltid,waybillid, offlrsn,crby;

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getWaybillid() {
        return waybillid;
    }

    public void setWaybillid(String waybillid) {
        this.waybillid = waybillid;
    }

    public String getOfflrsn() {
        return offlrsn;
    }

    public void setOfflrsn(String offlrsn) {
        this.offlrsn = offlrsn;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }
    //"offlrsn":"ICC Seal Mismatch"
    //"crby":"10306"
}
