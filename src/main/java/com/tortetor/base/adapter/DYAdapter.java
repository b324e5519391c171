/*
 * Abstract base for list adapters that also send HTTP requests and pass the parsed reply back to
 * the subclass. A getRequestTask overload turns a HashMap into RequestParams, stores them with the
 * url and starts a RequestTask. That task snapshots the fields, sends a POST or GET in
 * doInBackground and parses the JSON into a ResultResponse in onPostExecute. A successful reply
 * goes to getResultResponse, which subclasses override. A failed one goes to
 * getResultResponseError, which shows the message or, on a login timeout, returns to
 * LoginActivity. The caller's handler id travels with the task so replies can be told apart.
 */
package com.tortetor.base.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.DYApplication;
import com.tortetor.dylogistics.LoginActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.CustomToast;
import com.tortetor.view.ToastHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * @ClassName: DYAdapter
 * 
 */
public abstract class DYAdapter extends BaseAdapter {

	/**
	 * These two fields are copied by RequestTask when the task is created, so later calls do not
	 * change a task already started.
	 */
	private List<RequestParams> params = null;
	private String httpurl = "";

	/**
	 * Context for toasts; subclasses read it directly.
	 */
	public Activity context;

	public DYAdapter(Activity context) {
		this.context = context;
	}

	/**
	 * HandID is passed to start as a string and parsed back in doInBackground. RequestTask(false)
	 * keeps models at 1, so this sends a POST and checks success. A null map becomes an empty one;
	 * with an empty url, params is still replaced but no task starts.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps, int HandID) {
		if (hashMaps == null)
			hashMaps = new HashMap<String, String>();
		this.params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(false).start("" + HandID);
		}
	}

	/**
	 * With states true, the raw JSON reaches getResultResponse without any success check; models 1
	 * sends a POST and any other value a GET.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps, int HandID, boolean states, int models) {
		if (hashMaps == null)
			hashMaps = new HashMap<String, String>();
		this.params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(states, models).start("" + HandID);
		}
	}

	/**
	 * Only records url and params and starts no task; every other overload replaces params before
	 * it creates one.
	 */
	public void getRequestTask(String url, List<RequestParams> params) {
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			this.params = params;
		}
	}

	/**
	 * No handler id is passed, so replies arrive with the task default of -1010; a null map is not
	 * replaced here.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps) {
		this.params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(false).start();
		}
	}

	public String getRemoveNullString(String values) {
		return ("" + values).replaceAll("null", "").replaceAll("Null", "");
	}

	/**
	 * Parses the raw str and rounds half-up to two places, so "3.14159" gives 3.14; an empty or
	 * null input gives 0.00.
	 */
	public double getDoubleString(String str) {
		String values = getRemoveNullString(str);
		if (!TextUtils.isEmpty(values)) {
			BigDecimal b = BigDecimal.valueOf(Double.valueOf(str));
			return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return 0.00;
	}

	/**
	 * Receives successful replies and every reply of a states task; empty here, so subclasses
	 * override it to use the data.
	 */
	protected void getResultResponse(ResultResponse result, int HandID) {

	}

	protected void getResultResponseError(ResultResponse result, int HandID) {
		if (result == null) {
			showMessage("未获取到返回结果！");
		} else {
			// A message containing 登录超时 starts LoginActivity from the application context, which
			// requires FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP drops activities above an existing
			// LoginActivity.
			if (result.getMsg().contains("登录超时")) {
				showMessage("登录超时，正在重启APP...");
				Intent intent = new Intent(DYApplication.getInstance(), LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				DYApplication.getInstance().startActivity(intent);
				DYApplication.getInstance().removeAll();
			} else {
				if (!TextUtils.isEmpty(result.getMsg()))
					showMessage(result.getMsg());
			}
		}
	}

	class RequestTask extends SimpleTask {

		HttpConn httpConn = HttpConn.getHttpConn();
		private String taskUrl = httpurl;
		private List<RequestParams> taskParams = params;
		private boolean states = false;
		/**
		 * Stays at this value when start is called without an id.
		 */
		private int HandID = -1010;
		private int models = 1;

		RequestTask(int models) {
			this.models = models;
		}

		RequestTask(boolean states) {
			this.states = states;
		}

		RequestTask(boolean states, int models) {
			this.states = states;
			this.models = models;
		}

		@Override
		protected ResponseBase doInBackground(String... param) {
			if (param != null && param.length > 0 && !TextUtils.isEmpty(param[0]))
				HandID = Integer.valueOf(param[0]);
			// models 1 selects POST; any other value selects GET.
			if (models == 1)
				return httpConn.post(taskUrl, taskParams);
			else
				return httpConn.get(taskUrl, taskParams);
		}

		@Override
		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			ResultResponse result = new ResultResponse();
			// states true skips parseAll, so only the json field of the result is filled.
			if (states) {
				result.setJson(responseBase.getJson());
				getResultResponse(result, HandID);
			} else {
				parseAll(result, responseBase.getJson());

				if (result != null && result.isSuccess())
					getResultResponse(result, HandID);
				else
					getResultResponseError(result, HandID);
			}
		}
	}

	/**
	 * 将HashMap转化成RequestParams对象列表
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String, String> hashMap) {
		// 迭代
		Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
		RequestParams requestParams;
		List<RequestParams> mpams = new ArrayList<RequestParams>();
		// One RequestParams per map entry, in HashMap iteration order, which is unspecified.
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			requestParams = new RequestParams();
			requestParams.setKey(entry.getKey());
			requestParams.setValues(entry.getValue());
			mpams.add(requestParams);
		}
		return mpams;
	}

	public void parseAll(ResultResponse result, String json) {
		try {
			// setJson runs only after the text parses as a JSON object. Missing keys give false,
			// "", "" and 0. On an error the stack trace is printed, and the fields set before it
			// keep their values.
			JSONObject object = new JSONObject(json);
			result.setJson(json);
			result.setSuccess(object.has("success") ? object.getBoolean("success") : false);
			result.setData(object.has("data") ? (object.getString("data")) : "");
			result.setMsg(object.has("msg") ? (object.getString("msg")) : "");
			result.setTotal(object.has("total") ? object.getInt("total") : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private CustomToast toast;
	private ToastHelper helper;

	public void showMessage(String msg) {
		// The helper field keeps the last ToastHelper made; 1 is passed through as the time
		// argument.
		helper = ToastHelper.makeText(context, msg, 1);
	}

	public void showMessage(String msg, int time) {
		helper = ToastHelper.makeText(context, msg, time);
	}

	public String doTime(String time) {
		// time needs at least 10 characters or substring throws; it returns the first ten
		// characters.
		return time.substring(0, 10);
	}
}
