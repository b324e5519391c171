/*
 * Drops repeat clicks: for example, clicks at 1000, 1300 and 1600 ms give false, true, false.
 */
package com.tortetor.utils;

import android.os.SystemClock;

public class Utility {
	private static long lastClickTime;

	/** 距上次有效点击不足 500ms 时返回 true */
	public static synchronized boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		long delta = time - lastClickTime;
		// lastClickTime 0 means there has been no click yet.
		if (lastClickTime > 0 && delta > 0 && delta < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
