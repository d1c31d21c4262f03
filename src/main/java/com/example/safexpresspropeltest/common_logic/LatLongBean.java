/*
 * A plain holder of ten String fields, each with a getter and a setter and no other logic. Any
 * parsing of coordinates or counts into numbers is left to whoever fills or reads it. A new
 * instance has every field null until it is set.
 */
package com.example.safexpresspropeltest.common_logic;

/**
 * One scan position row of the lat_long table: the device and vehicle coordinates of a scanned
 * packet, all kept as text.
 */
public class LatLongBean {
    private String tally;
    private String waybill;
    private String pkgs;
    /**
     * latitude and longitude hold the device position. They are a separate pair from
     * vehicleLatitude and vehicleLongitude, so either pair can be set while the other stays null.
     */
    private String latitude;
    private String longitude;
    private String crdt;
    private String crby;
    private String tallytype;
    /**
     * The vehicle pair is stored as text like the device pair, and nothing here checks that the
     * two are given together.
     */
    private String vehicleLatitude;
    private String vehicleLongitude;

    public String getTally() {
        return tally;
    }

    public void setTally(String tally) {
        this.tally = tally;
    }

    public String getWaybill() {
        return waybill;
    }

    public void setWaybill(String waybill) {
        this.waybill = waybill;
    }

    public String getPkgs() {
        return pkgs;
    }

    public void setPkgs(String pkgs) {
        this.pkgs = pkgs;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getCrby() {
        return crby;
    }

    public void setCrby(String crby) {
        this.crby = crby;
    }

    public String getTallytype() {
        return tallytype;
    }

    public void setTallytype(String tallytype) {
        this.tallytype = tallytype;
    }

    public String getVehicleLatitude() {
        return vehicleLatitude;
    }

    public void setVehicleLatitude(String vehicleLatitude) {
        this.vehicleLatitude = vehicleLatitude;
    }

    public String getVehicleLongitude() {
        return vehicleLongitude;
    }

    public void setVehicleLongitude(String vehicleLongitude) {
        this.vehicleLongitude = vehicleLongitude;
    }
}
