/*
 * Process-wide singleton for runtime settings: version, channel, device id, SD-card and root
 * flags, and login, crash-upload and home-screen flags that other code sets. Apart from
 * getInstance, nothing here is synchronized. getImageLevel is the one computed value: it reads a
 * stored level and, when that is 0, chooses one from device-model lists in resources and then from
 * Wi-Fi state.
 */
package com.aldero.constants;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

public class GlobalSetting {


	private static GlobalSetting mInstance;
	/**
	 * Defaults to true, so isSDCardAvailable depends only on the mount state until a setter clears
	 * this.
	 */
	private boolean mSDCardAvailable = true;
	private String mAppVersion = "";
	private int mAppVersionCode ;
	private String mMarketChannel = "";
	private int mSdkVersion;
	private boolean mSystemMemoryVast;
	private String mIMEI = "";


	/*****需要自动登录标识*****/
	private boolean mIsNeedAutoLogin = true ;
	
	/*****是否上传程序崩溃错误标识*****/
	private boolean mIsUploadCrash = false ; 
	
	/*****首页创建标识*****/
	private boolean mIsHomeCreate = false ;
	
	/*****判断有无ROOT*****/
	private boolean mHasRoot = false;
	

	/**
	 * Lazy creation under synchronized yields one instance even if several threads make the first
	 * call.
	 */
	public static synchronized GlobalSetting getInstance() {
		if (mInstance == null) {
			mInstance = new GlobalSetting();
		}
		return mInstance;
	}

	public String getAppVersion() {
		return mAppVersion;
	}

	public int getAppVersionCode() {
		return mAppVersionCode;
	}

	public String getIMEI() {
		return mIMEI;
	}
	public int getImageLevel() {
		// The cast requires the application context to be an AlderoApplication; a stored value
		// other than 0 is returned unchanged.
		SharedPreferences image = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences();
		int defaultImageLevel = image.getInt("img_level", 0);
		if (defaultImageLevel == 0) {
			String[] imageLevel3 = AlderoApplication.getContext().getResources().getStringArray(R.array.img_level_3);
			String[] imageLevel2= AlderoApplication.getContext().getResources().getStringArray(R.array.img_level_2);
			String[] imageLevel1 = AlderoApplication.getContext().getResources().getStringArray(R.array.img_level_1);
			String curModel = Build.MODEL.toLowerCase();
			// The model is matched by case-insensitive substring against the level-3 list first,
			// then 2, then 1, so a model found in two lists gets the higher level. For example, if
			// the model contains a level-2 entry and no level-3 entry, the result is 2.
			for (String lev : imageLevel3) {
				if (curModel.indexOf(lev.toLowerCase()) >= 0) {
					return 3;
				}
			}
			for (String lev : imageLevel2) {
				if (curModel.indexOf(lev.toLowerCase()) >= 0) {
					return 2;
				}
			}
			for (String lev : imageLevel1) {
				if (curModel.indexOf(lev.toLowerCase()) >= 0) {
					return 1;
				}
			}
			// With no list match, any connected Wi-Fi or "wi fi" network gives 3, and everything
			// else, including a missing ConnectivityManager, gives 2.
			boolean isWifiConnected = false;
			ConnectivityManager connManager = (ConnectivityManager) AlderoApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] info;
			if ((connManager != null) && ((info = connManager.getAllNetworkInfo()) != null)) {
				int m = info.length;
				for (int i = 0; i < m; i++) {
					if (info[i].getTypeName().equalsIgnoreCase("wifi") || info[i].getTypeName().equalsIgnoreCase("wi fi")) {
						if (info[i].isConnected()) {
							isWifiConnected = true;
						}
					}
				}
			}
			int ilevel;
			if (isWifiConnected) {
				ilevel = 3;
			} else {
				ilevel = 2;
			}
			return ilevel;
		} else {
			return defaultImageLevel;
		}
	}

	public String getMarketChannel() {
		return mMarketChannel;
	}

	public int getSdkVersion() {
		return mSdkVersion;
	}

	public boolean hasRoot() {
		return mHasRoot;
	}

	public boolean isHomeCreate() {
		return mIsHomeCreate;
	}

	public boolean isNeedAutoLogin() {
		return mIsNeedAutoLogin;
	}
	
	/**
	 * Combines the manual flag with the live mount state, so the result is false if either the
	 * flag was set false or storage is not mounted.
	 */
	public boolean isSDCardAvailable() {
		final String state = Environment.getExternalStorageState();
		return (mSDCardAvailable && state.equals(Environment.MEDIA_MOUNTED));
	}

	public boolean isSystemMemoryVast() {
		return mSystemMemoryVast;
	}

	public boolean isUploadCrash() {
		return mIsUploadCrash;
	}

	public void setAppVersion(String str) {
		mAppVersion = str;
	}

	public void setAppVersionCode(int version) {
		mAppVersionCode = version;
	}

	public void setHasRoot(boolean hasRoot) {
		mHasRoot = hasRoot;
	}

	public void setIMEI(String str) {
		mIMEI = str;
	}

	public void setIsHomeCreate(boolean isCreate) {
		mIsHomeCreate = isCreate;
	}

	public void setIsUploadCrash(boolean is) {
		mIsUploadCrash = is;
	}

	public void setMarketChannel(String str) {
		mMarketChannel = str;
	}

	/**
	 * This only ever clears the flag; nothing here sets it back to true.
	 */
	public void setNeedAutoLogin() {
		mIsNeedAutoLogin = false ;
	}

	public void setSDCardAvailable(boolean available) {
		mSDCardAvailable = available;
	}

	public void setSdkVersion(int number) {
		mSdkVersion = number;
	}

	/**
	 * The result is true when the argument is true or when the device model equals the literal
	 * here, ignoring case.
	 */
	public void setSystemMemoryVast(boolean isGtI9000) {
		mSystemMemoryVast = isGtI9000 || Build.MODEL.equalsIgnoreCase("GT-I9000");
	}

}
