package com.tortetor.dylogistics;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.tortetor.TestApp;
import com.tortetor.base.fragment.GrabOrderFragment;
import com.tortetor.base.fragment.HomeFragment;
import com.tortetor.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: log in through LoginActivity and land where the role and its review state lead. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private static HomeActivity home(Intent started) {
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, started).setup().get();
		TestApp.idle();
		return home;
	}

	@Test
	public void shipperGetsTheShipperTabsAndIsRemembered() throws Exception {
		HomeActivity home = home(TestApp.loginAs("13500000001", "abc123"));
		FragmentTabHost tabs = (FragmentTabHost) home.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("首页") instanceof HomeFragment);
		assertEquals(1, SPUtils.getUserType(home));
		assertEquals("13500000001", SPUtils.getNamePwd(home).get("name"));
		assertEquals("13500000001", SPUtils.getUserInfo(home, 10));
	}

	@Test
	public void driverGetsTheDriverTabs() throws Exception {
		HomeActivity home = home(TestApp.loginAs("13500000002", "abc123"));
		assertEquals(4, ((FragmentTabHost) home.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		assertTrue(home.getSupportFragmentManager().findFragmentByTag("首页") instanceof GrabOrderFragment);
		assertEquals(2, SPUtils.getUserType(home));
	}

	@Test
	public void accountUnderReviewReachesTheReviewScreen() throws Exception {
		Intent started = TestApp.loginAs("13500000003", "abc123");
		assertTrue(started.getBooleanExtra("shouldGS", false));
		HomeActivity home = home(started);
		assertEquals(GSPActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldShowsTheMessageAndSendsNothing() throws Exception {
		long before = TestApp.served("/user/logon.do");
		LoginActivity login = TestApp.openLogin();
		((android.widget.EditText) login.findViewById(R.id.etName)).setText("13500000001");
		login.findViewById(R.id.btnLogin).performClick();
		TestApp.idle();
		assertEquals("用户名或密码未填写！", TestApp.toast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(before, TestApp.served("/user/logon.do"));
	}
}
