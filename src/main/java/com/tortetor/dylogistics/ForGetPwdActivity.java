/*
 * Second step of password recovery. Receives the phone, username and code (lvc) from the previous
 * screen, validates the new password typed twice, and posts it with the phone and code. On success
 * (request id 0) the dialog pDialog is turned into a success dialog in place. Confirming it
 * returns the username and new password with result code 1 and closes the screen. Fields are bound
 * through @ViewInject by ViewUtil.injectAvtivity, which must run before init reads tvTitle.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.view.ViewUtil;
import com.tortetor.djlibrary.view.annotation.ContentView;
import com.tortetor.djlibrary.view.annotation.ViewInject;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_forget_setpwd)
public class ForGetPwdActivity extends BaseActivity {
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.etName)
	private EditText etName;
	@ViewInject(R.id.etPwd)
	private EditText etPwd;
	@ViewInject(R.id.etPwdr)
	private EditText etPwdr;
	private String username = "", lvc = "", phone = "", password = "",
			repassword = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtil.injectAvtivity(this, this);
		Bundle bundle = getIntent().getExtras();
		// Expects the extras to be present; getExtras returns null without them, and this call
		// would then throw.
		lvc = bundle.getString("lvc");
		phone = bundle.getString("phone");
		username = bundle.getString("username");
		init();
		// Requests all three permissions together when any one is missing, with request code 0.
		if (ContextCompat.checkSelfPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.READ_SMS,Manifest.permission.RECEIVE_SMS}, 0);
		}
	}

	@Override
	public void init() {
		tvTitle.setText(R.string.forget_pwd);
		ImageView ivBack = (ImageView) findViewById(R.id.ivTitleBack);
		ivBack.setImageResource(R.drawable.blue_back);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnSubmit:
			password = etPwd.getText().toString();
			repassword = etPwdr.getText().toString();
			// Checks run in this order: new password empty, repeat empty, length 6 to 8, equality,
			// then character set. For example "abc12" gets the length message, "abc123" against
			// "abc124" the mismatch message, and "abc12!" the character-set message.
			if ("".equals(password)) {
				showShortToast("请填写新密码！");
				break;
			}
			if ("".equals(repassword)) {
				showShortToast("请填再次写新密码！");
				break;
			}
			if (password.length() < 6 || password.length() > 8
					|| repassword.length() < 6 || repassword.length() > 8) {
				showMessage("新密码必须是" + 6 + "至" + 8 + "位的字母、数字！");
				break;
			}
			if (!password.equals(repassword)) {
				showShortToast("密码填写不一致！");
				break;
			}
			if (!isPwd(password)) {
				showShortToast("密码只能是字母、数字，不能有特殊符号！");
				break;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ftel", phone);
			params.put("password", password);
			// The same password is sent under both keys.
			params.put("setPassword", password);
			params.put("lvc", lvc);
			showLoading("修改密码中...");
			getRequestTask("https://app.freight.example/cscl/app/user/changePWByLVC.do", params, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * 密码，只能字母和数字
	 */
	public boolean isPwd(String pwd) {
		// Builds "^[0-9a-zA-Z]{6,8}$". Length was already checked, so in practice this rejects
		// other characters.
		String regExp = "^[0-9a-zA-Z]{" + 6 + "," + 8 + "}$";
		Pattern p = Pattern.compile(regExp);
		Matcher m = p.matcher(pwd);
		return m.matches();
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
		case 0:
			pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
			pDialog.setTitleText("请重新用新密码登录");
			pDialog.setTitle("修改成功");
			pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					Intent intent = new Intent();
					// The caller reads the new password under "passwd", not "password".
					intent.putExtra("username", username);
					intent.putExtra("passwd", password);
					setResult(1, intent);
					finish();
				}
			});
			pDialog.setConfirmText("确定");
			break;
		default:
			break;
		}
	}
}
