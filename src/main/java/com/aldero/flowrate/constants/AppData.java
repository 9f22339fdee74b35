package com.aldero.flowrate.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.aldero.flowrate.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class AppData {
	/**
	 * Built from the system data directory, e.g. "/data" + "/data" + "/" gives "/data/data/".
	 */
	public static final String DATABASE_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/";
	/**
	 * Absolute path to sms.db inside this app's private data directory.
	 */
	public static final String CURRENT_APP_PATH = AppData.DATABASE_PATH + "com.aldero.flowhelper/sms.db";
	/**
	 * Read once at class load, so a storage change later is not reflected.
	 */
	public static String sdCardDir = Environment.getExternalStorageDirectory().toString();
	public static String appDir = sdCardDir + "/应用";
	public static final String timing_delete_trash_action = "com.dradelin.alarm.clean.today.everyday";
	public static String DATABASE_DOWNLOAD_URL = "http://flowdata.example/flow/sms.db";
	/**
	 * Defaults stay in use until init runs.
	 */
	public static int heightPixels = 800;
	public static int widthPixels = 480;
	public static float density = 1.5f;

	/**
	 * Every directory in this list is created by init if it is missing.
	 */
	public static ArrayList getInboxDirection() {
		ArrayList directions = new ArrayList();
		directions.add(appDir);
		return directions;
	}

	public static final String type = "type";
	public static final String shortcutName = "游戏";
	private static SharedPreferences spLog = null;
	private static SharedPreferences.Editor editorLog = null;
	
	/**
	 * 初始化屏幕信息并创建目录.
	 */
	public static void init(Context context) {
		final WindowManager mWindowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm2 = new DisplayMetrics();
		mWindowManager.getDefaultDisplay().getMetrics(dm2);

		heightPixels = dm2.heightPixels;
		widthPixels = dm2.widthPixels;
		// Uses scaledDensity, which includes the user's font scale, not plain density.
		density = dm2.scaledDensity;
		spLog = context.getSharedPreferences(Config.SP_LOG_NAME, Context.MODE_PRIVATE);
		editorLog = spLog.edit();
		editorLog.putFloat("screenDensity", density);
		editorLog.putInt("screenWidth", widthPixels);
		editorLog.putInt("screenHeight", heightPixels);
		// commit writes synchronously, so the screen values are stored before init returns.
		editorLog.commit();
		
		ArrayList dirs = getInboxDirection();
		Iterator i = dirs.iterator();
		while (i.hasNext()) {
			String dir = (String) i.next();
			boolean result = FileUtil.isExists(dir);
			if (!result) {
				FileUtil.createFolder(dir);
			}
		}
	}

}
