package com.tortetor.dylogistics.refuel;

import android.app.Dialog;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** Shared steps of the refuel and never-started-screen tests: log in, call the server with the app's session, dialogs. */
public class RefuelTestSupport {
	/** Logs in as LoginActivity does (TestApp.loginAs); the seeded refuel users' password is abc123. */
	public static void loginAs(String phone) {
		TestApp.loginAs(phone, "abc123");
	}

	/** A POST through the app's own HttpConn (the logged-in session); the reply's envelope. */
	public static JSONObject post(String url, String... kv) throws Exception {
		HashMap<String, String> params = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return new JSONObject(HttpConn.getHttpConn().postforHashMap(url, params).getJson());
	}

	/** A refuel order of amount at the station (92#, gun 1) saved for the logged-in user; its fid. */
	public static String saveOrder(String shop, String amount) throws Exception {
		return post("https://api.example/cscl/app/gasStation/order/save.do", "foil_id", shop + "_92", "foil_gunid", "1",
				"fshop_id", shop, "forderprice", amount).getJSONObject("data").getString("fid");
	}

	public static double balance() throws Exception {
		return Double.parseDouble(post("https://api.example/cscl/app/user/getUserBalance.do").getString("data"));
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Idles the app until the condition holds (e.g. a reply from a plain thread), at most 10 s. */
	public static void await(BooleanSupplier done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		TestApp.idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(20);
			TestApp.idle();
		}
	}
}
