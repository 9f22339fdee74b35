package com.aldero.util;

/**
 * 记录日志的handler
 */
public interface ServiceHandler {
	/**
	 * Message id for log requests routed to appLog.
	 */
	public static final int APP_LOG = 1;
	
	/**
	 * 记录日志
	 * @param str
	 * 
	 */
	public void appLog(String str);
}
