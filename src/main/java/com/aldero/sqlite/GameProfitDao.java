/*
 * Stores profit-list games in table_profit, including a wifi auto-download flag, behind one shared
 * instance from getDao. putValues maps a Game to row columns for add and update. setGame maps a
 * row back to a Game for find, findByUrl and getData. update looks a game up by package name and
 * inserts it when absent, and setWifiDownlaodState finds a row by download url and rewrites it
 * with the flag included. getShowPrifitViewState combines a preference with a comparison of the
 * stored rows against the current profit list.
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

public class GameProfitDao {

    private static GameProfitDao mDao = null;
    private DBOpenHelper mHelper = null;
    private SQLiteDatabase mDB = null;
    /**
     * Returns true when the show_profit_home preference is true or missing. When the preference is
     * false, it still returns true if the current profit list has a game not contained in the
     * stored rows, or a game whose iVersion exceeds that of an equal stored game. It also returns
     * true, without looping, when the current list is longer than the stored rows, e.g. 4 current
     * games against 3 rows. It returns false only when none of these holds.
     */
    public static boolean getShowPrifitViewState(Context context) {
        AlderoApplication app = (AlderoApplication) AlderoApplication.getContext();
        boolean b = true;
        b = app.getAppPreferences().getBoolean("show_profit_home", true);
        if (!b) {
            ArrayList<Game> dbProfitList = GameProfitDao.getDao(context).getData();
            ArrayList<Game> gameList = GameManager.getIns().getGameList("profit_list", null);
            b = true;
            if (gameList.size() <= dbProfitList.size()) {
                for (int i = 0; i < gameList.size(); i++) {
                    Game g = gameList.get(i);
                    if (!dbProfitList.contains(g)) {
                        return true;
                    }
                    for (int j = 0; j < dbProfitList.size(); j++) {
                        Game _dbGame = dbProfitList.get(j);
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
    private ContentValues putValues(ContentValues values, Game game, boolean isPutWifiDownLoad) {

        values.put("gameId", game.getGameId());
        values.put("gamePackagename", game.getAppInfo().getPkgName());
        values.put("gameName", game.getGameName());
        values.put("gameApkname", game.getApkName());
        values.put("gameDownurl", game.getDownloadUrl());
        values.put("gameIconurl", game.getIconUrl());

        values.put("gameDownstate", game.getDownState());
        values.put("gameSize", game.getGamesizelong());
        values.put("gameVersion", game.getiVersion());
        // The flag is written as 1 when it is set. A cleared flag is written as 0 only when
        // isPutWifiDownLoad is true; otherwise the column is left out, so an insert takes the
        // table default and an update keeps the stored value.
        if (game.isWifiAutoDownload()) {
            values.put("isWifiDownLoad", 1);
        } else {
            if (isPutWifiDownLoad) values.put("isWifiDownLoad", 0);
        }
        return values;
    }
    /**
     * Fills game from the current cursor row; indices 0 to 9 rely on every query here projecting
     * the same ten columns in the same order, and an isWifiDownLoad value of 1 means auto-download
     * is on.
     */
    private Game setGame(Cursor cr, Game game) {

        game.setGameId(cr.getString(0));
        game.getAppInfo().setPkgName(cr.getString(1));
        game.setGameName(cr.getString(2));
        game.setApkName(cr.getString(3));
        game.setDownloadUrl(cr.getString(4));
        game.setIconUrl(cr.getString(5));

        game.setDownState(cr.getInt(6));
        game.setGamesizelong(cr.getInt(7));
        game.setiVersion(cr.getInt(8));
        if (cr.getInt(9) == 1) {
            game.setWifiAutoDownload(true);
        } else {
            game.setWifiAutoDownload(false);
        }
        return game;
    }
    private GameProfitDao(Context context){

        DatabaseContext dContext = new DatabaseContext(context);
        mHelper = new DBOpenHelper(dContext);

    }
    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context.
     */
    public static GameProfitDao getDao(Context context){

        if(mDao ==null){
            mDao = new GameProfitDao(context);
        }
        return mDao;
    }

    public void add(Game game) {

        mDB = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Passing false means a game without the wifi flag is inserted with no isWifiDownLoad
        // value.
        cv = putValues(cv, game, false);
        mDB.insert("table_profit", null, cv);
    }

    public void deteleAll() {
        mDB = mHelper.getWritableDatabase();
        mDB.execSQL("delete from table_profit");
    }

    /**
     * Matches appinfo against gamePackagename and returns the first row as a Game, or null when
     * none matches.
     */
    public Game find(String appinfo) {
        Game game = null;
        mDB = mHelper.getWritableDatabase();
        Cursor cr = mDB.query("table_profit", new String[]{"gameId", "gamePackagename", "gameName",
                        "gameApkname", "gameDownurl", "gameIconurl",
                        "gameDownstate", "gameSize", "gameVersion",
                        "isWifiDownLoad",},
                "gamePackagename=?",
                new String[]{appinfo}, null, null, null);
        if (cr.moveToNext()) {
            game = new Game();
            setGame(cr, game);
            cr.close();
        } else {
            cr.close();
        }
        return game;
    }

    public Game findByUrl(String url) {
        Game game = null;
        mDB = mHelper.getWritableDatabase();
        Cursor cr = mDB.query("table_profit", new String[]{"gameId","gamePackagename","gameName","gameApkname",
                        "gameDownurl", "gameIconurl","gameDownstate","gameSize","gameVersion",
                        "isWifiDownLoad",},
                "gameDownurl=?",new String[]{url},null, null, null);
        if (cr.moveToNext()) {
            game = new Game();
            setGame(cr, game);
            cr.close();
        } else {
            cr.close();
        }
        return game;
    }

    public ArrayList getData() {

        ArrayList<Game> list = new ArrayList<Game>();
        mDB = mHelper.getWritableDatabase();
        Cursor cr = mDB.query("table_profit", new String[]{"gameId", "gamePackagename", "gameName",
                        "gameApkname", "gameDownurl", "gameIconurl",
                        "gameDownstate", "gameSize", "gameVersion",
                        "isWifiDownLoad"},
                null,null, null, null, null,null);
        while (cr.moveToNext()) {
            Game game = new Game();
            setGame(cr, game);
            list.add(game);
        }
        cr.close();
        return list;
    }

    /**
     * Does nothing when no row has this download url; otherwise both true and false are written,
     * because update is called with true.
     */
    public void setWifiDownlaodState(String url, boolean state) {
        Game _g = findByUrl(url);
        if (_g != null) {
            _g.setWifiAutoDownload(state);
            update(_g, true);
        }
    }

    /**
     * Existence is checked by package name, while the update targets rows with the game's gameId;
     * when no row has the package name, the game is inserted with add.
     */
    public void update(Game game, boolean updateWifiDownLoads) {
        if (find(game.getAppInfo().getPkgName()) != null) {
            mDB = mHelper.getWritableDatabase();

            ContentValues cv = new ContentValues();
            cv = putValues(cv, game, updateWifiDownLoads);
            mDB.update("table_profit", cv, "gameId=?", new String[]{game.getGameId()});
        } else {
            add(game);
        }
    }

}
