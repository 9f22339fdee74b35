/*
 * Records search keywords with a timestamp in table_search_history and returns the most recent
 * ten. update is the upsert: it refreshes date1 for a keyword that already exists, otherwise it
 * inserts a new row. find only checks whether a keyword exists, and the remaining methods delete
 * single keywords or clear the table.
 */
package com.aldero.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.SearchHistory;
import com.aldero.util.Logger;
import com.aldero.util.TimeUtil;

import java.util.ArrayList;

/**
 * 搜索历史表的数据访问对象
 */
public class SearchHistoryDao {
	private static SearchHistoryDao mDao = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	private SearchHistoryDao(Context context) {
		mHelper = new DBOpenHelper(new DatabaseContext(context));
	}

	public static SearchHistoryDao getDao(Context context) {
		if (mDao == null) {
			mDao = new SearchHistoryDao(context);
		}
		return mDao;
	}

	// 插入数据
	public int add(String keyword) {
		// Stays 0 if opening the database or inserting throws.
		int id = 0;
		try {
			mDB = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("searchKeyword", keyword);
			cv.put("date1", TimeUtil.getDateNow());
			id = (int) mDB.insert("table_search_history", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	// 清空数据
	public void clearTable() {
		try {
			mDB = mHelper.getWritableDatabase();
			// Removes all rows but keeps the table.
			mDB.execSQL("delete  from table_search_history");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据关键字删除记录 */
	public void detele(String... keyword) {
		// An empty call deletes nothing. For two keywords the clause becomes "searchKeyword in
		// (?,?)".
		if (keyword.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] conditions = new String[keyword.length];
			for (int i = 0; i < keyword.length; i++) {
				sb.append('?').append(',');
				conditions[i] = String.valueOf(keyword[i]);
			}
			sb.deleteCharAt(sb.length() - 1);
			mDB = mHelper.getWritableDatabase();
			mDB.delete("table_search_history", "searchKeyword in (" + sb + ")",
					conditions);
		}
	}

	/** 根据关键字返回记录 */
	public String find(String keyword) {
		mDB = mHelper.getWritableDatabase();
		Cursor cursor = mDB.query("table_search_history",
				new String[] { "searchKeyword" }, "searchKeyword=?",
				new String[] { keyword }, null, null, null);
		String keyWord = null;
		// Returns the stored keyword on a match or null otherwise; update needs only this null
		// check.
		if (cursor.moveToNext()) {
			keyWord = cursor.getString(0);
			cursor.close();
		} else {
			cursor.close();
		}
		return keyWord;
	}

	/** 按时间倒序返回最近的10条搜索记录 */
	public ArrayList getKerwords() {
		mDB = mHelper.getWritableDatabase();
		// date1 is ordered as stored text, so the result is newest-first only as far as
		// TimeUtil.getDateNow's string format sorts by time. The "10" caps the result at ten rows.
		Cursor cursor = mDB.query("table_search_history", new String[] {
				"searchKeyword", "date1" }, null, null, null, null,
				"date1 desc", "10");
		ArrayList keywords = new ArrayList();
		while (cursor.moveToNext()) {
			SearchHistory search = new SearchHistory();
			search.keyword = cursor.getString(0);
			search.time = cursor.getString(1);
			keywords.add(search);
			Logger.getInstance().w("==", "==keyword==" + search.keyword);
			Logger.getInstance().w("==", "==date==" + cursor.getString(1));
		}
		return keywords;
	}

	@SuppressLint("SimpleDateFormat")
	public void update(String keyword) {
		// Upserts so that searching the same keyword again refreshes its time rather than adding
		// another row.
		if (find(keyword) == null) {
			add(keyword);
		} else {
			mDB = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("searchKeyword", keyword);
			cv.put("date1", TimeUtil.getDateNow());
			mDB.update("table_search_history", cv, "searchKeyword=?",
					new String[] { keyword });
		}
	}
}
