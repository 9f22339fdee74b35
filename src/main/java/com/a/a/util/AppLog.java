/*
 * Sends every public logging call through one private method that formats the message, appends any
 * stack trace, and writes it under ImageLoader.TAG at the chosen priority.
 */
package com.a.a.util;

import android.util.Log;

import com.image.loader.core.ImageLoader;

/**
 * log
 */
public final class AppLog {
    private static void log(int priority, Throwable e, String message,
            Object... args) {
        // Formats only when arguments are passed, so a message with a literal % and no arguments
        // is printed unchanged.
        if (args.length > 0) {
            message = String.format(message, args);
        }

        if (e != null) {
            // logError passes no message, so the throwable's own message is used and its stack
            // trace follows on a new line.
            if (message == null) {
                message = e.getMessage();
            }
            message = String.format(
                    "%1$s\n%2$s", message, Log.getStackTraceString(e));
        }
        Log.println(priority, ImageLoader.TAG, message);
    }

    /**
     * 调试信息
     */
    public static void logDebug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    /**
     * 日志记录异常
     */
    public static void logError(Throwable error) {
        log(Log.ERROR, error, null);
    }

    /**
     * 信息记录日志
     */
    public static void logInfo(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    /**
     * 日志记录错误信息
     */
    public static void logErrorMessage(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    /**
     * 警告的日志信息
     */
    public static void logWarn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }
}
