/*
 * Runs in the background to poll traffic counters every three seconds and show the result in a
 * floating overlay and in an ongoing notification with today's mobile usage and the remaining
 * quota. A static ServiceHandler, created in onCreate, drives the work: mTasks calls loop, and
 * loop reposts mTasks. The same handler runs commands sent through sendMessage and two periodic
 * jobs, a per-app usage update every 15 s and a hot-word refresh. Settings come from the "log" and
 * "traffic_setting" preferences and from ConfigController, and many counters are public static so
 * other pages can read them. onStartCommand registers the receivers that call back into
 * onNetChange and onDateChange, and onDestroy starts the service again unless stopAsked is set.
 */
package com.aldero.flowrate.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.WindowManager;

import com.aldero.constants.AlderoApplication;
import com.aldero.data.KuaiJieRecord;
import com.aldero.flowhelper.PageFlowratePackageSetting;
import com.aldero.flowhelper.PageLeftFlowrateSetting;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PageSetting;
import com.dradelin.shichang.R;
import com.aldero.flowrate.bean.ConfigController;
import com.aldero.flowrate.broadcast.DateChangeReceiver;
import com.aldero.flowrate.broadcast.FlowrateRefurbishReceiver;
import com.aldero.flowrate.broadcast.NetChangeReceiver;
import com.aldero.flowrate.callback.IOnDateChangeListener;
import com.aldero.flowrate.callback.IOnNetChangeListener;
import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.customview.MyFloatView;
import com.aldero.flowrate.db.manager.NotificationProviderManager;
import com.aldero.flowrate.util.ApkUtil;
import com.aldero.flowrate.util.CheckOutOfFlowrateUtil;
import com.aldero.flowrate.util.FlowrateMonitorNotificationUtil;
import com.aldero.flowrate.util.FolderUtil;
import com.aldero.flowrate.util.MyLog;
import com.aldero.flowrate.util.NetUtil;
import com.aldero.flowrate.util.TrafficUtil;
import com.aldero.flowrate.util.UpdateAppsUseFlowrateUtil;
import com.aldero.util.Tool;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class MonitorService extends Service implements IOnDateChangeListener,
		IOnNetChangeListener {

	/**
	 * Handler消息--关闭悬浮窗
	 */
	public static final int CLOSE_WINDOW = 1;

	/**
	 * Handler消息--显示悬浮窗
	 */
	public static final int SHOW_WINDOW = 2;

	/**
	 * Handler消息--停止服务
	 */
	public static final int STOP_SERVICE = 3;

	/**
	 * Handler消息--开启自动校正流量。
	 */
	public static final int AUTO_ADJUST_FLOWRATE = 4;

	/**
	 * Handler消息--取消自动校正流量。
	 */
	public static final int CANCEL_ADJUST_FLOWRATE = 5;
	
	/**
	 * Handler消息--显示监控流量通知栏。
	 */
	public static final int SHOW_MONITOR_FLOWRATE_NOTIFICATION = 8;
	
	/**
	 * Handler消息--取消监控流量通知栏。
	 */
	public static final int CANCEL_MONITOR_FLOWRATE_NOTIFICATION = 9;
	
	// Message code given to FlowrateRefurbishReceiver in onCreate; the handler answers it by
	// rereading the idle-period settings through initFavorableFlowrateData.
	private static final int REFURBISH_FLOWRATE_AFTER_ADJUST = 10;
	
	// Self-reposting message that flushes per-app usage every 15 s. onNetChange and onStartCommand
	// remove pending copies before they send it again, so only one chain stays queued.
	private static final int UPDATE_APPS_FLOWRATE_USE = 11;
	
	/**
	 * 每次刷新时间的间隔毫秒数。
	 */
	private final int delayMillis = 3000;
	/**
	 * 每次刷新时间的间隔秒数。
	 */
	private int delaySeconds = 3;
	/**
	 * 悬浮窗部件测量出来的宽度，对应实际刻度上的像素。
	 */
	private int floatViewWidth = 0;
	/**
	 * 悬浮窗部件测量出来的高度，对应实际刻度上的像素。
	 */
	private int floatViewHeight = 0;
	/**
	 * 屏幕宽（像素，如：480px）
	 */
	private int screenWidth = 480;
	/**
	 * 屏幕密度（0.75 / 1.0 / 1.5/ 2.0）
	 */
	private float density = 1.0f;
	/**
	 * 屏幕宽度与480像素基准宽度的比例。
	 */
	private float screenScale = 1.0f;
	
	// Counts loop ticks. onCreate resets it to 1, and each mTasks run adds one before it calls
	// loop.
	public static int times = 0;

	/** Set by STOP_SERVICE and actionStop, so onDestroy leaves a stop that was asked for. */
	private static boolean stopAsked = false;

	// Bytes moved during the last interval on the current network, copied in loop from the static
	// speed fields of TrafficUtil. A value of 0 makes the overlay show the monthly total instead
	// of a speed.
	private static long currentSpeed = 0;
	// Monthly total shown on the overlay when the speed is zero. On mobile or with no network it
	// also includes idle-package usage when idle statistics are on and favorableWay is 1.
	private static long monthFlowrate = 0;
	// Speed text built by getSpeed on each tick.
	private String speed = null;
	
	/**
	 * 程序设置里面的一些数据。如：总流量月流量的详情。
	 */
	SharedPreferences spTrafficSetting = null;
	/**
	 * 今天已使用的gprs流量（单位B）
	 */
	public static long todayGprs = 0;
	/**
	 * 今天已使用的wifi流量（单位B）
	 */
	public static long todayWifi = 0;
	/**
	 * 本月已使用的gprs流量（单位B）
	 */
	public static long monthGprs = 0;
	/**
	 * 本月已使用的wifi流量（单位B）
	 */
	public static long monthWifi = 0;
	/**
	 * 本月正常时段已使用的gprs流量（单位B）
	 */
	public static long monthGprsNormal = 0;
	/**
	 * 今日正常时段已使用的gprs流量（单位B）
	 */
	public static long todayGprsNormal = 0;
	/**
	 * 本月空闲时段已使用的gprs流量（单位B）
	 */
	public static long monthGprsIdle = 0;
	/**
	 * 今日空闲时段已使用的gprs流量（单位B）
	 */
	public static long todayGprsIdle = 0;
	
	// Label that loop sets to "WIFI", "3G/GPRS" or "unknow". It stays "unknown" until the first
	// tick.
	public static String netWorkType = "unknown";

	private CheckOutOfFlowrateUtil checkOutOfFlowrateUtil = null;
	// Quota and remainder in bytes, where leftData = totalData minus monthly usage. leftData goes
	// negative once usage passes the quota. Both fields are written by the two getIdleTime methods
	// and by the SHOW_MONITOR_FLOWRATE_NOTIFICATION case.
	long totalData = 0;
	long leftData = 0;
	
	// Created in onCreate; setTraffic creates it again if it is null.
	private TrafficUtil trafficUtil = null;

	// Holds the [hour, minute] array that getCurrentTime returns. It is the shared curtimes array,
	// so the next call overwrites it.
	private int[] currentTime;

	// Returned from onBind so that bound clients can reach this instance through getService.
	private final IBinder myBinder = new MyBinder(MonitorService.this);
	
	// ConfigController taken from the application object. It must be set before init, because init
	// reads the float position from it and writes flags to it.
	ConfigController cc = null;

	/**
	 * 定时器
	 */
	private AlarmManager alarmManager = null;
	/**
	 * startTiming方法的requestCode，用于定时器。
	 */
	private final int ALARM_REQUEST_CODE_ADJUST = 519141;

	/**
	 * 是否每天自动校准流量，默认自动校准。
	 */
	private boolean isAutoAdjust = true;

	/**
	 * 每天自动校准流量的小时。
	 */
	int hour = 12;
	/**
	 * 每天自动校准流量的分钟。
	 */
	int adjustMinute = 10;

	/**
	 * 悬浮窗的窗口管理器。
	 */
	private WindowManager windowManager = null;
	/**
	 * 悬浮窗的属性类。
	 */
	private WindowManager.LayoutParams wmParams = null;
	/**
	 * 悬浮窗布局
	 */
	private MyFloatView floatView = null;

	/**
	 * 悬浮窗状态，是否在显示。
	 */
	private boolean show = false;

	/**
	 * 存放一些设置信息。
	 */
	private SharedPreferences spLog = null;

	// Used only in onCreate to clear "first_time_run".
	private SharedPreferences.Editor editorLog = null;

	private SmsContent smsContent = null;
	private NetUtil netUtil = null;
	// Read again from "isAutoBrokenNet" each time the remaining quota falls to
	// lowestRemainFlowrate or below.
	private boolean isAutoBrokenNet = false;
	/**
	 * 剩余流量低于该值时自动断网（单位B）。
	 */
	private int lowestRemainFlowrate = 50 * 1024;
	// Created lazily by whichever of the cancel, update or hot-word methods runs first. All of
	// them use flowrateMonitorNotificationId, so they all address one notification.
	private FlowrateMonitorNotificationUtil flowrateMonitorNotificationUtil = null;
	private int flowrateMonitorNotificationId = 1371643;
	// Remaining share of the quota in tenths of a percent, computed as 1000 * left / total. For
	// example, 25 MB left of 100 MB gives 250, and 20 MB over gives -200.
	private int flowratePercent =  0;
	private String flowrateUseTips = "";
	// Read again from Tool.readShowNotification before most notification updates, so a change made
	// elsewhere takes effect on the next tick.
	boolean showMonitorNotification = true;
	// Result of Tool.testNet. It is compared with NET_WIFI (1) and NET_GPRS (2), and loop treats
	// any other value as having no network.
	int netStatus = 0;
	private final int NET_WIFI = 1;
	private final int NET_GPRS = 2;
	// Network in use before the latest change. onNetChange uses it to pick the per-app update for
	// the network just left.
	private int lastNetStatus = 0;
	
	/**
	 * 优惠流量包剩余多少流量，单位是字节（Byte）
	 */
	private long idlePackageRemain = 0;
	// Size of the idle traffic package in bytes, from "idle_flowrate_package".
	private long idlePackageSize = 0;
	// Bounds of the idle window, 23:00 to 07:00 unless stored otherwise.
	private int favorableStartHour = 23;
	private int favorableStartMinute = 0;
	private int favorableEndHour = 7;
	private int favorableEndMinute = 0;
	// True when the idle window crosses midnight, which changes how getGprsFlowrateData tests the
	// current time.
	private boolean startTimeBiggerThanEndTime = false;
	/**
	 * 是否统计优惠时段的流量。
	 */
	private boolean isStatisticsIdleHoursFlowrate = false;
	// Set only while idle statistics are on; otherwise it keeps its last value.
	private boolean isIdleTimeNow = false;
	private boolean unmoveableFloatView = false;
	private boolean autoDeleteSms = false;
	/**
	 * 1： 优惠流量包
	 * 0： 流量截半
	 */
	private int favorableWay = 0;
	// The two values that favorableWay can hold.
	private final int favorableWayHalfOff = 0;
	private final int favorableWayIdlePackage = 1;
	
	UpdateAppsUseFlowrateUtil updateAppsUseFlowrateUtil = null;
	
	// Created and registered once in onStartCommand and unregistered in onDestroy; both call back
	// into this service.
	private NetChangeReceiver netChangeReceiver = null;
	private DateChangeReceiver dateChangeReceiver = null;
	// Delay before the next hot-word refresh after a usable result; the following field is the
	// delay after an empty or skipped one. Both are 5 minutes.
	long timeOfRefreshHotWord = 5 * 60 * 1000;
	long timeOfRefreshHotWordIfEnpty = 5 * 60 * 1000;
	// Last result of getHotWord. It is passed to every notification update so that the
	// notification keeps showing it.
	JSONObject hotWordResult = null;
	// Scratch state used only by getHotWord. Each call overwrites it while it merges the
	// configured lists.
	private String hotWordValue = null;
	private JSONObject hotWordObject = null; 
	private JSONObject childObject = null;
	private JSONArray hotWordArray = null;
	private JSONArray motherArray = null;
	private JSONArray childArray = null;
	private int childLength = 0;
	private int hotWordLength = 0;
	private int hotType = 0;
	private String keyHotTypeKey = null;
	private String childValue = null;
	WifiManager wifiManager = null;
	WifiInfo wifiInfo = null;
	String apName = null;
	
	// Gives other classes the static handler. It is null until the first onCreate or
	// onStartCommand runs.
	public static final Handler getHandler() {
		if (handler != null) {
			return handler;
		}
		return null;
	}

	// Static so that sendMessage and other classes can reach the running instance. Each onCreate
	// replaces it with a handler bound to the new instance.
	static ServiceHandler handler = null;

	static public void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, MonitorService.class));
	}

	// Clears the monitor notification, creating the notification helper first if no update has
	// made it yet.
	final void cancelFlowrateMonitorNotification() {
		if (flowrateMonitorNotificationUtil == null) {
			flowrateMonitorNotificationUtil = new FlowrateMonitorNotificationUtil(getApplicationContext(), flowrateMonitorNotificationId);
		}
		flowrateMonitorNotificationUtil.clearNotification(flowrateMonitorNotificationId);
	}
	
	/**
	 * 关闭悬浮窗。
	 */
	final void closeFloat() {
		// The show flag stops a second removal. A removeView that throws, for example because the
		// view is not attached, is ignored.
		if (show) {
			show = false;
			try {
				windowManager.removeView(floatView);
			} catch (Exception e) {
			}
		}
	}
	
	private NotificationProviderManager notificationProviderManager = null;
	
	private boolean isFirstTimeRun = false;
	private boolean isFirstOpen = false;
	// Runs only on a first run when the KuaiJieRecord flag is also set. It decides whether this
	// service's notification shows, records 1 (shown) or 0 (hidden) in
	// NotificationProviderManager, and saves the choice through Tool.writeShowNotification.
	private void initMonitorNotificationStatus() {
		if (isFirstOpen && isFirstTimeRun) {
			notificationProviderManager = NotificationProviderManager.getInstance(
					AlderoApplication.getContext());	
			if (isFlowrateHelperInstalled()) {// 装有流量精灵，若其通知栏已显示则不显示监控流量通知栏。
				// If the other package reports that its notification is showing (status 1), this
				// service hides its own notification so that only one is shown.
				if (notificationProviderManager.getOtherAppNotificaitonShowStatus() == 1) {
					notificationProviderManager.update(0);
					showMonitorNotification = false;
				} else {
					notificationProviderManager.update(1);
					showMonitorNotification = true;
				}
			} else {// 未装有流量精灵，显示监控流量通知栏。
				notificationProviderManager.update(1);
				showMonitorNotification = true;
			}
			Tool.writeShowNotification(getApplicationContext(), showMonitorNotification);
		}
	}
	
	private boolean isFlowrateHelperInstalled() {
		return ApkUtil.isApkAvailable(getApplication(), "com.aldero.flowhelper");
	}
	
	/**
	 * 获取今日使用的耗流值和流量精灵中流量限额的开始时刻（时分），和结束时刻（时分）。
	 */
	private void getGprsFlowrateData() {
		// Reads all idle-period settings again on each mobile tick, so changes made on settings
		// pages apply without a restart.
		showMonitorNotification = Tool.readShowNotification(getApplicationContext());
		// 判断是否需要统计流量优惠时段的流量。
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		favorableStartHour = spLog.getInt("idle_start_time_hour", 23);
		favorableStartMinute= spLog.getInt("idle_start_time_minute", 0);
		favorableEndHour = spLog.getInt("idle_end_time_hour ", 7);
		favorableEndMinute = spLog.getInt("idle_end_time_minute", 0);
		// determine if the start time bigger than end time.
		if (favorableStartHour > favorableEndHour || (favorableStartHour == favorableEndHour && favorableStartMinute > favorableEndMinute)) { // start time bigger than end time.
			// Example: a start of 23:00 and an end of 07:00 give 23 > 7, so the window crosses
			// midnight.
			startTimeBiggerThanEndTime = true;
		} else { // smaller than.
			startTimeBiggerThanEndTime = false;
		}
		if (isStatisticsIdleHoursFlowrate) {// 是的。
			// Example with the window 23:00–07:00: at 02:30 the hour 2 < 7 marks idle time. At
			// 07:30 the hour equals the end hour but 30 is not below 0, so it falls through to
			// false.
			currentTime = getCurrentTime();
			if (startTimeBiggerThanEndTime) {
				if (currentTime[0] > favorableStartHour && currentTime[0] < 24) {
					isIdleTimeNow = true;
				}else if (currentTime[0] == favorableStartHour && currentTime[1] >= favorableStartMinute) {
					isIdleTimeNow = true;
				}else if (currentTime[0] < favorableEndHour) {
					isIdleTimeNow = true;
				}else if (currentTime[0] == favorableEndHour && currentTime[1] < favorableEndMinute) {
					isIdleTimeNow = true;
				}else {
					isIdleTimeNow = false;
				}
			} else {
				// Example with the window 01:30–05:00: 03:10 is idle through the first branch and
				// 01:45 through the second. At 05:00 none match, because the minute must be below
				// the end minute.
				if (currentTime[0] > favorableStartHour && currentTime[0] < favorableEndHour) {
					isIdleTimeNow = true;
				}else if (currentTime[0] == favorableStartHour && currentTime[1] >= favorableStartMinute) {
					isIdleTimeNow = true;
				}else if (currentTime[0] == favorableEndHour && currentTime[1] < favorableEndMinute) {
					isIdleTimeNow = true;
				}else {
					isIdleTimeNow = false;
				}
			}
		
			if (isIdleTimeNow) {//现在处于优惠时段内。
				if (favorableWay == favorableWayHalfOff) {//时段优惠方式为流量截半。
					// Half-off mode passes true so that TrafficUtil counts the traffic as
					// idle-period use.
					getIdleTimeHalfOffFlowrate(true);
				}else {//时段优惠方式为优惠流量包。
					// Package mode needs at least 10 * 1024 = 10240 B left. idlePackageRemain is
					// refreshed by getIdleTimeGprsFlowrate and by init or
					// initFavorableFlowrateData.
					if (idlePackageRemain >= 10*1024) {//剩余流量包充足。
						getIdleTimeGprsFlowrate();
					} else {//剩余流量包不足，按正常计算。
						getIdleTimeHalfOffFlowrate(false);
					}
				}
			}else { // 现在不在优惠时段内。
				getIdleTimeHalfOffFlowrate(false);
			}
		} else { // 不是的，按照正常来计算，不考虑优惠时段。
			getIdleTimeHalfOffFlowrate(false);
		}

	}
	
	// Today's value comes from the array that TrafficUtil returns, while the monthly value is read
	// back from "month_gprs_all" in traffic_setting. The remainder is then sent to the setting
	// pages, checked against the quota and shown in the notification.
	private void getIdleTimeHalfOffFlowrate(boolean isCalculateIdleFlowrate) {
		gprsDatas = trafficUtil.getAllGprsTrafficIdleTimeHalfOff(isCalculateIdleFlowrate);
		todayGprs = gprsDatas[0];
		totalData = cc.getDataAmount();
		monthGprs = spTrafficSetting.getLong("month_gprs_all", 0);
		leftData = totalData - monthGprs;
		
		// The threshold is 50 * 1024 = 51200 B. Mobile data is turned off only when the setting is
		// on and the device is on the mobile network, and nothing here turns it back on.
		if (leftData <= lowestRemainFlowrate) {// 剩余流量过低。
			isAutoBrokenNet = spLog.getBoolean("isAutoBrokenNet", false);
			if (isAutoBrokenNet) {// 在移动网络状态下的时候，自动断网。
				if (netStatus == NET_GPRS) {
					netUtil.setMobileNetEnable(false);
				}
			}
		}

		// The idle-package path sends these same pages 4 and 1 as the second argument instead of
		// 0.
		PageSetting.sendMsg(leftData, 0);
		PageFlowratePackageSetting.sendMsg(leftData);
		PageLeftFlowrateSetting.sendMsg(leftData, 0);
		// The quota check is skipped when no quota is set (totalData of 0).
		if (totalData > 0) {
			checkOutOfFlowrateUtil.checkFLow(totalData, leftData);
		}
		
		showMonitorNotification = Tool.readShowNotification(getApplicationContext());
		if (showMonitorNotification) {
			updateFlowrateMonitorNotification(todayGprs, totalData, leftData, netStatus, apName);
		} else {
			cancelFlowrateMonitorNotification();
		}
	}

	// Counts against the idle package: usage comes from "month_gprs_all_idle" and the quota from
	// "idle_flowrate_package". Updating idlePackageRemain here makes the next tick fall back to
	// normal counting once less than 10 KB is left.
	private void getIdleTimeGprsFlowrate() {
		gprsDatas = trafficUtil.getAllGprsTrafficIdleTimePackage();
		todayGprsIdle = gprsDatas[0];
		monthGprsIdle = spTrafficSetting.getLong("month_gprs_all_idle", 0);
		totalData = spLog.getLong("idle_flowrate_package", 0);
		leftData = totalData - monthGprsIdle;
		idlePackageRemain = leftData;
		PageSetting.sendMsg(leftData, 4);
		PageLeftFlowrateSetting.sendMsg(leftData, 1);
		
		// Marks the package as used once the remainder drops below 10240 B.
		if (idlePackageRemain < 10*1024) {//剩余流量包不足，标记流量包已用完。
			trafficUtil.setIdlePackageBeUsed(totalData);
		}
		// Uses the showMonitorNotification value read at the start of getGprsFlowrateData rather
		// than reading it again.
		if (showMonitorNotification) {
			updateFlowrateMonitorNotification(todayGprsIdle, totalData, leftData, netStatus, apName);
		} else {
			cancelFlowrateMonitorNotification();
		}
		MyLog.error("", "---getIdleTimeGprsFlowrate, gprsDatas[0] = " + todayGprsIdle);
	}
	
	// Wi-Fi has no quota, so only today's and this month's counters are refreshed.
	private void getWifiFlowrateData() {
		wifiDatas = trafficUtil.getAllWifiTraffic();
		todayWifi = wifiDatas[0];
		monthWifi = spTrafficSetting.getLong("month_wifi_all", 0);
	}

	/**
	 * 初始化设置数据、悬浮窗和通知栏。
	 */
	private void init() {
		// Needs cc and spTrafficSetting to be set already, which onCreate does before calling
		// init.
		if (windowManager == null) {
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
		}
		spLog = getApplicationContext().getSharedPreferences("log",
				Context.MODE_PRIVATE);
		// 判断是否需要统计流量优惠时段的流量。
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		
		unmoveableFloatView = spLog.getBoolean("unmoveable_float_view", false);
		cc.setUnmoveableFloatView(unmoveableFloatView);
		
		autoDeleteSms = spLog.getBoolean("isAutoDeleteSms", true);
		cc.setAutoDeleteSms(autoDeleteSms);
		
		idlePackageSize = spLog.getLong("idle_flowrate_package", 0);
		monthGprsIdle = spTrafficSetting.getLong("month_gprs_all_idle", 0);
		idlePackageRemain = idlePackageSize - monthGprsIdle;

		favorableStartHour = spLog.getInt("idle_start_time_hour", 23);
		favorableStartMinute= spLog.getInt("idle_start_time_minute", 0);
		favorableEndHour = spLog.getInt("idle_end_time_hour ", 7);
		favorableEndMinute = spLog.getInt("idle_end_time_minute", 0);
		// determine if the start time bigger than end time.
		if (favorableStartHour > favorableEndHour || (favorableStartHour == favorableEndHour && favorableStartMinute > favorableEndMinute)) { // start time bigger than end time.
			startTimeBiggerThanEndTime = true;
		} else { // smaller than.
			startTimeBiggerThanEndTime = false;
		}
		
		// 获取是否每天自动调整流量。
		isAutoAdjust = spLog.getBoolean("isAutoAdjust", true);
		
		showMonitorNotification = Tool.readShowNotification(getApplicationContext());

		// Screen values come from preferences and fall back to AppData, which onCreate initialises
		// first.
		density = spLog.getFloat("screenDensity", AppData.density);
		screenWidth = spLog.getInt("screenWidth", AppData.widthPixels);
		// Example: a 720 px wide screen gives a scale of 1.5 and an overlay of 150 x 45 px.
		screenScale = screenWidth / 480f;

		floatViewWidth = (int) (100 * screenScale);
		floatViewHeight = (int) (floatViewWidth * 0.3f);
		
		wmParams = ((AlderoApplication)AlderoApplication.getContext()).getMywmParams();
		// TYPE_SYSTEM_ERROR draws above other apps. The flags keep the overlay unfocusable and
		// pass touches outside it to the windows behind.
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
				| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.x = cc.getX();//读取x坐标
		wmParams.y = cc.getY();//读取y坐标
		wmParams.width = floatViewWidth;
		wmParams.height = floatViewHeight;

		// The overlay is built once, so later init calls do not change its sizes.
		if (floatView == null) {
			floatView = MyFloatView.getInstance(getApplicationContext(), windowManager, wmParams, cc);
			
			// Example: scale 1.5 and density 2.0 give 8 + 3 = 11.
			floatView.setFloatViewTextSize(8 + 1 * screenScale * density);
			floatView.setFloatViewLayoutParams(floatViewWidth, floatViewHeight);
			
			// Example: height 45, scale 1.5 and density 2.0 give 45 - 1.5 = 43.5, which becomes
			// 43. The second size is 1.5 / 2 = 0.75, which becomes 0.
			float left = (floatViewHeight - 1.0f * screenScale * 2 / density);
			floatView.setFloatImageViewLayoutParams((int)left, (int)(1.0f  * screenScale / density));
		}
				
		// Shows the background icon with empty text until the first loop tick.
		updateFlow(R.drawable.flow_float_bg, "");

		/**
		 * 根据是否自动校正流量，开启或取消定时器。
		 */
		if (isAutoAdjust) {
			// With hour 12 and adjustMinute 10, this schedules a daily alarm at 12:10.
			startTiming("com.aldero.flowrate.auto.adjust.everyday",
						ALARM_REQUEST_CODE_ADJUST, hour, adjustMinute);
		} else {
			stopTiming("com.aldero.flowrate.auto.adjust.everyday",
					ALARM_REQUEST_CODE_ADJUST);
		}
		
		wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		if (wifiInfo != null) {
			apName = wifiInfo.getSSID();
		}
		if (showMonitorNotification) {
			// Zeros stand in until the first poll. With totalData of 0 the percent is 0 and only
			// today's usage is shown.
			updateFlowrateMonitorNotification(0, 0, 0, netStatus, apName);
		} else {
			cancelFlowrateMonitorNotification();
		}
		
		netUtil = new NetUtil(getApplicationContext());
		updateAppsUseFlowrateUtil = new UpdateAppsUseFlowrateUtil(getApplicationContext());
	}
	
	// Rereads the same idle settings as init. It is run by the REFURBISH_FLOWRATE_AFTER_ADJUST
	// message so that idlePackageRemain reflects the new monthly idle usage.
	final void initFavorableFlowrateData() {
		// 判断是否需要统计流量优惠时段的流量。
		isStatisticsIdleHoursFlowrate = spLog.getBoolean("statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);
		idlePackageSize = spLog.getLong("idle_flowrate_package", 0);
		monthGprsIdle = spTrafficSetting.getLong("month_gprs_all_idle", 0);
		idlePackageRemain = idlePackageSize - monthGprsIdle;
		favorableStartHour = spLog.getInt("idle_start_time_hour", 23);
		favorableStartMinute= spLog.getInt("idle_start_time_minute", 0);
		favorableEndHour = spLog.getInt("idle_end_time_hour ", 7);
		favorableEndMinute = spLog.getInt("idle_end_time_minute", 0);
		// determine if the start time bigger than end time.
		if (favorableStartHour > favorableEndHour || (favorableStartHour == favorableEndHour && favorableStartMinute > favorableEndMinute)) { // start time bigger than end time.
			startTimeBiggerThanEndTime = true;
		} else { // smaller than.
			startTimeBiggerThanEndTime = false;
		}
	}

	// Reuses one Time object and one int array, so each call overwrites the array returned by the
	// previous call.
	private int[] getCurrentTime() {
		if (time == null) {
			time = new Time();
		}
		time.setToNow();
		curtimes[0] = time.hour;
		curtimes[1] = time.minute;
		return curtimes;
	}

	// One monitoring tick. loop posts this runnable again, so the chain runs until onDestroy
	// removes the handler's callbacks.
	private Runnable mTasks = new Runnable() {
		public void run() {
			times++;
			loop();
		}
	};
	
	// Reads a JSON array of key names from the config parameter "hotWordTypeArray" and fetches
	// each key's own JSON array. Each element is tagged "t" with 0, 1 or 2 by the key's prefix and
	// merged into one list. The method then returns the element at a rotating position kept in the
	// app preferences. On an exception, or when the list is empty, it returns the previous
	// hotWordObject.
	final JSONObject getHotWord() {
		try {
			hotWordValue = MobclickAgent.getConfigParams(getApplicationContext(), "hotWordTypeArray");
			hotWordArray = new JSONArray(hotWordValue);
			hotWordLength = hotWordArray.length();
			if (hotWordLength > 0) {
				motherArray = new JSONArray();
				for (int i = 0; i < hotWordLength; i++) {
					keyHotTypeKey = hotWordArray.optString(i);
					childValue = MobclickAgent.getConfigParams(getApplicationContext(), keyHotTypeKey);
					if (TextUtils.isEmpty(childValue)) {
						continue;
					}
					childArray = new JSONArray(childValue);
					if (childArray != null) {
						childLength = childArray.length();
						for (int j = 0; j < childLength; j++) {
							childObject = childArray.optJSONObject(j);
							// A key with none of these prefixes keeps the hotType left from the
							// previous element.
							if (keyHotTypeKey.startsWith("hotWordWebUrl")) {
								hotType = 0;
							} else if (keyHotTypeKey.startsWith("hotWordGameId")) {
								hotType = 1;
							} else if (keyHotTypeKey.startsWith("hotWordTopicId")) {
								hotType = 2;
							}
							childObject.put("t", hotType);
							motherArray.put(childObject);
						}
					}
				}
				hotWordLength = motherArray.length();
				
				if (hotWordLength > 0) {
					// A position or size of 0 is treated as not loaded and is read again from
					// preferences.
					if (currentHotWordPosition == 0) {
						currentHotWordPosition = ((AlderoApplication)AlderoApplication.getContext())
								.getAppPreferences().getInt("hot_word_click_position", 0);
					}
					if (lastHotWordListSize == 0) {
						lastHotWordListSize = ((AlderoApplication)AlderoApplication.getContext())
								.getAppPreferences().getInt("last_hot_word_list_size", 0);
					}
					// Example: with 3 merged items and a stored position of 3, the rotation
					// restarts at item 0 and stores 1. A change in list size also restarts it at
					// 0.
					if (hotWordLength != lastHotWordListSize || currentHotWordPosition >= hotWordLength) {
						currentHotWordPosition = 0;
						lastHotWordListSize = hotWordLength;
						hotWordObject = motherArray.optJSONObject(currentHotWordPosition);
						((AlderoApplication)AlderoApplication.getContext())
							.getAppPreferences().edit()
								.putInt("last_hot_word_list_size", lastHotWordListSize)
								.commit();
					} else {
						hotWordObject = motherArray.optJSONObject(currentHotWordPosition);
					}
					currentHotWordPosition++;
					((AlderoApplication)AlderoApplication.getContext())
						.getAppPreferences().edit()
							.putInt("hot_word_click_position", currentHotWordPosition)
							.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hotWordObject;
	}
	private int currentHotWordPosition = 0;
	private int lastHotWordListSize = 0;
	// Runs on the handler's thread. It reads the network type, refreshes the counters through
	// setTraffic, then picks the overlay icon and text. The repost at the end runs even after an
	// exception, so the loop keeps going.
	final void loop() {
		try {
			netStatus = Tool.testNet(this.getApplication());
			setTraffic(netStatus);
			int exp = 0; // 流量符号
			if (netStatus == NET_WIFI) {// WIFI
				exp = R.drawable.flow_float_wifi;
				netWorkType = "WIFI";
				currentSpeed = TrafficUtil.wifiSpeedData;
				monthFlowrate = monthWifi;
				speed = getSpeed(currentSpeed);//流量/s
			} else if (netStatus == NET_GPRS){// GPRS
				exp = R.drawable.flow_float_gprs;
				netWorkType = "3G/GPRS";
				currentSpeed = TrafficUtil.gprsSpeedData;
				// favorableWay 1 (idle package) adds the idle usage to the monthly figure shown.
				if (isStatisticsIdleHoursFlowrate && favorableWay == 1) {
					monthFlowrate = monthGprs + monthGprsIdle;
				} else {
					monthFlowrate = monthGprs;
				}
				speed = getSpeed(currentSpeed);//流量/s
			}else { // 网络关闭
				exp = R.drawable.flow_float_bg;
				netWorkType = "unknow";
				speed = "0B/s";//流量/s
				currentSpeed = 0;
				if (isStatisticsIdleHoursFlowrate && favorableWay == 1) {
					monthFlowrate = monthGprs + monthGprsIdle;
				} else {
					monthFlowrate = monthGprs;
				}
			}
			// When the speed is zero the overlay shows this month's total for the network instead
			// of a speed.
			if (currentSpeed == 0) {// 网速为零。
				updateFlow(exp, FolderUtil.formatSizeOfSpeed(monthFlowrate, 1));
			}else {
				updateFlow(exp, speed);
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
		handler.postDelayed(mTasks, delayMillis);
	}

	// Does nothing when no handler exists yet.
	public static void sendMessage(int msg) {
		if (handler != null) {
			handler.sendEmptyMessage(msg);
		}
	}

	// With no network, no counters are refreshed and loop shows the last monthly values.
	private void setTraffic(int netStatus) {
		if (trafficUtil == null) {
			trafficUtil = new TrafficUtil(this.getApplication());
		}
		if (netStatus == NET_WIFI) {
			getWifiFlowrateData();
		}else if (netStatus == NET_GPRS) {
			getGprsFlowrateData();
		}
	}

	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	private boolean isMobileConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}
	
	// The speed passed in is the bytes moved over one 3 s interval, so it is divided by
	// delaySeconds. For example, 30720 B becomes 10240 B per second before formatting.
	private String getSpeed(long speed) {
		String str = "";
		if (!isWifiConnected() && !isMobileConnected()) {
			str = "0B/s";
		}
		if (isWifiConnected()) {
			if (speed <= 0) {
				str = "0B/s";
			}else {
				str = FolderUtil.formatSizeOfSpeed(speed/delaySeconds, 1) + "/s";
			}
		} else if (isMobileConnected()) {
			if (speed <= 0) {
				str = "0B/s";
			}else {
				str = FolderUtil.formatSizeOfSpeed(speed/delaySeconds, 1) + "/s";
			}
		}
		return str;
	}

	/**
	 * 显示悬浮窗。
	 */
	final void showFloat() {
		// The view is removed before it is added so that a view still attached from before is not
		// added twice. A failed removal is ignored.
		if (!show) {
			show = true;
			try {
				windowManager.removeView(floatView);
			} catch (Exception e) {
			}
			windowManager.addView(floatView, wmParams);
		}
	}

	/**
	 * 设置每天自动校正流量的定时器。
	 * 
	 * @param action
	 *            定时器事件
	 * @param requestCode
	 *            定时器的唯一序号，用于取消时找到定时器。
	 * @param hourOfDay
	 *            小时
	 * @param minuteOfHour
	 *            分钟
	 */
	final void startTiming(String action, int requestCode, int hourOfDay,
			int minuteOfHour) {
		// Schedules the first run for the next time hourOfDay:minuteOfHour occurs and repeats it
		// daily. The same action and requestCode give an equal PendingIntent, so calling this
		// again replaces the alarm and stopTiming can cancel it.
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		Calendar calendarStart = Calendar.getInstance();
		calendarStart.setTimeInMillis(System.currentTimeMillis());
		calendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendarStart.set(Calendar.MINUTE, minuteOfHour);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);

		// Example: at 14:00 with a target of 12:10, today's time has passed, so the first run
		// moves to 12:10 tomorrow. The lenient Calendar rolls day 366 or 367 into the next year.
		if (calendar.getTimeInMillis() > calendarStart.getTimeInMillis()) {
			calendarStart.set(Calendar.DAY_OF_YEAR,
					calendarStart.get(Calendar.DAY_OF_YEAR) + 1);
		}
		Intent intent = new Intent();
		intent.setAction(action);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestCode, intent, 0);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendarStart.getTimeInMillis(),
				AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * 停止服务。
	 */
	final void stopService() {
			// Sets stopAsked before stopSelf so that onDestroy does not start the service again.
			if (windowManager != null) {
				closeFloat(); // 关闭悬浮窗	
			}
			stopAsked = true;
			MonitorService.this.stopSelf(); // 停止服务
	}

	/**
	 * 停止自动校正流量的定时器。
	 * 
	 * @param action
	 *            定时器事件
	 * @param requestCode
	 *            定时器的唯一序号，用于取消时找到定时器。
	 */
	final void stopTiming(String action, int requestCode) {
		if (alarmManager == null) {
			alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		}
		Intent intent = new Intent();
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				requestCode, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A pending loop run is removed before posting, so only one loop chain runs at a time.
		handler.removeCallbacks(mTasks);
		handler.postDelayed(mTasks, delayMillis);
		return myBinder;
	}



	@Override
	public void onCreate() {
		// Order matters here. Prefs, trafficUtil, cc and handler must exist before init, and init
		// must build floatView and wmParams before showFloat and the first loop tick.
		times = 1;
		MyLog.showLog("onCreate", "Service onCreate");
		super.onCreate();
		/**
		 * 初始化一些，只执行一次的操作。
		 */
		AppData.init(getApplicationContext());
		trafficUtil = new TrafficUtil(getApplication());
		spTrafficSetting = getSharedPreferences("traffic_setting", MODE_PRIVATE);
		spLog = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
		editorLog = spLog.edit();
		// The flag is cleared at once, so initMonitorNotificationStatus can run on only one
		// creation.
		isFirstTimeRun = spLog.getBoolean("first_time_run", true);
		isFirstOpen = KuaiJieRecord.readKuaiJie(getApplicationContext());
		if (isFirstTimeRun) {
			editorLog.putBoolean("first_time_run", false).commit();
		}
		if (isFirstOpen && isFirstTimeRun) {
			initMonitorNotificationStatus();
		}
		checkOutOfFlowrateUtil = new CheckOutOfFlowrateUtil(getApplication());
		cc = ((AlderoApplication)AlderoApplication.getContext()).getConfigController();
		handler = new ServiceHandler(this);
		init();
		if (cc.isShowFloat()) {
			showFloat();
		}
		// 开始监控流量
		handler.postDelayed(mTasks, 0);
		handler.sendEmptyMessageDelayed(UPDATE_APPS_FLOWRATE_USE, 1000);
		// The first hot-word check runs 15 s after creation.
		handler.sendEmptyMessageDelayed(-952, 15*1000);
		/**
		 * 注册广播接收者，校正流量后刷新数据。
		 */
		FlowrateRefurbishReceiver.registerReceiver(this, handler, REFURBISH_FLOWRATE_AFTER_ADJUST);
	}

	// With no network (status 0), the counters are refreshed once before today's values are
	// zeroed. The page is then notified with -951.
	@Override
	public void onDateChange() {// 0点新的一天开始
		netStatus = Tool.testNet(getApplicationContext());
		if (netStatus == 0) {
			getGprsFlowrateData();
			getWifiFlowrateData();
		}
		todayGprs = 0;
		todayGprsIdle = 0;
		todayGprsNormal = 0;
		todayWifi = 0;

		PageMonitor.sendMsg(-951);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.showLog("onStart", "---Service onDestroy");
		if (netChangeReceiver != null) {
			netChangeReceiver.unregisterReceiver(this.getApplicationContext());
		}
		if (dateChangeReceiver != null) {
			dateChangeReceiver.unregisterReceiver(this.getApplicationContext());
		}
		if (smsContent != null) {
			getContentResolver().unregisterContentObserver(smsContent);
			smsContent = null;
		}
		// Removes the loop and every periodic message. The static handler field itself is left in
		// place.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		// Any other stop starts the service again right after destruction, so it keeps running
		// until the process is killed or a stop is asked for.
		if (!stopAsked) {
			actionStart(getApplicationContext());
		}
		// Cleared so that the next instance starts without a pending stop request.
		stopAsked = false;
	}

	// Flushes per-app usage for the network just left, refreshes the Wi-Fi name, asks for a
	// notification update and restarts the 15 s cycle. The parameter hides the netStatus field,
	// which SHOW_MONITOR_FLOWRATE_NOTIFICATION then refreshes.
	@Override
	public void onNetChange(int netStatus) {
		handler.removeMessages(UPDATE_APPS_FLOWRATE_USE);
		if (lastNetStatus == NET_GPRS) {
			updateAppsUseFlowrateUtil.updateNetAppsFlowrateUseStatus();
		} else if (lastNetStatus == NET_WIFI){
			updateAppsUseFlowrateUtil.updateNetAppsBeUsedFlowrateSinceBoot();
		}
		if (netStatus == NET_WIFI) {
			wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				apName = wifiInfo.getSSID();
			}
		}
		lastNetStatus = netStatus;
		handler.sendEmptyMessage(SHOW_MONITOR_FLOWRATE_NOTIFICATION);
		handler.sendEmptyMessageDelayed(UPDATE_APPS_FLOWRATE_USE, 15*1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		MyLog.showLog("onStart", "---Service onStart");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.showLog("onStart", "---Service onStartCommand");
		try {
			// Runs on every start. The null checks below keep repeated starts from registering
			// observers and receivers twice. START_REDELIVER_INTENT asks the system to restart the
			// service with the last intent if it is killed.
			totalData = cc.getDataAmount();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (smsContent == null) {
			smsContent = new SmsContent(this, new Handler());
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"), true, smsContent);
		}
		if (spLog == null) {
			spLog = getApplicationContext().getSharedPreferences("log",
					Context.MODE_PRIVATE);
		}
		if (checkOutOfFlowrateUtil == null) {
			checkOutOfFlowrateUtil = new CheckOutOfFlowrateUtil(getApplication());
		}
		
		if (netUtil == null) {
			netUtil = new NetUtil(getApplicationContext());
		}
		
		if (handler == null) {
			handler = new ServiceHandler(this);
		}
		if (updateAppsUseFlowrateUtil == null) {
			updateAppsUseFlowrateUtil = new UpdateAppsUseFlowrateUtil(getApplicationContext());
			// Removes, then sends, so that only one UPDATE_APPS_FLOWRATE_USE chain remains.
			handler.removeMessages(UPDATE_APPS_FLOWRATE_USE);
			updateAppsUseFlowrateUtil.updateNetAppsBeUsedFlowrateSinceBoot();
			handler.sendEmptyMessageDelayed(UPDATE_APPS_FLOWRATE_USE, 15*1000);
		}
		
		// 网络改变监听者。
		if (netChangeReceiver == null) {
			netChangeReceiver = new NetChangeReceiver(this);
			netChangeReceiver.registerReceiver(this.getApplicationContext());
		}
		if (dateChangeReceiver == null) {
			dateChangeReceiver = new DateChangeReceiver(this);
			dateChangeReceiver.registerReceiver(this.getApplicationContext());
		}
		
		// Seeds lastNetStatus so that the first onNetChange knows which network was in use.
		lastNetStatus = Tool.testNet(getApplicationContext());
		return START_REDELIVER_INTENT;
	}

	/**
	 * 设置悬浮窗的图标和速度。
	 * 
	 * @param icon
	 *            图片id
	 * @param speed
	 *            相应的速度，或者是数字。
	 */
	private void updateFlow(int icon, String speed) {
		/**
		 * 更新悬浮窗流量图标。
		 */
		floatView.setFloatViewIcon(icon);
		/**
		 * 更新悬浮窗流量值。
		 */
		floatView.setFloatViewSpeed(speed);
	}
	
	
	// Builds the notification text and percent from the given numbers and always passes the latest
	// hotWordResult along.
	final void updateFlowrateMonitorNotification(long todayGprs, long totalData, long leftData, int netStatus, String apName) {
		if (flowrateMonitorNotificationUtil == null) {
			flowrateMonitorNotificationUtil = new FlowrateMonitorNotificationUtil(getApplicationContext(),
					flowrateMonitorNotificationId);
		}
		
		// A totalData of 0 means no quota is set, so the percent is 0 and only today's usage is
		// shown.
		if (totalData > 0) {
			if (leftData >= 0) {
				flowratePercent = (int) (1000 * leftData/totalData);
				flowrateUseTips = "今天: " + FolderUtil.formatSize(todayGprs,2) 
							+ ", 剩余: " + FolderUtil.formatSize(leftData,2);
			}else {
				// Over quota, leftData is negative, so the percent is negative too. For example,
				// 20 MB over on a 100 MB quota gives -200.
				flowratePercent = (int) (1000 * leftData/totalData);
				flowrateUseTips = "今天: " + FolderUtil.formatSize(todayGprs,2) 
							+ ", 超出: " + FolderUtil.formatSize(-leftData,2);
			}
		}else {
			flowratePercent = 0;
			flowrateUseTips = "今天: " + FolderUtil.formatSize(todayGprs,2);
		}
		
		flowrateMonitorNotificationUtil.updateNotification(flowrateUseTips, flowratePercent,
				netStatus, apName, hotWordResult);
	}
	
	final void updateHotWordNotification(JSONObject result) {
		if (flowrateMonitorNotificationUtil == null) {
			flowrateMonitorNotificationUtil = new FlowrateMonitorNotificationUtil(getApplicationContext(),
					flowrateMonitorNotificationId);
		}
		flowrateMonitorNotificationUtil.updateHotWordNotification(result);
	}
	
	// Replaced by the arrays that TrafficUtil returns; only index 0 is read.
	private long[] gprsDatas = new long[2];
	private long[] wifiDatas = new long[2];
	// Sets the static stopAsked before stopping so that onDestroy does not start the service
	// again.
	public void actionStop(Context callActivity) {
		stopAsked = true;
		callActivity.stopService(new Intent(callActivity, MonitorService.class));
	}

	private Time time = null;
	private int[] curtimes = new int[2];

	// Returned from onBind and hands bound clients the running service.
	public static class MyBinder extends Binder {
		
	     final MonitorService service;
	     
	     public MyBinder(MonitorService service) {
	          this.service = service;
	     }
	     //返回Service对象
	     public MonitorService getService(){
	          return service;
	     }

	}

	// Holds the service it was created for and calls its package-private methods and fields
	// directly.
	static class ServiceHandler extends Handler {

		final MonitorService service;

		ServiceHandler(MonitorService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MonitorService.CLOSE_WINDOW:// 关闭悬浮窗
				service.closeFloat();
				break;
			case MonitorService.SHOW_WINDOW:// 开启悬浮窗
				service.showFloat();
				break;
			case MonitorService.STOP_SERVICE:// 停止服务
				service.stopService();
				break;
			case MonitorService.AUTO_ADJUST_FLOWRATE:
				service.startTiming("com.aldero.flowrate.auto.adjust.everyday",
						service.ALARM_REQUEST_CODE_ADJUST, service.hour,
						service.adjustMinute);
				break;
			case MonitorService.CANCEL_ADJUST_FLOWRATE:
				service.stopTiming("com.aldero.flowrate.auto.adjust.everyday",
						service.ALARM_REQUEST_CODE_ADJUST);
				break;
			case MonitorService.SHOW_MONITOR_FLOWRATE_NOTIFICATION:
				// Reads the network and Wi-Fi name again and rebuilds the quota numbers from
				// preferences. The notification is not cancelled when it is switched off.
				service.netStatus = Tool.testNet(service.getApplicationContext());
				if (service.netStatus == service.NET_WIFI) {
					service.wifiInfo = service.wifiManager.getConnectionInfo();
					if (service.wifiInfo != null) {
						service.apName = service.wifiInfo.getSSID();
					}
				}		
				service.totalData = service.cc.getDataAmount();
				MonitorService.monthGprs = service.spTrafficSetting.getLong("month_gprs_all", 0);
				service.leftData = service.totalData - MonitorService.monthGprs;
				service.showMonitorNotification = Tool.readShowNotification(service.getApplicationContext());
				if (service.showMonitorNotification) {
					service.updateFlowrateMonitorNotification(MonitorService.todayGprs, service.totalData, service.leftData, service.netStatus, service.apName);
				}
				// Schedules a hot-word check 3 s later.
				handler.sendEmptyMessageDelayed(-952, 3000);
				break;
			case MonitorService.CANCEL_MONITOR_FLOWRATE_NOTIFICATION:
				service.cancelFlowrateMonitorNotification();
				break;
			case MonitorService.REFURBISH_FLOWRATE_AFTER_ADJUST:
				service.initFavorableFlowrateData();
				break;
			// Hot-word refresh. While the notification is off, the device is not on Wi-Fi, or the
			// result lacks "k" or "v", it waits timeOfRefreshHotWordIfEnpty. Otherwise it updates
			// the notification and waits timeOfRefreshHotWord. Pending copies are removed before
			// the fetch, so the extra messages queued by notification updates collapse into one
			// chain.
			case -952:
				service.showMonitorNotification = Tool.readShowNotification(service.getApplicationContext());
				if (!service.showMonitorNotification || service.netStatus != service.NET_WIFI) {
					handler.sendEmptyMessageDelayed(-952, service.timeOfRefreshHotWordIfEnpty);
				} else {
					handler.removeMessages(-952);
					service.hotWordResult = service.getHotWord();
					 if (service.hotWordResult == null || TextUtils.isEmpty(service.hotWordResult.optString("k")) 
							 || TextUtils.isEmpty(service.hotWordResult.optString("v"))) {
						handler.sendEmptyMessageDelayed(-952, service.timeOfRefreshHotWordIfEnpty);
					} else {
						service.updateHotWordNotification(service.hotWordResult);
						handler.sendEmptyMessageDelayed(-952, service.timeOfRefreshHotWord);
					}
				}
				break;
			// Flushes per-app usage for the current network every 15 s. With no network it only
			// reschedules.
			case MonitorService.UPDATE_APPS_FLOWRATE_USE:
				if (service.netStatus == service.NET_WIFI) {
					service.updateAppsUseFlowrateUtil.updateNetAppsBeUsedFlowrateSinceBoot();
				} else if (service.netStatus == service.NET_GPRS) {
					service.updateAppsUseFlowrateUtil.updateNetAppsFlowrateUseStatus();
				}
				handler.sendEmptyMessageDelayed(UPDATE_APPS_FLOWRATE_USE, 15*1000);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
}
