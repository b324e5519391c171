/*
 * A payment screen driven by request ids: 0 fetches the amount due, 1 the balance, 2 submits the
 * payment, and 3 asks the server whether a third-party payment completed. onCreate runs init,
 * binds the adapter to pays and then calls load, so subclasses can change the title, options,
 * payUrl and param in init before the list is built. onClick checks the amount and chosen method,
 * asks for a password for balance payment, and calls pay. The reply to request 2 finishes at once
 * for balance and pay-on-delivery, or hands off to Alipay, WeChat or the card web page, whose
 * return leads to request 3.
 */
package com.tortetor.dylogistics;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.base.adapter.PayPatternAdapter;
import com.tortetor.model.PayOrderBean;
import com.tortetor.model.PayPatternBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.MD5;
import com.tortetor.view.OrderPayDialog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单支付：余额、支付宝、微信、银行卡(银联)、运费到付。
 * 追加运费(AdditionalPaymentActivity)和充值(PaymentActivity)沿用本页。
 */
public class PayCompleteActivity extends BaseActivity {

	protected TextView tvTitle, tvAmount;
	protected EditText etAmount;
	private ListView lvPay;
	private PayPatternAdapter adapter;
	/**
	 * Filled in init so that positions 0 to 4 carry types 0 to 4. Subclasses may remove entries,
	 * after which position and type differ, so onClick reads getType_pay instead of the position.
	 */
	protected List<PayPatternBean> pays = new ArrayList<>();
	/** 支付请求的地址与参数 */
	protected String payUrl = "https://api.example/cscl/app/order/payOrder.do";
	/**
	 * Base parameters for the amount request and the payment. pay copies it before adding
	 * per-payment fields.
	 */
	protected HashMap<String, String> param = new HashMap<String, String>();
	/**
	 * amount stays 0 until the order reply or typed input sets it; balance stays 0 until request 1
	 * returns.
	 */
	private double amount = 0, balance = 0;
	private int payType = 0;
	/**
	 * Order number from the payment reply, used by queryPay.
	 */
	private String payNumber = "";
	private IWXAPI api;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Created on the main thread, so this runs there even though aliPay posts from a worker
		// thread.
		public void handleMessage(Message msg) {
			// 支付宝返回后以服务端的支付状态为准
			queryPay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_complete);
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		init();
		// Built after init so it wraps pays as the subclass left it.
		adapter = new PayPatternAdapter(this, pays, 0);
		lvPay.setAdapter(adapter);
		load();
	}

	@Override
	public void init() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		etAmount = (EditText) findViewById(R.id.etAmount);
		lvPay = (ListView) findViewById(R.id.lvPay);
		lvPay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.checkItem(position);
			}
		});
		tvTitle.setText("订单支付");
		addPay(0, R.drawable.amap_navi_lbs_navi_circle_bg, "余额支付", "");
		addPay(1, R.drawable.alipay, "支付宝支付", "推荐支付宝用户使用");
		addPay(2, R.drawable.wechat, "微信支付", "推荐微信用户使用");
		addPay(3, R.drawable.amap_navi_lbs_navi_map_zoomin_selector, "银行卡支付", "银联在线支付");
		addPay(4, R.drawable.amap_navi_sou17, "运费到付", "司机送达后向收货方收取运费");
		// number is added only when an orderID extra is present.
		if (StringExtra("orderID")) {
			param.put("number", getStringExtra("orderID"));
		}
	}

	private void addPay(int type, int ion, String name, String remarks) {
		PayPatternBean bean = new PayPatternBean();
		bean.setType_pay(type);
		bean.setIon_pay(ion);
		bean.setName_pay(name);
		bean.setRemarks_pay(remarks);
		pays.add(bean);
	}

	/**
	 * 订单应付金额 --- 0，随后取余额 --- 1
	 */
	protected void load() {
		showLoading("正在加载");
		getRequestTask("https://api.example/cscl/app/order/getPayOrder.do", param, 0);
	}

	protected void getBalance() {
		getRequestTask("https://api.example/cscl/app/user/getUserBalance.do", null, 1);
	}

	/**
	 * 支付完成
	 */
	protected void paid() {
		showShortToast("支付成功!");
		// Hands INTENTFINSH back to the caller; AdditionalPaymentActivity overrides paid and sets
		// no result.
		setResult(OrderConfirmActivity.INTENTFINSH);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btnPay) {
			return;
		}
		// A visible amount field means the user sets the amount: blank or non-numeric input
		// becomes 0, and anything at or below 0 is rejected.
		if (etAmount.getVisibility() == View.VISIBLE) {
			try {
				amount = Double.valueOf(etAmount.getText().toString());
			} catch (NumberFormatException e) {
				amount = 0;
			}
			if (amount <= 0) {
				showShortToast("请输入正确金额！");
				return;
			}
		}
		if (adapter.getResults().isEmpty()) {
			showShortToast("请选择支付方式！");
			return;
		}
		// Only the first checked position is used.
		payType = adapter.getItem(adapter.getResults().get(0)).getType_pay();
		if (payType == 0) {
			// The balance must cover the amount: a balance of 50 against an amount of 80 stops
			// here.
			if (balance < amount) {
				showShortToast("余额不足，请选择其他支付方式！");
				return;
			}
			final OrderPayDialog pwdDialog = new OrderPayDialog(this, "", true, R.drawable.happyowner);
			pwdDialog.setHint("请输入支付密码");
			pwdDialog.setText("密码验证");
			pwdDialog.setEtSize(15);
			pwdDialog.setGravity(Gravity.CENTER);
			pwdDialog.setPwdView();
			pwdDialog.setOnclickListener(new CheckSinglekeyOnclickListener() {
				@Override
				public void onOK(String values) {
					if (!TextUtils.isEmpty(values)) {
						pwdDialog.cancel();
						pay(values);
					} else {
						showShortToast("请输入密码！");
					}
				}

				@Override
				public void onCancle() {
					pwdDialog.cancel();
				}
			});
			pwdDialog.show();
		} else if (payType == 2 && !api.isWXAppInstalled()) {
			showShortToast("请安装微信APP后重试！");
		} else {
			pay(null);
		}
	}

	/**
	 * 支付 --- 2
	 */
	private void pay(String pwd) {
		showLoading("正在支付。。。");
		// A copy, so payType, amount and the password digest do not stay in param for later
		// requests.
		HashMap<String, String> map = new HashMap<String, String>(param);
		map.put("payType", "" + payType);
		map.put("amount", "" + amount);
		if (pwd != null) {
			// Only the MD5 digest of the password is sent.
			map.put("fpaypassword", "" + MD5.getMessageDigest(pwd));
		}
		getRequestTask(payUrl, map, 2);
	}

	/**
	 * 第三方支付返回后查询支付状态 --- 3
	 */
	private void queryPay() {
		showLoading("正在查询支付结果。。。");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("number", payNumber);
		getRequestTask("https://api.example/cscl/app/order/queryPay.do", map, 3);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		switch (HandID) {
		case 0:
			// The order freight becomes the amount shown and sent, then the balance request
			// follows, chaining request 0 into request 1.
			amount = result.getObj(PayOrderBean.class).getOrderFreight();
			tvAmount.setText("¥" + amount);
			getBalance();
			break;
		case 1:
			balance = Double.valueOf(result.getData());
			// Index 0 is the balance option here and in the subclass shown, since that subclass
			// removes only index 4.
			pays.get(0).setRemarks_pay("可用余额 ¥" + balance);
			adapter.notifyDataSetChanged();
			break;
		case 2:
			// For balance and pay-on-delivery the reply itself means the payment is done.
			if (payType == 0 || payType == 4) {
				paid();
				break;
			}
			try {
				JSONObject data = new JSONObject(result.getData());
				// Saved before the hand-off so queryPay can ask about this payment when the user
				// returns.
				payNumber = data.getString("number");
				if (payType == 1) {
					aliPay(data.getString("url"));
				} else if (payType == 2) {
					// For WeChat the url field is a JSON object holding the signed request fields,
					// not a string.
					requestWX(data.getJSONObject("url"));
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("url", data.getString("url"));
					// Card payment opens a web page; its INTENTUNIONPAY result triggers queryPay
					// in onActivityResult.
					openActivity(DJPayActivity.class, bundle, DJPayActivity.INTENTUNIONPAY);
				}
			} catch (Exception e) {
				showShortToast("支付数据异常！");
			}
			break;
		case 3:
			// Only the string 1 counts as paid.
			if ("1".equals(result.getData())) {
				paid();
			} else {
				showShortToast("支付未完成！");
			}
			break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		// 订单信息获取失败关闭页面
		if (HandID == 0) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the card page's result code leads to a status query.
		if (resultCode == DJPayActivity.INTENTUNIONPAY) {
			queryPay();
		}
	}

	private void aliPay(final String orderInfo) {
		// PayTask.pay blocks, so it runs on a new thread and posts its result to mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(PayCompleteActivity.this);
				Message msg = new Message();
				msg.obj = alipay.pay(orderInfo, true);
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void requestWX(JSONObject jo) throws Exception {
		PayReq request = new PayReq();
		// Each key must be present; getString throws JSONException, which the caller's catch turns
		// into a toast.
		request.appId = jo.getString("appid");
		request.partnerId = jo.getString("partnerid");
		request.prepayId = jo.getString("prepayid");
		request.packageValue = jo.getString("package");
		request.nonceStr = jo.getString("noncestr");
		request.timeStamp = jo.getString("timestamp");
		request.sign = jo.getString("sign");
		request.extData = "payOrder";
		api.sendReq(request);
	}
}
