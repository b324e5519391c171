/*
 * Mutable holder for a response body string, starting null.
 */
package com.tortetor.djlibrary.http;

/**
 * 服务器返回的原始文本
 */
public class ResponseBase {
	private String json;

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
