/*
 * Holds one APK install request: package name, file path, listener, a callback code and a group
 * index. The fields are public and are stored exactly as the constructor receives them.
 */
package com.aldero.model;

import com.aldero.listener.OnApkInstallListener;

public class ApkInstallBean {
	
	public String packageName;
	public String filePath;
	public OnApkInstallListener installListener;
	public int callback;
	public int groupIndex;
	
	public ApkInstallBean( String packageName, String filePath, OnApkInstallListener installListener, int callback, int groupIndex ) {
		this.packageName = packageName;
		this.filePath = filePath;
		this.installListener = installListener;
		this.callback = callback;
		this.groupIndex = groupIndex;
	}
}
