/*
 * Stores per-thread download progress in the SQLite table table_download, one row per downpath and
 * threadid holding downlength. FileDownloader uses it in order: getData reads rows to resume,
 * delete and save rewrite them when a download starts, update changes one row as a worker
 * advances, and delete clears them once the file is complete.
 */
package com.aldero.down.advance.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.sqlite.DBOpenHelper;
import com.aldero.sqlite.DatabaseContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 业务bean实现
 * 
 */
@SuppressLint("UseSparseArrays")
public class FileService {

	/**
	 * 底层数据库
	 */
	private DBOpenHelper mOpenHelper = null;

	public FileService(Context context) {
		DatabaseContext dbContext = new DatabaseContext(context);
		mOpenHelper = new DBOpenHelper(dbContext);
	}

	/**
	 * 获取每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @return
	 */
	public Map getData(String path) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select threadid, downlength from table_download where downpath=?",
						new String[] { path });
		Map data = new HashMap();
		while (cursor.moveToNext()) {
			// Column 0 is the thread id and column 1 the length; if a thread id repeats, the last
			// row wins.
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	/**
	 * 保存每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @param map
	 */
	public void save(String path, Map map) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// All rows are inserted or none; save adds rows without removing old ones, so callers
		// delete first to avoid duplicates.
		db.beginTransaction();
		try {
			for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				db.execSQL(
						"insert into table_download(downpath, threadid, downlength) values(?,?,?)",
						new Object[] { path, entry.getKey(), entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 实时更新每条线程已经下载的文件长度
	 * 
	 * @param path
	 * @param threadId
	 * @param pos
	 */
	public synchronized void update(String path, int threadId, int pos) {
		// Changes only an existing row, so with no saved row nothing is written; errors are
		// printed and ignored.
		try {
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			db.execSQL(
					"update table_download set downlength=? where downpath=? and threadid=?",
					new Object[] { pos, path, threadId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * 
	 * @param path
	 */
	public void delete(String path) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		try {
			// Any database error here is swallowed, so a failed delete leaves the rows in place.
			db.delete("table_download", "downpath=?", new String[] { path });
		} catch (Exception e) {}
	}
}
