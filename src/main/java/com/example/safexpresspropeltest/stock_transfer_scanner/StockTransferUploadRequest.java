/*
 * Holds a list of StockTransferUploadBean entries in one detail field, with only a getter and
 * setter.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import java.util.List;

public class StockTransferUploadRequest {

	private List<StockTransferUploadBean> detail;

	public List<StockTransferUploadBean> getDetail() {
		return detail;
	}

	public void setDetail(List<StockTransferUploadBean> detail) {
		this.detail = detail;
	}
}
