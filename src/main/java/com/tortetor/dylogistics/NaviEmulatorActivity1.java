/*
 * Runs a simulated drive with the AMap navigation SDK. onCreate plans a driving route from one
 * start to one end, and onCalculateRouteSuccess starts emulator navigation at speed 60. Guidance
 * text and the remaining distance and time are shown in two text views. The map view gets each
 * lifecycle call forwarded, and the AMapNavi instance is destroyed in onDestroy.
 */
package com.tortetor.dylogistics;

import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.tortetor.base.BaseActivity;

import java.util.Collections;

/**
 * 模拟导航：从 "SPoints" 到 "EPoints"（double[2]，{纬度, 经度}）规划驾车路线，规划成功后以模拟方式逐段导航
 */
public class NaviEmulatorActivity1 extends BaseActivity implements AMapNaviListener {
	private AMapNaviView mAMapNaviView;
	private AMapNavi mAMapNavi;
	private TextView tvNaviText;
	private TextView tvNaviInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi_emulator);
		tvNaviText = (TextView) findViewById(R.id.tv_navi_text);
		tvNaviInfo = (TextView) findViewById(R.id.tv_navi_info);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		mAMapNaviView.onCreate(savedInstanceState);
		// Each array needs at least two entries; a missing extra gives null and the route call
		// below then throws.
		double[] sPoints = getIntent().getDoubleArrayExtra("SPoints");
		double[] ePoints = getIntent().getDoubleArrayExtra("EPoints");
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		// The listener is registered before calculateDriveRoute so the success callback cannot be
		// missed.
		mAMapNavi.addAMapNaviListener(this);
		mAMapNavi.setEmulatorNaviSpeed(60);
		tvNaviText.setText("路线规划中...");
		// Single start and end lists; the null means no waypoints.
		mAMapNavi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(sPoints[0], sPoints[1])),
				Collections.singletonList(new NaviLatLng(ePoints[0], ePoints[1])), null, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		mAMapNavi.destroy();
	}

	@Override
	public void onCalculateRouteSuccess() {
		mAMapNavi.startNavi(NaviType.EMULATOR);
	}

	@Override
	public void onGetNavigationText(String text) {
		tvNaviText.setText(text);
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo info) {
		// Treats distance as metres and shows kilometres to one decimal: 12345 /100 = 123, then
		// /10f = 12.3. Seconds round up to minutes: 61 gives (61+59)/60 = 2.
		tvNaviInfo.setText("剩余" + info.getPathRetainDistance() / 100 / 10f + "公里  约"
				+ (info.getPathRetainTime() + 59) / 60 + "分钟");
	}

	@Override
	public void onArriveDestination() {
		showMessage("已到达目的地");
	}
}
