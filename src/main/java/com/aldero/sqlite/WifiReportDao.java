/*
 * Records per-app install reports in table_wifi, keyed by appId, and hands back those whose
 * reportState is not 1. Rows enter through add, which always sets normalId to 999, or through
 * update, which calls add when find returns nothing and otherwise rewrites the row in place.
 * getReportFaileData selects rows with normalId 999 and drops those whose reportState is 1. The
 * instance is created once, and each method fetches the writable database from its helper.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.WifiReport;

import java.util.ArrayList;

public class WifiReportDao {
	private static WifiReportDao wifiDao = null;
	private DBOpenHelper mDBHelper = null;
	private SQLiteDatabase db = null;

	private WifiReportDao(Context context) {
		Context DBContext = new DatabaseContext(context);
		mDBHelper = new DBOpenHelper(DBContext);
	}

	public static WifiReportDao getDao(Context context) {
		if (wifiDao == null) {
			wifiDao = new WifiReportDao(context);
		}
		return wifiDao;
	}

	public int add(WifiReport report) {
		db = mDBHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("appId", report.appID);
		values.put("packageName", report.packageName);
		values.put("isValid", report.isValid);
		values.put("installTime", report.installTime);
		// A fixed marker that getReportFaileData filters on; update never changes it.
		values.put("normalId", 999);
		values.put("reportState", report.reportState);
		// Returns the row id cast to int, or -1 when SQLite rejects the insert; exceptions are not
		// caught.
		int id = (int) db.insert("table_wifi", null, values);
		return id;
	}

	public void detele(String... appIds) {
		if (appIds.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] paramerts = new String[appIds.length];
			for (int i = 0, l = appIds.length; i < l; i++) {
				sb.append('?').append(',');
				paramerts[i] = String.valueOf(appIds[i]);
			}
			// Removes the trailing comma, so two ids give 'appId in(?,?)'.
			sb.deleteCharAt(sb.length() - 1);
			db = mDBHelper.getWritableDatabase();
			db.delete("table_wifi", "appId in(" + sb + ")", paramerts);
		}

	}

	public WifiReport find(String appId) {
		db = mDBHelper.getWritableDatabase();

		// The cursor is closed before returning.
		Cursor cursor = db.query("table_wifi", new String[] { "appId","packageName","isValid","installTime" }, "appId=?", new String[] {appId}, null, null, null);
		WifiReport report = null;
		if (cursor.moveToNext()) {
			report = new WifiReport();
			report.appID = cursor.getString(0);
			report.packageName=cursor.getString(1);
			report.isValid=cursor.getInt(2);
			// reportState is not read, so a found report keeps whatever value the new WifiReport
			// starts with.
			report.installTime=cursor.getString(3);
		}
		cursor.close();
		return report;
	}

	public ArrayList<WifiReport> getReportFaileData() {
		ArrayList<WifiReport> data=new ArrayList<WifiReport>();

		db = mDBHelper.getWritableDatabase();

		Cursor cursor = db.query("table_wifi", new String[] { "appId","packageName","isValid","installTime","reportState" }, "normalId=?", new String[] {"999"}, null, null, null);
		while (cursor.moveToNext()) {
			WifiReport report = new WifiReport();
			report.appID = cursor.getString(0);
			report.packageName=cursor.getString(1);
			report.isValid=cursor.getInt(2);
			report.installTime=cursor.getString(3);
			report.reportState=cursor.getInt(4);
            // The filter runs in Java after the query, so rows with reportState 1 are still read
            // from the table.
            if(report.reportState!=1)
			data.add(report);
		}
		cursor.close();

		return data;
	}

	public void update(WifiReport report) {
        WifiReport rep=find(report.appID);
		if (rep == null) {
			add(report);
		}else{
			db = mDBHelper.getWritableDatabase();
			ContentValues values=new ContentValues();
			values.put("appId", report.appID);
			values.put("packageName", report.packageName);
			values.put("isValid", report.isValid);
			values.put("installTime", report.installTime);
			values.put("reportState", report.reportState);
			// normalId is not among these values, so an updated row keeps the marker written when
			// it was added.
			db.update("table_wifi", values,"appId=?",new String[]{report.appID});
		}
	}

}
