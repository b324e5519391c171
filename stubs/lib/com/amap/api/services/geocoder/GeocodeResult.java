// Stands in for AMap's GeocodeResult (forward geocoding): the app never starts one, so no result is ever made.
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private List<GeocodeAddress> addresses;

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
