/*
 * Shows a four-item WheelView with offset 1 and checks when its listener fires. A programmatic
 * selection must not report anything. Releasing a touch reports the nearest row once, with the
 * offset added to its index.
 */
package com.tortetor.view;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

	@Test
	public void releasingSnapsToTheNearestRowAndReportsItWithTheOffset() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WheelView wheel = new WheelView(activity, null);
		final List<String> picked = new ArrayList<>();
		wheel.setOffset(1);
		wheel.setItems(Arrays.asList("a", "b", "c", "d"));
		wheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				picked.add(selectedIndex + item);
			}
		});
		activity.setContentView(wheel);
		ShadowLooper.idleMainLooper();
		// A row is taken as a third of the height, which matches offset 1 showing one row above
		// and one below the middle.
		int row = wheel.getHeight() / 3;

		// setSeletion, spelled as the class has it, scrolls to an item, but no callback may follow
		// within 200 ms.
		wheel.setSeletion(3);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(0, picked.size());

		// 2⅓ rows down rounds to row 2, item "c", which is reported as 2 plus offset 1, that is
		// "3c".
		wheel.scrollTo(0, row * 2 + row / 3);
		long now = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(Arrays.asList("3c"), picked);
	}
}
