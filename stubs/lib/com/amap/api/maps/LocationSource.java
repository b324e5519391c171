// Stands in for AMap's LocationSource: the map activates it when its my-location layer is switched on.
package com.amap.api.maps;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
	}
}
