/*
 * Drives the station page end to end under Robolectric. order() opens station GS001 and fills the
 * buy dialog, and payByBalance() enters the pay password. The tests then check the next started
 * activity, the toast, the balance and the order's server status. RefuelTestSupport helpers log
 * in, read the balance and post to the order endpoints, and fid() and status() read the order back
 * through them. Field a holds the activity opened last, so each getNextStartedActivity check
 * refers to that page.
 */
package com.tortetor.dylogistics.refuel.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.tortetor.TestApp;
import com.tortetor.dylogistics.R;
import com.tortetor.dylogistics.refuel.bean.OrderList;
import com.tortetor.utils.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static com.tortetor.dylogistics.refuel.RefuelTestSupport.await;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.balance;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.dialog;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.loginAs;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.post;
import static com.tortetor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Pick a station, oil and pump, enter an amount and pay; the route map. */
@RunWith(RobolectricTestRunner.class)
public class RefuelDetailActivityTest {
	/**
	 * Reassigned by order() and by the route test; later shadowOf(a) checks read the page opened
	 * last.
	 */
	RefuelDetailActivity a;

	@Before
	public void located() {
		// Stored before each test so the page finds a position under these two keys when it
		// starts.
		SPUtils.put(RuntimeEnvironment.getApplication(), "longitude", "120.6994");
		SPUtils.put(RuntimeEnvironment.getApplication(), "latitude", "28.0006");
	}

	/** Opens station GS001, buys amount of its first oil at its first pump; the payment dialog. */
	Dialog order(String amount) {
		// setup() runs the page through create, start and resume; the fid extra picks the station
		// it loads.
		a = Robolectric.buildActivity(RefuelDetailActivity.class, new Intent().putExtra("fid", "GS001")).setup().get();
		TestApp.idle();
		assertEquals("温州解放街加油站", ((TextView) a.findViewById(R.id.tv_shopName)).getText().toString());
		a.findViewById(R.id.tv_buy).performClick();
		TestApp.idle();
		// dialog() is taken to return the dialog shown last: first the buy dialog, then, after the
		// push click, the payment dialog.
		Dialog buy = dialog();
		((EditText) buy.findViewById(R.id.et_buy_amount)).setText(amount);
		buy.findViewById(R.id.tv_push).performClick();
		TestApp.idle();
		return dialog();
	}

	/**
	 * Reads the first order of page one, one row per page, which the tests take to be the order
	 * just created.
	 */
	String fid() throws Exception {
		return post("https://api.example/cscl/app/gasStation/order/load.do", "page", "1", "rows", "1")
				.getJSONArray("data").getJSONObject(0).getString("fid");
	}

	int status(String fid) throws Exception {
		return post("https://app.example/cscl/app/gasStation/order/view.do", "fid", fid).getJSONObject("data").getInt("fstatus");
	}

	Dialog payByBalance(Dialog payment, String password) {
		// A 100 amount costs ¥90.00, the ¥10.00 discount that the success page later shows as
		// 一路好运优惠.
		assertEquals("¥90.00", ((TextView) payment.findViewById(R.id.tv_pay_balance)).getText().toString());
		payment.findViewById(R.id.btn_payment).performClick();
		Dialog pwd = dialog();
		((EditText) pwd.findViewById(R.id.et_password)).setText(password);
		pwd.findViewById(R.id.btn_password).performClick();
		TestApp.idle();
		return pwd;
	}

	@Test
	public void paidFromTheBalanceShowsOnTheSuccessPageAndInTheOrderList() throws Exception {
		loginAs("13600000002");
		// Read before paying so the test can check that only the discounted 90 is taken.
		double before = balance();
		payByBalance(order("100"), "123456");

		// Paying is expected to start RefuelPaySuccessActivity with the new order's fid; that same
		// intent then builds the page.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RefuelPaySuccessActivity.class.getName(), next.getComponent().getClassName());
		String fid = next.getStringExtra("fid");
		RefuelPaySuccessActivity ok = Robolectric.buildActivity(RefuelPaySuccessActivity.class, next).setup().get();
		TestApp.idle();
		assertEquals("支付成功", ((TextView) ok.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(fid, ((TextView) ok.findViewById(R.id.tv_order_id)).getText().toString());
		assertEquals("¥90.00", ((TextView) ok.findViewById(R.id.tv_order_price)).getText().toString());
		assertEquals("¥100.00", ((TextView) ok.findViewById(R.id.tv_price)).getText().toString());
		assertEquals("一路好运优惠¥10.00", ((TextView) ok.findViewById(R.id.tv_offers)).getText().toString());
		// before - 90, not before - 100: the discounted price is charged, not the entered amount.
		assertEquals(before - 90, balance(), 0.001);

		// Opened with index 1 and an empty cityCode, the extras under which searching for the fid
		// is expected to find exactly this order.
		RefuelSearchActivity orders = Robolectric.buildActivity(RefuelSearchActivity.class,
				new Intent().putExtra("index", 1).putExtra("cityCode", "")).setup().get();
		((EditText) orders.findViewById(R.id.et_search)).setText(fid);
		orders.findViewById(R.id.tv_btn_search).performClick();
		TestApp.idle();
		BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) orders.findViewById(R.id.rv_search)).getAdapter();
		assertEquals(1, rows.getItemCount());
		// A paid order is expected to show status 2; the refused and Alipay cases expect 1.
		assertEquals(2, ((OrderList) rows.getItem(0)).getFstatus());
	}

	@Test
	public void aWrongPayPasswordIsRefused() throws Exception {
		loginAs("13600000004");
		double before = balance();
		Dialog pwd = payByBalance(order("100"), "654321");

		// A wrong password gives this toast, no following page, an order still at 1 and an
		// unchanged balance.
		assertEquals("支付密码错误", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, status(fid()));
		assertEquals(before, balance(), 0.001);
	}

	@Test
	public void payingByAlipayLeavesTheOrderUnpaid() throws Exception {
		loginAs("13600000004");
		Dialog payment = order("50");
		// Measured and laid out by hand so its rows exist as views for findViewByPosition.
		RecyclerView methods = payment.findViewById(R.id.rv_bank_card);
		methods.measure(0, 0);
		methods.layout(0, 0, 1000, 3000);
		// Row 1 is checked to be 支付宝 before it is picked, so a change in method order fails here
		// instead of paying another way.
		assertEquals("支付宝", ((TextView) methods.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_commentName)).getText().toString());
		methods.getLayoutManager().findViewByPosition(1).findViewById(R.id.cl_select).performClick();
		payment.findViewById(R.id.btn_payment).performClick();

		// PayTask here answers status 6001, user cancelled, unless set paid; await polls until the
		// page has shown the resulting toast.
		await(() -> "取消支付!".equals(toast()));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(1, status(fid()));
	}

	@Test
	public void theStationsRouteMapRunsFromHere() throws Exception {
		loginAs("13600000004");
		// GS002 is a second station, whose stored latitude 28.0150 must reach the map page as a
		// string extra.
		a = Robolectric.buildActivity(RefuelDetailActivity.class, new Intent().putExtra("fid", "GS002")).setup().get();
		TestApp.idle();
		a.findViewById(R.id.cl_address).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("28.0150", next.getStringExtra("latitude"));
		RefuelMapActivity map = Robolectric.buildActivity(RefuelMapActivity.class, next).setup().get();
		TestApp.idle();

		// AMap keeps every added marker, polyline and circle in the private list overlays in order
		// of adding, so reflection reads what the map page drew.
		Field f = AMap.class.getDeclaredField("overlays");
		f.setAccessible(true);
		List<?> drawn = (List<?>) f.get(((MapView) map.findViewById(R.id.map)).getMap());
		assertEquals(3, drawn.size()); // start and end markers, and the route's line
		// The route line must be the third item, so it is added after both markers.
		assertEquals("com.amap.api.maps.model.Polyline", drawn.get(2).getClass().getName());
	}
}
