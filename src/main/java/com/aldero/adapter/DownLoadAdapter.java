/*
 * Binds a list of Game download tasks to rows that show each task's name, icon, state-dependent
 * button and progress, grouped under "downloading" and "download complete" headers. getView reads
 * each Game's download state to choose the button label and which progress widgets show, and it
 * stores the row back on the Game. A button click starts or resumes the task through
 * ShopInstallManager or InstallManager. A long click asks for confirmation and then passes the
 * Game to the shared Handler. The lookup methods search the same inherited mDataList that the
 * adapter displays.
 */
package com.aldero.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelin.shichang.R;
import com.aldero.down.InstallManager;
import com.aldero.down.ShopInstallManager;
import com.aldero.model.Game;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.viewholder.DownloadViewHolder;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class DownLoadAdapter extends AbstractBaseAdapter {
	Context mContext = null;
	public static final int TAG_UPDATE = 2;
	public static final int TAG_INSTALL = 3;
	public static final int TAG_INSTALL_PACKAGE = 4;

	/**
	 * The handler given here receives the delete requests built in createDeleteDialog, so it must
	 * accept a Game in Message.obj.
	 */
	public DownLoadAdapter(Context context, Handler handler) {
		super(context, handler);
		this.mContext = context;
		mHandler = handler;
	}

	/**
	 * Creates an empty list on first use so callers can add tasks before any data is set. The same
	 * list instance is then returned on every later call.
	 */
	public ArrayList getDataList() {
		if (mDataList == null) {
			mDataList = new ArrayList();
		}
		return mDataList;
	}

	/**
	 * Scans the shown tasks in order and returns the first Game whose download URL equals the
	 * argument exactly, or null when none does.
	 */
	public Object getItemByUrl(String downloadUrl) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (((Game) mDataList.get(i)).getDownloadUrl().equals(downloadUrl)) {
				return mDataList.get(i);
			}
		}
		return null;
	}

	/**
	 * Uses the same scan, keyed on the package name from each Game's AppInfo. The first match
	 * wins, and null means no task has that package.
	 */
	public Object getItemByPackageName(String packagename) {
		for (int i = 0; i < mDataList.size(); i++) {
			if (((Game) mDataList.get(i)).getAppInfo().getPkgName()
					.equals(packagename)) {
				return mDataList.get(i);
			}
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Game item = (Game) getItem(position);
		DownloadViewHolder holder = null;
		// Each row is inflated once and its child views are cached in a DownloadViewHolder kept in
		// the view tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_down, null);
			holder = new DownloadViewHolder();
			holder.tv_catalog = (TextView) convertView
					.findViewById(R.id.catagory_title);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_topItemIcon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_soft_name);
			holder.tv_tips = (TextView) convertView
					.findViewById(R.id.tv_softSize);
			holder.btn_down = (Button) convertView
					.findViewById(R.id.btn_download);
			holder.tv_version = (TextView) convertView
					.findViewById(R.id.tv_softVersion);
			holder.ll_loading = (LinearLayout) convertView
					.findViewById(R.id.ll_loading);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.pb_loading = (ProgressBar) convertView
					.findViewById(R.id.pb_loading);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		// The tag carries the game id, so code that only has the button can tell which task it
		// belongs to.
		holder.btn_down.setTag(item.getGameId());
		// The Game keeps a reference to the row now showing it. Because rows are recycled, this
		// reference is replaced on each bind.
		item.setGameView(convertView);
		try {
			holder.tv_name.setText(item.getGameName());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Video entries, recognised by their MIME-style type or by a download URL under a fixed
		// upload address, get the video icon and no app icon lookup.
		if (item.getGameType().equals("video/*")
				|| item.getDownloadUrl()
						.contains("http://files.example:8093/Equipment/upload"))
			holder.iv_icon.setImageResource(R.drawable.ic_video);
		else {
			// Resetting to the default icon first clears any image left by a recycled row. It is
			// then replaced by the installed app's icon, or by the icon loaded from the URL when
			// one is given.
			holder.iv_icon.setImageResource(R.drawable.ic_appicon);
			if (item.getAppInfo().getAppIcon() != null)
				holder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
			else if (!TextUtils.isEmpty(item.getIconUrl()))
					FinalBitmap.create(mContext).display(holder.iv_icon, item.getIconUrl());
		}

		// State 0 offers "download" and shows "version-newVersion". State 1 offers "pause" with a
		// waiting message, and state 2 offers "continue" with byte progress. States 3 and 4 offer
		// "install" with the size and version, and state 8 shows "installing".
		switch (item.getDownState()) {
		case 0:
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("下载");
			holder.tv_progress.setVisibility(View.VISIBLE);
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.tv_progress.setText(item.getVersionName() + "-"
					+ item.getNewVersionName());
			break;

		case 1:
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("暂停");
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.tv_tips.setText("等待任务开始...");
			holder.tv_progress.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.VISIBLE);
			break;

		case 2:
			holder.tv_version.setVisibility(View.INVISIBLE);
			holder.btn_down.setText("继续");
			holder.ll_loading.setVisibility(View.VISIBLE);
			holder.pb_loading.setProgress(item.getProgressIndex());
			holder.tv_tips.setText("已暂停");
			holder.tv_progress.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.VISIBLE);
			// The downloaded byte count is stored as a string, and if it cannot be parsed the
			// progress counts from 0. For example, a stored "1048576" is shown as the formatted
			// current size, then "/", then the formatted total.
			long currentsize = 0;
			try {
				currentsize = Long.valueOf(item.getDwonsize());
			} catch (Exception e) {
			}

			// 当大小为0.0B的时候 不显示
			long totalSize = item.getGamesizelong();
			// When the total formats as ".00B", the size is treated as unknown and the previous
			// progress text is left as it was.
			if (!".00B".equals(GetFileSizeUtil.FormetFileSize(totalSize))) {
				holder.tv_progress.setText(GetFileSizeUtil
						.FormetFileSize(currentsize)
						+ "/"
						+ GetFileSizeUtil.FormetFileSize(item.getGamesizelong()));
			}
			break;

		case 3:
		case 4:
			holder.btn_down.setText("安装");
			holder.tv_tips.setText(GetFileSizeUtil.FormetFileSize(item
					.getGamesizelong()));
			holder.tv_version.setText("版本:" + item.getVersionName());
			holder.tv_version.setVisibility(View.VISIBLE);
			holder.pb_loading.setVisibility(View.INVISIBLE);
			holder.tv_progress.setVisibility(View.INVISIBLE);
			// A size label of ".00B" is hidden instead of being shown as a zero size.
			if (".00B".equals(holder.tv_tips.getText())) {
				holder.tv_tips.setVisibility(View.GONE);
			}
			break;

		case 8:
			holder.btn_down.setText("正在安装");
			break;
		}
		holder.btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Video items go through ShopInstallManager with goDown(false). Other items
					// need a non-empty download URL and go through InstallManager with
					// goDown(true); without one, a "download address is empty" toast appears.
					// Exceptions thrown while starting are swallowed.
					if (item.getGameType().equals("video/*")) {
						ShopInstallManager mShopInstallManager = new ShopInstallManager(
								mContext, item, -1);
						mShopInstallManager.goDown(false);

					} else if (item.getDownloadUrl().equals("")) {
						Toast.makeText(mContext, "下载地址为空", Toast.LENGTH_SHORT)
								.show();
					} else {
						InstallManager mInstallManager = new InstallManager(
								mContext, item, -1);
						mInstallManager.goDown(true);

					}
				} catch (Exception e) {

				}

			}
		});

		// The section headers rely on finished tasks (state 3 or 4) coming after all unfinished
		// ones in the list.
		int mstate = 0;
		try {
			mstate = item.getDownState();
		} catch (Exception e1) {
		}

		// The first row always shows a header, labelled "download complete" or "downloading"
		// according to its own state.
		if (position == 0) {
			holder.tv_catalog.setVisibility(View.VISIBLE);
			if (mstate == 4 || mstate == 3) {
				holder.tv_catalog.setText("下载完成");
			} else {
				holder.tv_catalog.setText("正在下载");
			}

		}

		else {
			int pre_state = 0;

			try {
				pre_state = ((Game) mDataList.get(position - 1)).getDownState();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Later rows show "download complete" only at the boundary where a finished task
			// follows an unfinished one. For example, states 1, 2, 3, 4 give headers at position 0
			// ("downloading") and position 2 ("download complete").
			if ((mstate == 4 || mstate == 3)
					&& !(pre_state == 4 || pre_state == 3)) {
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText("下载完成");
			} else {
				holder.tv_catalog.setVisibility(View.GONE);
			}
		}
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View pView) {
				createDeleteDialog(item);
				// Returning false leaves the long click unconsumed.
				return false;
			}
		});
		return convertView;
	}

	/*
	 * Asks for confirmation, then hands the task to the handler for deletion
	 */
	final void createDeleteDialog(final Game item) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Because the dialog is not cancelable, the user must pick one of its two buttons to close
		// it.
		builder.setMessage("确定删除?")
				.setCancelable(false)
				.setPositiveButton(
						mContext.getResources().getString(R.string.accept_btn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface pDialog,
									int pWhich) {
								// Sends what 5 with the Game as obj. Nothing is removed here; the
								// deletion is left to the handler's owner.
								Message m = new Message();
								m.what = 5;
								m.obj = item;
								mHandler.sendMessage(m);

							}
						})
				.setNegativeButton(
						mContext.getResources().getString(R.string.refuse_btn),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface pDialog,
									int pWhich) {
								pDialog.cancel();
							}
						});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
