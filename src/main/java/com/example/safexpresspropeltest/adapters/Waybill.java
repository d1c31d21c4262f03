/*
 * Wraps a single wb string with a getter and a setter.
 */
package com.example.safexpresspropeltest.adapters;

public class Waybill {
	public Waybill(String wb) {
		super();
		this.wb = wb;
	}

	String wb;

	public String getWb() {
		return wb;
	}

	public void setWb(String wb) {
		this.wb = wb;
	}
	
	
}
