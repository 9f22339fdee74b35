package com.aldero.flowrate.constants;

public interface Config {

	/** sp配置文件名称. */
	public static final String SP_LOG_NAME = "log";
	
}
