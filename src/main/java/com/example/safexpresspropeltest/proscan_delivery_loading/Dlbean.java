/*
 * Holds one delivery loading row as plain string fields, each with a getter and setter. The two
 * constructors fill different fields: one sets the tally listing details, the other links a
 * waybill to a tally. Fields the chosen constructor does not set stay null until a setter assigns
 * them.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

public class Dlbean {
    /**
     * The fields are package-private, so code in this package can read them without the getters.
     */
    String no,provltid,ldtallyid,gtybrmastid,crdt,vendorname,route,vehicleno,asgnuser,
    waybillno,tallyno;

    /**
     * Sets the tally listing fields that DeliveryLoadingListActivity reads when a row is tapped;
     * waybillno and tallyno stay null.
     */
    public Dlbean(String no, String provltid, String ldtallyid, String gtybrmastid, String crdt, String vendorname, String route, String vehicleno, String asgnuser) {
        this.no = no;
        this.provltid = provltid;
        this.ldtallyid = ldtallyid;
        this.gtybrmastid = gtybrmastid;
        this.crdt = crdt;
        this.vendorname = vendorname;
        this.route = route;
        this.vehicleno = vehicleno;
        this.asgnuser=asgnuser;
    }

    /**
     * Sets only the row number, waybill number and tally number; the tally listing fields, such as
     * route and vehicle number, stay null.
     */
    public Dlbean(String no, String waybillno, String tallyno) {
        this.no = no;
        this.waybillno = waybillno;
        this.tallyno = tallyno;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getProvltid() {
        return provltid;
    }

    public void setProvltid(String provltid) {
        this.provltid = provltid;
    }

    public String getLdtallyid() {
        return ldtallyid;
    }

    public void setLdtallyid(String ldtallyid) {
        this.ldtallyid = ldtallyid;
    }

    public String getGtybrmastid() {
        return gtybrmastid;
    }

    public void setGtybrmastid(String gtybrmastid) {
        this.gtybrmastid = gtybrmastid;
    }

    public String getCrdt() {
        return crdt;
    }

    public void setCrdt(String crdt) {
        this.crdt = crdt;
    }

    public String getVendorname() {
        return vendorname;
    }

    public void setVendorname(String vendorname) {
        this.vendorname = vendorname;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getVehicleno() {
        return vehicleno;
    }

    public void setVehicleno(String vehicleno) {
        this.vehicleno = vehicleno;
    }

    public String getAsgnuser() {
        return asgnuser;
    }

    public void setAsgnuser(String asgnuser) {
        this.asgnuser = asgnuser;
    }

    public String getWaybillno() {
        return waybillno;
    }

    public void setWaybillno(String waybillno) {
        this.waybillno = waybillno;
    }

    public String getTallyno() {
        return tallyno;
    }

    public void setTallyno(String tallyno) {
        this.tallyno = tallyno;
    }
}
