/*
 * Bundles the eight values of a scan confirmation as Strings: tally type, tallyid, two gate
 * numbers, rpsid, brid, device IMEI and user id. Setters store what they are given and getters
 * return it, with no validation. Empty gate numbers, as in the sample, stay empty strings, and
 * unset fields stay null.
 */
package com.example.safexpresspropeltest.model;

public class ScanConfirmationRequest {
    //"tallytype":"U",
    private String tallytype;
    //"aigateno":"",
    private String aigateno;
    //"manualgateno":"",
    private String manualgateno;
    //"tallyid":"LLTP21/115",
    private String tallyid;
    //"rpsid":"LLT2137",
    private String rpsid;
    //"brid":"14",
    private String brid;
    //"imei": device IMEI,
    private String imei;
    //"userid":"10306"
    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getAigateno() {
        return aigateno;
    }

    public void setAigateno(String aigateno) {
        this.aigateno = aigateno;
    }

    public String getManualgateno() {
        return manualgateno;
    }

    public void setManualgateno(String manualgateno) {
        this.manualgateno = manualgateno;
    }

    public String getTallyid() {
        return tallyid;
    }

    public void setTallyid(String tallyid) {
        this.tallyid = tallyid;
    }

    public String getRpsid() {
        return rpsid;
    }

    public void setRpsid(String rpsid) {
        this.rpsid = rpsid;
    }

    public String getBrid() {
        return brid;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }
}
