/*
 * Plain holder for one loading-report row: tally number, waybill, package count, actual package
 * count and an excess marker, all kept as strings and exposed through getters and setters.
 */
package com.example.safexpresspropeltest.normal_loading;

public class LoadingReportData {
	String isExcess;
	String wb;
	String pkg;
	String actPkg;
	String tally;

	/**
	 * The arguments come in the order tally, waybill, package count, actual package count, then
	 * the excess marker, which is not the order the fields are declared in.
	 */
	public LoadingReportData(String tallyNo, String wb, String pkg,
			String actPkg, String isExcess) {
		this.tally = tallyNo;
		this.wb = wb;
		this.pkg = pkg;
		this.actPkg = actPkg;
		this.isExcess = isExcess;
	}

	public String getIsExcess() {
		return isExcess;
	}

	public void setIsExcess(String isExcess) {
		this.isExcess = isExcess;
	}

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}

	public String getPkg() {
		return pkg;
	}

	public void setPkg(String pkg) {
		this.pkg = pkg;
	}

	public String getActPkg() {
		return actPkg;
	}

	public void setActPkg(String actPkg) {
		this.actPkg = actPkg;
	}

	public String getTally() {
		return tally;
	}

	public void setTally(String tally) {
		this.tally = tally;
	}

}
