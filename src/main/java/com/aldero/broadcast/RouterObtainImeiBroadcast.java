/*
 * Passes every show-tip broadcast to a listener as the raw intent. Each registration uses the
 * current value of a static priority counter shared by all instances and then raises it. Each
 * unregistration lowers it again, so later registrations get higher priorities. isDoing is only
 * cleared here, on unregistration.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnRouterObtainImeiListener;

public class RouterObtainImeiBroadcast extends BroadcastReceiver {

	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	public boolean isDoing = false;// 用来记录在等待来自程序的广播的状态
	private IOnRouterObtainImeiListener mListener = null;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != mListener) {
			mListener.onRouterObtainImei(intent);
		}
	}

	/**
	 * 注册显示提示的广播，每次注册优先级递增
	 * 
	 */

	private static int priority = 0;

	public void registerRouterObtainImeiBroadcast(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.shichang.action.show_tip");
		mIntentFilter.setPriority(priority);
		try {
			context.registerReceiver(this, mIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// For example, the first registration uses 0 and leaves the counter at 1, and a second
		// uses 1 and leaves 2. The counter rises and isRegister becomes true even when the call
		// above threw.
		priority++;
		isRegister = true;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		priority--;
		isDoing = false;
		isRegister = false;
	}
	
	public void setRouterObtainImeiListener(IOnRouterObtainImeiListener listener) {
		mListener = listener;
	}
}
