/*
 * Pages through the orders requested with status 3, six rows at a time, with pull-to-refresh and
 * load-more. onResume fills the shared parameter map and shows a full loading view. Responses and
 * errors both clear isrun and close the loading and pull indicators, and each successful page goes
 * through initData to a new or existing adapter. Row taps open the detail screen with the order
 * id, and the order button opens PlaceOrderActivity2. A helper strips null text from a string.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.adapter.CarLocAdapter3;
import com.tortetor.base.fragment.BaseFragment;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

public class CarLocFragment3 extends BaseFragment implements XListView.IXListViewListener {

	private XListView xlvOrder;
	private CarLocAdapter3 adapter;
	private List<OrderLsBean> orders;
	// 请求的参数
	private int pagesize = 6;
	// 标志请求的状态
	private boolean isrun = false;
	private Button btn_carLoc_placeOrder;
	private FrameLayout carLoc_noOrder;

	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;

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

		// 设置上拉刷新和下拉加载
		xlvOrder.setPullLoadEnable(true);
		xlvOrder.setPullRefreshEnable(true);
		xlvOrder.setXListViewListener(this);
		xlvOrder.setOnItemClickListener(itemClick);
		// 立即下单
		btn_carLoc_placeOrder.setOnClickListener(click);
	}

	// 在onResume中执行网络请求
	@Override
	public void onResume() {
		super.onResume();
		adapter = null;
		// The parameter map belongs to the base fragment and is rebuilt here. onRefresh and
		// onLoadMore only change pagenum in it, and they do nothing while it is null.
		hashMap = new HashMap<String, String>();
		hashMap.put("userId", "" + SPUtils.getUserInfo(activity, 1));
		hashMap.put("status", "3");
		hashMap.put("pagenum", "1");
		hashMap.put("userType", "" + SPUtils.getUserType(activity));
		hashMap.put("pagesize", "" + pagesize);
		showLoadView();
		getOrders();
	}

	private void getOrders() {
		isrun = true;
		getRequestTask("https://wl.freight.example/cscl/app/order/cycleorder.do", hashMap, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		isrun = false;
		closeLoadView();
		// Both pull indicators are stopped, whichever gesture started this request.
		closeView();
		// 将json数据解析成对象集合
		orders = result.getList(OrderLsBean.class);

		// The no-order view shows only when neither this page nor the list holds rows; the page
		// is still passed to initData.
		if (orders.size() == 0 && (adapter == null || adapter.getCount() == 0)) {
			carLoc_noOrder.setVisibility(View.VISIBLE);
		} else {
			carLoc_noOrder.setVisibility(View.GONE);
		}
		// 更新界面数据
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
	 * Appending an empty string turns a null argument into the text null, which the replacements
	 * then remove, so a null argument gives an empty string. Every occurrence of null or Null is
	 * removed, wherever it appears in the text.
	 */
	public String getRemoveNullString(String values) {
		return (values + "").replaceAll("null", "").replaceAll("Null", "");
	}

	// 更新界面
	@SuppressWarnings("unchecked")
	private void initData(int total) {
		if (adapter == null) {
			adapter = new CarLocAdapter3(activity, orders);
			xlvOrder.setAdapter(adapter);
		} else {
			adapter.addItem(orders);
		}
		// The footer gets the page size parsed back from the map rather than the field, together
		// with the total reported by the server.
		xlvOrder.setRefreshTime();
		xlvOrder.updateFooterView(
				Integer.valueOf(hashMap.get("pagesize").toString()), total);

	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Refresh runs whether or not a request is pending, and the null adapter makes its page
		// replace the list.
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
			// Integer division counts only full pages: with 18 rows shown and pagesize 6, the
			// request asks for page 4.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", "" + pagenum);
			getOrders();

		} else
			closeView();
	}

	// 关闭刷新和加载更多视图显示
	public void closeView() {
		xlvOrder.stopRefresh();
		xlvOrder.stopLoadMore();

	}

	/**
	 * This view is shown only on resume; refresh and load-more use the list's own indicators
	 * instead.
	 */
	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);

		if (!animationLoad.isRunning()) {
			animationLoad.start();
		}
	}

	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);

		if (animationLoad.isRunning()) {
			animationLoad.stop();
		}

	}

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

			// Without an adapter there are no rows to open, so a message is shown through
			// showLoading instead.
			if (adapter != null) {
				Intent intent = new Intent(getActivity(),
						CarLocDetailActivity.class);
				// The position is reduced by one before the lookup, so list position 1 reads
				// adapter item 0.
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
