/*
 * Holds one parsed server reply and uses Gson to turn its data string into typed objects; it also
 * reads and writes named private SharedPreferences files.
 */
package com.tortetor.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * 服务器返回 {"success","data","msg","total"}；json为整段文本
 */
public class ResultResponse {
	private boolean success;
	private String data;
	private String msg;
	private int total;
	private String json;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public <T> T getObj(Class<T> cls) {
		// data must hold one JSON object matching cls; getList is the one for array payloads.
		return new Gson().fromJson(data, cls);
	}

	public <T> List<T> getList(Class<T> cls) {
		// getParameterized builds the List<cls> type at runtime, so elements come back as cls
		// instances rather than generic maps.
		return new Gson().fromJson(data, TypeToken.getParameterized(List.class, cls).getType());
	}

	public void saveLocalData(Context context, String name, Map<String, String> map) {
		// All entries go through one editor and are written by a synchronous commit, so the file
		// is updated before this returns.
		SharedPreferences.Editor editor = readLocalData(context, name).edit();
		for (Map.Entry<String, String> e : map.entrySet()) {
			editor.putString(e.getKey(), e.getValue());
		}
		editor.commit();
	}

	public SharedPreferences readLocalData(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
