/*
 * Maintains a single ongoing status-bar notification that reports traffic monitoring and can carry
 * a tappable hot-word link. The constructor builds the notification once, with a custom layout
 * whose body opens the monitor page. Later updates change that same RemoteViews and repost it
 * through createNotification under the id fixed at construction. updateHotWordNotification reads a
 * JSON object with keys k, v and t to set the link text and choose which page it opens.
 * updateNotification sets the progress, the status colour and the network text, but only toggles
 * the link's visibility.
 */
package com.aldero.flowrate.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.aldero.coolhu.PageGameDetail;
import com.aldero.coolhu.PageThematic;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.PageWebView;
import com.dradelin.shichang.R;
import com.aldero.util.UtilPreferences;

import org.json.JSONObject;

public class FlowrateMonitorNotificationUtil {
	private Context context = null;
	private final String ns = Context.NOTIFICATION_SERVICE;
	private NotificationManager notificationManager = null;
	private Notification notification = null;

	private int icon = 0;
	private int notificationId = 1655321;

	private Intent intent = null;
	private PendingIntent pendingIntent = null;

	/**
	 * These are three reusable target intents for the hot-word link, and the type field t picks
	 * which one gets wrapped.
	 */
	private Intent intentHotWordWeb = null;
	private Intent intentHotWordGame = null;
	private Intent intentHotWordTopic = null;
	private PendingIntent pendingIntentHotWord = null;

	private String hotWordKey = null;
	private String hotWordValue = null;
	private int hotWordType = 0;

	public FlowrateMonitorNotificationUtil(Context context, int notificationId) {
		this.context = context;
		this.notificationId = notificationId;

		notificationManager = (NotificationManager) context
				.getApplicationContext().getSystemService(ns);

		icon = R.drawable.notification_flowrate_monitor_icon;
		notification = new Notification(icon, "", System.currentTimeMillis());

		// The ongoing flag marks the entry as a running event that the user's clear-all does not
		// remove.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= 0x00000020;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.flowrate_notification_layout);
		// The progress range is 0..1000, so the progress argument of updateNotification is drawn
		// against that maximum.
		notification.contentView.setProgressBar(R.id.progress, 1000, 0, false);
		notification.contentView.setImageViewResource(R.id.image, icon);

		// 点击打开流量监控
		UtilPreferences.setPreferenceKey("start_from_click_monitor", true);
		// The preference above is set to true on every construction, before any tap. This intent
		// and its PendingIntent, with request code 0, open the monitor page from both the whole
		// notification and the layout view.
		intent = new Intent(context.getApplicationContext(),
				PageMonitor.class);
		pendingIntent = PendingIntent.getActivity(context,
				0, intent, 0);

		notification.contentIntent = pendingIntent;
		notification.contentView.setOnClickPendingIntent(R.id.layout,
				pendingIntent);

		intentHotWordWeb = new Intent(context.getApplicationContext(),
				PageWebView.class);
		intentHotWordGame = new Intent(context.getApplicationContext(),
				PageGameDetail.class);
		intentHotWordTopic = new Intent(context.getApplicationContext(),
				PageThematic.class);
	}

	public void clearAllNotifications() {
		if (notificationManager != null) {
			try {
				notificationManager.cancelAll();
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

	/**
	 * Exceptions from notify are caught and ignored, and the constructor id is always used.
	 */
	public void createNotification() {
		if (notificationManager != null && notification != null) {
			try {
				notificationManager.notify(notificationId, notification);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * When hotWordPO is null, or k or v is empty, the link is just hidden. optString returns ""
	 * for missing keys, so absent fields end in the hidden case.
	 */
	public void updateHotWordNotification(JSONObject hotWordPO) {
		if (notification.contentView != null) {
			if (hotWordPO != null) {
				hotWordKey = hotWordPO.optString("k");
				hotWordValue = hotWordPO.optString("v");
				hotWordType = hotWordPO.optInt("t");

				if (!TextUtils.isEmpty(hotWordKey)
						&& !TextUtils.isEmpty(hotWordValue)) {
					notification.contentView.setTextViewText(
							R.id.notificationHotWord, hotWordKey);

					// Type 0 opens the web page with v as url and k as title, 1 opens the game
					// detail with v as goods id, and 2 opens the thematic page with v parsed as an
					// integer category. Any other t leaves pendingIntentHotWord as an earlier call
					// set it, or null on the first call.
					if (hotWordType == 0) {
						intentHotWordWeb.putExtra("url", hotWordValue);
						intentHotWordWeb.putExtra("title", hotWordKey);
						intentHotWordWeb.putExtra("urlFrom", 2);
						// Request code 1 keeps this PendingIntent apart from the code-0 one for
						// the monitor page. FLAG_CANCEL_CURRENT cancels the previous one so the
						// new extras take effect.
						pendingIntentHotWord = PendingIntent
								.getActivity(
										context.getApplicationContext(),
										1,
										intentHotWordWeb,
										PendingIntent.FLAG_CANCEL_CURRENT);
					} else if (hotWordType == 1) {
						intentHotWordGame.putExtra("strGoodsID", hotWordValue);
						intentHotWordGame.putExtra("intentFrom", 1);
						pendingIntentHotWord = PendingIntent
								.getActivity(
										context.getApplicationContext(),
										1,
										intentHotWordGame,
										PendingIntent.FLAG_CANCEL_CURRENT);
					} else if (hotWordType == 2) {
						intentHotWordTopic.putExtra(
								"BANNER_GAME_CATEGORY",
								Integer.parseInt(hotWordValue));
						intentHotWordTopic.putExtra("intentFrom", 1);
						pendingIntentHotWord = PendingIntent
								.getActivity(
										context.getApplicationContext(),
										1,
										intentHotWordTopic,
										PendingIntent.FLAG_CANCEL_CURRENT);
					}
					notification.contentView.setOnClickPendingIntent(
							R.id.layout_hotword, pendingIntentHotWord);
					notification.contentView.setViewVisibility(
							R.id.layout_hotword, View.VISIBLE);
				} else {
					notification.contentView.setViewVisibility(
							R.id.layout_hotword, View.GONE);
				}
			} else {
				notification.contentView.setViewVisibility(
						R.id.layout_hotword, View.GONE);
			}

			// Reposts in every branch, so hiding the link also reaches the status bar.
			createNotification();
		}
	}

	/**
	 * Status text turns blue when progress is below 100 and green at 100 or more, so 50 gives blue
	 * and 300 gives green, against the bar maximum of 1000.
	 */
	public void updateNotification(String monitorStatus, int progress,
			int monitorNetType, String network, JSONObject hotWordPO) {
		if (notification.contentView != null) {
			notification.contentView.setProgressBar(R.id.progress, 1000,
					progress, false);
			if (progress < 100) {
				notification.contentView.setTextColor(R.id.status, context
						.getResources().getColor(R.color.blue));
			} else {
				notification.contentView.setTextColor(R.id.status, context
						.getResources().getColor(R.color.green));
			}

			notification.contentView.setTextViewText(R.id.status, monitorStatus);

			// 2：移动网络，1：wifi
			if (monitorNetType == 2) {
				// The hot-word link is hidden on mobile data and can only be shown on wifi.
				notification.contentView.setTextViewText(R.id.content,
						"流量助手正在监控流量");
				notification.contentView.setViewVisibility(R.id.layout_hotword,
						View.GONE);
			} else if (monitorNetType == 1) {
				notification.contentView.setTextViewText(R.id.content,
						"已连接到wifi " + network);

				// Only visibility is toggled here. The link text and its target stay as
				// updateHotWordNotification last set them, and t is not read.
				if (hotWordPO != null) {
					hotWordKey = hotWordPO.optString("k");
					hotWordValue = hotWordPO.optString("v");

					if (!TextUtils.isEmpty(hotWordKey)
							&& !TextUtils.isEmpty(hotWordValue)) {
						notification.contentView.setViewVisibility(
								R.id.layout_hotword, View.VISIBLE);
					} else {
						notification.contentView.setViewVisibility(
								R.id.layout_hotword, View.GONE);
					}
				} else {
					notification.contentView.setViewVisibility(
							R.id.layout_hotword, View.GONE);
				}
			} else {
				// Any net type other than 1 or 2 is shown as no network, with the link hidden.
				notification.contentView.setTextViewText(R.id.content, "没有网络");
				notification.contentView.setViewVisibility(R.id.layout_hotword,
						View.GONE);
			}

			// Reposts under the constructor id so the new progress and texts replace the shown
			// entry.
			createNotification();
		}

	}

}
