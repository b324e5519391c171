/*
 * Turns the payment screen it extends into a balance top-up screen: the user types the amount, two
 * payment options are dropped and success closes the screen with a toast.
 */
package com.tortetor.dylogistics;

import android.view.View;

/**
 * 余额充值
 */
public class PaymentActivity extends PayCompleteActivity {

	@Override
	public void init() {
		super.init();
		tvTitle.setText("余额充值");
		tvAmount.setVisibility(View.GONE);
		etAmount.setVisibility(View.VISIBLE);
		// Position 4 is removed before position 0, because removing 0 first would shift the later
		// entries down and the second call would take a different option.
		pays.remove(4);
		pays.remove(0);
		payUrl = "https://api.example/cscl/app/user/recharge.do";
	}

	@Override
	protected void load() {
	}

	@Override
	protected void paid() {
		showShortToast("充值成功!");
		finish();
	}
}
