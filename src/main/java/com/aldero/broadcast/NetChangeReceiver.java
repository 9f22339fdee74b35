/*
 * Passes every connectivity-change broadcast to the listener given at construction as
 * onNetChange(0), without reading the intent. Callers register with registerDownStateReceiver and
 * unregister on the same context.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.NetChangeListener;

public class NetChangeReceiver extends BroadcastReceiver {

	private NetChangeListener listener = null;

	private IntentFilter mIntentFilter = null;

	public NetChangeReceiver(NetChangeListener listener) {
		this.listener = listener;
	}

	public void registerDownStateReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Priority only affects the delivery order of ordered broadcasts.
		mIntentFilter.setPriority(1000);
		context.registerReceiver(this, mIntentFilter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onNetChange(0);
		}
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}

}
