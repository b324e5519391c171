/*
 * Exercises XListView's load-more footer. updateFooterView gets the rows shown and the total, the
 * footer text is clicked, and a counter in the listener records each onLoadMore. One load is
 * expected per click until stopLoadMore, and no footer once all rows are shown.
 */
package com.tortetor.view;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XListViewTest {

	/**
	 * Counts onLoadMore calls made by footer clicks.
	 */
	private int loads;

	/**
	 * The last position of the list's adapter, after the ten rows, is taken as the footer; its
	 * first child is the clickable text.
	 */
	private static View footerText(XListView list) {
		ListAdapter adapter = list.getAdapter();
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}

	@Test
	public void footerShowsWhileRowsAreMissingAndLoadsOnlyOnceUntilStopped() {
		XListView list = new XListView(RuntimeEnvironment.getApplication());
		list.setPullLoadEnable(true);
		list.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
				new ArrayList<>(Collections.nCopies(10, "row"))));

		// 10 of 25 rows shown, so more remain and the footer shows.
		list.updateFooterView(10, 25);
		View footer = footerText(list);
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		// The second click comes while a load is still running and must not load again.
		footer.performClick();
		assertEquals(1, loads);
		// Ends the running load, so the next click loads again.
		list.stopLoadMore();
		footer.performClick();
		assertEquals(2, loads);

		// 10 of 10 rows shown: nothing remains, the footer hides and a click loads nothing.
		list.updateFooterView(10, 10);
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertEquals(2, loads);
	}
}
