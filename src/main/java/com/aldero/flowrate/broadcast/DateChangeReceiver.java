package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.flowrate.callback.IOnDateChangeListener;

/**
 * 日期变化广播.
 */
public class DateChangeReceiver extends BroadcastReceiver{
	
	private IOnDateChangeListener listener = null;
	private IntentFilter mIntentFilter = null;
	
	public DateChangeReceiver(IOnDateChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(listener != null){
			listener.onDateChange();
		}
	}
	
	/**
	 * Priority 1000 asks to be delivered ahead of lower-priority receivers of the same date-change
	 * broadcast.
	 */
	public void registerReceiver(Context context){
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		mIntentFilter.setPriority(1000);
		context.registerReceiver(this, mIntentFilter);
	}
	
	/**
	 * Pair each call with an earlier registerReceiver on the same context.
	 */
	public void unregisterReceiver(Context context){
		context.unregisterReceiver(this);
	}
	
}
