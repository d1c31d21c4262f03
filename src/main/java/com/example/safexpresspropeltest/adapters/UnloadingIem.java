/*
 * Holds one row's values as five strings, wb, pkg, actPkg, isExcess and bookpkgs, all set together
 * by the constructor and each readable and replaceable on its own through a getter and setter. No
 * checks or conversions are applied.
 */
package com.example.safexpresspropeltest.adapters;

public class UnloadingIem {
	
	private String wb,pkg,actPkg,isExcess,bookpkgs;
	
	public UnloadingIem(String wb, String pkg, String actPkg,String isExcess,String bookpkgs) {
		super();
		this.wb = wb;
		this.pkg = pkg;
		this.actPkg=actPkg;
		this.isExcess=isExcess;
		this.bookpkgs=bookpkgs;
	}
	
	public String getBookpkgs() {
		return bookpkgs;
	}
	public void setBookpkgs(String bookpkgs) {
		this.bookpkgs = bookpkgs;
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
	
	

}
