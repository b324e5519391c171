/*
 * Hosts a JavaScript-enabled WebView that loads the page named by the launching intent's "url"
 * extra. The title reads as card payment, or as card management when a "bankG" extra is present.
 * The activity closes the same way from the title-bar callbacks, from the back key once the
 * WebView has no history, from a page call to the injected jsObj.getBankNameClient, and from a
 * navigation that parseScheme matches. Each of these sets result code INTENTUNIONPAY with the same
 * "bankname" extra and then finishes. Any other link the page follows is loaded inside this same
 * WebView.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.view.TitleBarView;

@SuppressLint("SetJavaScriptEnabled")
public class DJPayActivity extends BaseActivity implements ButtonClickListener{

	/**
	 * Passed to setResult on every exit path, so the caller receives it as the result code rather
	 * than as a request code.
	 */
	public static final int INTENTUNIONPAY = 1166;//银联支付

	private WebView webView;
	private WebSettings webSet;
	private String url;
	private String bank = "";
	private String bankG = "";
	private TitleBarView tbvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_djpay);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		bankG = intent.getStringExtra("bankG");
		setMyAppTitle();
		init();
	}
	
	private void setMyAppTitle() {
		tbvTitle = (TitleBarView) findViewById(R.id.tbv_pay_title);
		tbvTitle.setDelegate(this);
		tbvTitle.initViewsVisible(true, true, false, false, false);
		// TextUtils.isEmpty treats null as empty, so a missing bankG extra selects the payment
		// title and any other value selects card management.
		if(TextUtils.isEmpty(bankG)){
			tbvTitle.setAppTitle("银联支付");
		}else{
			tbvTitle.setAppTitle("银行卡管理");
		}

	}

	@Override
	public void init() {
		webView = (WebView) findViewById(R.id.web_content);
		setWebView();
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// 添加js交互接口类，并起别名 jsObj
		webView.addJavascriptInterface(getHtmlObject(), "jsObj");
		webView.loadUrl(url);
		// 用我们自己webview打开
		webView.setWebViewClient(new MyWebViewClient());
	}

	@SuppressWarnings("deprecation")
	public void setWebView() {
		webSet = webView.getSettings();
		// 设置支持JavaScript脚本,产生交互
		webSet.setJavaScriptEnabled(true);
		// 设置可以访问文件
        webSet.setAllowFileAccess(true);
        webSet.setDefaultFontSize(16);
        webSet.setPluginState(WebSettings.PluginState.ON);
        //设置 is enabling DOM storage API 为true
		webSet.setDomStorageEnabled(true);
		webSet.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSet.setDefaultTextEncodingName("utf-8");
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSet.setLoadWithOverviewMode(true);
	}

	@Override
	public void backbtn(View v) {
		Intent data = new Intent();
		data.putExtra("bankname", "lk");
		setResult(INTENTUNIONPAY,data);
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first walks the WebView's own history; only when no earlier page is left does
			// it report the result and close the activity.
			if(webView.canGoBack()){
				webView.goBack();
				return true;
			}else{
				Intent data = new Intent();
				data.putExtra("bankname", "lk");
				setResult(INTENTUNIONPAY,data);
				this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 自己写的内部类，提供JS和Android交互的方法 h5 to Android JS: Window.jsObj.getBankNameClient
	 * (data)
	 */
	private Object getHtmlObject() {
		Object insertObj = new Object() {
			// This annotation exposes the method to page scripts through jsObj on API 17 and
			// above. The call arrives on a WebView background thread, not on the UI thread.
			@JavascriptInterface
			public void getBankNameClient(String bankName) {// bankName参数用来接收HTML页面传过来的值
				// 选中银行名称后，返回申请页面，同时关闭Activity页面
				bank = bankName;
				Intent data = new Intent();
				data.putExtra("bankname", "lk");
				setResult(INTENTUNIONPAY,data);
				finish();
			}
		};
		return insertObj;
	}
	
	public void onBackPay() {
		// 返回申请页面，同时关闭Activity页面
		Intent data = new Intent();
		data.putExtra("bankname", "lk");
		setResult(INTENTUNIONPAY,data);
		finish();
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (parseScheme(url)) {
				onBackPay();
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Matches when the fixed digit string appears anywhere in the URL, whether in the host,
		 * the path or the query.
		 */
		private boolean parseScheme(String url){
			if (url.contains("123456789")) { 
				return true;
			}
			return false;
		}
	}

	@Override
	public void onButtonClick(View v) {
		// 返回申请页面，同时关闭Activity页面
		Intent data = new Intent();
		data.putExtra("bankname", "lk");
		setResult(INTENTUNIONPAY,data);
		finish();
	}

}
