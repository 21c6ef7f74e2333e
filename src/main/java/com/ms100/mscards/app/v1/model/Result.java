/*
 * Status block of a server answer, filled by Gson from JSON.
 */
package com.ms100.mscards.app.v1.model;

/**
 * The "validate" part of every server answer: code 1 means the call succeeded.
 */
public class Result {
	private int code;
	private String message;

	/**
	 * Any code other than 1, including the 0 left when the field is absent, counts as failure.
	 */
	public boolean OK() {
		return code == 1;
	}

	public String getMessage() {
		return message;
	}
}
