/*
 * Plain holder of seven string values tied to a motherbag and a tally, each read and written
 * through its own getter and setter with no checks; any field never set stays null.
 */
package com.example.safexpresspropeltest.proscan_airloading;

public class DmgCntrPojo {

	private String motherbag;

	private String dmgcntr;

	private String dmgremark;

	private String driver;

	private String dmgphoto;

	private String user;
	
	private String tally;

	public String getTally() {
		return tally;
	}

	/**
	 * Every setter stores the value as given, null or empty strings included; nothing is trimmed
	 * or validated.
	 */
	public void setTally(String tally) {
		this.tally = tally;
	}

	public String getMotherbag() {
		return motherbag;
	}

	public void setMotherbag(String motherbag) {
		this.motherbag = motherbag;
	}

	public String getDmgcntr() {
		return dmgcntr;
	}

	public void setDmgcntr(String dmgcntr) {
		this.dmgcntr = dmgcntr;
	}

	public String getDmgremark() {
		return dmgremark;
	}

	public void setDmgremark(String dmgremark) {
		this.dmgremark = dmgremark;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getDmgphoto() {
		return dmgphoto;
	}

	public void setDmgphoto(String dmgphoto) {
		this.dmgphoto = dmgphoto;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
