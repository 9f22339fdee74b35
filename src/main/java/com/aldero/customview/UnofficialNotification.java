/*
 * Static helpers that ask HttpTool.checkUnOfficial whether installed apps are flagged. On a
 * nonzero result they move the app to the front of the update_list and post a custom notification.
 * Both checkUnNotifi overloads reorder the list the same way and end in showUnnotifi, which sets a
 * preference and calls show; getBitmap supplies the app icon.
 */
package com.aldero.customview;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.dradelin.shichang.R;
import com.aldero.constants.AlderoApplication;
import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.NotificationUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;
import com.aldero.util.UtilPreferences;

import java.util.ArrayList;

public class UnofficialNotification {
	private static int TYPE_UNOFFICIAL = 1;

	/**
	 * Checks one installed package and returns the check's result. It returns 0 if an exception
	 * occurs before that result is assigned; later exceptions are printed and the result is still
	 * returned.
	 */
	public static int checkUnNotifi(Context context, String packageName) {
		int unofficial = 0;
		try {
			Game game = new Game();
			AppInfo appInfo = Tool.usePkgGetAppInfo(context, packageName);
			game.setGameName(appInfo.getAppLabel());
			game.setPackageName(packageName);
			game.setAppInfo(appInfo);
			game.setiVersion(appInfo.getCurVersion());
			game.setVersionName(appInfo.getCurVersionName());
			unofficial = HttpTool.checkUnOfficial(game);
			if (unofficial != 0) {
				// put the game first in the update list and keep it in the unofficial list
				ArrayList<Game> gameList = GameManager.getIns().getGameList(
						"update_list", null);
				ArrayList<Game> appUpdateRefreshArray = new ArrayList<Game>();
				game.setTag_unofficial(unofficial);
				game.setOpenRecords(9999);
				appUpdateRefreshArray.add(game);
				// The game is added to the unofficial list only once; contains relies on Game's
				// equality.
				if (!GameManager.getIns().getmUnofficialList().contains(game)) {
					GameManager.getIns().getmUnofficialList().add(game);
				}
				// Existing entries follow the flagged game, skipping any entry equal to one
				// already copied; for example, [A, G, B] with G flagged becomes [G, A, B].
				for (int l = 0; l < gameList.size(); l++) {
					Game gameL = gameList.get(l);
					if (!appUpdateRefreshArray.contains(gameL)) {
						appUpdateRefreshArray.add(gameL);
					}
					
				}
				// The merged list is built in a separate ArrayList before the clear, so its
				// entries survive even when the getter returns the same list object it just
				// cleared.
				GameManager.getIns().getGameList("update_list", null).clear();
				GameManager.getIns().getGameList("update_list", null)
						.addAll(appUpdateRefreshArray);
				showUnnotifi(context, unofficial, game);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return unofficial;
	}
	
	/**
	 * Scans the installed apps in order and stops at the first flagged one, so each call posts at
	 * most one notification. Unlike the package overload, it does not add to the unofficial list
	 * and does not catch exceptions.
	 */
	public static void checkUnNotifi(Context context) {
		ArrayList<Game> list = Util.getAppList(context);  
		int unofficial = 0;
		for (int j = 0; j < list.size() && unofficial == 0; j++) {
			Game game = list.get(j);
			unofficial = HttpTool.checkUnOfficial(game);
			if (unofficial != 0) {
				ArrayList<Game> gameList = GameManager.getIns().getGameList( "update_list", null);
				ArrayList<Game> appUpdateRefreshArray = new ArrayList<Game>();
				game.setTag_unofficial(unofficial);
				game.setOpenRecords(9999);
				appUpdateRefreshArray.add(game);
				for (int l = 0; l < gameList.size(); l++) {
					Game gameL = gameList.get(l);
					if (!appUpdateRefreshArray.contains(gameL)) {
						appUpdateRefreshArray.add(gameL);
					}
				}
				GameManager.getIns().getGameList("update_list", null).clear();
				GameManager.getIns().getGameList("update_list", null).addAll(appUpdateRefreshArray);
				showUnnotifi(context, unofficial, game);
			}
		}
	}
	
	/**
	 * Returns null when no drawable is found for the package.
	 */
	public static Bitmap getBitmap(Game game) {
		Drawable d2 = Tool.getAppDrawable(game.getAppInfo().getPkgName(),
				AlderoApplication.getContext());
		Bitmap icon_ok = null;
		if (d2 != null) {
			// A BitmapDrawable gives its bitmap directly; any other drawable type is drawn
			// onto a new bitmap.
			if (d2 instanceof BitmapDrawable) {
				BitmapDrawable bmpDraw = (BitmapDrawable) d2;
				icon_ok = bmpDraw.getBitmap();
			} else {
				// Intrinsic sizes of -1, as on drawables that have none, are raised to 1 so
				// createBitmap gets valid dimensions.
				icon_ok = Bitmap.createBitmap(Math.max(1, d2.getIntrinsicWidth()),
						Math.max(1, d2.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(icon_ok);
				d2.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				d2.draw(canvas);
			}
		}
		return icon_ok;
	}
	
	@SuppressWarnings("deprecation")
	public static void show(Context context, int index, String desc,
			String name, Bitmap icon, int type) {
		Notification n = null;
		int clickIndex = 0;
		// Only type 1 counts as unofficial. showUnnotifi passes the check result here, so any
		// other nonzero value takes the new-version branch and its pending intent.
		if (type == TYPE_UNOFFICIAL) {
			clickIndex = 120930;
		} else {
			clickIndex = 120931;
		}
		n = new Notification(R.drawable.ico_update, "更新提醒",
				System.currentTimeMillis());
		n.contentView = new RemoteViews(context.getPackageName(),
				R.layout.custom_notification);
		n.contentView.setOnClickPendingIntent(R.id.ll_notification_info,
				NotificationUtil.getPendingIntent(context, clickIndex));
		if (type == TYPE_UNOFFICIAL) {
			n.contentView.setTextViewText(R.id.tv_notification_title, name
					+ "是山寨版!");
			n.contentView.setTextViewText(R.id.tv_notification_description,
					context.getResources()
							.getString(R.string.unofficial_notification));
			n.contentView.setImageViewBitmap(R.id.iv_noti_icon, icon);
		} else {
			n.contentView.setTextViewText(R.id.tv_notification_title, name
					+ "有新版本!");
			n.contentView.setTextViewText(R.id.tv_notification_description,
					desc);
			n.contentView.setImageViewBitmap(R.id.iv_noti_icon, icon);
		}
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// When app_is_destory is true or missing, to_update and to_manage are both set to true.
		if (((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
				.getBoolean("app_is_destory", true)) {
			((AlderoApplication) AlderoApplication.getContext()).getAppPreferences()
					.edit().putBoolean("to_update", true)
					.putBoolean("to_manage", true)
					.commit();
		}
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationUtil.showNotification(mNotificationManager, n,
				120930);
	}
	
	/**
	 * The preference is written before show, so it stays set even if building the notification
	 * fails; such failures are printed, not thrown.
	 */
	public static void showUnnotifi(Context context, int unofficial, Game game) {
		try {
			UtilPreferences.setPreferenceKey(
					"start_from_click_update", true);
			show(context, 120930,
					game.getPropaganda(), game.getGameName(),
					getBitmap(game), unofficial);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
