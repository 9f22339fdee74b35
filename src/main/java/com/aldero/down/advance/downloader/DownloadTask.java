/*
 * Holds one download's URL, target file and file type, and runs that download on its own thread
 * through a FileDownloader created in run. Equality depends only on the URL, and the manager's
 * list lookups rely on this. The progress callback works out speed and percent and passes them to
 * the manager; exit stops the loader and does nothing before run has created one.
 */
package com.aldero.down.advance.downloader;

import java.io.File;

final class DownloadTask implements Runnable {
	long downloadSpeed;
	FileDownloader loader;
	final DownloadAdvanceManager manager;
	boolean interrupt;
	private String url;
	private File saveDir;
	private String fileName;
	private String fileType;

	public DownloadTask(DownloadAdvanceManager manager,
			String url, File saveDir, String fileName,
			String fileType) {
		this.manager = manager;
		this.interrupt = false;
		this.url = url;
		this.saveDir = saveDir;
		this.fileName = fileName;
		this.fileType = fileType;
	}

	/**
	 * Compares URLs only, so tasks with different files or save locations are equal when their
	 * URLs match.
	 */
	public final boolean equals(Object other) {
		return this.url.equals(((DownloadTask) other).getUrl());
	}

	public final void exit() {
		if (this.loader != null)
			this.loader.exit();
	}

	public final long getDownloadSpeed() {
		return this.downloadSpeed;
	}

	public final String getFileName() {
		return this.fileName;
	}

	public final String getFileType() {
		return this.fileType;
	}

	public final File getSaveDir() {
		return this.saveDir;
	}

	public final String getUrl() {
		return this.url;
	}

	public final boolean isInterrupt() {
		return this.interrupt;
	}

	public final void run() {
		// Downloads from ports 6363/6364 use a single thread, others use three.
		int threadCount = 3;
		try {
			if (this.url.contains(":6363"))
				threadCount = 1;
			if (this.url.contains(":6364"))
				threadCount = 1;
			// The loader is created before the interrupt check, so an exit arriving now can still
			// reach it.
			this.loader = new FileDownloader(this.manager.mContext, this.url,
					this.saveDir, threadCount, this.fileName);
			if (!this.interrupt) {
				this.loader
						.download(new DownloadProgressListener() {
							public void onDownloadSize(int downloadedSize,
									int count,
									int speedBytes,
									long elapsedTime) {
								// Skips reports with no counted chunk; the speed needs elapsed
								// time, which avoids division by zero.
								if (count <= 0)
									return;
								if (elapsedTime > 0L)
									DownloadTask.this.downloadSpeed = (speedBytes / elapsedTime);
								// The float division gives the percent rounded down: 512 of 2048
								// gives 25.
								int progress = (int) ((float) downloadedSize
										/ DownloadTask.this.loader
												.getFileSize() * 100.0F);
								DownloadTask.this.manager.updateProgress(
										DownloadTask.this.loader.getFileSize(),
										downloadedSize, progress);
							}
						});
			} else {
				this.loader.exit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			exit();
		}

		return;
	}
}
