/*
 * Holds request settings for the HTTP client. Only the method and the cookie string can change
 * after construction; the rest are fixed defaults such as POST, form-encoded body, UTF-8 and
 * keep-alive.
 */
package com.tortetor.djlibrary.http;

/**
 * HttpConn的连接配置
 */
public class HttpConnConfig {
	private String method = "POST";
	private boolean doInput = true;
	/**
	 * Timeouts are in milliseconds: 15000 to connect, 30000 to read.
	 */
	private int connectTimeout = 15000;
	private int readTimeout = 30000;
	private boolean iscookies = true;
	/**
	 * Starts empty. UploadUtil adds it as a Cookie header only when non-null and non-empty, so
	 * setting it here also carries the session into uploads.
	 */
	private String cookies = "";
	private String acceptCharset = "utf-8";
	private String contentType = "application/x-www-form-urlencoded";
	private String connection = "Keep-Alive";
	private String charset = "utf-8";

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public boolean isDoInput() {
		return doInput;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public boolean isIscookies() {
		return iscookies;
	}

	public String getCookies() {
		return cookies;
	}

	public void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public String getAcceptCharset() {
		return acceptCharset;
	}

	public String getContentType() {
		return contentType;
	}

	public String getConnection() {
		return connection;
	}

	public String getCharset() {
		return charset;
	}
}
