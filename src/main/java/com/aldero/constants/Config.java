/*
 * Build switches plus the database, log, port and preference-file names. As compile-time constants
 * they are inlined into callers, so changing one means rebuilding those callers.
 */
package com.aldero.constants;

public interface Config {

	public static final boolean DEBUG = false;
	public static final boolean DEVELOPER_MODE = false;
	public static final int DATABASE_VERSION = 4;

	/** program config **/
	public static final String DATABASE_CACHE_TABLE = "cache";
	public static final String DATABASE_NAME = "aldero_market.db";
	public static final String LOG_NAME = "aldero_market/Log_";
	/**
	 * Includes the leading colon so it can be appended straight after a host name.
	 */
	public static final String SERVER_PORT = ":80";
	public static final String SP_FOR_USER = "aldero_market_user_sp_";
	public static final String SP_NAME = "aldero_market_sp";
}
