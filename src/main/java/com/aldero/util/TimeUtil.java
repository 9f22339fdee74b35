package com.aldero.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/***
 * 时间格式化与时间间隔检测工具
 * 
 */
@SuppressLint("SimpleDateFormat")
public class TimeUtil {

	/**
	 * 按 yyyy-MM-dd-HH-mm-ss 格式返回当前时间
	 * @return
	 */
	public static String getDateNow() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date = new Date(System.currentTimeMillis());
		return sdf.format(date);
	}

	/**
	 * 检测noteTime和当前时间之间是否大于checkTime分钟
	 * 
	 * @param noteTime
	 *            毫秒
	 * @param checkTime
	 *            分钟数
	 * @return 距离是否大于checkTime分钟
	 */
	public static boolean timeCheck(long noteTime, int checkTime) {
		// 获取当前时间
		Calendar calendarNow = Calendar.getInstance();
		// Calendar对象和Date之间的转化
		Date dateNow = calendarNow.getTime();

		// Date.getTime returns milliseconds since the epoch, as callers store noteTime.
		long time = dateNow.getTime();

		// The gap is the current value minus noteTime, so it is positive once noteTime has
		// passed.
		long timeDif = time - noteTime;
		// true超出checkTime分钟，false没超出
		return timeDif / (60 * 1000) >= checkTime;

	}

	/**
	 * 检测间隔是否达到两小时
	 * 
	 * @param noteTime
	 * @return
	 */
	public static boolean timeSaveOpenrecord(long noteTime) {
		// 获取当前时间
		Calendar calendarNow = Calendar.getInstance();
		// Calendar对象和Date之间的转化
		Date dateNow = calendarNow.getTime();

		long time = dateNow.getTime() / 1000;

		long timeDif = time - noteTime;
		// 7200 seconds is two hours; any gap below that gives 0.
		return timeDif / (60 * 60 * 2) >= 1;

	}

	/**
	 * 检测间隔是否达到十二小时
	 * 
	 * @param noteTime
	 * @return
	 */
	public static boolean timeCheckUpdate(long noteTime) {
		// 获取当前时间
		Calendar calendarNow = Calendar.getInstance();
		// Calendar对象和Date之间的转化
		Date dateNow = calendarNow.getTime();

		long time = dateNow.getTime();

		long timeDif = time - noteTime;
		// 43200 seconds is twelve hours.
		return timeDif / (60 * 60 * 12 * 1000) >= 1;

	}

	/**
	 * 检测间隔是否达到规定天数
	 * 
	 * @param noteTime
	 * @param days
	 *            规定的天数
	 * @return
	 */
	public static boolean diffTime(int noteTime, int days) {

		// 获取当前时间
		Calendar calendarNow = Calendar.getInstance();
		// Calendar对象和Date之间的转化
		Date dateNow = calendarNow.getTime();

		long time = dateNow.getTime() / 1000;

		// Here both sides are ints; 86400 seconds is one day.
		int timeDif = (int) time - noteTime;
		return timeDif / (60 * 60 * 24) >= days;

	}

	/**
	 * 按 MM-dd 格式返回当前日期
	 * 
	 * @return
	 */
	public static String getMMDD() {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		Date date = new Date();
		return sdf.format(date);

	}
}
