/*
 * Holds the fields of a login reply as plain mutable strings: a notification status, message,
 * change notes, release date and result. Every field starts as null, and each getter returns
 * whatever its setter last stored, with no checking or conversion.
 */
package com.example.safexpresspropeltest;

public class Login_Response_Bean {

	private String notifysts;
	private String notifymsg;
	private String notifychnges;
	private String releasedate;
	private String result;

	public String getNotifysts() {
		return notifysts;
	}

	public void setNotifysts(String notifysts) {
		this.notifysts = notifysts;
	}

	public String getNotifymsg() {
		return notifymsg;
	}

	public void setNotifymsg(String notifymsg) {
		this.notifymsg = notifymsg;
	}

	public String getNotifychnges() {
		return notifychnges;
	}

	public void setNotifychnges(String notifychnges) {
		this.notifychnges = notifychnges;
	}

	public String getReleasedate() {
		return releasedate;
	}

	public void setReleasedate(String releasedate) {
		this.releasedate = releasedate;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
