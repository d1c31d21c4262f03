package com.example.safexpresspropeltest.stock_transfer_scanner;

/**
 * One entry of the from-branch reply: the user's name, the branch master id and the branch name.
 */
public class FromBrPojo {
	private String name;
	private String masterid;
	private String branchname;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMasterid() {
		return masterid;
	}

	public void setMasterid(String masterid) {
		this.masterid = masterid;
	}

	public String getBranchname() {
		return branchname;
	}

	public void setBranchname(String branchname) {
		this.branchname = branchname;
	}
}
