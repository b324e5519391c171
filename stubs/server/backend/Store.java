/*
 * The replacement backend's in-memory data (part of the stand-in for the app's server). Each area adds
 * its entities here; lookups come from seed.json beside this file.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {
	static final long SESSION_MS = 30 * 60 * 1000L, CODE_MS = 10 * 60 * 1000L;
	static int lastId = 1000;
	static JsonObject seed;

	/** One login (phone): its roles are the shipper (carType 1) and/or driver (carType 2) accounts. */
	public static class Account {
		public String vmiuserfid, fname, phone, password, payPassword, customername = "";
		public final List<Role> roles = new ArrayList<>();

		public Role role(int carType) {
			for (Role r : roles) {
				if (r.carType == carType) {
					return r;
				}
			}
			return null;
		}
	}

	/** loginStatus 2 active / 3 review / 4 uncertified / 5 rejected; rzty 1 enterprise / 2 individual / "". */
	public static class Role {
		public String id, rzty = "";
		public int carType, loginStatus;
		public double balance, lat, lon;
		public long posTime;
		public Account account;
		public String pushBundleId;
		/** driver: car spec 1..6 (面包, 2.5, 4.2, 5.2, 6.8, 9.6 m) and plate number (DriverApi seeds them) */
		public int carSpec = 3;
		public String carNumber = "";
	}

	/** A shipper's address-book entry (AddressBean names); type 1 pick-up / 2 unload. */
	public static class Address {
		public String id, userRoleId, type, addressName, linkMan, linkPhone, longitude, latitude;
	}

	public static final Map<String, Address> addresses = new LinkedHashMap<>();

	/** An order stop (orderDetailId = id): detailType 1 pick-up / 2 unload; fstatus 1 done; pass 1 delivered. */
	public static class Stop {
		public int id, orderId, detailType, snumber, pass, fstatus;
		public String addressName, linkman, phone, longitude, latitude, securityCode;
		public long farrived_time;
		public final List<String> photos = new ArrayList<>();
	}

	/** A rating of an order: ratingType 0 shipper rates driver / 1 driver rates shipper. */
	public static class Rating {
		public int ratingType;
		public String name, carNum, orderNum, estimate, remark, ratingScore, service, timeliness, complete;
		public long time;
	}

	/** An order; status 9 placed, 1 unpaid, 2 awaiting a driver, 3 in transit, 4 to rate, 5 done, 6 cancelled, 7 closed. */
	public static class Order {
		public int id, type, status = 9, fopint, isCommon, frating, frating_driver, fpayMethod, collection, protocolType;
		public String number, goodsTypeId, goodsTypeName, weight, volume, length, famount, funName, fremark, protocolId,
				specId, carSpecName, carTypeIds, carTypeName, otherIds, cotherName, services = "", couponId, couponDetailId;
		public double mileage, freight, serve_1, serve_2, dollars, collectMoney, extraFreight;
		public long loadedTime, createTime;
		public Role shipper, driver;
		public boolean hiddenShipper, hiddenDriver;
		public final List<Stop> stops = new ArrayList<>();
		public final List<String[]> events = new ArrayList<>();
		public final Map<Integer, Rating> ratings = new HashMap<>();

		/** Amount the shipper pays: freight − coupon + fees, plus any extra freight. */
		public double total() {
			return Math.max(0, Math.round((freight - dollars + serve_1 + serve_2) * 100) / 100.0) + extraFreight;
		}

		public void event(String text) {
			events.add(new String[] {String.valueOf(System.currentTimeMillis()), text});
		}
	}

	public static final Map<Integer, Order> orders = new LinkedHashMap<>();

	/** A role's identity submission (upload/uploadImg): status 1 waiting / 2 rejected / 3 approved. */
	public static class Identification {
		public int status = 1;
		public String type, name, createtime, audittime = "", backReason = "";
		public final List<String> images = new ArrayList<>();
	}

	/** A message to a role (MessageBean names); fisread 0 unread / 1 read. */
	public static class Message {
		public String id, title, content, createTimeString;
		public int fisread;
		transient Role to;
	}

	public static final Map<String, Identification> identifications = new HashMap<>();
	public static final List<Message> messages = new ArrayList<>();
	public static final List<Map<String, String>> feedbacks = new ArrayList<>();

	/** Sends a message to a role's message list (message/loadSendMsg). */
	public static void message(Role to, String title, String content) {
		Message m = new Message();
		m.id = nextId();
		m.to = to;
		m.title = title;
		m.content = content;
		m.createTimeString = now();
		messages.add(m);
	}

	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	static class Session {
		Role role;
		long seen;
	}

	static class Code {
		String code;
		long expires;
	}

	/** Ledger row (BillBean / DriverBaBean); withdrawals carry the cf* payout fields. */
	public static class Bill {
		public String fid, number, fuserroleId, forderId, famount, fbalance, fremark = "", createTimeString;
		public int fbusinessType, ftype, fpayType, fstatus, cfwithdrawtype, cfstate, cfrejecttype;
		public String cfalipayid, cfbankname, cfbankaccount, cfbankaddress;
		public long fcreateTime;
		transient boolean locked;
	}

	public static final List<Bill> bills = new ArrayList<>();
	/** A role's withdrawal accounts (AccBean). */
	public static class Payout {
		public String username = "", alipay = "", bankname = "", bankaccount = "", bankaddress = "";
	}

	/** A bank card (BankBean): feffect 0 未绑定 / 1 绑定中 / 2 已绑定; ftype 1 debit / 2 credit. */
	public static class Card {
		public String fid, bankId, bankName, fbankName, bankImage, ficon, carNumber, fcarNumber, fuserName, ftel, fcard, fvercode;
		public int ftype, feffect;
		transient Role role;
	}

	/** A claimed coupon (NewCouponBean / CouponBean); sub is what it takes off a given order. */
	public static class Coupon {
		public int id, couponsId, couponsActivityId, isUse, isOverdue, ftype, creator;
		public float dollars, sub;
		public String fdiscount, fsubtract, faddserviceName, fcarSpecId, farea, startTimeString, endTimeString, createTimeString;
		transient Role role;
		transient long end;
	}

	public static final Map<String, Payout> payouts = new HashMap<>();
	public static final List<Card> cards = new ArrayList<>();
	public static final List<Coupon> coupons = new ArrayList<>();

	/** A refuel order (OrderList / OrderDetail); fstatus 1 未付款, 2 已付款, 3 已完成 (rated), 4 已关闭. */
	public static class GasOrder {
		public String fid, fshop_id, shop_name, foil_id, foil_name, foil_gun, enuoilgun, forderprice, foderdiscount,
				foderdiscountprice, fpricedecimal, fcreatetimeString, fupdatetimeString, fpay_timeString = "", fevaluate = "", flabelid = "";
		public int role_id, foil_gunid, fstatus = 1, rowid;
		public double fprice, fdiscount;
		public long fcreatetime, fupdatetime, fpay_time;
		transient Role role;
	}

	/** A station review (CommentBean), written by gasStation/order/evaluate.do. */
	public static class GasComment {
		public String fid, frelativeid, fshop_id, vmi_user_name, fevaluate, fscore, flabel, fcreatetime, fcreatetimeString,
				fupdatetime, fupdatetimeString;
		public int role_id, rowid;
		public List<Object> enuevaluate;
	}

	public static final Map<String, GasOrder> gasOrders = new LinkedHashMap<>();
	public static final List<GasComment> gasComments = new ArrayList<>();
	public static final Map<String, Account> accounts = new LinkedHashMap<>();
	public static final Map<String, Role> roles = new LinkedHashMap<>();
	static final Map<String, Session> sessions = new HashMap<>();
	static final Map<String, Code> codes = new HashMap<>();
	static final Random random = new Random();

	static void load(File f) throws Exception {
		seed = Backend.GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), JsonObject.class);
		for (String key : seed.keySet()) {
			if (key.startsWith("accounts")) {
				for (JsonElement e : seed.getAsJsonArray(key)) {
					JsonObject o = e.getAsJsonObject();
					Account a = new Account();
					a.vmiuserfid = nextId();
					a.fname = a.phone = o.get("phone").getAsString();
					a.password = o.get("password").getAsString();
					a.payPassword = o.has("payPassword") ? o.get("payPassword").getAsString() : null;
					a.customername = o.has("name") ? o.get("name").getAsString() : "";
					accounts.put(a.fname, a);
					for (JsonElement re : o.getAsJsonArray("roles")) {
						JsonObject ro = re.getAsJsonObject();
						Role r = addRole(a, ro.get("carType").getAsInt(), ro.get("loginStatus").getAsInt());
						r.rzty = ro.has("rzty") ? ro.get("rzty").getAsString() : "";
						r.balance = ro.has("balance") ? ro.get("balance").getAsDouble() : 0;
					}
				}
			}
		}
	}

	/** A seed.json entry (e.g. a lookup list). */
	public static JsonElement seed(String key) {
		return seed.get(key);
	}

	public static String nextId() {
		return String.valueOf(++lastId);
	}

	public static Role addRole(Account a, int carType, int loginStatus) {
		Role r = new Role();
		r.id = nextId();
		r.account = a;
		r.carType = carType;
		r.loginStatus = loginStatus;
		a.roles.add(r);
		roles.put(r.id, r);
		return r;
	}

	/** Issues a 6-digit SMS code for (phone, purpose); it is written to the server log, not sent. */
	public static String issueCode(String phone, String purpose) {
		Code c = new Code();
		c.code = String.format("%06d", random.nextInt(1000000));
		c.expires = System.currentTimeMillis() + CODE_MS;
		codes.put(phone + "|" + purpose, c);
		System.out.println("SMS " + purpose + " " + phone + " " + c.code);
		System.out.flush();
		return c.code;
	}

	/** True when code is the unexpired one last issued for (phone, purpose). */
	public static boolean checkCode(String phone, String purpose, String code) {
		Code c = codes.get(phone + "|" + purpose);
		return c != null && c.expires >= System.currentTimeMillis() && c.code.equals(code);
	}

	static String peekCode(String phone, String purpose) {
		Code c = codes.get(phone + "|" + purpose);
		return c == null ? "" : c.code;
	}
}
