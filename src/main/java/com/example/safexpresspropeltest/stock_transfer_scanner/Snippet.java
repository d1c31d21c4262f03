/*
 * Holds a waybill's id, number and package string plus an int total. There is no constructor, so
 * the strings start null and total starts at 0 until the setters run.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class Snippet {
    private String wbid, wbno, pkgs;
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
