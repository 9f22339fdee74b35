/*
 * Collects static helpers used across the app: screen metrics, dp/px conversion, bitmap and view
 * tinting, running AsyncTasks on the shared ThreadPool executor, reading device, storage, memory
 * and package information, lenient number reads from JSON, cache cleanup and a daily notification
 * alarm. The alarm path runs from AutoSetNotifiAlarm through getNitifiType into setNotifiAlarm.
 * getNitifiType picks the next reminder slot from the current time, and setNotifiAlarm schedules a
 * broadcast to NotifiReceiver for that slot. Several helpers read or write the application
 * preferences obtained from AlderoApplication. Most catch exceptions and return a fixed default
 * instead of failing.
 */
package com.aldero.util;

import android.content.pm.IPackageStatsObserver;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.aldero.broadcast.NotifiReceiver;
import com.aldero.cache.CacheHandler;
import com.aldero.constants.AlderoApplication;
import com.aldero.model.Game;
import com.aldero.model.OpenRecord;
import com.aldero.thread.ThreadPool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 一些工具方法的集合
 * 
 * 
 */
@SuppressLint({ "NewApi", "DefaultLocale" })
public class Util {

	// Hours and minutes of the four reminder slots: 10:00, 12:30, 16:00 and 19:30.
	private static final int HOUR_NIGHTTEEN = 19;
	private static final int HOUR_SIXTEEN = 16;
	private static final int HOUR_TEN = 10;
	private static final int HOUR_TWELVE = 12;
	private static final int MINUTE_THIRTY = 30;
	private static final int MINUTE_ZERO = 0;

	// Slot selectors for setNotifiAlarm: 1 to 4 pick 10:00, 12:30, 16:00 and 19:30 in order, and
	// any other value schedules nothing.
	public static final int TYPE_SHOW_NOTIFI_1 = 1;
	public static final int TYPE_SHOW_NOTIFI_2 = 2;
	public static final int TYPE_SHOW_NOTIFI_3 = 3;
	public static final int TYPE_SHOW_NOTIFI_4 = 4;
	
	private static final String TAG = "Util";

	// Bound to the main looper so markText can show a toast from any thread.
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * 获取屏幕像素
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {

		// 480 is returned only if reading the display metrics throws.
		int width = 480;
		try {
			width = context.getResources().getDisplayMetrics().widthPixels;

		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}
		return width;
	}

	/**
	 * 获取屏幕像素
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {

		// 800 is returned only if reading the display metrics throws.
		int height = 800;
		try {

			height = context.getResources().getDisplayMetrics().heightPixels;

		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}

		return height;
	}

	public static final void markText(final Context context, final String text) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static String cleanURLForCache(String url) {
		return url.replaceAll("[\\/:\\-\\.\\?\\\"&\\*<>\\|]", "");
	}

	/**
	 * dip to pixel
	 * 
	 * @param dipValue
	 * @return
	 */
	public static int dip2px(float dipValue) {
		final float scale = AlderoApplication.getContext().getResources()
				.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: at density
		// 1.5, 11 dp gives 16.5, then 17.0, so 17 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * pixel to dip
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 25 px at density 1.5 gives 16.67, plus 0.5 is 17.17, so 17 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 对Bitmap设置透明阴影
	 * 
	 * @param source
	 * @param rectSize
	 * @return
	 */
	public static Bitmap drawTransparentRectToBitmap(Bitmap source, int rectSize) {
		if (source == null)
			return null;
		// Locking on the source keeps other code that synchronizes on the same bitmap out while it
		// is copied.
		synchronized (source) {
			Bitmap result = null;
			// rectSize arrives in dp and is used as pixels from here on.
			rectSize = dip2px(AlderoApplication.getContext(), rectSize);

			try {
				int width = source.getWidth();
				int height = source.getHeight();
				result = Bitmap.createBitmap(width, height,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result); // 在result上绘制内容
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				canvas.drawColor(Color.TRANSPARENT); // 透明背景
				Rect rect = new Rect(rectSize, rectSize, width - rectSize,
						height - rectSize); // 矩形框，留出四周的边界
				// Clipping to the inset rectangle leaves a rectSize-wide band on every edge
				// unpainted, so that band stays transparent in the ARGB_8888 result.
				canvas.clipRect(rect);
				paint.setStrokeWidth(rectSize); // 边界大小
				canvas.drawBitmap(source, 0, 0, paint); // 在cavas上绘制bitmap；
			} catch (Exception e) {
				Logger.getInstance().e(TAG,e);
				// On failure the untouched source is returned, so callers still get a bitmap; on
				// OutOfMemoryError the cache is released first.
				return source;
			} catch (OutOfMemoryError e) {
				Logger.getInstance().e(TAG,e);
				CacheHandler.getInstance().releaseMemory();
				return source;
			}
			return result;
		}

	}

	/**
	 * 在线程池中执行任务
	 * 
	 * @param context
	 * @param asyncTask
	 */
	public static void excute(Context context, AsyncTask asyncTask) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Above API 10 the task runs on the shared ThreadPool executor; older releases fall back
		// to AsyncTask.execute. Both paths pass a single null Void parameter.
		if (currentapiVersion > 10) {
			asyncTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
		} else {
			asyncTask.execute(new Void[] { null });
		}
	}

	/**
	 * 在线程池中执行任务
	 * 
	 * @param context
	 * @param asyncTask
	 */
	public static void excuteHttpResult(Context context,
			AsyncTask asyncTask) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Same dispatch as excute: the shared pool above API 10, otherwise AsyncTask.execute.
		if (currentapiVersion > 10) {
			asyncTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
		} else {
			asyncTask.execute(new Void[] { null });
		}
	}

	/**
	 * 在线程池中执行任务
	 * 
	 * @param context
	 * @param asyncTask
	 */
	public static void excuteIntegerResult(Context context,
			AsyncTask asyncTask) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Same dispatch as excute: the shared pool above API 10, otherwise AsyncTask.execute.
		if (currentapiVersion > 10) {
			asyncTask.executeOnExecutor(ThreadPool.getExecutor(), new Void[] { null });
		} else {
			asyncTask.execute(new Void[] { null });
		}
	}

	/**
	 * 判断两个下载地址是否相同（备用地址按主地址比较）
	 * 
	 * @param str1
	 * @param str2
	 * @return
	 */
	public static boolean urlIsSame(String str1, String str2) {

		// Both URLs have the same fixed prefix rewritten to the same replacement before comparing,
		// so an address on either host equals its counterpart on the other. Both arguments must be
		// non-null.
		String urla = str1.replace("http://203.0.113.23:8085/StoreAndroid/gameapk",
				"http://down.store.example");

		String urlb = str2.replace("http://203.0.113.23:8085/StoreAndroid/gameapk",
				"http://down.store.example");
		if (urlb.equals(urla)) {
			return true;
		}
		return false;
	}

	/**
	 * 用户改变明暗度
	 * 
	 * @param view
	 */
	public static void changeLight(View view, int brightness) {
		ColorMatrix cMatrix = new ColorMatrix();
		// The 4x5 matrix keeps each colour channel and adds brightness to red, green and blue,
		// leaving alpha unchanged; positive values lighten and negative ones darken. The view must
		// be an ImageView or the cast throws.
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		((ImageView) view).setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

	/**
	 * 获取可用磁盘空间
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailaleSize() {

		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// The result is in megabytes: 256000 free blocks of 4096 bytes give 1048576000 bytes,
		// which is 1000 MB.
		long m = availableBlocks * blockSize / 1024 / 1024;

		return m;
	}

	public static boolean isSmallManmery() {

		// Starts as true so that a failure to read storage counts as low space; otherwise the test
		// is fewer than 800 MB free.
		boolean result = true;
		try {
			result = getAvailaleSize() < 800;

		} catch (Exception e) {
		}
		return result;
	}

	public static String getDeviceId(Context context) {

		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			// A null or empty id from the telephony service also falls back to the generated id.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = generateDefaultImei();
			}
		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
			deviceId = generateDefaultImei();
		}

		return deviceId;

	}

	/**
	 * SIM卡状态是否为READY
	 * 
	 * @return
	 */
	public static boolean isSimReady() {

		TelephonyManager mTelephonyManager = (TelephonyManager) AlderoApplication
				.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		int state = mTelephonyManager.getSimState();

		// True only for SIM_STATE_READY; an absent, locked or unknown SIM gives false.
		return state == TelephonyManager.SIM_STATE_READY;
	}

	/**
	 * 生成imei号
	 * 
	 * @return
	 */
	private static String generateDefaultImei() {
		// The generated id is stored under app_default_imei, so only the first call creates one
		// and every later call returns the same value.
		String imei = ((AlderoApplication) (AlderoApplication.getContext()))
				.getAppPreferences().getString("app_default_imei", "");
		if (TextUtils.isEmpty(imei)) {
			Random r = new Random();
			long t = System.currentTimeMillis();
			int v = r.nextInt(1000);
			// The value is the current time in milliseconds minus a random 0 to 999.
			t -= v;
			imei = String.valueOf(t);
			((AlderoApplication) (AlderoApplication.getContext()))
					.getAppPreferences().edit()
					.putString("app_default_imei", imei).commit();
		}

		return imei;
	}

	/**
	 * 设置闹钟
	 * 
	 * @param context
	 */
	public static void setNotifiAlarm(Context context, int type) {

		// 制定服务启动的时间段

		Calendar c = Calendar.getInstance(Locale.getDefault());
		// These sets write back today's own year, month and date, so the calendar stays on today
		// until the slot time is applied.
		c.set(Calendar.YEAR, c.get(Calendar.YEAR));
		c.set(Calendar.MONTH, c.get(Calendar.MONTH));
		c.set(Calendar.DATE, c.get(Calendar.DATE));

		int hours = HOUR_TEN;
		int minutes = MINUTE_ZERO;
		if (type == TYPE_SHOW_NOTIFI_1) {
			hours = HOUR_TEN;
			minutes = MINUTE_ZERO;
		} else if (type == TYPE_SHOW_NOTIFI_2) {
			hours = HOUR_TWELVE;
			minutes = MINUTE_THIRTY;
		} else if (type == TYPE_SHOW_NOTIFI_3) {
			hours = HOUR_SIXTEEN;
			minutes = MINUTE_ZERO;
		} else if (type == TYPE_SHOW_NOTIFI_4) {
			hours = HOUR_NIGHTTEEN;
			minutes = MINUTE_THIRTY;
		} else {
			return;
		}

		// A time that has already passed today moves to the same time tomorrow.
		c.set(Calendar.HOUR_OF_DAY, hours);
		c.set(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		if (c.getTimeInMillis() <= System.currentTimeMillis()) {
			c.add(Calendar.DATE, 1);
		}

		// 闹铃启动的接口
		Intent intent = new Intent("cn.pocketdigi.update.alarm");
		intent.setClass(context, NotifiReceiver.class);
		// Request code 0 with the same intent yields the same PendingIntent each time, so a new
		// alarm replaces an earlier one instead of adding a second.
		PendingIntent senderRepeating = PendingIntent.getBroadcast(context, 0,
				intent, 0);

		// 注册闹钟 ，启动操作
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = c;

		//设置为默认的时区
		calendar.setTimeZone(TimeZone.getDefault());
		// RTC_WAKEUP fires at the wall-clock time even while the device sleeps.
		alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
				senderRepeating);

	}

	/**
	 * 定期清理缓存
	 */
	public static void cleanCache() {
		// The stored clean_cache_time is in seconds and defaults to now when absent. It is passed
		// with 3 to TimeUtil.diffTime, and only when that returns true is the cache cleaned and
		// the current time saved as the new mark.
		if (TimeUtil.diffTime(((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getInt("clean_cache_time",
						(int) (System.currentTimeMillis() / 1000)), 3)) {
			AlderoApplication.cleanCach();
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putInt("clean_cache_time", (int) (System.currentTimeMillis() / 1000))
					.commit();
		}
	}

	public static void deleteCache(final Context context) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// A size lookup that throws leaves 0, so nothing is deleted.
				long systemCahcheSize = 0;
				try {
					systemCahcheSize = GetFileSizeUtil.getInstance()
							.getFileSize(
									new File(Tool.getRootFloder(context),
											"SystemCache"));
				} catch (Exception e) {
				}

				// The folder is deleted only when its reported size exceeds 100*1024*1000, that is
				// 102400000.
				if (systemCahcheSize > 100 * 1024 * 1000) {
					FileUtil.delete(new File(Tool.getRootFloder(context),
							"SystemCache"));
				}
			}
		}).start();

	}

	public static void AutoSetNotifiAlarm(Context context) {

		// getNitifiType picks the next slot after the current time, and setNotifiAlarm schedules
		// it.
		int type = getNitifiType();

		setNotifiAlarm(context, type);

	}

	public static int getNitifiType() {
		int intNow = TYPE_SHOW_NOTIFI_1;// 默认为1

		Date date = new Date();
		int hour = date.getHours();
		int minutes = date.getMinutes();
		// Some traces: 11:00 gives 2 (12:30), 13:00 gives 3 (16:00), and 17:00 or 19:10 give 4
		// (19:30). Before 10:00 and from 19:30 on, the default 1 stays. In the evening 10:00 has
		// already passed, so setNotifiAlarm moves it to the next morning.
		if (hour < 19 || minutes < 30) {// 19：30后不再提醒
			if (hour >= HOUR_TEN && hour < HOUR_TWELVE
					|| (hour == HOUR_TWELVE
							&& minutes < MINUTE_THIRTY)) {
				intNow = TYPE_SHOW_NOTIFI_2;
			} else if ((hour == HOUR_TWELVE && minutes >= MINUTE_THIRTY)
					|| (hour < HOUR_SIXTEEN && hour > HOUR_TWELVE)) {
				intNow = TYPE_SHOW_NOTIFI_3;
			} else if ((hour >= HOUR_SIXTEEN && hour < HOUR_NIGHTTEEN)
					|| (hour == HOUR_NIGHTTEEN && minutes < MINUTE_THIRTY)) {
				intNow = TYPE_SHOW_NOTIFI_4;
			}

		}
		return intNow;
	}

	public static boolean getDownNotifiNoWifi(Context context) {

		SharedPreferences settingSaving = context.getSharedPreferences(
				"settinginfo", Context.MODE_PRIVATE);

		// Defaults to true when the setting has never been saved.
		return settingSaving.getBoolean("toggleWifi", true);
	}

	public static String getVersionName(Context context) {
		String version = "v6.1";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			// "v6.1" is kept only when the package lookup throws.
			version = info.versionName;

		} catch (Exception e) {
			Logger.getInstance().e(TAG,e);
		}

		return version;
	}

	public static int getIntFromJson(JSONObject json, String name) {

		int value = 0;

		try {
			// optInt already returns 0 for a missing or non-numeric value. A null json throws
			// inside the try and also yields 0.
			value = json.optInt(name);
		} catch (Exception e) {
		}

		return value;
	}

	public static Double getDoubleFromJson(JSONObject json, String name) {

		Double value = 0.0d;

		try {
			String oldValue = json.optString(name);
			// optString gives an empty string for a missing key, which maps to 0.0. Text that does
			// not parse, such as "abc", is caught and also leaves 0.0.
			if (TextUtils.isEmpty(oldValue)) {// 如果为空
				value = 0.0d;
			} else {
				double oldValueDoub = Double.parseDouble(oldValue);
				value = oldValueDoub;
			}

		} catch (Exception e) {
		}

		return value;
	}

	public static long getLongFromJson(JSONObject json, String name) {

		long value = 0l;
		try {
			String oldValue = json.optString(name);
			if (TextUtils.isEmpty(oldValue)) {// 如果为空
				value = 0l;
			} else {

				// A decimal such as "12.5" fails parseLong and leaves 0.
				Long oldValueStr = Long.parseLong(oldValue);
				value = oldValueStr.longValue();
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static float getFloatFromJson(JSONObject json, String name) {

		float value = 0.0f;
		try {
			String oldValue = json.optString(name);
			if (TextUtils.isEmpty(oldValue)) {// 如果为空
				value = 0.0f;
			} else {
				float oldValueStr = Float.parseFloat(oldValue);
				value = oldValueStr;
			}
		} catch (Exception e) {
		}

		return value;
	}

	public static long getTotalMemory() {

		long result = 0;
		try {
			FileReader localFileReader = new FileReader("/proc/meminfo");
			BufferedReader localBufferedReader = new BufferedReader(
					localFileReader, 8192);
			String str2 = localBufferedReader.readLine();

			String[] arrayOfString = str2.split("\\s+");
			// The first line of /proc/meminfo looks like "MemTotal: 2048000 kB". Splitting on
			// whitespace puts the number at index 1, and multiplying by 1024 gives bytes, here
			// 2097152000. An IOException leaves 0.
			result = (Integer.valueOf(arrayOfString[1]).intValue()) * 1024L;
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return result;
	}

	public static List getRunningProcess() {
		PackagesInfo packagesInfo = new PackagesInfo(AlderoApplication.getContext());

		List<ActivityManager.RunningAppProcessInfo> list = ((ActivityManager) AlderoApplication.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses();

		List<OpenRecord> listOpen = new ArrayList();
		for (ActivityManager.RunningAppProcessInfo info : list) {

			// Only processes whose names exactly equal one of three fixed strings are skipped;
			// every other name is looked up through PackagesInfo.
			if (info.processName.equals("system")
					|| info.processName.equals("com.android")
					|| info.processName.equals("vivo")) {

			} else {

				OpenRecord openRecord = new OpenRecord();

				ApplicationInfo tempInfo = packagesInfo
						.getInfo(info.processName);
				// A process is left out when no ApplicationInfo is found, when its package name is
				// empty, or when it is this app's own package. Each kept record is stamped with
				// the current time.
				if (tempInfo != null) {
					openRecord.setPackageName(tempInfo.packageName);
					openRecord.setOpenDate(Calendar.getInstance().getTime());

					if (openRecord.getPackageName() != null
							&& !"".equals(openRecord.getPackageName())
							&& !openRecord.getPackageName().equals(
									"com.dradelin.shichang")) {
						listOpen.add(openRecord);

					}
				}
			}

		}

		return listOpen;
	}

	/**
	 * 运行方式：先获取设备内 已安装的游戏列表
	 * 
	 * @param context
	 *            Activity 上下文
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static ArrayList getAppList(Context context) {

		try {

			ArrayList suggestAppList = new ArrayList();
			PackageManager pManager = context.getApplicationContext()
					.getPackageManager();
			List<ApplicationInfo> packages = pManager
					.getInstalledApplications(0);
			
			for (int iInstallSize = 0; iInstallSize < packages.size(); iInstallSize++) {
				ApplicationInfo myInfo = packages.get(iInstallSize);
				Game suggestApp = new Game();
				if (((myInfo.flags & myInfo.FLAG_SYSTEM) == 0)
						&& (myInfo.flags & myInfo.FLAG_UPDATED_SYSTEM_APP) == 0
						&& !myInfo.packageName.equals("com.dradelin.shichang")) {

					/*
					 * 跳过系统应用、已经更新过的系统应用以及本应用
					 */

					try {
						// The size query reports through an observer, so its values may reach
						// suggestApp after this loop moves on; failures here are ignored.
						queryPacakgeSize(myInfo.packageName, context,
								suggestApp);
					} catch (Exception e1) {

					}

					suggestApp.setiVersion(pManager.getPackageInfo(
							myInfo.packageName, 0).versionCode);
					suggestApp.setVersionName(pManager.getPackageInfo(
							myInfo.packageName, 0).versionName);
					suggestApp.setAppInfo(Tool.usePkgGetAppInfo(context,
							myInfo.packageName));
					suggestApp.setGameName(suggestApp.getAppInfo()
							.getAppLabel());
					// The subtitle is the first character of PinyinUtils.getFirstLetter for the
					// label, upper-cased; an empty result throws.
					suggestApp
							.setSubTitle(PinyinUtils.getFirstLetter(
									suggestApp.getGameName()).substring(0, 1)
									.toUpperCase());
					// 避免重复添加
					if (!suggestAppList.contains(suggestApp)) {

						suggestAppList.add(suggestApp);

					}

				}

			}
			return suggestAppList;

		} catch (Exception e) {
			// Any exception, even one from a single package, discards the whole list and returns
			// null, so callers must handle null.
			e.printStackTrace();
			return null;
				
		}
	
	}

	public static void queryPacakgeSize(String pkgName, Context context,
			Game fApp) {

		if (pkgName != null) {
			PackageManager pm = context.getPackageManager();
			// 使用放射机制得到PackageManager类的隐藏函数getPackageSizeInfo
			try {
				// The method is looked up by name with exactly the String and
				// IPackageStatsObserver signature. A null package name does nothing, and any
				// reflection or invocation failure is rethrown unchecked.
				Method mGetSize = pm.getClass().getDeclaredMethod(
						"getPackageSizeInfo",
						new Class[] { String.class,
								IPackageStatsObserver.class });

				// The sizes arrive through the PkgSizeObserver wrapping fApp; nothing is returned
				// here.
				mGetSize.invoke(pm, new Object[] { pkgName,
						new PkgSizeObserver(fApp) });
			} catch (Exception ex) {
				throw sneakyThrow(ex);
			}
		}

	}

	// 不经包装地抛出受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Erasure makes the cast unchecked, so a checked exception leaves without being declared.
		// The method never returns normally, and its RuntimeException return type only lets
		// callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
}
