/*
 * Downloads one file per intent as an IntentService: startService packs the URL, save path and
 * file name into an intent, and onHandleIntent picks a download path from the URL and starts an
 * async download task. The static sendMsg methods let other code post status codes to a UIHandler,
 * which drives the download notification. startWifiAutoDown and deal pick, when auto-download is
 * on, the first game from the update list and then the profit list whose APK still needs fetching.
 * The static hasDownload flag limits each startWifiAutoDown run to one started download.
 */
package com.aldero.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.widget.Toast;

import com.aldero.constants.AlderoApplication;
import com.aldero.down.utils.StorageUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.AppInfo;
import com.aldero.model.Game;
import com.aldero.thread.ThreadPool;
import com.aldero.util.AsynDownAppFile;
import com.aldero.util.AsyncDownloadFile;
import com.aldero.util.DownloadNotification;
import com.aldero.util.FileUtil;
import com.aldero.util.Tool;
import com.aldero.util.WifiUtil;

import java.io.File;
import java.util.ArrayList;

/*
 * 文件下载服务，并支持在WiFi环境下自动下载应用。
 */
@SuppressLint("HandlerLeak")
public class DownloadFileService extends IntentService {

	/**
	 * Message codes handled by UIHandler; FINISH_DOWNLOAD also clears the notification.
	 */
	public static final int STOP_SERVICE = 100; // 要停止服务。
	public static final int START_DOWNLOAD = 101; // 开始下载。
	public static final int FINISH_DOWNLOAD = 102; // 结束下载。
	public static final int REFURBISH_DOWNLOAD = 103; // 刷新下载状态。
	public static final int CLEAR_DOWNLOAD_NOTIFICATION = 104; // 清空下载项。

	private static final String CUSTOM_FILE_NAME = "customFileName";

	/**
	 * Static so sendMsg can reach the handler from anywhere; while it is null, messages are
	 * silently dropped.
	 */
	private static UIHandler mHandler = null; // 动作控制。
	/**
	 * Reset by startWifiAutoDown and set by deal right after it starts a download, so one run
	 * starts at most one.
	 */
	public static boolean hasDownload = false; // 是否已发起下载。

	private String mUrl = null; // 下载URL。
	private String mSavePath = null; // 保存路径。
	private String mFileName = null; // 保存文件名。
	private String mCustomFileName;
	/**
	 * Default id; onHandleIntent keeps, decrements or replaces it depending on which download path
	 * is taken.
	 */
	int mNotifiID = 121001; // 通知Id。
	/**
	 * Handed to AsyncDownloadFile; read from the intent only in the last branch of onHandleIntent.
	 */
	private boolean mTag = false; // 是否设置为壁纸。

	DownloadNotification mNotification = null; // 设置通知类。

	public DownloadFileService() {
		super("");

		// mkdir creates one level only, so the parent of the storage root must already exist.
		File file = new File(StorageUtils.FILE_ROOT);

		if (!file.exists())
			file.mkdir();
	}

	/**
	 * 遍历游戏列表，对第一个需要下载的游戏发起下载。
	 *
	 * @param ctx
	 * @param list
	 * @param isUpdate
	 */
	public static void deal(Context ctx, ArrayList list, boolean isUpdate) {
		for (int n = 0; n < list.size(); ++n) {
			Game game = (Game) list.get(n);

			// An installed game (state 4) is skipped, unless the list is the update list.
			if (isUpdate || Tool.getAppState(ctx, game) != 4) {
				// Path of an earlier download of this game's APK, named after the game.
				String filePath = Tool.getDownFloderUrl(ctx, ".apk") + game.getGameName() + ".apk";
				AppInfo appInfo = Tool.getApkInfo(ctx, filePath); // 本地安装包信息。
				// A local APK of the same package whose version is newer than the listed one is
				// kept and the game skipped, e.g. local version 12 against listed 10.
				if (appInfo != null) {
					if (appInfo.getPkgName().equals(game.getAppInfo().getPkgName())) {
						if (appInfo.getCurVersion() > game.getiVersion())
							continue;
					}

					// Otherwise, for games whose getTagUnofficial is 0, the local APK is deleted;
					// on the profit list this also sets show_profit_home.
					if (game.getTagUnofficial() == 0) {
						FileUtil.deleteFile(filePath);

						if (!isUpdate) {
							((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit().putBoolean("show_profit_home", true).commit();
						}
					}
				}

				// The match check uses the game's own suffix; a download starts only when matchApk
				// returns false and none has started yet, and then the loop stops.
				if (!Tool.matchApk(AlderoApplication.getContext(), Tool.getDownFloderUrl(AlderoApplication.getContext(), ".apk") + game.getGameName() + game.getSuffix(), game.getAppInfo().getPkgName())) {
					if (!hasDownload) {
						// The save name always ends in .apk here, whatever getSuffix returned
						// above.
						startService(ctx, game.getDownloadUrl(), game.getGameName() + ".apk");
						hasDownload = true;
						break;
					}
				}
			}
		}
	}

	/**
	 * Both sendMsg overloads do nothing while no handler exists.
	 */
	public static void sendMsg(int msgCode) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(msgCode);
		}
	}

	/**
	 * arg1 carries the progress value that REFURBISH_DOWNLOAD passes to updateNotification.
	 */
	public static void sendMsg(int msgCode, int process) {
		if (mHandler != null) {
			Message msg = new Message();
			msg.what = msgCode;
			msg.arg1 = process;
			mHandler.sendMessage(msg);
		}
	}

	final void showTip(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 开始下载。
	 */
	private void start() {
		// The notification object is built before the task starts, so UIHandler finds it when
		// messages arrive.
		mNotification = new DownloadNotification(this, mFileName, mNotifiID);

		// Above API 10 the task runs on the shared ThreadPool executor; older releases only offer
		// execute.
		if (Build.VERSION.SDK_INT > 10)
			new AsyncDownloadFile(this, mUrl, mSavePath, mNotifiID, mTag).executeOnExecutor(ThreadPool.getExecutor(), mUrl);
		else
			new AsyncDownloadFile(this, mUrl, mSavePath, mNotifiID, mTag).execute(mUrl);
	}

	/*
	 * 开始下载。
	 */
	public static void startService(Context context, String url, String customFileName) {
		try {
			Intent intent = new Intent(context, DownloadFileService.class);

			// Save location is APK_ROOT when isSdRun is true, otherwise the app's files directory,
			// with the name appended.
			String savePath = com.aldero.down.utils.FileUtil.isSdRun() ? StorageUtils.APK_ROOT + customFileName : context.getFilesDir().toString() + customFileName;
			intent.putExtra("url", url);
			intent.putExtra("savePath", savePath);
			intent.putExtra(CUSTOM_FILE_NAME, customFileName);

			// Any exception while building or sending the intent is only printed.
			context.startService(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void startWifiAutoDown(Context ctx) {
		// Cleared so this run may start one download.
		hasDownload = false;

		// Runs only when the wifi_auto_down preference, default true, is set and Tool.testNet
		// returns 1.
		boolean isAutoDown = ((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().getBoolean("wifi_auto_down", true);
		if (isAutoDown && (Tool.testNet(ctx) == 1)) {
			/* 先处理更新列表。 */
			ArrayList updateList = GameManager.getIns().getGameList("update_list", null);
			// The update list goes first with isUpdate true, so installed games are not skipped
			// there.
			if (updateList != null && updateList.size() > 0)
				deal(ctx, updateList, true);

			ArrayList list = GameManager.getIns().getGameList("profit_list", null);
			// Falls back to getProfitPkgList when the cached profit list is null or empty; deal
			// runs on it only if the update pass started nothing.
			if (list == null || list.size() == 0)
				list = GameManager.getProfitPkgList(ctx);

			if (list.size() > 0 && !hasDownload)
				deal(ctx, list, false);
		}
	}

	/**
	 * 停止下载服务。
	 */
	public static void stopService(Context context) {
		try {
			// The handler gets STOP_SERVICE first to clear the notification and call stopSelf,
			// then stopService stops the service directly as well.
			if (mHandler != null)
				mHandler.sendEmptyMessage(STOP_SERVICE);

			context.stopService(new Intent(context, DownloadFileService.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the notification under the last id used.
		if (mNotification != null)
			mNotification.clearNotification(mNotifiID);
	}

	/**
	 * 开始下载。
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// Each intent overwrites these instance fields; IntentService handles intents one after
		// another on its worker thread.
		mUrl = intent.getStringExtra("url");
		mCustomFileName = intent.getStringExtra(CUSTOM_FILE_NAME);

		// Ring and wallpaper URLs leave the static handler as it was, so it may still belong to an
		// earlier intent.
		if (!com.aldero.down.utils.FileUtil.isRing(mUrl) && !com.aldero.down.utils.FileUtil.isWallpaper(mUrl))
			mHandler = new UIHandler(this);

		// A missing name becomes "" so the equals check below needs no null test.
		if (mCustomFileName == null)
			mCustomFileName = "";

		// Four cases in order: a URL containing WifiUtil's access URL goes to AsynDownAppFile with
		// the intent's fileName and no notification; a URL under the fixed software upload folder
		// uses the intent's fileName and savePath; a custom name uses id 121101; otherwise the
		// name, id and wallpaper flag come from the extras.
		if (mUrl.contains(WifiUtil.getAccessUrl()) && !"".equals(WifiUtil.getAccessUrl())) {
			String name = intent.getStringExtra("fileName");
			if (Build.VERSION.SDK_INT > 10)
				new AsynDownAppFile(name).executeOnExecutor(ThreadPool.getExecutor(), mUrl);
			else
				new AsynDownAppFile(name).execute(mUrl);
		} else if (mUrl.contains("http://203.0.113.10:8093/ExampleEquipment/upload/software/") && !"".equals("http://203.0.113.10:8093/ExampleEquipment/upload/software/")) {
			mFileName = intent.getStringExtra("fileName");
			mSavePath = intent.getStringExtra("savePath");
			// From the default 121001 the first such intent gets 121000; later ones in the same
			// service instance keep counting down.
			mNotifiID--;
			start();
		} else if (!mCustomFileName.equals("")) {
			mFileName = mCustomFileName;
			mSavePath = intent.getStringExtra("savePath");
			mNotifiID = 121101;
			start();
		} else {
			mSavePath = intent.getStringExtra("savePath");
			mNotifiID = intent.getIntExtra("notificationId", mNotifiID);
			// E.g. savePath "/sdcard/apk/game.apk" gives "game.apk"; a path with no slash is used
			// whole, since lastIndexOf returns -1.
			mFileName = mSavePath.substring(mSavePath.lastIndexOf("/") + 1, mSavePath.length());
			mTag = intent.getBooleanExtra("setWallpaperTag", false);

			start();
		}
	}
}
