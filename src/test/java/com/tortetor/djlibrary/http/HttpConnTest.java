/*
 * Exercises the real HttpConn against the replacement server that the build starts, with a fresh
 * connection in each test. Each test registers a new phone number through reg.do. It then either
 * logs on, checking the reply's JSON fields and whether the connection now holds a JSESSIONID
 * cookie, or checks that the registered name comes back unchanged.
 */
package com.tortetor.djlibrary.http;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The real HttpConn against the replacement server (stubs/server) that the build starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConnTest {
	private static final String LOGON = "https://api.freight.example/cscl/app/user/logon.do";

	/**
	 * Turns alternating key/value arguments into the form map, so kv must have an even length: an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key. Returns the raw JSON body
	 * of the reply.
	 */
	private static String post(HttpConn conn, String url, String... kv) {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return conn.postforHashMap(url, params).getJson();
	}

	private static String register(HttpConn conn, String phone) throws Exception {
		JSONObject reg = new JSONObject(post(conn, "https://app.logistics.example/cscl/app/user/reg.do",
				"fname", phone, "ftel", phone, "fpassword", "abc12345", "ftype", "1"));
		// The new user's id is the first element of the reply's data array; the logon test later
		// expects the same id back under ueserid.
		return reg.getJSONArray("data").getJSONObject(0).getString("id");
	}

	@Test
	public void logonReturnsTheRegisteredUserAndKeepsTheSession() throws Exception {
		HttpConn conn = new HttpConn();
		// nanoTime may be negative, so adding 10^8 and taking the remainder again keeps the suffix
		// in 0..99999999. For example, -5 gives 99999995, and the phone is 13999999995.
		String phone = "139" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
		String id = register(conn, phone);

		JSONObject reply = new JSONObject(post(conn, LOGON, "fname", phone, "fpassword", "abc12345", "versionCode", "1"));

		assertTrue(reply.getBoolean("success"));
		assertEquals(1, reply.getJSONArray("data").length());
		JSONObject role = reply.getJSONArray("data").getJSONObject(0);
		assertEquals(id, role.getString("ueserid"));
		assertEquals(1, role.getInt("carType"));
		assertEquals("4", role.getString("loginStatus"));
		assertEquals(phone, role.getString("vmiUserPhone"));
		assertTrue(conn.getHttpConfig().getCookies().startsWith("JSESSIONID="));
	}

	@Test
	public void aNameWithASpaceAndAnAmpersandArrivesUnchanged() throws Exception {
		HttpConn conn = new HttpConn();
		String phone = "137" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
		// The space and the ampersand must survive form encoding, since an unencoded & would split
		// the value into a second parameter.
		String name = phone + " Smith & Sons";

		JSONObject reg = new JSONObject(post(conn, "https://app.logistics.example/cscl/app/user/reg.do",
				"fname", name, "ftel", phone, "fpassword", "abc12345", "ftype", "1"));

		assertTrue(reg.getBoolean("success"));
		assertEquals(name, reg.getJSONArray("data").getJSONObject(0).getString("fname"));
	}

	@Test
	public void wrongPasswordIsRefusedWithAMessage() throws Exception {
		HttpConn conn = new HttpConn();
		String phone = "138" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
		register(conn, phone);

		JSONObject reply = new JSONObject(post(conn, LOGON, "fname", phone, "fpassword", "wrong123", "versionCode", "1"));

		assertFalse(reply.getBoolean("success"));
		assertEquals("用户名或密码错误", reply.getString("msg"));
		// A refused logon leaves the connection without any session cookie.
		assertEquals("", conn.getHttpConfig().getCookies());
	}
}
