package com.aldero.convey;

import android.content.Context;

/**
 * 消息接收服务线程（端口64355）
 */
public class ReceiveMessageThread implements Runnable {

	private Context context;

	public ReceiveMessageThread(Context context) {
		this.context = context;
	}

	/**
	 * 线程工作内容
	 */
	@Override
	public void run() {
		ReceiveMessageSocket.receiveMessage(context);
	}

	/**
	 * 开启一个线程
	 */
	public void start() {
		// Each call starts a new thread that runs receiveMessage once.
		new Thread(this).start();
	}
}
