/*
 * Keeps monthly plan and usage values in the "traffic_setting" SharedPreferences and daily
 * counters in "total_traffic". clear zeroes the daily, idle and monthly counters in both files,
 * then empties the per-app and daily stores through their managers. setTotalData and getTotalData
 * share the month_gprs_amount key. setLeftData stores used data derived from the plan size and the
 * remaining amount, not the remaining amount itself.
 */
package com.aldero.flowrate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.aldero.flowrate.db.manager.AppsFlowrateManager;
import com.aldero.flowrate.db.manager.DailyFlowrateManager;

/**
 * 总流量保存控制
 */
@SuppressLint("CommitPrefEdits")
public class DataController {

	private SharedPreferences spTraffic = null; // 流量统计SharedPreferences
	private SharedPreferences spSetting = null;

	private Context context;

	public DataController(Context context) {
		this.context = context;

		spSetting = context.getSharedPreferences("traffic_setting",
				Context.MODE_PRIVATE);
		spTraffic = context.getSharedPreferences("total_traffic",
				Context.MODE_PRIVATE);
	}

	/**
	 * 清空所有流量统计
	 */
	public void clear() {
		SharedPreferences.Editor editor = spTraffic.edit();
		SharedPreferences.Editor settingEditor = spSetting.edit();

		// 日统计相关
		editor.putLong("gprs_send", 0);// 当日 上行流量
		editor.putLong("gprs_rev", 0);// 当日 下行流量
		editor.putLong("gprs_today", 0);// 当日 总流量
		editor.putLong("wifi_send", 0);// WIFI 上行流量
		editor.putLong("wifi_rev", 0);// WIFI 下行流量

		// 月统计 gprs
		settingEditor.putLong("month_gprs_all", 0);// 本月G网总使用流量
		settingEditor.putLong("month_wifi_base", 0);// 本月WIFI初始流量
		settingEditor.putLong("month_wifi_all", 0);// 本月WIFI总使用流量

		// 空闲流量相关
		editor.putLong("gprs_send_idle", 0);// 当日 上行流量
		editor.putLong("gprs_rev_idle", 0);// 当日 下行流量
		editor.putLong("gprs_today_idle", 0);// 当日 总流量
		settingEditor.putLong("month_gprs_all_idle", 0);// 本月空闲流量

		// Both editors are committed before the database managers are cleared, so the preference
		// files are zeroed even if a manager call fails.
		editor.commit();
		settingEditor.commit();

		AppsFlowrateManager.getInstance(context).clear();
		DailyFlowrateManager.getInstance(context).clear();
	}

	/**
	 * 获取剩余流量
	 * 
	 * @return
	 */
	public long getLeftData() {
		long leftData = 0;
		// Returns 0 when month_gprs_left has never been stored.
		leftData = spSetting.getLong("month_gprs_left", 0);
		return leftData;
	}

	/**
	 * 获取总流量
	 * 
	 * @return
	 */
	public long getTotalData() {
		long totalData = 0;
		totalData = spSetting.getLong("month_gprs_amount", 0);
		return totalData;
	}

	/**
	 * 给予剩余流量
	 * 
	 * @param leftData
	 * @param totalData
	 */
	public void setLeftData(long leftData, long totalData) {
		SharedPreferences.Editor editor = spTraffic.edit();
		SharedPreferences.Editor settingEditor = spSetting.edit();

		// 日统计相关
		editor.putLong("gprs_send", 0);// 当日 上行流量
		editor.putLong("gprs_rev", 0);// 当日 下行流量
		editor.putLong("gprs_today", 0);// 当日 总流量
		editor.commit();

		// 月统计 gprs
		settingEditor.putLong("month_gprs_all", totalData - leftData);// 本月G网总使用流量
		settingEditor.commit();
	}

	/**
	 * 给予总流量
	 * 
	 * @param totalData
	 */
	public void setTotalData(long totalData) {
		SharedPreferences.Editor settingEditor = spSetting.edit();
		// Read back by getTotalData from the same key in traffic_setting.
		settingEditor.putLong("month_gprs_amount", totalData);
		settingEditor.commit();
	}
}
