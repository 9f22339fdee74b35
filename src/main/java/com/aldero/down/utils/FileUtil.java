/*
 * Downloads, copies, deletes, renames and measures files on Android storage, and builds view
 * intents that hand a file to another app. The instance createFile method runs a download: it
 * checks a shared limit of active downloads and the free space, then either writes a fresh stream
 * to disk or resumes a partial file with an HTTP Range request. Progress goes to a notification,
 * or for mp3 paths to a broadcast. handleDone then installs, broadcasts or records the result. The
 * counter, the progress throttle fields and the free-space value are static, so every instance and
 * every call shares them.
 */
package com.aldero.down.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.aldero.http.SyncHttp;
import com.aldero.service.DownloadFileService;
import com.aldero.sqlite.GameProfitDao;
import com.aldero.util.BroadcastUtil;
import com.aldero.util.DownloadNotification;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.io.Closeable;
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

import org.apache.http.HttpEntity;

public class FileUtil {
	private static final String TAG = "FileUtil";
	
	private static final String DOWNLOAD_WALLPAPER = "开始下载壁纸...";
	private static final String SETTING_WALLPAPER = "正在设置壁纸...";
	//下载进度发生变化的时候，间隔更新的进度数
	private static final int PROGRESS_SKIP = 1;
	/**
	 * Last percentage that was reported. It is reset to 0 when each download starts, so the first
	 * increase of that download can be reported.
	 */
	private static int progressStart = 0;
	/**
	 * Time in milliseconds of the last progress report. It is never reset, so reports are limited
	 * to about one per second across all downloads together.
	 */
	private static long timeStart = 0;
	 /** 
     * 复制文件或目录 
     * @param source String 原文件路径 如：c:/fqf.txt 
     * @param dest String 复制到的目录 如：f:/ 
     * @return boolean 
     */ 
    public static boolean copyFile(String source, String dest){ 
    	boolean result = false;
    	// The check is on plain string prefixes, so copying "/sdcard/a" into "/sdcard/a/b", or the
    	// other way round, is refused before anything is touched.
    	if(source.startsWith(dest) || dest.startsWith(source)) {
    		Logger.getInstance().d(TAG, "不可以复制文件到自己的目录或自己的子目录里面");
    		return result;
    	}
        File resource = new File(source);
        if(!resource.exists()) {
        	Logger.getInstance().d(TAG, "源文件不存在");
            return result;
        }

        // The copy keeps the source's own name under dest, e.g. source "/x/pics" and dest "/y"
        // give "/y/pics".
        String newFile = dest + File.separator + resource.getName();
		if(resource.isDirectory()) {
			File[] files = new File(source).listFiles();
			File file = new File(newFile);  
			if(!file.exists())  
				file.mkdirs();
			// An empty source directory counts as copied once its empty counterpart exists.
			if(files.length == 0){
				result = true;
			}else{
				for(File f:files) {
					// Each child is handed to the File overload with the new directory as its
					// target, which recurses for subdirectories.
					result = copyFile(f, file);
				}
			}
		}else if(resource.isFile()) {
			// A single file is copied into dest as a directory, keeping its name, by the File
			// overload.
			result = copyFile(resource, new File(dest)); 
		}
         
        return result;  
    }
    
	public static boolean copyFile(File resource, File target) {
		boolean result = false;
		String source = resource.getAbsolutePath();
		String dest = target.getAbsolutePath();
		// The prefix guard is repeated on absolute paths because this overload is also called
		// directly and recursively.
		if(source.startsWith(dest) || dest.startsWith(source)) {
    		Logger.getInstance().d(TAG, "不可以复制文件到自己的目录或自己的子目录里面");
    		return result;
    	}
		if(!resource.exists()){
			Logger.getInstance().d(TAG, "源文件不存在");
			return result;
		}
		// The target is always treated as a directory and created if absent, because files are
		// written inside it under their own names.
		if(!target.exists()) {
			target.mkdirs();
		}
		if(resource.isDirectory()) {
			String newFile = target.getAbsolutePath() + File.separator + resource.getName();
			File[] files = resource.listFiles();
			File file = new File(newFile);  
			if(!file.exists())  
				file.mkdirs();
			for (File childfile : files) {
				copyFile(childfile, file);
			}
		}else if(resource.isFile()){
			try {
				// The whole file goes through one channel transfer from offset 0 to the source
				// size, with no manual buffer.
				FileChannel inC = new FileInputStream(resource).getChannel();
				FileChannel outC = new FileOutputStream(new File(target, resource.getName())).getChannel();
				inC.transferTo(0, inC.size(), outC);
				inC.close();
				outC.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		result = true;
		return result;
	}

    /**
     * Writes the stream to filename, replacing any existing file, and closes both streams after
     * the copy.
     */
    public static void createFile(InputStream instream, String filename) {
        try {  
        	File f = new File(filename);  
        	if(f.exists()){  
        		f.delete();  
        	} 
        	FileOutputStream outstream = new FileOutputStream(filename);
        	byte[] buffer = new byte[1024];
			int length = 0;
			// The loop stops when read returns 0 or -1. The stream is copied in 1024-byte chunks.
			while( (length = instream.read(buffer))>0){
				outstream.write(buffer, 0, length);
			}
			outstream.close();
			instream.close();
        }catch (Exception e) {  
        	e.printStackTrace();  
        	DownloadFileService.sendMsg(100);
        } finally {  
        	// Message 100 is sent to the download service from the finally block whatever the
        	// outcome.
        	DownloadFileService.sendMsg(100);
        }
	}
		
	public static void createFile(String path, String name) {
		try {
			File file = new File(path, name);
			// createNewFile leaves an existing file as it is. An IOException is printed and then
			// dropped.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 
     * 删除文件 
     * @param path String 文件路径 如：c:/fqf 
     * @return boolean 
     */ 
	public static boolean deleteFile(String path) 
	{ 
		boolean result = false;
		File file = new File(path); 
		// A path that does not exist counts as already deleted and yields true.
		if(!file.exists()) { 
			result = true;
		}else{
			if(file.isDirectory()) {
				File[] files = file.listFiles();
				int len = files.length;
				if(len == 0){
					result = file.delete();
				}else {
					// Children are deleted first because a directory can only be removed once it
					// is empty. The result reports only the final delete of this directory.
					for (File childfile : files) {
						deleteFile(childfile.getAbsolutePath());
					}
					result = file.delete();
				}
			}else if(file.isFile()) {
				result = file.delete();
			}
		}
		return result;
	}
	
	public static String formatFileSize(long number){
		String result = null;
		DecimalFormat fnum  = new DecimalFormat("#.00");
		// Sizes below 1024 stay in bytes, and each higher unit divides by 1024 again. For example
		// 1536 gives 1.5, shown as "1.50KB", and 0 or a negative value gives "0.00B".
		if(number <= 0) {
			result = "0.00B";
		}else{
			if(number <1024) {
				result = fnum.format(number) + "B";
			} else if(number < 1024 * 1024) {
				double kByte = number/1024.0;
				result = fnum.format(kByte) + "KB";
			} else if(number < 1024 * 1024 * 1024) {
				double mByte = number/(1024.0 * 1024.0);
				result = fnum.format(mByte) + "MB";
			} else {
				double gByte = number/(1024.0 * 1024.0 * 1024.0);
				result = fnum.format(gByte) + "GB";
			}
		}
		return result;
	}
	
	public static Intent getChmFileIntent(String param) {
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity Context, such as a
        // service. The same setup appears in each get…FileIntent builder.
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       
        Uri uri1 = Uri.fromFile(new File(param)); 
   
        intent.setDataAndType(uri1,"application/x-chm");
        return intent;
    } 

    public static Intent getExcelFileIntent(String param) {
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);       
        Uri uri1 = Uri.fromFile(new File(param)); 
        intent.setDataAndType(uri1,"application/vnd.ms-excel");
        return intent;
    } 

	/**
	 * Sums file lengths recursively. A missing path gives 0, and a plain file gives its own
	 * length.
	 */
	public static long getFileSize(File dir) {
		long size = 0;
		if (dir.exists()) {
			if(dir.isDirectory()){
				File[] files = dir.listFiles();
				// listFiles returns null when the directory cannot be read, and that case is then
				// skipped rather than failing.
				if(files != null) {
					for (int i = 0; i < files.length; i++) {
						if (files[i].isDirectory()) {
							size += getFileSize(files[i]);
						} else {
							size += files[i].length();
						}
					}					
				}
			}else if(dir.isFile()){
				size = dir.length();
			}
		}
		return size;
	}

	//获取文件类型
	public static String getMIMEType(String filePath) {
		String result = "*/*";
		int dotIndex = filePath.lastIndexOf(".");
		if(dotIndex < 0) {
			return result;
		}
		String end = filePath.substring(dotIndex, filePath.length()).toLowerCase();
		if(end == ""){
			return result;
		}
		return result;
	}

    public static Intent getPdfFileIntent(String param) {
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       
        Uri uri = Uri.fromFile(new File(param)); 

        intent.setDataAndType(uri,"application/pdf");
        return intent;
    } 

    public static Intent getPptFileIntent(String param) {
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       
        Uri uri = Uri.fromFile(new File(param)); 
   
        intent.setDataAndType(uri,"application/vnd.ms-powerpoint");
        return intent;
    } 

	/**
	 * 获得手机内部可用空间
	 * 
	 * @return
	 */
	public static long getRomAvailableSize() {
		// Free bytes equal block size times available blocks, e.g. 4096 × 1000 = 4,096,000. The
		// value is stored in the shared static field before it is returned.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		available = blockSize * availableBlocks;

		return available;
	}

	/**
	 * 获得SDCard可用空间
	 * 
	 * @return
	 */
	public static long getSDCardAvailableSize() {
		File path = null;
		// When no card is mounted, nothing is measured and the method returns whatever value the
		// shared field last held.
		if (isSdRun()) {
			path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			available = blockSize * availableBlocks;
		}
		return available;
	}


	public static Intent getTextFileIntent(String param, boolean paramBoolean) {
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // When the flag is true, param is parsed as a URI string. Otherwise it is treated as a
        // file path and wrapped with fromFile.
        if(paramBoolean){
            Uri uri1 = Uri.parse(param); 
            intent.setDataAndType(uri1,"text/plain");
        }else{
            Uri uri2 = Uri.fromFile(new File(param)); 
            intent.setDataAndType(uri2,"text/plain");
        }
        return intent;  
    } 

	public static Intent getWordFileIntent(String param) {
        Intent intent=new Intent("android.intent.action.VIEW");   
        intent.addCategory("android.intent.category.DEFAULT");   
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       
        Uri uri1 = Uri.fromFile(new File(param)); 
   
        intent.setDataAndType(uri1, "application/msword");
        return intent;
    }

	/** 是否存在 **/
	public static boolean isExists(String path) {
		File f = new File(path);
		return f.exists();
	}
	
	public static boolean isRing(String f) {
		// Only the lowercase ".mp3" ending matches.
		if (f.endsWith(".mp3")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 检测SD卡是否存在
	 * 
	 * @return
	 */
	public static boolean isSdRun() {
		// Only the exact MEDIA_MOUNTED state counts. Read-only or unmounted states return false.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static boolean isWallpaper(String f) {
		// Only these four spellings match, so ".Jpg" or ".jpeg" return false.
		if (f.endsWith(".jpg") || f.endsWith(".JPG") || f.endsWith(".png")
				|| f.endsWith(".PNG")) {
			return true;
		}
		return false;
	}

	//打开文件   
	public static void openFile(Context ctx, String pathString) {
		File file = new File(pathString);  
		Intent myIntent = new Intent();  
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		myIntent.setAction(android.content.Intent.ACTION_VIEW);  
		// The data type comes from getMIMEType, and the system chooses the app that opens the
		// file.
		String type = FileUtil.getMIMEType(pathString);   
		myIntent.setDataAndType(Uri.fromFile(file), type);  
		ctx.startActivity(myIntent); 
	}

	public static boolean renameFile(String resFilePath, String newFileName) {
		boolean result = false;
		String newResFilePath = null;
		File resFile = new File(resFilePath);
		String fileParentPath = resFile.getParent();
		String fileName = resFile.getName();
		// The old extension is kept, e.g. "/a/song.mp3" renamed to "tune" becomes "/a/tune.mp3". A
		// name without a dot gets no extension.
		int typeIndex = fileName.lastIndexOf(".");
		String type = "";
		if(typeIndex >= 0) {
			type = fileName.substring(typeIndex);	
		}
		newResFilePath = fileParentPath + File.separator + newFileName + type;
		result = resFile.renameTo(new File(newResFilePath));
		return result;
	}
	
	public static float round(float v, int scale)
	   {
	       if (scale < 0)
	           return 0;
	       BigDecimal b1 = new BigDecimal(Float.toString(v));
	       BigDecimal b2 = new BigDecimal("1");
	       // Dividing by 1 with rounding mode 4 (half-up) fixes the scale. For example
	       // round(2.345f, 2) reads "2.345" and gives 2.35. A negative scale returns 0.
	       return b1.divide(b2, scale, 4).floatValue();
	   }

	private void showToast(Context context, String filePath, String text,
			boolean bHideByOperate) {
		// Broadcasts completion only for a wallpaper path combined with the SETTING_WALLPAPER
		// text. Every other call does nothing.
		if(FileUtil.isWallpaper(filePath) && text.equals(SETTING_WALLPAPER)){
			BroadcastUtil.broadcastDownFileDone(context, filePath, bHideByOperate);
		}
	}
	
    private static long available = 0;
    
    //可用存储空间大小
    private static long availableSize = 0;
    
    //当前正在下载中的文件数.
    private static int downloadingCount = 0;
	
	/**
	 * Downloads to filePath, either from the caller's stream or, when a shorter partial file
	 * exists, from a fresh ranged request. It reports progress and calls handleDone on completion.
	 */
	public void createFile(Context context,InputStream instream, String filePath,long fileSize,int notifiId,String paramUrl,boolean bHideByOperate) {
		try {
			// Stored first so that handleDone and the 121101 check later in this call can read it.
			mNotifiID = notifiId;
			if(downloadingCount >= 3) {
				Toast.makeText(context.getApplicationContext(),
						"下载队列已满,请等待下载完成后再试", 
						Toast.LENGTH_LONG).show();
				return ;
			}
			if (isSdRun()) {
    			availableSize = getSDCardAvailableSize();
        	} else {
        		availableSize = getRomAvailableSize();
    		}
			// The comparison uses the full fileSize even when resuming. Equality also rejects the
			// download.
			if(availableSize <= fileSize){
				Toast.makeText(context, "存储空间不足.",Toast.LENGTH_LONG).show();
				return;
			}
            
            File f = new File(filePath);  
        	if (f.exists()) {
        		long fileLen = f.length();
        		// A file already at full length is treated as finished without downloading. The
        		// count is not changed, and the service is stopped.
        		if(fileLen == fileSize) {
					if(FileUtil.isWallpaper(filePath)) {
						showToast(context, filePath, SETTING_WALLPAPER, bHideByOperate);
					} else {
						handleDone(context, filePath, paramUrl, bHideByOperate);
					}
					DownloadFileService.stopService(context);
				} else if(fileLen < fileSize){// 断点续传
					downloadingCount++;
					progressStart = 0;
					showToast(context, filePath, DOWNLOAD_WALLPAPER, bHideByOperate);
					DownloadNotification downNotification = new DownloadNotification(context, f.getName(),notifiId);
					downNotification.createNotification(notifiId);
					//跳过已经下载的字节，从下一个开始下载!
					//获得需要下载的数据流
					InputStream inStream = null;
					RandomAccessFile localfile = null;
					try {
					// Requests the remaining bytes, e.g. 400 of 1000 on disk sends
					// "bytes=400-1000". The caller's instream is not read here; it is only closed
					// in the finally block.
					HttpEntity part = SyncHttp.httpGet(paramUrl,"bytes="+fileLen+"-"+fileSize);
					inStream = part.getContent();
					//服务器忽略Range时返回整个文件, 从头写
					if(part.getContentLength() == fileSize) {
						fileLen = 0;
					}
					//根据文件指针对象创建RandomAccessFile类型的文件对象
					localfile = new RandomAccessFile(f,"rwd");
					//设置localfile指针的起始位置
					localfile.seek(fileLen);
					//临时变量记录读到字节数
					int len = -1;
					//缓存流
					byte []buffer = new byte[1024]; 						
					// The loop runs until fileLen equals fileSize exactly.
					do{
						len = inStream.read(buffer);
						// On an early end of stream, only the counter is decremented. handleDone
						// is not called and the notification stays in place.
						if(len == -1){
							// 数据流提前结束时不做完成处理
							downloadingCount--;
							return;
						}
						fileLen += len;
						localfile.write(buffer, 0, len);	
		                // Percentage of the full size, e.g. 250 of 1000 bytes gives 25.
		                long progress = (100 * fileLen) / fileSize;
			            
		                int mProgress =  Integer.valueOf((int) progress);
		                // Reports only when the percentage has risen and more than 1000 ms have
		                // passed since the last report. mp3 paths are broadcast, and other files
		                // update the notification.
		                if(mProgress - progressStart > 0 && System.currentTimeMillis() - timeStart > 1000){
		                    timeStart = System.currentTimeMillis();
		                    progressStart = mProgress;
		                    boolean bRingType =  FileUtil.isRing(filePath);
		                    if(bRingType) {
		                        //设置过程中的提示
		                        BroadcastUtil.broadcastDownFileProgress(context, paramUrl, mProgress);
		                    } else {
		                        //通知栏显示下载进度
		                        downNotification.updateNotification((int)progress, notifiId);
		                    }
		                }
                   
					}while(fileLen != fileSize);
					} finally {
						// All three streams are closed, whether the loop finishes, returns early
						// or throws.
						closeQuietly(localfile);
						closeQuietly(inStream);
						closeQuietly(instream);
					}
					handleDone(context, filePath, paramUrl, bHideByOperate);
                    downNotification.clearNotification(notifiId);
					downloadingCount--;
					// Message 100 is sent and the service stopped only when no other download is
					// still active.
					if(downloadingCount <= 0) {
						DownloadFileService.sendMsg(100);
						DownloadFileService.stopService(context);
					}
				}
        	} else {
        		// A new download creates the empty file first, then writes the caller's stream
        		// from the start.
        		f.createNewFile();
				showToast(context, filePath, DOWNLOAD_WALLPAPER, bHideByOperate);
				downloadingCount++;
				progressStart = 0;
        		// The notification title is the part of the path after the last "/".
        		DownloadNotification downNotification = new DownloadNotification(context, filePath.substring(filePath.lastIndexOf("/") + 1,filePath.length()),notifiId);
        		downNotification.createNotification(notifiId);
        		FileOutputStream outstream = new FileOutputStream(filePath);
			    byte[] buffer = new byte[1024];
				int length = 0;
				long lPosition = 0;
				while( (length = instream.read(buffer))>0){
					outstream.write(buffer, 0, length);
					lPosition += length;
	                                   long progress = (100 * lPosition) / fileSize;
	                                   
                                       int mProgress =  Integer.valueOf((int) progress);
                                       if(mProgress - progressStart > 0 && System.currentTimeMillis() - timeStart > 1000){
                                           timeStart = System.currentTimeMillis();
                                           progressStart = mProgress;
                                           boolean bRingType = FileUtil.isRing(filePath);
                                           if(bRingType) {
                                               //设置过程中的提示
                                               BroadcastUtil.broadcastDownFileProgress(context,
                                                       paramUrl, mProgress);
                                           } else {
                                               //通知栏显示下载进度
                                               downNotification.updateNotification((int)progress,
                                                       notifiId);
                                           }
                                       }
				}
				outstream.close();
				instream.close();
                downNotification.clearNotification(notifiId);
				handleDone(context, filePath, paramUrl, bHideByOperate);
				// The notification id 121101 starts automatic Wi-Fi downloading instead of the
				// stop check. Otherwise the service stops once the count reaches 0.
				if(downloadingCount > 0) {
					downloadingCount--;
					if(mNotifiID == 121101) {
						DownloadFileService.startWifiAutoDown(context);
						return;
					}
					if(downloadingCount <= 0) {
						DownloadFileService.stopService(context);
						return;
					}
				}
			}
			
		} catch(Exception e) {
			// Any failure shows a toast, sends message 104 to the service and releases this
			// download's slot in the counter.
			e.printStackTrace();
			Toast.makeText(context, "异常", Toast.LENGTH_LONG).show();
			DownloadFileService.sendMsg(104);
			if(downloadingCount > 0) {
				downloadingCount--;
			}
		} 
	}
	
	/**
	 * Notification id of the current download, read by handleDone to choose between installing an
	 * apk and recording its state.
	 */
	private int mNotifiID;

	/**
	 * Closes c if present. A failure on close is printed and not rethrown, so the remaining closes
	 * in a finally block still run.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the action that completes a download from the path's ending. Paths other than apk,
	 * wallpaper and mp3 get no action.
	 */
	private void handleDone(Context context,String filePath,String url,boolean bHideByOperate){
			if(filePath.endsWith(".apk")) {
				// With the id 121101, the apk is not installed. Instead its download state is
				// marked true in the DAO, keyed by url.
				if(mNotifiID != 121101){
					ApkUtil.installApkIntent(context, filePath);
				} else {
					GameProfitDao dao = GameProfitDao.getDao(context);
					dao.setWifiDownlaodState(url, true);
				}
			} else{
				if(isWallpaper(filePath)) {
					Util.markText(context,"下载成功");
					BroadcastUtil.broadcastDownFileDone(context, filePath, bHideByOperate);
				} else if(filePath.endsWith(".mp3")){
					// An mp3 receives a final progress broadcast of 100, which is the broadcast
					// channel used for its earlier progress.
					BroadcastUtil.broadcastDownFileProgress(context, url, 100);
					Util.markText(context,"下载成功");
				}
			}
	}
}
