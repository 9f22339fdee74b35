/*
 * Persists game download records in table_game_download and rebuilds Game objects from them,
 * through one shared instance obtained with getDao. Writes go through add or update, and update
 * looks the row up by gameId first and falls back to add. Reads come from find for one id or
 * getData for all rows. Both write paths store the download state as either 3 or 2, and getData
 * then corrects state 3 by checking whether the downloaded apk matches the game's package. Each
 * method fetches the writable database from the shared helper into mDB before using it.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.Game;
import com.aldero.util.Tool;

import java.util.ArrayList;

public class GameDownload {

    /**
     * Single instance handed out by getDao; it is created on the first request and reused by every
     * later call.
     */
    private static GameDownload mDao = null;
    private DBOpenHelper mHelper = null;
    private SQLiteDatabase mDB = null;

    /**
     * Builds the helper on a DatabaseContext wrapping the given context; each method opens the
     * database itself through the helper when it runs.
     */
    private GameDownload(Context context){

        DatabaseContext dContext = new DatabaseContext(context);
        mHelper = new DBOpenHelper(dContext);

    }
    /**
     * Creates the shared instance lazily, so only the context passed on the first call is used and
     * contexts from later calls are ignored.
     */
    public static GameDownload getDao(Context context){

        if(mDao ==null){
            mDao = new GameDownload(context);
        }
        return mDao;
    }

    public void add(Game game) {

        mDB = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();

        cv.put("gameId", game.getGameId());
        cv.put("gamePackagename", game.getAppInfo().getPkgName());
        cv.put("gameName", game.getGameName());
        cv.put("gameApkname", game.getApkName());
        cv.put("gameDownurl", game.getDownloadUrl());
        cv.put("gameIconurl", game.getIconUrl());

        // Only state 3 is kept as it is; every other state is stored as 2, so a game in state 1 is
        // saved with gameDownstate 2.
        if(game.getDownState()!=3){
            cv.put("gameDownstate", 2);
        }else{
            cv.put("gameDownstate", 3);
        }
        cv.put("gameSize", game.getGamesizelong());
        cv.put("downSize", game.getDwonsize());
        cv.put("progress", game.getProgressIndex());
        cv.put("gameversionname", game.getVersionName());
        mDB.insert("table_game_download", null, cv);
    }

    /**
     * Deletes every row whose gameId is in the given list; with no ids the method does nothing,
     * which also avoids building an empty in() clause.
     */
    public void detele(String... gameids) {
        if (gameids.length > 0) {
            StringBuffer sb = new StringBuffer();
            String[] strings = new String[gameids.length];
            for (int i = 0; i < gameids.length; i++) {
                sb.append('?').append(',');
                strings[i] = String.valueOf(gameids[i]);
            }
            // Drops the trailing comma, so three ids give the clause gameId in(?,?,?), bound in
            // order to the three values in strings.
            sb.deleteCharAt(sb.length() - 1);

            mDB = mHelper.getWritableDatabase();
            mDB.delete("table_game_download", "gameId in(" + sb + ")", strings);
        }
    }

    /**
     * Returns the row for gameid as a Game, or null when there is none; only the first matching
     * row is read, and the cursor is closed on both paths.
     */
    public Game find(String gameid) {
        Game game = null;
        mDB = mHelper.getWritableDatabase();
        mDB.beginTransaction();
        Cursor cr = mDB.query("table_game_download", new String[]{"gameId","gamePackagename","gameName","gameApkname",
                        "gameDownurl","gameIconurl","gameDownstate","gameSize",
                        "downSize","progress","gameversionname"},"gameId=?",
                new String[]{gameid}, null, null, null);
        // Cursor indices follow the column order in the projection above, so the projection and
        // these getters must change together.
        if (cr.moveToNext()) {
            game = new Game();
            game.setGameId(cr.getString(0));
            game.getAppInfo().setPkgName(cr.getString(1));
            game.setGameName(cr.getString(2));
            game.setApkName(cr.getString(3));
            game.setDownloadUrl(cr.getString(4));
            game.setIconUrl(cr.getString(5));

            game.setDownState(cr.getInt(6));
            game.setGamesizelong(cr.getInt(7));
            game.setDwonsize(cr.getInt(8));
            game.setProgressIndex(cr.getInt(9));
            game.setVersionName(cr.getString(10));
            mDB.endTransaction();
            cr.close();
        } else {
            mDB.endTransaction();
            cr.close();
        }
        return game;
    }

    /**
     * Loads every stored download into new Game objects and adjusts each one's state against the
     * apk on disk. On any exception it ends an open transaction, closes the cursor and returns an
     * empty list instead of a partial one.
     */
    public ArrayList getData(Context context) {

        ArrayList list;
        Cursor cr = null;
        try {
            list = new ArrayList();
            mDB = mHelper.getWritableDatabase();
            mDB.beginTransaction();
            cr = mDB.query("table_game_download", new String[]{"gameId","gamePackagename","gameName","gameApkname",
                            "gameDownurl","gameIconurl","gameDownstate","gameSize",
                            "downSize","progress","gameversionname"},
                    null, null, null, null, null,null);
            while (cr.moveToNext()) {
                Game game = new Game();
                game.setGameId(cr.getString(0));
                game.getAppInfo().setPkgName(cr.getString(1));
                game.setGameName(cr.getString(2));
                game.setApkName(cr.getString(3));
                game.setDownloadUrl(cr.getString(4));
                game.setIconUrl(cr.getString(5));

                game.setDownState(cr.getInt(6));
                game.setGamesizelong(cr.getInt(7));
                game.setDwonsize(cr.getInt(8));
                game.setProgressIndex(cr.getInt(9));
                game.setVersionName(cr.getString(10));

                // A downloaded apk matching the package marks the game as finished; otherwise a stale finished state is reset
                boolean isInstalledApk = Tool.matchApk(context, Tool.getDownFloderUrl(context, ".apk")+game.getGameName() + game.getSuffix(),game.getAppInfo().getPkgName());
                if (isInstalledApk) {
                    game.setDownState(3);
                }
                // For example, a row saved with state 3 whose apk no longer matches comes back as
                // state 2, with downloaded size and progress set to 0.
                if (game.getDownState() == 3 && !isInstalledApk) {
                    game.setDownState(2);
                    game.setDwonsize(0L);
                    game.setProgressIndex(0);
                }

                list.add(game);
            }
            mDB.endTransaction();
            cr.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (mDB != null && mDB.inTransaction()) {
                mDB.endTransaction();
            }
            if (cr != null && !cr.isClosed()) {
                cr.close();
            }
            list = new ArrayList();
        }
        return list;
    }


    /**
     * When find returns a row, the game is written over it inside a transaction that is marked
     * successful; when find returns null, the game is inserted with add. The download state
     * collapses to 3 or 2 the same way it does in add.
     */
    public void update(Game game) {
        if (find(game.getGameId()) != null) {
            mDB = mHelper.getWritableDatabase();
            mDB.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put("gameId", game.getGameId());
            cv.put("gamePackagename", game.getAppInfo().getPkgName());
            cv.put("gameName", game.getGameName());
            cv.put("gameApkname", game.getApkName());
            cv.put("gameDownurl", game.getDownloadUrl());
            cv.put("gameIconurl", game.getIconUrl());

            if(game.getDownState()!=3){
                cv.put("gameDownstate", 2);
            }else{
                cv.put("gameDownstate", 3);
            }
            cv.put("gameSize", game.getGamesizelong());
            cv.put("downSize", game.getDwonsize());
            cv.put("progress", game.getProgressIndex());
            cv.put("gameversionname", game.getVersionName());
            mDB.update("table_game_download", cv, "gameId=?", new String[]{game.getGameId()});
            mDB.setTransactionSuccessful();
            mDB.endTransaction();
        } else {
            add(game);
        }
    }

}
