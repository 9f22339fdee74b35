package com.aldero.flowrate.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 魅族SmartBar工具：其他手机上没有对应接口时不做任何事
 */
public class SmartBarUtils {

	/**
	 * 魅族系统的Build.hasSmartBar()，没有该方法时返回false
	 */
	public static boolean hasSmartBar() {
		try {
			Method method = Build.class.getMethod("hasSmartBar");
			// Reflection lets this run where Build lacks the method; any failure, a null result
			// included, gives false.
			return ((Boolean) method.invoke(null)).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 魅族ActionBar的setActionBarViewCollapsable，使无内容的ActionBar收起
	 */
	public static void setActionBarViewCollapsable(ActionBar actionbar,
			boolean collapsable) {
		try {
			Method method = actionbar.getClass().getMethod(
					"setActionBarViewCollapsable", boolean.class);
			method.invoke(actionbar, collapsable);
		} catch (Exception e) {
		}
	}

	/**
	 * 以拆分ActionBar的方式显示SmartBar
	 */
	public static void showSmartBar(Activity activity) {
		// UiOptions exist from API 14; older systems are left unchanged.
		if (Build.VERSION.SDK_INT >= 14) {
			activity.getWindow().setUiOptions(
					ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		}
	}
}
