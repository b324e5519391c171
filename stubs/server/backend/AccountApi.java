/*
 * Account endpoints of the replacement backend (stand-in for the app's server): registration with the
 * replacement's own SMS codes, and login, which answers one record per role and starts the session.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class AccountApi {
	static void register() {
		route("user/getRegValidateVCodeTel.do", r -> {
			Store.issueCode(r.p("ftel"), "reg");
			return ok("");
		});
		route("user/regValiCode.do", r -> Store.checkCode(r.p("ftel"), "reg", r.p("identCode")) ? ok("") : fail("验证码错误"));
		route("user/reg.do", r -> {
			if (Store.accounts.containsKey(r.p("fname"))) {
				return fail("该手机号已注册");
			}
			Store.Account a = new Store.Account();
			a.vmiuserfid = Store.nextId();
			a.fname = r.p("fname");
			a.phone = r.p("ftel");
			a.password = r.p("fpassword");
			Store.accounts.put(a.fname, a);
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
				m.put("rzty", role.rzty);
				m.put("loginStatus", role.loginStatus);
				m.put("customername", a.customername);
				m.put("vmiuserfid", a.vmiuserfid);
				m.put("vmiUserPhone", a.phone);
				data.add(m);
			}
			r.login(a.role(1) != null ? a.role(1) : a.role(2));
			return ok(data);
		});
	}
}
