/*
 * Holds one pending-upload row as three strings: a tally number, a total and an uploaded value,
 * each with its own getter and setter.
 */
package com.example.safexpresspropeltest.adapters;

public class PendingUploadItem {
	private String tallynum;
	private String total;
	private String uploaded;


	public PendingUploadItem(String tallynum, String total, String uploaded) {
		super();
		this.tallynum = tallynum;
		this.total = total;
		this.uploaded = uploaded;
	}


	public String getTallynum() {
		return tallynum;
	}


	public void setTallynum(String tallynum) {
		this.tallynum = tallynum;
	}


	public String getTotal() {
		return total;
	}


	public void setTotal(String total) {
		this.total = total;
	}


	public String getUploaded() {
		return uploaded;
	}


	public void setUploaded(String uploaded) {
		this.uploaded = uploaded;
	}

	

}
