// Stands in for AMap's Polyline: a line on the map that can be removed.
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
	private final List<Object> map;

	public Polyline(List<Object> map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
