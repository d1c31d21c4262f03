package com.example.safexpresspropeltest.stock_transfer_scanner;

import java.util.List;

/**
 * Reply of the stock transfer upload: result, message and one rstprocedure entry for each packet the
 * server took.
 */
public class StockTransferUploadResponse {
	private String result;
	private String message;
	private List<Rstprocedure> rstprocedure;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Rstprocedure> getRstprocedure() {
		return rstprocedure;
	}

	public void setRstprocedure(List<Rstprocedure> rstprocedure) {
		this.rstprocedure = rstprocedure;
	}
}
