/*
 * Runs SendMessageSocket.sendMessage with the stored address and message on a new thread each time
 * start is called, so the caller does not block on the send.
 */
package com.aldero.convey;

public class SendMessageThread implements Runnable {

	/**
	 * 目标IP地址
	 */
	private String socketIp = null;

	/**
	 * 消息内容
	 */
	private String message = null;

	/**
	 * 构造函数
	 * 
	 * @param socketIp
	 * @param message
	 */
	public SendMessageThread(String socketIp, String message) {
		this.socketIp = socketIp;
		this.message = message;
	}

	/**
	 * 线程工作内容
	 */
	@Override
	public void run() {
		// 启动socket对象
		SendMessageSocket.sendMessage(socketIp, message);
	}

	/**
	 * 开启一个线程
	 */
	public void start() {
		new Thread(this).start();
	}
}
