/*
 * Static helpers for the local file system: recursive deletion, existence checks, trimming of path
 * strings, and whole-file reads and writes as bytes or as text in a chosen encoding (UTF-8 by
 * default). Each method catches its own failures and reports them through Logger or prints them,
 * so callers get a null, empty or false result instead of an exception. None of the methods keep
 * state between calls.
 */
package com.aldero.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class FileUtil {
	/**
	 * Encoding used by the readContentFromFile and writeContentToFile overloads that take no
	 * encoding argument.
	 */
	public final static String CONTENT_ENCODING = "UTF-8";
    private static final String TAG = FileUtil.class.getSimpleName();

	public FileUtil() {

	}

	/**
	 * 删除目录或文件,不管下面是否有文件或目录
	 * 
	 * @param dir
	 */
	public static void delete(File dir) {
		// Children are deleted before their directory because File.delete only removes an empty
		// directory; a path that is neither a file nor a directory, such as one that does not
		// exist, is left alone.
		if (dir.isFile()) {
			dir.delete();
		} else if (dir.isDirectory()) {
			File[] files = dir.listFiles();
			// listFiles returns null when the directory cannot be read; the directory is still
			// tried once for deletion in that case.
			if (files == null || files.length == 0) {
				dir.delete();
				return;
			}

			for (int i = 0; i < files.length; i++) {
				delete(files[i]);
			}

			dir.delete();
		}
	}

	
	/**
	 * 删除文件
	 * @param path
	 * @return 文件存在并已调用删除时返回true
	 */
	public static boolean deleteFile(String path){
		boolean suc=false;
		try {
			File file = new File(path);
			
			// The result does not reflect whether delete succeeded: a file that exists but cannot
			// be removed still yields true.
			if(file.exists()){
				file.delete();
				suc=true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return suc;
	}
	
	/**
	 * 判断路径是否存在
	 * @param path
	 * @return
	 */
	public static boolean isExists(String path){
		boolean b = false;
		try {
			File file = new File(path);
			b = file.exists();
		} catch (Exception e) {
		}
		return b;
	}
	

	/**
	 * 去掉路径首尾空白及末尾的分隔符
	 * @param path
	 * @return String
	 */
	public static String pathFilter(String path) {
		if (path != null) {
			path = path.trim();
			// Strips every trailing separator of either kind, so " /a/b// " becomes "/a/b" and "/"
			// becomes an empty string.
			while (path.endsWith("/") || path.endsWith("\\")) {
				path = path.substring(0, path.length() - 1);
			}

			return path;
		}

		return "";
	}

	/**
	 * Reads the whole file into memory in 1024-byte chunks; any failure, such as a missing file,
	 * leaves the result null and is reported through Logger.e.
	 */
	public static byte[] readByteFromFile(String filePath) {
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = null;
		byte[] bytes = null;

		try {
			bis = new BufferedInputStream(new FileInputStream(filePath));
			baos = new ByteArrayOutputStream(1024);

			byte[] buf = new byte[1024];
			int c = -1;

			while ((c = bis.read(buf)) != -1) {
				baos.write(buf, 0, c);
			}

			bytes = baos.toByteArray();
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Logger.getInstance().w(TAG, e.toString());
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					Logger.getInstance().w(TAG, e.toString());
				}
			}
		}

		return bytes;
	}

	public static String readContentFromFile(String fileName) {
		return readContentFromFile(fileName, CONTENT_ENCODING);
	}

	public static String readContentFromFile(String fileName,
			String encoding) {
		// Stays empty when the path is missing, is a directory, or the read fails.
		String content = "";

		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			try {
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(new FileInputStream(file),
								encoding));
				content = FileCopyUtil.copyToString(reader);
			} catch (Exception e) {
				Logger.getInstance().e(TAG, e);
			}
		}

		return content;
	}

	public static void writeByteToFile(String filePath, byte[] bytes) {
		BufferedOutputStream bos = null;
		try {
			File file = new File(filePath);
			// Missing parent directories are created first so that createNewFile does not fail for
			// a new nested path; an existing file is overwritten, not appended to, by the
			// FileOutputStream below.
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				file.createNewFile();
			}

			bos = new BufferedOutputStream(new FileOutputStream(file));
			bos.write(bytes);
			bos.flush();
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					Logger.getInstance().w(TAG, e.toString());
				}
			}
		}
	}

	public static void writeContentToFile(String fileName, String content) {
		writeContentToFile(fileName, content, CONTENT_ENCODING);
	}

	public static void writeContentToFile(String fileName,
			String content, String encoding) {
		// Unlike writeByteToFile, no parent directories are created here, so a path under a
		// missing directory ends in a logged FileNotFoundException; an existing file is truncated
		// before writing.
		File file = new File(fileName);
		try {
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file), encoding));
			FileCopyUtil.copy(content, writer);
		} catch (UnsupportedEncodingException e) {
			Logger.getInstance().e(TAG, e);
		} catch (FileNotFoundException e) {
			Logger.getInstance().e(TAG, e);
		} catch (IOException e) {
			Logger.getInstance().e(TAG, e);
		}
	}
}
