/*
 * Shows the shared "download_list" from GameManager in a ListView, and lets rows pause, finish,
 * delete or start downloads by sending intents with a "type" code and the game's "url" to the
 * "com.dradelin.shichang.action.down.service" action. Reloads run on a worker thread that posts
 * message -947 to mHandler, which sorts with SortByType, binds the list, hides the loading view
 * and updates the empty-list tip. Deleting a game cancels its notification, drops its record and
 * list entry, then calls loadNextTask so a waiting item can start. mHandler must exist before
 * initView, because the adapter is built with it.
 */
package com.aldero.fragment;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradelin.shichang.R;
import com.aldero.adapter.DownLoadAdapter;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDownload;
import com.aldero.util.BroadcastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("HandlerLeak")
public class FragmentDownLoad extends Fragment {

	/**
	 * Codes handled by mHandler; the switch also handles the literal codes 1 (silent reload) and
	 * -947 (worker fetch finished). MSG_DELETE_GAME is public, and the handler is passed to
	 * DownLoadAdapter, so a Game to delete travels as msg.obj.
	 */
	private static final int MSG_LOCAL_LIST = 2;
	private static final int MSG_DOWN_DONE = 3;
	private static final int MSG_REFRESH = 4;
	public static final int MSG_DELETE_GAME = 5;
	Handler mHandler;
	DownLoadAdapter mAdapter;
	private MyReceiver mReceiver;
	private View view = null;
	private ListView mListView;
	private TextView tv_tips;
	private NotificationManager mManager;
	View v_loading;
	/**
	 * Last list read from "download_list", or the adapter's list after MSG_REFRESH; showTips
	 * decides on the empty message from it.
	 */
	ArrayList mDataList;

	public FragmentDownLoad() {
	}

	final void completeTask(String url) {
		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("type", 1);
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}

	/**
	 * The NotificationManager is fetched lazily and kept for later deletions.
	 */
	final void deleteItem(Game game) {
		if (mManager == null) {
			mManager = (NotificationManager) getActivity().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		mManager.cancel(game.getNotificationID());

		// A failed database delete is only logged, so the shared list and the view are still
		// updated.
		try {
			GameDownload.getDao(getActivity()).detele(game.getGameId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		game.setDownState(0);
		mDataList = GameManager.getIns().getGameList(
				"download_list", null);
		// The removal goes through the list GameManager returns, so the shared list itself loses
		// the game and the following fetch reflects it.
		if (mDataList.contains(game)) {
			GameManager.getIns()
					.getGameList("download_list", null)
					.remove(game);
		}
		mDataList = GameManager.getIns().getGameList(
				"download_list", null);
		mAdapter.setDataList(mDataList);
		mAdapter.notifyDataSetChanged();
		loadNextTask();
	}

	public static FragmentDownLoad getInstance() {
		FragmentDownLoad fragment = new FragmentDownLoad();
		return fragment;
	}

	private void initHandler() {

		// Built on the thread that calls onCreateView, so worker threads post here instead of
		// touching views themselves.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_LOCAL_LIST:
					sortByType(true);
					break;
				case 1:
					sortByType(false);
					break;
				case MSG_DOWN_DONE:
					refresh();
					break;
				case MSG_REFRESH:
					// Re-sorts the adapter's own list in place without fetching again.
					mDataList = mAdapter.getDataList();
					Collections.sort(mDataList, new SortByType(FragmentDownLoad.this));
					mAdapter.notifyDataSetChanged();
					showTips();
					break;
				case MSG_DELETE_GAME:
					Game gameDelete = (Game) msg.obj;
					deleteItem(gameDelete);
					break;
				// Posted by the sortByType worker once mDataList is fetched; this also hides the
				// loading view shown for message 2.
				case -947:
					Collections.sort(mDataList, new SortByType(FragmentDownLoad.this));
					mAdapter.setDataList(mDataList);
					mAdapter.notifyDataSetChanged();
					v_loading.setVisibility(View.GONE);
					showTips();
					break;

				default:
					break;
				}
			}

		};
	}

	private void initReceiver() {
		mReceiver = new MyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dradelin.shichang.action.down");
		filter.addAction("action_update_change");
		BroadcastUtil.registerUnexported(getActivity(), mReceiver, filter);

	}

	private void initView() {
		mListView = (ListView) view.findViewById(R.id.download_manage_listview);
		tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		v_loading = (View) view.findViewById(R.id.v_loading);
		mAdapter = new DownLoadAdapter(getActivity(), mHandler);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * 「启动下一个等待中的下载任务和更新任务」
	 * 
	 * @return void
	 */
	final void loadNextTask() {
		// Starts at most one item per list: the first download in state 4 is moved to state 3 and
		// sent to the service with type 14; the first state-4 update is sent without changing its
		// state. For download states [3, 4, 4] only index 1 starts, and index 2 stays 4.
		int count;
		int i;
		ArrayList dataList = GameManager.getIns().getGameList(
				"download_list", null);
		ArrayList updateList = GameManager.getIns().getGameList(
				"update_list", null);
		count = dataList.size();
		i = 0;
		while (i < count) {
			Game item = (Game) dataList.get(i);

			if (item.getDownState() == 4) {
				item.setDownState(3);
				mAdapter.setDataList(dataList);
				mAdapter.notifyDataSetChanged();
				Intent intent = new Intent(
						"com.dradelin.shichang.action.down.service");
				intent.setPackage(getActivity().getPackageName());
				intent.putExtra("type", 14);
				intent.putExtra("url", item.getDownloadUrl());
				getActivity().startService(intent);
				break;
			}
			i++;
		}

		count = updateList.size();
		i = 0;
		while (i < count) {
			Game item = (Game) updateList.get(i);

			if (item.getDownState() == 4) {
				Intent intent = new Intent(
						"com.dradelin.shichang.action.down.service");
				intent.setPackage(getActivity().getPackageName());
				intent.putExtra("type", 14);
				intent.putExtra("url", item.getDownloadUrl());
				getActivity().startService(intent);
				break;
			}
			i++;
		}
		mAdapter.setDataList(dataList);
		mAdapter.notifyDataSetChanged();
	}

	final void pauseTask(String url) {

		Intent intent = new Intent("com.dradelin.shichang.action.down.service");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("type", 3);
		intent.putExtra("url", url);
		getActivity().startService(intent);
	}

	/**
	 * Waits 100 ms on a worker thread, then posts MSG_REFRESH so the re-sort happens on the
	 * handler's thread.
	 */
	final void refresh() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {

						Thread.sleep(100);

						mHandler.sendEmptyMessage(MSG_REFRESH);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends an ordered broadcast with no receiver permission, carrying the game's id, names, icon
	 * URL and progress; any failure to send is ignored.
	 */
	final void sendBroadcast(String action, Game gameVo) {
		final Intent it = new Intent();
		it.setAction(action);
		it.putExtra("key_game_id", gameVo.getGameId());
		it.putExtra("KEY_APK_NAME", gameVo.getApkName());
		it.putExtra("KEY_GAME_NAME", gameVo.getGameName());
		it.putExtra("key_game_icon_url", gameVo.getIconUrl());
		it.putExtra("key_game_load_progress", gameVo.getProgressIndex());

		try {
			getActivity().sendOrderedBroadcast(it, null);
		} catch (Exception e) {
		}
	}

	final void showTips() {
		if (mDataList == null || mDataList.size() == 0) {
			tv_tips.setText(getResources().getString(R.string.tips_no_game));
			tv_tips.setVisibility(View.VISIBLE);
		} else {
			tv_tips.setVisibility(View.GONE);
		}
	}

	/**
	 * 「按照状态进行排序」
	 * 
	 * @param isShowLoading
	 * @return void
	 */
	final void sortByType(boolean isShowLoading) {

		if (isShowLoading) {
			v_loading.setVisibility(View.VISIBLE);
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					mDataList = GameManager.getIns().getGameList(
							"download_list", null);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted even if the fetch throws, so the loading view is always hidden; mDataList
				// then keeps its previous value.
				mHandler.sendEmptyMessage(-947);
			}
		}).start();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Order matters: the handler before initView because the adapter takes mHandler, and the
		// views before sortByType because the -947 message uses v_loading and mAdapter.
		view = inflater
				.inflate(R.layout.fragment_download, container, false);
		initHandler();
		initView();
		sortByType(true);
		initReceiver();
		return view;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Failures while unregistering, such as a receiver that was never registered, are
			// ignored.
			getActivity().unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("DownLoadFragment");
	}

	@Override
	public void onResume() {
		mDataList = GameManager.getIns().getGameList(
				"download_list", null);
		// A size mismatch between the adapter and the shared list means items were added or
		// removed, so a full reload with the loading view follows; otherwise only a delayed
		// re-sort runs.
		if (mAdapter.getCount() != mDataList.size()) {
			sortByType(true);
			showTips();
		} else
			refresh();
		super.onResume();
		MobclickAgent.onPageStart("DownLoadFragment");
	}

}
