// Stand-in helper with no AMap counterpart: this machine's position and address, read at each use from
// assets/amap_location.properties; a system property "amap.<key>" overrides that key.
package com.amap.api.location;

import android.content.Context;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public final class LocationSetting {
	public static Properties read(Context context) {
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(context.getAssets().open("amap_location.properties"), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("assets/amap_location.properties", e);
		}
		for (String key : p.stringPropertyNames()) {
			p.setProperty(key, System.getProperty("amap." + key, p.getProperty(key)));
		}
		return p;
	}
}
