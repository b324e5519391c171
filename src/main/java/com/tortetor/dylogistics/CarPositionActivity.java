/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list and lets the user open a live
 * vehicle position screen for one order. init fills the shared request map and calls getOrders.
 * The reply for handler id 0 arrives in getResultResponse, which hands the page to initData to
 * create or extend the adapter. onRefresh and onLoadMore only change the pagenum entry of that
 * same map before calling getOrders again. isrun blocks a load-more while a request is
 * outstanding.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.base.adapter.OrderLsAdapter;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.SwipeMenu;
import com.tortetor.view.SwipeMenuCreator;
import com.tortetor.view.SwipeMenuItem;
import com.tortetor.view.SwipeMenuXListView;
import com.tortetor.view.TitleBarView;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 车辆位置列表
 */
public class CarPositionActivity extends BaseActivity implements XListView.IXListViewListener,
		ButtonClickListener {

	/**
	 * Instances fields
	 */
	private TitleBarView tbvTitle;

	/**
	 * Shown by initData only when the adapter holds no items.
	 */
	private FrameLayout carLoc_noOrder;      // 无运单
	private Button btn_carLoc_placeOrder;	 // 货物下单

	/**
	 * Page size sent to the server, and also the divisor onLoadMore uses to work out the next page
	 * number.
	 */
	private int pagesize = 15;
	private SwipeMenuXListView lvOrder;
	private OrderLsAdapter adapter;
	/**
	 * Set on each item click and read again by permissionsCallback, so the order chosen before a
	 * permission prompt is the one opened after it.
	 */
	private Bundle bundle;

	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	/**
	 * Holds only the most recent page from the server, not every row shown in the list.
	 */
	private List<OrderLsBean> orders;

	/**
	 * 请求参数
	 */
	public HashMap<String, String> hashMap = null;
	/**
	 * True from getOrders until a reply or error for handler id 0 arrives; onLoadMore requests
	 * nothing while it is set.
	 */
	private boolean isrun = false;


	/**
	 * @see BaseActivity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loop_order);
        setMyAppTitle();
		init();
    }

	/**
	 * 初始化标题
	 */
	private void setMyAppTitle(){
		tbvTitle = (TitleBarView)findViewById(R.id.tbv_loop_title);
		tbvTitle.setDelegate(this);
		tbvTitle.initViewsVisible(true,true, false, false, false);
		tbvTitle.setAppTitle("车辆跟踪");
	}

	/**
	 * 初始化界面
	 */
	@Override
	public void init() {

		carLoc_noOrder = (FrameLayout)findViewById(R.id.carLoc_noOrder);
		btn_carLoc_placeOrder = (Button)findViewById(R.id.btn_carLoc_placeOrder);

		lvOrder = (SwipeMenuXListView)findViewById(R.id.lvOrder);

		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();

		// One map serves every list request. Later calls overwrite only pagenum, so userId,
		// status, pagesize and userType stay as set here.
		hashMap = new HashMap<String, String>();
		hashMap.put("userId", SPUtils.getUserInfo(this, 1) + "");
		hashMap.put("pagenum", "1");
		hashMap.put("status", "2");
        hashMap.put("pagesize", pagesize+"");
        hashMap.put("userType", SPUtils.getUserType(this) + "");

		lvOrder.setPullLoadEnable(true);
		lvOrder.setPullRefreshEnable(true);
		lvOrder.setXListViewListener(this);
		lvOrder.setOnItemClickListener(onItemClick);
		// The loading view stays up until the first reply or error closes it.
		showLoadView();

		getOrders();
	}

	/**
	 * 获取订单列表
	 */
	public void getOrders() {
		// Handler id 0 routes the reply to the case in getResultResponse that builds the list.
		isrun = true;
		// 获取订单
		getRequestTask("https://api.freight.example/cscl/app/order/cycleorder.do",
				hashMap, 0);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		switch (HandID) {
			case 0:
				isrun = false;
				closeLoadView();
				closeView();
				// The page is read before initData, which either wraps it in a new adapter or
				// appends it to the existing one.
				orders = result.getList(OrderLsBean.class);
				initData(result.getTotal());
				break;
			default:
				break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		if (HandID == 0) {
			// Load and refresh indicators are closed for any failing handler id, but only id 0
			// releases the isrun guard.
			isrun = false;
		}
		closeLoadView();
		closeView();
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initData(int total) {
		// adapter is null on the first load and after onRefresh, so a refresh replaces the list
		// with page one instead of appending to the old rows.
		if (adapter == null) {
			adapter = new OrderLsAdapter(CarPositionActivity.this, orders, 2);
			lvOrder.setAdapter(adapter);
		}else{
			adapter.addItem(orders);
		}
		if (adapter != null && adapter.getCount() == 0) {
			carLoc_noOrder.setVisibility(View.VISIBLE);
		}else{
			carLoc_noOrder.setVisibility(View.GONE);
		}

		lvOrder.setRefreshTime();
		// Passes the page size from the request map and the server's total count to the list
		// footer.
		lvOrder.updateFooterView(Integer
				.valueOf(hashMap.get("pagesize").toString()), total);
	}

	public void createMenu() {
		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xD7, 0x0C,
						0x19)));
				openItem.setWidth(dp2px(90));
				openItem.setTitle("删除");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		lvOrder.setMenuCreator(creator);

		// step 2. listener item click event
		lvOrder.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
					case 0:
						showLoading("删除中...");
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("orderId", orders.get(position).getId() + "");
						params.put("isCommon", "0");
						// Handler id 1 has no case of its own in getResultResponse, so its reply
						// falls to the default branch.
						getRequestTask("https://api.freight.example/cscl/app/order/setCommon.do",
								params, 1);
						break;
				}
			}
		});
	}

	private int dp2px(int dp) {
		// Converts density-independent pixels to pixels for the current screen; for example, 90 dp
		// at a density of 2.0 gives 180.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * 按钮定义
	 */
	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Bundle bundle;
			switch (v.getId()) {
				case R.id.btnCQ:
					bundle = new Bundle();
					bundle.putString("TITLE",
							"查询条件(多选)");
					bundle.putInt("TYPE", CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY);
					openActivity(CQactivity.class, bundle);
					break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(adapter != null){
				// List positions run one ahead of adapter indices, so position 1 maps to item 0.
				OrderLsBean bean = adapter.getItem(position - 1);
				// Only orders with status 3 may be tracked, and among those, type 3 is refused
				// with a toast.
				if(bean.getStatus() == 3){
					if(bean.getType() != 3){
						bundle = new Bundle();
						bundle.putSerializable("orderLs", adapter.getItem(position - 1));
						// When pmsCheck returns true the screen opens at once; otherwise
						// permissionsCallback opens it once both location permissions are
						// reported.
						boolean state = pmsCheck(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION},0);
						if(state)
							openActivity(RealCarPositionActivity.class, bundle);
					}else {
						showShortToast("包天无法查看车辆位置。");
					}
				}else {
					showShortToast("派车中无法查看车辆位置。");
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Clearing the adapter makes the next initData build a fresh one from page one.
		adapter = null;
		if (hashMap != null) {
			hashMap.put("pagenum", "1");
			getOrders();
		}
	}

	@Override
	public void onLoadMore() {
		if(!isrun && adapter != null){
			// The next page follows from the rows already shown: with 30 rows and a page size of
			// 15, this requests page 3.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", pagenum + "");
			getOrders();
		}else{
			// Stops the footer spinner when a request is still running or nothing has loaded yet.
			closeView();
		}

	}

	/**
	 * 关闭ListView
	 */
	public void closeView() {
		lvOrder.stopRefresh();
		lvOrder.stopLoadMore();
	}

	/**
	 * 加载
	 */
	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);
		// Starting only when the animation is stopped, and stopping only when it runs, keeps
		// repeated calls from restarting the frame animation.
		if (!animationLoad.isRunning()) {
			animationLoad.start();
		}
	}

	/**
	 * 加载关闭
	 */
	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);
		if (animationLoad.isRunning()) {
			animationLoad.stop();
		}
	}

	private void setVisibility(int id, int visibility){
		findViewById(id).setVisibility(visibility);
	}

	@Override
	public void onButtonClick(View v) {
		onBackPressed();
	}

	@Override
	public void permissionsCallback (List<String> permission){
		// Both location permissions must be in the list before the tracking screen opens with the
		// bundle saved at click time.
		if(permission.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
				&& permission.contains(Manifest.permission.ACCESS_FINE_LOCATION)){
			openActivity(RealCarPositionActivity.class, bundle);
		}
	}
}
