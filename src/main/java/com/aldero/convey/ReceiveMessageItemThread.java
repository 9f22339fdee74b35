/*
 * Handles one control message per connection. It reads a single line and dispatches it by prefix
 * to PageReceive or PageSend with a numeric code. It then echoes an acknowledgement and closes the
 * socket. An "ip_data:" message also rebuilds the user table from comma-separated
 * "ip&nickname&IMEI" records, leaving out this device. Call start() to run it on a new thread.
 */
package com.aldero.convey;

import android.content.Context;
import android.os.Build;

import com.aldero.coolhu.PageReceive;
import com.aldero.coolhu.PageSend;
import com.aldero.sqlite.WifiUserDao;
import com.aldero.util.Logger;
import com.aldero.util.SocketUtil;
import com.aldero.util.UserUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * 接受消息的线程
 */
public class ReceiveMessageItemThread implements Runnable {

	private static final String TAG = "ReceiveMessageItemThread";

	// application上下文
	private Context context;

	// Socket 端
	private Socket socket;

	// 用户数据表
	private WifiUserDao wifiUserDao = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param socket
	 */
	public ReceiveMessageItemThread(Context context, Socket socket) {
		this.context = context;
		this.socket = socket;
		wifiUserDao = WifiUserDao.getDao(context);
	}

	/**
	 * Each substring length equals its prefix length, for example "refuse:" is 7 characters. A
	 * null line, an empty line or an unknown prefix is ignored.
	 */
	private void analysisMessage(Context context, String message) {
		if (message != null && message.length() != 0) {
			Logger.getInstance().d(TAG, "---- AnalysisMessage");
			// 开始解析信息
			if (message.startsWith("ip_data:")) {
				// 接收响应请求成功的信息
				message = message.substring(8);
				// The table is rebuilt before code 1001 is sent, so listeners see the new list.
				setSocketIpList(context, message);
				PageReceive.sendReceiveMsg(message, 1001);
				Logger.getInstance().d(TAG, "---- C_RESPONSE_ACCEPT");
			} else if (message.startsWith("request:")) {
				message = message.substring(8);
				Logger.getInstance().d(TAG, "\"" + message + "\"发来连接请求 : request:");
				PageSend.sendReceiveMsg(message, 999);
			} else if (message.startsWith("refuse:")) {
				message = message.substring(7);
				PageReceive.sendReceiveMsg(message, 1003);
				Logger.getInstance().d(TAG, "\"" + message + "\"的请求被拒绝了");
			} else if (message.startsWith("s_disconnect:")) {
				message = message.substring(13);
				PageReceive.sendReceiveMsg(message, 1004);
			} else if (message.startsWith("c_disconnect:")) {
				message = message.substring(13);

				PageSend.sendReceiveMsg(message, 1005);
			}
		}
	}

	/**
	 * 信息接受模块
	 * 
	 */
	private void receiveMessage() {
		try {
			// 将此套接字的输入流包装为 BufferedReader

			Logger.getInstance().d(TAG, Build.MODEL + "开始接收信息");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					socket.getInputStream()));
			// 取得一行信息
			String message = in.readLine();
			// 解析信息
			analysisMessage(context, message);
			// Only the first line is read; any further input is never consumed.
			Logger.getInstance().d(TAG,
					Build.MODEL + "信息接收完毕   ：   " + message);

			// 返回接受信息的实际内容到发送端
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			// The echo holds the full line with its prefix, because analysisMessage only reassigns
			// its own parameter; it prints "null" when the peer sent no line.
			out.println(Build.MODEL + " said : message received !!! " + "content is : " + message);
			// 关掉相关的流
			out.close();
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置该应用的相关信息
	 * 
	 * @param context
	 * @param message
	 */
	private void setSocketIpList(Context context, String message) {
		if (message != null && message.length() != 0) {

			String ownerIp = UserUtil.getUserIP(context);
			if (ownerIp == null || ownerIp.length() == 0) {
				// Second lookup, used when the first returns null or empty.
				ownerIp = UserUtil.againGetUserIp(context);
			}
			String ownerIMEI = SocketUtil.getIMEI(context);

			String[] msg = message.split(",");
			// 清空数据表
			wifiUserDao.deleteAllUser();
			for (String msg_item : msg) {
				// A limit of -1 keeps trailing empty fields, so "ip&nick&" still yields three
				// fields with an empty IMEI.
				String[] split_msg = msg_item.split("&", -1);
				if (split_msg.length < 3)
					continue;
				String ip = split_msg[0];
				String userNickName = split_msg[1];
				String IMEI = split_msg[2];
				// A record is excluded if either its IP or its IMEI matches this device.
				if (!ip.equals(ownerIp) && !IMEI.equals(ownerIMEI))
					// 插入数据表
					wifiUserDao.inserUser(ip, userNickName, IMEI);
				else
					wifiUserDao.deleteUserByIP(ip);
			}
		}
	}

	@Override
	public void run() {
		receiveMessage();
	}

	/**
	 * 开启一个线程
	 */
	public void start() {
		new Thread(this).start();
	}
}
