package com.aldero.flowrate.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.util.AsyncDownloadDBFile;
import com.aldero.flowrate.util.AsyncDownloadFile;
import com.aldero.flowrate.util.DownloadNotification;
import com.aldero.flowrate.util.MyLog;
import com.aldero.flowrate.util.ToastUtil;

/**
 * 下载文件服务类
 * 
 */
public class DownloadFileService extends IntentService
{
	/**
	 * Set only in onCreate and never cleared, so sendMsg reaches the most recently created
	 * service; messages sent before the first onCreate are dropped silently.
	 */
	private static UIHandler uiHandler = null; //页面处理者
	public static final int STOP_SERVICE = 100; //停止服务
	public static final int START_DOWNLOAD = 101; //开始下载文件
	public static final int FINISH_DOWNLOAD = 102; //完成下载文件
	public static final int REFURBISH_DOWNLOAD = 103; //刷新下载文件
	public static final int CLEAR_DOWNLOAD_NOTIFICATION = 104; //清除下载通知
	/**
	 * url, savePath and fileName are static, so each new intent overwrites the values the previous
	 * one left.
	 */
	private static String url = null;
	private static String savePath = null;
	private static String fileName = null;
	DownloadNotification downloadNotification = null;
	/**
	 * Zero means no id was supplied; the STOP_SERVICE handling skips clearing a single
	 * notification in that case.
	 */
	int notificationId = 0; //下载任务id
	
	public DownloadFileService()
	{
		// IntentService requires a worker thread name; an empty one is passed here.
		super("");
	}
	/**
	 * 发送信息
	 * @param msg
	 */
	public static void sendMsg(int msg){
		if(uiHandler!=null){
			uiHandler.sendEmptyMessage(msg);
		}
	}
	/**
	 * 发送信息
	 * @param msg
	 */
	public static void sendMsg(int msg,int arg){
		if(uiHandler!=null){
			Message message = new Message();
			message.what = msg;
			message.arg1 = arg;
			uiHandler.sendMessage(message);
		}
	}
	/**
	 * 弹出提示
	 * @param tip
	 */
	final void showTip(String tip){
		ToastUtil.showTips(getApplicationContext(), tip);
	}
	/**
	 * 停止服务
	 * @param context
	 */
	public static void stopService(Context context){
		try{
			if(uiHandler!=null){
				// STOP_SERVICE goes through the handler so notifications are cleared before
				// stopSelf; stopService is also called directly in case no handler exists yet.
				uiHandler.sendEmptyMessage(STOP_SERVICE);
			}
			context.stopService(new Intent(context, DownloadFileService.class));
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate()
	{
		super.onCreate();
		// The handler binds to the thread running onCreate, so handleMessage runs there rather
		// than on the IntentService worker thread.
		uiHandler = new UIHandler(this); //创建消息处理者
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(downloadNotification!=null){
			downloadNotification.clearAllNotifications();
		}
		
		MyLog.showLog("DownloadService", "---- service destroy");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The intent must carry a "url" extra; without it equals throws on null.
		url = intent.getStringExtra("url");
		// The database download uses its own task and sets no notification, so notificationId and
		// downloadNotification keep their earlier values.
		if(url.equals(AppData.DATABASE_DOWNLOAD_URL)){ //下载数据库文件
			AsyncDownloadDBFile asyncDownloadDBFile = new AsyncDownloadDBFile();
			asyncDownloadDBFile.execute(AppData.DATABASE_DOWNLOAD_URL);
		}
		else{ //下载其他文件
			savePath = intent.getStringExtra("savePath");
			// Falls back to the previous notificationId when the extra is absent.
			notificationId  = intent.getIntExtra("notificationId", notificationId);
			// Takes the text after the last "/", so "/sdcard/a/b.apk" gives "b.apk"; a path
			// without "/" is used whole.
			fileName = savePath.substring(savePath.lastIndexOf("/")+1, savePath.length());
			// Must be created before the download starts, because every handler case except
			// STOP_SERVICE dereferences it without a null check.
			downloadNotification = new DownloadNotification(this, fileName, notificationId); //通知类
			AsyncDownloadFile asyncDownloadFile = new AsyncDownloadFile(this, url, savePath, notificationId);
			asyncDownloadFile.execute(url);
		}
	}

}
