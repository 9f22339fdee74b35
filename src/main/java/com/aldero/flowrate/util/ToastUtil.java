package com.aldero.flowrate.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	/**
	 * 很方便的显示Toast
	 * @param context
	 * @param text	要显示的内容
	 */
	public static void showTips(Context context, String text) {
		// Must run on a thread with a Looper; SmsTextUtil.showTip swallows the exception when it
		// does not.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
