/*
 * Shows a bundled HTML page in a WebView under the coupon title, with JavaScript on and no
 * caching. Network images stay blocked until loading reaches 100 percent. The activity forwards
 * its resume, pause and destroy steps to the WebView. Links open inside the same view, and the
 * back key walks back through its history before closing the screen.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;

/**
 * 优惠券
 *
 */
public class WebviewActivity extends BaseActivity {

    private TextView tvTitle;
    private WebView wView;
    private WebSettings wSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
        initWeb();
    }

    @Override
    public void init() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        wView = (WebView) findViewById(R.id.wvHelp);
        tvTitle.setText("优惠券");

    }

    @Override
    public void onResume() {
        super.onResume();
        wView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        wView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped before destroy so the view releases no page that is still in flight.
        wView.stopLoading();
        wView.destroy();
    }

    @SuppressLint("NewApi")
    private void initWeb() {
        wSet = wView.getSettings();
        wSet.setJavaScriptEnabled(true);
        // 页面加载完成后再加载网络图片
        wSet.setBlockNetworkImage(true);
        wSet.setDefaultTextEncodingName("utf-8");
        wSet.setBuiltInZoomControls(false);
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wView.loadUrl("file:///android_asset/mobile-wap/gg.html");
        wView.setWebViewClient(new webViewClient());
        wView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Unblocks the network images held back at setup, once the page has fully loaded.
                if (newProgress >= 100) {
                    wSet.setBlockNetworkImage(false);
                }
            }
        });
    }

    class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView. Returning true marks the navigation as
            // handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On a load error, the cache and history are cleared, so back navigation won't return
            // to the failed page.
            view.clearCache(true);
            view.clearHistory();
            super.onReceivedError(view, errorCode, description, failingUrl);

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous page while there is one. With no history, both the back and
        // menu keys close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && wView.canGoBack()) { // 表示按返回键 时的操作
            wView.goBack(); // 后退
            return true; // 已处理
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
