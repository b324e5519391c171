/*
 * Mutable holder for one picture record: a URL string plus two int values, a type and a resource,
 * each with a plain getter and setter.
 */
package com.tortetor.model;

//回单图片
public class OrderPicBean {
	private String url;
	private int type;
	private int resoure;//占位图

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getResoure() {
		return resoure;
	}

	public void setResoure(int resoure) {
		this.resoure = resoure;
	}
}
