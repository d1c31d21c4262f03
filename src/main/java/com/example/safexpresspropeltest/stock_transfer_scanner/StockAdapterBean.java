/*
 * One row of the stock transfer list. StockAdapter shows waybill, scanned and available as the row
 * text, and copies packid, pktcondition and pktcondval into its own fields when it binds the row.
 * All six values are strings set through setters; there is no constructor, so any field not set
 * stays null.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class StockAdapterBean {
    private String waybill;
    private String packid;
    private String pktcondition;
    private String pktcondval;
    /**
     * scanned and available are kept as strings because StockAdapter passes them straight to
     * setText; a numeric count must be turned into a string before it is stored here.
     */
    private String scanned;
    private String available;

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getScanned() {
        return scanned;
    }

    public void setScanned(String scanned) {
        this.scanned = scanned;
    }

    public String getPktcondval() {
        return pktcondval;
    }

    public void setPktcondval(String pktcondval) {
        this.pktcondval = pktcondval;
    }

    public String getPktcondition() {
        return pktcondition;
    }

    public void setPktcondition(String pktcondition) {
        this.pktcondition = pktcondition;
    }

    public String getPackid() {
        return packid;
    }

    public void setPackid(String packid) {
        this.packid = packid;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }


}
