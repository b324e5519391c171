// Stands in for AMap's BitmapDescriptor: a marker icon; the placeholder map draws none.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
