/*
 * Handles download-status broadcasts and app-update broadcasts for the download fragment. It
 * updates the Game objects in the fragment's adapter and the row views that show them. For the
 * download action, it finds the Game by its url and uses the row's view holder only when that
 * row's button is still tagged with the game id. The type extra then picks the step, using the
 * states in the code comments: 1 downloading, 2 paused, 3 done, 7 failed. For the update action,
 * the item whose package name matches moves to the install list, leaves the adapter and has its
 * download record deleted. Any exception during handling is printed and dropped in onReceive.
 */
package com.aldero.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.aldero.down.utils.TextUtils;
import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.sqlite.GameDownload;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.viewholder.DownloadViewHolder;

import java.util.ArrayList;

public class MyReceiver extends BroadcastReceiver {
	final FragmentDownLoad fragment;

	public MyReceiver(FragmentDownLoad fragment) {
		this.fragment = fragment;
	}

	private void handleIntent(Intent intent) {
		if (intent != null
				&& intent.getAction().equals(
						"com.dradelin.shichang.action.down")) {
			String url = "";
			final int type = intent.getIntExtra("type", -1);
			try {
				url = intent.getStringExtra("url");
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A url that matches no adapter item ends handling.
			Game task = (Game) fragment.mAdapter.getItemByUrl(url);

			if (task == null) {
				return;
			}

			int index = fragment.mAdapter.getDataList().indexOf(task);

			DownloadViewHolder tag = null;

			// A row whose view now shows another game returns early; an exception during this
			// check is swallowed and handling goes on.
			if (index != -1) {
				try {
					tag = (DownloadViewHolder) ((Game) fragment.mAdapter
							.getDataList().get(index)).getGameView().getTag();
					if (tag != null) {
						if (!tag.btn_down.getTag().equals(task.getGameId())) {
							return;
						}
					} else {
						return;
					}
				} catch (Exception e) {

				}

			} else {

				task.setDownState(0);
			}

			switch (type) {
			// 下载中
			case 0:
				// Progress updates are ignored while the task is paused.
				if (task.getDownState() != 2) {
					if (task.getDownState() != 2
							&& task.getDownState() != 3)
						((Game) fragment.mAdapter.getDataList().get(index))
								.setDownState(1);
					url = intent.getStringExtra("url");
					String speed = intent.getStringExtra("process_speed");
					long downloadsize = intent.getLongExtra("download_size", 0);
					task.setDwonsize(downloadsize);
					task.setDownloadSpeed(speed);
					if (null != tag && task.getDownState() != 2) {
						if (task.getDownState() != 3) {
							task.setDownState(1);
						}
						tag.pb_loading.setVisibility(View.VISIBLE);
						tag.pb_loading.setProgress(task.getProgressIndex());
						tag.tv_tips.setText(speed);
						tag.btn_down.setText("暂停");
						tag.tv_progress.setText(GetFileSizeUtil
								.FormetFileSize(downloadsize)
								+ "/"
								+ GetFileSizeUtil.FormetFileSize(task
										.getGamesizelong()));
						// The bar was set from the stored index above, so it shows the previous
						// update's value; this intent's value is saved for the next one.
						task.setProgressIndex(Integer.valueOf(intent
								.getStringExtra("process_progress")));
						fragment.sendBroadcast("com.dradelin.shichang.action.loading",
								task);
					}
					// A process_progress of 100 finishes the download here, with the same steps as
					// type 1. A missing or non-numeric value throws, and onReceive catches it.
					if (100 == Integer.valueOf(
							intent.getStringExtra("process_progress"))
							.intValue()) {
						// 下载完成
						((Game) GameManager.getIns().getGameList("download_list",
								null).get(index))
								.setDownState(3);
						fragment.sendBroadcast("com.dradelin.shichang.action.done",
								task);
						task.setDownState(3);
						if (!TextUtils.isEmpty(url) && tag != null) {
							tag.btn_down.setText("安装");
							tag.ll_loading.setVisibility(View.GONE);
							tag.tv_tips.setText(GetFileSizeUtil
									.FormetFileSize(task.getGamesizelong()));
							Message msg = new Message();
							msg.what = 3;
							msg.obj = task;
							// Message 3 passes the finished task to the fragment's handler.
							fragment.mHandler.sendMessage(msg);

						}

					}
				}
				break;
			// 下载完成
			case 1:

				url = intent.getStringExtra("url");
				fragment.completeTask(url);
				fragment.sendBroadcast("com.dradelin.shichang.action.done", task);
				task.setDownState(3);
				if (!TextUtils.isEmpty(url) && tag != null) {
					tag.btn_down.setText("安装");
					tag.ll_loading.setVisibility(View.GONE);
					tag.tv_tips.setText(GetFileSizeUtil.FormetFileSize(task
							.getGamesizelong()));
					Message msg = new Message();
					msg.what = 3;
					msg.obj = task;
					fragment.mHandler.sendMessage(msg);

				}

				// Items of type apk or game stay listed; any other type is removed from the shared
				// download list, which also becomes the fragment's mDataList.
				if (task.getGameType().equals("apk")
						|| task.getGameType().equals("game"))
					;
				else {
					fragment.mDataList = GameManager.getIns().getGameList(
							"download_list", null);
					fragment.mDataList.remove(task);
					fragment.mAdapter.setDataList(fragment.mDataList);
					fragment.mAdapter.notifyDataSetChanged();
				}
				break;
			// 下载暂停
			case 3:
				// Paused: state 2, the fragment pauses the url, and the row shows its last
				// progress and a resume label.
				task.setDownState(2);
				fragment.pauseTask(task.getDownloadUrl());
				if (tag != null) {
					tag.pb_loading.setVisibility(View.VISIBLE);
					if (task.getProgressIndex() != 0) {
						tag.pb_loading.setProgress(task.getProgressIndex());
					}
					tag.tv_tips.setText("已暂停");
					tag.btn_down.setText("继续");
				}
				break;
			// 下载失败
			case 9:
				// Error code 3 keeps the current state; any other failure sets state 7. In both
				// cases fragment.loadNextTask runs next.
				if (3 != intent.getIntExtra("error_code", -1)) {
					task.setDownState(7);
				}
				fragment.loadNextTask();
				break;
			// Waiting: unless paused, the row shows waiting text, a pause label and the downloaded
			// size against the total.
			case 6:
				((Game) fragment.mAdapter.getDataList().get(index))
						.setDownState(1);
				url = intent.getStringExtra("url");
				if (!TextUtils.isEmpty(url) && tag != null) {
					if (task.getDownState() != 2) {
						if (task.getProgressIndex() != 0) {
							tag.pb_loading.setProgress(task.getProgressIndex());
						}
						tag.pb_loading.setVisibility(View.VISIBLE);
						tag.tv_tips.setText("等待任务开始...");
						tag.btn_down.setText("暂停");
						task.setDownState(1);
						// With nothing downloaded yet the text starts at 0MB; if getGameSize does
						// not parse as a long, the text is left unchanged.
						if (0.0 != task.getDwonsize()) {
							try {
								tag.tv_progress
										.setText(GetFileSizeUtil
												.FormetFileSize(task
														.getDwonsize())
												+ "/"
												+ GetFileSizeUtil
														.FormetFileSize(Long
																.valueOf(new StringBuilder(
																		String.valueOf(task
																				.getGameSize()))
																		.toString())));
							} catch (Exception e) {
							}
						} else {
							try {
								tag.tv_progress
										.setText("0MB/"
												+ GetFileSizeUtil
														.FormetFileSize(Long
																.valueOf(new StringBuilder(
																		String.valueOf(task
																				.getGameSize()))
																		.toString())));
							} catch (Exception e) {
							}
						}
					}
				}
				break;
			case 18:
				if (tag != null)
					tag.btn_down.setText("正在安装");
				break;
			// 下载开始
			case 5:
				// Start: state 1 and the progress bar is shown.
				task.setDownState(1);
				tag.pb_loading.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		} else if (intent != null
				&& intent.getAction().equals("action_update_change")) {
			String gameId = intent.getStringExtra("key_game_id");
			String packageName = intent.getStringExtra("packageName");
			// An empty or missing package name does nothing; otherwise only the first matching
			// item is moved before the loop ends.
			if ((packageName != null) && !"".equals(packageName)) {
				ArrayList dataList = fragment.mAdapter.getDataList();
				Game item;
				int count = dataList.size();
				for (int i = 0; i < count; i++) {
					item = (Game) dataList.get(i);
					if (item.getAppInfo().getPkgName().equals(packageName)) {
						GameManager.getIns()
								.getGameList("install_list",
										null).add(item);
						if (fragment.mAdapter.getDataList().contains(item)) {
							fragment.mAdapter.getDataList().remove(item);
							fragment.mAdapter.notifyDataSetChanged();
							GameDownload.getDao(fragment.getActivity())
									.detele(gameId);
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The catch keeps failures from bad extras, missing rows or number parsing inside the
		// receiver.
		try {
			handleIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
