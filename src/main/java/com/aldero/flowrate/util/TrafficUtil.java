/*
 * Samples the device's mobile and Wi-Fi byte counters from TrafficStats, turns each sample into a
 * delta against the last stored reading, and adds it to daily and monthly totals in
 * SharedPreferences. Each public getter reads its baseline, computes the delta, writes new totals
 * and baseline, and then calls isDateChange. On a new calendar day, isDateChange clears the daily
 * counters; on the settle day it also clears the monthly totals, the daily database rows and
 * per-app usage state. The GPRS getters also feed each same-day delta into DailyFlowrateManager,
 * keyed by a month-day string built in isDateChange.
 */
package com.aldero.flowrate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.text.format.Time;

import com.aldero.flowrate.db.manager.DailyFlowrateManager;

import java.util.Calendar;

@SuppressLint({ "NewApi" })
public class TrafficUtil {
	/**
	 * traffic counters taken when the instance is created, used as the
	 * default baseline
	 */
	private static long mobileBeTxBytes = 0;
	private static long mobileBeRxBytes = 0;

	// Wi-Fi baselines are the total counters minus the mobile counters; like the mobile ones they
	// are static, so each new instance overwrites them.
	private static long wifiBeTxBytes = 0;
	private static long wifiBeRxBytes = 0;
	public static String speed = null;
	// Bytes sent plus received on mobile since the previous sample; updateMonthWhileDayChange also
	// reads it to credit the last sample to the month on a day change.
	public static long gprsSpeedData = 0;
	public static long wifiSpeedData = 0;
	// Mobile transmit and receive deltas of the latest sample, or the raw counter when the counter
	// went backwards.
	public static long gprsBeTxIn3Seconds = 0;
	public static long gprsBeRxIn3Seconds = 0;
	public static long txIn3Seconds = 0;
	public static long rxIn3Seconds = 0;
	// Shared buffer returned by getCurrentTime; every call overwrites it, so the currentTime field
	// and any caller holding the array see the newest values.
	private static int[] currentTimeBuffer = new int[3];
	private static Time time = null;

	// Result arrays reused across calls: index 0 is today's usage, and for gprs index 1 is the
	// month's usage.
	private long[] gprs = new long[2];
	private long[] wifi = new long[2];
	private Context context = null;
	private long monthGprs = 0;
	private SharedPreferences spTotal = null;
	private SharedPreferences spSetting = null;
	private SharedPreferences.Editor editorTotal = null;
	private SharedPreferences.Editor editorSetting = null;
	private int settingYear;
	private int settingMonth;
	private int settingDay;

	private SharedPreferences spSettleday = null;
	// Day of month on which the monthly period restarts, read from key "sd" (default 1) in
	// isDateChange.
	private int settleDay = 1;
	// Length of the stored reference month, used when the settle day does not exist in that month.
	private int maxDay = 28;
	private Calendar calendar = null;

	// Fills the shared buffer with year, 1-based month (Time.month counts from 0) and day of
	// month.
	public static int[] getCurrentTime() {
		if (time == null) {
			time = new Time();
		}
		time.setToNow();
		currentTimeBuffer[0] = time.year;
		currentTimeBuffer[1] = time.month + 1;
		currentTimeBuffer[2] = time.monthDay;
		return currentTimeBuffer;
	}

	// True only for the CONNECTED state; connecting or disconnected states give false.
	public static boolean isMobileConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
	}

	// Each instance resets the static baselines to the current counters; they serve only as
	// defaults until a baseline has been stored.
	public TrafficUtil(Context context) {

		this.context = context;
		mobileBeTxBytes = TrafficStats.getMobileTxBytes();
		mobileBeRxBytes = TrafficStats.getMobileRxBytes();
		wifiBeTxBytes = TrafficStats.getTotalTxBytes() - mobileBeTxBytes;
		wifiBeRxBytes = TrafficStats.getTotalRxBytes() - mobileBeRxBytes;
		spTotal = context.getApplicationContext().getSharedPreferences(
				"total_traffic",
				Context.MODE_PRIVATE);
		spSetting = context.getApplicationContext().getSharedPreferences(
				"traffic_setting",
				Context.MODE_PRIVATE);
		editorTotal = spTotal.edit();
		editorSetting = spSetting.edit();

		// On first run no date is stored, so today's date is written and the first sample does not
		// count as a day change.
		if (spSetting.getInt("year", 0) == 0) {
			editorSetting.putInt("year", getCurrentTime()[0]);
			editorSetting.putInt("mouth", getCurrentTime()[1]);
			editorSetting.putInt("day", getCurrentTime()[2]);
			editorSetting.commit();
		}
		spSettleday = context.getSharedPreferences(
				"DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
		dailyFlowrateManager = DailyFlowrateManager.getInstance(context);
	}

	/**
	 * get the GPRS traffic today and in this month
	 */
	public long[] getAllGprsTrafficIdleTimeHalfOff(boolean wayIsTime) {
		// Previous counter readings; before the first sample they default to the counters seen in
		// the constructor.
		beSend = spTotal.getLong("be_send", mobileBeTxBytes);
		beRev = spTotal.getLong("be_rev", mobileBeRxBytes);

		gprsSend = spTotal.getLong("gprs_send", 0);
		gprsRev = spTotal.getLong("gprs_rev", 0);
		todayGprs = spTotal.getLong("gprs_today", 0);

		mobileTxBytes = TrafficStats.getMobileTxBytes();
		mobileRxBytes = TrafficStats.getMobileRxBytes();
		gprsBeTxIn3Seconds = mobileTxBytes - beSend;
		gprsBeRxIn3Seconds = mobileRxBytes - beRev;
		// A negative delta means the counter fell below the stored reading, as when the counters
		// restart from zero; the whole current reading is then counted. Example: stored 5000, now
		// 1200 gives -3800, so 1200 is used.
		if (gprsBeTxIn3Seconds < 0) {
			gprsBeTxIn3Seconds = mobileTxBytes;
		}
		if (gprsBeRxIn3Seconds < 0) {
			gprsBeRxIn3Seconds = mobileRxBytes;
		}

		editorTotal.putLong("gprs_send", gprsBeTxIn3Seconds
				+ gprsSend);
		editorTotal.putLong("gprs_rev", gprsBeRxIn3Seconds
				+ gprsRev);
		gprsSpeedData = gprsBeTxIn3Seconds + gprsBeRxIn3Seconds;
		// In the time-based mode only half of the delta counts toward today, e.g. 3000 bytes adds
		// 1500, while the monthly total below still gets the full 3000.
		if (wayIsTime) {
			todayGprs += gprsSpeedData / 2;
		} else {
			todayGprs += gprsSpeedData;
		}

		// The current readings become the baseline for the next sample; these keys are shared with
		// getAllGprsTrafficIdleTimePackage, so either method advances the baseline for both.
		editorTotal.putLong("be_send", mobileTxBytes);
		editorTotal.putLong("be_rev", mobileRxBytes);
		editorTotal.commit();

		// When the day changed, isDateChange has already handled the monthly total and cleared the
		// daily keys, so today's figure restarts at zero.
		isDateChange = isDateChange(favorableWayHalfOff);
		if (isDateChange) {
			gprs[0] = 0;
			todayGprs = 0;
			notifyFlowrateChange();
		} else {
			// Same day: the full delta goes into the monthly total and into the database row for
			// date, which isDateChange sets as "month-day".
			monthGprs = spSetting.getLong("month_gprs_all", 0);
			editorSetting.putLong("month_gprs_all", monthGprs
					+ gprsSpeedData);
			editorSetting.commit();

			editorTotal.putLong("gprs_today", todayGprs);
			editorTotal.commit();
			// update in database
			dailyFlowrateManager.update(gprsSpeedData, date);
		}
		// After a day change, monthGprs holds what isDateChange left: the updated total, zero
		// after a settle-day reset, or its previous value if mobile was not connected.
		gprs[0] = todayGprs;
		gprs[1] = monthGprs;
		return gprs;
	}

	/**
	 * get the GPRS traffic today and in this month
	 */
	public long[] getAllGprsTrafficIdleTimePackage() {
		// Same flow as the half-off method but with the "_idle" keys and no halving; because the
		// baseline keys are shared, only bytes since the last call of either method are counted.
		beSend = spTotal.getLong("be_send", mobileBeTxBytes);
		beRev = spTotal.getLong("be_rev", mobileBeRxBytes);
		gprsSend = spTotal.getLong("gprs_send_idle", 0);
		gprsRev = spTotal.getLong("gprs_rev_idle", 0);
		todayGprs = spTotal.getLong("gprs_today_idle", 0);
		mobileTxBytes = TrafficStats.getMobileTxBytes();
		mobileRxBytes = TrafficStats.getMobileRxBytes();
		gprsBeTxIn3Seconds = mobileTxBytes - beSend;
		gprsBeRxIn3Seconds = mobileRxBytes - beRev;
		if (gprsBeTxIn3Seconds < 0) {
			gprsBeTxIn3Seconds = mobileTxBytes;
		}
		if (gprsBeRxIn3Seconds < 0) {
			gprsBeRxIn3Seconds = mobileRxBytes;
		}
		editorTotal.putLong("gprs_send_idle", gprsBeTxIn3Seconds
				+ gprsSend);
		editorTotal.putLong("gprs_rev_idle", gprsBeRxIn3Seconds
				+ gprsRev);
		gprsSpeedData = gprsBeTxIn3Seconds + gprsBeRxIn3Seconds;
		todayGprs += gprsSpeedData;
		editorTotal.putLong("be_send", mobileTxBytes);
		editorTotal.putLong("be_rev", mobileRxBytes);
		editorTotal.commit();
		// On a day change, the idle-package mode makes updateMonthWhileDayChange use the
		// "month_gprs_all_idle" key.
		isDateChange = isDateChange(favorableWayIdlePackage);
		if (isDateChange) {
			gprs[0] = 0;
			todayGprs = 0;
			notifyFlowrateChange();
		} else {
			monthGprs = spSetting.getLong(
					"month_gprs_all_idle", 0);
			editorSetting.putLong("month_gprs_all_idle",
					monthGprs + gprsSpeedData);
			editorSetting.commit();
			editorTotal.putLong("gprs_today_idle", todayGprs);
			editorTotal.commit();
			// update in database
			dailyFlowrateManager.update(gprsSpeedData, date);
		}
		gprs[0] = todayGprs;
		gprs[1] = monthGprs;
		return gprs;
	}

	// Working state for the GPRS getters, overwritten on every call.
	private long beSend = 0;
	private long beRev = 0;
	private long gprsSend = 0;
	private long gprsRev = 0;
	private long todayGprs = 0;

	private long mobileTxBytes = 0;
	private long mobileRxBytes = 0;

	private String now = null;
	private String yet = null;
	private String date = null;
	private boolean isDateChange = false;
	private DailyFlowrateManager dailyFlowrateManager = null;

	private UpdateAppsUseFlowrateUtil updateAppsUseFlowrateUtil = null;

	// Needs currentTime, which only isDateChange sets. Stores that date as the new reference day,
	// zeros the daily counters for both GPRS modes and Wi-Fi, and broadcasts a refresh action.
	private void notifyFlowrateChange() {
		editorSetting.putInt("year", currentTime[0]);
		editorSetting.putInt("mouth", currentTime[1]);
		editorSetting.putInt("day", currentTime[2]);
		editorSetting.commit();
		editorTotal.putLong("gprs_send", 0);
		editorTotal.putLong("gprs_rev", 0);
		editorTotal.putLong("gprs_today", 0);

		editorTotal.putLong("gprs_send_idle", 0);
		editorTotal.putLong("gprs_rev_idle", 0);
		editorTotal.putLong("gprs_today_idle", 0);
		editorTotal.putLong("wifi_send", 0);
		editorTotal.putLong("wifi_rev", 0);
		editorTotal.commit();
		Intent intent = new Intent("com.dradelin.flowhelper.action.flowrate.refurbish");
		context.sendBroadcast(intent);
	}

	// Starts a new monthly period: zeros all three monthly totals, resets the over-limit checker
	// (created on first use), clears the daily database rows and per-app usage status, then
	// broadcasts the refresh action.
	private void notifyMonthFlowrateChange() {

		editorSetting.putLong("month_gprs_all", 0);
		editorSetting.putLong("month_gprs_all_idle", 0);
		editorSetting.putLong("month_wifi_all", 0);
		editorSetting.commit();
		if (checkOutOfFlowrateUtil == null) {
			checkOutOfFlowrateUtil = new CheckOutOfFlowrateUtil(context);
		}
		checkOutOfFlowrateUtil.reset();
		dailyFlowrateManager.clear();
		updateAppsUseFlowrateUtil = new UpdateAppsUseFlowrateUtil(context);
		updateAppsUseFlowrateUtil.resetNetAppsFlowrateUseStatusInSettleDay();

		monthGprs = 0;
		Intent intent = new Intent("com.dradelin.flowhelper.action.flowrate.refurbish");
		context.sendBroadcast(intent);
	}

	private CheckOutOfFlowrateUtil checkOutOfFlowrateUtil = null;

	// Credits the latest delta to the month when a day changes without a period reset. The branch
	// follows the current connection: with mobile connected, any mode other than idle package
	// writes "month_gprs_all". Wi-Fi is credited only when mobile is not connected.
	private void updateMonthWhileDayChange(int favorableWay) {
		if (isMobileConnected(context)) {
			if (favorableWay == favorableWayIdlePackage) {
				monthGprs = spSetting.getLong(
						"month_gprs_all_idle", 0);
				editorSetting.putLong("month_gprs_all_idle",
						monthGprs + gprsSpeedData);
				editorSetting.commit();
				// update in database
				dailyFlowrateManager.update(gprsSpeedData, date);
			} else {
				monthGprs = spSetting.getLong("month_gprs_all", 0);
				editorSetting.putLong("month_gprs_all", monthGprs
						+ gprsSpeedData);
				editorSetting.commit();
				// update in database
				dailyFlowrateManager.update(gprsSpeedData, date);
			}
		} else if (isWifiConnected(context)) {
			monthWifi = spSetting.getLong("month_wifi_all", 0);
			editorSetting.putLong("month_wifi_all", monthWifi
					+ wifiSpeedData);
			editorSetting.commit();
		}
	}

	private long beWifiSend = 0;
	private long beWifiRev = 0;
	private long wifiSend = 0;
	private long wifiRev = 0;
	private long wifiTxBytes = 0;
	private long wifiRxBytes = 0;
	private long wifiTxIn3Seconds = 0;
	private long wifiRxIn3Seconds = 0;
	private long monthWifi = 0;

	/**
	 * get the WIFI traffic today
	 */
	public long[] getAllWifiTraffic() {
		// Wi-Fi uses the same delta scheme with its own baselines "bewi_send" and "bewi_rev".
		beWifiSend = spTotal.getLong("bewi_send", wifiBeTxBytes);
		beWifiRev = spTotal.getLong("bewi_rev", wifiBeRxBytes);
		wifiSend = spTotal.getLong("wifi_send", 0);
		wifiRev = spTotal.getLong("wifi_rev", 0);
		// Wi-Fi bytes are total minus mobile, e.g. a total of 9000 and mobile 4000 give 5000.
		wifiTxBytes = TrafficStats.getTotalTxBytes()
				- TrafficStats.getMobileTxBytes();
		wifiRxBytes = TrafficStats.getTotalRxBytes()
				- TrafficStats.getMobileRxBytes();

		wifiTxIn3Seconds = wifiTxBytes - beWifiSend;
		wifiRxIn3Seconds = wifiRxBytes - beWifiRev;
		if (wifiTxIn3Seconds < 0) {
			wifiTxIn3Seconds = wifiTxBytes;
		}
		if (wifiRxIn3Seconds < 0) {
			wifiRxIn3Seconds = wifiRxBytes;
		}
		editorTotal.putLong("wifi_send", wifiTxIn3Seconds
				+ wifiSend);
		editorTotal.putLong("wifi_rev", wifiRxIn3Seconds
				+ wifiRev);
		wifiSpeedData = wifiTxIn3Seconds + wifiRxIn3Seconds;
		editorTotal.putLong("bewi_send", wifiTxBytes);
		editorTotal.putLong("bewi_rev", wifiRxBytes);
		editorTotal.commit();
		// Today's Wi-Fi figure is read back from the just-committed totals, so wifi[0] is the
		// day's sent plus received bytes.
		wifiSend = spTotal.getLong("wifi_send", 0);
		wifiRev = spTotal.getLong("wifi_rev", 0);
		wifi[0] = wifiSend + wifiRev;

		isDateChange = isDateChange(favorableWayWifi);
		if (isDateChange) {
			wifi[0] = 0;
			notifyFlowrateChange();
		} else {
			monthWifi = spSetting.getLong("month_wifi_all", 0);
			editorSetting.putLong("month_wifi_all", monthWifi
					+ wifiSpeedData);
			editorSetting.commit();
		}

		return wifi;
	}

	private int[] currentTime;
	private final int favorableWayHalfOff = 0;
	private final int favorableWayIdlePackage = 1;
	private final int favorableWayWifi = 2;

	// Compares today's date with the stored reference date, each built as a string of year, month
	// and day. If they differ, it settles the monthly period, clears the daily counters, stores
	// today's date and returns true.
	public boolean isDateChange(int favorableWay) {
		boolean result = false;
		currentTime = getCurrentTime();

		now = new StringBuilder().append(currentTime[0]).append(currentTime[1])
				.append(currentTime[2]).toString();
		// These defaults apply only when no date is stored; the constructor normally writes one
		// first.
		settingYear = spSetting.getInt("year", 2013);
		settingMonth = spSetting.getInt("mouth", 12);
		settingDay = spSetting.getInt("day", 30);
		yet = new StringBuilder().append(settingYear).append(settingMonth)
				.append(settingDay).toString();
		// Key for the daily database row, e.g. March 7 gives "3-7".
		date = new StringBuilder(String.valueOf(currentTime[1])).append("-")
				.append(currentTime[2]).toString();
		if (now.equals(yet)) {
			result = false;
		} else {
			result = true;
			settleDay = spSettleday.getInt("sd", 1);

			// maxDay is the day count of the stored month in the stored year.
			calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(Calendar.YEAR, settingYear);
			calendar.set(Calendar.MONTH, settingMonth - 1);
			maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			// Reaching the settle day always starts a new period.
			if (currentTime[2] == settleDay) {
				notifyMonthFlowrateChange();
			} else if (maxDay < settleDay) {
				if (settingMonth >= currentTime[1]
						&& settingYear >= currentTime[0]) {
					updateMonthWhileDayChange(favorableWay);
				} else {
					notifyMonthFlowrateChange();
				}
			} else {
				updateMonthWhileDayChange(favorableWay);
			}
			// notifyFlowrateChange writes today as the new reference date, so later calls that day
			// return false.
			gprs[0] = 0;
			todayGprs = 0;
			wifi[0] = 0;
			notifyFlowrateChange();
		}
		return result;
	}

	// Overwrites the idle-package monthly total with the given value; later same-day samples add
	// their deltas on top.
	public void setIdlePackageBeUsed(long monthIdleGprs) {
		editorSetting.putLong("month_gprs_all_idle", monthIdleGprs);
		editorSetting.commit();
	}
}
