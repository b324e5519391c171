// Stands in for AMap's GeocodeAddress (forward geocoding): never made, as the app starts no forward geocode.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeAddress {
	private LatLonPoint point;

	public LatLonPoint getLatLonPoint() {
		return point;
	}
}
