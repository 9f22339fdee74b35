/*
 * Shows games that have an update available and lets the user update them all, hide single games,
 * or open the ignore page. Each onResume calls sortDataList, which copies the cached update list,
 * prepares or fetches it on a worker thread and posts message -950. The handler then refills
 * mDataList and refreshes the adapter, buttons and tips. MyReceiver turns download broadcasts into
 * row updates and into requests to the download service. initHandler must run before initView,
 * since the adapter is built with mHandler.
 */
package com.aldero.fragment;

import com.dradelin.shichang.R;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldero.adapter.UpdateAdapter;
import com.aldero.coolhu.PageIgnore;
import com.aldero.down.MarketUpdate;
import com.aldero.down.utils.TextUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameUpdateIgnoreDao;
import com.aldero.util.ComparatorUtil;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.PackageUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;
import com.aldero.viewholder.UpdateViewHolder;
import com.aldero.util.BroadcastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("HandlerLeak")
public class FragmentUpdate extends Fragment implements OnClickListener {
	private View view = null;
	UpdateAdapter mAdapter;

	private TextView tv_tips;
	private View v_loading;
	private Button btn_to;
	private RelativeLayout rl_updateAll;
	private Button btn_updateAll;
	private Button btn_ignore;

	Handler mHandler;

	/**
	 * The list the adapter shows. sortDataList points it at the list returned for the update_list
	 * cache key, and message -950 refills that same object.
	 */
	ArrayList mDataList;

	/**
	 * Entries read from the ignore table, used only to decide whether the ignore button is
	 * visible.
	 */
	private List mIgnoreList;

	private MyReceiver mReceiver;

	public static FragmentUpdate getInstance() {
		return new FragmentUpdate();
	}

	/**
	 * Each case runs on the main thread, so it may touch views and mDataList. The worker in
	 * sortDataList reaches this code only by posting -950.
	 */
	private void initHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case -948:
					mAdapter.notifyDataSetChanged();
					showTips();
					break;
				// Delivers the worker's sorted list. A null result leaves the current contents in
				// place; otherwise the list is cleared and refilled in place rather than replaced.
				case -950:
					if ((msg.obj != null) && (mDataList != null)) {
						mDataList.clear();
						mDataList.addAll((ArrayList) msg.obj);
					}
					mAdapter.setDataList(mDataList);
					// Button state reads mDataList, so it is updated only once a list exists.
					if (mDataList != null) {
						setClickableBtn();
					}
					mAdapter.notifyDataSetChanged();
					showTips();
					break;
				// Posted after a finished download; reloads and resorts the list.
				case -949:
					addTask();
					sortDataList();
					break;
				// Ignore request carrying the row position in msg.obj. The game leaves the shown
				// list and is recorded both in the in-memory ignore_list cache and in the ignore
				// table, so later loads skip its package name.
				case -967:
					int position = (Integer) msg.obj;
					Game game = (Game) mAdapter.getItem(position);
					UMengUtil.statistic(getActivity(), "1034");
					game.setSkipUpdate(true);
					mDataList.remove(game);
					// 加入到忽略列表
					GameManager.getIns().getGameList("ignore_list", null).add(game);
					// 加入到数据库
					GameUpdateIgnoreDao.getDao(getActivity()).update(game.getAppInfo().getPkgName());
					// Going through -965 clears the expanded row and rebinds the list.
					// setClickableBtn then rereads the table, so the ignore button appears after
					// the first game is ignored.
					mHandler.sendEmptyMessage(-965);
					setClickableBtn();
					break;
				case -965:
					mAdapter.setShowDetailPosition(-1);
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Listens for download broadcasts and for update_change notices naming a package to drop from
	 * the list. onDestroy unregisters the receiver.
	 */
	private void initReceiver() {
		mReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradelin.shichang.action.down");
		filter.addAction("action_update_change");
		BroadcastUtil.registerUnexported(getActivity(), mReceiver, filter);
	}

	private void initView() {
		ListView mListView = (ListView) view.findViewById(R.id.listView);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		v_loading = (View) view.findViewById(R.id.v_loading);
		btn_to = (Button) view.findViewById(R.id.btn_to);

		rl_updateAll = (RelativeLayout) view.findViewById(R.id.rl_updateAll);
		rl_updateAll.setVisibility(View.VISIBLE);
		btn_updateAll = (Button) view.findViewById(R.id.btn_updateAll);
		btn_ignore = (Button) view.findViewById(R.id.btn_update_ignore);
		btn_updateAll.setOnClickListener(this);
		btn_ignore.setOnClickListener(this);

		btn_to.setOnClickListener(this);

		// The adapter is given mHandler, which is why initHandler runs before this method.
		mAdapter = new UpdateAdapter(getActivity(), mHandler);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.update_list_layout, container, false);
		initHandler();
		initView();
		initReceiver();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any failure to unregister is swallowed.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {

		}

	}

	final void addTask() {

	}

	/**
	 * @Description: 任务完成
	 * @param url
	 *            下载链接
	 */
	final void completeTask(String url) {

		// Type 1 tells the download service that a task finished. setPackage keeps the intent
		// inside this app.
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}

	/**
	 * @Description: 任务遇到错误
	 * @param url
	 *            下载链接
	 */
	final void errorTask(String url) {

		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("type", 9);
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}

	/**
	 * @Description: 暂停任务
	 * @param url
	 *            下载链接
	 */
	final void pauseTask(String url) {

		// Type 3 asks the service to pause the task for this url; type 9 in errorTask reports an
		// error the same way.
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("type", 3);
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}

	/**
	 * @Description: 发送广播
	 * @param action
	 */
	final void sendBroadcast(String action, Game game) {
		// Sent as an ordered broadcast carrying the game's id, names, icon url and current
		// progress index. Failures are printed, not rethrown.
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("key_game_id", game.getGameId());
		intent.putExtra("KEY_APK_NAME", game.getApkName());
		intent.putExtra("KEY_GAME_NAME", game.getGameName());
		intent.putExtra("key_game_icon_url", game.getIconUrl());
		intent.putExtra("key_game_load_progress", game.getProgressIndex());
		try {
			getActivity().sendOrderedBroadcast(intent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collapses any expanded row. The ignore button is shown only if the ignore table has entries,
	 * and the update-all button only if the list has games. INVISIBLE keeps the buttons' space in
	 * the layout. Expects mDataList to be non-null.
	 */
	final void setClickableBtn() {
		mAdapter.setShowDetailPosition(-1);
		mIgnoreList = GameUpdateIgnoreDao.getDao(getActivity()).getData();
		if (!mIgnoreList.isEmpty()) {
			btn_ignore.setVisibility(View.VISIBLE);
		} else {
			btn_ignore.setVisibility(View.INVISIBLE);
		}

		if (!mDataList.isEmpty()) {
			btn_updateAll.setVisibility(View.VISIBLE);
		} else {
			btn_updateAll.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @Description: 在没有数据的时候需要显示提示语
	 */
	final void showTips() {
		// While the list is still null nothing changes, so the loading view stays up until a
		// result arrives.
		if (mDataList != null) {
			// An empty list shows the tip text and btn_to, which closes the activity.
			if (mDataList.size() == 0) {
				btn_to.setVisibility(View.VISIBLE);
				tv_tips.setVisibility(View.VISIBLE);
				tv_tips.setText("竟然都更新了！你酷毙了");
			} else {
				tv_tips.setVisibility(View.GONE);
				btn_to.setVisibility(View.GONE);
			}

			v_loading.setVisibility(View.GONE);
		}
	}

	/**
	 * @Description: 对游戏进行排序
	 */
	final void sortDataList() {
		// Reloads from the cache each time. The loading view is shown only when the cache is
		// empty, because that path fetches the list from the server.
		mDataList = GameManager.getIns().getGameList("update_list", null);
		if ((mDataList == null) || (mDataList.size() <= 0)) {
			v_loading.setVisibility(View.VISIBLE);
		}
		// The worker gets its own copy, so it never changes the list the adapter is drawing.
		final ArrayList list = (mDataList == null) ? null : new ArrayList(mDataList);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker thread works on a copy of the cache taken on the main thread. Shown
				// updates are marked as already downloaded, then sorted. When the cache is empty,
				// the server list built from installed games is merged in, skipping duplicates and
				// ignored package names.
				if ((list != null) && (list.size() > 0)) {
					for (int i = 0; i < list.size(); i++) {
						Game game = (Game) list.get(i);
						if (PackageUtil.checkUpdatePkg(getActivity(), game, false)) {
							game.setHasUpdatePkg(true);
						}
					}
					Collections.sort(list, ComparatorUtil.sortByRecords());
				} else {
					try {
						ArrayList updateList = HttpTool.getGameUpdateList(GameManager.getIns().getGameList(
								"install_list", null));
						List mData_ignore = GameUpdateIgnoreDao.getDao(getActivity()).getData();
						if ((updateList != null) && (updateList.size() >= 0)) {
							for (int i = 0; i < updateList.size(); i++) {
								Game game = (Game) updateList.get(i);
								// The copy can only be non-null here when it is an empty list. If
								// it is null, contains throws and the catch swallows it.
								if (!list.contains(game)
										&& !mData_ignore.contains(game.getAppInfo().getPkgName())) {
									if (PackageUtil.checkUpdatePkg(getActivity(), game, false)) {
										game.setHasUpdatePkg(true);
									}
									list.add(game);
								}
							}
							Collections.sort(list, ComparatorUtil.sortByRecords());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The result, which may be null or empty, goes back to the main thread as -950.
				mHandler.obtainMessage(-950, list).sendToTarget();
			}
		}).start();

	}

	public class MyReceiver extends BroadcastReceiver {

		/**
		 * Download broadcasts carry a type code and the task url, and the game is matched by url.
		 * When the game is in the shown list, its row holder is used only if the row's button tag
		 * still equals this game's id, so a row reused for another game is left alone. A game not
		 * in the list is reset to state 0.
		 */
		private void handleIntent(Intent intent) {
			UpdateViewHolder holder = null;
			if ((intent != null) && intent.getAction().equals("com.dradelin.shichang.action.down")) {
				int type = intent.getIntExtra("type", -1);
				String url = "";
				try {
					url = intent.getStringExtra("url");
				} catch (Exception e) {
					e.printStackTrace();
				}
				Game game = (Game) mAdapter.getItemByUrl(url);
				if (game != null) {
					int index = mAdapter.getDataList().indexOf(game);
					if (index != -1) {
						try {
							holder = (UpdateViewHolder) ((Game) mAdapter.getDataList().get(index))
									.getUpdateView().getTag();
							if (holder == null)
								return;
							if (!holder.btn_down.getTag().equals(game.getGameId()))
								return;
						} catch (Exception e) {

						}
					} else {
						game.setDownState(0);
					}

					switch (type) {
					case 0:

						if (game.getDownState() == 2) {
							// 已暂停时不更新进度
						} else {
							((Game) mAdapter.getDataList().get(index)).setDownState(1);
							intent.getStringExtra("url");
							String speed = intent.getStringExtra("process_speed");
							// Progress: stores size and speed. The row then shows the downloaded
							// and total sizes, formatted and joined by a slash, and the button
							// switches to pause.
							long downsize = intent.getLongExtra("download_size", 0L);
							game.setDwonsize(downsize);
							game.setDownloadSpeed(speed);
							if (holder != null) {
								if (game.getDownState() != 2) {
									game.setDownState(1);
									holder.tv_newVersion
											.setVisibility(View.INVISIBLE);
									holder.tv_progress.setVisibility(View.VISIBLE);
									holder.pb_loading.setVisibility(View.VISIBLE);
									holder.pb_loading.setProgress(game.getProgressIndex());
									holder.tv_tips.setText(speed);
									holder.btn_down.setText("暂停");
									holder.tv_tips.getPaint().setFlags(0);
									holder.tv_progress
											.setTextColor(getActivity().getResources()
													.getColor(R.color.game_progress));

									holder.tv_progress.setText(GetFileSizeUtil
											.FormetFileSize(downsize) + "/"
											+ GetFileSizeUtil.FormetFileSize(game.getGamesizelong()));

									// process_progress arrives as a string. Integer.valueOf throws
									// on null or non-numeric text, and onReceive catches it.
									game.setProgressIndex(Integer.valueOf(intent
											.getStringExtra("process_progress")));
									sendBroadcast("com.dradelin.shichang.action.loading", game);
								}
							}
						}

						break;
					case 1:

						// Completion: the service is told the task is done, a done broadcast is
						// sent and the game moves to state 3. With a row visible, the row shows
						// the install label and the struck-through size, and -949 reloads the
						// list.
						String url2 = intent.getStringExtra("url");
						completeTask(url2);
						sendBroadcast("com.dradelin.shichang.action.done", game);
						game.setDownState(3);
						if (!TextUtils.isEmpty(url2)) {
							if (holder != null) {
								holder.btn_down.setText("安装");
								holder.ll_loading.setVisibility(View.GONE);
								holder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(game
										.getGamesizelong()));
								holder.tv_tips.getPaint().setFlags(
										Paint.STRIKE_THRU_TEXT_FLAG);
								holder.tv_tips.getPaint().setAntiAlias(true);
								mHandler.sendEmptyMessage(-949);
							}
						}

						break;
					case 9:
						// 发现错误
						String url7 = intent.getStringExtra("url");
						errorTask(url7);

						break;
					// Types 6 and 11 are handled alike: a non-paused game with a url shows the
					// waiting text and a pause button.
					case 6:

						((Game) mAdapter.getDataList().get(index)).setDownState(1);
						String url5 = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url5) && game.getDownState() != 2) {
							if (holder != null) {
								game.setDownState(1);
								holder.pb_loading.setVisibility(View.VISIBLE);
								holder.pb_loading.setProgress(game.getProgressIndex());
								holder.tv_tips.setText("等待任务开始...");
								holder.btn_down.setText("暂停");
								holder.tv_tips.getPaint().setFlags(0);
							}
						}

						break;
					case 11:

						((Game) mAdapter.getDataList().get(index)).setDownState(1);

						String url6 = intent.getStringExtra("url");
						if (!TextUtils.isEmpty(url6) && game.getDownState() != 2) {
							if (holder != null) {
								game.setDownState(1);
								holder.pb_loading.setVisibility(View.VISIBLE);
								holder.pb_loading.setProgress(game.getProgressIndex());
								holder.tv_tips.setText("等待任务开始...");
								holder.btn_down.setText("暂停");
								holder.tv_tips.getPaint().setFlags(0);
							}
						}
						break;
					case 5:
						game.setDownState(1);
						break;
					// Pause: the game moves to state 2, which the progress branch leaves
					// untouched. The service is asked to pause using the game's own download url
					// rather than the url in the broadcast.
					case 3:
						game.setDownState(2);

						String url4 = game.getDownloadUrl();
						pauseTask(url4);
						if (holder != null) {
							holder.pb_loading.setProgress(game.getProgressIndex());
							holder.tv_tips.setText("已暂停");
							holder.btn_down.setText("继续");
							holder.tv_tips.getPaint().setFlags(0);
						}

						break;

					case 18:
						if (holder != null) {
							holder.btn_down.setText("正在安装");
						}
						break;
					default:
						break;

					}
				}

			} else if ((intent != null) && intent.getAction().equals("action_update_change")) {
				// Empty or missing names are ignored. Otherwise the first shown game with a
				// matching package name is removed from both the update_list cache and the
				// adapter's list.
				String packageName = intent.getStringExtra("packageName");
				if (packageName != null && !"".equals(packageName)) {
					ArrayList ds = mAdapter.getDataList();
					Game goal = null;
					for (int i = 0; i < ds.size(); i++) {
						Game game = (Game) ds.get(i);
						if (game.getAppInfo().getPkgName().equals(packageName)) {
							goal = game;
							break;
						}
					}
					if (goal != null) {
						GameManager.getIns().getGameList("update_list", null).remove(goal);
						if (mAdapter.getDataList().contains(goal)) {
							mAdapter.getDataList().remove(goal);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}

		/**
		 * Any exception from handleIntent, such as a missing extra or a bad progress string, is
		 * printed rather than rethrown.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				handleIntent(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UpdateFragment");
	}

	/**
	 * Reloads the list and button state on every resume, so changes made while the page was
	 * hidden, such as on the ignore page, show up. The analytics page start pairs with onPageEnd
	 * in onPause.
	 */
	@Override
	public void onResume() {
		sortDataList();
		setClickableBtn();
		super.onResume();
		MobclickAgent.onPageStart("UpdateFragment");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_updateAll:
			UMengUtil.statistic(getActivity(), "1033");
			// For each shown game, an apk already in the download folder under the game's name and
			// suffix is installed if Tool.matchApk matches it to the game's package. Otherwise a
			// download starts only for states 0, 1 or 2, so games in state 3 are skipped.
			for (int i = 0; i < mDataList.size(); i++) {
				Game game = (Game) mDataList.get(i);
				StringBuilder sb = new StringBuilder();
				sb.append(Tool.getDownFloderUrl(getActivity(), ".apk"));
				sb.append(game.getGameName());
				sb.append(game.getSuffix());
				if (Tool.matchApk(getActivity(), sb.toString(), game.getAppInfo().getPkgName())) {
					PackageUtil.installAppII(getActivity(), game);
				} else {
					if ((game.getDownState() == 0) || (game.getDownState() == 1)
							|| (game.getDownState() == 2)) {
						MarketUpdate marketupdate = new MarketUpdate(getActivity(), game, -1);
						marketupdate.goDown(true);
					}
				}

			}
			break;
		case R.id.btn_update_ignore:
			PageUtil.jump2Common(getActivity(), PageIgnore.class);
			break;
		case R.id.btn_to:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
