/*
 * Receives a fixed set of download, install, update, refresh and alarm actions registered at
 * runtime, and hands each intent except the gps action to an optional listener. Callers set the
 * listener, call registerDownStateReceiver, and later unregisterReceiver; isRegister follows these
 * two calls, and isDoing is reset to false on unregister.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnDownStateListener;
import com.aldero.util.BroadcastUtil;

/**
 * 
 * @Description 下载状态的监听
 */
public class DownStateNotify extends BroadcastReceiver {

	/**
	 * Static and shared by all instances: each registration uses the current value and then raises
	 * it by one, and each unregister lowers it, so a second live instance registers at 1001.
	 */
	private static int priority = 1000;
	private IntentFilter mIntentFilter = null;
	public boolean isRegister = false;
	private IOnDownStateListener mListener = null;
	public boolean isDoing = false;

	public void setOnDownState(IOnDownStateListener listener) {
		mListener = listener;
	}

	public void registerDownStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.shichang.down.detail");
		mIntentFilter.addAction("com.dradelin.shichang.down.done");
		mIntentFilter.addAction("com.dradelin.shichang.gps");
		mIntentFilter.addAction("com.dradelin.shichang.action.start");
		mIntentFilter.addAction("com.dradelin.shichang.action.pause");
		mIntentFilter.addAction("com.dradelin.shichang.action.loading");
		mIntentFilter.addAction("com.dradelin.shichang.action.done");
		mIntentFilter.addAction("com.dradelin.shichang.action.cancel");
		mIntentFilter.addAction("com.dradelin.shichang.action.down");
		mIntentFilter.addAction("com.idiatech.kuaihuwifi.action.installing");
		mIntentFilter.addAction("action_update_change");
		mIntentFilter.addAction("action_refresh_install_package");
		mIntentFilter.addAction("action_refresh_install_package_list");
		mIntentFilter.addAction("update_notification_onclick");
		mIntentFilter.addAction("action_alarm_notifi");
		mIntentFilter.setPriority(priority);
		try {
			// A registration failure is printed and swallowed, and isRegister is still set to true
			// afterwards.
			BroadcastUtil.registerUnexported(context, this, mIntentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		priority++;
		isRegister = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every registered action except the gps one reaches the listener; with no listener set,
		// the intent is dropped.
		if (!intent.getAction().equals("com.dradelin.shichang.gps")) {
			if (mListener != null) {
				mListener.onDeliverDownState(intent);
			}
		}
	}

	public void unregisterReceiver(Context context) {
		// Android throws here if this instance is not registered, and priority and the flags then
		// stay unchanged.
		context.unregisterReceiver(this);
		priority--;
		isDoing = false;
		isRegister = false;
	}

}
