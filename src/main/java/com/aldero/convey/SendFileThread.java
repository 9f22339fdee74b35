/*
 * Wraps one file send in a Runnable that start runs on a new thread, building a fresh
 * SendFileSocket for each run.
 */
package com.aldero.convey;

import android.content.Context;

public class SendFileThread implements Runnable {

	/**
	 * 目标IP地址
	 */
	private String socketIp = null;
	private String packageName = null;
	/**
	 * 文件路径
	 */
	private String filePath = null;
	private String fileName = null;
	private Context context = null;
	/**
	 * Stays 0 unless the fileType constructor is used, and that constructor leaves packageName
	 * null.
	 */
	private int fileType = 0;

	/**
	 * No rename: a null fileName makes the receiver see the original file name.
	 */
	public SendFileThread(Context context, String socketIp, String filePath,
			String packageName) {
		this.socketIp = socketIp;
		this.filePath = filePath;
		this.fileName = null;
		this.packageName = packageName;
		this.context = context;
	}

	public SendFileThread(Context context, String socketIp, String filePath,
			String fileName, int fileType) {
		this.socketIp = socketIp;
		this.filePath = filePath;
		this.fileName = fileName;
		this.fileType = fileType;
		this.context = context;
	}

	public SendFileThread(Context context, String socketIp, String filePath,
			String fileName, String packageName) {
		this.socketIp = socketIp;
		this.filePath = filePath;
		this.fileName = fileName;
		this.packageName = packageName;
		this.context = context;
	}

	/**
	 * 线程工作内容
	 */
	@Override
	public void run() {
		// 启动socket对象
		new SendFileSocket(context).sendFile(context, socketIp, filePath,
				fileName, fileType, packageName);
	}

	/**
	 * 开启一个线程
	 */
	public void start() {
		new Thread(this).start();
	}

}
