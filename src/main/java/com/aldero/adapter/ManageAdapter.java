/*
 * Binds Game entries to rows of a management list whose behaviour depends on the tag fixed at
 * construction. For installed apps the button uninstalls and the detail panel opens the app; for
 * downloaded packages the button deletes the file and the panel installs it. Tapping a row expands
 * its detail panel and collapses any other, tracked by showDetailPosition and redrawn through
 * notifyDataSetChanged. Rows are grouped under headers taken from the first pinyin letter of each
 * name, and package deletions are reported to the shared Handler with the row position.
 */
package com.aldero.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradelin.shichang.R;
import com.aldero.model.Game;
import com.aldero.util.FileUtil;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.PackageUtil;
import com.aldero.util.PageUtil;
import com.aldero.util.PinyinUtils;
import com.aldero.util.Tool;
import com.aldero.util.UMengUtil;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ManageAdapter extends AbstractBaseAdapter {
	Context mContext = null;
	public static final int TAG_INSTALL = 3;
	public static final int TAG_INSTALL_PACKAGE = 4;
	public static final int TAG_UPDATE = 2;
	public static final int TAG_SORT = 5;
	private FinalBitmap mFBmap = null;
	private int mTag;
	/**
	 * Index of the single row whose detail panel is expanded, or -1 when none is. All rows' click
	 * handlers share it.
	 */
	int showDetailPosition = -1;

	/**
	 * 
	 * @param context
	 * @param handler
	 * @param tag
	 *            4:安装包 3:已安装 2:更新
	 */
	public ManageAdapter(Context context, Handler handler, int tag) {
		super(context, handler);
		this.mContext = context;
		this.mTag = tag;
		this.mHandler = handler;
		showDetailPosition = -1;
		// One FinalBitmap instance is created here and reused for every row's icon load.
		mFBmap = FinalBitmap.create(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_manage, null);
			holder = new ViewHolder();
			holder.tv_catalog = (TextView) convertView
					.findViewById(R.id.catagory_title);
			holder.ll_catalog = (LinearLayout) convertView
					.findViewById(R.id.catagory_title_layout);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_appIcon);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_soft_name);
			holder.tv_storage = (TextView) convertView
					.findViewById(R.id.tv_softSize);
			holder.btn_down = (Button) convertView
					.findViewById(R.id.btn_softBox);
			holder.tv_version = (TextView) convertView
					.findViewById(R.id.tv_softVersion);
			holder.ll_detail = (LinearLayout) convertView
					.findViewById(R.id.layout_manage_detail);
			holder.tv_install = (TextView) convertView
					.findViewById(R.id.tv_manage_install);
			holder.tv_detail = (TextView) convertView
					.findViewById(R.id.tv_manage_details);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Game item = (Game) getItem(position);
		holder.tv_name.setText(item.getGameName());
		// The size shown is the app's code size. For package-tag rows whose code size formats as
		// ".00B" and that have a package path, the size of the file at that path is shown instead.
		holder.tv_storage.setText(GetFileSizeUtil.FormetFileSize(item
				.getAppInfo().getCodesieze()));

		if (".00B".equals(holder.tv_storage.getText()) && item.getPackagePath() != null && !"".equals(item.getPackagePath()) && mTag == TAG_INSTALL_PACKAGE) {
			String filesize = GetFileSizeUtil.getFileSize(item.getPackagePath());
			holder.tv_storage.setText(filesize);
		}

		// A size that still formats as ".00B" is blanked, and the install text is marked
		// unclickable.
		if (".00B".equals(holder.tv_storage.getText())) {
			holder.tv_storage.setText("");
			holder.tv_install.setClickable(false);
		} else {
			holder.tv_install.setClickable(true);
		}

		holder.tv_version.setText("版本：" + item.getVersionName());
		// The installed app's icon wins. The icon URL is only loaded when no such icon is present.
		if (item.getAppInfo().getAppIcon() != null)
			holder.iv_icon.setImageDrawable(item.getAppInfo().getAppIcon());
		else if (!TextUtils.isEmpty(item.getIconUrl())){
			mFBmap.display(holder.iv_icon, item.getIconUrl());
		}

		if (mTag == ManageAdapter.TAG_INSTALL) {
			setBtn(holder.btn_down, "卸载");
			holder.btn_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The uninstall is posted to a Handler on the calling thread, so it runs after
					// this click returns. The statistic event is recorded just before the
					// uninstall starts.
					Handler handler = new Handler();
					handler.post(new Runnable() {

						@Override
						public void run() {
							UMengUtil.statistic(mContext, item.getGameName(),
									"1035");
							PackageUtil.uninstallApp(item.getAppInfo()
									.getPkgName(), mContext);
						}
					});

				}
			});
		} else if (mTag == ManageAdapter.TAG_INSTALL_PACKAGE) {
			setBtn(holder.btn_down, "删除");
			holder.btn_down.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// deletePackage reports a successful delete to mHandler together with this
					// row's position.
					UMengUtil.statistic(mContext, item.getGameName(), "1036");
					deletePackage(item, position);
				}
			});
		}

		if (mTag == ManageAdapter.TAG_INSTALL_PACKAGE) {
			// Only the row at showDetailPosition shows the panel. Every other row hides it, so a
			// recycled row does not keep an open panel.
			if (showDetailPosition == position) {
				holder.ll_detail.setVisibility(View.VISIBLE);
			} else {
				holder.ll_detail.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the open row closes it, and tapping any other row moves the single
					// open panel there. The full redraw applies the change to every visible row.
					if (showDetailPosition == position) {
						showDetailPosition = -1;
					} else {
						showDetailPosition = position;
					}
					notifyDataSetChanged();

				}
			});
			holder.tv_install.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Installs from the stored package path, also passing the download URL and the
					// package name.
					PackageUtil.installApk(mContext, item.getPackagePath(), item
							.getDownloadUrl(), item.getAppInfo().getPkgName());
				}
			});

			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageUtil.jump2GameDetailByPkgName(mContext, item
							.getAppInfo().getPkgName());
				}
			});
		} else if (mTag == ManageAdapter.TAG_INSTALL) {
			if (showDetailPosition == position) {
				holder.ll_detail.setVisibility(View.VISIBLE);
			} else {
				holder.ll_detail.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (showDetailPosition == position) {
						showDetailPosition = -1;
					} else {
						showDetailPosition = position;
					}
					notifyDataSetChanged();

				}
			});
			// Installed rows relabel the panel action as "open" and launch the app instead of
			// installing it.
			holder.tv_install.setText("打开");
			holder.tv_install.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PackageUtil.openApp(item.getAppInfo().getPkgName(), mContext, false);
				}
			});

			holder.tv_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PageUtil.jump2GameDetailByPkgName(mContext, item
							.getAppInfo().getPkgName());
				}
			});
		}

		// The header letter is the lowercased first letter of the name's pinyin. "z" is used when
		// working it out throws.
		String temp_catelog = "z";
		try {
			temp_catelog = PinyinUtils.getFirstLetter(item.getGameName())
					.substring(0, 1).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first row always has a header. Later rows get one only where the letter differs from
		// the previous row's, so the list must be sorted by that letter. For example, letters a,
		// a, b give header "A" at position 0 and "B" at position 2.
		if (position == 0) {
			holder.ll_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setVisibility(View.VISIBLE);
			holder.tv_catalog.setText(temp_catelog.toUpperCase());
		} else {
			String pre_catelog = "z";
			try {
				pre_catelog = PinyinUtils.getFirstLetter(
						((Game) (mDataList.get(position - 1))).getGameName())
						.substring(0, 1).toLowerCase();
			} catch (Exception e) {
				pre_catelog = "z";
				e.printStackTrace();
			}

			if (temp_catelog.equals(pre_catelog)) {
				holder.ll_catalog.setVisibility(View.GONE);
				holder.tv_catalog.setVisibility(View.GONE);
			} else {
				holder.ll_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setVisibility(View.VISIBLE);
				holder.tv_catalog.setText(temp_catelog.toUpperCase());
			}
		}

		return convertView;
	}

	/**
	 * Fills in a missing package path, deletes the file, and reports the outcome.
	 */
	final void deletePackage(Game item, int position) {
		try {
			// With no stored path, the downloaded file name plus ".apk" is checked and kept.
			if (null==item.getPackagePath() && Tool.matchApk(mContext, Tool.getDownFloderUrl(mContext, ".apk")
					+ item.getGameName() + ".apk", item.getAppInfo()
							.getPkgName())) {
				item.setPackagePath(Tool.getDownFloderUrl(mContext, ".apk")
						+ item.getGameName() + ".apk");
			}
			// On success, the row position goes to mHandler in a message with what -941, leaving
			// removal from the list to the handler. If deleteFile returns false, a "package does
			// not exist" toast is shown. Any exception is swallowed.
			if (FileUtil.deleteFile(item.getPackagePath())) {
				Message message = new Message();
				message.what = -941;
				message.obj = position;
				mHandler.sendMessage(message);
			} else {
				Toast.makeText(mContext, "安装包不存在", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Both button modes get the same styling; only the label differs.
	 */
	private void setBtn(Button btn, String string) {
		btn.setTextColor(mContext.getResources().getColor(
				R.color.text_deep_gray));
		btn.setBackgroundResource(R.drawable.bg_red_btn);
		btn.setText(string);
	}

	/**
	 * Returns the inherited list as is. Unlike DownLoadAdapter, no empty list is created when it
	 * is null.
	 */
	public ArrayList getDataList() {
		return mDataList;
	}

	/**
	 * Lets the owner choose the expanded row, or pass -1 to collapse all. The change shows only
	 * after the list is redrawn, for example by notifyDataSetChanged.
	 */
	public void setShowDetailPosition(int ShowDetailPosition) {
		this.showDetailPosition = ShowDetailPosition;
	}

	/**
	 * Per-row cache of the child views, stored in the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView tv_catalog; // 列表分类

		LinearLayout ll_catalog; // 分类视图的布局

		ImageView iv_icon; // 软件图片

		TextView tv_name; // 软件名字

		TextView tv_storage; // 软件存储信息

		Button btn_down; // 下载按钮

		TextView tv_version;

		LinearLayout ll_detail;

		TextView tv_install; // 安装
		TextView tv_detail; // 品味详情
	}

}
