/*
 * Downloads one file in byte-range segments on separate threads, each writing into the same file
 * at its own offset. download() reuses saved segment rows to resume, or splits the length into
 * THREAD_COUNT new ones, sums the saved progress, then starts one thread per segment. Threads
 * share mFinished, threadCount and failed only through synchronized methods, and check the
 * volatile isPause between reads; each saves its progress when it stops. The last segment to
 * finish deletes the rows and sends what=2, and a failure sends what=4 at most once.
 */
package com.tortetor.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.tortetor.base.Interface.ThreadDAO;
import com.tortetor.model.FileInfo;
import com.tortetor.model.ThreadInfo;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 多线程分段(Range)下载到 /Download/文件名, 线程进度存在 ThreadDAO 里可续传.
 * 消息: what=1 进度(arg1 百分比), what=2 全部线程完成, what=4 失败
 */
public class DownloadTask {
	private static final int THREAD_COUNT = 3;
	public volatile boolean isPause = false;
	private FileInfo mFileInfo;
	private Handler mHandler;
	private ThreadDAO mDao;
	private int mFinished = 0;
	private int threadCount = 0;
	private boolean failed = false;

	public DownloadTask(Context context, FileInfo fileInfo, Handler handler) {
		mFileInfo = fileInfo;
		mHandler = handler;
		mDao = new ThreadDAOImpl(context);
	}

	public void download() {
		List<ThreadInfo> threads = mDao.getThreads(mFileInfo.getUrl());
		if (threads.isEmpty()) {
			// Example: length 10 gives block 3 and ranges 0-2, 3-5 and 6-9; the last segment takes
			// the remainder.
			int block = mFileInfo.getLength() / THREAD_COUNT;
			for (int i = 0; i < THREAD_COUNT; i++) {
				int end = i == THREAD_COUNT - 1 ? mFileInfo.getLength() - 1 : (i + 1) * block - 1;
				ThreadInfo info = new ThreadInfo(i, mFileInfo.getUrl(), i * block, end, 0);
				// Rows exist before any thread starts, so updateThread always has a row to change.
				mDao.insertThread(info);
				threads.add(info);
			}
		}
		threadCount = threads.size();
		for (ThreadInfo info : threads) {
			// Saved progress is counted first, so the first percentage includes resumed bytes.
			mFinished += info.getFinished();
		}
		for (ThreadInfo info : threads) {
			new DownloadThread(info).start();
		}
	}

	public synchronized int getThreadCount() {
		return threadCount;
	}

	private synchronized int addFinished(int len) {
		mFinished += len;
		return mFinished;
	}

	private synchronized void threadFinished() {
		threadCount--;
		if (threadCount == 0) {
			for (ThreadInfo t : mDao.getThreads(mFileInfo.getUrl())) {
				mDao.deleteThread(t.getUrl(), t.getId());
			}
			mHandler.obtainMessage(2, 100, 0).sendToTarget();
		}
	}

	private synchronized void fail() {
		if (!failed) {
			failed = true;
			mHandler.obtainMessage(4).sendToTarget();
		}
	}

	class DownloadThread extends Thread {
		private ThreadInfo mInfo;

		DownloadThread(ThreadInfo info) {
			mInfo = info;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			try {
				int start = mInfo.getStart() + mInfo.getFinished();
				// A segment that is already complete skips the request and only reports itself
				// finished.
				if (start <= mInfo.getEnd()) {
					conn = (HttpURLConnection) new URL(mInfo.getUrl()).openConnection();
					conn.setConnectTimeout(30 * 1000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Range", "bytes=" + start + "-" + mInfo.getEnd());
					// Only 206 means the range was honored; any other status would not start at
					// this offset.
					if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						fail();
						return;
					}
					File file = new File(Environment.getExternalStorageDirectory() + "/Download/", mFileInfo.getFileName());
					raf = new RandomAccessFile(file, "rwd");
					raf.seek(start);
					in = conn.getInputStream();
					byte[] buffer = new byte[1024 * 4];
					int len;
					long time = System.currentTimeMillis();
					while ((len = in.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						mInfo.setFinished(mInfo.getFinished() + len);
						int finished = addFinished(len);
						if (System.currentTimeMillis() - time > 500) {
							time = System.currentTimeMillis();
							// The long multiply avoids int overflow: 30,000,000 bytes times 100 is
							// beyond int range.
							mHandler.obtainMessage(1, (int) (finished * 100L / mFileInfo.getLength()), 0).sendToTarget();
						}
						if (isPause) {
							// A pause saves progress and leaves without calling threadFinished, so
							// no completion message is sent.
							mDao.updateThread(mInfo.getUrl(), mInfo.getId(), mInfo.getFinished());
							return;
						}
					}
				}
				mDao.updateThread(mInfo.getUrl(), mInfo.getId(), mInfo.getFinished());
				threadFinished();
			} catch (Exception e) {
				e.printStackTrace();
				// Progress up to the error is saved, so a later download() resumes from it.
				mDao.updateThread(mInfo.getUrl(), mInfo.getId(), mInfo.getFinished());
				fail();
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					if (raf != null) {
						raf.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
