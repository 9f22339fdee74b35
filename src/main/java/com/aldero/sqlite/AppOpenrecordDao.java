package com.aldero.sqlite;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.aldero.constants.AlderoApplication;
import com.aldero.model.OpenRecord;
import com.aldero.util.TimeUtil;
import com.aldero.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SimpleDateFormat is not thread-safe, and mDateFormat is shared by the background saver thread
 * and any caller of add, so concurrent formatting can garble saveTime values.
 */
@SuppressLint("SimpleDateFormat")
public class AppOpenrecordDao {
	private static AppOpenrecordDao mDao = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDb = null;
	/**
	 * Pattern "sss" repeats seconds, not milliseconds; at 10:05:07.250 this writes "2024-01-01
	 * 10:05:07.007". StrToDate reads only the leading date part.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss");

	private AppOpenrecordDao(Context ctx) {
		mHelper = new DBOpenHelper(new DatabaseContext(ctx));
	}

	/**
	 * Returns null when the text does not parse, so callers can receive OpenRecords with a null
	 * open date.
	 */
	private Date StrToDate(String str) {
		DateFormat fm = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date =fm. parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Not synchronized: two threads calling first at once can each build a separate helper on the
	 * same database file.
	 */
	public static AppOpenrecordDao getDao(Context ctx) {
		if (mDao == null) {
			mDao = new AppOpenrecordDao(ctx);
		}
		return mDao;
	}

	public static void saveOpenRecord() {

		List<OpenRecord> list = Util.getRunningProcess();
		AppOpenrecordDao dao = AppOpenrecordDao.getDao(AlderoApplication.getContext());
		for (int i = 0; i <list.size(); i++) {
			dao.add(list.get(i));
		}
	}
	public static void saveOpenRecords(final Context ctx) {
		new Thread(new Runnable(){
			@Override
			public void run() {
				while(true){
					if(TimeUtil.timeSaveOpenrecord(((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getInt("save_openrecord_time", (int) (System.currentTimeMillis() / 1000)))){
						AppOpenrecordDao.saveOpenRecord();
						((AlderoApplication)AlderoApplication.getContext()).getAppPreferences()
						.edit().putInt("save_openrecord_time", (int) (System.currentTimeMillis() / 1000)).commit();
						// The result is discarded; the call only opens the database and runs the
						// grouped query.
						AppOpenrecordDao.getDao(ctx).getRecentOpenRecord();
					}
					// Fixed 2-hour pause between checks, so a save can lag the condition by up to
					// 2 hours. The loop never ends while the process lives.
					SystemClock.sleep(2*3600*1000);
				}
			}
		}).start();
	}

	public void add(OpenRecord openRecord) {
		mDb = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("packageName", openRecord.getPackageName());
		cv.put("saveTime", mDateFormat.format(openRecord.getOpenDate()));
		mDb.insert(DBOpenHelper.TABLE_OPENRECORDS, null, cv);
	}

	/**
	 * Uses if rather than while, so at most one record is returned even when many rows share the
	 * package name. The cursor is never closed.
	 */
	public List find(String packageName) {
		mDb = mHelper.getWritableDatabase();
		Cursor cursor = mDb.query(DBOpenHelper.TABLE_OPENRECORDS, new String[] { "packageName", "saveTime" }, "packageName=?",
				new String[] { String.valueOf(packageName) }, null, null, null);
		List list=new ArrayList();
		if (cursor.moveToNext()) {
			OpenRecord openrecord = new OpenRecord();
			openrecord.setPackageName(cursor.getString(0));
			openrecord.setOpenDate(StrToDate(cursor.getString(1)));
			list.add(openrecord);
		}
		cursor.close();
		return list;
	}

	public List getRecentOpenRecord() {
		mDb = mHelper.getWritableDatabase();
		// Groups by package: one row per package, saveTime taken from an arbitrary row of the
		// group, COUNT(*) giving how many saves it has. "limit 100" rides in the order clause and
		// caps the result at 100 packages in descending name order.
		Cursor cursor = mDb.query(DBOpenHelper.TABLE_OPENRECORDS, new String[] { "packageName", "saveTime","COUNT(*)" }, null,
				null, "packageName", null, "packageName desc limit 100");
		List list = new ArrayList();
        while(cursor.moveToNext()) {
	        OpenRecord openrecord = new OpenRecord();
	        openrecord.setPackageName(cursor.getString(0));
	        openrecord.setOpenDate(StrToDate(cursor.getString(1)));
	        openrecord.setRecords(cursor.getInt(2));
			list.add(openrecord);
        }
        cursor.close();
        return list;
	}

	/**
	 * Inserts a new row first and then overwrites saveTime on every row of that package with
	 * Date.toString(), a format StrToDate cannot parse, so later reads give null dates.
	 */
	public void update(OpenRecord openrecord) {
		this.add(openrecord);
		mDb = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("packageName", openrecord.getPackageName());
		cv.put("saveTime", openrecord.getOpenDate().toString());
		mDb.update(DBOpenHelper.TABLE_OPENRECORDS, cv, "packageName=?",
				new String[] { openrecord.getPackageName() });
	}

}
