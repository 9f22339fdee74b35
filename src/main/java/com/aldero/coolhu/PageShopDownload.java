/*
 * Shows the "download_list" entries from GameManager in a ListView and keeps them in step with a
 * download service through intents and broadcasts. Commands go out as package-restricted service
 * intents carrying a numeric type and the file URL. Progress, completion, pause and error reports
 * come back on a broadcast that MyReceiver matches to a list entry by URL, then applies to the
 * Game's state and to its row's view holder. A main-thread Handler runs the reloads, sorting,
 * refreshes and deletions requested by the receiver, the adapter and a background reload thread.
 */
package com.aldero.coolhu;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.ShopDownAdapter;
import com.aldero.down.utils.StorageUtils;
import com.aldero.down.utils.TextUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.service.DownloadFileService;
import com.aldero.sqlite.ShopDao;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.PackageUtil;
import com.aldero.viewholder.DownloadViewHolder;
import com.aldero.util.BroadcastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

@SuppressLint("HandlerLeak")
public class PageShopDownload extends Activity {
	/**
	 * Message codes for mHandler. The literals 0 and 1 are also handled there, so a new code must
	 * not reuse 0 to 5.
	 */
	private static final int MSG_LOCAL_LIST = 2;
	private static final int MSG_DOWN_DONE = 3;
	private static final int MSG_REFRESH = 4;
	/**
	 * Public. Its handler branch casts msg.obj to the Game to remove.
	 */
	public static final int MSG_DELETE_GAME = 5;
	private NotificationManager mManager;
	private TextView tv_tips;
	private ListView mListView;
	ShopDownAdapter mAdapter;
	Handler mHandler;
	/**
	 * Raw list of Game objects, replaced on each reload. It is read by showTips and by the sort in
	 * message 0.
	 */
	ArrayList mDataList;
	private MyReceiver mReceiver;

	/**
	 * 添加到下载队列
	 */
	final void addTask() {
		// Starts at most one download: the first entry in state 1, in list order, is sent with
		// type 6, its URL, name plus suffix as file name, and its game type. If no entry is in
		// state 1, nothing is sent.
		mDataList = GameManager.getIns().getGameList("download_list",
				null);
		for (int i = 0; i < mDataList.size(); i++) {
			Game g = (Game) mDataList.get(i);
			// 找到第一个状态为1的任务，交给下载服务开始
			if (g.getDownState() == 1) {
				Intent service = new Intent(
						"com.dradelin.shichang.action.down.service");
				service.setPackage(getPackageName());
				service.putExtra("type", 6);
				service.putExtra("url", g.getDownloadUrl());
				service.putExtra("filename", g.getGameName() + g.getSuffix());
				service.putExtra("filetype", g.getGameType());

				startService(service);
				break;
			}
		}
	}

	/**
	 * 任务完成
	 */
	final void completeTask(String url) {
		// Type 1 reports this URL as finished. The receiver's completion branch calls this with
		// the URL from the broadcast.
		Intent service = new Intent("com.dradelin.shichang.action.down.service");
		service.setPackage(getPackageName());
		service.putExtra("type", 1);
		service.putExtra("url", url);

		startService(service);
	}

	/**
	 * 删除UI上的ITEM
	 */
	final void deleteItem(Game g) {
		// The notification manager is fetched lazily on first delete, then its notification for
		// this game is cancelled before the state is reset to 0.
		if (mManager == null) {
			mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		mManager.cancel(g.getNotificationID());
		g.setDownState(0);
		mDataList = GameManager.getIns().getGameList("download_list",
				null);
		// The removal runs on a fresh getGameList result, and the list is fetched again
		// afterwards, so the adapter gets what the manager returns after the remove.
		if (mDataList.contains(g))
			GameManager.getIns()
					.getGameList("download_list", null).remove(g);
		mDataList = GameManager.getIns().getGameList("download_list",
				null);
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
		// After a delete, the first entry in state 4, if any, is moved on.
		loadNextTask();

	}

	/**
	 * 下载down_list中第一个本地还没有apk文件的任务
	 */
	final void downLoadApp() {
		try {
			// Reads "down_list", not the displayed list. It starts DownloadFileService for the
			// first entry with no "<name>.apk" under StorageUtils.APK_ROOT, passing URL, save path
			// and file name. Entries whose file exists are skipped, and a null or empty list does
			// nothing.
			ArrayList list = GameManager.getIns().getGameList(
					"down_list", null);

			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					Game g = (Game) list.get(i);
					File file2 = new File(StorageUtils.APK_ROOT, g.getGameName() + ".apk");
					if (!file2.exists()) {
						Intent downService = new Intent(this,
								DownloadFileService.class);
						downService.putExtra("url",
								g.getDownloadUrl());
						downService.putExtra(
								"savePath",
								g.getfPath());
						downService.putExtra(
								"fileName",
								g.getGameName()+".apk");
						startService(downService);
						break;
					}
				}

			}
		} catch (Exception e) {
			// Any failure is printed and dropped, so callers carry on.
			e.printStackTrace();
		}
	}

	/**
	 * 载入下一个任务
	 */
	final void loadNextTask() {
		// Takes the first entry in state 4, sets it to 3, removes it and sends type 14 with its
		// URL. The loop breaks right after remove, so the removal does not disturb iteration.
		// Other states are passed over, and the adapter is refreshed either way.
		ArrayList array = GameManager.getIns().getGameList(
				"download_list", null);
		for (int i = 0; i < array.size(); i++) {
			Game g = (Game) array.get(i);
			if (g.getDownState() == 4) {
				g.setDownState(3);
				array.remove(g);
				mAdapter.setDataList(array);
				mAdapter.notifyDataSetChanged();
				Intent service = new Intent(
						"com.dradelin.shichang.action.down.service");
				service.setPackage(getPackageName());
				service.putExtra("type",
						14);
				service.putExtra("url", g.getDownloadUrl());
				startService(service);
				break;
			} else {
				g.getDownState();
			}
		}
		mAdapter.setDataList(array);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 任务暂停
	 * 
	 * @param url
	 */
	final void pauseTask(String url) {
		// Type 3 asks the service to pause this URL. The receiver's type-3 branch sets state 2
		// before calling this.
		Intent service = new Intent("com.dradelin.shichang.action.down.service");
		service.setPackage(getPackageName());
		service.putExtra("type", 3);
		service.putExtra("url", url);
		startService(service);
	}

	/**
	 * Sends an ordered broadcast with no receiver permission, carrying id, APK name, name, icon
	 * URL and progress. Send failures are printed and ignored.
	 */
	private void sendBroadcast(String action, Game game) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("key_game_id", game.getGameId());
		intent.putExtra("KEY_APK_NAME", game.getApkName());
		intent.putExtra("KEY_GAME_NAME", game.getGameName());
		intent.putExtra("key_game_icon_url",
				game.getIconUrl());
		intent.putExtra("key_game_load_progress",
				game.getProgressIndex());
		try {
			sendOrderedBroadcast(intent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showTips() {
		// A null list shows the same empty-list tip as a list of size 0.
		if (mDataList != null) {
			if (mDataList.size() == 0) {
				tv_tips.setText("没有在下载的应用");
				tv_tips.setVisibility(View.VISIBLE);
			} else {
				tv_tips.setVisibility(View.GONE);
			}
		} else {
			tv_tips.setText("没有在下载的应用");
			tv_tips.setVisibility(View.VISIBLE);
		}
	}

	// change为true时在后台重新获取下载列表, 再在主线程排序
	final void sortByType(final boolean change) {
		// Only true does anything: a worker thread reloads the list and posts message 0, so
		// sorting and adapter updates happen on the main thread. With false, the call returns at
		// once.
		if (change)
		{
			new Thread(new Runnable() {

				@Override
				public void run() {
					mDataList = GameManager.getIns().getGameList(
							"download_list", null);
					mHandler.sendEmptyMessage(0);
				}
			}).start();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_shop_download);
		tv_tips = (TextView) findViewById(2131493537);
		mListView = (ListView) findViewById(R.id.lv_item_download);
		// Built before the adapter, because the adapter takes the handler in its constructor.
		mHandler = new Handler() {

			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 重新获取下载列表
				case MSG_LOCAL_LIST:
					sortByType(true);
					break;
				case MSG_DOWN_DONE:
					addTask();
					break;
				case MSG_REFRESH:
					mAdapter.notifyDataSetChanged();
					showTips();
					break;
				case MSG_DELETE_GAME:
					Game g = (Game) msg.obj;
					deleteItem(g);
					break;
				case 0:
					// Puts entries in states 2, 3, 4, 6 and 7 after the rest, then refreshes the
					// rows and the empty tip.
					Collections.sort(mDataList, new SortByType());
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					showTips();
					break;
				case 1:
					sortByType(false);
					break;
				}
			}
		};
		mAdapter = new ShopDownAdapter(this, mHandler);
		mListView.setAdapter(mAdapter);
		// The first load goes through the background reload rather than filling the adapter here.
		sortByType(true);
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradelin.shichang.action.down");
		// Listens for the service's download broadcast. The receiver is unregistered in onDestroy.
		BroadcastUtil.registerUnexported(this, mReceiver, filter);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PageManege");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("PageManege");
		MobclickAgent.onResume(this);
		mDataList = GameManager.getIns().getGameList("download_list",
				null);
		// Reloads only when the counts differ. For example, 3 rows against 4 entries starts a
		// background reload and sort, while equal counts keep the current order.
		if (mAdapter.getCount() != mDataList.size()) {
			sortByType(true);
		}
		showTips();
		super.onResume();
	}

	// 状态为2/3/4/6/7的任务排在后面
	class SortByType implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			// Gives 0 inside a group, 1 when only lhs goes last, and -1 when only rhs does. For
			// lhs in state 1 and rhs in state 3, 0 - 1 = -1, so lhs stays ahead. Collections.sort
			// is stable, so order within each group is kept.
			return (isLast((Game) lhs) ? 1 : 0) - (isLast((Game) rhs) ? 1 : 0);
		}

		private boolean isLast(Game game) {
			int state = game.getDownState();
			return state == 2 || state == 3 || state == 4 || state == 6 || state == 7;
		}
	}

	public class MyReceiver extends BroadcastReceiver {

		private void handleIntent(Intent intent) {
			if (intent != null
					&& intent.getAction().equals(
							"com.dradelin.shichang.action.down")) {
				// A missing type gives -1, which falls to the default branch and changes nothing
				// but the adapter's list.
				int type = intent.getIntExtra("type", -1);
				// 以下载链接作为标识区分各个文件并刷新各自的界面显示
				String downUrl = "";
				try {
					downUrl = intent.getStringExtra("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				mAdapter.setDataList(GameManager.getIns().getGameList(
						"download_list", null));
				// The URL identifies the entry. An unknown URL ends handling after the adapter's
				// list is replaced.
				Game game = (Game) mAdapter.getItemByUrl(downUrl);
				if (game == null)
					return;
				// An entry not found by indexOf is reset to state 0 and gets no holder, so only
				// its model is updated.
				int pos = mAdapter.getDataList().indexOf(game);
				DownloadViewHolder holder = null;

				try {
					if (pos != -1) {

						holder = (DownloadViewHolder) ((Game) mAdapter
								.getDataList().get(pos)).getGameView()
								.getTag();
						if (holder == null)
							return;
						// A row whose button tag holds another game's id is ignored, so a reused
						// row is not drawn with this game's progress.
						if (!holder.btn_down.getTag()
								.equals(game.getGameId())) {
							return;
						}

					} else {
						game.setDownState(0);
						holder = null;
					}

				} catch (Exception x) {

				}
				switch (type) {
				case 0:
					// Progress reports for paused entries (state 2) are ignored.
					if (game.getDownState() != 2) {
						if (game.getDownState() != 2
								&& game.getDownState() != 3) {
							((Game) mAdapter.getDataList().get(pos))
									.setDownState(1);
						}
						String speed = intent.getStringExtra("process_speed");
						long size = intent.getLongExtra("download_size", 0);
						game.setDwonsize(size);
						game.setDownloadSpeed(speed);
						// The row is only redrawn when the entry is not paused or done, and a
						// loading broadcast is then sent.
						if (null != holder && game.getDownState() != 2
								&& game.getDownState() != 3) {
							game.setDownState(1);
							holder.pb_loading.setProgress(game.getProgressIndex());
							holder.tv_tips.setText(speed);
							holder.btn_down.setText("暂停");
							holder.tv_progress.setText(GetFileSizeUtil
									.FormetFileSize(size)
									+ "/"
									+ GetFileSizeUtil.FormetFileSize(game
											.getGamesizelong()));
							// The bar is set before the index is updated, so it shows the previous
							// report's value. A missing or non-numeric "process_progress" throws,
							// and onReceive catches it.
							game.setProgressIndex(Integer.valueOf(intent
									.getStringExtra("process_progress")));
							sendBroadcast(
									"com.dradelin.shichang.action.loading",
									game);
						}
					}
					break;
				case 1:
					if (game.getGameType().equals("video/*")) {
						downLoadApp();
					}

					String url = intent.getStringExtra("url");
					completeTask(url);
					sendBroadcast("com.dradelin.shichang.action.done", game);
					// State 3 is written to ShopDao so the completion is stored.
					game.setDownState(3);
					ShopDao.getDao(PageShopDownload.this).update(game);

					if (!TextUtils.isEmpty(url)) {
						if (null != holder) {
							// 下载完成后去掉提示和速度显示
							holder.ll_loading.setVisibility(View.GONE);
							holder.tv_tips.setText(GetFileSizeUtil
									.FormetFileSize(game.getGamesizelong()));
							// The next state-1 task is only queued when the URL is non-empty and
							// the row is visible.
							Message msg = new Message();
							msg.what = MSG_DOWN_DONE;
							msg.obj = game;
							mHandler.sendMessage(msg);
						}
					}
					// 下载完成就从列表中删除当前的对象
					mDataList = GameManager.getIns().getGameList(
							"download_list", null);
					// The finished entry leaves the displayed list whether or not its row was
					// visible.
					mDataList.remove(game);
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					break;
				case 6:

					// The loading flag is set right after, so a video entry triggers downLoadApp
					// only on its first type-6 report.
					if (game.getGameType().equals("video/*")
							&& !game.isLoading()) {
						downLoadApp();
					}
					((Game) mAdapter.getDataList().get(pos))
							.setDownState(1);
					game.setLoading(true);
					String chUrl = intent.getStringExtra("url");
					if (!TextUtils.isEmpty(chUrl)) {
						if (null != holder) {
							if (game.getDownState() != 2) {

								game.setDownState(1);

								if (game.getProgressIndex() != 0) {
									holder.pb_loading
											.setProgress(game
													.getProgressIndex());
								}
								holder.tv_tips.setText("等待任务开始...");
								holder.btn_down.setText("暂停");
								try {

									// Shows downloaded size against total, or "0MB/" before any
									// bytes arrive. The total is parsed from the game size as a
									// string, and a parse failure leaves the text unchanged.
									if (0D != game.getDwonsize()) {
										holder.tv_progress
												.setText(GetFileSizeUtil
														.FormetFileSize(
																game.getDwonsize())
														+ "/"
														+ GetFileSizeUtil
																.FormetFileSize(Long
																		.valueOf(game
																				.getGameSize()
																				+ "")));
									} else {
										holder.tv_progress
												.setText("0MB/"
														+ GetFileSizeUtil
																.FormetFileSize(Long
																		.valueOf(game
																				.getGameSize()
																				+ "")));
									}
								} catch (Exception e) {
								}
							}
						}
					}
					break;
				case 3:
					// State 2 marks the pause, which the progress branch then respects.
					game.setDownState(2);
					pauseTask(game.getDownloadUrl());
					// 显示暂停状态
					if (null != holder) {
						holder.pb_loading.setProgress(game.getProgressIndex());
						holder.tv_tips.setText("已暂停");
						holder.btn_down.setText("继续");
					}
					break;
				case 5:
					game.setDownState(1);
					break;
				case 9:
					// Error code 3 moves the entry to state 4 and installs apk or game types; any
					// other code gives state 7. loadNextTask then picks the first state-4 entry,
					// which is this one unless an earlier entry is also in state 4.
					int result = intent.getIntExtra("error_code", -1);
					if (3 == result) {
						game.setDownState(4);
						if (game.getGameType().equals("apk")
								|| game.getGameType().equals(
										"game")) {
							// apk或game类型则调用安装
							PackageUtil.installApp(PageShopDownload.this, game);
						}
					} else {
						game.setDownState(7);
					}
					loadNextTask();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any exception during handling is printed here, so a bad broadcast does not stop
			// later ones.
			try {
				handleIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
