package com.tortetor;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.tortetor.djlibrary.http.SimpleTask;
import com.tortetor.dylogistics.LoginActivity;
import com.tortetor.dylogistics.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Test support: waits for the app's background requests, reads what the replacement server "sent" by SMS. */
public class TestApp {
	/** SimpleTask's pool as TestApp swaps it in: counts tasks not yet run through (a worker that has just taken a task is not yet active). */
	static final class Pool extends ThreadPoolExecutor {
		final AtomicInteger unfinished = new AtomicInteger();

		Pool() {
			super(10, 10, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
		}

		@Override
		public void execute(Runnable r) {
			unfinished.incrementAndGet();
			super.execute(r);
		}

		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			unfinished.decrementAndGet();
		}
	}

	/** Runs the main looper and waits for SimpleTask's thread pool until both are quiet. */
	public static void idle() {
		try {
			Field f = SimpleTask.class.getDeclaredField("executor");
			f.setAccessible(true);
			if (!(f.get(null) instanceof Pool)) {
				ExecutorService first = (ExecutorService) f.get(null);
				f.set(null, new Pool());
				first.shutdown();
				first.awaitTermination(20, TimeUnit.SECONDS);
			}
			Pool pool = (Pool) f.get(null);
			long end = System.currentTimeMillis() + 20000;
			do {
				ShadowLooper.idleMainLooper();
				while (pool.unfinished.get() > 0) {
					Thread.sleep(10);
					if (System.currentTimeMillis() > end) {
						throw new AssertionError("background request did not finish");
					}
				}
				ShadowLooper.idleMainLooper();
			} while (pool.unfinished.get() > 0);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	static final List<ActivityController<?>> opened = new ArrayList<>();

	/** Starts a screen (create, start, resume, visible) and idles; closeAll() ends it after the test. */
	public static <T extends Activity> T open(Class<T> c, Intent i) {
		ActivityController<T> a = Robolectric.buildActivity(c, i).setup();
		opened.add(a);
		idle();
		return a.get();
	}

	/** Pauses, stops and destroys the screens open() started, then drains: their threads, timers and late replies reach no later test. */
	public static void closeAll() {
		for (ActivityController<?> a : opened) {
			a.pause().stop().destroy();
		}
		opened.clear();
		idle();
	}

	/** LoginActivity as the launcher opens it, with the first-launch permissions granted. */
	public static LoginActivity openLogin() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				android.Manifest.permission.CAMERA);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Logs in through LoginActivity itself (types, clicks btnLogin, waits): HttpConn then holds the session and
	 * SPUtils the user record and user type. Returns the intent LoginActivity started (HomeActivity, GSPActivity, ...).
	 * Also registers the new-order sound with Robolectric's media player, so a driver's Home can play it.
	 */
	public static Intent loginAs(String phone, String password) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.new_order), new ShadowMediaPlayer.MediaInfo(500, 0));
		LoginActivity a = openLogin();
		((EditText) a.findViewById(R.id.etName)).setText(phone);
		((EditText) a.findViewById(R.id.etPwd)).setText(password);
		a.findViewById(R.id.btnLogin).performClick();
		idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Text of the latest toast (the app's CustomToast), or null. */
	public static String toast() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
	}

	/** Whether the app's image loader holds the picture at url in memory: it keeps only pictures it could fetch and decode. */
	public static boolean pictureLoaded(String url) {
		return com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(url + "_"));
	}

	/** How many requests the replacement server has answered on a path (e.g. "/user/logon.do"), from its log. */
	public static long served(String path) throws Exception {
		return Files.readAllLines(Paths.get("target/fake-backend/server.log"), StandardCharsets.UTF_8).stream()
				.filter(l -> l.matches("(GET|POST) \\S*" + java.util.regex.Pattern.quote(path) + " .*")).count();
	}

	/** The last SMS code the replacement server issued for (phone, purpose), from its log. */
	public static String smsCode(String phone, String purpose) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/fake-backend/server.log"), StandardCharsets.UTF_8);
		String code = null;
		for (String l : lines) {
			if (l.startsWith("SMS " + purpose + " " + phone + " ")) {
				code = l.substring(l.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}
}
