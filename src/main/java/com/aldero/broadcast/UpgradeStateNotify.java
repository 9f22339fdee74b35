/*
 * Hands each upgrade-state broadcast to a listener and then aborts it. Priorities come from a
 * static counter shared by all instances. Registering uses the current value and then increments
 * it, and unregistering decrements it, so the newest registration sits highest.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnUpgradeListener;

public class UpgradeStateNotify extends BroadcastReceiver {

	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	private IOnUpgradeListener listener = null;
	public boolean isDoing = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null != listener) {
			listener.onUpgradeState(intent);
		}
		// For an ordered broadcast, this stops receivers of lower priority from getting it, so
		// older registrations are passed over while a newer one is registered.
		this.abortBroadcast();
	}

	/**
	 * 注册升级状态广播，每次注册优先级递增
	 * 
	 */

	private static int priority = 0;

	public void registerUploadStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.shichang.action.UPGRADE");
		mIntentFilter.setPriority(priority);
		context.registerReceiver(this, mIntentFilter);
		priority++;
		isRegister = true;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
		priority--;
		isDoing = false;
		isRegister = false;
	}

	public void setOnUpgradeState(IOnUpgradeListener listener) {
		this.listener = listener;
	}
}
