/*
 * Listens on port 64355 and starts a ReceiveMessageItemThread for each accepted connection; the
 * server socket is static so stopReceiveMessageServer, called on any instance, can close it and
 * end the loop.
 */
package com.aldero.convey;

import android.content.Context;

import java.net.ServerSocket;
import java.net.Socket;

public class ReceiveMessageSocket {

	private static final int MESSAGE_SOCTEK_PORT = 64355;
	
	/**
	 * Holds only the most recently accepted socket, since each accept overwrites it.
	 */
	private static Socket serverA = null;
	
	private static ServerSocket server = null;
	/**
	 * 监听客户端是否向服务器端发出连接请求
	 * 
	 * @param context
	 *            Application上下文
	 */
	public static void receiveMessage(Context context) {

		try {
			// 创建服务器端ServerSocket
			server = new ServerSocket(MESSAGE_SOCTEK_PORT);
			while (true) {
				// 接收来自客户端的tcp请求
				serverA = server.accept();
				// 开启一个线程来管理
				new ReceiveMessageItemThread(context, serverA).start();
			}
		} catch (Exception e) {
			// 服务关闭或监听失败时直接结束
		}
	}
	
	/**
	 * 结束消息接收
	 */
	public void stopReceiveMessageServer(){
		if(server != null){
			try {
				server.close();
				server = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
}
