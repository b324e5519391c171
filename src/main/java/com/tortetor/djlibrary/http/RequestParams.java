/*
 * Mutable holder for one request parameter, a key and its value, both starting null.
 */
package com.tortetor.djlibrary.http;

/**
 * 请求参数 key=values
 */
public class RequestParams {
	private String key;
	private String values;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValues() {
		return values;
	}

	public void setValues(String values) {
		this.values = values;
	}
}
