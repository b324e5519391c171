/*
 * Drives the driver's side of the app under Robolectric against the test server, from the live
 * order board through stop confirmation, completion, collection and rating. Each test logs in
 * through TestApp, then opens screens with start, detail or follow. Each of these records its
 * controller in the shared started list, which tearDown closes in order. The tests check the
 * screen first, then ask the server directly through post, data and ids on either the app's own
 * HttpConn or a second phone's session. Slow work is waited out with until, which polls, and
 * later, which advances the main looper's clock. takePhoto stands in for the camera by writing a
 * small JPEG where the picker expects it.
 */
package com.tortetor.dylogistics;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.model.OrderDetailBean;
import com.tortetor.model.OrderLsBean;
import com.tortetor.model.OwnerOrdersBean;
import com.tortetor.utils.LocalImgUtils;
import com.tortetor.utils.SPUtils;
import com.tortetor.view.CallDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver's orders, from grabbing to collecting and rating, on the replacement server; seeded orders 9046.. (seed.json "driver"), drivers 139000000xx. */
@RunWith(RobolectricTestRunner.class)
public class DriverJobsTest {
	/**
	 * Every path passed to post is appended to this base as it is, so paths carry no leading
	 * slash.
	 */
	static final String API = "https://logistics.example/cscl/app/";
	/**
	 * Holds every controller that start built, in build order. It is static so the static helpers
	 * can add to it, and tearDown empties it after each test.
	 */
	static final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// FileProvider keeps its roots in a static cache, but each Robolectric test has its own external storage
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// sCache is private, so reflection opens it. get(null) reads the static field, and the map
		// is cleared in place.
		cache.setAccessible(true);
		((java.util.Map<?, ?>) cache.get(null)).clear();
		// Granted up front, so calls, the camera, location and storage work without a runtime
		// permission prompt in any test.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Closes the screens, so their timers and pollers (map, queue, board) touch no later test. */
	@After
	public void tearDown() throws Exception {
		// The wait happens only when a HomeActivity was started in this test, so other tests don't
		// pay the 600 ms.
		if (started.stream().anyMatch(c -> c.get() instanceof HomeActivity)) {
			Thread.sleep(600); // the board asks for the queue state from a thread 500 ms after it resumes
			TestApp.idle();
		}
		for (ActivityController<?> c : started) {
			// Each controller goes through pause, stop and destroy in that lifecycle order.
			c.pause().stop().destroy();
		}
		started.clear();
		// Idling again lets work posted during destroy run now rather than inside the next test.
		TestApp.idle();
	}

	/** Logs the driver in through LoginActivity; returns the Home intent it started. */
	static Intent login(String phone) {
		// TestApp.loginAs returns the intent LoginActivity started. The assertion fails the test
		// if the login led anywhere but Home.
		Intent home = TestApp.loginAs(phone, "abc123");
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		return home;
	}

	/** Another user's own session (a second phone). */
	static HttpConn session(String phone) {
		// A new HttpConn rather than HttpConn.getHttpConn(), which the tests use as the app's own
		// connection, so this phone's logon stays apart from the logged-in driver's.
		HttpConn c = new HttpConn();
		// The logon reply is not checked. A failed logon only shows in the later calls made on
		// this connection.
		post(c, "user/logon.do", "fname", phone, "fpassword", "abc123");
		return c;
	}

	/**
	 * Takes alternating keys and values: post(c, p, "x", "1", "y", "2") sends x=1 and y=2. An odd
	 * count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its
	 * last value.
	 */
	static String post(HttpConn c, String path, String... kv) {
		HashMap<String, String> p = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		return c.postforHashMap(API + path, p).getJson();
	}

	/** An int field of the reply's data object (no org.json types in signatures: JUnit reads them outside the sandbox). */
	static int data(String key, HttpConn c, String path, String... kv) throws Exception {
		// Throws JSONException if the reply has no data object, or if the key is missing or not an
		// int.
		return new JSONObject(post(c, path, kv)).getJSONObject("data").getInt(key);
	}

	/**
	 * Joins the id of each element of the reply's data array, each followed by a space, as in
	 * "9046 9047 ". Callers test contains("9046 "), so the space keeps an id such as 90461 from
	 * matching.
	 */
	static String ids(HttpConn c, String path, String... kv) throws Exception {
		JSONArray a = new JSONObject(post(c, path, kv)).getJSONArray("data");
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			s.append(a.getJSONObject(i).getInt("id")).append(' ');
		}
		return s.toString();
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() creates, starts, resumes and shows the activity. The controller is recorded so
		// tearDown closes this screen.
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		started.add(a);
		// Idling here lets the loads the screen starts while coming up answer before the caller
		// reads its views.
		TestApp.idle();
		return a.get();
	}

	static <T extends Activity> T follow(Activity from, Class<T> c) {
		// getNextStartedActivity consumes the intent, so a second follow on the same screen sees
		// the one after it. If the screen started nothing, the next line throws
		// NullPointerException.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return start(c, i);
	}

	static OwnerOrderDetailActivity2 detail(int orderId) {
		// The order id goes as a String extra under ownerOrderId, built by concatenation, so 9048
		// becomes "9048".
		return start(OwnerOrderDetailActivity2.class, new Intent().putExtra("ownerOrderId", "" + orderId));
	}

	/** Idles until the condition holds (uploads run on AsyncTask's own threads). */
	static void until(BooleanSupplier c) throws Exception {
		// Tries up to 400 times, 25 ms apart, so about ten seconds plus idling time, and stops as
		// soon as the condition holds.
		for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
			TestApp.idle();
			Thread.sleep(25);
		}
		// Checks once more after the loop, so a timeout fails the test instead of returning
		// quietly.
		assertTrue(c.getAsBoolean());
	}

	/** Lets the main looper's clock run on (delayed posts, location fixes). */
	static void later(int seconds) {
		// Advancing the clock runs every post due within those seconds. The idle that follows runs
		// whatever they queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		TestApp.idle();
	}

	static SweetAlertDialog dialog() {
		// The cast throws ClassCastException when the latest dialog is of another type, such as
		// the CallDialog in the service call test.
		return (SweetAlertDialog) ShadowDialog.getLatestDialog();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The row of a list (or its adapter position) whose item passes the test, as the list shows it. */
	static int position(ListView lv, java.util.function.Predicate<Object> item) {
		// The result is an adapter position, counting any header rows. Null items are skipped, and
		// the first match wins; -1 means no item passed.
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) != null && item.test(a.getItem(i))) {
				return i;
			}
		}
		return -1;
	}

	static View row(ListView lv, int position) {
		// Builds a new row view from the adapter instead of the one on screen. Clicks on it run
		// the adapter's listeners but nothing is drawn.
		return lv.getAdapter().getView(position, null, lv);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static View tab(HomeActivity home, String tag) {
		// Fragments are found by the tag of the tab they were added under. getView throws
		// NullPointerException if no fragment has that tag yet.
		return home.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	/** The photo picker as ReceiptUpload / OrderFeedBack open it: no gallery here, so it takes a camera shot. */
	static void takePhoto(Activity host) throws Exception {
		// Consumes the host's next activity started for a result and expects the picker.
		Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
		assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
		SelectPhotoActivity select = start(SelectPhotoActivity.class, pick);
		Intent camera = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent is never run. Instead an 8x8 JPEG is written to the path the picker's
		// imgUtils handed out, so a file is there when the result arrives.
		File shot = new File(((LocalImgUtils) field(select, "imgUtils")).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// RESULT_OK for the camera request makes the picker finish. Its own result code and intent
		// are then handed back to the host under the original pick request.
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(select.isFinishing());
		shadowOf(host).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		TestApp.idle();
	}

	// 46: the live board shows a paid order with the new-order sound and flash; grabbing it moves it to my orders
	@Test
	public void grabAnOrderFromTheBoard() throws Exception {
		HomeActivity home = start(HomeActivity.class, login("13900000002"));
		View board = tab(home, "首页");
		ListView lv = board.findViewById(R.id.lvGOrder);
		// The instanceof test skips board items of other types before comparing ids.
		int p = position(lv, o -> o instanceof OrderDetailBean && ((OrderDetailBean) o).getId() == 9046);
		assertTrue(p >= 0);
		TextView search = board.findViewById(R.id.etSearch);
		// A search text that order 9046 does not match hides it. Clearing the text brings it back,
		// so its position is looked up again.
		search.setText("机场大道");
		TestApp.idle();
		assertEquals(-1, position(lv, o -> o instanceof OrderDetailBean && ((OrderDetailBean) o).getId() == 9046));
		search.setText("");
		TestApp.idle();
		p = position(lv, o -> o instanceof OrderDetailBean && ((OrderDetailBean) o).getId() == 9046);
		assertEquals(View.VISIBLE, board.findViewById(R.id.layAnim).getVisibility());
		View price = row(lv, p).findViewById(R.id.tvPrice);
		ViewGroup line = (ViewGroup) price.getParent();
		// Takes the price's parent line and checks that the child just before the price is
		// tvAdded.
		assertEquals("no second sign before the price", R.id.tvAdded, line.getChildAt(line.indexOfChild(price) - 1).getId());
		Fragment grab = home.getSupportFragmentManager().findFragmentByTag("首页");
		// mp is the board fragment's private player; it must be playing once the new order is
		// shown.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((android.media.MediaPlayer) field(grab, "mp")).getState());

		// Clicking owner on a newly built row of order 9046 starts the grab.
		row(lv, p).findViewById(R.id.owner).performClick();
		TestApp.idle();
		assertEquals("抢单成功", dialog().getTitleText());
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		TestApp.idle();

		// The server agrees with the screen: 9046 has left the grab list and shows in this
		// driver's status 1 records.
		assertEquals(-1, position(lv, o -> o instanceof OrderDetailBean && ((OrderDetailBean) o).getId() == 9046));
		HttpConn me = HttpConn.getHttpConn();
		assertFalse(ids(me, "driver/grabOrderLoad.do", "pagenum", "1", "pagesize", "50").contains("9046 "));
		assertTrue(ids(me, "DrorderRecord/DrloadRecord.do", "status", "1", "pagenum", "1", "pagesize", "50").contains("9046 "));
		// The car position for this user must hold 28.0006, the same value the navigation test
		// reads as its start latitude.
		assertTrue(post(me, "shipper/getCarposition.do", "userId", SPUtils.getUserInfo(home, 1)).contains("28.0006"));
	}

	// rule: an order another driver took first can't be grabbed
	@Test
	public void secondDriverCannotGrabATakenOrder() throws Exception {
		HomeActivity home = start(HomeActivity.class, login("13900000003"));
		ListView lv = tab(home, "首页").findViewById(R.id.lvGOrder);
		int p = position(lv, o -> o instanceof OrderDetailBean && ((OrderDetailBean) o).getId() == 9047);
		// The second driver grabs 9047 after the board has loaded, so this screen still lists it
		// when its owner view is clicked.
		HttpConn other = session("13900000004");
		assertTrue(new JSONObject(post(other, "driver/ownerGrab.do", "orderId", "9047")).getBoolean("success"));

		row(lv, p).findViewById(R.id.owner).performClick();
		TestApp.idle();

		assertEquals("订单已被抢", dialog().getTitleText());
		assertEquals(SweetAlertDialog.ERROR_TYPE, dialog().getAlerType());
		// The order sits in the other driver's status 1 records and not in this driver's.
		assertTrue(ids(other, "DrorderRecord/DrloadRecord.do", "status", "1", "pagenum", "1", "pagesize", "50").contains("9047 "));
		assertFalse(ids(HttpConn.getHttpConn(), "DrorderRecord/DrloadRecord.do", "status", "1", "pagenum", "1", "pagesize", "50").contains("9047 "));
	}

	// 47: sign in to the fleet queue at the loading area; the rank follows the order of sign-in
	@Test
	public void signInToTheFleetQueue() throws Exception {
		HomeActivity home = start(HomeActivity.class, login("13900000009"));
		View sign = tab(home, "首页").findViewById(R.id.btn_sign);
		// The text beside the sign button is its parent's second child. It reads 签到 before signing
		// in.
		assertEquals("签到", ((TextView) ((ViewGroup) sign.getParent()).getChildAt(1)).getText().toString());
		sign.performClick();
		TestApp.idle();
		// Runs the delayed posts and location fixes the sign-in waits on before the dialog is
		// read.
		later(2);
		assertEquals("签到成功", dialog().getTitleText());
		String id = SPUtils.getUserInfo(home, 1);
		// The server's sort value is this driver's rank. fstatus must be 2 after signing in.
		int rank = data("sort", HttpConn.getHttpConn(), "carLine/detection.do", "id", id);
		assertEquals(2, data("fstatus", HttpConn.getHttpConn(), "carLine/detection.do", "id", id));
		// tvstatus is a private field of the board fragment holding the message, with the server's
		// rank spliced in.
		assertEquals("亲爱哒，签到成功，当前在鹿城物流园4.2米车型排第" + rank + "位",
				field(home.getSupportFragmentManager().findFragmentByTag("首页"), "tvstatus"));

		// A second driver who signs in afterwards is given the next place, rank + 1.
		assertEquals(rank + 1, data("sort", session("13900000010"), "carLine/sign.do", "latitude", "28.0010", "longitude", "120.6990"));
	}

	// 48: my orders by status in the 记录 tab; a row opens its details
	@Test
	public void myOrdersByStatus() throws Exception {
		HomeActivity home = start(HomeActivity.class, login("13900000005"));
		// the tab a tap selects (Robolectric's TabHost keeps the specs without indicator views)
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("记录");
		TestApp.idle();
		Fragment orders = home.getSupportFragmentManager().findFragmentByTag("记录");
		String[] expected = {"9048", "9148", "9248"};
		int[] tabs = {R.id.car_btnTab001, R.id.car_btnTab002, R.id.car_btnTab003};
		// For tab t the list must hold exactly one order, expected[t].
		for (int t = 0; t < 3; t++) {
			orders.getView().findViewById(tabs[t]).performClick();
			TestApp.idle();
			// The list sits in a child fragment under owner_orders_content, so it is looked up
			// again on every pass.
			ListView lv = orders.getChildFragmentManager().findFragmentById(R.id.owner_orders_content).getView().findViewById(R.id.xlv_carPosition);
			String id = expected[t];
			int p = position(lv, o -> ((OwnerOrdersBean) o).getId().equals(id));
			assertTrue(expected[t], p >= 0);
			// Header and footer rows are taken off the adapter count, leaving only the orders.
			assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
			if (t == 1) {
				assertEquals("立即评价", text(row(lv, p), R.id.btnOK));
			}
			if (t == 0) {
				// Only the first tab's row is clicked. The detail screen must receive the id as
				// the String extra "9048".
				lv.performItemClick(row(lv, p), p, p);
				Intent i = shadowOf(home).getNextStartedActivity();
				assertEquals(OwnerOrderDetailActivity2.class.getName(), i.getComponent().getClassName());
				assertEquals("9048", i.getStringExtra("ownerOrderId"));
			}
		}
	}

	// 49: a driver order's details: status, customer, stops to confirm, the actions of an order in transit
	@Test
	public void orderDetails() throws Exception {
		login("13900000005");
		OwnerOrderDetailActivity2 d = detail(9048);
		assertEquals("运输中", text(d.getWindow().getDecorView(), R.id.tv_track_orderState));
		assertEquals("鹿城货主", text(d.getWindow().getDecorView(), R.id.tvUser));
		assertEquals("服装", text(d.getWindow().getDecorView(), R.id.tv_track_goodsType));
		ListView stops = d.findViewById(R.id.lvAddre);
		// Order 9048 has two stops, the pick-up first and then the unloading, each still offering
		// its confirm action.
		assertEquals(2, stops.getAdapter().getCount());
		assertEquals("确认提货", text(row(stops, 0), R.id.tvStatus));
		assertEquals("确认卸货", text(row(stops, 1), R.id.tvStatus));
		assertEquals("完成订单", text(d.getWindow().getDecorView(), R.id.btnOk));
		assertEquals(View.VISIBLE, d.findViewById(R.id.btnPosition).getVisibility());
	}

	// rule: completion needs every stop confirmed (the screen says so, and the server refuses it too)
	@Test
	public void completionNeedsEveryStopConfirmed() throws Exception {
		login("13900000005");
		OwnerOrderDetailActivity2 d = detail(9048);
		// The completion button checks the stops on the device: it shows a toast and opens no
		// screen.
		d.findViewById(R.id.btnOk).performClick();
		assertEquals("确认所有地址后才能完成订单。。。", TestApp.toast());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals(2, ((ListView) d.findViewById(R.id.lvAddre)).getAdapter().getCount());

		// DriverCompleteActivity is then opened directly, once with an order bean and once with an
		// orderDetailId string. Both kinds of intent must reach the server's refusal.
		OrderDetailBean order = new OrderDetailBean();
		order.setId(9048);
		DriverCompleteActivity c = start(DriverCompleteActivity.class, new Intent().putExtra("order", order));
		// submit is called with a null View in place of the clicked button.
		c.submit(null);
		TestApp.idle();
		assertEquals("提交失败", dialog().getTitleText());
		assertEquals("确认所有地址后才能完成订单", dialog().getContentText());
		c = start(DriverCompleteActivity.class, new Intent().putExtra("orderDetailId", "9048"));
		c.submit(null);
		TestApp.idle();
		assertEquals("确认所有地址后才能完成订单", dialog().getContentText());
		// A newly opened detail screen shows the order still in transit.
		assertEquals("运输中", text(detail(9048).getWindow().getDecorView(), R.id.tv_track_orderState));
	}

	// 50: confirm the pick-up with a receipt photo; then the unloading stops open
	@Test
	public void confirmPickUpWithReceiptPhotos() throws Exception {
		login("13900000006");
		OwnerOrderDetailActivity2 d = detail(9050);
		ListView stops = d.findViewById(R.id.lvAddre);
		// The first stop's confirm opens the receipt upload screen titled for the pick-up.
		row(stops, 0).findViewById(R.id.llOk).performClick();
		ReceiptUploadActivity upload = follow(d, ReceiptUploadActivity.class);
		assertEquals("确认提货", text(upload.getWindow().getDecorView(), R.id.tvTitle));
		GridView grid = upload.findViewById(R.id.gridView);
		// Tapping the grid's first cell opens the picker. Once the photo is in, the grid counts 2
		// cells.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		takePhoto(upload);
		assertEquals(2, grid.getAdapter().getCount());

		upload.findViewById(R.id.btnSubmit).performClick();
		// The upload runs off the main thread, so the test polls for the success dialog rather
		// than idling once.
		until(() -> "上传成功！".equals(dialog().getTitleText()));

		// A new detail screen reloads the order. The pick-up now reads 已提货, and the second stop's
		// confirm starts unloading with detail id 90501.
		d = detail(9050);
		stops = d.findViewById(R.id.lvAddre);
		assertEquals("已提货", text(row(stops, 0), R.id.tvStatus));
		row(stops, 1).findViewById(R.id.llOk).performClick();
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals("确认卸货", next.getStringExtra("title"));
		assertEquals("90501", next.getStringExtra("orderDetailId"));
	}

	// rule: unloading before the pick-up is refused, by the screen and by the server
	@Test
	public void unloadingBeforePickUpIsRefused() throws Exception {
		login("13900000006");
		OwnerOrderDetailActivity2 d = detail(9150);
		// The second stop of order 9150, whose pick-up is unconfirmed, is refused on screen with a
		// toast and no new screen.
		row(d.findViewById(R.id.lvAddre), 1).findViewById(R.id.llOk).performClick();
		assertEquals("请先确认提货！", TestApp.toast());
		assertNull(shadowOf(d).getNextStartedActivity());

		// The upload screen is then started by hand with the unloading extras, so the server's
		// refusal is checked as well.
		ReceiptUploadActivity upload = start(ReceiptUploadActivity.class, new Intent()
				.putExtra("orderId", "9150").putExtra("title", "确认卸货").putExtra("orderDetailId", "91501"));
		GridView grid = upload.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		takePhoto(upload);
		upload.findViewById(R.id.btnSubmit).performClick();
		until(() -> "上传失败！".equals(dialog().getTitleText()));
		assertEquals("确认卸货", text(row(detail(9150).findViewById(R.id.lvAddre), 1), R.id.tvStatus));
	}

	// 51: call a stop's contact, or customer service
	@Test
	public void callAStopOrCustomerService() throws Exception {
		login("13900000005");
		OwnerOrderDetailActivity2 d = detail(9048);
		// A stop's call button dials its contact at once with ACTION_CALL, which setUp granted.
		row(d.findViewById(R.id.lvAddre), 0).findViewById(R.id.llCall).performClick();
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13911110005", call.getDataString());

		// The service call goes through CallDialog; its OK button starts the call.
		d.findViewById(R.id.btnCall).performClick();
		CallDialog service = (CallDialog) ShadowDialog.getLatestDialog();
		service.findViewById(R.id.btnOK).performClick();
		assertEquals("tel:4000000000", shadowOf(d).getNextStartedActivity().getDataString());
	}

	// 52: my position and the stops on the map; a stop starts navigation to it
	@Test
	public void positionStopsAndNavigation() throws Exception {
		login("13900000005");
		OrderLsBean order = new OrderLsBean();
		order.setId("9048");
		// The map screen gets the order as an OrderLsBean extra and loads its stops itself. until
		// waits for the adapter and its two rows.
		MyCarPositionActivity map = start(MyCarPositionActivity.class, new Intent().putExtra("orderLs", order));
		ListView stops = map.findViewById(R.id.lvAaddres);
		until(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == 2);

		// After the second stop is clicked and six seconds of looper time pass, navigation starts:
		// EPoints must be the stop's coordinates and SPoints[0] must be 28.0006.
		stops.performItemClick(stops.getAdapter().getView(1, null, stops), 1, 1);
		later(6);
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals(NaviEmulatorActivity1.class.getName(), navi.getComponent().getClassName());
		assertEquals(27.95, navi.getDoubleArrayExtra("EPoints")[0], 1e-6);
		assertEquals(120.76, navi.getDoubleArrayExtra("EPoints")[1], 1e-6);
		assertEquals(28.0006, navi.getDoubleArrayExtra("SPoints")[0], 1e-6);

		NaviEmulatorActivity1 n = start(NaviEmulatorActivity1.class, navi);
		later(5);
		// Five more seconds must move the navigation text past its route-planning message.
		assertFalse("路线规划中...".equals(text(n.getWindow().getDecorView(), R.id.tv_navi_text)));
	}

	// 53: report an exception on an order, with a photo
	@Test
	public void reportAnException() throws Exception {
		login("13900000005");
		OwnerOrderDetailActivity2 d = detail(9048);
		d.findViewById(R.id.btnFeedback).performClick();
		OrderFeedBackActivity f = follow(d, OrderFeedBackActivity.class);
		// Choosing rbDriver3 must set the private fcarproblem field to "3".
		f.findViewById(R.id.rbDriver3).performClick();
		GridView grid = f.findViewById(R.id.gvPhoto);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		takePhoto(f);
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("3", field(f, "fcarproblem"));

		f.findViewById(R.id.btnSubmit).performClick();
		until(() -> "提交成功！".equals(dialog().getTitleText()));
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		assertTrue(f.isFinishing());
	}

	// 54: complete an order: the QR of the amount to collect is shown but never paid; cash completes it
	@Test
	public void completeAndCollect() throws Exception {
		login("13900000007");
		HttpConn me = HttpConn.getHttpConn();
		// The balance reply carries the amount as a string under data. It is read before
		// completion so the change can be checked afterwards.
		double before = Double.parseDouble(new JSONObject(post(me, "user/getUserBalance.do")).getString("data"));
		OwnerOrderDetailActivity2 d = detail(9054);
		d.findViewById(R.id.btnOk).performClick();
		Intent completeIntent = shadowOf(d).getNextStartedActivity();
		DriverCompleteActivity c = start(DriverCompleteActivity.class, completeIntent);
		// The completion screen shows 200.0 as the amount to collect.
		assertEquals("200.0", text(c.getWindow().getDecorView(), R.id.tvNum));

		// rbShipper1 opens the QR screen. Submitting while that code is unpaid fails.
		c.findViewById(R.id.rbShipper1).performClick();
		CodePayActivity qr = follow(c, CodePayActivity.class);
		assertEquals(View.VISIBLE, qr.findViewById(R.id.layPay).getVisibility());
		assertTrue(((ImageView) qr.findViewById(R.id.ivPay)).getDrawable() != null);
		assertEquals("支付宝支付", text(qr.getWindow().getDecorView(), R.id.tvPayM));
		c.submit(null);
		TestApp.idle();
		assertEquals("提交失败", dialog().getTitleText());

		// A new completion screen from the same intent, with rbShipper2 chosen, completes the
		// order.
		c = start(DriverCompleteActivity.class, completeIntent);
		c.findViewById(R.id.rbShipper2).performClick();
		c.submit(null);
		TestApp.idle();
		assertEquals("订单完成成功！", dialog().getContentText());

		assertEquals("待评价", text(detail(9054).getWindow().getDecorView(), R.id.tv_track_orderState));
		assertTrue(ids(me, "DrorderRecord/DrloadRecord.do", "status", "2", "pagenum", "1", "pagesize", "50").contains("9054 "));
		// The balance must grow by exactly 300, within 0.001, although the screen showed 200.0 to
		// collect.
		assertEquals(before + 300, Double.parseDouble(new JSONObject(post(me, "user/getUserBalance.do")).getString("data")), 0.001);
		// Another session, asking with userType 1, must read the order's status as 4.
		assertEquals(4, data("status", session("13900000100"), "orderDetail/loadHuoOrderDetail.do", "orderId", "9054", "userType", "1"));
	}

	// 55: rate the shipper, then view the rating read-only
	@Test
	public void rateTheShipper() throws Exception {
		login("13900000008");
		OwnerOrderDetailActivity2 d = detail(9055);
		assertEquals("立即评价", text(d.getWindow().getDecorView(), R.id.btnOk));
		d.findViewById(R.id.btnOk).performClick();
		OwnerDriverEvaluateActivity e = follow(d, OwnerDriverEvaluateActivity.class);
		((RatingBar) e.findViewById(R.id.rb_evaluate_star)).setRating(4f);
		e.findViewById(R.id.rdoBtn_evaluate_bad).performClick();
		((TextView) e.findViewById(R.id.et_evaluate_remark)).setText("装货等了很久");
		e.findViewById(R.id.btn_evaluate_issue).performClick();
		TestApp.idle();
		later(2);
		assertTrue(e.isFinishing());

		// Reopened, the button reads 查看评价. The evaluate screen shows the saved score, option and
		// remark, and its submit button is gone.
		d = detail(9055);
		assertEquals("查看评价", text(d.getWindow().getDecorView(), R.id.btnOk));
		d.findViewById(R.id.btnOk).performClick();
		e = follow(d, OwnerDriverEvaluateActivity.class);
		assertEquals("4.0", text(e.getWindow().getDecorView(), R.id.tv_evaluate_score));
		assertTrue(((android.widget.RadioButton) e.findViewById(R.id.rdoBtn_evaluate_bad)).isChecked());
		assertEquals("装货等了很久", text(e.getWindow().getDecorView(), R.id.et_evaluate_remark));
		assertEquals(View.GONE, e.findViewById(R.id.btn_evaluate_issue).getVisibility());
	}
}
