/*
 * Driver endpoints of the replacement backend (stand-in for the app's server): the grab board (orders a shipper
 * paid), the fleet queue, the driver's orders, receipts per stop, exception reports, completion and the QR of the
 * amount to collect (billing: a QR is made, nothing is ever marked paid by it), the drivers' ranking.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class DriverApi {
	/** A driver's place in the fleet queue (CarLine): queued until the driver takes an order. */
	static class Line {
		String area;
		int carSpec, seq;
		boolean queued;
	}

	static final Map<String, Line> lines = new HashMap<>();
	static final List<Map<String, Object>> abnormities = new ArrayList<>();
	static int seq;

	static void register() {
		seed();
		route("driver/grabOrderLoad.do", r -> {
			me(r, "userId");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Order o : Store.orders.values()) {
				if (o.status == 2 && o.driver == null && OrderApi.matches(o, r.p("keyword"))) {
					Map<String, Object> m = row(o);
					m.put("recAddress", o.stops.get(o.stops.size() - 1).addressName);
					m.put("mileage", o.mileage);
					m.put("freight", o.freight);
					m.put("allCost", money(o.serve_1 + o.serve_2 + o.extraFreight));
					m.put("carTypeName", o.carTypeName);
					m.put("fincrementServe", o.services);
					rows.add(0, m);
				}
			}
			return page(r, rows);
		});
		route("driver/ownerGrab.do", r -> {
			Store.Role d = me(r, "userId");
			Store.Order o = Store.orders.get(r.pInt("orderId", 0));
			if (o == null || o.status != 2 || o.driver != null) {
				return fail("订单已被抢");
			}
			o.driver = d;
			o.status = 3;
			o.event("司机" + d.account.customername + "已接单");
			Line l = lines.get(d.id);
			if (l != null) {
				l.queued = false;
			}
			return new Backend.Env(true, "", "抢单成功", 0);
		});
		route("order/carRankingLoad.do", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Role d : Store.roles.values()) {
				if (d.carType == 2) {
					int n = 0;
					double income = 0;
					for (Store.Order o : Store.orders.values()) {
						if (o.driver == d && (o.status == 4 || o.status == 5)) {
							n++;
							income += o.freight + o.serve_1 + o.serve_2 + o.extraFreight;
						}
					}
					Map<String, Object> m = new LinkedHashMap<>();
					m.put("type", 999);
					m.put("fname", d.account.customername);
					m.put("fnumber", n + "单");
					m.put("fbalance", money(income));
					rows.add(m);
				}
			}
			rows.sort((a, b) -> Double.compare(Double.parseDouble((String) b.get("fbalance")), Double.parseDouble((String) a.get("fbalance"))));
			return ok(rows.subList(0, Math.min(10, rows.size())));
		});
		route("carLine/sign.do", r -> {
			Store.Role d = me(r, "id");
			String area = area(r.pDouble("latitude", 0), r.pDouble("longitude", 0));
			Line l = lines.get(d.id);
			if (area == null) {
				return ok(line("", 2, 0, d.carSpec));
			}
			if (l == null || !l.queued || !area.equals(l.area)) {
				l = new Line();
				l.area = area;
				l.carSpec = d.carSpec;
				l.seq = ++seq;
				l.queued = true;
				lines.put(d.id, l);
			}
			return ok(line(area, 1, rank(l), l.carSpec));
		});
		route("carLine/detection.do", r -> {
			Store.Role d = me(r, "id");
			Line l = lines.get(d.id);
			for (Store.Order o : Store.orders.values()) {
				if (o.driver == d && o.status == 3) {
					return ok(line("", 3, 0, d.carSpec));
				}
			}
			if (l == null) {
				return ok(line("", 1, 0, d.carSpec));
			}
			return ok(l.queued ? line(l.area, 2, rank(l), l.carSpec) : line(l.area, 4, 0, l.carSpec));
		});
		route("DrorderRecord/DrloadRecord.do", r -> {
			Store.Role d = me(r, "userId");
			int status = r.pInt("status", 1);
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Order o : Store.orders.values()) {
				if (o.driver == d && !o.hiddenDriver && (status == 1 ? o.status == 3 : status == 2 ? o.status == 4 || o.status == 5 : o.status == 6 || o.status == 7)) {
					Map<String, Object> m = row(o);
					m.put("custName", o.shipper.account.customername);
					m.put("fpayMethod", o.fpayMethod);
					m.put("frating_driver", o.frating_driver);
					rows.add(0, m);
				}
			}
			return page(r, rows);
		});
		route("order/receiptSave.do", r -> {
			Store.Order o = own(Store.roles.get(r.p("userId")), r.pInt("orderId", 0));
			Store.Stop s = stop(o, r.pInt("orderDetailId", 0));
			if (s.detailType == 2 && !picked(o)) {
				return fail("请先确认提货");
			}
			if (r.files.isEmpty()) {
				return fail("请上传回单照片");
			}
			for (Req.Upload u : r.files) {
				s.photos.add(u.url);
			}
			s.fstatus = 1;
			s.farrived_time = System.currentTimeMillis();
			o.event((s.detailType == 1 ? "已提货：" : "已卸货：") + s.addressName);
			return ok("");
		});
		route("orderDetail/passRecAdd.do", r -> {
			Store.Role d = me(r, null);
			for (Store.Order o : Store.orders.values()) {
				for (Store.Stop s : o.stops) {
					if (o.driver == d && s.id == r.pInt("orderDetailId", 0) && s.detailType == 2) {
						if (!picked(o)) {
							return fail("请先确认提货");
						}
						if (!s.securityCode.equals(r.p("securityCode"))) {
							return fail("安全码错误");
						}
						s.pass = s.fstatus = 1;
						s.farrived_time = System.currentTimeMillis();
						o.event("已送达：" + s.addressName);
						boolean all = o.stops.stream().allMatch(x -> x.detailType == 1 || x.pass == 1);
						return new Backend.Env(true, "", all ? "已完成所有地址配送" : "送达成功", 0);
					}
				}
			}
			return fail("地址不存在");
		});
		route("abnormity/abnormitySave.do", r -> {
			Store.Order o = own(Store.roles.get(r.p("userId")), r.pInt("orderId", 0));
			Map<String, Object> a = new LinkedHashMap<>();
			for (String k : new String[] {"orderId", "type", "ftakeproblem", "frecproblem", "fcarproblem"}) {
				a.put(k, r.p(k));
			}
			List<String> photos = new ArrayList<>();
			r.files.forEach(u -> photos.add(u.url));
			a.put("photos", photos);
			a.put("time", System.currentTimeMillis());
			abnormities.add(a);
			o.event("司机反馈异常");
			return ok("");
		});
		route("orderDetail/createPayQR.do", r -> {
			Store.Order o = own(me(r, null), r.pInt("orderId", 0));
			double owed = owed(o);
			if (owed <= 0) {
				return fail("该订单无需收款");
			}
			return ok("STUB-UNPAID:" + o.number + ":" + r.p("payMeth") + ":" + money(owed));
		});
		route("orderDetail/orderConfirm.do", r -> {
			Store.Order o = own(me(r, null), r.pInt("orderId", 0));
			if (o.status != 3) {
				return fail("订单不在运输中");
			}
			if (o.stops.stream().anyMatch(s -> s.fstatus == 0)) {
				return fail("确认所有地址后才能完成订单");
			}
			if (r.pInt("payment", 0) == 1 && owed(o) > 0) {
				return fail("线上收款未到账，请选择线下收款");
			}
			o.status = 4;
			o.event("订单已完成");
			if (o.fpayMethod != 4) {
				WalletApi.bill(o.driver, o.freight + o.serve_1 + o.serve_2 + o.extraFreight, 4, 0, o.number, "订单运费");
			}
			return ok("");
		});
	}

	/** The session's role, or the role the app names by the param when it belongs to the same account. */
	static Store.Role me(Req r, String key) {
		Store.Role s = r.requireUser();
		Store.Role u = key == null ? null : Store.roles.get(r.p(key));
		return u != null && u.account == s.account ? u : s;
	}

	/** The driver's order by id (uploads name their user by userId, without the session). */
	static Store.Order own(Store.Role d, int orderId) {
		if (d == null) {
			throw new Backend.Fail(Backend.TIMEOUT);
		}
		Store.Order o = Store.orders.get(orderId);
		if (o == null || o.driver != d) {
			throw new Backend.Fail("订单不存在");
		}
		return o;
	}

	static Store.Stop stop(Store.Order o, int id) {
		for (Store.Stop s : o.stops) {
			if (s.id == id) {
				return s;
			}
		}
		throw new Backend.Fail("地址不存在");
	}

	static boolean picked(Store.Order o) {
		return o.stops.stream().noneMatch(s -> s.detailType == 1 && s.fstatus == 0);
	}

	/** What the driver collects on delivery: cash on delivery of the goods, plus the freight when it is paid on arrival. */
	static double owed(Store.Order o) {
		return (o.collection == 1 ? o.collectMoney : 0) + (o.fpayMethod == 4 ? o.total() : 0);
	}

	static Map<String, Object> row(Store.Order o) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("id", o.id);
		m.put("number", o.number);
		m.put("type", o.type);
		m.put("takeAddress", o.stops.get(0).addressName);
		m.put("fopint", String.valueOf(o.fopint));
		m.put("goodsTypeName", o.goodsTypeName);
		m.put("loadedTimeString", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.loadedTime)));
		return m;
	}

	static Backend.Env page(Req r, List<Map<String, Object>> rows) {
		int size = r.pInt("pagesize", 15), from = Math.min(rows.size(), (r.pInt("pagenum", 1) - 1) * size);
		return ok(new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size))), rows.size());
	}

	static Map<String, Object> line(String area, int fstatus, int sort, int carSpec) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("activeArea", area);
		m.put("fstatus", fstatus);
		m.put("sort", sort);
		m.put("carSpec", carSpec);
		return m;
	}

	/** Place in the queue of the same area and car spec, by sign-in order. */
	static int rank(Line l) {
		int n = 1;
		for (Line o : lines.values()) {
			if (o.queued && o.seq < l.seq && o.area.equals(l.area) && o.carSpec == l.carSpec) {
				n++;
			}
		}
		return n;
	}

	/** The seeded loading area within its radius of the position, or null. */
	static String area(double lat, double lon) {
		for (JsonElement e : Store.seed("driver").getAsJsonObject().getAsJsonArray("areas")) {
			JsonObject a = e.getAsJsonObject();
			double dy = (lat - a.get("lat").getAsDouble()) * 111, dx = (lon - a.get("lon").getAsDouble()) * 111 * Math.cos(Math.toRadians(lat));
			if (Math.sqrt(dx * dx + dy * dy) <= a.get("km").getAsDouble()) {
				return a.get("name").getAsString();
			}
		}
		return null;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** Drivers' cars and the orders the driver tests start from (already paid by a seeded shipper). */
	static void seed() {
		JsonObject d = Store.seed("driver").getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("cars").entrySet()) {
			Store.Role role = Store.accounts.get(e.getKey()).role(2);
			role.carSpec = e.getValue().getAsJsonArray().get(0).getAsInt();
			role.carNumber = e.getValue().getAsJsonArray().get(1).getAsString();
		}
		long now = System.currentTimeMillis();
		for (JsonElement e : d.getAsJsonArray("orders")) {
			JsonObject j = e.getAsJsonObject();
			Store.Order o = new Store.Order();
			o.id = j.get("id").getAsInt();
			o.createTime = now - 3600000;
			o.loadedTime = now + 7200000;
			o.number = "DY" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createTime)) + o.id;
			o.status = j.get("status").getAsInt();
			o.shipper = Store.accounts.get(j.get("shipper").getAsString()).role(1);
			o.driver = j.has("driver") ? Store.accounts.get(j.get("driver").getAsString()).role(2) : null;
			o.type = j.get("type").getAsInt();
			o.goodsTypeName = j.get("goods").getAsString();
			o.freight = j.get("freight").getAsDouble();
			o.mileage = j.get("mileage").getAsDouble();
			o.carTypeName = "厢式货车";
			o.carSpecName = "4.2米";
			if (j.has("collectMoney")) {
				o.collection = 1;
				o.collectMoney = j.get("collectMoney").getAsDouble();
				o.services = "代收货款";
			}
			JsonArray stops = j.getAsJsonArray("stops");
			for (int i = 0; i < stops.size(); i++) {
				JsonArray a = stops.get(i).getAsJsonArray();
				Store.Stop s = new Store.Stop();
				s.id = o.id * 10 + i;
				s.orderId = o.id;
				s.detailType = i == 0 ? 1 : 2;
				s.snumber = i + 1;
				s.addressName = a.get(0).getAsString();
				s.linkman = a.get(1).getAsString();
				s.phone = a.get(2).getAsString();
				s.latitude = a.get(3).getAsString();
				s.longitude = a.get(4).getAsString();
				s.fstatus = s.pass = a.get(5).getAsInt();
				s.securityCode = String.format("%06d", Store.random.nextInt(1000000));
				o.stops.add(s);
			}
			o.fopint = stops.size() - 1;
			o.event("订单已支付");
			Store.orders.put(o.id, o);
		}
	}
}
