/*
 * Listens for package install and replace broadcasts and matches the installed package name
 * against the games in the "PLAYINGGAME" list. For a match it sets that game's buttons to "打开" on
 * the main thread, deletes the downloaded apk, reports the result to a server in a background task
 * and sends an ordered broadcast about the finished install. One static receiver instance is
 * registered, and registerReceiver must run first because it sets the static mContext that every
 * later step uses. The instance fields gameId and is_valid carry the current result into the
 * report task.
 */
package com.aldero.broadcast;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.aldero.constants.AlderoApplication;
import com.aldero.constants.GlobalSetting;
import com.aldero.http.SyncHttp;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.model.WifiReport;
import com.aldero.service.ReportWifiService;
import com.aldero.sqlite.WifiReportDao;
import com.aldero.util.FileUtil;
import com.aldero.util.Logger;
import com.aldero.util.Tool;
import com.aldero.util.WifiUtil;
import com.aldero.viewholder.ItemViewHolder;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 监听应用安装的广播
 * 
 */
@SuppressLint("HandlerLeak")
public class ShopModifyAppBroadcast extends BroadcastReceiver {

	// 使用单例接收器注册
	private static ShopModifyAppBroadcast mReceiver = new ShopModifyAppBroadcast();
	/**
	 * Rebuilt on each registerReceiver call; the "package" data scheme is needed because package
	 * broadcasts carry a package: URI, and without it the actions would not match.
	 */
	private static IntentFilter mIntentFilter = null;
	/**
	 * Null until registerReceiver or unregisterReceiver sets it; deletePackage, ReportTask and
	 * sendBroadcast all read it.
	 */
	public static Context mContext = null;

	// 删除指定名称的安装包文件
	final void deletePackage(String fName) {

		try {
			// For a game name "Foo" the path is the ".apk" download folder followed by "Foo.apk";
			// any failure is only printed.
			String file = Tool.getDownFloderUrl(mContext, ".apk") + fName
					+ ".apk";
			FileUtil.deleteFile(file);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 注册广播逻辑单例
	 * 
	 * @param context
	 */
	public static void registerReceiver(Context context) {
		mContext = context;
		mIntentFilter = new IntentFilter();
		mIntentFilter.addDataScheme("package");
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// The same static instance is registered every time, which is what unregisterReceiver
		// later removes.
		mContext.registerReceiver(mReceiver, mIntentFilter);
	}

	/**
	 * Created lazily on the first onReceive, which runs on the main thread, so handleMessage can
	 * touch views.
	 */
	Handler mHandler;

	// 向服务器上报安装状态
	final void report(String action, Game game) {
		// The action argument is unused; gameId is stored on the instance because ReportTask
		// copies gameId and is_valid in its constructor.
		gameId = game.getGameId();
		excute();
	}

	// 报告线程的标志位
	ReportTask mTask;
	// 上报的任务
	static class ReportTask extends AsyncTask<Void, Void, Void> {
		final ShopModifyAppBroadcast broadcast;
		final String gameId;
		final int is_valid;
		ReportTask(ShopModifyAppBroadcast broadcast) {
			this.broadcast = broadcast;
			this.gameId = broadcast.gameId;
			this.is_valid = broadcast.is_valid;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String imei = GlobalSetting.getInstance().getIMEI();
				// The row is saved with reportState 0 first and set to 1 only after the server
				// answers errno "0", so failed rows stay marked unsent.
				WifiReport report = new WifiReport(gameId,
						"", is_valid,
						Calendar.getInstance().getTime().toString(),
						0);
				WifiReportDao.getDao(mContext).update(report);
				Logger.getInstance().w(
						"===",
						"===request===" + LOCAL_GAME_URL + imei
								+ "&android_ver="
								+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
								+ "&model="
								+ URLEncoder.encode(Build.MODEL, "UTF-8")
								+ "&app_id=" + report.appID + "&is_valid="
								+ report.isValid
								+ "&start_time=20131119142245&end_time=" + Calendar.getInstance().getTimeInMillis());

				// The URL is LOCAL_GAME_URL, which ends in "&imei=", followed by the imei,
				// URL-encoded OS release and model, app id, is_valid and the current time in
				// milliseconds as end_time.
				String content = Tool.InputStreamTOString(SyncHttp.httpGet(LOCAL_GAME_URL
						+ imei + "&android_ver="
						+ URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8")
						+ "&model="
						+ URLEncoder.encode(Build.MODEL, "UTF-8")
						+ "&app_id=" + gameId + "&is_valid="
						+ is_valid
						+ "&start_time=20131119142245&end_time=" + Calendar.getInstance().getTimeInMillis(),
						null).getContent());
				JSONObject ret = new JSONObject(content);
				Logger.getInstance().w("===", "===content==" + content);
				String errno = ret.optString("errno");
				// optString gives "" for a missing errno, so a reply without it counts as a
				// failure and starts ReportWifiService.
				if ("0".equals(errno)) {
					report.reportState = 1;
					WifiReportDao.getDao(mContext).update(report);
				} else {
					// 上报失败，启动上报服务
					Intent server = new Intent(mContext,
							ReportWifiService.class);
					mContext.startService(server);
				}
			} catch (Exception e) {
				// 上报失败，启动上报服务
				Intent server = new Intent(mContext, ReportWifiService.class);
				mContext.startService(server);
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread and clears the guard so the next report can start a task.
			broadcast.mTask = null;
		}
	}

	String gameId; // 用来上报安装结果所用
	int is_valid;
	/**
	 * Built once when the class loads, from WifiUtil.getLocalHeadUrl().
	 */
	static final String LOCAL_GAME_URL = WifiUtil.getLocalHeadUrl()
			+ "10718/aldero_api.lua?msg_fmt=json"
			+ "&type=log_wifi_app_installed"
			+ "&res_cate_id=1" + "&vid=0" + "&pid=0" + "&imei=";

	@Override
	public void onReceive(Context cxt, final Intent intent) {
		if (mHandler == null) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					switch (msg.what) {
					case 0:
						Game game = (Game) msg.obj;
						updateItem(game);
						break;

					default:
						break;
					}
				}
			};

		}
		// Runs off the main thread because apk parsing and list lookups may be slow; view changes
		// go back through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String action = intent.getAction();
				// Locking the receiver keeps two broadcasts from interleaving writes to is_valid
				// and gameId before the report task copies them.
				synchronized (ShopModifyAppBroadcast.this) {
					is_valid = 0;// 标注默认得false
					if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
						// 对应的包名的安装信息
						String pkgName = intent.getDataString().substring(8);
						saveInstallPackageName(pkgName);
						// 从安装队列当中查找一下有没有在队列当中的对象
						ArrayList<Game> mArray = GameManager.getIns()
								.getGameList("PLAYINGGAME", null);
						// 包名为空时解析各自apk，获取相应的包名信息
						for (int i = 0; i < mArray.size(); i++) {
							Game game = mArray.get(i);
							try {
								if (game.getAppInfo().getPkgName() == null
										|| "".equals(game.getAppInfo()
												.getPkgName())) {
									game.setPackageName(Tool.getApkInfo(
											mContext, game.getfPath())
											.getPkgName());
									game.getAppInfo().setPkgName(
											game.getPackageName());
								}
							} catch (Exception e) {
							}
						}
						// 用包名构造用于查找的 Game
						Game game = new Game();
						game.setPackageName(pkgName);
						game.getAppInfo().setPkgName(pkgName);
						if (mArray.contains(game)) {
						} else {
							// 不在安装队列当中则不处理
							return;
						}

						if (mArray.contains(game)) { // 下载列表当中有对应的任务
							// 此处处理游戏列表
							Game game2 = mArray.get(mArray.indexOf(game));
							// 发送安装成功的消息通知
							Message msg = new Message();
							// 0 is the only message code handleMessage acts on.
							msg.what = 0;
							msg.obj = game2;
							mHandler.sendMessage(msg);
							// Only an install refreshes the game's app info from the installed
							// package and reports is_valid 1.
							game2.setAppInfo(Tool.usePkgGetAppInfo(mContext,pkgName));
							is_valid = 1;// 标记安装成功
							deletePackage(game2.getGameName());
							report("action_update_change",
									game2);
							sendBroadcast(
									"action_update_install_done",
									game2);

						}

					} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

					} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
						// 对应的包名的安装信息
						String pkgName = intent.getDataString().substring(8);
						saveInstallPackageName(pkgName);
						// 从安装队列当中查找一下有没有在队列当中的对象
						ArrayList<Game> mArray = GameManager.getIns()
								.getGameList("PLAYINGGAME", null);
						// 包名为空时解析各自apk，获取相应的包名信息
						for (int i = 0; i < mArray.size(); i++) {
							Game game = mArray.get(i);
							if (game.getAppInfo().getPkgName() == null
									|| "".equals(game.getAppInfo()
											.getPkgName())) {
								try {
									game.setPackageName(Tool.getApkInfo(
											mContext, game.getfPath())
											.getPkgName());
									game.getAppInfo().setPkgName(
											game.getPackageName());
								} catch (Exception e) {e.printStackTrace();}
							}
						}
						// 用包名构造用于查找的 Game
						Game game = new Game();
						game.setPackageName(pkgName);
						game.getAppInfo().setPkgName(pkgName);
						if (mArray.contains(game)) {
						} else {
							return;
						}

						if (mArray.contains(game)) { // 下载列表当中有对应的任务
							// 此处处理游戏列表
							Game game2 = mArray.get(mArray.indexOf(game));
							// 发送安装成功的消息通知
							Message msg = new Message();
							msg.what = 0;
							msg.obj = game2;
							mHandler.sendMessage(msg);
							// A replace reports is_valid 0 and keeps the existing app info.
							is_valid = 0;
							deletePackage(game2.getGameName());
							report("action_update_change",
									game2);
							sendBroadcast(
									"action_update_install_done",
									game2);
						}
					}
				}
			}

		}).start();

	}

	// 发送顺序的广播发送
	final void sendBroadcast(String action, Game game) {

		// Receivers get the game id, apk name, game name, icon url and package name as extras; a
		// send failure is dropped.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("key_game_id", game.getGameId());
		intent.putExtra("KEY_APK_NAME", game.getApkName());
		intent.putExtra("KEY_GAME_NAME", game.getGameName());
		intent.putExtra("key_game_icon_url", game.getIconUrl());
		intent.putExtra("packageName", game.getAppInfo().getPkgName());
		try {
			mContext.sendOrderedBroadcast(intent, null);
		} catch (Exception e) {
			// 忽略发送失败
		}
	}

	/**
	 * Called on the main thread through mHandler; each view group sits in its own try so one
	 * failure does not skip the others.
	 */
	final void updateItem(Game game) {
		// 把所有相关界面的按钮置为“打开”
		try {
			ArrayList mArray = GameManager.getIns().getItemViewList(
					game.getGameId());
			if (mArray != null) {
				for (int i = 0; i < mArray.size(); i++) {
					View item = (View) mArray.get(i);
					// Each list view's tag must be an ItemViewHolder; a cast failure ends the loop
					// for the rest of the list.
					ItemViewHolder viewHolder = (ItemViewHolder) item.getTag();
					viewHolder.btn_down.setText("打开");
					viewHolder.btn_down
							.setBackgroundResource(2130837781);
				}
			}
		} catch (Exception e) {
		}

		try {
			Object oj = game.getItemShopUpdateView();
			if (oj != null) {
				Button obtainBtn = (Button) game.getItemShopUpdateView();
				obtainBtn.setText("打开");
				obtainBtn.setBackgroundResource(2130837781);
			}

		} catch (Exception e) {

		}

		try {
			Object oj = game.getItemHomeView();
			if (oj != null) {
				Button obtainBtn = (Button) game.getItemHomeView();
				obtainBtn.setText("打开");
				obtainBtn.setBackgroundResource(2130837781);
			}

		} catch (Exception e) {

		}
		try {
			Object oj = game.getItemHomeView2();
			if (oj != null) {
				Button obtainBtn = (Button) game.getItemHomeView2();
				obtainBtn.setText("打开");
				obtainBtn.setBackgroundResource(2130837781);
			}
		} catch (Exception e) {

		}
	}

	public static void unregisterReceiver(Context context) {
		// Removes the same static instance that registerReceiver added.
		mContext = context;
		context.unregisterReceiver(mReceiver);
	}

	/**
	 * Records the package name as a true flag in the app preferences; commit writes synchronously,
	 * which is fine on this background thread.
	 */
	void saveInstallPackageName(String pkgName) {
		((AlderoApplication) AlderoApplication.getContext()).getAppPreferences().edit()
				.putBoolean(pkgName, true).commit();
	}

	private void excute() {
		if (mTask == null) {
			mTask = new ReportTask(this);
			mTask.execute();
		}
	}
}
