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

	/**
	 * A reply the screens can act on: it has a result, and a success carries at least one output
	 * row, which gives the user's name and branch. Anything else is an API or network problem.
	 */
	public static boolean isUsable(FromBrRes res) {
		return res != null && res.getReseult() != null
				&& (!res.getReseult().equalsIgnoreCase("success") || (res.getOutput() != null && !res.getOutput().isEmpty()));
	}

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
