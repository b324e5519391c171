// Stand-in for SmartRefreshLayout 1.0.x: a layout around one list; pulling down at its top refreshes, pulling up at its end loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Children shift by half the drag. A release past 60 dp, where the list cannot scroll further,
 * sets the refreshing or loading flag and calls the listener. Unlike the library, this stub draws
 * no header or footer and animates nothing.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
	private OnRefreshListener refreshListener;
	private OnLoadmoreListener loadmoreListener;
	private boolean enableRefresh = true, enableLoadmore = true, refreshing, loading;
	private final int touchSlop;
	private final float trigger;
	private float downY;

	public SmartRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		trigger = 60 * getResources().getDisplayMetrics().density;
	}

	private boolean canScroll(int direction) {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i).canScrollVertically(direction)) {
				return true;
			}
		}
		return false;
	}

	/** True when a drag of dy may pull: down at the top for refresh, up at the end for load-more. */
	private boolean canPull(float dy) {
		return dy > 0 ? enableRefresh && !refreshing && !loading && !canScroll(-1)
				: enableLoadmore && !loading && !refreshing && !canScroll(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			return Math.abs(dy) > touchSlop && canPull(dy);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				setContentOffset(canPull(dy) ? dy / 2 : 0);
				return true;
			case MotionEvent.ACTION_UP:
				setContentOffset(0);
				if (Math.abs(dy) >= trigger && canPull(dy)) {
					if (dy > 0) {
						refreshing = true;
						if (refreshListener != null) refreshListener.onRefresh(this);
					} else {
						loading = true;
						if (loadmoreListener != null) loadmoreListener.onLoadmore(this);
					}
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				setContentOffset(0);
				return true;
		}
		return super.onTouchEvent(ev);
	}

	private void setContentOffset(float offset) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setTranslationY(offset);
		}
	}

	public RefreshLayout finishRefresh() {
		return finishRefresh(true);
	}

	@Override
	public RefreshLayout finishRefresh(boolean success) {
		refreshing = false;
		return this;
	}

	public RefreshLayout finishLoadmore() {
		return finishLoadmore(true);
	}

	@Override
	public RefreshLayout finishLoadmore(boolean success) {
		loading = false;
		return this;
	}

	public RefreshLayout setEnableRefresh(boolean enable) {
		enableRefresh = enable;
		return this;
	}

	public RefreshLayout setEnableLoadmore(boolean enable) {
		enableLoadmore = enable;
		return this;
	}

	@Override
	public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
		return this;
	}

	@Override
	public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
		loadmoreListener = listener;
		return this;
	}
}
