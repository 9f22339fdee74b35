/*
 * Static helpers that query the package manager about installed packages and start system
 * activities to launch, install or uninstall apps. Most queries turn a missing package or other
 * exception into a neutral result (null, 0 or false) instead of throwing. Install and uninstall
 * requests share one static pending record and a validity flag. installPackage or uninstallPackage
 * must record the request before the matching success method is called; otherwise the success
 * method returns without notifying anyone.
 */
package com.aldero.down.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.aldero.listener.OnApkInstallListener;
import com.aldero.model.ApkInstallBean;
import com.aldero.model.AppInfoBean;

import java.io.File;
import java.util.List;

public class ApkUtil {

	/**
	 * Holds only the latest request: each installPackage, and each uninstallPackage given a
	 * listener, replaces it.
	 */
	private static ApkInstallBean apkInstallBean = null;
	/**
	 * Set when a request is recorded and cleared by the first install or uninstall success call,
	 * so each recorded request is reported at most once by those two methods.
	 */
	private static boolean isApkInstallBeanValid = false;

	public static void closeApkStartSelf(Context c, String packageNme,
			Class classes) {
		Intent intent = new Intent();
		intent.setClass(c, classes);
		// FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing instance of the target in
		// its task instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(intent);
	}

	/**
	 * Returns the installed package's sourceDir path, or null when the package is not found.
	 */
	public static String getApkFilePath(Context context, String packageNme) {

		String pathName = null;
		PackageManager pManager = context.getPackageManager();
		try {
			pathName = pManager.getApplicationInfo(packageNme, 0).sourceDir;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			pathName = null;
		}
		return pathName;
	}

	/**
	 * Returns 0 when the name is null or the lookup throws any exception.
	 */
	public static int getApkVersionCode(Context mContext, String apkPage) {
		int VersionCode = 0;
		try {
			if (null != apkPage) {
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packinfo = packageManager.getPackageInfo(apkPage,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				VersionCode = packinfo.versionCode;
			}
			return VersionCode;
		} catch (Exception e) {
			return VersionCode;
		}
	}

	/**
	 * Returns null when the name is null or the lookup throws any exception.
	 */
	public static String getApkVersionName(Context mContext, String apkPage) {
		String VersionName = null;
		try {
			if (null != apkPage) {
				PackageManager packageManager = mContext.getPackageManager();
				PackageInfo packinfo = packageManager.getPackageInfo(apkPage,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				VersionName = packinfo.versionName;
			}
			return VersionName;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Any failure, including a missing package, yields null rather than a partly filled bean.
	 */
	public static AppInfoBean getAppInfoByPkgName(Context context,
			String packageName) {
		AppInfoBean appInfoBean = new AppInfoBean();

		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

			appInfoBean.appName = packageInfo.applicationInfo.loadLabel(pm)
					.toString();
			appInfoBean.packageName = packageInfo.applicationInfo.packageName;
			appInfoBean.appIcon = pm
					.getApplicationIcon(packageInfo.applicationInfo);
			appInfoBean.appVersionCode = packageInfo.versionCode;

		} catch (Exception e) {
			appInfoBean = null;
		}
		return appInfoBean;
	}

	public static void installApkIntent(Context ctx, String path) {
		// The file is not checked for existence; it is handed to the installer as a file URI.
		File file = new File(path);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	public static void installPackage(Context ctx, String packageName,
			String filePath, OnApkInstallListener apkInstallListener,
			int callback, int groupIndex) {
		// The record is stored before the installer starts, so a success report arriving
		// afterwards can find it.
		isApkInstallBeanValid = true;
		apkInstallBean = new ApkInstallBean(packageName, filePath,
				apkInstallListener, callback, groupIndex);
		installApkIntent(ctx, filePath);
	}

	public static void installPackageSuccess(Context ctx, String packageName) {
		if (null == apkInstallBean) {
			return;
		}
		if (!isApkInstallBeanValid) {
			return;
		}
		// The flag is cleared before the name is compared, so a call for another package also ends
		// the pending request. For example, after installing A, a call with B notifies nobody and
		// a later call with A is ignored.
		isApkInstallBeanValid = false;
		if (null != apkInstallBean.installListener
				&& packageName.equals(apkInstallBean.packageName)) {
			apkInstallBean.installListener.onApkInstallSuccess(packageName,
					apkInstallBean.filePath, apkInstallBean.callback,
					apkInstallBean.groupIndex);
		}
	}

	public static boolean isApkAvailable(Context context, String packageName) {
		PackageInfo info = null;
		try {
			// Looked up without GET_UNINSTALLED_PACKAGES, unlike isInstalledApk.
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (NameNotFoundException e) {
		}
		if (info != null) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isApkInSdCard(Context context, String packageNme) {
		boolean result = false;
		PackageManager pManager = context.getPackageManager();
		try {
			ApplicationInfo aInfo = pManager.getApplicationInfo(packageNme, 0);
			// False for an internally installed app and for a package that is not found.
			if ((aInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static boolean isHasActivities(Context context, String packageName) {
		PackageManager pManager = context.getPackageManager();

		boolean result = false;

		try {
			PackageInfo info = pManager.getPackageInfo(packageName, 0);

			// A MAIN/LAUNCHER intent limited to this package resolves only if the app has at least
			// one launchable activity.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(info.packageName);

			List<ResolveInfo> apps = pManager.queryIntentActivities(
					resolveIntent, 0);

			if (apps != null && apps.size() > 0) {
				result = true;
			}

		} catch (NameNotFoundException e) {
			e.printStackTrace();
			result = false;
		}

		return result;
	}

	public static boolean isInstalledApk(Context c, String pkgName) {
		boolean result = false;
		// Null or empty names return false without querying the package manager.
		if ((null == pkgName) || (0 == pkgName.length())) {
			return result;
		}
		try {
			c.getPackageManager().getApplicationInfo(pkgName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static boolean isSystemApp(PackageInfo pInfo) {
		// pInfo and its applicationInfo must be non-null.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	public static void killApk(Context c, String processName) {
		ActivityManager mActivityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.restartPackage(processName);
	}

	/**
	 * Unlike the other success methods, this neither checks nor clears isApkInstallBeanValid, so
	 * it can notify for a request that was already reported, and can do so more than once.
	 */
	public static void movePackageSuccess(String packageName) {
		if ((null != apkInstallBean)
				&& (null != apkInstallBean.installListener)
				&& packageName.equals(apkInstallBean.packageName)) {
			apkInstallBean.installListener.onApkMoveSuccess(packageName,
					apkInstallBean.callback);
		}
	}

	public static void startApk(Context context, String packageName) {
		// Does nothing when the package is not installed; shows a short toast when it has no
		// launcher activity.
		if (isInstalledApk(context, packageName)) {
			if (isHasActivities(context, packageName)) {
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				context.startActivity(intent);
			} else {
				String text = "该应用没有启动界面，无法启动！";
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		}
	}

	public static void uninstallApkIntent(Context context, String packageName) {
		if (ApkUtil.isInstalledApk(context, packageName)) {
			// The package: URI scheme names the app for the system uninstall screen.
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent delIntent = new Intent(Intent.ACTION_DELETE, packageUri);
			delIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(delIntent);
		}
	}

	public static void uninstallPackage(Context ctx, String packageName,
			OnApkInstallListener apkInstallListener, int callback,
			int groupIndex) {
		// Without a listener, the previous record stays in place, so a later success call with a
		// matching name notifies that earlier listener.
		if (null != apkInstallListener) {
			isApkInstallBeanValid = true;
			apkInstallBean = new ApkInstallBean(packageName, null,
					apkInstallListener, callback, groupIndex);
		}
		uninstallApkIntent(ctx, packageName);
	}

	/**
	 * Consumes the pending record once, with the same name rule as installPackageSuccess, but
	 * reports to onApkUninstallSuccess.
	 */
	public static void uninstallPackageSuccess(String packageName) {
		if (null == apkInstallBean) {
			return;
		}
		if (!isApkInstallBeanValid) {
			return;
		}
		isApkInstallBeanValid = false;
		if (null != apkInstallBean.installListener
				&& packageName.equals(apkInstallBean.packageName)) {
			apkInstallBean.installListener.onApkUninstallSuccess(packageName,
					apkInstallBean.callback);
		}
	}
}
