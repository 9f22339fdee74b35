/*
 * Sends a file or a directory tree to a peer on TCP port 64444. The public sendFile looks up the
 * receiver's nickname and IMEI and writes a header, then the private recursive sendFile streams
 * one entry per file or directory and a closing 0. The recursion relies on fileParentPath being
 * set first, and progress goes out through PageSend as bytes are written.
 */
package com.aldero.convey;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.aldero.coolhu.PageSend;
import com.aldero.down.utils.FileUtil;
import com.aldero.sqlite.ShareReportDao;
import com.aldero.sqlite.WifiUserDao;
import com.aldero.util.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;

public class SendFileSocket {

	private static final String TAG = "SendFileSocket";
	// 给服务器端发送信息端端口号
	private static final int SOCTEK_PORT = 64444;

	/**
	 * Running count of bytes written across all files of this transfer, reported as progress after
	 * every chunk.
	 */
	private long currentSendSize = 0;

	private long totalSize = 0;
	private String receiverName;
	private String receiverIMEI;
	private Context context = null;
	private WifiUserDao wifiUserDao = null;

	public SendFileSocket(Context context) {
		this.context = context;
		wifiUserDao = WifiUserDao.getDao(context);
	}

	/**
	 * Polls the database until a non-empty nickname appears, up to 52 queries (count 0 through 51)
	 * with no delay between them; it may return null or empty if none is found.
	 */
	private String getUserNickNameByIp(String IP) {
		int count = 0;
		String userNickName = null;
		do {
			userNickName = wifiUserDao.getUserNickNameByIp(IP);
			if (count > 50)
				break;
			count++;
		} while (userNickName == null || userNickName.length() <= 0);
		return userNickName;

	}

	private void isSending() {
	}

	/**
	 * Set by the public sendFile; entry paths are sent relative to it, e.g. parent /sdcard/a turns
	 * /sdcard/a/b.apk into /b.apk.
	 */
	private String fileParentPath;
	private String filePath;
	private boolean isfile = true;

	/**
	 * 用于遍历所有文件夹和文件，并进行相应的操作
	 * 
	 * @param file
	 * @param newName
	 *            替换原文件名的新名字，可为 null
	 * @param dos
	 */
	private void sendFile(File file, String newName, DataOutputStream dos,
			int fileType, String phoneModel) {
		// Each entry starts with int 1; a directory sends its relative path and false (isfile is
		// never changed), then recurses into its children without renaming.
		if (file.isDirectory()) {
			try {
				dos.writeInt(1);// 新文件标记 1- 有新文件， 0 - 没有新文件
				dos.writeUTF(file.getAbsolutePath().replace(fileParentPath, ""));
				dos.writeBoolean(!isfile);
				File[] files = file.listFiles();
				for (File f : files) {
					sendFile(f, null, dos, fileType, phoneModel);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (file.isFile()) {
			try {
				dos.writeInt(1);// 新文件标记 1- 有新文件， 0 - 没有新文件
				String filePath2 = file.getAbsolutePath().replace(
						fileParentPath, "");
				// Only the top-level call gets a newName: the base name without its extension is
				// replaced in the relative path, e.g. /b.apk with newName Game becomes /Game.apk.
				if (newName != null) {
					String fileName = file.getName();
					// 去掉文件的后缀名
					int index = fileName.lastIndexOf(".");
					if (index != -1) {
						fileName = fileName.substring(0, index);
					}
					filePath2 = filePath2.replace(fileName, newName);
				}
				dos.writeUTF(filePath2);
				dos.writeBoolean(isfile);
				dos.writeLong(file.length());// 发送文件长度
				FileInputStream fis = new FileInputStream(file);
				byte[] buff = new byte[1024];
				int len = 0;
				while ((len = fis.read(buff, 0, 1024)) != -1) {
					dos.write(buff, 0, len);
					currentSendSize += len;
					PageSend.sendReceivingAppProgress(filePath2,
							(int) currentSendSize, 6);
				}
				fis.close();
				Logger.getInstance().d("SendFileSocket",
						"receiver imei : " + receiverIMEI);
				// Drops the leading slash and the extension for the report, e.g. /Game.apk gives
				// Game; a path without a dot throws here and is caught below.
				String filePath3 = filePath2.substring(1, filePath2
						.lastIndexOf("."));
				Logger.getInstance().d("SendFileSocket",
						"--send fileName" + filePath3);
				ShareReportDao.getDao(context).insertShareReport(fileType,
						filePath3, phoneModel, receiverIMEI);
				PageSend.sendReceiveMsg("", 7);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 发送文件总的结构
	 */
	@SuppressLint("SdCardPath")
	public void sendFile(Context context, String SOCITEK_IP, String filePath,
			String fileName, int fileType, String phoneModel) {

		receiverName = getUserNickNameByIp(SOCITEK_IP);
		receiverIMEI = wifiUserDao.getUserIMEIByIp(SOCITEK_IP);

		// 判断是否设备正在发送文件

		isSending();

		Socket socket = null;

		try {
			// 向服务器（特定的IP、端口）的地址发出TCP连接请求
			socket = new Socket(SOCITEK_IP, SOCTEK_PORT);
			Logger.getInstance().d(TAG, "开始传输文件");
			File file = new File(filePath);
			// 为这个传输套接字得到带有所有发送目录和相应文件的数据输出流文件
			DataOutputStream dos = new DataOutputStream(
					socket.getOutputStream());
			fileParentPath = file.getParent();
			this.filePath = filePath;
			String newFileName = fileName;
			// With a fileName, the display name keeps the original extension, e.g. Game plus
			// /sdcard/a/b.apk gives Game.apk; otherwise it is the last path segment, b.apk.
			if (newFileName != null) {
				newFileName = fileName
						+ filePath.substring(filePath.lastIndexOf("."));
			} else
				newFileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			totalSize = FileUtil.getFileSize(file);
			Logger.getInstance().d(TAG,
					receiverName + "    " + this.filePath + " 发送文件总大小= "
							+ totalSize);
			PageSend.sendReceivingAppProgress(newFileName, (int) totalSize, 5);
			// The header order must match what the receiver reads: model, name, total size, type.
			dos.writeUTF(Build.MODEL);// 写入发送者的昵称
			dos.writeUTF(newFileName);// 写入发送文件的文件名
			dos.writeLong(totalSize);// 写入发送文件大小
			dos.writeInt(fileType);
			sendFile(file, fileName, dos, fileType, phoneModel);
			dos.writeInt(0);// 发送完毕
			dos.flush();
			dos.close();
			Logger.getInstance().d(TAG, "传输文件结束！");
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
}
