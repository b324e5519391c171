/*
 * Rejects clicks within 1000 ms of the last accepted one; only accepted clicks update the shared
 * static timestamp.
 */
package com.tortetor.view.slideview;

public class NoDoubleClickUtil {
    private static long lastClickTime;

    public synchronized static boolean isFastClick()
    {
        long time = System. currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
