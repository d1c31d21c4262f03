/*
 * Wraps a list of AddMorePkgsRes entries, stored as given and null until set.
 */
package com.example.safexpresspropeltest.proscan_delivery_loading;

import java.util.List;

public class AddMoreRes {

	private List<AddMorePkgsRes> list;

	public List<AddMorePkgsRes> getList() {
		return list;
	}

	public void setList(List<AddMorePkgsRes> list) {
		this.list = list;
	}
	
	
}
