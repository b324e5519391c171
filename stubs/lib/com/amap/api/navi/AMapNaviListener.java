// Stands in for AMap navigation's AMapNaviListener: route planned, spoken guidance, progress, arrival.
package com.amap.api.navi;

import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	void onGetNavigationText(String text);

	void onNaviInfoUpdate(NaviInfo info);

	void onArriveDestination();
}
