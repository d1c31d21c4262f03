/*
 * Holds one waybill's result record: its waybill, remark, packet id and request number, all as
 * strings. The constructor sets all four, and the setters can replace them later. No value is
 * checked or converted, so a null is stored as given.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class Rstprocedure {
    private String waybill;
    private String remark,pktid,reqno;


    /**
     * The order is waybill, remark, pktid, reqno; since every argument is a String, the compiler
     * cannot catch two that are swapped.
     */
    public Rstprocedure(String waybill, String remark, String pktid, String reqno) {
        this.waybill = waybill;
        this.remark = remark;
        this.pktid = pktid;
        this.reqno = reqno;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getReqno() {
        return reqno;
    }

    public void setReqno(String reqno) {
        this.reqno = reqno;
    }
}
