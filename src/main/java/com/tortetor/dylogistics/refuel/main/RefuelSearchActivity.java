/*
 * Searches either fuel stations or refuel orders, depending on the "index" extra, and shows paged
 * results in one RecyclerView inside a SmartRefreshLayout. init picks the mode and wires the
 * keyboard action and pull listeners. The search button, keyboard action and pull-down all reset
 * page to 1 and request a first page, while pull-up raises page and requests the next one. Each
 * request carries a handler id (0 and 1 for orders, 2 and 3 for fuel; first page, then more), and
 * getResultResponse and getResultResponseError dispatch on it. Busy flags record which spinner to
 * stop, and the list fields are shared with the adapters built over them.
 */
package com.tortetor.dylogistics.refuel.main;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortetor.base.BaseActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.adapter.OrderAdapter;
import com.tortetor.dylogistics.refuel.adapter.RefuelAdapter;
import com.tortetor.dylogistics.refuel.bean.OrderList;
import com.tortetor.dylogistics.refuel.bean.RefuelBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.KeyboardUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefuelSearchActivity extends BaseActivity {

    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_btn_search)
    TextView tvBtnSearch;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.img_no_pic)
    ImageView imgNoPic;

    /**
     * 0代表燃料，1代表订单
     */
    private int index;
    /**
     * Total count reported by the latest response, in either mode; zero shows the empty-state text
     * and image.
     */
    private int total;

    /**
     * Backing lists handed to the adapters; load-more appends to the same object, so a field must
     * stay the object its current adapter holds until a new adapter is built over it.
     */
    private List<RefuelBean> refuelBeanList = new ArrayList<>();
    private List<OrderList> orderLists = new ArrayList<>();
    private RefuelAdapter refuelAdapter;
    private OrderAdapter orderAdapter;

    private String cityCode = "";

    private String keyWord = "";
    /**
     * Page currently requested, starting at 1; pull-up raises it before sending, and a failed
     * load-more lowers it again. With rows at 10, page 3 covers items 21 to 30.
     */
    private int page = 1;
    private int rows = 10;
    /**
     * Each flag marks a pending spinner: isOnRefresh and isOnLoadMore for orders, isRefreshRefuel
     * and isLoadmoreRefuel for fuel. The result and error handlers stop the matching spinner only
     * when its flag is set, then clear it.
     */
    private boolean isOnRefresh = false;
    private boolean isOnLoadMore = false;
    private boolean isRefreshRefuel = false;
    private boolean isLoadmoreRefuel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_search);
        ButterKnife.bind(this);

        setWindowStatus();
        init();
    }

    @OnClick({R.id.ll_back, R.id.tv_btn_search})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_btn_search:
                // An index other than 0 or 1 sends no request, but the keyboard is still hidden.
                switch (index) {
                    case 0:
                        isRefreshRefuel = true;
                        page = 1;
                        searchRefuel();
                        break;
                    case 1:
                        isOnRefresh = true;
                        page = 1;
                        postOrderLoad();
                        break;
                }
                KeyboardUtils.hideSoftInput(RefuelSearchActivity.this);
                break;
        }
    }

    @Override
    public void init() {
        // A missing "index" extra leaves index at 0, so the screen opens in fuel mode; a missing
        // "cityCode" leaves the city empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle.containsKey("index")) {
            index = bundle.getInt("index");
        }
        if (bundle.containsKey("cityCode")) {
            cityCode = bundle.getString("cityCode");
        }

        switch (index) {
            case 0:
                etSearch.setOnEditorActionListener((v, actionId, event) -> {
                    // Fires on Send or Done, or only on the key-down of Enter, so one hardware
                    // Enter press sends one request rather than one each for the down and up
                    // events.
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                        isRefreshRefuel = true;
                        page = 1;
                        searchRefuel();
                        //隐藏键盘
                        KeyboardUtils.hideSoftInput(RefuelSearchActivity.this);
                    }
                    // Returning false leaves the event unconsumed, so the editor's default
                    // handling still runs after the search.
                    return false;
                });
                rvRefule();
                break;
            case 1:
                etSearch.setOnEditorActionListener((v, actionId, event) -> {
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                        isOnRefresh = true;
                        page = 1;
                        postOrderLoad();
                        //隐藏键盘
                        KeyboardUtils.hideSoftInput(RefuelSearchActivity.this);
                    }
                    return false;
                });
                rvOrder();
                break;
        }
    }

    /**
     * 加载订单列表
     */
    private void postOrderLoad() {
        HashMap<String, String> param = new HashMap<>();
        // A search text of exactly "%" is swapped for a fixed keyword before sending; any other
        // text, including an empty one, is sent trimmed.
        if (etSearch.getText().toString().trim().equals("%")) {
            param.put("keyWord", "。");
        } else {
            param.put("keyWord", etSearch.getText().toString().trim());
        }
        param.put("page", page + "");
        param.put("rows", rows + "");
        // Handler id 0 marks a first-page order load, which replaces the list in
        // getResultResponse.
        getRequestTask("https://api.example/cscl/app/gasStation/order/load.do", param, 0);
    }

    /**
     * 加载订单列表更多
     */
    private void postOrderLoadMore() {
        // Builds the same parameters as postOrderLoad; only handler id 1 differs, so the rows are
        // appended and a failure steps the page back.
        HashMap<String, String> param = new HashMap<>();
        if (etSearch.getText().toString().trim().equals("%")) {
            param.put("keyWord", "。");
        } else {
            param.put("keyWord", etSearch.getText().toString().trim());
        }
        param.put("page", page + "");
        param.put("rows", rows + "");
        getRequestTask("https://api.example/cscl/app/gasStation/order/load.do", param, 1);
    }

    /**
     * 加载燃料列表
     */
    private void searchRefuel() {
        HashMap hashMap = new HashMap();
        // The city sent is cityCode from the intent; the coordinates come from stored preferences
        // and fall back to "0.0" when none are saved.
        hashMap.put("cityName", cityCode);
        hashMap.put("longitude", SPUtils.get(this, "longitude", "0.0"));
        hashMap.put("latitude", SPUtils.get(this, "latitude", "0.0"));
        hashMap.put("page", page + "");
        hashMap.put("rows", rows + "");
        // As with orders, a lone "%" is replaced by a fixed shop name before sending.
        if (etSearch.getText().toString().trim().equals("%")) {
            hashMap.put("shopName", "*");
        } else {
            hashMap.put("shopName", etSearch.getText().toString().trim());
        }
        getRequestTask("https://api.example/cscl/app/gasStation/storeList.do", hashMap, 2);
    }

    /**
     * 加载燃料列表更多
     */
    private void searchRefuelMore() {
        // Same request as searchRefuel but with handler id 3, so the results are appended rather
        // than replacing the list.
        HashMap hashMap = new HashMap();
        hashMap.put("cityName", cityCode);
        hashMap.put("longitude", SPUtils.get(this, "longitude", "0.0"));
        hashMap.put("latitude", SPUtils.get(this, "latitude", "0.0"));
        hashMap.put("page", page + "");
        hashMap.put("rows", rows + "");
        if (etSearch.getText().toString().trim().equals("%")) {
            hashMap.put("shopName", "*");
        } else {
            hashMap.put("shopName", etSearch.getText().toString().trim());
        }
        getRequestTask("https://api.example/cscl/app/gasStation/storeList.do", hashMap, 3);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // The empty state follows this response's total for every handler id, so a load-more
        // response also toggles it.
        total = result.getTotal();
        if (total == 0) {
            tvNo.setVisibility(View.VISIBLE);
            imgNoPic.setVisibility(View.VISIBLE);
        } else {
            tvNo.setVisibility(View.GONE);
            imgNoPic.setVisibility(View.GONE);
        }

        switch (HandID) {
            case 0:
                // The old list is emptied and the field is then replaced by the list from the
                // response, so a new adapter has to be built over that object for the view to show
                // it.
                orderLists.clear();
                orderLists = result.getList(OrderList.class);
                setOrderAdapter();
                if (isOnRefresh) {
                    refreshLayout.finishRefresh();
                    isOnRefresh = false;
                }
                break;
            case 1:
                // Appends the next page and refreshes the existing adapter over the whole list.
                orderLists.addAll(result.getList(OrderList.class));
                // With no adapter yet, one is built over the grown list; otherwise the adapter
                // already holds orderLists and only needs notifying.
                if (orderAdapter == null) {
                    setOrderAdapter();
                } else {
                    orderAdapter.notifyDataSetChanged();
                }
                if (isOnLoadMore) {
                    refreshLayout.finishLoadmore(true);
                    isOnLoadMore = false;
                }
                break;
            case 2:
                // Same replace-then-rebuild order as case 0, for fuel stations; a new
                // RefuelAdapter is needed because the field now refers to a different object.
                refuelBeanList.clear();
                refuelBeanList = result.getList(RefuelBean.class);
                setRefuelAdapter();
                if (isRefreshRefuel) {
                    refreshLayout.finishRefresh(true);
                    isRefreshRefuel = false;
                }
                break;
            case 3:
                refuelBeanList.addAll(result.getList(RefuelBean.class));
                if (refuelAdapter == null) {
                    setRefuelAdapter();
                } else {
                    refuelAdapter.notifyDataSetChanged();
                }
                if (isLoadmoreRefuel) {
                    refreshLayout.finishLoadmore(true);
                    isLoadmoreRefuel = false;
                }
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // The load-more requests (1 and 3) stop the footer spinner and step the page back here.
        // Every other id, including first-page loads, ends any pending refresh and goes to the
        // base handler.
        switch (HandID) {
            case 1:
                // Stepping back keeps page equal to the last page actually loaded: a failed
                // request for page 3 leaves page at 2, and the next pull-up asks for 3 again.
                page = page - 1;
                if (isOnLoadMore) {
                    refreshLayout.finishLoadmore(false);
                    isOnLoadMore = false;
                }
                break;
            case 3:
                page = page - 1;
                if (isLoadmoreRefuel) {
                    refreshLayout.finishLoadmore(false);
                    isLoadmoreRefuel = false;
                }
                break;
            default:
                // Both refresh flags are cleared together, since a screen only ever sets the flag
                // of its own mode.
                if (isOnRefresh || isRefreshRefuel) {
                    refreshLayout.finishRefresh(false);
                    isOnRefresh = false;
                    isRefreshRefuel = false;
                }
                super.getResultResponseError(result, HandID);
        }
    }

    /**
     * 订单列表
     */
    private void rvOrder() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // A refresh restarts paging at page 1 and uses handler id 0, so the list is replaced
            // rather than extended.
            isOnRefresh = true;
            page = 1;
            postOrderLoad();
        });
        //上拉加载
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            isOnLoadMore = true;
            // The page is raised before the request so the parameters carry the next page; the
            // error handler undoes this when the request fails.
            page = page + 1;
            postOrderLoadMore();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(layoutManager);
    }

    /**
     * 设置订单列表适配器
     */
    private void setOrderAdapter() {
        // Each call builds a fresh adapter over the current orderLists object and sets it on the
        // RecyclerView in place of the previous one.
        orderAdapter = new OrderAdapter(orderLists, this);
        orderAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.cl_item:
                        // The position indexes orderLists directly, which matches the rows because
                        // the adapter holds the same list; the tapped order's fid goes to the
                        // detail screen.
                        bundle.putString("fid", orderLists.get(position).getFid());
                        openActivity(RefuelOrderDetailActivity.class, bundle);
                        break;
                }
            }
        });

        rvSearch.setAdapter(orderAdapter);
    }

    /**
     * 设置燃料列表适配器
     */
    private void setRefuelAdapter() {
        // cityCode is passed to the adapter along with the list; only taps on the cl_item child
        // open the station detail, with that station's fid.
        refuelAdapter = new RefuelAdapter(refuelBeanList, cityCode, this);
        refuelAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        refuelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                switch (view.getId()) {
                    case R.id.cl_item:
                        bundle.putString("fid", refuelBeanList.get(position).getFid());
                        openActivity(RefuelDetailActivity.class, bundle);
                        break;
                }
            }
        });

        rvSearch.setAdapter(refuelAdapter);
    }

    /**
     * 燃料列表
     */
    private void rvRefule() {
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            // Mirrors the order pull-down, with handler id 2 and the fuel refresh flag.
            isRefreshRefuel = true;
            page = 1;
            searchRefuel();
        });
        //上拉加载
        refreshLayout.setOnLoadmoreListener(refreshlayout -> {
            // Mirrors the order pull-up, with handler id 3 and the fuel load-more flag.
            isLoadmoreRefuel = true;
            page = page + 1;
            searchRefuelMore();
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(layoutManager);
    }

    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);//window底色
        BarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.white), 0);//设置状态栏颜色
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        // When StatusBarLightMode returns 0, the status bar is set white again with 50 instead of
        // 0 as the last argument.
        int type = StatusBarUtil.StatusBarLightMode(this);//设置状态栏字体颜色
        if (type == 0) {
            BarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.white), 50);
        }
    }
}
