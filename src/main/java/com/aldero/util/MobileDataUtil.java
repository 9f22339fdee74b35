/*
 * Switches cellular data on or off through hidden platform members reached by reflection.
 * setMobileDataEnabled sets the state directly on the connectivity manager's inner service object.
 * setMobileEnabled instead reads the current telephony data state and flips it. Any reflection
 * failure is caught and only printed, so callers get no signal of success.
 */
package com.aldero.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MobileDataUtil {
	/**
	 * <strong>打开或关闭移动网络服务<strong>
	 * 
	 */
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Looks the class up by the runtime name of the manager instance, so getDeclaredField
			// searches that concrete class rather than a declared supertype.
			Class<?> conmanClass = Class.forName(connectivityManager.getClass()
					.getName());

			Field connectivityManagerField = conmanClass
					.getDeclaredField("mService");
			// The field is not public; without setAccessible the get call would throw and end in
			// the catch block.
			connectivityManagerField.setAccessible(true);
			Object connectivityManagerObject = connectivityManagerField
					.get(connectivityManager);

			Class<?> connectivityManagerClass = Class
					.forName(connectivityManagerObject.getClass().getName());
			Method setMobileDataEnabledMethod = connectivityManagerClass
					.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);

			setMobileDataEnabledMethod
					.invoke(connectivityManagerObject, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Toggles rather than sets: when data is connected it calls disableDataConnectivity, and in
	 * every other state, including connecting or suspended, enableDataConnectivity.
	 */
	public void setMobileEnabled(Context context) {
		TelephonyManager telephonyService = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telephonyService.getDataState();
		try {
			boolean enable;
			if (state == TelephonyManager.DATA_CONNECTED) {
				enable = true;
			} else {
				enable = false;
			}
			Method getITelephonyMethod = Class.forName(
					telephonyService.getClass().getName()).getDeclaredMethod(
					"getITelephony");
			getITelephonyMethod.setAccessible(true);
			Object iTelephony = getITelephonyMethod.invoke(telephonyService);

			Class<?> iTelephonyClass = Class
					.forName(iTelephony.getClass().getName());
			Method mMethod;
			if (enable) {
				mMethod = iTelephonyClass
						.getDeclaredMethod("disableDataConnectivity");
			} else {
				mMethod = iTelephonyClass
						.getDeclaredMethod("enableDataConnectivity");
			}
			mMethod.setAccessible(true);
			mMethod.invoke(iTelephony);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
