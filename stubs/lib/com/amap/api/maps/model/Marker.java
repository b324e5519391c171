// Stands in for AMap's Marker: a point on the map that can be moved or removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Object> map;
	private LatLng position;

	public Marker(MarkerOptions options, List<Object> map) {
		this.map = map;
		position = options.position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void setTitle(String title) {
	}

	public void setVisible(boolean visible) {
	}

	public void setRotation(float rotation) {
	}

	public void setRotateAngle(float angle) {
	}

	public void remove() {
		map.remove(this);
	}
}
