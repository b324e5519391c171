/*
 * Base screen for the app's activities: it sets up the window and registers each activity with the
 * application's activity list, and it offers toast, loading-dialog and navigation helpers. HTTP
 * requests flow through shared fields: a getRequestTask call stores the URL and parameters,
 * RequestTask copies them when built, runs a POST or GET in the background, parses the JSON with
 * parseAll and dispatches to getResultResponse or getResultResponseError with the caller's HandID.
 * Runtime permissions flow through pmsCheck, which records the requested list and code, then
 * through onRequestPermissionsResult, which grades denials into pmsExcLevel, reports granted ones
 * to permissionsCallback and may show a PmsRemindDialog. Subclasses override the empty hooks.
 */
package com.tortetor.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.tortetor.base.Interface.PmsRemindCallback;
import com.tortetor.base.Interface.PmsRemindListener;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.DYApplication;
import com.tortetor.dylogistics.LoginActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.CustomToast;
import com.tortetor.view.PmsRemindDialog;
import com.tortetor.view.ToastHelper;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.umeng.message.PushAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity implements View.OnClickListener, PmsRemindCallback {

	/**
	 * Shared by every showLoading variant and by closeLoading; only showLoading(String) replaces
	 * the instance, the others reuse it.
	 */
	protected SweetAlertDialog pDialog;

	private CustomToast toast;
	/**
	 * Together with httpurl, this holds the target of the next request; RequestTask copies both in
	 * its field initializers, so a later call does not change a task already built.
	 */
	private List<RequestParams> params = null;
	private String httpurl = "";
	private ToastHelper helper;
	protected int pmsExcLevel = -1; //权限申请未通过异常等级 （主要用于判断申请权限没通过后 是否强制要求打开权限 默认-1 不出现提示 2表示读写异常 1表示其它异常）
	protected int pmsRequestCode = -1; //动态权限请求码
	/**
	 * Permissions named by the last pmsCheck; onRequestPermissionsResult looks only at results in
	 * this list, and it stays null until pmsCheck runs.
	 */
	private List<String> pmsls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setWindowStatus();
		// Registration lets DYApplication.removeAll close this screen; onDestroy undoes it.
		DYApplication.getInstance().addActivity(this);
		PushAgent.getInstance(this).onAppStart();
		pmsExcLevel = -1;
		pmsRequestCode = -1;
	}

	@SuppressLint("NewApi")
	public void setWindowStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public void init(){}

	/**
	 * 返回
	 * @param v
	 */
	public void backbtn(View v) {
		// finish is overridden below, so leaving this way also plays the slide-out animation.
		onBackPressed();
		finish();
	}

	/**
	 * 自定义按钮事件
	 * @param v
	 */
	public void btnRight(View v){}
	/**
	 * 权限检查
	 *
	 * @param permissions 所要获取的权限集合
	 * @param requestCode 权限请求码
	 * @return false：意味着有权限没被授予 true：意味着权限都通过了
	 */
	public boolean pmsCheck(String permissions, int requestCode) {
		return pmsCheck(new String[]{permissions}, requestCode);
	}

	/**
	 * Any empty entry returns false at once without requesting, though pmsls and pmsRequestCode
	 * are already reset by then. On API 23+, the first ungranted permission triggers a request for
	 * the whole array. Example: with CAMERA granted and READ_EXTERNAL_STORAGE not, the loop
	 * reaches storage, requests both and returns false; the answer arrives later in
	 * onRequestPermissionsResult.
	 */
	public boolean pmsCheck(String[] permissions, int requestCode) {
		boolean ispms = true;
		pmsls = new ArrayList<>();
		pmsRequestCode = requestCode;
		for (String pms : permissions) {
			if (TextUtils.isEmpty(pms)) {
				// 所要授予的权限为空时直接返回false
				return false;
			}
			pmsls.add(pms);
		}
		if (Build.VERSION.SDK_INT >= 23) {
			for (String pms : permissions) {
				if (ContextCompat.checkSelfPermission(BaseActivity.this, pms) != PackageManager.PERMISSION_GRANTED) {
					// Cleared so a grade left from an earlier denial does not carry into this
					// request's result.
					pmsExcLevel = -1;
					ispms = false;
					ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
					break;
				}
			}
		} else {
			// SDK版本小于23 不走动态权限，等于默认通过
			ispms = true;
		}
		return ispms;
	}

	public boolean StringExtra(String key) {
		return getIntent().getStringExtra(key) != null;
	}

	public String getStringExtra(String key) {
		// A missing extra yields "" rather than null.
		return getIntent().getStringExtra(key) != null ? getIntent().getStringExtra(key) : "";
	}

	/**
	 * 显示短时间的Toast提示(来自resId)
	 *
	 * @param pResId
	 */
	protected void showShortToast(int pResId) {
		showShortToast(getString(pResId));
	}

	/**
	 * 显示短时间的Toast提示(来自String)
	 *
	 * @param pMsg
	 */
	protected void showShortToast(String pMsg) {
		showMessage(pMsg);
	}

	/**
	 * 打开一个新的界面
	 *
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * 打开一个新的界面
	 *
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass, int resultCode) {
		// The int is passed as the request code of startActivityForResult; a null bundle adds no
		// extras.
		openActivity(pClass, null, resultCode);
	}

	/**
	 * 打开一个新的界面
	 *
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle, int resultCode) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, resultCode);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {

		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	@Override
	@SuppressLint("NewApi")
	public void finish() {
		super.finish();
		// Runs after super.finish, so every subclass that finishes gets the right-slide
		// transition.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	public void showMessage(String msg) {
		helper = ToastHelper.makeText(this, msg, Toast.LENGTH_SHORT);
	}

	public void showMessage(String msg, int time) {
		helper = ToastHelper.makeText(this, msg, time);
	}

	public void showLoading() {

		if (pDialog == null) {
			pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		}
		pDialog.setTitleText(getString(R.string.loading_string));
		pDialog.show();
	}

	public void showLoading(boolean isCancel) {

		if (pDialog == null) {
			pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		}
		pDialog.setTitleText(getString(R.string.loading_string));
		pDialog.setCancelable(isCancel);
		pDialog.show();
	}

	public void showLoading(String msg, boolean isCancel) {

		if (pDialog == null) {
			pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		}
		if (TextUtils.isEmpty(msg)) {
			pDialog.setTitleText(getString(R.string.loading_string));
		} else {
			pDialog.setTitleText(msg);
		}
		pDialog.setCancelable(isCancel);
		pDialog.show();
	}

	/**
	 * Dismisses and rebuilds the dialog, so a cancelable setting from an earlier showLoading call
	 * is not kept.
	 */
	public void showLoading(String msg) {
		if (pDialog != null) {
			pDialog.dismiss();
		}
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		if (TextUtils.isEmpty(msg)) {
			pDialog.setTitleText(getString(R.string.loading_string));
		} else {
			pDialog.setTitleText(msg);
		}
		pDialog.show();
	}

	public SweetAlertDialog getPDialog() {
		return pDialog;
	}

	public void closeLoading() {
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	/**
	 * null + "" gives "null", so a null argument becomes "". Every other "null" or "Null" in the
	 * text is also removed, except inside a Latin word: "nullable" stays.
	 */
	public String getRemoveNullString(String values) {
		return (values + "").replaceAll("(?<![A-Za-z])null(?![A-Za-z])", "").replaceAll("(?<![A-Za-z])Null(?![A-Za-z])", "");
	}

	/**
	 * 保留两位小数四舍五入
	 */
	public double getDoubleString(String str) {
		// Only the emptiness check uses the cleaned text; the original str is what gets parsed.
		// Example: "2.675" becomes BigDecimal 2.675, and HALF_UP to two places gives 2.68; null or
		// "null" gives 0.
		String values = getRemoveNullString(str);
		if (!TextUtils.isEmpty(values)) {
			BigDecimal bigDecimal = BigDecimal.valueOf(Double.valueOf(str));
			bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
			return bigDecimal.doubleValue();
		} else {
			return 0;
		}
	}

    /**
     *
     * @return 宽高
     */
	public int[] getWidthAndHeight() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		// Pixel size of the default display, returned as {width, height}.
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		int width = mDisplayMetrics.widthPixels;
		int height = mDisplayMetrics.heightPixels;
		return new int[]{width, height};
	}

	@SuppressLint("NewApi")
	public void hideSoftInputMethod(EditText ed) {

		//隐藏系统键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Chooses the EditText method by API level: 16 and above uses setShowSoftInputOnFocus,
		// 14–15 uses setSoftInputShownOnFocus, and below 14 falls back to TYPE_NULL input.
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= 16) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= 14) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}

		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				// Reflection calls the method with false so focus no longer opens the keyboard; if
				// it is not found, TYPE_NULL is used instead.
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The HandID travels as a string through start and is parsed back in doInBackground.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps, int HandID) {
		if (hashMaps == null) {
			hashMaps = new HashMap<String, String>();
		}
		params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(false).start(HandID + "");
		}
	}

	/**
	 * Leaves params untouched, so the task sends whatever list an earlier call left (null at
	 * first).
	 */
	public void getRequestTask(String url, int HandID) {
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(false).start(HandID + "");
		}
	}

	/**
	 * When states is true, the reply skips parseAll; models 1 means POST, and any other value
	 * means GET.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps, int HandID, boolean states, int models) {
		if (hashMaps == null) {
			hashMaps = new HashMap<String, String>();
		}
		params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(states, models).start(HandID + "");
		}
	}

	/**
	 * 只设置请求地址和参数，不发起请求
	 *
	 * @param url
	 * @param paramls
	 */
	public void getRequestTask(String url, List<RequestParams> paramls) {
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			params = paramls;
		}
	}

	/**
	 * Started without a HandID, so the task keeps its default of -1010.
	 */
	public void getRequestTask(String url, HashMap<String, String> hashMaps) {
		params = getHashMapToRequestParams(hashMaps);
		if (!TextUtils.isEmpty(url)) {
			httpurl = url;
			new RequestTask(false).start();
		}
	}

	/**
	 * 子类继承
	 *
	 * @param result
	 * @param HandID
	 */
	protected void getResultResponse(ResultResponse result, int HandID) {
	}

	/**
	 * 子类失败时处理继承
	 *
	 * @param result
	 * @param HandID
	 */
	protected void getResultResponseError(ResultResponse result, int HandID) {
		// The dialog is dismissed first. A message containing the login-timeout text opens
		// LoginActivity in a new, cleared task and then closes every registered activity;
		// otherwise a non-empty msg is shown.
		if (pDialog != null) {
			pDialog.dismiss();
		}
		if (result == null) {
			showMessage("未获取到返回结果！");
		} else if (result.getMsg().contains("登录超时")) {
			showMessage("登录超时，正在重启APP...");
			Intent intent = new Intent(DYApplication.getInstance(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			DYApplication.getInstance().startActivity(intent);
			DYApplication.getInstance().removeAll();
		} else if (!TextUtils.isEmpty(result.getMsg())) {
			showMessage(result.getMsg());
		}
	}

	/**
	 * Each map entry becomes one RequestParams; the order follows HashMap iteration, not
	 * insertion.
	 */
	public List<RequestParams> getHashMapToRequestParams(HashMap<String, String> hashMaps) {
		//返回一个Iterator 遍历
		Iterator<Map.Entry<String, String>> iter = hashMaps.entrySet().iterator();
		List<RequestParams> paramsList = new ArrayList<>();
		while (iter.hasNext()) {
			RequestParams requestParams;
			Map.Entry<String, String> entry = iter.next();
			requestParams = new RequestParams();
			requestParams.setKey(entry.getKey());
			requestParams.setValues(entry.getValue());
			paramsList.add(requestParams);
		}
		return paramsList;
	}

	/**
	 * Missing keys default to false, "", "" and 0. If parsing throws, the error is only printed,
	 * and fields set before the failure stay set.
	 */
	public void parseAll(ResultResponse result, String json) {

		try {
			JSONObject object = new JSONObject(json);
			result.setJson(json);
			result.setSuccess(object.has("success") ? object.getBoolean("success") : false);
			result.setData(object.has("data") ? object.getString("data") : "");
			result.setMsg(object.has("msg") ? object.getString("msg") : "");
			result.setTotal(object.has("total") ? object.getInt("total") : 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 异步请求数据处理
	class RequestTask extends SimpleTask {
		/**
		 * Default kept when start is called without a HandID.
		 */
		private int HandID = -1010;
		HttpConn httpConn = HttpConn.getHttpConn();
		/**
		 * Copied at construction, so later getRequestTask calls do not change this task's target.
		 */
		private final String url = httpurl;
		private final List<RequestParams> ps = params;
		private boolean states = false;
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
			if (param != null && param.length > 0 && !TextUtils.isEmpty(param[0])) {
				HandID = Integer.valueOf(param[0]);
			}
			// models defaults to 1, so the constructor that takes only states always posts.
			return models == 1 ? httpConn.post(url, ps) : httpConn.get(url, ps);
		}

		@Override
		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			ResultResponse result = new ResultResponse();
			// With states set, only the raw JSON is filled in, and the result always goes to
			// getResultResponse whatever it contains.
			if (states) {
				result.setJson(responseBase.getJson());
				getResultResponse(result, HandID);
			} else {
				parseAll(result, responseBase.getJson());
				// A successful flag routes to the subclass hook; anything else goes to the error
				// handler.
				if (result != null && result.isSuccess()) {
					getResultResponse(result, HandID);
				} else {
					getResultResponseError(result, HandID);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the application's list and dismisses any loading dialog so it does not
		// outlive the screen.
		DYApplication.getInstance().remove(this);
		if (pDialog != null) {
			pDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 权限返回结果
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 */
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results for other request codes are passed to super only.
		if (pmsRequestCode == requestCode) {
			String msg = "";
			List<String> permiss = new ArrayList<>();
			// A denied storage permission sets level 2 with the storage message; another denial
			// sets level 1 only if level 2 is not already set. Example: CAMERA denied, then
			// READ_EXTERNAL_STORAGE denied goes to level 1 and then 2, ending with the storage
			// message; in the reverse order, CAMERA is skipped.
			for (int flag = 0; flag < permissions.length; flag++) {
				String pms = permissions[flag];
				int grant = grantResults[flag];
				if (pmsls.contains(pms)) {
					if (pms.equals(android.Manifest.permission.READ_EXTERNAL_STORAGE) && grant != PackageManager.PERMISSION_GRANTED) {
						msg = "我们需要获取存储空间的读写权限，为你存储个人信息；否则，你将无法使用一路好运";
						pmsExcLevel = 2;
					} else if (pms.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && grant != PackageManager.PERMISSION_GRANTED) {
						msg = "我们需要获取存储空间的读写权限，为你存储个人信息；否则，你将无法使用一路好运";
						pmsExcLevel = 2;
					} else if (grant != PackageManager.PERMISSION_GRANTED) {
						if (2 != pmsExcLevel) {
							msg = "你拒绝了一路好运的权限申请，将会导致部分功能无法正常使用！";
							pmsExcLevel = 1;
						}
					} else {
						// 返回当前通过了的权限
						permiss.add(pms);
					}
				}
			}
			// Reset so a repeated delivery for this code is ignored.
			pmsRequestCode = -1;
			// Called before any dialog appears, even when the list of granted permissions is
			// empty.
			permissionsCallback(permiss);
			// A dialog appears only when some listed permission was denied.
			if (-1 != pmsExcLevel) {
				showRemind(msg);
			}
		}
	}

	/**
	 * 展示权限提示
	 */
	public void showRemind(String msg) {
		PmsRemindDialog pmsRemind = new PmsRemindDialog(BaseActivity.this, msg);
		// Level 2 makes the dialog non-cancelable, so the user must choose one of its actions.
		if (2 == pmsExcLevel) {
			pmsRemind.setCancelable(false);
		}
		pmsRemind.setPmsRemindListener(new PmsRemindListener() {
			@Override
			public void setPermissions() {
				// Opens this app's details page in system settings, then closes every registered
				// activity.
				Intent intent = new Intent();
				// 跳转AppInfo界面，去打开 APP 需要的权限
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(intent);
				DYApplication.getInstance().removeAll();
			}

			@Override
			public void cancel() {
				// Cancelling closes the app only for storage denials; at level 1 the screen stays
				// open.
				if (2 == pmsExcLevel) {
					DYApplication.getInstance().removeAll();
				}
			}
		});
		pmsRemind.show();
	}

	/**
	 * 权限返回结果回调
	 *
	 * @param permissions 所获取成功的权限集合
	 */
	@Override
	public void permissionsCallback(List<String> permissions) {
	}

}
