/*
 * Wraps one private SharedPreferences file. put and get pick the typed accessor from the value's
 * runtime type, and user details are stored as eleven strings under keys prefixed "user_".
 * putUserInfo, getUserInfo and USER_KEYS share one order, so the array, the value list and the
 * UserInfo constructor must change together. Writes use apply, so they return before the data
 * reaches disk.
 */
package com.tortetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortetor.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 本地保存: 设置项、登录账号密码、用户信息和用户类型(1 货主 2 车主 0 退出)
 */
public class SPUtils {
	private static final String FILE_NAME = "dylogistics";
	// getUserInfo(context, n) 的 n 与 UserInfo 11 参构造的参数顺序一致(从1开始)
	private static final String[] USER_KEYS = { "id", "vmiuserfid", "hid", "hrztype", "hloginStatus", "cid",
			"cloginStatus", "customername", "loginname", "vmiUserPhone", "carType" };

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** 按值的类型保存 */
	public static void put(Context context, String key, Object object) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, including null, is stored as String.valueOf of it, so null becomes
			// the text "null".
			editor.putString(key, String.valueOf(object));
		}
		editor.apply();
	}

	/** 按默认值的类型读取 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = sp(context);
		// The default's type chooses the getter; if the key holds a different type,
		// SharedPreferences throws ClassCastException.
		if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		// A String or null default reads a string; any other default type fails this cast.
		return sp.getString(key, (String) defaultObject);
	}

	public static void putNamePwd(Context context, Map<String, String> namePwd) {
		sp(context).edit().putString("name", namePwd.get("name")).putString("password", namePwd.get("password"))
				.apply();
	}

	public static Map<String, String> getNamePwd(Context context) {
		Map<String, String> map = new HashMap<String, String>();
		// Empty strings come back when nothing was saved.
		map.put("name", sp(context).getString("name", ""));
		map.put("password", sp(context).getString("password", ""));
		return map;
	}

	public static void putUserType(Context context, int userType) {
		sp(context).edit().putInt("userType", userType).apply();
	}

	public static int getUserType(Context context) {
		return sp(context).getInt("userType", 0);
	}

	public static void putUserInfo(Context context, UserInfo user) {
		// Order must match USER_KEYS: values[i] is saved under "user_" plus USER_KEYS[i].
		String[] values = { user.getId(), user.getVmiuserfid(), user.getHid(), user.getHrztype(),
				user.getHloginStatus(), user.getCid(), user.getCloginStatus(), user.getCustomername(),
				user.getLoginname(), user.getVmiUserPhone(), user.getCarType() };
		SharedPreferences.Editor editor = sp(context).edit();
		for (int i = 0; i < USER_KEYS.length; i++) {
			editor.putString("user_" + USER_KEYS[i], values[i]);
		}
		editor.apply();
	}

	public static UserInfo getUserInfo(Context context) {
		return new UserInfo(getUserInfo(context, 1), getUserInfo(context, 2), getUserInfo(context, 3),
				getUserInfo(context, 4), getUserInfo(context, 5), getUserInfo(context, 6), getUserInfo(context, 7),
				getUserInfo(context, 8), getUserInfo(context, 9), getUserInfo(context, 10), getUserInfo(context, 11));
	}

	/** 用户信息的一项, index 见 USER_KEYS(1 id, 4 hrztype, 8 customername, 10 vmiUserPhone, 11 carType) */
	public static String getUserInfo(Context context, int index) {
		// index is 1-based: 2 reads USER_KEYS[1], key user_vmiuserfid; 0 or anything above 11
		// throws ArrayIndexOutOfBoundsException, and an unsaved key gives null.
		return sp(context).getString("user_" + USER_KEYS[index - 1], null);
	}
}
