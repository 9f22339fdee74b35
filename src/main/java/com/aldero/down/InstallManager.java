/*
 * Decides what a tap on a game's download control does and drives the download service through
 * intents. goDown reads the game's down state: a game in DOWNLOAD is paused, one in
 * DOWNLOAD_FINISH is restarted after a network check, and any other state asks Tool.matchVersion
 * and PackageUtil whether to open, update or download, with openListener taking matchVersion's
 * answer. Starting a download adds the game once to each of the GameManager lists and sends the
 * service type 6, unless a matching apk is already in the download folder.
 */
package com.aldero.down;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.aldero.listener.IOpenListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.BroadcastUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class InstallManager {
    /**
     * pauseTask sets a game to DOWNLOAD_FINISH, which is why goDown's restart branch matches that
     * state.
     */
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

    public InstallManager(Context context, Game game, int type) {
        this.mContext = context;
        this.mGame = game;
        this.mGameList = GameManager.getIns().getGameList(
                "PLAYINGGAME", null);
        mDownLoadList = GameManager.getIns().getGameList(
                "download_list", null);
    }

    private void addTask() {
        // If caninstall finds the apk already downloaded, it sets the state to START and nothing
        // is queued. The contains checks, which use Game.equals, keep each list free of
        // duplicates.
        if (!caninstall(mGame)) {
            mGame.setDownState(DOWNLOAD);
            if (!mDownLoadList.contains(mGame)) {
                mDownLoadList.add(mGame);
            }

            if (!mGameList.contains(mGame)) {
                mGameList.add(mGame);
            }
            startService(mContext, mGame, false);
        }
    }

    private boolean caninstall(Game game) {
        boolean isApk = false;
        try {
            // The path checked is the ".apk" download folder plus the game name and suffix,
            // matched against the package name. Any exception counts as no match, so the download
            // goes ahead.
            isApk = Tool.matchApk(
                    mContext,
                    Tool.getDownFloderUrl(mContext, ".apk") + game.getGameName()
                            + game.getSuffix(), game.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isApk) {
            game.setDownState(START);
        }
        return isApk;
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
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            });
        }
        // The dialog is built once per manager and reused, and the isShowing check stops a second
        // tap from stacking copies. Confirming calls downLoadGame, which skips the network check.
        if (mAlertDialog == null) {
            mAlertDialog = mBuilder.create();
        }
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
                // Resets the game to DOWNLOAD_FINISH if addTask threw after setting DOWNLOAD.
                pauseTask();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    private int openOrDownloadApk(boolean check) {
        // Traced returns: DOWNLOAD gives 1. DOWNLOAD_FINISH gives 2 when the dialog is shown, and
        // otherwise START (3), even when only the no-network message appears. Other states give -1
        // or -2 for those two network cases, and 12 (flag 2 plus 10) when the download was
        // started. Every remaining path gives 4.
        int ret = 1;
        if (mGame.getDownState() == DOWNLOAD) {
            pauseTask();
            ret = 1;
        } else if (mGame.getDownState() == DOWNLOAD_FINISH) {
            // A testNet result of 0 only shows a message. With the no-wifi setting on and any
            // result other than 1, the dialog asks first.
            if (Tool.testNet(mContext) == 0) {
                Util.markText(mContext, "网络连接异常");
            } else if (Util.getDownNotifiNoWifi(mContext)
                    && Tool.testNet(mContext) != 1) {
                createNoNetDialog();
                return 2;
            } else {
                downLoadGame();
            }
            ret = START;
        } else {
            // A true result leaves the decision to openListener, and this call returns 4.
            if (!Tool.matchVersion(mContext, mGame, openListener)) {
                int flag = PackageUtil.openMyApp(mContext, mGame, check);
                if (flag == 2) {
                    if (Tool.testNet(mContext) == 0) {
                        Util.markText(mContext, "网络连接异常");
                        return -1;
                    } else if (Util.getDownNotifiNoWifi(mContext)
                            && Tool.testNet(mContext) != 1) {
                        createNoNetDialog();
                        return -2;
                    } else {
                        downLoadGame();
                    }

                    return flag + 10;
                } else if (flag == 4) {
                    if (!mGameList.contains(mGame)) {
                        mGameList.add(mGame);
                    }
                } else if (flag == 3 && !mGameList.contains(mGame)) {
                    mGameList.add(mGame);
                } else if (flag == 3) {
                    mGame.setDownState(DOWNLOAD_PAUSE);
                }
            }
            ret = 4;
        }

        return ret;
    }

    private void pauseTask() {
        mGame.setDownState(DOWNLOAD_FINISH);
        Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("type", 3);
        intent.putExtra("url", mGame.getDownloadUrl());
        mContext.startService(intent);
        BroadcastUtil.broadcastDownload(mContext,
                "com.dradelin.shichang.action.down", 3,
                mGame.getProgressIndex(), mGame.getDownloadUrl());
    }

    /**
     * With delay set, the start is posted 1000 ms later on a new Handler, which needs a Looper on
     * the calling thread. The intent is built before the delay and captured.
     */
    public static void startService(final Context context, Game game, boolean delay) {
        final Intent intent = new Intent("com.dradelin.shichang.action.down.service");
        intent.setPackage(context.getPackageName());
        intent.putExtra("type", 6);
        intent.putExtra("url", game.getDownloadUrl());
        intent.putExtra("filename", game.getGameName() + ".apk");
        intent.putExtra("filetype", "apk");
        if (delay) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    context.startService(intent);
                }
            }, 1000);
        } else {
            context.startService(intent);
        }
    }

    public int goDown(boolean check) {
        return openOrDownloadApk(check);
    }

    private IOpenListener openListener = new IOpenListener() {

        @Override
        public void feedBack(int status, Game game) {
            boolean install;
            switch (status) {
                case 1:
                    install = PackageUtil.checkUpdatePkg(mContext, game, true);
                    if (!install) {
                        int flag = PackageUtil.openAppForUpdate(mContext, game);
                        if (flag == 2) {
                            downLoadGame();
                        }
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
