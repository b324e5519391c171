// Stands in for AMap's AMapLocationClientOption: once or every interval ms; the other switches change nothing here.
package com.amap.api.location;

public class AMapLocationClientOption {
	boolean onceLocation;
	long interval = 2000;

	public enum AMapLocationMode {
		Hight_Accuracy
	}

	public void setOnceLocation(boolean once) {
		onceLocation = once;
	}

	public void setInterval(long ms) {
		interval = ms;
	}

	public void setLocationMode(AMapLocationMode mode) {
	}

	public void setNeedAddress(boolean need) {
	}

	public void setWifiActiveScan(boolean scan) {
	}

	public void setMockEnable(boolean enable) {
	}
}
