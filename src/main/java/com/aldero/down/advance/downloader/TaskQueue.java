/*
 * Wraps a FIFO LinkedList of download tasks for the manager's worker thread. poll waits in
 * one-second sleeps until the manager's downloading list is empty and a task is queued, which
 * keeps downloads one at a time. get returns null past the end instead of throwing.
 */
package com.aldero.down.advance.downloader;

import java.util.LinkedList;
import java.util.Queue;

class TaskQueue {
	final DownloadAdvanceManager manager;
	private Queue taskQueue;

	public TaskQueue(DownloadAdvanceManager manager) {
		this.manager = manager;
		this.taskQueue = new LinkedList();
	}

	public DownloadTask get(int index) {
		if (index >= size())
			return null;
		return (DownloadTask) ((LinkedList) this.taskQueue).get(index);
	}

	public void offer(DownloadTask downloadTask) {
		this.taskQueue.offer(downloadTask);
	}

	// Blocks until no download is running and a queued task is available.
	public DownloadTask poll() {
		while (true) {
			// A queued task is taken only while nothing is downloading; otherwise the task stays
			// queued and the loop sleeps one second.
			if (this.manager.mDownloadingTasks.size() <= 0) {
				DownloadTask downloadTask = (DownloadTask) this.taskQueue
						.poll();
				if (downloadTask != null)
					return downloadTask;
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean remove(int index) {
		return this.taskQueue.remove(get(index));
	}

	public boolean remove(DownloadTask downloadTask) {
		return this.taskQueue.remove(downloadTask);
	}

	public int size() {
		return this.taskQueue.size();
	}
}
