package com.example.safexpresspropeltest.stock_transfer_scanner;

import java.util.List;

/**
 * Reply of the from-branch call. Like ToBrRes the server key is reseult (sic); renaming the field
 * would stop the result from being parsed.
 */
public class FromBrRes {
	private String message;
	private String reseult;
	private String error;
	private List<FromBrPojo> output;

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

	public List<FromBrPojo> getOutput() {
		return output;
	}

	public void setOutput(List<FromBrPojo> output) {
		this.output = output;
	}
}
