/*
 * Loads settings once from two private SharedPreferences files and caches them in fields and a
 * ConfigOption. The first file holds the data plan amount, the data left, the settle day, the
 * floating window position and the first-check flag. The second file holds four display and
 * monitoring switches. The getters return the cached values, and most setters update the cache and
 * then write a group of keys back with a synchronous commit. getLeftDays and getDataStatus work
 * out the days to the next settle day and a plan-status message from those cached values.
 */
package com.aldero.flowrate.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.aldero.flowrate.util.Util;

import java.util.Calendar;
import java.util.Date;

public class ConfigController {
	public static final String SHARED_DATA__TAG = "sd";
	public static final String DATA_AMOUNT_KEY = "da";
	public static final String DATA_LEFT_KEY = "da_left";
	public static final String SETTLE_DAY_KEY = "sd";
	public static final String X_WINDOW_KEY = "xw";
	public static final String Y_WINDOW_KEY = "yw";
	public static final String FIRST_CHECK_FLOWRATE = "fcf";
	public static final String NO_PIC_MODE = "picMode";
	public static final String ON_MONITOR = "monitor";
	public static final String HIDE_FLOAT_WHILE_PLAY = "hideFloatWhilePlay";
	public static final String SHOW_FLOAT = "showFloat";
	
	/**
	 * Holds the plan amount, the data left and the settle day, so the matching getters and setters
	 * here delegate to it.
	 */
	private ConfigOption option = new ConfigOption();
	private Context ctx = null;
	private SharedPreferences sp = null;
	private SharedPreferences spFlow = null;
	
	private int x = 0;
	private int y = 0;
	private boolean isFisrtCheckFlowrate = true;
	private boolean noPic = false;
	private boolean onMonitor = true;
	private boolean hideFloatWhilePlay = true;
	private boolean showFloat = true;
	/**
	 * These two flags live only in memory; no method writes them to preferences, so each new
	 * instance starts them as false.
	 */
	private boolean unmoveableFloatView = false;
	private boolean autoDeleteSms = false;
	
	public ConfigController(Context ctx) {
		this.ctx = ctx;
		sp = this.ctx.getSharedPreferences("DATA_AMOUNT_TAG",
				Context.MODE_PRIVATE);
		spFlow = ctx.getSharedPreferences("FLOW_OPTION",
				Context.MODE_PRIVATE);
		// Runs in the constructor so every getter sees stored values, or their defaults, as soon
		// as the object is built.
		loadOption();
	}

	/**
	 * 加载配置信息
	 */
	private void loadOption() {
		option.setDataAmount(sp.getLong(DATA_AMOUNT_KEY, ConfigOption.DEFAULT_DATA_AMOUNT));
		option.setDataLeft(sp.getLong(DATA_LEFT_KEY, ConfigOption.DEFAULT_DATA_LEFT));
		option.setSettleDay(sp.getInt(SETTLE_DAY_KEY, 1)); 
		// The default window position is measured from the screen; for a 1080x1920 screen it gives
		// x = 980 and y = 1920 * 80 / 100 = 1536.
		x = sp.getInt(X_WINDOW_KEY, Util.getScreenWidth(ctx) - 100);
		y = sp.getInt(Y_WINDOW_KEY, Util.getScreenHeight(ctx) * 80 / 100);
		isFisrtCheckFlowrate = sp.getBoolean(FIRST_CHECK_FLOWRATE, true);
		noPic = spFlow.getBoolean(NO_PIC_MODE, false);
		onMonitor = spFlow.getBoolean(ON_MONITOR, true);
		hideFloatWhilePlay = spFlow.getBoolean(HIDE_FLOAT_WHILE_PLAY, true);
		// When nothing is stored, showFloat loads as false, which replaces the field initializer's
		// true.
		showFloat = spFlow.getBoolean(SHOW_FLOAT, false);

	}
	
	/**
	 * Always writes false, whatever value the in-memory flag holds.
	 */
	private void saveFirstCheckFlowrate() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(FIRST_CHECK_FLOWRATE, false);
		editor.commit();
	}
	
	/**
	 * Writes all four switches together from their current fields, so a setter that changes one
	 * switch also re-saves the other three.
	 */
	private void saveFlowOption() {
		SharedPreferences.Editor editor = spFlow.edit();
		editor.putBoolean(NO_PIC_MODE, isNoPic());
		editor.putBoolean(ON_MONITOR, isOnMonitor());
		editor.putBoolean(HIDE_FLOAT_WHILE_PLAY, isHideFloatWhilePlay());
		editor.putBoolean(SHOW_FLOAT, isShowFloat());
		editor.commit();
	}
	
	/**
	 * Writes only the amount and the data left; the settle day and the window position are not
	 * touched.
	 */
	private void saveFlowrate() {
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(DATA_AMOUNT_KEY, option.getDataAmount());
		editor.putLong(DATA_LEFT_KEY, option.getDataLeft());
		editor.commit();
	}

	/**
	 * 保存配置信息
	 */
	private void saveOption() {
		// Writes the amount, the data left, the settle day and both window coordinates, but not
		// the first-check flag or the switches.
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(DATA_AMOUNT_KEY, option.getDataAmount());
		editor.putLong(DATA_LEFT_KEY, option.getDataLeft());
		editor.putInt(SETTLE_DAY_KEY, option.getSettleDay());
		editor.putInt(X_WINDOW_KEY, x);
		editor.putInt(Y_WINDOW_KEY, y);
		editor.commit();
	}

	public long getDataAmount() {
		return option.getDataAmount();
	}

	public long getDataLeft() {
		return option.getDataLeft();
	}

	public String getDataStatus(float used, long dataAmount) {
		String strStatus = "";
		if (dataAmount <= 0) {
			strStatus = " 您还没有设置套餐流量,请点击设置 ";
		} else {
			
			int leftDays = getLeftDays();
			float left = dataAmount - used;
			// Projects the use over the remaining days from the average so far, assuming a 30-day
			// cycle; for used = 750 and leftDays = 10 this is 10 * (750 / 20) = 375.
			float totalAverage = leftDays * (used / (30 - leftDays));
			
			// The thresholds use long integer division, so for dataAmount = 1000 the 30% mark is
			// 300; with used = 750, left = 250 fails this test, 250 < 375 fails the next, and the
			// result is the "insufficient" message.
			if(left >= dataAmount * 3 / 10){	//如果剩余流量不少于总流量的30%
				strStatus = " 剩余流量充足,请放心使用 ";
			} else if(left >= totalAverage && left > dataAmount * 2 / 10){	//如果剩余流量大于平均速度乘以剩余天数，并且剩余流量大于总流量的20%
				strStatus = " 剩余流量充足,请放心使用 ";
			} else if(left == 0){
				strStatus = " 流量已用完 ";
			} else if(left <= 0){
				strStatus = " 已使用流量超出套餐,建议使用WIFI网络 ";
			} else{
				strStatus = " 剩余流量不足,建议节省流量或增加套餐 ";
			}
		}

		return strStatus;
	}

	/**
	 * 得到距下一个结算日的剩余天数
	 * @return 一个整数型值
	 */
	public int getLeftDays() {
		Date curDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(curDate);
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);
		int settleDay = option.getSettleDay();
		int result = 0;
		int maxDayofMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Before the settle day in this month: settle 15 on day 10 gives 5; settle 31 in a 30-day
		// month on day 10 gives 30 - 10 + 1 = 21.
		if (curDay < settleDay) {
			if(maxDayofMonth < settleDay) {	//如果套餐结算日大于本月最大天数,则以本月最后一天最为结算日
				result = maxDayofMonth - curDay + 1;
			} else {
				result = settleDay - curDay;
			}
		} else {
			Calendar curMonth = Calendar.getInstance();
			curMonth.setTime(curDate);
			// Calendar.MONTH is zero-based, so this is the next month's index, and it equals 12
			// only in December.
			int month = calendar.get(Calendar.MONTH) + 1;
			if (month < 12) {
				curMonth.set(Calendar.MONTH, month);
				curMonth.set(Calendar.DAY_OF_MONTH, settleDay);
				// Counts across months by day of year; March 20 (day 79) to April 15 (day 105) in
				// a 365-day year gives 26.
				int left1 = curMonth.get(Calendar.DAY_OF_YEAR)
						- calendar.get(Calendar.DAY_OF_YEAR);
				result = left1;
			} else {
				curMonth.set(Calendar.MONTH, 0);
				curMonth.set(Calendar.DAY_OF_MONTH, settleDay);
				// In December, the count wraps into January: for Dec 20 (day 354) and settle day 5
				// it gives 5 + (365 - 354) = 16.
				int left2 = curMonth.get(Calendar.DAY_OF_YEAR)
						+ (calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - calendar
								.get(Calendar.DAY_OF_YEAR));
				result = left2;
			}
		}
		return result;
	}

	public int getSettleDay() {
		return option.getSettleDay();
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isAutoDeleteSms() {
		return autoDeleteSms;
	}

	public boolean isFisrtCheckFlowrate() {
		return isFisrtCheckFlowrate;
	}

	public boolean isHideFloatWhilePlay() {
		return hideFloatWhilePlay;
	}

	public boolean isNoPic() {
		return noPic;
	}

	public boolean isOnMonitor() {
		return onMonitor;
	}

	public boolean isShowFloat() {
		return showFloat;
	}

	public boolean isUnmoveableFloatView() {
		return unmoveableFloatView;
	}

	public void setAutoDeleteSms(boolean autoDeleteSms) {
		this.autoDeleteSms = autoDeleteSms;
	}

	/**
	 * Rejects only negative values; on success it re-saves the whole option group through
	 * saveOption.
	 */
	public boolean setDataAmount(long dataAmount) {
		if(dataAmount < 0) {
			return false;
		} else {
			option.setDataAmount(dataAmount);
			saveOption();
			return true;
		}
	}

	public boolean setDataLeft(long dataLeft) {
		if(dataLeft < 0) {
			return false;
		} else {
			option.setDataLeft(dataLeft);
			saveOption();
			return true;
		}
	}

	public void setFisrtCheckFlowrate(boolean isFisrtCheckFlowrate) {
		this.isFisrtCheckFlowrate = isFisrtCheckFlowrate;
		// The field takes the argument, but the stored value is always false, so after a reload
		// the flag reads false.
		saveFirstCheckFlowrate();
	}

	public boolean setFlowrateData(long dataAmount, long dataLeft) {
		// Accepts only a positive amount with the data left between 0 and that amount; for example
		// (500, 600) returns false and leaves both values as they were.
		if(dataAmount <= 0 || dataLeft < 0 || dataAmount < dataLeft) {
			return false;
		} else {
			option.setDataAmount(dataAmount);
			option.setDataLeft(dataLeft);
			saveFlowrate();
			return true;
		}
	}

	public void setHideFloatWhilePlay(boolean hideFloatWhilePlay) {
		this.hideFloatWhilePlay = hideFloatWhilePlay;
		saveFlowOption();
	}
	

	public void setNoPic(boolean noPic) {
		this.noPic = noPic;
		saveFlowOption();
	}

	public void setOnMonitor(boolean onMonitor) {
		this.onMonitor = onMonitor;
		saveFlowOption();
	}

	public boolean setSettleDay(int day) {
		// Accepts 0 through 31; any value in that range is stored and the whole option group is
		// re-saved.
		if(day < 0 || day > 31) {
			return false;
		} else {
			option.setSettleDay(day);
			saveOption();
			return true;
		}
	}

	public void setShowFloat(boolean showFloat) {
		this.showFloat = showFloat;
		saveFlowOption();
	}

	public void setUnmoveableFloatView(boolean unmoveableFloatView) {
		this.unmoveableFloatView = unmoveableFloatView;
	}

	/**
	 * Each coordinate setter triggers its own saveOption, so moving the window saves the plan
	 * values again as well.
	 */
	public void setX(int x) {
		this.x = x;
		saveOption();
	}

	public void setY(int y) {
		this.y = y;
		saveOption();
	}
}
