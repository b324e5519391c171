// Stands in for AMap's map controller: keeps the markers, polylines and circles added and the camera centre; draws nothing.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
	public static final int MAP_TYPE_SATELLITE = 2;

	private final List<Object> overlays = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	LatLng target = new LatLng(39.908692, 116.397477);
	private OnMapClickListener mapClickListener;
	private LocationSource locationSource;

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, overlays);
		overlays.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(overlays);
		overlays.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(overlays);
		overlays.add(circle);
		return circle;
	}

	public void clear() {
		overlays.clear();
	}

	public void moveCamera(CameraUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
	}

	/**
	 * Moves at once and calls onFinish before returning in this stub, unlike AMap, which animates
	 * over durationMs first.
	 */
	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * The type is ignored here, unlike AMap, which switches the map's tiles.
	 */
	public void setMapType(int type) {
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled) {
			locationSource.activate(new LocationSource.OnLocationChangedListener() {
			});
		} else {
			locationSource.deactivate();
		}
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/**
	 * The listener is dropped, so marker taps reach nothing, unlike AMap.
	 */
	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
	}

	void click() {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(target);
		}
	}
}
