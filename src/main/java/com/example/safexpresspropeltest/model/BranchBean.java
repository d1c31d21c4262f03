/*
 * Holds nine String values, two ints and one boolean as a mutable bean, each with a get/set pair
 * and no validation. String fields start as null, the ints as 0 and the boolean as false until
 * set, so a caller cannot tell an unset int or boolean from one explicitly set to 0 or false.
 */
package com.example.safexpresspropeltest.model;

public class BranchBean {
    private String brname;
    private String branchstop;
    private String login;
    private String username;
    private String apkversion;
    private String versionname;
    private String serverdt;
    private String brmastid;
    /**
     * gpsradius and gps_interval are ints, so negative values or 0 are stored as given; no range
     * is enforced here.
     */
    private int gpsradius;
    /**
     * For this boolean the accessor is isIsgpsbranch, so under JavaBeans naming the property is
     * isgpsbranch.
     */
    private boolean isgpsbranch;
    private int gps_interval;
    /**
     * gate_no_branches is one String; if it holds several values, splitting them is left to the
     * caller.
     */
    private String gate_no_branches;

    public String getGate_no_branches() {
        return gate_no_branches;
    }

    public void setGate_no_branches(String gate_no_branches) {
        this.gate_no_branches = gate_no_branches;
    }

    public int getGps_interval() {
        return gps_interval;
    }

    public void setGps_interval(int gps_interval) {
        this.gps_interval = gps_interval;
    }

    public boolean isIsgpsbranch() {
        return isgpsbranch;
    }

    public void setIsgpsbranch(boolean isgpsbranch) {
        this.isgpsbranch = isgpsbranch;
    }

    public int getGpsradius() {
        return gpsradius;
    }

    public void setGpsradius(int gpsradius) {
        this.gpsradius = gpsradius;
    }

    public String getBrmastid() {
        return brmastid;
    }

    public void setBrmastid(String brmastid) {
        this.brmastid = brmastid;
    }

    public String getServerdt() {
        return serverdt;
    }

    public void setServerdt(String serverdt) {
        this.serverdt = serverdt;
    }

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getBranchstop() {
        return branchstop;
    }

    public void setBranchstop(String branchstop) {
        this.branchstop = branchstop;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getBrname() {
        return brname;
    }

    public void setBrname(String brname) {
        this.brname = brname;
    }

    public String getApkversion() {
        return apkversion;
    }

    public void setApkversion(String apkversion) {
        this.apkversion = apkversion;
    }
}
