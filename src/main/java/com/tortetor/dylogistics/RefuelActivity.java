/*
 * Shows a two-page pager, with the refuel list first and the orders list second, under a tab
 * indicator, and keeps the city shown in the top bar in step with it. A city name comes from a
 * one-shot AMap location fix, from the launching intent or from the city picker's result, and each
 * of these paths calls getCityCode. The reply arrives in getResultResponse, which takes the first
 * match's code and rebuilds the pager through initMagicIndicator so that RefuelFragment receives
 * the code as an argument. The isR and isR2 flags stop onResume from locating again once a city
 * has been picked. The search and add icons pass the current cityCode and page index on to other
 * screens.
 */
package com.tortetor.dylogistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tortetor.base.BaseActivity;
import com.tortetor.dylogistics.refuel.adapter.FragmentAdapter;
import com.tortetor.dylogistics.refuel.bean.RefuelCity;
import com.tortetor.dylogistics.refuel.customview.CustomTab;
import com.tortetor.dylogistics.refuel.fragment.OrderFragment;
import com.tortetor.dylogistics.refuel.fragment.RefuelFragment;
import com.tortetor.dylogistics.refuel.main.RefuelSearchActivity;
import com.tortetor.dylogistics.refuel.main.RefuelSelectCityActivity;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

//加油主页面
public class RefuelActivity extends BaseActivity {

    /**
     * 切换页面
     */
    @BindView(R.id.vp_refuel)
    ViewPager vpRefuel;
    @BindView(R.id.top_indicator)
    MagicIndicator topIndicator;
    @BindView(R.id.tv_add_name)
    TextView tvAddName;
    @BindView(R.id.img_search)
    ImageView imgSearch;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.img_down)
    ImageView imgDown;
    @BindView(R.id.tv_add_search)
    TextView tvAddSearch;
    @BindView(R.id.img_search_icon)
    ImageView imgSearchIcon;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.ll_back)
    LinearLayout llBack;

    /**
     * Tab titles in page order; index 0 must stay the refuel page and index 1 the orders page,
     * since onPageSelected, onResume and the add button test those positions.
     */
    private static final String[] CHANNELS = new String[]{"加油", "订单"};     //导航栏标题
    private List<String> mDataList = Arrays.asList(CHANNELS);                        //标题列表
    private Unbinder unbinder;

    private RefuelFragment refuelFragment;                      //加油界面模块
    private OrderFragment orderFragment;                        //订单模块

    private List<Fragment> fragmentList = new ArrayList<>();             //引入fragment列表
    private FragmentAdapter fragmentAdapter;

    /**
     * 声明AMapLocationClient类对象
     */
    public AMapLocationClient mLocationClient = null;
    /**
     * 声明mLocationOption对象
     */
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Empty until a city lookup returns a match; initMagicIndicator passes it to RefuelFragment
     * and the search screens receive it as it stands.
     */
    private String cityCode = "";

    private double longitude = 0;           //经度
    private double latitude = 0;           //纬度

    private int indexHome = 0; //选中第一个页面
    /**
     * Together with isR, true until a city is chosen from the intent or the picker; every shown
     * assignment sets both to false, so onResume locates again only while no city has been chosen
     * and page 0 is showing.
     */
    private boolean isR2=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel);
        unbinder = ButterKnife.bind(this);
        setWindowStatus();
        // Builds the pager once with an empty cityCode so both pages show at once; it is rebuilt
        // after each successful city lookup.
        initMagicIndicator();           //初始化精灵
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when no fix was ever requested, so the client is released only if one exists.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        unbinder.unbind();
    }

    private boolean isR=true;       //选择定位更新位置
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen starts a new single fix unless a city was chosen; on the
        // orders page no fix is taken.
        if (isR2&&vpRefuel.getCurrentItem()==0){
            locationInitOnlyOne();
        }else if (isR&&vpRefuel.getCurrentItem()==0){
            locationInitOnlyOne();
        }
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        // A city passed by the caller takes precedence over the device position: the flags are
        // cleared so later resumes keep it, and its code is fetched instead of locating.
        if (bundle != null && bundle.containsKey("searchCity")) {
            isR2=false;
            isR=false;
            tvAddName.setText(bundle.getString("searchCity"));
            getCityCode(tvAddName.getText().toString());
        }else {
            locationInitOnlyOne();
        }
    }

    private void getCityCode(String cityName) {
        // Asks the city list endpoint for up to 999 rows of page 1, filtered by name; handle 0
        // routes the reply to getResultResponse.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("cityName", cityName);
        hashMap.put("page", "1");
        hashMap.put("rows", "999");
        getRequestTask("https://app.logistics.example/cscl/app/gasStation/cityList.do", hashMap, 0);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        switch (HandID) {
            case 0:
                List<RefuelCity> list = result.getList(RefuelCity.class);
                // Only the first match is used; an empty list leaves cityCode and the pager
                // unchanged, so the previous code stays in effect while the top bar already shows
                // the new name.
                if (list.size() != 0) {
                    cityCode = list.get(0).getCityCode();
                    initMagicIndicator();//初始化精灵
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request and the result code must be 1; the city and searchCity keys are handled
        // the same way, by pinning the chosen city and looking up its code.
        if (requestCode == 1 && resultCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("city")) {
                isR=false;
                isR2=false;
                tvAddName.setText(bundle.getString("city"));
                getCityCode(tvAddName.getText().toString());
            } else if (bundle.containsKey("searchCity")) {
                isR2=false;
                isR=false;
                tvAddName.setText(bundle.getString("searchCity"));
                getCityCode(tvAddName.getText().toString());
            }
        }
    }

    public AMapLocationListener mLocationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null fix is ignored; error code 0 means success.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    // getCity is filled because setNeedAddress(true) asks for reverse-geocoded
                    // address data.
                    String cityName = amapLocation.getCity();
                    tvAddName.setText(cityName);
                    getCityCode(cityName);
                    // Coordinates are saved as strings, for example 113.26 becomes "113.26"; on
                    // failure both are reset to "0" so the stored values do not keep an earlier
                    // fix.
                    SPUtils.put(RefuelActivity.this, "longitude", longitude + "");
                    SPUtils.put(RefuelActivity.this, "latitude", latitude + "");
                } else {
                    //定位失败
                    showShortToast("定位失败！");
                    SPUtils.put(RefuelActivity.this, "longitude", "0");
                    SPUtils.put(RefuelActivity.this, "latitude", "0");
                    tvAddName.setText("未知");
                }
            }
        }

    };

    /**
     * 默认的定位参数
     */
    public void locationInitOnlyOne() {
        // Destroying the old client first keeps only one client alive when onResume calls this
        // again.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//可选，是否返回逆地理地址信息
        // The listener gets one result per call, so each later update needs another call to this
        // method.
        mLocationOption.setOnceLocation(true);//单次定位
        mLocationOption.setWifiActiveScan(true);//可选，设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false);//可选，设置是否允许模拟位置
        mLocationClient.setLocationOption(mLocationOption);
        showMessage("定位中...");
        mLocationClient.startLocation();// 启动定位
    }

    @OnClick({R.id.ll_back, R.id.img_add, R.id.img_search})
    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.img_add:
                // The search label is visible only on the orders page (see onPageSelected), so
                // there the add icon opens search fixed to index 1; on the refuel page it opens
                // the city picker, whose result arrives in onActivityResult.
                if (tvAddSearch.getVisibility() == View.VISIBLE) {
                    bundle = new Bundle();
                    bundle.putInt("index", 1);          //订单
                    bundle.putString("cityCode", cityCode);
                    openActivity(RefuelSearchActivity.class, bundle);
                } else {
                    openActivity(RefuelSelectCityActivity.class, 1);
                }
                break;
            case R.id.img_search:
                bundle = new Bundle();
                // The search screen gets the page now showing, 0 for refuel or 1 for orders.
                bundle.putInt("index", vpRefuel.getCurrentItem()); //当前页面
                bundle.putString("cityCode", cityCode);
                openActivity(RefuelSearchActivity.class, bundle);
                break;
        }
    }

    /**
     * 创建精灵
     */
    private void initMagicIndicator() {

        // Each call replaces both fragments and the adapter; clearing the list first keeps it at
        // exactly two entries.
        fragmentList.clear();
        Bundle bundle = new Bundle();
        if (cityCode != "") {
            bundle.putString("cityCode", cityCode);
        }
        refuelFragment = new RefuelFragment();
        refuelFragment.setArguments(bundle);
        fragmentList.add(refuelFragment);

        orderFragment = new OrderFragment();
        fragmentList.add(orderFragment);

        fragmentAdapter = new FragmentAdapter<Fragment>(getSupportFragmentManager(), fragmentList);//给ViewPager设置适配器
        vpRefuel.setAdapter(fragmentAdapter);
        // Removes the listeners from an earlier call, including the one ViewPagerHelper.bind
        // added, so listeners do not pile up; bind below adds the indicator's listener back, which
        // is why it must run after this clear.
        vpRefuel.clearOnPageChangeListeners();
        vpRefuel.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 swaps the city name and arrow for the search label; page 0 restores them.
                if (position == 1) {
                    imgDown.setVisibility(View.GONE);
                    tvAddName.setVisibility(View.GONE);
                    tvAddSearch.setVisibility(View.VISIBLE);
                } else {
                    imgDown.setVisibility(View.VISIBLE);
                    tvAddName.setVisibility(View.VISIBLE);
                    tvAddSearch.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });    //切换页面时更新顶部栏

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the indicator's width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CustomTab customTab = new CustomTab(context);
                customTab.setTextSize(16);
                customTab.setNormalColor(ContextCompat.getColor(RefuelActivity.this, R.color.zhu_zi));
                customTab.setSelectedColor(ContextCompat.getColor(RefuelActivity.this, R.color.blue));
                customTab.setText(mDataList.get(index));
                customTab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the current tab does nothing; any other tab moves the pager,
                        // which fires onPageSelected.
                        if (vpRefuel.getCurrentItem() != index) {
                            vpRefuel.setCurrentItem(index);
                        }
                    }
                });
                return customTab;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(5);
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.blue));
                return linePagerIndicator;
            }
        });
        topIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(topIndicator, vpRefuel);
    }


    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        // If StatusBarUtil.StatusBarLightMode returns 0, the status bar is set to white again with
        // an alpha argument of 50 instead of 0.
        if (StatusBarUtil.StatusBarLightMode(this) == 0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }

}
