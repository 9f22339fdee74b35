package com.aldero.flowrate.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.flowrate.util.AdjustFlowrateUtil;
import com.aldero.flowrate.util.MyLog;

/**
 * 闹钟广播.
 */
public class AlarmReceiver extends BroadcastReceiver{
	
	private String actionStr = null;
	private AdjustFlowrateUtil adjustFlowrateUtil = null;
	
	@Override
	public void onReceive(Context context, final Intent intent) {
		actionStr = intent.getAction();
		MyLog.error("AlarmReceiver", "-- alarm, action = " + actionStr);
		// The action string must match exactly the one used when the daily alarm is scheduled; any
		// other action is logged and ignored.
		if(actionStr.equals("com.aldero.flowrate.auto.adjust.everyday")) {
			MyLog.error("AlarmReceiver", "-- alarm adjust");
			// A new helper is built on every alarm, so no state carries over between alarms.
			adjustFlowrateUtil = new AdjustFlowrateUtil(context);
			adjustFlowrateUtil.adjustFlowrate();
		}
	}
}
