/*
 * Shows the owner's orders as a paged pull-to-refresh list. The request parameters live in the
 * shared hashMap, which onResume rebuilds at page 1; onLoadMore changes only pagenum, while
 * refresh, the retry button and message 1 of mHandler reset it to 1. Setting adapter to null
 * before a request makes the next reply build a new adapter, whereas with a non-null adapter the
 * page is appended. isrun blocks refresh and load-more while a request is in flight.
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

import com.tortetor.base.adapter.OwnerOrderAdapter1;
import com.tortetor.base.fragment.BaseFragment;
import com.tortetor.model.OwnerOrdersBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * Description:<br>
 * 货主订单
 * </p>
 *
 */
public class OwnerOrderFragment1 extends BaseFragment implements XListView.IXListViewListener {

	private XListView xlvOrder;
	private FrameLayout carLoc_noOrder;
	private Button btn_carLoc_placeOrder;
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;

	private OwnerOrderAdapter1 adapter;

	private List<OwnerOrdersBean> orders;

	/**
	 * Sent to the server as pagesize, and onLoadMore derives the next page from it, so the two
	 * must agree.
	 */
	private int pagesize = 6;
	private boolean isrun = false;

	@Override
	public void instanceRootView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_car_position_list, null);
	}

	@Override
	public void findView() {
		xlvOrder = (XListView) rootView.findViewById(R.id.xlv_carPosition);
		carLoc_noOrder = (FrameLayout) rootView.findViewById(R.id.carLoc_noOrder);
		btn_carLoc_placeOrder = (Button) rootView.findViewById(R.id.btn_carLoc_placeOrder);
		layLoad = (LinearLayout) rootView.findViewById(R.id.layLoad);
		ivLoad = (ImageView) rootView.findViewById(R.id.ivLoad);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();
		btn_carLoc_placeOrder.setText("刷新看看");
		xlvOrder.setPullLoadEnable(true);
		xlvOrder.setPullRefreshEnable(true);
		xlvOrder.setXListViewListener(this);
		xlvOrder.setOnItemClickListener(onItemClick);
		btn_carLoc_placeOrder.setOnClickListener(click);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clearing the adapter makes the first reply replace the list instead of appending to it.
		adapter = null;
        hashMap = new HashMap<>();
		hashMap.put("userId", SPUtils.getUserInfo(activity, 1) + "");
        hashMap.put("pagenum", "1");
		hashMap.put("pagesize", pagesize + "");
		hashMap.put("status", "1");
		hashMap.put("userType", SPUtils.getUserType(activity)+"");
		showLoadView();
        getOrders();
	}

    public void getOrders() {
        isrun = true;
        getRequestTask("https://api.freight.example/cscl/app/DrorderRecord/DrloadRecord.do", hashMap, 0);
    }

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		// isrun is cleared and both pull indicators are stopped before the list is updated; other
		// handler ids go to the base class.
		switch (HandID) {
		case 0: // 货主订单
			isrun = false;
			closeLoadView();
			closeView();
			orders = result.getList(OwnerOrdersBean.class);
			// An empty result shows the no-order frame, whichever page was requested.
			if (orders.size() == 0) {
				carLoc_noOrder.setVisibility(View.VISIBLE);
			} else {
				carLoc_noOrder.setVisibility(View.GONE);
			}
			initData(result.getTotal());
			break;
		default:
			super.getResultResponse(result, HandID);
			break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		isrun = false;
		// A failure also clears isrun, so later pulls can request again.
		closeLoadView();
		closeView();
	}

	private void initData(int total) {
		if (adapter == null) {
			adapter = new OwnerOrderAdapter1(activity, orders, 0);
			xlvOrder.setAdapter(adapter);
		} else {
			adapter.addItem(orders);
		}
		xlvOrder.setRefreshTime();
		// Passes the page size read back from hashMap and the server's total to the footer.
		xlvOrder.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
	}

	@Override
	public void onRefresh() {
		// While a request runs, only the refresh indicator is stopped.
		if (isrun == false && hashMap != null) {
			adapter = null;
            hashMap.put("pagenum", "1");
			getOrders();
		} else {
			xlvOrder.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (isrun == false && hashMap != null && adapter != null) {
			// The next page follows from the rows already loaded; for example, 12 rows with
			// pagesize 6 ask for page 3.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", pagenum + "");
            getOrders();
		} else {
			closeView();
		}
	}

	public void closeView() {
		xlvOrder.stopRefresh();
		xlvOrder.stopLoadMore();
	}

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (adapter != null) {
                Intent intent = new Intent(getActivity(), OwnerOrderDetailActivity2.class);
                // The click position is shifted down by one to reach the adapter item, so list row
                // 1 opens item 0.
                intent.putExtra("ownerOrderId", adapter.getItem(position - 1).getId());
                getActivity().startActivity(intent);

                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	};

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_carLoc_placeOrder: // 刷新看看
				// Reloads from page 1 with a fresh adapter, as onRefresh does but without the
				// isrun check.
				adapter = null;
				if (hashMap != null) {
                    hashMap.put("pagenum", "1");
					getOrders();
				}

				break;
			}

		}
	};

    /**
     * Message 1 performs the same page-1 reload as the retry button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = null;
                    if (hashMap != null) {
                        hashMap.put("pagenum", "1");
                        getOrders();
                    }
                    break;
            }
        };
    };

    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
        // Starting only when stopped avoids restarting the frame animation on repeated calls.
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
}
