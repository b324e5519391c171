/*
 * Opens, one per test, screens that no caller in the app starts, building each one directly from
 * an intent that carries the extras its code reads. Most tests log in through RefuelTestSupport
 * and run against the test server. Assertions read widget text, Robolectric's record of started
 * activities and results, the latest dialog, the last toast and, for the map, AMap's private
 * overlay list. Some tests chain screens by hand: a started-for-result intent is built into the
 * next activity, and its result is returned with receiveResult. Orders, payments and deliveries
 * posted here change server state that later reads depend on.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tortetor.TestApp;
import com.tortetor.model.DriverBaBean;
import com.tortetor.model.UserInfo;
import com.tortetor.utils.MD5;
import com.tortetor.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static com.tortetor.dylogistics.refuel.RefuelTestSupport.dialog;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.loginAs;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.post;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.saveOrder;
import static com.tortetor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing in the app starts, each opened from its intent with the extras its code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
	/**
	 * Reads a TextView's text by id; an id missing from the layout gives a NullPointerException,
	 * and a view of another type gives a ClassCastException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first, pre-order search that checks a group itself before its children and returns the
	 * first view of the type, or null if none matches; it reaches the ListView inside a dialog
	 * without knowing its id.
	 */
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T t = find(((ViewGroup) v).getChildAt(i), type);
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Reads AMap's private overlays field by reflection, so the overlay count depends on that
	 * field existing under this name in the map library; if it is absent, getDeclaredField throws
	 * NoSuchFieldException.
	 */
	static List<?> drawn(MapView map) throws Exception {
		Field f = AMap.class.getDeclaredField("overlays");
		f.setAccessible(true);
		return (List<?>) f.get(map.getMap());
	}

	@Test
	public void checkRoleRegPassesTheRoleToRegistrationAndItsResultBack() {
		CheckRoleRegActivity a = Robolectric.buildActivity(CheckRoleRegActivity.class).setup().get();
		a.findViewById(R.id.btn_car_owner).performClick();
		ShadowActivity.IntentForResult reg = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), reg.intent.getComponent().getClassName());
		// The car-owner button must pass userType 2 to registration.
		assertEquals("2", reg.intent.getStringExtra("userType"));
		// Returning result code 1 with a name extra must finish the role screen and pass on both
		// the code and the extra unchanged.
		shadowOf(a).receiveResult(reg.intent, 1, new Intent().putExtra("name", "13600000099"));
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("13600000099", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void orderDetailsShowsTheShippersOrderSetsItFrequentAndDeletesIt() throws Exception {
		loginAs("13600000010");
		OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("orderLs", "9402")).setup().get();
		TestApp.idle();
		assertTrue(text(a, R.id.orderNumber).endsWith("9402"));
		assertEquals("已完成", text(a, R.id.status));
		assertEquals("零担", text(a, R.id.orderType));
		assertEquals("田先生", text(a, R.id.receiver));
		assertEquals("茶叶", text(a, R.id.goodsName));
		assertTrue(a.findViewById(R.id.evaluate).isEnabled());

		a.findViewById(R.id.setCommon).performClick();
		TestApp.idle();
		assertEquals("取消常用", text(a, R.id.setCommon));

		a.findViewById(R.id.delDetails).performClick();
		TestApp.idle();
		assertEquals("删除成功！", toast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownerOrderDetailVerifiesADeliveryWithTheConsigneesCode() throws Exception {
		loginAs("13600000010"); // the shipper sees each consignee's security code
		// The first receiver's code is read from the shipper-side detail reply before the test
		// logs in as the second account, which then enters it.
		String code = post("https://api.freight.example/cscl/app/orderDetail/loadHuoOrderDetail.do", "orderId", "9401", "userType", "1")
				.getJSONObject("data").getJSONArray("recList").getJSONObject(0).getString("securityCode");
		loginAs("13600000011");
		OwnerOrderDetailActivity a = Robolectric.buildActivity(OwnerOrderDetailActivity.class,
				new Intent().putExtra("ownerOrderId", "9401")).setup().get();
		TestApp.idle();
		assertEquals("进行中", text(a, R.id.tv_owner_orderState));
		assertEquals("潘先生", text(a, R.id.tv_owner_consignee));

		a.findViewById(R.id.btn_owner_complete).performClick();
		// Item 0 of the dialog's list picks the first receiver, and the click starts the verify
		// screen for a result.
		find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		OwnerOrderVerifyActivity v = Robolectric.buildActivity(OwnerOrderVerifyActivity.class, next.intent).setup().get();
		// The keypad is the first child of the content view, and each key is found by a Character
		// tag; a code character with no matching key makes findViewWithTag return null, and the
		// click then throws.
		View keys = ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0);
		for (char c : code.toCharArray()) {
			keys.findViewWithTag(c).performClick();
		}
		TestApp.idle();
		assertEquals("送达成功", ((TextView) dialog().findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
		// The screen is expected to be finishing once three seconds of main-looper time have
		// passed after the success alert.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(v.isFinishing());
		assertEquals(1, shadowOf(v).getResultCode());

		// After result 1 comes back, choosing the same receiver again must be refused, and the
		// server's pass flag for that receiver reads 1.
		shadowOf(a).receiveResult(next.intent, 1, null);
		a.findViewById(R.id.btn_owner_complete).performClick();
		find(dialog().getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
		assertEquals("该地址已送达啦~O(∩_∩)O~~", toast());
		assertEquals(1, post("https://logistics.example/cscl/app/orderDetail/loadOrderDetail.do", "orderId", "9401")
				.getJSONObject("data").getJSONArray("recList").getJSONObject(0).getInt("pass"));
	}

	@Test
	public void driverBalanceListsTheStatementOfAPayment() throws Exception {
		loginAs("13600000011");
		// A 100 order is saved and then paid from the balance (fpayType 0) with the pay password
		// digest, so the driver's statement gains a row for it.
		String fid = saveOrder("GS001", "100");
		post("https://api.example/cscl/app/gasStation/order/payOrder.do", "number", fid, "fpayType", "0",
				"fpaypassword", MD5.getMessageDigest("123456"));
		DriverBalanceActivity a = Robolectric.buildActivity(DriverBalanceActivity.class).setup().get();
		TestApp.idle();
		ListAdapter ad = ((ListView) a.findViewById(R.id.lvBalance)).getAdapter();
		// Unwraps HeaderViewListAdapter so index 0 is the first data row, not a header.
		ad = ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
		DriverBaBean row = (DriverBaBean) ad.getItem(0);
		assertEquals(fid, row.getForderId());
		// The sign is ignored and only the size is checked: the 100 order appears in the statement
		// as 90.
		assertEquals(90, Math.abs(Double.parseDouble(row.getFamount())), 0.001);
		assertEquals(View.GONE, a.findViewById(R.id.carLoc_noOrder).getVisibility());
	}

	@Test
	public void shareShowsTheQrOfTheServersInviteLink() throws Exception {
		loginAs("13600000012");
		ShareActivity a = Robolectric.buildActivity(ShareActivity.class).setup().get();
		TestApp.idle();
		// The QR pixels are decoded with ZXing, so the assertion checks the encoded text, not how
		// the image looks.
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivCQ)).getDrawable()).getBitmap();
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
		// Stored user field 1 is the referrer value at the end of the link.
		assertEquals("https://app.logistics.example/register?referrer=" + SPUtils.getUserInfo(a, 1), link);

		// In the test environment the first share button only shows a toast, while the SMS button
		// starts an intent whose sms_body ends with the decoded link.
		a.findViewById(R.id.btnWXP).performClick();
		assertEquals("请安装微信APP后重试！", toast());
		a.findViewById(R.id.btnPHONE).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getStringExtra("sms_body").endsWith(link));
	}

	@Test
	public void webviewLoadsTheCouponPageAsset() throws Exception {
		WebviewActivity a = Robolectric.buildActivity(WebviewActivity.class).setup().get();
		assertEquals("优惠券", text(a, R.id.tvTitle));
		// Robolectric's WebView records the loaded URL without rendering it, so the asset is
		// opened separately to check its content.
		assertEquals("file:///android_asset/mobile-wap/gg.html", shadowOf((WebView) a.findViewById(R.id.wvHelp)).getLastLoadedUrl());
		try (InputStream in = a.getAssets().open("mobile-wap/gg.html")) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("优惠券使用说明"));
		}
	}

	@Test
	public void testMapPathMarksItsPointsAndSearchesRoutes() throws Exception {
		TestMapPath a = Robolectric.buildActivity(TestMapPath.class).setup().get();
		TestApp.idle();
		Dialog progress = dialog();
		// The latest dialog is the search progress dialog, and after idling it must already be
		// dismissed.
		assertEquals("正在搜索", shadowOf((android.app.ProgressDialog) progress).getMessage().toString());
		assertFalse(progress.isShowing()); // the drive route came back
		MapView map = a.findViewById(R.id.map);
		// Five overlays are expected on the map once the drive route has come back.
		assertEquals(5, drawn(map).size());

		// The mode buttons sit in the first child of the map's parent, and index 0 is the bus
		// button that swaps the map for bus_result.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) map.getParent()).getChildAt(0);
		buttons.getChildAt(0).performClick(); // 公交
		assertEquals(View.GONE, map.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bus_result).getVisibility());
		TestApp.idle();
		assertFalse(dialog().isShowing());
		assertEquals("公交", ((Button) buttons.getChildAt(0)).getText().toString());
	}

	@Test
	public void applyGsOpensCertificationAndLogsInAgainAfterIt() throws Exception {
		loginAs("13600000010");
		UserInfo stale = SPUtils.getUserInfo(RuntimeEnvironment.getApplication());
		// Field 5 is set to 3 in the stored user so the later read of 2 can only come from the
		// server's record.
		stale.setHloginStatus("3");
		SPUtils.putUserInfo(RuntimeEnvironment.getApplication(), stale);
		ApplyGSActvity a = Robolectric.buildActivity(ApplyGSActvity.class).setup().get();
		assertEquals("当前用户类别：企业", text(a, R.id.tvUser));
		assertEquals("温州鹿城物流", text(a, R.id.CusName));

		a.findViewById(R.id.btnSend).performClick();
		ShadowActivity.IntentForResult gs = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(GSActicvity.class.getName(), gs.intent.getComponent().getClassName());
		// The certification screen must be requested with code 100, and result code 1 is then fed
		// back to this screen.
		assertEquals(100, gs.requestCode);
		shadowOf(a).receiveResult(gs.intent, 1, null);
		TestApp.idle();
		assertEquals("2", SPUtils.getUserInfo(a, 5)); // the user saved again from the server's record
	}
}
