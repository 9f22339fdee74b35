package com.aldero.flowrate.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.util.MyLog;
import com.aldero.flowrate.util.SmsTextUtil;

/**
 * 监听短信数据库的变化
 * 
 */
public class SmsContent extends ContentObserver{
	private static final String TAG = "SmsContent";
	Cursor cursor = null;
	Context context = null;
	int count = 0;
	ConfigController cc = null;
	boolean autoDeleteSms = false;
	ContentResolver smsContentResolver = null;
	public SmsContent(Context context, Handler handler) {
		super(handler);
		this.context = context;

		// The application object must be an AlderoApplication, or this cast throws.
		cc = ((AlderoApplication)AlderoApplication.getContext()).getConfigController();
		smsContentResolver = context.getContentResolver();
		// Records the inbox size at construction; onChange only treats the newest message as new
		// once the count rises above this value.
		try{
			// 读取收件箱中的短信数量
			cursor = smsContentResolver.query(Uri.parse("content://sms/inbox"), new String[]{ "_id", "address", "body", "read","thread_id"},null,null,"date desc");
			// count keeps its default of 0 when the query fails, so the first change after that
			// sees any non-empty inbox as grown.
			count = cursor.getCount();
			MyLog.showLog(TAG, "---- count = " + count);
		}
		catch(Exception e){
		}
		finally{
			if(cursor!=null){
				if(!cursor.isClosed()){
					cursor.close();
				}
				cursor = null;
			}
		}
	}
	/**
	 * Rebuilds the dependencies if either is null before the background read.
	 */
	private void init(){
		if(cc==null){
			cc = ((AlderoApplication)AlderoApplication.getContext()).getConfigController();
		}
		if(smsContentResolver==null){
			smsContentResolver = context.getContentResolver();
		}
	}
	/**
	 * 读取短信箱中的短信	
	 */
	private void readSmsInbox(){
		MyLog.showLog(TAG, "----SmsContent  onChange");
		init();
		// Each change notification starts a new thread. The lock is taken on the Runnable
		// instance, which differs for every thread, and cursor is a shared field.
		final Thread thread  = new Thread(new Runnable(){
			public void run(){
				synchronized (this){
					try {
						autoDeleteSms = cc.isAutoDeleteSms(); //是否自动删除拦截的短信
						cursor = smsContentResolver.query(Uri.parse("content://sms/inbox"), new String[]{ "_id", "address", "body", "read","thread_id", "date desc"},null,null,"date desc");
						if(cursor!=null){
							int size = cursor.getCount();
							MyLog.showLog(TAG, "--- size = " + size);
							
							// The stored count is never updated here, so every later change on a
							// larger inbox examines the newest message again.
							if(size>count){
								// The query sorts by date descending, so the first row is the most
								// recent message.
								cursor.moveToFirst();
								int id_ix = cursor.getColumnIndex("_id");
								int address_ix = cursor.getColumnIndex("address");
								int body_ix = cursor.getColumnIndex("body");
								int read_ix = cursor.getColumnIndex("read");
								
								String msgid = cursor.getString(id_ix);
								String address = cursor.getString(address_ix);
								String body = cursor.getString(body_ix);
								String read = cursor.getString(read_ix);
								String value = SmsTextUtil.getMsg(body); //短信提示信息
								
								// Only messages that contain "流量" and for which SmsTextUtil.getMsg
								// yields a non-empty value are saved and handled.
								if(body.contains("流量")&&value!=null&&!value.equals("")){ 
									SmsTextUtil.saveInterceptContent(context, address, body); //保存拦截短信内容									
									// Only unread messages are marked read and, when the setting
									// allows, deleted; read ones are only saved.
									if(read.equals("0")){
										ContentValues cv = new ContentValues();
										cv.put("read", "1");	
										smsContentResolver.update(Uri.parse("content://sms/inbox"), cv, " _id=?", new String[]{msgid});	
										
										if(autoDeleteSms){ //自动删除短信
											int result = smsContentResolver.delete(
													Uri.parse("content://sms"),
													"_id="+msgid, null);
											MyLog.showLog(TAG, "--- result = " + result);
										}
									}
								}
								cursor.close();				
							}
						}					
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						if(cursor!=null){
							if(!cursor.isClosed()){
								cursor.close();
							}
							cursor = null;
						}
					}
				}
			}
		});
		thread.start();
	}
	/**
	 * 重写数据库变化监听
	 */
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		readSmsInbox();
	}
}
