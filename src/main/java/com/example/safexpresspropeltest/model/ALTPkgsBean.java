/*
 * Holds ten String values as a mutable bean, one get/set pair each, with no validation or
 * conversion, and every getter returns null until its setter is called. Setting one property never
 * changes another, so wbid and waybill, or pkgs and avlpkgs, can disagree unless the caller keeps
 * them in step.
 */
package com.example.safexpresspropeltest.model;

public class ALTPkgsBean {
    private String bookingbr;
    private String deliverygty;
    /**
     * avlpkgs and pkgs are text, so a caller that needs them as numbers must parse them itself and
     * cope with null or non-numeric values.
     */
    private String avlpkgs;
    private String pkgs;
    private String waybill;
    private String is_scan;
    private String scandate;
    private String scanby;
    private String branch;
    private String wbid;

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getBookingbr() {
        return bookingbr;
    }

    public void setBookingbr(String bookingbr) {
        this.bookingbr = bookingbr;
    }

    public String getDeliverygty() {
        return deliverygty;
    }

    public void setDeliverygty(String deliverygty) {
        this.deliverygty = deliverygty;
    }

    public String getAvlpkgs() {
        return avlpkgs;
    }

    public void setAvlpkgs(String avlpkgs) {
        this.avlpkgs = avlpkgs;
    }

    /**
     * Under JavaBeans naming this pair exposes a property named is_scan; because the field is a
     * String rather than a boolean, any text can be stored in it.
     */
    public String getIs_scan() {
        return is_scan;
    }

    public void setIs_scan(String is_scan) {
        this.is_scan = is_scan;
    }

    public String getScandate() {
        return scandate;
    }

    public void setScandate(String scandate) {
        this.scandate = scandate;
    }

    public String getScanby() {
        return scanby;
    }

    public void setScanby(String scanby) {
        this.scanby = scanby;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }
}
