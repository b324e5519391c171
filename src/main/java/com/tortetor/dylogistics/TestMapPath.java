/*
 * Plans routes between two fixed points with the AMap route-search service and draws a hard-coded
 * chain of markers on the map. onCreate sets up the MapView, init takes the AMap object and
 * registers this activity as map and route-search listener, then markers from getData are placed
 * and a drive search starts. Each search shows a shared spinner before an asynchronous query; the
 * matching route callback only dismisses it. The click handlers differ only in route type and in
 * whether the map or the bus result layout is visible. Lifecycle events are forwarded to the
 * MapView.
 */
package com.tortetor.dylogistics;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tortetor.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestMapPath extends BaseActivity implements AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener,
		AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {

	private MapView mapView;
	private AMap aMap;
	private Context mContext;
	private LinearLayout mBusResultLayout;
	private RelativeLayout mBottomLayout;
	private TextView mRotueTimeDes, mRouteDetailDes;
	private ProgressDialog progDialog = null;// 搜索时进度条

	private BusRouteResult mBusRouteResult;// 公交路径规划结果
	private DriveRouteResult mDriveRouteResult;// 驾车路径规划结果
	private WalkRouteResult mWalkRouteResult;// 步行路径规划结果
	private ImageView mBus;
	private ImageView mDrive;
	private ImageView mWalk;
	private ListView mBusResultList;
	/**
	 * Route type codes read by searchRouteResult to pick bus, drive or walk queries; any other
	 * value builds no query.
	 */
	private final int ROUTE_TYPE_BUS = 1;
	private final int ROUTE_TYPE_DRIVE = 2;
	private final int ROUTE_TYPE_WALK = 3;
	/**
	 * Fixed start and end used for every search; the marker points from getData are separate and
	 * never sent to the route search.
	 */
	private LatLonPoint mStartPoint = new LatLonPoint(39.917636, 116.397743);// 起点
	private LatLonPoint mEndPoint = new LatLonPoint(39.984947, 116.494689);// 终点
	/**
	 * City name is passed only to the bus query.
	 */
	private String mCurrentCityName = "北京";
	private RouteSearch mRouteSearch;// 路径规划结果查询类
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maptest);
		mapView = (MapView) findViewById(R.id.map);
		// Runs before init so that aMap is taken from a MapView that has already received its
		// onCreate.
		mapView.onCreate(savedInstanceState);
		init();
		// Markers are added before the first drive search, which starts as soon as the activity is
		// created.
		setfromandtoMarker();
		onDriveClick();
		
	}
	
	/**
	 * 设置起点、途经点和终点图标
	 */
	private void setfromandtoMarker() {
		
		List<LatLng> ls = getData();
		int len = ls.size();
		// The first point gets the start icon, the last the end icon, and all points between get
		// the bus icon; with the five points from getData, index 0 is start, 1 to 3 are bus and 4
		// is end, and a one-point list would get only the start icon.
		for (int i = 0; i < len; i++) {
			int resoure = 0;
			if (i == 0) {
				resoure = R.drawable.start;
			}else {
				if (i == len-1) {
					resoure = R.drawable.end;
				}else {
					resoure = R.drawable.bus;
				}
			}
			aMap.addMarker(new MarkerOptions()
			.position(ls.get(i))
			.icon(BitmapDescriptorFactory.fromResource(resoure)));
		}
	}
	
	/**
	 * 初始化标记点数据
	 * @return
	 */
	private List<LatLng> getData() {
		List<LatLng> ls = new ArrayList<LatLng>();
		// Five pairs stored as (longitude, latitude), each passed as LatLng(second, first).
		double[][] lats = {{120.679502,28.020033},{120.678582,28.017316},{120.678466,29.013816},{125.697297,28.004948},{128.700762,28.004994}};
		for (int i = 0; i < lats.length; i++) {
			LatLng lat = new LatLng(lats[i][1], lats[i][0]);
			ls.add(lat);
		}
		return ls;
		
	}

	/**
	 * 初始化AMap对象
	 */
	@Override
	public void init() {
		mBusResultLayout = (LinearLayout) findViewById(R.id.bus_result);
		// The null check keeps an existing map object if init is called again.
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		registerListener();
		// The listener is attached here, before any searchRouteResult call, so the async results
		// reach the callbacks below.
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
	}

	/**
	 * 注册监听
	 */
	private void registerListener() {
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	/**
	 * Map, marker and info window callbacks are registered in registerListener but do nothing
	 * here.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {

	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {

	}

	/**
	 * 公交路线查询
	 */
	public void onBusClick(View view) {
		searchRouteResult(ROUTE_TYPE_BUS, 0);
		// Bus results use the separate bus_result layout, so the map is hidden while it is shown.
		mapView.setVisibility(View.GONE);
		mBusResultLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 驾车路线查询
	 */
	public void onDriveClick(View view) {
		searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		mapView.setVisibility(View.VISIBLE);
		mBusResultLayout.setVisibility(View.GONE);
	}

	/**
	 * 驾车路线查询，不切换公交结果布局
	 */
	public void onDriveClick() {
		searchRouteResult(ROUTE_TYPE_DRIVE, 0);
		mapView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 步行路线查询
	 */

	public void onWalkClick(View view) {
		searchRouteResult(ROUTE_TYPE_WALK, 0);
		mapView.setVisibility(View.VISIBLE);
		mBusResultLayout.setVisibility(View.GONE);
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(int routeType, int mode) {
		if (mStartPoint == null) {
			showShortToast("定位中，稍后再试...");
			return;
		}
		if (mEndPoint == null) {
			showShortToast("终点未设置");
		}
		// The spinner is shown before the async call; the route callbacks dismiss it.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
		if (routeType == ROUTE_TYPE_BUS) {// 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, mode,
					mCurrentCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
			mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
					null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (routeType == ROUTE_TYPE_WALK) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
			mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}

	/**
	 * 公交路线查询回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// Only dismisses the spinner opened by searchRouteResult; result and errorCode are not
		// read in any of the three callbacks.
		dissmissProgressDialog();
	}

	/**
	 * 驾车路线查询回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		dissmissProgressDialog();
	}

	/**
	 * 步行路线查询回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		dissmissProgressDialog();
	}

	private void showProgressDialog() {
		// One dialog instance is created lazily and reused for later searches, being reconfigured
		// each time before show.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can close the spinner before the callback arrives.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}

	private void dissmissProgressDialog() {
		// The null check covers a dismiss before any dialog was ever created.
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The MapView gets each lifecycle event after the activity's own super call.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
