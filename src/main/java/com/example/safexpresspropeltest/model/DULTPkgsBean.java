/*
 * Holds thirteen String values as a mutable bean, one get/set pair each, with no validation or
 * conversion; every getter returns null until its setter is called. Setting one field never
 * updates another, so values that might be related, such as pkg, pkgld, pkguld and shrtpkgs, can
 * disagree unless the caller keeps them consistent.
 */
package com.example.safexpresspropeltest.model;

public class DULTPkgsBean {
    private String wbid;
    private String dlvflg;
    private String dlvsts;
    private String pultid;
    private String wbno;
    private String pkg;
    private String pktid;
    private String pultdwbdtlsid;
    /**
     * shrt is a String rather than a boolean or number, so any text can be stored, and
     * interpreting it is left to the caller.
     */
    private String shrt;
    /**
     * pkgld and pkguld are text, so any arithmetic on them must be preceded by parsing in the
     * caller, which must handle null.
     */
    private String pkgld;
    private String pkguld;
    /**
     * remark has no length limit or trimming; the stored value is exactly what was passed.
     */
    private String remark;
    private String shrtpkgs;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPkguld() {
        return pkguld;
    }

    public void setPkguld(String pkguld) {
        this.pkguld = pkguld;
    }

    public String getPkgld() {
        return pkgld;
    }

    public void setPkgld(String pkgld) {
        this.pkgld = pkgld;
    }

    public String getDlvsts() {
        return dlvsts;
    }

    public void setDlvsts(String dlvsts) {
        this.dlvsts = dlvsts;
    }

    public String getWbid() {
        return wbid;
    }

    public void setWbid(String wbid) {
        this.wbid = wbid;
    }

    public String getPultid() {
        return pultid;
    }

    public void setPultid(String pultid) {
        this.pultid = pultid;
    }

    public String getWbno() {
        return wbno;
    }

    public void setWbno(String wbno) {
        this.wbno = wbno;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getDlvflg() {
        return dlvflg;
    }

    public void setDlvflg(String dlvflg) {
        this.dlvflg = dlvflg;
    }

    public String getPultdwbdtlsid() {
        return pultdwbdtlsid;
    }

    public void setPultdwbdtlsid(String pultdwbdtlsid) {
        this.pultdwbdtlsid = pultdwbdtlsid;
    }

    public String getPktid() {
        return pktid;
    }

    public void setPktid(String pktid) {
        this.pktid = pktid;
    }

    public String getShrt() {
        return shrt;
    }

    public void setShrt(String shrt) {
        this.shrt = shrt;
    }

    public String getShrtpkgs() {
        return shrtpkgs;
    }

    public void setShrtpkgs(String shrtpkgs) {
        this.shrtpkgs = shrtpkgs;
    }
}
