/*
 * Receives a batch of files over one socket and writes them under a per-type receive folder. The
 * sender must write, in order, a nickname and a name as UTF strings, a long total size and an int
 * type, then a series of entries, each introduced by the int 1. Each entry carries a relative path
 * and a file flag, and a file entry also carries a length and its bytes. Progress goes to
 * PageReceive with codes 4, 5 and 6, and code 12 is sent when free space is too small. Call
 * start() to run everything on a new thread.
 */
package com.aldero.convey;

import android.content.Context;

import com.aldero.coolhu.PageReceive;
import com.aldero.down.utils.ApkUtil;
import com.aldero.down.utils.FileUtil;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 接受文件的线程
 */
public class ReceiveFileItemThread implements Runnable {

	private static final String TAG = "ReceiveFileItemThread";

	private Context context;

	private Socket socket;

	public static final int buffsize = 1024;

	private String dirPath;

	private int fileType = 0;

	private long totalSize = 0;
	
	private long currentReceiveSize = 0;
	
	private String name = null;

	private String senderNickname = null;

	/**
	 * Free bytes on the SD card if one is present, otherwise internal storage, compared against
	 * totalSize.
	 */
	private long availueStorageSize = 0;

	public ReceiveFileItemThread(Context context, Socket socket, String dirPath) {
		this.context = context;
		this.socket = socket;
		this.dirPath = dirPath;
	}

	/**
	 * 文件接受 模块
	 */
	private void receiveFileItem() throws IOException {
		try {
			Logger.getInstance().d("--------", "开始接收文件");
			if (Tool.isHaveSDCard()) {
				availueStorageSize = FileUtil.getSDCardAvailableSize();
			} else {
				availueStorageSize = FileUtil.getRomAvailableSize();
			}
			DataInputStream dis = new DataInputStream(socket.getInputStream());

			senderNickname = dis.readUTF();
			name = dis.readUTF();
			totalSize = dis.readLong();// 读取文件大小
			fileType = dis.readInt();
			
			// The comparison is strict, so a total of 100 against 100 free bytes sends code 12 and
			// no entry is read.
			if (totalSize < availueStorageSize) {		
				Logger.getInstance().d(TAG,
						"-- senderNickname = " + senderNickname);
				PageReceive
						.sendReceivingAppProgress(name, (int) totalSize, 4);
				// The folder chosen from fileType replaces the constructor's dirPath, and entry
				// paths are appended to it by plain concatenation.
				dirPath = Tool.getReceiveFloder(context, fileType);
				File rootPathFile = new File(dirPath);
				if (!rootPathFile.exists())
					rootPathFile.mkdir();
				// Any value other than 1 ends the entry list.
				while (dis.readInt() == 1) {
					String filePath = dis.readUTF();
					boolean isFile = dis.readBoolean();
					File file = new File(dirPath + filePath);
					// If the path lands outside the folder, the IOException reaches the outer
					// catch, so receiving stops and the socket is closed.
					if (!isInsideFolder(rootPathFile, file)) {
						throw new IOException("entry path outside receive folder: "
								+ filePath);
					}
					// A directory entry carries no length or data, so the loop moves on to the
					// next entry header.
					if (!isFile) {
						if (!file.exists()) {
							file.mkdir();
						}
						continue;
					}
					if (!file.exists()) {
						file.createNewFile();
					}
					try {
						FileOutputStream fos = new FileOutputStream(file);
						byte[] buff = new byte[buffsize];
						int len = 0;
						long l = 0;

						// Each read is capped at buffsize or the remaining length, so it never
						// consumes the next entry's header; 2500 bytes arrive as reads of 1024,
						// 1024 and 452.
						long fileSize = dis.readLong(); // 读取文件长度
						while (true) {
							long temp = fileSize - l;
							if (temp < 0) {
								Logger.getInstance().d(TAG,
										"error : stream length less than 0");
							} else if (temp == 0) {
								fos.close();
								PageReceive.sendReceiveMsg("", 6);
								break;
							} else if (temp > buffsize) {
								len = dis.read(buff, 0, buffsize);
							} else {
								len = dis.read(buff, 0, (int) temp);
							}
							fos.write(buff, 0, len);
							l += len;
							// The count runs across all entries, so code 5 reports the batch total
							// rather than the current file's.
							currentReceiveSize += len;
							PageReceive.sendReceivingAppProgress(filePath,
									(int)currentReceiveSize, 5);
						}
					} catch (Exception e) {
						e.printStackTrace();
						throw new IOException(e);
					}
				}
				if(name.endsWith(".apk")){
					String receivePath = dirPath+name;
					Logger.getInstance().d(TAG,"-- receive path = "+receivePath);
					ApkUtil.installApkIntent(context, receivePath);
				}
					dis.close();
			} else {
					PageReceive.sendReceiveMsg("", 12);
				}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This runs even after a caught IOException, but dis is closed only on the success path.
		socket.close();
	}

	/**
	 * Canonical paths resolve ".." and links, and the added separator stops "/x/recv2" counting as
	 * inside "/x/recv"; the folder itself counts as inside.
	 */
	private static boolean isInsideFolder(File base, File file)
			throws IOException {
		String basePath = base.getCanonicalPath();
		String path = file.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/**
	 * 线程标准部分
	 */
	@Override
	public void run() {
		try {
			receiveFileItem();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启线程
	 */
	public void start() {
		new Thread(this).start();
	}
}
