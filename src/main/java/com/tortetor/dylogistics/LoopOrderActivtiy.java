/*
 * Shows the user's common orders, those with status 4 and isCommon 1, one page at a time in a
 * swipe-menu list with pull-to-refresh and load-more. A single shared hashMap holds the query, and
 * its pagenum is rewritten before each getOrders call. Replies with id 0 either build the adapter
 * or append a page to it. Replies with id 1 confirm that an order was unmarked as common, and that
 * order is then removed from the list. isrun blocks load-more while a list request is in flight,
 * and an empty-state view appears whenever the adapter has no rows.
 */
package com.tortetor.dylogistics;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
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
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.HashMap;
import java.util.List;

public class LoopOrderActivtiy extends BaseActivity implements XListView.IXListViewListener, ButtonClickListener
{
	private TitleBarView tbvTitle;
	private SwipeMenuXListView lvOrder;
	private OrderLsAdapter adapter;
	/**
	 * Holds only the most recently received page; initData hands it to a new adapter or appends it
	 * to the existing one.
	 */
	private List<OrderLsBean> orders;
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	/**
	 * Order picked from the swipe menu; kept here so the id 1 reply knows which row to remove.
	 */
	private OrderLsBean olOrder;
	/**
	 * Page size sent to the server; onLoadMore also uses it to work out which page comes next.
	 */
	private int pagesize = 15;
	/**
	 * True from getOrders until the id 0 reply or error arrives, so overlapping load-more requests
	 * are skipped.
	 */
	private boolean isrun = false;
	private FrameLayout carLoc_noOrder;
	public HashMap<String, String> hashMap = null;


	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loop_order);
		setMyAppTitle();
		init();

	}

	private void setMyAppTitle()
	{
		tbvTitle = (TitleBarView) findViewById(R.id.tbv_loop_title);
		tbvTitle.setDelegate(this);
		tbvTitle.initViewsVisible(true, true, false, false, false);
		tbvTitle.setAppTitle("常用订单");
	}

	@Override
	public void init()
	{
		lvOrder = (SwipeMenuXListView) findViewById(R.id.lvOrder);
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);

		animationLoad = (AnimationDrawable) ivLoad.getDrawable();
		hashMap = new HashMap<String, String>();
		// The query is built once; later calls change only pagenum.
		hashMap.put("userId", SPUtils.getUserInfo(this, 1) + "");
		hashMap.put("pagenum", "1");
		hashMap.put("status", "4");
		hashMap.put("userType", SPUtils.getUserType(this) + "");
		hashMap.put("pagesize", pagesize + "");
		hashMap.put("isCommon", "1");

		lvOrder.setPullLoadEnable(true);
		lvOrder.setPullRefreshEnable(true);
		lvOrder.setXListViewListener(this);

		lvOrder.setOnItemClickListener(onItemClick);

		createMenu();

		showLoadView();
		getOrders();
	}

	public void getOrders()
	{
		isrun = true;
		getRequestTask("https://api.freight.example/cscl/app/order/cycleorder.do", hashMap, 0);//查询常用订单
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void getResultResponse(ResultResponse result, int HandID)
	{
		// Every indicator (loading view, list refresh and footer, progress dialog) is closed
		// first, whichever request finished.
		closeLoadView();
		closeView();
		closeLoading();
		switch (HandID)
		{
		case 0:
			isrun = false;
			orders = result.getList(OrderLsBean.class);
			initData(result.getTotal());
			break;
		case 1:
			isrun = false;
			// Removes the order stored by the swipe menu before the confirmation dialog opened.
			adapter.removeItem(olOrder);
			showShortToast("删除成功!");
			pDialog.dismiss();
			if (adapter != null && adapter.getCount() == 0)
			{
				carLoc_noOrder.setVisibility(View.VISIBLE);
			}
			else
			{
				carLoc_noOrder.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID)
	{
		super.getResultResponseError(result, HandID);
		// Only a failed list request clears isrun; a failed unmark request leaves it unchanged.
		if (HandID == 0)
		{
			isrun = false;
		}
		closeLoadView();
		closeLoading();
		closeView();
		if (adapter != null && adapter.getCount() == 0)
		{
			carLoc_noOrder.setVisibility(View.VISIBLE);
		}
		else
		{
			carLoc_noOrder.setVisibility(View.GONE);
		}
	}

	private void initData(int total)
	{
		// A null adapter, set on first load or by onRefresh, means the page replaces the list
		// instead of being appended.
		if (adapter == null)
		{
			adapter = new OrderLsAdapter(this, orders,1);
			lvOrder.setAdapter(adapter);
		}
		else
		{
			adapter.addItem(orders);
		}
		if (adapter != null && adapter.getCount() == 0)
		{
			carLoc_noOrder.setVisibility(View.VISIBLE);
		}
		else
		{
			carLoc_noOrder.setVisibility(View.GONE);
		}
		lvOrder.setRefreshTime();
		// Passes the page size and the server's total so the list can decide whether more pages
		// remain.
		lvOrder.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
	}


	/**
	 * 侧滑菜单创建
	 */
	public void createMenu()
	{
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{
			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(215, 12, 25)));// 设置背景颜色
				// 90 dp converted for the current screen density, for example 180 px at density
				// 2.0.
				openItem.setWidth(dp2px(90));// 设置宽度
				openItem.setTitle("删除");// 标题
				openItem.setTitleSize(18);// 标题大小
				openItem.setTitleColor(Color.WHITE);// 标题颜色
				menu.addMenuItem(openItem);
			}
		};

		lvOrder.setMenuCreator(creator);
		lvOrder.setOnMenuItemClickListener(new SwipeMenuXListView.OnMenuItemClickListener()
		{
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index)
			{
				switch (index)
				{
				case 0:
					// Index 0 is the menu's only item, Delete.
					olOrder = adapter.getItem(position);
					dialogDel(olOrder);
					break;
				}
			}
		});
	}

	public void dialogDel(final OrderLsBean bean)
	{
		// The dialog starts as a progress dialog and is then switched to a warning with Yes and No
		// buttons.
		pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.setTitleText("取消中...");
		pDialog.setCancelable(false);
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.show();

		pDialog.setContentText("您将删除这条常用订单，是否继续？");
		pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
		pDialog.setConfirmText("是");
		pDialog.setCancelText("否");
		pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				pDialog.dismiss();
			}
		});
		pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
				sweetAlertDialog.showContentText(false);
				sweetAlertDialog.showCancelButton(false);
				pDialog.dismiss();
				showLoading("删除中...");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("orderId", bean.getId() + "");
				// Sets isCommon to "0" on the server, which removes the order from this list;
				// request id 1 sends the reply to the removal branch.
				params.put("isCommon", "0");

				getRequestTask("https://api.freight.example/cscl/app/order/setCommon.do", params, 1);
			}
		});
	}

	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onRefresh()
	{
		// Dropping the adapter makes the next reply rebuild the list from page 1.
		adapter = null;
		if (hashMap != null)
		{
			hashMap.put("pagenum", "1");
			getOrders();
		}
	}

	@Override
	public void onLoadMore()
	{
		if (!isrun && adapter != null)
		{
			// Example: 30 loaded rows with a page size of 15 gives 30 / 15 + 1 = page 3.
			int pagenum = adapter.getCount() / pagesize + 1;
			hashMap.put("pagenum", pagenum + "");
			getOrders();
		}
		else
		{
			// When nothing is requested, the footer spinner is still stopped so it does not keep
			// spinning.
			closeView();
		}
	}

	public void closeView()
	{
		lvOrder.stopRefresh();
		lvOrder.stopLoadMore();
	}

	public void showLoadView()
	{
		layLoad.setVisibility(View.VISIBLE);
		if (!animationLoad.isRunning())
		{
			animationLoad.start();
		}
	}

	public void closeLoadView()
	{
		layLoad.setVisibility(View.GONE);
		if (animationLoad.isRunning())
		{
			animationLoad.stop();
		}
	}

	private void setVisibility(int id, int visibility)
	{
		// Changes the visibility of any view found by id in this activity's layout.
		findViewById(id).setVisibility(visibility);
	}

	@Override
	public void onButtonClick(View v)
	{
		onBackPressed();
	}

	View.OnClickListener onclick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.btn_carLoc_placeOrder:
				openActivity(PlaceOrderActivity2.class, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.btnCQ:
				Bundle bundle = new Bundle();
				bundle.putString("TITLE", "查询条件(多选)");
				bundle.putInt("TYPE", CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY);
				openActivity(CQactivity.class, bundle);
				break;
			}
		}
	};

	AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Bundle bundle = new Bundle();
			// The list position is reduced by one before indexing the adapter, so list row 0 never
			// maps to an order.
			bundle.putString("carLocOrderId", adapter.getItem(position - 1).getId());
			openActivity(CarLocDetailActivity.class, bundle);
		}
	};
}
