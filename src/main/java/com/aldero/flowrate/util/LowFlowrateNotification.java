/*
 * Posts and clears one status-bar notification that opens PageMonitor when tapped. The manager,
 * the notification object and the pending intent are static and are built lazily on the first
 * showNotification call. Later calls reuse them and change only the title and text, while
 * clearNotification cancels the same id.
 */
package com.aldero.flowrate.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.aldero.flowhelper.PageMonitor;

/**
 * 在通知栏显示流量不足的提示
 *
 */

public class LowFlowrateNotification {
	
	private Context context = null;

	private static String notificationService = Context.NOTIFICATION_SERVICE;
	private static NotificationManager notificationManager = null;
	/**
	 * notify and cancel both use this id, so each new notification replaces the previous one.
	 */
	public static final int lowFlowrateNotificationId = 2345;
	private static int icon = 2130837703;
	private static Notification notification = null;
	private static PendingIntent contentIntent = null;
	
	public LowFlowrateNotification(Context context) {
		this.context = context;
	}
	
	/**
	 * 更新NotificationBar状态栏信息
	 * tickerText：提示
	 * contentTitle：内容（标题）
	 * contentText：内容（大内容）
	 */
	public static void showNotification(Context context, String tickerText, String contentTitle, String contentText) {

		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(notificationService);
		}

		long showTimeWhen = System.currentTimeMillis();

		// The ticker text and time are set only when the notification is first created, so later
		// calls keep the first call's values.
		if (notification == null) {
			notification = new Notification();
			// 设置显示在手机最上边的状态栏的图标
			notification.icon = icon;
			// 显示在状态栏上的提示信息
			notification.tickerText = tickerText;
			// 设置时间发生时间
			notification.when = showTimeWhen;
		}

		if (contentIntent == null) {
			Intent intent = new Intent(context, PageMonitor.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK lets the activity start from a context that is not an activity, such as a
			// service.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_MAIN);
			contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		}

		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;

		if (notificationManager != null)
			notificationManager.notify(lowFlowrateNotificationId, notification);
	}

	public void clearNotification() {
		notificationManager = (NotificationManager) context.getSystemService("notification");
		notificationManager.cancel(lowFlowrateNotificationId);
	}
}
