/*
 * Row container holding the caller's content view as child 0 and a horizontal strip of menu
 * buttons as child 1. The row takes the content's size, the strip is laid out just past the right
 * edge, and opening scrolls the row left by the strip's width so the buttons slide into view.
 * Button clicks report their index to the owning adapter.
 */
package com.tortetor.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑列表的一行：内容占满整行，菜单按钮排在内容右侧，打开时整行左移菜单的宽度
 */
public class SwipeMenuXLayout extends ViewGroup implements View.OnClickListener {

	int position;
	final SwipeMenu menu;
	private final SwipeMenuAdapter adapter;
	private final LinearLayout menuView;
	private boolean open;

	SwipeMenuXLayout(View content, SwipeMenu menu, SwipeMenuAdapter adapter) {
		super(content.getContext());
		this.menu = menu;
		this.adapter = adapter;
		menuView = new LinearLayout(getContext());
		for (int i = 0; i < menu.items.size(); i++) {
			SwipeMenuItem item = menu.items.get(i);
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setBackground(item.background);
			tv.setText(item.title);
			tv.setTextSize(item.titleSize);
			tv.setTextColor(item.titleColor);
			// The tag is the button's index in the menu, sent back on click.
			tv.setTag(i);
			tv.setOnClickListener(this);
			menuView.addView(tv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
		}
		addView(content);
		addView(menuView);
	}

	/** 菜单当前是否关闭 */
	public boolean isNoOpen() {
		return !open;
	}

	void setOpen(boolean open) {
		this.open = open;
		scrollTo(open ? menuView.getMeasuredWidth() : 0, 0);
	}

	@Override
	public void onClick(View v) {
		adapter.onMenuClick(this, (Integer) v.getTag());
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View content = getChildAt(0);
		measureChild(content, widthMeasureSpec, heightMeasureSpec);
		// The strip takes its buttons' natural width and exactly the content's height.
		menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(content.getMeasuredHeight(), MeasureSpec.EXACTLY));
		setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View content = getChildAt(0);
		int w = content.getMeasuredWidth(), h = content.getMeasuredHeight();
		content.layout(0, 0, w, h);
		// Example: content 1080 px wide with two 200 px buttons puts the strip at 1080 to 1480,
		// and opening scrolls by 400.
		menuView.layout(w, 0, w + menuView.getMeasuredWidth(), h);
		// The strip's width is known only after measuring, so the scroll offset is reapplied at
		// every layout.
		setOpen(open);
	}
}
