/*
 * Carries one APK install request as public fields: the package name, the file path, the listener
 * to notify, and two int values (callback and groupIndex) that the constructor passes through
 * unchanged.
 */
package com.aldero.flowrate.bean;

import com.aldero.flowrate.callback.OnApkInstallListener;

public class ApkInstallBean {
	/**
	 * Stores every argument as given, with no checks, so a null listener or path is kept as null.
	 */
	public ApkInstallBean(String packageName, String filePath,
			OnApkInstallListener installListener, int callback, int groupIndex) {
		this.packageName = packageName;
		this.filePath = filePath;
		this.installListener = installListener;
		this.callback = callback;
		this.groupIndex = groupIndex;
	}
	
	public int callback;
	public int groupIndex;
	public String packageName;
	public String filePath;
	public OnApkInstallListener installListener;
}
