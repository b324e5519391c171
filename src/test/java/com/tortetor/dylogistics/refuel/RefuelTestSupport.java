package com.tortetor.dylogistics.refuel;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.dylogistics.R;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.SPUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the refuel and never-started-screen tests: log in as LoginActivity does, call the server, read toasts. */
public class RefuelTestSupport {
	/** Logs in through the app's HttpConn (so later screens carry the session) and saves the user as LoginActivity does. */
	public static void loginAs(String phone) throws Exception {
		HttpConn.httpConn = null;
		JSONArray roles = post("https://api.freight.example/cscl/app/user/logon.do", "fname", phone, "fpassword", "abc123")
				.getJSONArray("data");
		UserInfo u = new UserInfo();
		u.setHid("");
		u.setCid("");
		u.setHloginStatus("");
		u.setCloginStatus("");
		for (int i = 0; i < roles.length(); i++) {
			JSONObject jo = roles.getJSONObject(i);
			u.setCarType(jo.getString("carType"));
			u.setHrztype(jo.getString("rzty"));
			if (jo.getInt("carType") == 1) {
				u.setHid(jo.getString("ueserid"));
				u.setHloginStatus(jo.getString("loginStatus"));
			} else {
				u.setCid(jo.getString("ueserid"));
				u.setCloginStatus(jo.getString("loginStatus"));
			}
			u.setCustomername(jo.getString("customername"));
			u.setVmiuserfid(jo.getString("vmiuserfid"));
			u.setVmiUserPhone(jo.getString("vmiUserPhone"));
		}
		u.setLoginname(phone);
		u.setId(u.getHid().isEmpty() ? u.getCid() : u.getHid());
		Context c = RuntimeEnvironment.getApplication();
		SPUtils.putUserInfo(c, u);
		SPUtils.putUserType(c, u.getHid().isEmpty() ? 2 : 1);
		Map<String, String> np = new HashMap<>();
		np.put("name", phone);
		np.put("password", "abc123");
		SPUtils.putNamePwd(c, np);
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

	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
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
