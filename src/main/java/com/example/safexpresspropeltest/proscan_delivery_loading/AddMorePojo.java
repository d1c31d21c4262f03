/*
 * Plain holder for a waybill number, its available package count and a status, all kept as Strings
 * without parsing; unset fields stay null.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

public class AddMorePojo {

	private String waybill;
	private String avlPkgs;
	private String status;
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public String getAvlPkgs() {
		return avlPkgs;
	}
	public void setAvlPkgs(String avlPkgs) {
		this.avlPkgs = avlPkgs;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
