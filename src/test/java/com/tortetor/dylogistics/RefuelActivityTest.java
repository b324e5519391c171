/*
 * Drives the refuel screens under Robolectric and checks both what they show and what the server
 * holds. One test reads the located city and its station list, including distance text, section
 * header and loaded picture. It then switches city by relaying the picker's result back, and
 * searches by keyword. The other test saves an order, cancels it from the orders tab through its
 * confirm dialog, and checks the row, the toast and a refused payment. list() and names() are
 * shared by both tests, and each test lays the RecyclerView out by hand before reading rows.
 */
package com.tortetor.dylogistics;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tortetor.TestApp;
import com.tortetor.dylogistics.refuel.bean.OrderList;
import com.tortetor.dylogistics.refuel.bean.RefuelBean;
import com.tortetor.dylogistics.refuel.main.RefuelSearchActivity;
import com.tortetor.dylogistics.refuel.main.RefuelSelectCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.tortetor.dylogistics.refuel.RefuelTestSupport.dialog;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.loginAs;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.saveOrder;
import static com.tortetor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a station (near me, in another city, by keyword) and my refuel orders (cancel an unpaid one). */
@RunWith(RobolectricTestRunner.class)
public class RefuelActivityTest {
	/**
	 * Returns the RecyclerView of a pager tab. A fragment that was never attached has a null
	 * getView(), so this relies on the adapter's getItem(tab) returning the same fragment the
	 * pager is showing.
	 */
	static RecyclerView list(RefuelActivity a, int tab) {
		ViewPager vp = a.findViewById(R.id.vp_refuel);
		vp.setCurrentItem(tab);
		// Lets the pager's fragment transaction run, so the tab's fragment has a view before it is
		// looked up.
		TestApp.idle();
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(tab);
		return f.getView().findViewById(R.id.rv_refule);
	}

	/**
	 * Reads shop names in adapter order, which the test compares as an exact list. An item that is
	 * not a RefuelBean fails the cast, and an empty adapter gives an empty list.
	 */
	static List<String> names(RecyclerView rv) {
		List<String> names = new ArrayList<>();
		BaseQuickAdapter<?, ?> ad = (BaseQuickAdapter<?, ?>) rv.getAdapter();
		for (int i = 0; i < ad.getItemCount(); i++) {
			names.add(((RefuelBean) ad.getItem(i)).getShopName());
		}
		return names;
	}

	@Test
	public void stationsNearMeThenInAnotherCityThenByKeyword() throws Exception {
		loginAs("13600000001");
		RefuelActivity a = Robolectric.buildActivity(RefuelActivity.class).setup().get();
		TestApp.idle();

		// located in 温州市 (the AMap stand-in): its stations nearest first, then the other city's
		assertEquals("温州市", ((TextView) a.findViewById(R.id.tv_add_name)).getText().toString());
		// Tab 0 holds the station list.
		RecyclerView rv = list(a, 0);
		// The three same-city stations come first, nearest first, and the other city's station
		// comes last.
		assertEquals(List.of("温州解放街加油站", "温州鹿城西加油站", "温州瓯海加油站", "杭州西湖加油站"), names(rv));
		// findViewByPosition only returns bound views, so the list is measured and laid out in a
		// 1000 by 5000 area that fits all four rows.
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 5000);
		View first = rv.getLayoutManager().findViewByPosition(0);
		assertEquals("427m", ((TextView) first.findViewById(R.id.tv_juli)).getText().toString());
		// Row 3 is the first row of the other city, so its head view shows as that section's
		// header.
		assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(3).findViewById(R.id.head).getVisibility());
		ImageView picture = first.findViewById(R.id.img_refuel);
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the next frame gives Glide the view's size
		// Polls up to 400 times with a 25 ms pause between rounds, about 10 seconds, for the
		// picture to arrive.
		ShipperJobsTest.until(() -> picture.getDrawable() != null);
		// A BitmapDrawable here counts as the fallback image, so a loaded picture must be some
		// other Drawable type.
		assertFalse("the station's picture fell back", picture.getDrawable() instanceof BitmapDrawable);

		// another city from the picker (its list sorted by pinyin: 杭州市 before 温州市)
		a.findViewById(R.id.img_add).performClick();
		// The started-for-result intent is kept so that the same intent can be handed back with
		// the picker's result.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RefuelSelectCityActivity.class.getName(), pick.getComponent().getClassName());
		RefuelSelectCityActivity cities = Robolectric.buildActivity(RefuelSelectCityActivity.class, pick).setup().get();
		TestApp.idle();
		ListView lv = cities.findViewById(R.id.country_lvcountry);
		lv.performItemClick(null, 0, 0);
		// The picker reports success with result code 1 and the chosen city in the "city" extra.
		assertEquals(1, shadowOf(cities).getResultCode());
		assertEquals("杭州市", shadowOf(cities).getResultIntent().getStringExtra("city"));
		// Delivers the picker's result to the refuel activity as if the picker had finished. The
		// idle that follows lets the reload run.
		shadowOf(a).receiveResult(pick, 1, shadowOf(cities).getResultIntent());
		TestApp.idle();
		// The first station now belongs to the chosen city.
		assertEquals("杭州西湖加油站", names(list(a, 0)).get(0));

		// by keyword, from the search icon
		a.findViewById(R.id.img_search).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// The search screen is told the current tab through "index", where -1 would mean the extra
		// is absent.
		assertEquals(0, search.getIntExtra("index", -1));
		RefuelSearchActivity s = Robolectric.buildActivity(RefuelSearchActivity.class, search).setup().get();
		((EditText) s.findViewById(R.id.et_search)).setText("瓯海");
		s.findViewById(R.id.tv_btn_search).performClick();
		TestApp.idle();
		// The keyword matches exactly one station.
		assertEquals(List.of("温州瓯海加油站"), names(s.findViewById(R.id.rv_search)));
	}

	@Test
	public void cancellingAnUnpaidOrderShowsItCancelled() throws Exception {
		loginAs("13600000003");
		// saveOrder returns the new order's fid, which must match the first row of the orders tab.
		String fid = saveOrder("GS001", "50");
		RefuelActivity a = Robolectric.buildActivity(RefuelActivity.class).setup().get();
		TestApp.idle();
		// Tab 1 is the order list.
		RecyclerView rv = list(a, 1);
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 5000);
		OrderList row = (OrderList) ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getItem(0);
		assertEquals(fid, row.getFid());
		View item = rv.getLayoutManager().findViewByPosition(0);
		// A freshly saved order shows as unpaid.
		assertEquals("未付款", ((TextView) item.findViewById(R.id.tv_fstatus)).getText().toString());

		// The row's status button opens a SweetAlert confirm. Confirming and idling lets the
		// cancel request finish.
		item.findViewById(R.id.tv_status_button).performClick();
		dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
		TestApp.idle();

		assertEquals("订单已取消", toast());
		// The list is laid out again so the rebound row shows the new status text.
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 5000);
		assertEquals("已关闭", ((TextView) rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_fstatus)).getText().toString());
		// the server holds it cancelled: paying it is refused
		assertTrue(com.tortetor.dylogistics.refuel.RefuelTestSupport.post("https://api.example/cscl/app/gasStation/getPayType.do",
				"gsnumber", fid).getString("msg").contains("已关闭"));
	}
}
