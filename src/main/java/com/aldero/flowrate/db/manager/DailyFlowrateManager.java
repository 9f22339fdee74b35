/*
 * Keeps one running flow-rate total per date string in a local SQLite table, behind a process-wide
 * singleton. Writers go through update, which inserts the first amount for a date and afterwards
 * adds each new amount onto the stored total. Readers fetch that total either as a bean or as a
 * bare long. Each call opens the writable database from the helper and leaves the last handle,
 * cursor and result code in instance fields that the next call overwrites, so update relies on
 * isExist and getDailyFlowrateByDate closing their cursors before it writes.
 */
package com.aldero.flowrate.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.flowrate.bean.DailyFlowrateBean;
import com.aldero.flowrate.db.MyDBHelper;
import com.aldero.sqlite.DatabaseContext;

public class DailyFlowrateManager {
	private MyDBHelper dbHelper = null;
	private SQLiteDatabase database = null;
	/**
	 * Shared by every query method; each one closes it in its finally block before returning.
	 */
	private Cursor cursor = null;
	/**
	 * Reset to -1 at the start of add, clear and update, so a caught exception returns -1 rather
	 * than an earlier result.
	 */
	private int resultCode = -1;
	/**
	 * Holds the stored total that update reads before adding the new amount; it keeps the last
	 * value read between calls.
	 */
	private long dailyFlowrate=0L;
		
	private static final String tableName="t_daily_flowrate";
	private static final String feildFlowrate="flowrate";
	private static final String feildDate="date";

	private static DailyFlowrateManager manager=null;
	private DailyFlowrateManager(Context context) {
		// The helper is built on a DatabaseContext wrapper rather than on the context passed in.
		DatabaseContext dbContext=new DatabaseContext(context);
		dbHelper = new MyDBHelper(dbContext);
	}
	
	/**
	 * Synchronized so two threads cannot both see null and build two helpers; the first caller's
	 * context is kept for the life of the process and later contexts are not used.
	 */
	public synchronized static DailyFlowrateManager getInstance(Context context){
		if(manager==null){
			manager=new DailyFlowrateManager(context);
		}
		return manager;
	}
	
	/**
	 * The UNIQUE date column allows at most one row per date; SQLite does not enforce the
	 * varchar(5) length.
	 */
	public static final String sqlCreateTable="create table if not exists "+tableName
			+" ("
            +feildFlowrate+" long,"
            +feildDate+" varchar(5) UNIQUE"
            +")";
	
	public static final String sqlDeleteTable="drop table if exists "+tableName;
	
	/**
	 * 添加一条记录(insert)，返回新记录的行号，失败时返回-1
	 * @param dailyFlowrate
	 * @param currentDateStr
	 * @return
	 */
	public int add(long dailyFlowrate,String currentDateStr){
		resultCode=-1;
		try {
			database=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(feildFlowrate, dailyFlowrate);
			values.put(feildDate, currentDateStr);
			// insert returns the new rowid, or -1 on error, for example when the UNIQUE constraint
			// rejects a date that already exists; the long is narrowed to int.
			resultCode = (int) database.insert(tableName, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 清空所有记录
	 * @return
	 */
	public int clear(){
		resultCode=-1;
		try {
			database=dbHelper.getWritableDatabase();
			// With a null where clause, delete removes every row and returns the number removed.
			resultCode=database.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	/**
	 * 通过具体的时间，获取某个时间（天）的记录( 注意：因为时间是唯一键，所以，每次获得后，都立刻关闭 )
	 * @param currentDateStr
	 * @return
	 */
	public DailyFlowrateBean getDailyFlowrateBeanByDate(String currentDateStr){
		DailyFlowrateBean dailyFlowrateBean=null;
		try {
			database = dbHelper.getWritableDatabase();
			String[] columns = new String[] { feildDate, feildFlowrate };
			String[] selectionArgs = new String[] { String.valueOf(currentDateStr) };
			String selection = feildDate + "=?";
			cursor = database.query(tableName, columns, selection,selectionArgs, null, null, null);
			// Only the first match is read, and the UNIQUE date allows at most one; with no row
			// the bean stays null, which callers must check.
			while (cursor.moveToNext()) {
				dailyFlowrateBean=new DailyFlowrateBean();
				dailyFlowrateBean.setDate(currentDateStr);
				// The date is taken from the argument rather than the row, since the query matched
				// it exactly.
				dailyFlowrateBean.setFlowrate(cursor.getLong(cursor.getColumnIndex(feildFlowrate)));
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return dailyFlowrateBean;
	}
	
	/**
	 * 通过具体的时间，获取某个时间（天）的记录( 注意：因为时间是唯一键，所以，每次获得后，都立刻关闭 )
	 * @param currentDateStr
	 * @return
	 */
	public long getDailyFlowrateByDate(String currentDateStr){
		try {
			database = dbHelper.getWritableDatabase();
			String[] columns = new String[] { feildDate, feildFlowrate };
			String[] selectionArgs = new String[] { String.valueOf(currentDateStr) };
			String selection = feildDate + "=?";
			cursor = database.query(tableName, columns, selection,selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				// Returning from inside the loop still runs the finally block, which closes the
				// cursor.
				return cursor.getLong(cursor.getColumnIndex(feildFlowrate));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
		}
		// Reached when no row matches or the query throws, so a missing date and a stored total of
		// 0 both give 0.
		return 0L;
	}
	
	
	
	/**
	 * 查询是否存在某天的记录
	 * @param currentDateStr
	 * @return
	 */
	public boolean isExist(String currentDateStr){
		boolean isExist=false;
		try {
			database = dbHelper.getWritableDatabase();
			String[] columns = new String[] { feildDate };
			String[] selectionArgs = new String[] { String.valueOf(currentDateStr) };
			String selection = feildDate + "=?";
			cursor = database.query(tableName, columns, selection,selectionArgs, null, null, null);
			while (cursor.moveToNext()) {
				isExist=true;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return isExist;
	}
	
	/**
	 * 修改( update )某个记录,注意：时间为唯一键
	 * @param dailyFlowrate
	 * @param currentDateStr 
	 * @return
	 */
	public int update(long dailyFlowrate,String currentDateStr){
		resultCode=-1;
		try {
			// The first write for a date inserts the amount as the starting total and returns
			// add's rowid rather than a row count.
			if(!isExist(currentDateStr)){
				resultCode = add(dailyFlowrate, currentDateStr);
				return resultCode;
			}
			this.dailyFlowrate=getDailyFlowrateByDate(currentDateStr);
			database=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// Adds the new amount to the stored one: a stored 300 plus an update of 50 writes 350.
			values.put(feildFlowrate,this.dailyFlowrate+dailyFlowrate);
			values.put(feildDate, currentDateStr);
			// Returns the number of rows changed, which is 1 for an existing date.
			resultCode=database.update(tableName, values, feildDate + "=?", new String[] {currentDateStr});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
