package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

/**
 * 刷新流量监控的广播.
 */
public class FlowrateRefurbishReceiver extends BroadcastReceiver{

	/**
	 * A single shared instance, so register and unregister always refer to the same receiver
	 * object.
	 */
	private static FlowrateRefurbishReceiver receiver = new FlowrateRefurbishReceiver();
	private static IntentFilter mIntentFilter = null;
	private static Context mContext = null;
	private static Handler mHandler = null;
	private static int mWhat = 0;
	
	/**
	 * Each call replaces the stored handler and message code, so only the most recent caller is
	 * notified.
	 */
	public static void registerReceiver(Context context, Handler handler, int what){
		mContext = context;
		mHandler = handler;
		mWhat = what;
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.dradelin.flowhelper.action.flowrate.refurbish");
		mContext.registerReceiver(receiver, mIntentFilter);
	}
	
	public static void unregisterReceiver(Context context){
		// Errors such as unregistering a receiver that was never registered are printed and
		// swallowed.
		try{
			mContext = context;
			mContext.unregisterReceiver(receiver);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Requires registerReceiver to have run first, since mHandler is null until then.
		mHandler.sendEmptyMessage(mWhat);
	}
}
