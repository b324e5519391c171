/*
 * Paged list of driver settlement statements with pull-to-refresh and load-more. init fills
 * hashMap with the user id, page 1 and a page size of 15, and getOrders posts it through
 * getRequestTask with handler id 0. getResultResponse parses the rows, and initData either creates
 * the adapter or appends to it. A refresh resets the adapter and the page number, and load-more
 * works out the next page from the row count. The empty-state view shows whenever the adapter
 * holds no rows.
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
import com.tortetor.base.adapter.DriverBalanceAdapter;
import com.tortetor.model.DriverBaBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.SwipeMenuXListView;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * 司机结算列表
 *
 */
public class DriverBalanceActivity extends BaseActivity implements XListView.IXListViewListener {

    private SwipeMenuXListView lvBalance;
    private LinearLayout layLoad;
    private ImageView ivLoad;
    private FrameLayout carLoc_noOrder;
    private AnimationDrawable animationLoad;

    private DriverBalanceAdapter adapter;
    
    private int pagesize = 15;
    /**
     * True from getOrders until the success or the error callback; only onLoadMore reads it.
     */
    private boolean isrun = false;
    public HashMap<String, String> hashMap = null;
    private List<DriverBaBean> orders;
    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
		}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverbalance);
        init();
    }

    @Override
    public void init() {
    	lvBalance = (SwipeMenuXListView) findViewById(R.id.lvBalance);
        layLoad = (LinearLayout) findViewById(R.id.layLoad);
        ivLoad = (ImageView) findViewById(R.id.ivLoad);
        carLoc_noOrder = (FrameLayout) findViewById(R.id.carLoc_noOrder);
        animationLoad = (AnimationDrawable) ivLoad.getDrawable();
        
        hashMap = new HashMap<>();
		hashMap.put("urid",""+ SPUtils.getUserInfo(this, 1));
		hashMap.put("pageNum", "1");
		hashMap.put("pageSize", ""+pagesize);
        
        
        lvBalance.setPullLoadEnable(true);
        lvBalance.setPullRefreshEnable(true);
        lvBalance.setXListViewListener(this);
        lvBalance.setOnItemClickListener(onItemClick);
        
        showLoadView();
		getOrders();
    }
    
    /**
	 * 数据获取--- 0
	 */
	public void getOrders() {
		isrun = true;
		String url = "https://app.freight.example/cscl/app/statement/loadStatement.do";
		// The 0 is the handler id that getResultResponse switches on.
		getRequestTask(url, hashMap, 0);
	}
	
	private void initData(int total) {
		// A null adapter means a first load or a refresh, so a new adapter replaces the list
		// contents. Otherwise the page is appended.
		if (adapter == null) {
			adapter = new DriverBalanceAdapter(this,orders);
			lvBalance.setAdapter(adapter);
		}else{
			adapter.addItem(orders);
		}
		
        if (adapter == null || adapter.getCount() == 0) {
            carLoc_noOrder.setVisibility(View.VISIBLE);
        }else{
        	carLoc_noOrder.setVisibility(View.GONE);
        }
		
		lvBalance.setRefreshTime();
		// Updates the footer from the requested page size and the total reported by the server.
		lvBalance.updateFooterView(Integer.valueOf(hashMap.get("pageSize").toString()),
				total);
	}
    
    @Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		super.getResultResponse(result, HandID);

		// Loading indicators and pull states are closed before the data is handled, and also on
		// error, so the list does not stay in a refreshing state.
		closeLoading();
		closeLoadView();
		closeView();

		isrun = false;

		switch (HandID) {
		case 0:
			orders = result.getList(DriverBaBean.class);
			initData(result.getTotal());
			break;

		default:
			break;
		}

	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {

		super.getResultResponseError(result, HandID);

		isrun = false;

		closeLoading();
		closeLoadView();
		closeView();

	}

	@Override
	public void onRefresh() {
		// Dropping the adapter makes the next initData build a new one instead of appending to the
		// old rows.
		adapter = null;
		if (hashMap != null) {
			hashMap.put("pageNum", "1");

			showLoadView();
			getOrders();
		}
	}

	@Override
	public void onLoadMore() {

		if (!isrun && adapter != null) {
			// Integer division gives the next page. With 30 rows the result is 30/15+1 = 3, and
			// with 20 rows it is 20/15+1 = 2.
			int pagenum = (adapter.getCount() / pagesize) + 1;
			hashMap.put("pageNum", "" + pagenum);
			getOrders();
		} else {
			// While a request is running, or before the first load has created an adapter, the
			// pull is simply stopped.
			closeView();
		}
	}

	/**
	 * 结束刷新与加载更多
	 */
	public void closeView() {
		lvBalance.stopRefresh();
		lvBalance.stopLoadMore();
	}

	/**
	 * 显示加载
	 */
	public void showLoadView() {
		layLoad.setVisibility(View.VISIBLE);
		// The isRunning checks keep repeated show and close calls from restarting or re-stopping
		// the animation.
		if (!animationLoad.isRunning()) {
			animationLoad.start();
		}
	}

	/**
	 * 关闭加载
	 */
	public void closeLoadView() {
		layLoad.setVisibility(View.GONE);
		if (animationLoad.isRunning()) {
			animationLoad.stop();
		}
	}

}
