/*
 * Turns download broadcast intents into changes on the Game objects kept in GameManager's named
 * lists, and pushes those changes to the list item button, the status bar notification and a
 * caller's Handler. The first handleDownload finds the game by URL through getGame, refreshes its
 * item view with updateItemView, then acts on the event type. The second handleDownload serves a
 * screen bound to one game and mostly relays event codes as Handler messages.
 * refreshInstallPackage moves a game from download_list to install_list once its package is
 * reported installed. All state lives in the shared GameManager lists; the class holds none of its
 * own.
 */
package com.aldero.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.InstallManager;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameProfitDao;
import com.aldero.viewholder.ItemShopVieHodler;

import java.util.ArrayList;

public  class GameUtil {
	
	
	
	public static void addShowInstallGame(Game game){
		// The add is skipped when an equal game is already listed, so repeated completion events
		// do not duplicate entries.
		if(!GameManager.getIns().getGameList("show_install",null).contains(game)){
			GameManager.getIns().getGameList("show_install",null).add(game);
		}
	}
		
	// 按下载地址查找游戏，取最后一个匹配项；list1中找不到时再查list2
	public static  Game getGame(ArrayList<Game> list1,ArrayList<Game> list2, String url, int progress, int downsize){
		Game g = null;
		try {
			// A non-zero progress is written to every matching game, not only the one returned; a
			// thrown exception, such as from a null list, is printed and whatever match was found
			// so far is returned.
			for(int j = 0;j<list1.size();j++){
				Game game = list1.get(j);
				if(Util.urlIsSame(url, game.getDownloadUrl())){
					if(0 !=progress){
						game.setProgressIndex(progress);
					}
					g = game;
				}

			}
			if(g == null){
				for(int j = 0;j<list2.size();j++){
					Game game = list2.get(j);
					if(Util.urlIsSame(url, game.getDownloadUrl())){
						if(0 !=progress){
							game.setProgressIndex(progress);
						}
						g = game;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return g;
		
		
	}
	

	/**
	 * type selects the download event; an event whose url matches no game in either list is
	 * ignored.
	 */
	public static void handleDownload(Context context,Intent intent,Handler handler,NotificationManager nm,Notification n,int noId){
		// type is -1 when the extra is absent, which matches no case in the switch below.
		int type = intent.getIntExtra("type",-1);
		int errorcode = intent.getIntExtra("error_code",-1);
		long totalsize = intent.getLongExtra("download_total_size",0);
		int progress = 0;
		String url = intent.getStringExtra("url");
		// A missing or non-numeric process_progress leaves progress at 0, which case 0 treats as
		// the start of a download.
		try {
			progress = Integer.valueOf(intent.getStringExtra("process_progress"));
		} catch (Exception exception) {
		}
		ArrayList<Game> datas = GameManager.getIns().getGameList("download_list",null);
		ArrayList<Game> datas1 = GameManager.getIns().getGameList("update_list",null);
		Game dGame = getGame(datas,datas1,url,progress,0);
		// Falls back to the system notification service when the caller passes no manager.
		NotificationManager nm2 = (nm ==null)?(NotificationManager)context.getSystemService("notification"):nm;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, NotificationUtil.getIntentManage(context), 0);
		// The item view is refreshed before the null check below; updateItemView catches its own
		// exceptions, so a null game only prints a trace there.
		updateItemView(dGame, type,progress,errorcode);
		if(dGame == null)return;
		switch (type) {
		
		case 0:
			// No notification update happens while the game is in state 2, which case 3 sets;
			// dGame is already known to be non-null here.
			if(dGame != null && dGame.getDownState() == 2)break;
			// The percentage text is set before the progress branches so the intermediate notify
			// below shows it; at 100 it is replaced.
			n.setLatestEventInfo(AlderoApplication.getContext(), dGame.getGameName() + "正在下载", "下载进度  " + progress+ "%",contentIntent);
			if(0 != progress){
				dGame.setProgressIndex(progress);
			}
			dGame.setDwonsize(intent.getLongExtra("download_size",0));
			if(0 != totalsize){
				dGame.setGamesizelong(totalsize );
			}

			// Progress 0 registers the game in the notification map by its id and posts the first
			// notification; 100 runs the completion path; any other value just reposts the
			// notification.
			if(progress == 0){
				GameManager.getIns().getNotificationList().put(dGame.getGameId(), dGame);
				nm2.notify(dGame.getNotificationID(), n);
			}else if (progress == 100){
				// On completion the URL's wifi-download flag is cleared in GameProfitDao and its
				// data reloaded, the game enters state 3 and show_install, and its notification is
				// removed; only non-video types get the success dialog and a place in
				// apk_package_list.
				GameProfitDao.getDao(context).setWifiDownlaodState(url,false);
				GameProfitDao.getDao(context).getData();
				dGame.setDownState(3);
				n.setLatestEventInfo(AlderoApplication.getContext(), dGame.getGameName() + "正在下载", "下载已完成",contentIntent);
				addShowInstallGame(dGame);
				nm2.cancel(dGame.getNotificationID());
				if(!dGame.getGameType().equals("video/*")){
					DialogUtil.createDialogSuccess(context, dGame,null);
					GameManager.getIns().getGameList("apk_package_list",null).add(dGame);
				}

			}else{
				nm2.notify(dGame.getNotificationID(), n);
			}
			
			break;
		case 3:
			dGame.setDownState(2);
			n.setLatestEventInfo(AlderoApplication.getContext(), dGame.getGameName() + "正在下载", "下载进度  " + dGame.getProgressIndex() + "% 已暂停",contentIntent);
			nm2.notify(dGame.getNotificationID(), n);
			break;
		case 5:
			dGame.setDownState(1);
			break;
		case 6:
			dGame.setDownState(1);
			GameManager.getIns().getNotificationList().put(dGame.getGameId(), dGame);
			NotificationUtil.showDownloadNotification(nm2, contentIntent, dGame.getNotificationID(), dGame.getGameName() + "正在下载", "下载进度  " + progress+ "%");
			handler.sendEmptyMessage(-935);
			break;
		case 4:
			nm2.cancel(dGame.getNotificationID());
			break;
			
		case 9:
			// cancelAll clears every notification posted through this manager, not only this
			// game's.
			nm2.cancelAll();
			dGame.setDownState(3);
			// Audio and video downloads leave download_list; other types are installed only when
			// error_code is 3.
			if(dGame.getGameType().equals("audio/*") || dGame.getGameType().equals("video/*")){
				GameManager.getIns().getGameList("download_list",null).remove(dGame);
			}else if(3 == errorcode){
				PackageUtil.installApp(context, dGame);
			}
			
			break;
		case 10:
			// Starts the download again through InstallManager, then falls into default, which
			// does nothing more.
			new InstallManager(context, dGame, -1).goDown(true);
		default:
			break;
		}
	}

	public static void handleDownload(Context context,Intent intent,Game game,Handler handler){
		try {
			// Only down-action intents whose url equals this game's URL exactly are acted on; a
			// null intent skips this branch, and the getAction call in the else-if then throws
			// into the outer catch.
			if(intent != null && intent.getAction().equals("com.dradelin.shichang.action.down")){
				int type = intent.getIntExtra("type",-1);
				String url = intent.getStringExtra("url");
				if(game.getDownloadUrl().equals(url)){
					int progress = 0;
					try {
						progress = Integer.valueOf(intent.getStringExtra("process_progress"));
						game.setProgressIndex(progress);
						
					} catch (Exception e) {
						progress = 0;
					}
					ArrayList<Game> datas = GameManager.getIns().getGameList("download_list",null);
					Game dGame = null;
					try {
						for(int j = 0;j<datas.size();j++){
							Game item = datas.get(j);
							// Matching here is by substring, the incoming url containing the
							// listed URL, and the last match wins; dGame stays null when none
							// matches.
							if(url.contains(item.getDownloadUrl())){
								dGame = item;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					switch (type) {
					// Progress below 100 goes to the handler as message -930 with the value in
					// obj; 100 sends -932, adds this game to show_install if absent, and opens the
					// success dialog for the matched list entry.
					case 0:
						if(progress != 100){
							Message msgr=new Message();
							msgr.what=-930;
							msgr.obj=progress;
							handler.sendMessage(msgr);
						}else if(progress == 100){
							handler.sendEmptyMessage(-932);
							if(!GameManager.getIns().getGameList("show_install",null).contains(game)){
								GameManager.getIns().getGameList("show_install",null).add(game);
							}
							DialogUtil.createDialogSuccess(context, dGame,null);
						}
						break;
					case 3:
						handler.sendEmptyMessage(-931);
						break;
					case 6:
						handler.sendEmptyMessage(-933);
						if(!GameManager.getIns().getNotificationList().contains(dGame.getGameId())){
							GameManager.getIns().getNotificationList().put(dGame.getGameId(), dGame);
						}
						break;
					case 19:
						handler.sendEmptyMessage(-924);
						break;
					case 18:
						handler.sendEmptyMessage(-925);
						break;
					}
				}
			}else if(intent.getAction().equals("action_update_change")){
				// The package name from the extras travels to the handler in message -923.
				String packageName = intent.getExtras().getString("packageName");
				Message msg=new Message();
				msg.what=-923;
				msg.obj=packageName;
				handler.sendMessage(msg);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	public static void refreshInstallPackage(Context context,String packagename){
		// Null or empty package names are ignored.
		if(packagename == null || "".equals(packagename))return;
		ArrayList<Game> datas = GameManager.getIns().getGameList("download_list",null);
		// Only the first game whose package name matches is moved; the break after the removal
		// keeps the loop from going on over the shortened list.
		for(int i = 0;i<datas.size();i++){
			Game game = datas.get(i);
			if(game.getAppInfo().getPkgName().equals(packagename)){
				GameManager.getIns().getGameList("download_list",null).remove(game);
				GameManager.getIns().getGameList("install_list",null).add(game);
				Intent it = new Intent();
				it.setAction("action_refresh_install_package");
				try {
					// The ordered broadcast carries no extras and no receiver permission; a send
					// failure is printed and the list move still stands.
					context.sendOrderedBroadcast(it, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				break;
			}
		}
	}
	
	public static void updateItemView(Game game,int type,int progress,int errorCode){
		try {
			// Games not shown in a list have no item view and are skipped; the holder is taken
			// from that view's tag.
			if(game.getItemShopView() != null){
				ItemShopVieHodler holder =  (ItemShopVieHodler)game.getItemShopView().getTag();
				switch (type) {
				case 0:
					if(0 != progress){
						game.setProgressIndex(progress);
					}
		
					// While the game is in state 2 the button keeps its current text instead of
					// showing the percentage.
					if(game.getDownState() != 2){
						holder.btn_down.setText(game.getProgressIndex()+"%");
					}
					break;
				case 6:
					holder.btn_down.setText(game.getProgressIndex()+"%");
					break;
				case 5:
					holder.btn_down.setText(game.getProgressIndex()+"%");
					break;
				case 3:
					holder.btn_down.setText("继续");
					break;
				case 9:
					// Only error code 3 moves the game to state 4 and relabels the button, with
					// media types shown as downloaded and other types offered for install.
					if(3 == errorCode){
						game.setDownState(4);
						if(game.getGameType().equals("video/*") || game.getGameType().equals("audio/*")){
							holder.btn_down.setText("已下载");
						}else{
							holder.btn_down.setText("安装");
						}
						
					}
					break;
				case 1:
					if(game.getGameType().equals("video/*") || game.getGameType().equals("audio/*")){
						holder.btn_down.setText("已下载");
					}else{
						holder.btn_down.setText("安装");
					}
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
