/*
 * Confirms a bank card operation with an SMS code. The caller passes a BankParam holding a get
 * URL, a submit URL and a parameter map for each, and may also pass a phone number and a code that
 * was already sent. getCode posts the get request as id 0; for a nonzero param id its answer adds
 * number and fverifyCheckCode to the submit map, and then a 60-second countdown starts on the send
 * button. submit adds the typed code to the same map and posts it as id 1, after which a success
 * dialog sets a result code for the caller and closes the screen. The countdown thread and the
 * handler share num and countThread under the activity's lock.
 */
package com.tortetor.dylogistics;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.utils.EccUtils;
import com.tortetor.model.BankParam;
import com.tortetor.model.PayCallback;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetBankCodeActivity extends BaseActivity {
	
	private EditText etCode;
	private Button btnSend, btnSubmit;
	private TextView tvPhone;
	private BankParam param;
	//传过来
	private String code ="", fphone="", fverifyCheckCode="";
	
	//返回的参数
	private String number = "";
	
	private static final int INTENTFINSH = 1221;
	
	/**
	 * The message's what field carries the remaining seconds; at 0 the send button becomes
	 * clickable again and is labelled for a resend.
	 */
	public Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what>0) {
				btnSend.setText("( " + msg.what + " ) 秒");
			} else {
				btnSend.setClickable(true);
				btnSend.setText("重新获取");
				btnSend.setBackgroundResource(R.drawable.selector_btn_red);
			}
		};
	};
	
	/**
	 * Seconds left in the countdown; startNum resets it and the counter thread decrements it, both
	 * under the activity lock.
	 */
	int num=60;
	private volatile Thread countThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getbankcode);
		paramCheck();
		// paramCheck has already called finish when no BankParam was passed, so the views are
		// never set up.
		if (param == null)
			return;
		init();
	}
	
	private void paramCheck(){
		if (StringExtra("fphone")) {
			fphone = getStringExtra("fphone");
			// For a valid 11-digit number, characters 0–3 and 8–10 are kept and 4–7 are replaced
			// by ****.
			if(!TextUtils.isEmpty(fphone) && EccUtils.isChinaPhoneLegal(fphone))
				fphone = fphone.substring(0, 4) + "****" +fphone.substring(8, 11);
		}
		
		if (StringExtra("fverifyCode")) {
			code = getStringExtra("fverifyCode");
		}
		
		if(getIntent().getSerializableExtra("BankParam") != null)
			param =(BankParam)getIntent().getSerializableExtra("BankParam"); 
		else{
			showLoading("未获取到银行卡信息...");
			finish();
		}
	}
	
	@Override
	public void init() {
		etCode = (EditText) findViewById(R.id.etCode);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvPhone.setText("银行卡需要短信验证，验证码已发送到手机"+fphone+"，请按提示操作。");
		TextChanged chanfed = new TextChanged();
		etCode.addTextChangedListener(chanfed);
		
		// With no code passed in, one is requested now; a passed code means an SMS was already
		// sent, so only the countdown starts.
		if(TextUtils.isEmpty(code))
			getCode();
		else
			startNum();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnSend :
				getCode();
				break;
			case R.id.btnSubmit :
				code = etCode.getText().toString();
				if(TextUtils.isEmpty(code)){
					showShortToast("请填写验证码！");
					return;
				}
				submit();
				break;
		}
	}
	
	/**
	 * 获取验证码
	 */
	public void getCode(){
		showLoading("正在获取短信。。。");
		// The get request uses the URL and map carried by param, so one screen serves every
		// operation the caller sets up.
		getRequestTask(param.getUrlGet(), param.getpGet(), 0);
	}
	
	/**
	 * 提交验证码
	 */
	public void submit(){
		showLoading("正在校验短信。。。");
		// The code is written into the same map that checkGet may have filled, so for nonzero ids
		// submit depends on an earlier successful getCode.
		param.getpSub().put("fverifyCode", code);
		getRequestTask(param.getUrlSub(), param.getpSub(), 1);
	}
	
	/**
	 * 正则匹配手机号码
	 */
	public boolean isChinaPhoneLegal(String phone) {
        // ^ 匹配输入字符串开始的位置
        // \d 匹配一个或多个数字，其中 \ 要转义，所以是 \\d
        // $ 匹配输入字符串结尾的位置
        String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(phone);
        return m.matches();
    }
	
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		closeLoading();
	}
	
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);
		closeLoading();
		switch (HandID) {
			case 0: //获取验证码
				checkGet(result);
			break;
			case 1: //使用验证码
				checkSub(result);
			break;
		}
	}
	
	private void checkGet(ResultResponse result){
		try {
			// Only a nonzero param id takes number and fverifyCheckCode from the reply; if parsing
			// throws, the screen closes instead of counting down.
			if(param.getId() != 0){
				PayCallback bean =(PayCallback)result.getObj(PayCallback.class);
				param.getpSub().put("number", bean.getNumber());
				param.getpSub().put("fverifyCheckCode", bean.getUrl());
			}
			startNum();
		} catch (Exception e) {
			showShortToast("支付数据异常！");
			finish();
		}
	}
	
	private void checkSub(ResultResponse result){
		// Only ids 0, 2, 3 and 4 show a dialog; any other id leaves the screen open after the
		// loading dialog closes.
		switch (param.getId()) {
			case 0:
				successDialog("已提交，点击确定退出。");
				break;
			case 2:
				successDialog("支付成功，点击确定退出。");
				break;
			case 3: //用户充值
				successDialog("充值成功，点击确定退出。");
				break;
			case 4:
				successDialog("支付成功，点击确定退出。");
				break;
		}
	}
	
	private void successDialog(String context){
		if (pDialog == null) 
			pDialog = new SweetAlertDialog(this);
		/* 点击空白处不能取消对话框 */
		pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		pDialog.setTitleText("操作成功！");
		pDialog.showCancelButton(false);
		pDialog.setCanceledOnTouchOutside(true);
		pDialog.setCancelable(false);
		pDialog.setConfirmText("确定");
		pDialog.setContentText(context);
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// The result code tells the caller how it was opened: BindBankActivity.INTENTFINSH
				// when a code was passed in, 1042 for id 0, and 1041 otherwise.
				if(StringExtra("fverifyCode"))
					setResult(BindBankActivity.INTENTFINSH);
				else if(param.getId()==0)
					setResult(1042);
				else
					setResult(1041);
				finish();
			}
		});
		pDialog.show();
	}
	
	public void startNum(){
		synchronized (this) {
			// Clearing countThread under the lock makes any older counter thread see it is no
			// longer current and stop, so two countdowns never run together.
			num=60;
			countThread = null;
		}
		showShortToast("验证码已发送，请注意查收！");
		btnSend.setClickable(false);
    	btnSend.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
	    countThread = new Thread(new Runnable() {
	        @Override
	        public void run() {
	            try {
	                while (true) {
	                	synchronized (GetBankCodeActivity.this) {
	                		// Starting at 60, this sends 60 down to 0, which is 61 messages, then
	                		// stops once num drops below 0.
	                		if (num < 0 || countThread != Thread.currentThread())
	                			break;
	                		mhandler.sendEmptyMessage(num--);
	                	}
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
	protected void onDestroy() {
		// Clearing the field and interrupting the thread ends the loop, and removing queued
		// messages keeps none from reaching the button after destroy.
		Thread t = countThread;
		countThread = null;
		if (t != null)
			t.interrupt();
		mhandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * 监听输入框填写情况
	 */
	class TextChanged implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Submit is clickable only while the field holds text, so an empty code normally never
			// reaches onClick.
			String code = etCode.getText().toString();
			if(!TextUtils.isEmpty(code)){
				btnSubmit.setBackgroundResource(R.drawable.selector_btn_red);
				btnSubmit.setTextColor(Color.WHITE);
				btnSubmit.setClickable(true);
			}else{
				btnSubmit.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
				btnSubmit.setTextColor(Color.WHITE);
				btnSubmit.setClickable(false);
			}
		}
	}
}
