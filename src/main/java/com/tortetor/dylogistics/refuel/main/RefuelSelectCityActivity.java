/*
 * Shows a city picker that fills a letter-indexed list from a server city list and a one-shot
 * location lookup, then hands the chosen city name back to the caller. onCreate binds the views,
 * wires the listeners, requests the list (handled in getResultResponse under HandID 0) and starts
 * a single location fix. A successful fix shows the located city, makes that row selectable and
 * requests the list again. The located row, a list row and a result forwarded from the search
 * screen all end the screen with result code 1 and a "city" extra.
 */
package com.tortetor.dylogistics.refuel.main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.adapter.SortAdapter;
import com.tortetor.dylogistics.refuel.bean.Cities;
import com.tortetor.dylogistics.refuel.bean.CitySortModel;
import com.tortetor.dylogistics.refuel.bean.RefuelCity;
import com.tortetor.dylogistics.refuel.customview.PinyinComparator;
import com.tortetor.dylogistics.refuel.customview.PinyinUtils;
import com.tortetor.dylogistics.refuel.customview.SideBar;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.StatusBarUtil;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RefuelSelectCityActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    @BindView(R.id.tv_relocation)
    TextView tvRelocation;
    @BindView(R.id.rvLocation)
    RelativeLayout rvLocation;
    @BindView(R.id.country_lvcountry)
    ListView sortListView;
    @BindView(R.id.sidebar)
    SideBar sideBar;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.tv_pos_city)
    TextView tvPosCity;
    @BindView(R.id.ll_search)
    LinearLayout llSearch;
    private Unbinder unbinder;
    private SortAdapter adapter;
    /**
     * Rebuilt from scratch on each successful list response; it is the input to filledData.
     */
    private List<Cities.CitiesBean> citiesBeanList = new ArrayList<>();
    private List<RefuelCity> refuelCityList = new ArrayList<>();
    /**
     * Sorted rows backing the current adapter; replaced on each successful list response.
     */
    private List<CitySortModel> sourceDateList;
    /**
     * Created lazily in onCreateDialog and then reused every time dialog id 1 is shown.
     */
    private SweetAlertDialog pdialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        // Must run before setWindowStatus and init, because both use the bound views (clTop,
        // tvTitle, llSearch, rvLocation).
        unbinder = ButterKnife.bind(this);
        setWindowStatus();
        init();
        initEvents();
        // The list request and the location fix run independently; whichever finishes first does
        // not block the other.
        getCities();
        locationInitOnlyOne();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the AMap client so it does not keep reporting to a finished activity.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
    }
    @Override
    public void init() {
        tvTitle.setText("选择城市");
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Request code 1 is the one onActivityResult checks to pass the search result
               // through.
               openActivity(RefuelSearchCityActivity.class,1);
            }
        });
        rvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Returns whatever tvPosCity shows, which is a real city name only after a
                // successful fix enabled this row.
                intent.putExtra("city",tvPosCity.getText().toString());
                setResult(1,intent);
                finish();
            }
        });
        // Stays unclickable until the location listener reports a fix with error code 0.
        rvLocation.setClickable(false);
    }

    @Override
    @OnClick({R.id.ll_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city picked on the search screen is passed on unchanged to this screen's caller.
        if(requestCode == 1 && resultCode == 1){
            setResult(1,data);
            finish();
        }
    }

    /**
     * Tears down any earlier client first, so a retry from tvRelocation leaves only one client
     * running. It then asks for a single high-accuracy fix with address data, which getCity needs.
     */
    public void locationInitOnlyOne() {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = new AMapLocationClient(this);
        // 设置定位监听
        mLocationClient.setLocationListener(mLocationListener);
        // 设置定位参数
        mLocationOption = new AMapLocationClientOption();
        //高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取地址信息
        mLocationOption.setNeedAddress(true);
        // With single-shot mode, each start produces one listener callback, so the loading
        // indicator is closed once.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Closed by the listener only when it receives a non-null location.
        showLoading("定位中...");
        //启动定位
        mLocationClient.startLocation();
    }


    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this, 0, clTop);
        // When StatusBarLightMode returns 0, the white status bar is set again with the value 50
        // passed to setStatusBarColor.
        if (StatusBarUtil.StatusBarLightMode(this) == 0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }

    /**
     * Both are assigned in locationInitOnlyOne; null until the first call.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;

    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // A null location skips this branch, so the loading indicator stays up.
                closeLoading();
                if (amapLocation.getErrorCode() == 0) {
                    //可在其中解析amapLocation获取相应内容。
                    double longitude = amapLocation.getLongitude();//获取经度
                    double latitude = amapLocation.getLatitude();//获取纬度
                    // This text is exactly what the located row returns to the caller.
                    tvPosCity.setText(amapLocation.getCity());
                    tvRelocation.setVisibility(View.GONE);
                    rvLocation.setClickable(true);
                    // Requests the city list again after a successful fix.
                    getCities();
                } else {
                    //定位失败
                    showShortToast("定位失败！");
                    // On failure the retry text is shown and the located row is disabled, so the
                    // "定位失败" text cannot be returned as a city.
                    tvRelocation.setVisibility(View.VISIBLE);
                    tvPosCity.setText("定位失败");
                    tvPosCity.setClickable(false);
                    rvLocation.setClickable(false);

                }
            }
        }
    };

    private void initEvents() {
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's item at this position is the clicked row, so its city name is what
                // the caller receives.
                CitySortModel cityInfo = (CitySortModel) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("city",cityInfo.getCity());
                setResult(1,intent);
                finish();
            }
        });

        tvRelocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               locationInitOnlyOne();
                // Shown until the new fix arrives and the listener replaces it.
                tvPosCity.setText("正在定位");
            }
        });

        sortListView.setBackgroundDrawable(getResources().getDrawable(R.drawable.refuel_select_city_listview_bg));
    }

    private void getCities() {
        // Asks for page 1 with up to 999 rows, so the whole list comes in one response.
        HashMap<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("rows", "999");
        showDialog(1);
        // HandID 0 routes the response to case 0 in getResultResponse.
        getRequestTask("https://refuel-api.example/cscl/app/gasStation/cityList.do", map, 0);

    }


    @Override
    protected Dialog onCreateDialog(int id) {
        // This local dialog hides the TextView field of the same name inside this method.
        Dialog dialog;
        switch (id) {
            case 1:
                if (pdialog == null) {
                    pdialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    pdialog.setTitleText("加载中。。。");
                }
                dialog = pdialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        // Both the success and error paths dismiss the progress dialog opened by getCities.
        dismissDialog(1);
        switch (HandID) {
            case 0:
                // Replaces the raw rows; each row's name and code become one CitiesBean.
                refuelCityList = result.getList(RefuelCity.class);
                citiesBeanList.clear();
                for (int i = 0; i < refuelCityList.size(); i++) {
                    RefuelCity city = refuelCityList.get(i);
                    citiesBeanList.add(new Cities.CitiesBean(city.getCityName(), city.getCityCode()));
                }
                // Gives the side bar the bound dialog TextView field.
                sideBar.setTextView(dialog);
                // Runs again on each response; the ListView item listener and the tvRelocation
                // click listener replace the ones set earlier.
                initEvents();
                setAdapter();
                sideBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        dismissDialog(1);
        sideBar.setVisibility(View.GONE);
    }

    private void setAdapter() {

        // Also sets the side bar index as a side effect.
        sourceDateList = filledData(citiesBeanList);

        // Rows are ordered by PinyinComparator before the adapter is built, so adapter positions
        // and section lookups follow that order.
        Collections.sort(sourceDateList, new PinyinComparator());
        adapter = new SortAdapter(RefuelSelectCityActivity.this, sourceDateList);
        sortListView.setAdapter(adapter);
    }

    /**
     * Turns each city into a CitySortModel whose sort letter comes from the first character of its
     * name. It collects the distinct letters A–Z into the side bar index. Every city name must be
     * non-empty, because substring(0, 1) throws on an empty string. An empty input gives an empty
     * list and an empty index.
     */
    private List<CitySortModel> filledData(List<Cities.CitiesBean> citiesBeanList) {
        List<CitySortModel> mSortList = new ArrayList<>();
        ArrayList<String> indexString = new ArrayList<>();
        for (int i = 0; i < citiesBeanList.size(); i++) {
            CitySortModel sortModel = new CitySortModel();
            sortModel.setCity(citiesBeanList.get(i).getCity());
            sortModel.setId(citiesBeanList.get(i).getId());
            //汉字转换成拼音
            String pinyin = null;
            // These first characters get a fixed letter instead of the converter's result. For
            // example, "广州" gives "g", which becomes "G".
            if (citiesBeanList.get(i).getCity().substring(0, 1).contains("广")) {
                pinyin = "g";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("沈")) {
                pinyin = "s";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("长")) {
                pinyin = "c";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("石")) {
                pinyin = "s";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("塔")) {
                pinyin = "t";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("红")) {
                pinyin = "h";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("齐")) {
                pinyin = "q";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("哈")) {
                pinyin = "h";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("无")) {
                pinyin = "w";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("信")) {
                pinyin = "x";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("博")) {
                pinyin = "b";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("宿")) {
                pinyin = "s";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("淄")) {
                pinyin = "z";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("伊")) {
                pinyin = "y";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("乌")) {
                pinyin = "w";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("厦")) {
                pinyin = "x";
            } else if (citiesBeanList.get(i).getCity().substring(0, 1).contains("漯")){
                pinyin = "l";
            } else {
                // Any other name uses the first-spell string from PinyinUtils.
                pinyin = PinyinUtils.converterToFirstSpell(citiesBeanList.get(i).getCity());
            }
            // Only the first letter of the result is kept and upper-cased, for example "s" becomes
            // "S".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                // Each letter goes into the index only once, however many cities share it.
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            }
            mSortList.add(sortModel);
        }
        // Sorting gives the side bar its letters in alphabetical order, for example [S, G, B]
        // becomes [B, G, S].
        Collections.sort(indexString);
        sideBar.setIndexText(indexString);
        return mSortList;

    }
}
