package com.aldero.util;

import android.content.Context;

import java.io.File;

/**
 * 清除本应用的缓存
 */
public class DataCleanManager {

	/**
	 * 清除内部缓存和外部缓存目录下的文件，目录本身保留
	 */
	public static void clean(Context context) {
		deleteFilesByDirectory(context.getCacheDir());
		deleteFilesByDirectory(context.getExternalCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory())
			return;
		File[] files = directory.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteFilesByDirectory(file);
			file.delete();
		}
	}
}
