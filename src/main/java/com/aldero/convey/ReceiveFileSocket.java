/*
 * Runs a blocking TCP accept loop on port 64444, the port SendFileSocket connects to, and hands
 * each connection to a ReceiveFileItemThread along with the receive directory;
 * stopReceiveFileServer closes the shared static server socket to end the loop.
 */
package com.aldero.convey;

import android.annotation.SuppressLint;
import android.content.Context;

import com.aldero.constants.AppData;
import com.aldero.util.Tool;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

public class ReceiveFileSocket {

	public static final int buffsize = 1024;

	private static final int SOCTEK_PORT = 64444;

	private String RECEIVE_FILE_PATH = AppData.sdCardDir;

	private static ServerSocket server = null;

	/**
	 * 接收文件总的结构
	 */
	@SuppressLint("SdCardPath")
	public void receiveFile(Context context) {
		try {
			RECEIVE_FILE_PATH = Tool.getRootFloder(context);
			// 建立服务器端监听
			server = new ServerSocket(SOCTEK_PORT);

			// Loops until accept fails; closing the server makes accept throw, which leaves
			// through the catch below.
			while (true) {
				String dirPath = RECEIVE_FILE_PATH;
				File rootPathFile = new File(dirPath);
				// Checked again before every accept, so the directory is recreated if it was
				// removed between transfers.
				if (!rootPathFile.exists())
					rootPathFile.mkdir();
				// 接收来自客户端的tcp请求
				Socket socket = server.accept();
				new ReceiveFileItemThread(context, socket, dirPath).start();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 结束文件接收
	 */
	public void stopReceiveFileServer() {
		if (server != null) {
			try {
				server.close();
				server = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
