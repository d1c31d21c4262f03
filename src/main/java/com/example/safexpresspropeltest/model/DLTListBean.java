/*
 * Holds eight String values as a mutable bean, one get/set pair each, with no other behaviour;
 * getters return null until set, and setting one field never touches another.
 */
package com.example.safexpresspropeltest.model;

public class DLTListBean {
    private String vendorname;
    private String route;
    private String vehicleno;
    private String asgnuser;
    /**
     * crdt is stored as given with no format check; any parsing is left to the caller.
     */
    private String crdt;
    /**
     * ldtallyid, provltid and gtybrmastid are kept as text even if they hold digits, so ordering
     * them is string ordering, where "10" sorts before "9".
     */
    private String ldtallyid;
    private String provltid;
    private String gtybrmastid;

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getAsgnuser() {
        return asgnuser;
    }

    public void setAsgnuser(String asgnuser) {
        this.asgnuser = asgnuser;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getGtybrmastid() {
        return gtybrmastid;
    }

    public void setGtybrmastid(String gtybrmastid) {
        this.gtybrmastid = gtybrmastid;
    }

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getLdtallyid() {
        return ldtallyid;
    }

    public void setLdtallyid(String ldtallyid) {
        this.ldtallyid = ldtallyid;
    }
}
