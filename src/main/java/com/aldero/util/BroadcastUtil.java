/*
 * Static helpers that turn app events into Intents with string-keyed extras and send them as
 * ordered broadcasts. The events are download progress and completion, game actions, install
 * requests and music state. Two helpers use fixed action strings, and the rest take the action
 * from the caller. A separate helper registers a receiver with the not-exported flag where the
 * platform supports it. No state is shared between calls.
 */
package com.aldero.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.aldero.constants.GlobalSetting;
import com.aldero.model.Game;

public class BroadcastUtil {

	/**
	 * Registers a receiver that only the app itself and the system can reach.
	 */
	public static void registerUnexported(Context ctx, BroadcastReceiver receiver, IntentFilter filter) {
		// Context.RECEIVER_NOT_EXPORTED exists only from API 33 (TIRAMISU), so older devices fall
		// back to the overload without flags.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ctx.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ctx.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 发送文件下载完成的广播消息
	 * 
	 * @param ctx
	 * @param path
	 * @param tag
	 */
	public static void broadcastDownFileDone(Context ctx, String path, boolean tag) {
		Intent itn = new Intent();
		itn.setAction("com.dradelin.shichang.action.download.file.done");
		itn.putExtra("download_file_path", path);
		itn.putExtra("download_tag", tag);
		// A null permission means any receiver may receive this, and as an ordered broadcast,
		// receivers run one at a time by priority.
		ctx.sendOrderedBroadcast(itn, null);
	}

	public static void broadcastDownFileProgress(Context ctx, String url, int process_progress) {
		Intent itn = new Intent();
		itn.setAction("com.dradelin.shichang.action.download.file.progress");
		itn.putExtra("download_file_url", url);
		itn.putExtra("download_progress", process_progress);
		ctx.sendOrderedBroadcast(itn, null);
	}
	
	public static void broadcastDownload(Context ctx, String action, int download_no,
			int process_progress, String url) {
		Intent itn = new Intent();
		itn.setAction(action);
		itn.putExtra("type", download_no);
		// Progress goes out as a String (42 becomes "42"), so receivers must use getStringExtra,
		// unlike the int sent by broadcastDownFileProgress.
		itn.putExtra("process_progress", process_progress + "");
		itn.putExtra("url", url);
		ctx.sendOrderedBroadcast(itn, null);
	}
	
	
	public static void broadcastGame(Context ctx, String action, Game game) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("key_game_id", game.getGameId());
		intent.putExtra("KEY_APK_NAME", game.getApkName());
		intent.putExtra("KEY_GAME_NAME", game.getGameName());
		intent.putExtra("key_game_icon_url", game.getIconUrl());
		// This line sits outside the try, so a null game or app info throws to the caller; only
		// the send itself is guarded.
		intent.putExtra("packageName", game.getAppInfo().getPkgName());
		try{
			ctx.sendOrderedBroadcast(intent, null);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	public static void broadcastInstall(Context ctx, String action, int download_no,
			String path, String url) {
		// Without root, nothing is broadcast and the caller gets no signal.
		if( GlobalSetting.getInstance().hasRoot() ){
			Intent itn = new Intent();
			itn.setAction(action);
			itn.putExtra("type", download_no);
			itn.putExtra("path", path);
			itn.putExtra("url", url);
			ctx.sendOrderedBroadcast(itn, null);
		}
		
	}
	
	

	public static void broadcastMusicState(Context ctx, String url, String action) {
		Intent itn = new Intent();
		itn.setAction(action);
		// This reuses the "download_file_url" key from the progress broadcast.
		itn.putExtra("download_file_url", url);
		ctx.sendOrderedBroadcast(itn, null);
	}
}
