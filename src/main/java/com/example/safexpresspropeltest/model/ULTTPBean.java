/*
 * Holds one tp entry of an unload tally as eight String properties, all declared on one line and
 * null until set. ULTUploadRequest keeps a list of these under tp. Setters store values exactly as
 * given, so placeholder text like the %userid% and %datetime% in the notes stays literal unless
 * the caller replaces it.
 */
package com.example.safexpresspropeltest.model;

public class ULTTPBean {
   //"tpno":"1828104",
    private String provultid,tpno,recd,remarks,stunmastid,unloadtallyno, crby,crdt;

    public String getProvultid() {
        return provultid;
    }

    public void setProvultid(String provultid) {
        this.provultid = provultid;
    }

    public String getTpno() {
        return tpno;
    }

    public void setTpno(String tpno) {
        this.tpno = tpno;
    }

    public String getRecd() {
        return recd;
    }

    public void setRecd(String recd) {
        this.recd = recd;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStunmastid() {
        return stunmastid;
    }

    public void setStunmastid(String stunmastid) {
        this.stunmastid = stunmastid;
    }

    /**
     * unloadtallyno starts as null, as the note says, and the getter returns null until the setter
     * runs.
     */
    public String getUnloadtallyno() {
        return unloadtallyno;
    }

    public void setUnloadtallyno(String unloadtallyno) {
        this.unloadtallyno = unloadtallyno;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }
   //"recd":"",
    //"remarks":"",
    //"stunmastid":"1",
    //"unloadtallyno":"1710113", --null initially
    //"crby":"%userid%",
    //"crdt":"%datetime%"
}
