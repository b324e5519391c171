/*
 * XListView with the same swipe-menu row wrapping and touch routing as SwipeMenuListView, plus
 * open and close reports to a SwipeMentOpenPosition. Both programmatic opening and gestures go
 * through the shared adapter's setOpen, so the rows on screen and the stored open position stay in
 * step.
 */
package com.tortetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;

import com.tortetor.base.Interface.SwipeMentOpenPosition;

/**
 * 可下拉刷新、上拉加载，且行可左滑出菜单的列表
 */
public class SwipeMenuXListView extends XListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private OnMenuItemClickListener mListener;
	private SwipeMentOpenPosition mSwipeMent;
	private final SwipeMenuAdapter mMenus = new SwipeMenuAdapter(this) {
		@Override
		void onMenuItemClick(int position, SwipeMenu menu, int index) {
			if (mListener != null) {
				mListener.onMenuItemClick(position, menu, index);
			}
		}

		@Override
		void onOpenChanged(int position, boolean opened) {
			if (mSwipeMent == null) {
				return;
			}
			if (opened) {
				// The adapter works in wrapped-adapter indices; adding the header count turns them
				// into list positions, which include the pull header that XListView adds.
				mSwipeMent.onPosition(position + getHeaderViewsCount());
			} else {
				mSwipeMent.onDelPosition();
			}
		}
	};

	public SwipeMenuXListView(Context context) {
		super(context);
	}

	public SwipeMenuXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenus.creator = creator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
		mListener = l;
	}

	/** 菜单打开时回调onPosition(列表位置，含列表头)，关闭时回调onDelPosition() */
	public void setmSwipeMent(SwipeMentOpenPosition swipeMent) {
		mSwipeMent = swipeMent;
	}

	/** 打开第position行（适配器下标）的菜单；已打开则关闭 */
	public void openMenu(int position) {
		// Toggles: passing the position that is already open closes it and reports onDelPosition.
		mMenus.setOpen(mMenus.open == position ? -1 : position, true);
	}

	/** 显示第position行的菜单为打开状态（适配器绘制行时调用，不回调） */
	public void openMenus(int position) {
		mMenus.setOpen(position, false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(mMenus.wrap(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mMenus.onSwipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean was = mMenus.swiping;
		if (mMenus.onSwipe(ev)) {
			// Sent once per swipe, so the list drops its press and scroll tracking for this
			// gesture; it also runs XListView's release handling for the pull header.
			if (!was) {
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
