// Stands in for AMap's AMapLocationClient: reports the location setting to its listener on the main thread,
// once or every interval ms as the option asks, until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			if (option.onceLocation) {
				started = false;
			} else {
				handler.postDelayed(this, option.interval);
			}
			listener.onLocationChanged(new AMapLocation(LocationSetting.read(context)));
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		stopLocation();
	}
}
