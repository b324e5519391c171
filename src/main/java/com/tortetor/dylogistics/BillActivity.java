/*
 * Shows the user's bills in a paged pull-to-refresh XListView, 15 per page, with every request
 * sent through one shared parameter map. Refresh drops the adapter so the next reply builds a new
 * list from page 1. Load-more appends and works out the next page from how many rows are already
 * shown. isrun blocks load-more while a request is in flight; success and error both clear it and
 * stop the list's refresh and load indicators.
 */
package com.tortetor.dylogistics;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.BillAdapter;
import com.tortetor.model.BillBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 账单列表
 */
public class BillActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView lvBill;
	private LinearLayout layLoad;
	private FrameLayout carLoc_noOrder;
	private AnimationDrawable animationLoad;
	private BillAdapter adapter;
	private List<BillBean> bills;
	private int pagesize = 15;
	/**
	 * True from getBills until a response or error arrives.
	 */
	private boolean isrun = false;
	/**
	 * Reused for every request; only pagenum changes between calls.
	 */
	private HashMap<String, String> hashMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill);
		init();
	}

	@Override
	public void init() {
		lvBill = (XListView) findViewById(R.id.lvBill);
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);
		animationLoad = (AnimationDrawable) ((ImageView) findViewById(R.id.ivLoad)).getDrawable();
		hashMap = new HashMap<String, String>();
		hashMap.put("urid", SPUtils.getUserInfo(this, 1));
		hashMap.put("pagenum", "1");
		hashMap.put("pagesize", "" + pagesize);
		lvBill.setPullLoadEnable(true);
		lvBill.setPullRefreshEnable(true);
		lvBill.setXListViewListener(this);
		lvBill.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter == null) return;
				Bundle bundle = new Bundle();
				// 列表头部占一行
				bundle.putSerializable("Bill", adapter.getItem(position - 1));
				openActivity(BillDetailsActivity.class, bundle);
			}
		});
		showLoadView();
		getBills();
	}

	public void getBills() {
		isrun = true;
		getRequestTask("https://app.freight.example/cscl/app/statement/loadBill.do", hashMap, 0);
	}

	private void initData(int total) {
		// A null adapter, at start or after onRefresh, means this page replaces the list;
		// otherwise its rows are appended.
		if (adapter == null) {
			adapter = new BillAdapter(this, bills);
			lvBill.setAdapter(adapter);
		} else {
			adapter.addItem(bills);
		}
		carLoc_noOrder.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		lvBill.setRefreshTime();
		lvBill.updateFooterView(pagesize, total);
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		isrun = false;
		closeLoadView();
		closeView();
		// Only request id 0 is issued here, so other ids are ignored.
		if (HandID == 0) {
			bills = result.getList(BillBean.class);
			initData(result.getTotal());
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		isrun = false;
		closeLoadView();
		closeView();
	}

	@Override
	public void onRefresh() {
		// Cleared before the request so initData treats the reply as a fresh first page. Until it
		// arrives, onLoadMore only stops the spinner because adapter is null.
		adapter = null;
		hashMap.put("pagenum", "1");
		getBills();
	}

	@Override
	public void onLoadMore() {
		if (!isrun && adapter != null) {
			// Integer division gives the next page from the rows already shown: 30 rows at 15 per
			// page gives 30/15+1 = 3.
			hashMap.put("pagenum", "" + (adapter.getCount() / pagesize + 1));
			getBills();
		} else {
			// With a request in flight or no list yet, only the indicators are stopped so the
			// footer does not stay in its loading state.
			closeView();
		}
	}

	public void closeView() {
		lvBill.stopRefresh();
		lvBill.stopLoadMore();
	}

	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);
		// Guarded so repeated calls do not restart a running animation; closeLoadView guards stop
		// the same way.
		if (!animationLoad.isRunning())
			animationLoad.start();
	}

	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);
		if (animationLoad.isRunning())
			animationLoad.stop();
	}
}
