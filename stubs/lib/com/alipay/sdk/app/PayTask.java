// Stand-in for the old Alipay SDK PayTask: no billing service here, so every payment answers unpaid
// (status 6001, cancelled). Only a test in this package can set paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	static boolean paidForTest;

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return paidForTest ? "resultStatus={9000};result={" + orderInfo + "};memo={}"
				: "resultStatus={6001};result={};memo={用户取消}";
	}
}
