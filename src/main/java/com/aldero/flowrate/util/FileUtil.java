/*
 * Gathers static file helpers for folders, copying, deleting, renaming, sizes and formatting, plus
 * one instance method that saves a download stream to disk while showing progress in a
 * notification. The static helpers keep no state, and each can be called on its own;
 * copyFile(String, String) hands each child to copyFile(File, File), which recurses through
 * folders. The download method keeps its buffer, progress counters, notification and
 * active-download count in instance fields, so those values carry over between calls on the same
 * instance and into its recursive retry. For each download it picks one of three paths: a fresh
 * write, an already complete file, or a resume using an HTTP Range request.
 */
package com.aldero.flowrate.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.aldero.flowrate.constants.AppData;
import com.aldero.flowrate.service.DownloadFileService;
import com.aldero.http.SyncHttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpEntity;

/**
 * 文件操作的工具类
 */
public class FileUtil {
	private static final String TAG = "FileUtil";
	/**
	 * Instances are needed only for the download method, because its progress and count state
	 * lives in instance fields.
	 */
	public FileUtil() {
		
	}
	
	/**
	 * 创建 Folder
	 *
	 * @param folder
	 * @return
	 */
	public static boolean createFolder(File folder) {
		// Returns true only when mkdirs actually created the folder; an existing folder or a path
		// that is a plain file gives false.
		if (!folder.isFile()) {
			if (!folder.exists()) {
				// 创建不存在的文件夹
				return folder.mkdirs();
			}
		}
		
		return false;
	}
	
	/**
	 * 创建 Folder
	 *
	 * @param path 路径
	 * @return
	 */
	public static boolean createFolder(String path) {
		File folder = new File(path);
		// Unlike the File overload, this one does not check isFile, so an existing plain file at
		// the path also gives false.
		if (!folder.exists()) {
			// 创建不存在的文件夹
			return folder.mkdirs();
		}
		
		return false;
	}
	
	/**
	 * 在指定的文件夹创建一个文件
	 *
	 * @param path 路径
	 * @param fileName 文件名
	 */
	public static void createFile(String path, String fileName) {
		File file = new File(path, fileName);
		try {
			// The boolean result of createNewFile is ignored, so an existing file is left
			// untouched and raises no error.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void createFile(InputStream is, String fileName) {
		try {
			File f = new File(fileName);
			// Any old file is removed first so that the bytes are written into a fresh file.
			if(f.exists()){
				f.delete();
				MyLog.error(TAG, "---- delete");
			}
			
			FileOutputStream os = new FileOutputStream(fileName);
			byte buffer[] = new byte[1024];
						
			int length = -1;

			// Copies in 1024-byte chunks until read returns 0 or -1.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
				MyLog.error(TAG, "---- write file");
			}
			
			os.close();
			is.close();
			// The same message code is sent on success and in the catch block, so the service is
			// told the call finished either way.
			DownloadFileService.sendMsg(100);
			
			MyLog.error(TAG, "---- create file succeed");			
		} catch (Exception ex) {
			ex.printStackTrace();
			DownloadFileService.sendMsg(100);
		}
	}

	
	/**
	 * 删除文件或者 Folder
	 *
	 * @param path 路径
	 * @return
	 */
	public static boolean deleteFile(String path) {
		boolean flag = false;
		try {
			File file = new File(path);
			// A missing path counts as already deleted, so the result is true.
			if (!file.exists()) {
				return true;
			}
			
			if (file.isDirectory()) {
				// Children go first because File.delete only removes empty directories.
				File[] fa = file.listFiles();
				int len = fa.length;
				if (0 != len) {
					for (int i = 0; i < len; i++) {
						flag = deleteFile(fa[i].getAbsolutePath());
					}
				}
				
				// For a directory, the result comes from deleting the directory itself, and the
				// children's results are not used.
				return file.delete();
			} else if (file.isFile()) {
				flag = file.delete();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return flag;
	}

	/**
	 * 重命名文件
	 *
	 * @param source 被修改的文件全名(需带有路径),如:d:\\t.txt
	 * @param newName 新文件名
	 * @return
	 */
	public static boolean renameFile(String source, String newName) {
		File file = new File(source);
		String parent = file.getParent();
		String name = file.getName();
		// Keeps the old extension from the last dot: renaming /sdcard/t.txt to "log" gives
		// /sdcard/log.txt, and for a.tar.gz only ".gz" is kept.
		int idx = name.lastIndexOf(".");
		String ext = idx < 0 ? "" : name.substring(idx);
		
		String newPath = parent + File.separator + newName + ext;
		return file.renameTo(new File(newPath));
	}
	
	/**
	 * 文件或文件夹复制
	 *
	 * @param source 源文件或文件夹
	 * @param targetFolder 目标文件夹
	 * @return 成功：true 失败:false
	 */
	public static boolean copyFile(File source, File targetFolder) {
		boolean flag = false;
		String sPath = source.getAbsolutePath();
		String tPath = targetFolder.getAbsolutePath();
		// The two paths are compared as plain strings, so a target inside the source, or a source
		// inside the target, is refused before any copying.
		if (sPath.startsWith(tPath) || tPath.startsWith(sPath)) {
			MyLog.error(TAG, "不可以复制文件到自己的目录或自己的子目录里面");
			return flag;
		}
		
		if (!source.exists()) {
			MyLog.error(TAG, "源文件不存在");
			return flag;
		}
		
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		
		if (source.isDirectory()) {
			// A folder is copied as a child of targetFolder with the same name, and then each
			// entry is copied into that child folder.
			String path = targetFolder.getAbsolutePath() + File.separator
					+ source.getName();
			File subFile = new File(path);
			File[] files = source.listFiles();
			if (!subFile.exists()) {
				subFile.mkdirs();
			}
			
			for (File file : files) {
				// The results of child copies are not checked, so a folder copy returns true even
				// if a child failed.
				copyFile(file, subFile);
			}
		} else if (source.isFile()) {
			try {
				FileChannel fcin = new FileInputStream(source).getChannel();
				FileChannel fcout = new FileOutputStream(new File(
						targetFolder, source.getName())).getChannel();
				// transferTo copies the whole file through the channels in a single call.
				fcin.transferTo(0, fcin.size(), fcout);
				fcin.close();
				fcout.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 文件或文件夹复制
	 *
	 *  @param sourcePath 源文件或文件夹的路径
	 * @param targetPath 目标文件夹
	 * @return 成功：true 失败:false
	 */
	public static boolean copyFile(String sourcePath, String targetPath) {
		boolean flag = false;
		// The check runs on the raw strings, before File resolves them, so relative and absolute
		// forms of the same path are not matched.
		if (sourcePath.startsWith(targetPath) || targetPath.startsWith(sourcePath)) {
			MyLog.error(TAG, "不可以复制文件到自己的目录或自己的子目录里面");
			return flag;
		}		
		
		File source = new File(sourcePath);
		if (!source.exists()) {
			MyLog.error(TAG, "源文件不存在");
			return flag;
		}
		
		String path = targetPath + File.separator
			+ source.getName();		
		if (source.isDirectory()) {
			File[] files = new File(sourcePath).listFiles();
			File subFile = new File(path);
			if (!subFile.exists()) {
				subFile.mkdirs();
			}
			
			int len = files.length;
			if (0 == len) {
				flag = true;
			} else {
				for (int i = 0; i < len; i++) {
					// flag ends up as the result of the last child only; an empty folder counts as
					// success.
					flag = copyFile(files[i], subFile);
				}
			}
		} else if (source.isFile()) {
			// A single file is copied into targetPath as a folder that keeps the source file's
			// name.
			flag = copyFile(source, new File(targetPath));
		}
		return flag;
	}
	
	/**
	 * 当前SD卡是否正常 
	 *
	 * @param 无
	 * @return true 正常 ,false 不正常
	 */
	public static boolean isSdRun() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable, so read-only or removed storage gives false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 备份应用软件
	 *
	 * @param sourceFile 源文件
	 * @param targetFolderPath 目标文件夹路径
	 * @param desFileName 目标文件名
	 * @return true 成功;false 失败
	 */
	public static boolean backupsApkFile(String sourceFile, String targetFolderPath, String desFileName) {
		boolean flag = false;
		File source = new File(sourceFile);
		if (!source.exists()) {
			MyLog.error(TAG, "源文件不存在");
			return flag;
		}
		
		// A non-empty name gets ".apk" added, so "app" becomes "app.apk"; a null or empty name
		// keeps the source file's own name.
		if (desFileName != null && desFileName.length() > 0) {
			desFileName += ".apk";
		} else {
			desFileName = source.getName();
		}
		
		File targetFolder = new File(targetFolderPath);
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		
		try {
			FileChannel fcin = new FileInputStream(source).getChannel();
			FileChannel fcout = new FileOutputStream(new File(
					targetFolder, desFileName)).getChannel();
			fcin.transferTo(0, fcin.size(), fcout);
			fcin.close();
			fcout.close();
			flag = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 格式化日期
	 *
	 * @param date 日期对象
	 * @return 格式化后的字符串
	 */
	public static String formatDate(Date date) {
		// The pattern has two spaces between the date and the time, for example "2020-01-05
		// 14:30".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		return sdf.format(date);
	}
	
	/**
	 * 四舍五入保留指定小数位数的浮点数
	 *
	 * @param f 被处理的浮点数
	 * @param round 保留小数位数(如：保留3位,则round=3)
	 * @return 四舍五入后的浮点型数字
	 */
	public static float round(float f, int round) {
		// A negative scale zeroes the value, so the result is 0.
		f = round >= 0 ? f : 0;
		
		// Float.toString turns the value into its short decimal form before BigDecimal sees it, so
		// 2.345f rounds half-up at scale 2 to 2.35 and not to the binary expansion's digit.
		BigDecimal b = new BigDecimal(Float.toString(f));
		BigDecimal one = new BigDecimal("1");
		// Dividing by one is only a way to set the scale with HALF_UP rounding.
		return b.divide(one, round, BigDecimal.ROUND_HALF_UP).floatValue();
	}
	
		/**
	 * 把大小字节传换转换成KB，MB，GEB，并保留n位小数 
	 *
	 * @param fileSize  大小(byte)
	 * @param decimal 保留n位小数
	 * @return 格式化后的字符串
	 */
	public static String formatFileSize(long fileSize, int decimal) {
		DecimalFormat df = null;
		// Only 0, 1 and 2 decimals choose a pattern.
		if (decimal == 0) {
			df = new DecimalFormat("#");
		} else if (decimal == 1) {
			df = new DecimalFormat("#.0");
		} else if (decimal == 2) {
			df = new DecimalFormat("#.00");
		}
		
		String fileSizeString = "";
		if (fileSize < 1024) {
			// Sizes of zero or below give "0B" without going through the formatter.
			fileSizeString = fileSize <= 0 ? "0B" : df.format((double) fileSize) + "B";
		} else if (fileSize < 1024 * 1024) {
			// Each unit uses 1024 steps: 1536 bytes with 1 decimal gives 1536/1024 = 1.5, so
			// "1.5KB".
			fileSizeString = df.format((double) fileSize / 1024) + "KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			fileSizeString = df.format((double) fileSize / (1024 * 1024)) + "MB";
		} else {
			fileSizeString = df.format((double) fileSize / (1024 * 1024 * 1024))
					+ "GB";
		}

		return fileSizeString;
	}
	
	/**
	 * 判断文件是否存在
	 *
	 * @param path 路径
	 * @return true 存在 false 不存在
	 */
	public static boolean isExists(String path) {
		// Works for both files and folders.
		return new File(path).exists();
	}

	// 获取文件大小,如果是文件夹,则返回包含的所有文件大小
	public static long getFileSize(File f) {
		long size = 0;
		if (f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				if (flist != null) {
					for (int i = 0; i < flist.length; i++) {
						if (flist[i].isDirectory()) {
							// Recurses into subfolders and adds up file lengths, so the total
							// covers every nested file; a missing path gives 0.
							size = size + getFileSize(flist[i]);
						} else {
							size = size + flist[i].length();
						}
					}
				}
			} else if (f.isFile()) {
				size = f.length();
			}
		}

		return size;
	}

	
	// 获取子文件夹数目
	public static int getChildFileCounts(File f) {
		int childFileCounts = 0;

		if (f.exists()) {
			if (f.isDirectory()) {
				File flist[] = f.listFiles();
				if (flist != null) {
					// Counts every direct entry, both files and folders, without going deeper.
					childFileCounts = flist.length;
				}
			} else if (f.isFile()) {
			}
		}

		return childFileCounts;
	}

	// 获取子文件夹File
	public static File[] getChildFiles(File f) {
		File flist[] = null;
		if (f.exists()) {
			if (f.isDirectory()) {
				// Returns null when the path is missing or is not a directory.
				flist = f.listFiles();
			}
		}
		return flist;
	}

	// 根据路径获取文件名称
	public static String getFileName(String url) {
		return url.substring(url.lastIndexOf("/") + 1, url.length());
	}

	// 获取SD卡数据的保存路径

	public static String getAppSavePath(Context context) {

		String path = "";
		if (isSdRun()) {
			// Mounted storage uses the app folder in AppData; otherwise the internal files
			// directory is used, and both end with a separator.
			path = AppData.appDir + File.separator;
		} else {
			path = context.getApplicationContext().getFilesDir().toString()
					+ File.separator;
		}

		return path;

	}

	// 通知系统重新扫描SD卡
	public static void scanSdCard(Context context) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
				Uri.parse("file://"
						+ Environment.getExternalStorageDirectory().getAbsolutePath())));
	}

	/**
	 * lTotalSize is the expected full length, and the existing file's length picks the path:
	 * missing means a fresh write, longer means delete and retry, equal means install only, and
	 * shorter means resume from the current length.
	 */
	public void createFile(Context context, InputStream is, String fileName,
			long lTotalSize, int notificationId, String downloadUrl) {
		// Set true only after downloadingCount has been raised, so the catch block lowers the
		// count only for a download this call actually counted.
		boolean counted = false;
		try {
			// At most three downloads are counted on this instance; further requests get a toast
			// and nothing is written.
			if (downloadingCount >= 3) {
				Toast.makeText(
						context.getApplicationContext(),
						"下载队列已满,请等待下载完成后再试.",
						Toast.LENGTH_LONG).show();
			} else {

				if (isSdRun()) {
					availableSize = SDCardUtil.getSdAvailableVolume();
				} else {
					availableSize = RomUtil.getPhoneAvailableVolume();
				}
				// The free space must be greater than the expected total, or the "not enough
				// space" toast is shown.
				if (availableSize > lTotalSize) {

					file = new File(fileName);
					MyLog.showLog(TAG, "---- file size = " + file.length()
							+ ", stream size = " + lTotalSize
							+ ", stream - file = " + (lTotalSize - file.length()));

					// No file yet means a fresh download from the given stream.
					if (!file.exists()) {

						file.createNewFile();
						downloadingCount++;
						counted = true;

						this.fileName = fileName.substring(
								fileName.lastIndexOf("/") + 1, fileName.length());

						downloadNotification = new DownloadNotification(
								context, this.fileName, notificationId);
						downloadNotification.createNotification(notificationId);
						FileOutputStream fos = new FileOutputStream(fileName);
						while ((curLength = is.read(perSize)) > 0) {

							fos.write(perSize, 0, curLength);
							completeload += curLength;
							// Percent of the total written so far: 512000 of 1024000 bytes gives
							// 50.
							progress = (int) (completeload * 100 / lTotalSize);

							currentTime = System.currentTimeMillis();
							// The notification is updated only when progress has risen by at least
							// PROGRESS_SKIP points and more than TIME_SKIP ms have passed since
							// the last update.
							if ((progress - progressStart) >= PROGRESS_SKIP
									&& (currentTime - timeStart) > TIME_SKIP) {
								timeStart = currentTime;
								progressStart = progress;

								downloadNotification.updateNotification(
										progress, notificationId);

								MyLog.showLog(TAG,
										"已经下载 : " + completeload * 100 / lTotalSize);
							}
						}

						fos.close();
						is.close();

						downloadNotification.clearNotification(notificationId);
						MyLog.showLog(TAG, "下载完成");

						String lowerCaseFileName = fileName.toLowerCase();
						// Any finished file whose name ends in .apk, in any letter case, is handed
						// to the installer.
						if (lowerCaseFileName.endsWith(".apk")) {
							ApkUtil.installApkIntent(context, fileName);
						}

						// When the last counted download finishes, the service is stopped.
						if (downloadingCount > 0) {
							downloadingCount--;

							if (downloadingCount <= 0) {
								DownloadFileService.stopService(context);
							}
						}
					} else {
						long file_length = file.length();
						// A local file longer than expected is deleted, and the method calls
						// itself again with the same stream, which now takes the fresh-download
						// path.
						if (file_length > lTotalSize) {
							file.delete();
							createFile(context, is, fileName, lTotalSize,
									notificationId, downloadUrl);
					} else if (file_length == lTotalSize) { // 文件完整
						// A complete file is not downloaded again; the service is stopped and an
						// APK is offered for install.
						DownloadFileService.stopService(context);
						String lowerCaseFileName = fileName.toLowerCase();
						if (lowerCaseFileName.endsWith(".apk")) {
							ApkUtil.installApkIntent(context, fileName);
						}

						is.close();
					} else if (file_length < lTotalSize) { // 没有下载完成
						MyLog.showLog(TAG, "---- continute download");
							downloadingCount++;
							counted = true;
						MyLog.showLog(TAG, "---- downloadingCount = "
								+ downloadingCount);
							downloadNotification = new DownloadNotification(
									context, file.getName(), notificationId);
							downloadNotification.createNotification(notificationId);

						// 断点续传,重新获取
						 HttpEntity part = SyncHttp
									.httpGet(
											downloadUrl,
											"bytes="
													+ file_length
													+ "-"
													+ lTotalSize);
						 InputStream isRewrite = part.getContent();
						 // 服务器忽略Range时返回整个文件, 从头写
						 if (part.getContentLength() == lTotalSize) {
							 file_length = 0;
						 }
							// "rwd" mode writes each chunk's content synchronously to storage.
							RandomAccessFile oSavedFile = new RandomAccessFile(
									file, "rwd");
							// 从某点开始写文件
							oSavedFile.seek(file_length);

							// Progress counts from the bytes already on disk, so a resumed 50%
							// file starts the notification at 50.
							completeload = file_length;

							while ((curLength = isRewrite.read(perSize)) != -1) {

								completeload += curLength;
								oSavedFile.write(perSize, 0, curLength);

								progress = (int) (completeload * 100 / lTotalSize);

								currentTime = System.currentTimeMillis();
								if ((progress - progressStart) >= PROGRESS_SKIP
										&& (currentTime - timeStart) > TIME_SKIP) {
									timeStart = currentTime;
									progressStart = progress;

									downloadNotification.updateNotification(
											progress, notificationId);
								}
							}

							oSavedFile.close();

							isRewrite.close();
							is.close();

							downloadNotification.clearNotification(notificationId);
							// Cleared here because the count is lowered right below, so a later
							// exception does not lower it a second time.
							counted = false;
							if (downloadingCount > 0) {
								downloadingCount--;

								if (downloadingCount <= 0) {
									DownloadFileService.stopService(context);
								}
							}
							// The install is offered only when the written total matches the
							// expected size exactly.
							if (completeload == lTotalSize) {

								String lowerCaseFileName = fileName
										.toLowerCase();
								if (lowerCaseFileName
										.endsWith(".apk")) {
									ApkUtil.installApkIntent(context, fileName);
								}

								MyLog.showLog(TAG, "下载完成");
								}
							}
						}
					} else {
						Toast.makeText(context, "存储空间不足.", Toast.LENGTH_LONG)
								.show();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			// The notification is cleared and the count lowered only for a download that was
			// counted.
			if (counted) {
				if (downloadNotification != null) {
					downloadNotification.clearNotification(notificationId);
				}
				if (downloadingCount > 0) {
					downloadingCount--;
				}
			}
			Toast.makeText(context, "" + e.getMessage(), Toast.LENGTH_LONG)
					.show();
			// Reports failure to the service with its own message code, separate from the one used
			// after success.
			DownloadFileService
					.sendMsg(104);
		}

	}

	// 进度更新的最小间隔：百分比与时间(默认1S)
	private int progressStart = 0;
	/**
	 * Minimum gain, in percentage points, between notification updates.
	 */
	private int PROGRESS_SKIP = 1;
	/**
	 * Minimum time in milliseconds between notification updates.
	 */
	private int TIME_SKIP = 1 * 1000;

	// 上一次更新时间点
	private long timeStart = 0;

	// 当前时间时间点
	private long currentTime = 0;

	/**
	 * Free bytes, read from external storage when it is mounted and from phone storage otherwise.
	 */
	private long availableSize = 0;

	// 缓存器
	private byte[] perSize = new byte[1024];

	// 监听长度每次保存在它内
	private int curLength = -1;

	// 当前进度百分比
	private int progress = 0;

	// 已经写入的总长度
	private long completeload = 0;
	/**
	 * Name after the last '/', used as the notification title in a fresh download.
	 */
	private String fileName = "";
	/**
	 * Target file of the current download, shared with the recursive retry.
	 */
	private File file = null;
	/**
	 * Notification for the current download, which the catch block clears when the download was
	 * counted.
	 */
	private DownloadNotification downloadNotification = null;

	// 当前正在下载的文件个数,最多同时下载3个
	private int downloadingCount = 0;

}
