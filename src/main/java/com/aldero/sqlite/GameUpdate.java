/*
 * Keeps games that have updates in table_game_update, behind a single shared instance from getDao.
 * add and update write all eleven columns, and update inserts when find returns null for the
 * gameId. getData reads every row, replaces the stored open count with one computed from
 * AppOpenrecordDao's recent open records, and sorts the list by that count. getShowUpdateViewState
 * compares the stored rows with the current update list to decide whether the update view should
 * show.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.constants.AlderoApplication;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameUpdate {

    private static GameUpdate mDao = null;
    private DBOpenHelper mHelper = null;
    private SQLiteDatabase mDB = null;

    /**
     * Returns true when show_update_home is true or unset. When it is false, it still returns true
     * if the current update list has more games than the table, has a game not in the table, or
     * has a game with a higher iVersion than its equal stored row; otherwise it returns false. For
     * example, a current list of 2 games and 2 stored rows with the same games and versions gives
     * false.
     */
    public static boolean getShowUpdateViewState(Context context) {
        AlderoApplication app = (AlderoApplication) AlderoApplication.getContext();
        boolean b = true;
        b = app.getAppPreferences().getBoolean("show_update_home", true);
        if (!b) {
            ArrayList<Game> dbUpdateList = GameUpdate.getDao(context).getData();
            ArrayList<Game> gameList = GameManager.getIns().getGameList("update_list", null);
            b = true;
            if (gameList.size() <= dbUpdateList.size()) {
                for (int i = 0; i < gameList.size(); i++) {
                    Game g = gameList.get(i);
                    if (!dbUpdateList.contains(g)) {
                        return true;
                    }
                    for (int j = 0; j < dbUpdateList.size(); j++) {
                        Game _dbGame = dbUpdateList.get(j);
                        if (_dbGame.equals(g) && g.getiVersion() > _dbGame.getiVersion()) {
                            return true;
                        }
                    }
                }
                b = false;
            }
        }
        return b;
    }

    private GameUpdate(Context context){
        DatabaseContext dContext = new DatabaseContext(context);
        mHelper = new DBOpenHelper(dContext);
    }
    /**
     * Builds the shared instance lazily; the context from the first call is the one kept.
     */
    public static GameUpdate getDao(Context context){

        if(mDao ==null){
            mDao = new GameUpdate(context);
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
        cv.put("gameDownstate", game.getDownState());
        cv.put("gameSize", game.getGamesizelong());
        cv.put("downSize", game.getDwonsize());
        cv.put("openRecords", game.getOpenRecords());
        cv.put("gameVersion", game.getiVersion());
        mDB.insert("table_game_update", null, cv);
    }

    /**
     * Returns the first row with this gameId, or null; unlike getData, openRecords here is the
     * stored column value.
     */
    public Game find(String gameid) {
        Game game = null;
        mDB = mHelper.getWritableDatabase();
        Cursor cr = mDB.query("table_game_update", new String[]{"gameId", "gamePackagename", "gameName", "gameApkname",
                        "gameDownurl", "gameIconurl", "gameDownstate", "gameSize",
                        "downSize", "openRecords", "gameVersion"},
                "gameId=?", new String[]{gameid}, null, null, null);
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
            game.setOpenRecords(cr.getInt(9));
            game.setiVersion(cr.getInt(10));
            cr.close();
        } else {
            cr.close();
        }
        return game;
    }

    public ArrayList getData() {

        ArrayList<Game> list = new ArrayList<Game>();
        mDB = mHelper.getWritableDatabase();
        Cursor cr = mDB.query("table_game_update", new String[]{"gameId", "gamePackagename", "gameName", "gameApkname",
                        "gameDownurl", "gameIconurl", "gameDownstate", "gameSize",
                        "downSize", "openRecords", "gameVersion"},
                null, null, null, null, null,null);

        // Fetched once before the loop and reused for every row.
        List records = AppOpenrecordDao.getDao(AlderoApplication.getContext()).getRecentOpenRecord();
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
            // Open count comes from the recent open records rather than the stored column
            int recordTime = Game.getRecords(records, game.getAppInfo().getPkgName());
            game.setOpenRecords(recordTime);
            // Index 9, the openRecords column, is not read, so the count set from the records
            // above stands.
            game.setiVersion(cr.getInt(10));
            list.add(game);
        }
        cr.close();
        // Sorted in ascending order of open count, so the least opened games come first.
        Collections.sort(list, new SortByRecords());
        return list;
    }


    /**
     * Overwrites the row with this gameId when find locates it, otherwise inserts the game.
     * openRecords is stored as the game currently holds it, and getData later replaces it with the
     * count from the recent records.
     */
    public void update(Game game) {
        if (find(game.getGameId()) != null) {
            mDB = mHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("gameId", game.getGameId());
            cv.put("gamePackagename", game.getAppInfo().getPkgName());
            cv.put("gameName", game.getGameName());
            cv.put("gameApkname", game.getApkName());
            cv.put("gameDownurl", game.getDownloadUrl());
            cv.put("gameIconurl", game.getIconUrl());
            cv.put("gameDownstate", game.getDownState());
            cv.put("gameSize", game.getGamesizelong());
            cv.put("downSize", game.getDwonsize());
            cv.put("openRecords", game.getOpenRecords());
            cv.put("gameVersion", game.getiVersion());
            mDB.update("table_game_update", cv, "gameId=?", new String[]{game.getGameId()});
        } else {
            add(game);
        }
    }

    /**
     * Orders games by open count, smallest first, returning the difference of the counts, e.g.
     * counts 2 and 5 give -3. Both arguments must be Game instances because they are cast
     * directly.
     */
    class SortByRecords implements Comparator {
        @Override
        public int compare(Object game1, Object game2) {
            Game _game1 = (Game) game1;
            Game _game2 = (Game) game2;
            return _game1.getOpenRecords() - _game2.getOpenRecords();
        }
    }

}
