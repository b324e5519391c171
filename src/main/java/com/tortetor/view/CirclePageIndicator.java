/*
 * Draws one small dot per ViewPager page, centred in this view, with the current page's dot in the
 * fill colour and every other dot in translucent white. Attaching a pager registers this view as
 * the pager's page-change listener. Selection events update the current page and redraw. All three
 * page events are then passed on to the optional listener set by the caller.
 */
package com.tortetor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager下方的圆点指示器，当前页的圆点用填充色
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mFillColor = Color.WHITE;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFillColor(int fillColor) {
		mFillColor = fillColor;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Detach from a previously attached pager first, so the old pager no longer moves this
		// indicator's dot.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no pager or no adapter the count is zero, so nothing is drawn before setViewPager.
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		float radius = 3 * getResources().getDisplayMetrics().density;
		// Dot centres are four radii apart. Example: width 300 px and density 2 give radius 6;
		// with 3 pages, left = (300 - 11*6)/2 + 6 = 123, so the centres fall at 123, 147 and 171.
		float left = (getWidth() - (count * 4 - 1) * radius) / 2 + radius;
		for (int i = 0; i < count; i++) {
			mPaint.setColor(i == mCurrentPage ? mFillColor : 0x88FFFFFF);
			canvas.drawCircle(left + i * 4 * radius, getHeight() / 2f, radius, mPaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dot in step when the user swipes, not only when setCurrentItem is called.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
