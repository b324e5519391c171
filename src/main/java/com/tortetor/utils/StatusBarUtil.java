/*
 * Turns on dark status-bar icons by adding a flag to the decor view's current system UI flags,
 * keeping those already set.
 */
package com.tortetor.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class StatusBarUtil {

	/** 状态栏深色字体; 返回 3 表示已设置(Android 6.0+), 0 表示不支持 */
	public static int StatusBarLightMode(Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			View decor = activity.getWindow().getDecorView();
			decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			return 3;
		}
		return 0;
	}
}
