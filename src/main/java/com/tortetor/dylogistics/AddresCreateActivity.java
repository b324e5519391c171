/*
 * Lets the user create a new delivery address or edit an existing one by picking a point on an
 * AMap satellite map, then saves it to the server. A location can come from four sources: a GPS
 * fix, a tap on the map, the stored coordinates of an address being edited, or the result of
 * AddreSearchActivity. Each of these ends in a reverse-geocode request, and onRegeocodeSearched
 * handles the reply. It draws one red marker and fills the shared addresT object and the district
 * and address fields. A three-level province/city/district picker is built from an assets XML
 * file, and its parallel lists also serve to look up city codes. rightButton validates the inputs
 * and addresT, then sends either an insert or an update request depending on the "addrest" intent
 * extra.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bigkoo.pickerview.OptionsPickerView;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.Interface.ButtonClickListener;
import com.tortetor.model.Address;
import com.tortetor.model.AddressBean;
import com.tortetor.model.CityModel;
import com.tortetor.model.DistrictModel;
import com.tortetor.model.ProvinceModel;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.XmlParserHandler;
import com.tortetor.view.TitleBarView;
import com.tortetor.widget.SweetAlert.SweetAlertDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 本类为高德地图的操作和新增或者编辑地址
 */
public class AddresCreateActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener, ButtonClickListener {
    /**
     * titles[0] 表示新建地址，titles[1] 地址编辑
     */
    private String[] titles = {"新建地址", "地址编辑"};
    /**
     * 自定义View标题栏
     */
    private TitleBarView tbvTitle;
    /**
     * 高德地图实例
     */
    private AMap aMap;
    /**
     * 经纬度参数的实例
     */
    private GeocodeSearch geocoderSearch;
    /**
     * 地址类型，新建1，编辑2
     */
    private String addrest = "1";
    /**
     * Mode flag for the first reverse-geocode result. Edit mode sets it to "0" so that the first
     * result shows the stored address name; onRegeocodeSearched then resets it to "1", and later
     * results show the geocoded street address.
     */
    private String addrest2 = "1";
    /**
     * Comes from the "address" intent extra. init reads its type without a null check, so callers
     * must pass one in both modes.
     */
    private AddressBean address;// 传入地址
    /**
     * Holds the address that will be saved: name, district and coordinates. Reverse geocoding,
     * setAddresT and onActivityResult overwrite it, and rightButton checks it before saving.
     */
    private Address addresT;
    /**
     * Parsed from address.getType() in init and sent as the "type" parameter in both the insert
     * and the update request.
     */
    private int addressType = 1;
    /**
     * 高德地图定位声明的client
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * 声明定位参数
     */
    private AMapLocationClientOption mLocationOption = null;
    //地图开始中心点位置
    private static final LatLng WENZHOU = new LatLng(28, 120.7);
    /**
     * 保存地址时 编辑的经纬度，名称的参数
     */
    private HashMap<String, String> params = null;
    /**
     * 控件定义
     */
    private EditText etUser, etPhone;
    /**
     * Tapping it starts another one-shot location fix; see the click listener below.
     */
    private LinearLayout btnLoc;//定位按钮
    /**
     * Opens AddreSearchActivity when clicked, through onClick, and shows the street part of the
     * selected address.
     */
    private TextView etAddress;//地址名
    private LinearLayout llDistrict;//地址区域选择选择图层
    /**
     * Shows "province city district" separated by spaces. onClick later strips the spaces and
     * splits the text again to find a city code.
     */
    private TextView tvDistrict;// 地区
    private MapView mapView;
    /**
     * 选择地址工具实例
     */
    private OptionsPickerView pvOptions;
    /**
     * 地址数据拆分的数据集合
     */
    private List<ProvinceModel> provinceList = null;
    /**
     * The next four lists run in parallel, indexed by province i, then city j, then district k,
     * all filled by readXml. options2Items holds city names only, while cityData holds CityModel
     * objects carrying each city's name and code.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<CityModel>> cityData = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Sent as the "city" extra to AddreSearchActivity. The picker selection and onClick overwrite
     * it, and the default is kept whenever no match is found.
     */
    private String citycode = "0577";//默认的城市编号
    /**
     * Shared listener for the relocate button and the district row. mLocationClient is only
     * created in locationInit, so this listener relies on onCreate having run locationInit.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnLoc:
                    //点击了地图的重新获取定位的按钮
                    mLocationClient.startLocation();
                    break;
                case R.id.ll_addressEdit_district:
                    //点击了获取地址按钮
                    pvOptions.show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addres_create);
        mapView = (MapView) findViewById(R.id.map2);
        // The MapView needs the activity lifecycle forwarded to it. onResume, onPause,
        // onSaveInstanceState and onDestroy do the same below.
        mapView.onCreate(savedInstanceState);// 此方法必须调用
        // Runs before init reads the intent, so addrest still has its default "1" here; init sets
        // the title again once the real mode is known.
        setMyAppTitle();
        init();
        //权限判断  定位权限和系统设置写入权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_SETTINGS) != PackageManager.PERMISSION_GRANTED)) {
            // Permissions are only requested here, and nothing waits for the result. The location
            // fix below starts right away either way.
            String[] strarry = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_SETTINGS};
            ActivityCompat.requestPermissions(
                    this,
                    strarry,
                    0);
        }
        locationInit();
        //读取本地 XML 加载地址数据
        readXml();
        // In edit mode the map is centred by reverse-geocoding the stored coordinates in init, so
        // no GPS fix is started. A new address starts at the device location.
        if (!"2".equals(addrest)) {
            mLocationClient.startLocation();
        }
    }

    private void setMyAppTitle() {
        tbvTitle = (TitleBarView) findViewById(R.id.tbv_addressEdit_title);
        tbvTitle.setDelegate(this);
        tbvTitle.initViewsVisible(true, true, false, true, false);
        // The null check matters because addrest is not yet read from the intent at this point.
        if (!TextUtils.isEmpty(addrest) && addrest.equals("1")) {
            tbvTitle.setAppTitle(titles[0]);
        } else {
            tbvTitle.setAppTitle(titles[1]);
        }
        tbvTitle.setRightTitle("保存");
    }

    @Override
    public void init() {
        params = new HashMap<String, String>();
        addresT = new Address();
        Intent intent = getIntent();
        // In both modes the intent is expected to carry "address" and "addrest". addrest "2" means
        // edit, and any other value, or a missing one, is treated as create.
        address = (AddressBean) intent.getSerializableExtra("address");
        addrest = intent.getStringExtra("addrest");
        // Integer.parseInt throws on a missing or non-numeric type, and a null address throws here
        // too.
        addressType = Integer.parseInt(address.getType());

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //设置监听地图点击事件
        aMap.setOnMapClickListener(this);
        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);//设置地图为卫星地图

        aMap.getUiSettings().setScaleControlsEnabled(true);//设置显示比例尺,false不显示
        aMap.getUiSettings().setCompassEnabled(true);//设置显示指南针，fasle隐藏
        // Only create mode ("1") starts at the fixed WENZHOU point with zoom 10. Edit mode waits
        // for the reverse-geocode result to move the camera.
        if (!TextUtils.isEmpty(addrest) && addrest.equals("1")) {
            aMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(WENZHOU, 10f, 0, 30)));//设置地图的中心点位置(这个位置修改角度).
        }
        etUser = (EditText) findViewById(R.id.etUser);
        etPhone = (EditText) findViewById(R.id.etPhone);
        btnLoc = (LinearLayout) findViewById(R.id.btnLoc);
        etAddress = (TextView) findViewById(R.id.etAddress);
        llDistrict = (LinearLayout) findViewById(R.id.ll_addressEdit_district);
        tvDistrict = (TextView) findViewById(R.id.tv_addressEdit_district);
        //经纬度参数初始化
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        //设置相应的点击或监听事件类
        btnLoc.setOnClickListener(click);
        etPhone.addTextChangedListener(tw);
        llDistrict.setOnClickListener(click);

        // Set to the create title first, then switched to the edit title below when addrest is
        // "2".
        tbvTitle.setAppTitle(titles[0]);
        if ("2".equals(addrest)) {//地址编辑状态
            //开始将经纬度逆地理编码为地址
            addrest2 = "0";
            tbvTitle.setAppTitle(titles[1]);
            etUser.setText(address.getLinkMan());
            etPhone.setText(address.getLinkPhone());
            // The stored latitude and longitude are strings, so a null or non-numeric value throws
            // and shows an error message instead of crashing. addresT is given the coordinates
            // before the lookup because setAddresT later refuses values that are not positive.
            try {
                LatLonPoint llp = new LatLonPoint(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
                LatLng latlng = new LatLng(llp.getLatitude(), llp.getLongitude(), false);
                addresT.setLatitude(llp.getLatitude());
                addresT.setLongitude(llp.getLongitude());
                // Searches within a 200 m radius of the point. The same query shape is used for
                // GPS fixes, map taps and forward-geocode results.
                RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(latlng), 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            } catch (Exception e) {
                showMessage("错误的经纬度记录..");
            }
        }
    }


    /**
     * 高德地图初始化
     */
    public void locationInit() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        // One-shot mode: each startLocation call gives at most one callback to mLocationListener.
        // The 2000 ms interval only matters for continuous mode.
        mLocationOption.setOnceLocation(true);

        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Parses the province XML with a SAX handler into three parallel lists, then builds the
     * cascading picker. If parsing throws, the exception is printed and the picker is still built
     * from whatever had already been added.
     */
    private void readXml() {
        // 解析数据
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            provinceList = handler.getDataList();
            for (int i = 0; i < provinceList.size(); i++) {// 遍历省份
                options1Items.add(provinceList.get(i).getName());// 添加省份
                ArrayList<String> options2Items_data = new ArrayList<>();
                ArrayList<CityModel> cityData_data = new ArrayList<>();
                ArrayList<ArrayList<String>> options3Items_data = new ArrayList<>();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                for (int j = 0; j < cityList.size(); j++) {// 遍历该省份的所有城市
                    ArrayList<String> options3Items_datas = new ArrayList<>();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    for (int k = 0; k < districtList.size(); k++) {// 遍历该城市的所有地区
                        options3Items_datas.add(districtList.get(k).getName());
                    }
                    options2Items_data.add(cityList.get(j).getName());
                    // Only the name and code are copied into cityData; district names go into a
                    // separate nested list.
                    cityData_data.add(new CityModel(cityList.get(j).getName(), cityList.get(j).getCode()));
                    options3Items_data.add(options3Items_datas);// 添加城市所有地区的数据
                }
                options2Items.add(options2Items_data);// 添加该省份所有城市的数据
                cityData.add(cityData_data);// 添加该省份所有城市的数据
                options3Items.add(options3Items_data);// 添加该省份所有地区的数据
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //3级联动效果
        pvOptions = new OptionsPickerView<String>(this);
        pvOptions.setPicker(options1Items, options2Items, options3Items, true);
        // 设置标题
        pvOptions.setTitle("选择地区");
        // 设置是否循环滚动
        pvOptions.setCyclic(false, false, false);
        // 设置默认选中的三级项目
        pvOptions.setSelectOptions(29, 9, 5);
        //监听确定选择按钮
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // 返回的分别是三个级别的选中位置
                String tx = options1Items.get(options1)
                        + " " + (cityData.get(options1).get(option2).getName()) + " "
                        + options3Items.get(options1).get(option2).get(options3);
                citycode = cityData.get(options1).get(option2).getCode();
                tvDistrict.setText(tx);
            }
        });
    }

    /**
     * 系统自带的Edittext 监听器，实现手机号码文本格式
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Groups the phone number as 3-4-4 by inserting spaces at positions 3 and 8. Typing
            // "1381" becomes "138 1", and eleven digits become "138 1234 5678", which is 13
            // characters. Calling setText re-fires this watcher, and the charAt checks keep a
            // space from being inserted again where one already exists.
            String uName = etPhone.getText().toString();
            if (uName.length() >= 4) {
                if (uName.charAt(3) != ' ') {
                    uName = new StringBuffer(uName).insert(3, ' ').toString();
                    etPhone.setText(uName);
                    etPhone.setSelection(uName.length());
                }
            }
            if (uName.length() >= 9) {
                if (uName.charAt(8) != ' ') {
                    uName = new StringBuffer(uName).insert(8, ' ').toString();
                    etPhone.setText(uName);
                    etPhone.setSelection(uName.length());
                }
            }
            // Thirteen characters means eleven digits plus two spaces, so focus is dropped once
            // the number is complete.
            if (uName.length() >= 13) {
                etPhone.clearFocus();
            }
        }
    };

    /**
     * 标题栏左右按钮监听器
     */
    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.ll_view_leftBack:
                onBackPressed();
                break;
            case R.id.ll_view_right:
                rightButton();
                break;
        }
    }

    /**
     * 响应所有view的监听器点击事件,查询地址,跳转到地址定位页
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etAddress: //查询地址
                Bundle bdl = new Bundle();
                // Turns the district text back into a city code so the search page can limit
                // itself to that city. If both names match, citycode is replaced; otherwise the
                // value from the picker or the default is sent.
                String s = tvDistrict.getText().toString();
                if (s != null) {
                    String s2 = s.replaceAll(" ", "");
                    System.out.println(s2);
                    // The province and city parts are matched against the parsed names. For "北京市北京市东城区"
                    // this gives province "北京市" and city "北京市".
                    int index1 = -1, index2 = -1;
                    for (int i = 0; i < cityData.size() && index1 == -1; i++) {
                        if (s2.startsWith(options1Items.get(i))) {
                            // index1 is the last character index of the matched province name, and
                            // the city name must begin right after it. For example, with province
                            // "AB" and city "CD", index1 = 1 and index2 = 3, so the substrings are
                            // (0,2) and (2,4). The outer loop stops at the first province whose
                            // name is a prefix, even if none of its cities match.
                            index1 = options1Items.get(i).length() - 1;
                            for (CityModel c : cityData.get(i)) {
                                if (s2.startsWith(c.getName(), index1 + 1)) {
                                    index2 = index1 + c.getName().length();
                                    break;
                                }
                            }
                        }
                    }
                    // When no province and city names match, the previous city code is kept.
                    if (index1 != -1 && index2 != -1) {
                        citycode = getCityCode(s2.substring(0, index1 + 1), s2.substring(index1 + 1, index2 + 1));
                    }
                }
                bdl.putString("city", "" + citycode);
                // Request code 3 is handled in onActivityResult, which takes the chosen Address
                // from the "adr" extra.
                openActivity(AddreSearchActivity.class, bdl, 3);
                break;
        }
    }

    /**
     * 根据省份和城市名称查找城市编号
     */
    private String getCityCode(String province, String city) {
        // If the province name is not found, temp stays 0 and the search continues in the first
        // province's cities. If the city is not found, the method returns null.
        int temp = 0;
        for (int i = 0; i < options1Items.size(); i++) {
            if (province.equals(options1Items.get(i))) {
                temp = i;
                break;
            }
        }
        String result = null;
        for (int i = 0; i < cityData.get(temp).size(); i++) {
            if (city.equals(cityData.get(temp).get(i).getName())) {
                result = cityData.get(temp).get(i).getCode();
                break;
            }
        }
        return result;
    }

    /**
     * 校验是否为合法的手机号码
     */
    public boolean isChinaPhoneLegal(String str) {
        // Accepts exactly 11 digits starting with 13x, 15x, 17x, 18x, 145 or 147. The caller
        // removes the spaces first, so "138 1234 5678" is checked as "13812345678".
        String regExp = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(147)|(145))\\d{8}$";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 标题栏右边按钮事件 做保存操作
     */
    private void rightButton() {
        String name = etUser.getText().toString();
        // Spaces added by the phone watcher are removed before validation.
        String phone = etPhone.getText().toString().replaceAll(" ", "");
        if (name.isEmpty()) {
            showMessage("请输入联系人");
        } else if (!name.matches("[\\u4E00-\\u9FA5]{2,4}")) {
            showMessage("联系人姓名不规范,请输入中文!");
        } else if (phone.isEmpty()) {
            showMessage("请输入手机号");
        } else if (!isChinaPhoneLegal(phone)) {
            showMessage("请输入有效手机号！");
        } else if (addresT != null && !TextUtils.isEmpty(addresT.getDistrict()) && !TextUtils.isEmpty(addresT.getName())
                && !(addresT.getLatitude() <= 0) && !(addresT.getLongitude() <= 0)) {
            // showLoading creates or reuses the base class pDialog, which is then turned into a
            // yes/no confirmation. The save only happens in the confirm callback.
            showLoading("请您确认");
            pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
            pDialog.showCancelButton(true);
            pDialog.setConfirmText("是");
            pDialog.setCancelText("否");
            pDialog.setContentText("请您确认你输入的地址是否是地图上红点表示的地方，是请点是保存地址");
            //监听确定事件
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                    String name = etUser.getText().toString();
                    String phone = etPhone.getText().toString();
                    if ("2".equals(addrest)) {
                        // Edit mode sends the address's own id, while create mode sends a user id
                        // read from SPUtils. Both send the same other fields.
                        params.put("type", "" + addressType);
                        params.put("id", address.getId());
                        params.put("linkman", name);
                        params.put("linkphone", phone.replace(" ", ""));
                        // linkaddress joins district and name with no separator.
                        // onRegeocodeSearched has already removed the spaces from both parts.
                        params.put("linkaddress", (addresT.getDistrict() + addresT.getName()));
                    } else {
                        params.put("type", "" + addressType);
                        params.put("id", SPUtils.getUserInfo(AddresCreateActivity.this, 1));
                        params.put("linkman", name);
                        params.put("linkphone", phone.replace(" ", ""));
                        params.put("linkaddress", (addresT.getDistrict() + addresT.getName()));
                    }

                    params.put("latitude", "" + (addresT.getLatitude()));
                    params.put("longitude", "" + (addresT.getLongitude()));

                    // The same pDialog becomes the progress spinner. getResultResponse or
                    // getResultResponseError closes it when the request finishes.
                    showLoading("保存中...");
                    pDialog.changeAlertType(SweetAlertDialog.PROGRESS_TYPE);
                    pDialog.showCancelButton(false);
                    pDialog.setContentText("");
                    // HandID 1 marks an update and 0 marks an insert. getResultResponse treats
                    // both the same way.
                    if ("2".equals(addrest))
                    //编辑保存操作
                    {
                        getRequestTask("https://logistics.example/cscl/app/appaddress/update.do", params, 1);
                    } else
                    //新建保存地址
                    {
                        getRequestTask("https://logistics.example/cscl/app/insert/address.do", params, 0);
                    }
                }
            });
            //监听取消事件
            pDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        } else {
            showLoading("请输入详细地址");
            pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
            pDialog.showCancelButton(false);
            pDialog.setConfirmText("是");
            pDialog.setContentText("请确认您的地址是否如地图上红色点所示，如不对请重新选择地址，并点选您的位置,确认请再次点击保存");
            //监听确定事件
            pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
        }
    }

    /**
     * 定位监听
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                int errorCode = loc.getErrorCode();
                // Any error code other than 0 is shown to the user with its number, and a null
                // location is ignored.
                if (0 == errorCode) {
                    //定位成功后逆地理编码获取地址
                    LatLng latlng = new LatLng(loc.getLatitude(), loc.getLongitude(), false);
                    RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(latlng), 200, GeocodeSearch.AMAP);
                    geocoderSearch.getFromLocationAsyn(query);
                } else {
                    showMessage("定位失败！错误码：" + errorCode + "，请检查网络和定位!");
                }
            }
        }
    };

    /**
     * 设置自定义地址对象
     */
    public void setAddresT(String name,
                           double latitude,
                           double longitude) {
        // Keeps the previous name and coordinates when the new name is empty or either coordinate
        // is not positive.
        if (TextUtils.isEmpty(name)
                || latitude <= 0 || longitude <= 0) {
            return;
        }
        if (addresT == null) {
            addresT = new Address();
        }
        addresT.setName("" + name);
        addresT.setLatitude(latitude);
        addresT.setLongitude(longitude);
    }

    @Override
    protected void getResultResponse(ResultResponse result, int HandID) {
        closeLoading();
        // Both save request kinds end the same way: result code 1 goes back to the caller and the
        // activity closes.
        switch (HandID) {
            case 0:
            case 1:
                showMessage("保存成功！");
                setResult(1);
                finish();
                break;
        }
    }

    @Override
    protected void getResultResponseError(ResultResponse result, int HandID) {
        // Lets the base class report the error and then closes the loading dialog that rightButton
        // opened.
        super.getResultResponseError(result, HandID);
        closeLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 最后释放内存
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //高德地图最后释放内存
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap does not move the marker right away. The marker moves when the reverse-geocode
        // reply comes back.
        RegeocodeQuery query = new RegeocodeQuery(convertToLatLonPoint(latLng), 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    private static LatLonPoint convertToLatLonPoint(LatLng latlon) {
        return new LatLonPoint(latlon.latitude, latlon.longitude);
    }

    private static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Takes the first forward-geocode match and reverse-geocodes it, so the marker and fields
        // are always filled by onRegeocodeSearched. An empty result clears the map and shows a
        // dialog.
        if (rCode == 0) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                RegeocodeQuery query = new RegeocodeQuery(address.getLatLonPoint(), 200, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
            } else {
                aMap.clear();
                showLoading("地址错误");
                pDialog.changeAlertType(SweetAlertDialog.NORMAL_TYPE);
                pDialog.showCancelButton(false);
                pDialog.setConfirmText("是");
                pDialog.setContentText("地图上找不到这个地址...");
                pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                    }
                });
            }
        } else if (rCode == 27) {
            showMessage(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            showMessage(getResources().getString(R.string.error_key));
        } else {
            showMessage(getResources().getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                String city = result.getRegeocodeAddress().getCity();
                // When the city field is empty, the province name stands in for it, so the
                // district text always has three parts.
                if (city.equals("")) {
                    city = result.getRegeocodeAddress().getProvince();
                }
                String district = (result.getRegeocodeAddress().getProvince() + " " + city + " "
                        + result.getRegeocodeAddress().getDistrict());
                String addres = (result.getRegeocodeAddress().getTownship() + " "
                        + result.getRegeocodeAddress().getStreetNumber().getStreet() + " "
                        + result.getRegeocodeAddress().getStreetNumber().getNumber());
                // The coordinates come from the query point rather than from the address, so the
                // marker stays exactly where the user tapped or was located.
                LatLonPoint llp = result.getRegeocodeQuery().getPoint();
                Log.e("mLocationListener", llp.getLatitude()
                        + "," + llp.getLongitude() + "=====================================================");
                LatLng latlng = new LatLng(llp.getLatitude(), llp.getLongitude());
                aMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(latlng, 18, 0, 30)), 1000, null);
                // Clearing before adding the marker keeps only one marker on the map.
                aMap.clear();
                aMap.addMarker(new MarkerOptions().position(latlng).
                        icon(BitmapDescriptorFactory
                                .defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                // The display keeps the spaces, but the district and name stored in addresT have
                // them removed.
                tvDistrict.setText(district);
                addres = addres.replaceAll(" ", "");
                district = district.replaceAll(" ", "");
                addresT.setName(addres);
                addresT.setDistrict(district);
                // Only the first result in edit mode reaches this branch. It shows the stored
                // address name with the new district prefix removed, so the street text the user
                // saved is kept instead of the geocoded one.
                if (addrest2.equals("0")) {
                    addrest2 = "1";
                    etAddress.setText(address.getAddressName().replace(district, ""));
                    setAddresT(address.getAddressName().replace(district, ""), llp.getLatitude(), llp.getLongitude());
                } else {
                    etAddress.setText(addres);
                    setAddresT(addres, llp.getLatitude(), llp.getLongitude());
                }
            } else {
                showMessage("地图上找不到这个地址...");
                closeLoading();
            }
        } else if (rCode == 27) {
            showMessage(getResources().getString(R.string.error_network));
        } else if (rCode == 32) {
            showMessage(getResources().getString(R.string.error_key));
        } else {
            showMessage(getResources().getString(R.string.error_other) + rCode);
        }
    }

    /**
     * Looks up the index of each level by name and moves the picker to them only when all three
     * are found.
     */
    private void calculatePosition(String province, String city, String district) {
        int a = -1, b = -1, c = -1;
        for (int i = 0; i < options1Items.size(); i++) {
            Log.e("calculatePosition", "options1Items(" + i + ")=" + options1Items.get(i));
            if (options1Items.equals(province)) {
                showShortToast("a=i=" + i);
                a = i;
                break;
            }
        }

        List<CityModel> list2 = provinceList.get(a).getCityList();
        for (int i = 0; i < list2.size(); i++) {
            if (list2.get(i).equals(city)) {
                b = i;
                break;
            }
        }

        List<DistrictModel> districtList = list2.get(b).getDistrictList();
        for (int i = 0; i < districtList.size(); i++) {
            if (districtList.get(i).equals(district)) {
                c = i;
                break;
            }
        }
        if (a != -1 && b != -1 && c != -1) {
            pvOptions.setSelectOptions(a, b, c);
        }
    }

    /**
     * 获取intent返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 3:
                // Replaces addresT completely with the search page's Address. The marker and both
                // text fields are then redrawn from that object, without another reverse-geocode
                // request.
                if (data != null && data.getSerializableExtra("adr") != null) {
                    Address addre = (Address) data.getSerializableExtra("adr");
                    if (addre != null) {
                        addresT = addre;
                        LatLng latlng = new LatLng(addresT.getLatitude(), addresT.getLongitude());
                        //添加一个新的选择点（被选择的定位）
                        aMap.animateCamera(CameraUpdateFactory
                                .newCameraPosition(new CameraPosition(latlng, 18, 0, 30)), 1000, null);
                        aMap.clear();
                        aMap.addMarker(new MarkerOptions().position(latlng).
                                icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_RED)));

                        etAddress.setText(addresT.getName());
                        tvDistrict.setText(addresT.getDistrict());
                    } else {
                        showShortToast("未获取到地址！");
                    }
                }

                break;

            default:
                break;

        }
    }


}
