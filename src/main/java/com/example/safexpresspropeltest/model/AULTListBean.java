/*
 * Holds twelve String values as a mutable bean with a get/set pair for each and no other
 * behaviour. No method validates or links fields, so manifestid and manifestno, crby and updby, or
 * crdt and upddt are stored independently and can disagree; every getter returns null until its
 * setter runs.
 */
package com.example.safexpresspropeltest.model;

public class AULTListBean {
    private String tally;
    /**
     * unloadtime, crdt and upddt are plain Strings, so no format is enforced, and any comparison
     * between them is left to the caller after parsing.
     */
    private String unloadtime;
    private String crdt;
    private String id;
    /**
     * brid and brname are separate fields; setting one does not look up or update the other.
     */
    private String brid;
    private String brname;
    private String manifestid;
    private String upddt;
    private String lid;
    private String crby;
    private String updby;
    private String manifestno;

    /**
     * The accessors are ordered differently from the field declarations; the order has no effect
     * on behaviour.
     */
    public String getManifestno() {
        return manifestno;
    }

    public void setManifestno(String manifestno) {
        this.manifestno = manifestno;
    }

    public String getUpdby() {
        return updby;
    }

    public void setUpdby(String updby) {
        this.updby = updby;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }

    public String getLid() {
        return lid;
    }

    public void setLid(String lid) {
        this.lid = lid;
    }

    public String getUpddt() {
        return upddt;
    }

    public void setUpddt(String upddt) {
        this.upddt = upddt;
    }

    public String getManifestid() {
        return manifestid;
    }

    public void setManifestid(String manifestid) {
        this.manifestid = manifestid;
    }

    public String getBrname() {
        return brname;
    }

    public void setBrname(String brname) {
        this.brname = brname;
    }

    public String getBrid() {
        return brid;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUnloadtime() {
        return unloadtime;
    }

    public void setUnloadtime(String unloadtime) {
        this.unloadtime = unloadtime;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }
}
