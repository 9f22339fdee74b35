/*
 * Schedules and cancels a repeating alarm that broadcasts a fixed action. Both methods build the
 * same PendingIntent from one action and one request code, so cancel matches what start scheduled.
 */
package com.aldero.flowrate.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * 定时重启监控服务
 * 
 */
public class TimerRestartMonitorServicerUtil {

	private Context context = null;
	private AlarmManager alarmManager = null;

	/**
	 * Shared by both methods. Changing it in only one would leave cancel unable to match the
	 * scheduled alarm.
	 */
	private final int ALARM_REQUEST_CODE_RESTART = 514345;

	public TimerRestartMonitorServicerUtil(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 取消定时
	 */
	public void cancelTimingRestartMonitorService() {
		// Fetched again if missing, so cancel and start can run in either order.
		if (null == alarmManager)
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent();
		intent.setAction("com.aldero.flowrate.restart.monitorservice");
		PendingIntent sender = PendingIntent.getBroadcast(context,
				ALARM_REQUEST_CODE_RESTART, intent, 0);
		alarmManager.cancel(sender);// 停止时钟
		MyLog.showLog("Alarm cancel", "---alarmRequestCode = "
				+ this.ALARM_REQUEST_CODE_RESTART);
	}

	/**
	 * 定时重启监控服务
	 */
	public void startTimingRestartMonitorService() {
		if (null == alarmManager)
			alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		// 从标准时间1970年1月1日0时0分0秒算起至今天日期所经过的毫秒数
		calendar.setTimeInMillis(System.currentTimeMillis());

		Intent intent = new Intent();
		intent.setAction("com.aldero.flowrate.restart.monitorservice");
		PendingIntent sender = PendingIntent.getBroadcast(context,
				ALARM_REQUEST_CODE_RESTART, intent, 0);

		// First fires at once, waking the device through RTC_WAKEUP, then every 60000 ms, which is
		// one minute.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), 60000, sender);

	}

}
