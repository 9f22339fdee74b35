/*
 * Drives downloads for a shop item. goDown pauses a game in DOWNLOAD and restarts one in
 * DOWNLOAD_FINISH after a network check. For other states it asks Tool.matchVersion and
 * PackageUtil whether to open or download, with openListener handling matchVersion's answer.
 * Starting adds the game once to each GameManager list and sends the service type 6, with no check
 * for an already downloaded file. Pausing sends type 3 and broadcasts START, but does not change
 * the game's state.
 */
package com.aldero.down;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.aldero.listener.IOpenListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class ShopInstallManager {
	public static final int DOWNLOAD = 1;
	public static final int DOWNLOAD_FINISH = 2;
	public static final int START = 3;
	public static final int DOWNLOAD_PAUSE = 4;
	Context mContext;
	private Game mGame = null;
	private ArrayList mGameList = null;
	private ArrayList mDownLoadList;
	private AlertDialog.Builder mBuilder = null;
	private AlertDialog mAlertDialog = null;

	public ShopInstallManager(Context context, Game game, int type) {
		this.mContext = context;
		this.mGame = game;
		this.mGameList = GameManager.getIns().getGameList(
				"PLAYINGGAME", null);
		mDownLoadList = GameManager.getIns().getGameList(
				"download_list", null);
	}

	private void addTask() {
		// The state is set before the service call. If startService throws, the state stays at
		// DOWNLOAD, because downFailed only sends the pause intent.
		mGame.setDownState(DOWNLOAD);
		
		if (!mDownLoadList.contains(mGame)) {
			mDownLoadList.add(mGame);
		}
		if (!mGameList.contains(mGame)) {
			mGameList.add(mGame);
		}
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("type", 6);
		intent.putExtra("url", mGame.getDownloadUrl());
		// The file name is built from the game name plus its own suffix, and the file type comes
		// from the game's type, so the download is not limited to apk files.
		intent.putExtra("filename", mGame.getGameName() + mGame.getSuffix());
		intent.putExtra("filetype", mGame.getGameType());
		mContext.startService(intent);
	}

	private void createNoNetDialog() {
		if (mBuilder == null) {
			mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setMessage("没有wifi网络,是否确定下载?")
					.setCancelable(false)
					.setPositiveButton(
							mContext.getResources().getString(2131361822),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									downLoadGame();
								}
							})
					.setNegativeButton(
							mContext.getResources().getString(2131361823),
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();
								}
							});
		}
		if (mAlertDialog == null) {
			mAlertDialog = mBuilder.create();
		}
		// The dialog is built once, and the isShowing check stops repeated taps from stacking
		// copies. Confirming downloads without a further network check.
		if (mAlertDialog.isShowing() == false) {
			mAlertDialog.show();
		}
	}

	final void downLoadGame() {

		try {
			addTask();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				downFailed();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	private int openOrdownloadApk() {
		if (mGame.getDownState() == DOWNLOAD) {
			pauseTask();
		} else if (mGame.getDownState() == DOWNLOAD_FINISH || mGame.getDownState() == 0) {
			if (Tool.testNet(mContext) == 0) {
				Util.markText(mContext, "网络连接异常");
			} else if (Util.getDownNotifiNoWifi(mContext)
					&& Tool.testNet(mContext) != 1) {
				createNoNetDialog();
			} else {
				downLoadGame();
			}
		}
		return 0;
	}

	private int openOrdownloadApk(boolean check) {
		// This returns 0 on most paths. It returns -1 when a download was wanted but there is no
		// network or the dialog was shown, and 2 when the download started.
		int ret = 0;
		if (mGame.getDownState() == DOWNLOAD) {
			pauseTask();
		} else if (mGame.getDownState() == DOWNLOAD_FINISH) {
			if (Tool.testNet(mContext) == 0) {
				Util.markText(mContext, "网络连接异常");
			} else if (Util.getDownNotifiNoWifi(mContext)
					&& Tool.testNet(mContext) != 1) {
				createNoNetDialog();
			} else {
				downLoadGame();
			}
		} else {
			// A true result hands the decision to openListener, and this call returns 0.
			if (!Tool.matchVersion(mContext, mGame, openListener)) {
				int flag = PackageUtil.openMyApp(mContext, mGame, check);
				if (flag == 2) {
					if (Tool.testNet(mContext) == 0) {
						Util.markText(mContext, "网络连接异常");
						return -1;
					} else if (Util.getDownNotifiNoWifi(mContext)
							&& Tool.testNet(mContext) != 1) {
						createNoNetDialog();
						return -1;
					} else {
						downLoadGame();
					}
					return flag;
				} else if (flag == 4) {
					if (!mGameList.contains(mGame)) {
						mGameList.add(mGame);
					}

				} else if (flag == 3 && !mGameList.contains(mGame)) {
					mGameList.add(mGame);
				} else if(flag == 3){
					  mGame.setDownState(DOWNLOAD_PAUSE);
				}
			}

		}
		return ret;
	}

	private void pauseTask() {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(mContext.getPackageName());
		intent.putExtra("type", 3);
		intent.putExtra("url", mGame.getDownloadUrl());
		mContext.startService(intent);
		// START is broadcast with the current progress index, and the game's state is left
		// unchanged.
		sendBroadcast(START);
	}

	private void sendBroadcast(final int type) {

		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", type);
		intent.putExtra("process_progress", mGame.getProgressIndex() + "");
		intent.putExtra("url", mGame.getDownloadUrl());
		mContext.sendOrderedBroadcast(intent, null);
	}

	public void downFailed() {

		pauseTask();
	}

	public int goDown() {

		return openOrdownloadApk();
	}

	public int goDown(boolean check) {

		return openOrdownloadApk(check);
	}

	private IOpenListener openListener = new IOpenListener() {

		@Override
		public void feedBack(int status, Game game) {
			switch (status) {
			case 1:
				// Status 1 goes straight to openAppForUpdate, without the checkUpdatePkg step. A
				// result of 2 here, a result of 2 from openMyApp for status 0, or status 2 itself
				// starts a download with no network check.
				int flag = PackageUtil.openAppForUpdate(mContext, game);
				if (flag == 2) {
					downLoadGame();
				}
				break;
			case 0:
				if (PackageUtil.openMyApp(mContext, game, false) == 2) {
					downLoadGame();
				}
				break;
			case 2:
				downLoadGame();
				break;
			default:
				break;
			}
		}
	};

}
