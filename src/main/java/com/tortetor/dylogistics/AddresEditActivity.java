/*
 * Lets the user edit the contact name and phone of a saved address that arrives as a serialized
 * AddressBean under the "addres" extra. onCreate reads the bean, binds the views, and then fills
 * them from the bean. A shared text watcher greys out the submit button until both name and phone
 * are non-empty. Submitting validates the input, rejects an unchanged pair, and posts id, linkman
 * and linkphone to the update endpoint. The success response shows a dialog whose confirm button
 * returns result code 3912 and closes the screen.
 */
package com.tortetor.dylogistics;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortetor.base.BaseActivity;
import com.tortetor.djlibrary.utils.EccUtils;
import com.tortetor.model.AddressBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

/**
 * 修改常用地址
 * 
 */
public class AddresEditActivity extends BaseActivity {

	private EditText etPhone, etName, etAddres;
	private Button btnNext;
	/**
	 * Address being edited; the later steps read its id and its original contact fields from here.
	 */
	private AddressBean bean;

	private String phone, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addres_edit);

		paramCheck();
		init();
		// Runs after init so the views exist. The setText calls also fire the text watcher, so the
		// button starts enabled when the loaded name and phone are both present.
		initData();
	}

	/**
	 * 参数检查
	 */
	private void paramCheck() {
		Bundle bundle = getIntent().getExtras();
		if (bundle.getSerializable("addres") != null) {
			bean = (AddressBean) bundle.getSerializable("addres");
		}

		if (bean == null) {
			showShortToast("地址信息有误。。。");
			finish();
		}
	}

	@Override
	public void init() {
		etPhone = (EditText) findViewById(R.id.etPhone);
		etName = (EditText) findViewById(R.id.etName);
		etAddres = (EditText) findViewById(R.id.etAddres);
		btnNext = (Button) findViewById(R.id.btnNext);

		TextChanged chanfed = new TextChanged();
		etName.addTextChangedListener(chanfed);
		etPhone.addTextChangedListener(chanfed);
	}

	public void initData() {
		if (bean != null) {
			etName.setText(bean.getLinkMan());
			etPhone.setText(bean.getLinkPhone());
			etAddres.setText(bean.getAddressName());
		}
	}

	/**
	 * 提交
	 * 
	 * @param v
	 */
	public void btnNext(View v) {
		phone = etPhone.getText().toString();
		name = etName.getText().toString();

		// Checks run in order: name, then phone, then whether anything changed. Only the first
		// failing check shows a toast. The address text is never sent, so editing only that field
		// counts as unchanged.
		if (!EccUtils.isUserName(name)) {
			showShortToast("请输入中文联系人姓名!");
		} else if (!EccUtils.isChinaPhoneLegal(phone)) {
			showShortToast("请输入正确手机号!");
		} else if (name.equals(bean.getLinkMan())
				&& phone.equals(bean.getLinkPhone())) {
			showShortToast("并未作出任何修改，无需提交!");
		} else {
			showLoading("正在提交。。。");
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("id", bean.getId());
			param.put("linkman", name);
			param.put("linkphone", phone);

			// Hand id 0 is the one getResultResponse maps to the success dialog.
			getRequestTask("https://wl.freight.example/cscl/app/appaddress/update.do",
					param, 0);
		}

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
		case 0:
			successDialog("");
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses the inherited pDialog if it exists, otherwise creates it, then resets its title, text
	 * and type to a success message.
	 */
	private void successDialog(String msg) {
		if (pDialog == null) {
			pDialog = new SweetAlertDialog(this);
		}
		pDialog.setTitleText("修改成功！");
		pDialog.showCancelButton(false);
		pDialog.setCanceledOnTouchOutside(true);
		// Called after setCanceledOnTouchOutside, this leaves the dialog non-cancelable, so
		// neither back nor an outside touch closes it and only the confirm button does.
		pDialog.setCancelable(false);
		pDialog.setContentText(msg);
		pDialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				// Returns result code 3912 to the launching activity before closing.
				setResult(3912);
				finish();
			}
		});
		pDialog.show();
	}

	class TextChanged implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String name = etName.getText().toString();
			String bank = etPhone.getText().toString();

			// The variable bank holds the phone text. The button becomes red and clickable only
			// when both fields are non-empty; otherwise it is grey and unclickable.
			if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(bank)) {
				btnNext.setBackgroundResource(R.drawable.selector_btn_red);
				btnNext.setTextColor(Color.WHITE);
				btnNext.setClickable(true);
			} else {
				btnNext.setBackgroundResource(R.drawable.selector_btn_grayd_bg);
				btnNext.setTextColor(Color.GRAY);
				btnNext.setClickable(false);
			}
		}

	}

}
