/*
 * Dialog whose window is pinned to the bottom edge and stretched to the screen width; the caller's
 * theme id decides the styling.
 */
package com.tortetor.dylogistics.refuel.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 底部弹出、与屏幕同宽的对话框，内容由调用方setContentView
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The window is set up in the constructor, so every instance is placed this way before
        // show is called.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
