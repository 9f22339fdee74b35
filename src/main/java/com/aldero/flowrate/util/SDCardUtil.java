/*
 * Reports external storage capacity in bytes from StatFs. Every figure is 0 when FileUtil.isSdRun
 * reports no card, so the used volume is then 0 as well.
 */
package com.aldero.flowrate.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * SD卡存储空间工具
 */
public class SDCardUtil {

	/**
	 * 获取SdCard总容量,字节为单位
	 */
	@SuppressWarnings("deprecation")
	public static long getSdAmountVolume() {
		long availCounts = 0;

		if (FileUtil.isSdRun()) {		//MicroSD可用
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs data = new StatFs(sdcardDir.getPath());
			// 单个扇区物理大小。以字节为单位
			long blockSize = data.getBlockSize();
			long totalCounts = data.getBlockCount();

			// Block count times block size is computed in long arithmetic because blockSize is a
			// long.
			availCounts = totalCounts * blockSize;
		} else {
			MyLog.showLog("没有找到SDCard", "没有找到SDCard");
		}
		return availCounts;
	}

	/**
	 * 获取SdCard可用容量,字节为单位
	 */
	@SuppressWarnings("deprecation")
	public static long getSdAvailableVolume() {
		long availCounts = 0;

		if (FileUtil.isSdRun()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs data = new StatFs(sdcardDir.getPath());

			long blockSize = data.getBlockSize();
			availCounts = data.getAvailableBlocks() * blockSize;		//获取SdCard可用容量
		} else {
			MyLog.showLog("没有找到SDCard", "没有找到SDCard");
		}
		return availCounts;
	}

	public static int getSdAvailableVolumeByMB() {
		// Integer division truncates, so 1,572,864 bytes gives 1.
		return (int)(getSdAvailableVolume() /1024/1024);
	}

	/**
	 * 方法名：getSdUsedVolume
	 * 功能 : 获取SdCard已用容量 
	 * @return used : SD卡已用容量
	 */
	public static long getSdUsedVolume() {
		long amount = getSdAmountVolume();
		long avail = getSdAvailableVolume();
		long used = 0;
		// The total and the available figure come from two separate StatFs reads.
		used = (amount - avail);
		return used;
	}
}
