/*
 * Lists orders with status "3" in pages of 15, and the list starts again from page one on each
 * resume. The request parameters live in the shared hashMap: onResume fills them, refresh and the
 * button reset pagenum to 1, and load-more advances it. A reply builds a new adapter when adapter
 * is null, and otherwise appends to the current one. Tapping a row opens the order detail screen
 * with the chosen order's id.
 */
package com.tortetor.dylogistics;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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

public class OwnerOrderFragment3 extends BaseFragment implements XListView.IXListViewListener {
	private XListView xlvOrder;
	/**
	 * The page size is also used to compute the next page number in onLoadMore and is sent to the
	 * server as "pagesize".
	 */
	private int pagesize = 15;
	private OwnerOrderAdapter1 adapter;
	/**
	 * Raised in getOrders and lowered in both reply handlers, so it blocks overlapping refresh and
	 * load-more requests.
	 */
	private boolean isrun = false;//判断是否正在下载
	private List<OwnerOrdersBean> orders;//订单列表
	private FrameLayout carLoc_noOrder;//没有订单界面
	private Button btn_carLoc_placeOrder;
	private LinearLayout layLoad;//加载界面
	private ImageView ivLoad;//加载图片
	private AnimationDrawable animationLoad;//加载动画
	/**
	 * 初始化根视图
	 *
	 */
	@Override
	public void instanceRootView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.activity_car_position_list, null);
	}

	@Override
	public void findView() {
		xlvOrder = (XListView)rootView.findViewById(R.id.xlv_carPosition);
		carLoc_noOrder=(FrameLayout) rootView.findViewById(R.id.carLoc_noOrder);
		btn_carLoc_placeOrder=(Button)rootView.findViewById(R.id.btn_carLoc_placeOrder);
		layLoad=(LinearLayout) rootView.findViewById(R.id.layLoad);
		ivLoad=(ImageView)rootView.findViewById(R.id.ivLoad);
		// Assumes the loading image holds an AnimationDrawable; the cast throws otherwise.
		animationLoad=(AnimationDrawable)ivLoad.getDrawable();
		btn_carLoc_placeOrder.setText("刷新看看");
		xlvOrder.setPullLoadEnable(true);
		xlvOrder.setPullRefreshEnable(true);
		xlvOrder.setXListViewListener(this);
		xlvOrder.setOnItemClickListener(onItemClick);
		btn_carLoc_placeOrder.setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_carLoc_placeOrder:
				// Clearing the adapter first makes the coming reply replace the list rather than
				// append to it.
				adapter=null;
				if ( null != hashMap) {
					hashMap.put("pagenum", "1");
					getOrders();
				}
				break;

			default:
				break;
			}
		}
	};
	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(adapter==null)return;//判断是否有数据
			Bundle bundle = new Bundle();
			// The id is stored in a Bundle under "ownerOrderId" and handed to the base class's
			// openActivity, with position 1 treated as the first adapter item.
			bundle.putSerializable("ownerOrderId", adapter.getItem(position - 1).getId());

			openActivity(OwnerOrderDetailActivity2.class, bundle);
			getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	};

	@Override
	public void onResume(){
		super.onResume();
		adapter=null;
		// The map is recreated here with status "3", so it is null only until the first resume.
		hashMap=new HashMap<>();
		hashMap.put("userId", SPUtils.getUserInfo(activity, 1)+"");
		hashMap.put("pagenum", "1");
		hashMap.put("pagesize", pagesize+"");
		hashMap.put("status","3");
		hashMap.put("userType", SPUtils.getUserType(activity)+"");
		showLoadView();
		getOrders();
	}

	/**
	 * 获取订单
	 */
	public void getOrders() {
		isrun=true;
		this.getRequestTask("https://logistics.example/cscl/app/DrorderRecord/DrloadRecord.do", hashMap, 0);
	}

	/**
	 * 获取订单结果
	 * @param result
	 * @param HandID
	 */
	protected void getResultResponse(ResultResponse result,int HandID){
		isrun=false;
		closeLoadView();
		closeView();
		orders=result.getList(OwnerOrdersBean.class);
		// The empty-state frame reflects only the rows in this reply.
		if(orders.size() == 0){
			carLoc_noOrder.setVisibility(View.VISIBLE);
		}else{
			carLoc_noOrder.setVisibility(View.GONE);
		}
		initData(result.getTotal());
	}
	/**
	 * 获取订单失败
	 * @param result
	 * @param HandID
	 */
	@Override
	protected void getResultResponseError(ResultResponse result,int HandID){
		super.getResultResponseError(result, HandID);
		isrun=false;
		closeView();
		closeLoadView();
	}

	/**
	 * 获取信息列表
	 */
	private void initData(int total) {
		// Adapter mode 2 is passed where the status "2" list passes 1; a null adapter marks a
		// first page.
		if (adapter == null) {
			adapter=new OwnerOrderAdapter1(activity,orders,2);
			xlvOrder.setAdapter(adapter);
		}  else {
			adapter.addItem(orders);
		}
		xlvOrder.setRefreshTime();
		xlvOrder.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
	}

	@Override
	public void onRefresh() {
		// If a request is already running, the refresh indicator is just stopped and no request is
		// sent.
		if (!isrun && null != hashMap) {
			adapter=null;
			hashMap.put("pagenum", "1");
			getOrders();
		} else {
			xlvOrder.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (!isrun && null != hashMap && adapter != null) {
			// With 15 per page and 30 rows loaded, 30 / 15 + 1 asks for page 3. Without an adapter
			// there is nothing to extend, so no request is sent.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", pagenum + "");
			getOrders();
		} else {
			closeView();
		}
	}

	/**
	 * 关闭刷新
	 */
	public void closeView() {
		// Stops both the refresh and the load-more indicators, because either gesture may be
		// waiting on the reply.
		xlvOrder.stopRefresh();
		xlvOrder.stopLoadMore();
	}
	/**
	 * 展示加载动画
	 */
	public void showLoadView(){
		layLoad.setVisibility(View.VISIBLE);
		// Starts the animation only when it is not already running, so repeated calls do not
		// restart it.
		if(!animationLoad.isRunning()){
			animationLoad.start();
		}
	}
	/**
	 * 关闭加载动画
	 */
	public void closeLoadView(){
		layLoad.setVisibility(View.GONE);
		if(animationLoad.isRunning()){
			animationLoad.stop();
		}
	}
}
