/*
 * Wraps android.util.Log; because DEBUG is fixed at false, both methods log nothing.
 */
package com.aldero.flowrate.util;

import android.util.Log;

/**
 * 日志工具
 * 
 */
public class MyLog {
	/**
	 * 打印日志的控制标识
	 */
	public static final boolean DEBUG = false;

	public static void showLog(String tag, String msg) {
		if (DEBUG)
			Log.i(tag, msg);
	}
	
	public static void error(String tag, String msg) {
		if (DEBUG)
			Log.e(tag, msg);
	}
}
