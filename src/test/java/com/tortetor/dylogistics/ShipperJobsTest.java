/*
 * Runs the shipper's app screens under Robolectric, mixing API calls for setup with real clicks,
 * and checks both the screens and the server's replies. order() places an order through the
 * shipper's connection and moves it along with a second connection logged in as a driver. start,
 * follow and choose then open the activities, relaying started intents and chooser results by
 * hand. Views are clicked by id or by visible text, and TestApp.idle() after each action lets
 * queued work finish before assertions. The driver connection and its id are static, so once set
 * they are reused by later tests in the class.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.UploadUtil;
import com.tortetor.model.AddressBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.utils.MD5;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.GoCouponDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shipper's orders, addresses, payments, tracking and ratings through the real screens on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShipperJobsTest {
	/**
	 * API prefixes every path sent through post(). DRIVER is the driver account's phone, which is
	 * also the number the call intent must dial.
	 */
	static final String API = "https://api.freight.example/cscl/app/", DRIVER = "13800001009";
	/**
	 * Kept apart from HttpConn.getHttpConn() so the driver's session does not replace the
	 * shipper's. It stays null until order() first needs status 3 or 4.
	 */
	static HttpConn driver;
	static String driverId;

	@Before
	public void setUp() {
		// Grants call and location permissions before each test, so those code paths run without a
		// permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@After
	public void tearDown() {
		// Closes the activities each test opened, so the next test starts without them.
		TestApp.closeAll();
	}

	/** Logs in through LoginActivity; returns the role id the app keeps. */
	static String login(String phone) {
		// Every test account shares this password. Key 1 of the stored user info is the id the
		// helpers send as userId, id or userroleid.
		TestApp.loginAs(phone, "abc123");
		return SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 1);
	}

	/**
	 * kv holds alternating keys and values; an odd count throws at kv[i + 1], and a repeated key
	 * keeps its last value because HashMap.put overwrites. The reply's JSON text is returned
	 * without checking success.
	 */
	static String post(HttpConn c, String path, String... kv) {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return c.postforHashMap(API + path, p).getJson();
	}

	/** The reply's data of a call that must succeed. */
	static String data(HttpConn c, String path, String... kv) throws Exception {
		// The failure message joins the path and the server's msg. data is read as a string even
		// when it is an object or array, so callers parse it again.
		JSONObject o = new JSONObject(post(c, path, kv));
		assertTrue(path + " " + o.optString("msg"), o.getBoolean("success"));
		return o.getString("data");
	}

	static String detail(String id, String key) throws Exception {
		// Reads one field of the order detail as the shipper sees it (userType 1) for a given
		// order id, not its number.
		return new JSONObject(data(HttpConn.getHttpConn(), "orderDetail/loadHuoOrderDetail.do", "orderId", id, "userType", "1")).getString(key);
	}

	static String balance() throws Exception {
		return data(HttpConn.getHttpConn(), "user/getUserBalance.do");
	}

	/** Adds addresses to the logged-in shipper's book through the API. */
	static void addresses(int type, String... names) {
		// Each address is offset by 0.01 per position: the third name (i = 2) sits at 28.03,
		// 120.63. The tests pass 1 for pick-up and 2 for unload addresses. Replies are not
		// checked.
		for (int i = 0; i < names.length; i++) {
			post(HttpConn.getHttpConn(), "insert/address.do", "type", "" + type, "id", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 1),
					"linkman", "张三", "linkphone", "13812345678", "linkaddress", names[i], "latitude", "" + (28.01 + 0.01 * i), "longitude", "" + (120.61 + 0.01 * i));
		}
	}

	/**
	 * An order of the logged-in shipper placed through the API and moved on to status 9, 1, 2, 3 (grabbed, picked up
	 * with a photo, the driver at lat/lon 28.0100/120.6500) or 4 (delivered); returns {id, number}.
	 */
	static String[] order(int status, String from, String to) throws Exception {
		HttpConn me = HttpConn.getHttpConn();
		// Each stop is filled with a name, latitude and longitude in that order, with id "0".
		String stop = "{\"id\":\"0\",\"addressName\":\"%s\",\"linkMan\":\"张三\",\"linkPhone\":\"13812345678\",\"latitude\":\"%s\",\"longitude\":\"%s\"}";
		// saveOrder returns the order number, and the order id is then read from the first entry
		// of getOrderConfirm.
		String number = new JSONObject(data(me, "order/saveOrder.do", "id", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 1),
				"orderType", "1", "fopint", "1", "order", "[{\"type\":1,\"goodsTypeId\":\"2\",\"goodsTypeName\":\"食品\",\"loadedTime\":\"2030-01-02 08:30\","
						+ "\"mileage\":\"12.0\",\"famount\":\"\",\"weight\":\"0\",\"volume\":\"0\",\"length\":\"0\"}]",
				"addressDeliver", "[" + String.format(stop, from, "28.0006", "120.6994") + "]", "addressReceipt", "[" + String.format(stop, to, "27.9900", "120.6200") + "]",
				"fremark", "", "protocolId", "null", "specId", "3", "carTypeId", "3", "otherId", "")).getString("number");
		String id = new JSONArray(data(me, "order/getOrderConfirm.do", "number", number)).getJSONObject(0).getString("orderId");
		// Status 9 stops here, leaving an order that is saved but not yet confirmed.
		if (status == 9) {
			return new String[] {id, number};
		}
		// Confirms with no services and zero loading fees, which leaves the order at status 1,
		// unpaid.
		data(me, "order/saveConfirmOrder.do", "number", number, "service", "", "stevedoredFee_1", "0", "stevedoredFee_2", "0");
		if (status >= 2) {
			// Pays from the balance (payType 0) with the MD5 of the pay password.
			data(me, "order/payOrder.do", "number", number, "payType", "0", "fpaypassword", MD5.getMessageDigest("123456"));
		}
		if (status >= 3) {
			// The driver logs on at most once per run of this class, and its id is read from the
			// reply's "ueserid" key as spelled.
			if (driver == null) {
				driver = new HttpConn();
				driverId = new JSONObject(post(driver, "user/logon.do", "fname", DRIVER, "fpassword", "abc123")).getJSONArray("data").getJSONObject(0).getString("ueserid");
			}
			data(driver, "driver/ownerGrab.do", "orderId", id, "userId", driverId);
			// These coordinates are the ones the map test later reads back from the truck marker.
			data(driver, "car/carPosition.do", "userId", driverId, "latitude", "28.0100", "longitude", "120.6500");
			// The detail supplies the stop ids that the receipt upload and the delivery steps
			// need.
			JSONObject d = new JSONObject(data(me, "orderDetail/loadHuoOrderDetail.do", "orderId", id, "userType", "1"));
			// A few bytes in a temp file make a picture for the pick-up receipt of the first take
			// stop. The reply must contain "true".
			File pic = File.createTempFile("receipt", ".png");
			Files.write(pic.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
			assertTrue(UploadUtil.uploadFile(Collections.singletonList(pic), "https://app.example/cscl/app/order/receiptSave.do?userId=" + driverId
					+ "&orderId=" + id + "&orderDetailId=" + d.getJSONArray("takeList").getJSONObject(0).getInt("id")).contains("true"));
			// Delivery passes the first receiving stop with its own security code, then confirms
			// the order with payment 0.
			if (status == 4) {
				JSONObject rec = d.getJSONArray("recList").getJSONObject(0);
				data(driver, "orderDetail/passRecAdd.do", "orderDetailId", rec.getString("id"), "securityCode", rec.getString("securityCode"));
				data(driver, "orderDetail/orderConfirm.do", "orderId", id, "payment", "0");
			}
		}
		return new String[] {id, number};
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		return TestApp.open(c, i);
	}

	static <T extends Activity> T start(Class<T> c, String key, String value) {
		return start(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra(key, value));
	}

	/** Starts the activity the screen just opened, checking its class. */
	static <T extends Activity> T follow(Activity from, Class<T> c) {
		// getNextStartedActivity removes the recorded intent. The class is checked before the
		// screen is started from it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	/** Opens a chooser from the screen, lets pick() choose in it, and hands its result back to the screen. */
	static <T extends Activity> T choose(Activity from, Runnable open, Class<T> c, java.util.function.Consumer<T> pick) {
		open.run();
		TestApp.idle();
		Intent i = shadowOf(from).getNextStartedActivity();
		T chooser = start(c, i);
		pick.accept(chooser);
		TestApp.idle();
		if (chooser.isFinishing()) {
			shadowOf(from).receiveResult(i, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			TestApp.idle();
		}
		return chooser;
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		TestApp.idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View find(View v, String label) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(label)) {
			return v;
		}
		// Searches depth first and checks a view before its children, so the first match in tree
		// order wins. Buttons match too, being TextViews. It returns null when nothing contains
		// the label.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	static void clickText(View v, String label) {
		View found = find(v, label);
		assertNotNull(label, found);
		found.performClick();
		TestApp.idle();
	}

	static Adapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// Unwraps a list that has header views, so getItem(0) is the first data row. Positions
		// passed to getView on the wrapped adapter still count the headers, which is why the tests
		// ask for position 1 there.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The numbers of the order rows a list shows. */
	static String numbers(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < rows(lv).getCount(); i++) {
			b.append(((OrderLsBean) rows(lv).getItem(i)).getNumber()).append(' ');
		}
		return b.toString();
	}

	/** Clicks a row's swipe-menu button. */
	static void menu(ListView lv, int row, String title) {
		// Builds a fresh row view through the list's own adapter at the data row plus the header
		// count, then clicks the view whose text contains the title.
		clickText(lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv), title);
	}

	/** The latest SweetAlertDialog still showing. */
	static SweetAlertDialog dialog() {
		// Scans from the newest dialog back to the oldest for one still showing. With none showing
		// it casts the latest dialog, which throws if that is another type.
		java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i) instanceof SweetAlertDialog) {
				return (SweetAlertDialog) shown.get(i);
			}
		}
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	static void confirm() {
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		TestApp.idle();
	}

	/** Types into the latest OrderPayDialog (pay password, amount) and confirms it. */
	static void dialogInput(String value) {
		// Uses the latest dialog of any type, which must have the etuColle field and the btnOK
		// button.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.etuColle)).setText(value);
		d.findViewById(R.id.btnOK).performClick();
		TestApp.idle();
	}

	/**
	 * Polls up to 400 rounds with a 25 ms pause, about 10 seconds. The final check runs once more,
	 * so a timeout fails the test.
	 */
	static void until(BooleanSupplier c) throws Exception {
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			TestApp.idle();
			Thread.sleep(25);
		}
		assertTrue(c.getAsBoolean());
	}

	/** Waits until the screen's lvOrder shows these order numbers (a fragment's requests run outside SimpleTask's pool). */
	static void rowsBecome(Activity a, String numbers) throws Exception {
		TestApp.idle();
		for (int i = 0; i < 200 && !numbers(a.findViewById(R.id.lvOrder)).equals(numbers); i++) {
			TestApp.idle();
			Thread.sleep(25);
		}
		assertEquals(numbers, numbers(a.findViewById(R.id.lvOrder)));
	}

	/** Picks the loading time through DateChoiceDialog. */
	static void loadingTime(PlaceOrderActivity2 place) {
		click(place, R.id.btnUsTi);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		TestApp.idle();
		assertFalse(text(place, R.id.tvUsTi).isEmpty());
	}

	/** Picks row i of the address chooser that open() starts from the order form. */
	static void address(PlaceOrderActivity2 place, Runnable open, int row) {
		// Position row + 1 is clicked, so row 0 is the first address after the list's leading view
		// at position 0.
		choose(place, open, ChoiceAddresActivity.class, c -> ((ListView) c.findViewById(R.id.lvChoic)).performItemClick(null, row + 1, 0));
	}

	/** Fills the order form: loading time, pick-up address 0, unload address 0 (in the placeholder row), goods type 0, car 4.2米 厢式. */
	static void fillOrder(PlaceOrderActivity2 place) {
		loadingTime(place);
		address(place, () -> click(place, R.id.layTAddres), 0);
		ListView stops = place.findViewById(R.id.lvAaddres);
		// The unload stop is set through the form's first stop row, at position 0.
		address(place, () -> stops.performItemClick(null, 0, 0), 0);
		choose(place, () -> click(place, R.id.btnGoTy), CQactivity.class, c -> {
			((GridView) c.findViewById(R.id.gvCQo)).performItemClick(null, 0, 0);
			click(c, R.id.btnRight);
		});
		choose(place, () -> click(place, R.id.btnVeTy), MSActivity.class, c -> {
			((GridView) c.findViewById(R.id.gvCarS)).performItemClick(null, 2, 0);
			TestApp.idle();
			click(c, R.id.btnRight);
		});
	}

	@Test
	public void homeBannerAndTheCouponPopupOpenTheClaimList() throws Exception {
		// loginAs returns the intent that opens the home screen.
		Intent home = TestApp.loginAs("13800001008", "abc123");
		HomeActivity a = start(HomeActivity.class, home);
		// Either the coupon popup or an AlertDialog may appear first. The AlertDialog is dismissed
		// with its negative button so the popup can show.
		until(() -> ShadowDialog.getLatestDialog() instanceof GoCouponDialog || ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
		if (!(ShadowDialog.getLatestDialog() instanceof GoCouponDialog)) {
			((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		until(() -> ShadowDialog.getLatestDialog() instanceof GoCouponDialog && ShadowDialog.getLatestDialog().isShowing());
		// The banner pager has three pages.
		assertEquals(3, ((android.support.v4.view.ViewPager) a.findViewById(R.id.pagerImg)).getAdapter().getCount());
		until(() -> TestApp.pictureLoaded("https://app.example/images/banner1.png"));
		assertTrue(TestApp.pictureLoaded("https://freight.example/cscl/images/coupon_popup.png"));
		// The popup's claim image opens the coupon claim list.
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_go_receive).performClick();
		assertEquals(ReceiveCouponActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	static double round(double v) {
		// new BigDecimal(double) keeps the exact binary value, so a half that is not exact in
		// binary can round down. The result is concatenated into strings, so 45.5 prints as "45.5"
		// and 910 as "910.0".
		return new java.math.BigDecimal(v).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	@Test
	public void orderFormRefusesGapsAndAPlacedOrderShowsUnderItsStatusWithItsStops() throws Exception {
		login("13800001003");
		addresses(1, "鹿城区仓库1号");
		addresses(2, "瓯海区娄桥1号", "龙湾区永中2号", "瑞安市安阳3号", "乐清市城东4号", "永嘉县上塘5号");
		PlaceOrderActivity2 place = start(PlaceOrderActivity2.class, intent(PlaceOrderActivity2.class));
		// Submitting an empty form, and then one with only a time, each stops at the first missing
		// field with a toast.
		click(place, R.id.btnSubmit);
		assertEquals("请选择装车时间", TestApp.toast());
		loadingTime(place);
		click(place, R.id.btnSubmit);
		assertEquals("请选择卸货地址!", TestApp.toast());
		fillOrder(place);
		// Adds unload rows 1 to 4 after the first, making five stops, so a sixth add is refused.
		for (int i = 1; i < 5; i++) {
			int row = i;
			address(place, () -> click(place, R.id.btnRAdd), row);
		}
		click(place, R.id.btnRAdd);
		assertEquals("最多只能添加5卸货地址个地址！", TestApp.toast());
		assertEquals("5", text(place, R.id.etVpoint));
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the next frame lays the form out
		TestApp.idle();
		assertEquals("every stop is laid out", 5, ((ListView) place.findViewById(R.id.lvAaddres)).getChildCount());
		click(place, R.id.btnSubmit);
		Intent next = shadowOf(place).getNextStartedActivity();
		// The latest toast serves as the failure message if no screen was started.
		assertNotNull(TestApp.toast(), next);
		assertEquals(OrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		// "orderID" carries the order number, which is compared with the row's number below.
		String number = next.getStringExtra("orderID");

		CarLocActivity loc = start(CarLocActivity.class, intent(CarLocActivity.class));
		ListView lv = loc.findViewById(R.id.xlv_carPosition);
		OrderLsBean row = (OrderLsBean) rows(lv).getItem(0);
		assertEquals(number, row.getNumber());
		assertEquals("鹿城区仓库1号", row.getTakeAddress());
		assertEquals("瓯海区娄桥1号", row.getRecAddress());
		// Position 1 skips the list's header, so it is the first order row.
		assertEquals("未确认", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tvStatus)).getText().toString());
		JSONObject d = new JSONObject(data(HttpConn.getHttpConn(), "orderDetail/loadHuoOrderDetail.do", "orderId", row.getId(), "userType", "1"));
		// The server holds all five unload stops, with the last one added at index 4.
		assertEquals(5, d.getJSONArray("recList").length());
		assertEquals("永嘉县上塘5号", d.getJSONArray("recList").getJSONObject(4).getString("addressName"));
		assertTrue(row.getMileage() > 0);
		assertEquals(d.getString("ftotalFreight"), row.getFtotalFreight());
		assertEquals("4.2米 厢式", d.getString("carTypeName"));
	}

	@Test
	public void anUnverifiedShipperIsRefusedTheOrderWithTheVerifyPrompt() throws Exception {
		login("13800001099");
		addresses(1, "鹿城区未认证仓库");
		addresses(2, "瓯海区未认证收货点");
		PlaceOrderActivity2 place = start(PlaceOrderActivity2.class, intent(PlaceOrderActivity2.class));
		fillOrder(place);
		click(place, R.id.btnSubmit);
		// Submitting without verification shows a prompt. Confirming it opens the verification
		// screen.
		assertEquals("您还没有进行认证！", dialog().getTitleText());
		confirm();
		assertEquals(GSActicvity.class.getName(), shadowOf(place).getNextStartedActivity().getComponent().getClassName());
		// No order was saved for this account, so the status-0 list totals "0".
		assertEquals("0", new JSONObject(post(HttpConn.getHttpConn(), "order/cycleorder.do", "userId", SPUtils.getUserInfo(place, 1),
				"status", "0", "pagenum", "1", "pagesize", "10")).getString("total"));
	}

	@Test
	public void dayCharterUnderAnAgreementIsPricedByTheAgreement() throws Exception {
		login("13800001001");
		addresses(1, "鹿城区包车仓库");
		AgreementLsActivity ag = start(AgreementLsActivity.class, intent(AgreementLsActivity.class));
		ListView lv = ag.findViewById(R.id.lvAm);
		// The agreement list holds three rows.
		assertEquals(3, rows(lv).getCount());
		// Clicking position 3 opens the order form titled 包天 with the agreement's truck.
		lv.performItemClick(null, 3, 0);
		PlaceOrderActivity2 place = follow(ag, PlaceOrderActivity2.class);
		assertEquals("包天", text(place, R.id.tvTitle));
		assertEquals("6.8米 厢式", text(place, R.id.tvVeTy));
		loadingTime(place);
		address(place, () -> click(place, R.id.layTAddres), 0);
		choose(place, () -> click(place, R.id.btnGoTy), CQactivity.class, c -> {
			((GridView) c.findViewById(R.id.gvCQo)).performItemClick(null, 3, 0);
			click(c, R.id.btnRight);
		});
		click(place, R.id.btnSubmit);
		OrderConfirmActivity confirm = follow(place, OrderConfirmActivity.class);
		// The agreement sets the price at 900, shown in two formats.
		assertEquals("900.00元", text(confirm, R.id.tvMenyin));
		assertEquals("¥900.0", text(confirm, R.id.tvMeny));
	}

	@Test
	public void anAddressAddedFromTheMapAndKeywordTipsIsInTheBookAndTheChooser() throws Exception {
		login("13800001002");
		AddresActivity book = start(AddresActivity.class, intent(AddresActivity.class));
		click(book, R.id.btnRight);
		AddresCreateActivity create = follow(book, AddresCreateActivity.class);
		// A new address starts from the located district and street.
		assertEquals("浙江省 温州市 鹿城区", text(create, R.id.tv_addressEdit_district));
		assertEquals("五马街道解放街1号", text(create, R.id.etAddress));
		// The search chooser takes a keyword and picks the first tip. Its result replaces the
		// address text.
		choose(create, () -> click(create, R.id.etAddress), AddreSearchActivity.class, s -> {
			type(s, R.id.etAddress, "万达广场");
			TestApp.idle();
			((ListView) s.findViewById(R.id.lvAddres)).performItemClick(null, 0, 0);
		});
		assertEquals("万达广场", text(create, R.id.etAddress));
		// Saving without a contact is refused with a toast.
		click(create, R.id.ll_view_right);
		assertEquals("请输入联系人", TestApp.toast());
		type(create, R.id.etUser, "李四");
		type(create, R.id.etPhone, "13900001111");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the title bar drops a second tap within 500 ms
		click(create, R.id.ll_view_right);
		confirm();
		assertEquals("保存成功！", TestApp.toast());
		// The create screen ends with result code 1.
		assertEquals(1, shadowOf(create).getResultCode());

		book = start(AddresActivity.class, intent(AddresActivity.class));
		AddressBean a = (AddressBean) rows(book.findViewById(R.id.lvAaddres)).getItem(0);
		// The saved name joins province, city, district and the picked place without spaces.
		assertEquals("浙江省温州市鹿城区万达广场", a.getAddressName());
		assertEquals("李四", a.getLinkMan());
		ChoiceAddresActivity chooser = start(ChoiceAddresActivity.class, intent(ChoiceAddresActivity.class).putExtra("type", 1));
		assertEquals("浙江省温州市鹿城区万达广场", ((AddressBean) rows(chooser.findViewById(R.id.lvChoic)).getItem(0)).getAddressName());
	}

	@Test
	public void anAddressContactIsEditedThenTheAddressDeleted() throws Exception {
		login("13800001010");
		addresses(1, "鹿城区待改地址", "鹿城区待删地址");
		AddresActivity book = start(AddresActivity.class, intent(AddresActivity.class));
		ListView lv = book.findViewById(R.id.lvAaddres);
		// The swipe menu's 修改 item opens the edit screen for row 0.
		menu(lv, 0, "修改");
		AddresEditActivity edit = follow(book, AddresEditActivity.class);
		type(edit, R.id.etName, "");
		click(edit, R.id.btnNext);
		assertEquals("请输入中文联系人姓名!", TestApp.toast());
		type(edit, R.id.etName, "王小明");
		click(edit, R.id.btnNext);
		assertEquals("修改成功！", dialog().getTitleText());
		// The book is opened again to load the edited contact from the server.
		book = start(AddresActivity.class, intent(AddresActivity.class));
		lv = book.findViewById(R.id.lvAaddres);
		assertEquals("王小明", ((AddressBean) rows(lv).getItem(0)).getLinkMan());

		menu(lv, 1, "删除");
		confirm();
		assertEquals("删除成功！", TestApp.toast());
		// After deleting, the same list reloads to a single row holding the other address.
		assertEquals(1, rows(lv).getCount());
		assertEquals("鹿城区待改地址", ((AddressBean) rows(lv).getItem(0)).getAddressName());
	}

	@Test
	public void confirmingAddsServicesTheBestCouponAndCashOnDeliveryWithinItsLimit() throws Exception {
		String role = login("13800001004");
		// Claims coupon 1 so the confirm screen has one to apply.
		data(HttpConn.getHttpConn(), "coupons/receiveCoupon.do", "id", "1", "userroleid", role);
		String[] o = order(9, "鹿城区确认仓库", "瓯海区确认收货点");
		OrderConfirmActivity confirm = start(OrderConfirmActivity.class, "orderID", o[1]);
		double freight = Double.parseDouble(detail(o[0], "freight"));
		assertEquals(String.format("%.2f元", freight), text(confirm, R.id.tvMenyin));
		// The best coupon, worth 20, is preselected.
		assertTrue(text(confirm, R.id.tvCouponi).contains("20.0"));
		ListView services = confirm.findViewById(R.id.lvServer);
		services.performItemClick(null, 0, 0);
		// Service row 0 adds 10 to the shown total: a freight of 35.5 shows "¥45.5".
		assertEquals("¥" + round(freight + 10), text(confirm, R.id.tvMeny));
		// Service row 4 asks for a cash-on-delivery amount. Empty input, 10001 and an overlong
		// number are refused; 8000 is accepted.
		services.performItemClick(null, 4, 0);
		dialogInput("");
		assertEquals("请输入非0代收金额", TestApp.toast());
		dialogInput("10001");
		assertEquals("代收货款金额不能超过10000", TestApp.toast());
		dialogInput("99999999999");
		assertEquals("代收货款金额不能超过10000", TestApp.toast());
		dialogInput("8000");
		click(confirm, R.id.btnSubmit);
		assertEquals(PayCompleteActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", detail(o[0], "status"));
		assertEquals("装货,代收货款", detail(o[0], "fincrementServe"));
		assertEquals("8000.00", detail(o[0], "purposeAmount"));
		// The stored total is freight minus the 20 coupon plus 30 of services: 35.5 gives "45.50".
		assertEquals(String.format("%.2f", freight - 20 + 30), detail(o[0], "ftotalFreight"));
		// The coupon is marked used for this order.
		assertEquals(1, new JSONArray(data(HttpConn.getHttpConn(), "coupons/getOrderCoupons.do", "number", o[1], "type", "1", "pagenum", "1",
				"pagesize", "20")).getJSONObject(0).getInt("isUse"));
	}

	@Test
	public void payingFromTheBalanceMovesTheOrderToAwaitingADriverWhileAlipayStaysUnpaid() throws Exception {
		login("13800001005");
		String[] o = order(1, "鹿城区付款仓库", "瓯海区付款收货点");
		double before = Double.parseDouble(balance()), due = Double.parseDouble(detail(o[0], "ftotalFreight"));
		PayCompleteActivity pay = start(PayCompleteActivity.class, "orderID", o[1]);
		assertEquals("¥" + due, text(pay, R.id.tvAmount));
		ListView lv = pay.findViewById(R.id.lvPay);
		// Row 1 leaves the payment unfinished, so the order stays at status 1.
		lv.performItemClick(null, 1, 0);
		click(pay, R.id.btnPay);
		until(() -> "支付未完成！".equals(TestApp.toast()));
		assertEquals("1", detail(o[0], "status"));
		// Row 0 pays from the balance after the pay password, which lowers the balance by the
		// amount due.
		lv.performItemClick(null, 0, 0);
		click(pay, R.id.btnPay);
		dialogInput("123456");
		assertEquals("支付成功!", TestApp.toast());
		assertEquals(OrderConfirmActivity.INTENTFINSH, shadowOf(pay).getResultCode());
		assertEquals(before - due, Double.parseDouble(balance()), 0.001);

		CarLocActivity loc = start(CarLocActivity.class, intent(CarLocActivity.class));
		click(loc, R.id.car_btnTab002);
		ListView list = loc.findViewById(R.id.xlv_carPosition);
		assertTrue(numbers(list).contains(o[1]));
		// A paid order moves to tab 2 and shows the awaiting-driver status.
		assertEquals("派车中", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tvStatus)).getText().toString());
	}

	@Test
	public void extraFreightPaidFromTheBalanceRaisesTheOrdersCost() throws Exception {
		login("13800001006");
		String[] o = order(2, "鹿城区追加仓库", "瓯海区追加收货点");
		double before = Double.parseDouble(balance()), cost = Double.parseDouble(detail(o[0], "allCost"));
		CarLocDetailActivity detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		// For a paid order the detail's main button adds freight.
		assertEquals("追加运费", text(detail, R.id.btnOk));
		click(detail, R.id.btnOk);
		AdditionalPaymentActivity add = follow(detail, AdditionalPaymentActivity.class);
		// Paying with no amount is refused.
		click(add, R.id.btnPay);
		assertEquals("请输入正确金额！", TestApp.toast());
		type(add, R.id.etAmount, "50");
		((ListView) add.findViewById(R.id.lvPay)).performItemClick(null, 0, 0);
		click(add, R.id.btnPay);
		dialogInput("123456");
		assertEquals("追加运费成功!", TestApp.toast());
		assertEquals(before - 50, Double.parseDouble(balance()), 0.001);
		detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		// The order's cost rises by the extra amount: a cost of 85.5 shows "135.5".
		assertEquals("" + round(cost + 50), text(detail, R.id.tvAllCost));
	}

	@Test
	public void ordersAreTrackedByStatusAndAnUnpaidOneIsCancelled() throws Exception {
		login("13800001007");
		String[] unpaid = order(1, "鹿城区取消仓库", "瓯海区取消收货点"), moving = order(3, "鹿城区运输仓库", "瓯海区运输收货点"),
				done = order(4, "鹿城区评价仓库", "瓯海区评价收货点");
		CarLocActivity loc = start(CarLocActivity.class, intent(CarLocActivity.class));
		ListView lv = loc.findViewById(R.id.xlv_carPosition);
		// Each tab lists only its own order: unpaid on tab 1, in transit on tab 2, delivered on
		// tab 3.
		assertEquals(unpaid[1] + " ", numbers(lv));
		click(loc, R.id.car_btnTab002);
		assertEquals(moving[1] + " ", numbers(lv = loc.findViewById(R.id.xlv_carPosition)));
		click(loc, R.id.car_btnTab003);
		assertEquals(done[1] + " ", numbers(lv = loc.findViewById(R.id.xlv_carPosition)));

		CarLocDetailActivity detail = start(CarLocDetailActivity.class, "carLocOrderId", unpaid[0]);
		// An unpaid order's detail offers cancel and pay.
		assertEquals("取消订单", text(detail, R.id.btnCancel));
		assertEquals("立即付款", text(detail, R.id.btnOk));
		click(loc, R.id.car_btnTab001);
		lv = loc.findViewById(R.id.xlv_carPosition);
		// Cancels from the row's own button. Position 1 skips the list's header.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btn_car_cancel).performClick();
		confirm();
		assertEquals("订单已取消", dialog().getContentText());
		assertEquals("", numbers(loc.findViewById(R.id.xlv_carPosition)));
		// A cancelled order has status "6" on the server.
		assertEquals("6", detail(unpaid[0], "status"));
	}

	@Test
	public void detailsShowTheTimelineTheDriverCanBeCalledAndTheStopPhotosSeen() throws Exception {
		login("13800001011");
		String[] o = order(3, "鹿城区详情仓库", "瓯海区详情收货点");
		CarLocDetailActivity detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		assertEquals("运输中", text(detail, R.id.tv_track_orderState));
		assertEquals("邱师傅", text(detail, R.id.tv_track_driverName));
		ListView stops = detail.findViewById(R.id.lvAddre);
		// The detail lists the two stops.
		assertEquals(2, stops.getAdapter().getCount());
		ListView timeline = detail.findViewById(R.id.lvWlSatte);
		// Timeline row 1 records the pick-up, and row 0 holds the waiting tip, whose parent is
		// visible.
		assertNotNull(find(timeline.getAdapter().getView(1, null, timeline), "司机已在鹿城区详情仓库提货"));
		assertEquals("提货地址：鹿城区详情仓库", ((TextView) stops.getAdapter().getView(0, null, stops).findViewById(R.id.tvAddres)).getText().toString());
		TextView tip = timeline.getAdapter().getView(0, null, timeline).findViewById(R.id.tvFlag);
		assertEquals("亲，请耐心等待哦，司机正在努力的赶往下一个地点呢~", tip.getText().toString());
		assertEquals(View.VISIBLE, ((View) tip.getParent()).getVisibility());

		clickText(detail.getWindow().getDecorView(), "联系司机");
		// Accepting the call dialog starts a call intent to the driver's phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + DRIVER, call.getDataString());

		clickText(detail.getWindow().getDecorView(), "查看位置");
		QueryOrderPicActivity pics = follow(detail, QueryOrderPicActivity.class);
		// The photo screen's caption counts photos and names the pick-up stop.
		assertTrue(text(pics, R.id.tvPlace).startsWith("1/1  提货：鹿城区详情仓库  "));
	}

	@Test
	public void aFinishedOrderIsMadeFrequentRePlacedAndRemovedThenDeleted() throws Exception {
		login("13800001012");
		String[] o = order(1, "鹿城区常用仓库", "瓯海区常用收货点");
		// The order is cancelled through the API before it can be made frequent.
		data(HttpConn.getHttpConn(), "order/cancelorder.do", "userId", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 1), "orderId", o[0]);
		CarLocDetailActivity detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		assertEquals("设为常用", text(detail, R.id.btnOk));
		// The button toggles the order between 设为常用 and 取消常用.
		click(detail, R.id.btnOk);
		assertEquals("设置成功！", TestApp.toast());
		assertEquals("取消常用", text(detail, R.id.btnOk));

		LoopOrderActivtiy loop = start(LoopOrderActivtiy.class, intent(LoopOrderActivtiy.class));
		ListView lv = loop.findViewById(R.id.lvOrder);
		assertEquals(o[1] + " ", numbers(lv));
		// The row's btnDel button opens the order form filled from the frequent order.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.btnDel).performClick();
		PlaceOrderActivity2 again = follow(loop, PlaceOrderActivity2.class);
		assertEquals("鹿城区常用仓库", text(again, R.id.tvAddres));
		assertEquals("食品", text(again, R.id.tvGoTy));
		assertEquals("1", text(again, R.id.etVpoint));
		loadingTime(again);
		click(again, R.id.btnSubmit);
		assertNotNull(TestApp.toast(), shadowOf(again).peekNextStartedActivity());
		String number = shadowOf(again).getNextStartedActivity().getStringExtra("orderID");
		// Placing it again creates a new order with a different number.
		assertFalse(number.equals(o[1]));

		// Removing it from the frequent list clears isCommon on the server.
		menu(lv, 0, "删除");
		confirm();
		assertEquals("", numbers(loop.findViewById(R.id.lvOrder)));
		assertEquals("0", detail(o[0], "isCommon"));

		detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		// The detail's cancel button then deletes the order, which drops out of the status-0 list.
		click(detail, R.id.btnCancel);
		confirm();
		assertEquals("删除成功！", dialog().getContentText());
		assertFalse(data(HttpConn.getHttpConn(), "order/cycleorder.do", "userId", SPUtils.getUserInfo(detail, 1), "status", "0",
				"pagenum", "1", "pagesize", "50").contains(o[1]));
	}

	@Test
	public void theDriverIsRatedAndTheRatingThenShowsReadOnly() throws Exception {
		login("13800001013");
		String[] o = order(4, "鹿城区待评仓库", "瓯海区待评收货点");
		CarLocDetailActivity detail = start(CarLocDetailActivity.class, "carLocOrderId", o[0]);
		// A delivered order's detail offers rating.
		assertEquals("立即评价", text(detail, R.id.btnOk));
		click(detail, R.id.btnOk);
		EvaluateActivity rate = follow(detail, EvaluateActivity.class);
		type(rate, R.id.etCon, "准时送达");
		((android.widget.RatingBar) rate.findViewById(R.id.ratingBarsa)).setRating(4);
		click(rate, R.id.btnSubmit);
		assertEquals("评论成功！", TestApp.toast());
		// Submitting the rating closes the rating screen.
		assertTrue(rate.isFinishing());

		CarLocActivity loc = start(CarLocActivity.class, intent(CarLocActivity.class));
		click(loc, R.id.car_btnTab003);
		ListView lv = loc.findViewById(R.id.xlv_carPosition);
		View row = lv.getAdapter().getView(1, null, lv);
		clickText(row, "查看评价");
		rate = follow(loc, EvaluateActivity.class);
		// Reopened from the list, the rating is read-only: no submit button, the saved text
		// followed by " [", and four stars.
		assertEquals(View.GONE, rate.findViewById(R.id.btnSubmit).getVisibility());
		assertTrue(text(rate, R.id.tvCon).startsWith("准时送达 ["));
		assertEquals(4f, ((android.widget.RatingBar) rate.findViewById(R.id.ratingBarsa)).getRating(), 0.01);
	}

	@Test
	public void orderHistoryIsFilteredByStatusAndSearchedByKeyword() throws Exception {
		Intent home = TestApp.loginAs("13800001014", "abc123");
		String[] rated = order(4, "鹿城区历史仓库", "瓯海区历史收货点"), other = order(4, "鹿城区另一仓库", "龙湾区另一收货点"),
				cancelled = order(1, "鹿城区取消历史", "瓯海区取消历史");
		data(HttpConn.getHttpConn(), "order/cancelorder.do", "userId", SPUtils.getUserInfo(RuntimeEnvironment.getApplication(), 1), "orderId", cancelled[0]);
		HomeActivity a = start(HomeActivity.class, home);
		// Tab 2 shows the order history.
		a.setTab(2);
		TestApp.idle();
		// The two delivered orders appear with the one placed later first; the cancelled order is
		// not among them.
		String both = other[1] + " " + rated[1] + " ";
		rowsBecome(a, both);
		EditText search = a.findViewById(R.id.etSearch);
		// Typing alone does not filter. The list changes only on the send action, and clearing the
		// text keeps the filter until send is pressed again.
		search.setText("龙湾区");
		rowsBecome(a, both);
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		rowsBecome(a, other[1] + " ");
		search.setText("");
		rowsBecome(a, other[1] + " ");
		search.onEditorAction(EditorInfo.IME_ACTION_SEND);
		rowsBecome(a, both);
		// Grid item 3 of the status filter shows only the cancelled order.
		choose(a, () -> click(a, R.id.btnCQ), CQactivity.class, c -> {
			((GridView) c.findViewById(R.id.gvCQo)).performItemClick(null, 3, 0);
			click(c, R.id.btnRight);
		});
		rowsBecome(a, cancelled[1] + " ");
	}

	@Test
	public void theTrucksReportedPositionAndTheStopsShowOnTheMap() throws Exception {
		login("13800001015");
		String[] o = order(3, "鹿城区定位仓库", "瓯海区定位收货点");
		CarPositionActivity list = start(CarPositionActivity.class, intent(CarPositionActivity.class));
		ListView lv = list.findViewById(R.id.lvOrder);
		assertEquals(o[1] + " ", numbers(lv));
		lv.performItemClick(null, 1, 0);
		RealCarPositionActivity map = follow(list, RealCarPositionActivity.class);
		// Waits for the truck marker, which must sit at the position order() reported for the
		// driver.
		until(() -> map.carmark != null);
		assertEquals(28.01, map.carmark.getPosition().latitude, 1e-6);
		assertEquals(120.65, map.carmark.getPosition().longitude, 1e-6);
		assertEquals(2, ((ListView) map.findViewById(R.id.lvAaddres)).getAdapter().getCount());
	}
}
