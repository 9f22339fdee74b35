/*
 * Runs the pause and restart cycle for a single game, using only the download service and an
 * ordered broadcast, with no shared game lists or installed-app checks. goDown pauses a game in
 * DOWNLOAD, restarts one in DOWNLOAD_FINISH after a network check, and starts a download for any
 * other state straight away. Starting sends the service type 11 with the URL and the game name
 * plus ".apk". Pausing sends type 3 and then broadcasts START.
 */
package com.aldero.down;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.aldero.model.Game;
import com.aldero.util.Tool;
import com.aldero.util.Util;

public class MarketUpdate {
    public static final int DOWNLOAD = 1;
    public static final int DOWNLOAD_FINISH = 2;
    public static final int START = 3;
    public static final int DOWNLOAD_PAUSE = 4;

    private Game mGame = null;
    private AlertDialog.Builder mBuilder = null;
    private AlertDialog mAlert = null;
    private Context mContext;

    public MarketUpdate(Context contect, Game game, int type) {
        this.mContext = contect;
        this.mGame = game;

    }

    private void addTask() {
        // The state is set before the service is started; if startService throws,
        // downFailed runs and sets it to DOWNLOAD_FINISH.
        mGame.setDownState(DOWNLOAD);
        Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("type", 11);
        intent.putExtra("url", mGame.getDownloadUrl());
        intent.putExtra("filename", mGame.getGameName() + ".apk");
        intent.putExtra("filetype", "apk");
        mContext.startService(intent);
    }

    private void createNoNetDialog() {
        if (mBuilder == null) {
            mBuilder = new AlertDialog.Builder(mContext);
            mBuilder.setMessage("没有wifi网络,是否确定下载?")
                    .setCancelable(false)
                    .setPositiveButton(mContext.getResources().getString(2131361822),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog,
                                        int id) {
                                    downLoadGame();
                                }
                            })
                    .setNegativeButton(mContext.getResources().getString(2131361823),
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                }
                            });
        }
        if (mAlert == null) {
            mAlert = mBuilder.create();
        }
        // The dialog is built once and reused, so a repeated tap shows at most one copy. Its
        // positive button calls downLoadGame directly, with no further network check.
        if (mAlert.isShowing() == false) {
            mAlert.show();
        }
    }

    final void downLoadGame() {

        try {
            addTask();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // The pause resets the state that addTask had already set to DOWNLOAD.
                downFailed();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private int openOrdownloadApk(boolean check) {
        // This returns 0 after a pause or when the no-wifi dialog is shown. Otherwise it returns
        // START (3), including the no-network case where only a message appears.
        int ret = 0;
        if (mGame.getDownState() == DOWNLOAD) {
            pauseTask();
        } else if (mGame.getDownState() == DOWNLOAD_FINISH) {
            // A testNet result of 0 means only the message is shown. A result other than 1, with
            // the no-wifi setting on, shows the dialog instead of downloading.
            if (Tool.testNet(mContext) == 0) {
                Util.markText(mContext, "网络连接异常");
            } else if (Util.getDownNotifiNoWifi(mContext) &&
                    Tool.testNet(mContext) != 1) {
                createNoNetDialog();
                return ret;
            } else {
                downLoadGame();
            }
            ret = START;
        } else {
            // States other than DOWNLOAD and DOWNLOAD_FINISH, such as START or DOWNLOAD_PAUSE,
            // start a download here without checking the network.
            downLoadGame();
            ret = START;
        }
        return ret;
    }

    /**
     * The game's state is set to DOWNLOAD_FINISH, the state a paused download is set to, then the
     * service and the broadcast are told.
     */
    private void pauseTask() {
        mGame.setDownState(DOWNLOAD_FINISH);
        Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("url", mGame.getDownloadUrl());
        mContext.startService(intent);
        // The broadcast carries START, not the DOWNLOAD_FINISH state that was just set.
        sendBroadcast(START);
    }

    private void sendBroadcast(final int type) {

        Intent intent = new Intent();
        intent.setAction("com.dradelin.shichang.action.down");
        intent.putExtra("type", type);
        // The progress index is sent as a string. The ordered broadcast reaches receivers one at a
        // time by priority, and the null permission means no permission is required to receive it.
        intent.putExtra("process_progress", mGame.getProgressIndex() + "");
        intent.putExtra("url", mGame.getDownloadUrl());
        mContext.sendOrderedBroadcast(intent, null);
    }

    public void downFailed() {

        pauseTask();
    }

    public int goDown(boolean check) {
        return openOrdownloadApk(check);
    }

}
