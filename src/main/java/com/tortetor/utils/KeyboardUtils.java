/*
 * Shows or hides the soft keyboard for an Activity through the InputMethodManager, using the
 * focused view or, when nothing has focus, the window's decor view.
 */
package com.tortetor.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		// The decor view still has a window token, so hiding works even when no view is focused.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		imm(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		// SHOW_IMPLICIT asks for the keyboard without forcing it.
		imm(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	private static InputMethodManager imm(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
