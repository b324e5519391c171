/*
 * Stores download segment progress as rows of one SQLite table in download.db, one row per URL and
 * segment index. Each method reaches the database through SQLiteOpenHelper and is synchronized on
 * this instance, so segment threads sharing it take turns.
 */
package com.tortetor.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tortetor.base.Interface.ThreadDAO;
import com.tortetor.model.ThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载线程信息存在 SQLite 里, 用于断点续传
 */
public class ThreadDAOImpl extends SQLiteOpenHelper implements ThreadDAO {

	public ThreadDAOImpl(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is only a row key; rows are found by url plus thread_id.
		db.execSQL("create table thread_info(_id integer primary key autoincrement, thread_id integer, url text, start integer, end integer, finished integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void insertThread(ThreadInfo info) {
		// Bound arguments follow the order of the column list.
		getWritableDatabase().execSQL("insert into thread_info(thread_id, url, start, end, finished) values(?,?,?,?,?)",
				new Object[] { info.getId(), info.getUrl(), info.getStart(), info.getEnd(), info.getFinished() });
	}

	@Override
	public synchronized void deleteThread(String path, int thread_id) {
		getWritableDatabase().execSQL("delete from thread_info where url = ? and thread_id = ?",
				new Object[] { path, thread_id });
	}

	@Override
	public synchronized void updateThread(String path, int thread_id, int finished) {
		// Only finished changes; the range stays as inserted.
		getWritableDatabase().execSQL("update thread_info set finished = ? where url = ? and thread_id = ?",
				new Object[] { finished, path, thread_id });
	}

	@Override
	public synchronized List<ThreadInfo> getThreads(String path) {
		// A new list on each call; DownloadTask adds to it when no rows exist.
		List<ThreadInfo> list = new ArrayList<ThreadInfo>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"select thread_id, url, start, end, finished from thread_info where url = ?", new String[] { path });
		while (cursor.moveToNext()) {
			// Column indexes follow the select list, which matches the ThreadInfo constructor
			// order.
			list.add(new ThreadInfo(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
					cursor.getInt(4)));
		}
		cursor.close();
		return list;
	}

	@Override
	public synchronized boolean isExists(String path, int thread_id) {
		Cursor cursor = getReadableDatabase().rawQuery("select 1 from thread_info where url = ? and thread_id = ?",
				new String[] { path, String.valueOf(thread_id) });
		// True when at least one matching row exists.
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}
}
