package com.aldero.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.aldero.manager.GameManager;
import com.aldero.model.Game;
import com.aldero.viewholder.ItemViewHolder;

import java.util.ArrayList;

public class AdapterUtil {
	/**
	 * The contains check relies on Game's equals. State is then copied from every entry with the
	 * same game id. A missing list leaves the game unchanged, and any exception is only printed.
	 */
	public static void checkState(Game game) {
		ArrayList downedList = GameManager.getIns().getGameList(
				"download_list", null);
		try {
			if (downedList != null && downedList.contains(game)) {
				for (int i = 0; i < downedList.size(); i++) {
					Game g = (Game) downedList.get(i);
					if (g.getGameId().equals(game.getGameId())) {
						game.setDownState(g.getDownState());
						game.setProgressIndex(g.getProgressIndex());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The content row and the download row are shown one at a time. The progress bar is only set
	 * when the download row is shown.
	 */
	public static void showDownload(ItemViewHolder holder, boolean isShow, int value) {
		if (!isShow) {// 显示原始或者安装等
			holder.rl_content.setVisibility(View.VISIBLE);
			holder.ll_download.setVisibility(View.GONE);
		} else {// 显示进度
			holder.pb_download.setProgress(value);
			holder.ll_download.setVisibility(View.VISIBLE);
			holder.rl_content.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置button为绿色
	 */
	public static void setBtnGreen(Context context, Button btn) {
		btn.setBackgroundResource(2130837782);
		btn.setTextColor(context.getResources().getColor(2131165191));
	}

	/**
	 * 设置button为白色
	 */
	public static void setBtnWhite(Context context, Button btn) {
		btn.setBackgroundResource(2130837781);
		btn.setTextColor(context.getResources().getColor(2131165249));
	}

	/**
	 * Applies a download broadcast to the matching game in data and to its row if that row is
	 * visible. The second action switches an installed package's row to open.
	 */
	public static void handlerIntent(Intent intent, ArrayList data, Context context) {
		if (intent != null
				&& intent.getAction()
						.equals("com.dradelin.shichang.action.down")) {
			int type = intent.getIntExtra("type", -1);
			int error_code = intent.getIntExtra("error_code", -1);
			// Stays 0 when the extra is missing or not a number. A value of 0 is then treated as
			// "no progress", so a real 0% never overwrites the stored index.
			int process_progress = 0;
			try {
				process_progress = Integer.valueOf(intent
						.getStringExtra("process_progress"));
			} catch (Exception e) {
			}

			String process_speed = null;
			ItemViewHolder itemHolder = null;
			String down_url = intent.getStringExtra("url");
			try {
				for (int i = 0; i < data.size(); i++) {
					Game game = (Game) data.get(i);
					// This is a substring match: a game matches when its download URL appears
					// anywhere in the broadcast URL.
					if (down_url.contains(game.getDownloadUrl())) {
						if (process_progress != 0) {
							game.setProgressIndex(process_progress);
						}

						try {
							itemHolder = (ItemViewHolder) game.getItemView()
									.getTag();
						} catch (Exception e2) {
							// The method returns here rather than skipping the entry, so the
							// remaining games in data are not checked.
							return;
						}
						if (itemHolder == null|| itemHolder.btn_down.getTag() == null) {
							return;
						}
						// Rows are reused, so the button tag must still hold this game's id before
						// the row is touched.
						if (!itemHolder.btn_down.getTag().toString()
								.equals(game.getGameId())) {
							return;
						}
						switch (type) {
						case 19:
							// State 3 is the state setBtnState shows as install.
							game.setDownState(3);
							itemHolder.btn_down.setText("安装");

							break;
						case 0:
							if (process_progress != 0) {
								game.setProgressIndex(process_progress);
							}

							process_speed = intent
									.getStringExtra("process_speed");
							// State 2 is shown as paused by setBtnState. The progress index above
							// is still saved, but the paused row's text is left as it is.
							if (game.getDownState() == 2)
								break;// 暂停下载，如果已经暂停直接跳出

							itemHolder.btn_down.setText(game
									.getProgressIndex() + "%");
							itemHolder.pb_download.setProgress(game
									.getProgressIndex());
							itemHolder.tv_tip.setText(process_speed);

							break;
						case 3:// 任务暂停
							itemHolder.btn_down.setText("继续");
							itemHolder.tv_tip.setText("已暂停");
							break;
						case 9:// 任务失败
							if (3 == error_code) {
								game.setDownState(4);
								if (game.getGameType().equals("video/*") || game.getGameType().equals("audio/*")) {
									itemHolder.btn_down.setText("已下载");
								} else {
									itemHolder.btn_down.setText("安装");
								}
							}
							break;
						case 1:// 任务成功下载
							if(game.getGameType().equals("video/*") || game.getGameType().equals("audio/*")){
								itemHolder.btn_down.setText("已下载");
							}else{
								itemHolder.btn_down.setText("安装");
							}
							itemHolder.tv_tip.setText("");
							itemHolder.rl_content.setVisibility(View.VISIBLE);
							itemHolder.ll_download.setVisibility(View.GONE);
							break;
						case 5:// 任务成功开始
							itemHolder.btn_down.setText(game
									.getProgressIndex() + "%");
							break;
						case 18:
							itemHolder.btn_down.setText("正在安装");
							game.setDownState(8);
							break;
						case 6:// 等待任务开始
						   itemHolder.rl_content
									.setVisibility(View.GONE);
							itemHolder.ll_download
									.setVisibility(View.VISIBLE);
							itemHolder.btn_down.setText(game.getProgressIndex() + "%");
							itemHolder.tv_tip.setText("等待任务开始...");
							// Only states 0 and 2 move to 1. States such as 3 or 8 are left as
							// they are.
							if(game.getDownState()==0 || game.getDownState()==2){
								game.setDownState(1);
							}

							break;
						}
					}
				}
			} catch (Exception e1) {

			}
		} else if (intent != null
				&& intent.getAction().equals("action_update_change")) {// 显示打开
			String pkgName = intent.getStringExtra("packageName");
			ItemViewHolder itemHolder = null;
			try {
				for (int i = 0; i < data.size(); i++) {
					Game game = (Game) data.get(i);
					if (pkgName.equals(game.getPackageName())) {
						try {
							itemHolder = (ItemViewHolder) game.getItemView()
									.getTag();
						} catch (Exception e2) {
						}

						if (itemHolder == null || !itemHolder.btn_down.getTag().equals(
								game.getGameId())) {
							return;
						}
						// Gives the row the same look as setBtnWhite.
						itemHolder.btn_down.setText("打开");
						itemHolder.btn_down
								.setBackgroundResource(2130837781);
						itemHolder.btn_down.setTextColor(context.getResources()
								.getColor(2131165249));
					}
				}
			} catch (Exception e1) {
			}
		}

	}

	/**
	 * 设置按钮状态
	 *
	 * @param holder
	 */
	public static void setBtnState(Context context, Game game, ItemViewHolder holder) {
		boolean isIn = false;
		if (game.getAppInfo().getPkgName() != null) {
			isIn = Tool.pkgNameInSystem(context, game.getAppInfo().getPkgName(), game);
		}
		// 如果已经存在
		if (isIn && game.hasUpdate()) {
			holder.btn_down.setText("更新");
			setBtnGreen(context, holder.btn_down);
		} else if (isIn) {
			holder.btn_down.setText("打开");
			showDownload(holder, false, 0);
			setBtnWhite(context, holder.btn_down);
		} else {
			if (game.getDownState() == 3) {
				setBtnGreen(context, holder.btn_down);
				holder.btn_down.setText("安装");
				showDownload(holder, false, 0);
			} else if (game.getDownState() == 2) {
				setBtnGreen(context, holder.btn_down);
				holder.btn_down.setText("继续");
				holder.tv_tip.setText("已暂停");
				showDownload(holder, true, game.getProgressIndex());
			} else if (game.getDownState() == 1) {
				setBtnGreen(context, holder.btn_down);
				showDownload(holder, true, game.getProgressIndex());
				holder.btn_down.setText(game.getProgressIndex() + "%");
			} else {
				showDownload(holder, false, 0);
				holder.btn_down.setText("下载");
				setBtnGreen(context, holder.btn_down);
			}
		}
	}
}
