/*
 * Turns the open-Wi-Fi broadcast into a call on a listener. The caller registers the receiver with
 * a context, sets the listener and later unregisters it, and broadcasts with any other action are
 * ignored.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IOnOpenWifiListener;

public class OpenWifiReceiver extends BroadcastReceiver {

    public static final String ACTION_OPEN_WIFI = "com.dradelin.action.openWifi";
	private IntentFilter mIntentFilter = null;
	/**
	 * Static, so a listener set through any instance replaces it for every instance, and it stays
	 * set after unregistering.
	 */
	public static IOnOpenWifiListener mListener = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(ACTION_OPEN_WIFI))
		{
			if (null != mListener)
			{
				mListener.openWifi();
			}
		}
	}

	public void registReceiver(Context ctx) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_OPEN_WIFI);
		mIntentFilter.setPriority(1000);
		ctx.registerReceiver(this, mIntentFilter);
	}

	public void setListener(IOnOpenWifiListener listener)
	{
		mListener = listener;
	}
	
	public void unregisterReceiver(Context ctx)
	{
	    ctx.unregisterReceiver(this);
	}
}
