/*
 * Writes flags into the application preferences, committing each edit synchronously.
 * initPageLogoPreferences resets check_time to 0 and sets forget_wifi to false in both cases. It
 * sets disconnet_wifi to true only when Tool.simIsReady reports no ready SIM.
 */
package com.aldero.util;

import com.aldero.constants.AlderoApplication;

public class UtilPreferences {

	public static void setPreferenceKey(String key,boolean value){
		
		((AlderoApplication) AlderoApplication.getContext())
		.getAppPreferences().edit().putBoolean(key, value).commit();
	}
	
	/**
	 * 初始化启动页相关的设置
	 */
	public static void initPageLogoPreferences(){
		((AlderoApplication) (AlderoApplication.getContext()))
		.getAppPreferences().edit().putLong("check_time", 0l).commit();
	
		if(Tool.simIsReady()){

			((AlderoApplication) (AlderoApplication.getContext()))
			.getAppPreferences().edit()
			.putBoolean("disconnet_wifi", false)
			.putBoolean("forget_wifi", false)
			.commit();
		}else{
			
		
			
			((AlderoApplication) (AlderoApplication.getContext()))
			.getAppPreferences().edit()
			.putBoolean("disconnet_wifi", true)
			.putBoolean("forget_wifi", false)
			.commit();
		}
	}
}
