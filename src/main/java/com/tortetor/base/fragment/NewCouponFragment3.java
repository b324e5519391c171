/*
 * Shows coupons in a paged pull-to-refresh XListView, querying with isOverDue "1" and isUse "0".
 * findView fills the request map, shows the loading layout and requests page 1. Replies reach
 * getResultResponse, which resets the busy flag and indicators and passes the coupons to initData
 * to either start or extend the adapter. A pull-down clears the adapter and restarts at page 1. A
 * pull-up asks for the page after the rows already loaded. Both gestures are ignored, apart from
 * stopping spinners, while a request is pending.
 */
package com.tortetor.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tortetor.base.adapter.NewCouponAdapter3;
import com.tortetor.dylogistics.R;
import com.tortetor.model.NewCouponBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Constant;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

/**
 * 新的优惠券列表的Fragment
 * 已过期的
 *
 */
public class NewCouponFragment3 extends BaseFragment implements XListView.IXListViewListener {
    private int pagenum = 1, pagesize = 10;
    /**
     * True while a request is outstanding and reset by either reply. It stops refresh and
     * load-more from overlapping.
     */
    private boolean isRefash = false;
    /**
     * Adapter
     */
    private NewCouponAdapter3 adapter3;
    /**
     * XListView
     */
    private XListView xlvNewCouponList;
    /**
     * LinearLayout
     */
    private LinearLayout layLoad;
    /**
     * ImageView
     */
    private ImageView ivLoad;
    /**
     * AnimationDrawable的加载动画
     */
    private AnimationDrawable animationLoad;
    /**
     * HashMap
     */
    private HashMap hashMap;
    /**
     * List<NewCouponBean>
     */
    private List<NewCouponBean> couponBeanList;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_new_coupon_list, null);
    }

    @Override
    public void findView() {
        xlvNewCouponList = (XListView) rootView.findViewById(R.id.xlv_new_coupon_list);
        layLoad = (LinearLayout) rootView.findViewById(R.id.layLoad);
        ivLoad = (ImageView) rootView.findViewById(R.id.ivLoad);
        /**
         * 赋值播放动画
         */
        animationLoad = (AnimationDrawable) ivLoad.getDrawable();
        /**
         * 设置是否支持上拉
         */
        xlvNewCouponList.setPullLoadEnable(true);
        /**
         * 设置是否支持下拉
         */
        xlvNewCouponList.setPullRefreshEnable(true);
        /**
         * 设置监听
         */
        xlvNewCouponList.setXListViewListener(this);
        /**
         * xlvNewCouponList的点击事件
         */
        xlvNewCouponList.setOnItemClickListener(itemClick);
        /**
         * 初始化HashMap
         */
        hashMap = new HashMap();
        // Both filters are sent on every request. Only pagenum is changed afterwards, by the two
        // gesture handlers.
        hashMap.put("isOverDue", "1");
        hashMap.put("pagenum", "1");
        hashMap.put("pagesize", pagesize + "");
        hashMap.put("isUse","0");
        // The loading layout is shown just for this first load and hidden by whichever reply comes
        // back.
        showLoadView();
        getUnuseCoupon();
    }

    /**
     * 请求数据
     */
    private void getUnuseCoupon() {
        // Marking busy before sending turns away gestures made while this request is pending.
        isRefash = true;
        getRequestTask("https://freight.example/cscl/app/" + Constant.Url.newGetCoupon, hashMap, 0);
    }

    /**
     * 初始化数据
     */
    private void initData(int total) {
        // A null adapter marks a fresh start, either the first load or one after a refresh, and
        // the list gets a new adapter. Otherwise the page's coupons are appended.
        if (adapter3 == null) {
            adapter3 = new NewCouponAdapter3(activity, couponBeanList);
            xlvNewCouponList.setAdapter(adapter3);
        } else {
            adapter3.addAllItem(couponBeanList);
        }
        /**
         * 设置刷新时间
         */
        xlvNewCouponList.setRefreshTime();
        /**
         * 设置onLoadMore按钮
         */
        xlvNewCouponList.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // Reset happens before the HandID switch, so every reply clears the busy state and the
        // spinners.
        isRefash = false;
        closeLoading();
        closeLoadView();
        closeView();
        switch (HandID) {
            case 0:
                couponBeanList = result.getList(NewCouponBean.class);
                initData(result.getTotal());
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // Failure clears the same state as success but keeps the adapter, so previously loaded
        // coupons stay visible.
        super.getResultResponseError(result, HandID);
        isRefash = false;
        closeLoading();
        closeLoadView();
        closeView();
    }

    @Override
    public void onRefresh() {//下啦刷新
        if (!isRefash && hashMap != null) {
            // Dropping the adapter makes the page-1 reply replace the rows instead of appending to
            // them.
            adapter3 = null;
            hashMap.put("pagenum", "1");
            getUnuseCoupon();
        } else {
            closeView();
        }
    }

    @Override
    public void onLoadMore() {//上拉加载
        if (!isRefash && hashMap != null) {
            // The next page is derived from the current count: 30 items give 30 / 10 + 1 = 4.
            // Without an adapter, page 1 is requested.
            int pagenum = adapter3 == null ? 1 : adapter3.getCount() / pagesize + 1;
            hashMap.put("pagenum", "" + pagenum);
            getUnuseCoupon();
        } else {
            closeView();
        }
    }

    /**
     * 停止刷新
     */
    public void closeView() {
        // Called after both gestures, so it stops both spinners at once.
        xlvNewCouponList.stopRefresh();
        xlvNewCouponList.stopLoadMore();
    }

    /**
     * 显示加载列表数据的布局
     */
    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
        // Guarded by isRunning so the animation is not restarted. closeLoadView mirrors this when
        // stopping it.
        if (!animationLoad.isRunning()) {
            animationLoad.start();
        }
    }

    /**
     * 关闭加载列表数据的布局
     */
    public void closeLoadView() {
        layLoad.setVisibility(View.GONE);
        if (animationLoad.isRunning()) {
            animationLoad.stop();
        }
    }

    /**
     * 点击优惠券item事件监听器
     */
    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };
}
