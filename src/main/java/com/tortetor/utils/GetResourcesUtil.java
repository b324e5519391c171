/*
 * Resolves a color resource id to its ARGB value for the given context through ContextCompat.
 */
package com.tortetor.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class GetResourcesUtil {

	public static int getColor(Context context, int colorId) {
		return ContextCompat.getColor(context, colorId);
	}
}
