/*
 * Holds one package record of an unloading tally. Three constructors fill different subsets of the
 * fields, and any field a constructor does not set stays null. The two safe-drop fields are filled
 * only through their setters.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

public class UDlbean2 {

   
    private String provltid;
    private String waybill;
    private String wbid;
    private String noofpkgld;
    private String pktid;
    private String noofpkgs;
    private String pktcondval;
    private String pktcondition;
    private String safedropUndlFlag;
    private String safedropUndlSts;

    /**
     * Leaves every field null until the setters are called.
     */
    public UDlbean2()
    {

    }

    /**
     * Fills the loaded-count form. noofpkgs, pktcondval, pktcondition and both safe-drop fields
     * stay null.
     */
    public UDlbean2(String provltid,String waybill,String wbid,String noofpkgld,String pktid)
    {
        this.provltid=provltid;
        this.waybill=waybill;
        this.wbid=wbid;
        this.noofpkgld=noofpkgld;
        this.pktid=pktid;
    }

    /**
     * Takes pktid before noofpkgs, whereas the five-argument form takes pktid last. Callers must
     * follow each signature's own order. noofpkgld stays null here.
     */
    public UDlbean2(String provltid,String waybill,String wbid,String pktid,String noofpkgs,String pktcondval,String pktcondition)
    {
        this.provltid=provltid;
        this.waybill=waybill;
        this.wbid=wbid;
        this.pktid=pktid;
        this.noofpkgs=noofpkgs;
        this.pktcondval=pktcondval;
        this.pktcondition=pktcondition;
    }

    /**
     * Returns null unless setSafedropUndlFlag has been called, since no constructor sets it.
     */
    public String getSafedropUndlFlag() {
        return safedropUndlFlag;
    }

    public void setSafedropUndlFlag(String safedropUndlFlag) {
        this.safedropUndlFlag = safedropUndlFlag;
    }

    public String getSafedropUndlSts() {
        return safedropUndlSts;
    }

    public void setSafedropUndlSts(String safedropUndlSts) {
        this.safedropUndlSts = safedropUndlSts;
    }

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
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

    public String getNoofpkgld() {
        return noofpkgld;
    }

    public void setNoofpkgld(String noofpkgld) {
        this.noofpkgld = noofpkgld;
    }

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getNoofpkgs() {
        return noofpkgs;
    }

    public void setNoofpkgs(String noofpkgs) {
        this.noofpkgs = noofpkgs;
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
}
