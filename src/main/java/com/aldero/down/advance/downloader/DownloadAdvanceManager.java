/*
 * Runs one background thread that downloads queued files one at a time and reports every change as
 * a broadcast. Public calls add, pause, resume and delete tasks across three holding lists: a FIFO
 * queue, the downloading list and the paused list. The thread loop takes the next queued task,
 * finishes it at once if the package file is already on disk, and otherwise starts it on its own
 * thread. Completing or removing a task rescans the download and update game lists, so unfinished
 * games are queued again. The worker thread must be started with startManage; a second start
 * triggers a service restart and a shutdown.
 */
package com.aldero.down.advance.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.aldero.down.InstallManager;
import com.aldero.down.utils.ConfigUtils;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.BaseObject;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.Logger;
import com.aldero.util.Tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The downloading list is shared with TaskQueue, whose poll waits until this list is empty, so at
 * most one task downloads at a time.
 */
public class DownloadAdvanceManager extends Thread {
	private static final int MAX_DOWNLOAD_THREAD_COUNT = 1;
	private TaskQueue mTaskQueue;
	List mDownloadingTasks;
	private List mPausingTasks;
	private Boolean isRunning = Boolean.valueOf(false);
	Context mContext;
	/**
	 * Holds the most recently started task; progress reporting, exit and clearTask all act on this
	 * field rather than on a task passed in.
	 */
	private DownloadTask task;
	/**
	 * Upper limit on queued, downloading and paused tasks together, checked by the public addTask.
	 */
	private static final int MAX_TASK_COUNT = 1000;
	private static final String TAG = "DownloadManager";

	public DownloadAdvanceManager(Context context) {
		this.mContext = context;
		this.mTaskQueue = new TaskQueue(this);
		this.mDownloadingTasks = new ArrayList();
		this.mPausingTasks = new ArrayList();
	}

	/**
	 * Announces the task as not paused, queues it, and starts the worker thread the first time a
	 * task arrives.
	 */
	private void addTask(DownloadTask downloadTask) {
		broadcastAddTask(downloadTask.getUrl(),
				downloadTask.getFileName(), downloadTask.getFileType());
		this.mTaskQueue.offer(downloadTask);
		if (!isAlive())
			startManage();
	}

	private void broadcastAddTask(String url, String fileName,
			String fileType) {
		broadcastAddTask(url, false, fileName, fileType);
	}

	/**
	 * Type 6 on the shared download action tells receivers that a task was added; isPaused lets
	 * them show it as paused.
	 */
	private void broadcastAddTask(String url, boolean isPaused,
			String fileName, String fileType) {
		Logger.getInstance().w("===", "==111=" + url);
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", 6);
		intent.putExtra("url", url);
		intent.putExtra("filename", fileName);
		intent.putExtra("filetype", fileType);
		intent.putExtra("is_paused", isPaused);
		this.mContext.sendBroadcast(intent);
	}

	/**
	 * Each download gets its own thread, while this manager thread goes on to wait in
	 * TaskQueue.poll.
	 */
	private void download(String url, File saveDir,
			String fileName, String fileType) {
		this.task = new DownloadTask(this, url, saveDir,
				fileName, fileType);
		new Thread(this.task).start();
	}

	/**
	 * Picks the first game in the download list, or else the first in the update list, and returns
	 * null if both are empty or the lookup throws.
	 */
	private Game getReloadGame() {
		Game game = null;
		try {
			ArrayList gameList = GameManager.getIns().getGameList(
					"download_list", null);
			if ((gameList != null) && (gameList.size() > 0))
				return (Game) gameList.get(0);
			gameList = GameManager.getIns().getGameList("update_list",
					null);
			if ((gameList != null) && (gameList.size() > 0)) {
				game = (Game) gameList.get(0);
				return game;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return game;
	}

	// Strips the known server prefixes and marks the first game whose
	// download URL contains the remaining path.
	private void setGameState(String url) {
		String strippedUrl = url.replace(
				"http://203.0.113.10:8085/Market", "");
		String path = strippedUrl.replace("http://download.example", "");
		Iterator downloadIterator = GameManager.getIns()
				.getGameList("download_list", null).iterator();
		BaseObject downloadObject;
		// The download list is searched first; the update list is searched only after no
		// download-list game matched, and at most one game is marked.
		do {
			if (!downloadIterator.hasNext()) {
				Iterator updateIterator = GameManager.getIns()
						.getGameList("update_list", null).iterator();
				BaseObject updateObject;
				do {
					if (!updateIterator.hasNext())
						return;
					updateObject = (BaseObject) updateIterator.next();
				} while (!((Game) updateObject).getDownloadUrl().contains(
						path));
				((Game) updateObject).setDownState(3);
				return;
			}
			downloadObject = (BaseObject) downloadIterator.next();
		} while (!((Game) downloadObject).getDownloadUrl().contains(path));
		((Game) downloadObject).setDownState(3);
	}

	/**
	 * Used when the package file already exists, so it reports a finished download without
	 * fetching anything.
	 */
	private void updateCompelte(DownloadTask downloadTask) {
		long size = 0L;
		File file = new File(
				new StringBuilder(String.valueOf(Tool.getDownFloderUrl(
						this.mContext, ".apk"))).append(
						downloadTask.getFileName()).toString());
		try {
			// If the size cannot be read, it stays 0, and 0 is reported as both the total and the
			// downloaded size.
			size = GetFileSizeUtil.getFileSizes(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setGameState(downloadTask.getUrl());
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		// Total and downloaded size are the same and progress is "100", so receivers show the task
		// as done before completeTask sends its type 1 broadcast.
		intent.putExtra("type", 0);
		intent.putExtra("process_speed", "");
		intent.putExtra("download_total_size", size);
		intent.putExtra("download_size", size);
		intent.putExtra("process_progress", "100");
		intent.putExtra("url", downloadTask.getUrl());
		this.mContext.sendBroadcast(intent);
		completeTask(downloadTask);
	}

	/**
	 * Called from a download thread, but it reads this.task, the most recently started task,
	 * instead of the task that reported.
	 */
	final void updateProgress(long totalSize, long downloadedSize, int progress) {
		try {
			// If the loader was told to exit, the task is removed, so a stopped download never
			// sends another progress broadcast.
			if (this.task.loader.getExit()) {
				removeTask(this.task);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", 0);
		long speed = this.task.getDownloadSpeed();
		String speedText = String.valueOf(speed) + "KB/S";
		// Speeds of 1024 or more are divided by 1024 and shown with two decimals, so 1536 becomes
		// "1.50MB/s" and 800 stays "800KB/S".
		if (speed >= 1024L) {
			try {
				speedText = String.format(
						"%.2f",
						new Object[] { Float.valueOf(Float.valueOf((float) speed)
								.floatValue()
								/ Float.valueOf(1024.0F).floatValue()) })
						+ "MB/s";
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reports with zero speed are dropped until progress reaches 90, so the final reports
		// always get through even if the speed has fallen to 0.
		if ((speed != 0L) || (progress >= 90)) {
			intent.putExtra("process_speed", speedText);
			intent.putExtra("download_total_size", totalSize);
			intent.putExtra("download_size", downloadedSize);
			intent.putExtra("process_progress",
					String.valueOf(progress));
			intent.putExtra("url", this.task.getUrl());
			this.mContext.sendBroadcast(intent);
			// At 100 percent the matching game is marked with state 3 and the task is completed,
			// which also queues the next unfinished game.
			if (progress == 100) {
				setGameState(this.task.getUrl());
				completeTask(this.task);
			}
		}
	}

	/**
	 * The checks run in order: SD card present, SD card writable, then task count below
	 * MAX_TASK_COUNT. Failing any check only logs a warning and drops the request.
	 */
	public void addTask(String url, String listKey,
			String fileName, String fileType) {
		if (!StorageUtils.isSDCardPresent()) {
			Logger.getInstance().w("DownloadManager", "====未发现SD卡");
		} else if (!StorageUtils.isSdCardWrittenable()) {
			Logger.getInstance().w("DownloadManager", "=====SD卡不能读写");
		} else if (getTotalTaskCount() >= MAX_TASK_COUNT) {
			Logger.getInstance().w("DownloadManager", "====任务列表已满");
		} else {
			DownloadTask downloadTask = new DownloadTask(this,
					url,
					StorageUtils.getFile(fileName, fileType),
					fileName, fileType);
			// DownloadTask.equals compares only URLs, so this rejects a URL that is already
			// downloading; the queue and paused list are not checked here.
			if (!this.mDownloadingTasks.contains(downloadTask))
				addTask(new DownloadTask(this, url,
						StorageUtils.getFile(fileName, fileType),
						fileName, fileType));
		}
	}

	/**
	 * Queues each download-list game with state 1 unless a matching package already sits in the
	 * download folder and the installed version does not match. The file name is the game name
	 * plus its suffix.
	 */
	public void checkDownloadList() {
		ArrayList gameList = GameManager.getIns().getGameList(
				"download_list", null);
		for (int i = 0;; i++) {
			if (i >= gameList.size())
				return;
			Game game = (Game) gameList.get(i);
			String downloadUrl = game.getDownloadUrl();
			if ((!isNoUpdateAndCanInstall(game))
					&& (game.getDownState() == 1))
				addTask(downloadUrl, "key_game_hashmap",
						new StringBuilder(String.valueOf(game
								.getGameName())).append(game.getSuffix())
								.toString(), game.getGameType());
		}
	}

	public void checkUncompleteTasks() {
		checkDownloadList();
		checkUpdateList();
	}

	/**
	 * Does the same as checkDownloadList, but for the update list.
	 */
	public void checkUpdateList() {
		ArrayList gameList = GameManager.getIns().getGameList(
				"update_list", null);
		for (int i = 0;; i++) {
			if (i >= gameList.size())
				return;
			Game game = (Game) gameList.get(i);
			String downloadUrl = game.getDownloadUrl();
			if ((!isNoUpdateAndCanInstall(game))
					&& (game.getDownState() == 1))
				addTask(downloadUrl, "key_game_hashmap",
						new StringBuilder(String.valueOf(game
								.getGameName())).append(game.getSuffix())
								.toString(), game.getGameType());
		}
	}

	/**
	 * Exits and removes every task from the downloading list, the pausing list and the queue.
	 */
	public synchronized void clearTask() {
		// Walks backwards because completeTask removes the task from the downloading list, which
		// shifts the later entries.
		for (int i = this.mDownloadingTasks.size() - 1; i >= 0; i--) {
			completeTask((DownloadTask) this.mDownloadingTasks.get(i));
		}
		for (int j = this.mPausingTasks.size() - 1; j >= 0; j--) {
			((DownloadTask) this.mPausingTasks.get(j)).exit();
			this.mPausingTasks.remove(j);
		}
		for (int k = this.mTaskQueue.size() - 1; k >= 0; k--) {
			this.task = this.mTaskQueue.get(k);
			this.task.exit();
			this.mTaskQueue.remove(this.task);
		}
	}

	/**
	 * Clears the running flag first so the run loop stops after its current pass, then pauses
	 * everything before stopping the thread.
	 */
	public void close() {
		try {
			this.isRunning = Boolean.valueOf(false);
			pauseAllTask();
			interrupt();
			stop();
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exits the loader, then drops the task from the queue and the downloading list, sends a type
	 * 1 broadcast, and rescans both game lists to queue the next work.
	 */
	public synchronized void completeTask(DownloadTask downloadTask) {
		downloadTask.exit();
		try {
			this.mTaskQueue.remove(downloadTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.mDownloadingTasks.contains(downloadTask)) {
			// The slot cleared is the task's index in the downloading list, so it must be read
			// before the task is removed below.
			ConfigUtils.clearURL(this.mContext,
					this.mDownloadingTasks.indexOf(downloadTask));
			this.mDownloadingTasks.remove(downloadTask);
			Intent intent = new Intent();
			intent.setAction("com.dradelin.shichang.action.down");
			intent.putExtra("type", 1);
			intent.putExtra("url", downloadTask.getUrl());
			this.mContext.sendBroadcast(intent);
		}
		checkUncompleteTasks();
	}

	/**
	 * Moves a paused task back to the end of the queue and sends a type 5 broadcast; the worker
	 * thread starts it once no other download is running.
	 */
	public synchronized void continueTask(DownloadTask downloadTask) {
		if (downloadTask != null) {
			this.mPausingTasks.remove(downloadTask);
			this.mTaskQueue.offer(downloadTask);
		}
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", 5);
		intent.putExtra("url", downloadTask.getUrl());
		this.mContext.sendBroadcast(intent);
	}

	public synchronized void continueTask(String url) {
		for (int i = 0; i < this.mPausingTasks.size(); i++) {
			DownloadTask downloadTask = (DownloadTask) this.mPausingTasks
					.get(i);
			if ((downloadTask != null)
					&& (downloadTask.getUrl().equals(url)))
				continueTask(downloadTask);
		}
	}

	/**
	 * A matching downloading task is exited, completed only while the manager runs, and ends the
	 * search. If no downloading task matches, matching entries are removed from the queue and
	 * paused list without exiting them.
	 */
	public synchronized void deleteTask(String url) {
		for (int i = 0; i < this.mDownloadingTasks.size(); i++) {
			DownloadTask downloadingTask = (DownloadTask) this.mDownloadingTasks
					.get(i);
			if ((downloadingTask != null)
					&& (downloadingTask.getUrl().equals(url))) {
				downloadingTask.exit();
				if (this.isRunning.booleanValue())
					completeTask(downloadingTask);
				return;
			}
		}
		for (int j = 0; j < this.mTaskQueue.size(); j++) {
			DownloadTask queuedTask = this.mTaskQueue.get(j);
			if ((queuedTask != null)
					&& (queuedTask.getUrl().equals(url))) {
				this.mTaskQueue.remove(queuedTask);
			}
		}
		for (int k = 0; k < this.mPausingTasks.size(); k++) {
			DownloadTask pausingTask = (DownloadTask) this.mPausingTasks
					.get(k);
			if ((pausingTask != null)
					&& (pausingTask.getUrl().equals(url))) {
				this.mPausingTasks.remove(pausingTask);
			}
		}
	}

	/**
	 * Acts on the most recently started task held in this.task, whatever URL is passed. It marks
	 * that task as interrupted and removes it from the downloading list.
	 */
	public void exit(String url) {
		if (this.task != null) {
			this.task.interrupt = true;
			this.task.exit();
			if (this.mDownloadingTasks.contains(this.task)) {
				ConfigUtils.clearURL(this.mContext,
						this.mDownloadingTasks.indexOf(this.task));
				this.mDownloadingTasks.remove(this.task);
			}
		}
		// A Handler built here binds to the calling thread's Looper; 500 ms later it rescans the
		// game lists.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				DownloadAdvanceManager.this.checkUncompleteTasks();
			}
		}, 500L);
	}

	public int getDownloadingTaskCount() {
		return this.mDownloadingTasks.size();
	}

	public int getPausingTaskCount() {
		return this.mPausingTasks.size();
	}

	public int getQueueTaskCount() {
		return this.mTaskQueue.size();
	}

	/**
	 * Indexes the downloading tasks first and then the queue: with one downloading task, index 2
	 * maps to queue position 1. Past the end of the queue, TaskQueue.get returns null.
	 */
	public DownloadTask getTask(int index) {
		if (index >= this.mDownloadingTasks.size())
			return this.mTaskQueue.get(index - this.mDownloadingTasks.size());
		return (DownloadTask) this.mDownloadingTasks.get(index);
	}

	public int getTotalTaskCount() {
		return getQueueTaskCount() + getDownloadingTaskCount()
				+ getPausingTaskCount();
	}

	/**
	 * Returns true only if a downloading task has this URL; queued and paused tasks never make it
	 * true.
	 */
	public boolean hasTask(String url) {
		boolean found = false;
		for (int j = 0; j < this.mDownloadingTasks.size(); j++) {
			if (((DownloadTask) this.mDownloadingTasks.get(j)).getUrl().equals(
					url)) {
				return true;
			}
		}
		for (int k = 0; k < this.mTaskQueue.size(); k++) {
			this.mTaskQueue.get(k);
		}
		return found;
	}

	/**
	 * True only when Tool.matchVersion is false and the downloaded package file matches the game's
	 * package name; any exception gives false.
	 */
	public boolean isNoUpdateAndCanInstall(Game game) {
		boolean canInstall = false;
		try {
			boolean versionMatched = Tool.matchVersion(this.mContext, game);
			boolean apkMatched = Tool.simpleMatchApk(
					this.mContext,
					new StringBuilder(String.valueOf(Tool.getDownFloderUrl(
							this.mContext, ".apk"))).append(
							game.getGameName()).append(
							game.getSuffix()).toString(),
					game.getAppInfo().getPkgName());
			if ((!versionMatched) && (apkMatched))
				canInstall = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return canInstall;
	}

	public boolean isRunning() {
		return this.isRunning.booleanValue();
	}

	public synchronized void pauseAllTask() {
		// Removing an entry shifts the queue, so i-- keeps the loop reading index 0 until the
		// queue is empty; each queued task is moved to the paused list.
		for (int i = 0; i < this.mTaskQueue.size(); i++) {
			DownloadTask queuedTask = this.mTaskQueue.get(i);
			queuedTask.exit();
			this.mTaskQueue.remove(queuedTask);
			this.mPausingTasks.add(queuedTask);
			i--;
		}
		for (int j = 0; j < this.mDownloadingTasks.size(); j++) {
			DownloadTask downloadingTask = (DownloadTask) this.mDownloadingTasks
					.get(j);
			if (downloadingTask != null) {
				pauseTask(downloadingTask);
			}
		}
	}

	/**
	 * The running task is replaced in the paused list by a fresh DownloadTask with no loader. This
	 * fresh task is what continueTask re-queues later.
	 */
	public synchronized void pauseTask(DownloadTask downloadTask) {
		if (downloadTask != null) {
			downloadTask.exit();
			String url = downloadTask.getUrl();
			String fileName = downloadTask.getFileName();
			String fileType = downloadTask.getFileType();
			this.mDownloadingTasks.remove(downloadTask);
			// The downloading entry is already gone here, so deleteTask goes on to drop any queued
			// or paused entry with the same URL before the fresh task is added.
			deleteTask(url);
			DownloadTask pausedTask = new DownloadTask(this, url,
					StorageUtils.getFile(fileName, fileType), fileName, fileType);
			this.mPausingTasks.add(pausedTask);
		}

	}

	/**
	 * After the matching downloading task is paused, queued tasks are exited and removed whatever
	 * their URL, and exit then acts on this.task.
	 */
	public synchronized void pauseTask(String url) {
		for (int i = 0; i < this.mDownloadingTasks.size(); i++) {
			DownloadTask downloadingTask = (DownloadTask) this.mDownloadingTasks
					.get(i);
			if ((downloadingTask != null)
					&& (downloadingTask.getUrl().equals(url)))
				pauseTask(downloadingTask);
		}
		for (int j = 0; j < this.mTaskQueue.size(); j++) {
			DownloadTask queuedTask = this.mTaskQueue.get(j);
			queuedTask.exit();
			this.mTaskQueue.remove(queuedTask);
		}
		exit(url);
	}

	/**
	 * Resends an add broadcast for every known task. Only downloading tasks pass their interrupt
	 * flag as the paused value; queued and paused tasks are sent as not paused.
	 */
	public void reBroadcastAddAllTask() {
		for (int j = 0; j < this.mDownloadingTasks.size(); j++) {
			DownloadTask downloadingTask = (DownloadTask) this.mDownloadingTasks
					.get(j);
			broadcastAddTask(downloadingTask.getUrl(),
					downloadingTask.isInterrupt(),
					downloadingTask.getFileName(),
					downloadingTask.getFileType());
		}
		for (int k = 0; k < this.mTaskQueue.size(); k++) {
			DownloadTask queuedTask = this.mTaskQueue.get(k);
			broadcastAddTask(queuedTask.getUrl(),
					queuedTask.getFileName(),
					queuedTask.getFileType());
		}
		for (int i = 0; i < this.mPausingTasks.size(); i++) {
			DownloadTask pausingTask = (DownloadTask) this.mPausingTasks
					.get(i);
			broadcastAddTask(pausingTask.getUrl(),
					pausingTask.getFileName(),
					pausingTask.getFileType());
		}

	}

	/**
	 * Same as completeTask, except that no completion broadcast is sent.
	 */
	public synchronized void removeTask(DownloadTask downloadTask) {
		downloadTask.exit();
		try {
			this.mTaskQueue.remove(downloadTask);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.mDownloadingTasks.contains(downloadTask)) {
			ConfigUtils.clearURL(this.mContext,
					this.mDownloadingTasks.indexOf(downloadTask));
			this.mDownloadingTasks.remove(downloadTask);
		}
		checkUncompleteTasks();
	}

	public void run() {
		super.run();
		// Each pass blocks in poll until nothing is downloading and a task is queued, so setting
		// isRunning to false takes effect only after the next poll returns.
		while (this.isRunning.booleanValue()) {
			DownloadTask downloadTask = this.mTaskQueue.poll();
			boolean apkMatched = false;
			try {
				apkMatched = Tool.getSimpleMatchApk(
						this.mContext,
						new StringBuilder(String.valueOf(Tool
								.getDownFloderUrl(this.mContext, ".apk")))
								.append(downloadTask.getFileName())
								.toString());
			} catch (Exception e) {
				apkMatched = false;
				e.printStackTrace();
			}
			if (!apkMatched) {
				// The list-size check repeats poll's condition at the moment of adding, so a
				// second download is never started while one is running.
				if (!this.mDownloadingTasks.contains(downloadTask)
						&& (this.mDownloadingTasks.size() <= 0)) {
					this.mDownloadingTasks.add(downloadTask);
					download(downloadTask.getUrl(),
							downloadTask.getSaveDir(),
							downloadTask.getFileName(),
							downloadTask.getFileType());
				}
			} else
				updateCompelte(downloadTask);
		}
	}

	/**
	 * start throws IllegalThreadStateException if this thread was started before; in that case the
	 * install service is started for the first pending game and this manager shuts down instead of
	 * rescanning.
	 */
	public void startManage() {
		this.isRunning = Boolean.valueOf(true);
		try {
			start();
		} catch (IllegalThreadStateException e) {
			e.printStackTrace();
			Logger.getInstance().w("===", "===restart===");
			Game game = getReloadGame();
			if (game != null)
				InstallManager.startService(this.mContext, game, true);
			close();
			return;
		}
		checkUncompleteTasks();
	}
}
