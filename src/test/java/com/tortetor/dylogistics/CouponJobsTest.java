/*
 * Runs the coupon screens under Robolectric against the test server. One test claims an offered
 * coupon and follows the app into its own coupon list. The other walks that list's tab buttons for
 * a second phone. Both log in first and open screens through the static helpers of WalletJobsTest,
 * and they read list rows through its rows helper. tearDown closes what TestApp opened, so no
 * screen outlives its test.
 */
package com.tortetor.dylogistics;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.tortetor.TestApp;
import com.tortetor.model.NewCouponBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.tortetor.dylogistics.WalletJobsTest.follow;
import static com.tortetor.dylogistics.WalletJobsTest.login;
import static com.tortetor.dylogistics.WalletJobsTest.rows;
import static com.tortetor.dylogistics.WalletJobsTest.start;
import static com.tortetor.dylogistics.WalletJobsTest.text;
import static org.junit.Assert.assertEquals;

/** Claiming coupons and my coupons by unused / used / expired. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
	@After
	public void tearDown() {
		TestApp.closeAll();
	}

	/**
	 * The adapter is read again on each call rather than kept, so counts and items reflect the
	 * list's latest refresh after a tab click or a claim.
	 */
	static Adapter myCoupons(NewCouponlistActivity a) {
		return rows((ListView) a.findViewById(R.id.xlv_new_coupon_list));
	}

	@Test
	public void claimedCouponLeavesTheOfferListAndShowsUnused() throws Exception {
		login("13700000006");
		ReceiveCouponActivity receive = start(ReceiveCouponActivity.class);
		ListView lv = receive.findViewById(R.id.lvReCp);
		assertEquals(2, rows(lv).getCount());
		View row = rows(lv).getView(0, null, lv);
		assertEquals("新人满减券", text(row, R.id.tvTitle));
		row.findViewById(R.id.tvReceive).performClick();
		// The claim is answered through the looper, so the test idles before counting: the offer
		// list drops from 2 rows to 1.
		TestApp.idle();
		assertEquals(1, rows(lv).getCount());
		// OK is pressed in the latest dialog before follow, which expects NewCouponlistActivity as
		// the next screen the receive screen started.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();

		NewCouponlistActivity mine = follow(receive, NewCouponlistActivity.class);
		assertEquals(1, myCoupons(mine).getCount());
		// The bean's getDollars is 100 while its row's money text reads ¥20, so the row does not
		// print that field as it stands.
		assertEquals(100f, ((NewCouponBean) myCoupons(mine).getItem(0)).getDollars(), 0);
		assertEquals("¥20", text(myCoupons(mine).getView(0, null, mine.findViewById(R.id.xlv_new_coupon_list)), R.id.tv_money));
		assertEquals("1", text(mine.getWindow().getDecorView(), R.id.tv_receive_coupon_number));
	}

	@Test
	public void myCouponsByUnusedUsedAndExpired() throws Exception {
		login("13700000005");
		NewCouponlistActivity mine = start(NewCouponlistActivity.class);
		// For this phone the first tab lists no coupons, yet the count view reads 1.
		assertEquals(0, myCoupons(mine).getCount());
		assertEquals("1", text(mine.getWindow().getDecorView(), R.id.tv_receive_coupon_number));

		// The second tab button lists the one used coupon, whose isUse is 1.
		mine.findViewById(R.id.coupon_btnTab002).performClick();
		TestApp.idle();
		assertEquals(1, myCoupons(mine).getCount());
		NewCouponBean used = (NewCouponBean) myCoupons(mine).getItem(0);
		assertEquals(1, used.getIsUse());
		assertEquals("90", used.getFdiscount());

		// The third tab lists the one expired coupon, whose isOverdue is 1.
		mine.findViewById(R.id.coupon_btnTab003).performClick();
		TestApp.idle();
		assertEquals(1, myCoupons(mine).getCount());
		NewCouponBean expired = (NewCouponBean) myCoupons(mine).getItem(0);
		assertEquals(1, expired.getIsOverdue());
		assertEquals("装货", expired.getFaddserviceName());
	}
}
