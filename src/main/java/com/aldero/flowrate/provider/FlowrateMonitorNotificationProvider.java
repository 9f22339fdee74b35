/*
 * Exposes one path, monitorNotificationShowStatus under the notificationprovider authority,
 * registered in onCreate as match code 1. Only query does work: it opens or creates the
 * app-private user.db and returns every row of t_notification_provider as a cursor. Insert and
 * getType return null, and delete and update return 0 without touching data.
 */
package com.aldero.flowrate.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class FlowrateMonitorNotificationProvider extends ContentProvider {
	private UriMatcher uriMatcher = null;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.dradelin.shichang.notificationprovider",
				"monitorNotificationShowStatus", 1);

		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		SQLiteDatabase db = getContext().openOrCreateDatabase("user.db",
				Context.MODE_PRIVATE, null);
		// Any URI other than the registered path skips the query and returns a null cursor.
		switch (uriMatcher.match(uri)) {
		case 1:
			c = db.rawQuery("select * from t_notification_provider", null);
			break;

		default:
			break;
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
