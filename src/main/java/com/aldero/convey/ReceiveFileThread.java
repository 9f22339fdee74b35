package com.aldero.convey;

import android.content.Context;

/**
 * 文件接收服务线程（端口64444）
 */
public class ReceiveFileThread implements Runnable {

	private Context context;

	public ReceiveFileThread(Context context) {
		this.context = context;
	}

	/**
	 * 线程工作内容
	 */
	@Override
	public void run() {
		new ReceiveFileSocket().receiveFile(context);
	}

	/**
	 * 开启一个线程
	 */
	public void start() {
		// Each call starts a new thread that runs receiveFile once.
		new Thread(this).start();
	}
}
