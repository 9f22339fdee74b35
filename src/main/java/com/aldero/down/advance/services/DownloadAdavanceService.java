/*
 * Runs download commands for the app. Each start intent carries the shared action string and an
 * int "type" code, and the code is mapped to a call on DownloadAdvanceManager: start, add, pause,
 * resume, delete, restart or close. On each recognised intent the download and update lists are
 * reloaded from GameManager. Several cases look up the Game whose download URL matches and send an
 * ordered broadcast with the same type code. Scheduling the next task also goes through
 * startService, so every task addition passes through onStart.
 */
package com.aldero.down.advance.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.aldero.down.advance.downloader.DownloadAdvanceManager;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;

import java.util.ArrayList;

@SuppressWarnings({ "deprecation", "rawtypes" })
public class DownloadAdavanceService extends Service {
	// In cases 6 and 12 this is closed and replaced with a new instance, so other code must not
	// keep a reference to an older manager.
	DownloadAdvanceManager mDownloadManager;
	// Reloaded on every recognised intent. continueTask reads it and the update list without
	// reloading, so a prior onStart must already have filled them.
	private ArrayList mDownLoadList;
	private ArrayList mUpdateList;
	// Only case 7 uses this, to unbind.
	private ServiceConnection mServiceConnection = new DownloadServiceConnection(
			this);

	// Type 2 starts the manager, or, if it is already running, makes it rebroadcast all its tasks.
	public static void startDownloadSerivce(Context context) {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 2);
		context.startService(intent);
	}

	// Type 7 is delivered through startService as well, so closing happens in onStart and does not
	// stop the service itself.
	public static void stopDownloadService(Context context) {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", 7);
		context.startService(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder built around this service.
		return new DownloadServiceImpl(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once here, before any onStart.
		mDownloadManager = new DownloadAdvanceManager(this);
	}

	@SuppressWarnings("unused")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			if (intent.getAction() == null)
				return;
			if (intent.getAction().equals(
					"com.dradelin.shichang.action.down.service")) {
				// The lists are refreshed before the switch so that the URL lookups below see the
				// current stored state.
				mDownLoadList = GameManager.getIns().getGameList(
						"download_list", null);
				mUpdateList = GameManager.getIns().getGameList(
						"update_list", null);
				// A missing extra gives -1, which falls to the default case and does nothing.
				int what = intent.getIntExtra("type", -1);
				String url = "";
				String hashMap = "";
				String fileName = "";
				String type = "";
				switch (what) {
				case 2:
					// 开始下载
					if (!mDownloadManager.isRunning()) {
						mDownloadManager.startManage();
					} else {
						mDownloadManager.reBroadcastAddAllTask();
					}
					break;
				case 6:
					// 手动开始某一任务
					url = intent.getStringExtra("url");
					hashMap = intent.getStringExtra("key_game_hashmap");
					fileName = intent.getStringExtra("filename");
					type = intent.getStringExtra("filetype");
					Game game = null;
					// After this loop, game is the match. If no URL matched, it is the last entry
					// checked, or null when the list is empty.
					for (int i = 0; i < mDownLoadList.size(); i++) {
						game = (Game) mDownLoadList.get(i);
						if (game.getDownloadUrl().equals(url)) {
							sendBroadcast(what, game);
							break;
						}
					}
					if (!TextUtils.isEmpty(url)) {
						GameManager.getIns().setLoadingGame(game);
						// If the manager has stopped, it is closed (failures ignored) and rebuilt
						// before the task is added, so the task always goes to a live instance.
						if (mDownloadManager.isRunning()) {
							mDownloadManager.addTask(url, hashMap, fileName,
									type);
						} else {
							try {
								mDownloadManager.close();
							} catch (Exception e) {}
							mDownloadManager = new DownloadAdvanceManager(this);
							mDownloadManager.addTask(url, hashMap, fileName,
									type);
						}
					}

					break;
				case 3:
					url = intent.getStringExtra("url");
					for (int i = 0; i < mDownLoadList.size(); i++) {
						Game game1 = (Game) mDownLoadList.get(i);
						if (game1.getDownloadUrl().equals(url)) {
							// State 2 is set on the cached Game before the manager pauses.
							// continueTask only picks games in state 1.
							game1.setDownState(2);
							break;
						}
					}
					if (!TextUtils.isEmpty(url)) {
						mDownloadManager.pauseTask(url);
					}
					break;
				case 15:
					mDownloadManager.pauseAllTask();
					break;
				case 4:
					// 删除一个任务
					url = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(url)) {
						mDownloadManager.deleteTask(url);
					}
					break;
				case 12:
					// 结束当前任务，下载下一个
					mDownloadManager.close();
					// The manager is always rebuilt here. Which branch runs next depends on the
					// state the new instance reports.
					mDownloadManager = new DownloadAdvanceManager(this);
					if (!mDownloadManager.isRunning()) {
						mDownloadManager.startManage();
					} else {
						mDownloadManager.reBroadcastAddAllTask();
					}
					break;
				case 14:
					// 暂停任务,添加下一个等待中的任务
					url = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(url)) {
						// Order matters: pause, clear, then continueTask. continueTask sends a
						// type 6 intent for the next waiting game, and that intent comes back
						// through onStart.
						mDownloadManager.pauseTask(url);
						mDownloadManager.clearTask();
						continueTask();
					}
					break;
				case 5:
					// 继续某一任务
					url = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(url)) {
						mDownloadManager.continueTask(url);
					}
					break;
				case 11:
					url = intent.getStringExtra("url");
					hashMap = intent.getStringExtra("key_game_hashmap");
					fileName = intent.getStringExtra("filename");
					type = intent.getStringExtra("filetype");
					Game sendGame = null;
					for (int i = 0; i < mUpdateList.size(); i++) {
						sendGame = (Game) mUpdateList.get(i);
						if (sendGame.getDownloadUrl().equals(url)) {
							sendBroadcast(what, sendGame);
							break;
						}
					}

					if (!TextUtils.isEmpty(url)) {
						// An update starts only when the manager has no task for this URL and
						// nothing is downloading. Otherwise only the broadcast is sent.
						if (!mDownloadManager.hasTask(url)
								&& mDownloadManager.getDownloadingTaskCount() == 0) {
							GameManager.getIns().setLoadingGame(sendGame);
							mDownloadManager.addTask(url, hashMap, fileName,
									type);
						}
					}
					break;
				case 9:
					// 删除更新任务
					url = intent.getStringExtra("url");
					mDownloadManager.deleteTask(url);
					break;
				case 7:
					mDownloadManager.close();
					unbindService(mServiceConnection);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void unbindService(ServiceConnection conn) {
		super.unbindService(conn);
	}

	private void sendBroadcast(int msg_what, Game sendGame) {
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", msg_what);
		intent.putExtra("url", sendGame.getDownloadUrl());
		// Receivers get the same type code and the game's URL. A null permission means no receiver
		// permission is required.
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * 开始下载列表中下一个等待中的任务
	 */
	private void continueTask() {
		// The download list is scanned first, then the update list, and the first game in state 1
		// wins. For example, if no download entry is waiting and the second update entry is, that
		// update is added.
		for (int i = 0; i < mDownLoadList.size(); i++) {
			Game game = (Game) mDownLoadList.get(i);
			if (game.getDownState() == 1) {
				addTask(game);
				return;
			}
		}
		for (int i = 0; i < mUpdateList.size(); i++) {
			Game game = (Game) mUpdateList.get(i);
			if (game.getDownState() == 1) {
				addTask(game);
				return;
			}
		}

		// 如果下载列表中没有合适的应用，则发送清除通知栏广播
		sendClearNotifyBroadcast();

	}

	/**
	 * 如果下载列表中没有合适的应用，则发送清除通知栏广播
	 */
	private void sendClearNotifyBroadcast() {
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", 16);
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * 添加任务
	 * 
	 * @param game
	 */
	private void addTask(Game game) {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getPackageName());
		intent.putExtra("type", 6);
		intent.putExtra("url", game.getDownloadUrl());
		if (!game.getGameType().equals("audio/*"))// apk
			intent.putExtra("filename", game.getGameName() + game.getSuffix());
		else
			intent.putExtra("filename", game.getGameName());
		intent.putExtra("filetype", game.getGameType());
		// This re-enters onStart as case 6.
		startService(intent);
	}
}
