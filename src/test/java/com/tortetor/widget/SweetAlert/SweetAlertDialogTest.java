/*
 * Turns a shown progress dialog into a success dialog with both buttons hidden and a timed close.
 * It then advances the main looper to check that the close listener runs only after the delay and
 * receives this dialog. The listener dismisses the dialog itself, so closing relies on it.
 */
package com.tortetor.widget.SweetAlert;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SweetAlertDialogTest {

	/**
	 * Set by the listener so the test can check which dialog it was given.
	 */
	private SweetAlertDialog closedWith;

	@Test
	public void selfClosingSuccessDialogHidesConfirmAndClosesAfterTheDelay() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.PROGRESS_TYPE);
		dialog.show();
		dialog.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
		dialog.showCancelButton(false);
		dialog.showConfirmButton(false);
		dialog.setTimingClose(2000, new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				closedWith = sweetAlertDialog;
				sweetAlertDialog.dismiss();
			}
		});
		assertEquals(View.GONE, dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).getVisibility());

		// 1900 of the 2000 ms delay have passed, so the dialog still shows.
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertTrue(dialog.isShowing());
		// 200 ms more reaches 2100, past the delay, so the listener has run and dismissed.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertSame(dialog, closedWith);
		assertFalse(dialog.isShowing());
	}
}
