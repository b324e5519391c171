/*
 * Plain holder for one menu button's look, read by SwipeMenuXLayout when it builds the button; the
 * Context argument is not kept.
 */
package com.tortetor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮：背景、文字、文字大小(sp)和颜色、宽度(px)
 */
public class SwipeMenuItem {

	Drawable background;
	String title;
	int titleSize, titleColor, width;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
