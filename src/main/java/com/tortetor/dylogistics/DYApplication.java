/*
 * Process-wide application object. On start it stores itself in the static context, installs the
 * crash handler and starts the push agent, and it tries to install an HTTP response cache on a
 * background thread. It keeps a list of open activities so that removeAll can finish them
 * together, and it lazily builds one shared ImageLoader with memory and disk caches. Push aliases
 * change through a chain of tasks: upDatePushTag removes the current alias if one is set. That
 * removal posts the new tag back through handlerPush, which then adds it. A successful add records
 * the tag in pushTag and reports to the server.
 */
package com.tortetor.dylogistics;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tortetor.djlibrary.http.HttpConn;
import com.tortetor.djlibrary.http.RequestParams;
import com.tortetor.djlibrary.http.ResponseBase;
import com.tortetor.djlibrary.http.SimpleTask;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tortetor.model.ResultResponse;
import com.tortetor.utils.CrashHandler;
import com.umeng.message.PushAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DYApplication extends Application {
	public static String TAG = "CPSApplication";
	/**
	 * Assigned in onCreate to the framework-created instance that other classes reach through
	 * getInstance.
	 */
	public static DYApplication context;
	private static PushAgent mPushAgent;

	/**
	 * app包名
	 */
	public static String pageName = "";

	/**
	 * Once onCreate has run, context is non-null and this returns that same instance.
	 */
	public static synchronized DYApplication getInstance() {
		if (context == null) {
			context = new DYApplication();
		}
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		context = this;
		
		pageName = this.getPackageName();

		// 崩溃捕获，用于调试
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(this);

		mPushAgent = PushAgent.getInstance(
				getApplicationContext());
		mPushAgent.onAppStart();
		
		mPushAgent.enable();
		
		// Runs off the main thread so that the reflective lookup and the cache setup do not delay
		// startup.
		new Thread() {
            public void run() {
            	enableHttpResponseCache();
            }
        }.start();
        
	}

	/**
	 * Keeps insertion order, and addActivity ignores duplicates. removeAll finishes every entry
	 * but does not clear the list itself.
	 */
	private List<Activity> list = new ArrayList<Activity>();

	public void addActivity(Activity ac) {
		if (!list.contains(ac)) {
			list.add(ac);
		}
	}

	public void remove(Activity ac) {
		if (list.contains(ac)) {
			list.remove(ac);
		}
	}

	public void removeAll() {
		if (list != null && list.size() > 0) {
			for (Activity ac : list) {
				ac.finish();
			}
		}
	}

	private void enableHttpResponseCache() {
		long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
		try {
			File httpCacheDir = new File(getCacheDir(), "http");
			// HttpResponseCache is looked up by name, so a missing class or method only lands in
			// the catch and logs. The app then runs without an HTTP cache.
			Class.forName("android.net.http.HttpResponseCache")
					.getMethod("install", File.class, long.class)
					.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			Log.d(TAG, "HTTP response cache is unavailable.");
		}
	}

	private ImageLoader mImgLoader;

	/**
	 * Initialises the library singleton on the first call; later calls return the same loader.
	 */
	public ImageLoader getImgLoader() {
		if (mImgLoader == null) {
			mImgLoader = ImageLoader.getInstance();
			mImgLoader.init(initImgloadConf());
		}
		return mImgLoader;
	}

	private ImageLoaderConfiguration initImgloadConf() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				DYApplication.context.getApplicationContext(), "CPS/IMcache");

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
		.memoryCacheExtraOptions(400, 800)
		// 线程池内加载的数量
		.threadPoolSize(4)
				// 设置线程的优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				// 缓存到内存的最大数据
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 缓存到内存的最大数据（和上面配置其中一个就可以）
				.memoryCacheSize(2 * 1024 * 1024)
				// 缓存到内存的最大数据占手机最大运行内存的1/3多
				.memoryCacheSizePercentage(36).diskCacheSize(100 * 1024 * 1024)
				// 存放到本地可缓存多少个文件
				.diskCacheFileCount(100)
				// 自定义存放到本地的路径
				.diskCache(createDiskCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				// 设置图片下载和显示的工作队列排序
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				// 设置图片下载与解析
				.imageDownloader(new BaseImageDownloader(this, 20 * 1000, 30 * 1000))
				.imageDecoder(new BaseImageDecoder(false))
				// 输出debug日志到控制台
				.writeDebugLogs()
				.build();
		return config;
	}

	/**
	 * Prefers an LRU disk cache capped at 100 MiB and 100 files. If that cannot be opened and
	 * throws IOException, it falls back to an unlimited cache in the same directory.
	 */
	private DiskCache createDiskCache(File cacheDir) {
		try {
			return new LruDiskCache(cacheDir, null, new Md5FileNameGenerator(), 100 * 1024 * 1024, 100);
		} catch (IOException e) {
			return new UnlimitedDiskCache(cacheDir);
		}
	}
	
	/**
	 * Message code that makes handlerPush call upDatePushTag with msg.obj as the tag.
	 */
	private static final int SDK_PUSH_TAG = 1;	//别名更新
	/**
	 * Alias currently registered with the push agent, where empty means none. It is set only after
	 * a successful add and is cleared after every removal attempt, whatever the outcome.
	 */
	private static String pushTag = "";	//别名
	
	private String tags = "";
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the application, so
	 * messages are handled on the main thread.
	 */
	public Handler handlerPush = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PUSH_TAG:
				upDatePushTag(msg.obj.toString());
			case 2:
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 更新别名
	 */
	public void upDatePushTag(String tag) {
		// Example: pushTag is "a" and tag is "b". The clear task removes "a", empties pushTag and
		// posts "b" back. On that second pass pushTag is empty, so "b" is added.
		this.tags = tag;
		if (!TextUtils.isEmpty(pushTag)) {
	    	new ClearPushAgentTask(tags).execute("");
	    }else {
	    	new AddPushAgentTask(tags).execute("");
		}
	}
	
	/**
	 * 登出清除别名
	 */
	public void clearPushTag() {
		// Carries no tags, so once the alias is removed nothing is re-added.
		new ClearPushAgentTask().execute("");
	}
	
	/**
	 * 向服务器上报推送注册信息
	 */
	class PushTask extends SimpleTask {

		HttpConn httpConn = HttpConn.getHttpConn();
		
		@Override
		protected ResponseBase doInBackground(String... param) {

			List<RequestParams> paramList = new ArrayList<RequestParams>();

			RequestParams requestp = new RequestParams();
			requestp.setKey("bundleID");
			requestp.setValues("android");
			paramList.add(requestp);

			// Sends only a bundleID parameter fixed to android; the alias itself is not part of
			// the request.
			return httpConn.post("https://app.freight.example/cscl/app/user/umengPush.do", paramList);
		}

		@Override
		protected void onPostExecute(ResponseBase responseBase) {
			super.onPostExecute(responseBase);
			ResultResponse result = new ResultResponse();
			
			Log.e("PushAgentTask", "RegistTask="+result.getJson());
		}
	 }
	
	class ClearPushAgentTask extends AsyncTask<String, Integer, Boolean> {

		String tags = "";

		public ClearPushAgentTask() {
			this.tags = "";
		}
		public ClearPushAgentTask(String tags) {
			this.tags = tags;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean b = false;
			try {
				// Removes the recorded pushTag, not the tags this task carries. The call runs on
				// the task's background thread.
				if (!TextUtils.isEmpty(pushTag)) {
					b = mPushAgent.removeAlias(pushTag, "ylhy");
				} else {
					b = false;
				}
			} catch (Exception e) {
				b = false;
			}

			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.e("PushAgentTask", "ClearPushAgentTask=" + result);
			// pushTag is cleared even when removal failed or threw, so the next update goes
			// straight to adding.
			pushTag = "";

			// A non-empty tag means this removal is part of an update. Posting it re-enters
			// upDatePushTag, which now finds pushTag empty and adds the tag.
			if (!TextUtils.isEmpty(tags)) {
				Message msg = new Message();
				msg.what = SDK_PUSH_TAG;
				msg.obj = tags;
				handlerPush.sendMessage(msg);
			}
		}

	}

	class AddPushAgentTask extends AsyncTask<String, Integer, Boolean> {

		String tags = "";

		public AddPushAgentTask(String tags) {
			this.tags = tags;
		}

		@Override
		protected Boolean doInBackground(String... params) {

			Boolean b = false;
			try {
				if (!TextUtils.isEmpty(tags)) {
					b = mPushAgent.addAlias(tags, "ylhy");
				} else {
					b = false;
				}
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Log.e("PushAgentTask", "AddPushAgentTask=" + result);
			// Only a successful add records the alias. On failure pushTag stays empty and the
			// server report is not started.
			if (result) {
				pushTag = tags;
				// 设置别名成功，上报服务器
				new PushTask().start();
			}
		}
	}
	
	
}
