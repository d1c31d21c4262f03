/*
 * Mutable carrier of driver and vehicle details for one tally, with a getter and setter pair for
 * each of its fourteen fields. No method checks or converts anything, so null, empty or malformed
 * text passes through unchanged in both directions.
 */
package com.example.safexpresspropeltest.model;

/**
 * Driver details of a tally as saved on the device (driverinfo table) or received from the
 * server.
 */
public class DriverDataPojo {
    /**
     * An int, so it starts at 0 when never set, while every String field starts at null.
     */
    private int id;
    private String tally;
    private String name;
    /**
     * Both numbers are kept as text, so leading zeros and signs survive as given.
     */
    private String mobile1;
    private String mobile2;
    private String licenceno;
    private String sealno;
    /**
     * Kept as text; no date format is enforced here.
     */
    private String date;
    private String user;
    /**
     * Held as a String like the other fields; this class neither decodes nor checks its content.
     */
    private String image;
    private String vehicle;
    private String tallyid;
    private String doctype;
    private String brid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getLicenceno() {
        return licenceno;
    }

    public void setLicenceno(String licenceno) {
        this.licenceno = licenceno;
    }

    public String getSealno() {
        return sealno;
    }

    public void setSealno(String sealno) {
        this.sealno = sealno;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getTallyid() {
        return tallyid;
    }

    public void setTallyid(String tallyid) {
        this.tallyid = tallyid;
    }

    public String getDoctype() {
        return doctype;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public String getBrid() {
        return brid;
    }

    public void setBrid(String brid) {
        this.brid = brid;
    }
}
