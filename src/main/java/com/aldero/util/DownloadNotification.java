/*
 * Wraps a single status-bar notification that uses a custom RemoteViews layout with a 0 to 100
 * progress bar for a file download. The constructor looks up the NotificationManager and builds
 * the notification unless the file name is a ring or a wallpaper. In that case mNotification stays
 * null, and every posting and updating method silently does nothing. updateNotification rewrites
 * the title, the percent text and the bar, then reposts through createNotification under the id it
 * is given. showNotification posts under the id from the constructor, and clearNotification
 * cancels any id.
 */
package com.aldero.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradelin.shichang.R;

/**
 * 下载过程中的通知栏状态栏显示类
 * 
 */
public class DownloadNotification {

    /** 需要下载的文件名 */
    private String mFileName = null;

    /** 通知 */
    private Notification mNotification = null;

    /** 通知管理器 */
    private NotificationManager mManager = null;

    /** 通知id */
    private int mNotifiID = 100000;

    /**
     * 通知的构造函数
     * 
     * @param c
     *            上下文环境
     * @param n
     *            需要下载的文件名
     * @param id
     *            通知id
     */
    public DownloadNotification(Context c, String n, int id) {
        mFileName = n;
        mNotifiID = id;
        mManager = (NotificationManager) c.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // 铃声和壁纸不显示下载通知
        if (!com.aldero.down.utils.FileUtil.isRing(n) && !com.aldero.down.utils.FileUtil.isWallpaper(n)) {
            // The bar maximum is 100, so progress values are percentages. For example, 42 shows
            // "42%" and fills 42 of 100 steps.
            mNotification = new Notification(R.drawable.icon60, "开始下载：" + n, System.currentTimeMillis());
            mNotification.contentView = new RemoteViews(c.getPackageName(), R.layout.notification);
            mNotification.contentView.setImageViewResource(R.id.icon, R.drawable.icon60);
            mNotification.contentView.setTextViewText(R.id.title, "正在下载 " + n);
            mNotification.contentView.setProgressBar(R.id.pb, 100, 0, false);
        }
    }

    /**
     * 从通知管理器中，清除该通知
     * 
     * @param id
     *            通知id
     */
    public void clearNotification(int id) {
        if (mManager != null) {
            try {
                mManager.cancel(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送通知
     * 
     * @param processId
     *            通知id
     */
    public void createNotification(int processId) {
        if (mManager != null && mNotification != null) {
            // An id equal to 121101 is never posted; any other id is passed to notify.
            if (processId != 121101)
                mManager.notify(processId, mNotification);
        }
    }

    /**
     * 显示通知
     */
    public void showNotification() {
        if (mManager != null && mNotification != null) {
            mManager.notify(mNotifiID, mNotification);
        }
    }

    /**
     * 设置进度条的通知
     * 
     * @param progress
     *            进度数值
     * @param id
     *            通知id
     */
    public void updateNotification(int progress, int id) {
        // The same Notification object is mutated and reposted, so each update replaces the
        // previous one posted under the same id.
        if (mNotification != null && mNotification.contentView != null) {
            mNotification.contentView.setTextViewText(R.id.title, "正在下载 " + mFileName);
            mNotification.contentView.setTextViewText(R.id.proform, progress + "%");
            mNotification.contentView.setProgressBar(R.id.pb, 100, progress, false);
            createNotification(id);
        }
    }
}
