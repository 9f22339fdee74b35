/*
 * Keeps a static SQLiteDatabase handle for sms.db, with the same wrappers and count rules as
 * DBCityManager. Here openDatabase assigns the field itself instead of returning a handle. A
 * failed copy or open therefore leaves the field at whatever it held before, which is null on a
 * first init. A failed rename of the copied file is turned into an IOException, which is logged,
 * and opening is skipped.
 */
package com.aldero.flowrate.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.aldero.flowrate.util.MyLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBSmsManager {

	/**
	 * Set only by openDatabase on success, and cleared by closeDataBase.
	 */
	private static SQLiteDatabase database = null;
	private static Context mContext = null;
	private static String dbPath = null;
	/**
	 * Lowered by close and both query overloads, and reset by clear; close closes only once it is
	 * at or below zero.
	 */
	public static int count = 0;

	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";

	public static void clear() {
		DBSmsManager.count = 0;
	}

	/**
	 * Closes the handle passed in, not the field, so the field may still point at a closed
	 * database.
	 */
	public static void close(SQLiteDatabase database) {
		DBSmsManager.count--;
		if (DBSmsManager.count <= 0) {
			if (database != null) {
				database.close();
			}
		}
	}

	public static void closeDataBase() {
		if (DBSmsManager.database != null && DBSmsManager.database.isOpen()) {
			database.close();
			DBSmsManager.database = null;
		}
		return;
	}

	public static int delete(String table, String deleteCondition,
			String[] whereArgs) {
		int res = -1;
		try {
			res = DBSmsManager.getSQLiteDatabase().delete(table,
					deleteCondition, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Suits statements that return no rows; returns 0 on success and -1 on any exception.
	 */
	public static int executeSql(String sqlStr) {
		int res = -1;
		try {
			DBSmsManager.getSQLiteDatabase().execSQL(sqlStr);
			res = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Null before init succeeds or after closeDataBase, which each wrapper's catch absorbs.
	 */
	public static SQLiteDatabase getSQLiteDatabase() {
		SQLiteDatabase res = null;
		if (DBSmsManager.database != null) {
			res = DBSmsManager.database;
		}
		return res;
	}

	/**
	 * The file is sms.db in the app's data directory, the same file DBCityManager opens.
	 */
	public static void init(Context context) {
		// The context is set first because openDatabase needs it to read the bundled resource.
		DBSmsManager.mContext = context;
		DBSmsManager.dbPath = context.getApplicationInfo().dataDir + "/sms.db";
		DBSmsManager.openDatabase(dbPath);
	}

	public static long insert(String table, String nullColumnHack,
			ContentValues values) {
		long res = -1;
		try {
			res = DBSmsManager.getSQLiteDatabase().insert(table, nullColumnHack,
					values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private static void openDatabase(String dbPath) {
		try {
			File dbFile = new File(dbPath);
			// On first run, copy the bundled database out of the raw resource
			if (!dbFile.exists()) {
				InputStream is = DBSmsManager.mContext.getResources()
						.openRawResource(2131034114);
				File tmpFile = new File(dbPath + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
				// Without this check, a failed rename would let openOrCreateDatabase make an empty
				// database at dbPath; the .tmp copy stays behind.
				if (!tmpFile.renameTo(dbFile)) {
					throw new IOException("Could not rename database file");
				}

			}

			DBSmsManager.database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		} catch (FileNotFoundException e) {
			MyLog.showLog("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			MyLog.showLog("Database", "IO exception");
			e.printStackTrace();
		} catch (Exception e) {
			MyLog.showLog("Database", "exception");
			e.printStackTrace();
		}
	}

	/**
	 * On failure it returns null and leaves count unchanged; the caller closes the Cursor.
	 */
	public static Cursor query(String sql) {
		Cursor res = null;
		try {
			res = DBSmsManager.getSQLiteDatabase().rawQuery(sql, null);
			DBSmsManager.count--;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public static Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String orderBy) {
		Cursor res = null;
		try {
			res = DBSmsManager.getSQLiteDatabase().query(table, columns, selection,
					selectionArgs, null, null, orderBy, null);
			DBSmsManager.count--;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Returns the number of rows changed, or -1 on any exception.
	 */
	public static int update(String table, ContentValues values,
			String updateCondition, String[] whereArgs) {
		int res = -1;
		try {
			res = DBSmsManager.getSQLiteDatabase().update(table, values,
					updateCondition, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

}
