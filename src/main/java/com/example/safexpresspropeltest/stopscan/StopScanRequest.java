/*
 * Carries a tally's id, type and mode as three strings with plain getters and setters; nothing is
 * checked, so each field stays null until it is set.
 */
package com.example.safexpresspropeltest.stopscan;

public class StopScanRequest {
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
