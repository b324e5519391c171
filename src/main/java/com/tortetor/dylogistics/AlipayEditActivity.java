/*
 * Edits the user's Alipay account. It shows stored item 8 as the name and takes the account from
 * an optional serialized AccBean extra named "alipay". Submitting posts the entered account with
 * the user id from stored item 1 to changeAccount. Any response that reaches getResultResponse
 * shows a success toast and closes the screen.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.AccBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;

/**
 * 支付宝账号
 *
 */
public class AlipayEditActivity extends BaseActivity {

	private EditText etPhone;
	private EditText etUserName;
	private AccBean alipay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alipsyedit);

		Intent intent = getIntent();
		if (intent.getSerializableExtra("alipay") != null) {
			alipay = (AccBean) intent.getSerializableExtra("alipay");
		}

		init();

	}

	@Override
	public void init() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		// Shows stored item 8; a missing value leaves the field empty.
		etUserName.setText(SPUtils.getUserInfo(this, 8));
		if (alipay != null) {
			etPhone.setText(alipay.getAlipay());
		}

	}

	public void submit(View v) {
		String phone = etPhone.getText().toString();
		// Empty input shows a message instead of sending a request.
		if (!TextUtils.isEmpty(phone)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("urid", SPUtils.getUserInfo(this, 1));
			param.put("alipay", "" + phone);

			getRequestTask("https://wl.freight.example/cscl/app/user/changeAccount.do",
					param, 0);

		} else {
			showMessage("信息填写不完整！");
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// HandID is not checked; the only request sent here uses 0.
		showShortToast("修改支付宝成功!");
		finish();
	}
}
