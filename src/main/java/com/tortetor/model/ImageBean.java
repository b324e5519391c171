/*
 * Read-only holder of a single image url, with no setter.
 */
package com.tortetor.model;

public class ImageBean {
	private String url;

	public String getUrl() {
		return url;
	}
}
