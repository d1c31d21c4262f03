/*
 * Holds the fields of one package record for a stock transfer upload, all as strings: package id,
 * both branches, receiver, creator, waybill, package condition, stock mode, se and an image. It
 * carries no logic; each getter returns what its setter stored, or null if never set.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

public class StockTransferUploadBean {

	private String pktid,tobr,frombr,recvdby,crby,waybill,pktcond;
	private String stockMode;
	private String se;
	/**
	 * The image is kept as text like every other field, so binary data has to be turned into a
	 * string before it is set.
	 */
	private String image;

	public String getWaybill() {
		return waybill;
	}

	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}

	public String getPktid() {
		return pktid;
	}

	public void setPktid(String pktid) {
		this.pktid = pktid;
	}

	public String getPktcond() {
		return pktcond;
	}

	public void setPktcond(String pktcond) {
		this.pktcond = pktcond;
	}

	public String getFrombr() {
		return frombr;
	}

	public void setFrombr(String frombr) {
		this.frombr = frombr;
	}

	public String getTobr() {
		return tobr;
	}

	public void setTobr(String tobr) {
		this.tobr = tobr;
	}

	public String getCrby() {
		return crby;
	}

	public void setCrby(String crby) {
		this.crby = crby;
	}

	public String getRecvdby() {
		return recvdby;
	}

	public void setRecvdby(String recvdby) {
		this.recvdby = recvdby;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getStockMode() {
		return stockMode;
	}

	public void setStockMode(String stockMode) {
		this.stockMode = stockMode;
	}

	public String getSe() {
		return se;
	}

	public void setSe(String se) {
		this.se = se;
	}

}
