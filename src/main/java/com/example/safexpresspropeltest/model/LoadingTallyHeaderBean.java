/*
 * Carries one header row of a loading tally as ten String properties, set and read through plain
 * accessors with no validation. Null, empty or malformed values pass through unchanged. The field
 * notes give the matching JSON keys, and LoadingTallyRequest keeps a list of these beans under
 * header.
 */
package com.example.safexpresspropeltest.model;

public class LoadingTallyHeaderBean {
    //"provltid":"LLTP21/111-  //"ldtallyno":"SEINE/DEL2/0071"
    private String provltid,ldtallyno,dmgcntr,dmgremark,ltdt;

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getLdtallyno() {
        return ldtallyno;
    }

    public void setLdtallyno(String ldtallyno) {
        this.ldtallyno = ldtallyno;
    }

    public String getDmgcntr() {
        return dmgcntr;
    }

    public void setDmgcntr(String dmgcntr) {
        this.dmgcntr = dmgcntr;
    }

    public String getDmgremark() {
        return dmgremark;
    }

    public void setDmgremark(String dmgremark) {
        this.dmgremark = dmgremark;
    }

    public String getLtdt() {
        return ltdt;
    }

    public void setLtdt(String ltdt) {
        this.ltdt = ltdt;
    }

    public String getDrivername() {
        return drivername;
    }

    public void setDrivername(String drivername) {
        this.drivername = drivername;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHubbrmast() {
        return hubbrmast;
    }

    public void setHubbrmast(String hubbrmast) {
        this.hubbrmast = hubbrmast;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }

        /**
         * The remaining fields are declared after the accessors that use them. Field order has no
         * effect on how the methods reach them.
         */
        private String drivername;
    //"status":"L" (L-Loading,C-Confirmed) - from Confirmed page
    private String status;
    //"hubbrmast":"43",-- brmastid
    private String hubbrmast;
    //"crby":"10306"
    private String crby;
    //"crdt"   (dd-mmm-yyyy)
    private String crdt;
    //"tallytype":"P"
    private String tallytype;

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }

    /**
     * crdt is a plain String, so the dd-mmm-yyyy form noted on the field is neither parsed nor
     * enforced here.
     */
    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }
}
