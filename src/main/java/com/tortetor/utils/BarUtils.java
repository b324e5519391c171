/*
 * Colors the status bar in one of two ways: an opaque, darkened color, or a translucent black bar
 * drawn over the content, with the header view padded down so it stays below the bar.
 */
package com.tortetor.utils;

import android.app.Activity;
import android.graphics.Color;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏颜色 / 沉浸式头部
 */
public class BarUtils {

	/** 状态栏设为 color, 再按 alpha(0-255) 加深 */
	public static void setStatusBarColor(Activity activity, int color, int alpha) {
		Window window = activity.getWindow();
		// A translucent-status flag would override the color set below, so it is cleared first.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(darken(color, alpha));
	}

	/** 透明状态栏盖在头部上, 头部下移状态栏的高度 */
	public static void setStatusBar4ImageView(Activity activity, int alpha, ConstraintLayout topView) {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
		View decor = window.getDecorView();
		// Content is now laid out under the status bar, which is why topView gets extra top
		// padding.
		decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		if (topView != null) {
			// Padding is added to the current value, so each call moves the header down by another
			// bar height.
			topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + getStatusBarHeight(activity),
					topView.getPaddingRight(), topView.getPaddingBottom());
		}
	}

	private static int getStatusBarHeight(Activity activity) {
		int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Falls back to 0 when the system dimension is not found.
		return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
	}

	private static int darken(int color, int alpha) {
		// Example: alpha 51 gives a = 0.8, so rgb(200,100,50) becomes rgb(160,80,40); the result
		// is always opaque.
		float a = 1 - alpha / 255f;
		return Color.rgb((int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
	}
}
