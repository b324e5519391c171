/*
 * Lets the user choose a coupon, or none, for an order and returns it to OrderConfirmActivity with
 * a result code that depends on the coupon kind. The kind and the order number come from the
 * extras. The first page is requested in init, and later pages reuse the shared params map through
 * getCoupon. Replies arrive in getResultResponse under handler 0. The adapter is built on the
 * first reply after start or refresh and appended to on later ones, and isRefash marks a getCoupon
 * request as in flight so a load-more cannot start on top of it.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.ChooseCouponAdapter;
import com.tortetor.model.CouponBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择优惠券界面 type==1 订单优惠券 type==2增值服务优惠券
 */
public class ChooseCouponsActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	private XListView lvCpl;
	private ChooseCouponAdapter adapter;
	/**
	 * params is one map shared by all requests, so a pagenum or type set by one call remains for
	 * the next.
	 */
	private HashMap<String, String> params;
	private List<CouponBean> datas;
	private String number;
	/**
	 * coutype 1 selects order coupons; any other positive value selects value-added service
	 * coupons.
	 */
	private int coutype;
	private Button btnRight;
	private LinearLayout layLoad;
	private ImageView ivLoad;
	private AnimationDrawable animationLoad;
	private int pagenum=1;
	private int pagesize = 10;
	private boolean isRefash = false;
	private TextView tvTitle;
	// 之前有没有选中优惠券 ,序列号
	private int couponsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_coupon);
		Bundle bundle = getIntent().getExtras();
		coutype = bundle.getInt("type", -1);
		number = bundle.getString("number");
		couponsId = bundle.getInt("couponsId", -1);
		// A missing or non-positive type leaves the screen without views bound or data loaded.
		if(coutype>0){
			init();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 不使用优惠券
	 */
	@Override
	public void btnRight(View v) {
		CouponBean bean = new CouponBean();
		// An id of -1 tells the caller that no coupon is used; the result code is chosen by
		// coutype, as in onItemClick.
		bean.setId(-1);
		Intent intent = new Intent();
		intent.putExtra("coupon", bean);
		if (coutype == 1) {
			setResult(OrderConfirmActivity.CHOICECOUPON, intent);
		} else {
			setResult(OrderConfirmActivity.CHOICECOUPONSERVER, intent);
		}
		finish();
	}

	@Override
	public void init() {
		params = new HashMap<String, String>();
		datas = new ArrayList<CouponBean>();
		lvCpl = (XListView) findViewById(R.id.lvCpl);
		layLoad = (LinearLayout) findViewById(R.id.layLoad);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnRight = (Button) findViewById(R.id.btnRight);
		animationLoad = (AnimationDrawable) ivLoad.getDrawable();

		lvCpl.setPullLoadEnable(true);
		lvCpl.setPullRefreshEnable(true);
		lvCpl.setXListViewListener(this);
		lvCpl.setOnItemClickListener(this);
		
		// The loading overlay shown here is hidden by whichever of getResultResponse or
		// getResultResponseError answers.
		showLoadView();
		if (coutype == 1) {
			// 选择订单优惠券
			tvTitle.setText("订单优惠券");// 标题
			getOrderCoupons();
		} else {
			// 选择服务优惠券
			tvTitle.setText("增值服务券");
			getServerCoupons();
		}
	}

	private void getOrderCoupons() {
		params.put("number", number);
		// The two loaders differ only in the "type" value, and both fetch page 1.
		params.put("type", "1");
		params.put("pagenum", "1");
		params.put("pagesize", "" + pagesize);
		getRequestTask("https://wl.freight.example/cscl/app/coupons/getOrderCoupons.do", params, 0);
	}

	private void getServerCoupons() {
		params.put("number", number);
		params.put("type", "2");
		params.put("pagenum", "1");
		params.put("pagesize", "" + pagesize);
		getRequestTask("https://wl.freight.example/cscl/app/coupons/getOrderCoupons.do", params, 0);
	}

	/**
	 * 设置数据
	 */
	private void initData(int total) {
		// A null adapter means a fresh list, so it is built from this page with couponsId so the
		// earlier choice can be marked; otherwise the page is appended.
		if (adapter == null) {
			adapter = new ChooseCouponAdapter(ChooseCouponsActivity.this, datas,couponsId);
			lvCpl.setAdapter(adapter);
		} else {
			adapter.addAllItem(datas);
		}
		lvCpl.setRefreshTime();
		// The page size is read back from params, where both loaders store it.
		lvCpl.updateFooterView(Integer.valueOf(params.get("pagesize").toString()),total);
	}

	/**
	 * 获取优惠券信息
	 */
	public void getCoupon() {
		// Marks a request as in flight; onLoadMore will not start another until a reply or an
		// error clears the flag.
		isRefash = true;
		getRequestTask("https://wl.freight.example/cscl/app/coupons/getOrderCoupons.do", params, 0);
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		// Errors also clear the flag and all three indicators, so the list can be pulled again.
		isRefash = false;
		closeLoading();
		closeLoadView();
		closeView();
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		isRefash = false;
		closeLoading();
		closeLoadView();
		closeView();
		switch (HandID) {
		case 0:
			// datas holds only the latest page. An empty or null page leaves the adapter and the
			// footer unchanged, except that an empty first page after a refresh clears the rows.
			datas = result.getList(CouponBean.class);
			if (datas != null && (datas.size() > 0 || adapter == null)) {
				initData(result.getTotal());
			}
		}
	}

	@Override
	public void onRefresh() {
		// Dropping the adapter makes the next reply rebuild the list from page 1 instead of
		// appending to it.
		adapter=null;
		if (params != null) {
			params.put("pagenum", "1");
			getCoupon();
		}
	}

	@Override
	public void onLoadMore() {
		if ( !isRefash && params != null && adapter != null ) {
			// The next page follows from the rows already held: 20 rows with a page size of 10
			// asks for page 3.
			int pagenum=(adapter.getCount()/pagesize)+1;
			params.put("pagenum",""+pagenum);
			getCoupon();
		}else{
			// When a load-more cannot start, its indicator is stopped at once.
			closeView();
		}
	}

	public void closeView() {
		lvCpl.stopRefresh();
		lvCpl.stopLoadMore();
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
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		// Click positions run one ahead of the adapter, so position 1 returns item 0.
		intent.putExtra("coupon", adapter.getItem(position-1));
		if (coutype == 1) {
			setResult(OrderConfirmActivity.CHOICECOUPON, intent);
		} else {
			setResult(OrderConfirmActivity.CHOICECOUPONSERVER, intent);
		}
		finish();
	}
}
