/*
 * Holds one excess-package entry of an unload tally as six String properties, stored and returned
 * unchanged. ULTUploadRequest keeps a list of these under excess.
 */
package com.example.safexpresspropeltest.model;

public class ULTExcessBean {
    /**
     * provultid and unloadtallyno may be blank, according to the field notes. The bean accepts
     * null and empty strings alike.
     */
    private String provultid;   //":"12345      //Null blanks
    /**
     * noofpaks is a String count, so "0" and an empty string are different values, and arithmetic
     * needs parsing first.
     */
    private String noofpaks;    //": "0",
    private String remarks;      //":"NO REMARK",
    private String crby;        //":"281",
    private String crdt;        //": date-time
    private String unloadtallyno;   //":"1711115"     //Null blanks

    public String getProvultid() {
        return provultid;
    }

    public void setProvultid(String provultid) {
        this.provultid = provultid;
    }

    public String getNoofpaks() {
        return noofpaks;
    }

    public void setNoofpaks(String noofpaks) {
        this.noofpaks = noofpaks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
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

    public String getUnloadtallyno() {
        return unloadtallyno;
    }

    public void setUnloadtallyno(String unloadtallyno) {
        this.unloadtallyno = unloadtallyno;
    }
}
