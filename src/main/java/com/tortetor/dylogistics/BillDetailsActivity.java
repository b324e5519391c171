/*
 * Shows the details of one account bill record, which arrives as the serializable extra "Bill" in
 * the launching Intent. onCreate reads the bean, init binds the views, and initData then fills
 * them, so init must run before initData. getFstatus also sets the status icon on ivState as a
 * side effect while it builds the status text. Three switch helpers turn the integer codes for
 * status, pay type and business type into Chinese labels, and each returns an empty string for a
 * code it does not list.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.model.BillBean;

public class BillDetailsActivity extends BaseActivity {
	/**
	 * Read once in onCreate. When it is null, initData sets only the title and leaves every other
	 * field as the layout defines it.
	 */
	private BillBean bean;
	private ImageView ivState;
	private TextView tvTitle;
	private TextView tvConTi;
	private TextView tvTaNumer;
	private TextView tvNumer;
	private TextView tvTime;
	private TextView tvBeforeBalance;
	private TextView tvAmount;
	private TextView tvPayType;
	private TextView tvType;
	private TextView tvRemarks;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_datails);
		bean = (BillBean) this.getIntent().getExtras().getSerializable("Bill");
		init();
		initData();
	}
	@Override
	public void init() {
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		ivState = (ImageView)findViewById(R.id.ivState);
		tvConTi = (TextView)findViewById(R.id.tvConTi);
		tvTaNumer = (TextView)findViewById(R.id.tvTaNumer);
		tvNumer = (TextView)findViewById(R.id.tvNumer);
		tvTime = (TextView)findViewById(R.id.tvTime);
		tvBeforeBalance = (TextView)findViewById(R.id.tvBeforeBalance);
		tvAmount = (TextView)findViewById(R.id.tvAmount);
		tvPayType = (TextView)findViewById(R.id.tvPayType);
		tvType = (TextView)findViewById(R.id.tvType);
		tvRemarks = (TextView)findViewById(R.id.tvRemarks);
	}
	public void initData() {
		tvTitle.setText("账单明细");
		if(bean!=null){
			// getFstatus writes the status icon as well as returning the text, so ivState must
			// already be bound by init.
			tvConTi.setText(getFstatus(bean));
			tvTaNumer.setText(bean.getNumber());
			// The order-number row is made visible only when the bill has a non-empty order id.
			// Otherwise its visibility stays as the layout defines it.
			if(!TextUtils.isEmpty(bean.getForderId())){
				findViewById(R.id.linNumer).setVisibility(View.VISIBLE);
				tvNumer.setText(bean.getForderId());
			}
			tvTime.setText(bean.getCreateTimeString());
			tvBeforeBalance.setText(bean.getFbalance());
			tvAmount.setText(bean.getFamount());
			tvPayType.setText(getFPayType(bean));
			tvType.setText(getFbusinessType(bean));
			tvRemarks.setText(bean.getFremark());
		}
	}
	/**
	 * Maps business-type codes 0 to 14 to labels. For example, code 6 gives "充值" and code 13 gives
	 * "加油支付". Any other code returns "" and leaves the type field blank.
	 */
	private String getFbusinessType(BillBean bean) {
		String fbusinessType = "";
		switch (bean.getFbusinessType()) {
		case 0:fbusinessType = "余额调整";break;
		case 1:fbusinessType = "订单支付";break;
		case 2:fbusinessType = "追加货款";break;
		case 3:fbusinessType = "投诉受理";break;
		case 4:fbusinessType = "订单运费";break;
		case 5:fbusinessType = "提现";break;
		case 6:fbusinessType = "充值";break;
		case 7:fbusinessType = "活动奖励";break;
		case 8:fbusinessType = "订单取消";break;
		case 9:fbusinessType = "绑卡手续费";break;
		case 10:fbusinessType = "运费调整";break;
		case 11:fbusinessType = "运费上缴";break;
		case 12:fbusinessType = "线上到付";break;
		case 13:fbusinessType = "加油支付";break;
		case 14:fbusinessType = "加油收入";break;
		default:break;
		}
		return fbusinessType;
	}
	/**
	 * Maps pay-type codes 0 to 5 to labels, such as 1 to "支付宝". Any other code returns "".
	 */
	private String getFPayType(BillBean bean) {
		String payType = "";
		switch (bean.getFpayType()) {
		case 0:payType = "账户余额";break;
		case 1:payType = "支付宝";break;
		case 2:payType = "微信钱包";break;
		case 3:payType = "银行卡";break;
		case 4:payType = "未知4";break;
		case 5:payType = "月结";break;
		default:break;
		}
		return payType;
	}
	/**
	 * Icons by code: in-progress codes 0 and 5 use undergoing, codes 1 and 3 use jystatesuccess,
	 * and codes 2, 4 and 6 use succeed. An unlisted code leaves the icon unchanged and returns "".
	 */
	private String getFstatus(BillBean bean) {
		String fstatus = "";
		switch (bean.getFstatus()) {
		case 0:ivState.setImageResource(R.drawable.undergoing);fstatus = "交易中";break;
		case 1:ivState.setImageResource(R.drawable.jystatesuccess);fstatus = "交易成功";break;
		case 2:ivState.setImageResource(R.drawable.succeed);fstatus = "交易失败";break;
		case 3:ivState.setImageResource(R.drawable.jystatesuccess);fstatus = "退款成功";break;
		case 4:ivState.setImageResource(R.drawable.succeed);fstatus = "重复支付";break;
		case 5:ivState.setImageResource(R.drawable.undergoing);fstatus = "未知状态5";break;
		case 6:ivState.setImageResource(R.drawable.succeed);fstatus = "交易取消";break;
		default:break;
		}
		return fstatus;
	}
}
