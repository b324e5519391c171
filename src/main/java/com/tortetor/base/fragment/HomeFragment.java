/*
 * Shows the home screen: a banner carousel, five shortcut buttons that open other screens, and a
 * one-time coupon pop-up. findView registers refreshHomeImp with the host HomeActivity, wires the
 * buttons and search box, and asks for the banner images. Responses come back through
 * getResultResponse, keyed by HandID: 0 for the image list and 2 for the coupon picture. The first
 * image response fires the coupon request. The coupon response builds the dialog and loads its
 * picture, and showCoupos shows it only while HomeActivity.isCoupons is set. A background ticker
 * posts a message every three seconds to changeImage, which advances the pager on the handler's
 * thread.
 */
package com.tortetor.base.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tortetor.base.Interface.CheckSinglekeyOnclickListener;
import com.tortetor.base.Interface.FramentRefreshImp;
import com.tortetor.base.adapter.ImagePagerAdapter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tortetor.dylogistics.AgreementLsActivity;
import com.tortetor.dylogistics.CarLocActivity;
import com.tortetor.dylogistics.CarPositionActivity;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.LoopOrderActivtiy;
import com.tortetor.dylogistics.PlaceOrderActivity2;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.ReceiveCouponActivity;
import com.tortetor.model.ImageBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.Constant;
import com.tortetor.utils.ImageUtil;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CirclePageIndicator;
import com.tortetor.view.CouponDialog;
import com.tortetor.view.GoCouponDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新的首页fragment
 *
 */
public class HomeFragment extends BaseFragment {
    private ViewPager pagerImg;
    private CouponDialog couponDialog;
    LinearLayout btnOrderxy, btnOrderls, btnMyOrder, btnPosition, btnCycle;
    private CirclePageIndicator indicator;
    private ImagePagerAdapter adapter;
    private EditText etSearch;
    private GoCouponDialog goCouponDialog;
    private int pagenum = 1, pagesize = 10;
    /**
     * Starts true and is cleared after the first image response, so the coupon request goes out
     * once however many times the images are reloaded.
     */
    private boolean isquest=true;

    /**
     * The banner list the pager is currently built from; each new response is compared against it
     * to decide whether to rebuild.
     */
    private List<ImageBean> images;

    /**
     * Kept so initImage can tell whether an auto-advance thread is still alive and avoid starting
     * a second one.
     */
    private Thread ticker;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        images = new ArrayList<>();
    }

    /**
     * The cast needs the host activity to be a HomeActivity. Registering refreshHomeImp lets that
     * activity call refresh and showCoupos on this fragment.
     */
    @Override
    public void findView() {
        ((HomeActivity) getActivity()).setRefreshHomeFremant(refreshHomeImp);

        pagerImg = (ViewPager) rootView.findViewById(R.id.pagerImg);
        btnOrderxy = (LinearLayout) rootView
                .findViewById(R.id.btnOrderxy);
        btnOrderls = (LinearLayout) rootView
                .findViewById(R.id.btnOrderls);
        btnMyOrder = (LinearLayout) rootView.findViewById(R.id.btnMyOrder);
        btnPosition = (LinearLayout) rootView
                .findViewById(R.id.btnPosition);
        btnCycle = (LinearLayout) rootView.findViewById(R.id.btnCycle);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        // Every text change, not just a finished entry, triggers a new image request through
        // watcher.
        etSearch.addTextChangedListener(watcher);
        btnOrderxy.setOnClickListener(listener);
        btnPosition.setOnClickListener(listener);
        btnCycle.setOnClickListener(listener);
        btnOrderls.setOnClickListener(listener);
        btnMyOrder.setOnClickListener(listener);
        // This first request is what starts the coupon request, once its response arrives with
        // HandID 0.
        getImgData();
    }

    /**
     * Requests the coupon pop-up data for the stored user with HandID 2, so the reply is handled
     * by case 2 of getResultResponse.
     */
    private void getImageReceive() {
        HashMap h = new HashMap();
        h.put("userId", SPUtils.getUserInfo(activity, 1) + "");
        getRequestTask("https://freight.example/cscl/app/" + Constant.Url.CouponDialogString,
                h, 2);
    }

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            getImgData();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * HandID 0 routes the reply to the image branch of getResultResponse. Refresh, text changes
     * and findView all come through here.
     */
    public void getImgData() {
        getRequestTask("https://freight.example/cscl/app/appIndexImg/indexImgLoad.do", hashMap, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Builds a new adapter over the current images and rebinds the indicator each time it is
     * called, then jumps back to the first page.
     */
    public void initImage() {
        adapter = new ImagePagerAdapter(activity, images);
        pagerImg.setAdapter(adapter);
        indicator = (CirclePageIndicator) rootView
                .findViewById(R.id.indicator);
        indicator.setFillColor(Color.RED);
        indicator.setViewPager(pagerImg);
        pagerImg.setCurrentItem(0);
        // The thread loops while the fragment is added, so a new one is started only if none
        // exists or the previous one has ended.
        if (ticker == null || !ticker.isAlive()) {
        ticker = new Thread(new Runnable() {

            @Override
            public void run() {
                // The sleep comes before the send, so the first advance happens three seconds
                // after start. An interrupt is only printed and the loop goes on.
                while (isAdded()) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    changeImage.sendMessage(msg);
                }
            }
        });
        ticker.start();
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and the pager is touched there rather than on the ticker thread.
     */
    Handler changeImage = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = pagerImg.getCurrentItem();
            switch (msg.what) {
                case 1:
                    // This wraps around at the end. With 3 images, pages go 0, 1, 2, 0. With an
                    // empty adapter, getCount() - 1 is -1, so the pager stays at 0.
                    if (index < adapter.getCount() - 1) {
                        pagerImg.setCurrentItem(index + 1);
                    } else {
                        pagerImg.setCurrentItem(0);
                    }
                    break;
            }
        }
    };
    /**
     * HomeActivity holds this callback. refresh reloads the images, and upload does nothing here.
     */
    private FramentRefreshImp refreshHomeImp = new FramentRefreshImp() {

        @Override
        public void upload(Bundle bundle) {

        }

        @Override
        public void refresh() {
            getImgData();
        }

        @Override
        public void showCoupos() {
            // The null check keeps the call from doing anything before the coupon response has
            // built the dialog. Clearing isCoupons before show means each time the flag is set,
            // the dialog is shown once.
            if (HomeActivity.isCoupons && goCouponDialog != null && !goCouponDialog.isShowing()) {
                HomeActivity.isCoupons = false;
                goCouponDialog.show();
            }
        }
    };

    /**
     * 控件点击监听器
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnPosition://车辆位置
                    openActivity(CarPositionActivity.class);
                    break;
                case R.id.btnOrderxy://跳框协议
                    openActivity(AgreementLsActivity.class);
                    break;
                case R.id.btnOrderls://下达订单
                    openActivity(PlaceOrderActivity2.class,1);
                    break;
                case R.id.btnCycle://循环下单
                    openActivity(LoopOrderActivtiy.class);
                    break;
                case R.id.btnMyOrder://物流配送
                    openActivity(CarLocActivity.class);
                    break;
            }

        }
    };

    /**
     * closeLoading runs first, so the loading indicator ends for either HandID.
     */
    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
            case 0://图片
                List<ImageBean> lisim = result.getList(ImageBean.class);
                // Rebuilds only when the list changed. The size check runs first, so contain is
                // reached only with equal sizes. With 3 old and 4 new images, the size check alone
                // forces a rebuild.
                if (images == null || lisim.size() != images.size()||!contain(lisim)) {
                    images = lisim;
                    initImage();
                }
                if (isquest) {//去请求优惠券
                    getImageReceive();
                }
                isquest = false;
                break;
            case 2:
                // Only a reply with a non-empty url leads to the dialog. Otherwise nothing is
                // shown.
                ImageBean bean = result.getObj(ImageBean.class);
                if (bean != null && !TextUtils.isEmpty(bean.getUrl())) {
                    showReceiveCoupon(bean.getUrl());
                }
                break;
        }
    }
    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        closeLoading();
        switch (HandID) {
        }
    }


    /**
     * Each call replaces goCouponDialog with a new instance. Both buttons dismiss it, and OK also
     * opens ReceiveCouponActivity.
     */
    private void showReceiveCoupon(String url) {
        goCouponDialog = new GoCouponDialog(activity, url);
        goCouponDialog.setOnclickListener(new CheckSinglekeyOnclickListener() {
            @Override
            public void onOK(String values) {
                openActivity(ReceiveCouponActivity.class);
                goCouponDialog.dismiss();
            }
            @Override
            public void onCancle() {
               goCouponDialog.dismiss();
            }
        });



        /**
         * 加载图片
         */
        ImageUtil.displayImage("https://freight.example/cscl/" + url,
                goCouponDialog.getIv(), goCouponDialog.getDisplayOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // A failed load still sets the button icon and tries to show the dialog,
                        // just like a successful load below.
                        goCouponDialog.getIvGoReceive().setImageResource(com.amap.api.navi.R.drawable.amap_navi_navigation_close);
                        refreshHomeImp.showCoupos();
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        goCouponDialog.getIvGoReceive().setImageResource(com.amap.api.navi.R.drawable.ns_preference_avoid_fee_white);
                        refreshHomeImp.showCoupos();
                    }
                });
    }
    /**
     * Compares URLs pair by pair at the same index and stops at the first mismatch. For example,
     * [a, b, c] against [a, x, c] returns false at index 1. It reads images with indexes from ls,
     * so it relies on both lists being the same size.
     */
    private boolean contain(List<ImageBean> ls) {
        boolean same=true;
        for (int j = 0; j < ls.size(); j++) {
            if (!images.get(j).getUrl().equals(ls.get(j).getUrl())) {
               same=false;
               break;
            }
        }
        return  same;
    }


}
