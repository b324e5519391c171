/*
 * Converts dp to pixels, rounding to nearest: 1 dp at density 1.5 gives 2.
 */
package com.tortetor.utils;

import android.content.Context;

public class SizeUtils {

	public static int dp2px(float dp, Context context) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
