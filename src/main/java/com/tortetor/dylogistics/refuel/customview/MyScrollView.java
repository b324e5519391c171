/*
 * ScrollView that adds no behaviour; its only constructor takes attributes, so it is built by
 * layout inflation.
 */
package com.tortetor.dylogistics.refuel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 加油站详情页的ScrollView
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
