/*
 * Shows a CustomToast at once; the returned helper holds no state.
 */
package com.tortetor.view;

import android.app.Activity;

/**
 * 显示提示：makeText即弹出自定义样式的CustomToast
 */
public class ToastHelper {

	private ToastHelper() {
	}

	public static ToastHelper makeText(Activity context, String msg, int duration) {
		CustomToast toast = new CustomToast(context, msg);
		toast.setDuration(duration);
		toast.show();
		return new ToastHelper();
	}
}
