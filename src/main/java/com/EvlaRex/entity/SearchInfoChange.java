/*
 * Read-only pair of a date string and a process string.
 */
package com.EvlaRex.entity;

public class SearchInfoChange {

	private String date;
	private String process;

	public String getDate() {
		return date;
	}

	public String getProcess() {
		return process;
	}

}
