/*
 * Handler that refreshes PageIdleFavorableSetting labels when sendMsg posts a code. Code 1 redraws
 * the start time, 2 the end time and 3 the favorable mode, each read from the page's current
 * fields, which must be set before the message is sent.
 */
package com.aldero.flowhelper;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class UIHandler extends Handler{
	/**
	 * Reads and writes the page's package-private fields directly, including the shared hourStr
	 * and minuteStr.
	 */
	final PageIdleFavorableSetting page;
	UIHandler(PageIdleFavorableSetting page){
		super();
		this.page = page;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			// Pads to two digits in the same way as initFavorableData, so 9 becomes "09".
			if (page.favorableStartHour < 10) {
				page.hourStr = "0" + page.favorableStartHour;
			}else {
				page.hourStr = "" + page.favorableStartHour;
			}
			if (page.favorableStartMinute < 10) {
				page.minuteStr = "0" + page.favorableStartMinute;
			}else {
				page.minuteStr = "" + page.favorableStartMinute;
			}
			page.tvFavorableStartTime.setText(page.hourStr+":"+page.minuteStr);
			break;
		case 2:
			if (page.favorableEndHour < 10) {
				page.hourStr = "0" + page.favorableEndHour;
			}else {
				page.hourStr = "" + page.favorableEndHour;
			}
			if (page.favorableEndMinute < 10) {
				page.minuteStr = "0" + page.favorableEndMinute;
			}else {
				page.minuteStr = "" + page.favorableEndMinute;
			}
			page.tvFavorableEndTime.setText(page.hourStr+":"+page.minuteStr);
			break;
		case 3:
			// 0 为折半流量包
			if (page.favorableWay == 0) {
				page.favorableWayStr = "流量折半包";
			}else {
				page.favorableWayStr = "闲时流量包";
			}
			page.tvFavorableWay.setText(page.favorableWayStr);
			break;
		default:
			break;
		}
	}

}
