/*
 * Stores share records (file type, file name, package name and receiver IMEI) in one SQLite table
 * and reads them back as ShareReportBean objects. One instance is created on the first getDao
 * call. Its constructor wraps the Context in DatabaseContext, builds a DBOpenHelper and opens the
 * writable database once, and every method reuses that handle. Each write catches any exception,
 * prints it and returns -1, so a negative result marks failure.
 */
package com.aldero.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.aldero.model.ShareReportBean;

import java.util.ArrayList;

public class ShareReportDao {
	/**
	 * Created lazily by getDao; once it is set, the Context passed on later calls is ignored.
	 */
	private static ShareReportDao mDao=null;
	private DBOpenHelper mHelper=null ;
	private SQLiteDatabase mDB=null ;
	/**
	 * Holds the row count of the last delete and is shared by the three delete methods.
	 */
	private int mRows = -1;
	
	public static final String TABLE_NAME = "tb_share_report" ;
	/**
	 * Four columns with no key or constraints, so the same record can be stored more than once;
	 * 'if not exists' makes running this statement again harmless.
	 */
	public static final String CREATE_TABLE = "create table "+" if not exists "+TABLE_NAME + " (" +
		"file_type TEXT,"+
		"file_name TEXT," + 
		"package_name TEXT," +
		"receiver_imei TEXT)";
	public static final String DROP_TABLE = " DROP TABLE IF EXISTS " +TABLE_NAME;
	
	public static final String FILE_TYPE   = "file_type" ;
	public static final String FILE_NAME = "file_name" ;
	public static final String PACKAGE_NAME = "package_name" ;
	public static final String RECEIVER_IMEI = "receiver_imei" ;
	
	private ShareReportDao(Context context){
		Context mContext = new DatabaseContext(context);
		mHelper = new DBOpenHelper(mContext);
		mDB = mHelper.getWritableDatabase() ;

	}
	
	public static ShareReportDao getDao(Context context){
		if (mDao==null) {
			mDao = new ShareReportDao(context);
		}
		return mDao ;
	}
	
	/**
	 * 删除所有的分享报表
	 * @return
	 */
	public int deleteAllShareReports(){
		// Reset first so that an exception leaves -1 rather than an earlier call's count.
		mRows = -1;
		
		try{
			// A null where clause makes SQLite delete every row and return how many it removed.
			mRows =mDB.delete(TABLE_NAME, null, null) ;
		}catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return mRows ;
	}
	
	/**
	 * 删除所有指定接受设备的分享报表
	 * @param receiverIMEI
	 * @return
	 */
	public int deleteShareReportsByIMEI(String receiverIMEI){
		mRows = -1;
		String selection  = RECEIVER_IMEI+"=?";
		String[] selectionArgs = new String[]{receiverIMEI} ;
		try{
			mRows = mDB.delete(TABLE_NAME, selection, selectionArgs);
		}catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return mRows ;
	}
	
	/**
	 * 删除所有指定文件名且接受设备的分享报表
	 * @param fileName
	 * @param receiverIMEI
	 * @return -1失败
	 */
	public int deleteShareReportsByFileNameAndIMEI(String fileName,String receiverIMEI){
		// Both values must match, so rows with the same file name for another receiver stay.
		String selection  = FILE_NAME+" =? and "+RECEIVER_IMEI+"=?";
		String[] selectionArgs = new String[]{fileName,receiverIMEI} ;
		try{
			mRows = mDB.delete(TABLE_NAME, selection, selectionArgs);
		}catch (Exception e) {
			e.printStackTrace() ;
			return -1;
		}
		
		return mRows ;
	}
	
	/**
	 * 更新ShareReport的文件名
	 * @param fileName
	 * @param receiverIMEI
	 * @return -1失败
	 */
	public int updateShareReportByIMEI(String fileName,String receiverIMEI){
		ContentValues values=new ContentValues() ;
		int rows = -1;
		values.clear();
		values.put(FILE_NAME, fileName);
		// The receiver is written back unchanged along with the new file name, so every row for
		// that receiver ends up with the same file_name.
		values.put(RECEIVER_IMEI, receiverIMEI);
		
		String whereClause = RECEIVER_IMEI+"=?" ;
		String[] whereArgs = new String[]{receiverIMEI} ;
		try{
			// Returns the number of rows changed, 0 if the receiver has none, or -1 if the update
			// threw.
			rows = mDB.update(TABLE_NAME, values, whereClause, whereArgs);
		}catch (Exception e) {
			e.printStackTrace() ;
		}
		
		return rows ;
	}
	
	/**
	 * 根据ShareReprotBean插入表tb_share_report
	 * @param bean
	 * @return -1失败
	 */
	public long insert(ShareReportBean bean){
		int fileType = -1 ;
		String fileName = null;
		String packageName = null;
		String receiverIMEI = null ;
		// A null bean is refused before the database is touched.
		if (bean==null) {
			return -1 ;
		}else {
			fileType = bean.getFileType() ;
			fileName = bean.getFileName();
			packageName = bean.getPackageName();
			receiverIMEI = bean.getReceiverImei() ;
		}
		
		return insertShareReport(fileType, fileName, packageName, receiverIMEI);
		
	}
	
	/**
	 * 根据属性插入表tb_share_report
	 * @param fileType
	 * @param fileName
	 * @param packageName
	 * @param receiverIMEI
	 * @return -1失败
	 */
	public long insertShareReport(int fileType,String fileName,String packageName,String receiverIMEI){
		ContentValues values = new ContentValues() ;
		values.clear();
		values.put(FILE_TYPE, fileType);
		values.put(FILE_NAME, fileName);
		values.put(PACKAGE_NAME, packageName);
		values.put(RECEIVER_IMEI, receiverIMEI);
		
		long rowID = -1;
		
		try{
			// insert returns the new row id, or -1 when SQLite rejects the row; the catch also
			// leaves -1.
			rowID = mDB.insert(TABLE_NAME, null, values) ;
		}catch (Exception e) {
			e.printStackTrace() ;
		}
		return rowID ;
	}
	
	/**
	 * 查询tb_share_report，把所有纪录返回
	 * @return ArrayList<ShareReportBean>
	 */
	public ArrayList queryAllShareReports() {
		ArrayList shareReportArray = new ArrayList();
		ShareReportBean shareReportBean;
		String[] columns = null;
		String selection = null;
		String[] selectionArgs = null;	
		String groupBy = null;
		String having = null;
		String orderBy = null;
		
		Cursor cursor = null;
		try 
		{
			// Null columns, selection and ordering fetch every column of every row, with no set
			// order.
			cursor = 
				mDB.query(TABLE_NAME, columns, selection, selectionArgs, 
						groupBy, having, orderBy, null);		
			while (cursor.moveToNext()) 
			{
				shareReportBean = new ShareReportBean();
				
				// Columns are looked up by name, so this read does not depend on the table's
				// column order.
				shareReportBean.setFileType(cursor.getInt(cursor.getColumnIndex(FILE_TYPE)));
				shareReportBean.setFileName(cursor.getString(cursor.getColumnIndex(FILE_NAME)));
				shareReportBean.setPackageName(cursor.getString(cursor.getColumnIndex(PACKAGE_NAME)));
				shareReportBean.setReceiverImei(cursor.getString(cursor.getColumnIndex(RECEIVER_IMEI)));
				
				shareReportArray.add(shareReportBean);
			}		
		}catch(Exception e)
		{
			// If reading fails partway, the beans already added are still returned.
			e.printStackTrace();
		}
		finally 
		{
			// cursor stays null if query itself threw, hence the check.
			if (cursor != null)
				cursor.close();				
		}
		
		return shareReportArray;
	}
}
