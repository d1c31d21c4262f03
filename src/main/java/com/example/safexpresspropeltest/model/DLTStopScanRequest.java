/*
 * Carries three Strings, tallyid, tallytype and tallymode, in a mutable bean with get/set
 * accessors; nothing restricts their values, so any text or null passes through unchanged.
 */
package com.example.safexpresspropeltest.model;

public class DLTStopScanRequest {
    private String tallyid;
    private String tallytype;
    private String tallymode;

    public String getTallyid() {
        return tallyid;
    }

    public void setTallyid(String tallyid) {
        this.tallyid = tallyid;
    }

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }

    public String getTallymode() {
        return tallymode;
    }

    public void setTallymode(String tallymode) {
        this.tallymode = tallymode;
    }
}
