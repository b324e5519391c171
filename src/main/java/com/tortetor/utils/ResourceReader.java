/*
 * Looks up a drawable by resource id for the given context through ContextCompat.
 */
package com.tortetor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResourceReader {

	public static Drawable readDrawable(Context context, int drawableId) {
		return ContextCompat.getDrawable(context, drawableId);
	}
}
