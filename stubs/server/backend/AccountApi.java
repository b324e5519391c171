/*
 * Account endpoints of the replacement backend (stand-in for the app's server): registration, password
 * reset, pay password and phone change with the replacement's own SMS codes; login, which answers one
 * record per role and starts the session; identity submissions and their review state; push binding.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

/**
 * Registers the account routes with Backend; they share state through Store. SMS codes sit in
 * Store under phone|purpose, with purposes reg, fnd and pay. The check routes only test a code,
 * while useCode also removes it, so one code completes one change. Routes acting for a role go
 * through own, and payVerified carries a passed pay check over to a single changePayPW call. Store
 * must be loaded before register runs, since seed reads its accounts.
 */
class AccountApi {
	static final String BAD_CODE = "验证码错误或已过期";
	/** Accounts whose pay-password SMS code was checked (payCheckLVC), until they set the new one. */
	static final Set<Store.Account> payVerified = new HashSet<>();

	/**
	 * Matches the login name or the phone, and returns the first hit in the map's iteration order,
	 * or null.
	 */
	static Store.Account byPhone(String phone) {
		for (Store.Account a : Store.accounts.values()) {
			if (a.fname.equals(phone) || a.phone.equals(phone)) {
				return a;
			}
		}
		return null;
	}

	/** The role named by id, which must belong to the session's account. */
	static Store.Role own(Req r, String id) {
		Store.Role me = r.requireUser(), role = Store.roles.get(id);
		// Roles are compared by account identity, so any role of the logged-in account passes, not
		// only the session's own role.
		if (role == null || role.account != me.account) {
			throw new Backend.Fail("用户信息有误");
		}
		return role;
	}

	/**
	 * The && leaves a wrong code in place; only a matching code is removed, which makes it
	 * single-use.
	 */
	static boolean useCode(String phone, String purpose, String code) {
		return Store.checkCode(phone, purpose, code) && Store.codes.remove(phone + "|" + purpose) != null;
	}

	static void register() {
		seed();
		route("user/getRegValidateVCodeTel.do", r -> {
			if (byPhone(r.p("ftel")) != null) {
				return fail("该手机号已注册");
			}
			Store.issueCode(r.p("ftel"), "reg");
			return ok("");
		});
		route("user/regValiCode.do", r -> Store.checkCode(r.p("ftel"), "reg", r.p("identCode")) ? ok("") : fail(BAD_CODE));
		route("user/reg.do", r -> {
			if (byPhone(r.p("fname")) != null || byPhone(r.p("ftel")) != null) {
				return fail("该手机号已注册");
			}
			Store.Account a = new Store.Account();
			a.vmiuserfid = Store.nextId();
			a.fname = r.p("fname");
			a.phone = r.p("ftel");
			a.password = r.p("fpassword");
			// Accounts are keyed by fname, which logon looks up directly, so login takes the name,
			// not a phone.
			Store.accounts.put(a.fname, a);
			// A new account gets one role, with carType 1; the reply's id is that role's id.
			Store.Role shipper = Store.addRole(a, 1, 4);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("fname", a.fname);
			m.put("id", shipper.id);
			return ok(List.of(m));
		});
		route("user/logon.do", r -> {
			Store.Account a = Store.accounts.get(r.p("fname"));
			if (a == null || !a.password.equals(r.p("fpassword"))) {
				return fail("用户名或密码错误");
			}
			List<Map<String, Object>> data = new ArrayList<>();
			for (Store.Role role : a.roles) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("carType", role.carType);
				m.put("ueserid", role.id);
				m.put("rzty", role.rzty.isEmpty() ? "0" : role.rzty);
				m.put("loginStatus", role.loginStatus);
				m.put("customername", a.customername);
				m.put("vmiuserfid", a.vmiuserfid);
				m.put("vmiUserPhone", a.phone);
				data.add(m);
			}
			// the role the app picks on a first login (LoginActivity.firstLogin)
			Store.Role shipper = a.role(1), driver = a.role(2);
			// Picks the shipper role unless there is none, or unless a driver role exists and the
			// shipper's loginStatus is 3 or 4. For example, a shipper at 4 plus a driver role logs
			// in as the driver.
			r.login(shipper != null && (driver == null || shipper.loginStatus != 3 && shipper.loginStatus != 4) ? shipper : driver);
			return ok(data);
		});
		route("user/umengPush.do", r -> {
			r.requireUser().pushBundleId = r.p("bundleID");
			return ok("");
		});
		route("user/getFndValidateVCodeTel.do", r -> {
			if (byPhone(r.p("ftel")) == null) {
				return fail("该手机号未注册");
			}
			Store.issueCode(r.p("ftel"), "fnd");
			return ok("");
		});
		// Only tests the code, so changePWByLVC can then spend the same code.
		route("user/checkLVC.do", r -> Store.checkCode(r.p("ftel"), "fnd", r.p("lvc")) ? ok("") : fail(BAD_CODE));
		route("user/changePWByLVC.do", r -> {
			Store.Account a = byPhone(r.p("ftel"));
			// An unknown phone and a bad code get the same message.
			if (a == null || !useCode(r.p("ftel"), "fnd", r.p("lvc"))) {
				return fail(BAD_CODE);
			}
			a.password = r.p("password");
			return ok("");
		});
		route("user/setPassword.do", r -> {
			Store.Account a = own(r, r.p("id")).account;
			if (!a.password.equals(r.p("oldpassword"))) {
				return fail("原密码错误");
			}
			a.password = r.p("newpassword");
			return ok("");
		});
		route("user/changePhone.do", r -> {
			Store.Account a = own(r, r.p("id")).account;
			String phone = r.p("newphone");
			if (!a.phone.equals(r.p("oldphone")) || !a.password.equals(r.p("password"))) {
				return fail("原手机号或密码错误");
			}
			if (byPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			// The new phone must hold a code issued for purpose reg; the check above has already
			// made sure that phone is unregistered.
			if (!useCode(phone, "reg", r.p("icode"))) {
				return fail(BAD_CODE);
			}
			a.phone = phone;
			return ok("");
		});
		route("user/getFindPayPWDCodeTel.do", r -> {
			if (byPhone(r.p("ftel")) == null) {
				return fail("该手机号未注册");
			}
			Store.issueCode(r.p("ftel"), "pay");
			return ok("");
		});
		route("user/payCheckLVC.do", r -> {
			// Unlike checkLVC, this spends the code, so the same code cannot pass the pay check
			// twice.
			if (!useCode(r.p("ftel"), "pay", r.p("lvc"))) {
				return fail(BAD_CODE);
			}
			payVerified.add(byPhone(r.p("ftel")));
			return ok("");
		});
		route("user/changePayPW.do", r -> {
			Store.Account a = own(r, r.p("id")).account;
			if (!payVerified.remove(a)) {
				return fail("请先验证手机号");
			}
			a.payPassword = r.p("payPassword");
			return ok("");
		});
		route("upload/uploadImg.do", r -> {
			Store.Role role = own(r, r.p("id"));
			String type = r.p("type");
			if (r.files.isEmpty()) {
				return fail("请添加完整图片！");
			}
			// Type -1 files the submission for the account's driver role, creating that role
			// (carType 2) if it is missing. Any other type needs the given role to have carType 1
			// and stores the type as its rzty.
			if ("-1".equals(type)) {
				Store.Role driver = role.account.role(2);
				role = driver != null ? driver : Store.addRole(role.account, 2, 3);
			} else if (role.carType != 1) {
				return fail("用户信息有误");
			} else {
				role.rzty = type;
			}
			role.loginStatus = 3;
			if (r.p("name") != null && !r.p("name").isEmpty()) {
				role.account.customername = r.p("name");
			}
			Store.Identification i = new Store.Identification();
			i.type = type;
			i.name = r.p("name");
			i.createtime = Store.now();
			for (Req.Upload u : r.files) {
				i.images.add(u.url);
			}
			// One submission per role: a new upload replaces the stored one.
			Store.identifications.put(role.id, i);
			Store.message(role, "认证资料已提交", "您的认证资料已提交，请耐心等待审核。");
			return ok("");
		});
		route("upload/nextSkip.do", r -> {
			Store.Role role = own(r, r.p("id"));
			role.loginStatus = 2;
			return ok("");
		});
		route("upload/queryIdentification.do", r -> {
			Store.Identification i = Store.identifications.get(own(r, r.p("id")).id);
			List<Map<String, Object>> data = new ArrayList<>();
			if (i != null) {
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("status", i.status);
				m.put("createtime", i.createtime);
				if (i.status == 2) {
					m.put("backReason", i.backReason);
					m.put("audittime", i.audittime);
				}
				data.add(m);
			}
			return ok(data);
		});
		// for tests: let the SMS code issued to a phone for a purpose run out
		route("/__test/expireCode", r -> {
			Store.codes.get(r.p("phone") + "|" + r.p("purpose")).expires = 0;
			return ok("");
		});
		route("order/getEndOrderCount.do", r -> {
			Store.Role role = own(r, r.p("userId"));
			int done = 0, rated = 0;
			for (Store.Order o : Store.orders.values()) {
				// An order is this role's when the role is its shipper (for carType 1) or its
				// driver (otherwise).
				boolean mine = role == (role.carType == 1 ? o.shipper : o.driver);
				if (mine && (o.status == 4 || o.status == 5)) {
					done++;
				}
				// Shipper roles count orders whose ratings hold key 1; other roles count key 0.
				if (mine && o.ratings.containsKey(role.carType == 1 ? 1 : 0)) {
					rated++;
				}
			}
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("endOrderTimes", done);
			m.put("rateTimes", rated);
			return ok(List.of(m));
		});
	}

	/** seed.json "app": identity submissions already reviewed, for seeded accounts. */
	static void seed() {
		JsonObject app = Store.seed("app").getAsJsonObject();
		for (JsonElement e : app.getAsJsonArray("identifications")) {
			JsonObject o = e.getAsJsonObject();
			Store.Identification i = new Store.Identification();
			i.status = o.get("status").getAsInt();
			i.type = o.get("type").getAsString();
			// The seed's phone is used as an accounts key, so it must equal a seeded fname.
			i.name = Store.accounts.get(o.get("phone").getAsString()).customername;
			i.createtime = o.get("createtime").getAsString();
			i.audittime = o.has("audittime") ? o.get("audittime").getAsString() : "";
			i.backReason = o.has("backReason") ? o.get("backReason").getAsString() : "";
			// Keyed like the upload and query routes, by the role id.
			Store.identifications.put(Store.accounts.get(o.get("phone").getAsString()).role(o.get("carType").getAsInt()).id, i);
		}
	}
}
