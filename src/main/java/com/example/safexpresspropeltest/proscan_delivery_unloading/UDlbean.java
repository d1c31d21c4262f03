/*
 * Holds one unloading tally entry as eleven strings. The constructor sets all of them, and each
 * has a plain getter and setter with no checks.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

public class UDlbean {

	/**
	 * These fields are package-private, so classes in this package can read or change them
	 * directly without the setters.
	 */
	String no,provltid,untallyno,gtybrmastid,preparedt,tripsheetno,vehicle,route,vendorname,asgnusr,ecode;
	/**
	 * Every parameter is a String, so passing the arguments in the wrong order still compiles and
	 * silently fills the wrong fields.
	 */
	public UDlbean(String no,String provltid,String untallyno,String gtybrmastid,String preparedt,
			String tripsheetno,String vehicle,String route,String vendorname,String asgnusr,String ecode)
	{
		this.no=no;
		this.provltid=provltid;
		this.untallyno=untallyno;
		this.gtybrmastid=gtybrmastid;
		this.preparedt=preparedt;
		this.tripsheetno=tripsheetno;
		this.vehicle=vehicle;
		this.route=route;
		this.vendorname=vendorname;
		this.asgnusr=asgnusr;
		this.ecode=ecode;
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
	public String getUntallyno() {
		return untallyno;
	}
	public void setUntallyno(String untallyno) {
		this.untallyno = untallyno;
	}
	public String getGtybrmastid() {
		return gtybrmastid;
	}
	public void setGtybrmastid(String gtybrmastid) {
		this.gtybrmastid = gtybrmastid;
	}
	public String getPreparedt() {
		return preparedt;
	}
	public void setPreparedt(String preparedt) {
		this.preparedt = preparedt;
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
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public String getVendorname() {
		return vendorname;
	}
	public void setVendorname(String vendorname) {
		this.vendorname = vendorname;
	}
	public String getAsgnusr() {
		return asgnusr;
	}
	public void setAsgnusr(String asgnusr) {
		this.asgnusr = asgnusr;
	}
	public String getEcode() {
		return ecode;
	}
	public void setEcode(String ecode) {
		this.ecode = ecode;
	}
	
}
