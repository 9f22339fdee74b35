/*
 * A sticky foreground service that, once created, starts the upload service, listens for network
 * changes, drops and forgets the current WiFi, saves an app-open record and starts two endless
 * background loops. One loop checks each hour whether the local hour is 0 to 8 and, if so, starts
 * WiFi auto download when the battery level is above 30. The other checks every six hours whether
 * the hour is 9 to 21 and shows the unofficial notification while its flag is false. A main-thread
 * handler runs requestUpdateList each hour, and a network change to state 1 fetches the update
 * list. mCurrentTime and mCurHour are shared by the loop thread and the main thread, and
 * destroying the service starts it again.
 */
package com.aldero.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.aldero.broadcast.PlayGameListenerReceiver;
import com.aldero.constants.AlderoApplication;
import com.aldero.customview.UnofficialNotification;
import com.aldero.customview.UpdateNotification;
import com.aldero.flowrate.broadcast.NetChangeReceiver;
import com.aldero.flowrate.callback.IOnNetChangeListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.AppOpenrecordDao;
import com.aldero.util.PageUtil;
import com.aldero.util.TimeUtil;
import com.aldero.util.WifiUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * App启动后，开启玩游戏检测服务
 */
@SuppressLint("HandlerLeak") 
public class PlayGameListenerService extends Service implements IOnNetChangeListener {
	// 判断是不是刚刚更新完成
	public static final String TAG_FROM_UPDATE = "tag_from_update";
	Context mContext;
	private final long delayMillis = 60 * 60 * 1000;
	/**
	 * Starts the work in a fixed order: uploading first, then the network listener with this class
	 * as its callback, then the WiFi reset, the notification loop, the open record and the
	 * download loop. Both loops run on their own threads, so start returns without waiting on
	 * them.
	 */
	private synchronized void start() {
		if (!mStarted) {
			if (mReciver == null) {
				mReciver = new PlayGameListenerReceiver();
			}
			if (packageNameList == null) {
				packageNameList = new ArrayList();
			}
			UploadService.actionStart(this);
			if (mNetChangeReceiver == null) {
				mNetChangeReceiver = new NetChangeReceiver(this);
				mNetChangeReceiver.registerReceiver(getApplicationContext());
			}
			//断开并忘记当前WiFi
			WifiUtil.disconnect();
			WifiUtil.forgetWifi();
			//检测否官的启动条件
			checkUnofficial();
			// 保存APP打开记录
			AppOpenrecordDao.saveOpenRecords(this);
			// 是否开启wifi待尝试 
			wifiAutoDown();
		}
	}
	/**
	 * 开启wifi待尝试
	 */
	private void wifiAutoDown() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// The first check runs about five seconds after start, and each later
						// check comes after the hour-long sleep below, so checks come roughly
						// every hour and five seconds.
						Thread.sleep(1000 * 5);
						Calendar c = Calendar.getInstance();
						// Local hours 0 to 8 inclusive pass: 08:59 is hour 8 and passes, while
						// 09:00 does not. An interrupt is printed and the loop carries on.
						int hour = c.getTime().getHours();
						if(0 <= hour && hour <= WIFI_AUTO_DOWNLOAD_END){
							//开启文件下载
							batteryLevel(mContext);
						}
						Thread.sleep(1000 * 60 * 60);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	/**
	 * 电量充足时开启WiFi自动下载
	 */
	final void batteryLevel(final Context context) {
	    // One-shot receiver that unregisters itself on its first delivery. ACTION_BATTERY_CHANGED
	    // is sticky, so registering delivers the current battery state at once.
	    BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
	        public void onReceive(Context context, Intent intent) {
	            context.unregisterReceiver(this);
	            // A missing "level" extra gives -1, which keeps level at -1 and fails the test.
	            // The raw value is compared with 30 as it is, so 31 starts the download and 30
	            // does not.
	            int rawlevel = intent.getIntExtra("level", -1);
	            double level = -1;
	            if (rawlevel >= 0) {
	                level = (double) rawlevel;
	            }
	            if(level > 30){
	            	//大于30%电量 开启下载程序
	            	DownloadFileService.startWifiAutoDown(context);
	            }
	        }
	    };
	    IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
	    context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}
	/**
	 * 离官节点检测
	 */
	private void checkUnofficial(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					// Waits ten seconds before the first check, then six hours between checks.
					SystemClock.sleep(1000 * 10);
					if(checkUnofficialTime()){
						if(!UNOFFICIAL_SHOW_NOTIFYCATION_TODAY){
							UnofficialNotification.checkUnNotifi(PlayGameListenerService.this);
							UNOFFICIAL_SHOW_NOTIFYCATION_TODAY = true;
						}
					}
					SystemClock.sleep(1000 * 60 * 60 * 6);
				}
			}
		}).start();
	}
	static final private int CHECK_UNOFFICIAL_TIME_START = 9;
	static final private int CHECK_UNOFFICIAL_TIME_END = 21;
	/**
	 * Written from the check thread; while it is true, checkUnofficial shows nothing until
	 * checkUnofficialTime sets it back to false.
	 */
	boolean UNOFFICIAL_SHOW_NOTIFYCATION_TODAY = false;
	/**
	 * Returns true only for local hours 9 to 21 inclusive: 21:45 passes and 22:00 fails. It also
	 * overwrites the shared mCurrentTime and mCurHour, which requestUpdateList sets from the main
	 * thread.
	 */
	final boolean checkUnofficialTime(){
		boolean ret = false;
		Calendar cl = Calendar.getInstance();
		mCurrentTime = System.currentTimeMillis();
		cl.setTimeInMillis(mCurrentTime);
		mCurHour = cl.get(Calendar.HOUR_OF_DAY);
		if (mCurHour >= CHECK_UNOFFICIAL_TIME_START
				&& mCurHour <= CHECK_UNOFFICIAL_TIME_END) {
			ret = true;
			SharedPreferences sp = ((AlderoApplication) AlderoApplication
					.getContext()).getAppPreferences();
			// The default is the current time in epoch seconds, used only when
			// "check_unofficial_time" was never saved.
			int showUnofficial = sp.getInt("check_unofficial_time",
					(int) (System.currentTimeMillis() / 1000));
			// 超过间隔则重置今日通知标记
			if (TimeUtil.diffTime(showUnofficial, 1)) {
				UNOFFICIAL_SHOW_NOTIFYCATION_TODAY = false;
			}
		}
		return ret;
	}
	/**
	 * 检测当前游戏更新列表
	 * 下午开机检测
	 * (12h)
	 * */
	private long mLastShowUpdateNotifyTime = 0;
	private long mCurrentTime = 0;
	private int mCurHour = 0;
	private void recheckUpdateList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the main thread. Only an absent or empty cached "update_list" leads to
				// a reload and a notification; a non-empty list does nothing.
				ArrayList<Game> list = GameManager.getIns().getGameList("update_list",null);
				if(list == null || list.size() <= 0){
					UpdateNotification.initUpdateList(getApplicationContext(), true);
					showUpdateNotification();
				}
			}
		}).start();
	}
	
	final private int maxHour = 20;
	final private int minHour = 12;
	final private int intervalTime = 24 * 60 * 60 * 1000;
	/**
	 * Called each hour by the handler. Runs the recheck only from 12 to 20 o'clock inclusive, and
	 * only if at least 24 hours have passed since the saved time; with nothing saved, the default
	 * 0 always passes. Example: last notice at 13:00 yesterday and now 14:00 gives 25 hours, so it
	 * passes.
	 */
	final void requestUpdateList() {
		mLastShowUpdateNotifyTime = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getLong("showUpdateNotifyTime",0);
		mCurrentTime = System.currentTimeMillis();
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(mCurrentTime);
		mCurHour = cl.get(Calendar.HOUR_OF_DAY);
		if (mCurHour >= minHour
				&& mCurHour <= maxHour) {
			if(mCurrentTime - mLastShowUpdateNotifyTime >= intervalTime){
				recheckUpdateList();
			}
		}
	}

	/**
	 * 判断是否需要展示更新
	 * 
	 * **/
	private void showUpdate(int netState) {
		//如果是wifi
		if(1 != ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getInt("net_state", 0) && netState == 1){
			// Reached only when the state moves to 1 from any other saved value, with the default
			// 0 counting as another value: 0 then 1 fetches, but 1 then 1 does not. The new state
			// is saved either way.
			UpdateNotification.getUpdateList(PlayGameListenerService.this,true);
		}
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit()
				.putInt("net_state", netState).commit();
	}
	
	/**
	 * Saves mCurrentTime, the time last written by requestUpdateList or checkUnofficialTime, as
	 * the notice time, so requestUpdateList then waits 24 hours from it.
	 */
	final void showUpdateNotification() {
		UpdateNotification.showUpdateNotification(PlayGameListenerService.this, (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE)
					,1,2012092701);
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.edit()
				.putLong("showUpdateNotifyTime",
						mCurrentTime).commit();
	}

	/**
	 * App启动后，开启玩游戏检测服务
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, PlayGameListenerService.class);
		context.startService(intent);
	}
	/**
	 *WIFI自动下载时间段 
	 */
	private final int WIFI_AUTO_DOWNLOAD_START = 0;
	private final int WIFI_AUTO_DOWNLOAD_END = 8;
	public void actionStop(Context context) {
		Intent intent = new Intent(context, PlayGameListenerService.class);
		context.stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private boolean mStarted;
	private Handler mHandler;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		// Created in onCreate on the main thread, so both messages are handled there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case -963:
					requestUpdateList();
					// Re-posts itself, so the update check repeats every hour for the service's
					// life.
					sendEmptyMessageDelayed(-963, 1000 * 60 * 60);
					break;
				case -997:
					// Expects msg.obj to be an Intent carrying a Game under "service_game_detail".
					Game game = (Game) ((Intent) msg.obj).getExtras().get(
							"service_game_detail");
					PageUtil.jump2ReportService(getApplicationContext(), game);
					break;
				}
			}
		};
		start();
		// The first update check comes an hour after creation, not at once.
		mHandler.sendEmptyMessageDelayed(-963, 1000 * 60 * 60);
	}

	@Override
	public void onDestroy() {
		// Starts the service again while it is being destroyed.
		actionStart(getApplicationContext());
		super.onDestroy();
	}

	private PlayGameListenerReceiver mReciver;
	private ArrayList packageNameList;

	@Override
	public void onStart(Intent intent, int startId) {
		Notification notification = new Notification();
		// startForeground with id 12 runs in onStart only, which is called from the default
		// onStartCommand; the override below calls it through super.
		startForeground(12, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	private NetChangeReceiver mNetChangeReceiver = null;

	@Override
	public void onNetChange(int netState) {
		// Called by the NetChangeReceiver registered in start.
		showUpdate(netState);
	}

}
