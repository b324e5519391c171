// Stands in for AMap's RouteSearch: a drive route runs straight from point to point (start, pass-by points, end),
// its distance the great-circle length and its duration that length at a fixed 60 km/h; bus and walk searches
// answer with empty results. Results reach the listener on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	private static final float SPEED = 60 / 3.6f;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final List<LatLonPoint> passedBy;

		/**
		 * Mode, avoid polygons and avoid road are dropped here, so they never change the route;
		 * the real query uses them to plan it.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.passedBy = passedBy;
		}
	}

	public static class BusRouteQuery {
		/**
		 * City, mode and night flag are not kept; the search answers with an empty result whatever
		 * they are.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
		}
	}

	public static class WalkRouteQuery {
		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
		}
	}

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateDriveRouteAsyn(DriveRouteQuery query) {
		List<LatLonPoint> points = new ArrayList<>();
		points.add(query.fromAndTo.from);
		if (query.passedBy != null) {
			points.addAll(query.passedBy);
		}
		points.add(query.fromAndTo.to);
		List<DriveStep> steps = new ArrayList<>();
		float distance = 0;
		for (int i = 1; i < points.size(); i++) {
			LatLonPoint a = points.get(i - 1), b = points.get(i);
			// Each step is one straight piece of two points, where the real service returns road
			// geometry.
			steps.add(new DriveStep(Arrays.asList(a, b)));
			distance += AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
					new LatLng(b.getLatitude(), b.getLongitude()));
		}
		// Duration is the length at a flat 60 km/h with no road or traffic data: 5000 m gives 300
		// s.
		final DriveRouteResult result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to,
				Collections.singletonList(new DrivePath(distance, (long) (distance / SPEED), steps)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onDriveRouteSearched(result, 0);
			}
		});
	}

	public void calculateBusRouteAsyn(BusRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBusRouteSearched(new BusRouteResult(), 0);
			}
		});
	}

	public void calculateWalkRouteAsyn(WalkRouteQuery query) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWalkRouteSearched(new WalkRouteResult(), 0);
			}
		});
	}
}
