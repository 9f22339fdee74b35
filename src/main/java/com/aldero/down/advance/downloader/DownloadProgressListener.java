/*
 * Callback that receives download progress counts, speed and elapsed time.
 */
package com.aldero.down.advance.downloader;

public abstract interface DownloadProgressListener {
	public abstract void onDownloadSize(int downloadedSize, int count,
			int speedBytes, long elapsedTime);
}
