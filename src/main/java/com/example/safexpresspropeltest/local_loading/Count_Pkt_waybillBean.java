/*
 * Holds one waybill's scanned and available packet counts with a serial number, keeping the counts
 * as strings.
 */
package com.example.safexpresspropeltest.local_loading;

public class Count_Pkt_waybillBean {
	String waybill, scanPkts;
	int  sno; 
	String avlPkts;
	
	public Count_Pkt_waybillBean(String waybill, String scanPkts, int sno,
			String avlPkts) {
		super();
		this.waybill = waybill;
		this.scanPkts = scanPkts;
		this.sno = sno;
		this.avlPkts = avlPkts;
	}
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	/**
	 * getPacket and setPacket read and write scanPkts, the scanned packet count, despite their
	 * name.
	 */
	public String getPacket() {
		return scanPkts;
	}
	public void setPacket(String packet) {
		this.scanPkts = packet;
	}
	public int getSno() {
		return sno;
	}
	public void setSno(int sno) {
		this.sno = sno;
	}
	public String getAvlPkts() {
		return avlPkts;
	}
	public void setAvlPkts(String avlPkts) {
		this.avlPkts = avlPkts;
	}
	
	
}
