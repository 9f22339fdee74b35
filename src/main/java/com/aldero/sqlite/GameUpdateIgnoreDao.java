/*
 * Keeps the set of package names whose updates are ignored, one name per row in
 * table_game_update_ignore, behind a shared instance from getDao. Callers add names with update,
 * which inserts only when find reports no row. They remove names with detele and read them back
 * with find or getData.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class GameUpdateIgnoreDao {

    private static GameUpdateIgnoreDao gameDownupdateDao = null;
    private DBOpenHelper helper = null;
    private SQLiteDatabase db = null;

    private GameUpdateIgnoreDao(Context context){

        DatabaseContext dContext = new DatabaseContext(context);
        helper = new DBOpenHelper(dContext);

    }
    public static GameUpdateIgnoreDao getDao(Context context){

        if(gameDownupdateDao ==null){
            gameDownupdateDao = new GameUpdateIgnoreDao(context);
        }
        return gameDownupdateDao;
    }

    public void add(String spack_name) {

        db = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sPackagename", spack_name);
        db.insert("table_game_update_ignore", null, cv);
    }

    /**
     * Removes every listed package name with one in() clause of ? placeholders, e.g. two names
     * give sPackagename in(?,?); a call with no names does nothing.
     */
    public void detele(String... spack_name) {
        if (spack_name.length > 0) {
            StringBuffer sb = new StringBuffer();
            String[] strings = new String[spack_name.length];
            for (int i = 0; i < spack_name.length; i++) {
                sb.append('?').append(',');
                strings[i] = String.valueOf(spack_name[i]);
            }
            sb.deleteCharAt(sb.length() - 1);

            db = helper.getWritableDatabase();
            db.delete("table_game_update_ignore", "sPackagename in(" + sb + ")", strings);
        }
    }

    /**
     * True only when a row exists for the name and its stored value is non-empty; the cursor is
     * closed on both paths.
     */
    public boolean find(String spack_name) {
        String name = "";
        db = helper.getWritableDatabase();
        Cursor cr = db.query("table_game_update_ignore", new String[]{"sPackagename"},
                "sPackagename=?", new String[]{spack_name}, null, null, null);
        if (cr.moveToNext()) {
            name = cr.getString(0);
            cr.close();
            return !name.isEmpty();
        } else {
            cr.close();
            return false;
        }
    }

    /**
     * Returns every ignored package name in the order the query yields them.
     */
    public List getData() {

        List<String> list = new ArrayList<String>();
        db = helper.getWritableDatabase();
        Cursor cr = db.query("table_game_update_ignore", new String[]{"sPackagename"},
                null, null, null, null, null,null);
        while (cr.moveToNext()) {
            list.add(cr.getString(0));
        }
        cr.close();
        return list;
    }


    /**
     * Inserts the name when find returns false; otherwise the matching rows are rewritten with the
     * same name, which leaves the set unchanged.
     */
    public void update(String spack_name) {
        if (!find(spack_name)) {
            add(spack_name);
        } else {
            db = helper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("sPackagename", spack_name);
            db.update("table_game_update_ignore", cv, "sPackagename=?", new String[]{spack_name});
        }
    }

}
