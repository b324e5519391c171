/*
 * Shows the user's Alipay and bank account details and opens the matching edit screen. The account
 * is fetched on every onResume, so returning from an edit screen reloads it. bean is cleared
 * before each request and set from the reply, and the edit buttons do nothing while it is null.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.AccBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;

import java.util.HashMap;

public class CashManageActivity extends BaseActivity {
	private TextView tvAlipay,tvBank,tvRAlipay,tvRBank;
	private AccBean bean;
	/**
	 * Request parameters, holding only urid, built once in init and reused by every getData call.
	 */
	HashMap<String, String> hashMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashmanage);
		init();
		
	}
	@Override
	public void init() {
		hashMap=new HashMap<String, String>();
		tvAlipay=(TextView)findViewById(R.id.tvAlipay);
		tvRAlipay=(TextView)findViewById(R.id.tvRAlipay);
		tvBank=(TextView)findViewById(R.id.tvBank);
		tvRBank=(TextView)findViewById(R.id.tvRBank);

		hashMap.put("urid", SPUtils.getUserInfo(CashManageActivity.this, 1));
	}
	public void initData() {
		// Fields with empty values are skipped, so the text already in each view stays in place.
		if(bean!=null){
			if(!TextUtils.isEmpty(bean.getUsername())){
				tvAlipay.setText(bean.getUsername());
			}
			if(!TextUtils.isEmpty(bean.getAlipay())){
				tvRAlipay.setText(bean.getAlipay());
			}
			if(!TextUtils.isEmpty(bean.getBankname())){
				tvBank.setText(bean.getBankname());
			}if(!TextUtils.isEmpty(bean.getBankaccount())){
				tvRBank.setText(bean.getBankaccount());
			}
		
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}
	private void getData() {
		bean = null;
		showLoading("正在加载");
		getRequestTask("https://api.freight.example/cscl/app/user/getAccount.do",
				hashMap, 0);
		
	}
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		switch (HandID) {
		case 0:
			// Only the first element of the returned list is used.
			bean = (AccBean) result.getList(AccBean.class).get(0);
			initData();
			break;

		default:
			break;
		}
	}
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		closeLoading();
	}
	@Override
	public void onClick ( View v ) {
		
		switch (v.getId()) {
		case R.id.btnAlipay:
			// Both buttons pass the same loaded bean under different keys, one key per edit
			// screen.
			if(bean!=null){
				Bundle bundle=new Bundle();
				bundle.putSerializable("alipay", bean);
				openActivity(AlipayEditActivity.class, bundle);
			}
			
			break;
		case R.id.btnBank:
			if(bean!=null){
				Bundle bundle=new Bundle();
				bundle.putSerializable("bank", bean);
				openActivity(BankEditActivity.class, bundle);
			}
			break;

		default:
			break;
		}
	}

	
	

}
