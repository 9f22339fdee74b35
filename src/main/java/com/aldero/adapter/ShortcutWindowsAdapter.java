/*
 * Shows Game shortcuts with an icon and a name, plus a progress bar and a cover over the icon
 * while a download is running. A click asks Tool.getAppStatus about the expected apk file and
 * package. Depending on the answer it opens the app, broadcasts a download action for it, or
 * builds a download URL and starts InstallManager. setDataList swaps the list and setShowState
 * switches name colouring; neither redraws by itself.
 */
package com.aldero.adapter;

import com.dradelin.shichang.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldero.down.InstallManager;
import com.aldero.down.utils.ApkUtil;
import com.aldero.down.utils.StorageUtils;
import com.aldero.model.Game;
import com.aldero.util.Tool;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class ShortcutWindowsAdapter extends BaseAdapter
{
	Context mContext;

	/**
	 * Holds one cell's views and is kept in that view's tag.
	 */
	class ViewHolder
	{

		public ViewHolder()
		{
			iconImageView = null;
			gamenameTextView = null;
			iconImageCover = null;
			index = 0;
			updateDot = null;
			progress = null;
		}

		/**
		 * Empties the icon and label so a recycled cell shows nothing of its previous game before
		 * rebinding; the views must already be looked up.
		 */
		public void clear()
		{
			iconImageView.setImageResource(0);
			gamenameTextView.setText("");
		}

		public ImageView iconImageView;
		public TextView gamenameTextView;
		public ImageView iconImageCover;
		public int index;
		public ImageView updateDot;
		public ProgressBar progress;// 进度条
	}

	/**
	 * May be null, which getCount reports as 0; getItem and getView assume it is not null.
	 */
	private ArrayList mAppList;
	/**
	 * Only when this is true does getView set the name colour from getGameStatus; otherwise the
	 * colour already on the view stays.
	 */
	private boolean showState = false;

	private FinalBitmap mFBmap = null;

	private Resources mResources = null;
	/**
	 * Loaded once in the constructor and shared by every cell that has neither an app icon nor an
	 * icon URL.
	 */
	private Drawable tempDrawable = null;

	public ShortcutWindowsAdapter(Context context, ArrayList list)
	{
		mContext = context;
		mAppList = list;
		mFBmap = FinalBitmap.create(context);
		mResources = context.getResources();
		tempDrawable = mResources.getDrawable(R.drawable.default_icon);
	}

	/**
	 * Only sends the broadcast; a receiver for this action string does the work, and the adapter
	 * gets no reply.
	 */
	final void sendBroadcast(Game game, int type)
	{
		Intent intent = new Intent();
		intent.setAction("com.dradelin.shichang.action.down");
		intent.putExtra("type", type);
		intent.putExtra("url", game.getDownloadUrl());
		mContext.sendBroadcast(intent);
	}

	/**
	 * 获取数据的长度
	 */
	public int getCount()
	{
		// A null list counts as empty.
		return mAppList == null ? 0 : mAppList.size();
	}

	public ArrayList getDataList()
	{
		return mAppList;
	}

	public Object getItem(int position)
	{
		return mAppList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup group)
	{
		ViewHolder item;

		// The instanceof test also rejects a recycled view whose tag is missing or of another
		// kind, so a new cell is inflated instead.
		if (view != null && view.getTag() instanceof ViewHolder)
		{
			item = (ViewHolder) view.getTag();
		}
		else
		{
			item = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.shortcuts_main_activity_item, null);
			item.progress = (ProgressBar) view.findViewById(R.id.progress);
			item.iconImageView = (ImageView) view.findViewById(R.id.list_item_imageview);
			item.gamenameTextView = (TextView) view.findViewById(R.id.list_item_textview);
			item.iconImageCover = (ImageView) view.findViewById(R.id.list_item_imageview_cover);
			item.updateDot = (ImageView) view.findViewById(R.id.list_item_newgame_dot);
			view.setTag(item);
		}
		item.clear();

		final Game data = (Game) mAppList.get(position);
		// Progress, update dot and cover are hidden on every bind, and the state checks below
		// reveal them again.
		item.progress.setVisibility(View.GONE);
		item.updateDot.setVisibility(View.GONE);
		item.iconImageCover.setVisibility(View.GONE);
		item.gamenameTextView.setText(data.getGameName());
		// Prefers the installed app's icon, then the icon URL through FinalBitmap, then the shared
		// default; getAppInfo must not return null.
		if (data.getAppInfo().getAppIcon() != null)
		{
			item.iconImageView.setImageDrawable(data.getAppInfo().getAppIcon());
		}
		else
		{
			if (!TextUtils.isEmpty(data.getIconUrl()))
				mFBmap.display(item.iconImageView, data.getIconUrl());
			else
				item.iconImageView.setImageDrawable(tempDrawable);
		}
		// States 1 and 2 show the same progress bar and cover and differ only in their label.
		// State 3 restores the name and hides both, and other states keep the hidden defaults.
		if (data.getDownState() == 2)
		{
			item.progress.setVisibility(View.VISIBLE);
			item.progress.setProgress(data.getProgressIndex());
			item.gamenameTextView.setText("暂停");
			item.iconImageCover.setVisibility(View.VISIBLE);
		}
		else if (data.getDownState() == 1)
		{
			item.progress.setVisibility(View.VISIBLE);
			item.progress.setProgress(data.getProgressIndex());
			item.gamenameTextView.setText("下载中..");
			item.iconImageCover.setVisibility(View.VISIBLE);
		}
		else if (data.getDownState() == 3)
		{
			item.progress.setVisibility(View.GONE);
			item.gamenameTextView.setText(data.getGameName());
			item.iconImageCover.setVisibility(View.GONE);

		}
		
		if (showState) 
		{
			// Statuses 2 and 1 both give white text, and anything else gives text_black.
			if (data.getGameStatus() == 2) 
			{
				item.gamenameTextView.setTextColor(mContext.getResources().getColor(R.color.white));
			}else if (data.getGameStatus() == 1) {
				item.gamenameTextView.setTextColor(view.getResources().getColor(R.color.white));
			}else {
				item.gamenameTextView.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}
		}

		view.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Status is computed from the file APK_ROOT + game name + ".apk" and the package
				// name. 1 starts the app, 2 broadcasts type 10 with the game's current URL, and
				// anything else starts a fresh download.
				int status = Tool.getAppStatus(StorageUtils.APK_ROOT + data.getGameName() + ".apk", data.getPackageName());
				if (status == 1)
				{
					ApkUtil.startApk(mContext, data.getPackageName());
				}
				else if (status == 2)
				{
					sendBroadcast(data, 10);
				}
				else
				{
					// The URL ends with "app-", the game id, "-", the version name and the suffix.
					// For id 42, version "1.2" and suffix ".apk" the ending is "app-42-1.2.apk".
					// It is stored on the game before InstallManager reads it.
					String downUrl = "http://203.0.113.10:8093/Equipment/upload/software/app-" + data.getGameId() + "-" + data.getVersionName() + data.getSuffix();
					data.setDownloadUrl(downUrl);
					InstallManager installManager = new InstallManager(mContext, data, position);
					installManager.goDown(false);
				}
			}
		}

		);

		return view;
	}

	/**
	 * Replaces only the list reference; call notifyDataSetChanged afterwards to redraw.
	 */
	public void setDataList(ArrayList arrayList)
	{
		mAppList = arrayList;
	}

	/**
	 * Takes effect at the next getView call, because this method does not redraw.
	 */
	public void setShowState(boolean show)
	{
		showState = show;
	}

}
