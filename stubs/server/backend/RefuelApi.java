/*
 * Refuel endpoints of the replacement backend (stand-in for the app's server): cities, gas stations with their
 * oils, guns, prices and discounts (seed key "refuel"), refuel orders saved, listed, cancelled, paid from the
 * wallet balance with the pay password, rated with the seeded labels. Alipay, WeChat and bank-card payment are
 * billing and answer unpaid.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class RefuelApi {
	static JsonObject seed() {
		return Store.seed("refuel").getAsJsonObject();
	}

	static void register() {
		route("gasStation/cityList.do", r -> {
			String name = r.p("cityName") == null ? "" : r.p("cityName").trim();
			List<Object> list = new ArrayList<>();
			for (JsonElement c : seed().getAsJsonArray("cities")) {
				String cn = c.getAsJsonObject().get("cityName").getAsString();
				if (name.isEmpty() || cn.contains(name) || name.contains(cn)) {
					list.add(c);
				}
			}
			return page(r, list);
		});
		route("gasStation/storeList.do", r -> {
			String city = r.p("cityName") == null ? "" : r.p("cityName");
			String name = r.p("shopName") == null || "*".equals(r.p("shopName")) ? "" : r.p("shopName").trim();
			List<Map<String, Object>> list = new ArrayList<>();
			for (JsonElement e : seed().getAsJsonArray("stations")) {
				JsonObject s = e.getAsJsonObject();
				if (s.get("shopName").getAsString().contains(name)) {
					Map<String, Object> m = station(s, r, false);
					m.put("shopCity", s.get("shopCity").getAsString());
					list.add(m);
				}
			}
			// the chosen city's stations first, then the others, each nearest first
			list.sort(Comparator.comparing((Map<String, Object> m) -> !city.equals(m.get("shopCity")))
					.thenComparingLong(m -> Long.parseLong((String) m.get("distance"))));
			return page(r, list);
		});
		route("gasStation/cityDetail.do", r -> {
			JsonObject s = station(r.p("fid"));
			Map<String, Object> m = station(s, r, true);
			for (String k : new String[] {"shopPhone", "address", "startTimeString", "endTimeString", "latitude", "longitude"}) {
				m.put(k, s.get(k).getAsString());
			}
			return ok(m);
		});
		route("gasStation/findStationOil.do", r -> {
			JsonObject s = station(r.p("fid"));
			List<Object> list = new ArrayList<>();
			List<Object> guns = new ArrayList<>();
			StringBuilder gunNames = new StringBuilder();
			for (int g = 1; g <= s.get("guns").getAsInt(); g++) {
				guns.add(Map.of("oilGunId", String.valueOf(g), "oilGunName", g + "号枪"));
				gunNames.append(gunNames.length() == 0 ? "" : ",").append(g).append("号枪");
			}
			for (JsonElement k : s.getAsJsonArray("oils")) {
				JsonObject o = oil(k.getAsString());
				Map<String, Object> m = new LinkedHashMap<>();
				m.put("oilId", s.get("fid").getAsString() + "_" + k.getAsString());
				m.put("oilName", o.get("oilName").getAsString());
				m.put("oilgun", gunNames.toString());
				m.put("countPrice", o.get("countPrice").getAsString());
				m.put("discount", o.get("discount").getAsString());
				m.put("endPrice", o.get("endPrice").getAsString());
				m.put("oilgunDetail", guns);
				list.add(m);
			}
			return ok(list);
		});
		route("gasStation/order/save.do", r -> {
			Store.Role u = r.requireUser();
			JsonObject s = station(r.p("fshop_id"));
			String oilKey = r.p("foil_id") == null ? "" : r.p("foil_id").replaceFirst("^" + s.get("fid").getAsString() + "_", "");
			if (!s.getAsJsonArray("oils").contains(new JsonPrimitive(oilKey))) {
				return fail("请选择油品");
			}
			int gun = r.pInt("foil_gunid", 0);
			if (gun < 1 || gun > s.get("guns").getAsInt()) {
				return fail("请选择油枪");
			}
			double amount = r.pDouble("forderprice", 0);
			if (amount <= 0) {
				return fail("请输入正确的金额！");
			}
			JsonObject o = oil(oilKey);
			double count = o.get("countPrice").getAsDouble(), end = o.get("endPrice").getAsDouble();
			double paid = Math.round(amount * end / count * 100) / 100.0;
			long now = System.currentTimeMillis();
			Store.GasOrder g = new Store.GasOrder();
			g.fid = new SimpleDateFormat("yyyyMMdd").format(new Date(now)) + Store.nextId();
			g.role = u;
			g.role_id = Integer.parseInt(u.id);
			g.rowid = Store.gasOrders.size() + 1;
			g.fshop_id = s.get("fid").getAsString();
			g.shop_name = s.get("shopName").getAsString();
			g.foil_id = r.p("foil_id");
			g.foil_name = o.get("oilName").getAsString();
			g.foil_gunid = gun;
			g.foil_gun = g.enuoilgun = gun + "号枪";
			g.fprice = count;
			g.fdiscount = o.get("discount").getAsDouble();
			g.forderprice = money(amount);
			g.foderdiscountprice = money(paid);
			g.foderdiscount = money(amount - paid);
			g.fpricedecimal = money(amount / count);
			g.fcreatetime = g.fupdatetime = now;
			g.fcreatetimeString = g.fupdatetimeString = time(now);
			Store.gasOrders.put(g.fid, g);
			return ok(Map.of("fid", g.fid, "foderdiscount", g.foderdiscount, "foderdiscountprice", g.foderdiscountprice));
		});
		route("gasStation/getPayType.do", r -> {
			Store.GasOrder g = order(r, r.p("gsnumber"));
			if (g.fstatus != 1) {
				return fail("订单已支付或已关闭");
			}
			Map<String, Object> balance = pay(0, "余额支付", g.foderdiscountprice + "#" + g.foderdiscount, g);
			balance.put("balance", g.role.balance);
			List<Object> list = new ArrayList<>(List.of(balance, pay(1, "支付宝", "", g), pay(2, "微信支付", "", g)));
			for (Store.Card c : Store.cards) {
				if (c.role == g.role) { // bank-card payment goes through the bank (billing): only a bound card is offered usable
					Map<String, Object> m = pay(3, c.bankName + "(" + c.carNumber.substring(Math.max(0, c.carNumber.length() - 4)) + ")", c.fid, g);
					m.put("feffect", c.feffect == 2 ? 2 : 1);
					list.add(m);
				}
			}
			return ok(list);
		});
		route("gasStation/order/payOrder.do", r -> {
			Store.GasOrder g = order(r, r.p("number"));
			if (g.fstatus != 1) {
				return fail("订单已支付或已关闭");
			}
			if (r.p("fpaypassword") != null && !WalletApi.payPasswordOk(g.role, r.p("fpaypassword"))) {
				return fail("支付密码错误");
			}
			int type = r.p("fotherType") != null ? r.pInt("fotherType", -1) : r.pInt("fpayType", -1);
			switch (type) {
			case 0:
				double paid = Double.parseDouble(g.foderdiscountprice);
				if (g.role.balance < paid) {
					return fail("余额不足");
				}
				WalletApi.bill(g.role, -paid, 13, 0, g.fid, "加油支付-" + g.shop_name);
				g.fstatus = 2;
				g.fpay_time = g.fupdatetime = System.currentTimeMillis();
				g.fpay_timeString = g.fupdatetimeString = time(g.fpay_time);
				return ok("");
			case 1: // Alipay: an order string the SDK stand-in never pays; the order stays unpaid
				return ok(Map.of("url", "STUB-UNPAID:alipay:" + g.fid));
			case 2: // WeChat pay: a prepay the stand-in never pays
				Map<String, Object> wx = new LinkedHashMap<>();
				for (String k : new String[] {"appid", "partnerid", "prepayid", "sign"}) {
					wx.put(k, "stub");
				}
				wx.put("package", "Sign=WXPay");
				wx.put("noncestr", g.fid);
				wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
				return ok(Map.of("url", wx));
			case 3: // bank card: the SMS step follows, and order/payOrderBank.do answers unpaid
				return ok("");
			default:
				return fail("请选择支付方式！");
			}
		});
		route("order/payOrderBank.do", r -> {
			order(r, r.p("number"));
			return fail("支付未完成");
		});
		route("gasStation/order/orderoff.do", r -> {
			Store.GasOrder g = order(r, r.p("fid"));
			if (g.fstatus != 1) {
				return fail("该订单不能取消");
			}
			g.fstatus = 4;
			g.fupdatetime = System.currentTimeMillis();
			g.fupdatetimeString = time(g.fupdatetime);
			return ok("");
		});
		route("gasStation/order/load.do", r -> {
			Store.Role u = r.requireUser();
			String kw = r.p("keyWord") == null ? "" : r.p("keyWord").trim();
			List<Object> list = new ArrayList<>();
			for (Store.GasOrder g : Store.gasOrders.values()) {
				if (g.role == u && (g.fid.contains(kw) || g.shop_name.contains(kw) || g.foil_name.contains(kw))) {
					list.add(0, g);
				}
			}
			return page(r, list);
		});
		route("gasStation/order/view.do", r -> ok(order(r, r.p("fid"))));
		route("gasStation/order/enuevaluate.do", r -> ok(seed().getAsJsonArray("labels")));
		route("gasStation/order/evaluate.do", r -> {
			Store.GasOrder g = order(r, r.p("frelativeid"));
			if (g.fstatus != 2) {
				return fail("该订单不能评价");
			}
			int score = r.pInt("fscore", 0);
			if (score < 1 || score > 5) {
				return fail("请选择评分");
			}
			List<String> ids = r.p("flabel") == null || r.p("flabel").isEmpty() ? List.of() : Arrays.asList(r.p("flabel").split(","));
			long now = System.currentTimeMillis();
			Store.GasComment c = new Store.GasComment();
			c.fid = Store.nextId();
			c.rowid = Store.gasComments.size() + 1;
			c.frelativeid = g.fid;
			c.fshop_id = g.fshop_id;
			c.role_id = g.role_id;
			String name = g.role.account.customername;
			c.vmi_user_name = name == null || name.isEmpty() ? g.role.account.phone.replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : name;
			c.fevaluate = r.p("fevaluate") == null ? "" : r.p("fevaluate");
			c.fscore = String.valueOf(score);
			c.flabel = String.join(",", ids);
			c.enuevaluate = new ArrayList<>();
			for (JsonElement l : seed().getAsJsonArray("labels")) {
				if (ids.contains(l.getAsJsonObject().get("rowid").getAsString())) {
					c.enuevaluate.add(l);
				}
			}
			c.fcreatetime = c.fupdatetime = String.valueOf(now);
			c.fcreatetimeString = c.fupdatetimeString = time(now);
			Store.gasComments.add(0, c);
			g.fstatus = 3;
			g.fevaluate = c.fevaluate;
			g.flabelid = c.flabel;
			g.fupdatetime = now;
			g.fupdatetimeString = time(now);
			return ok("");
		});
		route(com.tortetor.utils.Constant.Url.commentList, r -> {
			List<Object> list = new ArrayList<>();
			for (Store.GasComment c : Store.gasComments) {
				if (c.fshop_id.equals(r.p("fshop_id"))) {
					list.add(c);
				}
			}
			return page(r, list);
		});

		// ---- for a screen nothing in the app starts (ShareActivity), whose area file has no such endpoint ----
		// query/loadQrcode.do: the invite link (a registration link carrying the referrer's role id), read raw by ShareActivity
		route("query/loadQrcode.do", r -> {
			Store.Role u = Store.roles.get(r.p("urid"));
			return u == null ? fail("用户不存在") : ok("https://app.logistics.example/register?referrer=" + u.id);
		});
	}

	/** One page (page from 1, rows) of the list; total = the whole list's size. */
	static Backend.Env page(Req r, List<?> all) {
		int rows = r.pInt("rows", 10), from = Math.min(all.size(), (r.pInt("page", 1) - 1) * rows);
		return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))), all.size());
	}

	static JsonObject station(String fid) {
		for (JsonElement e : seed().getAsJsonArray("stations")) {
			if (e.getAsJsonObject().get("fid").getAsString().equals(fid)) {
				return e.getAsJsonObject();
			}
		}
		throw new Backend.Fail("加油站不存在");
	}

	static JsonObject oil(String key) {
		return seed().getAsJsonObject("oils").getAsJsonObject(key);
	}

	/** The fields a station row and its detail share; distance in whole metres from the caller's position. */
	static Map<String, Object> station(JsonObject s, Req r, boolean detail) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("fid", s.get("fid").getAsString());
		m.put("shopName", s.get("shopName").getAsString());
		m.put("finalScore", score(s));
		m.put("server", s.get("server").getAsString());
		m.put("url", s.get("url").getAsString());
		double lat = r.pDouble("latitude", 0), lon = r.pDouble("longitude", 0);
		m.put("distance", String.valueOf(lat == 0 && lon == 0 ? 0
				: Math.round(metres(lat, lon, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble()))));
		List<Object> oils = new ArrayList<>();
		for (JsonElement k : s.getAsJsonArray("oils")) {
			JsonObject o = oil(k.getAsString());
			Map<String, Object> om = new LinkedHashMap<>();
			for (String f : detail ? new String[] {"oilName", "discountType", "countPrice", "endPrice"}
					: new String[] {"oilName", "discountType", "reduction", "endPrice"}) {
				om.put(f, o.get(f).getAsString());
			}
			om.put("discount", o.get("discount").getAsDouble());
			oils.add(om);
		}
		m.put("oilList", oils);
		return m;
	}

	/** The seeded score until the station has reviews, then their average, one decimal. */
	static String score(JsonObject s) {
		double sum = 0;
		int n = 0;
		for (Store.GasComment c : Store.gasComments) {
			if (c.fshop_id.equals(s.get("fid").getAsString())) {
				sum += Integer.parseInt(c.fscore);
				n++;
			}
		}
		return n == 0 ? s.get("finalScore").getAsString() : String.format("%.1f", sum / n);
	}

	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The session user's refuel order with this fid. */
	static Store.GasOrder order(Req r, String fid) {
		Store.Role u = r.requireUser();
		Store.GasOrder g = fid == null ? null : Store.gasOrders.get(fid);
		if (g == null || g.role != u) {
			throw new Backend.Fail("订单不存在");
		}
		return g;
	}

	static Map<String, Object> pay(int type, String name, String bankId, Store.GasOrder g) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("type", type);
		m.put("feffect", 2);
		m.put("paymode", 0);
		m.put("balance", 0);
		m.put("bankId", bankId);
		m.put("bankName", name);
		m.put("carNumber", g.fid);
		return m;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}
}
