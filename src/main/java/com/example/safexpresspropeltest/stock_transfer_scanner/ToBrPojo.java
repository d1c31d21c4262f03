/*
 * One branch entry from the server's branch list: the spinner shows nm, and the screen uses
 * hubmastid as the from-branch id, while bookmastid is only carried.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class ToBrPojo {

	
	private String hubmastid;
	private String bookmastid;
	private String nm;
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
	
	
	
	
}
