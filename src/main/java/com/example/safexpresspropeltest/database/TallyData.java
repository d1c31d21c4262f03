/*
 * Carries one waybill, its wbid and a packet as three mutable strings that the constructor sets
 * together.
 */
package com.example.safexpresspropeltest.database;

public class TallyData {
    String waybill;
    String wbid;
    String pkt;

    /**
     * Argument order is waybill, wbid, pkt; all three are strings, so swapped arguments compile
     * without any error.
     */
    public TallyData(String waybill, String wbid, String pkt) {
        this.waybill = waybill;
        this.wbid = wbid;
        this.pkt = pkt;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getPkt() {
        return pkt;
    }

    public void setPkt(String pkt) {
        this.pkt = pkt;
    }
}
