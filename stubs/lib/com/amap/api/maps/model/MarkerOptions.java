// Stands in for AMap's MarkerOptions: keeps the position; icon, anchor, title and dragging are not drawn.
package com.amap.api.maps.model;

public final class MarkerOptions {
	LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		return this;
	}
}
