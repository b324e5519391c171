/*
 * Edits the withdrawal bank account. The form is prefilled from an AccBean passed as the bank
 * extra, and the holder name comes from stored user info. submit posts bank name, account and
 * branch address with the user id, and any success shows a toast and closes.
 */
package com.tortetor.dylogistics;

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
 * 提现银行卡账号
 */
public class BankEditActivity extends BaseActivity {

	private EditText etUserName;
	private EditText etBankName;
	private EditText etBankAccount;
	private EditText etBankAddress;
	private AccBean bank;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankedit);
		// Read before init, which uses it. It is null when no extra is passed, and the bank fields
		// then start empty.
		bank = (AccBean) getIntent().getSerializableExtra("bank");
		init();
	}

	@Override
	public void init() {
		etUserName = (EditText) findViewById(R.id.etUserName);
		etBankName = (EditText) findViewById(R.id.etBankName);
		etBankAccount = (EditText) findViewById(R.id.etBankAccount);
		etBankAddress = (EditText) findViewById(R.id.etBankAddress);
		// Display only; submit never reads this field.
		etUserName.setText(SPUtils.getUserInfo(this, 8));
		if (bank != null) {
			etBankName.setText(bank.getBankname());
			etBankAccount.setText(bank.getBankaccount());
			etBankAddress.setText(bank.getBankaddress());
		}
	}

	public void submit(View v) {
		String name = etBankName.getText().toString();
		String account = etBankAccount.getText().toString();
		String address = etBankAddress.getText().toString();
		// All three must be non-empty; whitespace-only input still passes TextUtils.isEmpty.
		if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(address)) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("urid", SPUtils.getUserInfo(this, 1));
			param.put("bankname", name);
			param.put("bankaccount", account);
			param.put("bankaddress", address);
			getRequestTask("https://wl.freight.example/cscl/app/user/changeAccount.do", param, 0);
		} else {
			showMessage("信息填写不完整！");
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		showShortToast("修改银行卡成功!");
		finish();
	}
}
