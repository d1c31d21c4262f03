/*
 * Holds one package row of an air-unloading tally. The scan screen receives lists of these rows
 * from AirUnloadingWorkflow and also builds single excess rows to hand back to it for saving.
 * Every field is a String, including the flags isscan and isexcess, which the scan screen sets to
 * the text "true".
 */
package com.example.safexpresspropeltest.proscan_air_unloading;

public class AirPkgData {

	/**
	 * Fields are package-private, so classes in this package can read them directly as well as
	 * through the getters.
	 */
	String tallyNo, waybill,scanPkg,pkgId,bookingbr, delivergty,dlvbrid,totalpkgs,mwlc,isscan,isexcess, scantype, scandate, user;

	/**
	 * Fourteen values in a fixed order with no checks. The scan screen's excess row puts the
	 * waybill in both the second and fourth slots and passes "1" as totalpkgs.
	 */
	public AirPkgData(String tallyNo, String waybill, String scanPkg, String pkgId, String bookingbr, String delivergty,
			String dlvbrid, String totalpkgs, String mwlc, String isscan, String isexcess, String scantype, String scandate, String user) {
		this.tallyNo = tallyNo;
		this.waybill = waybill;
		this.scanPkg = scanPkg;
		this.pkgId = pkgId;
		this.bookingbr = bookingbr;
		this.delivergty = delivergty;
		this.dlvbrid = dlvbrid;
		this.totalpkgs = totalpkgs;
		this.mwlc = mwlc;
		this.isscan = isscan;
		this.isexcess = isexcess;
		this.scantype = scantype;
		this.scandate = scandate;
		this.user = user;
		
	}

	public String getTallyNo() {
		return tallyNo;
	}

	public void setTallyNo(String tallyNo) {
		this.tallyNo = tallyNo;
	}

	public String getWaybill() {
		return waybill;
	}

	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}

	public String getScanPkg() {
		return scanPkg;
	}

	public void setScanPkg(String scanPkg) {
		this.scanPkg = scanPkg;
	}

	public String getPkgId() {
		return pkgId;
	}

	public void setPkgId(String pkgId) {
		this.pkgId = pkgId;
	}

	public String getBookingbr() {
		return bookingbr;
	}

	public void setBookingbr(String bookingbr) {
		this.bookingbr = bookingbr;
	}

	public String getDelivergty() {
		return delivergty;
	}

	public void setDelivergty(String delivergty) {
		this.delivergty = delivergty;
	}

	public String getDlvbrid() {
		return dlvbrid;
	}

	public void setDlvbrid(String dlvbrid) {
		this.dlvbrid = dlvbrid;
	}

	public String getTotalpkgs() {
		return totalpkgs;
	}

	public void setTotalpkgs(String totalpkgs) {
		this.totalpkgs = totalpkgs;
	}

	public String getMwlc() {
		return mwlc;
	}

	public void setMwlc(String mwlc) {
		this.mwlc = mwlc;
	}

	public String getIsscan() {
		return isscan;
	}

	public void setIsscan(String isscan) {
		this.isscan = isscan;
	}

	public String getIsexcess() {
		return isexcess;
	}

	public void setIsexcess(String isexcess) {
		this.isexcess = isexcess;
	}

	public String getScantype() {
		return scantype;
	}

	public void setScantype(String scantype) {
		this.scantype = scantype;
	}

	public String getScandate() {
		return scandate;
	}

	public void setScandate(String scandate) {
		this.scandate = scandate;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}
}
