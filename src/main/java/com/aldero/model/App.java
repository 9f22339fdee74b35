package com.aldero.model;

/**
 * 上传的已安装应用
 */
public class App {
	/**
	 * Plain holder with public fields; nothing is checked or required.
	 */
	public String appName;
	public String packgeName;
	public long installTime;
}
