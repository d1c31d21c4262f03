/*
 * Holds one tracking event from the tracking response as eight string fields with plain getters
 * and setters. TrackingAdapter shows six of them, all except eventcd and user.
 */
package com.example.safexpresspropeltest.proscan_tracking;

public class TrackingData {
	
	/**
	 * Every value, including qty and eventdate, is a String, so the adapter prints them as
	 * received without parsing or formatting.
	 */
	String docno, eventremark, eventcd, qty, branchname, eventdate, eventdesc, user;

	public String getDocno() {
		return docno;
	}

	public void setDocno(String docno) {
		this.docno = docno;
	}

	public String getEventremark() {
		return eventremark;
	}

	public void setEventremark(String eventremark) {
		this.eventremark = eventremark;
	}

	public String getEventcd() {
		return eventcd;
	}

	public void setEventcd(String eventcd) {
		this.eventcd = eventcd;
	}

	public String getQty() {
		return qty;
	}

	public void setQty(String qty) {
		this.qty = qty;
	}

	public String getBranchname() {
		return branchname;
	}

	public void setBranchname(String branchname) {
		this.branchname = branchname;
	}

	public String getEventdate() {
		return eventdate;
	}

	public void setEventdate(String eventdate) {
		this.eventdate = eventdate;
	}

	public String getEventdesc() {
		return eventdesc;
	}

	public void setEventdesc(String eventdesc) {
		this.eventdesc = eventdesc;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
