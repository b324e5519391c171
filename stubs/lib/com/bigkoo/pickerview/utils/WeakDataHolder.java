// Stand-in for Android-PickerView's WeakDataHolder: hands data between screens in memory, held weakly by key.
package com.bigkoo.pickerview.utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WeakDataHolder {
	private static final WeakDataHolder INSTANCE = new WeakDataHolder();
	private final Map<String, WeakReference<Object>> map = new HashMap<>();

	public static WeakDataHolder getInstance() {
		return INSTANCE;
	}

	public synchronized void saveData(String id, Object object) {
		map.put(id, new WeakReference<>(object));
	}

	public synchronized Object getData(String id) {
		WeakReference<Object> ref = map.get(id);
		return ref == null ? null : ref.get();
	}
}
