/*
 * Holds a number string and a URL string, exposed only through getters.
 */
package com.tortetor.model;

public class PayCallback {
	private String number;
	private String url;

	public String getNumber() {
		return number;
	}

	public String getUrl() {
		return url;
	}
}
