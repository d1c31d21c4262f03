/*
 * Holds one set of local-loading header values as plain strings, set through the constructor and
 * read or replaced through getters and setters, with no value checked or converted.
 */
package com.example.safexpresspropeltest.local_loading;

public class LocalsubItemBean {
	
	private String formBr;
	private String tallyNo;
	private String mfstdate;
	private String vehicle;
	private String user;
	private String toBr;
	private String provltid;	
	/**
	 * Arguments are stored in the order given, with no null or format checks; every value,
	 * mfstdate included, stays a String exactly as passed.
	 */
	public LocalsubItemBean( String formBr, String tallyNo, String mfstdate, String vehicle,String user, String toBr,String provltid) {
		
		this.formBr = formBr;
		this.tallyNo = tallyNo;
		this.mfstdate = mfstdate;
		this.vehicle = vehicle;
		this.user = user;
		this.toBr = toBr;
		this.provltid = provltid;
	}	
	
	public String getProvltid() {
		return provltid;
	}

	public void setProvltid(String provltid) {
		this.provltid = provltid;
	}

	public String getFormBr() {
		return formBr;
	}
	public void setFormBr(String formBr) {
		this.formBr = formBr;
	}
	public String getTallyNo() {
		return tallyNo;
	}
	public void setTallyNo(String tallyNo) {
		this.tallyNo = tallyNo;
	}
	public String getMfstdate() {
		return mfstdate;
	}
	public void setMfstdate(String mfstdate) {
		this.mfstdate = mfstdate;
	}
	public String getVehicle() {
		return vehicle;
	}
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getToBr() {
		return toBr;
	}
	public void setToBr(String toBr) {
		this.toBr = toBr;
	}
}
