/*
 * Shows a paged, pull-to-refresh list of order records split across three tabs, with a keyword box
 * and a multi-select condition screen that narrow the query. All list queries share one parameter
 * map: tabs set "type", the editor action sets "keyword", the condition screen sets "status", and
 * paging sets "pagenum", then getOrders sends the map with handler id 0. Setting adapter to null
 * marks the next reply as a fresh first page, so getResultResponse builds a new adapter instead of
 * appending. The isrun flag stays set while a list request is in flight, so text changes and
 * load-more don't stack further requests on top of it.
 */
package com.tortetor.base.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortetor.base.Interface.GSOnclickInterface;
import com.tortetor.base.adapter.OrderLsAdapter;
import com.tortetor.dylogistics.CQactivity;
import com.tortetor.dylogistics.CarLocDetailActivity;
import com.tortetor.dylogistics.HomeActivity;
import com.tortetor.dylogistics.PlaceOrderActivity2;
import com.tortetor.dylogistics.R;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.DensityUtils;
import com.tortetor.utils.ResourceReader;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.XListView;

import java.util.HashMap;
import java.util.List;

public class OrderRecordFragment extends BaseFragment implements XListView.IXListViewListener {
    private Button btn_carLoc_placeOrder;
    private FrameLayout carLoc_noOrder;
    private EditText etSearch;
    private Button btnCQ;
    private XListView lvOrder;
    private LinearLayout layLoad;
    private ImageView ivLoad;
    private AnimationDrawable animationLoad;
    private Button car_btnTab001;
    private Button car_btnTab002;
    private Button car_btnTab003;
    private LinearLayout car_layout_tab;
    private List<OrderLsBean> orders;
    /**
     * Sent as "pagesize" and also used by onLoadMore to work out the next page number from the
     * number of rows already loaded.
     */
    private int pagesize = 6;
    /**
     * Set by getOrders and cleared by both the success and the error handler.
     */
    private boolean isrun = false;
    private OrderLsAdapter adapter;
    private String keyword = "";
    /**
     * Holds the last key chosen on the condition screen; the first query sends "4" from findView
     * regardless of this value.
     */
    private String status = "0";
    /**
     * Adapter position of the order being deleted, kept so the handler-3 reply knows which row to
     * remove.
     */
    private int delID = 0;//删除订单

    @Override
    public void instanceRootView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.frament_order_record, null);
    }

    @Override
    public void findView() {
        //初始化页面组件
        lvOrder = (XListView) rootView.findViewById(R.id.lvOrder);
        layLoad = (LinearLayout) rootView.findViewById(R.id.layLoad);
        carLoc_noOrder = (FrameLayout) rootView.findViewById(R.id.carLoc_noOrder);
        btn_carLoc_placeOrder = (Button) rootView.findViewById(R.id.btn_carLoc_placeOrder);
        ivLoad = (ImageView) rootView.findViewById(R.id.ivLoad);
        animationLoad = (AnimationDrawable) ivLoad.getDrawable();
        car_layout_tab = (LinearLayout) rootView.findViewById(R.id.car_layout_tab);
        car_btnTab001 = (Button) rootView.findViewById(R.id.car_btnTab001);
        car_btnTab002 = (Button) rootView.findViewById(R.id.car_btnTab002);
        car_btnTab003 = (Button) rootView.findViewById(R.id.car_btnTab003);
        car_btnTab001.setOnClickListener(onclick);
        car_btnTab002.setOnClickListener(onclick);
        car_btnTab003.setOnClickListener(onclick);
        etSearch = (EditText) rootView.findViewById(R.id.etSearch);
        btnCQ = (Button) rootView.findViewById(R.id.btnCQ);
        // The map is created once here and then mutated by every query path; "keyword" is left out
        // while it is empty, which it is on first load.
        hashMap = new HashMap<String, String>();
        hashMap.put("userId", SPUtils.getUserInfo(activity, 1) + "");
        if (!"".equals(keyword)) {
            hashMap.put("keyword", keyword);
        }
        hashMap.put("pagenum", "1");
        hashMap.put("status", "4");
        hashMap.put("type", "1");
        hashMap.put("userType", SPUtils.getUserInfo(activity, 11));
        hashMap.put("pagesize", pagesize + "");
        btnCQ.setOnClickListener(onclick);
        lvOrder.setPullLoadEnable(true); //启动上拉加载更多
        lvOrder.setPullRefreshEnable(true); //启动下拉刷新更多
        lvOrder.setXListViewListener(this);
        lvOrder.setOnItemClickListener(onItemClick);
        etSearch.addTextChangedListener(watcher); //文本变更时重新加载第一页
        etSearch.setOnEditorActionListener(actionClick);
        btn_carLoc_placeOrder.setOnClickListener(click);
        // The load view is shown before setTabSelected because that call sends the first request,
        // and the reply closes the load view.
        showLoadView();
        setTabSelected(car_btnTab001);
    }

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab writes its type value 1, 2 or 3 into the shared map and hides the
            // empty-state frame; setTabSelected then drops the adapter and reloads page 1.
            switch (v.getId()) {
                case R.id.car_btnTab001:
                    carLoc_noOrder.setVisibility(View.GONE);
                    hashMap.put("type", "1");
                    setTabSelected(car_btnTab001);
                    break;
                case R.id.car_btnTab002:
                    carLoc_noOrder.setVisibility(View.GONE);
                    hashMap.put("type", "2");
                    setTabSelected(car_btnTab002);
                    break;
                case R.id.car_btnTab003:
                    carLoc_noOrder.setVisibility(View.GONE);
                    hashMap.put("type", "3");
                    setTabSelected(car_btnTab003);
                    break;
                case R.id.btn_carLoc_placeOrder:
                    openActivity(PlaceOrderActivity2.class, 1);
                    getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    break;
                case R.id.btnCQ:
                    ((HomeActivity) activity).setGsInterface(gsInterface);
                    Bundle bundle = new Bundle();
                    bundle.putString("TITLE", "查询条件(多选)");
                    bundle.putInt("TYPE", CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY);
                    openActivity(CQactivity.class, bundle, CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY);
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (adapter != null) {
                Intent intent = new Intent(getActivity(), CarLocDetailActivity.class);
                // The click position is shifted down by one before indexing the adapter, so list
                // position 1 maps to adapter item 0.
                intent.putExtra("carLocOrderId", adapter.getItem(position - 1).getId());
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        }
    };

    // 查询条件
    TextView.OnEditorActionListener actionClick = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Fires on the IME send action or an Enter key; event can be null for IME actions,
            // hence the null check.
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                // Dropping the adapter makes the reply replace the list instead of appending to
                // it.
                adapter = null;
                showLoadView();
                keyword = etSearch.getText().toString();//关键字
                hashMap.put("keyword", keyword);
                hashMap.put("pagenum", "1");
                getOrders();
                return true;
            }
            return false;
        }
    };
    // 查询条件
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Edits made while a request is running are ignored. This path does not copy the text
            // into the map, so the reload reuses whatever keyword the last editor action stored.
            if (isrun) {
                return;
            }
            adapter = null;
            showLoadView();
            if (hashMap != null) {
                hashMap.put("pagenum", "1");
                getOrders();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public GSOnclickInterface gsInterface = new GSOnclickInterface() {
        @Override
        public void Onclick(int INTENT_EXTRAS, String key) {
            // Only query results are handled; the returned key becomes the new status and the list
            // restarts at page 1.
            if (INTENT_EXTRAS == CQactivity.INTENT_EXTRAS_CQ_TYPE_QUERY) {
                adapter = null;
                showLoadView();
                status = key;
                hashMap.put("status", status);
                hashMap.put("pagenum", "1");
                getOrders();
            }
        }
    };

    public void getOrders() {
        isrun = true;
        // Handler id 0 routes the reply to the list case in getResultResponse.
        getRequestTask("https://logistics.example/cscl/app/order/cycleorder.do", hashMap, 0);
    }

    @Override
    public void getRequestTask(String actionName, HashMap<String, String> hashMaps) {
        super.getRequestTask(actionName, hashMaps);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // Cleared before the switch so that a reply with any handler id unlocks further requests.
        isrun = false;
        switch (HandID) {
            case 0:
                closeLoadView();
                closeView();
                // The page rows are parsed into orders for initData, and the total is passed
                // through for the footer.
                orders = result.getList(OrderLsBean.class);
                initData(result.getTotal());
                break;

            // Reply to setDelete: the row at delID is removed, and the empty-state frame shows
            // once the list has no rows left.
            case 3:// 删除
                closeLoadView();
                closeView();
                closeLoading();
                if (adapter != null) {
                    adapter.removeItem(delID);
                    if (adapter != null && adapter.getCount() == 0) {
                        carLoc_noOrder.setVisibility(View.VISIBLE);
                    } else {
                        carLoc_noOrder.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                super.getResultResponse(result, HandID);
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        super.getResultResponseError(result, HandID);
        isrun = false;
        closeLoadView();
        closeLoading();
        closeView();
        // The empty-state frame is shown only when an adapter exists with zero rows; if the
        // adapter is null, as after a failed first page, the frame stays hidden.
        if (adapter != null && adapter.getCount() == 0) {
            carLoc_noOrder.setVisibility(View.VISIBLE);
        } else {
            carLoc_noOrder.setVisibility(View.GONE);
        }
    }

    private void initData(int total) {
        // A null adapter means a first page, so a new adapter is bound to the list; otherwise the
        // page is appended to the rows already shown.
        if (adapter == null) {
            adapter = new OrderLsAdapter(activity, orders);
            lvOrder.setAdapter(adapter);
        } else {
            adapter.addItem(orders);
        }

        if (adapter != null && adapter.getCount() == 0) {
            carLoc_noOrder.setVisibility(View.VISIBLE);
        } else {
            carLoc_noOrder.setVisibility(View.GONE);
        }
        //数据加载完成
        //刷新时间
        lvOrder.setRefreshTime();
        // The footer gets the page size read back from the map ("6") together with the server
        // total.
        lvOrder.updateFooterView(Integer.valueOf(hashMap.get("pagesize").toString()), total);
    }

    /**
     * Here position indexes the adapter directly, with no header offset. The request uses handler
     * id 3, and its reply is handled in the delete case.
     */
    private void setDelete(int position) {
        if (adapter != null) {
            delID = position;
            showLoading("删除订单...");
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderId", adapter.getItem(position).getId() + "");
            params.put("userType", SPUtils.getUserInfo(activity, 11));
            getRequestTask("https://logistics.example/cscl/app/order/delorder.do", params, 3);
        } else {
            showShortToast("订单不存在！");
        }
    }

    /**
     * dp到px的转换
     */
    private int dp2px(int dp) {
        // Converts dp to pixels using the display density; for example, at density 2.0, 8 dp
        // becomes 16 px, and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onRefresh() {
        // Clearing the adapter makes the refreshed page replace the list.
        adapter = null;
        //设置加载的页数
        if (hashMap != null) {
            hashMap.put("pagenum", "1");
            getOrders();
        }
    }

    @Override
    public void onLoadMore() {
        // If a request is busy, the map is missing or nothing has been loaded, only the pull
        // indicators are stopped.
        if (isrun || hashMap == null || adapter == null) {
            closeView();
        } else {
            // Integer division gives the next page: 12 rows loaded with pagesize 6 gives 12/6+1 =
            // 3, and 14 rows also gives 14/6+1 = 3.
            int pagenum = adapter.getCount() / pagesize + 1;
            hashMap.put("pagenum", pagenum + "");
            getOrders();
        }
    }

    public void closeView() {
        lvOrder.stopRefresh();
        lvOrder.stopLoadMore();
    }

    public void showLoadView() {
        layLoad.setVisibility(View.VISIBLE);
        // The animation is started only if it is not already running, and closeLoadView stops it
        // only if it is running, so repeated calls are harmless.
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

    private void setTabSelected(Button btnSelected) {
        // Every tab change resets the adapter and the page before the request sent at the end of
        // this method.
        adapter = null;
        hashMap.put("pagenum", "1");
        Drawable preIncomeNormal = ResourceReader.readDrawable(activity, R.drawable.shape_nav_indicator);
        int width = DensityUtils.getScreenSize(activity)[0];
        // The indicator is a third of the screen width and 2 dp high; for example, a 1080 px wide
        // screen gives a 360 px bar.
        preIncomeNormal.setBounds(0, 0, width / 3, DensityUtils.dipTopx(activity, 2.0F));
        btnSelected.setSelected(true);
        btnSelected.setCompoundDrawables(null, null, null, preIncomeNormal);
        int size = car_layout_tab.getChildCount();
        for (int i = 0; i < size; i++) {
            // Every other child of the tab bar loses its selection and indicator; the cast
            // requires each child to be a Button.
            if (btnSelected.getId() != car_layout_tab.getChildAt(i).getId()) {
                car_layout_tab.getChildAt(i).setSelected(false);
                ((Button) car_layout_tab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
            }
        }
        getOrders();
    }

    /**
     * Sets the visibility of any view in the root layout, looked up by its id.
     */
    private void setVisibility(int id, int visibility) {
        rootView.findViewById(id).setVisibility(visibility);
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // A tap on the place-order button in the empty state reloads the first page
                // through onRefresh.
                case R.id.btn_carLoc_placeOrder:
                    onRefresh();
                    break;
            }
        }
    };
}
