/*
 * Inspects, installs, launches and removes APKs for Game entries. Downloads are expected in Tool's
 * download folder, named after the game plus ".apk" or the game's suffix. checkUpdatePkg validates
 * a downloaded file against the game before installing it, and installApk tries a silent install
 * before falling back to the system installer. The installApp variants broadcast first and defer
 * the install by 300 ms on a Handler, so they need a thread with a Looper. openMyApp and
 * openAppForUpdate return codes: 4 launched, 3 install started, 2 no usable file.
 */
package com.aldero.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.utils.ApkUtil;
import com.aldero.flowrate.util.ToastUtil;
import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class PackageUtil {

	/**
	 * The file is a valid update only if its package name equals the game's and either its version
	 * exceeds the game's iVersion or the game is tagged unofficial; e.g. file version 12 against
	 * iVersion 10 passes. For official games a file with another package or a version that is not
	 * newer is deleted, so a false result can remove the download. An unreadable file returns
	 * false and is kept.
	 */
	public static boolean checkUpdatePkg(Context context, Game game,
			boolean install) {
		final String strDir = Tool.getDownFloderUrl(context, ".apk");
		String sUpdatePath = strDir + game.getGameName() + ".apk";
		AppInfo appInfo = Tool.getApkInfo(
				context, sUpdatePath);
		if (null != appInfo) {
			if (appInfo.getPkgName().equals(
					game.getAppInfo().getPkgName())) {
				if (appInfo.getCurVersion() > game.getiVersion()
						|| game.getTagUnofficial() != 0) {
					if (install) {
						installApk(context,
								sUpdatePath, game.getDownloadUrl(),
								game.getAppInfo().getPkgName());
					}

					return true;
				} else {
					if (game.getTagUnofficial() == 0) {
						FileUtil.deleteFile(sUpdatePath);
					}
				}
			} else {
				if (game.getTagUnofficial() == 0) {
					FileUtil.deleteFile(sUpdatePath);
				}
			}
		}
		return false;
	}

	/**
	 * 获得APK中的图标
	 */
	public static Drawable getApkDrawableIcon(Context context, String pathname) {
		// Reads the icon without installing the package. It parses the archive with the hidden
		// PackageParser, then builds a separate Resources over a new AssetManager pointed at the
		// file, reusing this context's display metrics and configuration. The do/while(false) lets
		// each failed check break straight to the return, leaving null.
		Drawable icon = null;
		do {
			if (!new File(pathname).exists()) {
				break;
			}

			if (!pathname.toLowerCase().endsWith(".apk")) {
				break;
			}

			try {
				Class<?> packageParserClass = Class
						.forName("android.content.pm.PackageParser");
				String archiveFilePath = pathname;
				Object packageParser = packageParserClass.getConstructor(
						String.class).newInstance(archiveFilePath);
				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();

				// If this signature is not present on the running platform, the lookup throws, the
				// exception is printed and null is returned.
				Method packageParser_parsePackageMethod = packageParserClass
						.getDeclaredMethod("parsePackage", File.class,
								String.class, DisplayMetrics.class, int.class);

				Object packageObj = packageParser_parsePackageMethod.invoke(
						packageParser, new File(archiveFilePath),
						archiveFilePath, metrics, 0);
				if (packageObj == null) {
					break;
				}
				Field appInfoFld = packageObj.getClass().getDeclaredField(
						"applicationInfo");

				if (appInfoFld.get(packageObj) == null) {
					break;
				}
				ApplicationInfo info = (ApplicationInfo) (appInfoFld
						.get(packageObj));

				Class<?> assetMagCls = Class
						.forName("android.content.res.AssetManager");
				Object assetMag = assetMagCls.newInstance();
				Method assetMag_addAssetPathMethod = assetMagCls
						.getDeclaredMethod("addAssetPath", String.class);
				assetMag_addAssetPathMethod.invoke(assetMag, archiveFilePath);
				Resources res = context.getResources();

				Class<Resources> resCls = Resources.class;
				Constructor<Resources> resCon = resCls.getConstructor(assetMag
						.getClass(), res.getDisplayMetrics().getClass(), res
						.getConfiguration().getClass());

				res = resCon.newInstance(assetMag, res.getDisplayMetrics(),
						res.getConfiguration());
				// An icon id of 0 means the manifest declares no icon, so the result stays null.
				if (info != null && info.icon != 0) {
					icon = res.getDrawable(info.icon);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} while (false);

		return icon;
	}

	/**
	 * 获得APK中的包名
	 */
	public static String getPackageNameByPath(Context context, String apkPath) {
		// Returns an empty string, not null, when the archive cannot be parsed.
		PackageManager pm = context.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_ACTIVITIES);

		String packageName = "";
		if (info != null) {
			ApplicationInfo appInfo = info.applicationInfo;
			packageName = appInfo.packageName;
		}

		return packageName;
	}

	public static void installApk(final Context context, String sUpdatePath,
			String downUrl, String pkgName) {
		// Does nothing unless the file exists and Tool.matchApk accepts it. If the silent install
		// fails, an install broadcast (code 19) is sent and the system installer intent is
		// started; if either throws, the downloaded file is deleted. A successful silent install
		// shows a toast, so this must run on a thread that can show toasts.
		if (FileUtil.isExists(sUpdatePath)) {
			do {
				if (!Tool.matchApk(AlderoApplication.getContext(), sUpdatePath)) {
					break;
				}

				boolean res = SilentUtil.silentInstall(context, sUpdatePath,
						downUrl, Tool.pkgNameInSystem(context,pkgName));
				if (!res) {
					try {
						BroadcastUtil.broadcastInstall(context,
								"com.dradelin.shichang.action.down", 19,
								sUpdatePath, downUrl);

						ApkUtil.installApkIntent(context, sUpdatePath);
					} catch (Exception e) {
						// 安装出错时删除更新的文件
						FileUtil.deleteFile(sUpdatePath);
					}
				} else {
					Toast.makeText(context, "安装成功",Toast.LENGTH_SHORT).show();
				}
			} while (false);
		}

	}

	public static void installApp(final Context context, final Game game) {

		// Broadcasts code 18 for the expected ".apk" path. After 300 ms it installs only if the
		// game still has an entry in the notification map, so a removed entry skips the install.
		// The deferred step removes the game from the "show_install" list before changeNotify
		// rebuilds the summary notification from that list.
		try {
			BroadcastUtil.broadcastInstall(
					context,
					"com.dradelin.shichang.action.down",
					18,
					Tool.getDownFloderUrl(context, ".apk")
							+ game.getGameName() + ".apk",
					game.getDownloadUrl());

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (GameManager.getIns().getNotificationList().get(game.getGameId()) != null) {
				
						installApk(context, game.getFilePath(),
								game.getDownloadUrl(), game.getAppInfo().getPkgName());
						
						GameManager.getIns().getGameList(
								"show_install", null).remove(game);
						NotificationUtil.changeNotify(game, context);
						NotificationUtil.changeNotify(game, context);
						
						// Clears the game's map entry only while Tool.isMyAppFoucas reports the
						// app in focus.
						if (Tool.isMyAppFoucas(AlderoApplication.getContext())) {
							GameManager.getIns().getNotificationList()
									.remove(game.getGameId());
						}
					}
				}
			}, 300);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void installAppII(final Context context, final Game game) {
		
		// Unlike installApp, there is no notification-map check and no try/catch. The deferred
		// install uses the game's own suffix, while the broadcast path always ends in ".apk".
		BroadcastUtil
				.broadcastInstall(
						context,
						"com.dradelin.shichang.action.down",
						18,
						Tool.getDownFloderUrl(context, ".apk")
								+ game.getGameName() + ".apk",
						game.getDownloadUrl());

		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				installApk(
						context,
						Tool.getDownFloderUrl(context, ".apk")
								+ game.getGameName() + game.getSuffix(),
						game.getDownloadUrl(), game.getAppInfo()
								.getPkgName());
			}
		}, 300);
		
	}

	/**
	 * 指定包名，启动应用
	 */
	public static boolean openApp(String packageName, Context context,
			boolean getCode) {
		// With getCode false it starts the first launcher activity of the installed package and
		// returns true. With getCode true it launches nothing and returns false, even when the
		// package exists. A package that is not installed also ends in the empty catch, leaving
		// false.
		boolean flag = false;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo pi = packageManager.getPackageInfo(packageName, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(pi.packageName);

			List<ResolveInfo> apps = packageManager.queryIntentActivities(
					resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();// 没有可启动的界面时此处会抛出异常
			if (ri != null && !getCode) {
				String pkgName = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setComponent(new ComponentName(pkgName, className));
				context.startActivity(intent);
			}
			flag = !getCode;
		} catch (Exception e) {
		}
		return flag;
	}

	public static int openAppForUpdate(Context context,
			Game game) {
		// This passes the expected package name to Tool.matchApk, so result 3 means a matching
		// file was handed to installAppII.
		boolean res = Tool.matchApk(
				context,
				Tool.getDownFloderUrl(context, ".apk")
						+ game.getGameName() + game.getSuffix(),
				game.getAppInfo().getPkgName());
		int result;
		if (res) {
			installAppII(context, game);
			result = 3;
		} else {
			result = 2;
		}

		return result;
	}

	public static int openMyApp(Context context, Game game,
			boolean getCode) {
		boolean res = false;
		boolean mIsStartGame = false;
		int result = 0;
		// Uses game.getPackageName() only when the AppInfo package name is null.
		String pkgName = game.getAppInfo().getPkgName() == null ? game.getPackageName() :game.getAppInfo().getPkgName();
		mIsStartGame = openApp(pkgName, context, getCode);
		// Because openApp returns false whenever getCode is true, that mode never reports 4 and
		// always goes on to check the downloaded file. An empty package name uses the two-argument
		// matchApk on the ".apk" path; otherwise the suffix path is checked against the package
		// name.
		if (!mIsStartGame) {

			if ("".equals(pkgName)) {
				res = Tool
						.matchApk(
								context,
								Tool.getDownFloderUrl(context, ".apk")
										+ game.getGameName()
										+ ".apk");
			} else {
				res = Tool
						.matchApk(
								context,
								Tool.getDownFloderUrl(context, ".apk")
										+ game.getGameName()
										+ game.getSuffix(), pkgName);
			}

			if (res) {
				// Marks the game's download state as 3 before the deferred install starts.
				game.setDownState(3);
				installAppII(context, game);
				result = 3;
			} else {
				result = 2;
			}
		} else {
			// Only a successful launch reports event 3 for the game id and returns 4.
			ServiceUtil.startReport(context, game.getGameId(), 3);
			result = 4;
		}
		return result;
	}

	/**
	 * 先尝试静默卸载，失败时调用系统删除应用程序的界面卸载应用
	 * 
	 * @param packageName
	 *            包名
	 */
	public static void uninstallApp(String packageName,Context context) {
		try {
			boolean res = SilentUtil.silentUninstall(context, packageName);
			// The system delete screen only asks the user, so returning from this call does not
			// mean the package is gone.
			if (!res) {
				Uri packageURI = Uri.parse("package:" + packageName);
				context.startActivity(new Intent(Intent.ACTION_DELETE,
						packageURI));
			}else {
				ToastUtil.showTips(context, "卸载完成");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
