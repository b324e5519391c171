/*
 * ListView with a pull header and a load-more footer, both added in the constructor so the header
 * is list position 0. Dragging down at the top grows the header; releasing past 60 dp enters the
 * refreshing state and calls onRefresh, until stopRefresh collapses it. The footer shows only when
 * loading is enabled and updateFooterView found fewer rows than the total. Tapping it or coming to
 * rest at the end calls onLoadMore once until stopLoadMore.
 */
package com.tortetor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的ListView：列表头（位置0）下拉松开后刷新，列表尾"加载更多"点击或滑到底时加载下一页
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeader, mFooter;
	private final int mRefreshHeight;
	/**
	 * -1 marks no gesture in progress, so a move that arrives without a down starts from its own
	 * position.
	 */
	private float mLastY = -1;
	private boolean mPullRefresh = true, mPullLoad, mMore, mRefreshing, mLoading;
	private String mTime = "";

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Header and footer are added as non-selectable, so they never produce item clicks.
		addHeaderView(header, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, mRefreshHeight / 4, 0, mRefreshHeight / 4);
		mFooter.setText("加载更多");
		mFooter.setVisibility(GONE);
		mFooter.setOnClickListener(this);
		LinearLayout footer = new LinearLayout(context);
		footer.addView(mFooter, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		showFooter();
	}

	/** 记录本次刷新时间，下拉时显示 */
	public void setRefreshTime() {
		mTime = "最近更新：" + new SimpleDateFormat("HH:mm").format(new Date());
	}

	/** 已加载的行数少于total（服务器的总条数）时显示"加载更多"，否则隐藏；pageSize是调用方每页的条数 */
	public void updateFooterView(int pageSize, int total) {
		ListAdapter adapter = getAdapter();
		// getAdapter returns the list's header/footer wrapper, whose count includes them. Example:
		// 22 entries with one header and one footer means 20 loaded; with total 35 the footer
		// shows.
		int loaded = adapter == null ? 0 : adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
		mMore = loaded < total;
		showFooter();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("加载更多");
	}

	private void showFooter() {
		mFooter.setVisibility(mPullLoad && mMore ? VISIBLE : GONE);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
		// Negative heights from an upward drag clamp to zero.
		lp.height = Math.max(height, 0);
		mHeader.setLayoutParams(lp);
		// While refreshing, the label keeps its refreshing text.
		if (!mRefreshing) {
			mHeader.setText((height > mRefreshHeight ? "松开刷新数据" : "下拉刷新") + "\n" + mTime);
		}
	}

	private void startLoadMore() {
		// Only one load runs at a time, and only when enabled, more data exists and a listener is
		// set.
		if (mLoading || !mPullLoad || !mMore || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public void onClick(View v) {
		startLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeader.getLayoutParams().height;
			// Pulls only at the top and when not refreshing, and only if the header is already
			// open or the finger moves down; once open, an upward move can shrink it.
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || dy > 0)) {
				// Dividing by 1.8 adds resistance: a 90 px drag grows the header by 50 px.
				// Returning true keeps the ListView from scrolling.
				setHeaderHeight(height + (int) (dy / 1.8f));
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && mHeader.getLayoutParams().height > 0) {
				if (mHeader.getLayoutParams().height > mRefreshHeight && mListener != null) {
					// The flag is set before resizing so setHeaderHeight keeps the refreshing
					// label.
					mRefreshing = true;
					mHeader.setText("正在刷新...\n" + mTime);
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					// Released at or below the threshold, or with no listener, the header
					// collapses.
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the footer, so this fires when scrolling stops with the footer row
		// visible.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
