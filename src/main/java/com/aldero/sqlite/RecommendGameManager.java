/*
 * Stores recommended games in t_recommend_game and reads them back as Game objects. The create and
 * drop SQL are exposed as public constants. Rows are added, found, upserted and deleted by app_id;
 * findGame looks them up by package name; getData lists every row; getScrollData returns one page
 * ordered by app_id. add and getData build the icon URL from the app id, while find, findGame and
 * getScrollData return the stored icon_url column.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.down.utils.StorageUtils;
import com.aldero.model.Game;
import com.aldero.util.Tool;

import java.util.ArrayList;

//推荐游戏表
public class RecommendGameManager {
	/**
	 * Column names shared by the DDL and every query, so a rename here is applied everywhere at
	 * once.
	 */
	private static final String feildAppId = "app_id";
	private static final String feildPackageName = "package_name";
	private static final String feildAppName = "app_name";
	private static final String feildApkName = "apk_name";
	private static final String feildDownloadUrl = "download_url";
	private static final String feildIconUrl = "icon_url";
	private static final String feildVersionName = "version_name";
	private static final String tableName = "t_recommend_game";

	/**
	 * The table has no primary key or unique constraint. Duplicate app_ids are kept out only
	 * because update checks with find before it calls add.
	 */
	public static final String sqlCreateTable = "create table if not exists "
			+ tableName + " (" + feildAppId + " varchar(20)," + feildPackageName
			+ " varchar(40)," + feildAppName + " varchar(20)," + feildApkName
			+ " varchar(40)," + feildDownloadUrl + " varchar(100),"
			+ feildIconUrl + " varchar(100)," + feildVersionName
			+ " varchar(20))";

	public static final String sqlDeleteTable = "drop table if exists "
			+ tableName;


	private static RecommendGameManager mDao = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDB = null;
	
	/**
	 * Icon URLs are built as this prefix, then the app id, then iconHouZhui. For an id "42" the
	 * result ends in "app-42.png".
	 */
	private String iconQianZhui = "http://apps.example:8093/store/upload/logo/app-";
	private String iconHouZhui = ".png";

	/**
	 * Holds the row count from the most recent update on an existing row; it is shared by the
	 * singleton across calls.
	 */
	private  int resultCode = -1;

	private RecommendGameManager(Context context) {
		mHelper = new DBOpenHelper(new DatabaseContext(context));
	}

	/**
	 * Lazy singleton; only the first caller's context is used to build the helper.
	 */
	public static RecommendGameManager getInstance(Context context) {
		if (mDao == null) {
			mDao = new RecommendGameManager(context);
		}
		return mDao;
	}

	// 插入数据
	public int add(Game game) {
		mDB = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(feildAppId, game.getGameId());
		values.put(feildPackageName, game.getPackageName());
		values.put(feildAppName, game.getGameName());
		values.put(feildApkName, game.getApkName());
		values.put(feildDownloadUrl, game.getDownloadUrl());
		// The stored icon URL is always derived from the game id, and any icon URL already set on
		// the Game is ignored.
		values.put(feildIconUrl, iconQianZhui + game.getGameId()
				+ iconHouZhui);
		values.put(feildVersionName, game.getVersionName());

		// The insert returns -1 on failure; the long row id is then narrowed to int.
		int id = (int) mDB.insert(tableName, null, values);
		return id;
	}

	/** 根据应用id返回记录 */
	public Game find(String appId) {
		mDB = mHelper.getWritableDatabase();
		// Only the first row with this app_id is read; if there is no row the method returns null,
		// which update uses to decide whether to insert.
		Cursor cur = mDB.query(tableName, new String[] { feildAppId,
				feildPackageName, feildAppName, feildApkName, feildDownloadUrl,
				feildIconUrl, feildVersionName }, feildAppId + "=?",
				new String[] { String.valueOf(appId) }, null, null, null);
		Game game = null;
		if (cur.moveToNext()) {
			game = new Game();
			game.setGameId(cur.getString(0));
			game.setPackageName(cur.getString(1));
			game.setGameName(cur.getString(2));
			game.setApkName(cur.getString(3));
			game.setDownloadUrl(cur.getString(4));
			game.setIconUrl(cur.getString(5));
			game.setVersionName(cur.getString(6));
		}
		cur.close();
		return game;
	}
	/**
	 * 通过packageName获取推荐游戏
	 */
	public Game findGame(String packageName) {
		mDB = mHelper.getWritableDatabase();
		// Same as find, but matches on package_name and returns the first row found.
		Cursor cur = mDB.query(tableName, new String[] { feildAppId,
				feildPackageName, feildAppName, feildApkName, feildDownloadUrl,
				feildIconUrl, feildVersionName }, feildPackageName + "=?",
				new String[] { String.valueOf(packageName) }, null, null, null);
		Game game = null;
		if (cur.moveToNext()) {
			game = new Game();
			game.setGameId(cur.getString(0));
			game.setPackageName(cur.getString(1));
			game.setGameName(cur.getString(2));
			game.setApkName(cur.getString(3));
			game.setDownloadUrl(cur.getString(4));
			game.setIconUrl(cur.getString(5));
			game.setVersionName(cur.getString(6));
		}
		cur.close();
		return game;
	}

	/**
	 * 获取推荐游戏的个数
	 */
	public long getCount() {
		mDB = mHelper.getWritableDatabase();
		// count(*) always yields exactly one row; the finally block closes the cursor even on the
		// early return.
		Cursor cur = mDB.query(tableName, new String[] { "count(*)" }, null,
				null, null, null, null);
		try {
			if (cur.moveToNext()) {
				return cur.getLong(0);
			}
		} finally {
			cur.close();
		}
		// Reached only if the count row cannot be read.
		return 0;
	}

	/**
	 * 获取推荐的游戏表中的所有数据
	 */
	public ArrayList getData() {
		ArrayList result = new ArrayList();
		mDB = mHelper.getWritableDatabase();
		Cursor cur = mDB.query(tableName, new String[] { feildAppId,
				feildPackageName, feildAppName, feildApkName, feildDownloadUrl,
				feildIconUrl, feildVersionName }, null, null, null, null, null,
				null);
		while (cur.moveToNext()) {
			Game game = new Game();
			game.setGameId(cur.getString(0));
			game.setPackageName(cur.getString(1));
			game.setGameName(cur.getString(2));
			game.setApkName(cur.getString(3));
			game.setDownloadUrl(cur.getString(4));
			// Rebuilds the icon URL from the id instead of reading the stored icon_url column
			// (index 5).
			game.setIconUrl(iconQianZhui + game.getGameId() + iconHouZhui);
			game.setVersionName(cur.getString(6));
			game.getAppInfo().setPkgName(cur.getString(1));
			//文件的路径+文件的名称 =文件的绝对路径
			game.setGameStatus(Tool.getAppStatus(StorageUtils.APK_ROOT
					+ cur.getString(2) + ".apk", game.getPackageName()));
			
			result.add(game);
		}
		cur.close();
		return result;
	}

	/** 根据偏移量和每页大小返回数据列表 */
	public ArrayList getScrollData(int offset, int pageSize) {
		ArrayList result = new ArrayList();
		mDB = mHelper.getWritableDatabase();
		Cursor cur = mDB.query(tableName, new String[] { feildAppId,
				feildPackageName, feildAppName, feildApkName, feildDownloadUrl,
				feildIconUrl, feildVersionName }, null, null, null, null,
				"app_id desc", "" + String.valueOf(offset) + ","
						+ String.valueOf(pageSize));
		//根据应用id的降序排列显示游戏的应用
		while (cur.moveToNext()) {
			Game game = new Game();
			game.setGameId(cur.getString(0));
			game.setPackageName(cur.getString(1));
			game.setGameName(cur.getString(2));
			game.setApkName(cur.getString(3));
			game.setDownloadUrl(cur.getString(4));
			game.setIconUrl(cur.getString(5));
			game.setVersionName(cur.getString(6));
			result.add(game);
		}
		cur.close();
		return result;
	}

	/** 更新一条记录 */
	public int update(Game game) {
		int result;
		// Returns either the new row id from add or the number of rows changed by the update, so
		// callers get two different kinds of number from one method.
		if (find(game.getGameId()) == null) {
			result = add(game);
		} else {
			mDB = mHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(feildPackageName, game.getPackageName());
			values.put(feildAppName, game.getGameName());
			values.put(feildApkName, game.getApkName());
			values.put(feildDownloadUrl, game.getDownloadUrl());
			// Unlike add, this stores the Game's own icon URL as given.
			values.put(feildIconUrl, game.getIconUrl());
			values.put(feildVersionName, game.getVersionName());

			resultCode = mDB.update(tableName, values, feildAppId + "=?",
					new String[] { game.getGameId() });
			result = resultCode;
		}
		return result;
	}

	/** 根据应用id删除记录 */
	public void detele(String... appIds) {
		// An empty call deletes nothing. The placeholders are built as in the other DAOs, for
		// example "?,?" for two ids.
		if (appIds.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] conditions = new String[appIds.length];
			for (int i = 0; i < appIds.length; i++) {
				sb.append('?').append(',');
				conditions[i] = String.valueOf(appIds[i]);
			}
			sb.deleteCharAt(sb.length() - 1);
			mDB = mHelper.getWritableDatabase();
			mDB.delete(tableName, feildAppId + " in (" + sb + ")", conditions);
		}
	}

	/**
	 * 删除数据
	 * */
	public void clear() {
		mDB = mHelper.getWritableDatabase();
		try {
			// Deletes every row; any exception is swallowed, so a failed clear leaves the rows in
			// place and the caller is not told.
			mDB.delete(tableName, null, null);
		} catch (Exception e) {

		}

	}
}
