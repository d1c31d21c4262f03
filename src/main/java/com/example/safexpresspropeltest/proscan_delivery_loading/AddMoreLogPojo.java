/*
 * Mutable holder for one add-more log entry: tally id, waybill number, waybill id and user. Each
 * is a plain String set and read without checks, so any of them stays null until set.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

public class AddMoreLogPojo {

	private String tallyid;
	private String waybill;
	private String wbid;
	private String user;
	
	public String getTallyid() {
		return tallyid;
	}
	public void setTallyid(String tallyid) {
		this.tallyid = tallyid;
	}
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public String getWbid() {
		return wbid;
	}
	public void setWbid(String wbid) {
		this.wbid = wbid;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
}
