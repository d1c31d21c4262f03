/*
 * Holds five string values for one waybill's package data, with plain getters and setters and no
 * logic; each field stays null until set.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class PkgsPojo {
    private String wbid;
    private String wb;
    private String pkgs;
    /**
     * total is kept as a String, so any number it holds stays unparsed.
     */
    private String total;
    private String mwlc;

    public String getMwlc() {
        return mwlc;
    }

    public void setMwlc(String mwlc) {
        this.mwlc = mwlc;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getWb() {
        return wb;
    }

    public void setWb(String wb) {
        this.wb = wb;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
