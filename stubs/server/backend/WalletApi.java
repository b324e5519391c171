/*
 * Wallet endpoints of the replacement backend (stand-in for the app's server): balances and their ledger,
 * withdrawals and payout accounts, bank cards (the bank's side is billing: never bound or paid), coupons.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.fail;
import static backend.Backend.ok;
import static backend.Backend.route;

class WalletApi {
	static final long DAY = 24 * 3600 * 1000L;

	static void register() {
		for (Store.Role r : Store.roles.values()) {
			if (r.balance > 0) {
				row(r, r.balance, 1, 0, 0, 1).fremark = "期初余额";
			}
		}
		JsonObject seed = Store.seed("wallet").getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("payouts")) {
			Store.Payout p = Backend.GSON.fromJson(e, Store.Payout.class);
			Store.Account a = Store.accounts.get(e.getAsJsonObject().get("phone").getAsString());
			p.username = a.customername;
			Store.payouts.put(a.roles.get(0).id, p);
		}
		for (JsonElement e : seed.getAsJsonArray("owned")) {
			JsonObject o = e.getAsJsonObject();
			Store.Coupon c = claim(Store.accounts.get(o.get("phone").getAsString()).roles.get(0), offer(o.get("offer").getAsInt()));
			c.isUse = o.has("isUse") ? o.get("isUse").getAsInt() : 0;
		}

		route("user/getUserBalance.do", r -> ok(money(r.requireUser().balance)));
		route("order/lockedAmount.do", r -> ok(money(locked(who(r, "urid")))));
		route("statement/loadBill.do", r -> page(bills(who(r, "urid")), r.pInt("pagenum", 1), r.pInt("pagesize", 15)));
		route("statement/loadStatement.do", r -> page(bills(who(r, "urid")), r.pInt("pageNum", 1), r.pInt("pageSize", 15)));
		route("user/getAccount.do", r -> ok(List.of(payout(who(r, "urid")))));
		route("user/changeAccount.do", r -> {
			Store.Payout p = payout(who(r, "urid"));
			if (r.p("alipay") != null) {
				p.alipay = r.p("alipay");
			}
			if (r.p("bankaccount") != null) {
				p.bankname = r.p("bankname");
				p.bankaccount = r.p("bankaccount");
				p.bankaddress = r.p("bankaddress");
			}
			return ok("");
		});
		route("finance/withdraw.do", r -> {
			Store.Role u = r.requireUser();
			Store.Payout p = payout(u);
			int type = r.pInt("type", 0);
			double amount = r.pDouble("amount", 0);
			if (!payPasswordOk(u, r.p("fpaypassword"))) {
				return fail("支付密码错误");
			}
			if (type == 1 ? p.alipay.isEmpty() : type != 2 || p.bankaccount.isEmpty()) {
				return fail("未添加提现方式!请到提现管理中添加！");
			}
			if (amount <= 0 || amount > u.balance - locked(u) + 0.001) {
				return fail("提现金额超过可提现金额");
			}
			Store.Bill b = bill(u, -amount, 5, type == 1 ? 1 : 3, null, type == 1 ? "提现到支付宝" : "提现到银行卡");
			b.fstatus = 0;
			b.cfwithdrawtype = type;
			if (type == 1) {
				b.cfalipayid = p.alipay;
			} else {
				b.cfbankname = p.bankname;
				b.cfbankaccount = p.bankaccount;
				b.cfbankaddress = p.bankaddress;
			}
			return ok("");
		});
		route("user/recharge.do", r -> {
			double amount = r.pDouble("amount", 0);
			int payType = r.pInt("payType", 0);
			return amount <= 0 || payType < 1 || payType > 3 ? fail("请输入正确金额！") : ok(pending(r.requireUser(), amount, 6, payType, null));
		});
		route("order/queryPay.do", r -> {
			Store.Role u = r.requireUser();
			for (Store.Bill b : Store.bills) {
				if (b.number.equals(r.p("number")) && b.fuserroleId.equals(u.id)) {
					return ok(b.fstatus == 1 ? "1" : "0");
				}
			}
			return fail("支付记录不存在");
		});

		route("query/userBankList.do", r -> {
			Store.Role u = r.requireUser();
			List<Store.Card> list = new ArrayList<>();
			for (Store.Card c : Store.cards) {
				if (c.role == u) {
					list.add(c);
				}
			}
			return ok(list);
		});
		route("query/userBankAdd.do", r -> {
			Store.Role u = r.requireUser();
			String no = r.p("fcardNumber").replace(" ", "");
			JsonObject bin = null;
			for (JsonElement e : seed.getAsJsonArray("bankBins")) {
				if (no.matches("\\d{16,19}") && no.startsWith(e.getAsJsonObject().get("bin").getAsString())) {
					bin = e.getAsJsonObject();
				}
			}
			if (bin == null) {
				return fail("无法识别该银行卡，请核对卡号");
			}
			Store.Card c = Backend.GSON.fromJson(bin, Store.Card.class);
			c.role = u;
			c.fid = Store.nextId();
			c.fbankName = c.bankName;
			c.ficon = c.bankImage;
			c.carNumber = c.fcarNumber = no;
			c.fuserName = r.p("fuserName");
			c.fvercode = "sms";
			Store.cards.add(c);
			return ok(c);
		});
		route("query/userBankUpData.do", r -> {
			Store.Card c = card(r, "fid", r.p("fbankCarID"));
			c.ftel = r.p("ftel");
			c.fcard = r.p("fcard");
			c.feffect = 1;
			Store.issueCode(c.ftel, "bank");
			return ok("");
		});
		route("query/userBankAgainCode.do", r -> {
			Store.issueCode(card(r, "no", r.p("fcardNumber")).ftel, "bank");
			return ok("");
		});
		route("query/userBankCheckCode.do", r -> {
			Store.Card c = card(r, "no", r.p("fcardNumber"));
			// the bank's binding service (billing) is not here: a right code still leaves the card unbound
			return fail(Store.checkCode(c.ftel, "bank", r.p("fverifyCode")) ? "银行未确认，绑卡未完成" : "验证码错误");
		});

		route("coupons/receiveCouponList.do", r -> page(offers(who(r, "userroleid")), r.pInt("pagenum", 1), r.pInt("pagesize", 10)));
		route("coupons/receiveCoupon.do", r -> {
			Store.Role u = who(r, "userroleid");
			for (JsonObject o : offers(u)) {
				if (o.get("fid").getAsInt() == r.pInt("id", 0)) {
					claim(u, o);
					return ok("");
				}
			}
			return fail("该优惠券已领取或已结束");
		});
		route("coupons/newGetCoupon.do", r -> {
			List<Store.Coupon> list = new ArrayList<>();
			for (Store.Coupon c : coupons(r.requireUser())) {
				if (c.isUse == r.pInt("isUse", c.isUse) && c.isOverdue == r.pInt("isOverDue", c.isOverdue)) {
					list.add(c);
				}
			}
			return page(list, r.pInt("pagenum", 1), r.pInt("pagesize", 10));
		});
		route("coupons/couponDialog.do", r -> {
			Map<String, String> img = new LinkedHashMap<>();
			img.put("url", offers(r.requireUser()).isEmpty() ? "" : seed.get("popup").getAsString());
			return ok(img);
		});
	}

	/** The role a urid names when it is one of the session account's roles, else the session's role. */
	static Store.Role who(Req r, String key) {
		Store.Role u = r.requireUser(), named = Store.roles.get(r.p(key));
		return named != null && named.account == u.account ? named : u;
	}

	static <T> Backend.Env page(List<T> all, int pagenum, int pagesize) {
		int from = Math.min(all.size(), Math.max(0, (pagenum - 1) * pagesize));
		return ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + pagesize))), all.size());
	}

	static List<Store.Bill> bills(Store.Role r) {
		List<Store.Bill> list = new ArrayList<>();
		for (Store.Bill b : Store.bills) {
			if (b.fuserroleId.equals(r.id)) {
				list.add(0, b);
			}
		}
		return list;
	}

	static double locked(Store.Role r) {
		double sum = 0;
		for (Store.Bill b : Store.bills) {
			if (b.locked && b.fuserroleId.equals(r.id)) {
				sum += Double.parseDouble(b.famount);
			}
		}
		return sum;
	}

	static Store.Payout payout(Store.Role r) {
		return Store.payouts.computeIfAbsent(r.id, k -> {
			Store.Payout p = new Store.Payout();
			p.username = r.account.customername;
			return p;
		});
	}

	/** The session user's card by its fid or its number; none answers a failure. */
	static Store.Card card(Req r, String by, String key) {
		Store.Role u = r.requireUser();
		for (Store.Card c : Store.cards) {
			if (c.role == u && key != null && key.equals(by.equals("fid") ? c.fid : c.fcarNumber)) {
				return c;
			}
		}
		throw new Backend.Fail("未找到该银行卡");
	}

	/** A third-party payment billing never completes: a 交易中 row (balance untouched; 充值 counts in, the rest out) and its {number, url} reply. */
	static Map<String, Object> pending(Store.Role r, double amount, int businessType, int payType, String orderId) {
		Store.Bill b = row(r, amount, businessType == 6 ? 1 : 2, businessType, payType, 0);
		b.forderId = orderId;
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("number", b.number);
		if (payType == 2) {
			Map<String, String> wx = new LinkedHashMap<>();
			for (String k : new String[] {"appid", "partnerid", "prepayid", "package", "noncestr", "timestamp", "sign"}) {
				wx.put(k, k.equals("package") ? "Sign=WXPay" : "unpaid-" + b.number);
			}
			data.put("url", wx);
		} else {
			data.put("url", payType == 1 ? "out_trade_no=" + b.number + "&unpaid=true" : "https://pay.example/unionpay/" + b.number);
		}
		return data;
	}

	static JsonObject offer(int fid) {
		for (JsonElement e : Store.seed("wallet").getAsJsonObject().getAsJsonArray("offers")) {
			if (e.getAsJsonObject().get("fid").getAsInt() == fid) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no coupon offer " + fid);
	}

	/** Offers open now that the role has not claimed yet. */
	static List<JsonObject> offers(Store.Role r) {
		List<JsonObject> list = new ArrayList<>();
		String now = time(System.currentTimeMillis());
		next:
		for (JsonElement e : Store.seed("wallet").getAsJsonObject().getAsJsonArray("offers")) {
			JsonObject o = e.getAsJsonObject();
			if (now.compareTo(o.get("factivityStartTimeString").getAsString()) < 0 || now.compareTo(o.get("factivityEndTimeString").getAsString()) > 0) {
				continue;
			}
			for (Store.Coupon c : Store.coupons) {
				if (c.role == r && c.couponsActivityId == o.get("fid").getAsInt()) {
					continue next;
				}
			}
			o = o.deepCopy();
			o.addProperty("isReceive", 0);
			list.add(o);
		}
		return list;
	}

	static Store.Coupon claim(Store.Role r, JsonObject o) {
		Store.Coupon c = new Store.Coupon();
		long now = System.currentTimeMillis();
		c.id = Integer.parseInt(Store.nextId());
		c.role = r;
		c.couponsActivityId = o.get("fid").getAsInt();
		c.couponsId = o.get("fcouponsId").getAsInt();
		c.ftype = o.get("fcouponsType").getAsInt();
		c.dollars = o.get("fdollars").getAsFloat();
		c.fdiscount = o.get("fdiscount").getAsDouble() != 0 ? o.get("fdiscount").getAsString() : "";
		c.fsubtract = o.get("fsubtract").getAsString();
		c.faddserviceName = o.get("faddserviceName").getAsString();
		c.fcarSpecId = o.get("fcarSpecId").getAsString();
		c.farea = o.get("farea").getAsString();
		c.creator = o.get("creator").getAsInt();
		c.createTimeString = time(now);
		if (o.get("fgetType").getAsInt() > 0) {
			c.startTimeString = c.createTimeString;
			c.end = now + o.get("fuseTime").getAsInt() * DAY;
			c.endTimeString = time(c.end);
		} else {
			c.startTimeString = o.get("fuseStartTimeString").getAsString();
			c.endTimeString = o.get("fuseEndTimeString").getAsString();
			c.end = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.endTimeString, new ParsePosition(0)).getTime();
		}
		Store.coupons.add(c);
		return c;
	}

	/** The role's coupons, newest first, with isOverdue brought up to now. */
	static List<Store.Coupon> coupons(Store.Role r) {
		List<Store.Coupon> list = new ArrayList<>();
		for (Store.Coupon c : Store.coupons) {
			if (c.role == r) {
				c.isOverdue = c.end < System.currentTimeMillis() ? 1 : 0;
				list.add(0, c);
			}
		}
		return list;
	}

	/** The role's coupons of ftype (1 freight / 2 service) with sub set against the freight (a service coupon takes off serviceFee). */
	static List<Store.Coupon> orderCoupons(Store.Role r, int ftype, double freight, double serviceFee) {
		List<Store.Coupon> list = new ArrayList<>();
		for (Store.Coupon c : coupons(r)) {
			if (c.ftype == ftype) {
				double off = ftype == 2 ? serviceFee : !c.fdiscount.isEmpty() ? freight * (1 - Double.parseDouble(c.fdiscount) / 100) : Double.parseDouble(c.fsubtract);
				c.sub = freight >= c.dollars ? (float) (Math.round(Math.min(off, freight) * 100) / 100.0) : 0;
				list.add(c);
			}
		}
		return list;
	}

	/** Marks the role's coupon (id = couponDetailId) used; null when it is not the role's, used or expired. */
	static Store.Coupon useCoupon(Store.Role r, int id) {
		for (Store.Coupon c : coupons(r)) {
			if (c.id == id && c.isUse == 0 && c.isOverdue == 0) {
				c.isUse = 1;
				return c;
			}
		}
		return null;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	/** Moves r.balance by amount (> 0 in, < 0 out) and adds its ledger row. */
	static Store.Bill bill(Store.Role r, double amount, int businessType, int payType, String orderId, String remark) {
		r.balance = Math.round((r.balance + amount) * 100) / 100.0;
		Store.Bill b = row(r, Math.abs(amount), amount >= 0 ? 1 : 2, businessType, payType, 1);
		b.forderId = orderId;
		b.fremark = remark == null ? "" : remark;
		return b;
	}

	static Store.Bill row(Store.Role r, double amount, int ftype, int businessType, int payType, int status) {
		Store.Bill b = new Store.Bill();
		b.fid = Store.nextId();
		b.fcreateTime = System.currentTimeMillis();
		b.number = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(b.fcreateTime)) + b.fid;
		b.createTimeString = time(b.fcreateTime);
		b.fuserroleId = r.id;
		b.famount = money(amount);
		b.fbalance = money(r.balance);
		b.ftype = ftype;
		b.fbusinessType = businessType;
		b.fpayType = payType;
		b.fstatus = status;
		Store.bills.add(b);
		return b;
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	/** fpaypassword check: MD5 hex (any case) of the pay password, or of the login password when none is set. */
	static boolean payPasswordOk(Store.Role r, String md5hex) {
		String pw = r.account.payPassword == null || r.account.payPassword.isEmpty() ? r.account.password : r.account.payPassword;
		return md5hex != null && md5(pw).equalsIgnoreCase(md5hex);
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
