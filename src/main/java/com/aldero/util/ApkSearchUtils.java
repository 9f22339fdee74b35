package com.aldero.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldero.model.AppInfo;
import com.aldero.model.Game;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans storage for APK files and adds one Game per readable archive to the list given to the
 * constructor.
 */
public class ApkSearchUtils {
	public static int INSTALLED = 0x00;
	public static int UNINSTALLED = 0x01;
	public static int INSTALLED_UPDATE = 0x02;

	private Context context;
	private ArrayList apkList;
	
	public ApkSearchUtils(Context context,ArrayList list){
		this.context = context;
		this.apkList = list;
	}

	/**
	 * The match is by suffix, so an installed package whose name ends pkgName's name also counts.
	 * If the archive's version is lower than the installed one, the scan goes on and may return
	 * UNINSTALLED, e.g. archive 5 against installed 7.
	 */
	public static int doType(PackageManager pm, String pkgName,
			int appInfoVersionCode) {
		List<PackageInfo> installedPkgList = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo packageInfo : installedPkgList) {
			String installedPkgName = packageInfo.packageName;
			int installedVersionCode = packageInfo.versionCode;
			if (pkgName.endsWith(installedPkgName)) {
				if (appInfoVersionCode == installedVersionCode)
					return INSTALLED;
				if (appInfoVersionCode > installedVersionCode)
					return INSTALLED_UPDATE;
			}
		}
		return UNINSTALLED;
	}

	public void findAllAPKFile(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isFile()) {

				String apkName = fileOrDirectory.getName();
				Game model = new Game();
				if (apkName.toLowerCase().endsWith(".apk")) {
					String apkPath = fileOrDirectory.getAbsolutePath();
					PackageManager pm = context.getPackageManager();
					PackageInfo packInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
					if (packInfo != null) {
						ApplicationInfo appInfo;
						appInfo = packInfo.applicationInfo;
						// These paths must be set, or loading the label and icon from an archive
						// that isn't installed cannot read its resources.
						appInfo.sourceDir = apkPath;
						appInfo.publicSourceDir = apkPath;
						String pkgName = packInfo.packageName;

						String versionName = packInfo.versionName;
						int appInfoVersionCode = packInfo.versionCode;
						int type = doType(pm, pkgName, appInfoVersionCode);
						AppInfo app = new AppInfo();
						try {
							app.setAppIcon(appInfo.loadIcon(pm));
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
						app.setAppLabel(pm.getApplicationLabel(packInfo.applicationInfo).toString());
						app.setCurVersion(appInfoVersionCode);
						app.setPkgName(pkgName);
						model.setAppInfo(app);
						model.setVersionName(versionName);
						model.setPackagePath(apkPath);
						model.setApkName(apkName);				
						model.setGameName(pm.getApplicationLabel(packInfo.applicationInfo).toString().trim());
						// An empty label makes substring throw. The outer catch then skips this
						// file.
						model.setSubTitle(PinyinUtils.getFirstLetter(model.getGameName().substring(0, 1)));

						try {
							Util.queryPacakgeSize(appInfo.packageName, context,model);
						} catch (Exception e) {
						}


						// State 4 means not installed. Both installed and update-available
						// archives get state 6.
						if (type == UNINSTALLED)
							model.setDownState(4);
						else 
							model.setDownState(6);							
						apkList.add(model);
					}
				}
			} else if (fileOrDirectory.isDirectory()) {
				File[] listFiles = fileOrDirectory.listFiles();
				// listFiles returns null for directories that cannot be read, so those are
				// skipped.
				if (listFiles != null && listFiles.length > 0) {
					for (File child : listFiles) {
						findAllAPKFile(child);
					}
				}
			}
		} catch (Exception e) {
			 e.printStackTrace();
		}
	}
}
