package com.aldero.down.advance.downloader;

import com.aldero.net.ServerAddress;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：下载文件中第threadId块，从已下载的长度处续传
 */
public class DownloadThread extends Thread {
	private File saveFile;
	private URL downUrl;
	private int block;
	private int threadId = -1;
	/** 本块已下载长度，出错时为-1 */
	private int downLength;
	private boolean finish = false;
	private FileDownloader downloader;
	private int bufferSize;

	/**
	 * @param bufferSize 缓冲区大小，单位KB
	 */
	public DownloadThread(FileDownloader downloader, URL downUrl,
			File saveFile, int block, int downLength, int threadId,
			int bufferSize) {
		this.downUrl = downUrl;
		this.saveFile = saveFile;
		this.block = block;
		this.downloader = downloader;
		this.threadId = threadId;
		this.downLength = downLength;
		this.bufferSize = bufferSize;
	}

	@Override
	public void run() {
		// Ids start at 1 and block n covers block*(n-1) to block*n-1. Block 100, id 2, 30 done:
		// resume at 130, end at 199.
		int startPos = block * (threadId - 1) + downLength;
		// 最后一块可能比block短
		int endPos = Math.min(block * threadId, downloader.getFileSize()) - 1;
		// Nothing left: the block is complete, or the range starts past the end of the file.
		if (downLength >= block || startPos > endPos) {
			finish = true;
			return;
		}
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(
					ServerAddress.rewrite(downUrl.toString())).openConnection();
			http.setConnectTimeout(5 * 1000);
			http.setReadTimeout(30 * 1000);
			http.setRequestMethod("GET");
			http.setRequestProperty("Referer", downUrl.toString());
			http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
			InputStream inStream = http.getInputStream();
			byte[] buffer = new byte[bufferSize * 1024];
			int offset = 0;
			RandomAccessFile threadfile = new RandomAccessFile(saveFile, "rw");
			// Each thread writes only its own range of the shared file, at its absolute offset.
			threadfile.seek(startPos);
			while (!downloader.getExit()
					&& (offset = inStream.read(buffer, 0, buffer.length)) != -1) {
				threadfile.write(buffer, 0, offset);
				downLength += offset;
				downloader.update(threadId, downLength);
				downloader.append(offset);
			}
			threadfile.close();
			inStream.close();
			// Stopped by exit: not finished, and downLength keeps the bytes written for resuming.
			if (!downloader.getExit())
				finish = true;
		} catch (Exception e) {
			e.printStackTrace();
			downLength = -1;
		}
	}

	public boolean isFinish() {
		return finish;
	}

	/**
	 * 已下载的长度，-1表示下载失败
	 */
	public int getDownLength() {
		return downLength;
	}

	public int getThreadId() {
		return threadId;
	}
}
