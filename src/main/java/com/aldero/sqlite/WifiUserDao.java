/*
 * Keeps one shared access object for a SQLite table whose rows hold three text columns: ip, model
 * and imei. The private constructor opens a writable database once, and every later insert,
 * delete, update and lookup runs on that same handle. Each method catches its own exceptions,
 * prints them and returns a fallback: -1, an empty string, an empty list, false, or a bean with
 * unset fields. Lookups that walk a cursor keep the last matching row. Every cursor is closed in a
 * finally block, even when the query throws.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.WifiUserBean;

import java.util.ArrayList;

public class WifiUserDao {
    /**
     * Cached instance. It is created on the first getDao call and reused by every later call.
     */
    private static WifiUserDao wifiUserDao = null;
    private DBOpenHelper helper = null;
    private SQLiteDatabase db = null;
    /**
     * Shared by the three delete methods. Each resets it to -1 first, so a failed delete reports
     * -1 rather than the count left over from an earlier call. The update methods declare their
     * own local rows and leave this field alone.
     */
    private int rows = -1;

    public static final String TABLE_NAME = "tb_user";
    public static final String IP = "ip";
    public static final String MODEL = "model";
    public static final String IMEI = "imei";


    /**
     * The schema has no key or unique constraint, so nothing at this level stops two rows from
     * sharing the same ip, model or imei.
     */
    public static final String CREATE_TABLE = "create table  if not exists " + TABLE_NAME
            + " ("
            + IP + " TEXT,"
            + MODEL + " TEXT,"
            + IMEI + " TEXT"
            + ")";

    public static final String DROP_TABLE = " DROP TABLE IF EXISTS " + TABLE_NAME;


    /**
     * Wraps the caller's context in a DatabaseContext before building the helper. It then opens
     * the writable database eagerly, so every method can use db without opening it again.
     */
    private WifiUserDao(Context context) {
        DatabaseContext dContext = new DatabaseContext(context);
        helper = new DBOpenHelper(dContext);
        db = helper.getWritableDatabase();
    }

    /**
     * Only the first call's context is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static WifiUserDao getDao(Context context) {
        if (wifiUserDao == null) {
            wifiUserDao = new WifiUserDao(context);
        }
        return wifiUserDao;
    }

    /**
     * 删除所有 User
     *
     * @return 删除的行数，失败返回 -1
     */
    public int deleteAllUser() {
        rows = -1;
        try {
            // A null where clause makes SQLiteDatabase.delete remove every row and return how many
            // it removed.
            rows = db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;

    }

    /**
     * 根据 ip 删除 User
     *
     * @return 删除的行数，失败返回 -1
     */
    public int deleteUserByIP(String qdev) {
        rows = -1;
        String whereClause = IP + "=?";
        // The value is bound to the ? placeholder instead of being spliced into the SQL, so an ip
        // containing quotes is matched literally.
        String[] whereArgs = {qdev};
        try {
            rows = db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;

    }

    /**
     * 根据 name 删除 User
     *
     * @return 删除的行数，失败返回 -1
     */
    public int deleteUserByName(String name) {
        rows = -1;
        String whereClause = MODEL + "=?";
        String[] whereArgs = {name};
        try {
            // Removes every row whose model column equals name, which can be more than one row.
            rows = db.delete(TABLE_NAME, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据 User nickName 查找 User ip
     *
     * @return ip，未找到返回空串
     */
    public String getIpByUserNickName(String userNickName) {
        String whereClause = MODEL + "=?";
        String[] whereArgs = {userNickName};
        Cursor cursor = null;
        String ip = "";
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                // The query passes null for the column list, so every column is returned and the
                // ip column index is looked up by name.
                ip = cursor.getString(cursor.getColumnIndex(IP));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ip;
    }


    /**
     * 查询所有 User 的 ip
     *
     * @return ip 列表
     */
    public ArrayList getSocketIpList() {
        // An untyped list of Strings with one entry per row, in cursor order. Duplicate ips and
        // null values are added as they are.
        ArrayList ipList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                ipList.add(cursor.getString(cursor.getColumnIndex(IP)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ipList;
    }

    /**
     * 根据 ip 查找 User
     *
     * @return User，未找到时字段为空
     */
    public WifiUserBean getUserByIp(String ip) {
        // The bean is created before the query. With no match or an exception, it comes back with
        // its fields at their defaults. With several matches, it holds the last row's values.
        WifiUserBean wifiUserBean = new WifiUserBean();
        String whereClause = IP + "=?";
        String[] whereArgs = {ip};
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                wifiUserBean.ip = cursor.getString(cursor.getColumnIndex(IP));
                wifiUserBean.model = cursor.getString(cursor.getColumnIndex(MODEL));
                wifiUserBean.imei = cursor.getString(cursor.getColumnIndex(IMEI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return wifiUserBean;
    }

    /**
     * 根据 User ip 查找 User IMEI
     *
     * @return IMEI，未找到返回空串
     */
    public String getUserIMEIByIp(String ip) {
        String whereClause = IP + "=?";
        String[] whereArgs = {ip};
        Cursor cursor = null;
        String imei = "";
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                // The last matching row's imei wins. If that column is stored as NULL, the result
                // is null, not "".
                imei = cursor.getString(cursor.getColumnIndex(IMEI));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imei;
    }

    /**
     * 根据 User ip 查找 User nickName
     *
     * @return nickName，未找到返回空串
     */
    public String getUserNickNameByIp(String ip) {
        String whereClause = IP + "=?";
        String[] whereArgs = {ip};
        Cursor cursor = null;
        String userNickName = "";
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            while (cursor.moveToNext()) {
                // Reads the model column. This is the value the other lookups treat as the
                // nickname.
                userNickName = cursor.getString(cursor.getColumnIndex(MODEL));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userNickName;
    }

    /**
     * 根据 User 插入数据
     *
     * @return 新行的 rowID，失败返回 -1
     */
    public long inserUser(WifiUserBean wifiUserBean) {
        // A null bean returns -1 without touching the database, matching the failure value of the
        // three-argument overload.
        if (wifiUserBean == null) return -1;
        return inserUser(wifiUserBean.ip, wifiUserBean.model, wifiUserBean.imei);
    }

    /**
     * 根据 User 插入数据
     *
     * @return 新行的 rowID，失败返回 -1
     */
    public long inserUser(String ip, String model, String imei) {
        long rowID = -1;
        ContentValues valuesChange = new ContentValues();
        valuesChange.clear();
        valuesChange.put(IP, ip);
        valuesChange.put(MODEL, model);
        valuesChange.put(IMEI, imei);
        try {
            // SQLiteDatabase.insert itself returns -1 on a failed insert. A thrown exception also
            // leaves rowID at -1, so callers see one failure value either way.
            rowID = db.insert(TABLE_NAME, null, valuesChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowID;
    }

    public boolean isHasIp(String qDev) {
        Cursor cursor = null;
        String whereClause = IP + "=?";
        String[] whereArgs = {qDev};
        boolean isHas = false;
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            // getCount counts every matching row, so any count of one or more gives true. An
            // exception leaves the result false, the same as "not found".
            int count = cursor.getCount();
            if (count > 0) {
                isHas = true;
            } else {
                isHas = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHas;
    }

    public boolean isHasIMEI(String imei) {
        Cursor cursor = null;
        String whereClause = IMEI + "=?";
        String[] whereArgs = {imei};
        boolean isHas = false;
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            // Matches the imei column exactly. A null imei placed in whereArgs goes to the query
            // as is.
            int count = cursor.getCount();
            if (count > 0) {
                isHas = true;
            } else {
                isHas = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHas;
    }

    public boolean isHasName(String name) {
        Cursor cursor = null;
        String whereClause = MODEL + "=?";
        String[] whereArgs = {name};
        boolean isHas = false;
        try {
            cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null, null, null);
            // Checks the model column, the same column deleteUserByName and getIpByUserNickName
            // use.
            int count = cursor.getCount();
            if (count > 0) {
                isHas = true;
            } else {
                isHas = false;

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isHas;
    }

    /**
     * 查找 User 数据
     *
     * @return User list 数据;
     */
    public ArrayList queryUserAll() {
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // This overload also takes a limit argument. Passing null returns all rows with no
            // order imposed.
            cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                WifiUserBean wifiUserBean = new WifiUserBean();
                wifiUserBean.ip = cursor.getString(cursor.getColumnIndex(IP));
                wifiUserBean.model = cursor.getString(cursor.getColumnIndex(MODEL));
                wifiUserBean.imei = cursor.getString(cursor.getColumnIndex(IMEI));
                arrayList.add(wifiUserBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * 根据 IMEI 更新数据
     *
     * @param ip    ip
     * @param model 名称
     * @param imei  唯一标识，条件字段
     * @return 影响的行数，失败返回 -1
     */
    public int updateUserByIMEI(String ip, String model, String imei) {
        // This local variable shadows the shared field, so a concurrent delete does not see its
        // value.
        int rows = -1;
        ContentValues valuesChange = new ContentValues();
        valuesChange.clear();
        valuesChange.put(IP, ip);
        valuesChange.put(MODEL, model);
        valuesChange.put(IMEI, imei);
        String whereClause = IMEI + "=?";
        String[] whereArgs = {imei};

        try {
            // update returns the number of rows changed. No match gives 0, which differs from the
            // -1 reported when an exception is caught.
            rows = db.update(TABLE_NAME, valuesChange, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据 ip 更新数据
     *
     * @param ip    ip，条件字段
     * @param model 名称
     * @param imei  唯一标识
     * @return 影响的行数，失败返回 -1
     */
    public int updateUserByIp(String ip, String model, String imei) {
        int rows = -1;
        ContentValues valuesChange = new ContentValues();
        valuesChange.clear();
        valuesChange.put(IP, ip);
        valuesChange.put(MODEL, model);
        valuesChange.put(IMEI, imei);
        // The condition uses the new ip itself, so this only rewrites model and imei on rows whose
        // ip already equals it. It cannot move a row to a different ip.
        String whereClause = IP + "=?";
        String[] whereArgs = {ip};

        try {
            rows = db.update(TABLE_NAME, valuesChange, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * 根据名称更新数据
     *
     * @param ip    ip
     * @param model 名称，条件字段
     * @param imei  唯一标识
     * @return 影响的行数，失败返回 -1
     */
    public int updateUserByNickName(String ip, String model, String imei) {
        int rows = -1;
        ContentValues valuesChange = new ContentValues();
        valuesChange.clear();
        valuesChange.put(IP, ip);
        valuesChange.put(MODEL, model);
        valuesChange.put(IMEI, imei);
        // Rows are found by their current model, so every row with that model gets the given ip
        // and imei. Rows with another model are left as they are.
        String whereClause = MODEL + "=?";
        String[] whereArgs = {model};

        try {
            rows = db.update(TABLE_NAME, valuesChange, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }


}
