// Stands in for AMap's Circle: the placeholder map draws no circle, but it can be removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
	private final List<Object> map;

	public Circle(List<Object> map) {
		this.map = map;
	}

	public void setCenter(LatLng center) {
	}

	public void setRadius(double radius) {
	}

	public void remove() {
		map.remove(this);
	}
}
