/*
 * Wraps PackageManager lookups for one package (APK path, version, label and icon, install
 * location, launchability, presence) and starts the system install, uninstall and launch screens.
 * An install or uninstall request stores one pending ApkInstallBean in static state and sets a
 * validity flag. The matching success method, called later with the package name that changed,
 * clears the flag and notifies the stored listener only if the name matches. Only one request is
 * kept at a time, so a new request replaces the previous one. Most lookups catch the lookup
 * failure and return a default such as null, 0 or false.
 */
package com.aldero.flowrate.util;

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

import com.aldero.flowrate.bean.ApkInstallBean;
import com.aldero.flowrate.bean.AppInfoBean;
import com.aldero.flowrate.callback.OnApkInstallListener;

import java.io.File;
import java.util.List;

/**
 * 关于app的工具类
 */
public class ApkUtil {
	private static final String TAG = "ApkUtil";
	/** 标示安装的APK信息是否有效 */
	private static boolean isApkInstallBeanValid = false;
	/** 安装apk对象 */
	private static ApkInstallBean apkInstallBean = null;

	/**
	 * 以CLEAR_TOP方式启动本apk中指定的activity
	 * 
	 * @param context
	 * @param packageName
	 *            包名
	 * @param actvivityClass
	 *            启动的activity
	 */
	public static void closeApkStartSelf(Context context, String packageName,
			Class actvivityClass) {
		Intent intent = new Intent();
		intent.setClass(context, actvivityClass);
		// If the target activity is already in the task, CLEAR_TOP finishes the activities above
		// it and brings it forward instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 获取APK文件的路径
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getApkFilePath(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo info;
		String fileDir = null;
		try {
			// Flags of 0 are enough here because only sourceDir, the path of the installed base
			// APK, is read. An unknown package is caught, and null is returned.
			info = pm.getApplicationInfo(packageName, 0);
			fileDir = info.sourceDir; // 获取apk文件的路径
		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return fileDir;
	}

	/***
	 * 获取指定包名的versionCode
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getApkVersionCode(Context context, String packageName) {
		int versionCode = 0;

		if (packageName != null) {
			try {
				// GET_UNINSTALLED_PACKAGES also matches packages that are uninstalled but still
				// have data kept. A null name and any failure both give 0, so 0 cannot tell a
				// missing package from a real version.
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				versionCode = packageInfo.versionCode;
			} catch (Exception e) {
			}
		}
		return versionCode;
	}

	/***
	 * 获取指定包名的versionName
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static String getApkVersionName(Context context, String packageName) {
		String versionName = null;

		if (packageName != null) {
			try {
				// Same lookup as getApkVersionCode. A null name or a failed lookup returns null.
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(packageName,
								PackageManager.GET_UNINSTALLED_PACKAGES);
				versionName = packageInfo.versionName;
			} catch (Exception e) {
			}
		}
		return versionName;
	}

	/**
	 * 根据包名获取应用的信息
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static AppInfoBean getAppInfoByPkgName(Context context,
			String pkgName) {
		AppInfoBean appInfoBean = new AppInfoBean();
		PackageManager pm = context.getPackageManager();
		// Any exception, including an unknown package, replaces the bean with null rather than
		// returning it half filled, so callers must check for null.
		try {
			PackageInfo packageInfo = pm.getPackageInfo(pkgName, 0);
			appInfoBean.appName = pm.getApplicationLabel(
					packageInfo.applicationInfo).toString();// 应用名称
			appInfoBean.packageName = packageInfo.applicationInfo.packageName;// 应用包名
			appInfoBean.appIcon = pm
					.getApplicationIcon(packageInfo.applicationInfo);// 应用图标
			appInfoBean.appVersionCode = packageInfo.versionCode;// 版本号
		} catch (Exception e) {
			appInfoBean = null;
		}
		return appInfoBean;
	}

	/**
	 * 开启安装页面
	 * 
	 * @param context
	 * @param fileDir
	 *            apk文件路径
	 */
	public static void installApkIntent(Context context, String fileDir) {
		File file = new File(fileDir);
		Intent intent = new Intent();
		// NEW_TASK is needed when the context is not an Activity, because Android only starts
		// activities from other contexts with this flag.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 安装应用
	 * 
	 * @param context
	 * @param packageName
	 * @param filePath
	 * @param apkInstallListener
	 * @param callback
	 * @param groupPosition
	 *            组位置
	 */
	public static void installPackage(Context context, String packageName,
			String filePath, OnApkInstallListener apkInstallListener,
			int callback, int groupPosition) {
		// The request is recorded before the installer opens, so the later installPackageSuccess
		// call can find the listener, file path, callback and group index.
		isApkInstallBeanValid = true;
		apkInstallBean = new ApkInstallBean(packageName, filePath,
				apkInstallListener, callback, groupPosition);
		installApkIntent(context, filePath);
	}

	/**
	 * 安装应用成功
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void installPackageSuccess(Context context, String packageName) {
		if (apkInstallBean != null && isApkInstallBeanValid) {
			// The flag is cleared before the name is checked. The first call after a request uses
			// it up even when the package name differs, and a later matching call then does
			// nothing.
			isApkInstallBeanValid = false;
			if (apkInstallBean.installListener != null
					&& packageName.equals(apkInstallBean.packageName)) {
				apkInstallBean.installListener.onApkInstallSuccess(packageName,
						apkInstallBean.filePath, apkInstallBean.callback,
						apkInstallBean.groupIndex);
			}
		}
	}

	/*
	 * 判断应用是否装在SD卡
	 */
	public static boolean isApkInSdCard(Context context, String appPackageName) {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo;
		try {
			appInfo = pm.getApplicationInfo(appPackageName, 0);
			// The FLAG_EXTERNAL_STORAGE bit is set for apps installed on external storage. A
			// failed lookup leaves the result false.
			if ((appInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断是否存在apk
	 */
	public static boolean isApkAvailable(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			// Only a lookup that finds the package gives a non-null PackageInfo.
			// NameNotFoundException leaves it null, which returns false.
			packageInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
		} catch (NameNotFoundException e) {

		}
		return packageInfo != null;
	}

	/**
	 * 判断应用是否有activity可以启动
	 * 
	 * @return
	 */
	private static boolean isHasActivities(Context context, String packageName) {
		boolean result = false;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);

			// Looks for MAIN/LAUNCHER activities inside this package only. A non-empty list means
			// the launcher has an entry point to start.
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pInfo.packageName);
			List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(
					resolveIntent, 0);
			if (resolveinfoList != null && resolveinfoList.size() > 0) {
				result = true;
			}
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判定apk是否已经安装在本地（包括禁用的应用）
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isInstalledApk(Context context, String packageName) {
		boolean result = false;
		// A null or empty name returns false without a query. Any exception from the lookup counts
		// as not installed.
		if (packageName != null && packageName.length() != 0) {
			try {
				context.getPackageManager().getApplicationInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				result = true;
			} catch (Exception e) {
				// not installed.
			}
		}
		return result;
	}

	/**
	 * 判定是否是系统应用
	 * 
	 * @param pInfo
	 * @return 是系统应用，返回true，否则返回false
	 */
	public static boolean isSystemApp(PackageInfo pInfo) {
		// Reads the FLAG_SYSTEM bit. pInfo and its applicationInfo must be non-null.
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * 根据包名把apk程序暴力结束掉
	 */
	public static void killApk(Context context, String packageName) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Hands the package name to ActivityManager.restartPackage. No result is returned or
		// checked.
		activityManager.restartPackage(packageName);
	}

	/**
	 * 移动应用成功
	 */
	public static void movePackageSuccess(String packageName) {
		MyLog.showLog(TAG, "movePackageSuccess:," + packageName + ","
				+ apkInstallBean);
		// Uses the same one-time flag as installPackageSuccess, but reports through
		// onApkUninstallSuccess with only the stored callback.
		if (apkInstallBean != null && isApkInstallBeanValid) {
			isApkInstallBeanValid = false;
			if (apkInstallBean.installListener != null
					&& packageName.equals(apkInstallBean.packageName)) {
				apkInstallBean.installListener.onApkUninstallSuccess(
						packageName, apkInstallBean.callback);
			}
		}
	}

	/*
	 * 启动另一个程序
	 */
	public static void startApk(Context context, String packageName) {
		// An uninstalled package does nothing. An installed package with no launcher activity
		// shows a short toast instead of starting.
		if (isInstalledApk(context, packageName)) {
			if (isHasActivities(context, packageName)) {
				// Resolves the launcher entry that isHasActivities has just confirmed.
				Intent i = context.getPackageManager()
						.getLaunchIntentForPackage(packageName);
				context.startActivity(i);
			} else {
				Toast.makeText(context, "该应用没有启动界面，无法启动！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 卸载应用调用系统界面
	 * 
	 * @param context
	 * @param packageName
	 */
	public static void uninstallApkIntent(Context context, String packageName) {
		if (isInstalledApk(context, packageName)) {
			// The "package:" URI names the app for ACTION_DELETE. If the app is not installed, no
			// screen opens.
			Uri packageUri = Uri.parse("package:" + packageName);
			Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 卸载应用
	 * 
	 * @param context
	 * @param packageName
	 * @param apkInstallListener
	 * @param callback
	 * @param groupPosition
	 *            组位置
	 */
	public static void uninstallPackage(Context context, String packageName,
			OnApkInstallListener apkInstallListener, int callback,
			int groupPosition) {
		// With no listener, no request is recorded, so an earlier pending request stays active
		// while the uninstall screen still opens.
		if (apkInstallListener != null) {
			isApkInstallBeanValid = true;
			apkInstallBean = new ApkInstallBean(packageName, null,
					apkInstallListener, callback, groupPosition);
		}
		uninstallApkIntent(context, packageName);
	}

	/**
	 * 卸载应用成功
	 * 
	 * @param packageName
	 */
	public static void uninstallPackageSuccess(String packageName) {
		MyLog.showLog(TAG, "uninstallPackageSuccess:," + packageName + ","
				+ apkInstallBean);
		// Uses up the one-time flag exactly like movePackageSuccess. The listener fires only when
		// the name matches the recorded one.
		if (apkInstallBean != null && isApkInstallBeanValid) {
			isApkInstallBeanValid = false;
			if (apkInstallBean.installListener != null
					&& packageName.equals(apkInstallBean.packageName)) {
				apkInstallBean.installListener.onApkUninstallSuccess(
						packageName, apkInstallBean.callback);
			}
		}
	}
}
