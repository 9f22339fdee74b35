/*
 * Receives connectivity changes and an alarm action. When a change reports connectivity and
 * Tool.testNet returns 1, TimeUtil.timeCheck against the stored check_time decides whether to
 * record the current time and call onWifiChange. The alarm action is sent on as an ordered
 * action_alarm_notifi broadcast.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.aldero.constants.AlderoApplication;
import com.aldero.listener.OnNotifyListener;
import com.aldero.util.TimeUtil;
import com.aldero.util.Tool;

import java.util.Calendar;
import java.util.Date;

public class NotifiReceiver extends BroadcastReceiver {


	public static final String ACTION_WIFI = "android.net.conn.CONNECTIVITY_CHANGE";
	public static final String ACTION_ALARM = "cn.pocketdigi.update.alarm";

	private IntentFilter mIntentFilter = null;
	private OnNotifyListener mListener = null;
	
	private void sendBroadcast(Context context,String action) {
			Intent intent = new Intent();
			intent.setAction(action);
			try {
				// A failure to send is printed and ignored.
				context.sendOrderedBroadcast(intent, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ACTION_WIFI)) {
				// EXTRA_NO_CONNECTIVITY defaults to false, so a change intent without it is
				// treated as connected.
				boolean noConnectivity = intent.getBooleanExtra(
						ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

				if (!noConnectivity) {
					int wifiState = Tool.testNet(context);

					if (wifiState == 1) {

						Date now = Calendar.getInstance().getTime();
						// The stored check_time, 0 if never written, is passed to timeCheck with
						// the argument 1, and the result decides whether the listener fires.
						boolean isCheckTime = TimeUtil
								.timeCheck(((AlderoApplication) AlderoApplication.getContext())
										.getAppPreferences().getLong("check_time", 0L),
										1);

						// The time is saved before the listener call, so the next check measures
						// from this event even when no listener is set.
						if (isCheckTime) {

							((AlderoApplication) AlderoApplication.getContext())
									.getAppPreferences().edit()
									.putLong("check_time", now.getTime()).commit();

							if (mListener != null) {
								mListener.onWifiChange();
							}
						}
						// Writes check_time on the first connected event when the check above did
						// not pass, so later checks have a real start time.
						if (((AlderoApplication) AlderoApplication.getContext())
								.getAppPreferences().getLong("check_time", 0L) == 0) {
							((AlderoApplication) AlderoApplication.getContext())
									.getAppPreferences().edit()
									.putLong("check_time", now.getTime()).commit();
						}
					}
				}

			} else if (intent.getAction().equals(ACTION_ALARM)) {
				// Sent as an ordered broadcast so that receivers registered with a priority for
				// this action, such as the download-state receiver, get it in priority order.
				sendBroadcast(context,"action_alarm_notifi");
		}
	}

	public void registWifiChangeReceiver(Context context) {
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(ACTION_WIFI);

		mIntentFilter.addAction(ACTION_ALARM);

		mIntentFilter.setPriority(1000);
		context.registerReceiver(this, mIntentFilter);
	}

	public void setOntifyListener(OnNotifyListener listener) {
		this.mListener = listener;
	}

	public void unregisterReceiver(Context context) {
		context.unregisterReceiver(this);
	}

}
