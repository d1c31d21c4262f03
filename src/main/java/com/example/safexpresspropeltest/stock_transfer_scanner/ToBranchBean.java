/*
 * Holds either a branch triple or a waybill and package pair, depending on which constructor is
 * used; the fields the chosen constructor does not set stay null.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class ToBranchBean {


	String hubmastid;
	String bookmastid;
	String nm;

	public String getHubmastid() {
		return hubmastid;
	}
	public void setHubmastid(String hubmastid) {
		this.hubmastid = hubmastid;
	}
	public String getBookmastid() {
		return bookmastid;
	}
	public void setBookmastid(String bookmastid) {
		this.bookmastid = bookmastid;
	}
	public String getNm() {
		return nm;
	}
	public void setNm(String nm) {
		this.nm = nm;
	}
	/**
	 * The arguments come in the order bookmastid, hubmastid, nm, which differs from the order the
	 * fields are declared, so callers must follow the parameter order.
	 */
	public ToBranchBean(String bookmastid, String hubmastid,
			String nm) {
		super();
		this.bookmastid = bookmastid;
		this.hubmastid = hubmastid;
		this.nm = nm;
	}


	String waybill,packid;

	public String getPackid() {
		return packid;
	}
	public void setPackid(String packid) {
		this.packid = packid;
	}
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	/**
	 * Sets only the waybill and package id, leaving all three branch fields null.
	 */
	public ToBranchBean(String waybill,String packid) {
		super();
		this.waybill = waybill;
		this.packid = packid;
	}
}
