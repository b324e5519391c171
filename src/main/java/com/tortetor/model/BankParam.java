/*
 * Bundles two request targets, one URL with its GET parameters and one URL with its form-submit
 * parameters, plus an int id.
 */
package com.tortetor.model;

import java.io.Serializable;
import java.util.HashMap;

public class BankParam implements Serializable{
	private int id;
	//get方法参数
	private HashMap<String, String> pGet;
	//提交表单参数
	private HashMap<String, String> pSub;
	//get方法地址
	private String urlGet;
	//提交表单地址
	private String urlSub;
	
	
	/**
	 * Starts both maps empty so getpGet and getpSub return a usable map until a setter replaces
	 * it; the getters hand back the stored map itself, so a caller that puts entries changes this
	 * object.
	 */
	public BankParam(){
		setpGet(new HashMap<String, String>());
		setpSub(new HashMap<String, String>());
	}
	
	public HashMap<String, String> getpGet() {
		return pGet;
	}
	public void setpGet(HashMap<String, String> pGet) {
		this.pGet = pGet;
	}
	public HashMap<String, String> getpSub() {
		return pSub;
	}
	public void setpSub(HashMap<String, String> pSub) {
		this.pSub = pSub;
	}
	public String getUrlGet() {
		return urlGet;
	}
	public void setUrlGet(String urlGet) {
		this.urlGet = urlGet;
	}
	public String getUrlSub() {
		return urlSub;
	}
	public void setUrlSub(String urlSub) {
		this.urlSub = urlSub;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
}
