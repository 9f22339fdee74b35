/*
 * Static helpers for device and app identity and for screen size. The device id comes from
 * TelephonyManager, or else from a time-based value generated once and kept in the app
 * preferences. The channel string is read from preferences, with the manifest meta-data as the
 * fallback. Most helpers catch their own exceptions and return null, 0 or a fixed default instead
 * of throwing.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.aldero.constants.AlderoApplication;

import java.util.Random;

public class Util {

	/**
	 * The fallback id is created on first need and stored under app_default_imei, so later calls
	 * return the same value; e.g. time 1000500 minus random 300 gives "1000200".
	 */
	private static String generateDefaultImei() {
		String imei = ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().getString("app_default_imei", "");
		if (TextUtils.isEmpty(imei)) {
			Random rand = new Random();
			long d = System.currentTimeMillis() - rand.nextInt(1000);// 尽量产生不同
			imei = String.valueOf(d);
			((AlderoApplication) AlderoApplication.getContext())
					.getAppPreferences().edit()
					.putString("app_default_imei", imei).commit();
		}
		return imei;
	}

	public static String getApplicationMetaDataByName(Context context,
			String name) {
		String value = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo;
			applicationInfo = packageManager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// If the manifest has no meta-data, metaData is null; the resulting exception is
			// caught and null is returned.
			value = applicationInfo.metaData.getString(name);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * A channel saved by setApplicationUmengChannel takes precedence; otherwise the UMENG_CHANNEL
	 * meta-data value is returned, which may be null. The meta-data is looked up on every call
	 * either way.
	 */
	public static String getApplicationUmengChannel() {
		return ((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences()
				.getString(
						"umeng_channel",
						getApplicationMetaDataByName(
								AlderoApplication.getContext(), "UMENG_CHANNEL"));
	}

	public static String getDeviceId(Context context) {
		String deviceId;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// A null or empty id, or any exception such as a SecurityException without phone-state
			// permission, falls back to the stored generated id.
			deviceId = tm.getDeviceId();
			if (TextUtils.isEmpty(deviceId))
				deviceId = generateDefaultImei();
		} catch (Exception e) {
			deviceId = generateDefaultImei();
		}
		return deviceId;
	}

	public static int getResID(Context context, String resType, String name) {
		int resId = 0;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					context.getPackageName(), 0);
			// getIdentifier returns 0 when no resource of that type and name exists, which is the
			// same value returned on exception.
			resId = context.getResources().getIdentifier(name, resType,
					info.packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resId;
	}

	public static int getScreenHeight(Context context) {
		int screenHeight;
		try {
			screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
			// This fixed fallback height is used only if reading the display metrics throws.
			screenHeight = 800;
		}
		return screenHeight;
	}

	public static int getScreenWidth(Context context) {
		int screenWidth;
		try {
			screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
			// This fixed fallback width is used only if reading the display metrics throws.
			screenWidth = 480;
		}
		return screenWidth;
	}

	/**
	 * commit writes synchronously, so the channel is persisted before this method returns.
	 */
	public static void setApplicationUmengChannel(String umengChannel) {
		((AlderoApplication) AlderoApplication.getContext())
				.getAppPreferences().edit()
				.putString("umeng_channel", umengChannel).commit();
	}
}
