// Stands in for AMap's AMapLocation: one fix, taken from the location setting (LocationSetting).
package com.amap.api.location;

import java.util.Properties;

public class AMapLocation {
	private final Properties p;

	AMapLocation(Properties p) {
		this.p = p;
	}

	public int getErrorCode() {
		return Integer.parseInt(p.getProperty("errorCode", "0"));
	}

	public String getErrorInfo() {
		return getErrorCode() == 0 ? "success" : "定位失败";
	}

	public double getLatitude() {
		return Double.parseDouble(p.getProperty("latitude"));
	}

	public double getLongitude() {
		return Double.parseDouble(p.getProperty("longitude"));
	}

	/**
	 * Always 30 metres in this stub, unlike AMap, which gives the fix's own accuracy.
	 */
	public float getAccuracy() {
		return 30f;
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

	public String getRoad() {
		return p.getProperty("street");
	}
}
