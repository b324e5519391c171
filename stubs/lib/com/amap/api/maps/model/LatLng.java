// Stands in for AMap's LatLng: a map coordinate.
package com.amap.api.maps.model;

public final class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public LatLng(double latitude, double longitude, boolean isCheck) {
		this(latitude, longitude);
	}
}
