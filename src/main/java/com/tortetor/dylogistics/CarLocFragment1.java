/*
 * Shows a paged list of the orders requested with status 1 and opens a detail screen when a row is
 * tapped. onResume builds the request parameters and loads page 1. A successful response closes
 * the loading and pull indicators, then either builds a new adapter or appends to the current one.
 * Pull-to-refresh drops the adapter and reloads page 1, while load-more works out the next page
 * from the rows already shown. A Handler passed to the adapter lets a message trigger that
 * refresh.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.adapter.CarLocAdapter1;
import com.tortetor.base.fragment.BaseFragment;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

public class CarLocFragment1 extends BaseFragment implements XListView.IXListViewListener {

	private Button btn_carLoc_placeOrder;
	private FrameLayout carLoc_noOrder;

	private XListView xlvOrder;
	private CarLocAdapter1 adapter;
	private List<OrderLsBean> orders;
	// 请求的参数
	private int pagesize = 6;
	// 标志请求的状态
	private boolean isrun = false;
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	// 添加请求handle
	private Handler mHandler = new Handler() {
		// A message with what 0, sent through the handler given to the adapter, reloads the list
		// from page 1; other codes are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CarLocFragment1.this.onRefresh();
				break;
			}
		};
	};

	@Override
	public void instanceRootView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_car_position_list, null);

	}

	@Override
	public void findView() {
		xlvOrder = (XListView) rootView.findViewById(R.id.xlv_carPosition);
		carLoc_noOrder = (FrameLayout) rootView
				.findViewById(R.id.carLoc_noOrder);
		btn_carLoc_placeOrder = (Button) rootView
				.findViewById(R.id.btn_carLoc_placeOrder);
		layLoad = (LinearLayout) rootView.findViewById(R.id.layLoad);
		ivLoad = (ImageView) rootView.findViewById(R.id.ivLoad);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();

		xlvOrder.setPullLoadEnable(true);
		xlvOrder.setPullRefreshEnable(true);
		xlvOrder.setXListViewListener(this);
		xlvOrder.setOnItemClickListener(itemClick);

		btn_carLoc_placeOrder.setOnClickListener(click);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the adapter makes the next response replace the list instead of appending to
		// it, so each resume, including a return from the detail screen, starts again at page 1.
		adapter = null;
		hashMap = new HashMap<String, String>();
		hashMap.put("userId", "" + SPUtils.getUserInfo(activity, 1));
		hashMap.put("status", "1");
		hashMap.put("pagenum", "1");
		hashMap.put("userType", "" + SPUtils.getUserType(activity));
		hashMap.put("pagesize", "" + pagesize);
		showLoadView();
		getOrders();

	}

	private void getOrders() {
		// isrun stays true until a response or an error arrives, and onLoadMore skips while it is
		// set.
		isrun = true;
		getRequestTask("https://wl.freight.example/cscl/app/order/cycleorder.do", hashMap, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		isrun = false;
		closeLoadView();
		closeView();
		orders = result.getList(OrderLsBean.class);

		// No rows at all shows the no-order view; the result still goes on to initData.
		if (orders.size() == 0 && (adapter == null || adapter.getCount() == 0)) {
			carLoc_noOrder.setVisibility(View.VISIBLE);
		} else {
			carLoc_noOrder.setVisibility(View.GONE);
		}

		initData(result.getTotal());

	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		isrun = false;
		closeLoadView();
		closeView();

	}

	/**
	 * A null adapter means a fresh load, so the page becomes the whole list; otherwise the page is
	 * appended to the rows already shown. The footer is then updated from the page size read back
	 * from the parameter map and the total the server reported.
	 */
	@SuppressWarnings("unchecked")
	private void initData(int total) {
		if (adapter == null) {

			adapter = new CarLocAdapter1(activity, orders, mHandler);

			xlvOrder.setAdapter(adapter);
		} else {
			adapter.addItem(orders);
		}

		xlvOrder.setRefreshTime();
		xlvOrder.updateFooterView(
				Integer.valueOf(hashMap.get("pagesize").toString()), total);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// A pull refresh does not check isrun, and the null adapter makes its response replace the
		// list.
		adapter = null;
		if (hashMap != null) {
			hashMap.put("pagenum", "1");
			getOrders();
		}
	}

	// 加载更多
	@Override
	public void onLoadMore() {
		if (!isrun && hashMap != null && adapter != null) {
			// The next page follows from the rows shown: with 12 rows and pagesize 6, 12 / 6 + 1
			// asks for page 3.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", "" + pagenum);
			getOrders();

		} else
			closeView();
	}

	// 关闭刷新和加载更多视图显示
	public void closeView() {
		// Stops both the pull-refresh and load-more animations. It is called after every response
		// and error, and when load-more is skipped.
		xlvOrder.stopRefresh();
		xlvOrder.stopLoadMore();

	}

	// 显示加载视图
	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);

		if (!animationLoad.isRunning()) {
			animationLoad.start();
		}
	}

	// 关闭加载视图
	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);

		if (animationLoad.isRunning()) {
			animationLoad.stop();
		}

	}

	// 立即下单
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_carLoc_placeOrder:

				openActivity(PlaceOrderActivity2.class, 1);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;

			}
		}
	};

	// 列表的行点击事件
	AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The position is lowered by one before the lookup, so a tap at list position 1 opens
			// adapter item 0.
			if (adapter != null) {
				Intent intent = new Intent(getActivity(),
						CarLocDetailActivity.class);
				intent.putExtra("carLocOrderId",
						adapter.getItem(position - 1).getId());

				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			} else {
				showLoading("没有数据...");

			}
		}
	};

}
