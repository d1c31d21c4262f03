/*
 * A plain data holder for one row of the packet-count list shown by UploadUnDlAdapter. Each
 * constructor fills a different subset of fields, and any field not set stays null, or 0 for sno.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

public class Uploadbean {

    private String  waybill;
    private String  packet;
    int sno;
    private String  avbpkt;
    private String  offloadcondition;
    private String  offloadvalue;
    private String  noofpkgs;
    private String  avlpkgno;
    /**
     * No constructor sets this field; it only changes through setScanCount.
     */
    private String scanCount;

    public String getScanCount() {
        return scanCount;
    }

    public void setScanCount(String scanCount) {
        this.scanCount = scanCount;
    }

    /**
     * Fills the offload fields and avbpkt; noofpkgs and avlpkgno stay null.
     */
    public Uploadbean(String waybill, String packet, int sno, String avbpkt, String offloadcondition, String offloadvalue) {
        this.waybill = waybill;
        this.packet = packet;
        this.avbpkt = avbpkt;
        this.offloadcondition = offloadcondition;
        this.offloadvalue = offloadvalue;
        this.sno = sno;
    }

    /**
     * Takes noofpkgs before avlpkgno, which is the reverse of the four-argument constructor below,
     * so callers must watch the argument order.
     */
    public Uploadbean(String waybill, String packet, int sno, String noofpkgs,String avlpkgno) {
        this.waybill = waybill;
        this.packet = packet;
        this.avlpkgno = avlpkgno;
        this.noofpkgs = noofpkgs;
        this.sno = sno;
    }

    /**
     * Sets no packet, so getPacket returns null for beans built this way.
     */
    public Uploadbean(String waybill,String avlpkgno, int sno,String noofpkgs) {
        this.waybill = waybill;
        this.avlpkgno = avlpkgno;
        this.noofpkgs = noofpkgs;
        this.sno = sno;
    }

    /**
     * Sets no serial number; sno keeps its default of 0, so the adapter shows "0" for beans built
     * this way.
     */
    public Uploadbean(String waybill, String avlpkgno, String noofpkgs) {
        this.waybill = waybill;
        this.avlpkgno = avlpkgno;
        this.noofpkgs = noofpkgs;
        this.sno = sno;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getPacket() {
        return packet;
    }

    public void setPacket(String packet) {
        this.packet = packet;
    }

    public int getSno() {
        return sno;
    }

    public void setSno(int sno) {
        this.sno = sno;
    }

    public String getAvbpkt() {
        return avbpkt;
    }

    public void setAvbpkt(String avbpkt) {
        this.avbpkt = avbpkt;
    }

    public String getOffloadcondition() {
        return offloadcondition;
    }

    public void setOffloadcondition(String offloadcondition) {
        this.offloadcondition = offloadcondition;
    }

    public String getOffloadvalue() {
        return offloadvalue;
    }

    public void setOffloadvalue(String offloadvalue) {
        this.offloadvalue = offloadvalue;
    }

    public Uploadbean() {

    }

    public String getNoofpkgs() {
        return noofpkgs;
    }

    public void setNoofpkgs(String noofpkgs) {
        this.noofpkgs = noofpkgs;
    }

    public String getAvlpkgno() {
        return avlpkgno;
    }

    public void setAvlpkgno(String avlpkgno) {
        this.avlpkgno = avlpkgno;
    }
}
