/*
 * Lays out the download directories and checks storage. Root paths are built once when the class
 * loads, from folder locations that Tool returns for the application context, and initDir creates
 * them. getFileRoot and getFile map a content type to one of those roots. Other helpers compare
 * external free space with a 10 MB floor, format byte counts, delete trees and decode a local
 * image file.
 */
package com.aldero.down.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.aldero.constants.AlderoApplication;
import com.aldero.util.Tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

public class StorageUtils {
    /**
     * 10 × 1024 × 1024 = 10485760 bytes.
     */
    private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

    public static void initDir() {
        // FILE_ROOT must come before CACHE_ROOT, because CACHE_ROOT lies inside it and mkdir
        // creates only the last path element.
        mkdir(FILE_ROOT);
        mkdir(CACHE_ROOT);
        mkdir(APK_ROOT);
        mkdir(GAME_ROOT);
        mkdir(MUSIC_ROOT);
        mkdir(VIDEO_ROOT);
        mkdir(WALLPAPER_ROOT);
    }

    public static String size(long size) {
        // Integer division picks the unit: 1536 gives 1KB after truncation, 1572864 gives 1.5MB,
        // and 500 gives 500B.
        if (size / 1024 / 1024 > 0) {
            DecimalFormat df = new DecimalFormat("#.##");
            return df.format((float) size / 1024 / 1024) + "MB";
        } else if (size / 1024 > 0) {
            return size / 1024 + "KB";
        }
        return size + "B";
    }

    /**
     * 判断是否存在SD卡
     * 
     * @return
     */
    public static boolean isSdCardWrittenable() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 检查是否安装SD卡
     * 
     * @return
     */
    public static boolean isSDCardPresent() {
        // Same MEDIA_MOUNTED test as isSdCardWrittenable, so the two always agree.
        String sDstate = Environment.getExternalStorageState();
        if (sDstate.equals(android.os.Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 创建目录
     * 
     * @param path
     */
    public static void mkdir(String path) {
        File cacheDir = new File(path);

        // A plain file at the path is deleted first so a directory can replace it; mkdir does
        // nothing if the parent is missing.
        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.delete();
            cacheDir.mkdir();
        }
    }

    /**
     * 删除文件,文件夹及文件夹下面所有子文件
     * 
     * @param file
     */
    public static boolean delete(File file) {
        // Success is the AND of every deletion below and of the entry itself; a missing path
        // returns false, unlike FileUtil.deleteFile.
        boolean isSuccess = true;
        if (file.exists()) {
            if (file.isDirectory()) {
                for (File f : file.listFiles()) {
                    isSuccess &= delete(f);
                }
                isSuccess &= file.delete();
            }
            if (file.isFile()) {
                isSuccess &= file.delete();
            }
            if (!isSuccess) {
                Log.e(null, "Delete failed;");
            }
        } else {
            Log.e(null, "File does not exist.");
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Returns null when the file cannot be opened, otherwise whatever decodeStream produces; the
     * stream is closed either way.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Static finals are evaluated in textual order when the class loads, so
     * AlderoApplication.getContext() is called on the first use of StorageUtils.
     */
    public final static String FILE_ROOT = Tool.getDownFloderUrl(AlderoApplication.getContext()) + "/";

    public final static String CACHE_ROOT = Tool.getDownFloderUrl(AlderoApplication.getContext()) + "/cache/";

    public final static String APK_ROOT = Tool.getRootFloderUrl(AlderoApplication.getContext()) + "/应用/";

    public final static String GAME_ROOT = Tool.getRootFloderUrl(AlderoApplication.getContext()) + "/游戏/";

    public final static String MUSIC_ROOT = Tool.getRootFloderUrl(AlderoApplication.getContext()) + "/音乐/";

    public final static String VIDEO_ROOT = Tool.getRootFloderUrl(AlderoApplication.getContext()) + "/视频/";

    public final static String WALLPAPER_ROOT = Tool.getRootFloderUrl(AlderoApplication.getContext()) + "/壁纸/";


    /**
     * url is not consulted; unknown types, including image types, fall back to APK_ROOT.
     */
    public static String getFileRoot(String url, String contentType) {
        if (contentType.equals("apk")) {
            return APK_ROOT;
        } else if (contentType.equals("game")) {
            return GAME_ROOT;
        } else if (contentType.equals("audio/*")) {
            return MUSIC_ROOT;
        } else if (contentType.equals("video/*")) {
            return VIDEO_ROOT;
        }
        return APK_ROOT;
    }

    public static File getFile(String url, String contentType) {
        String path = APK_ROOT;
        if (contentType.equals("apk")) {
            path = APK_ROOT;
        } else if (contentType.equals("game")) {
            path = GAME_ROOT;
        } else if (contentType.equals("audio/*")) {
            path = MUSIC_ROOT;
        } else if (contentType.equals("video/*")) {
            path = VIDEO_ROOT;
        }
        File f = new File(path);
        // Creates the chosen root, parent first, and returns the directory itself, not a file
        // inside it.
        if (!f.exists()) {
            File p = f.getParentFile();
            if (!p.exists()) {
                p.mkdirs();
            }
            f.mkdirs();
        }
        return f;
    }

    /*
     * 检查存储空间
     */
    public static boolean checkAvailableStorage() {
        // Returns false both when space is below 10 MB and when measuring failed, since a failure
        // reports 0.
        return getAvailableStorage() >= LOW_STORAGE_THRESHOLD;
    }

    /*
     * 获取系统的存储空间
     */
    public static long getAvailableStorage() {
        String storageDirectory = null;
        storageDirectory = Environment.getExternalStorageDirectory().toString();
        long freeBytes = 0;
        try {
            StatFs stat = new StatFs(storageDirectory);
            long avaliableBlocks = stat.getAvailableBlocks();
            long blockSize = stat.getBlockSize();
            freeBytes = avaliableBlocks * blockSize;
        } catch (RuntimeException ex) {
        }
        return freeBytes;
    }

    /*
     * 获取系统的存储空间(MB)
     */
    public static long getAvailableStorageByMB() {
        long size = 0;
        try {
            // Whole megabytes, truncated: 15728639 bytes gives 14.
            size = getAvailableStorage() / 1024 / 1024;
        } catch (RuntimeException ex) {
        }
        return size;
    }
}
