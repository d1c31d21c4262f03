/*
 * Holds a login reply as Strings: a result flag, notification status, message and change summary,
 * two counts and a release date. Every value is typed String, including the counts that appear as
 * bare numbers in the sample. Any numeric use therefore needs parsing by the caller, and each
 * getter returns null for a value that was never set.
 */
package com.example.safexpresspropeltest.model;

public class LoginResponse {
    private String releasedate;

    public String getNotifysts() {
        return notifysts;
    }

    public void setNotifysts(String notifysts) {
        this.notifysts = notifysts;
    }

    public String getNotifymsg() {
        return notifymsg;
    }

    public void setNotifymsg(String notifymsg) {
        this.notifymsg = notifymsg;
    }

    public String getNotifychnges() {
        return notifychnges;
    }

    public void setNotifychnges(String notifychnges) {
        this.notifychnges = notifychnges;
    }

    //"result":"1",
    private String result;
    //"notifysts":"1"
    private String notifysts;
    //"notifymsg",
    private String notifymsg;
    //"notifychnges":"13 Waybills Updated ; 32 Packages Upadated",
    private String notifychnges;
    //"wblength":5031,
    private String wbLength;

    public String getWbLength() {
        return wbLength;
    }

    public void setWbLength(String wbLength) {
        this.wbLength = wbLength;
    }

    public String getPkgsLength() {
        return pkgsLength;
    }

    public void setPkgsLength(String pkgsLength) {
        this.pkgsLength = pkgsLength;
    }

    //"pkgslength":5032,
    private String pkgsLength;

    public String getReleasedate() {
        return releasedate;
    }

    public void setReleasedate(String releasedate) {
        this.releasedate = releasedate;
    }

    /**
     * result is text, so a check against the sample's "1" compares strings, not numbers.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
