/*
 * Reports the capacity of the internal data partition from StatFs and counts user-visible apps.
 * The static total and available fields are shared: getRomMemoryInfo stores them in megabytes,
 * while getPhoneAmountVolume and getPhoneAvailableVolume overwrite them with byte counts. The
 * string helpers therefore call getRomMemoryInfo before reading available.
 */
package com.aldero.flowrate.util;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机Rom存储空间工具
 * 
 */
public class RomUtil {
	static long total;
	static long available;
	static long using;

	/**
	 * 返回存储空间大小
	 * 
	 * @return 总共大小，以M为单位
	 */
	public static long getRomMemoryInfo() {

		// The block figures are multiplied in long arithmetic and then divided twice by 1024,
		// truncating: 1,000,000 blocks of 4096 bytes make 4,096,000,000 bytes, shown as 3906 M.
		StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
		// 返回单个数据块的大小。以字节为单位
		long singleSize = fs.getBlockSize();
		// 总共块数量
		long totalBlocks = fs.getBlockCount();
		// 可获得块数量
		long availCounts = fs.getAvailableBlocks();
		// 总共大小
		total = totalBlocks * singleSize / 1024 / 1024;
		// 可用空间大小
		available = availCounts * singleSize / 1024 / 1024;
		MyLog.showLog("Rom内存Size", "Rom大小:"+total+"M, 可用Rom空间大小:"+available+"M .已用Rom空间大小:"+(total-available)+"M .");
		return total;
	}

	/**
	 * 方法名：getUsingRom 功能: 获取手机已用Rom 参数： 返回值：String
	 */
	public static String getUsingRom() {
		// getRomMemoryInfo runs before available is read because Java evaluates the left operand
		// first, so the subtraction uses fresh MB values.
		return "Rom使用空间 : " + (getRomMemoryInfo() - available) + "M";
	}

	/**
	 * 方法名：getTotalRom 功能: 获取手机总共Rom 参数： 返回值：String
	 */
	public static String getTotalRom() {

		return "Rom总共空间 : " + getRomMemoryInfo() + "M";
	}

	/**
	 * 方法名：getAvailableRom
	 * 功能: 获取手机可用Rom
	 * 参数：
	 * 返回值：String
	 */
	public static String getAvailableRom() {
		// Refreshes the stored values first so available is read in M.
		getRomMemoryInfo();
		return "Rom可用空间 : " + available + "M";
	}

	/**
	 * 方法名：getPhoneAmountVolume
	 * 功能: 获取手机应用所在Rom空间大小
	 * 参数：
	 * 返回值：long
	 */
	public static long getPhoneAmountVolume() {
		// Unlike getRomMemoryInfo, this stores and returns bytes.
		StatFs data = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = data.getBlockSize();
		long totalBlocks = data.getBlockCount();
		// 手机Rom总容量
		total = totalBlocks * blockSize;
		return total;
	}

	/**
	 * 方法名：getPhoneAvailableVolume
	 * 功能: 获取手机应用所在Rom空间可用空间大小
	 * 参数： 
	 * 返回值：long
	 */
	public static long getPhoneAvailableVolume() {
		StatFs data = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = data.getBlockSize();
		long availCounts = data.getAvailableBlocks();
		
		// 手机可用Rom空间
		available = availCounts * blockSize;
		return available;
	}
	
	/**
	 * 方法名：getPackageInfos
	 * 功能: 获取手机当前应用数量
	 * 参数：
	 * 返回值：String
	 */
	public static String getPackageInfos(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		List<PackageInfo> packageInfos = pm
				.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		// 应用总数
		List<PackageInfo> packageinfoList = new ArrayList<PackageInfo>();
		for (int i = 0; i < packageInfos.size(); i++) {
			// Keeps apps that lack the system flag, plus system apps that have received an update,
			// so unchanged pre-installed system apps are not counted.
			PackageInfo pack = packageInfos.get(i);
			// 判断是否是用户安装的程序或已更新的系统程序
			if (((pack.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((pack.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
				packageinfoList.add(pack);
			}
		}
		
		MyLog.showLog("应用总数:", String.valueOf(packageinfoList.size()));
		return "应用总数 : " + packageinfoList.size();
	}

}
