package com.tortetor;

import com.tortetor.djlibrary.http.SimpleTask;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** Test support: waits for the app's background requests, reads what the replacement server "sent" by SMS. */
public class TestApp {
	/** Runs the main looper and waits for SimpleTask's thread pool until both are quiet. */
	public static void idle() {
		try {
			Field f = SimpleTask.class.getDeclaredField("executor");
			f.setAccessible(true);
			ThreadPoolExecutor pool = (ThreadPoolExecutor) f.get(null);
			long end = System.currentTimeMillis() + 20000;
			do {
				ShadowLooper.idleMainLooper();
				while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
					Thread.sleep(10);
					if (System.currentTimeMillis() > end) {
						throw new AssertionError("background request did not finish");
					}
				}
				ShadowLooper.idleMainLooper();
			} while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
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
