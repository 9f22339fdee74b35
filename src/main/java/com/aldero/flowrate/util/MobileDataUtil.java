/*
 * Turns mobile data on or off through hidden platform methods reached by reflection.
 * setMobileDataEnabled reads ConnectivityManager's private mService field and calls its
 * setMobileDataEnabled(boolean). setMobileEnabled gets the telephony binder through getITelephony
 * and calls disableDataConnectivity or enableDataConnectivity. Any failure, such as a missing
 * field or method or a refused call, is printed and swallowed, so callers get no sign that nothing
 * changed.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

//打开、关闭流量
public class MobileDataUtil {
	public static void setMobileDataEnabled(Context context, boolean enabled) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			Class<?> conMgrClass = Class.forName(conMgr.getClass().getName());
			Field iConMgrField = conMgrClass.getDeclaredField("mService");
			iConMgrField.setAccessible(true);
			Object iConMgr = iConMgrField.get(conMgr);
			Class<?> iConMgrClass = Class.forName(iConMgr.getClass().getName());
			Method setMobileDataEnabledMethod = iConMgrClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			setMobileDataEnabledMethod.invoke(iConMgr, enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 切换流量开关：已连接则关闭，否则打开
	public void setMobileEnabled(Context context) {
		TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int state = telephonyService.getDataState();

		Method setDataEnabled;
		try {
			// The new state is the opposite of the current one: a connected state turns data off,
			// and any other state, including connecting, suspended and disconnected, turns it on.
			boolean enabled = state == TelephonyManager.DATA_CONNECTED;
			setDataEnabled = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("getITelephony");
			setDataEnabled.setAccessible(true);
			Object obj = setDataEnabled.invoke(telephonyService);

			Class<?> telephonyClass = Class.forName(obj.getClass().getName());
			if (enabled) {
				setDataEnabled = telephonyClass.getDeclaredMethod("disableDataConnectivity");
			} else {
				setDataEnabled = telephonyClass.getDeclaredMethod("enableDataConnectivity");
			}
			setDataEnabled.setAccessible(true);
			setDataEnabled.invoke(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
