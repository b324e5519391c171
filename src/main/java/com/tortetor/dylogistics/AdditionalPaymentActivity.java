/*
 * Reuses the inherited payment screen for an extra freight charge: the user types the amount,
 * payment goes to the add-freight endpoint, and an OrderBean passed as extra "order" supplies the
 * number and orderId parameters.
 */
package com.tortetor.dylogistics;

import android.view.View;

import com.tortetor.model.OrderBean;

/**
 * 追加运费：金额由用户输入，订单号来自 "orderID" 或 "order"
 */
public class AdditionalPaymentActivity extends PayCompleteActivity {

	@Override
	public void init() {
		super.init();
		tvTitle.setText("追加运费");
		tvAmount.setVisibility(View.GONE);
		etAmount.setVisibility(View.VISIBLE);
		// Removes the fifth payment option; index 4 must exist after super.init(), or List.remove
		// throws.
		pays.remove(4);
		payUrl = "https://api.example/cscl/app/order/addFreight.do";
		OrderBean order = (OrderBean) getIntent().getSerializableExtra("order");
		if (order != null) {
			param.put("number", order.getNumber());
			param.put("orderId", "" + order.getId());
		}
	}

	@Override
	protected void load() {
		getBalance();
	}

	@Override
	protected void paid() {
		showShortToast("追加运费成功!");
		finish();
	}
}
