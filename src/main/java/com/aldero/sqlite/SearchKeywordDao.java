/*
 * Stores search keywords grouped by type, each with an icon URL, in table_keyword. save inserts a
 * whole list through add; getKerword returns the keywords of one type; getTypeList returns each
 * distinct type once; detele and clearTable remove rows. add performs no existence check of its
 * own.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.SearchKeyword;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索关键字表的数据访问对象
 */
public class SearchKeywordDao {
	private static SearchKeywordDao mKeywordDao = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDb = null;

	private SearchKeywordDao(Context context) {
		mHelper = new DBOpenHelper(new DatabaseContext(context));
	}

	public static SearchKeywordDao getDao(Context context) {
		if (mKeywordDao == null) {
			mKeywordDao = new SearchKeywordDao(context);
		}
		return mKeywordDao;
	}

	// 插入数据
	public int add(SearchKeyword keyword) {
		// Stays 0 if opening the database or inserting throws.
		int id = 0;
		try {
			mDb = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("searchKeyword", keyword.getKeyword());
			cv.put("iconUrl", keyword.getIconUrl());
			cv.put("keyworType", keyword.getType());
			id = (int) mDb.insert("table_keyword", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}


	// 清空数据
	public void clearTable() {
		try {
			mDb = mHelper.getWritableDatabase();
			// Removes all rows but keeps the table.
			mDb.execSQL("delete  from table_keyword");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 根据关键字删除记录 */
	public void detele(String... keyword) {
		// An empty call deletes nothing. Three keywords give the clause "searchKeyword in
		// (?,?,?)".
		if (keyword.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] conditions = new String[keyword.length];
			for (int i = 0; i < keyword.length; i++) {
				sb.append('?').append(',');
				conditions[i] = String.valueOf(keyword[i]);
			}
			sb.deleteCharAt(sb.length() - 1);
			mDb = mHelper.getWritableDatabase();
			mDb.delete("table_keyword", "searchKeyword in (" + sb + ")",
					conditions);
		}
	}

	/** 根据类型返回关键字列表 */
	public List getKerword(String type) {
		List list = new ArrayList();
		mDb = mHelper.getWritableDatabase();
		// keyworType is the column name as it is spelled in the table, so it must be kept in this
		// form. The rows are returned in no defined order.
		Cursor cursor = mDb.query("table_keyword", new String[] {
				"searchKeyword", "iconUrl", "keyworType" }, "keyworType=?",
				new String[] { String.valueOf(type) }, null, null, null);

		while (cursor.moveToNext()) {
			SearchKeyword sk = new SearchKeyword();
			sk.setKeyword(cursor.getString(0));
			sk.setIconUrl(cursor.getString(1));
			sk.setType(cursor.getString(2));
			list.add(sk);
		}
		cursor.close();

		return list;
	}

	/** 返回所有关键字类型 */
	public List getTypeList() {
		List list = new ArrayList();
		mDb = mHelper.getWritableDatabase();
		// Grouping by keyworType yields one row per distinct type, so each type appears once in
		// the list.
		Cursor cursor = mDb.query("table_keyword", new String[] {
				"keyworType" }, null, null, "keyworType",
				null, null);

		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();

		return list;
	}

	/**
	 * A null list is ignored. Each element is cast to SearchKeyword outside add's try block, so an
	 * element of another type throws a ClassCastException and stops the remaining inserts.
	 */
	public void save(List list) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			add((SearchKeyword) list.get(i));
		}
	}

}
