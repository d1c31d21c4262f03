package com.example.safexpresspropeltest.stock_transfer_scanner;

import java.util.List;

/**
 * Reply of the waybill validation call: result and the waybill's packets in list.
 */
public class PkgsRes {
	private String result;
	private List<PkgsPojo> list;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<PkgsPojo> getList() {
		return list;
	}

	public void setList(List<PkgsPojo> list) {
		this.list = list;
	}
}
