package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.aldero.flowrate.callback.IOnNetChangeListener;
import com.aldero.util.Tool;

/**
 * 网络改变广播.
 */
public class NetChangeReceiver extends BroadcastReceiver{
	
	private IOnNetChangeListener listener = null;
	private IntentFilter mIntentFilter = null;
	private int netStatus = 0;
	
	public NetChangeReceiver(IOnNetChangeListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The network state is read again on every connectivity broadcast, not taken from the
		// intent.
		netStatus = Tool.testNet(context);
		if(listener != null){
			listener.onNetChange(netStatus);
		}
	}
	
	public void registerReceiver(Context context){
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Priority 1000 asks to be delivered ahead of lower-priority connectivity receivers.
		mIntentFilter.setPriority(1000);
		context.registerReceiver(this, mIntentFilter);
	}
	
	public void unregisterReceiver(Context context){
		context.unregisterReceiver(this);
	}
	
}
