/*
 * Plain holder for one scanned packet or waybill row, with getters and setters for each field.
 * Each constructor sets a different subset of fields and leaves the rest null.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class Count_Pkt_waybillBean {
	private String se,reqno,waybill,packet,packetid,remark,fromBr,toBr;
	/**
	 * sno has package access, unlike the private fields, and every constructor sets it.
	 */
	int sno;

	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}

	public Count_Pkt_waybillBean(String waybill, String packet, int sno) {
		this.waybill=waybill;
		this.packet=packet;
		this.sno=sno;

	}

	public Count_Pkt_waybillBean(String packet, int sno) {
		this.packet=packet;
		this.sno=sno;
	}

	/**
	 * sno comes first in this constructor. The report screen passes its zero-based loop index as
	 * sno and puts the row status into remark. The lowercase frombr and tobr parameters fill
	 * fromBr and toBr.
	 */
	public Count_Pkt_waybillBean(int sno, String reqno, String waybill,String packetid, String remark, String frombr, String tobr) {
		this.reqno=reqno;
		this.waybill=waybill;
		this.packetid=packetid;
		this.remark=remark;
		this.sno=sno;
		fromBr=frombr;
		toBr=tobr;
	}
	

	public String getFromBr() {
		return fromBr;
	}

	public void setFromBr(String fromBr) {
		this.fromBr = fromBr;
	}

	public String getToBr() {
		return toBr;
	}

	public void setToBr(String toBr) {
		this.toBr = toBr;
	}

	public String getPacketid() {
		return packetid;
	}

	public void setPacketid(String packetid) {
		this.packetid = packetid;
	}

	public String getReqno() {
		return reqno;
	}

	public void setReqno(String reqno) {
		this.reqno = reqno;
	}
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getWaybill() {
		return waybill;
	}

	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}

	public String getPacket() {
		return packet;
	}

	public void setPacket(String packet) {
		this.packet = packet;
	}

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}

}
