/*
 * Base fragment that builds its view once and keeps it, and runs form-style POST requests whose
 * JSON replies come back to subclass hooks. A subclass fills rootView in instanceRootView and
 * wires controls in findView, and onCreateView calls these only the first time. getRequestTask
 * stores the URL and parameters in fields, and a new RequestTask copies them when it is built. The
 * task posts in the background, parses the reply with parseAll, then calls getResultResponse on
 * success or getResultResponseError otherwise, passing the handler id back.
 */
package com.tortetor.base.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.DYApplication;
import com.tortetor.dylogistics.LoginActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.ToastHelper;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseFragment extends Fragment{

	/**
	 * Written by getRequestTask and read once by each RequestTask when it is built, so requests
	 * started one after another each keep their own values.
	 */
	public HashMap<String, String> hashMap = null;
	public List<RequestParams> params = null;
	private String httpurl = "";
	/**
	 * Created the first time showLoading is called and reused after that, so one dialog serves
	 * every loading message.
	 */
	protected SweetAlertDialog pDialog;


	private ToastHelper helper;
    protected View rootView;

	/**
	 * 继承父类的Activity
	 */
	protected Activity activity;

	public BaseFragment() {

	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The view is inflated and wired only once, so findView's setup, such as a first network
        // call, does not run again when the fragment's view is recreated.
        if (rootView == null) {
            instanceRootView(inflater);
            findView();
        }
        // A cached view may still be attached to its old container, and Android will not attach a
        // view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

	/**
	 * @param inflater
	 */
    public abstract  void instanceRootView(LayoutInflater inflater);

	/**
	 * 寻找页面控件
	 */
	public abstract void findView();


	@Override
	public void onResume() {
		super.onResume();
	}


	public void TouchEvent(MotionEvent ev) {}

	/**
	 * 打开 activity
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass,int resultCode) {
		openActivity(pClass, null,resultCode);
	}

	/**
	 * resultCode is passed through as the request code, so a reply comes back to this fragment's
	 * onActivityResult.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle,int resultCode) {
		Intent i = new Intent(activity, pClass);
		if (pBundle != null) {
			i.putExtras(pBundle);
		}
		startActivityForResult(i,resultCode);
	}
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent i = new Intent(activity, pClass);
		if (pBundle != null) {
			i.putExtras(pBundle);
		}
		startActivity(i);
	}

	/**
	 * 提示信息
	 *
	 * @param pResId
	 */
	protected void showShortToast(int pResId) {
		showShortToast(getString(pResId));
	}

	/*
	 * 提示信息
	 */
	protected void showShortToast(String pMsg) {
		showMessage(pMsg);
	}

	/**
	 * 建议使用封装好的Toast，如果用第三方Toast，建议单独初始化Toast,即定义一个Toast成员
	 * @param msg
	 */
	public void showMessage(String msg) {
		helper = ToastHelper.makeText(activity, msg, 1);
	}

    public void showLoading() {
        if (pDialog == null) {
            // 5: 加载进度样式
            pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
        }
        pDialog.setTitleText(getString(R.string.loading_string));
        pDialog.show();
    }


	/**
	 * An empty or null msg falls back to the default loading text, so showLoading("") behaves like
	 * showLoading().
	 */
	public void showLoading(String msg) {
		if (pDialog == null) {
			pDialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		}
		if (TextUtils.isEmpty(msg)) {
            pDialog.setTitleText(getString(R.string.loading_string));
        }else {
            pDialog.setTitleText(msg);
        }
		pDialog.show();
	}


	public void closeLoading() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

		/**
		 * The handler id travels to the task as a string, so passing 5 makes doInBackground parse
		 * "5" back into 5, and the hooks receive 5. A null map is treated as an empty one, which
		 * sends no parameters. Nothing is sent when url is empty.
		 */
		public void getRequestTask(String url,HashMap<String,String> hashMaps,int HandID){
		params = getHashMapToRequestParams(hashMaps == null ? new HashMap<String, String>() : hashMaps);
		if(!TextUtils.isEmpty(url)){
			this.httpurl = url;
			new RequestTask().start("" + HandID);
		}
	}

	public void getRequestTask(String url,List<RequestParams> paramls){
		if(!TextUtils.isEmpty(url)){
			this.httpurl = url;
			this.params = paramls;
		}
	}

	/**
	 * The task starts with no handler id, so the hooks receive -1010.
	 */
	public void getRequestTask(String url,HashMap<String,String> hashMaps){
		params = getHashMapToRequestParams(hashMaps);
		if(!TextUtils.isEmpty(url)){
			this.httpurl = url;
			new RequestTask().start();
		}
	}

	class RequestTask extends SimpleTask {
		HttpConn httpConn = HttpConn.getHttpConn();
		/**
		 * This is the value the hooks receive when the task was started without an id.
		 */
		private int HandID = -1010;
		/**
		 * These capture the outer fields when the task is constructed, before any later
		 * getRequestTask call can overwrite them.
		 */
		private final String url = httpurl;
		private final List<RequestParams> ps = params;

		@Override
		protected ResponseBase doInBackground(String... param) {
			if(param != null && param.length > 0 && !TextUtils.isEmpty(param[0])){
				HandID = Integer.valueOf(param[0]);
			}
			return httpConn.post(url,ps);
		}

		@Override
		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			ResultResponse result = new ResultResponse();
            // A reply that is not valid JSON leaves result with whatever it held when it was
            // constructed, and parseAll only prints the error.
            parseAll(result, responseBase.getJson());
			if(result != null && result.isSuccess()){
				getResultResponse(result,HandID);
			}else{
				getResultResponseError(result,HandID);
			}
		}
	}

	/*
	 * 网络请求成功
	 */
	protected void getResultResponse(ResultResponse result,int HandID) {

	}

	/*
	 * 网络请求失败
	 */
	protected void getResultResponseError(ResultResponse result,int HandID) {
		// The loading dialog is closed before any message is shown, so a subclass that calls super
		// does not need to close it.
		if(pDialog != null){
			pDialog.dismiss();
		}
		if(result == null){
			showMessage("未获取到返回结果！");
		}else if(result.getMsg().contains("登录超时，请重新登录")){
			showMessage("登录超时，正在重启APP...");
			Intent intent = new Intent(DYApplication.getInstance(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DYApplication.getInstance().startActivity(intent);
			DYApplication.getInstance().removeAll();
		}else{
			showMessage(result.getMsg());
		}
	}


	/**
	 * 将hashMap转换成List<RequestParams>
	 * @param hashMaps
	 * @return
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String,String> hashMaps){
		// One RequestParams is built per entry, in HashMap iteration order, so no particular
		// parameter order can be relied on. An empty map gives an empty list.
		Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet().iterator();
		List<RequestParams> paramsList = new ArrayList<>();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			RequestParams requestParams = new RequestParams();
			requestParams.setKey(entry.getKey());
			requestParams.setValues(entry.getValue());
			paramsList.add(requestParams);
		}
		return paramsList;
	}

	/**
	 * 数据解析
	 */
	public void parseAll(ResultResponse result, String json) {
		try {
			JSONObject object = new JSONObject(json);
			// A key that is absent gets a default: false for success, "" for data and msg, and 0
			// for total. A key that is present but has the wrong type throws and stops the
			// remaining fields from being set.
			result.setSuccess(object.has("success") ? object.getBoolean("success") : false);
			result.setData(object.has("data") ?object.getString("data"):"");
			result.setMsg(object.has("msg") ?object.getString("msg"):"");
			result.setTotal(object.has("total") ?object.getInt("total"):0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
