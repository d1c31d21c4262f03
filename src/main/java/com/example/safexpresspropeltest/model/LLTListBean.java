/*
 * Holds seven String values as a mutable bean with one get/set pair each and no validation or
 * conversion; every getter returns null until its setter is called.
 */
package com.example.safexpresspropeltest.model;

public class LLTListBean {
    /**
     * mfstdate is plain text with no format check.
     */
    private String mfstdate;
    /**
     * frombr and tobr are separate fields, so nothing prevents them from being equal or keeps them
     * consistent with the other fields.
     */
    private String frombr;
    private String user;
    private String tobr;
    private String id;
    private String vehicleno;
    private String tallyno;

    public String getMfstdate() {
        return mfstdate;
    }

    public void setMfstdate(String mfstdate) {
        this.mfstdate = mfstdate;
    }

    public String getFrombr() {
        return frombr;
    }

    public void setFrombr(String frombr) {
        this.frombr = frombr;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getTobr() {
        return tobr;
    }

    public void setTobr(String tobr) {
        this.tobr = tobr;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getTallyno() {
        return tallyno;
    }

    public void setTallyno(String tallyno) {
        this.tallyno = tallyno;
    }
}
