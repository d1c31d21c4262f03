/*
 * Gson target for the branch-list reply; reseult is compared with "success", message and error are
 * joined into the failure toast, and output fills the spinner.
 */
package com.example.safexpresspropeltest.stock_transfer_scanner;

import java.util.List;

public class ToBrRes {

	private String message;
	private String reseult;
	private String error;
	private List<ToBrPojo> output;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getReseult() {
		return reseult;
	}
	public void setReseult(String reseult) {
		this.reseult = reseult;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<ToBrPojo> getOutput() {
		return output;
	}
	public void setOutput(List<ToBrPojo> output) {
		this.output = output;
	}
	
	
	
}
