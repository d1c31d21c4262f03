package com.example.safexpresspropeltest.model;

/**
 * Body of the login call. Gson sends the field names as keys (userid, password, appversion,
 * appversionname, imeino) and leaves out any field still null.
 */
public class LoginRequest {
    private String userid;
    private String password;
    private String appversion;
    private String appversionname;
    private String imeino;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getAppversionname() {
        return appversionname;
    }

    public void setAppversionname(String appversionname) {
        this.appversionname = appversionname;
    }

    public String getImeino() {
        return imeino;
    }

    public void setImeino(String imeino) {
        this.imeino = imeino;
    }
}
