/*
 * Round-trips login data through SPUtils on a plain Application: name and password, user type and
 * a UserInfo, read back whole and field by field. getUserInfo(context, n) is expected to return
 * the nth constructor argument, counting from 1. A second test checks that get answers with the
 * type of the default it is given.
 */
package com.tortetor.utils;

import android.app.Application;
import android.content.Context;

import com.tortetor.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SPUtilsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void savedLoginComesBackFieldByFieldInConstructorOrder() {
		// Before anything is saved, the name reads as an empty string, not null.
		assertEquals("", SPUtils.getNamePwd(context).get("name"));
		Map<String, String> namePwd = new HashMap<String, String>();
		namePwd.put("name", "13800000001");
		namePwd.put("password", "abc123");
		SPUtils.putNamePwd(context, namePwd);
		SPUtils.putUserInfo(context, new UserInfo("7", "u7", "7", "1", "2", "", "", "张三", "13800000001",
				"13800000001", "1"));
		SPUtils.putUserType(context, 1);

		assertEquals(namePwd, SPUtils.getNamePwd(context));
		assertEquals(1, SPUtils.getUserType(context));
		// Index 1 gives the first argument "7", 4 the fourth "1", 8 the eighth "张三"; 10 and 11 are
		// the last two.
		assertEquals("7", SPUtils.getUserInfo(context, 1));
		assertEquals("1", SPUtils.getUserInfo(context, 4));
		assertEquals("张三", SPUtils.getUserInfo(context, 8));
		assertEquals("13800000001", SPUtils.getUserInfo(context, 10));
		assertEquals("1", SPUtils.getUserInfo(context, 11));
		// The whole object also comes back: the second argument as vmiuserfid, the fifth as
		// hloginStatus, and an empty field stays empty, not null.
		UserInfo user = SPUtils.getUserInfo(context);
		assertEquals("u7", user.getVmiuserfid());
		assertEquals("2", user.getHloginStatus());
		assertEquals("", user.getCid());
	}

	@Test
	public void getReturnsTheTypeOfTheDefault() {
		// The default's type decides how the value is read, 0 as an int and "0" as a String; a
		// missing key gives the default back.
		assertEquals(0, SPUtils.get(context, "FirstLogin", 0));
		SPUtils.put(context, "FirstLogin", 1);
		SPUtils.put(context, "longitude", "120.5");
		assertEquals(1, SPUtils.get(context, "FirstLogin", 0));
		assertEquals("120.5", SPUtils.get(context, "longitude", "0"));
	}
}
