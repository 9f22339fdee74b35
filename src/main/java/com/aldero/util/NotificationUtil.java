/*
 * Posts, replaces and cancels status-bar notifications and builds the intents they open.
 * changeNotify summarises the games still in the "show_install" list under notification id 120932
 * and cancels that id once the list is empty. The clear and show methods fall back to the
 * application context's NotificationManager when given null. getPendingIntent chooses between
 * opening the logo activity and sending a broadcast, based on a stored preference.
 */
package com.aldero.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;

import com.aldero.constants.AlderoApplication;
import com.aldero.coolhu.PageLogo;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;

import java.util.ArrayList;

public class NotificationUtil {
	/**
	 * <strong>下载时，更新顺序如下<strong>
	 *
	 */
	public static void changeNotify(Game tmpGame, Context mContext) {
		try {
			StringBuilder sbUpdateUrl = new StringBuilder();
			ArrayList<Game> mGamesDownTemp = GameManager.getIns().getGameList(
					"show_install", null);
			// One pending game shows its name; any other count shows the number, e.g. three games
			// give "3个应用". Zero also takes the count branch, but that text goes unused because the
			// size check below cancels instead.
			if (mGamesDownTemp.size() < 2 && mGamesDownTemp.size() > 0) {
				sbUpdateUrl.append(mGamesDownTemp.get(0).getGameName());
			} else {
				sbUpdateUrl.append(mGamesDownTemp.size() + "个应用");
			}

			PendingIntent mPendingIntent = getPendingIntent(mContext, 120932);

			// Drops the finished game from the manager's notification map, which is keyed by game
			// id.
			GameManager.getIns().getNotificationList()
					.remove(tmpGame.getGameId());

			NotificationManager mNotificationManager = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (mGamesDownTemp.size() > 0) {
				NotificationUtil.showDownloadNotification(mNotificationManager,
						mPendingIntent, 120932, "下载已完成",
						sbUpdateUrl.toString());
			} else {
				mNotificationManager.cancel(120932);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void clearAllNotifications(NotificationManager nm) {
		if (null == nm) {
			nm = (NotificationManager) AlderoApplication.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (null != nm) {
			nm.cancelAll();
		}
	}

	public static void clearNotification(NotificationManager nm, int id) {
		if (null == nm) {
			nm = (NotificationManager) AlderoApplication.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (null != nm) {
			nm.cancel(id);
		}
	}

	/**
	 * Cancels six fixed ids, among them 120932 used by changeNotify and the 20140825/20140827 pair
	 * handled in showNotification.
	 */
	public static void clearUpdateNotifi(NotificationManager nm) {
		if (null == nm) {
			nm = (NotificationManager) AlderoApplication.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (null != nm) {
			nm.cancel(2012092701);
			nm.cancel(20140825);
			nm.cancel(20140827);
			nm.cancel(120930);
			nm.cancel(120931);
			nm.cancel(120932);
		}
	}

	/**
	 * The returned builder auto-cancels when tapped and opens PageLogo; the given RemoteViews is
	 * set as the custom content.
	 */
	public static NotificationCompat.Builder getBuilder(Context context,
			RemoteViews rv, String strNotifyTicker) {
		NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(2130837703)
				.setContentTitle(strNotifyTicker).setAutoCancel(true);
		Intent resultIntent = new Intent(context, PageLogo.class);

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

		// addParentStack reads PageLogo's parent chain from the manifest, and it runs before
		// addNextIntent so the target activity ends up on top of that stack.
		stackBuilder.addParentStack(PageLogo.class);

		// Adds the Intent to the top of the stack
		stackBuilder.addNextIntent(resultIntent);

		// Gets a PendingIntent containing the entire back stack
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);
		nBuilder.setContentIntent(resultPendingIntent);
		nBuilder.setContent(rv);

		return nBuilder;
	}

	/**
	 * Unlike getIntentLogo, a missing activity class propagates to the caller as
	 * ClassNotFoundException. NEW_TASK together with CLEAR_TASK starts the activity in a task
	 * whose existing activities are cleared first.
	 */
	public static Intent getIntent(Context context)
			throws ClassNotFoundException {
		Intent intentSoftManager = new Intent(context,
				Class.forName("com.aldero.coolhu.IdianStoreActivity"));
		intentSoftManager.putExtra("tag_from_update", true);
		intentSoftManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return intentSoftManager;
	}

	/**
	 * Returns null if the class lookup fails, so callers must handle a null intent.
	 */
	public static Intent getIntentLogo(Context context) {
		Intent intentSoftManager = null;
		try {
			intentSoftManager = new Intent(context,
					Class.forName("com.aldero.coolhu.PageLogo"));
			intentSoftManager.putExtra("tag_from_update", true);
			intentSoftManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		} catch (Exception e) {
			intentSoftManager = null;
		}

		return intentSoftManager;
	}

	/**
	 * Builds a launcher-style MAIN intent; if the class lookup fails it logs and returns null.
	 */
	public static Intent getIntentManage(Context context) {
		Intent intentSoftManager = null;
		try {
			intentSoftManager = new Intent(context,
					Class.forName("com.aldero.coolhu.PageManage"));
			intentSoftManager.addCategory(Intent.CATEGORY_LAUNCHER);
			intentSoftManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentSoftManager.setAction(Intent.ACTION_MAIN);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}

		return intentSoftManager;
	}

	public static PendingIntent getPendingIntent(Context context, int notyId) {
		SharedPreferences mSharedPreferences = ((AlderoApplication) AlderoApplication
				.getContext()).getAppPreferences();
		// "app_is_destory" defaults to true, so with no stored value the notification opens the
		// logo activity; when false it sends an "update_notification_onclick" broadcast carrying
		// notyId. Both forms use request code 0 with FLAG_CANCEL_CURRENT, so a later call replaces
		// the earlier PendingIntent of the same form even when notyId differs, because extras are
		// not part of PendingIntent matching.
		boolean flag = mSharedPreferences.getBoolean("app_is_destory", true);
		PendingIntent pIntent = flag == true ? PendingIntent.getActivity(
				context, 0, NotificationUtil.getIntentLogo(context),
				PendingIntent.FLAG_CANCEL_CURRENT) : PendingIntent
				.getBroadcast(
						context,
						0,
						new Intent("update_notification_onclick").putExtra(
								"update_notification_id", notyId),
						PendingIntent.FLAG_CANCEL_CURRENT);

		return pIntent;
	}

	public static Notification showDownloadNotification(
			NotificationManager nm, PendingIntent cIntent, int nID,
			String title, String msg) {
		// Uses the older Notification constructor and setLatestEventInfo. Assigning
		// FLAG_ONGOING_EVENT overwrites every other flag, so the user cannot swipe the notice away
		// and it stays until cancelled by id.
		Notification n = new Notification(2130837743,
				"下载通知", System.currentTimeMillis());
		n.flags = Notification.FLAG_ONGOING_EVENT;

		n.setLatestEventInfo(AlderoApplication.getContext(), title, msg,
				cIntent);
		nm.notify(nID, n);

		return n;
	}

	public static void showNotification(NotificationManager nm,
			Notification n, int type) {

		if (null == nm) {
			nm = (NotificationManager) AlderoApplication.getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		// Posting either id of this pair first cancels the other, so at most one of them is shown
		// at a time.
		if (20140825 == type) {
			clearNotification(nm, 20140827);
		} else if (20140827 == type) {
			clearNotification(nm, 20140825);
		}
		if (null != nm) {
			nm.notify(type, n);
		}
	}

}
