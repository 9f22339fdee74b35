/*
 * Public fields describing one app for a checkable list: name, package, icon, version, size,
 * update time and source path.
 */
package com.aldero.model;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
	
	public String appName;
	
	public String packageName;
	
	public boolean isChecked = false;
	
	public Drawable appIcon;
	
	public long appLastUpdateTime;
	
	public int appVersionCode;
	
	public String appVersionName;
	
	public long appSize;
	
	public String appSourceDir;
}
