/*
 * Runs on its own thread and branches on the static SocketUtil.AP_STATE. In state 0 it polls the
 * local IP every 1.5 s until it is non-empty, then saves it and starts the socket server. In state
 * 1 it polls for connected IPs every 3 s; on the first non-empty list it starts the server, saves
 * its own IP, sends one request to those peers and sets the receiver's sendMsgStatus to 1. Other
 * states do nothing.
 */
package com.aldero.broadcast;

import android.content.Context;
import android.os.Build;

import com.aldero.util.Logger;
import com.aldero.util.SocketUtil;
import com.aldero.util.UserUtil;
import com.aldero.util.Util;

import java.util.ArrayList;

// 根据 SocketUtil.AP_STATE 启动 socket 服务，并向已连接的设备发送请求
class ConnectionChangeThread implements Runnable {
	private SocketUtil socketUtil = null;
	private Context context;
	final ConnectionChangeReceiver receiver;

	public ConnectionChangeThread(ConnectionChangeReceiver receiver,
			Context context) {
		this.receiver = receiver;
		socketUtil = null;
		this.context = context;
		socketUtil = new SocketUtil(context);
	}

	@Override
	public void run() {
		switch (SocketUtil.AP_STATE) {
		case 0:
			String ip = null;
			for (;;) {
				ip = socketUtil.getLocalIpAddress();
				if (ip != null && ip.length() > 0) {
					UserUtil.saveUserIP(context, ip);
					socketUtil.startSocketServer(context);
					Logger.getInstance().d("ConnectionChangeReceiver",
							"-- open ap");

					break;
				}
				// An interrupt is printed and ignored, so this loop ends only once an address is
				// found.
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
		case 1:
			for (;;) {
				// Checked at the top of each pass, so once a thread sharing this receiver has sent
				// the request, this loop exits without sending again.
				if (receiver.sendMsgStatus == 1){
					break;
				}
				ArrayList<String> iplist = socketUtil.getConnectedIP();
				if (iplist.size() > 0) {
					socketUtil.startSocketServer(context);
					String serverip = socketUtil.getLocalIpAddress();
					UserUtil.saveUserIP(context, serverip);
					// The message reads request:<serverIP>,<model>,<deviceId>, built from this
					// device's own address, model and id.
					socketUtil.sendSocketMessage(iplist, "request:"
							+ serverip + "," + Build.MODEL + ","
							+ Util.getDeviceId(context));
					Logger.getInstance().d("ConnectionChangeReceiver",
							"-- connect ap, MODEL = " + Build.MODEL);
					receiver.sendMsgStatus = 1;
					break;
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	public void start() {
		Thread thread = new Thread(this);
		thread.start();
	}
}
