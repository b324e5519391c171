/*
 * Checks where a login through LoginActivity leads. TestApp.loginAs returns the intent the login
 * started, and home asserts that it targets HomeActivity before opening it. tabs then switches the
 * TabHost through the four tags and collects each fragment's class. Shipper and driver phones get
 * different fragment sets and user types. An account under review gets a shouldGS extra that makes
 * Home start GSPActivity. A missing password is caught before any logon request. tearDown closes
 * what TestApp opened.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.widget.TabHost;

import com.tortetor.TestApp;
import com.tortetor.base.fragment.CarWalletFragment;
import com.tortetor.base.fragment.GrabOrderFragment;
import com.tortetor.base.fragment.HomeFragment;
import com.tortetor.base.fragment.OrderRecordFragment;
import com.tortetor.base.fragment.OwnerOrdersFragment;
import com.tortetor.base.fragment.PersonalCenterFragment;
import com.tortetor.base.fragment.WalletFragment;
import com.tortetor.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through LoginActivity and land where the role and its review state lead. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private static HomeActivity home(Intent started) {
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		// A login that led elsewhere fails here, before any screen is opened.
		return TestApp.open(HomeActivity.class, started);
	}

	@After
	public void tearDown() {
		TestApp.closeAll();
	}

	/** The fragment classes of the four tabs 首页 / 钱包 / 记录 / 我的, opened one by one. */
	private static List<Class<?>> tabs(HomeActivity home) {
		List<Class<?>> shown = new ArrayList<>();
		for (String tag : new String[] {"首页", "钱包", "记录", "我的"}) {
			((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
			TestApp.idle();
			shown.add(home.getSupportFragmentManager().findFragmentByTag(tag).getClass());
		}
		return shown;
	}

	@Test
	public void shipperGetsTheShipperTabsAndIsRemembered() throws Exception {
		HomeActivity home = home(TestApp.loginAs("13500000001", "abc123"));
		assertEquals(Arrays.asList(HomeFragment.class, WalletFragment.class, OrderRecordFragment.class, PersonalCenterFragment.class), tabs(home));
		// A shipper is user type 1, and both the saved name and getUserInfo(home, 10) hold the
		// phone used to log in.
		assertEquals(1, SPUtils.getUserType(home));
		assertEquals("13500000001", SPUtils.getNamePwd(home).get("name"));
		assertEquals("13500000001", SPUtils.getUserInfo(home, 10));
	}

	@Test
	public void driverGetsTheDriverTabs() throws Exception {
		HomeActivity home = home(TestApp.loginAs("13500000002", "abc123"));
		assertEquals(Arrays.asList(GrabOrderFragment.class, CarWalletFragment.class, OwnerOrdersFragment.class, PersonalCenterFragment.class), tabs(home));
		// The same four tags hold driver fragments here, and the saved user type is 2.
		assertEquals(2, SPUtils.getUserType(home));
	}

	@Test
	public void accountUnderReviewReachesTheReviewScreen() throws Exception {
		Intent started = TestApp.loginAs("13500000003", "abc123");
		// The login marks the account under review with shouldGS before Home opens.
		assertTrue(started.getBooleanExtra("shouldGS", false));
		HomeActivity home = home(started);
		// Opened with that extra, Home goes on to GSPActivity.
		assertEquals(GSPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldShowsTheMessageAndSendsNothing() throws Exception {
		// Reads the logon count first, so the check holds however many logons earlier tests sent.
		long before = TestApp.served("/user/logon.do");
		LoginActivity login = TestApp.openLogin();
		((android.widget.EditText) login.findViewById(R.id.etName)).setText("13500000001");
		login.findViewById(R.id.btnLogin).performClick();
		TestApp.idle();
		assertEquals("用户名或密码未填写！", TestApp.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// An unchanged count shows the click sent no logon request.
		assertEquals(before, TestApp.served("/user/logon.do"));
	}
}
