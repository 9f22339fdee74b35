/*
 * Opens the SQLite database behind the cache through ORMLite, creates the table mapped from Cache
 * on first use, and hands out one lazily built DAO for it. Any change of the schema version number
 * drops that table and builds it again, so every cached row is lost on upgrade.
 */
package com.aldero.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.Cache;
import com.aldero.util.Logger;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class CacheDatabaseHelper extends OrmLiteSqliteOpenHelper{

	private static final String TAG = CacheDatabaseHelper.class.getSimpleName();
	
	/**
	 * Built on the first getCacheDao call and reset by close, so a reopened helper fetches a new
	 * DAO.
	 */
	private Dao mCacheDao = null;

	public CacheDatabaseHelper(Context context) {
		super(context, "aldero_market.db", null, 4);
	}

	@Override
	public void close() {
		super.close();
		mCacheDao = null;
	}

	/**
	 * Returns null when ORMLite cannot build the DAO; the error is only logged.
	 */
	public Dao getCacheDao() {
		try {
			if (mCacheDao == null) {
				mCacheDao = getDao(Cache.class);
			}
		} catch (SQLException e) {
			Logger.getInstance().e(TAG,e);
		}
		
		return mCacheDao;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			Logger.getInstance().i(TAG, "onCreate");
			TableUtils.createTable(connectionSource, Cache.class);
		} catch (SQLException e) {
			Logger.getInstance().e(TAG,e);
		}
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			Logger.getInstance().i(TAG, "onUpgrade");
			TableUtils.dropTable(connectionSource, Cache.class, true);
			// after we drop the old databases, we create the new ones  
			onCreate(db, connectionSource);
		} catch (SQLException e) {
			Logger.getInstance().e(TAG,e);
		}
	}
}
