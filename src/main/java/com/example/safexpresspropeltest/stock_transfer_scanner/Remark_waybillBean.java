/*
 * Holds one upload result row: waybill, packet id, remark text and stock transfer request number.
 * The constructor takes them in that order. Rows synthesized for packets missing from the server
 * reply carry an empty request number.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class Remark_waybillBean {

    String reqno;
    String pktid;
    String remark;
    String waybill;

    public Remark_waybillBean(String waybill, String pktid, String ramark,String reqno) {
        super();
        this.waybill = waybill;
        this.pktid = pktid;
        this.remark = ramark;
        this.reqno = reqno;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String ramark) {
        this.remark = ramark;
    }

    public String getReqno() {
        return reqno;
    }

    public void setReqno(String reqno) {
        this.reqno = reqno;
    }
}
