// Stands in for AMap's Inputtips: three keyword tips placed around the location setting's position and named
// after the keyword, delivered on the main thread. The query's city is not used: the stand-in knows one city.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.LocationSetting;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Inputtips {
	private static final String[] SUFFIXES = {"", "(东门)", "(西门)"};
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private InputtipsQuery query;
	private InputtipsListener listener;

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	public Inputtips(Context context, InputtipsQuery query) {
		this.context = context;
		this.query = query;
	}

	public void setInputtipsListener(InputtipsListener listener) {
		this.listener = listener;
	}

	public void setQuery(InputtipsQuery query) {
		this.query = query;
	}

	public void requestInputtipsAsyn() {
		Properties p = LocationSetting.read(context);
		double lat = Double.parseDouble(p.getProperty("latitude")), lng = Double.parseDouble(p.getProperty("longitude"));
		String district = p.getProperty("province") + p.getProperty("city") + p.getProperty("district");
		final List<Tip> tips = new ArrayList<>();
		for (int i = 0; i < SUFFIXES.length; i++) {
			tips.add(new Tip(query.keyword + SUFFIXES[i], district, new LatLonPoint(lat + 0.002 * i, lng + 0.002 * i)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, 0);
			}
		});
	}
}
