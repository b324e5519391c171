/*
 * Turns orientation-sensor headings into map-marker rotation. Each event adds the screen rotation,
 * wraps the angle into -180..180 and rotates the current marker, if one is set. Updates are
 * throttled in time, and small changes are ignored.
 */
package com.tortetor.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.amap.api.maps.model.Marker;

/**
 * 方向传感器: 手机转动时旋转当前位置的 Marker
 */
public class SensorEventHelper implements SensorEventListener {
	/**
	 * Minimum milliseconds between applied updates.
	 */
	private static final int TIME_SENSOR = 100;
	private Context mContext;
	private SensorManager mSensorManager;
	private Sensor mSensor;
	private long lastTime = 0;
	private float mAngle;
	private Marker mMarker;

	public SensorEventHelper(Context context) {
		mContext = context;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	public void registerSensorListener() {
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void unRegisterSensorListener() {
		mSensorManager.unregisterListener(this, mSensor);
	}

	public void setCurrentMarker(Marker marker) {
		mMarker = marker;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (System.currentTimeMillis() - lastTime < TIME_SENSOR) {
			return;
		}
		// Example: a heading of 350 with the screen at 90 gives 440 % 360 = 80.
		float x = (event.values[0] + getScreenRotationOnPhone()) % 360.0f;
		if (x > 180.0f) {
			// Example: 300 becomes -60.
			x -= 360.0f;
		} else if (x < -180.0f) {
			x += 360.0f;
		}
		// Turns under 3 degrees are dropped; NaN fails this test and is stored as 0 below.
		if (Math.abs(mAngle - x) < 3.0f) {
			return;
		}
		mAngle = Float.isNaN(x) ? 0 : x;
		if (mMarker != null) {
			// The marker gets 360 minus the angle; for example, -60 gives 420.
			mMarker.setRotation(360 - mAngle);
		}
		// Set only after an applied update, so skipped events do not restart the 100 ms wait.
		lastTime = System.currentTimeMillis();
	}

	private int getScreenRotationOnPhone() {
		switch (((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			// 270 is given as -90, which is the same direction once wrapped above.
			return -90;
		default:
			return 0;
		}
	}
}
