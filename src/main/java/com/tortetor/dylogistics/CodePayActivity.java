/*
 * Shows a payment QR code for an order and lets the user switch between Alipay (payt 1) and WeChat
 * (payt 2). init asks the server for a code right away through newRecharge, passing payt as the
 * handler id. initPayData draws the reply with the matching logo. The right button opens a dialog
 * offering the other method; confirming flips payt and payOK, hides the old code and requests a
 * new one. Any error reply or empty code closes the screen.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckSingleOnclickListener;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.QRcodeUtils;
import com.tortetor.view.CheckSingleDialog;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;

public class CodePayActivity extends BaseActivity {
	private ImageView ivPay, ivPayCode;
	// 支付方式 1支付宝，2微信
	private int payt = 1;
	/**
	 * layPay wraps the QR code; it is hidden while a new code loads and shown once one is drawn.
	 */
	private LinearLayout layPay;
	private TextView tvPayM;
	/**
	 * payOK is the label for the current method, copied into tvPayM when a reply arrives.
	 */
	private String payOK = "支付宝支付";
	private CheckSingleDialog dialog;
	private String orderDetailId;
	private OrderDetailBean order;
	CheckSingleOnclickListener singleOnclickListener = new CheckSingleOnclickListener() {
		@Override
		public void onOK() {
			// Confirming always toggles between the two methods, matching btnRight, which offers
			// the method not in use.
			if (payt == 1) {
				payt = 2;
				payOK = "微信支付";
			} else {
				payt = 1;
				payOK = "支付宝支付";
			}
			layPay.setVisibility(View.GONE);
			newRecharge();
		}
		
		@Override
		public void onCancle() {
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_payment);
		// Without an order extra a message is shown, but init still runs; newRecharge then returns
		// early and no code is requested.
		if (getIntent().getSerializableExtra("order") != null) {
			order = (OrderDetailBean) getIntent().getSerializableExtra("order");
			orderDetailId = getIntent().getStringExtra("orderDetailId");
		} else {
			showMessage("订单信息为空！");
		}
		init();
	}
	
	@Override
	public void showLoading(String msg) {
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.showCancelButton(false);
		pDialog.setCanceledOnTouchOutside(true);
		pDialog.setCancelable(false);
		// An empty message falls back to the loading_string resource.
		if (TextUtils.isEmpty(msg)) {
			pDialog.setTitleText(getString(R.string.loading_string));
		} else {
			pDialog.setTitleText(msg);
		}
		pDialog.show();
	}

	/**
	 * 右按钮被点击
	 */
	public void btnRight(View v) {
		super.btnRight(v);
		// The dialog names the method the user would switch to.
		if(payt ==1){
			dialog.show("微信支付");
		}else{
			dialog.show("支付宝支付");
		}
	}

	private void newRecharge() {
		// Without an order there is nothing to request, so no loading dialog is shown.
		if (order == null) {
			return;
		}
		showLoading("正在获取。。。");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderId", "" + order.getId());
		// 支付渠道：1支付宝、2微信
		params.put("payMeth", "" + payt);
		// payt doubles as the handler id, so the reply comes back as HandID 1 or 2.
		getRequestTask("https://wl.freight.example/cscl/app/orderDetail/createPayQR.do", params, payt);
	}

	/**
	 * 错误信息
	 */
	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		closeLoading();
		layPay.setVisibility(View.GONE);
		// Any failed request closes the screen instead of leaving an empty payment view.
		finish();
	}

	/**
	 * 后台返回信息
	 */
	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		super.getResultResponse(result, HandID);
		// The label is updated only when a reply arrives, so it names the method the shown code
		// belongs to.
		tvPayM.setText(payOK);
		switch (HandID) {
		case 1:
			initPayData(result.getData());
			break;
		case 2:
			initPayData(result.getData());
			break;
		}
	}

	public void init() {
		dialog = new CheckSingleDialog(this);
		ivPay = (ImageView) findViewById(R.id.ivPay);
		ivPayCode = (ImageView) findViewById(R.id.ivPayCode);
		tvPayM = (TextView) findViewById(R.id.tvPayM);
		layPay = (LinearLayout) findViewById(R.id.layPay);
		// The first text names WeChat, the alternative to the starting Alipay method.
		dialog.setText("微信支付");
		newRecharge();
		dialog.setOnclickListener(singleOnclickListener);
	}

	/**
	 * 显示二维码
	 */
	public void initPayData(String qrcode) {
		int resoure = R.drawable.alipay;
		// An empty code closes the screen after a toast.
		if (TextUtils.isEmpty(qrcode)) {
			showShortToast("二维码数据为空");
			finish();
			return;
		}
		if (payt == 2) {
			resoure = R.drawable.wechat;
		}
		// The code is drawn square at six sevenths of the first value from getWidthAndHeight();
		// multiplying before dividing keeps integer precision, so 1050 gives 900 px and 1000 gives
		// 857.
		int width = getWidthAndHeight()[0] * 6 / 7;
		ivPay.setImageBitmap(QRcodeUtils.getQRcodeAndLogo(getApplicationContext(), qrcode, width, width, resoure));
		layPay.setVisibility(View.VISIBLE);
	}

}
