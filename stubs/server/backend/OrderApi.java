/*
 * Shipper-side order endpoints of the replacement backend (stand-in for the app's server): the address
 * book, orders with their stops (placing, confirming, paying from the wallet, extra freight, lists,
 * details, cancel, delete, common orders), ratings, the truck's position and the lookups from seed.json
 * ("orders"). Billing pay types (Alipay, WeChat, bank card) never pay. Driver routes are in DriverApi.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class OrderApi {
	static final String[] UNITS = {"", "票", "吨", "立方米", "件", "平方", "托"};

	static void register() {
		route("query/loadAddress.do", r -> {
			List<Store.Address> list = new ArrayList<>();
			String owner = role(r, "id").id;
			for (Store.Address a : Store.addresses.values()) {
				if (a.userRoleId.equals(owner) && a.type.equals(r.p("type"))) {
					list.add(a);
				}
			}
			return page(list, r);
		});
		route("insert/address.do", r -> {
			Store.Address a = new Store.Address();
			a.id = Store.nextId();
			a.userRoleId = role(r, "id").id;
			a.type = r.p("type");
			Store.addresses.put(a.id, a);
			return setAddress(a, r);
		});
		route("appaddress/update.do", r -> Store.addresses.containsKey(r.p("id")) ? setAddress(Store.addresses.get(r.p("id")), r) : fail("地址不存在"));
		route("appaddress/delete.do", r -> Store.addresses.remove(r.p("id")) != null ? ok("") : fail("地址不存在"));

		route("order/saveOrder.do", OrderApi::saveOrder);
		route("order/saveProtocolOrder.do", OrderApi::saveOrder);
		route("order/againorder.do", r -> detail(order(r.p("orderId")), 1));
		route("order/getOrderConfirm.do", r -> {
			Store.Order o = byNumber(r.p("number"));
			if (o.status != 9) {
				return fail("订单已确认");
			}
			List<Map<String, Object>> server = new ArrayList<>();
			for (JsonElement e : lookup("services")) {
				JsonObject s = e.getAsJsonObject();
				server.add(map("id", s.get("id").getAsInt(), "title", s.get("title").getAsString(), "isc", s.get("isc").getAsString(), "remark", "",
						"context", s.get("context").getAsString() + (s.has("fee") ? "，" + s.get("fee").getAsInt() + "元" : "")));
			}
			return ok(List.of(map("orderId", "" + o.id, "orderNumber", o.number, "orderFreight", money(o.freight), "orderMileage", "" + o.mileage,
					"type", o.type, "protocolType", o.protocolType, "stevedoredFee_1", money(fee(0)), "stevedoredFee_2", money(fee(1)), "server", server)));
		});
		route("order/saveConfirmOrder.do", r -> {
			Store.Order o = byNumber(r.p("number"));
			if (o.status != 9) {
				return fail("订单已确认");
			}
			o.services = r.p("service") == null ? "" : r.p("service");
			o.serve_1 = r.pDouble("stevedoredFee_1", 0) > 0 ? fee(0) : 0;
			o.serve_2 = r.pDouble("stevedoredFee_2", 0) > 0 ? fee(1) : 0;
			o.couponId = r.p("couponID");
			o.couponDetailId = r.p("couponDetailID");
			o.dollars = 0;
			if (o.couponId != null) {
				WalletApi.orderCoupons(o.shipper, 1, o.freight, 0);
				o.dollars = useCoupon(o, o.couponId).sub;
			}
			if (o.couponDetailId != null) {
				String free = useCoupon(o, o.couponDetailId).faddserviceName;
				o.dollars += "装货".equals(free) ? o.serve_1 : "卸货".equals(free) ? o.serve_2 : 0;
			}
			o.collectMoney = r.pInt("collectMoney", 0);
			o.collection = o.collectMoney > 0 ? 1 : 0;
			o.status = 1;
			o.event("订单已确认，待付款");
			return ok("");
		});
		route("coupons/getOrderCoupons.do", r -> {
			Store.Order o = byNumber(r.p("number"));
			return page(WalletApi.orderCoupons(o.shipper, r.pInt("type", 1), o.freight, fee(0)), r);
		});
		route("order/getPayOrder.do", r -> {
			Store.Order o = byNumber(r.p("number"));
			return o.status == 1 ? ok(map("number", o.number, "orderFreight", o.total())) : fail("订单不是待付款状态");
		});
		route("order/payOrder.do", r -> {
			Store.Order o = byNumber(r.p("number"));
			if (o.status != 1) {
				return fail("订单不是待付款状态");
			}
			int payType = r.pInt("payType", -1);
			if (payType == 0) {
				pay(o, o.total(), 1, "订单支付", r);
			} else if (payType != 4) {
				return billing(o, o.total(), 1, payType);
			}
			o.fpayMethod = payType;
			o.status = 2;
			o.event(payType == 4 ? "运费到付，派车中" : "已付款，派车中");
			return ok("");
		});
		route("order/addFreight.do", r -> {
			Store.Order o = r.p("orderId") != null ? order(r.p("orderId")) : byNumber(r.p("number"));
			double amount = r.pDouble("amount", 0);
			if (o.status != 2 && o.status != 3) {
				return fail("当前订单不能追加运费");
			}
			if (amount <= 0) {
				return fail("请输入正确金额！");
			}
			int payType = r.pInt("payType", -1);
			if (payType != 0) {
				return billing(o, amount, 2, payType);
			}
			pay(o, amount, 2, "追加运费", r);
			o.extraFreight += amount;
			o.event("追加运费" + money(amount) + "元");
			return ok("");
		});

		route("order/cycleorder.do", r -> {
			Store.Role u = role(r, "userId");
			int status = r.pInt("status", 0), type = r.pInt("type", 0);
			boolean common = "1".equals(r.p("isCommon"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Store.Order o : Store.orders.values()) {
				if (o.shipper == u && !o.hiddenShipper && (common ? o.isCommon == 1 : inGroup(o.status, status))
						&& (type == 0 || o.type == type) && matches(o, r.p("keyword"))) {
					rows.add(0, row(o));
				}
			}
			return page(rows, r);
		});
		route("order/setCommon.do", r -> {
			order(r.p("orderId")).isCommon = r.pInt("isCommon", 0);
			return ok("");
		});
		route("order/cancelorder.do", r -> {
			Store.Order o = order(r.p("orderId"));
			if (o.status != 1 && o.status != 9) {
				return fail("订单当前状态不能取消");
			}
			o.status = 6;
			o.event("订单已取消");
			return new Backend.Env(true, "", "订单已取消", 0);
		});
		route("order/delorder.do", r -> {
			Store.Order o = order(r.p("orderId"));
			if (o.status == 1 || o.status == 2 || o.status == 3 || o.status == 9) {
				return fail("订单进行中，不能删除");
			}
			if (r.pInt("userType", 1) == 2) {
				o.hiddenDriver = true;
			} else {
				o.hiddenShipper = true;
			}
			return new Backend.Env(true, "", "删除成功！", 0);
		});
		route("orderDetail/loadHuoOrderDetail.do", r -> detail(order(r.p("orderId")), r.pInt("userType", 1)));
		route("orderDetail/loadOrderDetail.do", r -> detail(order(r.p("orderId")), 1));
		route("orderDetail/queryOrderPic.do", r -> {
			List<Map<String, Object>> pics = new ArrayList<>();
			for (Store.Stop s : order(r.p("orderId")).stops) {
				for (String url : s.photos) {
					pics.add(map("url", url.replaceFirst("^https?://[^/]+/", ""), "detailType", s.detailType, "addressName", s.addressName,
							"farrivedTimeString", time(s.farrived_time)));
				}
			}
			return ok(pics);
		});

		route("rating/saveRating.do", r -> {
			Store.Order o = order(r.p("orderId"));
			Store.Rating g = new Store.Rating();
			g.ratingType = r.pInt("ratingType", 0);
			if (o.ratings.containsKey(g.ratingType)) {
				return fail("该订单已评价");
			}
			g.name = r.p("name");
			g.carNum = r.p("carNum");
			g.orderNum = o.number;
			g.estimate = r.p("estimate");
			g.remark = r.p("remark");
			g.ratingScore = r.p("ratingScore");
			g.service = r.p("service");
			g.timeliness = r.p("timeliness");
			g.complete = r.p("complete");
			g.time = System.currentTimeMillis();
			o.ratings.put(g.ratingType, g);
			if (g.ratingType == 0) {
				o.frating = 1;
			} else {
				o.frating_driver = 1;
			}
			if (o.status == 4 && o.frating + o.frating_driver == 2) {
				o.status = 5;
			}
			o.event(g.ratingType == 0 ? "货主已评价司机" : "司机已评价货主");
			return new Backend.Env(true, "", "评价成功", 0);
		});
		route("rating/loadRating.do", r -> {
			Store.Rating g = byNumber(r.p("orderNum")).ratings.get(r.pInt("ratingType", 0));
			return g == null ? ok("") : ok(map("name", g.name, "carNum", g.carNum, "orderNum", g.orderNum, "estimate", g.estimate, "remark", g.remark,
					"ratingScore", g.ratingScore, "service", num(g.service), "timeliness", num(g.timeliness), "complete", num(g.complete),
					"createTimeString", time(g.time)));
		});

		route("DrorderAddress/OrderDetailAddress.do", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Store.Stop s : order(r.p("orderId")).stops) {
				list.add(map("addressName", s.addressName, "detailType", "" + s.detailType, "pass", s.pass, "phone", s.phone, "fstatus", s.fstatus,
						"latitude", s.latitude, "longitude", s.longitude));
			}
			return ok(list);
		});
		route("shipper/getCarposition.do", r -> {
			Store.Role d = Store.roles.get(r.p("userId"));
			return ok(List.of(d == null || d.posTime == 0 ? map("Longitude", "0", "Latitude", "0") : map("Longitude", "" + d.lon, "Latitude", "" + d.lat)));
		});
		route("car/carPosition.do", r -> {
			Store.Role d = role(r, "userId");
			d.lat = r.pDouble("latitude", 0);
			d.lon = r.pDouble("longitude", 0);
			d.posTime = System.currentTimeMillis();
			return ok("");
		});

		route("order/loadSpec.do", r -> ok(lookup("specs")));
		route("order/loadCarType.do", r -> ok(bySpec("carTypes", r.p("optionId"))));
		route("order/CarOther.do", r -> ok(bySpec("carOthers", r.p("optionId"))));
		route("order/loadGoods.do", r -> ok(lookup("goods")));
		route("protocol/findProtocol.do", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonElement e : lookup("agreements")) {
				if (e.getAsJsonObject().get("phone").getAsString().equals(role(r, "userId").account.phone)) {
					list.add(e.getAsJsonObject());
				}
			}
			return page(list, r);
		});
		route("appIndexImg/indexImgLoad.do", r -> ok(lookup("banners")));
	}

	static Object setAddress(Store.Address a, Req r) {
		a.linkMan = r.p("linkman");
		a.linkPhone = r.p("linkphone");
		if (r.p("linkaddress") != null) {
			a.type = r.p("type");
			a.addressName = r.p("linkaddress");
			a.latitude = r.p("latitude");
			a.longitude = r.p("longitude");
		}
		return ok("");
	}

	/** saveOrder / saveProtocolOrder: identifyType 0 uncertified, 1 rejected, 2 in review, 3 placed (status 9). */
	static Object saveOrder(Req r) {
		Store.Role u = role(r, "id");
		int identify = u.loginStatus == 2 ? 3 : u.loginStatus == 3 ? 2 : u.loginStatus == 5 ? 1 : 0;
		if (identify != 3) {
			return map("identifyType", identify, "number", "");
		}
		JsonObject ag = agreement(r.p("protocolId"));
		JsonArray take = json(r.p("addressDeliver")), rec = json(r.p("addressReceipt"));
		if (take.size() == 0 || (rec.size() == 0 && (ag == null || ag.get("type").getAsInt() != 3))) {
			return fail("请选择提货和卸货地址");
		}
		if (rec.size() > 5) {
			return fail("最多只能添加5个卸货地址");
		}
		JsonObject jo = json(r.p("order")).get(0).getAsJsonObject();
		Store.Order o = new Store.Order();
		o.id = Integer.parseInt(Store.nextId());
		o.createTime = System.currentTimeMillis();
		o.number = "DY" + new SimpleDateFormat("yyyyMMdd").format(new Date(o.createTime)) + o.id;
		o.shipper = u;
		o.type = r.pInt("orderType", 1);
		o.fopint = r.pInt("fopint", rec.size());
		o.goodsTypeId = str(jo, "goodsTypeId");
		o.goodsTypeName = str(jo, "goodsTypeName");
		o.weight = str(jo, "weight");
		o.volume = str(jo, "volume");
		o.length = str(jo, "length");
		o.famount = str(jo, "famount");
		o.mileage = str(jo, "mileage").isEmpty() ? 0 : Double.parseDouble(str(jo, "mileage"));
		try {
			o.loadedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(jo, "loadedTime")).getTime();
		} catch (Exception e) {
			return fail("装车时间有误");
		}
		o.fremark = r.p("fremark");
		o.specId = r.p("specId");
		o.carTypeIds = o.type == 2 ? "" : r.p("carTypeId");
		o.otherIds = o.type == 2 ? "" : r.p("otherId");
		o.carSpecName = o.type == 2 ? "零担" : names("specs", o.specId);
		o.carTypeName = names("carTypes", o.carTypeIds);
		o.cotherName = names("carOthers", o.otherIds);
		addStops(o, take, 1);
		addStops(o, rec, 2);
		double km = o.mileage;
		if (ag != null) {
			o.protocolId = ag.get("id").getAsString();
			o.protocolType = ag.get("type").getAsInt();
			o.funName = UNITS[ag.get("funitId").getAsInt()];
			o.freight = o.protocolType == 3 ? d(ag, "timePrice") : d(ag, "startPrice") + Math.max(0, km - d(ag, "startKilometre")) * d(ag, "outKilometre")
					+ (o.protocolType == 2 ? Math.max(0, parse(o.famount) - d(ag, "startNumber")) * d(ag, "outNumprice") : 0);
		} else {
			JsonObject rate = o.type == 2 ? seed().getAsJsonObject("ltl") : spec(o.specId);
			o.freight = d(rate, "startPrice") + Math.max(0, km - d(rate, "startKilometre")) * d(rate, "outKilometre")
					+ (o.type == 2 ? parse(o.weight) * d(rate, "perTon") : 0);
		}
		o.freight = Math.round(o.freight * 100) / 100.0;
		Store.orders.put(o.id, o);
		o.event("订单已提交，待确认");
		return map("identifyType", 3, "number", o.number);
	}

	static void addStops(Store.Order o, JsonArray list, int detailType) {
		for (JsonElement e : list) {
			JsonObject a = e.getAsJsonObject();
			Store.Stop s = new Store.Stop();
			s.id = Integer.parseInt(Store.nextId());
			s.orderId = o.id;
			s.detailType = detailType;
			s.snumber = o.stops.size() + 1;
			s.addressName = str(a, "addressName");
			s.linkman = str(a, "linkMan");
			s.phone = str(a, "linkPhone");
			s.latitude = str(a, "latitude");
			s.longitude = str(a, "longitude");
			s.securityCode = String.format("%06d", Store.random.nextInt(1000000));
			o.stops.add(s);
		}
	}

	/** Pays amount from the shipper's balance (payType 0) after the pay password check. */
	static void pay(Store.Order o, double amount, int businessType, String remark, Req r) {
		Store.Role u = o.shipper;
		if (!WalletApi.payPasswordOk(u, r.p("fpaypassword"))) {
			throw new Backend.Fail("支付密码错误");
		}
		if (u.balance < amount) {
			throw new Backend.Fail("余额不足");
		}
		WalletApi.bill(u, -amount, businessType, 0, o.number, remark);
	}

	/** Alipay, WeChat pay and the bank card page are billing: a pending payment that never becomes paid. */
	static Object billing(Store.Order o, double amount, int businessType, int payType) {
		return payType < 1 || payType > 3 ? fail("请选择支付方式！") : WalletApi.pending(o.shipper, amount, businessType, payType, o.number);
	}

	static Store.Coupon useCoupon(Store.Order o, String id) {
		Store.Coupon c = WalletApi.useCoupon(o.shipper, (int) parse(id));
		if (c == null) {
			throw new Backend.Fail("优惠券不可用");
		}
		return c;
	}

	/** cycleorder status groups: 0 all, 1 unpaid/unconfirmed, 2 awaiting a driver/in transit, 3/4 to rate, 5 done, 6 cancelled/closed. */
	static boolean inGroup(int s, int group) {
		switch (group) {
		case 0:
			return true;
		case 1:
			return s == 1 || s == 9;
		case 2:
			return s == 2 || s == 3;
		case 3:
		case 4:
			return s == 4;
		case 5:
			return s == 5;
		default:
			return s == 6 || s == 7;
		}
	}

	/** One OrderLsBean row; userRoleId is the assigned driver's role (shipper/getCarposition reads it). */
	static Map<String, Object> row(Store.Order o) {
		Store.Stop t = first(o, 1), rc = first(o, 2);
		JsonObject ag = agreement(o.protocolId);
		return map("id", "" + o.id, "number", o.number, "status", o.status, "type", o.type, "takeAddress", t.addressName,
				"recAddress", rc == null ? "" : rc.addressName, "loadedTimeString", minutes(o.loadedTime), "mileage", o.mileage,
				"freight", o.freight, "ftotalFreight", money(o.total()), "allCost", money(allCost(o)), "carTypeName", carName(o),
				"goodsTypeName", o.goodsTypeName, "fincrementServe", o.services, "server", o.services, "frating", o.frating, "fremark", o.fremark,
				"orderDriverName", o.driver == null ? "" : o.driver.account.customername, "orderDriverCarNumber", o.driver == null ? "" : o.driver.carNumber,
				"userRoleId", o.driver == null ? "" : o.driver.id, "protocolId", o.protocolId == null ? "" : o.protocolId, "protocol", ag);
	}

	/** OrderDetailBean: the shipper's view (userType 1) or the driver's (2, no security codes). */
	static Map<String, Object> detail(Store.Order o, int userType) {
		List<Map<String, Object>> take = new ArrayList<>(), rec = new ArrayList<>(), cars = new ArrayList<>();
		for (Store.Stop s : o.stops) {
			(s.detailType == 1 ? take : rec).add(map("id", s.id, "orderDetailId", s.id, "orderId", s.orderId, "detailType", s.detailType,
					"snumber", s.snumber, "addressName", s.addressName, "linkman", s.linkman, "phone", s.phone, "latitude", s.latitude,
					"longitude", s.longitude, "fstatus", s.fstatus, "pass", s.pass, "farrived_time", s.farrived_time,
					"farrivedTimeString", time(s.farrived_time), "securityCode", userType == 1 ? s.securityCode : ""));
		}
		String[] types = split(o.carTypeIds), others = split(o.otherIds);
		for (int i = 0; types.length > 0 && i < Math.max(types.length, others.length); i++) {
			String t = types[Math.min(i, types.length - 1)];
			cars.add(map("id", i + 1, "orderId", "" + o.id, "carSpecId", Integer.parseInt(o.specId), "cspName", o.carSpecName,
					"carTypeId", Integer.parseInt(t), "ctpName", names("carTypes", t), "carOtherId", i < others.length ? others[i] : "",
					"cotherName", i < others.length ? names("carOthers", others[i]) : ""));
		}
		List<Map<String, Object>> events = new ArrayList<>();
		for (String[] e : o.events) {
			events.add(map("time", time(Long.parseLong(e[0])), "text", e[1]));
		}
		Store.Role d = o.driver;
		return map("id", o.id, "number", o.number, "status", o.status, "type", o.type, "goodsTypeId", o.goodsTypeId,
				"goodsTypeName", o.goodsTypeName, "weight", parse(o.weight), "volume", parse(o.volume), "length", parse(o.length),
				"fopint", "" + o.fopint, "famount", parse(o.famount), "funName", o.funName, "mileage", o.mileage, "loadedTime", o.loadedTime,
				"loadedTimeString", minutes(o.loadedTime), "createTime", o.createTime, "createTimeString", time(o.createTime),
				"protocolId", o.protocolId == null ? "" : o.protocolId, "protocolType", o.protocolType, "carSpecName", o.carSpecName,
				"carspecName", o.carSpecName, "carTypeName", carName(o), "cotherName", o.cotherName, "freight", o.freight, "foriginal", o.freight,
				"serve_1", money(o.serve_1), "serve_2", money(o.serve_2), "driver_serve_1", money(o.serve_1), "driver_serve_2", money(o.serve_2),
				"dollars", money(o.dollars), "subtract", "0", "allCost", money(allCost(o)), "ftotalFreight", money(o.total()),
				"chargingrule", "", "fincrementServe", o.services, "server", o.services,
				"collection", o.collection, "purposeAmount", money(o.collectMoney), "fpayMethod", o.fpayMethod, "fremark", o.fremark,
				"isCommon", o.isCommon, "frating", o.frating, "frating_driver", o.frating_driver, "custName", o.shipper.account.customername,
				"creatorName", o.shipper.account.customername, "creatorPhone", o.shipper.account.phone, "userRoleId", o.shipper.id,
				"orderDriverName", d == null ? "" : d.account.customername, "orderDriverphone", d == null ? "" : d.account.phone,
				"orderDriverCarNumber", d == null ? "" : d.carNumber, "takeList", take, "recList", rec, "carList", o.type == 2 ? List.of() : cars, "events", events);
	}

	static double allCost(Store.Order o) {
		return o.freight + o.serve_1 + o.serve_2 + o.extraFreight;
	}

	static String carName(Store.Order o) {
		return (o.carSpecName + " " + o.carTypeName).trim();
	}

	/** Whether the order's number or a stop name holds the keyword; no keyword or a blank one matches every order. */
	static boolean matches(Store.Order o, String keyword) {
		return keyword == null || (o.number + stopNames(o)).contains(keyword.trim());
	}

	static String stopNames(Store.Order o) {
		StringBuilder b = new StringBuilder();
		for (Store.Stop s : o.stops) {
			b.append('|').append(s.addressName);
		}
		return b.toString();
	}

	static Store.Stop first(Store.Order o, int detailType) {
		for (Store.Stop s : o.stops) {
			if (s.detailType == detailType) {
				return s;
			}
		}
		return null;
	}

	/** The role named by a param (role id), else the session's. */
	static Store.Role role(Req r, String param) {
		Store.Role u = r.p(param) == null ? null : Store.roles.get(r.p(param));
		return u != null ? u : r.requireUser();
	}

	static Store.Order order(String id) {
		Store.Order o = id == null || !id.matches("\\d+") ? null : Store.orders.get(Integer.parseInt(id));
		if (o == null) {
			throw new Backend.Fail("订单不存在");
		}
		return o;
	}

	static Store.Order byNumber(String number) {
		for (Store.Order o : Store.orders.values()) {
			if (o.number.equals(number)) {
				return o;
			}
		}
		throw new Backend.Fail("订单不存在");
	}

	static <T> Backend.Env page(List<T> all, Req r) {
		int size = r.pInt("pagesize", 10), from = Math.min(all.size(), (r.pInt("pagenum", 1) - 1) * size);
		return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))), all.size());
	}

	static JsonObject seed() {
		return Store.seed("orders").getAsJsonObject();
	}

	static JsonArray lookup(String key) {
		return seed().getAsJsonArray(key);
	}

	static List<JsonElement> bySpec(String key, String specId) {
		List<JsonElement> list = new ArrayList<>();
		for (JsonElement e : lookup(key)) {
			if (e.getAsJsonObject().get("specId").getAsString().equals(specId)) {
				list.add(e);
			}
		}
		return list;
	}

	static JsonObject spec(String id) {
		for (JsonElement e : lookup("specs")) {
			if (e.getAsJsonObject().get("optionId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new Backend.Fail("请选择所需车型");
	}

	static JsonObject agreement(String id) {
		for (JsonElement e : lookup("agreements")) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Names of a comma list of lookup ids, space-joined. */
	static String names(String key, String ids) {
		StringBuilder b = new StringBuilder();
		for (String id : split(ids)) {
			for (JsonElement e : lookup(key)) {
				if (e.getAsJsonObject().get("optionId").getAsString().equals(id)) {
					b.append(b.length() > 0 ? " " : "").append(e.getAsJsonObject().get("optionName").getAsString());
				}
			}
		}
		return b.toString();
	}

	static String[] split(String ids) {
		return ids == null || ids.replace(",", "").trim().isEmpty() ? new String[0] : ids.replaceAll("^,+|,+$", "").split(",+");
	}

	static double fee(int serviceId) {
		return lookup("services").get(serviceId).getAsJsonObject().get("fee").getAsDouble();
	}

	static JsonArray json(String s) {
		return s == null || s.isEmpty() ? new JsonArray() : Backend.GSON.fromJson(s, JsonArray.class);
	}

	static String str(JsonObject o, String k) {
		return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static double d(JsonObject o, String k) {
		return o.get(k).getAsDouble();
	}

	static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static Object num(String s) {
		return s == null ? 0 : parse(s);
	}

	static String money(double v) {
		return WalletApi.money(v);
	}

	static String time(long t) {
		return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	static String minutes(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}
}
