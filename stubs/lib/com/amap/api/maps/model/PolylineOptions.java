// Stands in for AMap's PolylineOptions: the placeholder map draws no line, so nothing is kept.
package com.amap.api.maps.model;

public final class PolylineOptions {
	public PolylineOptions add(LatLng point) {
		return this;
	}

	public PolylineOptions width(float width) {
		return this;
	}

	public PolylineOptions color(int color) {
		return this;
	}
}
