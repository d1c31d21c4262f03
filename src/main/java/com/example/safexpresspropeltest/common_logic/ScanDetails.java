/*
 * Plain holder for one scan record: tally number and id, vehicle, package count, waybill, user,
 * date-time and scan type. Each value goes in and comes out unchanged through its getter and
 * setter pair. Every field is a String, so counts and timestamps stay as text with no format check
 * here, and a field never set reads as null.
 */
package com.example.safexpresspropeltest.common_logic;

public class ScanDetails {
    private String tallyNo;
    private String tallyId;
    private String vehicle;
    private String pkgs;
    private String waybill;
    private String user;
    private String dateTime;
    private String scanType;

    public String getTallyNo() {
        return tallyNo;
    }

    public void setTallyNo(String tallyNo) {
        this.tallyNo = tallyNo;
    }

    public String getTallyId() {
        return tallyId;
    }

    public void setTallyId(String tallyId) {
        this.tallyId = tallyId;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getScanType() {
        return scanType;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }
}
