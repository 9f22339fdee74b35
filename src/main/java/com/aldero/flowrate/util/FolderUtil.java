/*
 * Scans directories for files with a given suffix, turns each match into an AppInfoBean appended
 * to a caller-supplied list, and reports each find and the overall progress to a Handler. It also
 * holds static helpers that render byte counts, seconds and dates as short display strings.
 * Scanning keeps state per instance: both readFolder overloads recurse through subdirectories and
 * hand each file to addFileBean, which keeps the last built bean in a field, while the progress
 * overload adds up the bytes it has seen across its recursive calls. The static formatters all
 * write the shared df, unitStr and endIndex fields, so each call overwrites what the previous call
 * left there.
 */
package com.aldero.flowrate.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.aldero.flowrate.bean.AppInfoBean;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class FolderUtil {
	/**
	 * Shared by the static size formatters; each call assigns df and unitStr before reading them,
	 * except that a unitFlag outside 0 to 2 leaves df with the pattern from the previous call.
	 */
	private static DecimalFormat df = null;
	private static String unitStr = null;
	/**
	 * Only formatSizeUnit and formatSizeFullUnit write this field; the other formatters declare a
	 * local with the same name that shadows it.
	 */
	private static String fileSizeString = "";
	
	private Context context = null;
	/**
	 * Holds the bean most recently built by addFileBean; every matching file replaces it, so it
	 * only means something right after that call.
	 */
	private AppInfoBean bean = null;
	
	/**
	 * Set by the three-argument constructor; the single-file addFileBean overload sends what to
	 * this handler after each match, while the progress-reporting readFolder takes its own handler
	 * as a parameter.
	 */
	private Handler handler = null;
	private int what = -1;
	private boolean isStopScanning = false;
    /**
     * Progress state for the reporting readFolder, shared across its recursive calls: currentSize
     * sums the lengths of the files visited, scanProgress is the percentage derived from it, and
     * tempProgress is the last percentage sent.
     */
    private long currentSize = 0;
    private int scanProgress = 0;
    private int tempProgress = 0;
    /**
     * A progress message goes out only when the percentage has risen by more than this since the
     * last one, so with 1 each reported step is at least 2 points.
     */
    private int progressSkip = 1;
    private int beanListSize = 0;
    
    private static int endIndex = 0;	//去除小数点后无用的0
	private static final String TAG = "FolderUtil";
	
	public FolderUtil(Context context) {
		this.context = context;
	}
	
    public FolderUtil(Context context, Handler handler, int what) {
    	this.context =context;
        this.handler = handler;
        this.what = what;
    }
    
    /**
     * Divides by 1024 in float arithmetic, so 1536 bytes gives 1.5.
     */
    public static float byte2Kb(long size) {
    	float newSize = 0 ;
    	newSize = size/1024f;
    	return newSize;
    }
    
    public static float byte2Mb(long size) {
    	float newSize = 0 ;
    	// size/1024 is long division and drops the remainder before the float division: 1572864
    	// gives 1536 and then 1.5, while 1500000 gives 1464 and then about 1.43.
    	newSize = size/1024/1024f;
    	return newSize;
    }

    /**
     * 根据文件后缀名称读取文件信息，并将文件信息保存至集合内
     * @param dir 文件夹路径
     * @param suffixName 文件后缀
     * @param fileList 保存文件的集合
     * @param isReadChild 是否遍历子文件夹
     */
	public void readFolder(String dir,String suffixName, ArrayList fileList, boolean isReadChild) {
		try {
			File directory = new File(dir);
			// A path that is not a directory is tested as a single file, so dir may name one file
			// directly.
			if (!directory.isDirectory()) {
				addFileBean(directory, suffixName, fileList);
			} else {
				if (directory.isDirectory()) {
					File[] files = directory.listFiles();
					if (files != null) {
						int fileCount = files.length;
						for (int i = 0; i < fileCount; i++) {
							if (!files[i].isDirectory()) {
								addFileBean(files[i], suffixName, fileList);
							} else {
								if (isReadChild) {
									if (files[i].isDirectory()) {
										String childDir = files[i].getPath();
										// The recursion passes the same list down, so matches from
										// every depth land in one list, in the order listFiles
										// returns the entries.
										readFolder(childDir, suffixName, fileList, isReadChild);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure ends the walk at this level only: matches already added stay in fileList,
			// and an enclosing call goes on with its next entry.
			MyLog.error("FolderUtil", "readFolderExc:" + dir + "," +e.toString());
			e.printStackTrace();
		}
	}

    /**
     * 根据文件后缀名称读取文件信息，并将文件信息保存至集合内
     * @param dir 文件夹路径
     * @param suffixName 文件后缀
     * @param fileList 保存文件的集合
     * @param isReadChild 是否遍历子文件夹
     * @param handler 接收扫描消息的Handler
     * @param what1 每读取一个文件时发送的消息
     * @param what2 扫描进度消息
     * @param folderSize 文件总大小，用于计算扫描进度
     */
	public void readFolder(String dir,String suffixName, ArrayList fileList, boolean isReadChild, Handler handler, int what1, int what2, long folderSize) {
		// Same walk as the plain overload, but it also adds the length of every file visited,
		// matching or not, and measures that total against folderSize to send a percentage as
		// what2, with the path in msg.obj.
		try {
			File directory = new File(dir);
			if (!directory.isDirectory()) {	//文件
				MyLog.showLog(TAG, "1readFolder:文件:"+directory.getPath());
				addFileBean(directory, suffixName, fileList, handler, what1);
				this.currentSize = (this.currentSize + directory.length());
				// Worked case: folderSize 1000 and currentSize 30 give 100*30/1000 = 3; with
				// tempProgress at 0, 3 - 0 > 1, so a message with arg1 3 goes out and tempProgress
				// becomes 3. A folderSize of 0 makes this division throw, and the catch below logs
				// it.
				this.scanProgress = (int)(100L * this.currentSize / folderSize);
				if (this.scanProgress - this.tempProgress > this.progressSkip) {
					Message msg = new Message();
					msg.what = what2;
					msg.arg1 = this.scanProgress;
					msg.obj = dir;
					handler.sendMessage(msg);
					this.tempProgress = this.scanProgress;
				}
			} else if (directory.isDirectory()) { 	//文件夹
				File[] files = directory.listFiles();
				if (files != null) {
					for (File child : files) {
						if (!child.isDirectory()) {
							addFileBean(child, suffixName, fileList, handler, what1);
							this.currentSize += child.length();
							this.scanProgress = (int) (100L * currentSize / folderSize);
							if (this.scanProgress - this.tempProgress > this.progressSkip) {
								Message msg = new Message();
								msg.what = what2;
								msg.arg1 = this.scanProgress;
								msg.obj = child.getAbsolutePath();
								handler.sendMessage(msg);
								this.tempProgress = this.scanProgress;
							}
						} else {
							if (isReadChild) {
								if (child.isDirectory()) {
									// The stop flag is checked only before entering a
									// subdirectory. This return leaves just the current level; the
									// remaining files in enclosing levels are still processed, and
									// each enclosing level returns at its next subdirectory. Only
									// currentSize and scanProgress are reset here, not
									// tempProgress.
									if (this.isStopScanning) {
										this.currentSize = 0L;
										this.scanProgress = 0;
										return;
									}

									String newDir = child.getPath();
									readFolder(newDir, suffixName, fileList,
											isReadChild, handler, what1, what2,
											folderSize);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			MyLog.error("FolderUtil", "readFolderExc:" + dir + "," +e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Builds a bean for a file whose name ends with suffixName, filling in name, path, size, time
	 * and icon, then notifies the constructor's handler with what.
	 */
	private void addFileBean(File file, String suffixName, ArrayList fileList) {
		String fileName = file.getName();
		if (fileName.endsWith(suffixName)) {
			this.bean = new AppInfoBean();
			
			this.bean.appName = formatName(fileName);
			this.bean.appSourceDir = file.getPath();
			// A failure while reading the size, time or icon is ignored, and the partly filled
			// bean is still added.
			try {
				this.bean.appSize = file.length();		//安装包Apk文件大小
				this.bean.appLastUpdateTime = file.lastModified();		//安装包Apk文件最后修改时间
				this.bean.appIcon = ApkFileUtil.getApkDrawableIcon(context, file.getPath()); //安装包Apk文件图标
			} catch (Exception e) {}
			
			fileList.add(bean);
			handler.sendEmptyMessage(what);
		}
	}
	
	/**
	 * Used by the progress scan, which takes the bean from parsing the package file. For every
	 * file with the suffix, what1 is sent with the file length in arg1, whether parsing succeeded,
	 * returned null or threw.
	 */
	private void addFileBean(File file, String suffixName, ArrayList fileList, Handler handler, int what1) {
		String fileName = file.getName();
		String absolutePath = file.getAbsolutePath();
        long fileSize = file.length();
		if (fileName.endsWith(suffixName)) {
			try {
				this.bean = ApkFileUtil.getApkFileInfo(context, absolutePath);
				if (this.bean != null) {
					this.bean.appSourceDir = absolutePath;
					this.bean.appSize = fileSize;
					this.beanListSize = fileList.size();
					// Each existing entry with the same packageName is compared. If the new
					// versionCode is not higher, the new bean is checked and the search stops;
					// otherwise the older entry is checked, the new one is unchecked and the
					// search goes on. For example, with v3 in the list, adding v2 checks v2, and
					// adding v5 checks v3 and leaves v5 unchecked. The new bean is appended in
					// every case.
					if (this.beanListSize > 0) {
						// 同一包名的安装包中，版本较低的标记为选中
						for (int i = 0; i < this.beanListSize; i ++) {
							AppInfoBean oldBean = (AppInfoBean) fileList.get(i);
							if (this.bean.packageName.equals(oldBean.packageName)) {
								if (this.bean.appVersionCode <= oldBean.appVersionCode) {
									this.bean.isChecked = true;
									break;
								} else {
									oldBean.isChecked = true;
									this.bean.isChecked = false;
									
									fileList.set(i, oldBean);
								}
							}
						}
						
						fileList.add(this.bean);
					} else {
						fileList.add(this.bean);
					}
				} else {
					// A file that yields no package info still gets an entry, flagged broken and
					// checked, with a placeholder name and its path and size.
					this.bean = new AppInfoBean();
					
					this.bean.appName = "未知";
					this.bean.appSize = fileSize;
					this.bean.appSourceDir = absolutePath;
					this.bean.isBroken = true;
					this.bean.isChecked = true;
					
					fileList.add(this.bean);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Message msg = new Message();
				msg.what = what1;
                msg.arg1 = (int)file.length();
				handler.sendMessage(msg);
			}
		}
	}

    public void setStopScan(boolean stopScan) {
        this.isStopScanning = stopScan;
    }

    /**
	 * 返回带单位的文件大小
	 * @param fileS 文件大小，字节为单位
	 * @param unitFlag 小数点后的位数
	 */
	public static String formatFileSize(long fileS, int unitFlag) {
		// unitFlag 0, 1 or 2 picks a pattern with that many decimals; byte counts below 1024
		// always use a whole number with B.
		if (unitFlag == 0)
			df = new DecimalFormat("#");
		else if (unitFlag == 1) {
			df = new DecimalFormat("#.0");
		} else if (unitFlag == 2) {
			df = new DecimalFormat("#.00");
		}
		String fileSizeString = "";
		// The thresholds are powers of 1024 (1048576 is 1024², 1073741824 is 1024³); for example,
		// 1536 bytes with unitFlag 1 gives 1.5 with KB.
		if (fileS < 1024L) {
			if (fileS <= 0L) {
				fileSizeString = "0";
			} else {
				df = new DecimalFormat("#");
				fileSizeString = df.format(fileS);
			}
			unitStr = "B";
		} else if (fileS < 1048576L) {
			fileSizeString = df.format(fileS / 1024.0D);
			unitStr = "KB";
		} else if (fileS < 1073741824L) {
			fileSizeString = df.format(fileS / 1048576.0D);
			unitStr = "MB";
		} else {
			fileSizeString = df.format(fileS / 1073741824.0D);
			unitStr = "GB";
		}

		// Trailing zeros are trimmed in this order: a lone .0 (12.0 becomes 12), then .00 (2.00
		// becomes 2), then one final 0 after a point (12.50 becomes 12.5). The .0 test comes first
		// but cannot match .00, because that string ends in 00.
		if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".0"))) {
			endIndex = fileSizeString.lastIndexOf(".0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".00"))) {
			endIndex = fileSizeString.lastIndexOf(".00");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith("0")) && (fileSizeString.contains("."))){
			endIndex = fileSizeString.lastIndexOf("0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}
		return new StringBuilder().append(fileSizeString).append(unitStr).toString();
	}
	
	/**
	 * 返回不带单位的文件大小
	 * @param fileS 文件大小，字节为单位
	 * @param unitFlag 小数点后的位数
	 */
	public static String formatSizeWithoutUnit(long fileS, int unitFlag) {
		// Same sizing and trimming as formatFileSize but returns only the number;
		// formatSizeFullUnit gives the matching unit, since both use the same thresholds.
		if (unitFlag == 0)
			df = new DecimalFormat("#");
		else if (unitFlag == 1) {
			df = new DecimalFormat("#.0");
		} else if (unitFlag == 2) {
			df = new DecimalFormat("#.00");
		}
		String fileSizeString = "";
		if (fileS < 1024L) {
			if (fileS <= 0L) {
				fileSizeString = "0";
			} else {
				df = new DecimalFormat("#");
				fileSizeString = df.format(fileS);
			}
		} else if (fileS < 1048576L) {
			fileSizeString = df.format(fileS / 1024.0D);
		} else if (fileS < 1073741824L) {
			fileSizeString = df.format(fileS / 1048576.0D);
		} else {
			fileSizeString = df.format(fileS / 1073741824.0D);
		}

		if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".0"))) {
			endIndex = fileSizeString.lastIndexOf(".0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".00"))) {
			endIndex = fileSizeString.lastIndexOf(".00");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith("0")) && (fileSizeString.contains("."))){
			endIndex = fileSizeString.lastIndexOf("0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}
		return fileSizeString;
	}
	
	/**
	 * 返回带单字母单位的文件大小
	 * @param fileS 文件大小，字节为单位
	 * @param unitFlag 小数点后的位数
	 */
	public static String formatSize(long fileS, int unitFlag) {
		// Same as formatFileSize but with the one-letter units B, K, M and G, which match
		// formatSizeUnit.
		if (unitFlag == 0)
			df = new DecimalFormat("#");
		else if (unitFlag == 1) {
			df = new DecimalFormat("#.0");
		} else if (unitFlag == 2) {
			df = new DecimalFormat("#.00");
		}
		String fileSizeString = "";
		if (fileS < 1024L) {
			if (fileS <= 0L) {
				fileSizeString = "0";
			} else {
				df = new DecimalFormat("#");
				fileSizeString = df.format(fileS);
			}
			unitStr = "B";
		} else if (fileS < 1048576L) {
			fileSizeString = df.format(fileS / 1024.0D);
			unitStr = "K";
		} else if (fileS < 1073741824L) {
			fileSizeString = df.format(fileS / 1048576.0D);
			unitStr = "M";
		} else {
			fileSizeString = df.format(fileS / 1073741824.0D);
			unitStr = "G";
		}

		if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".0"))) {
			endIndex = fileSizeString.lastIndexOf(".0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".00"))) {
			endIndex = fileSizeString.lastIndexOf(".00");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith("0")) && (fileSizeString.contains("."))){
			endIndex = fileSizeString.lastIndexOf("0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}
		return new StringBuilder().append(fileSizeString).append(unitStr).toString();
	}
	
	/**
	 * 只返回文件大小的单位
	 * @param fileS
	 */
	public static String formatSizeUnit(long fileS){
		// Picks the unit with the same thresholds as formatSize, so zero and negative sizes also
		// give B.
		if (fileS < 1024L) {
			fileSizeString = "B";
		} else if (fileS < 1048576L) {
			fileSizeString = "K";
		} else if (fileS < 1073741824L) {
			fileSizeString = "M";
		} else {
			fileSizeString = "G";
		}
		return fileSizeString;
	}
	
	
	public static String formatSizeFullUnit(long fileS){
		if (fileS < 1024L) {
			fileSizeString = "B";
		} else if (fileS < 1048576L) {
			fileSizeString = "KB";
		} else if (fileS < 1073741824L) {
			fileSizeString = "MB";
		} else {
			fileSizeString = "GB";
		}
		return fileSizeString;
	}
	
	/**
	 * 去掉文件名中的.apk后缀
	 * @param fileName
	 */
	public static String formatName(String fileName) {
		String name = new String(fileName);
        // split takes a regular expression in which the dot matches any character; the text before
        // the first match is kept, so game.apk gives game, and a name with no match comes back
        // whole.
        name = name.split(".apk")[0];
        return name;
	}
	
	/**
	 * 获取时间
	 * @param date
	 */
    public static String formatDate(Date date) {
        // Builds a new formatter on each call, using the default locale and time zone; the pattern
        // puts two spaces between the date and the time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        return dateFormat.format(date);
    }
    
    /**
     * 格式化秒数
     * @param second
     */
	public static String formatTime(long second) {
		// The day, hour, minute and second parts are cut from the total, and only the largest
		// nonzero unit and the next one down are shown: 90061 gives 1天1时, 3725 gives 1时2分 and 45
		// gives 45秒.
		int day = (int) second / (24 * 3600);
		int hour = (int) (second % (24 * 3600) / 3600);
		int minute = (int) (second % (24 * 3600) % 3600) / 60;
		int secondSelf = (int) (second % (24 * 3600) % 3600) % 60;
		if (day > 0) {
			return new StringBuilder().append(day).append("天").append(hour).append("时").toString();
		}else {
			if (hour > 0) {
				return new StringBuilder().append(hour).append("时").append(minute).append("分").toString();
			}else {
				if (minute > 0) {
					return new StringBuilder().append(minute).append("分").append(secondSelf).append("秒").toString();
				}else {
					return new StringBuilder().append(secondSelf).append("秒").toString();
				}
			}
		}
	}
	
    /**
     * 格式化B/s单位
     * @param fileS
     * @param unitFlag
     */
	public static String formatSizeOfSpeed(long fileS, int unitFlag) {
		// The unit steps start at 1000 rather than 1024, so values just under a full unit already
		// appear in the next unit with two decimals: 1010 gives 0.99K and 1024000 gives 0.98M.
		df = new DecimalFormat("#");
		String fileSizeString = "";
		if (fileS < 1000L) {
			if (fileS <= 0L) {
				fileSizeString = "0";
			} else {
				df = new DecimalFormat("#");
				fileSizeString = df.format(fileS);
			}
			unitStr = "B";
		} else if (fileS < 1024000L) {
			// From 1024 up, K values are whole numbers, for example 2048 gives 2K.
			if (fileS < 1024) {
				df = new DecimalFormat("0.00");
			}
			fileSizeString = df.format(fileS / 1024.0D);
			unitStr = "K";
		} else if (fileS < 1048576000L) {
			// Within M and G the number of decimals shrinks as the value grows: two below one full
			// unit, one below 100 units and none above that; 1572864 gives 1.5M.
			if (fileS < 1048576L) {
				df = new DecimalFormat("0.00");
			} else if (fileS < 104857600L) {
				df = new DecimalFormat("#.0");
			}
			fileSizeString = df.format(fileS / 1048576.0D);
			unitStr = "M";
		} else {
			if (fileS < 1073741824L) {
				df = new DecimalFormat("0.00");
			} else if (fileS < 107374182400L) {
				df = new DecimalFormat("#.0");
			}
			fileSizeString = df.format(fileS / 1073741824.0D);
			unitStr = "G";
		}

		if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".0"))) {
			endIndex = fileSizeString.lastIndexOf(".0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if ((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith(".00"))) {
			endIndex = fileSizeString.lastIndexOf(".00");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}else if((!TextUtils.isEmpty(fileSizeString)) && (fileSizeString.endsWith("0")) && (fileSizeString.contains("."))){
			endIndex = fileSizeString.lastIndexOf("0");
			fileSizeString = fileSizeString.substring(0,endIndex);
		}
		return new StringBuilder().append(fileSizeString).append(unitStr).toString();
	}
	
    /**
	 * 方法名：round 功能: 精确运算 参数：value:预运算值 scale:小数点后的位数 返回值：float
	 */
	public static float round(float value, int scale) {
		float result = 0;
		// 默认后四舍五入
		int round = BigDecimal.ROUND_HALF_UP;

		// 小数点后的位数必须大于或等于0否则默认结果为0
		if (value != 0 && scale >= 0) {

			// Builds the BigDecimal from the float's shortest decimal string rather than its exact
			// binary value, then rounds half up by dividing by one at the given scale: 2.345f with
			// scale 2 gives 2.35. A zero value or a negative scale returns 0.
			BigDecimal bd = new BigDecimal(Float.toString(value));
			BigDecimal one = new BigDecimal("1");

			result = bd.divide(one, scale, round).floatValue();
		}

		return result;
	}
}
