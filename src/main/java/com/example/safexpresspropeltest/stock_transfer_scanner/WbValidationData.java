/*
 * Holds a waybill's id, number, package text and total count, with a getter and setter for each
 * and no checks on the values.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class WbValidationData {
    private String wbid;
    private String wbno;
    private String pkgs;
    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int total;

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getWbno() {
        return wbno;
    }

    public void setWbno(String wbno) {
        this.wbno = wbno;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
