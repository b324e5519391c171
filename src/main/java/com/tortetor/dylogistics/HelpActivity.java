/*
 * Shows the help page in a WebView under a title bar whose button goes back. The WebView's
 * onResume, onPause and destroy follow the activity's lifecycle. Pages load without the cache, and
 * images stay blocked until a page reports full progress so that the text appears first. Links
 * open inside the same view, and a load error clears its cache and history.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.view.TitleBarView;

/**
 * 帮助
 * 
 * **/
public class HelpActivity extends BaseActivity implements ButtonClickListener {

	private WebView wvHelp;
	private TitleBarView tbvTitle;
	private WebSettings wSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		setMyAppTitle();
		init();
		initWeb();
	}

	private void setMyAppTitle() {
		tbvTitle = (TitleBarView) findViewById(R.id.tbv_help_title);
		tbvTitle.setDelegate(this);
		// Of the five flags, only the first two are true.
		tbvTitle.initViewsVisible(true, true, false, false, false);
		tbvTitle.setAppTitle("帮助");
	}

	@Override
	public void onButtonClick(View v) {
		onBackPressed();
	}

	@Override
	public void init() {
		wvHelp = (WebView) findViewById(R.id.wvHelp);
	}

	@Override
	public void onResume() {
		super.onResume();
		wvHelp.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		wvHelp.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Loading is stopped before destroy so that no page work is left running on the released
		// view.
		wvHelp.stopLoading();
		wvHelp.destroy();
	}

	@SuppressLint("NewApi")
	private void initWeb() {
		wSet = wvHelp.getSettings();
		wSet.setJavaScriptEnabled(true);
		// Network images stay off until onProgressChanged reaches 100, which lets the text load
		// first.
		wSet.setBlockNetworkImage(true);
		wSet.setDefaultTextEncodingName("utf-8");
		wSet.setBuiltInZoomControls(false);
		wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvHelp.loadUrl("https://logistics.example/Help/index.html");
		wvHelp.setWebViewClient(new webViewClient());
		wvHelp.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				if (newProgress >= 100) { // 网页加载完毕
					wSet.setBlockNetworkImage(false);
				}
			}
		});
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this view and returning true keeps navigation inside the
			// WebView.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// After a load error, clearing the cache and history means the next load fetches fresh
			// content and back has no failed page to return to.
			view.clearCache(true);
			view.clearHistory();
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

}
