/*
 * Holds one package row for local loading: its waybill, package id and booking details, plus an
 * optional condition name and code, all as plain strings that are stored and returned unchanged.
 * ScanloadingAdapter reads these beans to show each row and to find the package id when a
 * condition is chosen or a package is removed.
 */
package com.example.safexpresspropeltest.local_loading;

public class LocalsubItemBean2 {

	private String packages;
	private String waybill;
	private String wbid;
	private String pickdate;
	private String bookingbr;
	private String deliverybr;


	private String pktcondval;
	private String pktcondition;


	/**
	 * Takes waybill first and packages second, the reverse of the field order, so callers must
	 * pass them in that order.
	 */
	public LocalsubItemBean2(String waybill, String packages, String wbid, String pickdate, String bookingbr, String deliverybr,String pktcondval, String pktcondition ) {

		this.waybill = waybill;
		this.packages = packages;
		this.wbid = wbid;
		this.pickdate = pickdate;
		this.bookingbr = bookingbr;
		this.deliverybr = deliverybr;
		this.pktcondval = pktcondval;
		this.pktcondition = pktcondition;
	}
	/**
	 * Leaves pktcondval and pktcondition null; ScanloadingAdapter.getView calls equalsIgnoreCase
	 * on pktcondition, so beans it shows need the eight-argument constructor.
	 */
	public LocalsubItemBean2(String waybill, String packages, String wbid, String pickdate, String bookingbr, String deliverybr ) {

		this.waybill = waybill;
		this.packages = packages;
		this.wbid = wbid;
		this.pickdate = pickdate;
		this.bookingbr = bookingbr;
		this.deliverybr = deliverybr;

	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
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

	public String getPickdate() {
		return pickdate;
	}

	public void setPickdate(String pickdate) {
		this.pickdate = pickdate;
	}

	public String getBookingbr() {
		return bookingbr;
	}

	public void setBookingbr(String bookingbr) {
		this.bookingbr = bookingbr;
	}

	public String getDeliverybr() {
		return deliverybr;
	}

	public void setDeliverybr(String deliverybr) {
		this.deliverybr = deliverybr;
	}

	public String getPktcondval() {
		return pktcondval;
	}

	public void setPktcondval(String pktcondval) {
		this.pktcondval = pktcondval;
	}

	public String getPktcondition() {
		return pktcondition;
	}

	public void setPktcondition(String pktcondition) {
		this.pktcondition = pktcondition;
	}

}
