/*
 * Reads and sets the mobile data switch by calling hidden ConnectivityManager methods by name
 * through reflection, printing and swallowing every failure.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;

/**
 * 流量设置工具
 *
 */
public class NetUtil {

	private ConnectivityManager mConnectivityManager = null;

	public NetUtil(Context context) {
		super();
		mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Returns the method's result, or null if the lookup or the call fails.
	 */
	private Object invokeBooleanArgMethod(String methodName, boolean value) {
		Object resultObj = null;
		try {
			Method method = mConnectivityManager.getClass().getMethod(methodName,
					new Class[] { boolean.class });
			resultObj = method.invoke(mConnectivityManager, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultObj;
	}

	/**
	 * With null args it looks up a method with no parameters; any exception inside the try leaves
	 * the result false.
	 */
	private boolean invokeMethod(String methodName, Object[] args) {
		Boolean ret = false;
		try {
			Class<?>[] clazz = null;
			if (null != args)
				clazz = new Class[] { args.getClass() };

			Method method = mConnectivityManager.getClass().getMethod(
					methodName, clazz);
			ret = (Boolean) method.invoke(mConnectivityManager, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 设置网络的状态
	 * @param isEnable
	 */
	public void setMobileNetEnable(boolean isEnable) {
		// A failed read counts as false, so a request to enable still tries the setter, while a
		// request to disable does nothing.
		try {
			// The setter runs only while the reported state differs from the requested one;
			// otherwise nothing changes.
			if (invokeMethod("getMobileDataEnabled", null) != isEnable) {
				invokeBooleanArgMethod("setMobileDataEnabled", isEnable);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
