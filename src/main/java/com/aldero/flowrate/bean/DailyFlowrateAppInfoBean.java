/*
 * Per-app record of monthly mobile traffic, with received, transmitted and total counters that
 * start at 0 and are stored independently. toString prints every field except the icon.
 */
package com.aldero.flowrate.bean;

import android.graphics.drawable.Drawable;

public class DailyFlowrateAppInfoBean {
	public Drawable appIcon;
	public String appName; 
	public String packageName;
	public long monthMobileTx = 0;
	public long monthMobileRx = 0;
	public long monthMobileTotal = 0;
	
	@Override
	public String toString() {
		return "Bean{"
				+ "appName=" 
				+ appName 
				+ ", packageName=" 
				+ packageName
				+ ", monthMobileTotal=" 
				+ monthMobileTotal 
				+ ", monthMobileTx=" 
				+ monthMobileTx 
				+ ", monthMobileRx=" 
				+ monthMobileRx + "}";
	}
}
