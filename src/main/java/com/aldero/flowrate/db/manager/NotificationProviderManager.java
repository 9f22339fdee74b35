/*
 * Stores one show-status integer in a local SQLite table, and also reads a status published by
 * another application through a content provider. update keeps the table to one value: it inserts
 * when the table is empty and otherwise overwrites every row, with isExist choosing between the
 * two. Like the daily manager, it is a lazily created singleton whose query methods share one
 * cursor field and close it before returning.
 */
package com.aldero.flowrate.db.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.db.MyDBHelper;

public class NotificationProviderManager {
	private MyDBHelper dbHelper = null;
	private SQLiteDatabase database = null;
	private Cursor cursor = null;
	private int resultCode = -1;
		
	/**
	 * Public, unlike the column name, so other code can refer to the table.
	 */
	public static final String tableName="t_notification_provider";
	private static final String feildShowStatus="show_status";

	private static NotificationProviderManager manager=null;
	private NotificationProviderManager(Context context) {
		// Uses the context directly, without a DatabaseContext wrapper.
		dbHelper = new MyDBHelper(context);
	}
	
	/**
	 * The first caller's context builds the helper; contexts passed later are not used.
	 */
	public synchronized static NotificationProviderManager getInstance(Context context){
		if(manager==null){
			manager=new NotificationProviderManager(context);
		}
		return manager;
	}
	
	/**
	 * No key or uniqueness rule; the table holds a single row only because update writes over
	 * existing rows.
	 */
	public static final String sqlCreateTable="create table if not exists "+ NotificationProviderManager.tableName
			+" ("
            +feildShowStatus+" INTEGER"
            +")";
	
	public static final String sqlDeleteTable="drop table if exists "+NotificationProviderManager.tableName;
	
	
	/**
	 * 向数据库中添加状态栏通知显示状态
	 * @param showStatus
	 * @return
	 */
	public int add(int showStatus){
		resultCode=-1;
		try {
			database=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(feildShowStatus, showStatus);
			// Returns the new rowid or -1; add itself does not check for an existing row, so
			// calling it twice leaves two rows.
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
			resultCode=database.delete(tableName, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
	
	
	/**
	 * 获取流量助手的状态栏通知的显示状态
	 * @return
	 */
	public int getOtherAppNotificaitonShowStatus(){
		resultCode=-1;
		// Goes through the application context's resolver instead of the helper, so this call
		// never touches the local table.
		ContentResolver contentResolver=AlderoApplication.getContext().getContentResolver();
		Uri uri = Uri.parse("content://com.aldero.flowhelper.notificationprovider/monitorNotificationShowStatus");
		try {
			// No projection or selection; the status is read from column 0 of the first row.
			cursor=contentResolver.query(uri, null, null, null, null);
			if(cursor!=null){
				if(cursor.moveToFirst()){
					// With an empty cursor or a caught exception, resultCode stays -1.
					resultCode=cursor.getInt(0);
				}
			}
			else{
				// A null cursor, which the resolver gives when no provider matches the URI, is
				// read as status 0.
				resultCode=0;
			}
		} catch (Exception e) {
			
		}finally{
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();
				}
				// Cleared so the shared field does not keep a closed cursor.
				cursor=null;
			}
		}
		
		return resultCode;
	}
	
	/**
	 * 查询是否存在记录
	 * @return
	 */
	public boolean isExist(){
		boolean isExist=false;
		try {
			database = dbHelper.getWritableDatabase();
			String[] columns = new String[] { feildShowStatus };
			String selection =null;
			// Selects every row; any row at all makes the result true.
			cursor = database.query(tableName, columns, selection,null, null, null, null);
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
	 * 修改( update )显示状态记录，不存在时添加
	 * @param showStatus
	 * @return
	 */
	public int update(int showStatus){
		resultCode=-1;
		try {
			if(!isExist()){
				resultCode = add(showStatus);
				return resultCode;
			}
			database=dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(feildShowStatus,showStatus);
			// A null where clause updates every row and returns how many changed.
			resultCode=database.update(tableName, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultCode;
	}
}
