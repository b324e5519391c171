// Stands in for AMap's UiSettings: the map draws no controls, so these switches change nothing.
package com.amap.api.maps;

public class UiSettings {
	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setCompassEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
