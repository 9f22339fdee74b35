/*
 * Static helpers that build and show Android dialogs for a store app. The dialogs cover update
 * prompts, exit confirmation, no-network and low-flow notices, share and custom-view dialogs, and
 * progress spinners, plus a delayed install step after a download finishes. Most methods build a
 * fresh AlertDialog.Builder on each call and report button choices through IOpenListener or
 * IOnDialogListener as small integer codes. Four static fields keep dialog state across calls: the
 * low-flow dialog and its builder, the share dialog, and the reconnect dialog. This lets
 * createLowFlowDialog avoid stacking copies and lets dismissDialog close what
 * showReconnectWifiDialog opened.
 */
package com.aldero.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.IdianStoreActivity;
import com.dradelin.shichang.R;
import com.aldero.listener.IOnDialogListener;
import com.aldero.listener.IOpenListener;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;

public class DialogUtil {

    /**
     * Rebuilt by createLowFlowDialog whenever its dialog is not showing, and cleared when that
     * dialog is dismissed.
     */
    private static Builder mBuilder = null;

    /**
     * Holds the dialog shown by showShareDialog.
     */
    static AlertDialog mAlert = null;

    /**
     * The dialog built by createLowFlowDialog. It stays non-null from creation until its own
     * dismiss listener resets it, so callers can test isShowing on it.
     */
    private static AlertDialog mLowFlowAlert = null;

    /**
     * Set only by showReconnectWifiDialog and cleared only by dismissDialog.
     */
    private static Dialog mDialog = null;

    /**
     * Safe to call with null. Any exception from dismiss, such as one thrown after the hosting
     * window is gone, is printed and swallowed.
     */
    public static void closeProgress(ProgressDialog progressDialog) {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows no dialog. It broadcasts the download action with code 18, the local apk path and the
     * download URL, then runs the install step 300 ms later. The path is the ".apk" download
     * folder plus game name plus suffix, and it is built three times below, so all three must stay
     * in step.
     */
    public static void createDialogSuccess(final Context context, final Game game, final Handler.Callback callback) {
        try {
            BroadcastUtil.broadcastInstall(context, "com.dradelin.shichang.action.down", 18, Tool
                    .getDownFloderUrl(context, ".apk")
                    + game.getGameName() + game.getSuffix(), game.getDownloadUrl());
            // A Handler created with no arguments binds to the calling thread's Looper, so this
            // must be called on a thread that has one, such as the main thread. Otherwise the
            // constructor throws, and the catch below only prints the error.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The callback receives what = 1 by default, or 2 when Tool.matchApk accepts
                    // the file at the apk path.
                    Message msg = new Message();
                    msg.what = 1;
                    // Only games still registered in the notification list under their id are
                    // handled. If the entry was removed during the 300 ms delay, nothing is
                    // installed and the callback is not called.
                    if (GameManager.getIns().getNotificationList().get(game.getGameId()) != null) {
                        if (Tool.matchApk(AlderoApplication.getContext(), Tool
                                .getDownFloderUrl(context, ".apk")
                                + game.getGameName() + game.getSuffix())) {
                            msg.what = 2;
                        }
                        String fileName = Tool.getDownFloderUrl(context, ".apk") + game.getGameName()
                                + game.getSuffix();
                        PackageUtil.installApk(context, fileName, game.getDownloadUrl(), game.getAppInfo().getPkgName());
                        if (callback != null) {
                            callback.handleMessage(msg);
                        }
                        // 移除已下载完成队列中即将安装的app
                        GameManager.getIns().getGameList("show_install", null).remove(game);

                        // 修改通知栏信息
                        NotificationUtil.changeNotify(game, context);
                        // The notification entry is dropped only while Tool.isMyAppFoucas returns
                        // true; otherwise the game stays registered.
                        if (Tool.isMyAppFoucas(AlderoApplication.getContext())) {
                            GameManager.getIns().getNotificationList().remove(game.getGameId());
                        }
                    }

                }

            }, 300);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The listener gets 1 with the game for the update button and 0 for the run button. The dialog
     * is cancelable, so the back key closes it without any callback. The listener must not be null
     * once a button is clicked.
     */
    public static void createDialogUpdate(Context context, final Game game, final IOpenListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("新版本提示").setMessage(
                game.getAppInfo().getAppLabel() + "有版本更新，是否安装?\n" + game.getUpdateInfo()).setCancelable(true)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.feedBack(1, game);
                    }
                });
        builder.setNegativeButton("直接运行", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                listener.feedBack(0, game);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * When the longpress_back preference is false, this shows a non-cancelable confirmation and
     * returns it. When the preference is true, it only resets the flag to false and returns null,
     * so exactly one exit request is skipped. The confirm button casts the context to
     * IdianStoreActivity, so any other context fails at click time.
     */
    public static AlertDialog createExitDialog(final Context context) {
        SharedPreferences pref = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences();
        boolean longPress = pref.getBoolean("longpress_back", false);
        if (!longPress) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder
                    .setMessage("确定退出?")
                    .setCancelable(false)
                    .setPositiveButton(context.getResources().getString(R.string.sure),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    ((IdianStoreActivity) context).myFinish();
                                }
                            })
                    .setNegativeButton(context.getResources().getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();

                                }
                            });
            try {
                AlertDialog alert = builder.create();
                alert.show();
                // Returns null instead when create or show throws, because the catch falls through
                // to the final return.
                return alert;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SharedPreferences prefs = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences();
            // commit writes synchronously, so the next call reads false and shows the dialog.
            prefs.edit().putBoolean("longpress_back", false).commit();
        }
        return null;
    }

    /**
     * Builds a new dialog with the given context and message unless the previous one is still
     * showing. isShowing keeps the same dialog from being shown twice.
     */
    public static void createLowFlowDialog(Context context, String message) {
        // This condition and the one in the next block test the same state, and nothing between
        // them changes it. So either a fresh builder and dialog are both made, or neither is. If a
        // dialog is already showing, the message from this call is dropped.
        if (mLowFlowAlert == null || !mLowFlowAlert.isShowing()) {
            mBuilder = new Builder(context);
            mBuilder.setTitle("提示").setMessage(message).setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                    });
        }

        if (mLowFlowAlert == null || !mLowFlowAlert.isShowing()) {
            mLowFlowAlert = mBuilder.create();
            // The identity check means that dismissing an older dialog leaves the fields of a
            // newer one untouched.
            mLowFlowAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mLowFlowAlert == dialog) {
                        mLowFlowAlert = null;
                        mBuilder = null;
                    }
                }

            });
        }

        // A repeat call while the dialog is showing skips all three blocks, so nothing happens.
        if (!mLowFlowAlert.isShowing()) {
            mLowFlowAlert.show();
        }

    }

    /**
     * Does nothing unless Tool.testNet returns 0. The dialog is not cancelable, so only its two
     * buttons close it. The settings button starts the system wireless settings activity from the
     * given context.
     */
    public static void createNoNetDialog(final Context context) {
        if (Tool.testNet(context) == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("当前网络连接异常，是否进行设置?").setCancelable(false)
                    .setPositiveButton("设置网络", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent wifiSettingsIntent = new Intent("android.settings.WIRELESS_SETTINGS");
                            context.startActivity(wifiSettingsIntent);

                        }
                    }).setNegativeButton("继续使用", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            if (!alert.isShowing()) {
                alert.show();
            }
        }
    }

    /**
     * 安装新版本
     * 
     * @param context
     * @param game
     */
    public static void createUpgreadDialogSuccess(final Context context, final Game game) {
        // The install button passes PackageUtil.installApk the same path that createDialogSuccess
        // builds. The other button has an empty listener and still closes the dialog, because
        // AlertDialog buttons dismiss it by default. Errors while building or showing the dialog
        // are printed and swallowed.
        try {
            Builder localBuilder = new AlertDialog.Builder(context);
            localBuilder.setTitle("下载成功").setMessage("新版本下载成功是否立即安装？").setCancelable(false).setPositiveButton("安装",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            PackageUtil.installApk(context, Tool.getDownFloderUrl(context, ".apk")
                                    + game.getGameName() + game.getSuffix(), game.getDownloadUrl(), game.getAppInfo()
                                    .getPkgName());
                        }
                    });
            localBuilder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            localBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The reference is cleared only when the dialog is still showing. A dialog that was closed
     * some other way stays referenced until the next showReconnectWifiDialog call replaces it.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * The listener receives 1 or 2 together with the caller's position. The builder keeps its
     * default cancelable setting, so the back key closes the dialog with no callback. The listener
     * must not be null.
     */
    public static void showDialog(Context context, String title, String msg, final int position,
            final IOnDialogListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(title).setMessage(msg).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogClick(1, position, null);
                dialog.dismiss();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogClick(2, position, null);
                dialog.cancel();
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * Unlike createLowFlowDialog, this keeps no shared state, so each call stacks another dialog.
     */
    public static void showLowFlowDialog(Context context, String title, String message) {
        Builder builder = new Builder(context);
        builder.setTitle(title).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * Returns the dialog already shown so the caller can later pass it to closeProgress.
     */
    public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * builder.show creates and shows the dialog in one step. Storing it replaces any earlier
     * reference without dismissing that earlier dialog.
     */
    public static void showReconnectWifiDialog(Context context, View view) {
        Builder builder = new Builder(context);
        builder.setTitle(null).setView(view);
        mDialog = builder.show();
    }

    /**
     * Uses the same 1 and 2 codes as showDialog, with the position fixed at 0; the caller's view
     * supplies the content.
     */
    public static void showSetFlowratePackageDialog(Context context, String title, View view,
            final IOnDialogListener listener) {
        Builder builder = new Builder(context);
        builder.setTitle(title).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogClick(1, 0, null);
                dialog.dismiss();
            }

        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onDialogClick(2, 0, null);
                dialog.cancel();
                dialog.dismiss();
            }

        }).show();
    }

    /**
     * The view must contain buttons with ids wx and qq, or setOnClickListener throws after the
     * dialog is already shown. Both buttons call the four-argument onDialogClick, with 0 for wx or
     * 1 for qq plus the dialogId. Each click then dismisses whatever dialog mAlert holds at that
     * moment.
     */
    public static void showShareDialog(Context context, View view, final IOnDialogListener listener, final int dialogId) {
        Builder builder = new Builder(context);
        Button btWeixin = (Button) view.findViewById(R.id.wx);
        Button btQQ = (Button) view.findViewById(R.id.qq);

        builder.setView(view);
        mAlert = builder.show();
        btWeixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onDialogClick(0, 0, null, dialogId);
                mAlert.dismiss();
            }
        });
        btQQ.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onDialogClick(0, 1, null, dialogId);
                mAlert.dismiss();
            }
        });

    }

    /**
     * A view-based dialog with one close button; no callback is reported.
     */
    public static void showShareMarketDialog(Context context, String title, View view) {

        Builder builder = new Builder(context);
        builder.setTitle(title).setView(view).setPositiveButton("关闭", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }

        }).show();

    }

}
