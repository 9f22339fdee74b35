/*
 * Captures the default uncaught-exception handler in place when an instance is built, and routes
 * each uncaught exception to the subclass's catchException.
 */
package com.aldero.exception;

public abstract class AbstractUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	protected Thread.UncaughtExceptionHandler mExceptionHandler;

	protected AbstractUncaughtExceptionHandler() {
		// Read at construction, so this holds whatever default was set before this instance
		// existed.
		mExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	protected abstract void catchException(Thread thread, Throwable ex);

	public Thread.UncaughtExceptionHandler getExceptionHandler() {
		return mExceptionHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		catchException(thread, ex);
	}
}
