/*
 * GridView that measures itself tall enough for every row, leaving scrolling to an enclosing
 * container.
 */
package com.tortetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行、自身不滚动的GridView，可放在ScrollView中
 */
public class NoScroolGridView extends GridView {

	public NoScroolGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The mode uses a spec's top two bits, so MAX_VALUE >> 2 is the largest size that fits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
