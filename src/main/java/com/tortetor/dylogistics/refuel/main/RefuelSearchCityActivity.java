/*
 * Lets the user search the city list and sends the chosen city name back to the calling screen. It
 * reuses the search layout with refresh and load-more turned off and fetches every match in one
 * request of up to 999 rows. Each non-empty text change, the keyboard's Send, Done or Enter, and
 * the search button all call searchCity with handler id 0. Tapping a result sets result code 1,
 * puts the city name under "searchCity", and closes the screen.
 */
package com.tortetor.dylogistics.refuel.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.tortetor.dylogistics.refuel.adapter.SearchCityAdapter;
import com.tortetor.dylogistics.refuel.bean.RefuelCity;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.KeyboardUtils;
import com.tortetor.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefuelSearchCityActivity extends BaseActivity {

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
     * page never changes because paging is disabled; with rows at 999, a single request is meant
     * to return all matching cities.
     */
    private int page = 1;
    private int rows = 999;

    private List<RefuelCity> cityList = new ArrayList<>();
    private SearchCityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_search);
        ButterKnife.bind(this);

        setWindowStatus();//设置沉浸式状态栏
        init();
    }

    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);//window底色
        BarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.white), 0);//设置状态栏颜色
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        int type = StatusBarUtil.StatusBarLightMode(this);//设置状态栏字体颜色
        if (type == 0) {
            BarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.white), 50);
        }
    }

    @Override
    public void init() {
        etSearch.setHint("搜索城市");
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                searchCity();
                //隐藏键盘
                KeyboardUtils.hideSoftInput(RefuelSearchCityActivity.this);
            }
            return false;
        });
        //设置不可以刷新
        refreshLayout.setEnableRefresh(false);
        //设置不可以上拉加载
        refreshLayout.setEnableLoadmore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearch.setLayoutManager(layoutManager);

        tvBtnSearch.setOnClickListener(v -> {
            searchCity();
            KeyboardUtils.hideSoftInput(RefuelSearchCityActivity.this);
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit that leaves the field non-empty sends a request, one per keystroke;
                // clearing the field sends none, so the previous results stay on screen.
                if (!TextUtils.isEmpty(etSearch.getText().toString())) {
                    searchCity();
                }
            }
        });


        // This listener replaces the one ButterKnife bound in onCreate, so tapping back calls
        // onBackPressed and the onClick below is not reached for ll_back.
        llBack.setOnClickListener(v -> onBackPressed());
    }

    @OnClick({R.id.ll_back})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * 搜索城市
     */
    private void searchCity() {
        HashMap hashMap = new HashMap();
        hashMap.put("page", page + "");
        hashMap.put("rows", rows + "");
        // Only the trimmed city text changes between requests; an empty string is sent when the
        // button is pressed with nothing typed.
        hashMap.put("cityName", etSearch.getText().toString().trim());
        getRequestTask("https://api.example/cscl/app/gasStation/cityList.do", hashMap, 0);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                // Each response replaces the list and builds a new adapter, so the newest response
                // to arrive overwrites whatever was shown before.
                cityList = result.getList(RefuelCity.class);
                if (cityList.size() == 0) {
                    imgNoPic.setVisibility(View.VISIBLE);
                    tvNo.setVisibility(View.VISIBLE);
                    // The empty case still sets an adapter over the empty list, which clears
                    // earlier rows, but it adds no click listener.
                    adapter = new SearchCityAdapter(cityList);
                    rvSearch.setAdapter(adapter);
                } else {
                    imgNoPic.setVisibility(View.GONE);
                    tvNo.setVisibility(View.GONE);
                    adapter = new SearchCityAdapter(cityList);
                    adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
                    adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            // The item is read from the adapter's own data rather than from
                            // cityList, so it matches the row that was tapped.
                            RefuelCity refuelCity = (RefuelCity) adapter.getItem(position);

                            Bundle bundle = new Bundle();
                            bundle.putString("searchCity", refuelCity.getCityName());

                            Intent intent = new Intent(RefuelSearchCityActivity.this, RefuelSelectCityActivity.class);
                            intent.putExtras(bundle);
                            // Result code 1 with the "searchCity" extra is what the caller
                            // receives; finishing right away hands control back to it.
                            setResult(1, intent);
                            finish();
                        }
                    });
                    rvSearch.setAdapter(adapter);
                }
                break;
        }
    }
}
