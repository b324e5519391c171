// Stands in for AMap's Circle: the placeholder map draws no circle.
package com.amap.api.maps.model;

public final class Circle {
	public void setCenter(LatLng center) {
	}

	public void setRadius(double radius) {
	}
}
