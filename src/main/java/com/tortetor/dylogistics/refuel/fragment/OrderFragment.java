/*
 * Shows the user's fuel orders as a paged list with pull-to-refresh, load-more and in-place
 * cancelling. Requests go out through getRequestTask with a tag of 0 for a page load or 1 for a
 * cancel, and getResultResponse and getResultResponseError branch on that tag. The isOnRefresh
 * flag and the page counter, set before each load, decide whether a reply replaces the list and
 * rebuilds the adapter or is appended to it. An OrderSave event posted on EventBus reloads page 1,
 * so the registration in instanceRootView must be matched by the unregister in onDestroy.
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
import com.tortetor.dylogistics.refuel.adapter.OrderAdapter;
import com.tortetor.dylogistics.refuel.bean.OrderList;
import com.tortetor.dylogistics.refuel.bean.OrderSave;
import com.tortetor.dylogistics.refuel.main.RefuelDetailActivity;
import com.tortetor.dylogistics.refuel.main.RefuelOrderDetailActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class OrderFragment extends BaseFragment {

    private ImageView imgNoPic;
    private TextView tvNo;
    private SmartRefreshLayout refreshLayout;
    Unbinder unbinder;
    private RecyclerView rvRefule;
    private OrderAdapter orderAdapter;
    private List<OrderList> orderLists;

    /**
     * Reset to 1 on refresh and advanced on load-more; a failed load-more steps it back.
     */
    private int page = 1;//当前页
    private int rows = 5;//每页最多显示条数
    /**
     * True means the next tag-0 reply replaces the list; false means it is appended.
     */
    private boolean isOnRefresh = true;//刷新 true
    /**
     * Total count reported by the server; load-more stops once the adapter holds this many rows.
     */
    private int total;//总条数
    /**
     * Set by orderOff and read when the cancel reply arrives; a second cancel sent before the
     * first reply overwrites it.
     */
    private int removePosition;//取消的pos

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.refuel_fragment,null);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here so OrderSave events reach onEventMainThread; onDestroy unregisters.
        EventBus.getDefault().register(this);

        tvNo = rootView.findViewById(R.id.tv_no);
        imgNoPic =rootView. findViewById(R.id.img_no_pic);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        rvRefule =rootView. findViewById(R.id.rv_refule);

    }

    @Override
    public void findView() {
        // The first load uses the initial state, isOnRefresh true and page 1, so its reply builds
        // the list and adapter.
        postOrderList();//加载列表
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销订阅者
        EventBus.getDefault().unregister(this);
    }

    /**
     * 加载订单
     * @param center
     */
    @Subscribe
    public void onEventMainThread(OrderSave center){
        // An OrderSave event forces a full reload from page 1 that replaces the list.
        isOnRefresh = true;
        page = 1;
        postOrderList();
    }

    /**
     * 订单加载
     */
    private void postOrderList() {
        // Assigns the inherited hashMap field a fresh map, so no keys from an earlier request
        // carry over.
        hashMap =new HashMap<>();
        hashMap.put("page",""+page);
        hashMap.put("rows",""+rows);
        // Tag 0 routes the reply to the list-loading branches of both result callbacks.
        getRequestTask("https://logistics.example/cscl/app/gasStation/order/load.do",   hashMap, 0);
    }


    /**
     * 取消订单
     * @param fid
     * @param pos
     */
    private void orderOff(String fid,int pos){
        // Remembered so the cancel reply knows which row to update.
        removePosition = pos;
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("fid", fid);
        // Tag 1 marks the cancel request.
        getRequestTask("https://logistics.example/cscl/app/gasStation/order/orderoff.do",   hashMap, 1);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID){
            case 0:
                // The total drives both the empty-state views and the load-more stop check.
                total = result.getTotal();
                if(total == 0){
                    tvNo.setVisibility(View.VISIBLE);
                    imgNoPic.setVisibility(View.VISIBLE);
                }else{
                    tvNo.setVisibility(View.GONE);
                    imgNoPic.setVisibility(View.GONE);
                }

                if(isOnRefresh){
                    refreshLayout.finishRefresh();
                    orderLists = new ArrayList<>();
                    // The reply's list becomes orderLists, and rvRefule builds a new adapter over
                    // it and reattaches both refresh listeners.
                    orderLists = result.getList(OrderList.class);
                    rvRefule();
                }else{
                    refreshLayout.finishLoadmore();
                    // Appending to orderLists shows up in the current adapter, which was built
                    // over that same list.
                    for (OrderList orderList : result.getList(OrderList.class)) {
                        orderLists.add(orderList);
                    }
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            case 1:
                showShortToast("\u8ba2\u5355\u5df2\u53d6\u6d88");
                // The row stays in the list with status 4 instead of being removed, so the
                // positions of other rows do not shift.
                orderLists.get(removePosition).setFstatus(4);//4=已取消
                orderAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        // Only list loads need the indicator closed; a failed cancel only gets the base class
        // handling above.
        if (HandID == 0) {
            if (isOnRefresh) {
                refreshLayout.finishRefresh(false);
            } else {
                // A failed page closes the load-more indicator and rolls page back.
                page = page - 1;
                refreshLayout.finishLoadmore(false);
            }
        }
    }

    /**
     * 订单列表
     */
    private void rvRefule() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                isOnRefresh = true;
                page = 1;
                postOrderList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {//上拉加载更多
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example with total 12 and rows 5: after pages 1 and 2 the adapter holds 10, so
                // page 3 is requested; the next pull finds 12 >= 12 and only closes the indicator.
                isOnRefresh = false;
                page = page+1;
                if(orderAdapter.getItemCount() >= total){
                    refreshlayout.finishLoadmore(true);
                }else{
                    postOrderList();
                }

            }
        });


        LinearLayoutManager layoutManager= new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rvRefule.setLayoutManager(layoutManager);
        //配置适配器
        orderAdapter = new OrderAdapter(orderLists,getActivity());
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                switch (view.getId()){
                    // Tapping the row opens the order's detail, keyed by the order fid.
                    case R.id.cl_item:
                        bundle.putString("fid",orderLists.get(position).getFid());
                        openActivity(RefuelOrderDetailActivity.class,bundle);
                        break;
                    case R.id.tv_status_button://根据订单状态处理
                        // The status button acts by status: 1 asks to cancel, 2 opens the order
                        // detail, and 3 to 5 open the station detail with the shop id sent under
                        // the key fid.
                        switch (orderLists.get(position).getFstatus()){
                            case 1:
                                dialogCancel(position);
                                break;
                            case 2:
                                bundle.putString("fid",orderLists.get(position).getFid());
                                openActivity(RefuelOrderDetailActivity.class,bundle);
                                break;
                            case 3:
                            case 4://已取消
                            case 5:
                                bundle.putString("fid",orderLists.get(position).getFshop_id());
                                openActivity(RefuelDetailActivity.class,bundle);
                                break;
                        }
                        break;

                }
            }
        });
        rvRefule.setAdapter(orderAdapter);
    }

    /**
     * 取消订单 dialog
     */
    public void dialogCancel(final int position) {

        // pDialog is an inherited field; because it is not cancelable, back and outside touches do
        // nothing and only its two buttons close it.
        pDialog = new SweetAlertDialog(getActivity(), 5);
        pDialog.setTitleText("\u53d6\u6d88\u8ba2\u5355\uff01");
        pDialog.setCancelable(false);
        pDialog.show();
        pDialog.setContentText("\u60a8\u5c06\u53d6\u6d88\u8fd9\u6761\u8ba2\u5355\uff0c\u662f\u5426\u7ee7\u7eed\uff1f");
        pDialog.changeAlertType(SweetAlertDialog.WARNING_TYPE);
        pDialog.setConfirmText("\u662f");
        pDialog.setCancelText("\u5426");
        pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The cancel button dismisses the dialog, as confirm does.
                pDialog.dismiss();
            }
        });
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Confirm closes the dialog and sends the cancel for the tapped row's fid.
                pDialog.dismiss();
                //点击确定 取消订单
                orderOff(orderLists.get(position).getFid(),position);
            }
        });

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in instanceRootView when the view is torn down.
        unbinder.unbind();
    }

}
