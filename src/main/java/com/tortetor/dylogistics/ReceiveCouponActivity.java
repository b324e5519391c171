/*
 * Shows the user's coupons in a paged XListView that supports pull-to-refresh and load-more. The
 * request parameters live in hashMap, and only its "pagenum" entry is changed between requests.
 * Each response replaces couponList with one page. initData then either builds a new adapter from
 * that page or appends the page to the current adapter. The isrun flag marks a request in flight,
 * so load-more is skipped while one is pending.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.ReceiveCouponAdapter;
import com.tortetor.model.ReceiveCouponBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Constant;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.TitleBarView;
import com.tortetor.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceiveCouponActivity extends BaseActivity implements XListView.IXListViewListener {
    private TitleBarView tbvTitle;
    private XListView lvReCp;
    private LinearLayout llNullCoupon;
    private List<ReceiveCouponBean> couponList;
    private ReceiveCouponAdapter adapter;
    HashMap<String, String> hashMap;
    private int pagenum = 1;
    private int pagesize = 10;
    private boolean isrun = false;  //true 禁用点击事件，避免重复加载

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_coupon);

        init();
    }

    @Override
    public void init() {
        hashMap = new HashMap<>();
        couponList = new ArrayList<>();

        llNullCoupon = (LinearLayout) findViewById(R.id.ll_null_coupon);
        lvReCp = (XListView) findViewById(R.id.lvReCp);
        lvReCp.setPullLoadEnable(true);
        lvReCp.setPullRefreshEnable(true);
        lvReCp.setXListViewListener(this);

        hashMap.put("userroleid", SPUtils.getUserInfo(this, 1));
        hashMap.put("pagenum", pagenum + "");
        hashMap.put("pagesize", pagesize + "");
        showLoading("正在加载。。。");
        getReceiveCouponList();//代金券列表请求网络
    }

    /**
     * An adapter is rebuilt only on the first load or after onRefresh cleared it; otherwise the
     * new page is appended. The empty view is shown when the adapter holds no items.
     */
    private void initData(int total) {
        if (adapter == null) {
            adapter = new ReceiveCouponAdapter(this, couponList);
            lvReCp.setAdapter(adapter);
        } else {
            adapter.addAllItem(couponList);
        }
        if (adapter != null && adapter.getCount() == 0) {
            llNullCoupon.setVisibility(View.VISIBLE);
            lvReCp.setVisibility(View.GONE);
        } else {
            lvReCp.setVisibility(View.VISIBLE);
            llNullCoupon.setVisibility(View.GONE);
        }
        lvReCp.setRefreshTime();
        // Passes the page size and the server total so the list footer can reflect whether more
        // remains.
        lvReCp.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
    }

    //代金券列表获取接口
    public void getReceiveCouponList() {
        isrun = true;
        getRequestTask("https://app.example/cscl/app/" + Constant.Url.ReceiveCouponList, hashMap, 0);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandId) {
        // Both this and the error callback clear isrun and stop the refresh indicators, so the
        // list is never left in a loading state.
        isrun = false;
        closeLoading();
        closeView();
        switch (HandId) {
            case 0:
                couponList = result.getList(ReceiveCouponBean.class);
                initData(result.getTotal());
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        isrun = false;
        closeLoading();
        closeView();
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes the next response rebuild the list from page 1 instead of
        // appending to old rows.
        adapter = null;   //为了重新下载数据时，避免数据重复
        if (hashMap != null) {
            hashMap.put("pagenum", "1");
            getReceiveCouponList();
        }
    }

    @Override
    public void onLoadMore() {
        if (!isrun && hashMap != null) {
            // Derives the next page from the rows already shown: 20 rows with pagesize 10 give 20
            // / 10 + 1 = 3, and no adapter gives page 1. This local variable hides the field,
            // which stays 1.
            int pagenum = (adapter == null ? 0 : adapter.getCount()) / pagesize + 1;
            hashMap.put("pagenum", pagenum + "");
            getReceiveCouponList();
        } else {
            closeView();
        }
    }

    public void closeView() {
        //关闭刷新视图
        lvReCp.stopRefresh();
        lvReCp.stopLoadMore();
    }
}
