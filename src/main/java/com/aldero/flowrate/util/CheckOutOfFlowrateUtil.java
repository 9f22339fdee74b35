/*
 * Decides from the plan size and the remaining data passed to checkFLow when to show a low-data or
 * overspend notification. It records in the "log" SharedPreferences which alerts have already
 * fired. Overspend, meaning a negative remaining amount, alerts at most once per two whole hours
 * using a stored timestamp. The 5%, 10% and 20% thresholds and the 10 MiB floor each fire once
 * until reset clears them, and at most one branch runs per call.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckOutOfFlowrateUtil {
	private Context context = null;

	/**
	 * 10 × 1024 × 1024 = 10,485,760 bytes, the fixed floor checked last.
	 */
	private final int lowFlow = 10 * 1024 * 1024;

	private boolean isCheckedLow = false;

	private boolean isCheckedFive = false;
	private boolean isCheckedTen = false;
	private boolean isCheckedTwenty = false;

	private long outOfFlowrateLastAlertTimes = 0;

	private long currentTime = 0;

	private int intervalTime = 0;

	private final int millisecondOfHour = 3600 * 1000;

	public CheckOutOfFlowrateUtil(Context context) {
		this.context = context;
		spLog = context.getApplicationContext().getSharedPreferences("log",
				Context.MODE_PRIVATE);
		editorLog = spLog.edit();
	}

	private SharedPreferences spLog = null;
	private SharedPreferences.Editor editorLog = null;

	private void showFlowNotification(long info) {
		// A negative amount means overspend, and its absolute size is shown to two decimals.
		if (info < 0) {
			LowFlowrateNotification.showNotification(context
					.getApplicationContext(), "流量助手提醒您流量超出", "流量提醒", "您的流量超出"
					+ FolderUtil.formatFileSize(-info, 2));
		} else {
			LowFlowrateNotification.showNotification(context
					.getApplicationContext(), "流量助手提醒您流量过低", "流量提醒", "您的流量剩余"
					+ FolderUtil.formatFileSize(info, 2));
		}
	}

	public void checkFLow(long gprsAmount, long gprsLeftFlow) {
		isCheckedLow = spLog.getBoolean("flowrate_check_low", false);
		isCheckedFive = spLog.getBoolean("flowrate_check_five", false);
		isCheckedTen = spLog.getBoolean("flowrate_check_ten", false);
		isCheckedTwenty = spLog.getBoolean("flowrate_check_twenty", false);

		if (gprsLeftFlow < 0) {// 流量超支，至少间隔2小时提醒一次
			outOfFlowrateLastAlertTimes = spLog.getLong(
					"out_flowrate_lasttime", 0);
			currentTime = System.currentTimeMillis();

			// Counts whole hours since the last alert. For example, 7,300,000 ms / 3,600,000 = 2
			// alerts, but 7,100,000 ms gives 1 and does not. With no stored time, elapsed is
			// measured from 0, so the first overspend alerts.
			intervalTime = (int) ((currentTime - outOfFlowrateLastAlertTimes) / millisecondOfHour);
			if (intervalTime >= 2) {
				editorLog.putLong("out_flowrate_lasttime", currentTime)
						.commit();
				showFlowNotification(gprsLeftFlow);
			}
		} else if (gprsLeftFlow < gprsAmount * 5 / 100 && !isCheckedFive) {
			showFlowNotification(gprsLeftFlow);
			editorLog.putBoolean("flowrate_check_five", true).commit();
		} else if (gprsLeftFlow < gprsAmount * 10 / 100 && !isCheckedTen) {
			showFlowNotification(gprsLeftFlow);
			editorLog.putBoolean("flowrate_check_ten", true).commit();
		} else if (gprsLeftFlow < gprsAmount * 20 / 100 && !isCheckedTwenty) {
			showFlowNotification(gprsLeftFlow);
			editorLog.putBoolean("flowrate_check_twenty", true).commit();
		} else if (gprsLeftFlow < lowFlow && !isCheckedLow) {
			showFlowNotification(gprsLeftFlow);
			editorLog.putBoolean("flowrate_check_low", true).commit();
		}

	}

	/**
	 * Clears only the four threshold flags. The overspend timestamp stays, so the two-hour spacing
	 * survives a reset.
	 */
	public void reset() {
		editorLog.putBoolean("flowrate_check_five", false);
		editorLog.putBoolean("flowrate_check_ten", false);
		editorLog.putBoolean("flowrate_check_twenty", false);
		editorLog.putBoolean("flowrate_check_low", false);
		editorLog.commit();
	}

}
