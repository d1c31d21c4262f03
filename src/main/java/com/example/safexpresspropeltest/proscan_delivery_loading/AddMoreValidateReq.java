/*
 * Carries a list of AddMoreLogPojo entries, stored and returned as given, and null until setList
 * is called.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import java.util.List;

public class AddMoreValidateReq {

	private List<AddMoreLogPojo> list;

	public List<AddMoreLogPojo> getList() {
		return list;
	}

	public void setList(List<AddMoreLogPojo> list) {
		this.list = list;
	}
	
	
}
