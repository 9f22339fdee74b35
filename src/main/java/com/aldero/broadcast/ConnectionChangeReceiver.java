/*
 * Starts a new ConnectionChangeThread for each broadcast, passing itself so the thread can read
 * and set sendMsgStatus; a failure to start is swallowed.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public int sendMsgStatus = 0;
	private static final String TAG = "ConnectionChangeReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			new ConnectionChangeThread(this, context).start();
		} catch (Exception e) {

		}

	}
}
