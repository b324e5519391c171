/*
 * ListView whose adapters are always wrapped by a SwipeMenuAdapter, and whose touch events are
 * first offered to that adapter's swipe detection before normal list handling. Menu button clicks
 * reach the optional listener with the wrapped adapter's position.
 */
package com.tortetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 行可左滑出菜单的ListView（菜单由SwipeMenuCreator生成）
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private OnMenuItemClickListener mListener;
	private boolean mScroll = true;
	private final SwipeMenuAdapter mMenus = new SwipeMenuAdapter(this) {
		@Override
		void onMenuItemClick(int position, SwipeMenu menu, int index) {
			if (mListener != null) {
				mListener.onMenuItemClick(position, menu, index);
			}
		}
	};

	public SwipeMenuListView(Context context) {
		super(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenus.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mListener = l;
	}

	/** false：列表自己不上下滚动（整高放在ScrollView里时由外层滚动），仍可左滑出菜单 */
	public void setScroll(boolean scroll) {
		mScroll = scroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With scrolling off, an AT_MOST height this large lets the list measure all of its rows.
		super.onMeasure(widthMeasureSpec, mScroll ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(mMenus.wrap(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a swipe is detected, intercepting takes the rest of the gesture away from the row
		// views.
		return mMenus.onSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean was = mMenus.swiping;
		if (mMenus.onSwipe(ev)) {
			// On the event that first becomes a swipe, a cancel is sent so the ListView drops its
			// press, click and scroll tracking; later swipe events are simply consumed.
			if (!was) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
			}
			return true;
		}
		if (!mScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Consuming moves keeps the list from scrolling itself, while taps still reach the
			// ListView.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
