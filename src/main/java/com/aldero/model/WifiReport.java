/*
 * Records one app's report entry: app ID, package name, validity flag, install time and a report
 * state that is compared against the REPORT_STATE constants.
 */
package com.aldero.model;

public class WifiReport extends BaseObject {

	private static final long serialVersionUID = 1L;

	/**
	 * App id，应用市场底下的应用
	 */
	public String appID = "";
	
	/**
	 * package name，应用的包名
	 */
	public String packageName = "";
	
	/**
	 * 是否有效
	 */
	public int isValid = 1;
	
	/**
	 * 应用安装的时间
	 */
	public String installTime = "";
	
	/**
	 * 上报成功不能再上报
	 */
	public int reportState = 0;
	
	/**
	 * Sets all five fields in parameter order; the no-argument constructor keeps the defaults
	 * instead, so isValid starts at 1 and reportState at 0, the same value as REPORT_STATE_FAILE.
	 */
	public WifiReport(String appid, String packname, int valid, String installtime, int state){
		appID = appid;
		packageName = packname;
		isValid = valid;
		installTime = installtime;
		reportState = state;
	}
	
	public WifiReport(){
		
	}
	
	/**
	 * 上报失败
	 */
	public static final int REPORT_STATE_FAILE = 0;
	
	/**
	 * 上报成功
	 */
	public static final int REPORT_STATE_SUCCESS = 1;
	
	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return false;
	}
	
	@Override
	public String toString() {
		return "WifiReport [appID=" + appID + ", packageName=" + packageName
				+ ", isValid=" + isValid + ", installTime=" + installTime
				+ ", reportState=" + reportState + "]";
	}

}
