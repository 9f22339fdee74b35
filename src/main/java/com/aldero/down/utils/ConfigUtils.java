package com.aldero.down.utils;

import android.content.Context;

/**
 * 下载配置：按下载列表位置记录的地址
 */
public class ConfigUtils {
	private static final String PREFERENCE_NAME = "download_config";
	private static final String KEY_URL = "url";

	/**
	 * 清除下载列表中index位置记录的地址
	 */
	public static void clearURL(Context context, int index) {
		// Keys are url followed by the index, e.g. url3 for position 3.
		context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
				.edit().remove(KEY_URL + index).commit();
	}
}
