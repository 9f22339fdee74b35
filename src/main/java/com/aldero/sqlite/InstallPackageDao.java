/*
 * Keeps a table of downloaded install packages, one row per APK file path, and builds Game lists
 * from it. Rows are looked up and upserted by sFilePath, deleted by sPackageName, and listed by
 * sType. getData and getAppData first return the matching rows, then add any .apk files found
 * directly under StorageUtils.APK_ROOT that are not already in the list. The static mContext is
 * set on every getDao call and is used to read APK details and icons.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;

import java.io.File;
import java.util.ArrayList;

/**已下载的安装包表
 * 
 */
public class InstallPackageDao {
	/**
	 * Single shared instance, created on the first getDao call; later calls reuse it and its
	 * helper.
	 */
	private static InstallPackageDao mDao;
	/**
	 * Static and overwritten on every getDao call, so APK parsing and icon loading use the context
	 * from the most recent getDao call, not the one that built the helper.
	 */
	private static Context mContext = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	private InstallPackageDao(Context context) {
		mHelper = new DBOpenHelper(new DatabaseContext(context));
	}

	/**
	 * Lazy singleton: only the first caller's context builds the DBOpenHelper, but every caller
	 * replaces mContext.
	 */
	public static InstallPackageDao getDao(Context ctx) {
		mContext = ctx;
		if (mDao == null) {
			mDao = new InstallPackageDao(ctx);
		}
		return mDao;
	}

	/** 根据文件路径返回记录 */
	public Game find(String path) {
		mDB = mHelper.getWritableDatabase();
		// The column order here fixes the cursor indexes 0 to 6 read below; a change to either
		// must be matched in the other.
		Cursor cur = mDB.query("table_install_package", new String[] {
				"sFilePath", "sName", "sType", "sId", "sPackageName", "sSize",
				"sVersion" }, "sFilePath=?", new String[] { String
				.valueOf(path) }, null, null, null);
		Game game = null;
		// Only the first row with this path is read; if there is no row the method returns null,
		// which update relies on to choose between insert and update.
		if (cur.moveToNext()) {
			game = new Game();
			game.setPackagePath(cur.getString(0));
			game.setGameName(cur.getString(1));
			game.setGameType(cur.getString(2));
			game.setGameId(cur.getString(3));
			game.setPackageName(cur.getString(4));
			game.setGamesizelong(cur.getLong(5));
			game.setVersionName(cur.getString(6));
		}
		cur.close();
		return game;
	}

	/**
	 * Scans only the direct children of the directory, with no recursion, and keeps names ending
	 * in ".apk" in any letter case. listFiles returns null when the directory is missing or
	 * unreadable, and then nothing is added. An APK that Tool.getApkInfo cannot read (null) is
	 * skipped.
	 */
	private void getLocalApp(String keyword, File file, ArrayList list) {
		File[] listFile = file.listFiles();

		if (listFile != null) {
			for (File temp : listFile) {
				String absolutePath = temp.getAbsolutePath();

				if (absolutePath.toLowerCase().endsWith(".apk")) {		
					Game game = new Game();
					game.setPackagePath(absolutePath);
					// Checked before the APK is parsed, so a Game already in the list under
					// List.contains (equals) skips the Tool.getApkInfo call.
					if (!list.contains(game)) {
						AppInfo info = Tool.getApkInfo(mContext, absolutePath);
						if (info != null) {
							game.setPackageName(info.getPkgName());
							game.setGameName(info.getAppLabel());
							game.getAppInfo().setCodesieze(info.getCodesieze());
							game.setVersionName(info.getCurVersionName());
							int isDown = Tool.getAppStatus(game.getPackagePath(),
									info.getPkgName());
							game.getAppInfo().setAppIcon(info.getAppIcon());
							game.setDownState(isDown);
							// Checked again after the package name, label and version are filled
							// in, so that equality is tested on the complete object before it is
							// added.
							if (!list.contains(game)) {
								list.add(game);
							}
						}
					}
				}
			}
		}
	}

	/** 新增一条记录保存到数据表中 */
	public int add(Game game) {
		// Stays 0 if insert throws. SQLiteDatabase.insert itself returns -1 when the row cannot be
		// written.
		long id = 0;
		mDB = mHelper.getWritableDatabase();
		//创建一个ContentValues类，用于新增一行数据或更新一行数据
		ContentValues cv = new ContentValues();
		cv.put("sFilePath", game.getPackagePath());
		cv.put("sName", game.getGameName());
		cv.put("sType", game.getGameType());
		// sId is always written as an empty string; detele matches on the package name.
		cv.put("sId", "");
		// The package name and size are taken from the nested AppInfo, not from Game's own fields.
		cv.put("sPackageName", game.getAppInfo().getPkgName());
		cv.put("sSize", game.getAppInfo().getCodesieze());
		cv.put("sVersion", game.getVersionName());
		try {
			id = mDB.insert("table_install_package", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The long row id is narrowed to int, so the caller sees 0 on exception, -1 on insert
		// failure, or the new row id.
		return (int) id;
	}

	/** 根据包名删除记录 */
	public void detele(String... packageNames) {

		// An empty call deletes nothing and does not open the database.
		if (packageNames.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] conditions = new String[packageNames.length];
			for (int i = 0; i < packageNames.length; i++) {
				// Builds one placeholder per name. For 3 names this gives "?,?,?,", and the
				// trailing comma is removed next, so the clause becomes "sPackageName in (?,?,?)".
				sb.append('?').append(',');
				conditions[i] = String.valueOf(packageNames[i]);
			}
			sb.deleteCharAt(sb.length() - 1);
			mDB = mHelper.getWritableDatabase();
			mDB.delete("table_install_package", "sPackageName in (" + sb + ")",
					conditions);
		}
	}

	/**
	 * 根据不同的分类项返回安装包的数据
	 * */
	public ArrayList getAppData(String keyWord, ArrayList result) {

		mDB = mHelper.getWritableDatabase();
		//调用query()方法，实现查询功能
		//table_install_package是表名，new String[]{"sFilePath", "sName", "sType","sId","sPackageName","sSize","sVersion"}查询的路径、名称、类型、ID、包名、大小、版本
		Cursor cur = mDB.query("table_install_package", new String[] {
				"sFilePath", "sName", "sType", "sId", "sPackageName", "sSize",
				"sVersion" }, "sType=?", new String[] { String
				.valueOf(keyWord) }, null, null, null);

		while (cur.moveToNext()) {
			Game game = new Game();
			game.setPackagePath(cur.getString(0));
			game.setGameName(cur.getString(1));
			String sPackageName = cur.getString(4);
			game.getAppInfo().setCodesieze(cur.getLong(5));
			game.setVersionName(cur.getString(6));
			// Rows saved without a package name fall back to reading it from the APK file at the
			// stored path.
			if (TextUtils.isEmpty(sPackageName)) {
				sPackageName = PackageUtil.getPackageNameByPath(
						AlderoApplication.getContext(),
						game.getPackagePath());
			}
			game.setPackageName(sPackageName);
			// Each row's icon is loaded from its APK file, so the cost grows with the number of
			// rows.
			game.getAppInfo().setAppIcon(Tool.getDrawableByFilePath(mContext, game.getPackagePath()));
			result.add(game);
		}
		cur.close();
		// 顺便获取本地APP
		getLocalApp(keyWord, new File(StorageUtils.APK_ROOT), result);
		// Returns the same list that was passed in, with entries appended after any it already
		// held.
		return result;
	}

	/**
	 * 返回所有分类数据
	 * */
	public ArrayList getData(String keyWord) {
		ArrayList list = new ArrayList();
		getAppData(keyWord, list);

		return list;
	}

	/** 更新一条记录 */
	public void update(Game game) {
		// Upserts by file path: a path with no row is inserted through add, and an existing path
		// is overwritten in place.
		if (find(game.getPackagePath()) == null) {
			add(game);
		} else {
			mDB = mHelper.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("sFilePath", game.getPackagePath());
			cv.put("sName", game.getGameName());
			cv.put("sType", game.getGameType());
			cv.put("sId", "");
			cv.put("sPackageName", game.getAppInfo().getPkgName());
			cv.put("sSize", game.getAppInfo().getCodesieze());
			cv.put("sVersion", game.getVersionName());
			// Rewrites every column, including the path itself, for all rows with this path.
			mDB.update("table_install_package", cv, "sFilePath=?",
					new String[] { game.getPackagePath() });
		}
	}

}
