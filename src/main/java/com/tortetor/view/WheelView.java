/*
 * Vertical picker built on ScrollView: the items are padded with offset blank rows at each end,
 * every row is a fixed 40 dp TextView, and the view is exactly 2*offset+1 rows tall. Scrolling
 * recolours the centre row. A touch release starts a poll that waits for the scroll to settle,
 * snaps to the nearest row and reports the selection.
 */
package com.tortetor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示offset*2+1行，中间一行为选中项；滚动停止后对齐到最近一行并回调
 * OnWheelViewListener.onSelected(selectedIndex, item)，selectedIndex含前面offset个空行（第一项为offset）
 */
public class WheelView extends ScrollView {

	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private final LinearLayout mViews;
	private final List<String> mItems = new ArrayList<String>();
	private final int mItemHeight;
	private int mOffset = 1, mLastScrollY;
	private OnWheelViewListener mListener;

	private final Runnable mCheckStop = new Runnable() {
		@Override
		public void run() {
			// Polls every 50 ms until two readings match, which means the fling has stopped.
			if (getScrollY() != mLastScrollY) {
				mLastScrollY = getScrollY();
				postDelayed(this, 50);
				return;
			}
			// Rounds to the nearest row. Example: row height 120 px and scrollY 250 give (250 +
			// 60) / 120 = 2, snapping to 240; with offset 1 it reports index 3, which is items[2].
			int index = (getScrollY() + mItemHeight / 2) / mItemHeight;
			smoothScrollTo(0, index * mItemHeight);
			if (mListener != null) {
				mListener.onSelected(index + mOffset, mItems.get(index + mOffset));
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		mItemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		mViews = new LinearLayout(context);
		mViews.setOrientation(LinearLayout.VERTICAL);
		addView(mViews);
	}

	/**
	 * Call before setItems, since the blank padding rows are added from the offset at that time.
	 */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	public void setItems(List<String> items) {
		mItems.clear();
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mItems.addAll(items);
		for (int i = 0; i < mOffset; i++) {
			mItems.add("");
		}
		mViews.removeAllViews();
		for (String item : mItems) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(18);
			tv.setText(item);
			mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
		}
		refreshItems(getScrollY());
	}

	/** 选中第position项（items中的下标，不含空行），不回调 */
	public void setSeletion(final int position) {
		post(new Runnable() {
			@Override
			public void run() {
				// Scrolling by position rows centres items[position], because offset blank rows
				// sit above it.
				smoothScrollTo(0, position * mItemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		mListener = listener;
	}

	private void refreshItems(int scrollY) {
		// The row at the vertical centre lies offset rows below the topmost visible one.
		int center = (scrollY + mItemHeight / 2) / mItemHeight + mOffset;
		for (int i = 0; i < mViews.getChildCount(); i++) {
			((TextView) mViews.getChildAt(i)).setTextColor(i == center ? Color.parseColor("#303030") : Color.parseColor("#BBBBBB"));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItems(t);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: offset 1 fixes the height at three rows.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mItemHeight * (mOffset * 2 + 1), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mLastScrollY = getScrollY();
			// Only the release starts settling; a fling continues after it, which is why the poll
			// waits.
			postDelayed(mCheckStop, 50);
		}
		return super.onTouchEvent(ev);
	}
}
