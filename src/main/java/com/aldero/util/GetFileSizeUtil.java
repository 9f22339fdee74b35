/*
 * Measures files and directories and formats byte counts as B, KB, MB or GB text. The formatting
 * and single-file helpers are static; directory size and file counting are instance methods
 * reached through the instance that getInstance creates on its first call. The directory methods
 * recurse into subdirectories and count an unreadable directory as empty.
 */
package com.aldero.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * 获得文件大小的工具类
 * 
 */
public class GetFileSizeUtil {
	// 单例模式
	
	private static GetFileSizeUtil mInstance;

	/**
	 * 将文件大小格式化为B、KB、MB或GB的字符串
	 * 
	 * @param fileS
	 *            文件大小(字节)
	 * @return 格式化后的大小
	 */
	public static String FormetFileSize(long fileS) {// 使用long来保存一个文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		double fileSizeLong = 0;
		String fileSizeString = "";
		
		
		// Each unit is 1024 of the previous one and a value on a boundary moves up: 1536 gives 1.5
		// and prints "1.50KB", 1048576 prints "1.00MB", and with the "#.00" pattern 0 prints
		// ".00B".
		if (fileS < 1024) {
			fileSizeLong=(double) fileS;
			fileSizeString = df.format(fileSizeLong)
					+ "B";
		} else if (fileS < 1048576) {
			fileSizeLong=(double) fileS / 1024;
			fileSizeString = df
					.format(fileSizeLong)
					+ "KB";
		} else if (fileS < 1073741824) {
			fileSizeLong=(double) fileS / 1048576;
			fileSizeString = df.format(fileSizeLong)
					+ "MB";
		}else{
			fileSizeLong=(double) fileS / 1073741824;
			fileSizeString = df.format(fileSizeLong)
					+ "GB";
		}
		return fileSizeString;
	}
	
	/**
	 * 获取指定路径文件的格式化大小，出错时返回空字符串
	 * @param f
	 * @return
	 */
	public static String getFileSize(String f){
		String s="";
		try {
			File file = new File(f);
			 // Any failure, including one raised while creating a missing file, leaves the empty
			 // string.
			 s = FormetFileSize(getFileSizes(file));
		} catch (Exception e) {
		}
		return s;
	}
	
	// 文件不存在时会创建空文件并返回0
	public static long getFileSizes(File f)throws IOException  
	{  
	long size = 0;           
	if (f.exists())
	{  
		FileInputStream fis = null;  
		// Opening the stream makes an unreadable existing file throw FileNotFoundException before
		// any size is read; the size itself comes from length().
		fis = new FileInputStream(f);  
		try {
			// length() is a long and gives the full file length, including files over 2 GB.
			size = f.length();
		} finally {
			fis.close();
		}
	}else{
		f.createNewFile();
	}  
	return size;  
	}

	/**
	 * 获取单例对象
	 * 
	 * @return 返回单例
	 */
	public static GetFileSizeUtil getInstance() {
		if (mInstance == null) {
			mInstance = new GetFileSizeUtil();
		}
		return mInstance;
	}

	/**
	 * 获取指定文件夹的大小
	 * @param f
	 * @return
	 */
	public long getFileSize(File f) {
		long size = 0;
		// listFiles() returns null for a non-directory or unreadable directory; that counts as 0.
		File flist[] = f.listFiles();
		if (flist == null) {
			return size;
		}
		// Directories add only the sizes of the files beneath them; the directory entry's own
		// length is not counted.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	
	/**
	 * 判断当前文件夹包含文件的个数
	 * 
	 */
	public long getlist(File f1){
		 long size=0;            
		 File flist[]=f1.listFiles();
		 if(flist==null){
		 return size;
		 }
		 // Every entry is counted first, then each subdirectory adds its own count and removes
		 // itself, so only files are counted: two files plus a subdirectory holding three files
		 // gives 3, then 3 + 3 - 1 = 5.
		 size=flist.length;
		 for(int i=0;i<flist.length;i++){
		 if(flist[i].isDirectory()){
		 size=size+getlist(flist[i]);
		 size--;
		 }   
		 }           
		 return size;
		}
	
}
