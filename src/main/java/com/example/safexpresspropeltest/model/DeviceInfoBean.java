package com.example.safexpresspropeltest.model;

/**
 * Holds thirteen String values as a mutable bean with a get/set pair each and no other logic; each
 * getter returns null until its setter runs, and afterwards exactly the last value passed.
 */
public class DeviceInfoBean {

    private String tallyno;
    private String name;
    private String serialno;
    /**
     * ime and serialno are stored as given, with no length or character check.
     */
    private String ime;
    /**
     * startdt and enddt are independent Strings, so nothing checks their format or that one comes
     * before the other.
     */
    private String startdt;
    private String enddt;
    /**
     * ttlpkgs is text; callers needing a number must parse it and handle null.
     */
    private String ttlpkgs;
    private String branch;
    private String scanby;
    /**
     * doctype accepts any String; no fixed set of values is enforced here.
     */
    private String doctype;
    /**
     * btrystart and btryend are also Strings, so any difference between them needs parsing first,
     * and nothing enforces a range.
     */
    private String btrystart;
    private String btryend;
    private String appversion;

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getTallyno() {
        return tallyno;
    }

    public void setTallyno(String tallyno) {
        this.tallyno = tallyno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerialno() {
        return serialno;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public String getIme() {
        return ime;
    }

    public void setIme(String ime) {
        this.ime = ime;
    }

    public String getStartdt() {
        return startdt;
    }

    public void setStartdt(String startdt) {
        this.startdt = startdt;
    }

    public String getEnddt() {
        return enddt;
    }

    public void setEnddt(String enddt) {
        this.enddt = enddt;
    }

    public String getTtlpkgs() {
        return ttlpkgs;
    }

    public void setTtlpkgs(String ttlpkgs) {
        this.ttlpkgs = ttlpkgs;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getScanby() {
        return scanby;
    }

    public void setScanby(String scanby) {
        this.scanby = scanby;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getBtrystart() {
        return btrystart;
    }

    public void setBtrystart(String btrystart) {
        this.btrystart = btrystart;
    }

    public String getBtryend() {
        return btryend;
    }

    public void setBtryend(String btryend) {
        this.btryend = btryend;
    }
}
