/*
 * One shared instance comes from getInstance. init stores the context and whatever handler is the
 * default at that moment. uncaughtException writes the full stack trace to Logger at info level,
 * then delegates to the stored handler.
 */
package com.aldero.exception;

import android.content.Context;

import com.aldero.util.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Logs the stack trace of uncaught exceptions, then hands them on to the handler that was
 * installed before it, the default crash handling.
 */
public class AlderoUncatchExceptionHadler implements Thread.UncaughtExceptionHandler{
	private String TAG = "AlderoUncatchExceptionHadler";
	
	private Context mContext;
	
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	
	private AlderoUncatchExceptionHadler(){
		
	}
	
	private static AlderoUncatchExceptionHadler myCrashHandler = null;
	
	//获取CrashHandler实例 ,单例模式
    public static synchronized AlderoUncatchExceptionHadler getInstance(){
        // The method is synchronized, so concurrent first calls cannot build two instances.
        if(myCrashHandler != null) return myCrashHandler;
        else
        {
        	myCrashHandler = new AlderoUncatchExceptionHadler();
            return myCrashHandler;
        }
    }
    
    public void init(Context context){
        mContext = context;
        // Skipping the capture when this object is already the default keeps mDefaultHandler from
        // pointing back at itself, which would make uncaughtException call itself endlessly.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
    }
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String errorInfo = getErrorInfo(ex);
		Logger.getInstance().i(TAG, errorInfo);
		// If init was never called, or no default existed at that time, the exception is only
		// logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	private String getErrorInfo(Throwable throwable) {
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		// Closing flushes the PrintWriter into the StringWriter before its text is read.
		printWriter.close();
		return writer.toString();
	}
}
