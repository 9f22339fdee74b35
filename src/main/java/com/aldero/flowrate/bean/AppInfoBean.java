package com.aldero.flowrate.bean;

import android.graphics.drawable.Drawable;

/**
 * Plain mutable record describing one installed or running app: its display data, its version and
 * size, where its files live, and selection and status flags that callers set directly.
 */
public class AppInfoBean
{
	public Drawable appIcon;
	public String appName;
	public long appSize;
	public String appVersionName;
	public int appVersionCode;
	public long appLastUpdateTime;

	/** 应用package名 */
	public String packageName;
	public String downloadUrl;
	public String appSourceDir;

	public int appId;

	/**
	 * Each boolean flag starts out false, so a freshly created bean reads as unchecked, not on SD,
	 * not movable, not broken and not a system process until a caller sets it.
	 */
	public boolean isInSd = false;
	public boolean isCanMove = false;
	public boolean isChecked = false;
	public boolean isBroken = false;
	public boolean isSystemProcess = false;
	/**
	 * These two ids and progressIndex are left at zero until a caller assigns them.
	 */
	public int runningTaskInfoId;
	public int runningServiceInfoId;

	public int progressIndex;
}
