/*
 * Boots the app under Robolectric and checks that the application object is DYApplication. It then
 * resolves the one launcher activity declared for the package, starts it with the launcher intent
 * and asserts that it is LoginActivity. Finally it lays the window out at 1080 by 1920, draws it
 * into a bitmap with native graphics and writes target/screenshots/start.png.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortetor.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: DYApplication, then the launcher activity the manifest names, opened by the launcher intent. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherOpensTheLoginScreen() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof DYApplication);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Exactly one match is required; none or a second launcher entry fails here rather than
		// starting some other screen.
		assertEquals(1, found.size());
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		TestApp.idle();
		assertTrue(activity instanceof LoginActivity);

		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 1080 by 1920 whatever its layout params ask;
		// measure, then layout, must run before draw or the views have no size.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bmp = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		new File("target/screenshots").mkdirs();
		try (OutputStream os = new FileOutputStream("target/screenshots/start.png")) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
