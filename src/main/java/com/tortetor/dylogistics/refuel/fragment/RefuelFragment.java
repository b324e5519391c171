/*
 * Lists gas stations for a city near the user's stored location, with pull-to-refresh and
 * load-more paging. findView reads the city code from the fragment arguments, wires the refresh
 * listeners, then requests page 1. getRefuel and getRefuelMore send the same parameters to the
 * same endpoint and differ only in their tag. Tag 0 replaces the list and builds a new adapter,
 * while tag 1 appends to it. The isRefresh and isLoadmore flags, set by the listeners, tell the
 * callbacks whether an indicator is open and must be closed.
 */
package com.tortetor.dylogistics.refuel.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortetor.base.fragment.BaseFragment;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.adapter.RefuelAdapter;
import com.tortetor.dylogistics.refuel.bean.RefuelBean;
import com.tortetor.dylogistics.refuel.main.RefuelDetailActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加油Fragment
 */

public class RefuelFragment extends BaseFragment {

    private RecyclerView rvRefule;
    private ImageView imgNoPic;
    private TextView tvNo;

    private List<String> stringList = new ArrayList<>();

    /**
     * Filled from the cityCode argument and sent as the cityName parameter; it stays empty if the
     * argument is absent.
     */
    private String cityCode = "";

    private RefuelAdapter refuelAdapter;
    /**
     * The adapter holds this list, so appends reach it through notifyDataSetChanged, while a
     * page-1 reply replaces both the list and the adapter.
     */
    private List<RefuelBean> refuelBeanList = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private int page = 1;//当前页
    private int rows = 5;//每页最多显示条数
    //是否刷新  是否加载更多
    private boolean isRefresh = false;//刷新
    private boolean isLoadmore = false;//加载

    private String lo = "";
    private String la = "";

    Unbinder unbinder;

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.refuel_fragment, null);
        unbinder = ButterKnife.bind(this, rootView);

        tvNo = rootView.findViewById(R.id.tv_no);
        imgNoPic = rootView.findViewById(R.id.img_no_pic);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rvRefule = rootView.findViewById(R.id.rv_refule);

    }

    @Override
    public void findView() {

        Bundle bundle = getArguments();
        // getArguments is used without a null check, so the fragment expects arguments to be set.
        if (bundle.containsKey("cityCode")) {
            cityCode = bundle.getString("cityCode");
        }

        // Coordinates come from SPUtils with "0" as the fallback and are turned into strings by
        // concatenation.
        lo = SPUtils.get(getActivity(), "longitude", "0") + "";
        la = SPUtils.get(getActivity(), "latitude", "0") + "";

        // The listeners and layout manager are set before the first request; the adapter itself
        // comes with the first reply.
        rvRefule();
        getRefuel(cityCode, SPUtils.get(getActivity(), "longitude", "0") + "", SPUtils.get(getActivity(), "latitude", "0") + "", page, rows);
    }

    /**
     * 加载加油站列表
     *
     * @param cityName
     * @param longitude
     * @param latitude
     * @param page
     * @param rows
     */
    private void getRefuel(String cityName, String longitude, String latitude, int page, int rows) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cityName", cityName);
        hashMap.put("longitude", longitude);
        hashMap.put("latitude", latitude);
        hashMap.put("page", page + "");
        hashMap.put("rows", rows + "");
        getRequestTask("https://logistics.example/cscl/app/gasStation/storeList.do", hashMap, 0);
    }


    /**
     * 上拉  加载更多加油站
     *
     * @param cityName
     * @param longitude
     * @param latitude
     * @param page
     * @param rows
     */
    private void getRefuelMore(String cityName, String longitude, String latitude, int page, int rows) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cityName", cityName);
        hashMap.put("longitude", longitude);
        hashMap.put("latitude", latitude);
        hashMap.put("page", page + "");
        hashMap.put("rows", rows + "");
        getRequestTask("https://logistics.example/cscl/app/gasStation/storeList.do", hashMap, 1);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                // Clears the list the old adapter still holds, then swaps in the reply's list;
                // setRefuelAdapter wraps it in a new adapter.
                refuelBeanList.clear();
                refuelBeanList = result.getList(RefuelBean.class);
                // An empty page 1 shows the no-data picture and text.
                if (refuelBeanList.size() == 0) {
                    tvNo.setVisibility(View.VISIBLE);
                    imgNoPic.setVisibility(View.VISIBLE);
                } else {
                    tvNo.setVisibility(View.GONE);
                    imgNoPic.setVisibility(View.GONE);
                }
                setRefuelAdapter();
                // The flag is true only when this reply answers a pull-to-refresh.
                if (isRefresh) {//下拉 刷新
                    refreshLayout.finishRefresh(true);
                    isRefresh = false;
                }
                break;
            case 1:
                // Added to the same list object the current adapter holds, so one notify is
                // enough.
                refuelBeanList.addAll(result.getList(RefuelBean.class));
                refuelAdapter.notifyDataSetChanged();
                if (isLoadmore) {//上拉 加载更多
                    refreshLayout.finishLoadmore(true);
                    isLoadmore = false;
                }
                break;
        }
    }

    /**
     * 请求失败回调 handID 0 1
     *
     * @param result
     * @param HandID
     */
    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                // Only page-1 failures go through the base class handling; a failed load-more does
                // not.
                super.getResultResponseError(result, HandID);
                if (isRefresh) {//下拉 刷新
                    refreshLayout.finishRefresh(false);
                    isRefresh = false;
                }
                break;
            case 1:
                // A failed page closes the load-more indicator and rolls page back.
                page = page - 1;
                // Example: a failed page 3 leaves page at 2, so the next pull requests page 3
                // again.
                if (isLoadmore) {//上拉 加载更多
                    refreshLayout.finishLoadmore(false);
                    isLoadmore = false;
                }
                break;
        }

    }

    private void setRefuelAdapter() {
        // A fresh adapter is built for each page-1 reply, with a scale-in load animation and
        // cityCode passed along.
        refuelAdapter = new RefuelAdapter(refuelBeanList, cityCode, getActivity());
        refuelAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        refuelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.cl_item:
                        // Tapping a row opens that station's detail, passing its fid.
                        bundle.putString("fid", refuelBeanList.get(position).getFid());
                        openActivity(RefuelDetailActivity.class, bundle);
                        break;
                }
            }
        });
        rvRefule.setAdapter(refuelAdapter);
    }

    /**
     * 加油站列表
     */
    private void rvRefule() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                isRefresh = true;
                // Refresh resets page to 1 and tags the request 0, so the reply replaces the list.
                page = 1;
                getRefuel(cityCode, SPUtils.get(getActivity(), "longitude", "0") + "", SPUtils.get(getActivity(), "latitude", "0") + "", 1, rows);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载更多
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isLoadmore = true;
                // The page advances before the request, and the tag-1 reply appends rows.
                page = page + 1;
                //经纬度，城市
                getRefuelMore(cityCode, SPUtils.get(getActivity(), "longitude", "0") + "", SPUtils.get(getActivity(), "latitude", "0") + "", page, rows);

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvRefule.setLayoutManager(layoutManager);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding once the view is gone.
        unbinder.unbind();
    }
}
