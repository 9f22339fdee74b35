/*
 * Sends one text line to a TCP server on a fixed port of the given host, waits for one reply line
 * and logs it with the device model. On a SocketTimeoutException the method calls itself again,
 * counting retries in a static field shared by every call.
 */
package com.aldero.convey;

import android.os.Build;

import com.aldero.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SendMessageSocket {

	private static final String TAG = "SendMessageSocket";
	// 给服务器端发送信息端端口号
	private static final int MESSAGE_SOCTEK_PORT = 64355;

	/**
	 * Retries so far; reset to zero after a success or once three retries have been used.
	 */
	private static int count = 0;

	/**
	 * 发送消息的模块
	 * 
	 * @param SOCITEK_IP
	 * @param message
	 */
	public static void sendMessage(String SOCITEK_IP, String message) {
		Socket socketSend = null;
		try {
			// 创建一个流套接字并将其连接到指定主机上的指定端口号
			Logger.getInstance().d(TAG, "--准备发送信息");

			// 向服务器（特定的IP、端口）的地址发出TCP连接请求
			socketSend = new Socket(SOCITEK_IP, MESSAGE_SOCTEK_PORT);
			Logger.getInstance().d(TAG, "--开始发送信息");

			// 用于向服务器端输出控制信息
			OutputStream outputStream = socketSend.getOutputStream();
			// Autoflush makes println send the message at once, before the reply is awaited.
			PrintWriter out = new PrintWriter(outputStream, true);

			out.println(message);
			Logger.getInstance().d(TAG, "--信息发送成功！");

			BufferedReader in = new BufferedReader(new InputStreamReader(
					socketSend.getInputStream()));
			// Blocks until the server sends a newline-terminated line, or gives null if the server
			// closes first.
			String reader = in.readLine();
			in.close();

			// 关掉相关的流
			out.close();
			outputStream.close();
			Logger.getInstance().d(TAG,
					"--" + Build.MODEL + " 收到回复 ： " + reader);

			count = 0;
		} catch (SocketTimeoutException e) {
			Logger.getInstance().d(TAG, "--SocketTimeout");
			if (count < 3) {
				count++;
				// With count going 0, 1, 2, 3, this allows up to four attempts in total.
				sendMessage(SOCITEK_IP, message);
			} else
				count = 0;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (socketSend != null)
				try {
					// Runs on every path, including failures, so the socket is always released.
					socketSend.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
}
