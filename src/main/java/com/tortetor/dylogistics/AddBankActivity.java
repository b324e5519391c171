/*
 * Collects a cardholder name, prefilled from stored user info, and a card number, then sends both
 * to the server. The returned BankBean goes to BindBankActivity with request code 1920. When that
 * screen answers 1920, this one also returns 1920 and closes, so the result passes back to the
 * screen that opened it.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.BankBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;

/**
 * 添加银行卡：持卡人和卡号，识别出银行后到 BindBankActivity 绑定
 */
public class AddBankActivity extends BaseActivity {

	private EditText etUserName;
	private EditText etCardNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbank);
		init();
	}

	@Override
	public void init() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		etCardNumber = (EditText) findViewById(R.id.etCardNumber);
		etUserName.setText(getRemoveNullString(SPUtils.getUserInfo(this, 8)));
	}

	public void btnNext(View v) {
		String name = etUserName.getText().toString();
		String card = etCardNumber.getText().toString();
		// Both fields must be non-empty; the card number's format is not checked here.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(card)) {
			showShortToast("信息填写不完整！");
			return;
		}
		showLoading("正在识别银行卡。。。");
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("fuserName", name);
		param.put("fcardNumber", card);
		getRequestTask("https://service.example/cscl/app/query/userBankAdd.do", param, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// HandID is not checked because this screen issues only request 0, so any success opens
		// the bind screen.
		closeLoading();
		Bundle bundle = new Bundle();
		bundle.putSerializable("bankBean", result.getObj(BankBean.class));
		openActivity(BindBankActivity.class, bundle, 1920);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// BindBankActivity 绑定完成返回1920
		if (resultCode == 1920) {
			setResult(1920);
			finish();
		}
	}
}
