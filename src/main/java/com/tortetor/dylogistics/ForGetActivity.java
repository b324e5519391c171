/*
 * First step of password recovery. The user enters a phone number and requests an SMS code
 * (request id 0), then submits the code for checking (request id 1), which opens ForGetPwdActivity
 * with the phone and code. A receiver registered in init fills the code field from incoming
 * messages, and onDestroy unregisters it. After a code is sent, a background thread counts num
 * down and posts each value to mhandler. The handler shows the countdown on the send button and
 * enables the button again at 0. Result code 1 from the next screen is passed back and this screen
 * closes.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.receiver.SmsReciver;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForGetActivity extends BaseActivity {
	private final static String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private EditText etPhone, etCode;
	private Button btnSend;
	private TextView tvTitle;
	private String phone = "";// 手机号码
	private String code = "";// 验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
	}

	@Override
	public void init() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
		btnSend = (Button) findViewById(R.id.btnSend);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ImageView ivBack = (ImageView) findViewById(R.id.ivTitleBack);
		ivBack.setImageResource(R.drawable.blue_back);
		tvTitle.setText(R.string.login_get_pwd);

		mSmsReciver = new SmsReciver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Highest priority so this receiver is ordered first among receivers of the SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSmsReciver, intentFilter);
		mSmsReciver.setOnReceivedMessageListener(new SmsReciver.MessageListener() {

			@Override
			public void onReceived(String message) {
				etCode.setText(message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSend:
			phone = etPhone.getText().toString();
			// The empty check runs before the format check, so each case gets its own message.
			if ("".equals(phone)) {
				showShortToast("请填写手机号码！");
				break;
			}
			if (!isChinaPhoneLegal(phone)) {
				showShortToast("请填写有效手机号码！");
				break;
			}
			getCode();
			break;
		case R.id.btnSubmit:
			phone = etPhone.getText().toString();
			code = etCode.getText().toString();
			etPhone.getText().toString();
			if ("".equals(code)) {
				showShortToast("验证码未填写！");
				break;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ftel", phone);
			params.put("lvc", code);
			showLoading("检查验证码...");
			getRequestTask("https://app.freight.example/cscl/app/user/checkLVC.do", params, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * 验证手机格式
	 */
	public boolean isChinaPhoneLegal(String phoneNumber) {
		// Eleven digits: one of the listed three-digit prefixes followed by 8 digits.
		// "13812345678" matches; "12012345678" fails because 120 is not listed, and a 179 prefix
		// fails because 17 allows only 0 to 8.
		String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(phoneNumber);
		return m.matches();
	}

	private void getCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ftel", phone);
		showLoading("获取验证码...");
		getRequestTask("https://app.freight.example/cscl/app/user/getFndValidateVCodeTel.do", params, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// The loading dialog is closed before dispatching, whichever request answered.
		closeLoading();
		switch (HandID) {
		case 0:
			showShortToast("验证码已发送，请注意查收！");
			// The button stays unclickable until the handler receives 0.
			btnSend.setClickable(false);
			startNum();
			break;
		case 1:
			Bundle bundle = new Bundle();
			// The same phone value is passed as both username and phone.
			bundle.putString("username", phone);
			bundle.putString("phone", phone);
			bundle.putString("lvc", code);
			// Request code 200 is the one onActivityResult checks.
			openActivity(ForGetPwdActivity.class, bundle, 200);
			break;
		default:
			break;
		}
	}

	private SmsReciver mSmsReciver;
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what carries the remaining seconds; 0 ends the countdown.
			if (msg.what > 0) {
				btnSend.setText("( " + msg.what + " ) 秒");
			} else {
				btnSend.setClickable(true);
				btnSend.setText(R.string.regist_send_code);
			}
		}
	};
	/**
	 * Shared between startNum and the counting thread.
	 */
	int num = 60;
	private Thread countThread;

	public void startNum() {
		num = 60;
		countThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The postfix decrement sends the value before lowering it, so 60, 59, ... 0
					// are sent (61 messages, about a second apart) and the loop ends at -1.
					while (num >= 0) {
						mhandler.sendEmptyMessage(num--);
						Thread.sleep(1000);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		countThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			switch (resultCode) {
			case 1:
				// Forwards the next screen's data, the username and new password, to this screen's
				// caller.
				setResult(1, data);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countThread != null) {
			// Interrupting wakes the sleep; the InterruptedException ends the loop.
			countThread.interrupt();
		}
		// Drops queued countdown messages so the button is not updated after destroy.
		mhandler.removeCallbacksAndMessages(null);
		// Pairs with the registerReceiver call in init.
		unregisterReceiver(mSmsReciver);
	}
}
