/*
 * Reads the screen width and height in pixels from the context's display metrics, and converts dp
 * to px via SizeUtils.
 */
package com.tortetor.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtils {

	/** {宽, 高} 像素 */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	public static int dipTopx(Context context, float dp) {
		return SizeUtils.dp2px(dp, context);
	}
}
