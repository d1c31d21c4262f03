/*
 * Plain holder of five string values for a tally and a waybill entry, each exposed through a
 * getter and setter pair with no checks; unset fields stay null.
 */
package com.example.safexpresspropeltest.proscan_airloading;

public class OffloadPojo {

	private String tallyid;

	private String wbid;

	private String offldreason;

	private String crby;
	
	private String tallytype;

	public String getTallyid() {
		return tallyid;
	}

	/**
	 * Values are stored exactly as passed, with no trimming or validation.
	 */
	public void setTallyid(String tallyid) {
		this.tallyid = tallyid;
	}

	public String getWbid() {
		return wbid;
	}

	public void setWbid(String wbid) {
		this.wbid = wbid;
	}

	public String getOffldreason() {
		return offldreason;
	}

	public void setOffldreason(String offldreason) {
		this.offldreason = offldreason;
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
	
}
