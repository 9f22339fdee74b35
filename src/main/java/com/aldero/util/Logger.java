/*
 * Singleton logger that appends lines to one text file per tag under the aldero_market folder of
 * external storage. getBufferWriter opens each file in append mode on first use and caches its
 * writer in mWriterMap; printf and c then write and flush through that writer, and close closes
 * and forgets all cached writers. When external storage is not mounted no writer is made and the
 * write is skipped. w2 instead forwards to the Android log.
 */
package com.aldero.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * 日志工具类
 * 
 */
public class Logger {

	/**
	 * 调试级别
	 */
	private static final String LOG_LEVEL_V = "v";
	private static final String LOG_LEVEL_D = "d";
	private static final String LOG_LEVEL_I = "i";
	private static final String LOG_LEVEL_E = "e";
	private static final String LOG_LEVEL_C = "c"; // crash 记录
	private static final String LOG_LEVEL_P = "p"; // profile

	private static Logger mInstance = new Logger();

	/**
	 * Maps each tag to its open BufferedWriter; an entry lives until close() runs, so each tag's
	 * file is opened once until then.
	 */
	private HashMap mWriterMap;

	private Logger() {
		mWriterMap = new HashMap();
	}
	
    private String currTime() {
		// A new SimpleDateFormat is built on each call, so no formatter instance is shared between
		// calls.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

	private BufferedWriter getBufferWriter(String logTag) throws IOException {
		BufferedWriter bufferWriter = null;

		// Returns null when external storage is not mounted; both writing methods check for null
		// before writing.
		if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
			if(mWriterMap.containsKey(logTag)){
				bufferWriter = (BufferedWriter) mWriterMap.get(logTag);
			} else {
				String dbDir = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ File.separatorChar + "aldero_market";
			    // Each tag gets its own file, e.g. tag "c" writes to aldero_market/Log_c.txt.
			    String dbFile =  dbDir + "/Log_" + logTag +".txt";
			    File file = new File(dbFile);

			    File parent = file.getParentFile();
			    if(!parent.exists()){
			    	parent.mkdirs();
			    }

			    if(!file.exists()){
			    	file.createNewFile();
			    }


				// Opened in append mode, so entries from earlier runs are kept.
				bufferWriter = new BufferedWriter(new FileWriter(file,true));
				mWriterMap.put(logTag, bufferWriter);
			}
		}

		return bufferWriter;
	}

	public static Logger getInstance() {
		return mInstance;
	}

	private void printf(String logTag, String logLevel, String logMessage) {
		try {
			BufferedWriter bufferedWriter = getBufferWriter(logTag);
			if(bufferedWriter != null){
				bufferedWriter.append(currTime());
				bufferedWriter.append('\t');
				bufferedWriter.append(logLevel);
				bufferedWriter.append('\t');
				bufferedWriter.append(logMessage);
				bufferedWriter.append('\n');
				// Flushing after each line puts the entry on disk even if close() is never called.
				bufferedWriter.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void downLoad(String dowTag, String downMessage) {
	}
	public void d(String logTag, String logMessage) {
		
	}

	public void p(String logTag, String logMessage) {
	}

	public void i(String logTag, String logMessage) {
	}

	public void e(String logTag, Error error) {


			// Wraps the Error as the cause of a new Exception and hands it to the Exception
			// overload.
			getInstance().e(logTag, new Exception(error));
	}

	public void e(String logTag, Exception ex) {
	}

	public void c(String logTag, Exception ex) {
		try {
			// Crash reports always go to the file for tag "c"; the caller's tag appears only in
			// the block header, which is followed by the message and one stack frame per line.
			BufferedWriter bufferedWriter = getBufferWriter(LOG_LEVEL_C);
			if (bufferedWriter != null) {
				bufferedWriter.append("---------->");
				bufferedWriter.append(logTag);
				bufferedWriter.append(',');
				bufferedWriter.append(currTime());
				bufferedWriter.append("<----------");
				bufferedWriter.append('\n');

				// A null message is written as the text "null" by Writer.append.
				bufferedWriter.append(ex.getMessage());
				bufferedWriter.append('\n');

				StackTraceElement[] stackTrace = ex.getStackTrace();
				for (StackTraceElement stackTraceElement : stackTrace) {
					bufferedWriter.append(stackTraceElement.toString());
					bufferedWriter.append('\n');
				}

				bufferedWriter.append("---------->");
				bufferedWriter.append("END");
				bufferedWriter.append("<----------");

				bufferedWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void v(String logTag, String logMessage) {
	}

	public void w(String logTag, String logMessage) {
	}

	public void w2(String logTag, String logMessage) {
		Log.w(logTag, logMessage);
	}
	
	public void close() {
		try {
			Collection numBufferedWriters = mWriterMap.values();
			// An exception from one close stops the loop before the map is cleared, leaving the
			// remaining writers cached.
			for (Object object : numBufferedWriters) {
				BufferedWriter bufferedWriter = (BufferedWriter) object;
				bufferedWriter.close();
			}
			
			numBufferedWriters.clear();
			mWriterMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
}
