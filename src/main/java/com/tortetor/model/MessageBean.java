/*
 * Serializable read-only message with id, title, content, creation time as text and a read flag.
 */
package com.tortetor.model;

import java.io.Serializable;

//消息
public class MessageBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String content;
	private String createTimeString;
	private int fisread;//0 未读

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTimeString() {
		return createTimeString;
	}

	public int getFisread() {
		return fisread;
	}
}
