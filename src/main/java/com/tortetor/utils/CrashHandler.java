/*
 * Installed as the default uncaught-exception handler, it writes the crash's stack trace, with
 * package, device model and SDK level, to a timestamped file. It then passes the crash on to the
 * handler that was in place before. init installs it and supplies the Context used for the package
 * name.
 */
package com.tortetor.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃捕获: 把异常写入 /DYLogistics/log/crash-unload-时间.log (设置页"上传日志"读取该目录), 再交给系统默认处理(结束进程)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrashHandler INSTANCE = new CrashHandler();
	/**
	 * The handler found at the first init; handing the crash to it afterwards lets the platform's
	 * normal crash handling still run.
	 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Installs only on the first init, and never when this is already the default, so a repeat
		// call cannot make the handler chain to itself.
		if (mContext == null && current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		// The application context is kept rather than the one passed in, so an Activity is not
		// held by this static singleton.
		mContext = context.getApplicationContext();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Writing comes first because the previous handler usually ends the process.
		saveCrashInfo(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	private void saveCrashInfo(Throwable ex) {
		StringWriter writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		pw.println("package=" + mContext.getPackageName());
		pw.println("model=" + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.close();
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		File dir = new File(Environment.getExternalStorageDirectory() + "/DYLogistics/log/");
		// Write failures are only printed, so the delegation in uncaughtException still happens.
		try {
			dir.mkdirs();
			FileOutputStream fos = new FileOutputStream(new File(dir, "crash-unload-" + time + ".log"));
			fos.write(writer.toString().getBytes("UTF-8"));
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
