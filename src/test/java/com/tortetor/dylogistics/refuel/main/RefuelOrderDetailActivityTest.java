/*
 * Creates and pays an order through the server before any page opens. It then checks the order
 * detail before and after rating, and the review as the station page and its comment list show it.
 * A second test opens an order the server can't load and taps the controls that use its data,
 * expecting no new page and no finish. Every RecyclerView row here is reached only after a manual
 * measure and layout.
 */
package com.tortetor.dylogistics.refuel.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.TestApp;
import com.tortetor.dylogistics.R;
import com.tortetor.utils.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tortetor.dylogistics.refuel.RefuelTestSupport.dialog;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.loginAs;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.post;
import static com.tortetor.dylogistics.refuel.RefuelTestSupport.saveOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid refuel order's detail, rated with a label; the review shows on the station's page. */
@RunWith(RobolectricTestRunner.class)
public class RefuelOrderDetailActivityTest {
	/**
	 * Reads a TextView's text; the view must exist and be a TextView, or this throws.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aPaidOrderIsRatedAndTheReviewShowsOnTheStation() throws Exception {
		loginAs("13600000005");
		String fid = saveOrder("GS002", "80");
		// Pays through the endpoint with fpayType 0 and the MD5 of the pay password, so the page
		// opens on an already paid order.
		assertTrue(post("https://api.example/cscl/app/gasStation/order/payOrder.do", "number", fid, "fpayType", "0",
				"fpaypassword", MD5.getMessageDigest("123456")).getBoolean("success"));

		RefuelOrderDetailActivity a = Robolectric.buildActivity(RefuelOrderDetailActivity.class,
				new Intent().putExtra("fid", fid)).setup().get();
		TestApp.idle();
		// 已付款 before rating; after the review it must read 已完成 and the rate button must be gone.
		assertEquals("已付款", text(a, R.id.tv_comments));
		a.findViewById(R.id.tv_go_comments).performClick();
		Dialog rate = dialog();
		RecyclerView labels = rate.findViewById(R.id.rv_item);
		labels.measure(0, 0);
		labels.layout(0, 0, 1000, 1000);
		// Picks the first label, which the review's tag list is later expected to show as 油品好.
		labels.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_commentName).performClick();
		// The third star; after it the station's score is expected to read 3.0分.
		rate.findViewById(R.id.img_com_three).performClick();
		((EditText) rate.findViewById(R.id.et_comment)).setText("加油很快");
		rate.findViewById(R.id.tv_push).performClick();
		TestApp.idle();

		assertEquals(View.VISIBLE, rate.findViewById(R.id.tv_comment_ok).getVisibility());
		assertEquals("已完成", text(a, R.id.tv_comments));
		assertEquals(View.GONE, a.findViewById(R.id.tv_go_comments).getVisibility());

		RefuelDetailActivity station = Robolectric.buildActivity(RefuelDetailActivity.class,
				new Intent().putExtra("fid", "GS002")).setup().get();
		TestApp.idle();
		assertEquals("3.0分", text(station, R.id.tv_busines_score));
		station.findViewById(R.id.tv_comment_click).performClick();
		// The comment list is built from the intent the station page started when tv_comment_click
		// was tapped.
		CommonListActivity all = Robolectric.buildActivity(CommonListActivity.class, shadowOf(station).getNextStartedActivity()).setup().get();
		TestApp.idle();
		RecyclerView rv = all.findViewById(R.id.rv_comment_list);
		rv.measure(0, 0);
		rv.layout(0, 0, 1000, 3000);
		View row = rv.getLayoutManager().findViewByPosition(0);
		assertEquals("加油很快", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
		// The row names its author 加油孙师傅, not the login phone number.
		assertEquals("加油孙师傅", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		RecyclerView tags = row.findViewById(R.id.rv_comment);
		tags.measure(0, 0);
		tags.layout(0, 0, 1000, 500);
		assertEquals("油品好", ((TextView) tags.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_commentName)).getText().toString());
	}

	@Test
	public void tappingAnOrderWhoseDetailFailedToLoadDoesNothing() throws Exception {
		loginAs("13600000005");
		RefuelOrderDetailActivity a = Robolectric.buildActivity(RefuelOrderDetailActivity.class,
				new Intent().putExtra("fid", "GO-GONE")).setup().get(); // an order the server no longer has
		TestApp.idle();
		// Each of these taps would use the order's loaded data; with none loaded they must neither
		// start a page nor finish the activity.
		a.findViewById(R.id.tv_copy).performClick();
		a.findViewById(R.id.cl_name).performClick();
		a.findViewById(R.id.tv_status_button).performClick();
		TestApp.idle();

		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}
}
