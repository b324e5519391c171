/*
 * Serializable record of a file download: id, url, file name, total length, finished amount and
 * version. Only url, file name and length can be read, and only length can be changed after
 * construction.
 */
package com.tortetor.model;

import java.io.Serializable;

//下载文件信息
public class FileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String url;
	private String fileName;
	private int length;
	private int finished;
	private String version;

	public FileInfo(int id, String url, String fileName, int length, int finished, String version) {
		this.id = id;
		this.url = url;
		this.fileName = fileName;
		this.length = length;
		this.finished = finished;
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
