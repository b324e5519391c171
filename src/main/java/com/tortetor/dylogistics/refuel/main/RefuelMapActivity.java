/*
 * Draws a driving route on a map from the device's position to a destination given in the intent
 * extras. onCreate reads the destination into the latitude and longitude fields and then starts a
 * single location fix. The location listener passes the fix, or coordinates saved in SPUtils when
 * the fix fails, to routeSearch. routeSearch places start and end markers, centres the camera, and
 * asks for a driving route asynchronously. The route callback flattens the steps into one polyline
 * and adds it to the same map.
 */
package com.tortetor.dylogistics.refuel.main;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tortetor.base.BaseActivity;
import com.tortetor.dylogistics.R;
import com.tortetor.utils.BarUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class RefuelMapActivity extends BaseActivity {
    @BindView(R.id.ll_back)
    LinearLayout llBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl_top)
    ConstraintLayout clTop;
    private AMap aMap = null;

    /**
     * Destination coordinates, set in onCreate; the listener and routeSearch use parameters and
     * locals with the same names, so these fields are read only through this.latitude and
     * this.longitude.
     */
    private double latitude;
    private double longitude;

    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // The loading dialog shown in locationInitOnlyOne is closed only when a non-null
                // location arrives.
                closeLoading();
                if (amapLocation.getErrorCode() == 0) {
                    // These locals shadow the destination fields, so the destination stays
                    // unchanged and only the device position goes to routeSearch as the start
                    // point.
                    double longitude = amapLocation.getLongitude();//获取经度
                    double latitude = amapLocation.getLatitude();//获取纬度
                   routeSearch(latitude,longitude);
                } else {
                    showShortToast("定位失败！");
                    // The saved values are turned into strings with "" + before parsing; when a
                    // key is absent, the "0.0" default makes the start point 0,0.
                    routeSearch(Double.parseDouble(""+SPUtils.get(RefuelMapActivity.this,"latitude","0.0")),Double.parseDouble(""+SPUtils.get(RefuelMapActivity.this,"longitude","0.0")));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refuel_map);
        ButterKnife.bind(this);
        setWindowStatus();

        mMapView = (MapView)findViewById(R.id.map);
        // The MapView has to be assigned and given onCreate here, because routeSearch reads its
        // map later from the location callback.
        mMapView.onCreate(savedInstanceState);
        
        // The destination must be read before the location request starts, since routeSearch uses
        // it; a missing extra falls back to 30.4 / 120.3, and a non-numeric string throws
        // NumberFormatException.
        latitude = Double.parseDouble(getIntent().getExtras().getString("latitude","30.4"));
        longitude = Double.parseDouble(getIntent().getExtras().getString("longitude","120.3"));

        tvTitle.setText("路径规划");

        locationInitOnlyOne();
    }
    private MapView mMapView;

    //搜索路线
    private RouteSearch routeSearch;
    private LatLonPoint startPoint;
    private LatLonPoint endPoint;

    //路径规划
    public void routeSearch(Double latitude,Double longitude){
        // This local map shadows the aMap field and is captured by the route callback, so the
        // polyline goes onto the same map as the markers.
        final AMap aMap = mMapView.getMap();
        LatLng latLng = new LatLng(latitude,longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        // The camera is first centred on the start point and then zoomed to level 12, so the start
        // marker is in view.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        MarkerOptions startmarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.startmarker))
                .position(latLng)
                .title("起点")
                .draggable(true);
        aMap.addMarker(startmarker);
        MarkerOptions endmarker = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.endmarker))
                .position(new LatLng(this.latitude,this.longitude))
                .title("终点")
                .draggable(true);
        aMap.addMarker(endmarker);

        // A new RouteSearch and listener are created on each call; with a once-only location
        // setting this runs once per fix.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
                // Results are drawn only when errorCode is 0; any other code adds no polyline, and
                // the markers stay on the map.
                if (errorCode == 0) {
                    List<LatLng> latLngs = new ArrayList<>();
                    List<DrivePath> drivePaths = result.getPaths();
                    // The points of every step of every returned path are appended in order into
                    // one list, so all paths are drawn as a single line.
                    for (DrivePath item : drivePaths) {
                        for (DriveStep items : item.getSteps()) {
                            for(LatLonPoint point : items.getPolyline()){
                                latLngs.add(new LatLng(point.getLatitude(),point.getLongitude()));
                            }
                        }
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    polylineOptions.width(20);
                    polylineOptions.color(getResources().getColor(R.color.blue));
                    for(LatLng latLng:latLngs){
                        polylineOptions.add(latLng);
                    }
                    aMap.addPolyline(polylineOptions);
                }
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }
        });
        //起点 当前位置
        startPoint = new LatLonPoint(latitude,longitude);
        //终点 加油站位置
        endPoint = new LatLonPoint(this.latitude,this.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint,endPoint);

        // Drive mode 0, with no waypoints or avoid areas and an empty avoid-road string;
        // calculateDriveRouteAsyn returns at once and the result arrives in onDriveRouteSearched.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0,null,null,"");
        routeSearch.calculateDriveRouteAsyn(query);
    }

    public void locationInitOnlyOne(){
        //定位初始化
        mLocationClient = new AMapLocationClient(this);
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);//设置是否返回地址信息（默认返回地址信息）
        // With once-only location the listener is called for one fix, so the route is planned
        // once.
        mLocationOption.setOnceLocation(true);//设置是否只定位一次,默认为false
        mLocationOption.setWifiActiveScan(true);//设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setMockEnable(false);//设置是否允许模拟位置,默认为false，不允许模拟位置
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        showLoading("定位中...");
        // Location starts after the listener and options are set, and the loading dialog stays up
        // until the listener closes it.
        mLocationClient.startLocation();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mLocationClient != null) {
            // Location is stopped before the client is destroyed, which releases the client after
            // the map view.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

    @Override
    public void setWindowStatus() {
        getWindow().setBackgroundDrawableResource(R.color.white);
        // 状态栏颜色
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 0);
        BarUtils.setStatusBar4ImageView(this,0,clTop);
        if (StatusBarUtil.StatusBarLightMode(RefuelMapActivity.this)==0) {
            BarUtils.setStatusBarColor(this, getResources().getColor(R.color.white), 50);
        }
    }

    @OnClick({R.id.ll_back})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_back://返回
                finish();
                break;
        }
    }
}
