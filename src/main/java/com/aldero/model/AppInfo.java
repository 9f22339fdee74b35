/*
 * Describes one installed application: its label, icon, launch Intent, package name, version code
 * and name, code, data and cache sizes, and a file path. Each field is read and written through a
 * plain getter and setter. equals compares only package names, and toString prints only the label
 * and package name.
 */
package com.aldero.model;

import android.content.Intent;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;

public class AppInfo extends BaseObject {

	private static final long serialVersionUID = 1L;
	private String appLabel = null; // 应用程序标签
	private Drawable appIcon = null; // 应用程序图像

	private Intent intent = null; // 启动应用程序的Intent ，一般是Action为Main和Category为Lancher的Activity
	private String pkgName = null; // 应用程序所对应的包名
	private int curVersion = 0; // 当前的版本号
	private String curVersionName; // 当前的版本名称

	// 应用程序数据
	private long codesieze = 0; // 应用程序安装代码的大小

	private long datasize = 0; // 应用程序安装数据的大小
	private long cachesize = 0; // 缓存的大小
	private String filePath; // 存放的文件地址

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppLabel() {
		return appLabel;
	}

	public long getCachesize() {
		return cachesize;
	}

	public long getCodesieze() {
		return codesieze;
	}

	public int getCurVersion() {
		return curVersion;
	}

	public String getCurVersionName() {
		return curVersionName;
	}

	public long getDatasize() {
		return datasize;
	}

	public String getFilePath() {
		return filePath;
	}

	public Intent getIntent() {
		return intent;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	public void setCachesize(long cachesize) {
		this.cachesize = cachesize;
	}

	public void setCodesieze(long codesieze) {
		this.codesieze = codesieze;
	}

	public void setCurVersion(int curVersion) {
		this.curVersion = curVersion;
	}

	public void setCurVersionName(String curVersionName) {
		this.curVersionName = curVersionName;
	}

	public void setDatasize(long datasize) {
		this.datasize = datasize;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests on package name alone; null package names are compared safely.
		if ((o instanceof AppInfo) && TextUtils.equals(((AppInfo) o).getPkgName(), this.getPkgName())) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// A constant hash keeps the equals/hashCode contract, because any two AppInfo objects with
		// the same package name get the same hash.
		return 0;
	}

	@Override
	public String toString() {
		// The icon, Intent, version and size fields are left out of this text.
		return "AppInfo [appLabel=" + appLabel + ", pkgName=" + pkgName + "]";
	}

}
