/*
 * Forwards two broadcast actions to one listener. The done action passes the whole intent to
 * onPlayGame, and the close action calls onCloase with no data. Unregistering needs an earlier
 * registration with the same context. The listener can change at any time because each broadcast
 * reads the field when it arrives.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.PlayGameListener;

public class PlayGameListenerReceiver extends BroadcastReceiver {


	public void registReciver(Context ctx) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION);
		// Priority is fixed at 1, so it does not change from one registration to the next.
		mIntentFilter.setPriority(priority);
		ctx.registerReceiver(this, mIntentFilter);
	}

	private IntentFilter mIntentFilter;

	public static final String ACTION = "com.dradelin.shichang.playgame.done";
	public static final String ACTION_CLOSE = "com.dradelin.shichang.playgame.close";
	public boolean isRegister = false;
	private PlayGameListener mListener;

	private int priority = 1;

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(ACTION)) {
			if (null != mListener) {
				mListener.onPlayGame(intent);
			}
		}

		if (action.equals(ACTION_CLOSE)) {
			if (null != mListener) {
				mListener.onCloase();
			}
		}

	}

	public void unregisterReceiver(Context ctx) {
		ctx.unregisterReceiver(this);
		// The flag is cleared only after the framework call returns, so if that call throws,
		// isRegister keeps its old value.
		isRegister = false;
	}

	public void setListener(PlayGameListener listener) {
		mListener = listener;
	}

}
