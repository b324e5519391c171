/*
 * Shows the title and content of a message passed in the "mseBean" extra, which is the key
 * MessageActivity uses when it opens this screen. When the extra is absent, both views keep their
 * layout text.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.MessageBean;

public class MessageCoActivity extends BaseActivity  {
	private WebView wvWeb;
	private WebSettings webSet;
	private TextView tvTitle;
	private TextView tvMsg;
	private MessageBean mseBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messageco);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("mseBean") != null) {
			mseBean = (MessageBean) bundle.getSerializable("mseBean");
		}
		init();
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMsg = (TextView) findViewById(R.id.tvMsg);
		if (mseBean != null) {
			// Concatenating with an empty string turns a null title or content into the text
			// "null" instead of throwing.
			tvTitle.setText(""+mseBean.getTitle());
			tvMsg.setText(""+mseBean.getContent());
		}
	}

	@SuppressWarnings("deprecation")
	public void setWebView() {
		webSet = wvWeb.getSettings();
		webSet.setJavaScriptEnabled(true);
		webSet.setAllowFileAccess(true);
		webSet.setPluginState(WebSettings.PluginState.ON);
		webSet.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSet.setDefaultTextEncodingName("utf-8");
	}

}
