/*
 * Builds one progress notification for a file download and reposts it to the system notification
 * manager as the percentage changes. The constructor prepares the notification with a custom
 * layout that shows the icon, the file name and an empty progress bar. updateNotification rewrites
 * that layout and posts it under the id the caller passes, while showNotification posts it under
 * the id given at construction.
 */
package com.aldero.flowrate.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.dradelin.shichang.R;

public class DownloadNotification {
	private Context context = null;
	private final String ns = Context.NOTIFICATION_SERVICE;
	private String fileName = null;
	private NotificationManager notificationManager = null;
	private Notification notification = null;

	private int icon = 0;
	/**
	 * This default is always replaced by the constructor argument, and showNotification posts
	 * under it.
	 */
	private int notificationId = 100000;

	public DownloadNotification(Context context, String fileName,
			int notificationId) {
		this.context = context;
		this.fileName = fileName;
		this.notificationId = notificationId;

		// Every other method checks this manager for null before use, so once
		// clearAllNotifications has nulled it they do nothing.
		notificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(ns);

		icon = R.drawable.notification_download_icon;
		notification = new Notification(icon, "开始下载：" + fileName,
				System.currentTimeMillis());
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.download_notification_layout);

		notification.contentView.setImageViewResource(R.id.image, icon);
		notification.contentView.setTextViewText(R.id.title, "正在下载 " + fileName);
		// The bar range is 0..100, so a percent value maps onto it directly, and indeterminate
		// mode is off.
		notification.contentView.setProgressBar(R.id.progress, 100, 0, false);

	}

	public void clearAllNotifications() {
		if (notificationManager != null) {
			try {
				notificationManager.cancelAll();
				// Dropping the manager makes later show, create and clear calls on this instance
				// no-ops.
				notificationManager = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void clearNotification(int newNotificationId) {
		if (notificationManager != null) {
			try {
				notificationManager.cancel(newNotificationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void createNotification(int newNotificationId) {
		if (notificationManager != null) {
			if (notification != null) {
				// Posting the same notification object under an id that is already shown replaces
				// that entry in place.
				notificationManager.notify(newNotificationId, notification);
			}
		}
	}

	public void showNotification() {
		if (notificationManager != null) {
			if (notification != null) {
				notificationManager.notify(notificationId, notification);
			}
		}
	}

	/**
	 * Expects percent in 0..100. For example, 42 sets the text to "42%" and fills the bar to 42 of
	 * 100, then the whole notification is reposted under newNotificationId.
	 */
	public void updateNotification(int percent, int newNotificationId) {
		if (notification.contentView != null) {
			notification.contentView.setTextViewText(R.id.title, "正在下载 " + fileName);
			notification.contentView.setTextViewText(R.id.percent, percent + "%");
			notification.contentView.setProgressBar(R.id.progress, 100, percent, false);
			createNotification(newNotificationId);
		}

	}

}
