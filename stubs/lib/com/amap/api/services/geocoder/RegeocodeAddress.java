// Stands in for AMap's RegeocodeAddress: the address parts from the location setting.
package com.amap.api.services.geocoder;

import java.util.Properties;

public class RegeocodeAddress {
	private final Properties p;

	RegeocodeAddress(Properties p) {
		this.p = p;
	}

	public String getFormatAddress() {
		// Address parts come straight from the location setting's properties; a missing key gives
		// null, which the joined address shows as the text "null".
		return getProvince() + getCity() + getDistrict() + getTownship() + p.getProperty("street") + p.getProperty("number");
	}

	public String getProvince() {
		return p.getProperty("province");
	}

	public String getCity() {
		return p.getProperty("city");
	}

	public String getDistrict() {
		return p.getProperty("district");
	}

	public String getTownship() {
		return p.getProperty("township");
	}

	public StreetNumber getStreetNumber() {
		return new StreetNumber(p.getProperty("street"), p.getProperty("number"));
	}
}
