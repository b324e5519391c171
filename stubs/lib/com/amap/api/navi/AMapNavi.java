// Stands in for AMap's navigation engine. A drive route runs from the start through the way points to the end,
// each leg first north or south, then east or west, so that it has a turn. startNavi drives it in emulator mode
// at the emulator speed: every second the listeners get what is left, and spoken guidance when a leg starts,
// 200 m before a turn and on arrival. Everything reaches the listeners on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
	private static final String[] HEADINGS = {"北", "东", "南", "西"};
	private static final String[] TURNS = {"直行", "右转", "掉头", "左转"};
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<>();
	private final List<LatLng> corners = new ArrayList<>();
	/** Distance in metres from the start to the end of each segment between corners. */
	private float[] ends = new float[0];
	private int speed = 60;
	private double driven;
	private int segment, warned;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			float total = total();
			driven = Math.min(total, driven + speed / 3.6);
			if (driven >= total) {
				say("到达目的地，本次导航结束");
				report();
				for (AMapNaviListener l : listeners) {
					l.onArriveDestination();
				}
				return;
			}
			int seg = 0;
			while (ends[seg] <= driven) {
				seg++;
			}
			if (seg != segment) {
				segment = seg;
				say(turn(seg - 1) + "，" + leg(seg));
			} else if (seg + 1 < ends.length && ends[seg] - driven <= 200 && warned != seg) {
				warned = seg;
				say("前方" + (int) (ends[seg] - driven) + "米" + turn(seg));
			}
			report();
			handler.postDelayed(this, 1000);
		}
	};

	public static AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		listeners.add(listener);
	}

	/** km/h */
	public void setEmulatorNaviSpeed(int speed) {
		this.speed = speed;
	}

	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		List<NaviLatLng> stops = new ArrayList<>(from);
		if (wayPoints != null) {
			stops.addAll(wayPoints);
		}
		stops.addAll(to);
		corners.clear();
		corners.add(new LatLng(stops.get(0).getLatitude(), stops.get(0).getLongitude()));
		for (NaviLatLng stop : stops) {
			addCorner(new LatLng(stop.getLatitude(), corners.get(corners.size() - 1).longitude));
			addCorner(new LatLng(stop.getLatitude(), stop.getLongitude()));
		}
		ends = new float[corners.size() - 1];
		for (int i = 0; i < ends.length; i++) {
			ends[i] = (i == 0 ? 0 : ends[i - 1]) + AMapUtils.calculateLineDistance(corners.get(i), corners.get(i + 1));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : listeners) {
					l.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	/** Every mode runs the emulator: this machine has no GPS. */
	public boolean startNavi(int naviType) {
		handler.removeCallbacks(tick);
		driven = 0;
		segment = 0;
		warned = -1;
		say("开始导航，全程" + length(total()) + (ends.length > 0 ? "，" + leg(0) : ""));
		report();
		handler.postDelayed(tick, 1000);
		return true;
	}

	public void stopNavi() {
		handler.removeCallbacks(tick);
	}

	public void destroy() {
		stopNavi();
		listeners.clear();
		instance = null;
	}

	private void addCorner(LatLng p) {
		LatLng last = corners.get(corners.size() - 1);
		if (last.latitude != p.latitude || last.longitude != p.longitude) {
			corners.add(p);
		}
	}

	private float total() {
		return ends.length == 0 ? 0 : ends[ends.length - 1];
	}

	private int heading(int seg) {
		LatLng a = corners.get(seg), b = corners.get(seg + 1);
		if (a.latitude != b.latitude) {
			return b.latitude > a.latitude ? 0 : 2;
		}
		return b.longitude > a.longitude ? 1 : 3;
	}

	/** The turn from segment seg onto the next one. */
	private String turn(int seg) {
		return TURNS[(heading(seg + 1) - heading(seg) + 4) % 4];
	}

	private String leg(int seg) {
		return "向" + HEADINGS[heading(seg)] + "行驶" + length(ends[seg] - (seg == 0 ? 0 : ends[seg - 1]));
	}

	private static String length(double metres) {
		return metres >= 1000 ? String.format("%.1f公里", metres / 1000) : (int) metres + "米";
	}

	private void say(String text) {
		for (AMapNaviListener l : listeners) {
			l.onGetNavigationText(text);
		}
	}

	private void report() {
		NaviInfo info = new NaviInfo((int) (total() - driven), (int) ((total() - driven) / (speed / 3.6)));
		for (AMapNaviListener l : listeners) {
			l.onNaviInfoUpdate(info);
		}
	}
}
