/*
 * Shows the user's agreement entries in a paged pull-to-refresh list and opens PlaceOrderActivity2
 * for a tapped entry. Every resume and every pull-down drops the adapter and requests page 1.
 * Load-more derives the next page number from how many items the adapter already holds. Each
 * response either builds a fresh adapter or appends to the existing one, toggles the empty-state
 * view, and updates the list footer from the server total. When the order screen returns
 * INTENTFINSH, this list finishes as well.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.AgreementAdapter;
import com.tortetor.model.AgreementBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 协议用车列表
 *
 */
public class AgreementLsActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	private XListView lvAm;
	private FrameLayout carLoc_noOrder;
	private AgreementAdapter adapter;
	private List<AgreementBean> datas;
	private int pagenum = 1;
	/**
	 * Request parameters kept across calls; pagenum is set before each request, and getCoupon
	 * rewrites userId and pagesize.
	 */
	HashMap<String, String> params;
	private int pagesize = 10;
	private boolean isRefash = false;
	private TextView tvTitle;
	/**
	 * Used as the request code when opening an order screen and also as the result code that
	 * closes this list.
	 */
	public static final int INTENTFINSH = 2212;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement_ls);
		init();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing the adapter makes the next response build a new adapter instead of appending to
		// the old one.
		adapter = null;
		showLoadView();
		// the list is rebuilt from scratch, so start again at the first page
		params.put("pagenum", "1");
		getCoupon();
	}

	@Override
	public void btnRight(View v) {
		super.btnRight(v);
	}

	@Override
	public void init() {
		params = new HashMap<String, String>();
		datas = new ArrayList<AgreementBean>();
		lvAm = (XListView) findViewById(R.id.lvAm);
		carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();
		lvAm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("agreement",
							adapter.getItem(position - 1));
					openActivity(PlaceOrderActivity2.class, bundle,
							INTENTFINSH);

				}
			}
		});

	}

	private void initData() {
		tvTitle.setText("协议用车");

		lvAm.setPullLoadEnable(true);
		lvAm.setPullRefreshEnable(true);
		lvAm.setXListViewListener(this);
	}

	public void getCoupon() {
		params.put("userId", SPUtils.getUserInfo(this, 1));
		params.put("pagesize", pagesize + "");
		getRequestTask("https://wl.freight.example/cscl/app/protocol/findProtocol.do",
				params, 0);
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		closeLoadView();
		closeView();
	}

	/**
	 * Builds a new adapter over datas when none exists, otherwise appends datas. The empty view is
	 * shown when the adapter has no items.
	 */
	private void initData(int total) {
		if (adapter == null) {
			adapter = new AgreementAdapter(this, datas);
			lvAm.setAdapter(adapter);
		} else {
			adapter.addItem(datas);
		}
		if (adapter == null || adapter.getCount() == 0) {
			carLoc_noOrder.setVisibility(View.VISIBLE);
		} else {
			carLoc_noOrder.setVisibility(View.GONE);
		}

		lvAm.setRefreshTime();

		// The footer gets the page size, read back from params, and the server total. getCoupon
		// always fills pagesize before any request goes out.
		lvAm.updateFooterView(Integer.valueOf(params.get("pagesize")
				.toString()), total);

	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoadView();
		closeView();
		switch (HandID) {
		case 0:
			// datas is replaced by the page just received, so initData appends only this page.
			datas = result.getList(AgreementBean.class);
			initData(result.getTotal());
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		adapter = null;
		if (params != null) {
			params.put("pagenum", "1");
			getCoupon();
		}
	}

	@Override
	public void onLoadMore() {
		// With no adapter nothing has loaded yet, so the load-more indicator is stopped without a
		// request.
		if (adapter == null) {
			lvAm.stopLoadMore();
			return;
		}
		if (params != null) {
			// Uses integer division: 20 items with a page size of 10 give page 3, and 15 items
			// give 1 + 1 = page 2.
			int pagenum = (adapter.getCount() / pagesize) + 1;
			params.put("pagenum", pagenum + "");
			getCoupon();
		} else {
			closeView();
		}
	}

	public void closeView() {
		lvAm.stopRefresh();
		lvAm.stopLoadMore();
	}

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code, so any child that returns 2212 closes
		// this screen.
		switch (resultCode) {
		case INTENTFINSH:
			finish();
			break;
		}
	}

}
