package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.Game;

import java.util.ArrayList;
import java.util.List;

/**
 * One GameDao per process via getDao; the unsynchronized lazy init allows duplicate instances
 * under concurrent first calls.
 */
public class GameDao {
	private static GameDao mDao = null;
	private DBOpenHelper mHelper = null;
	private SQLiteDatabase mDB = null;

	private GameDao(Context ctx) {
		mHelper = new DBOpenHelper(new DatabaseContext(ctx));
	}

	public static GameDao getDao(Context ctx) {
		if (mDao == null) {
			mDao = new GameDao(ctx);
		}
		return mDao;
	}

	public void add(Game game) {
		mDB = mHelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("sid", game.getGameId());
		cv.put("gpkg", game.getAppInfo().getPkgName());
		cv.put("glabel", game.getAppInfo().getAppLabel());
		cv.put("gapkname", game.getApkName());
		cv.put("gdownurl", game.getDownloadUrl());
		cv.put("giconurl", game.getIconUrl());
		cv.put("gdwonstate", game.getDownState());
		cv.put("gsizelong", game.getGamesizelong());
		cv.put("gflow", 0);
		cv.put("gtime", 0L);
		mDB.insert(DBOpenHelper.TABLE_GAME, null, cv);
	}

	/**
	 * Builds one "?" per id, e.g. 3 ids give "sid in (?,?,?)". With no ids nothing is deleted and
	 * the database is not opened.
	 */
	public void detele(String... ids) {
		if (ids.length > 0) {
			StringBuffer sb = new StringBuffer();
			String[] args = new String[ids.length];
			for (int i = 0; i < ids.length; i++) {
				sb.append('?').append(',');
				args[i] = String.valueOf(ids[i]);
			}
			// Removes the trailing comma left by the loop.
			sb.deleteCharAt(sb.length() - 1);
			mDB = mHelper.getWritableDatabase();
			mDB.delete(DBOpenHelper.TABLE_GAME, "sid in (" + sb + ")", args);
		}
	}

	/**
	 * Returns null when no row matches; gflow and gtime are read but never copied into the Game.
	 * The cursor is closed before returning.
	 */
	public Game find(String sid) {
		mDB = mHelper.getWritableDatabase();
		Cursor cursor = mDB.query(DBOpenHelper.TABLE_GAME, new String[] { "sid", "gpkg", "glabel", "gapkname", "gdownurl",
				"giconurl","gdwonstate", "gsizelong","gflow", "gtime" }, "sid=?", new String[] { String.valueOf(sid) },
				null, null, null);
		Game game = null;
		if (cursor.moveToNext()) {
			game = new Game();
			game.setGameId(cursor.getString(0));
			game.getAppInfo().setPkgName(cursor.getString(1));
			game.getAppInfo().setAppLabel(cursor.getString(2));
			game.setApkName(cursor.getString(3));
			game.setDownloadUrl(cursor.getString(4));
			game.setIconUrl(cursor.getString(5));
			game.setDownState(cursor.getInt(6));
			// getInt truncates gsizelong, so sizes past about 2 GB come back wrong.
			game.setGamesizelong(cursor.getInt(7));
		}
		cursor.close();
		return game;
	}

	/**
	 * Returns 0 only if the cursor is empty; a count query normally yields one row, so the loop
	 * body runs at most once.
	 */
	public long getCount() {
		mDB = mHelper.getWritableDatabase();
		Cursor cursor = mDB.query(DBOpenHelper.TABLE_GAME, new String[] { "count(*)" },
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				return cursor.getLong(0);
			}
		} finally {
			cursor.close();
		}
		return 0l;
	}

	/**
	 * Any exception, including a failed open, is swallowed and yields the rows read so far,
	 * possibly an empty list.
	 */
	public List getData() {
		List list = new ArrayList();
		Cursor cursor = null;
		try {
			mDB = mHelper.getWritableDatabase();
			cursor = mDB.query(DBOpenHelper.TABLE_GAME, new String[] { "sid", "gpkg", "glabel", "gapkname",
					"gdownurl", "giconurl","gdwonstate", "gsizelong", "gflow", "gtime" }, null, null,
					null, null, null, null);
			Game game;
			while (cursor.moveToNext()) {
				game = new Game();
				game.setGameId(cursor.getString(0));
				game.getAppInfo().setPkgName(cursor.getString(1));
				game.getAppInfo().setAppLabel(cursor.getString(2));
				game.setApkName(cursor.getString(3));
				game.setDownloadUrl(cursor.getString(4));
				game.setIconUrl(cursor.getString(5));
				game.setDownState(cursor.getInt(6));
				game.setGamesizelong(cursor.getInt(7));
				list.add(game);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}


	/**
	 * Acts as an upsert keyed on sid. It resets gflow to 0 and gtime to 0 on every call. The
	 * find-then-write pair is not atomic.
	 */
	public void update(Game game) {
			Game g = this.find(game.getGameId());
			if (g == null) {
				this.add(game);
			} else {
					mDB = mHelper.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.put("gpkg", game.getAppInfo().getPkgName());
					cv.put("glabel", game.getAppInfo().getAppLabel());
					cv.put("gapkname", game.getApkName());
					cv.put("gdownurl", game.getDownloadUrl());
					cv.put("giconurl", game.getIconUrl());
					cv.put("gdwonstate", game.getDownState());
				    cv.put("gsizelong", game.getGamesizelong());
					cv.put("gflow", 0);
					cv.put("gtime", 0L);
					mDB.update(DBOpenHelper.TABLE_GAME, cv, "sid=?", new String[] { game.getGameId() });
			}
	}

}
