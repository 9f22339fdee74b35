/*
 * Reads carrier SMS text for data-traffic figures and stores them as a calibration of the stored
 * data amount and remaining data. saveInterceptContent resets the shared static fields and
 * extracts each figure in MB through getFlowrateByType. That method matches a per-type regex,
 * narrows each match with getMsg, getMsgByIdle or getMsgByWlan, reads the number with getFlow and
 * converts the unit. Two values from the "log" preferences then choose adjustFlowrate or
 * adjustFlowrateWithIdleFlowrate. Either one converts MB to bytes, stores the first case that
 * applies through cc and dc, shows a toast and broadcasts a refresh. spLog is opened only by
 * saveInterceptContent, so the idle path depends on that call running first.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.aldero.constants.AlderoApplication;
import com.aldero.flowrate.bean.ConfigController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsTextUtil {

	// 流量数据类型
	private static final int typeTotal = 0;// 总流量
	private static final int typeRemain = 1;// 剩余流量
	private static final int typeUsed = 2;// 已使用流量
	private static final int typeOver = 3;// 超出流量
	//线索 移动流量统计的有用的格式 
	//25M 4.4MB 3.881GB
	//闲时剩余3.881GB
	private static final int typeIdleRemain = 4;// 闲时剩余流量
	/**
	 * Fallback type, used only when the plain idle-remaining and idle-used searches both come out
	 * zero.
	 */
	private static final int typeIdleRemainOther = 5;// 闲时剩余流量(二次运用)
	private static final int typeIdleUsed = 6;// 闲时已使用流量
	private static final int typeIdleTotal = 7;// 闲时总流量
	/**
	 * Fallback type, used only when the remaining-traffic search finds nothing.
	 */
	private static final int typeUseable = 8;// 可用流量(二次运用)
	private static final int typeRemainWlan = 9;// 无线网络剩余流量

	// 含月闲套餐的流量应用方式
	private static final int favorableWayIdlePackage = 1;

	/**
	 * Opened once, lazily, from the application context in saveInterceptContent. It supplies the
	 * idle switches and the stored idle package size.
	 */
	private static SharedPreferences spLog = null;// 日志和设置
	private static SharedPreferences.Editor editorLog = null;// 日志和设置
	/**
	 * Reopened as "traffic_setting" on every adjustIdleFlowrate call.
	 */
	private static SharedPreferences spSetting = null;
	private static SharedPreferences.Editor editorSetting = null;

	/**
	 * Figures in MB, reset to zero for each message. The adjust methods take same-named parameters
	 * that shadow these fields.
	 */
	private static float leftFlowrate = 0.0f;//剩余流量
	private static float totalFlowrate = 0.0f;//总流量
	private static float usedFlowrate = 0.0f;//已使用流量
	private static float overFlowrate = 0.0f;//超出流量
	private static float idleRemainFlowrate = 0.0f;//月闲流量剩余
	private static float idleTotalFlowrate = 0.0f;//月闲总流量
	private static float idleUsedFlowrate = 0.0f;//月闲已使用流量
	private static float leftWlan = 0.0f;//无线网络流量剩余
	private static ConfigController cc = null;//配置文件
	private static DataController dc = null;//数据文件
	/**
	 * Loaded from spLog for each message. The idle path runs only when this is true and
	 * favorableWay equals favorableWayIdlePackage (1).
	 */
	private static boolean isStatisticsIdleHoursFlowrate = false;//是否统计月闲

	/**
	 * 流量应用类型 设置 是否有月闲时段设置
	 */
	private static int favorableWay = 0;

	/**
	 * 是否校准成功
	 */
	private static boolean isAdjustSucceed = false;

	/**
	 * 调整流量
	 * 
	 * @param context
	 */
	private static void adjustFlowrate(Context context, float totalFlowrate,
			float leftFlowrate, float usedFlowrate, float overFlowrate) {
		// Static and shared, so it is cleared first. Only a branch that stores values sets it, and
		// it gates the broadcast.
		isAdjustSucceed = false;
		cc = ((AlderoApplication) AlderoApplication.getContext())
				.getConfigController();
		dc = ((AlderoApplication) AlderoApplication.getContext())
				.getDataController();

		// The stored amount stays in use when case 2 has no used figure and left is below it, and
		// when case 4 found no total.
		long dataAmount = cc.getDataAmount();

		// Converts MB to bytes, truncating: 3.5 MB becomes 3670016.
		long totalFlowrate_long = (long) (totalFlowrate * 1024 * 1024);
		long leftFlowrate_long = (long) (leftFlowrate * 1024 * 1024);
		long usedFlowrate_long = (long) (usedFlowrate * 1024 * 1024);
		long overFlowrate_long = (long) (overFlowrate * 1024 * 1024);

		//情况1 totalFlowrate_long>=leftFlowrate_long+usedFlowrate_long 且 leftFlowrate_long>0
		if (totalFlowrate >= leftFlowrate + usedFlowrate
				&& leftFlowrate > 0) {
			// Case 1 compares the MB floats. With total 1024, left 300 and used 724, it passes and
			// total and left are stored as given.
			dc.setLeftData(leftFlowrate_long, totalFlowrate_long);
			cc.setDataAmount(totalFlowrate_long);
			cc.setDataLeft(leftFlowrate_long);

			showTip(context, "校准成功");
			isAdjustSucceed = true;
			//情况2 leftFlowrate_long>0
		} else if (leftFlowrate > 0) {
			if (usedFlowrate > 0) {
				// The amount is rebuilt from its parts: left 200 and used 300 give 500 MB,
				// 524288000 bytes. With no used figure, the amount is raised to left only when
				// left reaches it, so it never ends below left.
				dataAmount = (long) ((leftFlowrate + usedFlowrate) * 1024 * 1024);
			} else if (leftFlowrate_long >= dataAmount) {
				dataAmount = leftFlowrate_long;
			}

			dc.setLeftData(leftFlowrate_long, dataAmount);
			cc.setDataAmount(dataAmount);
			cc.setDataLeft(leftFlowrate_long);

			showTip(context, "校准成功");
			isAdjustSucceed = true;
			//情况3 totalFlowrate > usedFlowrate && usedFlowrate > 0
		} else if (totalFlowrate > usedFlowrate
				&& usedFlowrate > 0) {
			// Case 3 requires total above used. Total 1024 and used 600 give left 424 MB.
			leftFlowrate_long = totalFlowrate_long
					- usedFlowrate_long;
			dc.setLeftData(leftFlowrate_long, totalFlowrate_long);
			cc.setDataAmount(totalFlowrate_long);
			cc.setDataLeft(leftFlowrate_long);

			showTip(context, "校准成功");
			isAdjustSucceed = true;
			//情况4 overFlowrate > 0
		} else if (overFlowrate > 0) {
			if (totalFlowrate > 0) {
				dataAmount = totalFlowrate_long;
			}

			// An overage is stored as negative remaining data: 50 MB over gives -52428800. The
			// amount becomes the parsed total only when one was found.
			leftFlowrate_long = -overFlowrate_long;
			dc.setLeftData(leftFlowrate_long, dataAmount);
			cc.setDataAmount(dataAmount);
			cc.setDataLeft(leftFlowrate_long);

			showTip(context, "校准成功");
			isAdjustSucceed = true;
		}

		// Nothing is written, toasted or broadcast when no case applied, for example when every
		// figure is zero.
		if (isAdjustSucceed)
			notifyFlowrateAdjust(context);
	}

	/**
	 * 校准流量(与月闲流量统计共同存在情况，用于计划校准的流量中与月闲流量中均为GPRS的时候)
	 * 
	 * @param context
	 * @param totalFlowrate
	 * @param leftFlowrate
	 * @param usedFlowrate
	 * @param overFlowrate
	 * @param idleTotalFlowrate
	 * @param idleRemainFlowrate
	 * @param idleUsedFlowrate
	 */
	private static void adjustFlowrateWithIdleFlowrate(Context context,
			float totalFlowrate, float leftFlowrate, float usedFlowrate,
			float overFlowrate, float idleTotalFlowrate,
			float idleRemainFlowrate, float idleUsedFlowrate) {
		isAdjustSucceed = false;
		cc = ((AlderoApplication) AlderoApplication.getContext())
				.getConfigController();
		dc = ((AlderoApplication) AlderoApplication.getContext())
				.getDataController();

		long dataAmount = cc.getDataAmount();
		long totalFlowrate_long = (long) (totalFlowrate * 1024 * 1024);
		long leftFlowrate_long = (long) (leftFlowrate * 1024 * 1024);
		long usedFlowrate_long = (long) (usedFlowrate * 1024 * 1024);
		long overFlowrate_long = (long) (overFlowrate * 1024 * 1024);

		// Stored idle package size, used by idle case 2. Any exception while reading it is
		// swallowed and leaves it 0.
		long idle_package_flowrate = 0;
		try {
			idle_package_flowrate = spLog.getLong("idle_flowrate_package",
					0);// 月闲总流量
		} catch (Exception e) {
		}

		long idleTotalFlowrate_long = (long) (idleTotalFlowrate * 1024 * 1024);
		long idleRemainFlowrate_long = (long) (idleRemainFlowrate * 1024 * 1024);
		long idleUsedFlowrate_long = (long) (idleUsedFlowrate * 1024 * 1024);
		//月闲-情况1 totalFlowrate_long>=leftFlowrate_long+usedFlowrate_long 且
		// leftFlowrate_long>0
		if (idleTotalFlowrate_long >= idleRemainFlowrate_long
				+ idleUsedFlowrate_long && idleRemainFlowrate_long > 0) {
			// Idle case 1 stores used as total minus remaining and ignores the parsed used: total
			// 500, remaining 200 and used 100 store used 300.
			adjustIdleFlowrate(context, idleTotalFlowrate_long,
					idleRemainFlowrate_long, idleTotalFlowrate_long
							- idleRemainFlowrate_long);
			//月闲-情况2 leftFlowrate_long>0
		} else if (idleRemainFlowrate_long > 0) {
			// With a used figure, the package becomes remaining plus used.
			if (idleUsedFlowrate_long > 0) {
				idle_package_flowrate = idleRemainFlowrate_long
						+ idleUsedFlowrate_long;
			} else {
				// With no used figure, the package rises to remaining when remaining reaches it.
				// Used is then the difference: stored 0 and remaining 200 MB give package 200 and
				// used 0.
				if (idleRemainFlowrate_long >= idle_package_flowrate) {
					idle_package_flowrate = idleRemainFlowrate_long;
				}
				idleUsedFlowrate_long = idle_package_flowrate
						- idleRemainFlowrate_long;
			}

			adjustIdleFlowrate(context, idle_package_flowrate,
					idleRemainFlowrate_long, idleUsedFlowrate_long);
			//月闲-情况3 totalFlowrate > usedFlowrate && usedFlowrate > 0
		} else if (idleTotalFlowrate > idleUsedFlowrate
				&& idleUsedFlowrate > 0) {
			// Idle case 3 derives remaining as total minus used.
			adjustIdleFlowrate(context, idleTotalFlowrate_long,
					idleTotalFlowrate_long
							- idleUsedFlowrate_long, idleUsedFlowrate_long);
		}

		//正式-情况1 totalFlowrate_long>=leftFlowrate_long+usedFlowrate_long 且
		// leftFlowrate_long>0
		if (totalFlowrate >= leftFlowrate + usedFlowrate
				&& leftFlowrate > 0) {
			// The regular cases mirror adjustFlowrate and run whether or not an idle case applied.
			// Only they set the flag, so an idle-only update gets no toast or broadcast.
			dc.setLeftData(leftFlowrate_long, totalFlowrate_long);
			cc.setDataAmount(totalFlowrate_long);
			cc.setDataLeft(leftFlowrate_long);
			showTip(context, "校准成功");
			isAdjustSucceed = true;
			//正式-情况2 leftFlowrate_long>0
		} else if (leftFlowrate > 0) {
			if (usedFlowrate > 0) {
				dataAmount = (long) ((leftFlowrate + usedFlowrate) * 1024 * 1024);
			} else if (leftFlowrate_long >= dataAmount) {
				dataAmount = leftFlowrate_long;
			}

			dc.setLeftData(leftFlowrate_long, dataAmount);
			cc.setDataAmount(dataAmount);
			cc.setDataLeft(leftFlowrate_long);
			showTip(context, "校准成功");

			isAdjustSucceed = true;
			//正式-情况3 totalFlowrate > usedFlowrate && usedFlowrate > 0
		} else if (totalFlowrate > usedFlowrate
				&& usedFlowrate > 0) {
			leftFlowrate_long = totalFlowrate_long
					- usedFlowrate_long;
			dc.setLeftData(leftFlowrate_long, totalFlowrate_long);
			cc.setDataAmount(totalFlowrate_long);
			cc.setDataLeft(leftFlowrate_long);
			showTip(context, "校准成功");

			isAdjustSucceed = true;
			//正式-情况4 overFlowrate > 0
		} else if (overFlowrate > 0) {
			if (totalFlowrate > 0) {
				dataAmount = totalFlowrate_long;
			}

			leftFlowrate_long = -overFlowrate_long;
			dc.setLeftData(leftFlowrate_long, dataAmount);
			cc.setDataAmount(dataAmount);
			cc.setDataLeft(leftFlowrate_long);
			showTip(context, "校准成功");

			isAdjustSucceed = true;
		}

		if (isAdjustSucceed)
			notifyFlowrateAdjust(context);
	}

	/**
	 * 调整月闲流量
	 * 
	 * @param context
	 * @param idle_package_flowrate
	 * @param idleRemainFlowrate_long
	 * @param idleUsedFlowrate_long
	 */
	private static void adjustIdleFlowrate(Context context,
			long idle_package_flowrate, long idleRemainFlowrate_long,
			long idleUsedFlowrate_long) {
		// Only the package size, written to "log", and the used amount, written to
		// "traffic_setting", are stored. Each commit writes synchronously.
		spSetting = context.getSharedPreferences(
				"traffic_setting",
				Context.MODE_PRIVATE);
		editorSetting = spSetting.edit();
		editorLog = spLog.edit();
		editorLog.putLong("idle_flowrate_package", idle_package_flowrate);// 月闲总流量
		editorLog.commit();
		editorSetting.putLong(
				"month_gprs_all_idle",
				idleUsedFlowrate_long);// 月闲已使用流量
		editorSetting.commit();
	}

	/**
	 * 获取流量
	 * 
	 * @param content
	 * @return
	 */
	public static String getFlow(String content) {
		// Takes the first run of 1 to 9 digits or dots: "3.881GB" gives "3.881". It returns ""
		// when there is none.
		String regEx = "[0-9\\.]{1,9}";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return m.group();
		}

		return "";
	}
	//通过类型获取流量   重点
	public static float getFlowrateByType(int flowrateType,
			String deblockingContent) {
		// The type must be one of the constants above. Any other value leaves pattern null, and
		// Pattern.compile then throws.
		String pattern = null;
		String msg;
		switch (flowrateType) {
		case typeTotal:
			pattern = "\\u603b[\\u5957\\u9910]{0,2}\\u6d41\\u91cf.[\u4e00-\u9fa5]{0,2}[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 总流量
			break;
		case typeRemain:
			pattern = "[\\u8FD8\\u5269\\u4f59]{2,3}.[\\w|\\u4e00-\\u9fa5]{0,10}.[\\d.]{0,9}[KB|MB|GB]{1,2}";// 剩余流量
			break;
		case typeUsed:
			pattern = "\\u5df2[\\u7ECF\\u4f7f]{0,2}\\u7528.[GPRS|\\u4e00-\\u9fa5]{0,10}.[\\u6d41\\u91cf]{0,1}[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 已使用流量
			break;
		case typeOver:
			pattern = "\\u8d85\\u51fa.[\\u4e00-\\u9fa5]{0,3}[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 超出流量
			break;
		case typeIdleRemain:
			pattern = "[\\u95f2][\\u65f6].*?[\\u5269][\\u4f59].*?[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 月闲剩余流量
			break;
		case typeIdleRemainOther:
			pattern = "[\\u5269][\\u4f59].[\\u4e00-\\u9fa5]{0,2}.[0-9\\\\.]{1,9}[KB|MB|GB]{1,2}.[\\u5176][\\u4E2D].*?[\\u95f2][\\u65f6].*?[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 月闲剩余流量(二次使用)
			break;
		case typeIdleUsed:
			pattern = "[\\u95f2][\\u65f6].*?[\\u5DF2][\\u4e00-\\u9fa5]{1,4}.*?[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}";// 月闲已使用流量
			break;
		case typeIdleTotal:
			pattern = "[\\u6B63][\\u5728][\\u4F7F][\\u7528][\\u4e00-\\u9fa5]{0,1}[\\u4e00-\\u9fa5]{0,1}[0-9\\\\.]{0,9}[KB|MB|GB]{1,2}[\\u95F2][\\u65F6]([\\u6D41][\\u91CF]|[\\u5957][\\u9910])";// 月闲总流量
			break;
		case typeUseable:
			pattern = "\\u53EF[\\u4EE5\\u4F7F]{0,2}\\u7528.[\\w|\\u4e00-\\u9fa5]{0,10}.[\\d.]{0,9}[KB|MB|GB]{1,2}";
			break;
		case typeRemainWlan:
			pattern = "[wlan|WLAN]{4}.[\\w|\\u4e00-\\u9fa5]{0,10}.[\\u53EF\\u7528|\\u8FD8\\u6709|\\u8FD8\\u5269\\u4f59]{2,3}.[\\d.]{0,9}[KB|MB|GB]{1,2}";
			break;
		default:
			break;
		}

		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
		Matcher m = p.matcher(deblockingContent);
		String foundstring;

		float flowrate = 0.0f;

		// Every match is added, so two figures of one type in a message are summed: 25M and 4.4MB
		// give 29.4.
		while (m.find()) {
			foundstring = m.group();
			MyLog.error("", "---foundstring " + foundstring);
			// The idle-other match keeps the part from the idle marker onward, so its second
			// figure is read rather than the first. The wlan match keeps the part from the
			// available or remaining word.
			if (flowrateType == typeIdleRemainOther)
				msg = getMsgByIdle(foundstring);
			else if (flowrateType == typeRemainWlan)
				msg = getMsgByWlan(foundstring);
			else
				msg = getMsg(foundstring);
			// Upper-casing lets the unit checks below use capital letters only.
			msg = msg.toUpperCase();
			String flow = getFlow(msg);

			// 统一换算为MB
			if (msg.contains("KB") || msg.contains("K")) {
				flowrate += Float.parseFloat(flow) / 1024f;
			} else if (msg.contains("MB") || msg.contains("M")) {
				flowrate += Float.parseFloat(flow);
			} else if (msg.contains("GB") || msg.contains("G")) {
				flowrate += Float.parseFloat(flow) * 1024f;
			} else {
				// Text without a unit letter, including an empty narrowed match, adds nothing.
				flowrate += 0.0f;
			}
		}

		return flowrate;
	}

	/**
	 * Returns the first number with its unit letters, or "".
	 */
	public static String getMsg(String content) {
		String regEx = "[0-9\\.]{1,9}[KB|MB|GB]{1,2}";
		Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return m.group();
		}

		return "";
	}

	/**
	 * Returns from the idle marker up to the first following number with a unit, or "".
	 */
	public static String getMsgByIdle(String content) {
		String regEx = "[\\u95f2][\\u65f6].*?[0-9\\.]{1,9}[KB|MB|GB]{1,2}";
		Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return m.group();
		}

		return "";
	}

	/**
	 * Returns from the available or remaining word up to the next number with a unit, or "".
	 */
	public static String getMsgByWlan(String content) {
		String pattern = "[\\u53EF\\u7528|\\u8FD8\\u6709|\\u8FD8\\u5269\\u4f59]{2,3}.*?[0-9\\.]{1,9}[KB|MB|GB]{1,2}";
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(content);
		if (m.find()) {
			return m.group();
		}

		return "";
	}

	/**
	 * 通知流量调整
	 */
	private static void notifyFlowrateAdjust(Context context) {
		// Sent with no extras, only after a calibration was stored.
		context.sendBroadcast(new Intent(
				"com.dradelin.flowhelper.action.flowrate.refurbish"));
	}

	/**
	 * 解锁内容
	 * 
	 * @param context
	 */
	public static void saveInterceptContent(Context context, String sender,
			String deblockingContent) {
		// Cleared so figures from an earlier message cannot carry into this one.
		leftFlowrate = 0.0f;
		totalFlowrate = 0.0f;
		usedFlowrate = 0.0f;
		overFlowrate = 0.0f;
		idleRemainFlowrate = 0.0f;
		idleTotalFlowrate = 0.0f;
		idleUsedFlowrate = 0.0f;
		leftWlan = 0.0f;

		if (spLog == null) {
			spLog = context.getApplicationContext().getSharedPreferences(
					"log",
					Context.MODE_PRIVATE);
		}

		totalFlowrate = getFlowrateByType(typeTotal, deblockingContent);
		leftFlowrate = getFlowrateByType(typeRemain, deblockingContent);
		usedFlowrate = getFlowrateByType(typeUsed, deblockingContent);
		overFlowrate = getFlowrateByType(typeOver, deblockingContent);

		leftWlan = getFlowrateByType(typeRemainWlan, deblockingContent);// 无线网络流量
		// Falls back to the usable-traffic pattern only when no remaining figure was found.
		if (leftFlowrate == 0)
			leftFlowrate = getFlowrateByType(typeUseable, deblockingContent);

		// Removes the wireless share when it is smaller than left: 1500 and 500 leave 1000.
		if (leftWlan > 0 && leftFlowrate > leftWlan) {
			leftFlowrate -= leftWlan;
		}

		isStatisticsIdleHoursFlowrate = spLog.getBoolean(
				"statistics_idleh_ours_flowrate", false);
		favorableWay = spLog.getInt("flowrate_way", 0);

		if (isStatisticsIdleHoursFlowrate
				&& favorableWay == favorableWayIdlePackage) {// 是否统计月闲流量
																// 应用方式
			idleRemainFlowrate = getFlowrateByType(typeIdleRemain,
					deblockingContent);
			idleTotalFlowrate = getFlowrateByType(typeIdleTotal,
					deblockingContent);
			idleUsedFlowrate = getFlowrateByType(typeIdleUsed,
					deblockingContent);
			// The fallback runs only when both idle searches found nothing.
			if (idleRemainFlowrate == 0 && idleUsedFlowrate == 0) {
				idleRemainFlowrate = getFlowrateByType(
						typeIdleRemainOther, deblockingContent);
			}

			// Removes the idle share from the regular remaining amount: 3000 and 1000 leave 2000.
			if (idleRemainFlowrate > 0 && leftFlowrate > idleRemainFlowrate) {
				leftFlowrate -= idleRemainFlowrate;
			}

			// Totals of exactly 2048 or 3072 MB are zeroed, so the later cases work from left and
			// used instead. This is exact float equality, so 2048.5 is kept.
			if (idleTotalFlowrate == 2048 || idleTotalFlowrate == 3072) {
				idleTotalFlowrate = 0.0f;
			}

			if (totalFlowrate == 2048 || totalFlowrate == 3072) {
				totalFlowrate = 0.0f;
			}

			adjustFlowrateWithIdleFlowrate(context, totalFlowrate, leftFlowrate,
					usedFlowrate, overFlowrate, idleTotalFlowrate,
					idleRemainFlowrate, idleUsedFlowrate);
		} else {
			if (totalFlowrate == 2048 || totalFlowrate == 3072) {
				totalFlowrate = 0.0f;
			}

			adjustFlowrate(context, totalFlowrate, leftFlowrate, usedFlowrate,
					overFlowrate);
		}
	}

	/**
	 * Exceptions from the toast are swallowed so they cannot abort a calibration.
	 */
	private static void showTip(Context context, String tip) {
		try {
			ToastUtil.showTips(context, tip);
		} catch (Exception e) {
		}
	}
}
