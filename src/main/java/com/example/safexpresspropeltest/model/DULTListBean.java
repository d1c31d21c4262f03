/*
 * Holds ten String values as a mutable bean with one get/set pair each and no validation,
 * conversion or cross-field logic; every getter returns null until its setter runs.
 */
package com.example.safexpresspropeltest.model;

public class DULTListBean {
    /**
     * preparedt is stored as plain text, so no format is checked here and parsing is up to the
     * caller.
     */
    private String preparedt;
    private String route;
    private String asgnusr;
    private String tripsheetno;
    private String vehicle;
    private String gtybrmastid;
    /**
     * unltid and untallyno are separate fields with separate setters, so a caller must set both to
     * keep them in step.
     */
    private String unltid;

    /**
     * The blank line above splits the fields into two groups without any effect on behaviour; the
     * three below are ordinary private Strings like the rest.
     */
    private String untallyno;
    private String vendorname;
    private String ecode;

    public String getEcode() {
        return ecode;
    }

    public void setEcode(String ecode) {
        this.ecode = ecode;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getUntallyno() {
        return untallyno;
    }

    public void setUntallyno(String untallyno) {
        this.untallyno = untallyno;
    }

    public String getPreparedt() {
        return preparedt;
    }

    public void setPreparedt(String preparedt) {
        this.preparedt = preparedt;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getAsgnusr() {
        return asgnusr;
    }

    public void setAsgnusr(String asgnusr) {
        this.asgnusr = asgnusr;
    }

    public String getTripsheetno() {
        return tripsheetno;
    }

    public void setTripsheetno(String tripsheetno) {
        this.tripsheetno = tripsheetno;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getGtybrmastid() {
        return gtybrmastid;
    }

    public void setGtybrmastid(String gtybrmastid) {
        this.gtybrmastid = gtybrmastid;
    }

    public String getUnltid() {
        return unltid;
    }

    public void setUnltid(String unltid) {
        this.unltid = unltid;
    }
}
