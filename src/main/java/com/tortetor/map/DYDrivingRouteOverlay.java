/*
 * Draws a driving route on an AMap map: start and end markers, a red marker where each step after
 * the first begins, and one blue polyline through every point of every step. The constructor only
 * stores the path and converts the end points; nothing appears until addToMap, which keeps the
 * created markers and line in fields. removeFromMap and the visibility setters work on those
 * fields, so they do nothing useful before addToMap; setNodeIconVisibility only matters when
 * called before it. zoomToSpan frames the whole route and works at any time.
 */
package com.tortetor.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.tortetor.dylogistics.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线图层：起点、终点标记，每段路的节点标记和整条路线的折线
 */
public class DYDrivingRouteOverlay {
	private Context mContext;
	private AMap mAMap;
	private DrivePath drivePath;
	private LatLng startPoint;
	private LatLng endPoint;
	private Marker startMarker;
	private Marker endMarker;
	/**
	 * Filled by addToMap and emptied by removeFromMap.
	 */
	private List<Marker> nodeMarkers = new ArrayList<Marker>();
	private Polyline polyline;
	private boolean nodeIconVisible = true;

	public DYDrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		mContext = context;
		mAMap = amap;
		drivePath = path;
		startPoint = toLatLng(start);
		endPoint = toLatLng(end);
	}

	/** 起点、终点、节点标记和路线折线加到地图上 */
	public void addToMap() {
		startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
		endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
		// One polyline, 20px wide, collects the points of all steps in order, so the route is
		// drawn as a single continuous line.
		PolylineOptions options = new PolylineOptions().width(20)
				.color(mContext.getResources().getColor(R.color.blue));
		List<DriveStep> steps = drivePath.getSteps();
		for (int i = 0; i < steps.size(); i++) {
			List<LatLonPoint> line = steps.get(i).getPolyline();
			// 每段路的起点（第一段除外）是一个节点
			if (i > 0 && nodeIconVisible) {
				// The marker goes on the first point of step i, which is where the previous step
				// ends.
				nodeMarkers.add(mAMap.addMarker(new MarkerOptions().position(toLatLng(line.get(0)))
						.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
			}
			for (LatLonPoint point : line) {
				options.add(toLatLng(point));
			}
		}
		polyline = mAMap.addPolyline(options);
	}

	/** 去掉本图层加到地图上的标记和折线 */
	public void removeFromMap() {
		// The null checks let removeFromMap be called before addToMap without failing.
		if (startMarker != null) {
			startMarker.remove();
		}
		if (endMarker != null) {
			endMarker.remove();
		}
		for (Marker marker : nodeMarkers) {
			marker.remove();
		}
		// Cleared so a later removal does not go over markers that are already gone.
		nodeMarkers.clear();
		if (polyline != null) {
			polyline.remove();
		}
	}

	/** 镜头移到能看到整条路线的位置 */
	public void zoomToSpan() {
		// The start and end points are included as well as the step points, in case they lie off
		// the path.
		LatLngBounds.Builder builder = LatLngBounds.builder().include(startPoint).include(endPoint);
		for (DriveStep step : drivePath.getSteps()) {
			for (LatLonPoint point : step.getPolyline()) {
				builder.include(toLatLng(point));
			}
		}
		// The 50 is padding in pixels between the route and the map edges.
		mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}

	/** 是否显示节点标记，在 addToMap 之前设置 */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	/** 本图层没有途经点列表，途经点不另加标记 */
	public void setThroughPointIconVisibility(boolean visible) {
	}

	/**
	 * Does nothing until addToMap has created the marker.
	 */
	public void setStartMarkerVisibility(boolean visible) {
		if (startMarker != null) {
			startMarker.setVisible(visible);
		}
	}

	public void setEndMarkerVisibility(boolean visible) {
		if (endMarker != null) {
			endMarker.setVisible(visible);
		}
	}

	private static LatLng toLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}
}
