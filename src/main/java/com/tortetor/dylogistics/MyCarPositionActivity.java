/*
 * Tracks the device's own position on an AMap map and plans a driving route through the addresses
 * of the order passed in the "orderLs" extra. The map's location layer calls activate, which
 * starts a continuous location client. The first fix centres the camera, draws a position marker
 * and an accuracy circle, and starts a timer that asks the server for the order's addresses once a
 * minute. Each reply fills the address list, draws the address markers once, and calls refresh,
 * which orders the points around the position marker and starts an asynchronous drive-route
 * search; its result is drawn as an overlay. ISNORUN, mFirstFix and MapModle tie together the
 * lifecycle callbacks, the timer and the location callback.
 */
package com.tortetor.dylogistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tortetor.base.BaseActivity;
import com.tortetor.base.adapter.CarPoAddresAdapter;
import com.tortetor.map.DYDrivingRouteOverlay;
import com.tortetor.model.AddressCPBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.SensorEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyCarPositionActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener,AdapterView.OnItemClickListener,LocationSource, AMapLocationListener{
	public static final String LOCATION_MARKER_FLAG = "mylocation";
	private AMap aMap;
	private MapView mapView;
	private List<LatLng> ls;
	private ImageView iv_arrow;
	private List<AddressCPBean> aladdres;
	private OrderLsBean order;
	private TextView tvTitle;
	private ListView lvAaddres;
	private AddressCPBean naviAddres;
	private RouteSearch mRouteSearch;
	private DriveRouteResult mDriveRouteResult;
	private CarPoAddresAdapter adapter;
	/**
	 * Marker for the device position. addMarker creates it once, later fixes move it, and refresh
	 * uses its position as the car point.
	 */
	private Marker mLocMarker; 
	private Circle mCircle;
	private DYDrivingRouteOverlay mRouteOverlay;
	/**
	 * Set once initLocData has drawn the address markers, so later replies do not add them again.
	 */
	private boolean markersDrawn = false;
	private SensorEventHelper mSensorHelper;
	private Context mContext;
	/**
	 * Fix state: 0 means no fix since start or the last pause; 1 means the first fix is drawn but
	 * the address markers are not; 2 means replies only replan the route.
	 */
	private int mFirstFix = 0;
	/**
	 * True while the screen is in the foreground; the timer task and getAddresDetail do nothing
	 * while it is false.
	 */
	private boolean ISNORUN = true;
	/**
	 * Set to 1 by an address tap, so the next fix launches navigation instead of updating the map;
	 * onResume resets it to 0.
	 */
	private int MapModle = 0;
	/**
	 * Used only to gate onLocationChanged. The position is drawn by this class's own marker and
	 * circle, not through this listener.
	 */
	private LocationSource.OnLocationChangedListener mListener = null;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * Latitude then longitude of the navigation start and end points handed to the navigation
	 * screen.
	 */
	private double[] SPoints=new double[2];
	private double[] EPoints=new double[2];
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realcarposition);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getSerializable("orderLs") != null) {
			order = (OrderLsBean) bundle.getSerializable("orderLs");
		}
		mContext = getApplicationContext();
		mapView = (MapView) findViewById(R.id.mapCar);
		// The MapView must receive the activity's lifecycle calls, starting with this one, before
		// init calls getMap.
		mapView.onCreate(savedInstanceState);
		init();
		if (order == null) {
			showShortToast("未获取到订单信息");
		}
	}

	@Override
	public void init() {
		// The loading dialog stays up until the first location callback or the first address reply
		// closes it.
		showLoading("正在加载...");
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		mSensorHelper = new SensorEventHelper(this);
		if (mSensorHelper != null) {
			mSensorHelper.registerSensorListener();
		}
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lvAaddres = (ListView) findViewById(R.id.lvAaddres);
		lvAaddres.setOnItemClickListener(this);
	}
	

	private void setUpMap() {
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位
	}

	private void initData() {
		if (adapter == null) {
			// Each reply carries the full address set, so an existing adapter is emptied and
			// refilled rather than appended to.
			adapter = new CarPoAddresAdapter(this, aladdres);
			lvAaddres.setAdapter(adapter);
		} else {
			adapter.removeAll();
			adapter.addItem(aladdres);
		}
		// Runs after the adapter update so the measured height matches the new item count.
		setListViewHeightBasedOnChildren(lvAaddres);
		// Address markers are drawn on the first reply after the first fix, and initLocData also
		// starts the first route search.
		if (mFirstFix == 1 && !markersDrawn) {
			mFirstFix = 2;
			initLocData();
		}
		// Once any fix has arrived, each reply replans the route from the marker's current
		// position.
		if (mFirstFix != 0) {
			refresh();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ISNORUN = true;
		mapView.onResume();
		MapModle=0;
		if (mSensorHelper != null) {
			mSensorHelper.registerSensorListener();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		ISNORUN = true;
		// Restarts the location updates stopped in onPause. The client exists only after activate
		// has run.
		if(mLocationClient != null&&!mLocationClient.isStarted())
			mLocationClient.startLocation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		ISNORUN = false;
		if (mSensorHelper != null) {
			mSensorHelper.unRegisterSensorListener();
		}
		if(mLocationClient != null&&mLocationClient.isStarted())
		     mLocationClient.stopLocation();
		// Resetting the fix state makes the next fix after resuming re-centre the camera.
		// addMarker keeps the existing marker, and the timer is not scheduled again.
		mFirstFix = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancelling the timer stops the periodic address requests; deactivate then releases the
		// location client.
		timer.cancel();
		deactivate();
	}

	/**
	 * Translucent blue outline and fill for the accuracy circle, in ARGB with alpha 180 and 30 out
	 * of 255.
	 */
	private static final int STROKE_COLOR = Color.argb(180, 3, 145, 255);
	private static final int FILL_COLOR = Color.argb(30, 0, 0, 180);

	private void addCircle(LatLng latlng, double radius) {
		CircleOptions options = new CircleOptions();
		options.strokeWidth(1f);
		options.fillColor(FILL_COLOR);
		options.strokeColor(STROKE_COLOR);
		options.center(latlng);
		options.radius(radius);
		// The previous circle is removed first so only one accuracy circle stays on the map.
		if (mCircle != null) {
			mCircle.remove();
		}
		mCircle = aMap.addCircle(options);
	}

	private void addMarker(LatLng latlng) {
		// Only the first call creates the marker; later positions are applied through setPosition
		// in onLocationChanged.
		if (mLocMarker != null) {
			return;
		}
		Bitmap bMap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.gps_point);
		BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);

		MarkerOptions options = new MarkerOptions();
		options.icon(des);
		options.anchor(0.5f, 0.5f);
		options.position(latlng);
		mLocMarker = aMap.addMarker(options);
		mLocMarker.setTitle(LOCATION_MARKER_FLAG);
	}
	
	/** 开启定时任务用于定期获取地址详情 */
	private void startGetAddresDetail() {
		// 定时任务只能调度一次
		if (detailTaskStarted) {
			return;
		}
		// java.util.Timer rejects a TimerTask that has already been scheduled, so this flag keeps
		// a later first fix from scheduling tt again.
		detailTaskStarted = true;
		// First run after 100 ms, then every 60000 ms, which is one minute.
		timer.schedule(tt, 100, 60000);
	}

	/** 初始化路径数据，绘制所有订单点标记 */
	private void initLocData() {
		// Both the addresses and the position marker are needed; if either is missing, nothing is
		// drawn and markersDrawn stays false.
		if (aladdres == null || mLocMarker == null) {
			return;
		}
		List<LatLng> latList = new ArrayList<LatLng>();
		for (AddressCPBean addresa : aladdres) {
			// Coordinates arrive as strings, and a non-numeric value makes parseDouble throw
			// NumberFormatException.
			LatLng latlon = new LatLng(
					Double.parseDouble(addresa.getLatitude()),
					Double.parseDouble(addresa.getLongitude()));// 经纬度
			latList.add(latlon);
		}
		/** 绘制地址标记，第一个为起点 */
		for (int i = 0; i < latList.size(); i++) {
			int resouse = R.drawable.destationowner;
			if (i == 0) {
				resouse = R.drawable.startowner;
			}
			MarkerOptions mark = new MarkerOptions().position(latList.get(i))
					.icon(BitmapDescriptorFactory.fromResource(resouse));
			aMap.addMarker(mark);
		}
		markersDrawn = true;
		// 开始绘制路径
		refresh();
	}

	private void refresh() {
		// The route stage is marked even when the method returns early below.
		mFirstFix = 2;
		if (aladdres == null || mLocMarker == null) {
			return;
		}
		AddressCPBean carPosition = new AddressCPBean();
		carPosition.setLatitude("" + mLocMarker.getPosition().latitude);
		carPosition.setLongitude("" + mLocMarker.getPosition().longitude);
		List<AddressCPBean> alls = new ArrayList<AddressCPBean>();
		List<AddressCPBean> lsold = new ArrayList<AddressCPBean>();
		List<AddressCPBean> lsnot = new ArrayList<AddressCPBean>();
		for (AddressCPBean addre : aladdres) {
			// Addresses with status 1 go before the car and all others after it, giving the order:
			// status-1 addresses, then the car, then the rest.
			if (addre.getFstatus() == 1) {
				lsold.add(addre);
			} else {
				lsnot.add(addre);
			}
		}
		alls.addAll(lsold);
		alls.add(carPosition);
		alls.addAll(lsnot);
		List<LatLonPoint> latList = new ArrayList<LatLonPoint>();
		for (AddressCPBean addresa : alls) {
			LatLonPoint latlon = new LatLonPoint(Double.parseDouble(addresa
					.getLatitude()), Double.parseDouble(addresa.getLongitude()));// 经纬度
			latList.add(latlon);
		}
		// 重新绘制路径
		if (latList.size() >= 2) {
			// A route is requested only when the car is the first point, which holds when no
			// address has status 1. For car, A, B, C the search runs from the car to C with A and
			// B as waypoints. Only the latitude is compared.
			if (latList.get(0).getLatitude() == Double.parseDouble(carPosition
					.getLatitude())) {
				RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latList.get(0),
						latList.get(latList.size() - 1));
				// Removing index 0 first shifts the list, but the second remove still takes the
				// last element. Only the points between start and end remain, so car then A alone
				// leaves no waypoints.
				latList.remove(0);
				latList.remove(latList.size() - 1);
				// Strategy 0, no areas to avoid and no road to avoid; the result arrives in
				// onDriveRouteSearched.
				RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
						fromAndTo, 0,
						latList, null, "");
				mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式
			}
		} else {
			showShortToast("没有地址不能实施路径规划！");
		}
	}
	/**
	 * Sets the list's height from its items. Each item is built with getView, measured at
	 * unspecified size and summed, then dividers are added: count - 1 of them for up to three
	 * items, three for more. Two 100 px items with 2 px dividers give 202 px. Without an adapter,
	 * nothing changes.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int count = listAdapter.getCount();
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		if (count > 3) {
			params.height = totalHeight + listView.getDividerHeight() * (3);
			listView.setLayoutParams(params);
		} else {

			params.height = totalHeight + listView.getDividerHeight()
					* (count - 1);
			listView.setLayoutParams(params);
		}
	}
	private Timer timer = new Timer();
	private boolean detailTaskStarted = false;
	/**
	 * Created as a field while the activity is built on the main thread, so getAddresDetail runs
	 * there even though the timer fires on its own thread.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				getAddresDetail();
			}
			super.handleMessage(msg);
		}
	};
	
	TimerTask tt = new TimerTask() {
		@Override
		public void run() {
			// Ticks that arrive while the screen is paused are dropped, not queued.
			if (ISNORUN) {
				Message msg = new Message();
				msg.what = 1;
				mhandler.sendMessage(msg);
			}
		}
	};
	/** 获取地址详情 */
	public void getAddresDetail() {
		// The request is skipped while paused or when no order was passed in; handler ID 0 routes
		// the reply to getResultResponse.
		if (ISNORUN && order != null) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("orderId", order.getId());
			param.put("detailType", "3");
			getRequestTask(
					"https://logistics.example/cscl/app/DrorderAddress/OrderDetailAddress.do",
					param, 0);
		}
	}

	@Override
	protected void getResultResponse(ResultResponse result, int HandID) {
		closeLoading();
		switch (HandID) {
		case 0:
			// Each reply replaces the whole address list before initData redraws from it.
			ISNORUN = true;
			aladdres = result.getList(AddressCPBean.class);
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void getResultResponseError(ResultResponse result, int HandID) {
		super.getResultResponseError(result, HandID);
		ISNORUN = true;
	}
	
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// rCode 0 is success; 27 and 32 get network and key messages, and any other code is shown
		// with its number.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				mDriveRouteResult = result;
				// Only the first suggested path is drawn.
				final DrivePath drivePath = mDriveRouteResult.getPaths().get(0);
				DYDrivingRouteOverlay drivingRouteOverlay = new DYDrivingRouteOverlay(
						mContext, aMap, drivePath,
						mDriveRouteResult.getStartPos(),
						mDriveRouteResult.getTargetPos());
				drivingRouteOverlay.setNodeIconVisibility(false);// 是否用节点图标
				// The old overlay is removed before the new one is added, so each replan leaves a
				// single route on the map.
				if (mRouteOverlay != null) {
					mRouteOverlay.removeFromMap();
				}
				mRouteOverlay = drivingRouteOverlay;
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.setThroughPointIconVisibility(true);
				// The overlay's start and end markers are hidden because initLocData has already
				// drawn its own start and destination icons.
				drivingRouteOverlay.setStartMarkerVisibility(false);// 自定义起点
				drivingRouteOverlay.setEndMarkerVisibility(false);// 自定义终点
			} else {
				showMessage("对不起，没有搜索到相关的路线规划信息！");
			}
		} else if (rCode == 27) {
			showMessage("距离计算失败,请检查网络连接！");
		} else if (rCode == 32) {
			showMessage("地图key验证无效！");
		} else {
			showMessage("路径规划,未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.llvgAddres:
			// Tapping the header toggles the address panel and flips the arrow icon to match.
			if (findViewById(R.id.llCarPosition).getVisibility() == View.GONE) {
				findViewById(R.id.llCarPosition).setVisibility(View.VISIBLE);
				iv_arrow.setImageResource(R.drawable.cararrow);
			} else {
				findViewById(R.id.llCarPosition).setVisibility(View.GONE);
				iv_arrow.setImageResource(R.drawable.cararrow1);
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		showLoading("正在调起导航。。。");
		// The tap only records the target; navigation starts on the next location fix, which
		// supplies the start point.
		MapModle = 1;
		naviAddres = adapter.getItem(position);
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		closeLoading();
		// Fixes are ignored until activate has stored a listener, and after deactivate clears it,
		// late callbacks do nothing.
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
			LatLng location = new LatLng(amapLocation.getLatitude(),
					amapLocation.getLongitude());
			Log.e("MyCarPositionActivity", "latitude=" + location.latitude);
			if (MapModle == 1) {
				MapModle=0;
				/** 当前位置详细信息 */
				String s = amapLocation.getProvince() 
						+ amapLocation.getCity()
						+ amapLocation.getDistrict() 
						+ amapLocation.getRoad();
					// The current fix and the tapped address become the start and end coordinates
					// passed to NaviEmulatorActivity1.
					SPoints[0] = amapLocation.getLatitude();
					SPoints[1] = amapLocation.getLongitude();
					EPoints[0] = Double.valueOf(naviAddres.getLatitude());
					EPoints[1] = Double.valueOf(naviAddres.getLongitude());
					Intent intent1 = new Intent(this,
							NaviEmulatorActivity1.class);
					intent1.putExtra("SPoints", SPoints);
					intent1.putExtra("EPoints", EPoints);
					startActivity(intent1);
			} else {
				// On the first fix after start or resume, the camera zooms to level 18 on the
				// position, and the circle, marker, sensor rotation and address timer are set up.
				if (mFirstFix == 0) {
					mFirstFix = 1;
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
							location, 18));
					addCircle(location, amapLocation.getAccuracy());// 添加定位精度圆
					addMarker(location);// 添加定位图标
					mSensorHelper.setCurrentMarker(mLocMarker);// 定位图标随传感器旋转
					startGetAddresDetail();
				} else {
					// Later fixes move the existing circle and marker, and refresh reads the
					// marker's position as the car point on the next reply.
					mCircle.setCenter(location);
					mCircle.setRadius(amapLocation.getAccuracy());
					mLocMarker.setPosition(location);
				}
			}
		} else {
			// A non-zero error code is shown to the user together with the client's error text.
			String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
			showShortToast(errText);
		}
	}
}
	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map calls this once setMyLocationEnabled(true) turns on the location layer. The
		// client is built only once, until deactivate clears it.
		mListener = listener;
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationClient.setLocationListener(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// 设置是否需要显示地址信息
			mLocationOption.setNeedAddress(true);
			// 设置为连续定位
			mLocationOption.setOnceLocation(false);
			// 设置是否强制刷新WIFI
			mLocationOption.setWifiActiveScan(true);
			// 设置是否允许模拟位置
			mLocationOption.setMockEnable(false);
			// 设置定位间隔,单位毫秒
			mLocationOption.setInterval(5000);
			// 给定位客户端对象设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Nulling the client lets a later activate build a fresh one; onRestart checks for null
		// before restarting.
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;

	}
}
