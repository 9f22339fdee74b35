/*
 * Builds and posts the app-update notification. initUpdateList rebuilds the installed and update
 * lists that GameManager holds, adds the games that HttpTool returns, and on network type 1 calls
 * showUpdateNotification when its caller asked for it. showUpdateNotification posts nothing unless
 * getIconList yields at least one icon. It then takes the builder path when the app_is_destory
 * preference is true and the Notification path otherwise, and both lay out their view through
 * getRemoteViews. getUpdateList runs the whole refresh on a new thread, so the GameManager lists
 * are changed off the caller's thread.
 */
package com.aldero.customview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.aldero.constants.AlderoApplication;
import com.aldero.data.Data;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.util.HttpTool;
import com.aldero.util.NotificationUtil;
import com.aldero.util.TextUtil;
import com.aldero.util.TimeUtil;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.util.ArrayList;

public class UpdateNotification {
	
	/**
	 * getRemoteViews compares its type argument with these two values. Any other value leaves the
	 * title empty unless the update-package list has games.
	 */
	public static final int TYPE_NORMAL = 1; // 正常一键更新的提示
	public static final int TYPE_WIFI_CHANGE = 2; // 接入wifi时的一键更新提示
	
	/**
	 * 获取待更新游戏的图标
	 * @return 图标列表，没有待更新游戏时为null
	 */
	public static ArrayList getIconList() {

		// The update-package list is tried first, and UPDATE_LIST is used only when that list is
		// null or empty.
		ArrayList updateList  = GameManager.getUpdatePkgList(AlderoApplication.getContext()); //获取有更新包的游戏
		if (updateList == null || updateList.size() <= 0) {
			updateList = GameManager.getIns().getGameList(Data.UPDATE_LIST, null);
		}
		// Null means there is no candidate game at all. An empty list means there are games but
		// none of them yielded a drawable.
		if (updateList == null || updateList.isEmpty()) {
			return null;
		} else {

			ArrayList bitmapList = new ArrayList();
			for (int i = 0; i < updateList.size(); i++) {

				// Games without a drawable are skipped, so the icon list can be shorter than the
				// game list and its indexes need not match game positions.
				Drawable drawable = Tool.getAppDrawable(((Game) updateList.get(i)).getAppInfo().getPkgName(), AlderoApplication.getContext());
				if (drawable != null) {
					// Icons that are not a BitmapDrawable, such as adaptive or vector icons, are
					// drawn into a new bitmap.
					Bitmap bmpIcon = toBitmap(drawable);
					if (bmpIcon != null)
						bitmapList.add(bmpIcon);
				}
			}
			return bitmapList;
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
		// size, and createBitmap rejects sizes of zero or less. Such a drawable therefore falls
		// back to a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// A Drawable's bounds start empty, so without setBounds nothing would be drawn into the
		// bitmap.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * 获取更新提醒的通知
	 * @param context
	 * @param id
	 * @param size
	 * @param gameList
	 * @param contentIntent
	 * @param requestWebFlag
	 * @param type
	 * @return
	 */
	public static Notification getNotification(Context context, int id, int size, ArrayList gameList, PendingIntent contentIntent, boolean requestWebFlag, int type) {
		Notification notification;
		
		notification = new Notification(2130837703, "更新提醒", System.currentTimeMillis());

		notification.contentView = UpdateNotification.getRemoteViews(context, id, type);		
		
		// FLAG_AUTO_CANCEL removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = contentIntent;
		return notification;
	}

	/**
	 * 获取更新提醒的远程视图
	 * @param context
	 * @param id
	 * @param type
	 * @return
	 */
	public static RemoteViews getRemoteViews(Context context, int id, int type) {

		// The icons are loaded again here, and index 0 is read directly on the next lines. The
		// list must therefore hold at least one icon, which the four-argument
		// showUpdateNotification checks before either path reaches this method.
		ArrayList autelList = getIconList();
		RemoteViews view = new RemoteViews(context.getPackageName(), 2130903171);
		view.setImageViewBitmap(2131493452, (Bitmap) autelList.get(0));
		view.setOnClickPendingIntent(2131493451, NotificationUtil.getPendingIntent(context, id));

		view.setTextViewText(2131493463, TimeUtil.getMMDD());

		String title = "";
		// The icon count goes into the title. With 3 icons and no update packages, TYPE_NORMAL
		// gives "3 款应用推荐更新", while TYPE_WIFI_CHANGE shows its fixed text with no count.
		if (GameManager.getIns().getGameList(Data.UPDATE_LIST_HAS_PACKAGE, null).size() > 0) {
			title = "" + autelList.size()+" 款应用0流量下载,快安装吧" ;
		} else {
			if (TYPE_NORMAL == type) {
				title = "" + autelList.size()+" 款应用推荐更新";
			} else if (TYPE_WIFI_CHANGE == type) {
				title = "WIFI网络可 0 流量更新这些软件";
			}
		}

		view.setTextViewText(2131493453, TextUtil.highLightUpdateNitifi(context, title));

		ArrayList viewIDList = getViewIDList();

		// 第一个图标已单独显示，其余图标依次放入小图标控件
		for (int i = 1; i < autelList.size(); i++) {
			try {
				// Icon i goes into slot i-1, and there are six slots. With eight icons, i = 7 asks
				// for slot index 6, get throws IndexOutOfBoundsException and the catch drops it,
				// so at most seven icons appear in all.
				view.setImageViewBitmap((Integer) viewIDList.get(i - 1), (Bitmap) autelList.get(i));
			} catch (Exception ex) {
			}
		}
		return view;
	}

	/**
	 * This always passes true, so the refresh can post the Wi-Fi notification whatever flagShow
	 * holds.
	 */
	public static void getUpdateList(final Context context, boolean flagShow) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				initUpdateList(context, true);
			}
		}).start();
	}

	/**
	 * 获取可更新的respview的控件id列表
	 * @return
	 */
	public static ArrayList getViewIDList() {
		// A new list is built on each call, and its order fixes which slot each extra icon fills.
		ArrayList idlist = new ArrayList();

		idlist.add(2131493456);
		idlist.add(2131493457);
		idlist.add(2131493458);
		idlist.add(2131493459);
		idlist.add(2131493460);
		idlist.add(2131493461);

		return idlist;
	}

	/**
	 * 初始化需要更新的列表
	 * @param context
	 * @param requestWebFlag : 为true且网络为wifi时显示更新提醒
	 */
	public static void initUpdateList(final Context context, boolean requestWebFlag) {
		try {
			// INSTALL_LIST is cleared and refilled from Util.getAppList before HttpTool reads it,
			// so the query sees the current installed apps.
			GameManager.getIns().getGameList(Data.INSTALL_LIST, null).clear();
			
			ArrayList appList = Util.getAppList(context);
			GameManager.getIns().getGameList(Data.INSTALL_LIST, null).addAll(appList);

			final ArrayList updateList = GameManager.getIns().getGameList(Data.UPDATE_LIST, null);

			// The update list restarts from the unofficial list. A server game is added only if
			// contains, which compares with equals, finds no match, so a game present in both
			// sources appears once.
			updateList.clear();
			updateList.addAll(GameManager.getIns().getmUnofficialList());

			ArrayList updList = HttpTool.getGameUpdateList(GameManager.getIns().getGameList(
					Data.INSTALL_LIST, null));
			if (updList != null && updList.size() >= 0) {
				ArrayList updateList0 = updList;
				for (int i = 0; i < updateList0.size(); i++) {
					Game game = (Game) updateList0.get(i);
					if (!updateList.contains(game)) {
						updateList.add(game);
					}
				}
				int netType = Tool.testNet(context); //是否wifi联网提示
				// The 2 passed here equals TYPE_WIFI_CHANGE, so this path always shows the Wi-Fi
				// title unless update packages exist.
				if (netType == 1 && requestWebFlag) {
					NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
					showUpdateNotification(context, manager, 2, 20140825);	
				}
			}
		} catch (Exception ex) {
			// An exception stops the refresh wherever it happened, so the lists keep whatever they
			// held at that point and no notification is posted.
			ex.printStackTrace();
		}
	}
	
	public static void showUpdateNotification(Context context) {
		
		// toUpdate is always true, so both preference flags are stored as true before the
		// notification is shown.
		boolean toUpdate = true;     // 判断是否自动启动更新
 
		((AlderoApplication)AlderoApplication.getContext())
		.getAppPreferences().edit()
		.putBoolean("to_update", toUpdate)
        .putBoolean("to_manage", true)
		.commit();
		
		// This uses the fixed id 20140827 and type 2. notify reuses the same id, so a later call
		// replaces the notification already shown.
		RemoteViews  view = UpdateNotification.getRemoteViews(context, 20140827, 2);
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = NotificationUtil.getBuilder(context,
				view, "更新提醒").build();
		manager.notify(20140827, notification);
	}
	
	public static void showUpdateNotification(Context context, NotificationManager manager, int type, int id) {
		ArrayList iconList = getIconList();   // 获取待更新游戏的图标
		if (iconList != null && iconList.size() > 0) {
			try {
				// When this is true, the call goes to the one-argument overload, which ignores
				// type and id and uses its own fixed values.
				boolean destory = ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getBoolean("app_is_destory", false);  // 应用是否已退出
				if (destory) {	
					
					showUpdateNotification(context);
					
				} else {
					
					PendingIntent localPendingIntent = NotificationUtil.getPendingIntent(context, id);
					Notification localNotification = UpdateNotification.getNotification(context, id, iconList.size(), iconList, localPendingIntent, true, type);
					NotificationUtil.showNotification(manager, localNotification, id);			
				}								
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
