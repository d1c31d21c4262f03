/*
 * Represents one scanned package line of a loading tally as ten String properties with plain
 * accessors. LoadingTallyRequest holds a list of these under detail. Nothing here ties provltid or
 * ldtallyno to the header row carrying the same values, so any matching must happen where the
 * beans are filled.
 */
package com.example.safexpresspropeltest.model;

public class LoadingTallyPacketDetailBean {
    //"provltid":"LLTP21/111"

    //"addlmfst":"N"
    private String pkgscantype,provltid,ldtallyno,waybillno,waybillid,packetid,addlmfst,crby,crdt,status;

    public String getPkgscantype() {
        return pkgscantype;
    }

    public void setPkgscantype(String pkgscantype) {
        this.pkgscantype = pkgscantype;
    }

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

    public String getPacketid() {
        return packetid;
    }

    public void setPacketid(String packetid) {
        this.packetid = packetid;
    }

    /**
     * addlmfst takes any string. The sample values "N" and empty are not checked or normalised.
     */
    public String getAddlmfst() {
        return addlmfst;
    }

    public void setAddlmfst(String addlmfst) {
        this.addlmfst = addlmfst;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    //"ldtallyno":"SEINE/DEL2/0071"
    //"waybillno":"1000375170"
    //"waybillid":"38"
    //"packetid":"341662486748"
    //"crby":"10306"
    //"crdt" (dd-mmm-yyyy)
    //"status":"V"
}
