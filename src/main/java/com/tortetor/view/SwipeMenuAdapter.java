/*
 * Wraps the caller's ListAdapter, delegating every data call to it and wrapping each row view in a
 * SwipeMenuXLayout carrying a menu built by the creator. One open position is shared by all rows:
 * setOpen pushes it to every visible row, and getView applies it to rows as they are bound.
 * onSwipe is fed the list's touch events and turns a leftward horizontal drag on a row into
 * opening that row's menu, and a rightward one into closing all.
 */
package com.tortetor.view;

import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * SwipeMenuListView和SwipeMenuXListView共用：把调用方的每一行包进SwipeMenuXLayout，记住打开的是哪一行，并识别左右滑动
 */
abstract class SwipeMenuAdapter extends BaseAdapter implements WrapperListAdapter {

	private final ListView list;
	private ListAdapter adapter;
	SwipeMenuCreator creator;
	/** 打开菜单的行（调用方适配器的下标），-1为都关闭 */
	int open = -1;
	boolean swiping;
	private float downX, downY;
	private int downPos;

	/**
	 * Forwards the wrapped adapter's changes so the ListView, which observes this wrapper,
	 * refreshes.
	 */
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	SwipeMenuAdapter(ListView list) {
		this.list = list;
	}

	/** 点击了position行菜单的第index个按钮 */
	abstract void onMenuItemClick(int position, SwipeMenu menu, int index);

	/** 菜单被手势或openMenu打开(position行)或关闭 */
	void onOpenChanged(int position, boolean opened) {
	}

	/**
	 * Returns what to hand to ListView.setAdapter: null for a null adapter, otherwise this
	 * wrapper. The open row is reset because positions now refer to the new data.
	 */
	ListAdapter wrap(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		open = -1;
		if (adapter == null) {
			return null;
		}
		adapter.registerDataSetObserver(observer);
		return this;
	}

	void setOpen(int position, boolean notify) {
		int was = open;
		open = position;
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof SwipeMenuXLayout) {
				((SwipeMenuXLayout) child).setOpen(((SwipeMenuXLayout) child).position == open);
			}
		}
		// Callbacks fire only on a change, and closing reports the row that was open. Example:
		// with 2 open, setOpen(-1, true) calls onOpenChanged(2, false); moving from 2 to 5 reports
		// only onOpenChanged(5, true).
		if (notify && was != position) {
			onOpenChanged(position < 0 ? was : position, position >= 0);
		}
	}

	void onMenuClick(SwipeMenuXLayout row, int index) {
		// The menu closes after every button click.
		onMenuItemClick(row.position, row.menu, index);
		setOpen(-1, true);
	}

	/** 处理一个触摸事件；返回true表示这是一次左右滑动（列表不应再当作点击或上下滚动处理） */
	boolean onSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// pointToPosition gives -1 off any row, and header rows go negative after the
			// subtraction; footer rows land at getCount() or above. Both cases are excluded below.
			downPos = list.pointToPosition((int) downX, (int) downY) - list.getHeaderViewsCount();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			// A drag becomes a swipe once its horizontal distance exceeds both the touch slop and
			// its vertical distance, and only over a data row.
			if (!swiping && downPos >= 0 && downPos < getCount() && Math.abs(dx) > ViewConfiguration.get(list.getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				// Ending left of the down point opens that row; ending right closes any open menu.
				setOpen(ev.getX() < downX ? downPos : -1, true);
			}
			break;
		}
		// swiping stays true after the up until the next down clears it.
		return swiping;
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return adapter;
	}

	@Override
	public int getCount() {
		return adapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return adapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return adapter.areAllItemsEnabled();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuXLayout row = (SwipeMenuXLayout) convertView;
		View content = row == null ? null : row.getChildAt(0);
		View view = adapter.getView(position, content, parent);
		// A recycled row is reused only if the wrapped adapter returned the same content view it
		// was offered; otherwise a new row and menu are built around the new view.
		if (row == null || view != content) {
			SwipeMenu menu = new SwipeMenu();
			if (creator != null) {
				creator.create(menu);
			}
			row = new SwipeMenuXLayout(view, menu, this);
		}
		row.position = position;
		// A recycled row may have been open for another position, so the open state is reapplied
		// on every bind.
		row.setOpen(position == open);
		return row;
	}
}
